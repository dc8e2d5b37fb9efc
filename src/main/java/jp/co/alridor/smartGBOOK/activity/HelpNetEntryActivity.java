/*
 * Runs a multi-step HelpNet registration flow, and the "formId" form parameter decides which step
 * is on screen. On create, updateData fetches the terms of service or the stored HelpNet user info
 * through AsyncTaskManager requests, and each anonymous Handler parses the reply with
 * HelpNetConnector. Register validates the form and posts the entry. On success the new HelpNet
 * id, status "1" and the phone number are written to the shared GBookUser. The test button looks
 * for a location (GPS first, then the network provider, then the last known fix), sends a test
 * call, and on success reports completion, which sets status "2" and dials the number from the
 * reply. helpNetUser is filled by the user-info reply and read later by showUserInfo and entry, so
 * those need that request to have finished first.
 */
package jp.co.alridor.smartGBOOK.activity;

import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.android.maps.GeoPoint;

import jp.co.alridor.smartGBOOK.R;
import jp.co.alridor.smartGBOOK.launcher.AppMain;
import jp.co.alridor.smartGBOOK.launcher.form.DialogFactory;
import jp.co.alridor.smartGBOOK.launcher.form.FormItem;
import jp.co.alridor.smartGBOOK.launcher.location.MyLocation;
import jp.co.alridor.smartGBOOK.launcher.net.AsyncTaskManager;
import jp.co.alridor.smartGBOOK.launcher.net.AuthConnector;
import jp.co.alridor.smartGBOOK.launcher.net.GBookUser;
import jp.co.alridor.smartGBOOK.launcher.net.HelpNetConnector;
import jp.co.alridor.smartGBOOK.launcher.net.HelpNetUser;
import jp.co.alridor.smartGBOOK.launcher.util.Log4z;
import jp.co.alridor.smartGBOOK.launcher.util.Utility;

/**
 * HelpNet Entry Activity class
 *
 */
public class HelpNetEntryActivity extends BaseFormActivity {
	
	/**
	 * Holds the parsed user-info reply. It is replaced with a fresh object each time getUserInfo's
	 * handler runs, and showUserInfo and entry read its status, name, kana, birthday and gender.
	 */
	private HelpNetUser helpNetUser = null;
	
