/*
 * Drives phone-number registration and, on the completion form, a test call. Registration checks
 * an 11-digit number and sends it through an async task. On success it saves the user, then
 * fetches navi user info, a SAML assertion and a product list, and then opens the completion form.
 * The test button finds a position (GPS first, a network retry, then the last known location),
 * calls the test API, reports completion and dials the returned number. Each step starts inside
 * the Handler of the previous one, so the chain is strictly sequential. The string fields carry
 * the number and position between callbacks.
 */
package jp.co.alridor.smartGBOOK.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.maps.GeoPoint;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jp.co.alridor.smartGBOOK.R;
import jp.co.alridor.smartGBOOK.launcher.AppMain;
import jp.co.alridor.smartGBOOK.launcher.form.DialogFactory;
import jp.co.alridor.smartGBOOK.launcher.form.FormItem;
import jp.co.alridor.smartGBOOK.launcher.location.MyLocation;
import jp.co.alridor.smartGBOOK.launcher.navi.CallNavi;
import jp.co.alridor.smartGBOOK.launcher.navi.CallNaviInterface;
import jp.co.alridor.smartGBOOK.launcher.net.AsyncTaskManager;
import jp.co.alridor.smartGBOOK.launcher.net.AuthConnector;
import jp.co.alridor.smartGBOOK.launcher.net.BillingConnector;
import jp.co.alridor.smartGBOOK.launcher.net.GBookUser;
import jp.co.alridor.smartGBOOK.launcher.net.HelpNetConnector;
import jp.co.alridor.smartGBOOK.launcher.util.Log4z;
import jp.co.alridor.smartGBOOK.launcher.util.Utility;

/** G-BOOK新規登録画面Activityクラス */
public class GBookNewEntryActivity extends BaseFormActivity {
	
	/**
	 * Set by entry() only after validation passes and before the task runs, because the login
	 * handler later copies it into the user record.
	 */
	private String newTelNo = "";
	
	/**
	 * UTC time taken in callTest() before location lookup starts; it is the first value sent to
	 * the test API.
	 */
	private String callDatetime = "";
	/**
	 * These stay empty until a location message fills them; empty latitude or longitude makes the
	 * handler fall back to the last known location.
	 */
	private String locationDatetime = "";
	private String locationLat = "";
	private String locationLon = "";
	private String locationAccuracy = "";
	/**
	 * A new instance is created for each test call; onPause stops it, so leaving the screen
	 * mid-lookup ends location updates.
	 */
	private MyLocation myLocation = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void resetControls() {
		// The same activity serves several forms, so every view lookup is null-checked and views
		// missing from the current layout are skipped.
		super.resetControls();
		
		GBookUser gBookUser = AppMain.getGBookUser();
		// Without a logged-in user the screen closes before any view is touched.
		if (gBookUser == null){
			// ログアウトしている
			finish();
			return;
		}
		
		Button btn = null;
		btn = (Button)findViewById(R.id.ButtonRegister);
		if (btn != null){
			btn.setOnClickListener(this);
		}
		Button btnTop = (Button)findViewById(R.id.ButtonTop);
		if (btnTop != null){
			btnTop.setOnClickListener(this);
		}
		Button btnTest = (Button)findViewById(R.id.ButtonTest);
		if (btnTest != null){
			btnTest.setOnClickListener(this);
		}
		
		EditText et = null;
		et = (EditText)findViewById(R.id.EditTextTel);
		if (et != null){
			// The editable field is prefilled with the device number, while the read-only view
			// shows the user's stored number, formatted.
			String telNumber = AppMain.getTelephoneNumber();
			et.setText(telNumber);
		}
		TextView tv = null;
		tv = (TextView)findViewById(R.id.TextViewTel);
		if (tv != null){
			String telNumber = gBookUser.getTelNo();
			tv.setText(Utility.formatTelephoneNumber(telNumber));
		}
		
		// 新規登録完了画面のボタンの表示切替
		if (formParams.getString("formId").equals("g-book-new-entry-completed")){
			// On the completion form exactly one of the Top and Test buttons is shown; other forms
			// keep the layout's visibility.
			if (gBookUser.getHelpNetStatus().equals("2") || gBookUser.getHelpNetStatus().equals("1")){
				// ヘルプネット状態がテスト完了済あるいは登録済の場合
				if (btnTop != null)	btnTop.setVisibility(View.GONE);
				if (btnTest != null)	btnTest.setVisibility(View.VISIBLE);
			}
			else{
				// それ以外の場合
				if (btnTop != null)	btnTop.setVisibility(View.VISIBLE);
				if (btnTest != null)	btnTest.setVisibility(View.GONE);
			}
		}
	}
	
