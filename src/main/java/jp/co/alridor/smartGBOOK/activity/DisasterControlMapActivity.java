/*
 * Shows a disaster raster map in a WebView, in a mode read from formId. "disaster-control-search"
 * shows shelters and loads API "70002"; any other id loads "70001", and "disaster-control-route"
 * hides shelters. JavaScript callbacks hand their work to a Handler. After a successful load in
 * route mode it marks possible routes, and it drops pins for search results kept in mSearchResult.
 * A tapped spot becomes a FormItem that opens the detail screen. onDestroy nulls mAction, so
 * messages still queued are ignored.
 */
package jp.co.alridor.smartGBOOK.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.webkit.JavascriptInterface;

import jp.co.alridor.smartGBOOK.R;
import jp.co.alridor.smartGBOOK.launcher.form.DialogFactory;
import jp.co.alridor.smartGBOOK.launcher.form.FormItem;
import jp.co.alridor.smartGBOOK.launcher.search.FreeNaviSearchResult;
import jp.co.alridor.smartGBOOK.launcher.util.Utility;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 防災メニューMap画面
 * 
 */
public class DisasterControlMapActivity extends BaseRasterMapActivity {
	private String mAction = null;
	private FreeNaviSearchResult mSearchResult = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void updateData() {
		mAction = formParams.getString("formId");

		// The map always starts at 35.681383, 139.766082 with no accuracy; only the shelter and
		// clear flags depend on the mode.
		SettingBuilder builder = new SettingBuilder()
									.setStrNow("1").setStrPinDrop("0").setStrList("0").setStrButtonState("1")
									.setStrLat(Utility.formatDouble(35.681383)).setStrLon(Utility.formatDouble(139.766082))
									.setStrAccuracy(null);
		// 画面遷移によってパラメータの変化有無
		if (mAction.equals("disaster-control-search")) {
			// 避難所あり、状態：クリア状態
			builder.setStrShelter("1").setStrClear("1");
		} else if (mAction.equals("disaster-control-route")) {
			// 避難所なし、状態：通行状態
			builder.setStrShelter("0").setStrClear("0");
		}

        String api = "disaster-control-search".equals(mAction) ?
				"70002"
				: "70001";
		getWebView(this, api, new MyInterface(), builder);
	}

	@SuppressLint("HandlerLeak")
	private class MyInterface extends JavaScriptInterface {

		/**
		 * JavaScript interface methods are called off the UI thread, so the callbacks post
		 * messages and the map work runs on the thread that created this handler.
		 */
		Handler handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {

				// 画面終了後は処理しない
				if (mAction == null) {
					return;
				}

				switch (msg.what) {
				case 0:
					// Mapが正常に表示された場合
					if (mAction.equals("disaster-control-route")) {
						rootPossible();
					}
					break;
				case 1:
					// スポット検索リストを受けた場合、ピンを表示。
					dropMultiPin("1", mSearchResult);
					break;
				default:
					break;
				}
			}

		};

		@Override
		@JavascriptInterface
		public void callback_complete(String strCheck) {
			super.callback_complete(strCheck);
			handler.sendMessage(Message.obtain(handler, 0,
					strCheck));
		}

		@Override
		@JavascriptInterface
		public void callback_searchlist(String strCheck, String resultDetail) {
			super.callback_searchlist(strCheck, resultDetail);
			// ※返ってきた情報をもとにピンを表示する。
			if ("000".equals(strCheck)) {
				mSearchResult = new FreeNaviSearchResult();
				try {
					if (mSearchResult.add(resultDetail, true) > 0) {
						handler.sendMessage(Message.obtain(handler, 1, strCheck));
						return;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			DialogFactory.showSimple(DisasterControlMapActivity.this, R.string.dlg_msg_spot_not_found);
		}

		@Override
		@JavascriptInterface
		public void callback_detailinfo(String id, String resultDetail) {
			super.callback_detailinfo(id, resultDetail);

			// Degree strings become integer millionths, truncated toward zero: 35.681383 gives
			// 35681383, the "lat,lon" form the detail screen divides back. A missing key makes
			// getString throw, and the error is only printed.
			if (resultDetail == null) {
				return;
			}

			try {
				JSONObject item = new JSONObject(resultDetail);
				String poiName = item.getString("poiName");
				String address = item.getString("address");
				String tel = item.getString("tel");
				String latAs = item.getString("lat");
				String lonAs = item.getString("lon");
				double dLat = Utility.parseDouble(latAs);
				int intNaviLatitude = (int) (dLat * 1000000);
				double dLon = Utility.parseDouble(lonAs);
				int intNaviLongitude = (int) (dLon * 1000000);
				showDetail(poiName, address, tel, intNaviLatitude, intNaviLongitude);

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		@JavascriptInterface
		public void callback_clearshelter(String action) {
			super.callback_clearshelter(action);

			if (mSearchResult != null) {
				mSearchResult.clear();
			}
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		mAction = null;
		if (mSearchResult != null) {
			mSearchResult.clearAll();
			mSearchResult = null;
		}
	}

	@Override
	protected Bundle prepareNextFormParams(FormItem item) {
		Bundle params = super.prepareNextFormParams(item);

		// The detail item is passed whole under "formItem", where the detail screen reads it.
		if (item.getAction().equals("disaster-control-detail")) {
			params.putSerializable("formItem", item);
		}

		return params;
	}

	// 詳細画面へ遷移
	private void showDetail(String name, String address, String tel, int latitude, int longitude) {
		// "telno" and "location" are the map entries the detail screen reads for its phone row and
		// its point.
		FormItem formItem = new FormItem("iddummy", name, address, "disaster-control-detail",0);
		formItem.map.put("telno", tel);
		formItem.map.put("location", latitude + "," + longitude);
		gotoNextForm(formItem);
	}

}
