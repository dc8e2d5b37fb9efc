/*
 * Shows a login form with two modes: REGULAR, which takes an id and a password, and SIMPLE, which
 * takes a PIN. The radio group switches the visible layouts and writes the chosen type into the
 * shared loginStatus. The login button validates the fields and runs an AsyncTaskManager task. Its
 * Handler passes a message-0 response to handleLoginResponse, which parses it through
 * AuthConnector. On success the activity forwards to the form named by formParams' lastAction; on
 * failure it shows dialogs. resetControls must fill loginStatus and the layout fields before any
 * click or radio change, because those handlers dereference them.
 */
package jp.co.alridor.smartGBOOK.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import jp.co.alridor.smartGBOOK.R;
import jp.co.alridor.smartGBOOK.launcher.AppMain;
import jp.co.alridor.smartGBOOK.launcher.form.DialogFactory;
import jp.co.alridor.smartGBOOK.launcher.form.FormItem;
import jp.co.alridor.smartGBOOK.launcher.net.AsyncTaskManager;
import jp.co.alridor.smartGBOOK.launcher.net.AuthConnector;
import jp.co.alridor.smartGBOOK.launcher.net.GBookUser;
import jp.co.alridor.smartGBOOK.launcher.net.LoginStatus;
import jp.co.alridor.smartGBOOK.launcher.util.Log4z;
import jp.co.alridor.smartGBOOK.launcher.util.Utility;

/**
 * G-BOOKのログイン.
 */
