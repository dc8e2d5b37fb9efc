/*
 * Hosts a web-based raster map in a WebView and drives it by loading javascript: URLs. getWebView
 * must run first. It builds the WebView and registers a JavaScriptInterface under the name android
 * for page callbacks. It may show a blocking progress dialog, loads the map with query parameters
 * from a SettingBuilder, and attaches the view under the WebViewParent layout. The search, route,
 * pin and guidance methods then turn their input, often as JSON, into a call to a page script
 * function. The webView, parentView and mProgressDialog fields are shared with the inner client
 * classes and callbacks that dismiss the dialog, and onDestroy tears them down.
 */
package jp.co.alridor.smartGBOOK.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import java.util.ArrayList;

import jp.co.alridor.smartGBOOK.R;
import jp.co.alridor.smartGBOOK.launcher.AppMain;
import jp.co.alridor.smartGBOOK.launcher.form.DialogFactory;
import jp.co.alridor.smartGBOOK.launcher.form.FormItem;
import jp.co.alridor.smartGBOOK.launcher.net.WebConnector;
import jp.co.alridor.smartGBOOK.launcher.search.FreeNaviRouteSearch;
import jp.co.alridor.smartGBOOK.launcher.search.FreeNaviSearchResult;
import jp.co.alridor.smartGBOOK.launcher.util.Constants;
import jp.co.alridor.smartGBOOK.launcher.util.Log4z;
import jp.co.alridor.smartGBOOK.launcher.util.Utility;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * ラスターマップ画面基底アクティビティクラス<br>
 */

public class BaseRasterMapActivity extends BaseFormActivity {
	protected static final int SEARCH_TYPE_ALL = 0;

	/**
	 * 初期表示地緯度
	 */
	protected static final int INITIAL_LATITUDE = 35681383;

	/**
	 * 初期表示地経度
	 */
	protected static final int INITIAL_LONGITUDE = 139766082;

	/**
	 * 初期表示地ズームレベル
	 */
	protected static int INITIAL_ZOOM_LEVEL = 9;

	/**
	 * ウェブビュー
	 */
	protected WebView webView = null;

	/**
	 * ウェブビュー親要素
	 */
	protected LinearLayout parentView = null;

	/**
	 * プログレスダイアログ
	 */
	protected ProgressDialog mProgressDialog;

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void resetControls() {
		super.resetControls();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onDestroy() {
		// super runs first. The WebView is then detached from its parent before it is stopped and
		// destroyed, since Android expects destroy() on a WebView that is no longer in a view
		// hierarchy. Clearing both clients stops client callbacks into this activity during
		// teardown.
		super.onDestroy();
		if (webView != null) {
			//コントローラ廃棄
			parentView.removeView(webView);
			webView.stopLoading();
			webView.setWebChromeClient(null);
			webView.setWebViewClient(null);
			webView.removeAllViews();
			webView.clearHistory();
			webView.destroy();
			// Nulling the field makes isPageOrigin treat the destroyed view as absent and refuse
			// further geolocation requests.
			webView = null;
		}
		parentView = null;

	}

	/**
	 * Creates the map WebView, loads it and attaches it. The flow is: build the view, set its
	 * clients and JavaScript bridge, maybe show the load dialog, build the query, start the load,
	 * then swap the view into the layout. Every script-calling method below uses the webView field
	 * set here, so this must run before any of them.
	 */
	@SuppressLint("SetJavaScriptEnabled")
	protected void getWebView(Context context,String formId, JavaScriptInterface jsi,
			 SettingBuilder builder){
		// Always false, so the dialog ignores the back key and outside taps. It can still be
		// cancelled through its Back button, because cancel() fires the cancel listener.
		boolean networkPackage = false;
		webView = new WebView(context);
		webView.setWebViewClient(new CommonWebViewClient());
		webView.setWebChromeClient(new CommonWebChromeClient());
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setGeolocationEnabled(true);
		webSettings.setBuiltInZoomControls(false);
		// Page script reaches jsi as window.android. It is registered before any URL is loaded so
		// the first page can call it.
		webView.addJavascriptInterface(jsi, "android");


		// パケット流量警告ダイアログ：表示OFF設定の場合が定義（true:表示する/false:表示しない）
		String key = "naviAlertFlag";
		SharedPreferences appPref = getSharedPreferences("SMGB_File3",Context.MODE_PRIVATE);
		// The default of true means the warning counts as on until the user has stored false.
		boolean isOff = appPref.getBoolean(key, true);
		// フォームIDがspot2で、ナビゲーションユーザ：無効&&パケット流量警告：ON場合
		if("spot2".equals(formParams.getString("formId")) && isOff  &&
				!AppMain.getNaviUser().isNaviEnabled(System.currentTimeMillis())){
			// ナビゲーションユーザ無効でパケット警告ON場合、プログレスダイアログを表示しない
		}else if (!"car-position".equals(formId)) {
			// Reached unless the form is spot2 with the warning flag on and the navi user not
			// enabled at the current time, or the form is car-position. In those cases no dialog
			// is created and mProgressDialog keeps whatever it held before.
			mProgressDialog = new ProgressDialog(context);
			mProgressDialog
					.setTitle(R.string.dlg_net_waiting_title);
			mProgressDialog.setMessage(getString(R.string.dlg_net_waiting_msg));
			mProgressDialog.setCancelable(networkPackage);
			// Cancelling stops the page load and closes the screen, so the user can leave a slow
			// map load.
			mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					webView.stopLoading();
					finish();
				}
			});

