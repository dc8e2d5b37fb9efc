/*
 * Lets a logged-in user change their password. resetControls wires the Change and Cancel buttons
 * and shows the card ID of the user held by AppMain. onClick validates the three password fields
 * before anything is sent. changePassword rejects a new password equal to the current one, then
 * starts an AsyncTaskManager request whose Handler routes message 0 to
 * handleChangePasswordResponse and message 3 to handleConnectionError. The parsed result code
 * picks a success, connection-error or error dialog, and only the success dialog's handler
 * finishes this screen.
 */
package jp.co.alridor.smartGBOOK.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import jp.co.alridor.smartGBOOK.R;
import jp.co.alridor.smartGBOOK.launcher.AppMain;
import jp.co.alridor.smartGBOOK.launcher.form.DialogFactory;
import jp.co.alridor.smartGBOOK.launcher.net.AsyncTaskManager;
import jp.co.alridor.smartGBOOK.launcher.net.AuthConnector;
import jp.co.alridor.smartGBOOK.launcher.util.Log4z;
import jp.co.alridor.smartGBOOK.launcher.util.Utility;

public class PasswordChangeActivity extends BaseFormActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public void onDestroy() {

		super.onDestroy();
	}

	@Override
	protected boolean hasAuthorizedInfo() {
		return true;
	}

	@Override
	public void resetControls() {

		super.resetControls();
		// The null checks let a layout leave out either button; both buttons send their clicks to
		// this activity's onClick.
		Button btn = (Button) findViewById(R.id.ButtonChange);
		if (btn != null)
			btn.setOnClickListener(this);

		btn = (Button) findViewById(R.id.ButtonCancel);
		if (btn != null)
			btn.setOnClickListener(this);

		// Unlike the buttons, this view is used without a null check, so the layout must contain
		// it; the text is the card ID of the user AppMain currently holds.
		TextView tunagaruId = (TextView) findViewById(R.id.TextViewTunagaruId);
		tunagaruId.setText(AppMain.getGBookUser().getCardId());
	}

	@Override
	public void onClick(View v) {

		super.onClick(v);
		int id = v.getId();
		switch (id) {
		case R.id.ButtonChange:
			Log4z.trace("### onClick ButtonChange");

			// checkInput has already shown its own warning dialog, so a false result just stops
			// here and nothing is sent.
			if (!checkInput())
				break;

			// The fields are re-read and trimmed the same way checkInput read them, so the values
			// sent match the values that were validated.
			String strCurrPassword = Utility.trim(this,
					((EditText) findViewById(R.id.EditTextCurrPassword))
							.getText().toString());
			String strNewPassword = Utility.trim(this,
					((EditText) findViewById(R.id.EditTextNewPassword))
							.getText().toString());
			changePassword(strCurrPassword, strNewPassword);
			break;

		case R.id.ButtonCancel:
			Log4z.trace("### onClick ButtonCancel");

			// Cancel only closes this screen and sends nothing.
			finish();
			break;
		}
	}

	/**
	 * Checks the current, new and confirmation fields in that order and stops at the first
	 * failure, showing one warning dialog. Each trimmed field must be non-empty, at least 6
	 * characters long and pass Utility.isValidLoginPassword. For example, "abc12" has length 5, so
	 * it gets the length warning before the character check runs. Returns true only when every
	 * check passes.
	 */
	private boolean checkInput() {
		EditText currPassword = (EditText) findViewById(R.id.EditTextCurrPassword);
		EditText newPassword = (EditText) findViewById(R.id.EditTextNewPassword);
		EditText newPasswordConfirm = (EditText) findViewById(R.id.EditTextNewPasswordConfirm);

		String str = null;

		// 現在のパスワード
		if (currPassword.getText() != null) {
			str = Utility.trim(this, currPassword.getText().toString());

			if (str.equals("")) {
				handleWarning(R.string.dlg_msg_error_no_input,
						R.string.form_msg_curr_pw);
				return false;
			} else if (str.length() < 6) {
				handleWarning(R.string.form_msg_gazoo_hopepwd_2);
				return false;
			} else if (!Utility.isValidLoginPassword(str)) {
				handleWarning(R.string.dlg_msg_error_wrong_input,
						R.string.form_msg_curr_pw);
				return false;
			}
		} else {
			handleWarning(R.string.dlg_msg_error_no_input,
							R.string.form_msg_curr_pw);
			return false;
		}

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
	 * パスワード変更
	 * 
	 *****************************************************************/

	/**
	 * パスワード変更 送信処理
	 * 
	 * @param currPassword
	 *            現在のパスワード
	 * @param newPassword
	 *            パスワード
	 */
	private void changePassword(String currPassword, String newPassword) {

		// 現在のパスワードと新規のパスワードが同じ場合、エラーとする。
		if (currPassword.equals(newPassword)) {
			handleError(R.string.dlg_msg_same_password);
			return;
		}

		// Message 0 carries the response string in obj, and message 3 signals a failed connection;
		// any other what value is ignored.
		Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					PasswordChangeActivity.this
							.handleChangePasswordResponse(
									(String) msg.obj, false);
					break;
				case 3: // 通信失敗時の処理
					PasswordChangeActivity.this
							.handleConnectionError(R.string.dlg_msg_error_connection_failed);
					break;
				}
			}
		};

		AsyncTaskManager am = new AsyncTaskManager(this, "01019", handler, true,
				false);
		// The positional arguments are the current password first, then the new password.
		am.execute(new String[] { currPassword, newPassword });
	}

	private void handleChangePasswordResponse(String inputData, boolean blnForce) {
		AuthConnector connector = AuthConnector.getInstance();
		// The result code decides the dialog: "001000" means success, "30" (Integer.toString(30))
		// means connection error, "201001" means wrong ID, and any other code gets the default
		// error.
		String commitResult = connector.receivePasswordChange(inputData);

		if (commitResult.equals("001000")) {
			handleSuccess(R.string.dlg_msg_password_change_completed); // 変更完了
		} else if (commitResult.equals(Integer
				.toString(30))) {
			handleConnectionError(R.string.dlg_msg_error_connection_failed); // 接続エラー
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
		// whichever activity AppMain currently holds, which need not be this one.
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
		// The handler is empty, so the dialog just closes and the screen stays open for another
		// try.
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
		// Shown on this activity rather than on AppMain's current activity; the message id is
		// passed together with a field label id, for example the no-input message with the
		// current-password label.
		DialogFactory.show(this, DialogFactory.DialogType.ERROR, id, resId);
	}

	/**
	 * 処理完了のダイアログの表示
	 * 
	 * @param id
	 *            メッセージID
	 */
	private void handleSuccess(int id) {
		// Only a completed change closes this screen, and only once the user dismisses the dialog.
		Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				finish();
			}
		};

		DialogFactory.show(this, DialogFactory.DialogType.INFORMATION, id,
				handler);
	}

}
