/*
 * Shows a map search page in a WebView and acts on the callbacks its script makes through an
 * object registered under the name "android". updateData builds that WebView through getWebView,
 * which chooses query flags from the form params and the user's class, then puts the view in place
 * of any previous one. The inner MyInterface parses each callback's JSON result. Depending on the
 * callback, it opens the next form with route data, registers a G-Memory entry through an
 * AsyncTaskManager, answers a destination-history request back into the page, sends a destination
 * over Bluetooth, calls NaviConLauncher, or stores the chosen spot in mLocationFormItem. That
 * stored spot and mNaviKindMap, which resetControls fills, are shared with doWithNaviStatus. On
 * the "goHere" status it either opens the navi-guide form or passes them to callNavi.
 */
package jp.co.alridor.smartGBOOK.activity;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.lanretix.bluetooth.opp.BTOppArgumentErrException;
import com.lanretix.bluetooth.opp.BTOppDeviceNotFoundException;
import com.lanretix.bluetooth.opp.BTOppSettingOffException;
import com.lanretix.bluetooth.opp.BluetoothOppUtil;

import java.util.HashMap;
import java.util.Map;

import jp.co.alridor.smartGBOOK.R;
import jp.co.alridor.smartGBOOK.launcher.AppMain;
import jp.co.alridor.smartGBOOK.launcher.form.DialogFactory;
import jp.co.alridor.smartGBOOK.launcher.form.FormItem;
import jp.co.alridor.smartGBOOK.launcher.location.MyLocation;
import jp.co.alridor.smartGBOOK.launcher.navi.CallLauncher;
import jp.co.alridor.smartGBOOK.launcher.navi.CallNaviInterface.CallNaviId;
import jp.co.alridor.smartGBOOK.launcher.net.AsyncTaskManager;
import jp.co.alridor.smartGBOOK.launcher.net.GMemoryConnector;
import jp.co.alridor.smartGBOOK.launcher.net.WebConnector;
import jp.co.alridor.smartGBOOK.launcher.util.Constants;
import jp.co.alridor.smartGBOOK.launcher.util.GXmlBase;
import jp.co.alridor.smartGBOOK.launcher.util.Log4z;
import jp.co.alridor.smartGBOOK.launcher.util.TrackingHelper;
import jp.co.alridor.smartGBOOK.launcher.util.Utility;
import jp.co.alridor.smartGBOOK.launcher.vc.NaviConLauncher;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.XML;

public class SpotMap2Activity extends BaseRasterMapActivity {
	/** Map目的地到達インターフェース */
	private class MyInterface extends JavaScriptInterface {

		// Map検索->経路検索の値取得用 ///////////////////////////////////////////////
		/** POI名 */
		static final String CB_POI_NAME = "poiName";
		/** 住所 */
		static final String CB_ADDRESS = "address";
		/** 緯度 */
		static final String CB_LATITUDEUDE = "lat";
		/** 経度 */
		static final String CB_LONGITUDE = "lon";
		/** 電話番号 */
		static final String CB_TEL = "tel";
		/** ナビの種別 */
		static final String CB_NAVI_KIND = "naviKind";
		/** 経路探索条件 */
		static final String CB_RUTE_COND = "ruteCond";
		// //////////////////////////////////////////////////////////////////////////

		@Override
		@JavascriptInterface
		public void callback_complete(String code) {
			// Runs on the JavaScript bridge thread and only dismisses the progress dialog
			// inherited from the base class when one is showing, so a late or repeated completion
			// callback does nothing.
			Log4z.trace("##### JavaScriptInterface.callback_complete code: " + code);
			if (mProgressDialog != null && mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}
		}

