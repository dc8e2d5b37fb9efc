/*
 * Reuses the login screen as an extra login step. resetControls puts the ID field in focus, hides
 * the menu group, caution checkbox and commentary, and switches the shared login status to regular
 * login with auto-login enabled. It keeps a copy of the earlier status, which the back button
 * restores before closing and which is reported to the server when a dialog is shown. The options
 * menu is suppressed.
 */
package jp.co.alridor.smartGBOOK.activity;

import android.app.Dialog;
import android.graphics.Color;
import android.text.Html;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import jp.co.alridor.smartGBOOK.R;
import jp.co.alridor.smartGBOOK.launcher.AppMain;
import jp.co.alridor.smartGBOOK.launcher.net.AuthConnector;
import jp.co.alridor.smartGBOOK.launcher.net.LoginStatus;

/**
 * 案内ルートログインクラス.
 */
public class GotoLoginActivity extends LoginActivity {

	/** ログイン状態退避 復帰時利用. */
	private LoginStatus loginStatusForRestore;

	@Override
	protected void resetControls() {
		// ユーザID画面表示・キーボード表示処理
		TextView valEditTextLoginId = (TextView)findViewById(R.id.EditTextLoginId);
		// The ID field is made focusable and given focus so typing can start at once.
		valEditTextLoginId.setFocusable(true);
		valEditTextLoginId.setFocusableInTouchMode(true);
		valEditTextLoginId.setTextColor(Color.WHITE);
		valEditTextLoginId.requestFocus();

		// グローバルメニュー非表示
		findViewById(R.id.RadioGroupLogin).setVisibility(View.GONE);

		// 前回ログイン状態復元用退避
		loginStatusForRestore = new LoginStatus(AppMain.getLoginStatus().getStatus());
		// ログイン状態再設定
		loginStatus = AppMain.getLoginStatus();
		// AppMain's status object is changed in place, so the copy taken above is the only record
		// of the earlier state.
		loginStatus.setLoginType(LoginStatus.LoginType.REGULAR);
		loginStatus.setAutoLoginEnabled(true);

		// ボタン設定 戻るボタン変更・ログインボタン動作再設定
		findViewById(R.id.ButtonLogin).setOnClickListener(this);
		((Button)findViewById(R.id.ButtonCancel)).setText(R.string.form_btn_previous);
		// Back restores the saved status first, so leaving without logging in leaves the global
		// state unchanged.
		findViewById(R.id.ButtonCancel).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// ログイン状態を表示前に戻す
				AppMain.setLoginStatus(loginStatusForRestore);
				// 画面表示非表示
				GotoLoginActivity.this.finish();
			}
		});

		// ログインボタン下 文言表示タイプ変更 TextViewSetPw
		TextView valTextViewSetPw = (TextView)findViewById(R.id.TextViewSetPw);
		if (valTextViewSetPw != null) {
			valTextViewSetPw.setOnClickListener(this);
			valTextViewSetPw.setText(Html.fromHtml(getResources().getString(R.string.form_msg_autologin_setpw_html_text)));
		}

		// 表示タイプ送信によるチェックボックス非表示
		findViewById(R.id.LayoutCheckCaution).setVisibility(View.GONE);

		// 表示タイプ変更補足文言非表示
		findViewById(R.id.TextViewCommentary).setVisibility(View.GONE);
	}

	/**
	 * ダイアログ表示イベント.
	 * ログイン補助行動のため 前回ログイン状態へ復帰待ち受け
	 *
	 * @param dialog ダイアログ
	 */
	@Override
	public void onShowDialog(Dialog dialog) {
		// ログイン状態復帰通知
		AuthConnector.getInstance().updateLoginStatus(this, loginStatusForRestore.getStatus());
		// The saved status is reported before the superclass handles the dialog.
		super.onShowDialog(dialog);
	}

	/**
	 * Returning true adds nothing, so no menu items appear during login.
	 */
	@Override
	public boolean onCreateOriginalOptionMenu(Menu menu) {
		// ログイン途中のため、オプションメニュー未使用
		return true;
	}
}
