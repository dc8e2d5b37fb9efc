/*
 * Runs a member-registration flow across several screens: edit, confirmation, completion, and a
 * completion variant used when the app was started from the VC application. Each screen is a
 * separate instance of this activity, and the "formId" in formParams picks which one it is.
 * checkInput builds a GazooUser from the edit screen. That object and lastAction travel to the
 * next screen as bundle entries, and gotoNextForm finishes the current instance each time. On the
 * confirmation screen, register sends the data through AsyncTaskManager; on success it updates the
 * stored login state and opens a completion screen. From completion, the buttons chain
 * loginRegular, handleLoginResponse, getNaviUserInfo and getIssueSAML, each started from the
 * previous Handler callback, before the final navigation or launch.
 */
package jp.co.alridor.smartGBOOK.activity;

import android.content.SharedPreferences;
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
import jp.co.alridor.smartGBOOK.launcher.lib.GbmoInterface;
import jp.co.alridor.smartGBOOK.launcher.net.AsyncTaskManager;
import jp.co.alridor.smartGBOOK.launcher.net.AuthConnector;
import jp.co.alridor.smartGBOOK.launcher.net.GBookUser;
import jp.co.alridor.smartGBOOK.launcher.net.GazooUser;
import jp.co.alridor.smartGBOOK.launcher.net.LoginStatus;
import jp.co.alridor.smartGBOOK.launcher.util.Constants;
import jp.co.alridor.smartGBOOK.launcher.util.Log4z;
import jp.co.alridor.smartGBOOK.launcher.util.Utility;
import jp.co.alridor.smartGBOOK.launcher.vc.ValuesChainCooperation;

/**
 * T-connect会員登録処理の画面・制御クラス.
 *
 * T-connect会員情報の入力確認、
 * 会員登録の為の通信をwebサーバと行い、登録の成否を表示する。
 */
public class GazooEntryActivity extends BaseFormActivity {

    /**
     * Action key for the VC launch button; getIssueSAML compares against it to call
     * launchVCApplication instead of opening a form.
     */
    private static final String ACTION_LAUNCH_VC_APPLICATION = "launch-vc-application";

    /**
     * Member data for the current screen, either read from formParams in updateData or built by
     * checkInput; register, loginRegular, showInput, restoreInput and getIssueSAML dereference it
     * without a null check.
     */
    private GazooUser gazooUser = null;
    /**
     * Form action to open after the completion-screen login; passed on as the "lastAction" bundle
     * entry, since every screen change creates a new instance of this activity.
     */
    private String lastAction = "";

    /**
     * Reads lastAction from formParams and turns a missing value into "" so that later equals
     * calls do not throw and onClick can fall back to the home action.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        lastAction = formParams.getString("lastAction");
        if (lastAction == null) {
            lastAction = "";
        }
        Log4z.trace("lastAction=" + lastAction);
    }

    /**
     * Attaches this activity as click listener and shows or hides views according to formId; the
     * null checks skip views that the current layout does not contain.
     */
    @Override
    protected void resetControls() {
        super.resetControls();

        Button button;

        // 確認ボタン
        button = (Button) findViewById(R.id.ButtonConfirmation);
        if (button != null) {
            button.setOnClickListener(this);
        }

        // 登録ボタン
        button = (Button) findViewById(R.id.ButtonRegister);
        if (button != null) {
            button.setOnClickListener(this);
        }

        // TOPに戻るボタン
        button = (Button) findViewById(R.id.ButtonBackToOriginal);
        if (button != null) {
            button.setOnClickListener(this);
        }

        // 電話番号が存在しない場合、電話番号の入力項目は非表示とする
        String etcTelNumber = AppMain.getTelephoneNumber();
        // An empty device number hides the three phone views, and checkInput skips phone
        // validation under the same condition, so the two checks must stay in step;
        // getTelephoneNumber must not return null here.
        if (etcTelNumber.equals("")) {
            TextView textViewTel = (TextView) findViewById(R.id.TextViewTel);
            TextView textViewTel2 = (TextView) findViewById(R.id.TextViewTel2);
            TextView editTextTel = (TextView) findViewById(R.id.EditTextTel);

            if (textViewTel != null) {
                textViewTel.setVisibility(View.GONE);
            }
            if (textViewTel2 != null) {
                textViewTel2.setVisibility(View.GONE);
            }
            if (editTextTel != null) {
                editTextTel.setVisibility(View.GONE);
            }
        }

        // formId must be present in formParams; a missing one would throw on the equals calls
        // below.
        String formId = formParams.getString("formId");

        // 編集画面の場合
        if (formId.equals("gazoo-entry-edit")) {
            // GAZOO IDの項目は非表示とする
            TextView textView = (TextView) findViewById(R.id.TextViewMsgGazooHopeId);
            if (textView != null) {
                textView.setVisibility(View.GONE);
            }

            textView = (TextView) findViewById(R.id.TextViewMsgGazooHopeId2);
            if (textView != null) {
                textView.setVisibility(View.GONE);
            }

            EditText editText = (EditText) findViewById(R.id.EditTextGAZOOId);
            if (editText != null) {
                editText.setVisibility(View.GONE);
            }
        }
        // 確認画面の場合
        else if (formId.equals("gazoo-entry-confirmation")) {
            // GAZOO IDの項目は非表示とする
            TextView textView = (TextView) findViewById(R.id.TextViewMsgGazooHopeId);
            if (textView != null) {
                textView.setVisibility(View.GONE);
            }

            TextView textViewGazooId = (TextView) findViewById(R.id.EditTextGAZOOId);
            if (textViewGazooId != null) {
                textViewGazooId.setVisibility(View.GONE);
            }
        } else if (formId.equals("tunagaru-entry-completed-from-vc")) {
            button = (Button) findViewById(R.id.ButtonLaunchVCApplication);
            button.setText(AppMain.getCallbackInfo().getButtonCaption());
            button.setVisibility(View.VISIBLE);
            button.setOnClickListener(this);

            // TOPに戻るボタンを非表示にする
            findViewById(R.id.ButtonBackToOriginal).setVisibility(View.GONE);
        }
    }

