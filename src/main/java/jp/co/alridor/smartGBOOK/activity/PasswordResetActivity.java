/*
 * Runs the password-reset flow in two steps. First the user enters their ID and Send requests a
 * reset mail. When GbmoInterface has no passport, a pre-authentication login runs first, and on
 * success it saves the ID in the PrefPasswordReset preferences. When the screen is opened through
 * a VIEW intent whose URI starts with the set prefix, onCreate keeps the token query parameter,
 * reinitializes AppMain and rebuilds formParams; Reconfigure then sends the validated new password
 * with that token. Each network step uses an AsyncTaskManager whose Handler maps message 0 to a
 * response handler and message 3 to the connection-error dialog.
 */
package jp.co.alridor.smartGBOOK.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import jp.co.alridor.smartGBOOK.R;
import jp.co.alridor.smartGBOOK.launcher.AppMain;
import jp.co.alridor.smartGBOOK.launcher.form.DialogFactory;
import jp.co.alridor.smartGBOOK.launcher.form.FormItem;
import jp.co.alridor.smartGBOOK.launcher.lib.GbmoInterface;
import jp.co.alridor.smartGBOOK.launcher.net.AsyncTaskManager;
import jp.co.alridor.smartGBOOK.launcher.net.AuthConnector;
import jp.co.alridor.smartGBOOK.launcher.net.GBookUser;
import jp.co.alridor.smartGBOOK.launcher.util.Constants;
import jp.co.alridor.smartGBOOK.launcher.util.Log4z;
import jp.co.alridor.smartGBOOK.launcher.util.Utility;

/**
 * パスワードリセット画面
 */
public class PasswordResetActivity extends BaseFormActivity {

	/**
	 * Empty when the screen was not opened by a matching VIEW link, and null when the link had no
	 * token or after onDestroy; ButtonReconfigure refuses both cases.
	 */
	private String authenticationToken = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {

		authenticationToken = "";
		String action = getIntent().getAction();
		if (Intent.ACTION_VIEW.equals(action)) {
			Uri uri = getIntent().getData();
			if (uri != null
					&& uri.toString().toLowerCase()
							.startsWith("http://smartGBOOK/set?".toLowerCase())) {

				// getQueryParameter returns null when the URI has no token parameter, and
				// Reconfigure later treats that like a missing token.
				authenticationToken = uri.getQueryParameter("token"); // 認証トークン
                Log4z.trace("### debug");
                Log4z.trace("  token     : " + (authenticationToken != null ? "(received)" : "(none)"));
			}

			AppMain.initialize();
			// initialize() clears the current activity, and AppMain's lifecycle handler ends the
			// process for a screen created without one: register this screen first.
			AppMain.setActivity(this);

			// formParams 情報を Intent に設定しなおす
			Bundle bundle = getIntent().getExtras();
			if (bundle == null)
				bundle = new Bundle();
			// The rebuilt form parameters go back into the Intent extras here, so they are already
			// in place when super.onCreate runs at the end of this method.
			bundle.putBundle("formParams", prepareFormParams());
			getIntent().putExtras(bundle);

			// Login status is recomputed only after AppMain.initialize() has run.
			AppMain.setLoginStatus(AuthConnector.getInstance()
					.checkLoginStatus(this));
		}
		
		// Called last, so for a VIEW intent every step above finishes before the base class sets
		// up the screen.
		super.onCreate(savedInstanceState);

	}

	@Override
	public void onDestroy() {

		authenticationToken = null;

		super.onDestroy();
	}

	/**
	 * 認証不要.
	 */
	@Override
	protected boolean hasAuthorizedInfo() {
		return true;
	}

	@Override
	protected Bundle prepareFormParams() {
		// Builds the parameters for the reset-edit form: its ID, its layout, and a title looked up
		// through ActivityFactory for that same form ID.
		Bundle bundle = new Bundle();

		bundle.putString("formId", "password-reset-edit");
		bundle.putInt("resId", R.layout.form_password_reset_edit_layout);
		String formTitle = ActivityFactory.getInstance().getNextFormTitle(new FormItem("password-reset-edit"));
		bundle.putString("formTitle", formTitle);

		return bundle;
	}

