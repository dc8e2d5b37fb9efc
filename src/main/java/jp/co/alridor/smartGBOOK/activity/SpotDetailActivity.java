/*
 * Shows one spot's details from the FormItem in the intent's "formParams" bundle and offers
 * actions on it: car or walking route guidance, handing off to a destination form, server
 * registration, Bluetooth transfer and an external launcher. onCreate runs prepareFormData first.
 * That fills the display rows and the location fields that resetControls, onClick and the action
 * methods read later. The "spot-detail" action yields read-only phone and address rows.
 * "spot-detail-edit" sets editable, so name, phone and address are read from EditText fields at
 * send time. The route buttons pass "goHere" or "goHere-walk" to recheckNaviUser, and
 * doWithNaviStatus acts on those same patterns.
 */
package jp.co.alridor.smartGBOOK.activity;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lanretix.bluetooth.opp.BTOppArgumentErrException;
import com.lanretix.bluetooth.opp.BTOppDeviceNotFoundException;
import com.lanretix.bluetooth.opp.BTOppSettingOffException;
import com.lanretix.bluetooth.opp.BluetoothOppUtil;

import java.util.ArrayList;

import jp.co.alridor.smartGBOOK.R;
import jp.co.alridor.smartGBOOK.launcher.AppMain;
import jp.co.alridor.smartGBOOK.launcher.form.DialogFactory;
import jp.co.alridor.smartGBOOK.launcher.form.FormItem;
import jp.co.alridor.smartGBOOK.launcher.location.MyLocation;
import jp.co.alridor.smartGBOOK.launcher.navi.CallNaviInterface;
import jp.co.alridor.smartGBOOK.launcher.net.AsyncTaskManager;
import jp.co.alridor.smartGBOOK.launcher.net.GMemoryConnector;
import jp.co.alridor.smartGBOOK.launcher.net.MapInfo;
import jp.co.alridor.smartGBOOK.launcher.util.Log4z;
import jp.co.alridor.smartGBOOK.launcher.util.Utility;
import jp.co.alridor.smartGBOOK.launcher.vc.NaviConLauncher;

/**
 * スポット詳細画面クラス
 * 
 * スポット詳細画面を管理するActivityクラス
 * 
 */
public class SpotDetailActivity extends BaseFormActivity {

	/** フリーナビへ送るFormItem */
	private FormItem localFormItem = null;
	/** スポット名 */
	private String locationName = "";
	/** 場所座標(中心座標) */
	private String locationPoint = "";
	/** 住所 */
	private String locationAddress = "";
	/** 電話先 */
	private String locationTelNo = "";
	/** 編集モード判定 */
	private boolean editable = false;