    /**
     * Fills the views for the current screen, keyed by formId. A missing gazooUser on the
     * confirmation or completion screens is fatal: a dialog is shown and the activity is then
     * finished.
     */
    @Override
    protected void updateData() {
        super.updateData();

        String formId = formParams.getString("formId");

        // 編集画面の場合
        if (formId.equals("gazoo-entry-edit")) {
            // 引数にgazooUserが無ければGBookUserからコピーする
            gazooUser = (GazooUser) formParams.getSerializable("gazooUser");
            if (gazooUser == null) {
                GBookUser gbookUser = AppMain.getGBookUser();
                if (gbookUser == null) {
                    // GBookUserの情報が無ければ異常
                    handleFatalError(R.string.dlg_msg_error_default);
                    return;
                }

                // ログインIDを設定
                ((EditText) findViewById(R.id.EditTextGAZOOId)).setText(gbookUser.getCardId());

                // 電話番号（存在すれば）を設定
                String telephoneNumber = AppMain.getTelephoneNumber();
                if (!telephoneNumber.equals("")) {
                    ((EditText) findViewById(R.id.EditTextTel)).setText(telephoneNumber);
                }

                // メールアドレスを設定
                EditText editTextMailAddresses = (EditText) findViewById(R.id.EditTextMail);
                String mailAddress = gbookUser.getMailAddress();
                // When GBookUser has no mail address, the device's primary address is used only if
                // the account manager is enabled; otherwise the field is set to the null or empty
                // value as is.
                if (mailAddress == null || mailAddress.equals("")) {
                    // GBookUserにメールアドレスが無い場合
                    if (AppMain.isAccountManagerEnabled()) {
                        // アカウントマネージャが有効な場合、端末のプライマリアドレスを使う
                        mailAddress = MyAccounts.getPrimaryEmailAddress(this);
                    }
                }
                editTextMailAddresses.setText(mailAddress);
            }
            else {
                // 既に入力されているなら、引数formParamsの値を復元する
                restoreInput();
            }
        }
        // 確認画面の場合
        else if (formId.equals("gazoo-entry-confirmation")) {
            // 引数セットされたgazooUserを設定
            gazooUser = (GazooUser) formParams.getSerializable("gazooUser");
            if (gazooUser == null) {
                // gazooUserが無ければ異常
                handleFatalError(R.string.dlg_msg_error_default);
                return;
            }

            // 入力された値を表示
            showInput();
        }
        // 完了画面の場合
        else if (formId.equals("gazoo-entry-completed")
                 || formId.equals("tunagaru-entry-completed-from-vc")) {
            // 引数セットされたgazooUserを設定
            gazooUser = (GazooUser) formParams.getSerializable("gazooUser");
            if (gazooUser == null) {
                // gazooUserが無ければ異常
                handleFatalError(R.string.dlg_msg_error_default);
                return;
            }

            // ログインIDメッセージ組み立て
            TextView textViewloginId = (TextView) findViewById(R.id.TextViewLoginId);
            if (textViewloginId != null) {
                String textLoginId = String.format(getResources().getString(R.string.form_msg_gazoo_entry_completed_login_id), gazooUser.getUserId());
                textViewloginId.setText(textLoginId);
            }
        }
    }

