/*
 * Shows the settings screen and stores its values. resetControls reads the "PrefSettings"
 * SharedPreferences and the current GBookUser to set the radio groups, seek bars and texts, and
 * hides or disables sections for pre-members and for users whose HelpNet status is not "2".
 * onCheckedChanged writes each radio change to the same preferences at once. The seek bar values
 * are saved only in onPause. onPause then turns the stored values into "0"/"1" flags, updates the
 * login status, stops GSensorService, hands the HelpNet data to controlGSensorService and sends
 * the flags to the server through updateSettings. checkMailAddress must pass before onClick, the
 * back key or onPause act.
 */
package jp.co.alridor.smartGBOOK.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import jp.co.alridor.smartGBOOK.R;
import jp.co.alridor.smartGBOOK.launcher.AppMain;
import jp.co.alridor.smartGBOOK.launcher.account.MyAccounts;
import jp.co.alridor.smartGBOOK.launcher.form.DialogFactory;
import jp.co.alridor.smartGBOOK.launcher.form.FormItem;
import jp.co.alridor.smartGBOOK.launcher.net.AsyncTaskManager;
import jp.co.alridor.smartGBOOK.launcher.net.AuthConnector;
import jp.co.alridor.smartGBOOK.launcher.net.GBookUser;
import jp.co.alridor.smartGBOOK.launcher.sensor.GSensorService;
import jp.co.alridor.smartGBOOK.launcher.util.Utility;

/**
 * 環境設定画面を表示するアクティビティ
 * 
 */
