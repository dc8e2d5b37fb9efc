/*
 * Runs a sign-up flow for a GazooUser inside one activity class, with the current screen chosen by
 * the "formId" string in formParams: "gazoo-new-entry-edit" collects input,
 * "gazoo-new-entry-confirmation" shows it, and "gazoo-new-entry-completed" follows registration.
 * The gazooUser field holds the entered data; prepareNextFormParams passes it to the next screen
 * as a Serializable extra, and updateData reads it back. The register button sends it through
 * AsyncTaskManager, and on success it rewrites preferences, login status and the stored GBookUser.
 * The TOS and top-menu buttons start a chain of requests: regular login, entry, navigation info
 * fetch and SAML issue. Each step is started from the previous step's response handler, and the
 * chain ends by opening the chosen target screen.
 */
package jp.co.alridor.smartGBOOK.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import jp.co.alridor.smartGBOOK.R;
import jp.co.alridor.smartGBOOK.launcher.AppMain;
import jp.co.alridor.smartGBOOK.launcher.account.MyAccounts;
import jp.co.alridor.smartGBOOK.launcher.debug.StubControl;
import jp.co.alridor.smartGBOOK.launcher.form.DialogFactory;
import jp.co.alridor.smartGBOOK.launcher.form.FormItem;
import jp.co.alridor.smartGBOOK.launcher.net.AsyncTaskManager;
import jp.co.alridor.smartGBOOK.launcher.net.AuthConnector;
import jp.co.alridor.smartGBOOK.launcher.net.GBookUser;
import jp.co.alridor.smartGBOOK.launcher.net.GazooUser;
import jp.co.alridor.smartGBOOK.launcher.net.LoginStatus;
import jp.co.alridor.smartGBOOK.launcher.util.Constants;
import jp.co.alridor.smartGBOOK.launcher.util.Utility;