    /**
     * Adds gazooUser and lastAction to the superclass bundle for the edit, confirmation and both
     * completion actions; any other action gets only the superclass bundle.
     */
    @Override
    protected Bundle prepareNextFormParams(FormItem formItem) {
        Bundle bundle = super.prepareNextFormParams(formItem);

        // 編集画面の場合
        if (formItem.getAction().equals("gazoo-entry-edit")) {
            // When going back to edit with no user built yet, gazooUser is left out, and
            // updateData then pre-fills the fields from GBookUser instead of restoring input.
            if (gazooUser != null) {
                bundle.putSerializable("gazooUser", gazooUser);
            }

            bundle.putString("lastAction", lastAction);
        }
        // 確認画面の場合
        else if (formItem.getAction().equals("gazoo-entry-confirmation")) {
            // 確認画面に遷移するので、gazooUser設定
            bundle.putSerializable("gazooUser", gazooUser);

            bundle.putString("lastAction", lastAction);
        }
        // 完了画面の場合
        else if (formItem.getAction().equals("gazoo-entry-completed") ||
                 formItem.getAction().equals("tunagaru-entry-completed-from-vc")) {
            // 完了画面に遷移するので、gazooUser設定
            bundle.putSerializable("gazooUser", gazooUser);

            bundle.putString("lastAction", lastAction);
        }

        return bundle;
    }

    /**
     * Each of the flow's own actions opens the next screen with the bundle from
     * prepareNextFormParams; other actions go to the superclass. In every case this instance is
     * finished afterwards, so the back stack never holds earlier steps of the flow.
     */
    @Override
    protected void gotoNextForm(FormItem formItem) {
        String action = formItem.getAction();

        // 編集画面の場合
        if (action.equals("gazoo-entry-edit")) {
            Bundle bundle = prepareNextFormParams(formItem);
            ActivityFactory.getInstance().gotoNextForm(this, bundle, false, true);
        }
        // 確認画面の場合
        else if (action.equals("gazoo-entry-confirmation")) {
            Bundle bundle = prepareNextFormParams(formItem);
            ActivityFactory.getInstance().gotoNextForm(this, bundle, false, true);
        }
        // 完了画面の場合
        else if (action.equals("gazoo-entry-completed")
                 || action.equals("tunagaru-entry-completed-from-vc")) {
            Bundle bundle = prepareNextFormParams(formItem);
            ActivityFactory.getInstance().gotoNextForm(this, bundle, false, true);
        } else {
            super.gotoNextForm(formItem);
        }
        finish();
    }

    /**
     * Drops the references held by this instance; the next screen works from its own bundle copy.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        gazooUser = null;
        lastAction = null;
    }

    /**
     * Because gotoNextForm finishes each screen, back on confirmation cannot return to the edit
     * instance; it opens a new edit screen, which restores the input from gazooUser. On the plain
     * completion screen the back key is consumed and does nothing. The VC completion screen and
     * the edit screen fall through to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            String formId = formParams.getString("formId");
            // 確認画面の場合
            if (formId.equals("gazoo-entry-confirmation")) {
                // 編集画面に遷移
                gotoNextForm(new FormItem("gazoo-entry-edit"));
                return true;
            } else if (formId.equals("gazoo-entry-completed")) {
            	return true;
            } else {
                return super.onKeyDown(keyCode, event);
            }
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * super.onClick runs after every case, including cases where gotoNextForm has already called
     * finish.
     */
    @Override
    public void onClick(View v) {
        switch(v.getId()) {
        // 確認ボタンの場合
        case R.id.ButtonConfirmation:
            if (checkInput()) {
               // 確認画面に遷移
               gotoNextForm(new FormItem("gazoo-entry-confirmation"));
            }
            break;
        // 登録ボタンの場合
        case R.id.ButtonRegister:
            register();
            break;
        // TOPに戻るボタンの場合
        case R.id.ButtonBackToOriginal:
            // An empty lastAction becomes "tconnect-home", which getIssueSAML opens through
            // gotoNextForm; any other action goes to performRootAction.
            if (lastAction == null || lastAction.equals("")) {
                lastAction = "tconnect-home";
            }
            loginRegular(lastAction);
            break;
        // VC連携アプリ起動ボタンの場合
        case R.id.ButtonLaunchVCApplication:
            loginRegular(ACTION_LAUNCH_VC_APPLICATION);
            break;
        }
        super.onClick(v);
    }