	/**
	 * UTC timestamp taken when a test call starts. It becomes the first element of the test-call
	 * request.
	 */
	private String callDatetime = "";
	/**
	 * The four location fields are reset to "" at the start of each test call. They are filled
	 * either by the location handler or by the last-known-location fallback. An empty latitude or
	 * longitude means no fix was obtained.
	 */
	private String locationDatetime = "";
	private String locationLat = "";
	private String locationLon = "";
	private String locationAccuracy = "";
	/**
	 * The one location search for the current test call. callTest stops any previous instance
	 * before replacing it, and onPause stops it.
	 */
	private MyLocation myLocation = null;
	/**
	 * Set while entry validates the phone field. It is copied into GBookUser only after the server
	 * accepts the registration.
	 */
	private String newTelNo = "";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	/**
	 * Wires all six buttons to this activity's onClick. Each lookup is null-checked, so a step
	 * layout that lacks some of these buttons still works.
	 */
	@Override
	protected void resetControls() {
		super.resetControls();
		
		Button b;
		
		// OnClick listener
		b = (Button) findViewById(R.id.ButtonTOS);
		if (b!=null) {
			b.setOnClickListener(this);
		}
		b = (Button) findViewById(R.id.ButtonLater);
		if (b!=null) {
			b.setOnClickListener(this);
		}
		b = (Button) findViewById(R.id.ButtonAgree);
		if (b!=null) {
			b.setOnClickListener(this);
		}
		b = (Button) findViewById(R.id.ButtonDisagree);
		if (b!=null) {
			b.setOnClickListener(this);
		}
		b = (Button) findViewById(R.id.ButtonRegister);
		if (b!=null) {
			b.setOnClickListener(this);
		}
		b = (Button) findViewById(R.id.ButtonTest);
		if (b!=null) {
			b.setOnClickListener(this);
		}
		
		// Hide button
		b = (Button) findViewById(R.id.ButtonLater);
		// ButtonLater keeps its click listener but is made INVISIBLE rather than GONE. It still
		// takes up its layout space but cannot be seen.
		if (b!=null) {
			b.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * Loads the data for the current step: the terms step fetches the terms text, and both the
	 * edit and tuna steps fetch user info. formParams must contain "formId", because equals is
	 * called on it directly.
	 */
	@Override
	protected void updateData() {
		super.updateData();
		
		String formId = formParams.getString("formId");
		if (formId.equals("helpnet-entry-tos")) {
			getTermsOfService();
		}
		else if (formId.equals("helpnet-entry-edit")) {
			getUserInfo();
		}
		else if (formId.equals("helpnet-entry-tuna")) {
			getUserInfo();
		}
	}
	
	/**
	 * The four registration step actions all open through ActivityFactory with the same flags. Any
	 * other action, such as "helpnet-entry" from Disagree or Back, goes to the base class.
	 */
	@Override
	protected void gotoNextForm(FormItem formItem) {
		Bundle params;
		String action = formItem.getAction();
		
		if (action.equals("helpnet-entry-tos")) {
			params = prepareNextFormParams(formItem);
			ActivityFactory.getInstance().gotoNextForm(this, params, false, true);
		}
		else if (action.equals("helpnet-entry-edit")) {
			params = prepareNextFormParams(formItem);
			ActivityFactory.getInstance().gotoNextForm(this, params, false, true);
		}
		else if (action.equals("helpnet-entry-tuna")) {
			params = prepareNextFormParams(formItem);
			ActivityFactory.getInstance().gotoNextForm(this, params, false, true);
		}
		else if (action.equals("helpnet-entry-completed")) {
			params = prepareNextFormParams(formItem);
			ActivityFactory.getInstance().gotoNextForm(this, params, false, true);
		}
		else {
			super.gotoNextForm(formItem);
		}
	}
	
	/**
	 * Stops the location search when the activity leaves the foreground. The next test call
	 * creates a new MyLocation anyway.
	 */
	@Override
	public void onPause() {
		super.onPause();
		
		if (myLocation!=null) {
			myLocation.stop();
		}
	}
	
	/**
	 * Drops the user, location and phone references after the base class has finished tearing
	 * down.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		// HelpNet user
		helpNetUser = null;
		
		// Location
		callDatetime = null;
		locationDatetime = null;
		locationLat = null;
		locationLon = null;
		locationAccuracy = null;
		myLocation = null;
		
		// Phone number
		newTelNo = null;
	}
	
	/**
	 * Back steps one form backwards: terms goes to "helpnet-entry", and edit and tuna go back to
	 * terms. Any other form, and any other key, falls through to the base class.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		if (keyCode==KeyEvent.KEYCODE_BACK) {				// Back Key
			String formId = formParams.getString("formId");
			
			if (formId.equals("helpnet-entry-tos")) {
				gotoNextForm(new FormItem("helpnet-entry"));
				ret = true;
			}
			else if (formId.equals("helpnet-entry-edit")) {
				gotoNextForm(new FormItem("helpnet-entry-tos"));
				ret = true;
			}
			else if (formId.equals("helpnet-entry-tuna")) {
				gotoNextForm(new FormItem("helpnet-entry-tos"));
				ret = true;
			}
			
			if (ret) {
				return true;
			}
			else {
				return super.onKeyDown(keyCode, event);
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void onClick(View v) {
		FormItem formItem = null;
		
		switch (v.getId()) {
			case R.id.ButtonTOS:					// Next form
				// Going on to the terms requires a device phone number. An empty number is taken
				// as no SIM, and a dialog is shown instead of navigating.
				if (!AppMain.getTelephoneNumber().equals("")) {
					formItem = new FormItem("helpnet-entry-tos");
				}
				else {
					// SIMカードが挿入されていない場合
					DialogFactory.show(this, DialogFactory.DialogType.ERROR, R.string.dlg_msg_sim_not_found);
				}
				break;
				
			case R.id.ButtonLater:					// Close this form
				finish();
				break;
				
			case R.id.ButtonAgree:					// Next form
				// User type "1" picks the tuna form, and every other type picks the edit form. The
				// same test is repeated as isTuna in showUserInfo and entry.
				if (AppMain.getGBookUser().getUserType().equals("1")) {
					formItem = new FormItem("helpnet-entry-tuna");
				}
				else {
					formItem = new FormItem("helpnet-entry-edit");
				}
				break;
				
			case R.id.ButtonDisagree:				// Next form
				formItem = new FormItem("helpnet-entry");
				break;
				
			case R.id.ButtonRegister:				// POST entry request
				entry();
				break;
				
			case R.id.ButtonTest:					// Call test
				// A test call is only started when a location provider is enabled. Otherwise the
				// location settings screen is opened and nothing is sent.
				if (MyLocation.isLocationProviderEnabled(this)) {
					callTest();
				}
				else {
					ActivityFactory.getInstance().updateLocationProviderSettings(this);
				}
				break;
		}
		
		// Only the TOS, Agree and Disagree cases set formItem. Register and Test leave the rest of
		// the flow to their async handlers.
		if (formItem!=null) {
			gotoNextForm(formItem);
		}
		
		// The base class handler runs for every click, even after finish() or navigation above.
		super.onClick(v);
	}
	
	/**
	 * ヘルプネット送信コール
	 */
	private void callTest() {
		// Starts the test call in two stages. First a GPS search is launched. Then, when
		// locationHandler gets a final result, it builds the request and sends it; the reply
		// reaches handler.
		final Handler handler;
		Handler locationHandler;
		
		// Reset location information
		locationDatetime = "";
		locationLat = "";
		locationLon = "";
		locationAccuracy = "";
		
		// Prepare call request datetime
		callDatetime = Utility.getNowDatetimeStringUTC();
		
		// HelpNet response listener
		handler = new Handler() {
			// Code 0 carries the raw reply. receiveTest returns a result code and fills message.
			// The call goes ahead either when the result is "OK" or when message is non-empty and
			// all digits. The isEmpty check comes first because TextUtils.isDigitsOnly returns
			// true for an empty string.
			public void handleMessage(Message msg) {
				switch (msg.what) {
					case 0:		// Async task completed
						String formMessage = "";
						formMessage = (String) msg.obj;
						StringBuilder message = new StringBuilder();
						String result = HelpNetConnector.getInstance().receiveTest (formMessage, message);
						if (result.equals("OK")) {
							informTestCompleted(message.toString());
						}
						else if (!TextUtils.isEmpty(message) && TextUtils.isDigitsOnly(message)) {
							informTestCompleted(message.toString());
						}
						else {
							handleError(R.string.dlg_msg_error_default);
						}
						break;
						
					// An interrupted request closes the activity, and nothing is retried.
					case 3:		// Async task interrupted
						finish();
						break;
				}
			}
		};
		
		// Location listener
		locationHandler = new Handler() {
			// Translates MyLocation status codes. Codes 100 and 101 hold a fix, 102 and 104 switch
			// to the network provider, and 0, 103 and 105 just stop the search.
			public void handleMessage(Message msg) {
				// Update location information
				switch (msg.what) {
					case 0:
						// Abort location search
						myLocation.stop();
						break;
						
					case 100:
						// Get current location
						locationDatetime = Utility.getNowTimeStringUTC();
						// The fix is read from MyLocation's GeoPoint in microdegrees and passed as
						// a decimal string to the formatter, together with the true and 2
						// arguments also used in the fallback below.
						locationLat = MyLocation.getLatitudeStr(Integer.toString(myLocation.getMyLocation().getLatitudeE6()), true, 2);
						locationLon = MyLocation.getLongitudeStr(Integer.toString(myLocation.getMyLocation().getLongitudeE6()), true, 2);
						locationAccuracy = String.valueOf(myLocation.getAccuracy());
						// Stop location search
						myLocation.stop();
						break;
						
					case 101:
						// Get current location
						locationDatetime = Utility.getNowTimeStringUTC();
						locationLat = MyLocation.getLatitudeStr(Integer.toString(myLocation.getMyLocation().getLatitudeE6()), true, 2);
						locationLon = MyLocation.getLongitudeStr(Integer.toString(myLocation.getMyLocation().getLongitudeE6()), true, 2);
						locationAccuracy = String.valueOf(myLocation.getAccuracy());
						// Stop location search
						myLocation.stop();
						break;
						
					case 102:
						// Stop location search
						myLocation.stop();
						// Start network location search
						myLocation.start("network", true, 15);
						break;
						
					case 103:
						// Stop location search
						myLocation.stop();
						break;
					case 104:
						// Stop location search
						myLocation.stop();
						// Start network location search
						myLocation.start("network", true, 15);
						break;
					case 105:
						// Stop location search
						myLocation.stop();
						break;
				}
				
				// Send the test call unless a network location search was just started
				if (msg.what != 104 && msg.what != 102) {
					// No fix was stored, which happens for codes 0, 103 and 105 or after a failed
					// network attempt, so the last known location is used. If there is none, only
					// a warning is shown, the test call is never sent and the user can press Test
					// again.
					if (locationLat == null || locationLat.equals("") || locationLon == null || locationLon.equals("")) {
						// Location reception failed
						// Get last known location information
						Location locLastKnown = myLocation.getLastKnownLocation();
						if (locLastKnown==null) {
							// No last known location is available
							if (MyLocation.isLocationProviderEnabled(HelpNetEntryActivity.this)) {
								handleWarning(R.string.dlg_msg_location_out_of_service);		// Location provider is enabled
							}
							else {
								handleWarning(R.string.dlg_msg_location_disabled);				// Location provider is disabled
							}
							return;
						}
						// Get location information from last known location
						locationDatetime = Utility.getNowTimeStringUTC();
						// Degrees are converted to microdegrees by truncating toward zero. For
						// example, 35.6812365 × 1E6 = 35681236.5, which becomes 35681236. This
						// matches the E6 integers that the GPS path formats.
						int latitude = (int) (locLastKnown.getLatitude() * 1E6);
						int longitude = (int) (locLastKnown.getLongitude() * 1E6);
						GeoPoint locGeoPoint = new GeoPoint(latitude, longitude);
						locationLat = MyLocation.getLatitudeStr(Integer.toString(locGeoPoint.getLatitudeE6()), true, 2);
						locationLon = MyLocation.getLongitudeStr(Integer.toString(locGeoPoint.getLongitudeE6()), true, 2);
						locationAccuracy = String.valueOf(locLastKnown.getAccuracy());
						Log4z.trace("### "+HelpNetEntryActivity.class.getSimpleName()+".callTest last known location was applied: "+locationLat+"/"+locationLon);
					}
					
					// Send test call
					String[] data = new String[6];
					data[0] = callDatetime;
					data[1] = AppMain.getGBookUser().getHelpNetId();
					data[2] = locationDatetime;
					data[3] = locationLat;
					data[4] = locationLon;
					data[5] = locationAccuracy;
					AsyncTaskManager protocol = new AsyncTaskManager(
						HelpNetEntryActivity.this,
						"serviceCallTest", handler, true, false);
					protocol.execute(data);
				}
			}
		};
		// The old search is stopped before it is replaced, so that only one MyLocation reports to
		// the handlers.
		if (myLocation!=null) {
			myLocation.stop();
		}
		myLocation = new MyLocation(this, locationHandler);
		// GPS is tried first, and the network provider is reached only through codes 102 and 104.
		myLocation.start("gps", true, 45);
	}
	
	/**
	 * 利用規約取得
	 */
	private void getTermsOfService() {
		// 受信リスナー
		Handler handler = new Handler() {
			// Result "001000" is success. Only then is the parsed terms text put into TextViewTOS
			// with the detail background. Any other result shows an error dialog, and closing that
			// dialog ends the activity.
			public void handleMessage(Message msg) {
				switch (msg.what) {
					case 0:		// Async task completed
						String formMessage = "";
						formMessage = (String) msg.obj;
						StringBuilder message = new StringBuilder();
						String result = HelpNetConnector.getInstance().receiveGetTermsOfService (formMessage, message);
						if (result.equals("001000")) {		// Success
							// New TOS data
							TextView textView = (TextView) findViewById(R.id.TextViewTOS);
							if (textView!=null) {
								textView.setBackgroundColor(getResources().getColor(R.color.detail_background));
								textView.setText(message.toString());
								textView.invalidate();
							}
						}
						else {
							handleError(R.string.dlg_msg_error_default);
						}
						break;

					// Code 1 and code 3 both end the activity.
					case 1:
					case 3:		// Async task interrupted
						finish();
						break;
				}
			}
		};
		// Request "01004" needs no arguments, so execute is called with none.
		AsyncTaskManager protocol = new AsyncTaskManager(this, "01004", handler);
		protocol.execute();
	}
	
	/**
	 * Fetches the stored HelpNet registration for the edit and tuna steps and, on success, fills
	 * the form through showUserInfo.
	 */
	private void getUserInfo() {
		// Run user info request
		Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
					case 0:		// Async task completed
						String formMessage = "";
						formMessage = (String) msg.obj;
						// A new HelpNetUser is assigned before parsing. So even after a failed
						// parse helpNetUser is not null, although the error dialog then ends the
						// activity.
						helpNetUser = new HelpNetUser();
						String result = HelpNetConnector.getInstance().receiveGetUserInfo (formMessage, helpNetUser);
						if (result.equals("001000")) {
							// Set new user info data to form
							showUserInfo();
						}
						else {
							handleError(R.string.dlg_msg_error_default);
						}
						break;
						
					case 1:
					case 3:		// Async task interrupted
						finish();
						break;
				}
			}
		};
		AsyncTaskManager protocol = new AsyncTaskManager(this, "01005", handler);
		protocol.execute();
	}
	
	/**
	 * Fills the form from helpNetUser and the device number. It then locks fields with
	 * setFocusable(false), and entry reads that flag to decide which fields to validate and which
	 * to send as they are. It does nothing if AppMain has no GBookUser.
	 */
	private void showUserInfo() {
		GBookUser gbookUser = AppMain.getGBookUser();
		if (gbookUser == null) return;
		
		// ユーザ情報にあわせてユーザ入力項目を変更
		
		// 入力（または表示）項目
		EditText EditText_Name = (EditText) findViewById(R.id.EditTextName);
		EditText EditText_KanaFamily = (EditText) findViewById(R.id.EditTextKanaFamily);
		EditText EditText_KanaFirst = (EditText) findViewById(R.id.EditTextKanaFirst);
		EditText EditText_Tel = (EditText) findViewById(R.id.EditTextTel);
		TextView TextView_Birthday = (TextView) findViewById(R.id.TextViewBirthday);
		EditText EditText_Birthday = (EditText) findViewById(R.id.EditTextBirthday);
		TextView TextView_Gender = (TextView) findViewById(R.id.TextViewGender);
		RadioGroup RadioGroup_Gender = (RadioGroup) findViewById(R.id.RadioGroupGender);
		EditText EditText_NameFamily = (EditText) findViewById(R.id.EditTextNameFamily);
		EditText EditText_NameFirst = (EditText) findViewById(R.id.EditTextNameFirst);
		
		
		// ユーザー種別
		boolean isTuna = gbookUser.getUserType().equals("1");
		
		// ヘルプネットユーザ情報
		String restoredName = "";
		View TextView_LabelName;
		TextView_LabelName = findViewById(R.id.TextLabelName);
		View TextView_LabelNameFirstAndFamily = findViewById(R.id.TextLabelNameFirstAndFamily);
		restoredName = helpNetUser.getName();
		if (isTuna) {
			// For tuna users, status "2" uses the single name field. Any other status uses the
			// split family and first name fields and hides the single field.
			if (helpNetUser.getStatus().equals("2")) {
				// 法人ユーザ(TUNA)の場合の処理
				TextView_LabelName.setVisibility(View.VISIBLE);
				EditText_Name.setText(restoredName);
				EditText_Name.setVisibility(View.VISIBLE);
				TextView_LabelNameFirstAndFamily.setVisibility(View.GONE);
				EditText_NameFamily.setVisibility(View.GONE);
				EditText_NameFirst.setVisibility(View.GONE);
			} else {
				// 個人ユーザ(TUNA)の場合の処理
				TextView_LabelName.setVisibility(View.GONE);
				EditText_Name.setVisibility(View.GONE);
				
				// [氏名] EditText - Name first and family
				// （姓と名は全角スペースで区切られている）
				String[] restoredNameArray = restoredName.split(getString(R.string.zenkaku_space));
				if (restoredNameArray!=null && restoredNameArray.length == 2) {
					EditText_NameFamily.setText(restoredNameArray[0]);	// Family name
					EditText_NameFirst.setText(restoredNameArray[1]);	// First name
				}
			}
		} else {
			// TUNA以外のユーザの場合の処理
			EditText_Name.setText(restoredName);	// 氏名
		}
		
		// [氏名(フリガナ・姓)] EditText - Kana family
		// [氏名(フリガナ・名)] EditText - Kana first
		EditText_KanaFamily.setText(helpNetUser.getNameKanaFamily());	// フリガナ姓
		EditText_KanaFirst.setText(helpNetUser.getNameKanaFirst());		// フリガナ名
		
		// [電話番号] EditText - Tel
		String newNo = AppMain.getTelephoneNumber();
		EditText_Tel.setText(newNo);
		
		// [生年月日] EditText - Birthday
		EditText_Birthday.setText(helpNetUser.getBirthday());
		
		// [性別] RadioButton - Gender
		if (helpNetUser.getGender().equals("1")) {
			RadioGroup_Gender.check(R.id.RadioButtonMan);
		}
		else if (helpNetUser.getGender().equals("2")) {
			RadioGroup_Gender.check(R.id.RadioButtonWoman);
		}
		else {
			RadioGroup_Gender.check(R.id.RadioButtonMan);	// Dummy value
		}
		
		// The branches are tested in order, and only the first match applies: status "2"
		// (corporate), then a TS3 user, then navi status "1" or "2". Corporate users get locked
		// name and kana fields, and birthday and gender are hidden. entry then skips the hidden
		// birthday and sends gender "3".
		if (helpNetUser.getStatus().equals("2")) {
			Log4z.trace("### "+HelpNetEntryActivity.class.getSimpleName()+".showUserInfo: Business user");
			// Case of corporate user, disable name items and hide birthday and gender
			if (isTuna) {
				// TUNA
				EditText_NameFamily.setFocusable(false);
				EditText_NameFamily.setFocusableInTouchMode(false);
				EditText_NameFamily.setTextColor(getResources().getColor(R.color.text_color_lightgray));
				
				EditText_NameFirst.setFocusable(false);
				EditText_NameFirst.setFocusableInTouchMode(false);
				EditText_NameFirst.setTextColor(getResources().getColor(R.color.text_color_lightgray));
				
				EditText_Name.setFocusable(false);
				EditText_Name.setFocusableInTouchMode(false);
				EditText_Name.setTextColor(getResources().getColor(R.color.text_color_lightgray));
			} else {
				EditText_Name.setFocusable(false);
				EditText_Name.setFocusableInTouchMode(false);				// Disable editText
				EditText_Name.setTextColor(getResources().getColor(R.color.text_color_lightgray));
			}
			
			EditText_KanaFamily.setFocusable(false);
			EditText_KanaFamily.setFocusableInTouchMode(false);				// Disable editText
			EditText_KanaFamily.setTextColor(getResources().getColor(R.color.text_color_lightgray));
			
			EditText_KanaFirst.setFocusable(false);
			EditText_KanaFirst.setFocusableInTouchMode(false);				// Disable editText
			EditText_KanaFirst.setTextColor(getResources().getColor(R.color.text_color_lightgray));
			
			
			// [生年月日] EditText - Birthday
			TextView_Birthday.setVisibility(View.INVISIBLE);				// Hide birthday
			EditText_Birthday.setVisibility(View.INVISIBLE);				// Hide birthday
			
			// [性別] RadioButton - Gender
			TextView_Gender.setVisibility(View.INVISIBLE);					// Hide gender
			RadioGroup_Gender.setVisibility(View.INVISIBLE);					// Hide gender
		}
		else if (gbookUser.isTS3User()) {
			Log4z.trace("### "+HelpNetEntryActivity.class.getSimpleName()+".showUserInfo: TS3 user");
			// Case of TS3 user, disable some items
			// [氏名] EditText - Name first and family
			// [氏名(フリガナ・姓)] EditText - Kana family
			// [氏名(フリガナ・名)] EditText - Kana first
			
			if (isTuna) {
				EditText_NameFamily.setFocusable(false);
				EditText_NameFamily.setFocusableInTouchMode(false);				// Disable editText
				EditText_NameFamily.setTextColor(getResources().getColor(R.color.text_color_lightgray));
				EditText_NameFirst.setFocusable(false);
				EditText_NameFirst.setFocusableInTouchMode(false);				// Disable editText
				EditText_NameFirst.setTextColor(getResources().getColor(R.color.text_color_lightgray));
			} else {
				EditText_Name.setFocusable(false);
				EditText_Name.setFocusableInTouchMode(false);				// Disable editText
				EditText_Name.setTextColor(getResources().getColor(R.color.text_color_lightgray));
			}
			
			EditText_KanaFamily.setFocusable(false);
			EditText_KanaFamily.setFocusableInTouchMode(false);
			EditText_KanaFamily.setTextColor(getResources().getColor(R.color.text_color_lightgray));
			EditText_KanaFirst.setFocusable(false);
			EditText_KanaFirst.setFocusableInTouchMode(false);
			EditText_KanaFirst.setTextColor(getResources().getColor(R.color.text_color_lightgray));
			
			// [生年月日] EditText - Birthday
			EditText_Birthday.setFocusable(false);
			EditText_Birthday.setFocusableInTouchMode(false);
			EditText_Birthday.setTextColor(getResources().getColor(R.color.text_color_lightgray));
			
			// [性別] RadioButton - Gender
			// RadioGroup - Gender
			RadioButton radioButton = (RadioButton) findViewById(R.id.RadioButtonMan);
			radioButton.setEnabled(false);
			radioButton = (RadioButton) findViewById(R.id.RadioButtonWoman);
			radioButton.setEnabled(false);
			RadioGroup radioGroup = (RadioGroup) findViewById(R.id.RadioGroupGender);
			radioGroup.setEnabled(false);
			
		}
		else if (gbookUser.getNaviStatus().equals("1") || gbookUser.getNaviStatus().equals("2")) {
			Log4z.trace("### "+HelpNetEntryActivity.class.getSimpleName()+".showUserInfo: Navi enabled");
			// Case of navi enabled user, disable some items
			// [氏名] EditText - Name first and family
			// [氏名(フリガナ・姓)] EditText - Kana family
			// [氏名(フリガナ・名)] EditText - Kana first

			
			if (isTuna) {
				EditText_NameFamily.setFocusable(false);
				EditText_NameFamily.setFocusableInTouchMode(false);					// Disable editText
				EditText_NameFamily.setTextColor(getResources().getColor(R.color.text_color_lightgray));
				EditText_NameFirst.setFocusable(false);
				EditText_NameFirst.setFocusableInTouchMode(false);					// Disable editText
				EditText_NameFirst.setTextColor(getResources().getColor(R.color.text_color_lightgray));
				EditText_Name.setFocusable(false);
				EditText_Name.setFocusableInTouchMode(false);					// Disable editText
				EditText_Name.setTextColor(getResources().getColor(R.color.text_color_lightgray));
			} else {
				EditText_Name.setFocusable(false);
				EditText_Name.setFocusableInTouchMode(false);					// Disable editText
				EditText_Name.setTextColor(getResources().getColor(R.color.text_color_lightgray));
			}
			EditText_KanaFamily.setFocusable(false);
			EditText_KanaFamily.setFocusableInTouchMode(false);					// Disable editText
			EditText_KanaFamily.setTextColor(getResources().getColor(R.color.text_color_lightgray));
			EditText_KanaFirst.setFocusable(false);
			EditText_KanaFirst.setFocusableInTouchMode(false);					// Disable editText
			EditText_KanaFirst.setTextColor(getResources().getColor(R.color.text_color_lightgray));
			
			// [生年月日] EditText - Birthday
			EditText_Birthday.setFocusable(false);
			EditText_Birthday.setFocusableInTouchMode(false);
			EditText_Birthday.setTextColor(getResources().getColor(R.color.text_color_lightgray));
			
			// [性別] RadioButton - Gender
			RadioButton radioButton = (RadioButton) findViewById(R.id.RadioButtonMan);
			radioButton.setEnabled(false);
			radioButton = (RadioButton) findViewById(R.id.RadioButtonWoman);
			radioButton.setEnabled(false);
			RadioGroup radioGroup = (RadioGroup) findViewById(R.id.RadioGroupGender);
			radioGroup.setEnabled(false);
		}
		else {
			// In every other case no field is locked, so entry validates all of them.
			Log4z.trace("### "+HelpNetEntryActivity.class.getSimpleName()+".showUserInfo: Navi disabled");
		}
	}
	
	/**
	 * HelpNet登録
	 */
	private void entry () {
		// 受信リスナー
		Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
					case 0:		// Async task completed
						String formMessage = "";
						formMessage = (String) msg.obj;
						StringBuilder message = new StringBuilder();
						String result = HelpNetConnector.getInstance().receiveEntry (formMessage, message);
						// On "001000" the reply text is stored as the new HelpNet id, the status
						// becomes "1", and the phone number validated in entry is set. The user is
						// then saved both in AppMain and through AuthConnector before moving to
						// the completed form.
						if (result.equals("001000")) {		// Success
							// Update gbookUser
							GBookUser gbookUser = AppMain.getGBookUser();
							gbookUser.setHelpNetId(message.toString());
							gbookUser.setHelpNetStatus("1");
							// 新しい電話番号をGBookUserにセットする。
							gbookUser.setTelNo(newTelNo);
							AppMain.setGBookUser(gbookUser);
							AuthConnector.getInstance().saveGBookUser(HelpNetEntryActivity.this, gbookUser);

							// Next form
							FormItem formItem = new FormItem("helpnet-entry-completed");
							gotoNextForm(formItem);
						}
						else if (result.equals("203007")) {
							
							handleError(R.string.dlg_msg_error_helpnet_duplicated);
							
						}
						else {
							handleError(R.string.dlg_msg_error_default);
						}
						break;
						
					case 3:		// Async task interrupted
						finish();
						break;
				}
			}
		};
		// The request object is created first but executed only at the very end of entry. Every
		// validation failure returns early with a warning, and the request is never sent.
		AsyncTaskManager protocol = new AsyncTaskManager(this, "01006", handler, true, false);
		
		
		EditText EditText_Name = (EditText) findViewById(R.id.EditTextName);
		EditText EditText_KanaFamily = (EditText) findViewById(R.id.EditTextKanaFamily);
		EditText EditText_KanaFirst = (EditText) findViewById(R.id.EditTextKanaFirst);
		EditText EditText_Tel = (EditText) findViewById(R.id.EditTextTel);
		EditText EditText_Birthday = (EditText) findViewById(R.id.EditTextBirthday);
		EditText EditText_NameFamily = (EditText) findViewById(R.id.EditTextNameFamily);
		EditText EditText_NameFirst = (EditText) findViewById(R.id.EditTextNameFirst);
		
		String name_name_family = "";
		String name_name_first = "";
		String name_name = "";
		String name_kana_family = "";
		String name_kana_first = "";
		String gender = "";							// Gender
		String birthday = "";						// Birthday
		
		// ユーザー種別
		boolean isTuna = AppMain.getGBookUser().getUserType().equals("1");
		
		// --------------------------------------------------------------------
		//
		// [氏名] EditText - Name first and family
		//
		if (isTuna) {
			// For tuna users, each editable name part must be non-empty after trimming and must
			// pass Utility.chkZen.
			if (EditText_NameFamily.isFocusable()) {
				if (EditText_NameFamily.getText() != null) {
					name_name_family = Utility.trim(this, EditText_NameFamily.getText().toString());
					if (name_name_family.equals("")) {
						// No input message
						handleWarning(R.string.dlg_msg_error_no_input, R.string.form_msg_helpnet_name_family_2);
						return;
					}
					if (!Utility.chkZen(name_name_family)) {
						// 入力値エラー
						handleWarning(R.string.dlg_msg_error_wrong_name, R.string.form_msg_helpnet_name_family_2);
						return;
					}
				} else {
					// No input message
					handleWarning(R.string.dlg_msg_error_no_input, R.string.form_msg_helpnet_name_family_2);
					return;
				}
			} else {
				if (EditText_NameFamily.getText() != null) {
					name_name_family = Utility.trim(this, EditText_NameFamily.getText().toString());
				}
			}
			if (EditText_NameFirst.isFocusable()) {
				if (EditText_NameFirst.getText() != null) {
					name_name_first = Utility.trim(this, EditText_NameFirst.getText().toString());
					if (name_name_first.equals("")) {
						// No input message
						handleWarning(R.string.dlg_msg_error_no_input, R.string.form_msg_helpnet_name_first_2);
						return;
					}
					if (!Utility.chkZen(name_name_first)) {
						// 入力値エラー
						handleWarning(R.string.dlg_msg_error_wrong_name, R.string.form_msg_helpnet_name_first_2);
						return;
					}
				} else {
					// No input message
					handleWarning(R.string.dlg_msg_error_no_input, R.string.form_msg_helpnet_name_first_2);
					return;
				}
			} else {
				if (EditText_NameFirst.getText() != null) {
					name_name_first = Utility.trim(this, EditText_NameFirst.getText().toString());
				}
			}
			// Corporate tuna users send the stored name unchanged. Otherwise the two parts are
			// joined with a full-width space and normalised by Utility.formatName.
			if (helpNetUser.getStatus().equals("2")) {
				name_name = helpNetUser.getName();
			} else {
				// [氏名] EditText - Name first and family
				// （姓と名の間に全角スペースを入れて処理）
				name_name = name_name_family + getString(R.string.zenkaku_space) + name_name_first;
				// Name format check
				name_name = Utility.formatName(this, name_name);
			}

			// An empty name at this point fails the format check. For status "2" that happens when
			// the stored name is empty.
			if (name_name.equals("")) {
				// Name format error
				handleWarning(R.string.dlg_msg_error_wrong_name_format, 0);
				return;
			}
		} else {
			// For other users an editable name must be non-empty, pass chkZen, and still be
			// non-empty after formatName. A locked name is only trimmed.
			if (EditText_Name.isFocusable()) {
				if (EditText_Name.getText() != null) {
					name_name = Utility.trim(this, EditText_Name.getText().toString());
					if (name_name.equals("")) {
						// No input message
						handleWarning(R.string.dlg_msg_error_no_input, R.string.form_msg_helpnet_name);
						return;
					}
					
					if (!Utility.chkZen(name_name)) {
						// 入力値エラー
						handleWarning(R.string.dlg_msg_error_wrong_name, R.string.form_msg_helpnet_name);
						return;
					}
					// Name format check
					name_name = Utility.formatName(this, name_name);
					if (name_name.equals("")) {
						// Name format error
						handleWarning(R.string.dlg_msg_error_wrong_name_format, 0);
						return;
					}
				} else {
					// No input message
					handleWarning(R.string.dlg_msg_error_no_input, R.string.form_msg_helpnet_name);
					return;
				}
			} else {
				if (EditText_Name.getText() != null) {
					name_name = Utility.trim(this, EditText_Name.getText().toString());
				}
			}
		}
		// --------------------------------------------------------------------
		//
		// [氏名(フリガナ・姓)] EditText - Kana family
		//
		if (EditText_KanaFamily.isFocusable()) {
			if (EditText_KanaFamily.getText() != null) {
				name_kana_family = Utility.trim(this, EditText_KanaFamily.getText().toString());
				if (name_kana_family.equals("")) {
					// No input message
					handleWarning(R.string.dlg_msg_error_no_input, R.string.form_msg_helpnet_kana_family);
					return;
				}
		
				// Kana format check
				if (!Utility.chkZenkakuKana(name_kana_family)) {
					// 入力値エラー
					handleWarning(R.string.dlg_msg_error_wrong_input, R.string.form_msg_helpnet_kana_family);
					return;
				}
			}
			else {
				// No input message
				handleWarning(R.string.dlg_msg_error_no_input, R.string.form_msg_helpnet_kana_family);
				return;
			}
		}
		else {
			if (EditText_KanaFamily.getText() != null) {
				name_kana_family = Utility.trim(this, EditText_KanaFamily.getText().toString());
			}
		}
		
		// --------------------------------------------------------------------
		//
		// [氏名(フリガナ・名)] EditText - Kana first
		//
		if (EditText_KanaFirst.isFocusable()) {
			if (EditText_KanaFirst.getText() != null) {
				name_kana_first = Utility.trim(this, EditText_KanaFirst.getText().toString());
				if (name_kana_first.equals("")) {
					// No input message
					handleWarning(R.string.dlg_msg_error_no_input, R.string.form_msg_helpnet_kana_first);
					return;
				}
				
				// Kana format check
				if (!Utility.chkZenkakuKana(name_kana_first)) {
					// 入力値エラー
					handleWarning(R.string.dlg_msg_error_wrong_input, R.string.form_msg_helpnet_kana_first);
					return;
				}
			}
			else {
				// No input message
				handleWarning(R.string.dlg_msg_error_no_input, R.string.form_msg_helpnet_kana_first);
				return;
			}
		}
		else {
			if (EditText_KanaFirst.getText() != null) {
				name_kana_first = Utility.trim(this, EditText_KanaFirst.getText().toString());
			}
		}
		
		// --------------------------------------------------------------------
		//
		// [生年月日] EditText - Birthday
		//
		if (EditText_Birthday.isFocusable() && EditText_Birthday.getVisibility() == EditText.VISIBLE) {
			if (EditText_Birthday.getText() != null) {
				birthday = Utility.trim(this, EditText_Birthday.getText().toString());
				if (birthday.equals("")) {
					// No input message
					handleWarning(R.string.dlg_msg_error_no_input, R.string.form_msg_helpnet_birthday);
					return;
				}
				
				// Birthday format check
				if (!Utility.isNum(birthday)) {
					// 入力値エラー
					handleWarning(R.string.dlg_msg_error_wrong_input, R.string.form_msg_helpnet_birthday);
					return;
				}
				// Check if birthday is a valid date (yyyyMMdd)
				if (birthday.length() != 8 || Utility.isInvalidDate(birthday.substring(0, 4),
				Utility.replaceStr(birthday.substring(4, 6), '0', ""), Utility.replaceStr(birthday.substring(6, 8), '0', ""))) {
					// 入力値エラー
					handleWarning(R.string.dlg_msg_error_wrong_input, R.string.form_msg_helpnet_birthday);
					return;
				}
			}
			else {
				// No input message
				handleWarning(R.string.dlg_msg_error_no_input, R.string.form_msg_helpnet_birthday);
				return;
			}
		}
		else {
			if (EditText_Birthday.getText() != null) {
				birthday = Utility.trim(this, EditText_Birthday.getText().toString());
			}
		}
		
		// --------------------------------------------------------------------
		//
		// [電話番号] EditText - Tel
		//
		if (EditText_Tel.isFocusable()) {
			if (EditText_Tel.getText() != null) {
				String tmpTel = Utility.trim(this, EditText_Tel.getText().toString());
				if (tmpTel.equals("")) {
					// No input message
					handleWarning(R.string.dlg_msg_error_no_input, R.string.form_msg_tel_edit);
					return;
				}
				
				// Tel number check
				if (!Utility.isNum(tmpTel)) {
					// 入力値エラー
					handleWarning(R.string.dlg_msg_error_wrong_input, R.string.form_msg_tel_edit);
					return;
				}
				if (!tmpTel.startsWith("0")) {
					// 入力値エラー
					handleWarning(R.string.dlg_msg_error_wrong_input, R.string.form_msg_tel_edit);
					return;
				}
				if (tmpTel.length() != 11) {
					// 入力値エラー
					handleWarning(R.string.dlg_msg_error_wrong_input, R.string.form_msg_tel_edit);
					return;
				}
				newTelNo = tmpTel;
			}
			else {
				// No input message
				handleWarning(R.string.dlg_msg_error_no_input, R.string.form_msg_tel_edit);
				return;
			}
		}
		else {
			if (EditText_Tel.getText() != null) {
				newTelNo = Utility.trim(this, EditText_Tel.getText().toString());
			}
		}
		
		// --------------------------------------------------------------------
		//
		// [性別] RadioButton - Gender
		//
		if (helpNetUser!=null && helpNetUser.getStatus().equals("2")) {
			gender = "3";		// Dummy code
		}
		else {
			RadioGroup genderGroup = (RadioGroup) findViewById(R.id.RadioGroupGender);
			if (genderGroup.getCheckedRadioButtonId() == R.id.RadioButtonMan) {
				gender = "1";
			}
			else if (genderGroup.getCheckedRadioButtonId() == R.id.RadioButtonWoman) {
				gender = "2";
			}
			else {
				gender = "3";
			}
		}
		
		// 登録開始
		String[] data = new String[7];
		data[0] = name_name;			// [氏名(漢字)] 入力欄（一体） - Name
		data[1] = name_kana_family;		// [氏名(フリガナ・姓)] 入力欄 - Kana family
		data[2] = name_kana_first;		// [氏名(フリガナ・名)] 入力欄 - Kana first
		data[3] = gender;				// [性別] ラジオボタン - Gender
		data[4] = birthday;				// [生年月日] 入力欄 - Birthday
		data[5] = newTelNo;				// [電話番号] 入力欄 - Tel
		data[6] = helpNetUser.getStatus();	// ヘルプネット登録ステータス - HelpNet status
		protocol.execute(data);
	}
	
	/**
	 * HelpNet送信試験完了を報告（test_completed）
	 */
	private void informTestCompleted (final String telNo) {
		// 受信リスナー
		Handler handler = new Handler() {
			// Runs after a test call was accepted. telNo is the text returned with the test reply,
			// and it is dialled only once request "01007" succeeds.
			public void handleMessage(Message msg) {
				switch (msg.what) {
					case 0:		// Async task completed
						String formMessage = "";
						formMessage = (String) msg.obj;
						String result = HelpNetConnector.getInstance().receiveInformTestCompleted (formMessage);
						if (result.equals("001000")) {		// Success
							// Update gbookUser
							GBookUser gbookUser = AppMain.getGBookUser();
							// Status "2" marks the test as completed, and it is saved through
							// AppMain and AuthConnector before anything else happens.
							gbookUser.setHelpNetStatus("2");
							AppMain.setGBookUser(gbookUser);
							AuthConnector.getInstance().saveGBookUser(HelpNetEntryActivity.this, gbookUser);
							
							// Place the call, then go to the HelpNet root after a short delay
							call(telNo);
							// Delayed handler
							Handler delay = new Handler();
							// The runnable is posted before finish() is called, so the move to the
							// HelpNet root still runs 500 ms later while the dialled call is
							// starting and this form is closing.
							delay.postDelayed(new Runnable() {
								public void run() {
									performRootAction("helpnet");
								}
							}, 500);
							
							// Finish this form
							finish();
						}
						else {
							handleError(R.string.dlg_msg_error_default);
						}
						break;
						
					case 3:		// Async task interrupted
						finish();
						break;
				}
			}
		};
		AsyncTaskManager protocol = new AsyncTaskManager(this, "01007", handler, true, false);
		protocol.execute();
	}
	
	/**
	 * Error Handler
	 */
	private void handleError(int resourceId) {
		// Every error dialog ends the activity when it is dismissed, so the user must go through
		// the flow again.
		Handler onExit = new Handler() {
			// Click handler
			public void handleMessage(Message msg) {
				finish();
			}
		};
		DialogFactory.show(this, DialogFactory.DialogType.ERROR, resourceId, onExit);
	}
	
	/**
	 * Warning Handler
	 */
	private void handleWarning(int resourceId) {
		// Warnings only show a dialog, and the activity stays open so the user can correct the
		// input or retry.
		DialogFactory.show(this, DialogFactory.DialogType.ERROR, resourceId);
	}
	/**
	 * Warning Handler
	 */
	private void handleWarning(int resourceId, int detailMessage) {
		// The second argument is the resource id of the field the warning concerns. entry passes 0
		// for the name-format warning, which concerns the whole name.
		DialogFactory.show (this, DialogFactory.DialogType.ERROR, resourceId, detailMessage);
	}
}