		// 徒歩用
		@JavascriptInterface
		public void callback_rootsearchbywalk(String code, String results) {
			// Acts only when code ends in "000" and results is non-empty; for example, code
			// "100000" proceeds but "101" is ignored silently. results is passed on untouched as
			// route-params with route-type "1", and prepareNextFormParams copies both into the
			// next form's bundle.
			Log4z.trace(code, results);

			if (code.endsWith("000") && results != null && !results.isEmpty()) {
				final FormItem item = new FormItem("tconnect-freenavi");
				item.map.put("route-type", "1"); // 経路データ種別
				item.map.put("route-params", results); // キー情報
				// gotoNextForm touches the UI, so it is posted to the UI thread instead of running
				// on the JavaScript bridge thread.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						gotoNextForm(item);
					}
				});
			}
		}

		// 車用
		@JavascriptInterface
		public void callback_rootsearchbycar(String code, String results) {
			// Same as the walking callback, except the route is tagged with route-type "0".
			Log4z.trace(code, results);

			if (code.endsWith("000") && results != null && !results.isEmpty()) {
				final FormItem item = new FormItem("tconnect-freenavi");
				item.map.put("route-type", "0"); // 経路データ種別
				item.map.put("route-params", results); // キー情報
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						gotoNextForm(item);
					}
				});
			}
		}

		@JavascriptInterface
		public void callback_registgmemory(String code, String result) {
			Log4z.trace("##### JavaScriptInterface.callback_registgmemory code: " + code + "\n result:" + result);

			// Code "999" makes the callback a no-op; any other code goes on to parse result, and a
			// result missing lat or lon also ends here without any dialog.
			if (code.equals("999")) {
				return;
			}
			try {
				JSONObject json = new JSONObject(result);
				if (!hasLocation(json)) {
					return;
				}
				// Name, address and phone default to empty strings when absent, while lat and lon
				// are converted with Utility.convertDegreeToDMS before being sent.
				String poiName = (json.has(CB_POI_NAME)) ? json.getString(CB_POI_NAME) : "";
				String adress = (json.has(CB_ADDRESS)) ? json.getString(CB_ADDRESS) : "";
				String telNo = (json.has(CB_TEL)) ? json.getString(CB_TEL) : "";
				String latitude = Utility.convertDegreeToDMS(json.getString(CB_LATITUDEUDE), "lat");
				String longitude = Utility.convertDegreeToDMS(json.getString(CB_LONGITUDE), "lon");

				// G-Memory登録処理 -------------------------------------------------------------------------
				Handler handler = new Handler() {
					@Override
					public void handleMessage(Message msg) {
						// Only what 0 is handled: obj carries the raw response, which
						// GMemoryConnector.receiveAdd turns into a result code; any other what
						// value shows no dialog at all.
						if (msg.what == 0) {
							String data = (String)msg.obj;
							final String result = GMemoryConnector.getInstance().receiveAdd(data);
							runOnUiThread(new Runnable() {

								@Override
								public void run() {
									// Only "002000" counts as success and only "102001" as the
									// limit-over case; every other code, including unknown ones,
									// shows the default error.
									if (result.equals("002000")) {
										// G-メモリー登録成功
										handleSuccess(R.string.dlg_msg_register_completed);
									} else if (result.equals("102001")) {
										// G-メモリー登録件数オーバー
										handleError(R.string.dlg_msg_error_limit_over);
									} else {
										handleError(R.string.dlg_msg_error_default);
									}
								}
							});
						}
					}


				};
				// The task runs with id "02003" and this handler, and execute receives name, lat,
				// lon, address and tel in that order.
				AsyncTaskManager gm = new AsyncTaskManager(
						SpotMap2Activity.this,
						"02003",
						handler,
						true,
						false);
				gm.execute(poiName, latitude, longitude, adress, telNo);

			} catch (JSONException e) {
				// A malformed result is only logged; the user sees nothing.
				Log4z.trace("##### JavaScriptInterface.callback_registgmemory json parse error!!");
			}
		}

		@JavascriptInterface
		public void callback_getdestinationhistory(String code, String num, String result) {
			TrackingHelper.lastonemile2();

			// num is HTML-escaped into the request, so num "5" yields <RECORDNUM>5</RECORDNUM>;
			// the navigation reply is written into responceSb and errCd reports how the call went,
			// all on the bridge thread.
			String sendData = "<?xml version=\"1.0\" encoding=\"utf-8\"?><SPML><RECORDNUM>" + TextUtils.htmlEncode(String.valueOf(num)) + "</RECORDNUM></SPML>";
			CallLauncher callLauncher = new CallLauncher();
			StringBuilder responceSb = new StringBuilder();
			String errCode;
			String errCd = callLauncher.getDestinationHistoryFromNavi(SpotMap2Activity.this, sendData, responceSb);

			// 初期値
			String responce = "{\"recordnum\":null,\"record\":[]}";
			// Navigation codes map to page codes: the success code gives CODE_OK, the three known
			// failures give 101, 102 and 103 (CODE_ERROR_INPUT, CODE_ERROR_COMMUNICATION,
			// CODE_ERROR_API), and any other code falls back to 101.
			if ("011300010000".equals(errCd)) {
				// 正常な場合
				errCode = "000";
				// A request for 0 records skips parsing and reports recordnum 0 instead of null.
				if (num.equals("0")) {
					// 0件のとき
					responce = "{\"recordnum\":0,\"record\":[]}";
				} else {
					// 取得が成功した場合
					String wkXml = GXmlBase.clipXmlElementLowerCase(responceSb.toString(), "RECORDNUM", true)
							+ GXmlBase.clipXmlElementLowerCase(responceSb.toString(), "RECORD", true);

					// レスポンスデータ
					try {
						responce = XML.toJSONObject(wkXml).toString();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

			} else if ("111300010001".equals(errCd)) {
				errCode = "101";

			} else if ("111300010003".equals(errCd)) {
				errCode = "102";

			} else if ("111300010004".equals(errCd)) {
				errCode = "103";

			} else {
				errCode = "101";

			}

			// Copied into final locals so the posted Runnable can capture them.
			final String finalErrCode = errCode;
			final String finalResponce = responce;
			// The WebView is driven through post because this method runs on the bridge thread,
			// not the view's thread.
			webView.post(new Runnable() {
				@Override
				public void run() {
					try {
						// JavaScriptの文字列リテラルとして埋め込むためエスケープする
						String escapedResponce = finalResponce.replace("\\", "\\\\").replace("'", "\\'");
						// The page's DistinationResult receives the code and the JSON, both as
						// single-quoted string literals, so the JSON arrives as text.
						String script = "javascript:DistinationResult('"+finalErrCode+"', '"+escapedResponce+"')";
						webView.loadUrl(script);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}

		@JavascriptInterface
		public void callback_setdestinationtocarnavi(String code, String result) {
			Log4z.trace("##### JavaScriptInterface.callback_registgmemory code: " + code + "\n result:" + result);

			if (code.equals("999")) {
				return;
			}

			try {
				JSONObject json = new JSONObject(result);

				if (!hasLocation(json)) {
					return;
				}

				final String poiName = (json.has(CB_POI_NAME)) ? json.getString(CB_POI_NAME) : "";
				final String adress = (json.has(CB_ADDRESS)) ? json.getString(CB_ADDRESS) : "";
				final String telNo = (json.has(CB_TEL)) ? json.getString(CB_TEL) : "";
				// Unlike the G-Memory and set-destination callbacks, lat and lon go to
				// sendBluetooth exactly as received, with no conversion.
				final String latitude = json.getString(CB_LATITUDEUDE);
				final String longitude = json.getString(CB_LONGITUDE);
				// sendBluetooth shows dialogs and may start activities, so it runs on the UI
				// thread.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						sendBluetooth(poiName, adress, latitude, longitude, telNo);
					}
				});

			} catch (JSONException e) {
				Log4z.trace("##### JavaScriptInterface.callback_setdestinationtocarnavi json parse error!!");
			}

		}

		@JavascriptInterface
		public void callback_startnavicon(String code, String result) {
			if (code.equals("999")) {
				return;
			}

			try {
				JSONObject json = new JSONObject(result);

				if (!hasLocation(json)) {
					return;
				}

				// Address is not read here; lat and lon are passed unconverted, and the launch is
				// left to NaviConLauncher.launchNaviConIfInstalled.
				final String poiName = (json.has(CB_POI_NAME)) ? json.getString(CB_POI_NAME) : "";
				final String telNo = (json.has(CB_TEL)) ? json.getString(CB_TEL) : "";
				final String latitude = json.getString(CB_LATITUDEUDE);
				final String longitude = json.getString(CB_LONGITUDE);

				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						NaviConLauncher.launchNaviConIfInstalled(SpotMap2Activity.this,
								latitude, longitude, poiName, telNo);

					}
				});

			} catch (JSONException e) {
				Log4z.trace("##### JavaScriptInterface.callback_startnavicon json parse error!!");
			}

		}

		/**
		 * True only when both the lat and lon keys exist; their values are not checked, so an
		 * empty or non-numeric string still passes.
		 */
		private boolean hasLocation(JSONObject json) {
			boolean result = false;
			if (json.has(CB_LATITUDEUDE) && json.has(CB_LONGITUDE)) {
				result = true;
			}
			return result;
		}

		@JavascriptInterface
		public void callback_setdestination(String code, String result) {
			TrackingHelper.trackNaviRun2("SpotMap");

			// Cleared first so that an early return (code 999, bad JSON or a missing location)
			// leaves no earlier spot for doWithNaviStatus to send.
			mLocationFormItem = null;

			if (code.equals("999")) {
				return;
			}

			try {
				JSONObject json = new JSONObject(result);
				if (!hasLocation(json)) {
					return;
				}

				final String poiName = (json.has(CB_POI_NAME)) ? json.getString(CB_POI_NAME) : "";
				final String adress = (json.has(CB_ADDRESS)) ? json.getString(CB_ADDRESS) : "";
				final String telNo = (json.has(CB_TEL)) ? json.getString(CB_TEL) : "";
				// Coordinates go through MyLocation.convertDegreesToMicroDegrees and are stored as
				// one "lat,lon" string under location; naviKind defaults to "car" when absent.
				final String latitude = MyLocation.convertDegreesToMicroDegrees(json.getString(CB_LATITUDEUDE));
				final String longitude = MyLocation.convertDegreesToMicroDegrees(json.getString(CB_LONGITUDE));
				final String naviKind = (json.has(CB_NAVI_KIND))?json.getString(CB_NAVI_KIND):"car";
				final String ruteCond = (json.has(CB_RUTE_COND))?json.getString(CB_RUTE_COND):null;

				mLocationFormItem = new FormItem(
						"0",
						poiName,
						adress,
						null,
						0);
				mLocationFormItem.map.put("location", latitude + "," + longitude);
				mLocationFormItem.map.put("telno", telNo);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Kinds outside mNaviKindMap (car, walk, tbt) show the default error;
						// known ones go to recheckNaviUser with the "goHere" status that
						// doWithNaviStatus acts on.
						if (mNaviKindMap.containsKey(naviKind)) {
							recheckNaviUser("goHere", naviKind);

						} else {
							handleError(R.string.dlg_msg_error_default);
						}
					}
				});

			} catch (JSONException e) {
				Log4z.trace("##### JavaScriptInterface.callback_setdestination json parse error!!");
			}
		}
	}

	// 初期設定結果コード
	public static final String CODE_OK = "000";
	// 取得結果コード：入力値エラー
	public static final String CODE_ERROR_INPUT = "101";
	// 取得結果コード：通信エラー
	public static final String CODE_ERROR_COMMUNICATION = "102";
	// 取得結果コード：サーバAPI（データアクセス層）エラー
	public static final String CODE_ERROR_API = "103";

	/** 共有ルートデータのパラメータキー */
	public static final String KEY_ROUTE_PARAM = "route-params";
	/** 共用ルートデータの種別キー */
	public static final String KEY_ROUTE_TYPE = "route-type";


	/**
	 * Shows an information dialog with the given message, as used for the G-Memory success case.
	 */
	private void handleSuccess(int messageId) {
		DialogFactory.show(
				this,
				DialogFactory.DialogType.INFORMATION,
				messageId);
	}

	/**
	 * Shows the guide dialog unless the naviAlertFlag preference in SMGB_File3 is false; the flag
	 * defaults to true, so the dialog appears until something stores false.
	 */
	private void handleCheck(int messageId) {
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// what 1 opens the navi-guide form; what -1 carries a Boolean in obj and stores
				// its negation, so true saves false and later calls skip the dialog.
				if (msg.what == 1) {
					FormItem item = new FormItem("navi-guide");
					gotoNextForm(item);
				} else if (msg.what == -1) {
					boolean result = (Boolean) msg.obj;
					SharedPreferences preferences = getSharedPreferences("SMGB_File3", Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = preferences.edit();
					editor.putBoolean("naviAlertFlag", !result);
					editor.commit();
				}
			}
		};


		SharedPreferences preferences = getSharedPreferences("SMGB_File3", Context.MODE_PRIVATE);
		String key = "naviAlertFlag";
		boolean show = preferences.getBoolean(key, true);
		// 未保存の場合は表示するのでデフォルトはtrue
		if (show) {
			DialogFactory.show(
					this,
					DialogFactory.DialogType.GUIDE,
					messageId,
					handler);
		}
	}


	/**
	 * Bluetooth開始処理
	 */
	private void sendBluetooth(String name,
							   String address,
							   String latitude,
							   String longitude,
							   String tel) {
		// The checks run in order: Bluetooth must be on and a device paired before the app setting
		// is read, and each failed check returns after prompting the user, so nothing is sent on
		// that call.
		try { // Bluetooth利用可能判定
			Log4z.trace("##### CarPositionDetailActivity.sendBluetooth:call KDDI API(isEnabled).");
			BluetoothOppUtil.isEnabled();
		} catch (BTOppSettingOffException e) { // Bluetooth設定OFF
			Log4z.trace("##### CarPositionDetailActivity.sendBluetooth:BTOppSettingOffException has occurred at KDDI API.");
			bluetoothOn();
			return;
		} catch (BTOppDeviceNotFoundException e) { // Bluetoothデバイスペアリング未
			Log4z.trace("##### CarPositionDetailActivity.sendBluetooth:BTOppDeviceNotFoundException has occurred at KDDI API.");
			Handler handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					if (msg.what == 1) {
						// Bluetooth設定画面に遷移する
						callBluetoothSetting();
					}
				}
			};
			// Only a positive answer (what 1) opens the system Bluetooth settings.
			DialogFactory.show(this, DialogFactory.DialogType.CONFIRMATION, R.string.dlg_msg_bluetooth_paired_device_notfound, handler);

			return;
		}

		// 本アプリの設定画面のBTを有効にする設定値(getSharedPreferences("PrefSettings", MODE_PRIVATE))を取得する
		// 設定値"-1"は未設定状態
		int btOption = getSharedPreferences("PrefSettings", MODE_PRIVATE).getInt("settingsBluetooth", -1);
		// Any stored value other than -1, including 0, lets the send go ahead.
		if (btOption == -1) { // 未設定の場合は連携しない
			handleError(R.string.dlg_msg_bluetooth_not_available);
			return;
		}

		// Fixed values passed to BluetoothOppUtil unchanged; level stays empty.
		BluetoothOppUtil btObj = null;
		String mode = "01";
		String mapOption = "00";
		String actionKey = "1";
		String escapeKey = "1";
		String memory = "0";
		String level = "";

		// Null or empty coordinates show the default error and nothing is sent.
		if (latitude == null || latitude.isEmpty() || longitude == null || longitude.isEmpty()) {
			DialogFactory.show(this, DialogFactory.DialogType.ERROR, R.string.dlg_msg_error_default);
		} else {
			// Name and address pass through Utility.escape, while lat, lon and tel are sent as
			// given, along with the fixed string "spotinfo".
			btObj = new BluetoothOppUtil(mode, mapOption, actionKey, escapeKey, memory,
					latitude, longitude, Utility.escape(name), Utility.escape(address), tel, level, "spotinfo", this);
			try { // 送信
				Log4z.trace("##### CarPositionDetailActivity.sendBluetooth:call KDDI API(send).");
				btObj.send();
			} catch (PackageManager.NameNotFoundException e) { // パッケージ存在しない
				Log4z.trace("##### CarPositionDetailActivity.sendBluetooth:NameNotFoundException has occurred  at KDDI API.");
			} catch (BTOppArgumentErrException e) { // 引数不正
				DialogFactory.show(this, DialogFactory.DialogType.ERROR, R.string.dlg_msg_bluetooth_send_error);
				Log4z.trace("##### CarPositionDetailActivity.sendBluetooth:BTOppArgumentErrException has occurred  at KDDI API.");
			} catch (Exception e) {
				DialogFactory.show(this, DialogFactory.DialogType.ERROR, R.string.dlg_msg_bluetooth_send_error);
				Log4z.trace("##### CarPositionDetailActivity.sendBluetooth:Exception has occurred  at KDDI API.");
			}
		}
	}

	/**
	 * Bluetooth有効化処理
	 */
	private void bluetoothOn() {
		// Asks the system to turn Bluetooth on with request code 3; sendBluetooth has already
		// returned, so nothing is resent from here.
		startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), 3);
	}

	/**
	 * Bluetooth設定画面呼び出し
	 */
	private void callBluetoothSetting() {
		Intent intent = new Intent(Intent.ACTION_MAIN);
		// Opens the system Bluetooth settings screen by explicit class name within the settings
		// package.
		intent.setClassName("com.android.settings", "com.android.settings.bluetooth.BluetoothSettings");
		startActivity(intent);
	}

	// ナビフォーム迄引き継がれるマップの座標
	private FormItem mLocationFormItem;

	/** ナビ種別からCallNaviIdを引くためのマップ */
	private Map<String, CallNaviId> mNaviKindMap;

	@Override
	protected void resetControls() {
		super.resetControls();
		// The footer is hidden and the kind map rebuilt each time controls are reset;
		// callback_setdestination and doWithNaviStatus read this map and treat any other kind as
		// unknown.
		findViewById(R.id.LinearLayoutFooter).setVisibility(View.GONE);

		mNaviKindMap = new HashMap<String, CallNaviId>();
		mNaviKindMap.put("car", CallNaviId.NAVI_SET_DESTINATION_ON_CAR);
		mNaviKindMap.put("walk", CallNaviId.NAVI_SET_DESTINATION_ON_WALK);
		mNaviKindMap.put("tbt", CallNaviId.NAVI_SET_DESTINATION_TURN_BY_TURN);
	}

	@Override
    public void updateData() {
        // Each data update builds a fresh WebView with key "70003" and a new MyInterface,
        // replacing the previous view.
        getWebView(this, "70003", new MyInterface());
    }

	@SuppressLint("SetJavaScriptEnabled")
	protected void getWebView(Context context, String webViewKey, JavaScriptInterface javaScriptInterface) {
		// Replaces the webView field that the callbacks and StopLoadingOnCancelListener use.
		webView = new WebView(context);
		webView.setWebViewClient(new CommonWebViewClient());
		webView.setWebChromeClient(new CommonWebChromeClient());

		// JavaScript must be on for the page to reach the interface registered below under
		// "android", whose @JavascriptInterface methods the page calls as android.callback_...
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setGeolocationEnabled(true);
		webView.getSettings().setBuiltInZoomControls(false);
		// JavascriptInterfaceの選び方で呼び出すメソッドが決まる
		webView.addJavascriptInterface(javaScriptInterface, "android");

		// With Constants.STUB_ENABLED a fixed page is loaded and the view gets the formWebView id
		// here; otherwise WebConnector builds the view's page from webViewKey and the query.
		if (Constants.STUB_ENABLED) {
			Log4z.trace("url: " + "http://www.google.com/");
			webView.loadUrl("http://www.google.com/");
			webView.setId(R.id.formWebView);
			webView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		} else {
			// 最終目的地の有無を取得する
			Boolean isExistLastOne = formParams.getBoolean("lastone-display");

			StringBuilder params = new StringBuilder();
			// With lastone-display true the query is ?lom_flg=1&autorun_flg=1&vics=0; otherwise
			// lom_flg is 1 only for TCONNECT_DCM and TCONNECT_MOBILE users, so any other class
			// gives ?lom_flg=0&autorun_flg=0&vics=0.
			if (isExistLastOne) {
				// 最終目的地の有無が「ありの場合」
				params.append("?lom_flg=1");
				params.append("&autorun_flg=1");
			} else {
				String backupOn = "0";
				switch (AppMain.getGBookUser().getUserClassfication()) {
				case TCONNECT_DCM:
				case TCONNECT_MOBILE:
					backupOn = "1";
					break;
				default:
					break;
				}
				params.append("?lom_flg=" + backupOn);
				params.append("&autorun_flg=0");
			}
			params.append("&vics=0");

			WebConnector.getInstance().
			getFreeNaviWebView(webView, webViewKey, context, params.toString());
		}
		// A null webView shows the default error instead of attaching a view.
		if (webView == null) {
			handleError(R.string.dlg_msg_error_default);
		} else {
			parentView = (LinearLayout) findViewById(R.id.WebViewParent);

			// A WebView already holding the formWebView id is removed and destroyed before the new
			// one is added, releasing the old view.
			WebView child = (WebView) findViewById(R.id.formWebView);
			if (child != null) {
				parentView.removeView(child);
				child.destroy();
			}
			parentView.addView(webView);
			webView.requestFocus(View.FOCUS_DOWN); // フォーカス追加
		}
	}


	@Override
	public void onClick(View v) {
		super.onClick(v);
	}

	@Override
	protected Bundle prepareNextFormParams(FormItem item) {
		Bundle params = super.prepareNextFormParams(item);

		// Route data is copied only when both keys are present, as the two route-search callbacks
		// set them; other items get the base params alone.
		if (item.map.containsKey(KEY_ROUTE_PARAM) && item.map.containsKey(KEY_ROUTE_TYPE)) {
			params.putString(KEY_ROUTE_TYPE, (String) item.map.get(KEY_ROUTE_TYPE));
			params.putString(KEY_ROUTE_PARAM, (String) item.map.get(KEY_ROUTE_PARAM));
		}

		return params;
	}

	@Override
	protected void onPostResume() {
		super.onPostResume();

		// Each resume re-checks the navi user with the "navi-guide" status and an empty kind.
		recheckNaviUser("navi-guide", "");
	}

	@Override
	protected void doWithNaviStatus(String status, String naviKind) {
		super.doWithNaviStatus(status, naviKind);

		try {
			if (status.equals("navi-guide")) {
				if (AppMain.getNaviUser().getNaviEnabled().equals("0")) {

				}
			}
		} catch (Exception e) {
		}


		// For goHere, a naviEnabled value other than "0" opens the navi-guide form; for "0", the
		// stored spot goes to callNavi with the kind's CallNaviId, and nothing happens if the kind
		// is unknown or no spot is stored.
		if (status.equals("goHere")) { // ここにいくが押下されたとき
			if (!AppMain.getNaviUser().getNaviEnabled().equals("0")) {

				FormItem item = new FormItem("navi-guide");
				gotoNextForm(item);

			} else {
				if (mNaviKindMap.containsKey(naviKind) && mLocationFormItem != null) {
					callNavi(mNaviKindMap.get(naviKind), mLocationFormItem);
				}
			}
		}
	}
}
