/*
 * Shows a FREENAVI route on a web-based raster map and handles ending or recalculating guidance
 * through confirmation dialogs. updateData reads the last saved map centre and zoom from the
 * activity's private preferences, takes the search result and route search parameters held by
 * AppMain, and loads the map with a MyInterface bridge. JavaScript callbacks arrive on
 * MyInterface, which passes success codes to its Handler so that the route search and the result
 * dialog run there. onPause calls viewInfo and hands both route fields back to AppMain, and
 * callback_ViewInfo writes the position keys that updateData reads.
 */
package jp.co.alridor.smartGBOOK.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.Button;

import java.util.ArrayList;

import jp.co.alridor.smartGBOOK.R;
import jp.co.alridor.smartGBOOK.launcher.AppMain;
import jp.co.alridor.smartGBOOK.launcher.form.DialogFactory;
import jp.co.alridor.smartGBOOK.launcher.form.FormItem;
import jp.co.alridor.smartGBOOK.launcher.search.FreeNaviRouteSearch;
import jp.co.alridor.smartGBOOK.launcher.search.FreeNaviSearchResult;
import jp.co.alridor.smartGBOOK.launcher.util.Log4z;
import jp.co.alridor.smartGBOOK.launcher.util.Utility;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * G-BOOKのFREENAVIルート地図画面.
 */
public class FreeNaviRouteMapActivity extends BaseRasterMapActivity {

	/**
	 * Preference keys for the last map centre and zoom. Latitude and longitude are kept as ints
	 * scaled by 1E06, so 35.681383 degrees is stored as 35681383.
	 */
	private static final String PARAM_LAST_POS_LAT = "lastPositionlatFN";
	private static final String PARAM_LAST_POS_LON = "lastPositionlonFN";
	private static final String PARAM_LAST_ZOOM_LEVEL = "lastZoomLevelFN";

	/**
	 * FREENAVI地点検索結果.
	 */
	private FreeNaviSearchResult mSearchResult = null;