    /**
     * 入力値チェックを行う.
     */
    private boolean checkInput() {
        EditText editTextNameFamily = (EditText) findViewById(R.id.EditTextNameFamily);
        EditText editTextNameFirst = (EditText) findViewById(R.id.EditTextNameFirst);
        EditText editTextKanaFamily = (EditText) findViewById(R.id.EditTextKanaFamily);
        EditText editTextKanaFirst = (EditText) findViewById(R.id.EditTextKanaFirst);
        EditText editTextBirthday = (EditText) findViewById(R.id.EditTextBirthday);
        EditText editTextTel = (EditText) findViewById(R.id.EditTextTel);
        EditText editTextMail = (EditText) findViewById(R.id.EditTextMail);
        EditText editTextGazooId = (EditText) findViewById(R.id.EditTextGAZOOId);
        EditText editTextGazooPwd = (EditText) findViewById(R.id.EditTextGAZOOpwd);
        EditText editTextGazooPwd2 = (EditText) findViewById(R.id.EditTextGAZOOpwd2);

        // 姓の未入力チェック
        if (editTextNameFamily.getText() == null) {
        	handleWarning(R.string.dlg_msg_error_no_input, R.string.form_msg_gazoo_name_family_2);
            return false;
        }

        // 姓を取得（全角）
        String nameFamily = Utility.trim(this, editTextNameFamily.getText().toString());

        // 姓が未入力の場合
        if (nameFamily.equals("")) {
        	handleWarning(R.string.dlg_msg_error_no_input, R.string.form_msg_gazoo_name_family_2);
            return false;
        }

        // 姓を全角チェック
        if (!Utility.chkZen(nameFamily)) {
        	handleWarning(R.string.dlg_msg_error_wrong_name, R.string.form_msg_gazoo_name_family_2);
            return false;
        }

        // 姓の整形
        nameFamily = Utility.formatNamePart(this, nameFamily);

        // 名の未入力チェック
        if (editTextNameFirst.getText() == null) {
        	handleWarning(R.string.dlg_msg_error_no_input, R.string.form_msg_gazoo_name_first_2);
            return false;
        }

        // 名を取得（全角）
        String nameFirst = Utility.trim(this, editTextNameFirst.getText().toString());

        // 名が未入力の場合
        if (nameFirst.equals("")) {
        	handleWarning(R.string.dlg_msg_error_no_input, R.string.form_msg_gazoo_name_first_2);
            return false;
        }

        // 名を全角チェック
        if (!Utility.chkZen(nameFirst)) {
        	handleWarning(R.string.dlg_msg_error_wrong_name, R.string.form_msg_gazoo_name_first_2);
            return false;
        }

        // 名の整形
        nameFirst = Utility.formatNamePart(this, nameFirst);

        // セイの未入力チェック
        if (editTextKanaFamily.getText() == null) {
        	handleWarning(R.string.dlg_msg_error_no_input, R.string.form_msg_helpnet_kana_family);
            return false;
        }

        // セイを取得（全角）
        String kanaFamily = Utility.trim(this, editTextKanaFamily.getText().toString());

        // セイが未入力の場合
        if (kanaFamily.equals("")) {
        	handleWarning(R.string.dlg_msg_error_no_input, R.string.form_msg_helpnet_kana_family);
            return false;
        }

        // セイを全角カナチェック
        if (!Utility.chkZenkakuKana(kanaFamily)) {
        	handleWarning(R.string.dlg_msg_error_wrong_input, R.string.form_msg_helpnet_kana_family);
            return false;
        }

        // メイの未入力チェック
        if (editTextKanaFirst.getText() == null) {
        	handleWarning(R.string.dlg_msg_error_no_input, R.string.form_msg_helpnet_kana_first);
            return false;
        }

        // メイを取得（全角）
        String kanaFirst = Utility.trim(this, editTextKanaFirst.getText().toString());

        // メイが未入力の場合
        if (kanaFirst.equals("")) {
        	handleWarning(R.string.dlg_msg_error_no_input, R.string.form_msg_helpnet_kana_first);
            return false;
        }

        // メイを全角カナチェック
        if (!Utility.chkZenkakuKana(kanaFirst)) {
        	handleWarning(R.string.dlg_msg_error_wrong_input, R.string.form_msg_helpnet_kana_first);
            return false;
        }

        // 生年月日の未入力チェック
        if (editTextBirthday.getText() == null) {
            handleWarning(R.string.dlg_msg_error_no_input, R.string.form_msg_gazoo_birthday);
            return false;
        }

        // 生年月日を取得（半角）
        String birthday = Utility.trim(this, editTextBirthday.getText().toString());

        // 生年月日が未入力の場合
        if (birthday.equals("")) {
            handleWarning(R.string.dlg_msg_error_no_input, R.string.form_msg_gazoo_birthday);
            return false;
        }

        // 生年月日が半角数字でない場合
        if (!Utility.isNum(birthday)) {
            handleWarning(R.string.dlg_msg_error_wrong_input, R.string.form_msg_gazoo_birthday);
            return false;
        }

        // 生年月日が８桁の場合
        if (birthday.length() == 8) {
            // 生年月日の各項目を取得
            String year = birthday.substring(0, 4);
            String month = Utility.replaceStr(birthday.substring(4, 6), '0', "");
            String day = Utility.replaceStr(birthday.substring(6, 8), '0', "");

            // 生年月日の日付が正しく無い場合
            if (Utility.isInvalidDate(year, month, day)) {
                handleWarning(R.string.dlg_msg_error_wrong_input, R.string.form_msg_gazoo_birthday);
                return false;
            }
        } else {
            // 生年月日が８桁でない場合
            handleWarning(R.string.dlg_msg_error_wrong_input, R.string.form_msg_gazoo_birthday);
            return false;
        }

        // 電話番号を取得（半角）
        String telNo = "";
        // 電話番号がある場合(入力項目有りの場合のみ)
        if (!AppMain.getTelephoneNumber().equals("")) {
            // 電話番号の未入力チェック
            if (editTextTel.getText() == null) {
                handleWarning(R.string.dlg_msg_error_no_input, R.string.form_msg_tel_edit);
                return false;
            }

            telNo = Utility.trim(this, editTextTel.getText().toString());
            // 電話番号が未入力の場合
            if (telNo.equals("")) {
                handleWarning(R.string.dlg_msg_error_no_input, R.string.form_msg_tel_edit);
                return false;
            }

            // 電話番号が半角数字でない場合
            if (!Utility.isNum(telNo)) {
                handleWarning(R.string.dlg_msg_error_wrong_input, R.string.form_msg_tel_edit);
                return false;
            }

            // 電話番号の形式がおかしい場合
            // 1文字目が「0」であるかチェック
            if (!telNo.startsWith("0")) {
                handleWarning(R.string.dlg_msg_error_wrong_input, R.string.form_msg_tel_edit);
                return false;
            }

            // 電話番号桁数チェック(11桁)
            if (telNo.length() != 11) {
                handleWarning(R.string.dlg_msg_error_wrong_input, R.string.form_msg_tel_edit);
                return false;
            }
        }

        // PC・携帯アドレスの未入力チェック
        if (editTextMail.getText() == null) {
            handleWarning(R.string.dlg_msg_error_no_input, R.string.form_msg_gazoo_mail);
            return false;
        }

        // PC・携帯アドレスを取得（半角）
        String mail = Utility.trim(this, editTextMail.getText().toString());

        // PC・携帯アドレスが未入力の場合
        if (mail.equals("")) {
            handleWarning(R.string.dlg_msg_error_no_input, R.string.form_msg_gazoo_mail);
            return false;
        }

        // PC・携帯アドレスの形式がおかしい場合
        if (!Utility.isValidEmailAddress(mail)) {
            handleWarning(R.string.dlg_msg_error_wrong_input, R.string.form_msg_gazoo_mail);
            return false;
        }

        // GAZOO IDを取得
        String gazooId = Utility.trim(this, editTextGazooId.getText().toString());

        // パスワードの未入力チェック
        if (editTextGazooPwd.getText() == null) {
            handleWarning(R.string.dlg_msg_error_no_input, R.string.form_msg_gazoo_hopepwd);
            return false;
        }

        // 入力パスワードを取得（半角）
        String pwd = Utility.trim(this, editTextGazooPwd.getText().toString());

        // 入力パスワードが未入力の場合
        if (pwd.equals("")) {
            handleWarning(R.string.dlg_msg_error_no_input, R.string.form_msg_gazoo_hopepwd);
            return false;
        }

        // 入力パスワードの桁数が足りない場合
        if (pwd.length() < 6) {
            handleWarning(R.string.form_msg_gazoo_hopepwd_2);
            return false;
        }

        // 入力パスワードの形式がおかしい場合
        if (!Utility.isValidLoginPassword(pwd)) {
            handleWarning(R.string.dlg_msg_error_wrong_input, R.string.form_msg_gazoo_hopepwd);
            return false;
        }

        // 確認パスワードの未入力チェック
        if (editTextGazooPwd2.getText() == null) {
            handleWarning(R.string.dlg_msg_error_no_input, R.string.form_msg_gazoo_hopepwd);
            return false;
        }

        // 確認パスワードを取得（半角）
        String pwd2 = Utility.trim(this, editTextGazooPwd2.getText().toString());

        // 確認パスワードが未入力の場合
        if (pwd2.equals("")) {
            handleWarning(R.string.dlg_msg_error_no_input, R.string.form_msg_gazoo_hopepwd);
            return false;
        }

        // 確認パスワードの桁数が足りない場合
        if (pwd2.length() < 6) {
            handleWarning(R.string.form_msg_gazoo_hopepwd_2);
            return false;
        }

        // 確認パスワードの形式がおかしい場合
        if (!Utility.isValidLoginPassword(pwd2)) {
            handleWarning(R.string.dlg_msg_error_wrong_input, R.string.form_msg_gazoo_hopepwd);
            return false;
        }

        // パスワードとパスワード確認が異なる場合
        if (!pwd2.equals(pwd)) {
            handleWarning(R.string.dlg_msg_error_difference_was_found, R.string.form_msg_gazoo_hopepwd);
            return false;
        }

        // 性別取得
        String gender = "1";
        RadioGroup radioGroupGender = (RadioGroup) findViewById(R.id.RadioGroupGender);
        if (radioGroupGender.getCheckedRadioButtonId() == R.id.RadioButtonMan) {
            gender = "1";
        } else if (radioGroupGender.getCheckedRadioButtonId() == R.id.RadioButtonWoman) {
            gender = "2";
        }

        // GAZOOユーザを生成
        gazooUser = new GazooUser(gazooId , pwd, telNo, mail, nameFamily, nameFirst,
                kanaFamily, kanaFirst, birthday, gender, "", "");

        return true;
    }