	@Override
	public void resetControls() {
		super.resetControls();

		Button btn = (Button) findViewById(R.id.ButtonSend);
		if (btn != null) {
			btn.setOnClickListener(this);
		}

		btn = (Button) findViewById(R.id.ButtonReconfigure);
		if (btn != null)
			btn.setOnClickListener(this);

		btn = (Button) findViewById(R.id.ButtonCancel);
		if (btn != null)
			btn.setOnClickListener(this);
		
		// Its text comes from an HTML string resource, and tapping it opens the set-password URL
		// handled in onClick.
		TextView textView = (TextView) findViewById(R.id.TextViewSetPw);
		if (textView != null) {
			textView.setOnClickListener(this);
			textView.setText(Html.fromHtml(getResources().getString(R.string.form_msg_new_password_reset_content4_html)));
		}
	}

	@Override
	protected void updateData() {
		super.updateData();

		// Only on the reset-edit form, this shows the ID saved by handleLoginResponse. If none was
		// saved, it falls back to the card ID of the user restored by AuthConnector; if that user
		// is null, the field shows an empty string.
		String formId = formParams.getString("formId");
		if (formId.equals("password-reset-edit")) {
			TextView tunagaruId = (TextView) findViewById(R.id.TextViewTunagaruId);
			SharedPreferences sharedPreferences = getSharedPreferences(
					"PrefPasswordReset", MODE_PRIVATE);
			String loginUserId = sharedPreferences.getString(
					"PasswordResetLoginUserId", "");
			if (loginUserId.equals("")) {
				GBookUser gbookUser = AuthConnector.getInstance()
						.restoreGBookUser(this);
				if (gbookUser != null)
					loginUserId = gbookUser.getCardId();
			}
			tunagaruId.setText(loginUserId);
		}
	}

	/**
	 * 
	 * 各ボタンが押されたときの処理
	 * 
	 **/
	@Override
	public void onClick(View v) {

		super.onClick(v);

		int id = v.getId();
		switch (id) {
			case R.id.ButtonSend:
				Log4z.trace("### onClick ButtonSend");
	
				// Validation failures have already shown their own dialog and stop here.
				if (!checkInputForPasswordReset())
					break;
	
				// パスポート取得済みの場合は、すぐにパスワードリセット送信要求を行う。
				// そうでない場合は、先に事前認証を行う
				if (GbmoInterface.getPassport() != null) {
					String tunagaruId = Utility.trim(this,
							((EditText) findViewById(R.id.EditTextTunagaruId))
									.getText().toString());
					sendPasswordResetMail(tunagaruId);
				} else {
					getPreAuth4PasswordReset();
				}
				break;
	
			case R.id.ButtonReconfigure:
				Log4z.trace("### onClick ButtonReconfigure");
	
				// Without a token from the link, only the default error is shown and the password
				// fields are not validated.
				if (authenticationToken == null || authenticationToken.equals("")) {
					handleError(R.string.dlg_msg_error_default);
					break;
				}
	
				if (!checkInputForPasswordResetEdit())
					break;
	
				String newPassword = Utility.trim(this,
						((EditText) findViewById(R.id.EditTextNewPassword))
								.getText().toString());
				resetPassword(newPassword, authenticationToken);
				break;
	
			case R.id.ButtonCancel:
				Log4z.trace("### onClick ButtonCancel");
	
				// Cancel opens the login form before finishing this screen.
				gotoNextForm(new FormItem("login"));
	
				finish();
				break;
			case R.id.TextViewSetPw:
				Log4z.trace("### onClick TextViewSetPw");
				browse(Constants.URL_G_BOOK_SET_PW, true);
				break;
		}
	}