			// The Back button goes through cancel(), so it shares the cancel listener's
			// stop-and-finish path.
			mProgressDialog.setButton(context
					.getString(R.string.dlg_btn_back),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
						}
					});
			// Dismissed later by onPageFinished or callback_complete, whichever comes first. Both
			// check isShowing, so the second one does nothing.
			mProgressDialog.show();
		}
		// Only a query string is built here. rootsearch is always 1. buttonstate, accuracy and
		// vics are added only when non-null and non-empty, so a default builder, whose accuracy is
		// null, omits accuracy.
		StringBuilder url = new StringBuilder();
		url.append("?now="+ builder.getStrNow());
		url.append("&rootsearch="+ "1");
		url.append("&pindrop="+ builder.getStrPinDrop());
		url.append("&list="+ builder.getStrList());
		url.append("&lat=" + builder.getStrLat());
		url.append("&lon=" + builder.getStrLon());
		url.append("&zoom=" + builder.getStrZoom());
		if(null!=builder.getStrButtonState() && !builder.getStrButtonState().equals("") ){
			url.append("&buttonstate=" + builder.getStrButtonState());
		}
		// 避難所（1=表示）
		url.append("&shelter=" + builder.getStrShelter());
		// クリアボタン
		url.append("&clear="+ builder.getStrClear());
		if(null!=builder.getStrAccuracy() && !builder.getStrAccuracy().equals("")){
			url.append("&accuracy=" + builder.getStrAccuracy());
		}
		if (null!=builder.getStrVics() && !builder.getStrVics().equals("")) {
			// vics情報の取得
			url.append("&vics=" + builder.getStrVics());
		}
		// The stub branch prefixes the query with a fixed host, loads it, and sets the view's id
		// and full-size layout params itself. Otherwise WebConnector is given the view, form id
		// and query to load.
		if(Constants.STUB_ENABLED){
			// スタブ対応
			String url1 = "http://www.google.com/" +url.toString();
			Log4z.trace("url: "+url1);
			webView.loadUrl(url1);
			webView.setId(R.id.formWebView);
			webView.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		}else{
			WebConnector.getInstance().getFreeNaviWebView(
					webView, formId, context, url.toString());
		}
		if (webView == null) {
			handleError(R.string.dlg_msg_error_default);
		} else {

			// Any WebView already in the layout with id formWebView is removed and destroyed
			// first, so an earlier map view does not stay attached beside the new one.
			parentView = (LinearLayout) findViewById(R.id.WebViewParent);
			WebView springView = (WebView) findViewById(R.id.formWebView);

			if( springView !=null){
				//ラスタマップ共通部品に既にWebViewがある場合、削除する
				parentView.removeView(springView);
				springView.destroy();
			}
			parentView.addView(webView);
			webView.requestFocus(View.FOCUS_DOWN);
		}

	}
	/*
	 * 地点・テキスト検索
	 *
	 * @param keyword
	 * @param type
	 */
	protected void search(String keyword,int type) {
		Log4z.trace( "##### search keyword: " + keyword);

		// JavaScriptの文字列リテラルを壊さないようにエスケープする
		String escaped = (keyword == null) ? null : keyword.replace("\\", "\\\\").replace("'", "\\'");
		// Backslashes are doubled before quotes are escaped. In the reverse order, the backslash
		// added before a quote would itself be doubled and the quote would end the literal.
		// Example: it's becomes it\'s. A null keyword is concatenated as the text null, and type
		// is appended as a bare number.
		StringBuffer url = new StringBuffer();
		url.append("javascript:Search('" + escaped + "', "+type+")");
		Log4z.trace(url.toString());
		// The progress started here is stopped by callback_searchlist.
		DialogFactory.startProgress(this);//検索中
		webView.loadUrl(url.toString());
		Log4z.trace( "##### search: end");
	}

	/*
	 * ルート検索
	 *
	 * @param searchRouteInfo
	 */
	protected void searchRoute(FreeNaviRouteSearch searchRouteInfo) {
		Log4z.trace( "##### searchRoute: start");
		// A null or empty route sends nothing; the only effect is a log line.
		if (searchRouteInfo != null && searchRouteInfo.size() >= 1) {
			StringBuffer url = new StringBuffer();
			JSONObject obj = new JSONObject();
			JSONArray item = new JSONArray();
			int count = searchRouteInfo.size();

				try {
					// The array is seeded with a null slot, middle points are appended, and the
					// last point overwrites slot 0, so the destination comes first. With points A,
					// B, C the array goes [null] → [null,A] → [null,A,B] → [C,A,B]. With a single
					// point A the null is replaced at once, giving [A].
					for(int i=0;i<count;i++){
						JSONObject itemObj = searchRouteInfo.getJSONItem(i);
						if( i ==0 ){
							//先頭行はとりあえず、nullだけ設定しておく;
							item.put((Object) null);
						}
						if( i >= count-1){
							item.put(0,itemObj);
						}else{
							item.put(itemObj);
						}
					}

				obj.put("item", item);
				// ルート位置情報
				if (searchRouteInfo.getRouteType().equals("0")/* 0：車ルート検索*/) {

					// Route type "0" selects the car script and adds smartic and cartype. Any
					// other type goes to the walk script with only condition.
					obj.put("condition", searchRouteInfo.getCondition());
					obj.put("smartic", searchRouteInfo.getSmartIc());
					obj.put("cartype", searchRouteInfo.getCarType());
					url.append("javascript:RootSearchByCar('" + obj.toString() + "')");
				} else {
					obj.put("condition", searchRouteInfo.getCondition());
					url.append("javascript:RootSearchByWalk('" + obj.toString() + "')");
				}
				Log4z.trace(url.toString());
			} catch (JSONException e) {
				// On a JSON error the method returns before any progress starts or any script
				// runs.
				Log4z.fatal(e,"BaseRasterMapActivity.searchRouteByCar");
				return;
			}
			// The matching stopProgress is in callback_RootSearchByCar and
			// callback_RootSearchByWalk.
			DialogFactory.startProgress(this);//検索中
			webView.loadUrl(url.toString());
			Log4z.trace( "##### searchRoute: end");
		} else {
			Log4z.trace(  "##### searchRoute: route is empty");
		}
	}

	/*
	 * 車ルート検索
	 *
	 * @param condition
	 * @param smartic
	 * @param cartype
	 * @param routePointList
	 */
	protected void searchRouteByCar(String condition,String smartic,String cartype,ArrayList<FormItem> routePointList) {
		Log4z.trace( "##### searchRouteByCar: start");
		StringBuffer url = new StringBuffer();
		JSONObject obj = new JSONObject();
		JSONArray item = new JSONArray();
		try{
			obj.put("condition", condition);
			obj.put("smartic", smartic);
			obj.put("cartype",cartype);
			// Each item's location is read as "latE6,lonE6" and divided by 1000000 in floating
			// point. For example "35681383,139766082" gives 35.681383 and 139.766082 before
			// formatDouble. A value that does not split into exactly two parts leaves lat and lon
			// as empty strings.
			for( int i=0;i<routePointList.size();i++){
				String location = (String) (routePointList.get(i)).map.get("location");
				JSONObject itemObj = new JSONObject();
				String strLat = "";
				String strLon = "";
				String[] locationList = location.split(",");
				if( locationList !=null && locationList.length == 2){
					double latE6 =Utility.parseInt(locationList[0]);
					double lat  =latE6/(1000*1000);
					 strLat = Utility.formatDouble(lat);
					double lonE6 =Utility.parseInt(locationList[1]);
					double lon = lonE6/(1000*1000);
					 strLon = Utility.formatDouble(lon);
				}
				itemObj.put("lat", strLat);
				itemObj.put("lon", strLon);
				// Same destination-first ordering as in searchRoute: a null seed slot that the
				// last point overwrites.
				if( i ==0 ){
					//先頭行はとりあえず、nullだけ設定しておく;
					item.put((Object) null);
				}
				if( i >= routePointList.size()-1){
					//終着駅を先頭までとばす
					item.put(0,itemObj);
				}else{
					item.put(itemObj);
				}
			}
				obj.put("item", item);
				url.append("javascript:RootSearchByCar('" + obj.toString()+ "')");
				Log4z.trace(url.toString());
				// No progress dialog is started here, unlike searchRoute.
				webView.loadUrl(url.toString());
			} catch (JSONException e) {
				// A JSON error skips the loadUrl and the end log.
				Log4z.fatal(e,"BaseRasterMapActivity.searchRouteByCar");
				return;
			}
			Log4z.trace( "##### searchRouteByCar: end");
	}

	/**
	 * 徒歩ルート検索　<br>
	 * @param condition
	 * @param routePointList
	 */
	protected void searchRouteByWalk(String condition,ArrayList<FormItem> routePointList) {
		Log4z.trace( "##### searchRouteByWalk: start");
		StringBuffer url = new StringBuffer();
		JSONObject obj = new JSONObject();
		JSONArray item = new JSONArray();
		try{
			obj.put("condition", condition);
			// Uses the same E6-to-degree conversion and destination-first ordering as
			// searchRouteByCar. Only condition is sent alongside the points.
			for( int i=0;i<routePointList.size();i++){
				String location = (String) (routePointList.get(i)).map.get("location");
				JSONObject itemObj = new JSONObject();
				String strLat = "";
				String strLon = "";
				String[] locationList = location.split(",");
				if( locationList !=null && locationList.length == 2){
					double latE6 =Utility.parseInt(locationList[0]);
					double lat  =latE6/(1000*1000);
					 strLat = Utility.formatDouble(lat);
					double lonE6 =Utility.parseInt(locationList[1]);
					double lon = lonE6/(1000*1000);
					 strLon = Utility.formatDouble(lon);
				}
				itemObj.put("lat", strLat);
				itemObj.put("lon", strLon);
				if( i ==0 ){
					//先頭行はとりあえず、nullだけ設定しておく;
					item.put((Object) null);
				}
				if( i >= routePointList.size()-1){
					//終着駅を先頭までとばす
					item.put(0,itemObj);
				}else{
					item.put(itemObj);
				}
			}
				obj.put("item", item);
				url.append("javascript:RootSearchByWalk('" +obj.toString() + "')");
				Log4z.trace(url.toString());
				webView.loadUrl(url.toString());
			} catch (JSONException e) {
				Log4z.fatal(e,"BaseRasterMapActivity.searchRouteByWalk");
				return;
			}
			Log4z.trace( "##### searchRouteByWalk: end");
	}

	/**
	 * 地図画面に複数のPINを立てる。（一覧表示）
	 * @param control　対象
	 * @param searchResultContent　検索結果
	 */
	protected void dropMultiPin(String control, FreeNaviSearchResult searchResultContent) {
		// A null result draws nothing.
		if (searchResultContent == null) {
			return;
		}
		Log4z.trace( "##### dropMultiPin: start");
		Log4z.trace( control);
		StringBuffer url = new StringBuffer();
		JSONObject obj = new JSONObject();
		JSONArray item = new JSONArray();
		try {
			obj.put("control", control);
			// 検索結果のPINを追加する
			for (int i = 0; i < searchResultContent.getSearchPin().size(); i++) {
				item.put(searchResultContent.getSearchPin().get(i));
			}
			// Search pins are sent with the caller's control only when there is at least one. The
			// JSON is escaped so quotes inside pin fields do not end the script's string literal.
			if (item.length() > 0) {
				obj.put("item", item);
				url.append("javascript:MultiPinDrop('" + escapeQuote(obj.toString()) + "')");
				Log4z.trace(url.toString());
				webView.loadUrl(url.toString());
			}

			// ドロップPINを追加する
			if (searchResultContent.getDropPin() != null) {
				// The drop pin goes in a separate MultiPinDrop call after the search pins. It
				// reuses obj, with control overwritten to "1" and item replaced by a one-element
				// array.
				StringBuffer url1 = new StringBuffer();
				item = new JSONArray();
				item.put(searchResultContent.getDropPin());
				obj.put("control", "1");
				obj.put("item", item);
				url1.append("javascript:MultiPinDrop('" + obj.toString() + "')");
				Log4z.trace(url1.toString());
				webView.loadUrl(url1.toString());
			}

		} catch (JSONException e) {
			Log4z.fatal(e,"BaseRasterMapActivity.dropMultiPin");
			return;
		}
		Log4z.trace( "##### dropMultiPin: end");
	}
	/**
	 * 汎用PINを設定
	 * @param control パラメータ
	 * @param locationList ロケーション
	 */
	protected void dropMultiPin(String control, ArrayList<FormItem> locationList) {
		// With no result object, pins are drawn but nowhere recorded.
		dropMultiPin(control, locationList, null);
	}

	/**
	 * 汎用PINを設定 <br>
	 * @param control　パラメータ
	 * @param locationList　ロケーション
	 * @param searchResultInfo
	 */
	protected void dropMultiPin(String control, ArrayList<FormItem> locationList,FreeNaviSearchResult searchResultInfo) {
		Log4z.trace( "##### dropMultiPin: start");
		Log4z.trace( control);
		StringBuffer url = new StringBuffer();
		JSONObject obj = new JSONObject();
		JSONArray item = new JSONArray();
		try {
			obj.put("control", control);

			if (searchResultInfo != null) {
				// Clearing first makes the result's search pins hold exactly the pins built below.
				// A later dropMultiPin(control, result) then redraws the same set.
				searchResultInfo.getSearchPin().clear();
			}
			for (int i = 0; i < locationList.size(); i++) {
				// 経度緯度
				String locationE6 = (String) (locationList.get(i)).map.get("location");
				String strLat = "";
				String strLon = "";
				String[] locationListE6 = locationE6.split(",");
				if (locationListE6 != null && locationListE6.length == 2) {

					// Parsed with parseDouble here rather than parseInt, with the same E6 scaling;
					// for example 35681383 becomes 35.681383.
					double latE6 = Utility.parseDouble(locationListE6[0]);
					double lat  = latE6 / (1000 * 1000);
					strLat = Utility.formatDouble(lat);
					double lonE6 = Utility.parseDouble(locationListE6[1]);
					double lon = lonE6 / (1000 * 1000);
					strLon = Utility.formatDouble(lon);
				}

				// 汎用PINを追加する
				JSONObject obj1 = new JSONObject();
				obj1.put("lat", strLat);
				obj1.put("lon", strLon);
				// Name and address come from the item's value and extra; tel and pin type come
				// from its map under telno and pinType.
				obj1.put("poiname", (locationList.get(i)).getValue());
				obj1.put("address", (locationList.get(i)).getExtra());
				obj1.put("tel", (String) (locationList.get(i)).map.get("telno"));
				obj1.put("pintype", (String) (locationList.get(i)).map.get("pinType"));
				item.put(obj1);
				if (searchResultInfo != null) {
					searchResultInfo.getSearchPin().add(obj1);
				}
			}
			obj.put("item", item);
			// Sent even when the list is empty, giving an item array of length zero.
			url.append("javascript:MultiPinDrop('" + escapeQuote(obj.toString()) + "')");
			Log4z.trace(url.toString());
			webView.loadUrl(url.toString());

			// ドロップPINを追加する
			if (searchResultInfo != null && searchResultInfo.getDropPin() != null) {
				// As in the other overload, the drop pin follows in its own call with control set
				// to 1.
				StringBuffer url1 = new StringBuffer();
				item = new JSONArray();
				item.put(searchResultInfo.getDropPin());
				obj.put("control", "1");
				obj.put("item", item);
				url1.append("javascript:MultiPinDrop('" + obj.toString() + "')");
				Log4z.trace(url1.toString());
				webView.loadUrl(url1.toString());
			}
		} catch (JSONException e) {
			Log4z.fatal(e,"BaseRasterMapActivity.dropMultiPin");
			return;
		}
		Log4z.trace( "##### dropMultiPin: end");
	}

	/**
	 * JavaScriptの文字列リテラルを壊さないようにエスケープする<br>
	 * @param json JSON文字列
	 * @return エスケープ後の文字列
	 */
	private static String escapeQuote(String json) {
		// Backslashes are doubled before quotes are escaped. In the reverse order, the backslash
		// added before each quote would itself be doubled, leaving the quote unescaped. A JSON
		// escape such as \n becomes \\n, which the script literal reads back as \n for JSON
		// parsing.
		return json.replace("\\", "\\\\").replace("'", "\\'");
	}

	/**
	 * 初期化<br>
	 *
	 */
	protected void initialization() {
		// Like the guidance and info methods below, it calls a no-argument page function through a
		// javascript: URL, so it needs the webView created by getWebView.
		Log4z.trace( "##### initialization: start");
		StringBuffer url = new StringBuffer();
		url.append("javascript:Initialization()");
		Log4z.trace(url.toString());
		webView.loadUrl(url.toString());
		Log4z.trace( "##### initialization: end");
	}

	/**
	 * ルート案内開始
	 *
	 */
	protected void startRootGuide() {
		Log4z.trace( "##### startRootGuide: start");
		StringBuffer url = new StringBuffer();
		url.append("javascript:RootGuideStart()");
		Log4z.trace(url.toString());
		webView.loadUrl(url.toString());
		Log4z.trace( "##### startRootGuide: end");
	}

	/**
	 * ルート案内終了<br>
	 *
	 */
	protected void endRootGuide() {
		Log4z.trace( "##### endRootGuide: start");
		StringBuffer url = new StringBuffer();
		url.append("javascript:RootGuideEnd()");
		Log4z.trace(url.toString());
		webView.loadUrl(url.toString());
		Log4z.trace( "##### endRootGuide: end");
	}

	/**
	 * 情報表示<br>
	 *
	 */
	protected void viewInfo() {
		// The base callback_ViewInfo only logs what it receives.
		Log4z.trace( "##### viewInfo: start");
		StringBuffer url = new StringBuffer();
		url.append("javascript:ViewInfo()");
		Log4z.trace(url.toString());
		webView.loadUrl(url.toString());
		Log4z.trace( "##### viewInfo: end");
	}

	/**
	 * ルート可否チェック<br>
	 *
	 */
	protected void rootPossible() {
		// The base callback_RootPossible only logs the code, and subclasses can override it to act
		// on the answer.
		Log4z.trace( "##### rootPossible: start");
		StringBuffer url = new StringBuffer();
		url.append("javascript:RootPossible()");
		Log4z.trace(url.toString());
		webView.loadUrl(url.toString());
		Log4z.trace( "##### rootPossible: end");
	}

    /**
     * エラー通知．<br>
     * ダイアログ確認後に画面を終了する．
     *
     * @param msgId メッセージID
     */
    protected void handleError(int msgId) {
        // The handler finishes the activity when it receives a message, which DialogFactory is
        // given as the dialog's positive action. The no-argument Handler binds to the calling
        // thread's Looper, so handleError must run on a thread that has one, such as the UI
        // thread.
        Handler posHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                finish();
            }
        };
        DialogFactory.show(this, DialogFactory.DialogType.ERROR, msgId, posHandler);
    }

    /**
     * JavaScript Interface<br>
     * ラスタマップ画面のWebViewからのコールバックを受け取る。
     */
    protected class JavaScriptInterface {

		/**
		 * Message ids and page result codes for subclasses to use. The base callbacks below only
		 * log the code they receive.
		 */
		protected final static int MSG_COMPLETE = 0;
		protected final static int MSG_SEARCHLIST = 1;
		protected final static int MSG_ROUTE_SEARCH_BY_CAR = 2;
		protected final static int MSG_ROUTE_SEARCH_BY_WALK = 3;
		protected final static int MSG_VIEW_INFO = 4;
		protected final static int MSG_DETAIL_INFO = 5;
		protected final static int MSG_CLICKLIST = 6;

		protected final static String JS_RESULT_OK = "000";
		protected final static String JS_RESULT_NG = "999";
		protected final static String JS_RESULT_INVALID_DISTANCE = "101";
		protected final static String JS_RESULT_LOCATION_OUT_OF_SERVICE = "201";
		protected final static String JS_RESULT_NODATA = "301";

		/**
		 * コンプリート呼び出し<br>
		 * @param code 結果コード
		 */
		@JavascriptInterface
		public void callback_complete(String code) {
			// Called by page script through the android name, on a WebView thread rather than the
			// UI thread. It dismisses the load dialog if onPageFinished has not already done so.
			Log4z.trace( "##### JavaScriptInterface.callback_complete code: " + code);
			if (mProgressDialog != null && mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}
		}

		/**
		 * 検索実施後のコールバック<br>
		 * @param code 結果コード
		 * @param data データ
		 */
		@JavascriptInterface
		public void callback_searchlist(final String code,final String data) {
			Log4z.trace( "##### JavaScriptInterface.callback_searchlist code: " + code);
			// Stops the progress started by search() on the activity AppMain reports as current.
			// The data is only logged.
			DialogFactory.stopProgress(AppMain.getActivity());
			Log4z.trace( data);
		}

		/**
		 * ルート検索用コールバック（車）<br>
		 * @param code 結果コード
		 * @param data データ
		 */
		@JavascriptInterface
		public void callback_RootSearchByCar(final String code,final String data) {
			Log4z.trace( "##### JavaScriptInterface.callback_RootSearchByCar code: " + code);
			// Pairs with the startProgress in searchRoute for car routes.
			DialogFactory.stopProgress(AppMain.getActivity());
			Log4z.trace( data);
		}

		/**
		 * ルート検索用コールバック（徒歩）<br>
		 * @param code 結果コード
		 * @param data データ
		 */
		@JavascriptInterface
		public void callback_RootSearchByWalk(final String code,final String data) {
			Log4z.trace( "##### JavaScriptInterface.callback_RootSearchByWalk code: " + code);
			// Pairs with the startProgress in searchRoute for walking routes.
			DialogFactory.stopProgress(AppMain.getActivity());
			Log4z.trace( data);
		}

		@JavascriptInterface
		public void callback_ViewInfo(final String code,final String data) {
			// Only logs; a subclass overrides this to use the data.
			Log4z.trace( "##### JavaScriptInterface.callback_ViewInfo code: " + code);
			Log4z.trace( data);
		}

		@JavascriptInterface
		public void callback_detailinfo(final String code,final String data) {
			Log4z.trace( "##### JavaScriptInterface.callback_detailinfo code: " + code);

			Log4z.trace( data);
		}

		@JavascriptInterface
		public void callback_clicklist() {
			Log4z.trace( "##### JavaScriptInterface.callback_clicklist: ");
		}

		/**
		 * クリアシェルタ用コールバック<br>
		 * @param code
		 */
		@JavascriptInterface
		public void callback_clearshelter(final String code) {
			Log4z.trace( "##### JavaScriptInterface.callback_clearshelter code: " + code);
		}
		/**
		 * ルート可否チェック用コールバック<br>
		 * @param code
		 */
		@JavascriptInterface
		public void callback_RootPossible(final String code) {
			Log4z.trace( "##### JavaScriptInterface.callback_RootPossible code: " + code);
		}
    }

    /**
     * ラスタマップ画面用ビルダ
     * 用途：ラスタマップのURL作成用に使われる。
     */
    public static class SettingBuilder{
    	/**
		 * 現在地
		 */
        String strNow = "1";

    	/**
		 * ドロップ操作
		 */
        String strPinDrop = "1";

    	/**
		 * 一覧
		 */
        String strList = "0";

    	/**
		 * 緯度
		 */
        String strLat = Utility.formatDouble(INITIAL_LATITUDE / 1000000.0);

    	/**
		 * 経度
		 */
        String strLon = Utility.formatDouble(INITIAL_LONGITUDE / 1000000.0);

    	/**
		 * ズーム
		 */
        String strZoom = Integer.toString(INITIAL_ZOOM_LEVEL);

    	/**
		 * ボタン
		 */
        String strButtonState = "1";

    	/**
		 * 避難所
		 */
        String strShelter = "0";

    	/**
		 * クリア
		 */
        String strClear = "0";

    	/**
		 * 測位精度
		 */
        String strAccuracy = null;

    	/**
		 * VICS
		 */
        String strVics = "0";

		/**
		 * The getters are private, so only the enclosing class reads them, in getWebView.
		 */
		private String getStrNow() {
			return strNow;
		}

		/**
		 * Setters return this so calls chain, as in new
		 * SettingBuilder().setStrLat(a).setStrLon(b).
		 */
		public SettingBuilder setStrNow(String strNow) {
			this.strNow = strNow;
			return this;
		}
		
		private String getStrPinDrop() {
			return strPinDrop;
		}
		
		public SettingBuilder setStrPinDrop(String strPinDrop) {
			this.strPinDrop = strPinDrop;
			return this;
		}
		
		private String getStrList() {
			return strList;
		}
		
		public SettingBuilder setStrList(String strList) {
			this.strList = strList;
			return this;
		}
		
		private String getStrLat() {
			return strLat;
		}
		
		public SettingBuilder setStrLat(String strLat) {
			this.strLat = strLat;
			return this;
		}
		
		private String getStrLon() {
			return strLon;
		}
		
		public SettingBuilder setStrLon(String strLon) {
			this.strLon = strLon;
			return this;
		}
		
		private String getStrZoom() {
			return strZoom;
		}
		
		public SettingBuilder setStrZoom(String strZoom) {
			this.strZoom = strZoom;
			return this;
		}
		
		private String getStrButtonState() {
			return strButtonState;
		}
		
		public SettingBuilder setStrButtonState(String strButtonState) {
			this.strButtonState = strButtonState;
			return this;
		}
		
		private String getStrShelter() {
			return strShelter;
		}
		
		public SettingBuilder setStrShelter(String strShelter) {
			this.strShelter = strShelter;
			return this;
		}
		
		private String getStrClear() {
			return strClear;
		}
		
		public SettingBuilder setStrClear(String strClear) {
			this.strClear = strClear;
			return this;
		}
		
		private String getStrAccuracy() {
			return strAccuracy;
		}
		
		public SettingBuilder setStrAccuracy(String strAccuracy) {
			this.strAccuracy = strAccuracy;
			return this;
		}
		
		private String getStrVics() {
			return "0";
		}
    }

    /**
     * Sends tel: links to dial and dismisses the load dialog when a page finishes.
     */
    protected class CommonWebViewClient extends WebViewClient {
        /** URL接頭辞（tel:） */
		private final String URL_TEL = "tel:";

		/** {@inheritDoc} */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {

			// toLowerCase lets TEL: match too. Returning true for every URL means the WebView
			// never follows links itself, so links other than tel: are dropped.
			if (url.toLowerCase().startsWith(URL_TEL)) {
                // for tel url only
                dial(url);
            }

            return true;
		}

        /** {@inheritDoc} */
        @Override
        public void onPageFinished(WebView view, String url) {
            // ダイアログを閉じる．
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                // Shares the isShowing guard with callback_complete, so only the first of the two
                // dismisses.
                mProgressDialog.dismiss();
            }
        }
    }

    /**
     * Grants geolocation only when the requesting origin matches the current page. The false
     * retain flag means a grant is not remembered, so each request is checked again.
     */
    protected class CommonWebChromeClient extends WebChromeClient {

        /** {@inheritDoc} */
        @Override
        public void onProgressChanged(WebView view, int newProgress) {

        }

        /** {@inheritDoc} */
        @Override
        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
            // 表示中ページと同一オリジンからの要求はすべてYesで押す方針．
            callback.invoke(origin, isPageOrigin(origin), false);
        }

        /**
         * Scheme and host must match case-insensitively and the ports must be equal. Uri.getPort
         * returns -1 when no port is written, so a page with no port matches an origin with no
         * port but not one that writes :443 explicitly.
         */
        private boolean isPageOrigin(String origin) {
            if (webView == null || origin == null) {
                return false;
            }
            // Before any page has loaded, getUrl returns null and every request is refused.
            String pageUrl = webView.getUrl();
            if (pageUrl == null) {
                return false;
            }
            Uri page = Uri.parse(pageUrl);
            Uri requested = Uri.parse(origin);
            return page.getScheme() != null && page.getScheme().equalsIgnoreCase(requested.getScheme())
                    && page.getHost() != null && page.getHost().equalsIgnoreCase(requested.getHost())
                    && page.getPort() == requested.getPort();
        }
    }
}
