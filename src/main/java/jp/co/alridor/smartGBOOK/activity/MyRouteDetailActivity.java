/*
 * Shows the details of one saved route point. The entry passed in the intent becomes a telephone
 * row and an address row, and its name, coordinates, address and phone number are stored in
 * fields. prepareFormData runs in onCreate before super.onCreate, so resetControls can then read
 * locationName and wire up the buttons. The buttons use those fields to register the point in G
 * memory through an async request, send it over Bluetooth, start car or walk guidance after a
 * navi-user check, or open the free navi form with localFormItem. A result of 101 from request
 * code 4 is passed on to this screen's caller before closeActivities runs.
 */
package jp.co.alridor.smartGBOOK.activity;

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
import jp.co.alridor.smartGBOOK.launcher.util.TrackingHelper;
import jp.co.alridor.smartGBOOK.launcher.util.Utility;

/**
 * マイルート(詳細)を表示する。
 **/
public class MyRouteDetailActivity extends BaseFormActivity {

	/**
	 * Copy of the incoming item with the free-navi-dest action, used for the free navi form and as
	 * the target of callNavi; it stays null when no item was passed.
	 */
	private FormItem localFormItem = null;
	/**
	 * Name shown as the title and sent by both G memory registration and Bluetooth; addGMemory may
	 * shorten it in place to 50 characters.
	 */
	private String locationName = "";
	/**
	 * Coordinates as two comma-separated integers; both sending paths split this value and need
	 * exactly two parts, otherwise no latitude or longitude is produced.
	 */
	private String locationPoint = "";
	/**
	 * Formatted address; addGMemory may shorten it in place to 100 characters.
	 */
	private String locationAddress = "";
	/**
	 * Phone number as returned by Utility.isValidtelNo, passed unchanged to both sending paths.
	 */
	private String locationTelNo = "";


	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The rows go into the intent extras under formData before super.onCreate so they are
		// present when the base form starts; without extras prepareFormData is never called and
		// every location field keeps its empty default.
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		if (extras != null) {
			extras.putSerializable("formData", prepareFormData());
			intent.putExtras(extras);
		}
		super.onCreate(savedInstanceState);
	}

	@Override
	protected ArrayList<FormItem> prepareFormData() {
		ArrayList<FormItem> result = new ArrayList<FormItem>();

		FormItem formItem = null;
		// A missing extras bundle, formParams bundle or formItem leaves formItem null, so an empty
		// list is returned and the location fields are not filled.
		if (getIntent().getExtras() != null) {
			Bundle bundle = getIntent().getExtras().getBundle("formParams");
			if (bundle != null) {
				formItem = (FormItem) bundle.getSerializable("formItem");
			}
		}
		if (formItem == null) {
			return result;
		}

		String telno = (String) formItem.map.get("telno");
		// The telephone row is added only for a non-empty number, so the list has one or two rows:
		// with no telno it holds just the address row.
		if ((telno != null) && !telno.equals("")) {
			FormItem telFormItem = new FormItem(3, "id2", telno, "dial", true, true);
			telFormItem.map.put("header", this.getString(R.string.form_msg_tel));
			result.add(telFormItem);
		}

		String address = formItem.getExtra();
		// An absent or empty address still produces an address row, which then shows the
		// no-address text.
		if (address == null || address.equals("")) {
			address = this.getString(R.string.form_msg_no_address);
		}
		FormItem addressFormItem = new FormItem(3, "id3", address, "ops-receives-detail-map", true, true);
		addressFormItem.map.put("header", this.getString(R.string.form_msg_address));
		// The raw location and the spot name ride along on the address row, which
		// prepareNextFormParams hands to the map form as formItem.
		addressFormItem.map.put("location", (String) formItem.map.get("location"));
		addressFormItem.map.put("spotName", formItem.getValue());
		result.add(addressFormItem);

		// 目的地設定・Gメモリー登録用のデータ
		this.locationName = Utility.poiNameFormat(Utility.trim(this, formItem.getValue()));
		this.locationPoint = (String) formItem.map.get("location");
		this.locationAddress = Utility.poiAddressFormat(Utility.trim(this, formItem.getExtra()));
		this.locationTelNo = Utility.isValidtelNo(Utility.trim(this, (String) formItem.map.get("telno")));

		// Keeps the original id and icon but takes the formatted name and address and the
		// free-navi-dest action; copyMapInfo then copies the map data over from the source item.
		localFormItem = new FormItem(formItem.getId(), this.locationName, this.locationAddress, "free-navi-dest",
				formItem.getIcon());
		MapInfo.copyMapInfo(formItem, localFormItem);

		return result;
	}

	@Override
	protected void resetControls() {
		super.resetControls();

		TextView textName = (TextView) findViewById(R.id.TextViewName);
		// locationName is set only by prepareFormData, so this relies on onCreate having called it
		// before the base form builds the controls.
		textName.setText(this.locationName);

		final Button buttonAdd = (Button) findViewById(R.id.ButtonRegisterGMemory);
		buttonAdd.setOnClickListener(this);

		final Button buttonGoHereCar = (Button) findViewById(R.id.ButtonGoHereNaviCar);
		buttonGoHereCar.setOnClickListener(this);

		final Button buttonGoHereWalk = (Button) findViewById(R.id.ButtonGoHereNaviWalk);
		buttonGoHereWalk.setOnClickListener(this);

		final Button buttonFreeNavi = (Button) findViewById(R.id.ButtonGoHereFreeNavi);
		buttonFreeNavi.setOnClickListener(this);

		// Bluetooth機器の場合かつBluetooth設定有の場合にボタン表示
		if (AppMain.isBluetoothTargetDevice()) {
			// The button and its hint appear only when a send target is stored; the default of -1
			// means none is set, and they then keep their layout visibility.
			SharedPreferences sharedPref = getSharedPreferences("PrefSettings", Context.MODE_PRIVATE);
			int bluetooth = sharedPref.getInt("settingsBluetooth", -1);
			if (bluetooth != -1) {
				Button buttonBluetooth = (Button) findViewById(R.id.ButtonBluetooth);
				buttonBluetooth.setVisibility(View.VISIBLE);
				buttonBluetooth.setOnClickListener(this);
				TextView textBluetoothHint = (TextView) findViewById(R.id.TextBluetoothHint);
				textBluetoothHint.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	protected Bundle prepareNextFormParams(FormItem selectedFormItem) {
		Bundle bundle = super.prepareNextFormParams(selectedFormItem);

		// The map row and the free navi item are both passed to the next form under formItem; any
		// other action gets the base bundle unchanged.
		if (selectedFormItem.getAction().equals("ops-receives-detail-map")) {
			// 地図表示
			bundle.putSerializable("formItem", selectedFormItem);
		} else if (selectedFormItem.getAction().equals("free-navi-dest")) {
			// 携帯NAVI
			bundle.putSerializable("formItem", selectedFormItem);
		}

		return bundle;
	}

	@Override
	protected void gotoNextForm(FormItem formItem) {
		// The map row opens through ActivityFactory with the extra true flag; every other action
		// uses the base navigation.
		if (formItem.getAction().equals("ops-receives-detail-map")) {
			Bundle bundle = prepareNextFormParams(formItem);
			ActivityFactory.getInstance().gotoNextForm(this, bundle, true);
		} else {
			super.gotoNextForm(formItem);
		}
	}

	@Override
	public void onResume() {
		// When termination is enabled, 101 is set as the result in advance, so the caller receives
		// it even if this screen is left with Back.
		if (AppMain.isTerminateEnabled()) {
			this.setResult(101);
		}
		super.onResume();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result 101 from request code 4 is handled: it is set as this activity's own result
		// and then closeActivities runs. Request code 3 from bluetoothOn is ignored.
		if (requestCode == 4) {
			if (resultCode == 101) {
				this.setResult(101);
				closeActivities();
			}
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

		// Sets the list height to the sum of its laid-out rows plus 12 pixels; rows of 80 and 96
		// give 188. Only child views that are currently attached are counted.
		if (hasFocus) {
			// 表示しているリストの高さに応じて、高さ変更
			int totalHeight = 0;
			int childCount = mListView.getChildCount();
			for (int i = 0; i < childCount; i++) {
				totalHeight += mListView.getChildAt(i).getHeight();
			}
			ViewGroup.LayoutParams lp = mListView.getLayoutParams();
			lp.height = totalHeight + 12;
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
		// Every branch ends in super.onClick, except the Bluetooth branch when it returns early on
		// an error.
		int vId = v.getId();
		if (vId == R.id.ButtonRegisterGMemory) {
			addGMemory();
		} else if (vId == R.id.ButtonBluetooth) {
			// Bluetooth共有送信ボタン
			try{
				Log4z.trace("##### SpotDetailActivity.sendBluetooth:call KDDI API(isEnabled).");
				// isEnabled reports problems by throwing. If Bluetooth is off, enabling is
				// requested. If no paired device is found, a confirmation dialog appears, and a
				// reply with what 1 opens the system Bluetooth settings.
				BluetoothOppUtil.isEnabled();
			}catch(BTOppSettingOffException e){
				Log4z.trace("##### SpotDetailActivity.sendBluetooth:BTOppSettingOffException has occurred at KDDI API.");
				bluetoothOn();
				return;
			}catch(BTOppDeviceNotFoundException e){
				Log4z.trace("##### SpotDetailActivity.sendBluetooth:BTOppDeviceNotFoundException has occurred at KDDI API.");
				// 本体のペアリングされたデバイスアドレス一覧から指定されたアドレスを検索した結果が存在しない場合
				Handler handler = new Handler(){
	                @Override
	                public void handleMessage(Message msg) {
	                    if (msg.what == 1) {
	                    	callBluetoothSetting();
	                    }
	                }
	            };
				DialogFactory.show(this, DialogFactory.DialogType.CONFIRMATION, R.string.dlg_msg_bluetooth_paired_device_notfound, handler);
				return;
			}

			// 送信先デバイスの設定確認
	        SharedPreferences sharedPref = getSharedPreferences("PrefSettings", Context.MODE_PRIVATE);
	        // A stored value of -1 means no target device, so sending stops with an error before
	        // the coordinates are read.
	        int bluetoothData = sharedPref.getInt("settingsBluetooth",-1);
	        if(bluetoothData == -1){
	        	// 送信先デバイス未設定
	        	handleError(R.string.dlg_msg_bluetooth_not_available);
				return;
			}

	        String latStr = "";
			String lonStr = "";
	        // Each part is divided by 1,000,000 before formatting, so 35000000 becomes 35.0. If
	        // the location does not split into exactly two parts, as with an empty string, both
	        // strings stay empty and the default error appears instead of a send.
	        String[] geo = locationPoint.split(",");
	        if(geo != null && geo.length == 2) {
	        	latStr = Utility.formatDouble(Utility.parseInt(geo[0]) / (double)(1000 * 1000));
	        	lonStr = Utility.formatDouble(Utility.parseInt(geo[1]) / (double)(1000 * 1000));
			}
			if(!latStr.equals("") && !lonStr.equals("")){
				//Bluetooth共有送信
				BluetoothOppUtil bTOppUtil = new BluetoothOppUtil("01","00"
						, "1"
						, "1"
						, "0"
						, latStr
						, lonStr
						, Utility.escape(locationName)
						, Utility.escape(locationAddress)
						, locationTelNo
						, ""
						, "spotinfo"
						, this
						);
				try{
					Log4z.trace("##### SpotDetailActivity.sendBluetooth:call KDDI API(send).");
					// A NameNotFoundException is only logged and shows no dialog; argument errors
					// and any other exception show the send-error dialog.
					bTOppUtil.send();
				}catch(PackageManager.NameNotFoundException e){
					Log4z.trace("##### SpotDetailActivity.sendBluetooth:NameNotFoundException has occurred  at KDDI API.");
				}catch(BTOppArgumentErrException e){
					DialogFactory.show(this, DialogFactory.DialogType.ERROR, R.string.dlg_msg_bluetooth_send_error);
					Log4z.trace("##### SpotDetailActivity.sendBluetooth:BTOppArgumentErrException has occurred  at KDDI API.");
				}catch(Exception e){
					DialogFactory.show(this, DialogFactory.DialogType.ERROR, R.string.dlg_msg_bluetooth_send_error);
					Log4z.trace("##### SpotDetailActivity.sendBluetooth:Exception has occurred  at KDDI API.");
				}
			} else {
				// 緯度経度を取得できなかった場合
				DialogFactory.show(this, DialogFactory.DialogType.ERROR, R.string.dlg_msg_error_default);
			}
		} else if (vId == R.id.ButtonGoHereNaviCar) {
			// Both navi buttons record the same tracking event and differ only in the item string,
			// which matches the goHere and goHere-walk cases in doWithNaviStatus.
			TrackingHelper.trackNaviRun2("MyrouteDetail");
			recheckNaviUser("goHere", "");
		} else if (vId == R.id.ButtonGoHereNaviWalk) {
			TrackingHelper.trackNaviRun2("MyrouteDetail");
			recheckNaviUser("goHere-walk", "");
		} else if (vId == R.id.ButtonGoHereFreeNavi) {
			// localFormItem has the free-navi-dest action, which prepareNextFormParams puts into
			// the bundle as formItem.
			gotoNextForm(localFormItem);
		}
		super.onClick(v);
	}

	private void addGMemory() {
		// Only what 0 is handled. The reply text goes to receiveAdd: code 002000 shows the
		// completion message, 102001 the limit-over error, and any other code the default error.
		Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 0) {
                	String result = GMemoryConnector.getInstance().receiveAdd((String) msg.obj);
                    if (result.equals("002000")) {
                    	handleSuccess(R.string.dlg_msg_register_completed);
                    } else if (result.equals("102001")) {
                    	handleError(R.string.dlg_msg_error_limit_over);
                    } else {
                    	handleError(R.string.dlg_msg_error_default);
                    }
                }
            }
		};

		AsyncTaskManager connector = new AsyncTaskManager(this, "02003", handler, true, false);

		String name = this.locationName;
		// A name longer than 50 characters or an address longer than 100 is cut and written back
		// to its field, so later Bluetooth sends use the shortened text; a 60-character name keeps
		// its first 50.
		if ((name != null) && name.length() > 50) {
			name = name.substring(0, 50);
			this.locationName = name;
		}
		String address = this.locationAddress;
		if ((address != null) && address.length() > 100) {
			address = address.substring(0, 100);
			this.locationAddress = address;
		}
		String lat = "";
		String lon = "";
		// Latitude and longitude stay empty unless the location splits into exactly two parts, and
		// the request is sent either way.
		String[] geo = locationPoint.split(",");
		if (geo != null && geo.length == 2) {
			lat = MyLocation.getLatitudeStr(geo[0], false, 2);
			lon = MyLocation.getLongitudeStr(geo[1], false, 2);
		}

		// Arguments go in the order name, latitude, longitude, address, telephone.
		connector.execute(name, lat, lon, locationAddress, locationTelNo);
	}

	private void handleError(int errorMessageId) {
		DialogFactory.show(MyRouteDetailActivity.this, DialogFactory.DialogType.ERROR, errorMessageId);
	}

	private void handleSuccess(int messageId) {
		DialogFactory.show(MyRouteDetailActivity.this, DialogFactory.DialogType.INFORMATION, messageId);
	}

	/**
	 * Bluetooth有効化の要求
	 */
	private void bluetoothOn() {
		// Asks the system to turn Bluetooth on with request code 3, which onActivityResult does
		// not act on.
		Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
		startActivityForResult(intent, 3);
	}

	/**
	 * Bluetooth設定画面の表示(ペアリング端末未登録時)
	 */
	private void callBluetoothSetting() {
		// Opens the system Bluetooth settings screen by explicit package and class name.
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.setClassName("com.android.settings",
				"com.android.settings.bluetooth.BluetoothSettings");
		startActivity(intent);
	}

	@Override
	protected void doWithNaviStatus(final String items, String sync) {
		super.doWithNaviStatus(items, sync);

    	// Only the two go-here items are handled. A navi-enabled value other than "0" opens the
    	// navi-guide form; "0" starts guidance straight to localFormItem, by car for goHere and on
    	// foot for goHere-walk.
    	if (items.equals("goHere") || items.equals("goHere-walk")) {
    		if (!AppMain.getNaviUser().getNaviEnabled().equals("0")) {
    			gotoNextForm(new FormItem("navi-guide"));
    		} else {
    			if (items.equals("goHere")) {
    				callNavi(CallNaviInterface.CallNaviId.NAVI_SET_DESTINATION_ON_CAR, localFormItem);
    			} else if (items.equals("goHere-walk")) {
    				callNavi(CallNaviInterface.CallNaviId.NAVI_SET_DESTINATION_ON_WALK, localFormItem);
    			}
    		}
    	}
	}
}