	@Override
	/**
	 * 
	 * ハードウェアキーが押された時の処理
	 * 
	 * 
	 **/
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		String formId = formParams.getString("formId");
		// On the reset-edit form, Back calls closeActivities and consumes the event; any other key
		// or form falls through to the base handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if ("password-reset-edit".equals(formId)) {
				closeActivities();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onCreateOriginalOptionMenu(Menu menu) {
		// Returns true without adding any items to the menu.
		return true;
	}

	/**
	 * 入力チェック :[パスワードリセット]
	 * 
	 * @return 処理結果 true:OK false:NG
	 */
	private boolean checkInputForPasswordReset() {
		// Checks only the ID field. After trimming, it must be non-empty, and
		// Utility.isZenkakuIncluded must return false for it; otherwise a warning with the ID
		// label is shown.
		EditText tunagaruId = (EditText) findViewById(R.id.EditTextTunagaruId);

		String str = null;

		// つながるID
		if (tunagaruId.getText() != null) {
			str = Utility.trim(this, tunagaruId.getText().toString());

			if (str.equals("")) {
				handleWarning(R.string.dlg_msg_error_no_input,
						R.string.form_msg_tunagaru_id);
				return false;
			} else if (Utility.isZenkakuIncluded(str)) {
				handleWarning(R.string.dlg_msg_error_wrong_input,
						R.string.form_msg_tunagaru_id);
				return false;
			}
		} else {
			handleWarning(R.string.dlg_msg_error_no_input,
							R.string.form_msg_tunagaru_id);
			return false;
		}

		return true;
	}

	/**
	 * 入力チェック :[パスワードリセット画面]
	 * 
	 * @return true:OK false:NG
	 */
	private boolean checkInputForPasswordResetEdit() {
		// Checks the new password and then its confirmation, stopping at the first failure with
		// one warning. Each trimmed field must be non-empty, at least 6 characters long and pass
		// Utility.isValidLoginPassword, and the confirmation must equal the trimmed new password.
		// For example, "abcdef" and "abcdeg" pass every field check but fail the final comparison.
		EditText newPassword = (EditText) findViewById(R.id.EditTextNewPassword);
		EditText newPasswordConfirm = (EditText) findViewById(R.id.EditTextNewPasswordConfirm);

		String str = null;

		// 新しいパスワード
		if (newPassword.getText() != null) {
			str = Utility.trim(this, newPassword.getText().toString());

			if (str.equals("")) {
				handleWarning(R.string.dlg_msg_error_no_input,
						R.string.form_msg_new_pw);
				return false;
			} else if (str.length() < 6) {
				handleWarning(R.string.form_msg_gazoo_hopepwd_2);
				return false;
			} else if (!Utility.isValidLoginPassword(str)) {
				handleWarning(R.string.dlg_msg_error_wrong_input,
						R.string.form_msg_new_pw);
				return false;
			}
		} else {
			handleWarning(R.string.dlg_msg_error_no_input,
							R.string.form_msg_new_pw);
			return false;
		}

		// 新しいパスワード(確認)
		if (newPasswordConfirm.getText() != null) {
			str = Utility.trim(this, newPasswordConfirm.getText().toString());

			if (str.equals("")) {
				handleWarning(R.string.dlg_msg_error_no_input,
						R.string.form_msg_new_pw);
				return false;
			} else if (str.length() < 6) {
				handleWarning(R.string.form_msg_gazoo_hopepwd_2);
				return false;
			} else if (!Utility.isValidLoginPassword(str)) {
				handleWarning(R.string.dlg_msg_error_wrong_input,
						R.string.form_msg_new_pw);
				return false;
			} else if (!str.equals(Utility.trim(this, newPassword.getText().toString()))) {
				handleWarning(R.string.dlg_msg_error_difference_was_found,
						R.string.form_msg_new_pw);
				return false;
			}
		} else {
			handleWarning(R.string.dlg_msg_error_no_input,
							R.string.form_msg_new_pw);
			return false;
		}

		return true;
	}