	/**
	 * onCreate
	 * 
	 * インスタンスオブジェクトが読み込まれた際に呼び出される
	 * 
	 * @param savedInstanceState
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Intentの取得
		Intent intent = getIntent();
		// Form data is built only when the intent carries extras, since prepareFormData reads
		// "formParams" from them; without extras the location fields keep their initial empty
		// strings.
		Bundle extras = intent.getExtras();
		if (extras != null) {
			// フォームデータの準備
			ArrayList<FormItem> formData = prepareFormData();
			// The list is stored under "formData" and written back into the intent before
			// super.onCreate, so it is already in the intent when the base class's onCreate runs.
			extras.putSerializable("formData", formData);
			intent.putExtras(extras);
		}
		super.onCreate(savedInstanceState);
	}

	/**
	 * prepareFormData
	 * 
	 * フォームに入力する内容を準備して取得する
	 * 
	 * @return ArrayList<FormItem> フォームに入力するArrayList<FormItem>
	 */
	@Override
	protected ArrayList<FormItem> prepareFormData() {
		// The returned list holds only display rows. It stays empty for "spot-detail-edit" and
		// when no FormItem arrives.
		ArrayList<FormItem> items = new ArrayList<FormItem>();
		FormItem formItem = null;

		// Bundleの取得
		Bundle extras = null;
		Bundle formParams = null;

		// Intentの取得
		Intent intent = getIntent();
		extras = intent.getExtras();
		if (extras != null) {
			// フォームアイテムの取得
			formParams = extras.getBundle("formParams");
			if (formParams != null) {
				// formItem stays null if either the extras or the nested bundle is missing, which
				// takes the early return below.
				formItem = (FormItem)formParams.getSerializable("formItem");
			}
		}

		// Returning here leaves the location strings at their defaults and localFormItem null, and
		// later buttons work with those values.
		if (formItem == null) {
			return items;
		}

		// Any action other than these two adds no rows and leaves editable false, but the location
		// fields below are still filled.
		if (formItem.getAction().equals("spot-detail")) {
			editable = false;

			// 電話先設定
			String telno = (String) formItem.map.get("telno");
			// A phone row with the "dial" action is added only for a non-empty number, while the
			// address row below is always added.
			if (telno != null && !telno.equals("")) {
				FormItem telItem = new FormItem(3, "id2", telno, "dial", true, true);
				telItem.map.put("header", getString(R.string.form_msg_tel));
				items.add(telItem);
			}
			// 住所設定
			FormItem item = new FormItem(3, "id3", formItem.getExtra(), "spot-detail-map", true,
					true);
			item.map.put("header", getString(R.string.form_msg_address));
			// The address row carries the raw "location" and the spot name, so the
			// "spot-detail-map" form reached through gotoNextForm gets them in its FormItem.
			item.map.put("location", (String)formItem.map.get("location"));
			item.map.put("spotName", formItem.getValue());
			items.add(item);

		} else if (formItem.getAction().equals("spot-detail-edit")) {
			// スポット登録時にページ遷移された場合
			editable = true;
		}
		
		// Name, address and phone are trimmed and formatted once here. addGMemory and
		// sendBluetooth send these values unless edit mode replaces them with field input.
		locationName = Utility.poiNameFormat(Utility.trim(this, formItem.getValue()));
		locationPoint = (String) formItem.map.get("location");
		locationAddress = Utility.poiAddressFormat(Utility.trim(this, formItem.getExtra()));
		locationTelNo = Utility.isValidtelNo(Utility.trim(this,(String) formItem.map.get("telno")));
		// localFormItem is the destination used by the free-navigation button and by callNavi.
		// copyMapInfo carries the incoming item's map data over to it.
		localFormItem = new FormItem(formItem.getId(), locationName, locationAddress, "free-navi-dest", formItem.getIcon());
		// 地図情報を退避
		MapInfo.copyMapInfo(formItem, localFormItem);

		return items;
	}