	@Override
	protected void gotoNextForm(FormItem formItem) {
		// Completion and navi-guide actions build params from the base helper and open the next
		// form through ActivityFactory with the same two flags; navi-guide also adds fromGoTopHe.
		// All other actions go to the base class.
		String fiAction = formItem.getAction();
		if (fiAction.equals("g-book-new-entry-completed")){
			Bundle nextFormParams = prepareNextFormParams(formItem);
			ActivityFactory.getInstance().gotoNextForm(this, nextFormParams, false, true);
		}
		else if(fiAction.equals("navi-guide")) {
			Bundle nextFormParams = prepareNextFormParams(formItem);
			nextFormParams.putBoolean("fromGoTopHe", true);
			ActivityFactory.getInstance().gotoNextForm(this, nextFormParams, false, true);
		}
		else{
			super.gotoNextForm(formItem);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		// 戻るボタンは完了画面では無効、それ以外では画面を閉じる
		if (keyCode == KeyEvent.KEYCODE_BACK){
			// Both branches return true, so the base class never sees Back. On the completion form
			// Back does nothing, and the user must leave through a button.
			if (formParams.getString("formId").equals("g-book-new-entry-completed")){
				return true;
			}
			else{
				closeActivities();
				return true;
			}
		}
		// スーパークラスのイベント処理に任せる
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void onPause(){
		super.onPause();
		
		// ジャムプッシュ受信フラグのクリア
		AppMain.setJamPush(false);
		
		// 自位置情報制御の停止
		if (myLocation != null){
			myLocation.stop();
		}
	}
	
	@Override
	public void onDestroy(){
		super.onDestroy();
		
		newTelNo = null;
		
		callDatetime = null;
		locationDatetime = null;
		locationLat = null;
		locationLon = null;
		locationAccuracy = null;
		myLocation = null;
	}
	
	@Override
    public void onClick(View v) {
        // Base handling runs first for every click. Register passes consent true only on the
        // edit-with-agree form.
        super.onClick(v);
        int viewId = v.getId();
        
		if (viewId == R.id.ButtonRegister){
			if (formParams.getString("formId").equals("g-book-new-entry-edit-with-agree")){
				entry(true);
			}
			else{
				entry(false);
			}

		}
		else if (viewId == R.id.ButtonTop){
			Log4z.info("> >" + "G-BOOK利用登録画面のボタン押下：TOPへ");
			// 起動モードが設定されている場合は、ログイン後の起動モードに従って遷移する
			if(AppMain.getStartUpMode() != ""){
				gotoNextFormWithStartUpModeAfterLogin(true);
			}
			// ジャムプッシュを受信してきた場合の処理
			else if (AppMain.isJamPush()){
				Log4z.info("渋滞契機ナビへ遷移");
				
				// Any value other than "0" routes to the navi guide form. "0" instead wraps the
				// start-up intent's payload in a FormItem and calls navi directly.
				if(!AppMain.getNaviUser().getNaviEnabled().equals("0")) {// 登録済の場合
					// 目的地設定ガイド画面へ移動
					gotoNextForm(new FormItem("navi-guide"));
				}
				else {
					// プッシュのペイロードを渡してナビを呼び出す
					Intent intent = AppMain.getStartUpIntent();
					FormItem d_formItem = new FormItem("", intent.getStringExtra("message-payload"), "action-navi-jam-push");
					ArrayList<FormItem> formItems = new ArrayList<FormItem>(Arrays.asList(d_formItem));
					CallNavi.request(this, CallNaviInterface.CallNaviId.NAVI_JAM_PUSH, formItems);
				}
				// The start-up mode and intent are cleared after handling so they are not acted on
				// again.
				AppMain.setStartUpMode("");
				AppMain.setStartUpIntent(null);
			}
			else if (AppMain.isLaunchAppPush()) {
				// T-Connectアプリ起動Push受信から起動してきた場合の処理
				Log4z.info("> >" + "G-BOOK利用登録画面のボタン押下：TOPへ:T-Connectアプリ起動Push通知から起動してきた場合");

				// Intent内のパラメータを取得
				Intent getIntent = AppMain.getStartUpIntent();
				// Ids 001, 003 and 004 clear the launch-push flag. Ids 002 and 006 set the
				// information push mode to 2 or 1. Id 005 changes no flag. An unknown id runs no
				// action, but the start-up state is still cleared below.
				String displayId = getIntent.getStringExtra("launchapp-display-id");
				Log4z.info("> >PARAM_LAUNCH_APP_DISPLAY_ID：" + displayId);
				if(displayId.equals("001")){
					AppMain.setLaunchAppPush(false);
					performRootAction("car-finder-top");
				}
				else if(displayId.equals("002")){
					AppMain.setInfomationLaunchAppPush(2);
					performRootAction("information");
				}
				else if(displayId.equals("003")){
					AppMain.setLaunchAppPush(false);
					performRootAction("va");
				}
				else if(displayId.equals("004")){
					AppMain.setLaunchAppPush(false);
					performRootAction("navi");
				}
				else if(displayId.equals("005")){
					performRootAction("disaster-control");
				}
				else if(displayId.equals("006")){
					AppMain.setInfomationLaunchAppPush(1);
					performRootAction("information");
				}
				AppMain.setStartUpMode("");
				AppMain.setStartUpIntent(null);
			}
			else {
				// トップへ戻る
				gotoNextForm(new FormItem("tconnect-home"));
			}
		}
		else if (viewId == R.id.ButtonTest){
			callTest();
		}
    }
	
	/**
	 * The handler is only built here; it runs after mgr.execute finishes, so newTelNo must already
	 * hold the validated number by then.
	 */
	private void entry(final boolean agreement){
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message message) {
				
				// ユーザ情報を取得
				GBookUser gBookUser = AppMain.getGBookUser();
				
				// 通信成功時の解析処理
				switch (message.what){
				// Only message code 0 is handled; any other code is ignored.
				case 0:
					// エラーコードを取得する。
					String errorCode = AuthConnector.getInstance().receiveLogin((String) message.obj, gBookUser);
								
					// 取得できたエラーコードに応じた処理を行う。
					if (errorCode.equals("001000")){
						// 入力された電話番号をユーザ情報の電話番号として設定する。
						gBookUser.setTelNo(newTelNo);
					
						// ユーザ情報を保存する。
						AppMain.setGBookUser(gBookUser);
						AuthConnector.getInstance().saveGBookUser(GBookNewEntryActivity.this, gBookUser);
								
						// 同意なしの場合は、設定値を保存する。
						if (!agreement){
							// Without consent, default settings are written to PrefSettings;
							// commit writes them synchronously before the navi info request
							// starts.
							SharedPreferences prefs = getSharedPreferences("PrefSettings", MODE_PRIVATE);
							SharedPreferences.Editor editor = prefs.edit();
							editor.putInt("settingsReceiveMail", R.layout.form_first_time_layout);
						
							if (AppMain.isBluetoothTargetDevice()){
								editor.putInt("settingsBluetooth", -1);
								editor.putInt("settingsBluetoothTarget", -1);
							}
							else{
								editor.putInt("settingsBluetooth", -1);
								editor.putInt("settingsBluetoothTarget", -1);
							}
							editor.commit();
						}
						
						// 契約コードで同意情報を更新する。
						AppMain.agreementPreferencesUpdate(gBookUser.getCardId());
						
						// ナビユーザ情報の取得後にSAML情報を取得する。
						Handler handler = new Handler() {
							// This handler starts the SAML fetch whatever the message code is.
							@Override
							public void handleMessage(Message message) {
								getIssueSAML();
							}
						};
						// ナビユーザ情報を取得する。
						getNaviUserInfo(GBookNewEntryActivity.this, handler);
								
					} else if (errorCode.equals(Integer.toString(30))){
						// 通信エラーの場合は、認証処理を継続しない
						handleWarning(R.string.dlg_msg_error_connection_failed);
					}
					
					else if(errorCode.equals("203007")){
						// HELPNETエラー
						handleWarning(R.string.dlg_msg_error_helpnet_duplicated);
					}
					
					else{
						// その他のエラー
						handleWarning(R.string.dlg_msg_error_default);
					}
					break;
				}
			}
		};
		
		AsyncTaskManager mgr = new AsyncTaskManager(this, "01002", handler, true, false);
		EditText editText = (EditText) findViewById(R.id.EditTextTel);
		
		// Null input gets the same no-input warning as an empty string.
		if (editText.getText() == null){
			handleWarning(R.string.dlg_msg_error_no_input, R.string.form_msg_tel_edit);
			return;
		}
		
		// 入力に問題が無いかどうかをチェックする。
		String inputValue = editText.getText().toString();
		// Input is trimmed before the checks. For example, "09012345678" passes as digits, 11 long
		// and starting with 0. "9012345678" fails on length, and "19012345678" fails on the
		// leading digit.
		inputValue = Utility.trim(this, inputValue);
		
		// 値が無ければ次の画面へ遷移させない
		if (inputValue.equals("")){
			handleWarning(R.string.dlg_msg_error_no_input, R.string.form_msg_tel_edit);
			return;
		}
		
		// 入力値は数値であるかどうかを判定する。
		// 数値でなかった場合も入力エラーとする。
		if (!Utility.isNum(inputValue)){
			handleWarning(R.string.dlg_msg_error_wrong_input, R.string.form_msg_tel_edit);
			return;
		}
		
		// 入力値の桁数が11桁であるかどうかを判定する。
		// 11桁でなかった場合も入力エラーとする。
		if (inputValue.length() != 11){
			handleWarning(R.string.dlg_msg_error_wrong_input, R.string.form_msg_tel_edit);
			return;
		}
		
		// 電話番号の先頭桁が0でない場合は、エラーとする。
		if (!inputValue.startsWith("0")){
			handleWarning(R.string.dlg_msg_error_wrong_input, R.string.form_msg_tel_edit);
			return;
		}
		
		newTelNo = inputValue;
		
		// 同意の有無に応じてパラメータを設定する。
		String settingsReceiveMail = "0";
		String settingsBluetoothValue = "";
		if (agreement){
			settingsReceiveMail = "1";
			settingsBluetoothValue = "";
		}
		else{
			settingsReceiveMail = "0";
			settingsBluetoothValue = "0";
		}
		// Parameter order is number, mail setting, Bluetooth value, then an always-empty fourth
		// value.
		mgr.execute(new String[]{newTelNo, settingsReceiveMail, settingsBluetoothValue, ""});
	}
	