    /**
     * 入力データを表示する.
     */
    private void showInput() {
        TextView textViewName = (TextView) findViewById(R.id.EditTextName);
        TextView textViewKanaFamily = (TextView) findViewById(R.id.EditTextKanaFamily);
        TextView textViewKanaFirst = (TextView) findViewById(R.id.EditTextKanaFirst);
        TextView textViewBirthday = (TextView) findViewById(R.id.EditTextBirthday);
        TextView textViewTel = (TextView) findViewById(R.id.EditTextTel);
        TextView textViewMail = (TextView) findViewById(R.id.EditTextMail);
        TextView textViewGazooId = (TextView) findViewById(R.id.EditTextGAZOOId);
        TextView textViewGazooPwd = (TextView) findViewById(R.id.EditTextGAZOOpwd);
        TextView textViewGender = (TextView) findViewById(R.id.EditTextGender);

        // 氏名を結合して設定
        textViewName.setText(gazooUser.getNameFamily() + getString(R.string.zenkaku_space) + gazooUser.getNameFirst());
        textViewKanaFamily.setText(gazooUser.getNameKanaFamily());
        textViewKanaFirst.setText(gazooUser.getNameKanaFirst());
        textViewBirthday.setText(gazooUser.getBirthday());
        if (textViewTel != null) {
            textViewTel.setText(Utility.formatTelephoneNumber(gazooUser.getTelNo()));
        }
        textViewMail.setText(gazooUser.getMailAddress());
        textViewGazooId.setText(gazooUser.getUserId());
        textViewGazooPwd.setText(gazooUser.getPassword());
        if(gazooUser.getGender().equals("2")) {
            textViewGender.setText(getString(R.string.form_msg_woman));
        } else {
            textViewGender.setText(getString(R.string.form_msg_man));
        }
    }

