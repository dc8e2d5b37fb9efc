/*
 * Shows the details of one disaster-map spot and offers actions on it: register it to GMemory,
 * send it over Bluetooth, or start car, walking or free navigation to it. prepareFormData reads
 * the spot FormItem passed in formParams and builds the phone and address rows for the list. It
 * also stores the formatted name, the "lat,lon" point, the address and the phone number in fields
 * that the click handlers use later. The Bluetooth button appears only on target devices whose
 * "settingsBluetooth" preference has been set. A 101 result from the child started with request
 * code 4, or terminate mode on resume, is passed back to the caller as result 101.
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
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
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

public class DisasterControlDetailActivity extends BaseFormActivity {

	/**
	 * Copy of the spot used for free navigation and as the navi destination; it stays null until
	 * prepareFormData finds a spot.
	 */
	private FormItem localFormItem = null;
	private String locationName = "";
	/**
	 * Point as "latitude,longitude" in millionths of a degree, e.g. "35681383,139766082"; the
	 * Bluetooth and GMemory paths both split it on the comma.
	 */
	private String locationPoint = "";
	private String locationAddress = "";
	private String locationTelNo = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {

		// prepareFormData runs here only when the intent carries extras. Its list replaces
		// "formData" in the extras before super.onCreate, and it also fills the location fields;
		// without extras, those fields keep their empty defaults.
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			bundle.putSerializable("formData", prepareFormData());
			intent.putExtras(bundle);
		}
		super.onCreate(savedInstanceState);

	}

	@Override
	protected ArrayList<FormItem> prepareFormData() {
		ArrayList<FormItem> list = new ArrayList<FormItem>();

		FormItem formItem = null;
		Bundle params;
		if (getIntent().getExtras() != null) {
			params = getIntent().getExtras().getBundle("formParams");
			if (params != null) {
				formItem = (FormItem) params.getSerializable("formItem");
			}
		}

		// With no spot passed, the list is empty and neither the location fields nor localFormItem
		// are set.
		if (formItem == null) {
			return list;
		}

		String telNo = (String) formItem.map.get("telno");
		// The phone row is added only for a non-empty number and carries the "dial" action. The
		// address row below is always added and falls back to a no-address message.
		if (telNo != null && !telNo.equals("")) {
			FormItem item = new FormItem(3, "id2",
					telNo, "dial", true, true);
			item.map.put("header", getString(R.string.form_msg_tel));
			list.add(item);
		}

        String address = formItem.getExtra();
        if (address == null || address.equals("")) {
            address = getString(R.string.form_msg_no_address);
        }
        FormItem item = new FormItem(3, "id3",
                address, null, false, true);
        item.map.put("header", getString(R.string.form_msg_address));
        // The raw location and the spot name travel on the address row's map next to the shown
        // text.
        item.map.put("location", (String) formItem.map.get("location"));
        item.map.put("spotName", formItem.getValue());

        list.add(item);

        // 検索結果のデータを保存する
		locationName = Utility.poiNameFormat(Utility.trim(this,
				formItem.getValue()));
		locationPoint = (String) formItem.map.get("location");
		locationAddress = Utility.poiAddressFormat(Utility.trim(this,
				formItem.getExtra()));
		locationTelNo = Utility.isValidtelNo(Utility.trim(this,
				(String) formItem.map.get("telno")));
		// The free-navigation item uses the formatted name and address with the "free-navi-dest"
		// action, and copyMapInfo carries the passed spot's map data over to it.
		localFormItem = new FormItem(formItem.getId(), locationName,
				locationAddress, "free-navi-dest",formItem.getIcon());
		MapInfo.copyMapInfo(formItem, localFormItem);

		return list;
	}


	@Override
	protected void resetControls() {
		super.resetControls();

		((TextView) findViewById(R.id.TextViewName)).setText(locationName);
		((Button) findViewById(R.id.ButtonRegisterGMemory))
				.setOnClickListener(this);
		((Button) findViewById(R.id.ButtonGoHereNaviCar))
				.setOnClickListener(this);
		((Button) findViewById(R.id.ButtonGoHereNaviWalk))
				.setOnClickListener(this);
		((Button) findViewById(R.id.ButtonGoHereFreeNavi))
				.setOnClickListener(this);

		 // The Bluetooth button and hint keep their layout state unless the device is a Bluetooth
		 // target and the preference holds something other than -1, the default for a missing key.
		 if (AppMain.isBluetoothTargetDevice()) {
			 SharedPreferences prefs = getSharedPreferences("PrefSettings",
			 Context.MODE_PRIVATE);
			 int bluetooth =
			 prefs.getInt("settingsBluetooth", -1);

			 if (bluetooth != -1) {
				 Button buttonBluetooth = (Button) findViewById(R.id.ButtonBluetooth);
				 buttonBluetooth.setVisibility(View.VISIBLE);
				 buttonBluetooth.setOnClickListener(this);
				 TextView textViewBluetooth = (TextView) findViewById(R.id.TextBluetoothHint);
				 textViewBluetooth.setVisibility(View.VISIBLE);
			 }
		 }
	}

	@Override
	protected Bundle prepareNextFormParams(FormItem item) {
		Bundle params = super.prepareNextFormParams(item);
		// Only the free-navigation item is handed on whole, under "formItem", the same key
		// prepareFormData reads.
		if (item.getAction().equals("free-navi-dest")) {
			params.putSerializable("formItem", item);
		}
		return params;
	}

	@Override
	public void onResume() {
		// In terminate mode, result 101 is set on every resume, so the caller sees it when this
		// screen closes.
		if (AppMain.isTerminateEnabled()) {
			setResult(101);
		}

		super.onResume();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A 101 from the child started with request code 4 is passed up with the same code, and
		// the chain of screens is closed. Any other result is ignored, and super.onActivityResult
		// is not called.
		if (requestCode == 4) {
			if (resultCode == 101) {
				setResult(101);
				closeActivities();
			}
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

		// Once the window has focus the rows are laid out. Their heights are summed and the list
		// is fixed to that total plus 12 pixels, so two 60-pixel rows give 132.
		if (hasFocus) {
			int layoutHeight = 0;
			int num = mListView.getChildCount();
			for (int i = 0; i < num; i++) {
				View childView = mListView.getChildAt(i);
				layoutHeight += childView.getHeight();
			}
			ViewGroup.LayoutParams layout = mListView.getLayoutParams();
			layout.height = layoutHeight + 12;
			// ここで強制的に再レイアウト
			mListView.requestLayout();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		localFormItem = null;
		locationName = null;
		locationPoint = null;
		locationAddress = null;
		locationTelNo = null;
	}

	@Override
	public void onClick(View v) {
		int vid = v.getId();

		if (vid == R.id.ButtonRegisterGMemory) {
			addGMemory();
			
		} else if (vid == R.id.ButtonBluetooth) {

			// isEnabled reports problems by throwing. If Bluetooth is switched off, the user is
			// asked to enable it with request code 3. If no paired device is found, a confirmation
			// dialog appears. Both cases return before the send and before super.onClick.
			try {
				Log4z.trace("##### SpotDetailActivity.sendBluetooth:call KDDI API(isEnabled).");
				BluetoothOppUtil.isEnabled();
			} catch (BTOppSettingOffException e) {
				Log4z.trace("##### SpotDetailActivity.sendBluetooth:BTOppSettingOffException has occurred at KDDI API.");
				bluetoothOn();
				return;
			} catch (BTOppDeviceNotFoundException e) {
				Log4z.trace("##### SpotDetailActivity.sendBluetooth:BTOppDeviceNotFoundException has occurred at KDDI API.");
				Handler handler = new Handler() {
					final private static int DLG_PBUTTON = 1;

					@Override
					public void handleMessage(Message msg) {

						// A message with what equal to DLG_PBUTTON (1) opens the system Bluetooth
						// settings screen; all other messages are ignored.
						switch (msg.what) {
						case DLG_PBUTTON:
							callBluetoothSetting();
							break;
						default:
							break;
						}
					}
				};
				DialogFactory.show(this, DialogFactory.DialogType.CONFIRMATION,
						R.string.dlg_msg_bluetooth_paired_device_notfound,
						handler);
				return;
			}

			SharedPreferences prefs = getSharedPreferences("PrefSettings",
					Context.MODE_PRIVATE);
			int bluetoothEnabled = prefs.getInt("settingsBluetooth",
					-1);

			// The button is visible only when this preference is set, so -1 here leads to the
			// not-available error.
			if (bluetoothEnabled == -1) {
				handleError(R.string.dlg_msg_bluetooth_not_available);
				return;
			} else {
				// BluetoothがONになっていた場合送信実行
				String locationLatitudeTxt = "";
				String locationLongitudeTxt = "";

				String[] point = locationPoint.split(",");
				if (point != null && point.length == 2) {
					// Each part is parsed as an integer and divided by one million, so
					// "35681383,139766082" is sent as 35.681383 and 139.766082. A point without
					// exactly two parts shows the default error instead.
					double latitude = Utility.parseInt(point[0]);
					locationLatitudeTxt = Utility
							.formatDouble(latitude / 1000000);
					double longitude = Utility.parseInt(point[1]);
					locationLongitudeTxt = Utility.formatDouble(longitude
							/ 1000000);

					if (!locationLatitudeTxt.equals("")
							&& !locationLongitudeTxt.equals("")) {
						// Name and address are escaped before sending; the phone number goes as
						// formatted by prepareFormData.
						BluetoothOppUtil oppUtil = new BluetoothOppUtil(
								"01",
								"00",
								"1",
								"1",
								"0",
								locationLatitudeTxt, locationLongitudeTxt,
								Utility.escape(locationName),
								Utility.escape(locationAddress),
								locationTelNo, "", "spotinfo", this);
						try {
							Log4z.trace("##### SpotDetailActivity.sendBluetooth:call KDDI API(send).");
							oppUtil.send();
						} catch (PackageManager.NameNotFoundException e) {
							Log4z.trace("##### SpotDetailActivity.sendBluetooth:NameNotFoundException has occurred  at KDDI API.");
						} catch (BTOppArgumentErrException e) {
							DialogFactory.show(this, DialogFactory.DialogType.ERROR,
									R.string.dlg_msg_bluetooth_send_error);
							Log4z.trace("##### SpotDetailActivity.sendBluetooth:BTOppArgumentErrException has occurred  at KDDI API.");
						} catch (Exception e) {
							DialogFactory.show(this, DialogFactory.DialogType.ERROR,
									R.string.dlg_msg_bluetooth_send_error);
							Log4z.trace("##### SpotDetailActivity.sendBluetooth:Exception has occurred  at KDDI API.");
						}
					} else {
						DialogFactory.show(this, DialogFactory.DialogType.ERROR,
								R.string.dlg_msg_error_default);
					}
				} else {
					// 緯度、経度の空の時にダイアログを出力させるようにデフォルトのエラーダイアログを表示する。
					DialogFactory.show(this, DialogFactory.DialogType.ERROR,
							R.string.dlg_msg_error_default);
				}

			}
		} else if (vid == R.id.ButtonGoHereNaviCar) {
			recheckNaviUser("goHere", "");
		} else if (vid == R.id.ButtonGoHereNaviWalk) {
			recheckNaviUser("goHere-walk", "");
		} else if (vid == R.id.ButtonGoHereFreeNavi) {
			gotoNextForm(localFormItem);
		}

		// Base click handling runs after every branch except the early returns in the Bluetooth
		// branch.
		super.onClick(v);
	}

	private void addGMemory() {
		@SuppressLint("HandlerLeak")
		Handler handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {

				// msg.obj holds the raw response, which receiveAdd turns into the result code that
				// picks the dialog.
				switch (msg.what) {
				case 0:
					// Gmemory追加をする。
					// 002000は正常  その他はエラー
					String code = GMemoryConnector.getInstance().receiveAdd(
							(String) msg.obj);
					if (code.equals("002000")) {
						// ここで成功ダイアログを表示する。
						handleSuccess(R.string.dlg_msg_register_completed);
					} else if (code.equals("102001")) {
						// エラー時の回数オーバーの場合
						handleError(R.string.dlg_msg_error_limit_over);
					} else {
						// エラー時
						handleError(R.string.dlg_msg_error_default);
					}
					break;
				default:
					break;
				}
			}
		};

		AsyncTaskManager asyncTask = new AsyncTaskManager(this, "02003",
				handler, true, false);

		// The cut to 50 and 100 characters changes the fields themselves, so a later Bluetooth
		// send uses the shortened name and address too.
		if (locationName != null && locationName.length() > 50) {
			locationName = locationName.substring(0, 50);
		}

		if (locationAddress != null && locationAddress.length() > 100) {
			locationAddress = locationAddress.substring(0, 100);
		}

		String[] point = locationPoint.split(",");
		String locationLatitudeTxt = "";
		String locationLongitudeTxt = "";
		// Without exactly two parts, the coordinates are sent as empty strings.
		if (point.length == 2) {
			locationLatitudeTxt = MyLocation.getLatitudeStr(point[0], false, 2);
			locationLongitudeTxt = MyLocation.getLongitudeStr(point[1], false,
					2);
		}

		// Arguments go in the order name, latitude, longitude, address, phone number.
		asyncTask.execute(locationName, locationLatitudeTxt,
				locationLongitudeTxt, locationAddress, locationTelNo);
	}

	/**
	 * GMemory登録に失敗した時の表示
	 * 
	 */
	private void handleError(int resId) {
		DialogFactory.show(this, DialogFactory.DialogType.ERROR, resId);
	}

	/**
	 * GMemory登録に成功した時の表示
	 */
	private void handleSuccess(int resId) {
		DialogFactory.show(this, DialogFactory.DialogType.INFORMATION, resId);
	}
	private void bluetoothOn() {
		Intent intent = new Intent( BluetoothAdapter.ACTION_REQUEST_ENABLE );
		startActivityForResult( intent, 3 );
	}
	private void callBluetoothSetting(){
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.setClassName("com.android.settings", "com.android.settings.bluetooth.BluetoothSettings");
		startActivity(intent);
		
	}

	@Override
	protected void doWithNaviStatus(String action, String data) {
		super.doWithNaviStatus(action, data);
		// Only the two "go here" actions are handled here. When getNaviEnabled is anything but
		// "0", the navi-guide form opens. Otherwise navigation is called with localFormItem as the
		// destination, by car or on foot.
		if (action.equals("goHere")|| action.equals("goHere-walk")) {
			if (!AppMain.getNaviUser().getNaviEnabled().equals("0")) {
				gotoNextForm(new FormItem("navi-guide"));
			} else {
				if(action.equals("goHere")){
					callNavi(CallNaviInterface.CallNaviId.NAVI_SET_DESTINATION_ON_CAR,localFormItem);
				}else if(action.equals("goHere-walk")){
					callNavi(CallNaviInterface.CallNaviId.NAVI_SET_DESTINATION_ON_WALK,localFormItem);	
				}
			}
		}
	}


}