public class SettingsActivity extends BaseFormActivity implements
        RadioGroup.OnCheckedChangeListener, SeekBar.OnSeekBarChangeListener {

    /** 自動ログアウト「ログインして利用する」選択時の保存値 */
    private static final int AUTO_LOGIN_OFF = R.layout.drive_contents_settings_row;
    /** 自動ログアウト「ログインせずに利用する」選択時の保存値 */
    private static final int AUTO_LOGIN_ON = R.layout.drive_contents_settings_add;
    /** SharedPreferenceのキー */
    private static final String PREFERENCES_AUTO_LOGIN = "settingsAutoLogin";
    
    /**
     * Label beside the alarm seek bar, showing its value followed by the seconds unit string. It
     * is set in resetControls before any listener can call onProgressChanged, and it is cleared in
     * onDestroy.
     */
    private TextView textAlarm = null;
    
    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void resetControls() {
        super.resetControls();
        
        // With no logged-in user, nothing on the screen is initialised, and onPause makes the same
        // check before it syncs anything.
        GBookUser gBookUser = AppMain.getGBookUser();
        if(gBookUser == null){
            return;
        }
        
        // Each choice is kept as an int. The stored values are resource ids used only as markers
        // that later code compares against, and 0 or -1 means nothing has been stored yet.
        SharedPreferences prefs = getSharedPreferences("PrefSettings", MODE_PRIVATE);
        RadioGroup radioGroup = (RadioGroup)findViewById(R.id.RadioGroupAutoLogin);
        radioGroup.setOnCheckedChangeListener(this);
        SharedPreferences.Editor editor = prefs.edit();
        // The listener is registered before check(), so a change of the checked button also runs
        // onCheckedChanged. The explicit putInt then writes the same value again, which keeps the
        // preference in step with the login status.
        if(AppMain.getLoginStatus().isAutoLoginEnabled()){
            radioGroup.check(R.id.RadioButtonAutoLoginOn);
            editor.putInt(PREFERENCES_AUTO_LOGIN, AUTO_LOGIN_ON);
        }else{
            radioGroup.check(R.id.RadioButtonAutoLoginOff);
            editor.putInt(PREFERENCES_AUTO_LOGIN, AUTO_LOGIN_OFF);
        }
        editor.commit();
        Button buttonSimpleLogin = (Button)findViewById(R.id.ButtonSimpleLogin);
        buttonSimpleLogin.setOnClickListener(this);
        // Pre-members always run with auto-login on. The value is committed here because onPause
        // reads it back from the preferences, not from the radio group.
        if (gBookUser.isPreMember()) {
            // 自動ログアウトを「しない」にする
            radioGroup.check(R.id.RadioButtonAutoLoginOn);
            editor.putInt(PREFERENCES_AUTO_LOGIN, AUTO_LOGIN_ON);
            editor.commit();
            // ログイン設定欄を非表示にする
            ((TextView) findViewById(R.id.TextViewSettingsLogin)).setVisibility(View.GONE);
            ((LinearLayout) findViewById(R.id.LinearLayoutSettingsLogin)).setVisibility(View.GONE);
        }
        radioGroup = (RadioGroup)findViewById(R.id.RadioGroupReceiveMail);
        radioGroup.setOnCheckedChangeListener(this);
        // Only the "on" marker selects On. A missing key (0) or any other value shows Off, and
        // that check stores the "off" marker through the listener.
        if(prefs.getInt("settingsReceiveMail", 0) == R.layout.form_fake_navi_layout){
            radioGroup.check(R.id.RadioButtonReceiveMailOn);
        }else{
            radioGroup.check(R.id.RadioButtonReceiveMailOff);
        }
        EditText editText = (EditText)findViewById(R.id.EditTextMailAddress);
        //メールアドレスの設定
        String mailAddress = gBookUser.getMailAddress();
        // The primary account address is only a fallback that fills the field. It is not stored
        // until onPause sends it with mail receiving turned on.
        if((mailAddress == null || mailAddress.equals("")) && AppMain.isAccountManagerEnabled()){
            //メールアドレスの取得
            mailAddress = MyAccounts.getPrimaryEmailAddress(this);
        }
        editText.setText(mailAddress);
        
        //Gセンサーの設定
        radioGroup = (RadioGroup)findViewById(R.id.RadioGroupGSensor);
        radioGroup.setOnCheckedChangeListener(this);
        // The G-sensor is on only if the stored marker equals the "on" layout id. Any other value,
        // including 0 when the key is missing, shows Off.
        int g_sensor = prefs.getInt("settingsGSensor", 0);
        if(g_sensor == R.layout.form_g_book_entry_edit_layout){
            radioGroup.check(R.id.RadioButtonGSensorOn);
        }else{
            radioGroup.check(R.id.RadioButtonGSensorOff);
        }
        
        // 感度の調整
        SeekBar sensitive_seekbar = (SeekBar)findViewById(R.id.SeekBarDetect);
        sensitive_seekbar.setOnSeekBarChangeListener(this);
        // The stored sensitivity is used only if it lies in 0..40. Otherwise, for example when the
        // key is missing and reads -1, the bar is set to 20.
        int sensitive = prefs.getInt("settingsGSensorDetect", -1);
        if(sensitive >= 0 && 40 >= sensitive) {
            sensitive_seekbar.setProgress(sensitive);
        }
        else {
            sensitive_seekbar.setProgress(20);
        }

        // This must be assigned before alarm_seekbar.setProgress below, because that call can
        // reach onProgressChanged, which writes to this label.
        textAlarm = (TextView)findViewById(R.id.TextViewAlarm);

        // Alarm の設定
        SeekBar alarm_seekbar = (SeekBar)findViewById(R.id.SeekBarAlarm);
        alarm_seekbar.setOnSeekBarChangeListener(this);
        int alarm = prefs.getInt("settingsGSensorAlarm", -1);
        if(alarm >= 0 && 60 >= alarm) {
            alarm_seekbar.setProgress(alarm);
        }
        else {
            alarm_seekbar.setProgress(30);
        }

        // This sets the label explicitly, because setProgress calls the listener only when the
        // value changes. For example, a stored alarm of 0 on a bar already at 0 would leave the
        // label empty.
        textAlarm.setText(Integer.toString(alarm_seekbar.getProgress())+ getString(R.string.form_msg_datetime_second));
        
        // HelpNet に加入していない場合、Gセンサーは無効で表示
        if(!gBookUser.getHelpNetStatus().equals("2")){
            //（参考）Gセンサー機能を使用し、緊急時にスマートGBOOKに接続していただくためには、HELPNETに加入いただく必要があります。
            ((TextView) findViewById(R.id.TextViewWarning)).setVisibility(View.VISIBLE);
            
            // OFFを表示する
            radioGroup.check(R.id.RadioButtonGSensorOff);
            // Without HelpNet status "2", the G-sensor is forced Off through the listener, which
            // also writes the "off" marker, and both buttons, the group and both seek bars are
            // locked so the user cannot change them.
            RadioButton radio_on = (RadioButton)findViewById(R.id.RadioButtonGSensorOn);
            RadioButton radio_off = (RadioButton)findViewById(R.id.RadioButtonGSensorOff);
            radio_on.setEnabled(false);
            radio_off.setEnabled(false);
            findViewById(R.id.RadioGroupGSensor).setEnabled(false);
            sensitive_seekbar.setEnabled(false);
            alarm_seekbar.setEnabled(false);
        }

        // 仮会員の場合
        if (gBookUser.isPreMember()) {
            // radioGroup still refers to the G-sensor group at this point. Pre-members get the
            // "off" marker committed directly, and the whole HelpNet section is hidden.
            radioGroup.check(R.id.RadioButtonGSensorOff);
            editor.putInt("settingsGSensor", R.layout.form_g_book_entry_select_terminals_confirm_layout);
            editor.commit();
            
            ((TextView) findViewById(R.id.TextViewSettingsHelpnet)).setVisibility(View.GONE);
            ((LinearLayout) findViewById(R.id.LinearLayoutSettingsHelpnet)).setVisibility(View.GONE);
        }

        //Bluetoothデバイスの設定
        radioGroup = (RadioGroup)findViewById(R.id.RadioGroupBluetooth);
        radioGroup.setOnCheckedChangeListener(this);
        // Bluetooth is offered only on target devices. There, a stored -1 (the default) means Off,
        // and any other stored value means On.
        if(AppMain.isBluetoothTargetDevice()) {
            int blue = prefs.getInt("settingsBluetooth", -1);
            if( blue == -1){
                radioGroup.check(R.id.RadioButtonBluetoothOff);
            }
            else{
                radioGroup.check(R.id.RadioButtonBluetoothOn);
            }
        }
        else{
            // On devices that are not targets, Off is checked, which stores -1 through the
            // listener, and the controls are disabled.
            radioGroup.check(R.id.RadioButtonBluetoothOff);
            RadioButton radio_on = (RadioButton)findViewById(R.id.RadioButtonBluetoothOn);
            RadioButton radio_off = (RadioButton)findViewById(R.id.RadioButtonBluetoothOff);
            radio_on.setEnabled(false);
            radio_off.setEnabled(false);
            findViewById(R.id.RadioGroupBluetooth).setEnabled(false);
        }
        
        //バージョン情報の設定
        ((TextView) findViewById(R.id.TextViewVersion)).setText(
                AppMain.getVersion());
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        
        textAlarm = null;
    }
    
    @Override
    public boolean onCreateOriginalOptionMenu(Menu menu) {
        // この画面ではメニュー表示しない
        return true;
    }
    
    @Override
    public void onClick(View  v) {
        // Each click is checked first, so while mail receiving is on with a blank or malformed
        // address, not even the base class handles the click.
        if(!checkMailAddress()){
            return;
        }
        
        super.onClick(v);

        if(v.getId() == R.id.ButtonSimpleLogin){
            FormItem item = new FormItem("settings-login-simple");
            gotoNextForm(item);
        }
    }
    
    /* (非 Javadoc)
     * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so the screen stays open until the address is
        // valid or mail receiving is turned off.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            // メールアドレスが不正な場合はバックキーによる遷移を防ぐ
            if(!checkMailAddress()){
                return true;
            }
            return super.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }
    
    /**
     * 遷移先FormActivityに引き渡すパラメータの追加処理を行う。<br>
     * @param item 画面更新パラメータ
     * @return 追加したパラメータを含むBundleインスタンス
     */
    @Override
    protected Bundle prepareNextFormParams(FormItem item) {
        Bundle params = super.prepareNextFormParams(item);
        // When simple login is sent through the login check, "lastAction" carries the simple-login
        // action to the login-check form.
        if(item.getAction().equals("login-check")){
            params.putString("lastAction",
                    "settings-login-simple");
        }
        
        return params;
    }
    
    /**
     * Intentを使用して、次の画面を呼び出す。<br>
     * @param item 画面更新パラメータ
     * @return なし
     */
    @Override
    protected void gotoNextForm(FormItem item) {
        // 以下を条件に、簡単ログインを特別処理する
        // - 「簡単ログインの設定を見直す」ボタン押下の場合
        // - ナビAid確認フラグが「0：未確認」の場合
        if(item.getAction().equals("settings-login-simple")){

            GBookUser gbookUser = AppMain.getGBookUser();
            // The special handling applies only when the navi status is "0". If authorization was
            // already checked for this action, the form opens directly; otherwise the
            // "login-check" form is opened in its place. All other cases use the normal
            // transition.
            if(gbookUser.getNaviStatus().equals("0")){
                //有効チェック
                if(AppMain.isAuthorizationChecked("settings-login-simple")){
                    //Authorization Checkヘッダーの有効判定済のAuthorization Checkセッションの場合、ログイン確認API呼び出しは行わない
                    super.gotoNextForm(item);
                }else{
                    // ログイン確認APIへ遷移
                    FormItem next_item = new FormItem("login-check");
                    super.gotoNextForm(next_item);
                }
                return;
            }
        }

        super.gotoNextForm(item);
    }
    
    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int id) {
        // Each branch opens its own editor and commits at once, so a choice persists even if
        // onPause later returns early.
        if(radioGroup.getId() == R.id.RadioGroupAutoLogin){
            SharedPreferences prefs = getSharedPreferences("PrefSettings", MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            if(id == R.id.RadioButtonAutoLoginOff){
                editor.putInt(PREFERENCES_AUTO_LOGIN, AUTO_LOGIN_OFF);
            }else{
                editor.putInt(PREFERENCES_AUTO_LOGIN, AUTO_LOGIN_ON);
            }
            editor.commit();
        }else if(radioGroup.getId() == R.id.RadioGroupReceiveMail){
            SharedPreferences prefs = getSharedPreferences("PrefSettings", MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            if(id == R.id.RadioButtonReceiveMailOn){
                // Mail receiving is stored as one of two layout ids used as markers. Only the
                // first means On when resetControls and onPause read it.
                editor.putInt("settingsReceiveMail", R.layout.form_fake_navi_layout);
            }else{
                editor.putInt("settingsReceiveMail", R.layout.form_first_time_layout);
            }
            editor.commit();
        }else if(radioGroup.getId() == R.id.RadioGroupGSensor){
            SharedPreferences prefs = getSharedPreferences("PrefSettings", MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            if(id == R.id.RadioButtonGSensorOn){
                editor.putInt("settingsGSensor", R.layout.form_g_book_entry_edit_layout);
            }else{
                editor.putInt("settingsGSensor", R.layout.form_g_book_entry_select_terminals_confirm_layout);
            }
            editor.commit();
        }
        else if(radioGroup.getId() == R.id.RadioGroupBluetooth){
            SharedPreferences prefs = getSharedPreferences("PrefSettings", MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            // Off stores -1, the value resetControls reads as off; On stores the button's id.
            if(id == R.id.RadioButtonBluetoothOff){
                editor.putInt("settingsBluetooth", -1);
            }else{
                editor.putInt("settingsBluetooth", id);
            }
            editor.commit();
        }        
        
    }
    
    @Override
    public void onPause() {
        super.onPause();
        
        // The defaults are the server flag strings. autoLogin becomes "0" only for the
        // AUTO_LOGIN_OFF marker, so a missing key (0) sends "1".
        String autoLogin   = "1";
        String mailFlag = "0";
        String mailAddress = "";
        String g_sensor = "0";
        GBookUser gbookUser = AppMain.getGBookUser();
        if(gbookUser == null){
            return;
        }
        
        SharedPreferences prefs = getSharedPreferences("PrefSettings", MODE_PRIVATE);
        if(prefs.getInt(PREFERENCES_AUTO_LOGIN, 0) == AUTO_LOGIN_OFF){
            autoLogin = "0";
        }
        
        // An invalid address stops everything that follows, so the seek bar values, the login
        // status, the G-sensor service and the server sync are all left unchanged.
        if(!checkMailAddress()){
            // メールアドレスが不正な場合は設定を更新しない
            return;
        }

        
        // The address is sent only when mail receiving is On. Otherwise mailAddress stays "" and
        // mailFlag stays "0".
        if(prefs.getInt("settingsReceiveMail", 0) == R.layout.form_fake_navi_layout){
            mailFlag = "1";
            EditText editText = (EditText)findViewById(R.id.EditTextMailAddress);
            mailAddress = Utility.trim(this, editText.getText().toString());
        }
        
        if(prefs.getInt("settingsGSensor", 0) == R.layout.form_g_book_entry_edit_layout){
            g_sensor = "1";
        } else {
            g_sensor = "0";
        }

        // 感度
        SeekBar sensitive_seekbar = (SeekBar)findViewById(R.id.SeekBarDetect);
        // Alarm
        SeekBar alarm_seekbar = (SeekBar)findViewById(R.id.SeekBarAlarm);

        // The seek bars have no listener that saves them, so their progress is persisted only
        // here. This value is what resetControls validates against 0..40 and 0..60.
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("settingsGSensorDetect",sensitive_seekbar.getProgress());
        editor.putInt("settingsGSensorAlarm",alarm_seekbar.getProgress());
        editor.commit();

        // The in-memory login status is updated before updateLoginStatus reads its status value.
        AppMain.getLoginStatus().setAutoLoginEnabled(autoLogin.equals("1"));
        
        AuthConnector.getInstance().updateLoginStatus(this, AppMain.getLoginStatus().getStatus());
        // HelpNet に加入していない場合、Gセンサーは無効で処理
        if (!gbookUser.getHelpNetStatus().equals("2")) {
            // The server is told the G-sensor is "0" without HelpNet status "2", even if the
            // stored marker says On. For example, auto-login On, mail Off, G-sensor On and HelpNet
            // status "1" give ("1", "0", "", "0").
            g_sensor = "0";
        }

        // The running GSensorService is stopped first, and then controlGSensorService receives the
        // HelpNet status, HelpNet id and phone number.
        Intent service_intent = new Intent(this, GSensorService.class);
        stopService(service_intent);
        ActivityFactory.getInstance().controlGSensorService(gbookUser.getHelpNetStatus(), gbookUser.getHelpNetId(), gbookUser.getTelNo(), this);
        
        updateSettings(autoLogin, mailFlag, mailAddress, g_sensor);
    }

    /**
     * 「自動ログアウトする場合」、「メール受信機能の使用有無」、「Gセンサーの使用有無」の設定を、<br>
     * WEBサーバ上の会員情報と同期させる。<br>
     * @param autoLogin 「自動ログアウトする場合」の選択値。<br>
     *                  0:ログインして利用する（自動ログアウトしない）、1:ログインせずに利用する（自動ログアウトする）
     * @param mailFlag  「メール受信機能の使用有無」。使用する場合は「1」、使用しない場合は「0」を指定。
     * @param mailAddress 設定するメールアドレス。メール受信機能が「使用しない」場合は空文字で良い。
     * @param g_sensor  「Gセンサーの使用有無」。「0:off」、「1:on」。
     * @return なし
     */
    private void updateSettings(final String autoLogin, final String mailFlag, final String mailAddress, final String g_sensor){
        // The Handler is created on the thread that calls updateSettings (onPause, on the UI
        // thread), so handleMessage runs there. Only messages with what == 0 are handled, and any
        // other result is ignored.
        final Handler handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                if(msg.what == 0){
                    // 処理成功時、スマートGBOOK側情報のメールアドレスを更新する
                    AuthConnector connector = AuthConnector.getInstance();
                    // msg.obj must be the response String. The local user's address is changed
                    // only for the result code checked here, only when a non-empty address was
                    // sent, and only while a user is still logged in, and then it is saved through
                    // saveGBookUser.
                    String resultCode = connector.receiveUpdate((String)msg.obj);
                    if(resultCode.equals("001000")){
                        if(mailAddress == null || mailAddress.equals("")){return;}
                        GBookUser gBookUser = AppMain.getGBookUser();
                        if(gBookUser == null){return;}
                        gBookUser.setMailAddress(mailAddress);
                        AppMain.setGBookUser(gBookUser);
                        AuthConnector.getInstance().saveGBookUser(AppMain.getActivity(), gBookUser);
                    }
                }
            }
        };

        AsyncTaskManager task = new AsyncTaskManager(this,
                                                     "01003", 
                                                     handler, false, false);
        // The parameters go in a different order from this method's signature: g_sensor,
        // autoLogin, mailFlag, mailAddress.
        task.execute(g_sensor, autoLogin, mailFlag, mailAddress);
    }

    @Override
    public void onProgressChanged(SeekBar seek_bar, int progress, boolean fromUser) {
        // Only the alarm bar has a label to refresh. The sensitivity bar is matched but does
        // nothing until onPause saves it.
        switch(seek_bar.getId()) {
            case R.id.SeekBarDetect:
               break; 
            case R.id.SeekBarAlarm:
               textAlarm.setText(Integer.toString(progress)+ getString(R.string.form_msg_datetime_second));
               break; 
            default:
               break;
        }
       
    }
    
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {}
    
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {}

    /**
     * メールアドレスの文字列が正しい形式かチェックする。<br>
     * @return false：不正。<br>
     * true：正常。
     */
    private boolean checkMailAddress(){
        RadioGroup receiveMailGroup = (RadioGroup)findViewById(R.id.RadioGroupReceiveMail);
        int radioId = receiveMailGroup.getCheckedRadioButtonId();
        // The address is validated only while the receive-mail On button is checked. With Off
        // checked, the method returns true whatever the field holds.
        if(radioId == R.id.RadioButtonReceiveMailOn){
            EditText editText = (EditText)findViewById(R.id.EditTextMailAddress);
            // Each failure shows an error dialog naming the mail field and returns false: a
            // missing text, an empty text after trimming, or a text that isValidEmailAddress
            // rejects.
            if(editText.getText() == null){
                DialogFactory.show(this, DialogFactory.DialogType.ERROR, R.string.dlg_msg_error_no_input,
                        R.string.form_msg_mail);
                return false;
            }
            String addrTrimed = Utility.trim(this, editText.getText().toString());
            if(addrTrimed.equals("")){
                DialogFactory.show(this, DialogFactory.DialogType.ERROR, R.string.dlg_msg_error_no_input,
                        R.string.form_msg_mail);
                return false;
            }
            if(!Utility.isValidEmailAddress(addrTrimed)){
                DialogFactory.show(this, DialogFactory.DialogType.ERROR, R.string.dlg_msg_error_wrong_input,
                        R.string.form_msg_mail);
                return false;
            }
        }
        return true;
    }

}