public class GazooNewEntryActivity extends BaseFormActivity{
	/**
	 * Null until checkInput builds it or updateData reads it from formParams. It is the only state
	 * carried between the flow's screens, and it is cleared in onDestroy.
	 */
	private GazooUser gazooUser = null;

	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		// Each creation of any flow screen sets "NeedEditProfile" in "PrefTempPreMemberInfo". The
		// register success handler clears that whole preferences file, so the flag stays set only
		// until a registration succeeds.
		SharedPreferences preferences = getSharedPreferences("PrefTempPreMemberInfo", Activity.MODE_PRIVATE);
		preferences.edit().putBoolean("NeedEditProfile", true).commit();
	}

	@Override
	public boolean onCreateOriginalOptionMenu(Menu menu){
		// Adds no menu items and reports the menu as handled.
		return true;
	}

	@Override
	protected boolean hasAuthorizedInfo() {
		// Always true, so whatever the base class decides from this value takes the authorized
		// path on every screen of this flow.
		return true;
	}

	@Override
	protected void resetControls(){
		super.resetControls();

		// Each lookup is null-checked, so a screen layout without a given button simply gets no
		// listener for it.
		Button ButtonConfirmation = (Button)findViewById(R.id.ButtonConfirmation);
		if(ButtonConfirmation != null){
			ButtonConfirmation.setOnClickListener(this);
		}
		Button ButtonRegister = (Button)findViewById(R.id.ButtonRegister);
		if(ButtonRegister != null){
			ButtonRegister.setOnClickListener(this);
		}
		Button ButtonTOS = (Button)findViewById(R.id.ButtonTOS);
		if(ButtonTOS != null){
			ButtonTOS.setOnClickListener(this);
		}
		Button ButtonTopMenu = (Button)findViewById(R.id.ButtonTopMenu);
		if(ButtonTopMenu != null){
			ButtonTopMenu.setOnClickListener(this);
		}

		// An empty number from AppMain hides all three telephone views. With no number, checkInput
		// skips the telephone check and stores "", and the TOS button shows an error instead of
		// logging in.
		if(AppMain.getTelephoneNumber().equals("")){
			TextView TextViewTel = (TextView)findViewById(R.id.TextViewTel);
			TextView TextViewTel2 = (TextView)findViewById(R.id.TextViewTel2);
			TextView EditTextTel = (TextView)findViewById(R.id.EditTextTel);

			if(TextViewTel != null) TextViewTel.setVisibility(View.GONE);
			if(TextViewTel2 != null) TextViewTel2.setVisibility(View.GONE);
			if(EditTextTel != null) EditTextTel.setVisibility(View.GONE);
		}

		// 画面毎の処理
		String formId = formParams.getString("formId");
		// The edit screen hides the ID hints and the ID field, but the field is still filled in
		// updateData and read by checkInput. The user ID therefore comes from the prefilled card
		// ID or from the restored value, not from typing.
		if(formId.equals("gazoo-new-entry-edit")){
			TextView TextViewMsgHelpnetHopeId = (TextView)findViewById(R.id.TextViewMsgGazooHopeId);
			if(TextViewMsgHelpnetHopeId != null) TextViewMsgHelpnetHopeId.setVisibility(View.GONE);
			TextViewMsgHelpnetHopeId = (TextView)findViewById(R.id.TextViewMsgGazooHopeId2);
			if(TextViewMsgHelpnetHopeId != null) TextViewMsgHelpnetHopeId.setVisibility(View.GONE);
			EditText EditTextGAZOOId = (EditText)findViewById(R.id.EditTextGAZOOId);
			if(EditTextGAZOOId != null) EditTextGAZOOId.setVisibility(View.GONE);
		}else if(formId.equals("gazoo-new-entry-confirmation")){
			// The confirmation screen hides only the first hint and the ID view; showInput still
			// writes text into that ID view.
			TextView TextViewMsgHelpnetHopeId = (TextView)findViewById(R.id.TextViewMsgGazooHopeId);
			if(TextViewMsgHelpnetHopeId != null) TextViewMsgHelpnetHopeId.setVisibility(View.GONE);
			TextView EditTextGAZOOId = (TextView)findViewById(R.id.EditTextGAZOOId);
			if(EditTextGAZOOId != null) EditTextGAZOOId.setVisibility(View.GONE);
		}
	}

	@Override
	protected void updateData(){
		super.updateData();
		String formId = formParams.getString("formId");

		if(formId.equals("gazoo-new-entry-edit")){
			// On the first visit to the edit screen there is no "gazooUser" extra, so fields are
			// prefilled. Returning from confirmation carries the extra, and restoreInput refills
			// the form from it instead.
			gazooUser = (GazooUser)formParams.getSerializable("gazooUser");
			if(gazooUser == null){
				// 初回　-> 電話番号、メールアドレスを初期入力
				String telephoneNumber = AppMain.getTelephoneNumber();
				// The telephone field is prefilled only when a number exists, matching the
				// visibility rule in resetControls.
				if(!telephoneNumber.equals("")){
					EditText editTelephoneNumber = (EditText)findViewById(R.id.EditTextTel);
					editTelephoneNumber.setText(telephoneNumber);
				}
				// The email field is prefilled from MyAccounts only when AppMain reports the
				// account manager as enabled.
				if(AppMain.isAccountManagerEnabled()){
					EditText editEmail = (EditText)findViewById(R.id.EditTextMail);
					editEmail.setText(MyAccounts.getPrimaryEmailAddress(this));
				}
				EditText EditTextGAZOOId = (EditText)findViewById(R.id.EditTextGAZOOId);
				// The ID field is seeded with the card ID of AppMain's GBookUser, and checkInput
				// reads that value back as userId.
				if(EditTextGAZOOId != null) EditTextGAZOOId.setText(AppMain.getGBookUser().getCardId());
			}else{
				// 入力値復元
				restoreInput();
			}
		}else if(formId.equals("gazoo-new-entry-confirmation")){
			// The confirmation and completed screens depend on the carried user. A missing extra
			// opens a fatal dialog, which finishes the activity when closed.
			gazooUser = (GazooUser)formParams.getSerializable("gazooUser");
			if(gazooUser == null){
				handleFatalError(R.string.dlg_msg_error_default);
				return;
			}else{
				// 内容表示
				showInput();
			}
		}else if(formId.equals("gazoo-new-entry-completed")){
			gazooUser = (GazooUser)formParams.getSerializable("gazooUser");
			if(gazooUser == null){
				handleFatalError(R.string.dlg_msg_error_default);
				return;
			}
		}
	}

	@Override
	protected Bundle prepareNextFormParams(FormItem nextForm){
		Bundle nextFormParams = super.prepareNextFormParams(nextForm);
		String formId = nextForm.getAction();// 次画面ID
		// The edit target gets the user only when it is non-null, so returning to edit with
		// nothing built leads to the first-visit prefill path in updateData. The confirmation and
		// completed targets always get the field, and other targets get only the base params.
		if(nextForm.getAction().equals("gazoo-new-entry-edit")){
			if(gazooUser != null){
				nextFormParams.putSerializable("gazooUser", gazooUser);
			}
		}else if(formId.equals("gazoo-new-entry-confirmation")){
			nextFormParams.putSerializable("gazooUser", gazooUser);
		}else if(formId.equals("gazoo-new-entry-completed")){
			nextFormParams.putSerializable("gazooUser", gazooUser);
		}
		return nextFormParams;
	}

	@Override
	protected void gotoNextForm(FormItem nextForm) {
		// Each of the three flow ids opens a new instance of this activity through ActivityFactory
		// with the prepared bundle. Other actions, such as the SAML targets, fall through to the
		// base class.
		String nextFormId = nextForm.getAction();
		// 画面毎の処理
		if(nextFormId.equals("gazoo-new-entry-edit")){
			Bundle nextFormParams = prepareNextFormParams(nextForm);
			ActivityFactory.getInstance().gotoNextForm(this, nextFormParams, false, true);
		}else if(nextFormId.equals("gazoo-new-entry-confirmation")){
			Bundle nextFormParams = prepareNextFormParams(nextForm);
			ActivityFactory.getInstance().gotoNextForm(this, nextFormParams, false, true);
			// Only this transition finishes the current screen itself; onKeyDown, handleError and
			// getIssueSAML call finish themselves. Because the edit screen is gone, back on
			// confirmation has to rebuild an edit screen from gazooUser.
			finish();
		}else if(nextFormId.equals("gazoo-new-entry-completed")){
			Bundle nextFormParams = prepareNextFormParams(nextForm);
			ActivityFactory.getInstance().gotoNextForm(this, nextFormParams, false, true);
		}else{
			super.gotoNextForm(nextForm);
		}
	}

	@Override
	public void onDestroy(){
		super.onDestroy();
		gazooUser = null;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// On confirmation, back opens a new edit screen carrying gazooUser (the restoreInput path)
		// and closes this one. On completed, back is consumed and does nothing; on other screens
		// the base class handles it.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			String formId = formParams.getString("formId");
			if(formId.equals("gazoo-new-entry-confirmation")){
				FormItem nextForm = new FormItem("gazoo-new-entry-edit");
				gotoNextForm(nextForm);
				finish();
				return true;
			}else if(formId.equals("gazoo-new-entry-completed")){
				return true;
			}else{
				return super.onKeyDown(keyCode, event);
			}
		}else{
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public void onClick(View v){
		int id = v.getId();
		// checkInput is also what builds gazooUser, so the confirmation screen receives the
		// validated values. A failed check stays on this screen with its warning.
		if(id == R.id.ButtonConfirmation){
			if(checkInput()){
				FormItem nextForm = new FormItem("gazoo-new-entry-confirmation");
				gotoNextForm(nextForm);
			}
		}else if(id == R.id.ButtonRegister){
			register();
		}else if(id == R.id.ButtonTOS){
			// Without a number an error dialog is shown. Otherwise the login chain runs with
			// "helpnet-entry-tos" as the screen to open at its end.
			if(AppMain.getTelephoneNumber().equals("")){
				// simなし
				DialogFactory.show(this, DialogFactory.DialogType.ERROR,
						R.string.dlg_msg_sim_not_found);
			}else{
				loginRegular("helpnet-entry-tos");
			}
		}else if(id == R.id.ButtonTopMenu){
			// The top-menu button runs the same login chain, with "tconnect-home" as the final
			// screen.
			loginRegular("tconnect-home");
		}
		// The base handler runs after every branch, including after an asynchronous register or
		// login has been started.
		super.onClick(v);
	}

	/**
	 * 入力確認関数
	 * @return 内容にエラー無ければtrue
	 */
	private boolean checkInput(){
		// 表示内容のチェックを行う
		EditText EditTextNameFamily = (EditText)findViewById(R.id.EditTextNameFamily);
		EditText EditTextNameFirst = (EditText)findViewById(R.id.EditTextNameFirst);
		EditText EditTextKanaFamily = (EditText)findViewById(R.id.EditTextKanaFamily);
		EditText EditTextKanaFirst = (EditText)findViewById(R.id.EditTextKanaFirst);
		EditText EditTextBirthday = (EditText)findViewById(R.id.EditTextBirthday);
		EditText EditTextTel = (EditText)findViewById(R.id.EditTextTel);
		EditText EditTextMail = (EditText)findViewById(R.id.EditTextMail);
		EditText EditTextGAZOOId = (EditText)findViewById(R.id.EditTextGAZOOId);
		EditText EditTextGAZOOpwd = (EditText)findViewById(R.id.EditTextGAZOOpwd);
		EditText EditTextGAZOOpwd2 = (EditText)findViewById(R.id.EditTextGAZOOpwd2);

		// Fields are checked in a fixed order. The first failure shows a warning naming the field
		// and returns false, leaving gazooUser as it was.
		String nameFamily, nameFirst, nameKanaFamily, nameKanaFirst, birthday, telNo, mailAddress, userId, password, password2;

		/*-----------------*/
		/*      氏名       */
		/*-----------------*/
		// 姓
		if(EditTextNameFamily.getText() == null){
			handleWarning(R.string.dlg_msg_error_no_input, R.string.form_msg_gazoo_name_family_2);
			return false;
		}
		// Input is trimmed through Utility.trim, and blank after trimming counts as missing.
		// formatNamePart runs only after chkZen passes, so the stored name is the formatted one.
		nameFamily = Utility.trim(this, EditTextNameFamily.getText().toString());
		if(nameFamily.equals("")){
			handleWarning(R.string.dlg_msg_error_no_input, R.string.form_msg_gazoo_name_family_2);
			return false;
		}
		if(!Utility.chkZen(nameFamily)){
			handleWarning(R.string.dlg_msg_error_wrong_name, R.string.form_msg_gazoo_name_family_2);
			return false;
		}
		nameFamily = Utility.formatNamePart(this, nameFamily);
		// 名
		if(EditTextNameFirst.getText() == null){
			handleWarning(R.string.dlg_msg_error_no_input, R.string.form_msg_gazoo_name_first_2);
			return false;
		}
		nameFirst = Utility.trim(this, EditTextNameFirst.getText().toString());
		if(nameFirst.equals("")){
			handleWarning(R.string.dlg_msg_error_no_input, R.string.form_msg_gazoo_name_first_2);
			return false;
		}
		if(!Utility.chkZen(nameFirst)){
			handleWarning(R.string.dlg_msg_error_wrong_name, R.string.form_msg_gazoo_name_first_2);
			return false;
		}
		nameFirst = Utility.formatNamePart(this, nameFirst);
		// 姓（カナ）
		if(EditTextKanaFamily.getText() == null){
			handleWarning(R.string.dlg_msg_error_no_input, R.string.form_msg_helpnet_kana_family);
			return false;
		}
		// Kana names are checked with chkZenkakuKana but, unlike the names, are stored only
		// trimmed.
		nameKanaFamily = Utility.trim(this, EditTextKanaFamily.getText().toString());

		if(nameKanaFamily.equals("")){
			handleWarning(R.string.dlg_msg_error_no_input, R.string.form_msg_helpnet_kana_family);
			return false;
		}
		else if(!Utility.chkZenkakuKana(nameKanaFamily)){
			handleWarning(R.string.dlg_msg_error_wrong_input, R.string.form_msg_helpnet_kana_family);
			return false;
		}

		// 名（カナ）
		if(EditTextKanaFirst.getText() == null){
			handleWarning(R.string.dlg_msg_error_no_input, R.string.form_msg_helpnet_kana_first);
			return false;
		}
		nameKanaFirst = Utility.trim(this, EditTextKanaFirst.getText().toString());
		if(nameKanaFirst.equals("")){
			handleWarning(R.string.dlg_msg_error_no_input, R.string.form_msg_helpnet_kana_first);
			return false;
		}
		else if(!Utility.chkZenkakuKana(nameKanaFirst)){
			handleWarning(R.string.dlg_msg_error_wrong_input, R.string.form_msg_helpnet_kana_first);
			return false;
		}

		/*-----------------*/
		/*    生年月日     */
		/*-----------------*/
		if(EditTextBirthday.getText() == null){
			handleWarning(R.string.dlg_msg_error_no_input, R.string.form_msg_gazoo_birthday);
			return false;
		}
		// The birthday must be digits and exactly 8 long, split as year, month and day. For
		// "19800105": year "1980", month "01", day "05"; month and day each pass through
		// Utility.replaceStr with '0' before isInvalidDate. "1980015", only 7 digits, gets the
		// wrong-input warning.
		birthday = Utility.trim(this, EditTextBirthday.getText().toString());
		if(birthday.equals("")){
			handleWarning(R.string.dlg_msg_error_no_input, R.string.form_msg_gazoo_birthday);
			return false;
		}else if(!Utility.isNum(birthday)){
			handleWarning(R.string.dlg_msg_error_wrong_input, R.string.form_msg_gazoo_birthday);
			return false;
		}
		if(birthday.length() == 8){
			// チェック
			if(Utility.isInvalidDate(
					birthday.substring(0, 4),// year
					Utility.replaceStr(birthday.substring(4, 6), '0', ""),// month
					Utility.replaceStr(birthday.substring(6, 8), '0', ""))){// day
				handleWarning(R.string.dlg_msg_error_wrong_input, R.string.form_msg_gazoo_birthday);
				return false;
			}
		}else{
			handleWarning(R.string.dlg_msg_error_wrong_input, R.string.form_msg_gazoo_birthday);
			return false;
		}

		/*-------------------*/
		/*    電話番号        */
		/*-------------------*/
		// simがある場合だけ
		if(!AppMain.getTelephoneNumber().equals("")){
			// The number must be all digits, start with "0" and be exactly 11 long. "09012345678"
			// passes; "0312345678" fails on its length of 10.
			if(EditTextTel.getText() == null){
				handleWarning(R.string.dlg_msg_error_no_input, R.string.form_msg_tel_edit);
				return false;
			}
			telNo = Utility.trim(this, EditTextTel.getText().toString());
			if(telNo.equals("")){
				handleWarning(R.string.dlg_msg_error_no_input, R.string.form_msg_tel_edit);
				return false;
			}else if(!Utility.isNum(telNo)){
				handleWarning(R.string.dlg_msg_error_wrong_input, R.string.form_msg_tel_edit);
				return false;
			}else if(!telNo.startsWith("0")){
				handleWarning(R.string.dlg_msg_error_wrong_input, R.string.form_msg_tel_edit);
				return false;
			}else if(telNo.length() != 11){
				handleWarning(R.string.dlg_msg_error_wrong_input, R.string.form_msg_tel_edit);
				return false;
			}
		}else{
			// Without a SIM the phone number is stored as "", and the register request still sends
			// that empty value.
			telNo = "";
		}

		/*--------------*/
		/*    メール     */
		/*--------------*/
		if(EditTextMail.getText() == null){
			handleWarning(R.string.dlg_msg_error_no_input, R.string.form_msg_gazoo_mail);
			return false;
		}
		// An empty address gets the no-input message; a non-empty one must also pass
		// Utility.isValidEmailAddress.
		mailAddress = Utility.trim(this, EditTextMail.getText().toString());
		if(mailAddress.equals("")){
			handleWarning(R.string.dlg_msg_error_no_input, R.string.form_msg_gazoo_mail);
			return false;
		}else if(!Utility.isValidEmailAddress(mailAddress)){
			// 入力チェック
			handleWarning(R.string.dlg_msg_error_wrong_input, R.string.form_msg_gazoo_mail);
			return false;
		}
		/*------------*/
		/*    G-ID    */
		/*------------*/
		userId = Utility.trim(this, EditTextGAZOOId.getText().toString());

		/*-----------------*/
		/*    ログインPW   */
		/*-----------------*/
		// 入力チェック
		if(EditTextGAZOOpwd.getText() == null){
			handleWarning(R.string.dlg_msg_error_no_input, R.string.form_msg_gazoo_hopepwd);
			return false;
		}
		// Length is checked before isValidLoginPassword, so a short entry gets its own message.
		// "abc12" (5 characters) gets form_msg_gazoo_hopepwd_2 without the format check running.
		password = Utility.trim(this, EditTextGAZOOpwd.getText().toString());
		if(password.equals("")){
			handleWarning(R.string.dlg_msg_error_no_input, R.string.form_msg_gazoo_hopepwd);
			return false;
		}
		// 6桁以上
		if(password.length() < 6){
			handleWarning(R.string.form_msg_gazoo_hopepwd_2);
			return false;
		}
		else if(!Utility.isValidLoginPassword(password)){
			handleWarning(R.string.dlg_msg_error_wrong_input, R.string.form_msg_gazoo_hopepwd);
			return false;
		}

		/*------------------*/
		/*    PW確認入力    */
		/*------------------*/
		if(EditTextGAZOOpwd2.getText() == null){
			handleWarning(R.string.dlg_msg_error_no_input, R.string.form_msg_gazoo_hopepwd);
			return false;
		}
		// The confirmation entry goes through the same checks, then must equal the trimmed
		// password exactly, or the difference message is shown.
		password2 = Utility.trim(this, EditTextGAZOOpwd2.getText().toString());
		if(password2.equals("")){
			handleWarning(R.string.dlg_msg_error_no_input, R.string.form_msg_gazoo_hopepwd);
			return false;
		}
		// 6桁以上
		if(password2.length() < 6){
			handleWarning(R.string.form_msg_gazoo_hopepwd_2);
			return false;
		}
		else if(!Utility.isValidLoginPassword(password2)){
			handleWarning(R.string.dlg_msg_error_wrong_input, R.string.form_msg_gazoo_hopepwd);
			return false;
		}
		else if(!password2.equals(password)){
			handleWarning(R.string.dlg_msg_error_difference_was_found, R.string.form_msg_gazoo_hopepwd);
			return false;
		}

		/*------------*/
		/*    性別    */
		/*------------*/
		String gender;
		// The gender code is "1" for man or when nothing is selected, and "2" for woman.
		RadioGroup radioGorupGender = (RadioGroup)findViewById(R.id.RadioGroupGender);
		if(radioGorupGender.getCheckedRadioButtonId() == R.id.RadioButtonMan){
			gender = "1";
		}else if(radioGorupGender.getCheckedRadioButtonId() == R.id.RadioButtonWoman){
			gender = "2";
		}else{
			// デフォルトは男
			gender = "1";
		}

		// The user is created only after every check passes; the last two constructor arguments
		// are empty strings.
		gazooUser = new GazooUser(
				userId, password, telNo, mailAddress,
				nameFamily, nameFirst,
				nameKanaFamily, nameKanaFirst,
				birthday, gender, "", "");
		return true;
	}

	/**
	 * 入力内容更新関数
	 */
	private void showInput(){
		TextView EditTextName = (TextView)findViewById(R.id.EditTextName);
		TextView EditTextKanaFamily = (TextView)findViewById(R.id.EditTextKanaFamily);
		TextView EditTextKanaFirst = (TextView)findViewById(R.id.EditTextKanaFirst);
		TextView EditTextBirthday = (TextView)findViewById(R.id.EditTextBirthday);
		TextView EditTextTel = (TextView)findViewById(R.id.EditTextTel);
		TextView EditTextMail = (TextView)findViewById(R.id.EditTextMail);
		TextView EditTextGAZOOId = (TextView)findViewById(R.id.EditTextGAZOOId);
		TextView EditTextGAZOOpwd = (TextView)findViewById(R.id.EditTextGAZOOpwd);
		TextView EditTextGender = (TextView)findViewById(R.id.EditTextGender);

		// 表示内容更新
		EditTextName.setText(gazooUser.getNameFamily() + getString(R.string.zenkaku_space) + gazooUser.getNameFirst());
		EditTextKanaFamily.setText(gazooUser.getNameKanaFamily());
		EditTextKanaFirst.setText(gazooUser.getNameKanaFirst());
		EditTextBirthday.setText(gazooUser.getBirthday());
		if(EditTextTel != null){
			// The telephone number is shown through Utility.formatTelephoneNumber, unlike the edit
			// form, which gets the raw digits.
			EditTextTel.setText(Utility.formatTelephoneNumber(gazooUser.getTelNo()));
		}
		EditTextMail.setText(gazooUser.getMailAddress());
		EditTextGAZOOId.setText(gazooUser.getUserId());
		EditTextGAZOOpwd.setText(gazooUser.getPassword());
		// Any gender code other than "2" shows the man label.
		if(gazooUser.getGender().equals("2")){
			EditTextGender.setText(getString(R.string.form_msg_woman));
		}else{
			// デフォルトは男
			EditTextGender.setText(getString(R.string.form_msg_man));
		}

	}

	/**
	 * ユーザデータ復元関数
	 */
	private void restoreInput(){
		EditText EditTextNameFamily = (EditText)findViewById(R.id.EditTextNameFamily);
		EditText EditTextNameFirst = (EditText)findViewById(R.id.EditTextNameFirst);
		EditText EditTextKanaFamily = (EditText)findViewById(R.id.EditTextKanaFamily);
		EditText EditTextKanaFirst = (EditText)findViewById(R.id.EditTextKanaFirst);
		EditText EditTextBirthday = (EditText)findViewById(R.id.EditTextBirthday);
		EditText EditTextTel = (EditText)findViewById(R.id.EditTextTel);
		EditText EditTextMail = (EditText)findViewById(R.id.EditTextMail);
		EditText EditTextGAZOOId = (EditText)findViewById(R.id.EditTextGAZOOId);
		EditText EditTextGAZOOpwd = (EditText)findViewById(R.id.EditTextGAZOOpwd);
		EditText EditTextGAZOOpwd2 = (EditText)findViewById(R.id.EditTextGAZOOpwd2);
		RadioGroup RadioGroupGender = (RadioGroup)findViewById(R.id.RadioGroupGender);

		// 表示内容更新
		EditTextNameFamily.setText(gazooUser.getNameFamily());
		EditTextNameFirst.setText(gazooUser.getNameFirst());
		EditTextKanaFamily.setText(gazooUser.getNameKanaFamily());
		EditTextKanaFirst.setText(gazooUser.getNameKanaFirst());
		EditTextBirthday.setText(gazooUser.getBirthday());
		if(EditTextTel != null){
			EditTextTel.setText(gazooUser.getTelNo());
		}
		EditTextMail.setText(gazooUser.getMailAddress());
		EditTextGAZOOId.setText(gazooUser.getUserId());
		EditTextGAZOOpwd.setText(gazooUser.getPassword());
		// 確認入力欄にも同じパスワードを復元
		EditTextGAZOOpwd2.setText(gazooUser.getPassword());
		if(gazooUser.getGender().equals("2")){
			RadioGroupGender.check(R.id.RadioButtonWoman);
		}else{
			RadioGroupGender.check(R.id.RadioButtonMan);
		}
	}

	/**
	 * GAZOO登録
	 */
	private void register(){
		// 2. レスポンスハンドラ
		Handler responseHandler = new Handler(){
			@Override
			public void handleMessage(Message msg){

				// The handler acts only on a message with what == 0; any other value is ignored
				// without a dialog.
				if(msg.what == 0){

					// receiveTConnectUpdatePreMember turns the raw response into a result code
					// string, which the branches below compare.
					String response = AuthConnector.getInstance().receiveTConnectUpdatePreMember((String)msg.obj);
					// "001000" is the only code that continues. It clears the pre-member
					// preferences, including the flag set in onCreate. It also stores the new ID
					// and password in "PrefTempLoginInfo", which the navi handler in
					// entrySmartGBook clears later.
					if(response.equals("001000")){
						// プレ会員共用設定情報を削除
						SharedPreferences preferences = getSharedPreferences(
								"PrefTempPreMemberInfo", Activity.MODE_PRIVATE);
						Editor editor = preferences.edit();
						editor.clear();
						editor.commit();
						// ログイン設定共用情報の更新
						// ログインユーザID・パスワード保存
						SharedPreferences preferences2 = getSharedPreferences(
								"PrefTempLoginInfo", Activity.MODE_PRIVATE);
						Editor editor2 = preferences2.edit();
						editor2.putString("tempLoginUserId", gazooUser.getUserId());
						editor2.putString("tempLoginPassword", gazooUser.getPassword());
						editor2.commit();

						// ログインステータス更新
						LoginStatus loginStatus = AppMain.getLoginStatus();
						// The status is set to regular with auto-login, but still unauthorized;
						// handleLoginResponse sets authorized to true after a later login
						// succeeds.
						loginStatus.setLoginType(LoginStatus.LoginType.REGULAR);
						loginStatus.setAutoLoginEnabled(true);
						loginStatus.setAuthorized(false);
						AppMain.setLoginStatus(loginStatus);
						AuthConnector.getInstance().updateLoginStatus(GazooNewEntryActivity.this, loginStatus.getStatus());

						// GBookUserを更新及び保存
						GBookUser gBookUser = AppMain.getGBookUser();
						// The shared GBookUser gets pre flag "0" and the new credentials, is
						// saved, and the first-auth flag is set before moving to the completed
						// screen.
						gBookUser.setPreFlag("0");
						gBookUser.setUserId(gazooUser.getUserId());
						gBookUser.setPassword(gazooUser.getPassword());
						AppMain.setGBookUser(gBookUser);
						AuthConnector.getInstance().saveGBookUser(GazooNewEntryActivity.this, gBookUser);
						AuthConnector.getInstance().setTConnectFirstAuthFlag(GazooNewEntryActivity.this, true);
						// 画面遷移
						gotoNextForm(new FormItem("gazoo-new-entry-completed"));

					}else if(response.equals("101012")){
						// ID重複の場合
						handleError(R.string.dlg_msg_error_id_duplicated);
					}else if(response.equals("101013")){
						// メール重複の場合
						handleError(R.string.dlg_msg_error_mail_address_duplicated);
					}else if(response.equals("201001")){
						// ID無効の場合
						handleError(R.string.dlg_msg_error_wrong_id_2);
					}else{
						// その他異常
						handleError(R.string.dlg_msg_error_default);
					}
				}
			}
		};
		// 1. タスク生成・処理依頼
		new AsyncTaskManager(this, "01014", responseHandler, true, false)
				.execute(new String[]{
						gazooUser.getPassword(),
						gazooUser.getTelNo(),
						gazooUser.getMailAddress(),
						gazooUser.getNameFamily(),
						gazooUser.getNameFirst(),
						gazooUser.getNameKanaFamily(),
						gazooUser.getNameKanaFirst(),
						gazooUser.getBirthday(),
						gazooUser.getGender()
				});

	}

	/**
	 * 通常ログイン
	 */
	private void loginRegular(String action){
		// レスポンスハンドラ
		Handler responseHandler = new Handler(){
			@Override
			public void handleMessage(Message msg){

				if(msg.what == 0){
					// Passes the raw response and the target screen on to handleLoginResponse;
					// messages with any other what are ignored.
					handleLoginResponse(action, (String)msg.obj);
				}
			}
		};
		// タスク生成・処理依頼
		AsyncTaskManager task = new AsyncTaskManager(this, "serviceLoginRegular", responseHandler, true, false);
		// The credentials come from gazooUser, so it must be non-null when either button that
		// starts the chain is pressed.
		String userId = gazooUser.getUserId();
		String password = gazooUser.getPassword();
		// With STUB_ENABLED, StubControl gets the same credentials, its own number as the
		// telephone and pre flag "0" before the task runs.
		if(Constants.STUB_ENABLED){
			StubControl.getInstance().setUserId(userId);
			StubControl.getInstance().setPassword(password);
			StubControl.getInstance().setTelNo(StubControl.getInstance().getNumber());
			StubControl.getInstance().setPreFlag("0");
		}
		task.execute(new String[]{
				userId,
				password,
				"true"
				});

	}
	/**
	 * ログイン応答処理
	 */
	private void handleLoginResponse(String action, String response){
		GBookUser gBookUser = new GBookUser();
		// The response is parsed into a fresh GBookUser, which replaces AppMain's user before the
		// result is checked, so the replacement happens even on failure.
		String result = AuthConnector.getInstance().receiveLogin(response, gBookUser);
		// TConnectユーザ情報をAppMainにセット
		AppMain.setGBookUser(gBookUser);
		// On "001000" the status is marked authorized, and the last auto-login, user and status
		// are saved before the entry request. "30" gets the connection-failed warning, and any
		// other result gets the default warning.
		if(result.equals("001000")){
			LoginStatus loginStatus = AppMain.getLoginStatus();
			// 認証済みに設定
			loginStatus.setAuthorized(true);
			// 前回自動ログインユーザ更新
			AuthConnector.getInstance().saveLastAutoLogin(GazooNewEntryActivity.this);
			// GBookユーザデータをファイルに保存
			AuthConnector.getInstance().saveGBookUser(this, gBookUser);
			// ステータスデータ更新・保存
			AppMain.setLoginStatus(loginStatus);
			AuthConnector.getInstance().updateLoginStatus(GazooNewEntryActivity.this, loginStatus.getStatus());
			// SmartGBooksにエントリー
			entrySmartGBook(action);
		}else if(result.equals(Integer.toString(30))){
			// 接続に失敗した場合は専用メッセージを提示する
			handleWarning(R.string.dlg_msg_error_connection_failed);
		}else{
			handleWarning(R.string.dlg_msg_error_default);
		}
	}

	/**
	 * SmartGBooks登録
	 */
	private void entrySmartGBook(final String action){
		// 2. レスポンスハンドラ
		Handler responseHandler = new Handler(){
			@Override
			public void handleMessage(Message msg){
				// The response is parsed into AppMain's current GBookUser, the one
				// handleLoginResponse just set, so that object is updated in place.
				GBookUser gBookUser = AppMain.getGBookUser();
				if(msg.what == 0){
					String response = AuthConnector.getInstance().receiveLogin((String)msg.obj,
							gBookUser);
					if(response.equals("001000")){

						AppMain.setGBookUser(gBookUser);
						// On success the user is saved, then the mail and Bluetooth keys are
						// written and committed to "PrefSettings" before
						// agreementPreferencesUpdate runs with the card ID.
						AuthConnector.getInstance().saveGBookUser(GazooNewEntryActivity.this, gBookUser);
						// 設定の圧着
						SharedPreferences preferences = getSharedPreferences(
								"PrefSettings", Activity.MODE_PRIVATE);
						Editor editor = preferences.edit();
						// メール受信設定の圧着
						editor.putInt("settingsReceiveMail",
								R.layout.form_first_time_layout);
						if(AppMain.isBluetoothTargetDevice()){
							editor.putInt("settingsBluetooth", -1);
							editor.putInt("settingsBluetoothTarget",
									-1);
						}else{
							editor.putInt("settingsBluetooth", -1);
							editor.putInt("settingsBluetoothTarget",
									-1);
						}
						editor.commit();
						AppMain.agreementPreferencesUpdate(gBookUser.getCardId());

						// ナビ連携情報取得後に次の画面へ
						Handler naviHandler = new Handler(){
							// Runs for any message regardless of its what value. It clears the
							// temporary login info written by register, then issues the SAML for
							// the target screen.
							@Override
							public void handleMessage(Message msg){
								// 設定共用情報を破棄する
								SharedPreferences preferences = getSharedPreferences(
										"PrefTempLoginInfo", Activity.MODE_PRIVATE);
								Editor editor = preferences.edit();
								editor.clear();
								editor.commit();
								// 帰り先画面をもとにSAML発行
								getIssueSAML(action);
							}
						};
						getNaviUserInfo(GazooNewEntryActivity.this, naviHandler);

					}else if(response
							.equals(Integer
									.toString(30))){
						// 接続失敗
						handleWarning(R.string.dlg_msg_error_connection_failed);
					}else if(response.equals("203007")){
						// HelpNet重複
						handleWarning(R.string.dlg_msg_error_helpnet_duplicated);
					}else{
						handleWarning(R.string.dlg_msg_error_default);
					}
				}
			}
		};

		// 1. タスク生成・処理依頼
		new AsyncTaskManager(this, "01002", responseHandler, true, false)
				.execute(new String[]{
						"",
						"0",
						"0",
						""
				});
	}

	/**
	 * 致命的エラー表示（閉じると画面終了）
	 */
	private void handleFatalError(int messageId){
		// 再試行不可能エラーの場合
		// 2. レスポンスハンドラ
		Handler responseHandler = new Handler(){
			@Override
			public void handleMessage(Message msg){
				// The activity closes only after the user dismisses the dialog, not when it
				// appears.
				finish();
			}
		};
		DialogFactory.show(GazooNewEntryActivity.this, DialogFactory.DialogType.ERROR, messageId, responseHandler);
	}

	/**
	 * エラー表示
	 */
	private void handleError(int messageId){
		// 2. レスポンスハンドラ
		Handler responseHandler = new Handler(){
			@Override
			public void handleMessage(Message msg){
				// 入力画面へ
				gotoNextForm(new FormItem("gazoo-new-entry-edit"));
				finish();
			}
		};
		DialogFactory.show(GazooNewEntryActivity.this, DialogFactory.DialogType.ERROR, messageId, responseHandler);
	}

	private void handleWarning(int messageId){
		// No handler is given, so dismissing the dialog leaves the screen as it is.
		DialogFactory.show(GazooNewEntryActivity.this, DialogFactory.DialogType.ERROR, messageId);
	}

	private void handleWarning(int messageId, int helpId){
		// Adds a help string id, which checkInput uses to name the field that failed.
		DialogFactory.show(this, DialogFactory.DialogType.ERROR, messageId, helpId);
	}

	/**
	 * SAML発行
	 */
	private void getIssueSAML(final String action){
		Handler responseHandler = new Handler(){
			@Override
			public void handleMessage(Message msg){
				if(msg.what == 0){
					// receiveIssueSAML writes the signed assertion into this builder and returns
					// the result code.
					StringBuilder sb = new StringBuilder();// 署名付きのSAMLトークン
					String response = AuthConnector.getInstance().receiveIssueSAML((String)msg.obj, sb);
					// The chain continues only on "001000" with a non-empty assertion. The
					// assertion is stored on AppMain's GBookUser and saved, then the target screen
					// opens through the base gotoNextForm, since it is not a flow id. Every other
					// outcome reopens the edit screen through handleError.
					if(response.equals("001000")){
						String assertion = sb.toString();
						if(assertion != null && !assertion.equals("")){
							GBookUser gBookUser = AppMain.getGBookUser();
							gBookUser.setAssertion(assertion);
							AppMain.setGBookUser(gBookUser);
							AuthConnector.getInstance().saveGBookUser(GazooNewEntryActivity.this, gBookUser);
							gotoNextForm(new FormItem(action));
							finish();
						}else{
							handleError(R.string.dlg_msg_error_default);
						}
					}else{
						handleError(R.string.dlg_msg_error_default);
					}
				}
			}
		};
		// Task "01016" is given no arguments.
		new AsyncTaskManager(this, "01016",
				responseHandler, true,
				false)
				.execute(new String[]{});
	}
}