	/*****************************************************************
	 * パスワードリセット
	 * 
	 *****************************************************************/

	/**
	 * パスワードリセット送信 送信処理
	 * 
	 * @param tunagaruId
	 *            つながるID(カードID)
	 */
	private void sendPasswordResetMail(String tunagaruId) {
		Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					PasswordResetActivity.this
							.handleSendPasswordResetMailResponse(
									(String) msg.obj, false);
					break;
				case 3: // 通信失敗時の処理
					PasswordResetActivity.this
							.handleConnectionError(R.string.dlg_msg_error_connection_failed);
					break;
				}
			}
		};

		AsyncTaskManager am = new AsyncTaskManager(this, "01017", handler,
				true, false);
		// The ID is the only argument sent.
		am.execute(new String[] { tunagaruId });
	}

	private void handleSendPasswordResetMailResponse(String inputData,
			boolean blnForce) {
		AuthConnector connector = AuthConnector.getInstance();
		String commitResult = connector
				.receiveSendPasswordResetMail(inputData);

		// On success this branch only writes a trace log; no dialog is shown and the screen stays
		// as it is.
		if (commitResult.equals("001000")) { // OK
			Log4z.trace("### receiveSendPasswordResetMail RESULT_OK");
		} else if (commitResult.equals(Integer
				.toString(30))) {
			handleConnectionError(R.string.dlg_msg_error_connection_failed); // 接続エラー
		} else if (commitResult.equals("101018")) {
			handleError(R.string.dlg_msg_error_wrong_id_2);
		} else if (commitResult.equals("201001")) {
			handleError(R.string.dlg_msg_error_wrong_id);
		} else {
			handleError(R.string.dlg_msg_error_default);
		}
	}

	/**
	 * パスワードリセット 送信処理
	 * 
	 * @param newPassword
	 *            新しいパスワード
	 * @param token
	 *            認証トークン
	 */
	private void resetPassword(String newPassword, String token) {

		Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					PasswordResetActivity.this.handleResetPasswordResponse(
							(String) msg.obj, false);
					break;
				case 3: // 通信失敗時の処理
					PasswordResetActivity.this
							.handleConnectionError(R.string.dlg_msg_error_connection_failed);
					break;
				}
			}
		};

		AsyncTaskManager am = new AsyncTaskManager(this, "01018", handler,
				true, false);
		// The new password goes first, then the token taken from the link.
		am.execute(new String[] { newPassword, token });
	}

	private void handleResetPasswordResponse(String inputData, boolean blnForce) {
		AuthConnector connector = AuthConnector.getInstance();
		String commitResult = connector.receivePasswordReset(inputData);

		if (commitResult.equals("001000")) {
			handleSuccess(R.string.dlg_msg_password_reset_completed); // OK:設定完了
		} else if (commitResult.equals(Integer
				.toString(30))) {
			handleConnectionError(R.string.dlg_msg_error_connection_failed); // 接続エラー
		} else if (commitResult.equals("101017")) {
			handleError(R.string.dlg_msg_error_default);
		} else if (commitResult.equals("201001")) {
			handleError(R.string.dlg_msg_error_wrong_id);
		} else {
			handleError(R.string.dlg_msg_error_default);
		}
	}

	/****************************************************************
	 * エラーダイアログの表示
	 * 
	 *****************************************************************/

	/**
	 * 通信エラーのダイアログの表示
	 * 
	 * @param id
	 *            メッセージID
	 */
	private void handleConnectionError(int id) {
		// Dismissing this dialog clears the auto-login flag, enables termination and finishes
		// whichever activity AppMain currently holds.
		Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				AppMain.setNowUnderAutoLogin(false);
				AppMain.setTerminateEnabled(true);
				AppMain.getActivity().finish();
			}
		};

		DialogFactory.show(AppMain.getActivity(),
				DialogFactory.DialogType.ERROR, id, handler);
	}

	/**
	 * エラーダイアログの表示
	 * 
	 * @param id
	 *            メッセージID
	 */
	private void handleError(int id) {
		// The handler is empty, so the dialog just closes and the user can retry on this screen.
		Handler handler = new Handler() {
			public void handleMessage(Message msg) {
			}
		};

		DialogFactory.show(AppMain.getActivity(),
				DialogFactory.DialogType.ERROR, id, handler);
	}

	/**
	 * @param id
	 *            メッセージID
	 */
	private void handleWarning(int id) {
		DialogFactory.show(this, DialogFactory.DialogType.ERROR, id);
	}

	/**
	 * @param id
	 *            メッセージID
	 */
	private void handleWarning(int id, int resId) {
		// Shown on this activity, with the message id and a field label id passed together.
		DialogFactory.show(this, DialogFactory.DialogType.ERROR, id, resId);
	}

	/**
	 * 処理完了のダイアログの表示
	 * 
	 * @param id
	 *            メッセージID
	 */
	private void handleSuccess(int id) {
		Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				// After a completed reset, dismissing the dialog opens the login form and then
				// closes this screen.
				gotoNextForm(new FormItem("login"));
				finish();
			}
		};

		DialogFactory.show(this, DialogFactory.DialogType.INFORMATION, id,
				handler);
	}

	/**
	 * PreAuthToken 取得
	 * 
	 */
	private void getPreAuth4PasswordReset() {
		// The three strings are sent in this order, and isOnlineMode is passed to AsyncTaskManager
		// as its fourth argument.
		final String strServiceGr = "GB#S0000000000000002";
		String strCardId = "YOUR_PRE_AUTH_CARD_ID";
		String strUseCacheTxJobz = "false";
		final boolean isOnlineMode = true;

		Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
		    		// On success the response is handled; a failure message (what 3) shows
		    		// the connection error dialog.
		    		handleLoginResponse((String)msg.obj);
					break;
				case 3: // 通信失敗時の処理
					PasswordResetActivity.this
							.handleConnectionError(R.string.dlg_msg_error_connection_failed);
					break;
				}
			}
		};

		AsyncTaskManager am = new AsyncTaskManager(this, "serviceLoginRegular",
				handler, isOnlineMode, false);
		am.execute(new String[] { strServiceGr, strCardId, strUseCacheTxJobz });
	}

	private void handleLoginResponse(String inputData) {
		GBookUser gbookUser = new GBookUser();
		String commitResult = AuthConnector.getInstance().receiveLogin(inputData, gbookUser);

		// The user built from the response is stored in AppMain whatever the result code is.
		AppMain.setGBookUser(gbookUser);

		// Both "001000" and "101005" count as success and continue to the reset mail. The ID is
		// read from the field again here because this runs later, when the login response arrives.
		if (commitResult.equals("001000") || commitResult.equals("101005")) {
			// 成功の場合
			// つながるIDからリセットメール送信処理
			String tunagaruId = Utility.trim(this,
					((EditText) findViewById(R.id.EditTextTunagaruId))
							.getText().toString());

			// つながるIDを保存
			SharedPreferences sharedPreferences = getSharedPreferences(
					"PrefPasswordReset", MODE_PRIVATE);
			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.putString("PasswordResetLoginUserId",
					tunagaruId);
			// commit() writes synchronously, so the saved ID is in place before the mail request
			// starts and is there for updateData later.
			editor.commit();

			sendPasswordResetMail(tunagaruId);
		} else if (commitResult.equals(Integer
				.toString(30))) {
			// A "30" result here goes to handleError, so dismissing the dialog leaves this screen
			// open, unlike message 3, which goes to handleConnectionError.
			handleError(R.string.dlg_msg_error_connection_failed); // 接続エラー
		} else {
			handleError(R.string.dlg_msg_error_default);
		}
	}
}