	/**
	 * FREENAVIルート検索実行時に指定した検索パラメータ.
	 */
	private FreeNaviRouteSearch mRouteSearch = null;

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {

		// The form item list goes into the intent extras before super.onCreate is called, so it is
		// already in the extras when the base class runs. An intent without extras gets no form
		// data.
		Intent i = this.getIntent();
		Bundle params = i.getExtras();
		if (params != null) {
			// フォームの各項目情報を追加.
			params.putSerializable(
					"formData", prepareFormData());
			i.putExtras(params);
		}

		super.onCreate(savedInstanceState);

		// 認証情報がない場合はエラーにする.
		if (!hasAuthorizedInfo()) {
			// When there is no authorization info, terminate is enabled in AppMain and the
			// activity finishes.
			Log4z.trace("### No authorization information was found. " + this);
			AppMain.setTerminateEnabled(true);
			finish();
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected ArrayList<FormItem> prepareFormData() {
		// Builds a list with at most one FormItem, the formItem entry of the formParams bundle in
		// the intent extras. If the extras, the bundle or the item is missing, the list is
		// returned empty rather than null.
		ArrayList<FormItem> items = new ArrayList<FormItem>();

		FormItem item = null;
		Bundle params = this.getIntent().getExtras();
		if (params != null) {
			Bundle formParams = params.getBundle("formParams");
			if (formParams != null) {
				item = (FormItem) formParams.getSerializable("formItem");
			}
		}

		if (item == null) {
			Log4z.trace("prepareFormData:items is null");
			return items;
		}
		items.add(item);

		return items;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		// viewInfo is called before the route fields are stored in AppMain, and the next
		// updateData reads those fields back.
		viewInfo();

		//ルート検索で指定した誘導地点を保持.
		AppMain.setFreeNaviList(mSearchResult);
		AppMain.setFreeNaviRouteSearch(mRouteSearch);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clears only this activity's references; AppMain keeps the objects passed to it in
		// onPause.
		mSearchResult = null;
		mRouteSearch = null;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void resetControls() {
		super.resetControls();

		((Button) findViewById(R.id.ButtonFinish)).setOnClickListener(this);
		((Button) findViewById(R.id.ButtonRecalc)).setOnClickListener(this);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void updateData() {

		SettingBuilder param = new SettingBuilder()
				.setStrNow("1")
				.setStrPinDrop("0")
				.setStrList("0")
				.setStrButtonState("0");

		int initLatitude = 0;
		int initLongitude = 0;

		SharedPreferences settings = getPreferences(Context.MODE_PRIVATE);
		// When nothing is saved, the defaults are 35681383 and 139766082. Dividing by 1E06 gives
		// 35.681383 and 139.766082 as the strings for the map, and the zoom falls back to
		// INITIAL_ZOOM_LEVEL.
		initLatitude = settings.getInt(PARAM_LAST_POS_LAT, 35681383);
		initLongitude = settings.getInt(PARAM_LAST_POS_LON, 139766082);

		param.setStrLat(Utility.formatDouble(initLatitude / 1E06));
		param.setStrLon(Utility.formatDouble(initLongitude / 1E06));
		param.setStrZoom(Integer.toString(settings.getInt(PARAM_LAST_ZOOM_LEVEL, INITIAL_ZOOM_LEVEL)));

		// Both route fields are reloaded from AppMain on every update, so they hold whatever
		// onPause stored last.
		mSearchResult = AppMain.getFreeNaviList();
		mRouteSearch = AppMain.getFreeNaviRouteSearch();

		// The map reports back through a new MyInterface, and its callbacks drive the route search
		// and the result dialog.
		getWebView(this, "70003", new MyInterface(), param);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);

		int id = v.getId();
		// Neither button changes anything by itself; each one opens a confirmation dialog whose
		// handler does the work.
		if (id == R.id.ButtonFinish) {
			showRouteEnd();
		} else if (id == R.id.ButtonRecalc) {
			showRouteRecalc();
		}
	}

	private void showRouteEnd() {
		// ダイアログの終了ボタン押下時のハンドラ
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				// Only message what 1 acts. It ends guidance, clears the stored route conditions
				// and runs the spot2 action. Any other value leaves the route unchanged.
				case 1:
					endRootGuide();
					// ルート検索条件をクリアする.
					mRouteSearch.clear();
					performRootAction("spot2");
					break;
				default:
					// 処理なし
					break;
				}
			}
		};

		DialogFactory.show(this,
				DialogFactory.DialogType.CONFIRMATION,
				R.string.dlg_msg_route_end,
				handler);
	}