    /**
     * 入力データを復元する.
     */
    private void restoreInput() {
        EditText editTextNameFamily = (EditText) findViewById(R.id.EditTextNameFamily);
        EditText editTextNameFirst = (EditText) findViewById(R.id.EditTextNameFirst);
        EditText editTextKanaFamily = (EditText) findViewById(R.id.EditTextKanaFamily);
        EditText editTextKanaFirst = (EditText) findViewById(R.id.EditTextKanaFirst);
        EditText editTextBirthday = (EditText) findViewById(R.id.EditTextBirthday);
        EditText editTextTel = (EditText) findViewById(R.id.EditTextTel);
        EditText editTextMail = (EditText) findViewById(R.id.EditTextMail);
        EditText editTextGazooId = (EditText) findViewById(R.id.EditTextGAZOOId);
        EditText editTextGazooPwd = (EditText) findViewById(R.id.EditTextGAZOOpwd);
        EditText editTextGazooPwd2 = (EditText) findViewById(R.id.EditTextGAZOOpwd2);
        RadioGroup radioGroupGender = (RadioGroup) findViewById(R.id.RadioGroupGender);

        editTextNameFamily.setText(gazooUser.getNameFamily());
        editTextNameFirst.setText(gazooUser.getNameFirst());
        editTextKanaFamily.setText(gazooUser.getNameKanaFamily());
        editTextKanaFirst.setText(gazooUser.getNameKanaFirst());
        editTextBirthday.setText(gazooUser.getBirthday());
        if (editTextTel != null) {
            editTextTel.setText(gazooUser.getTelNo());
        }
        editTextMail.setText(gazooUser.getMailAddress());
        editTextGazooId.setText(gazooUser.getUserId());
        editTextGazooPwd.setText(gazooUser.getPassword());
        editTextGazooPwd2.setText(gazooUser.getPassword());
        if(gazooUser.getGender().equals("2")) {
            radioGroupGender.check(R.id.RadioButtonWoman);
        } else {
            radioGroupGender.check(R.id.RadioButtonMan);
        }
    }