	private void callTest(){
		// 自位置情報を取得してから、ヘルプネットAPI(テスト)を呼び出す。
		
		locationDatetime = "";
		locationLat = "";
		locationLon = "";
		locationAccuracy = "";
		
		// ヘルプネットAPI(テスト)のハンドラ
		Handler helpNetConnectorCallHandler = new Handler(){
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:

					final StringBuilder sb = new StringBuilder();
					// receiveTest writes a phone number into sb. An "OK" result, or any result
					// with a non-empty all-digit sb, sends the completion notice; otherwise an
					// error dialog closes the screen. Code 3 finishes immediately.
					String result = HelpNetConnector.getInstance().receiveTest((String) msg.obj, sb);
					
					if (result.equals("OK")){
						informTestCompleted(sb.toString());
					}
					// 結果がOKでなくても数字のみの電話番号が返された場合は完了通知を行う
					else if( !TextUtils.isEmpty(sb) && TextUtils.isDigitsOnly(sb))  {
						informTestCompleted(sb.toString());
					}
					else{
						handleError(R.string.dlg_msg_error_default);
					}
					break;
				case 3:
					finish();
					break;
				}
			}
		};
		
		// 自位置情報制御のハンドラ
		Handler myLocationCallHandler = new Handler(){
			public void handleMessage(Message msg) {
				switch (msg.what) {
				// Codes 100 and 101 store the current fix and stop. Codes 102 and 104 restart on
				// the network provider with 15, against 45 for GPS. Codes 0, 103 and 105 stop
				// without storing a fix, and other codes change nothing.
				case 0:
					// 自位置情報の取得を終了する。
					myLocation.stop();
					break;
				case 100:
					// 取得できた自位置情報を設定する。
					locationDatetime = Utility.getNowTimeStringUTC();
					locationLat = MyLocation.getLatitudeStr(Integer.toString(myLocation.getMyLocation().getLatitudeE6()), true, 2);
					locationLon = MyLocation.getLongitudeStr(Integer.toString(myLocation.getMyLocation().getLongitudeE6()), true, 2);
					locationAccuracy = String.valueOf(myLocation.getAccuracy());
					myLocation.stop();
					break;
				case 101:
					// 取得できた自位置情報を設定する。
					locationDatetime = Utility.getNowTimeStringUTC();
					locationLat = MyLocation.getLatitudeStr(Integer.toString(myLocation.getMyLocation().getLatitudeE6()), true, 2);
					locationLon = MyLocation.getLongitudeStr(Integer.toString(myLocation.getMyLocation().getLongitudeE6()), true, 2);
					locationAccuracy = String.valueOf(myLocation.getAccuracy());
					myLocation.stop();
					break;
				case 102:
					// ネットワークにて再度自位置情報を取得する。
					myLocation.stop();
					myLocation.start(LocationManager.NETWORK_PROVIDER, true, 15);
					break;
				case 103:
					// 自位置情報の取得を終了する。
					myLocation.stop();
					break;
				case 104:
					// ネットワークにて再度自位置情報を取得する。
					myLocation.stop();
					myLocation.start(LocationManager.NETWORK_PROVIDER, true, 15);
					break;
				case 105:
					// 自位置情報の取得を終了する。
					myLocation.stop();
					break;
				default:
					// 特に何もしない
					break;
				}
				
				// 再取得中でなければ、ヘルプネットAPI(テスト)を呼び出す。
				if (msg.what != 104 && msg.what != 102){
					// 自位置情報が取得できていない場合は、最後に取得した位置情報を利用する。
					if (locationLat == null || locationLat.equals("") || locationLon == null || locationLon.equals("")){
						Location l = myLocation.getLastKnownLocation();
						if (l == null){
							if (MyLocation.isLocationProviderEnabled(GBookNewEntryActivity.this)){
								// 位置情報は有効だが取得できない場合
								handleError(R.string.dlg_msg_location_out_of_service);
							}
							else{
								// 位置情報設定がされていない場合は、その旨をエラーで表示する
								handleError(R.string.dlg_msg_location_disabled);
							}
							return;
						}
						
						locationDatetime = Utility.getNowTimeStringUTC();
						int l1 = (int) (l.getLatitude() * 1E6);
						int l2 = (int) (l.getLongitude() * 1E6);
						GeoPoint gp = new GeoPoint(l1, l2);
						
						locationLat = MyLocation.getLatitudeStr(Integer.toString(gp.getLatitudeE6()), true, 2);
						locationLon = MyLocation.getLongitudeStr(Integer.toString(gp.getLongitudeE6()), true, 2);
						locationAccuracy = String.valueOf(l.getAccuracy());
						
						Log4z.trace("### GBookNewEntryActivity.callTest last known location was applied: " + locationLat + "/" + locationLon);
					}
					
					// ヘルプネットAPI(テスト)を呼び出す。
					AsyncTaskManager mgr = new AsyncTaskManager(GBookNewEntryActivity.this, "serviceCallTest", helpNetConnectorCallHandler, true, false);
					
					mgr.execute(new String[] { callDatetime, AppMain.getGBookUser().getHelpNetId(), locationDatetime, locationLat, locationLon, locationAccuracy });
				}
			}
		};
		
		// 発信日時として今の時刻を取得する
		callDatetime = Utility.getNowDatetimeStringUTC();
		// GPS制御のインスタンスを生成する
		myLocation = new MyLocation(this, myLocationCallHandler);
		// The first attempt uses GPS with 45; the handler may switch to the network provider
		// afterwards.
		myLocation.start(LocationManager.GPS_PROVIDER, true, 45);
	}
	
	/**
	 * telNo comes from the test response and is dialed only after the completion notice succeeds.
	 */
	private void informTestCompleted(final String telNo){
		Handler handler = new Handler(){
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					String result = HelpNetConnector.getInstance().receiveInformTestCompleted((String) msg.obj);
			
					if (result.equals("001000")){
						// ユーザ情報の変更を保存する。
						GBookUser gBookUser = AppMain.getGBookUser();
						// Status "2" is stored locally, so the completion form then shows the Test
						// button instead of Top.
						gBookUser.setHelpNetStatus("2");	// 状態を直接更新
						AppMain.setGBookUser(gBookUser);
						AuthConnector.getInstance().saveGBookUser(GBookNewEntryActivity.this, gBookUser);
						
						// 電話を発信する。
						call(telNo);
						finish();
					}
					else{
						handleError(R.string.dlg_msg_error_default);
					}
					break;
				case 3:
					finish();
					break;
				}
			}
		};
		
		// テスト完了通知APIを呼び出す。
		AsyncTaskManager mgr = new AsyncTaskManager(this, "01007", handler, true, false);
		// The completion notice sends no parameters.
		mgr.execute(new String[0]);
	}
	
	/**
	 * エラーダイアログを表示する。
	 * ダイアログを閉じると画面を終了する。
	 */
	private void handleError(int messageId){
		// Any message from the dialog finishes the screen, whatever its code.
		Handler confirmCallHandler = new Handler(){
			public void handleMessage(Message msg) {
				// 閉じる
				finish();
			}
		};
		DialogFactory.show(this, DialogFactory.DialogType.ERROR, messageId, confirmCallHandler);
	}
	
	/**
	 * エラーダイアログを表示する。
	 * 画面は終了しない。
	 */
	private void handleWarning(int messageId){
		// Only the message is set; the screen stays open.
		DialogFactory.show(this, DialogFactory.DialogType.ERROR, messageId);
	}
	
	/**
	 * エラーダイアログを表示する。
	 * 画面は終了しない。
	 */
	private void handleWarning(int dialogTitleId, int messageId){
		// Title and message are set separately; the screen stays open.
		DialogFactory.show(this, DialogFactory.DialogType.ERROR, dialogTitleId, messageId);
	}
	
	// 本画面は認証情報を持つものとして扱う。
	@Override
	protected boolean hasAuthorizedInfo(){
		return true;
	}
	@Override
	public boolean onCreateOriginalOptionMenu(Menu menu) {
		return true;
	}
	
	/**
	 * SAML情報を取得する。
	 */
	private void getIssueSAML(){
		Handler handler = new Handler(){
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					StringBuilder sb = new StringBuilder();
					// receiveIssueSAML writes the assertion into sb. "001000" with a non-empty
					// assertion saves it and moves on to the product list; an empty assertion or
					// any other code shows an error that closes the screen.
					String result = AuthConnector.getInstance().receiveIssueSAML((String) msg.obj, sb);
					
					// 取得できたエラーコードに応じた処理を行う。
					if (result.equals("001000")){
						// アサーションを取得する。
						String assertion = sb.toString();
						
						if (assertion == null || assertion.equals("")){
							handleError(R.string.dlg_msg_error_default);
							return;	// 失敗
						}
						
						// アサーションをユーザ情報に設定して保存する。
						GBookUser gBookUser = AppMain.getGBookUser();
						gBookUser.setAssertion(assertion);
						AppMain.setGBookUser(gBookUser);
						AuthConnector.getInstance().saveGBookUser(GBookNewEntryActivity.this, gBookUser);
						
						// 商品リストを取得する。
						getProductList();
						
					}
					else{
						handleError(R.string.dlg_msg_error_default);
					}
					break;
				}
			}
		};
		
		// The SAML request sends no parameters.
		AsyncTaskManager taskMgr = new AsyncTaskManager(this, "01016", handler, true, false);
		taskMgr.execute(new String[0]);
	}
	
	/**
	 * 端末内の商品リストを確認し、無ければ商品リスト取得APIを呼び出してから
	 * G-BOOK利用登録完了画面へ遷移する。
	 */
	private void getProductList(){
		Handler handler = new Handler(){
			public void handleMessage(Message msg) {
				switch(msg.what){
				case 0:
					String resultJSON = "";
					// A null result becomes "", so the check below cannot throw; only "OK" moves
					// on.
					if (msg.obj != null){
						resultJSON = (String)msg.obj;
					}
					Log4z.trace("getProductList:>>>Param.result:" + resultJSON);
					if(resultJSON.equals("OK")){
						// 登録完了画面へ移動
						gotoNextForm(new FormItem("g-book-new-entry-completed"));
						finish();
					}
					else{
						// API失敗
						Log4z.error("Param.result is not OK");
						handleError(R.string.dlg_msg_error_default);
					}
					break;
				}
			}
		};
		
		try{
			// 端末内の商品リストを確認する
			List<BillingConnector.AppContentRecord> recordList = BillingConnector.getInstance().getProductListInDevice(this);
			// One or more stored records skip the API call. Both success paths open the completion
			// form and finish this screen.
			if (recordList != null && recordList.size() >= 1) {
				// 登録完了画面へ移動
				gotoNextForm(new FormItem("g-book-new-entry-completed"));
				finish();
			}
			else{
				AsyncTaskManager mgr = new AsyncTaskManager(this, "61001", handler, true, false);
				mgr.execute(new String[]{});
			}
		}catch(Exception e){
    		Log4z.fatal(e);
			handleError(R.string.dlg_msg_error_default);
		}
	}
}
