/*
 * Registration guide screen with two buttons. One opens an external registration page through
 * browse. The other chains two requests: a regular login, then, on an accepted result code, the
 * agreement text. That text is appended to the stored user before moving to the next form. Reply
 * codes other than 0 are ignored, and error codes from the parsers show error dialogs.
 * hasAuthorizedInfo always answers true.
 */
package jp.co.alridor.smartGBOOK.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.View;
import android.widget.Button;

import jp.co.alridor.smartGBOOK.R;
import jp.co.alridor.smartGBOOK.launcher.AppMain;
import jp.co.alridor.smartGBOOK.launcher.form.DialogFactory;
import jp.co.alridor.smartGBOOK.launcher.form.FormItem;
import jp.co.alridor.smartGBOOK.launcher.net.AsyncTaskManager;
import jp.co.alridor.smartGBOOK.launcher.net.AuthConnector;
import jp.co.alridor.smartGBOOK.launcher.net.GBookUser;

/**
 * 会員登録案内画面.
 */
public class GuideActivity extends BaseFormActivity {

	/** 改行コード. */
	private static final String NEW_LINE = System.getProperty("line.separator");

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/* (非 Javadoc)
	 * @see jp.co.alridor.smartGBOOK.activity.BaseFormActivity#resetControls()
	 */
	@Override
	protected void resetControls() {
		// The superclass sets up shared controls first; these listeners are then added on top.
		super.resetControls();

		// Gazooアカウントまだ持っていない方 登録する
		Button valBtn = (Button)findViewById(R.id.ButtonGazooEntry);
		// Null checks let this run on layouts that lack either button.
		if (valBtn != null) {
			valBtn.setOnClickListener(this);
		}

		// GBOOK会員登録
		valBtn = (Button)findViewById(R.id.ButtonGBookEntry);
		if (valBtn != null) {
			valBtn.setOnClickListener(this);
		}
	}

	/**
	 * 子ビュー選択イベント.
	 *
	 * @param v 選択されたビュー
	 */
	public void onClick(View v) {
		// The superclass handles its own views first; only the two entry buttons are handled here.
		super.onClick(v);

		switch (v.getId()) {
		case R.id.ButtonGazooEntry:
			// 未登録Gazooアカウント登録のための情報取得
			getGazooEntryTOS();
			break;
		case R.id.ButtonGBookEntry:
			// GBOOK会員登録画面表示
			browse("http://mobile.example/mpx/Contract/whats_webregist.aspx");
			break;
		default:
			break;
		}
	}

	/**
	 * Gazooアカウント登録前 情報取得
	 *  「Gazooアカウントはまだお持ちでない方/新規登録」の処理
	 *  受信準備完了 > 受信完了 > handler > 応答チェック > gotoNextForm.
	 */
	private void getGazooEntryTOS() {

		// 受信準備完了
		Handler vHandler = new Handler(){
			/*
			 * (非 Javadoc)
			 * @see android.os.Handler#handleMessage(android.os.Message)
			 */
			@Override
			public void handleMessage(Message msg){
				switch (msg.what){
				case 0: // リクエスト成功
					// msg.obj carries the raw XML reply.
					handleLoginResponse((String)msg.obj);
					break;
				case 3: // 通信エラー時は何もしない
				default:
					break;
				}

			}
		};

		// 受信
		AsyncTaskManager manager = new AsyncTaskManager(this
													, "serviceLoginRegular"
													, vHandler
													, true
													, false); // 強制終了を抑制
		// Three string arguments go to the login request, the last being "false".
		manager.execute(new String[]{"LOGIN_ID_PLACEHOLDER"
									, "LOGIN_PASSWORD_PLACEHOLDER"
									, "false"});
	}

	/**
	 * ログイン応答の判定と動作決定.
	 *
	 * @param xml xmlレスポンス
	 */
	private void handleLoginResponse(String xml) {
		// ＧＢマスター情報取り込み
		GBookUser gbookUser = new GBookUser();
	    // receiveLogin fills gbookUser, which is stored in AppMain even when the result is an
	    // error.
	    String result = AuthConnector.getInstance().receiveLogin(xml, gbookUser);

		// アプリケーション保持値に返却値を保持
		AppMain.setGBookUser(gbookUser);

		// ログイン成功またはサスペンド状態の場合
		if (result.equals("001000")
				|| result.equals("101006")) {
			// Only results "001000" and "101006" continue to the agreement request.
			getTunagaruMemberAgreementTOS();
		} else if (result.equals(Integer.toString(30))) {
			// The result string "30" shows the connection-failed message; any other code shows the
			// default error.
			handleError(R.string.dlg_msg_error_connection_failed);
		} else {
			handleError(R.string.dlg_msg_error_default);
		}
	}

	/**
	 * エラーダイアログを表示する.
	 *
	 * @param rid エラーメッセージ
	 */
	private void handleError(int rid) {
		DialogFactory.show(this, DialogFactory.DialogType.ERROR, rid);
	}

	/**
	 * TUNAGARUご利用規約 情報取得
	 *  「TUNAGARUご利用規約」の処理
	 *  受信準備完了 > 受信完了 > handler > 応答チェック > gotoNextForm.
	 */
	private void getTunagaruMemberAgreementTOS() {

		// 受信準備完了
		Handler vHandler = new Handler() {
			/*
			 * (非 Javadoc)
			 * @see android.os.Handler#handleMessage(android.os.Message)
			 */
			@Override
			public void handleMessage(Message msg){
				switch (msg.what){
				case 0: // リクエスト成功
					handleMemberAgreementResponse((String)msg.obj);
					break;
				case 3: // 通信エラー時は何もしない
				default:
					break;
				}
			}
		};

		// 受信
		AsyncTaskManager manager = new AsyncTaskManager(this
													, "01012"
													, vHandler
													, true
													, false); // 強制終了を抑制
		// The agreement request takes no arguments.
		manager.execute(new String[]{});
	}

	/**
	 * 会員利用規約応答の判定と動作決定.
	 *
	 * @param xml xmlレスポンス
	 */
	private void handleMemberAgreementResponse(String xml) {
		// xml内容値返却
		StringBuilder argContent = new StringBuilder();
		String result = AuthConnector.getInstance().receiveGetMemberAgreement(xml, argContent);

		// ＧＢマスター情報取り込み
		GBookUser gbookUser = AppMain.getGBookUser();

		// アプリケーション保持値に返却値を保持
		// ＴＯＳ（規約文）保存
		gbookUser.setAgreementContent(gbookUser.getAgreementContent() + NEW_LINE + argContent.toString());
		// The new text is appended after the stored content with the system line separator, e.g.
		// "X" and "Y" give "X\nY" on Android.
		AppMain.setGBookUser(gbookUser);

		// Only "001000" moves to the next form; "30" and every other code show an error dialog.
		if (result.equals("001000")) {
			// 画面遷移
			gotoNextForm(new FormItem("gazoo-entry-tos"));
		} else if (result.equals(Integer.toString(30))) {
			handleError(R.string.dlg_msg_error_connection_failed);
		} else {
			handleError(R.string.dlg_msg_error_default);
		}
	}

	/**
	 * 認証情報を保持しているかどうか.
	 *
	 * @return 常に true
	 */
	@Override
	protected boolean hasAuthorizedInfo() {
		// Always true, so this screen is treated as having credentials.
		return true;
	}

	@Override
	public boolean onCreateOriginalOptionMenu(Menu menu) {
		// ログイン途中のため、オプションメニュー未使用
		return true;
	}
}