    /**
     * GAZOO会員登録実行する.
     */
    private void register() {
        // GAZOO会員登録結果受信時ハンドラ
        Handler handlerRegister = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if(msg.what == 0) {
                    // 処理結果取得
                    String result = AuthConnector.getInstance().receiveTConnectUpdatePreMember((String)msg.obj);

                    // GAZOO会員登録成功の場合
                    if(result.equals("001000")) {
                        // 仮登録情報削除
                        SharedPreferences prefTempPreMemberInfo = getSharedPreferences("PrefTempPreMemberInfo", MODE_PRIVATE);
                        SharedPreferences.Editor editTempPreMemberInfo = prefTempPreMemberInfo.edit();
                        editTempPreMemberInfo.clear();
                        editTempPreMemberInfo.commit();

                        // 仮ログインIDとパスワードを保存
                        SharedPreferences prefTempLoginInfo = getSharedPreferences("PrefTempLoginInfo", MODE_PRIVATE);
                        SharedPreferences.Editor editTempLoginInfo = prefTempLoginInfo.edit();
                        editTempLoginInfo.putString("tempLoginUserId", gazooUser.getUserId());
                        editTempLoginInfo.putString("tempLoginPassword", gazooUser.getPassword());
                        editTempLoginInfo.commit();

                        // ログインステータスの初期化
                        LoginStatus loginStatus = AppMain.getLoginStatus();
                        loginStatus.setLoginType(LoginStatus.LoginType.REGULAR);
                        loginStatus.setAutoLoginEnabled(true);
                        loginStatus.setAuthorized(false);
                        AppMain.setLoginStatus(loginStatus);
                        AuthConnector.getInstance().updateLoginStatus(GazooEntryActivity.this, loginStatus.getStatus());

                        // 本会員へ移行
                        GBookUser gbUser = AppMain.getGBookUser();
                        // Setting preFlag to "0" is the move to full membership that the code's
                        // comment names; the changed GBookUser is stored both in AppMain and
                        // through AuthConnector.
                        gbUser.setPreFlag("0");
                        AppMain.setGBookUser(gbUser);
                        AuthConnector.getInstance().saveGBookUser(GazooEntryActivity.this, gbUser);

                        // 完了画面に遷移
                        // VC連携アプリを経由しない場合
                        if (!AppMain.isLaunchFromVCApplication()) {
                            gotoNextForm(new FormItem("gazoo-entry-completed"));
                        }

                        // VC連携アプリを経由する場合
                        else {
                            gotoNextForm(new FormItem("tunagaru-entry-completed-from-vc"));
                        }
                    }
                    // GAZOO ID重複の場合
                    else if(result.equals("101012")) {
                        handleError(R.string.dlg_msg_error_id_duplicated);
                    }
                    // メールアドレス重複の場合
                    else if(result.equals("101013")) {
                        handleError(R.string.dlg_msg_error_mail_address_duplicated);
                    }
                    // ID書式チェックNGの場合
                    else if(result.equals("201001")){
                        handleError(R.string.dlg_msg_error_wrong_id_2);
                    }
                    // 既に本会員登録済みの場合
                    else if(result.equals("101014")){
                        handleError(R.string.dlg_msg_error_already_registered);
                    }
                    // その他エラーの場合
                    else {
                        handleError(R.string.dlg_msg_error_default);
                    }
                }
            }
        };

        // GAZOO会員登録処理用データセット
        AsyncTaskManager atm = new AsyncTaskManager(this, "01014", handlerRegister, true, false);

        // GAZOO会員登録開始
        atm.execute(new String[] {
                gazooUser.getPassword(),
                gazooUser.getTelNo(),
                gazooUser.getMailAddress(),
                gazooUser.getNameFamily(),
                gazooUser.getNameFirst(),
                gazooUser.getNameKanaFamily(),
                gazooUser.getNameKanaFirst(),
                gazooUser.getBirthday(),
                gazooUser.getGender()});
    }

    /**
     * GAZOO 本会員ログインを行う.
     * @param action ログイン完了後の遷移先画面
     */
    private void loginRegular(final String action) {
        // ログイン結果受信時ハンドラ
        Handler handlerLogin = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if(msg.what == 0){
                    handleLoginResponse(action, (String)msg.obj);
                }
            }
        };

        // ログイン処理用データセット
        AsyncTaskManager atm = new AsyncTaskManager(this, "serviceLoginRegular", handlerLogin, true, false);

        // GAZOO ログイン処理開始
        String userId = gazooUser.getUserId();
        String password = gazooUser.getPassword();

        // With the stub build flag on, the same credentials and preFlag "0" are given to
        // StubControl before the task starts.
        if (Constants.STUB_ENABLED) {
            StubControl.getInstance().setUserId(userId);
            StubControl.getInstance().setPassword(password);
            StubControl.getInstance().setPreFlag("0");  // 本会員としてログイン
        }

        atm.execute(new String[] {userId, password, "true"});
    }

    /**
     * GAZOO 本会員ログインのレスポンスを処理する.
     * @param action ログイン完了後の遷移先画面
     */
    private void handleLoginResponse(final String action, final String responseStr) {
        GBookUser gbookUser = new GBookUser();

        // 処理結果取得
        String result = AuthConnector.getInstance().receiveLogin(responseStr, gbookUser);

        // AppMainのGBookUser情報を退避
        AppMain.setGBookUser(gbookUser);

        // ログイン成功の場合
        if(result.equals("001000")){
            // ログインステータスを認証済みに変更
            LoginStatus loginStatus = AppMain.getLoginStatus();
            loginStatus.setAuthorized(true);
            AuthConnector.getInstance().saveLastAutoLogin(this);

            // GBookUser情報をDBに保存
            AuthConnector.getInstance().saveGBookUser(this, gbookUser);

            // AppMainのLoginStatus情報を更新
            AppMain.setLoginStatus(loginStatus);

            // DBのLoginStatus情報を更新
            AuthConnector.getInstance().updateLoginStatus(this, loginStatus.getStatus());

            // ナビユーザ情報を取得
            getNaviUserInfo(this, new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    // 仮ログイン情報削除
                    SharedPreferences prefTempLoginInfo = getSharedPreferences("PrefTempLoginInfo", MODE_PRIVATE);
                    SharedPreferences.Editor editTempLoginInfo = prefTempLoginInfo.edit();
                    editTempLoginInfo.clear();
                    editTempLoginInfo.commit();

                    // SAML取得処理呼び出し
                    getIssueSAML(action);
                }
            });
        }
        // 接続エラーの場合
        else if(result.equals(Integer.toString(30))) {
            handleWarning(R.string.dlg_msg_error_connection_failed);
        }
        // その他エラーの場合
        else{
            handleWarning(R.string.dlg_msg_error_default);
        }
    }

    /**
     * アクセス不可エラーのアラート表示を行う.
     */
    private void handleFatalError(int errorMsgId) {
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                finish();
            }
        };
        DialogFactory.show(this, DialogFactory.DialogType.ERROR, errorMsgId, handler);
    }

    /**
     * 登録エラーのアラート表示を行う.
     */
    private void handleError(int errorMsgId) {
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // 編集画面に遷移
                gotoNextForm(new FormItem("gazoo-entry-edit"));
            }
        };
        DialogFactory.show(this, DialogFactory.DialogType.ERROR, errorMsgId, handler);
    }

    /**
     * エラーのアラート表示を行う.
     */
    private void handleWarning(int messageId) {
        DialogFactory.show(this, DialogFactory.DialogType.ERROR, messageId);
    }

    /**
     * エラーのアラート表示を行う.
     */
    private void handleWarning(int messageId, int titleId) {
        DialogFactory.show(this, DialogFactory.DialogType.ERROR, messageId, titleId);
    }

    /**
     * SSOトークン用SAML取得.
     *
     * @param action
     *      ログイン完了後の遷移先画面
     */
    private void getIssueSAML(final String action) {
        Handler handlerGetIssueSAML = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 0) {
                    // SAML発行結果
                    StringBuilder assertion = new StringBuilder();
                    String result = AuthConnector.getInstance().receiveIssueSAML((String)msg.obj, assertion);
                    if (result.equals("001000")) {
                        String assertionStr = assertion.toString();
                        // 取得したassertionが空だったらエラー処理
                        if (assertionStr != null && !assertionStr.equals("")) {
                            // GBookユーザー情報にAssertionをセットして保存
                            GBookUser gbUser = AppMain.getGBookUser();
                            gbUser.setAssertion(assertionStr);
                            AppMain.setGBookUser(gbUser);
                            AuthConnector.getInstance().saveGBookUser(
                                    GazooEntryActivity.this, gbUser);

                            // The VC launch uses the registered user ID, the passport from
                            // GbmoInterface and the callback info. It then enables termination and
                            // finishes this activity, instead of opening another form.
                            if (ACTION_LAUNCH_VC_APPLICATION.equals(action)) {
                                ValuesChainCooperation.launchVCApplication(
                                        GazooEntryActivity.this,
                                        "boot",
                                        gazooUser.getUserId(),
                                        GbmoInterface.getPassport(),
                                        AppMain.getCallbackInfo());
                                AppMain.setTerminateEnabled(true);
                                finish();
                            } else if ("tconnect-home".equals(action)) {
                                // ホーム画面に遷移
                                gotoNextForm(new FormItem(action));
                            } else {
                                performRootAction(action);
                            }
                        } else {
                            // エラー処理
                            handleError(R.string.dlg_msg_error_default);
                        }
                    } else {
                        // エラー処理
                        handleError(R.string.dlg_msg_error_default);
                    }
                }
            }
        };

        // SAML発行処理用データセット
        AsyncTaskManager atm = new AsyncTaskManager(this,
                "01016", handlerGetIssueSAML,
                true, false);
        // SAML発行処理開始
        atm.execute(new String[0]);
    }

    /**
     * A launch from the VC application counts as authorized; otherwise the superclass decides.
     */
    @Override
    protected boolean hasAuthorizedInfo() {
        // VC連携アプリ経由の場合、認証済みとみなす
        return AppMain.isLaunchFromVCApplication() ? true : super.hasAuthorizedInfo();
    }

    /**
     * Returns true without adding any items to the menu.
     */
    @Override
    public boolean onCreateOriginalOptionMenu(Menu menu) {
        return true;
    }
}