	/**
	 * resetControls
	 * 
	 * コントロールを再構成する
	 * 
	 */
	@Override
	protected void resetControls() {
		super.resetControls();

		// Edit mode fills EditTextName and EditTextAddress, and the read-only mode fills only
		// TextViewName. The phone field is not prefilled here, though addGMemory and sendBluetooth
		// read it.
		if (!editable) {
			// 名前設定
			TextView name = (TextView) findViewById(R.id.TextViewName);
			name.setText(locationName);

		} else {
			// 名前設定
			EditText poiNameEditText = (EditText) findViewById(R.id.EditTextName);
			poiNameEditText.setText(locationName);
			// 住所設定
			EditText addressEditText = (EditText) findViewById(R.id.EditTextAddress);
			addressEditText.setText(locationAddress);
		}

		// ボタン設定
		Button buttonNaviCar = (Button) findViewById(R.id.ButtonGoHereNaviCar);
		buttonNaviCar.setOnClickListener(this);
		Button buttonNaviWalk = (Button) findViewById(R.id.ButtonGoHereNaviWalk);
		buttonNaviWalk.setOnClickListener(this);
		Button buttonFreeNavi = (Button) findViewById(R.id.ButtonGoHereFreeNavi);
		buttonFreeNavi.setOnClickListener(this);

		// G-MEMORY登録ボタン設定
		Button buttonGmemory = (Button) findViewById(R.id.ButtonRegisterGMemory);
		// locationPoint is read as "lat,lon" in integer microdegrees; for example
		// "35500000,139700000" gives lat 35500000 and lon 139700000. A string that does not split
		// into exactly two parts leaves both at 0 for the validity check.
		String[] point = locationPoint.split(",");
		int lat = 0;
		int lon = 0;
		if (point != null && point.length == 2) {
			lat = Utility.parseInt(point[0]);
			lon = Utility.parseInt(point[1]);
		}
		// The same validity result gates both the registration button here and the Bluetooth
		// button below.
		if (MyLocation.isValidLocation(lat, lon)) {
			// 緯度経度が有効ならば、クリックリスナーを設定する
			buttonGmemory.setOnClickListener(this);
		} else {
			// 緯度経度が無効ならば、G-MEMORY登録ボタンをdisableにする
			buttonGmemory.setEnabled(false);
		}

		// 1. spec情報で対応機種判定
		// 2. 共有プリファレンスからBluetooth転送可否の設定を呼び出す
		// 3. 対応機種＆Bluetoothの転送許可がON時に転送ボタンを表示
		if (AppMain.isBluetoothTargetDevice()) {
			SharedPreferences sh = getSharedPreferences("PrefSettings", MODE_PRIVATE);
			int id = sh.getInt("settingsBluetooth", -1);
			// A missing "settingsBluetooth" preference reads as -1 and keeps the Bluetooth button
			// and its hint hidden; any stored value shows them.
			if (id != -1) {
				Button btnBluetooth = (Button) findViewById(R.id.ButtonBluetooth);
				btnBluetooth.setVisibility(View.VISIBLE);
				btnBluetooth.setOnClickListener(this);

				TextView tvBluetoothHint = (TextView) findViewById(R.id.TextBluetoothHint);
				tvBluetoothHint.setVisibility(View.VISIBLE);
				if (!MyLocation.isValidLocation(lat, lon)) {
					// 緯度経度が無効ならば、Bluetooth転送ボタンをdisableにする
					btnBluetooth.setEnabled(false);
				}
			}
		}

		// ナビconボタンがレイアウトにある場合は表示する
		Button navicon = (Button)findViewById(R.id.ButtonNavicon);
		// findViewById returns null when the layout has no such view, so this button is optional
		// per layout.
		if (navicon != null) {
			navicon.setVisibility(View.VISIBLE);
			navicon.setOnClickListener(this);
		}
	}

	/**
	 * prepareNextFormParams
	 * 
	 * 次の画面へFormParamsをとして渡すためのBundleデータを取得する
	 * 
	 * @param nextItem
	 *            次画面とする画面へのnext要素Map
	 * @return Bundle Bundleデータ
	 */
	@Override
	protected Bundle prepareNextFormParams(FormItem nextItem) {
		// The FormItem is attached under "formItem" only for "spot-detail-map" and
		// "free-navi-dest"; other actions get the base parameters unchanged.
		Bundle params = super.prepareNextFormParams(nextItem);

		// 次画面へFormParamsをとして渡すFormItem情報をセット
		if (nextItem.getAction().equals("spot-detail-map")) {
			params.putSerializable("formItem", nextItem);

		} else if (nextItem.getAction().equals("free-navi-dest")) {
			params.putSerializable("formItem", nextItem);
		}

		return params;
	}

	/**
	 * gotoNextForm
	 * 
	 * 次画面の実行
	 * 
	 * 
	 * @param nextItem
	 *            次画面とする画面へのnext要素Map
	 */
	@Override
	protected void gotoNextForm(FormItem nextItem) {
		if (nextItem.getAction().equals("spot-detail-map")) {
			Bundle params = prepareNextFormParams(nextItem);
			ActivityFactory factory = ActivityFactory.getInstance();
			// The map form is started through ActivityFactory with the third argument true. Every
			// other action, including "navi-guide" and "free-navi-dest", goes through the base
			// gotoNextForm.
			factory.gotoNextForm(this, params, true);

		} else {
			super.gotoNextForm(nextItem);
		}
	}

