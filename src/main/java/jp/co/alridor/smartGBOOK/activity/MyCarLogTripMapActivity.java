/*
 * Shows the trips of a car-log item as pins on a web raster map. onCreate turns the
 * "mycarlog_trips" list into pin items and puts them in the intent extras before the base creation
 * runs. updateData loads map "70001" around a fixed center with its buttons off. When the page
 * reports drawing complete from JavaScript, a UI-thread handler drops the pins. Any pause closes
 * the screen unless keepSelf is set.
 */
package jp.co.alridor.smartGBOOK.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.JavascriptInterface;

import java.util.ArrayList;

import jp.co.alridor.smartGBOOK.launcher.form.FormItem;
import jp.co.alridor.smartGBOOK.launcher.util.Log4z;
import jp.co.alridor.smartGBOOK.launcher.util.Utility;

/**
 * MyCarLogTripMapActivity
 * マイカーログのトリップ地図画面
 *
 *
 */
public class MyCarLogTripMapActivity extends BaseRasterMapActivity {

	/**
	 * Item passed in through "formParams"; it is the source of the trip list and is released in
	 * onDestroy.
	 */
	private FormItem itemIn = null;

	/** 地図表示の中心緯度（1/1000000度単位） */
	private int spotLat = 35681383;
	/** 地図表示の中心経度（1/1000000度単位） */
	private int spotLon = 139766082;
	/** onPause時に画面を閉じないためのフラグ */
	private boolean keepSelf = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// The pin list goes into the extras as "formData" before super.onCreate, and only when
		// extras exist.
		if (bundle != null) {
			bundle.putSerializable("formData", this.prepareFormData());
			intent.putExtras(bundle);
		}
		super.onCreate(savedInstanceState);
		// Without authorization information the screen finishes.
		if (! hasAuthorizedInfo()) {
			Log4z.trace("### No authorization information was found. " + this);
			finish();
		}
		this.keepSelf = false;
	}

	/**
	 * トリップの地点をピンとして表示するデータリストを作成する<br>
	 * 
	 * @return ピン表示用のデータリスト
	 */
	@Override
	protected ArrayList<FormItem> prepareFormData() {
		ArrayList<FormItem> formData = new ArrayList<FormItem>();
		// With no item in the extras an empty pin list is returned.
		if (this.getIntent().getExtras() != null) {
			Bundle itemParams = this.getIntent().getExtras().getBundle("formParams");
			if (itemParams != null) {
				this.itemIn = (FormItem)itemParams.getSerializable("formItem");
			}
		}
		if (this.itemIn == null) {
			return formData;
		}
		if (this.itemIn.map.get("mycarlog_trips") != null) {
			@SuppressWarnings("unchecked")
			ArrayList<FormItem> trips = (ArrayList<FormItem>)this.itemIn.map.get("mycarlog_trips");
			for (FormItem item : trips) {
				// Each trip becomes a type-1 item with the same id and value, carrying its
				// "location" and pin type "1".
				FormItem form = new FormItem(1, item.getId(), item.getValue());
				String location = (String)item.map.get("location");
				form.map.put("location", location);
				form.map.put("pinType", "1");
				formData.add(form);
			}
		}
		return formData;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		this.itemIn = null;
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
	}

	@Override
	protected void resetControls() {
		super.resetControls();

		this.setTitle(this.formParams.getString("formTitle"));
	}

	@Override
	public void updateData() {
		// The center is kept in millionths of a degree, so 35681383 becomes 35.681383.
		SettingBuilder builder = new SettingBuilder()
			.setStrNow("0")			// 現在地ボタン：無効
			.setStrPinDrop("0")		// ピンドロップ：無効
			.setStrList("0")		// リストボタン：無効
			.setStrButtonState("0")
			.setStrLat(Utility.formatDouble(this.spotLat / 1000000.0))
			.setStrLon(Utility.formatDouble(this.spotLon / 1000000.0));
		this.getWebView(this, "70001", new MyInterface(), builder);
	}

	private class MyInterface extends JavaScriptInterface {
		// このハンドラはUIスレッドで動作する
		Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				if (msg.what == 0) {
					// マルチピンが設定済みの場合はピンを設置する
					if (formData != null
							&& formData.size() > 0) {
						// Pins are only dropped when the list has entries.
						dropMultiPin("0", formData);
					}
				}
			}
		};

		@JavascriptInterface
		@Override
		public void callback_complete(String in) {
			super.callback_complete(in);
			// 描画完了メッセージをUIスレッドに送信
			handler.sendMessage(Message.obtain(handler, 0, in));
		}
		@JavascriptInterface
		@Override
		public void callback_detailinfo(String spotId, String in) {
			super.callback_detailinfo(spotId, in);
		}
	}
	@Override
	public void onPause() {
		super.onPause();
		// A pause closes the screen unless keepSelf is set; the flag is then cleared, so the next
		// pause closes it.
		if (! this.keepSelf) {
			finish();
		} else {
			this.keepSelf = false;
		}
	}
}
