/*
 * Shows one spot on a raster map. The spot comes from the "formItem" passed in the caller's
 * formParams. onCreate builds a single pin entry from that item before the base setup, and
 * prepareFormData also sets the spot coordinates that updateData later sends to the web view. When
 * the map reports that drawing is complete, the pin is dropped on the UI side through a Handler.
 * Pausing always finishes the activity.
 */
package jp.co.alridor.smartGBOOK.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.webkit.JavascriptInterface;

import java.util.ArrayList;

import jp.co.alridor.smartGBOOK.launcher.form.FormItem;
import jp.co.alridor.smartGBOOK.launcher.util.Log4z;
import jp.co.alridor.smartGBOOK.launcher.util.Utility;

/**
 * 店舗詳細画面マップ
 */
public class MapDetailActivity extends BaseRasterMapActivity {
	// ========================================================================
	// Protected Methods
	// ========================================================================
	@Override
	public void onCreate(Bundle savedInstanceState) {

		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		if (extras != null) {
			extras.putSerializable("formData", prepareFormData());
			intent.putExtras(extras);
		}


		super.onCreate(savedInstanceState);
		// Closes right after setup when authorization information is missing. The form data has
		// already been prepared by then.
		if (!hasAuthorizedInfo()) {
			Log4z.trace("### No authorization information was found. " + this);
			finish();
		}
	}


	@Override
	protected ArrayList<FormItem> prepareFormData() {
		ArrayList<FormItem> formDatas = new ArrayList<FormItem>();

		FormItem curFormItem = null;
		// formItemの作成
		// 画面表示等はonCreate後に行う (画面初期化の前にデータを入れておかなければならない為)
		Bundle bundle;
		if (getIntent().getExtras() != null && (bundle = getIntent().getExtras().getBundle("formParams")) != null) {
			curFormItem = (FormItem) bundle.getSerializable("formItem");
		}

		// Without a source item the list stays empty, and the completion handler then drops no
		// pin.
		if (curFormItem == null) {
			return formDatas;
		}

		// 前画面の情報を取って来る
		String str = null;
		String spotName = (String) curFormItem.map.get("spotName");
		// The new item keeps the source id and uses the spot name as its title.
		FormItem formItem = new FormItem(curFormItem.getId(), spotName, "", null, 0);

		String telno = (String) curFormItem.map.get("telno");
		formItem.map.put("telno", telno);

		str = (String) curFormItem.map.get("location");
		formItem.map.put("location", str);
		// "location" is expected as "lat,lon" in integer micro-degrees. Any other shape leaves the
		// default coordinates, as does a missing value.
		String[] strlat = str != null ? str.split(",") : new String[0];
		if (strlat.length == 2) {
			// For example, "35681383,139766082" sets spotLat to 35681383 and spotLon to 139766082.
			// A value with one or three parts keeps the defaults.
			spotLat = Utility.parseInt(strlat[0]);
			spotLon = Utility.parseInt(strlat[1]);
		}
		// Marks the entry with pin type "1" for dropMultiPin.
		formItem.map.put("pinType", "1");
		formDatas.add(formItem);

		return formDatas;
	}


	@Override
	protected void resetControls() {
		super.resetControls();
		setTitle(formParams.getString("formTitle"));
	}


	@Override
	public void updateData() {
		// Converts micro-degrees to degrees by dividing by 1,000,000; for example, 35681383
		// becomes 35.681383 before formatting.
		SettingBuilder setBuilder = new SettingBuilder()
										.setStrNow("0")
										.setStrPinDrop("0")
										.setStrList("0")
										.setStrButtonState("0")
										.setStrLat(Utility.formatDouble((double) spotLat / 1000000))
										.setStrLon(Utility.formatDouble((double) spotLon / 1000000));
		getWebView(this, "70001", new MyInterface(), setBuilder);
	}


	// ラスタ描画完了の通知を受ける
	private class MyInterface extends BaseRasterMapActivity.JavaScriptInterface {

		@JavascriptInterface
		@Override
		public void callback_complete(String filePath) {
			super.callback_complete(filePath);

			// WebView calls @JavascriptInterface methods on a background thread, so the work is
			// handed to the Handler instead of touching the map here.
			handler.sendMessage(Message.obtain(handler, 0, filePath));
		}


		// UIスレッド用ハンドラ
		Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				// Only message 0 is handled, and a pin is dropped only when at least one form
				// entry exists.
				if (msg.what == 0) {
					if (formData != null && formData.size() > 0) {
						dropMultiPin("0", formData);
					}
				}
			}
		};

	}

	/**
	 * Default coordinates in micro-degrees, used when "location" is missing or malformed.
	 */
	private int spotLat = 35681383;
	private int spotLon = 139766082;

	@Override
	public void onPause() {
		super.onPause();
		// Ending the activity on pause means returning to this screen always goes through a new
		// onCreate.
		finish();
	}
}
