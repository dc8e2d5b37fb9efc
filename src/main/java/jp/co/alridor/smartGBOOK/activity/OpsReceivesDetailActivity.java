/*
 * Shows the detail of one spot passed in as a FormItem under the intent's formParams bundle.
 * prepareFormData, run from onCreate before the base class starts, turns that item into a phone
 * row (only when a number exists) and an address row, and caches the spot's name, point, address
 * and phone in fields. resetControls wires the register, car, walk, free-navigation and, when
 * allowed, Bluetooth buttons to onClick, which hands the cached fields to a register request, a
 * Bluetooth transfer or navigation. Car and walk guidance go through recheckNaviUser and finish in
 * doWithNaviStatus, where localFormItem is the destination.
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
import android.widget.TextView;

import com.lanretix.bluetooth.opp.BTOppArgumentErrException;
import com.lanretix.bluetooth.opp.BTOppDeviceNotFoundException;
import com.lanretix.bluetooth.opp.BTOppSettingOffException;
import com.lanretix.bluetooth.opp.BluetoothOppUtil;

import java.io.Serializable;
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
 *
 * <p>遠隔経路案内情報通知のスポット詳細を表示する</p>
 *
 */
public class OpsReceivesDetailActivity extends BaseFormActivity {
	/**
	 * Cached spot fields, filled by prepareFormData and read by onClick, addGMemory and
	 * doWithNaviStatus; they start as empty strings and are set to null in onDestroy.
	 */
	private String            locationName       = "";
	private String            locationPoint      = "";
	private String            locationAddress    = "";
	private String            locationTelNo      = "";
	/**
	 * Copy of the incoming item with action free-navi-dest, the formatted name and address, and
	 * the item's map info; stays null when no incoming item is found.
	 */
	private FormItem          localFormItem      = null;