public class LoginCheckActivity extends BaseFormActivity
implements RadioGroup.OnCheckedChangeListener {

	// ========================================================================
	// Protected Methods
	// ========================================================================
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

    @Override
    protected void resetControls() {
		// If either the login status or the user is missing, the method returns before any view is
		// looked up or any listener is attached. The form then stays inert.
		loginStatus = AppMain.getLoginStatus();
		if(loginStatus == null) {
			return;
		}
		GBookUser gBookUser = AppMain.getGBookUser();
		if(gBookUser == null) {
			return;
		}

        // These must be assigned before changeLoginOperationSelected, which sets their visibility
        // without null checks.
        layoutLoginId  = (LinearLayout) findViewById(R.id.LinearlayoutLoginId);
        layoutPassword = (LinearLayout) findViewById(R.id.LinearlayoutPassword);
        layoutPIN      = (LinearLayout) findViewById(R.id.LinearlayoutPIN);

		// On a first creation layoutSetPw is still null here. The null checks inside
		// changeLoginOperationSelected cover that, and its visibility is set a few lines below.
		changeLoginOperationSelected(loginStatus.getLoginType());

    	// ラジオボタンの設定
    	RadioGroup rg = (RadioGroup)findViewById(R.id.RadioGroupLogin);
    	rg.setOnCheckedChangeListener(this);
		// RadioGroup.check may also fire onCheckedChanged, which reapplies the same layout for the
		// stored type.
		if (loginStatus.getLoginType() == LoginStatus.LoginType.SIMPLE) {
			rg.check(R.id.RadioButtonLoginSimple);
		} else {
			rg.check(R.id.RadioButtonLoginRegular);
		}

		// IDの設定
		EditText editTextId = (EditText)findViewById(R.id.EditTextLoginId);
		// Pre-fills the id field from the stored card id, so a regular login only needs the
		// password typed in.
		editTextId.setText(AppMain.getGBookUser().getCardId());

		// ButtonLogin
		Button button = (Button)findViewById(R.id.ButtonLogin);
		button.setOnClickListener(this);

		layoutSetPw = (LinearLayout) findViewById(R.id.LinearlayoutSetPw);
		// Only shown for non-SIMPLE types, which matches the visibility
		// changeLoginOperationSelected gives it for REGULAR.
		if (loginStatus.getLoginType() != LoginStatus.LoginType.SIMPLE) {
			layoutSetPw.setVisibility(View.VISIBLE);
		}
		// パスワードリセットリンク
		TextView setPw = (TextView) findViewById(R.id.TextViewSetPw);
		if (setPw != null) {
			setPw.setOnClickListener(this);
			setPw.setText(Html.fromHtml(getResources().getString(R.string.form_msg_autologin_setpw_html_text)));
		}

		// Cancelボタンの設定
		Button buttonCancel = (Button)findViewById(R.id.ButtonCancel);
		buttonCancel.setOnClickListener(this);
	}

    @Override
	public void onDestroy() {
		// Clears view and status references after teardown, so a late callback would see null
		// rather than a destroyed view.
		super.onDestroy();

		/* 初期化 */
		layoutLoginId = null;
		layoutPassword = null;
		layoutPIN = null;
		loginStatus = null;
		layoutSetPw = null;
	}

    @Override
	public void onClick(View v) {
		super.onClick(v);

		int id = v.getId();
		if(id == R.id.ButtonLogin) {
			/*************************/
			/* ログイン              */
			/*************************/
			if(loginStatus.getLoginType() == LoginStatus.LoginType.REGULAR) {
				// A login type that is neither REGULAR nor SIMPLE makes the button do nothing.
				loginRegular();
			} else if(loginStatus.getLoginType() == LoginStatus.LoginType.SIMPLE) {
				loginSimple();
			}
		} else if (id == R.id.TextViewSetPw) {
			/*************************/
			/* パスワードリセット画面 */
			/*************************/
			FormItem formItem = new FormItem("password-reset");
			gotoNextForm(formItem);
        } else if (id == R.id.ButtonCancel) {
			/*************************/
			/* キャンセル            */
			/*************************/
        	Log4z.warn("> >", "cancel：" + AppMain.isLaunchAppPush());

    		// After a push launch, cancelling goes to the root "tconnect-home" form instead of
    		// just closing, so the user is not dropped out of the app.
    		if (AppMain.isLaunchAppPush()) {
            	Log4z.warn("> >", "cancel：");
        		performRootAction("tconnect-home");
        	} else {
        		finish();
        	}
		}
	}
    /**
     * backキー処理
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Redirects to the root form for a push launch, but still passes the key to the base
		// class.
		if (keyCode == KeyEvent.KEYCODE_BACK && AppMain.isLaunchAppPush()) {
			performRootAction("tconnect-home");
		}
		return super.onKeyUp(keyCode, event);
    }
    /**
     * ポーズ処理
     */
    @Override
	public void onPause() {
		// Clears the push-launch flag, so after the screen has been left, cancel and back behave
		// as for a normal launch.
		AppMain.setLaunchAppPush(false);

        super.onPause();
	}
    @Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		if(group.getId() == R.id.RadioGroupLogin) {
			RadioButton rb;
			rb = (RadioButton)findViewById(checkedId);
			// Keeps the layout and the shared loginStatus type in step; onClick relies on that
			// type to choose the login routine.
			if(rb.getId() == R.id.RadioButtonLoginRegular) {
				changeLoginOperationSelected(LoginStatus.LoginType.REGULAR);
				loginStatus.setLoginType(LoginStatus.LoginType.REGULAR);
			} else if(rb.getId() == R.id.RadioButtonLoginSimple) {
				changeLoginOperationSelected(LoginStatus.LoginType.SIMPLE);
				loginStatus.setLoginType(LoginStatus.LoginType.SIMPLE);
			}
		}
	}
	@Override
	public boolean onCreateOriginalOptionMenu(Menu menu) {
		return true;
	}

	// ========================================================================
	// Private Methods
	// ========================================================================
    /**
     * レイアウト表示切替
     */
    private void changeLoginOperationSelected(LoginStatus.LoginType type) {
		// LoginCheck 表示/非表示
		TextView textView = (TextView) findViewById(R.id.TextCommentary);
		// 説明文 表示/非表示
		TextView textViewOauth = (TextView) findViewById(R.id.TextViewCommentary);
		// REGULAR hides the PIN row. SIMPLE hides the password and reset-link rows and makes the
		// id row INVISIBLE, not GONE, so the id row still takes up space.
		if(type == LoginStatus.LoginType.REGULAR) {
			layoutLoginId.setVisibility(View.VISIBLE);
			layoutPassword.setVisibility(View.VISIBLE);
			layoutPIN.setVisibility(View.GONE);
			if (layoutSetPw != null) {
				layoutSetPw.setVisibility(View.VISIBLE);
			}
			textView.setVisibility(View.VISIBLE);
			textViewOauth.setVisibility(View.VISIBLE);
		} else if(type == LoginStatus.LoginType.SIMPLE) {
			layoutLoginId.setVisibility(View.INVISIBLE);
			layoutPassword.setVisibility(View.GONE);
			layoutPIN.setVisibility(View.VISIBLE);
			if (layoutSetPw != null) {
				layoutSetPw.setVisibility(View.GONE);
			}
			textView.setVisibility(View.INVISIBLE);
			textViewOauth.setVisibility(View.GONE);
		}
	}
    /**
     * ログイン（通常）
     */
    private void loginRegular() {
		// Message 0 carries the server response string. Messages 1 and 3 close the screen, and any
		// other code is ignored.
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					handleLoginResponse((String) msg.obj);
					break;
				case 1:
				case 3:
					finish();
					break;
				default:
					break;
				}
			}
		};
		AsyncTaskManager tm = new AsyncTaskManager(this, "serviceLoginRegular", handler);

		String strId, strPw;

		EditText editTextId = (EditText) findViewById(R.id.EditTextLoginId);
		// Each failed check shows an information dialog with no callback and returns, so the user
		// stays on the form to correct the input.
		if (editTextId.getText() == null) {
			handleWarning(R.string.dlg_msg_error_no_input, R.string.dlg_msg_login_id);
			return;
		} else {
			// The value is trimmed first, so input made only of whitespace counts as empty.
			strId = Utility.trim(this, editTextId.getText().toString());
			if(strId.equals("")) {
				handleWarning(R.string.dlg_msg_error_no_input, R.string.dlg_msg_login_id);
				return;
			}
			// The id is rejected when Utility.isZenkakuIncluded reports true for it.
			if (Utility.isZenkakuIncluded(strId)) {
				// エラー表示
				handleWarning(R.string.dlg_msg_error_wrong_input, R.string.dlg_msg_login_id);
				return;
			}
		}

		EditText editTextPw = (EditText) findViewById(R.id.EditTextPassword);
		if (editTextPw.getText() == null) {
			handleWarning(R.string.dlg_msg_error_no_input, R.string.dlg_msg_login_password);
			return;
		} else {
			strPw = Utility.trim(this, editTextPw.getText().toString());
			if(strPw.equals("")) {
				handleWarning(R.string.dlg_msg_error_no_input, R.string.dlg_msg_login_password);
				return;
			}
			// Password format rules are delegated to Utility.isValidLoginPassword.
			if (!Utility.isValidLoginPassword(strPw)) {
				// エラー表示
				handleWarning(R.string.dlg_msg_error_wrong_input, R.string.dlg_msg_login_password);
				return;
			}
		}

		// 自動ログイン設定取得
		String autoLogin = "false";
		// The auto-login choice is sent as the string "true" or "false" to match the other string
		// arguments.
		if (loginStatus.isAutoLoginEnabled()) {
			autoLogin = "true";
		}

		// The argument order (id, password, auto-login) is what the "serviceLoginRegular" task
		// receives.
		tm.execute(strId, strPw, autoLogin);
		return;
	}
    /**
     * ログイン（簡易）
     */
    private void loginSimple() {
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					handleLoginResponse((String) msg.obj);
					break;
				case 1:
				case 3:
					finish();
					break;
				default:
					break;
				}
			}
		};
		AsyncTaskManager tm = new AsyncTaskManager(this, "serviceLoginSimple", handler);

		String strPin;

		EditText editTextPin = (EditText) findViewById(R.id.EditTextPIN);
		if (editTextPin.getText() == null) {
			handleWarning(R.string.dlg_msg_error_no_input, R.string.dlg_msg_login_pin);
			return;
		} else {
			// The PIN goes through the same trim and empty checks as the id, and must also pass
			// Utility.isNum.
			strPin = Utility.trim(this, editTextPin.getText().toString());
			if(strPin.equals("")) {
				handleWarning(R.string.dlg_msg_error_no_input, R.string.dlg_msg_login_pin);
				return;
			}
			if (!Utility.isNum(strPin)) {
				// エラー表示
				handleWarning(R.string.dlg_msg_error_wrong_input, R.string.dlg_msg_login_pin);
				return;
			}
		}

		// 自動ログイン設定取得
		String autoLogin = "false";
		if (loginStatus.isAutoLoginEnabled()) {
			autoLogin = "true";
		}

		// The simple task takes two arguments, the PIN and the auto-login flag, with no id.
		tm.execute(strPin, autoLogin);
		return;
	}
    /**
     * ログインレスポンス処理
     */
    private void handleLoginResponse(String res) {
		GBookUser user = AppMain.getGBookUser();
		// receiveLogin turns the raw response into a result code string, which is compared against
		// the codes below.
		String result = AuthConnector.getInstance().receiveLogin(res, user);
		// On success the current loginStatus is stored in AppMain and persisted before any
		// navigation happens.
		if (result.equals("001000")) { /* 成功 */
			// 成功したらログイン後の画面へ
			AppMain.setLoginStatus(loginStatus);
			AuthConnector.getInstance().updateLoginStatus(this, loginStatus.getStatus());

			// Without extras or a formParams bundle, the successful login has no target, and the
			// screen stays open.
			if (getIntent().getExtras() != null) {
				Bundle bundle = getIntent().getExtras().getBundle("formParams");
				if (bundle != null) {
					String afterLoginFormAction = bundle.getString("lastAction");
					// Marks the target form as authorised, so it can be entered right after this
					// login.
					AppMain.setAuthorizationChecked(afterLoginFormAction, true);
					FormItem afterLoginFormItem = new FormItem(afterLoginFormAction);
					Bundle nextFormParams = ActivityFactory.getInstance()
												.prepareNextFormParams(afterLoginFormItem);
					// formParams is the base-class bundle. Its "tcon-from-menu" flag passes root
					// status on to the next form.
					if (formParams.getBoolean("tcon-from-menu")) {
						// Entered from the menu; mark as root of the T-Connect menu tree.
						nextFormParams.putBoolean("form-param-is-root", true);
					}
					// For "car-position", the caller's formItem is carried over and
					// "car-finder-top" is authorised too, so both screens skip another login
					// check.
					if ("car-position".equals(afterLoginFormItem.getAction())) {
						nextFormParams.putSerializable("formItem",
								formParams.getSerializable("formItem"));
						AppMain.setAuthorizationChecked("car-finder-top", true);
					}

					ActivityFactory.getInstance().gotoNextForm(this, nextFormParams);
					// Closes the login screen after forwarding, so it is not left behind the
					// target form.
					finish();
					return;
				}
			}
			return;
		} else if (result.equals(Integer.toString(30))) { /* 通信エラー */
			handleError(R.string.dlg_msg_error_connection_failed);
		} else if (result.equals("101001")) { /* ログイン失敗 */
			handleError(R.string.dlg_msg_error_account_locked);
		} else if (result.equals("101002")) { /* ログイン失敗/ID存在せず */
			handleError(R.string.dlg_msg_error_wrong_id);
		} else if (result.equals("101004")) { /* ログイン失敗/PIN無効 */
			handleError(R.string.dlg_msg_error_wrong_pin);
		} else if (result.equals("101008")) {
			// Codes 101008, 101009 and 101010 all use the one-argument handleWarning, whose dialog
			// callback saves the login status and may open G-BOOK settings.
			handleWarning(R.string.dlg_msg_error_not_updated);
		} else if (result.equals("101009")) {
			handleWarning(R.string.dlg_msg_error_not_updated);
		} else if (result.equals("101010")) {
			handleWarning(R.string.dlg_msg_error_not_updated);
		} else if (result.equals("201001")) {
			handleError(R.string.dlg_msg_error_wrong_id);
		} else { /* その他 */
			// Any unlisted code, including an empty one, shows the default error.
			handleError(R.string.dlg_msg_error_default);
		}
		return;
	}
    /**
     * エラー処理
     */
    private void handleError(int strId) {
		// The dialog's callback closes the login screen, so every error path ends the activity.
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				finish();
			}
		};
		DialogFactory.show(this, DialogFactory.DialogType.ERROR, strId, handler);
	}
    /**
     * 警告処理
     */
    private void handleWarning(int strId) {
		// On dismissal the login status is saved just as for a success. The user is sent to
		// "g-book-settings" only when a telephone number is known; otherwise the screen stays.
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// ログイン情報の保存
				AppMain.setLoginStatus(loginStatus);
				AuthConnector.getInstance().updateLoginStatus(LoginCheckActivity.this, loginStatus.getStatus());
				String strPhoneNumber = AppMain.getTelephoneNumber();
				if(!strPhoneNumber.equals("")) {
					// G-BOOK設定へ
					FormItem formItem = new FormItem("g-book-settings");
					gotoNextForm(formItem);
				}
			}
		};
		DialogFactory.show(this, DialogFactory.DialogType.INFORMATION, strId, handler);
	}
    /**
     * 警告処理
     */
    private void handleWarning(int strCommentId, int strContentsId) {
		// Shows a message built from two string resources with no callback, so the activity stays
		// open.
		DialogFactory.show(this, DialogFactory.DialogType.INFORMATION, strCommentId, strContentsId);
	}

	/**
	 * View references found in resetControls and cleared in onDestroy.
	 */
	private LinearLayout 	layoutLoginId		= null; // LoginId View
	private LinearLayout 	layoutPassword		= null; // Loginパスワード View
	private LinearLayout 	layoutPIN			= null; // PIN View
	/**
	 * Shared with AppMain: it comes from AppMain.getLoginStatus, its type is changed by the radio
	 * buttons, and it is written back on success or warning.
	 */
	private LoginStatus 	loginStatus			= null; // ログイン状態
	private LinearLayout 	layoutSetPw			= null; // パスワードリセット View
}