	private void showRouteRecalc() {
		// ダイアログのボタン押下時のハンドラ
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					// On what 1, guidance is ended before a new search is run with the same
					// mRouteSearch parameters.
					endRootGuide();
					searchRoute(mRouteSearch);
					break;
				default:
					// 処理なし
					break;
				}
			}
		};

		DialogFactory.show(this,
				DialogFactory.DialogType.CONFIRMATION,
				R.string.dlg_msg_route_recalc,
				handler);
	}

	/**
	 * ルート検索で警告が発生した場合.
	 * @param msgResId メッセージのリソースID
	 */
	private void handleWarning(int msgResId) {
		// 警告(エラー以下のメッセージ)が発生した場合はダイアログを表示.
		DialogFactory.show(this,
				DialogFactory.DialogType.ERROR,
				msgResId
				);
	}

	private void showRouteSearchResult(String result) {
		// ダイアログのボタン押下時のハンドラ
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				// In the result dialog, what 0 closes this activity and what 1 starts guidance.
				case 0:
					finish();
					break;
				case 1:
					startRootGuide();
					break;
				default:
					// 処理なし
					break;
				}
			}
		};

		String msg = "";
		try {
			JSONObject obj = new JSONObject(result);
			// Route type "0" formats distance, time and toll into the car message; any other type
			// gets the walking message with distance and time only. If a field is missing, the
			// exception is logged and the dialog opens with an empty message.
			if (mRouteSearch.getRouteType().equals("0")) {
				msg = getString(R.string.dlg_msg_route_bycar,
						obj.getString("distance"),
						obj.getString("time"),
						obj.getString("toll"));
			} else {
				msg = getString(R.string.dlg_msg_route_bywalk,
						obj.getString("distance"),
						obj.getString("time"));
			}
		} catch (JSONException e) {
			Log4z.fatal(e);
		}

		DialogFactory.show(this, DialogFactory.DialogType.ROUTE, msg, handler);
	}

	/**
	 * JavaScript処理用のクラス.
	 */
	private class MyInterface extends JavaScriptInterface {

		/**
		 * JavaScript処理用.
		 */
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Code 0 starts the route search. Codes 2 and 3 carry the car or walking result
				// JSON in msg.obj, and both go to the same summary dialog. This work runs on the
				// Handler's thread, not on the JavaScript bridge thread that calls the callbacks.
				switch (msg.what) {
				case 0:
					// 非同期(COMPLETE)の時だけ呼ばれる.
					searchRoute(mRouteSearch);
					break;
				case 2:
					// 非同期(RootSearchByCar c)の時だけ呼ばれる.
					String param2 = (String) msg.obj;
					showRouteSearchResult(param2);
					break;
				case 3:
					// 非同期(RootSearchByWalk w)の時だけ呼ばれる.
					String param = (String) msg.obj;
					showRouteSearchResult(param);
					break;
				default:
					break;
				}
			}
		};

		/**
		 * {@inheritDoc}
		 */
		@Override
		@JavascriptInterface
		public void callback_complete(String param) {
			super.callback_complete(param);
			// Only status "000" goes on to the search. Any other value, null included, shows the
			// default error dialog, because the literal is compared with equals.
			if ("000".equals(param)) {
				// 正常
				handler.sendMessage(Message.obtain(handler, 0, param));
			} else {
	    		// ルート検索しない.(処理を続けるとエラー.)
				handleWarning(R.string.dlg_msg_error_default);
			}
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		@JavascriptInterface
		public void callback_RootSearchByCar(String param1, String param2) {
			super.callback_RootSearchByCar(param1, param2);
			// Status "000" posts the result JSON in param2 as message 2. "201" shows the
			// out-of-service error, and any other status shows the default error.
			if ("000".equals(param1)) {
				// 正常
				handler.sendMessage(Message.obtain(handler, 2, param2));
			} else if ("201".equals(param1)) {
				// 圈外時.
				handleError(R.string.dlg_msg_location_out_of_service);
			} else {
				// 正常以外
				handleWarning(R.string.dlg_msg_error_default);
			}
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		@JavascriptInterface
		public void callback_RootSearchByWalk(String param1, String param2) {
			super.callback_RootSearchByWalk(param1, param2);
			// Works like the car callback but uses message 3. It also handles "101", which clears
			// the route conditions before the walking-route error is shown.
			if ("000".equals(param1)) {
				// 正常
				handler.sendMessage(Message.obtain(handler, 3, param2));
			} else if ("101".equals(param1)) {
				// ルート検索条件をクリアする.
				mRouteSearch.clear();
				// 誘導不可な条件ですので誘導しない.
				handleError(R.string.dlg_msg_route_bywalk_error);
			} else if ("201".equals(param1)) {
				// 圈外時.
				handleError(R.string.dlg_msg_location_out_of_service);
			} else {
				// 正常以外
				handleWarning(R.string.dlg_msg_error_default);
			}
		}
		/**
		 * 地図の表示位置とズームレベルを保存する.
		 *
		 * @param type ViewInfoのtype
		 * @param param 表示位置とズームレベルのJSON文字列
		 */
		@Override
		@JavascriptInterface
		public void callback_ViewInfo(String type, String param) {
			super.callback_ViewInfo(type, param);

			// A null param leaves the saved position and zoom as they were.
			if (param == null) {
				return;
			}

			SharedPreferences settings = getPreferences(MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();
			try {
				JSONObject obj = new JSONObject(param);
				// Degrees are multiplied by 1E06 and truncated to int, so "35.6813834" is stored
				// as 35681383. updateData divides by 1E06 to get degrees back.
				editor.putInt(PARAM_LAST_POS_LAT, (int) (Utility.parseDouble(obj.getString("lat")) * 1E06));
				editor.putInt(PARAM_LAST_POS_LON, (int) (Utility.parseDouble(obj.getString("lon")) * 1E06));
				editor.putInt(PARAM_LAST_ZOOM_LEVEL, Integer.parseInt(obj.getString("zoom")));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// commit runs even after a JSONException, so any values put before the failing field
			// are still saved.
			editor.commit();
		}
	}
}