	/** {@inheritDoc} */
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	// The list is stored as the formData extra before super.onCreate, so it is already in the
    	// intent when the base class starts; without extras prepareFormData is not called and the
    	// cached fields keep their defaults.
    	Intent intent = getIntent();
    	Bundle extras = intent.getExtras();
    	if ( extras != null ) {
    		Object data = prepareFormData();
    		extras.putSerializable("formData", (Serializable) data);
    		intent.putExtras(extras);
    	}
        super.onCreate(savedInstanceState);
    }

    /** {@inheritDoc} */
    @Override
    protected ArrayList<FormItem> prepareFormData(){
        ArrayList<FormItem> list = new ArrayList<FormItem>();

        FormItem itemIn = null;
        Bundle bundle;
        Intent intent = getIntent();
    	if ( intent.getExtras() != null ) {
            bundle = getIntent().getExtras().getBundle("formParams");
            if ( bundle != null ) {
                itemIn = (FormItem) bundle.getSerializable("formItem");
            }
        }
        // With no incoming item an empty list is returned and the cached fields are left
        // untouched.
        if ( itemIn == null ) {
            return list;
        }

        FormItem item;
        String telNo = (String)itemIn.map.get("telno");

        // The phone row, with action dial, is added only for a non-empty number, so the list has
        // one row without it and two with it.
        if (telNo != null && !telNo.equals("")) {
            item = new FormItem( 3, "id2", telNo, "dial", true, true );
            item.map.put("header", getString(R.string.form_msg_tel));
            list.add( item );
        }

        String addrInfo;
        String address = itemIn.getExtra();
        // A null or empty address shows the no-address message instead, but the address row is
        // always added and carries the location and spot name for the map screen.
        if (address != null && !address.equals("")) {
            addrInfo = address;
        }
        else {
            addrInfo = getString(R.string.form_msg_no_address);
        }
        item = new FormItem(3, "id3", addrInfo, "ops-receives-detail-map", true, true);
        item.map.put("header", getString(R.string.form_msg_address));
        item.map.put("location", (String)itemIn.map.get("location"));
        item.map.put("spotName", itemIn.getValue());
        list.add(item);

		// The cached values are trimmed and then run through the Utility name, address and phone
		// formatters; these cleaned values, not the raw ones, are what the buttons send.
		locationName    = Utility.poiNameFormat(Utility.trim(OpsReceivesDetailActivity.this, itemIn.getValue()));
		locationPoint   = (String)itemIn.map.get("location");
		locationAddress = Utility.poiAddressFormat(Utility.trim(OpsReceivesDetailActivity.this, itemIn.getExtra()));
		locationTelNo   = Utility.isValidtelNo(Utility.trim(OpsReceivesDetailActivity.this, (String)itemIn.map.get("telno")));

		// Keeps the original id and icon but uses the free-navi-dest action, so
		// prepareNextFormParams attaches it as formItem when the free navigation button opens the
		// next form.
		localFormItem = new FormItem(itemIn.getId(), locationName, locationAddress, "free-navi-dest", itemIn.getIcon());
		MapInfo.copyMapInfo(itemIn, localFormItem);

        return list;
    }

    /** {@inheritDoc} */
    @Override
    protected void resetControls() {
    	super.resetControls();

    	TextView textViewName = (TextView)findViewById(R.id.TextViewName);
    	textViewName.setText(locationName);
    	textViewName.setTextColor(getResources().getColorStateList(android.R.color.white));
    	textViewName.setTextSize(22);

        Button button;

        button = (Button)findViewById(R.id.ButtonRegisterGMemory);
    	button.setOnClickListener(this);

    	button = (Button)findViewById(R.id.ButtonGoHereNaviCar);
    	button.setOnClickListener(this);

    	button = (Button)findViewById(R.id.ButtonGoHereNaviWalk);
    	button.setOnClickListener(this);

    	button = (Button)findViewById(R.id.ButtonGoHereFreeNavi);
    	button.setOnClickListener(this);

    	// The Bluetooth button and its hint become visible only on a qualifying device with a
    	// saved settingsBluetooth value other than -1; onClick checks the same setting again
    	// before sending.
    	if ( AppMain.isBluetoothTargetDevice()
    	     && getSharedPreferences("PrefSettings", MODE_PRIVATE).getInt("settingsBluetooth", -1) != -1) {
			button = (Button) findViewById(R.id.ButtonBluetooth);
			button.setVisibility(View.VISIBLE);
			button.setOnClickListener(this);

			((TextView)findViewById(R.id.TextBluetoothHint)).setVisibility(View.VISIBLE);
    	}

    }

    /**
     * {@inheritDoc}
     *
     */
    @Override
    protected Bundle prepareNextFormParams(FormItem item){
    	Bundle bundle = super.prepareNextFormParams(item);

    	// Only the map row and the free-navigation item pass the whole FormItem on; other actions
    	// get just the base class's parameters.
    	if ( item.getAction().equals("ops-receives-detail-map") ) {
    		bundle.putSerializable("formItem", item);
	    }
	    else if ( item.getAction().equals("free-navi-dest") ) {
			bundle.putSerializable("formItem",item);
		}

   		return bundle;
    }

    /**
     * {@inheritDoc}
     *
     */
    @Override
    protected void gotoNextForm(FormItem item){
    	// The map row is opened directly through ActivityFactory with true as the third argument;
    	// every other action keeps the base behaviour.
    	if ( item.getAction().equals("ops-receives-detail-map") ) {
    		Bundle bundle = prepareNextFormParams(item);
    		ActivityFactory.getInstance().gotoNextForm(this, bundle, true);
    	}
    	else {
    		super.gotoNextForm(item);
    	}
    }


    /** {@inheritDoc} */
    @Override
    public void onResume(){
       	// Result 101 is set while terminate is enabled, so the caller receives it when this screen
       	// closes.
       	if ( AppMain.isTerminateEnabled() ) {
    		setResult(101);
    	}
    	super.onResume();
	}

    /** {@inheritDoc} */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
       	// Result 101 from request code 4 is passed on to this screen's caller and closes the
       	// activities; every other result is ignored here.
       	if ( requestCode == 4 && resultCode == 101 ) {
    		setResult(101);
    		closeActivities();
    	}
	}

    /** {@inheritDoc} */
    @Override
	public void onWindowFocusChanged(boolean hasFocus)
	{
		super.onWindowFocusChanged(hasFocus);

		// After focus arrives the rows are laid out, so the list height is set to the sum of its
		// visible child heights plus 12 pixels; rows of 80 and 120 give 212.
		if( hasFocus ) {
			int totalListHeight = 0;

			for(int i=0; i<mListView.getChildCount(); i++) {
				totalListHeight += mListView.getChildAt(i).getHeight();
			}

			ViewGroup.LayoutParams layoutParams = mListView.getLayoutParams();

			layoutParams.height = totalListHeight + 12;
			mListView.requestLayout();
		}
	}


    /** {@inheritDoc} */
    @Override
    public void onDestroy(){
        super.onDestroy();

        localFormItem      = null;
        locationName       = null;
        locationPoint      = null;
        locationAddress    = null;
        locationTelNo      = null;

    }

    /** {@inheritDoc} */
	@Override
    public void onClick(View v) {
        switch (v.getId()) {
	        case R.id.ButtonRegisterGMemory:
	            addGMemory();
	            break;

	        case R.id.ButtonBluetooth:
	    		// isEnabled reports problems by throwing. Bluetooth off leads to an enable
	    		// request, and a missing paired device leads to a confirmation whose reply with
	    		// what 1 opens Bluetooth settings; either way nothing is sent on this click.
	    		try {
	    			Log4z.trace("##### SpotDetailActivity.sendBluetooth:call KDDI API(isEnabled).");
	    			BluetoothOppUtil.isEnabled();
	    		}catch (BTOppSettingOffException e) {
	    			Log4z.trace("##### SpotDetailActivity.sendBluetooth:BTOppSettingOffException has occurred at KDDI API.");
	    			bluetoothOn();
	    			return;
	    		}catch (BTOppDeviceNotFoundException e) {
	    			Log4z.trace("##### SpotDetailActivity.sendBluetooth:BTOppDeviceNotFoundException has occurred at KDDI API.");
			    	Handler	handler = new Handler() {
						@Override
						public void handleMessage(Message msg) {
							if (msg.what == 1) {
								callBluetoothSetting();
							}
						}
					};
					DialogFactory.show(OpsReceivesDetailActivity.this, DialogFactory.DialogType.CONFIRMATION, R.string.dlg_msg_bluetooth_paired_device_notfound, handler);
					return;
	    		}

	    		// A settingsBluetooth value of -1 ends with the not-available error dialog.
	    		SharedPreferences prefs = getSharedPreferences("PrefSettings", MODE_PRIVATE);
	    		int idevice = prefs.getInt("settingsBluetooth", -1);
	    		if ( idevice == -1 ) {
	            	handleError(R.string.dlg_msg_bluetooth_not_available);
	    			return;
	    		}

	    		String latitude  = "";
	    		String longitude = "";
	    		// Expects two comma-separated integers, each parsed and divided by 1,000,000, so
	    		// 35681236,139767125 becomes 35.681236 and 139.767125 before formatting; any other
	    		// shape leaves both empty and shows the default error.
	    		String point[] = locationPoint.split(",");
	    		if (point != null && point.length == 2) {
		    		double dvalue;
		    		dvalue = Utility.parseInt(point[0]);
		    		latitude = Utility.formatDouble(dvalue / (double)1000000);
		    		dvalue = Utility.parseInt(point[1]);
		    		longitude = Utility.formatDouble(dvalue / (double)1000000);
	    		}
	    		if (!latitude.equals("") && !longitude.equals("")) {
		    		// Name and address are escaped before the transfer; the phone number goes as
		    		// cached.
		    		BluetoothOppUtil btUtil = new BluetoothOppUtil(
		    				"01",
		    				"00",
		    				"1",
		    				"1",
		    				"0",
		    				latitude,
		    				longitude,
		    				Utility.escape(locationName),
		    				Utility.escape(locationAddress),
		    				locationTelNo,
		    				"",
		    				"spotinfo",
		    				OpsReceivesDetailActivity.this);

		    		// A failed send shows the send-error dialog, except NameNotFoundException,
		    		// which is only logged.
		    		try {
		    			Log4z.trace("##### SpotDetailActivity.sendBluetooth:call KDDI API(send).");
						btUtil.send();
		    		} catch (PackageManager.NameNotFoundException e) {
		    			Log4z.trace("##### SpotDetailActivity.sendBluetooth:NameNotFoundException has occurred  at KDDI API.");
					} catch (BTOppArgumentErrException e) {
						DialogFactory.show(OpsReceivesDetailActivity.this, DialogFactory.DialogType.ERROR, R.string.dlg_msg_bluetooth_send_error);
						Log4z.trace("##### SpotDetailActivity.sendBluetooth:BTOppArgumentErrException has occurred  at KDDI API.");
					} catch (Exception e) {
						DialogFactory.show(OpsReceivesDetailActivity.this, DialogFactory.DialogType.ERROR, R.string.dlg_msg_bluetooth_send_error);
						Log4z.trace("##### SpotDetailActivity.sendBluetooth:Exception has occurred  at KDDI API.");
					}
	    		}
	    		else {
	    	    	DialogFactory.show(OpsReceivesDetailActivity.this, DialogFactory.DialogType.ERROR, R.string.dlg_msg_error_default);
	    		}
	            break;

			// Car and walk guidance differ only in the status given to recheckNaviUser; navigation
			// itself starts in doWithNaviStatus.
			case R.id.ButtonGoHereNaviCar:
				TrackingHelper.trackNaviRun2("OpsLocationDetail");
				recheckNaviUser("goHere", "");
				break;

			case R.id.ButtonGoHereNaviWalk:
				TrackingHelper.trackNaviRun2("OpsLocationDetail");
				recheckNaviUser("goHere-walk", "");
	            break;

			case R.id.ButtonGoHereFreeNavi:
				gotoNextForm(localFormItem);
				break;

        }
        // Runs after every branch that breaks, including unknown ids; the Bluetooth branches that
        // return early skip it.
        super.onClick(v);
    }

    /**
     * <p>表示中のスポットをGMemoryに登録する</p>
     *
     */
    private void addGMemory() {
        // Only a message with what 0 is handled: the response goes to receiveAdd, and result
        // 002000 shows success, 102001 the limit error, and anything else the default error.
        android.os.Handler handler = new android.os.Handler() {
			@Override
            public void handleMessage(Message msg) {
                if(msg.what == 0){
            	    String resultCode = GMemoryConnector.getInstance().receiveAdd((String) msg.obj);

                    if (resultCode.equals("002000")) {
    	    		    handleSuccess(R.string.dlg_msg_register_completed);
                    } else if (resultCode.equals("102001")) {
                        handleError(R.string.dlg_msg_error_limit_over);
                    } else {
                        handleError(R.string.dlg_msg_error_default);
                    }
                }
            }
        };

        AsyncTaskManager tManager = new AsyncTaskManager(this, "02003", handler, true, false);

        // Cuts the name to 50 and the address to 100 characters; this changes the cached fields,
        // so a later Bluetooth send also uses the shortened text.
        if ( locationName != null && locationName.length() > 50 ) {
            locationName = locationName.substring(0, 50);
        }
        if ( locationAddress != null && locationAddress.length() > 100) {
            locationAddress = locationAddress.substring(0, 100);
        }

    	String latitude  = "";
    	String longitude = "";
		// Unlike the Bluetooth path, the parts are converted by MyLocation; with any other number
		// of parts empty coordinates are sent.
		String point[]   = locationPoint.split(",");

		if (point.length == 2) {
			latitude  = MyLocation.getLatitudeStr(point[0],false,2);
			longitude = MyLocation.getLongitudeStr(point[1],false,2);
		}

        // The five values are passed in this order to the task created with id 02003.
        tManager.execute(locationName, latitude, longitude, locationAddress, locationTelNo);
    }

    /**
     * <p>エラーメッセージを表示する</p>
     *
     * @param dialogMsg エラーメッセージ
     */
    private void handleError(int dialogMsg) {
        DialogFactory.show(this, DialogFactory.DialogType.ERROR, dialogMsg);
    }

    /**
     * <p>正常終了のメッセージを表示する</p>
     *
     * @param dialogMsg 正常終了メッセージ
     */
    private void handleSuccess(int dialogMsg) {
        DialogFactory.show(this, DialogFactory.DialogType.INFORMATION, dialogMsg);
    }

    /**
     * <p>Bluetoothを有効にするよう要求する</p>
     *
     */
    private void bluetoothOn() {
    	// onActivityResult acts only on request code 4, so the outcome of this enable request is
    	// not handled here.
    	Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
    	startActivityForResult(intent, 3);
    }

    /**
     * <p>ペアリングを行うために設定画面を起動する</p>
     *
     */
    private void callBluetoothSetting() {
		// Opens the system Bluetooth settings screen by explicit class name so a device can be
		// paired.
		Intent intent = new Intent("android.intent.action.MAIN");
		intent.setClassName("com.android.settings", "com.android.settings.bluetooth.BluetoothSettings");
		startActivity(intent);
    }

    /**
     * <p>ナビ利用状態に応じた処理を行う</p>
     *
     * @param status 要求された操作
     * @param mapInfo 付加情報
     */
    @Override
    protected void doWithNaviStatus(String status, String mapInfo){
    	super.doWithNaviStatus(status , mapInfo);

    	// If the navi enabled flag is anything but 0, the navi-guide form opens for both car and
    	// walk; only with 0 is localFormItem set as a car or walk destination through callNavi.
    	if ( status.equals("goHere") || status.equals("goHere-walk" ) ) {
	        if ( !AppMain.getNaviUser().getNaviEnabled().equals("0") ) {
	        	gotoNextForm(new FormItem("navi-guide"));
	        }
	        else if ( status.equals("goHere") ) {
				callNavi(CallNaviInterface.CallNaviId.NAVI_SET_DESTINATION_ON_CAR, localFormItem);
	        }
	        else if ( status.equals("goHere-walk") ) {
		        callNavi(CallNaviInterface.CallNaviId.NAVI_SET_DESTINATION_ON_WALK, localFormItem);
	        }
    	}
    }

}