	/**
	 * onWindowFocusChanged
	 * 
	 * WindowそののものにFocusが許可/禁止された場合の処理
	 * 
	 * @param hasFocus
	 *            Focusの状態
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

		if (mListView == null) {
			return;
		}

		if (hasFocus) {
			// ListViewの高さを計算
			int count = mListView.getChildCount();
			int height = 0;
			// Sums the heights of the rows currently laid out as children plus a 12 px margin. For
			// example, three 100 px rows give a list height of 312.
			for (int i = 0; i < count; i++) {
				View view = mListView.getChildAt(i);
				height += view.getHeight();
			}
			ViewGroup.LayoutParams params = mListView.getLayoutParams();
			height += 12; // 余白分
			params.height = height;
			// requestLayout applies the new height. The resize is redone on every focus gain and
			// skipped on focus loss.
			mListView.requestLayout();
		}
	}

	/**
	 * onActivityResult
	 * 
	 * 呼び出したActivityから結果を取得した際の処理
	 * 
	 * @param requestCode
	 *            リクエストコード
	 * @param resultCode
	 *            結果コード
	 * @param data
	 *            接続サービスから返された結果のIntent
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 4 with result code 101 closes the activities. The enable request from
		// bluetoothOn uses code 3, which nothing here matches, and super.onActivityResult is not
		// called.
		if (requestCode == 4 && resultCode == 101) {
			// 自Activityを終了（メイン画面以外は全て終了）
			closeActivities();
		}
	}

	/**
	 * onDestroy
	 * 
	 * Activytyの破棄時の処理
	 * 
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();

		localFormItem = null;
		locationName = null;
		locationPoint = null;
		locationAddress = null;
		locationTelNo = null;
	}

	/**
	 * onClick
	 * 
	 * ボタンクリック時の処理
	 * 
	 * @param v
	 *            クリック時のView情報
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		// The base onClick runs first for every click, then each button id maps to one action.
		int id = v.getId();
		if (id == R.id.ButtonRegisterGMemory) {
			// G-MEMORY登録処理
			addGMemory();

		} else if (id == R.id.ButtonBluetooth) {
			// Bluetooth転送処理
			sendBluetooth();

		} else if (id == R.id.ButtonGoHereNaviCar) {
			// 車用ナビへ送る
			recheckNaviUser("goHere", "");

		} else if (id == R.id.ButtonGoHereNaviWalk) {
			// 歩行者用ナビへ送る
			recheckNaviUser("goHere-walk", "");

		} else if (id == R.id.ButtonGoHereFreeNavi) {
			// フリーナビへ送る
			gotoNextForm(localFormItem);

		} else if (id == R.id.ButtonNavicon) {
			// ナビconへ送る
			String latStr = "";
			String lonStr = "";
			// Same "lat,lon" split as resetControls, with microdegrees divided by 1E06: 35500000
			// becomes 35.5 before formatting. When the split fails, both strings stay empty and
			// are still passed to the launcher.
			String[] point = locationPoint.split(",");
			if (point.length == 2) {
				latStr = Utility.formatDouble(Utility.parseInt(point[0]) / 1E06);
				lonStr = Utility.formatDouble(Utility.parseInt(point[1]) / 1E06);
			}
			NaviConLauncher.launchNaviConIfInstalled(this, latStr, lonStr, locationName, locationTelNo);
		}
	}

	/**
	 * addGMemory
	 * 
	 * G-MEMORYへの登録処理
	 *
	 */
	private void addGMemory() {

		// サーバリクエスト後の処理を指定
		Handler handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				// Only message what 0 is handled, and receiveAdd turns the String in msg.obj into
				// a result code. "002000" shows the success dialog, "102001" the limit-over error,
				// and any other code the default error.
				if (msg.what == 0) {
					GMemoryConnector connector = GMemoryConnector.getInstance();
					String resultCode = connector.receiveAdd((String)msg.obj);
					if (resultCode.equals("002000")) {
						// 成功
						handleSuccess(R.string.dlg_msg_register_completed);

					} else if (resultCode.equals("102001")) {
						// 件数オーバー
						handleError(R.string.dlg_msg_error_limit_over);

					} else {
						// その他エラー
						handleError(R.string.dlg_msg_error_default);
					}
				}
			}
		};

		// サーバ通信の準備
		boolean isGoServerOnly = true;
		// The task is built before the input checks; when a check returns early, it is never
		// executed.
		AsyncTaskManager addTask = new AsyncTaskManager(this, "02003", handler, isGoServerOnly,
				false);
		// 登録内容を作成
		String[] point = locationPoint.split(",");
		String lat = "";
		String lon = "";
		// Each part is converted with the arguments false and 2. A malformed point leaves lat and
		// lon empty, and they are sent as empty strings.
		if (point.length == 2) {
			lat = MyLocation.getLatitudeStr(point[0], false, 2);
			lon = MyLocation.getLongitudeStr(point[1], false, 2);
		}
		if (editable) {
			// 名前
			EditText poiNameEditText = (EditText) findViewById(R.id.EditTextName);
			// In edit mode, a name that is null or empty after Utility.trim shows a warning naming
			// the spot name field and sends nothing. Phone and address may be empty.
			if (poiNameEditText.getText() == null) {
				handleWarning(R.string.dlg_msg_error_no_input, R.string.form_msg_spot_name);
				return;
			}
			String name = Utility.trim(this, poiNameEditText.getText().toString());
			if (name.equals("")) {
				handleWarning(R.string.dlg_msg_error_no_input, R.string.form_msg_spot_name);
				return;
			}
			// Field input overwrites the stored values, so a later Bluetooth send in this activity
			// starts from what was entered here.
			locationName = name;

			// 電話先
			EditText telEditText = (EditText) findViewById(R.id.EditTextTel);
			if (telEditText.getText() == null) {
				// 未入力
				locationTelNo = "";
			} else {
				// 入力済
				String tel = Utility.trim(this, telEditText.getText().toString());
				locationTelNo = tel;
			}
			// 住所
			EditText addressEditText = (EditText) findViewById(R.id.EditTextAddress);
			if (addressEditText.getText() == null) {
				// 未入力
				locationAddress = "";
			} else {
				// 入力済
				String address = Utility.trim(this, addressEditText.getText().toString());
				locationAddress = address;
			}

		} else {
			// スポット名が50文字を超える場合は、50文字に丸める
			if (locationName!= null && locationName.length() > 50) {
				// Read-only values are cut to at most 50 name and 100 address characters, so a
				// 60-character name keeps its first 50. Edit-mode input is not cut here.
				locationName = locationName.substring(0, 50);
			}
			// 住所が100文字を超える場合は、100文字に丸める
			if (locationAddress!= null && locationAddress.length() > 100) {
				locationAddress = locationAddress.substring(0, 100);
			}
		}

		// The parameter order is name, latitude, longitude, address, phone, and the handler above
		// receives the outcome.
		addTask.execute(new String[] {locationName, lat, lon, locationAddress, locationTelNo});
	}

	/**
	 * sendBluetooth
	 * 
	 * Bluetooth転送処理
	 * 
	 */
	private void sendBluetooth() {
		// Bluetoothが有効かチェックする
		try {
			// isEnabled reports problems only by throwing. A normal return lets the transfer
			// continue past both catch blocks.
			Log4z.trace("##### SpotDetailActivity.sendBluetooth:call KDDI API(isEnabled).");
			BluetoothOppUtil.isEnabled();

		} catch (BTOppSettingOffException e) {
			Log4z.trace("##### SpotDetailActivity.sendBluetooth:BTOppSettingOffException has occurred at KDDI API.");
			// Bluetoothの有効化を要求する
			bluetoothOn();
			// With the setting off, the system enable request starts and this call ends without
			// sending, so the button has to be pressed again.
			return;

		} catch (BTOppDeviceNotFoundException e) {
			Log4z.trace("##### SpotDetailActivity.sendBluetooth:BTOppDeviceNotFoundException has occurred at KDDI API.");
			// ペアリング済みデバイスがない場合、確認後にBluetoothペアリング設定画面を呼び出す
			Handler handler = new Handler(){
				@Override
				public void handleMessage(Message msg) {
					// Only message what 1 from the confirmation dialog opens the pairing settings;
					// any other reply does nothing.
					if(msg.what==1) {
						callBluetoothSetting();
					}
				}
			};
			DialogFactory.show(this, DialogFactory.DialogType.CONFIRMATION, R.string.dlg_msg_bluetooth_paired_device_notfound, handler);
			return;
		}

		SharedPreferences sh = getSharedPreferences("PrefSettings", MODE_PRIVATE);
		int id = sh.getInt("settingsBluetooth", -1);
		// This is the same preference as in resetControls; -1 means it was never set and gives the
		// not-available error.
		if (id == -1) {
			// 対応機種がサポートしていないメッセージを表示する
			handleError(R.string.dlg_msg_bluetooth_not_available);
			return;
		}

		// 緯度経度を取得（マイクロ度から度へ変換）
		String lat = "";
		String lon = "";
		// Converts microdegrees to degrees, so "35500000,139700000" becomes 35.5 and 139.7 before
		// formatting. An empty result stops with the default error dialog.
		String[] point = locationPoint.split(",");
		if (point != null && point.length == 2) {
			lat = Utility.formatDouble(Utility.parseInt(point[0]) / 1E06);
			lon = Utility.formatDouble(Utility.parseInt(point[1]) / 1E06);
		}
		if (lat.equals("") || lon.equals("")) {
			// 緯度・経度が空ならば、エラーにして終了
			DialogFactory.show(this, DialogFactory.DialogType.ERROR, R.string.dlg_msg_error_default);
			return;
		}
		// 編集モードの場合は入力値を取得する
		if (editable) {
			// 名前
			EditText poiNameEditText = (EditText) findViewById(R.id.EditTextName);
			// Unlike addGMemory, an empty name is accepted here and sent as is.
			if (poiNameEditText.getText() == null) {
				locationName = "";
			} else {
				String name = Utility.trim(this, poiNameEditText.getText().toString());
				locationName = name;
			}
			// 電話先
			EditText telEditText = (EditText) findViewById(R.id.EditTextTel);
			if (telEditText.getText() == null) {
				// 未入力
				locationTelNo = "";
			} else {
				// 入力済
				String tel = Utility.trim(this, telEditText.getText().toString());
				locationTelNo = tel;
			}
			// 住所
			EditText addressEditText = (EditText) findViewById(R.id.EditTextAddress);
			if (addressEditText.getText() == null) {
				// 未入力
				locationAddress = "";
			} else {
				// 入力済
				String address = Utility.trim(this, addressEditText.getText().toString());
				locationAddress = address;
			}
		}
		// Bluetoothユーティリティインスタンスを生成し、転送に必要な情報をセットする
		BluetoothOppUtil util = new BluetoothOppUtil("01", "00", "1", "1", "0",
				lat, lon, Utility.escape(locationName), Utility.escape(locationAddress), locationTelNo, "",
				"spotinfo", this);
		// Name and address are passed through Utility.escape but the phone is not. The argument
		// error and any other exception show the send error dialog, while NameNotFoundException is
		// only logged and shows nothing.
		try {
			// 設定した情報で転送を実行する
			Log4z.trace("##### SpotDetailActivity.sendBluetooth:call KDDI API(send).");
			util.send();

		} catch (PackageManager.NameNotFoundException e) {
			Log4z.trace("##### SpotDetailActivity.sendBluetooth:NameNotFoundException has occurred  at KDDI API.");
		} catch (BTOppArgumentErrException e) {
			// エラーメッセージを表示する
			DialogFactory.show(this, DialogFactory.DialogType.ERROR, R.string.dlg_msg_bluetooth_send_error);
			Log4z.trace("##### SpotDetailActivity.sendBluetooth:BTOppArgumentErrException has occurred  at KDDI API.");
		} catch (Exception e) {
			// エラーメッセージを表示する
			DialogFactory.show(this, DialogFactory.DialogType.ERROR, R.string.dlg_msg_bluetooth_send_error);
			Log4z.trace("##### SpotDetailActivity.sendBluetooth:Exception has occurred  at KDDI API.");
		}
	}

	/**
	 * handleError
	 * 
	 * エラー発生時の表示処理を行う
	 * 
	 * @param id
	 *            エラーメッセージのリソースID
	 */
	private void handleError(int id) {
		DialogFactory.show(this, DialogFactory.DialogType.ERROR, id);
	}

	/**
	 * handleSuccess
	 * 
	 * 成功時の表示処理を行う
	 * 
	 * @param id
	 *            メッセージのリソースID
	 */
	private void handleSuccess(int id) {
		DialogFactory.show(this, DialogFactory.DialogType.INFORMATION, id);
	}

	/**
	 * handleWarning
	 * 
	 * 警告ダイアログ表示処理を行う
	 * 
	 * @param messageResId
	 *            警告メッセージリソースID
	 * @param labelResId
	 *            警告文言リソースID
	 */
	private void handleWarning(int messageResId, int labelResId) {
		DialogFactory.show(this, DialogFactory.DialogType.ERROR, messageResId, labelResId);
	}

	/**
	 * bluetoothOn
	 * 
	 * Bluetooth起動ための処理
	 * 
	 */
	private void bluetoothOn() {
		// Request code 3 goes with the system Bluetooth enable dialog.
		startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), 3);
	}

	/**
	 * callBluetoothSetting
	 * 
	 * Bluetoothペアリング設定画面を呼び出す
	 * 
	 */
	private void callBluetoothSetting() {
		Intent intent = new Intent(Intent.ACTION_MAIN);
		// The settings screen is addressed by explicit package and class name rather than by an
		// action.
		intent.setClassName("com.android.settings", "com.android.settings.bluetooth.BluetoothSettings");
		startActivity(intent);
	}

	/**
	 * doWithNaviStatus
	 * 
	 * ナビステータス（レスポンスコード+加入状態）に基づいて、画面遷移を行う
	 * 
	 * @param pattern
	 *            処理パターン
	 * @param resultCode
	 *            レスポンスコード
	 */
	@Override
	protected void doWithNaviStatus(String pattern, String resultCode) {
		super.doWithNaviStatus(pattern, resultCode);
		// The base method runs for every pattern, and only the two route patterns sent by onClick
		// are handled further.
		if (pattern.equals("goHere") || pattern.equals("goHere-walk")) {
			String status = AppMain.getNaviUser().getNaviEnabled();
			// Any status other than "0" goes to the "navi-guide" form. "0" sends localFormItem to
			// the car or walking navigation, chosen by the pattern.
			if (!status.equals("0")) {
				// ナビ利用状態が"0"以外の場合、ナビ案内画面へ遷移する
				this.gotoNextForm(new FormItem("navi-guide"));
			} else {
				if (pattern.equals("goHere")) {
					// 車用ナビへ送る
					callNavi(CallNaviInterface.CallNaviId.NAVI_SET_DESTINATION_ON_CAR, localFormItem);
				} else if (pattern.equals("goHere-walk")) {
					// 歩行者用ナビへ送る
					callNavi(CallNaviInterface.CallNaviId.NAVI_SET_DESTINATION_ON_WALK, localFormItem);
				}
			}
		}
	}
}
