/*
 * Lets the user register or update the telephone number of the G-BOOK user, and offers a way to
 * the operator form or an operator call. onCreate records the calling form's formId in lastAction,
 * and onClick uses it together with the start-up mode to choose the action that follows a
 * successful registration. entry checks the typed number, stores it in newTelNo and runs an
 * asynchronous request. On code 001000 the request's Handler saves the user with the new number
 * and moves on. gotoNextForm handles the completion actions and the dial action itself and passes
 * every other action to the base class.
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
import jp.co.alridor.smartGBOOK.launcher.form.FormItem;
import jp.co.alridor.smartGBOOK.launcher.net.AsyncTaskManager;
import jp.co.alridor.smartGBOOK.launcher.net.AuthConnector;
import jp.co.alridor.smartGBOOK.launcher.net.GBookUser;
import jp.co.alridor.smartGBOOK.launcher.net.NaviUser;
import jp.co.alridor.smartGBOOK.launcher.util.Utility;

/**
 * ユーザー登録・修正画面.
 */
public class GBookEntryActivity extends BaseFormActivity {
	/**
	 * 最後に経由した画面の情報(FormItemのAction).
	 */
	private String lastAction = "";

	/**
	 * 新たに登録・更新される電話番号.
	 */
	private String newTelNo = "";

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// lastAction keeps the formId this screen was opened with, and onClick uses it to pick the
		// follow-up action.
		lastAction = formParams.getString("formId");
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void resetControls() {
		super.resetControls();

		// Without a G-BOOK user, no button listeners are attached and the phone fields are left
		// unfilled.
		GBookUser user = AppMain.getGBookUser();
		if (user == null) {
			// ユーザー情報が取得できていなければそのまま戻る.
			return;
		}

		Button button = (Button) findViewById(R.id.ButtonRegister);
		if (button != null) {
			button.setOnClickListener(this);
		}

		button = (Button) findViewById(R.id.ButtonGoToOps);
		if (button != null) {
			button.setOnClickListener(this);
		}

		button = (Button) findViewById(R.id.ButtonCallToOps);
		if (button != null) {
			button.setOnClickListener(this);
		}

		button = (Button) findViewById(R.id.ButtonBack);
		if (button != null) {
			button.setOnClickListener(this);
		}

		// The editable field shows AppMain's telephone number, while the label shows the number
		// already stored for the user in formatted form.
		EditText edittext = (EditText) findViewById(R.id.EditTextTel);
		if (edittext != null) {
			edittext.setText(AppMain.getTelephoneNumber()); // 画面には自動取得した電話番号を表示してみる.
		}

		TextView textView = (TextView) findViewById(R.id.TextViewTel);
		if (textView != null) {
			// 既に電話番号がある時には電話番号を表示.
			textView.setText(Utility.formatTelephoneNumber(user.getTelNo()));
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
 	protected void gotoNextForm(FormItem finishItem) {
		Bundle params;
		// The three completion actions all move on with the same flags. dial-need-result calls the
		// number held in the item's value instead. Any other action goes to the base class.
		String name = finishItem.getAction();
		if (name.equals("g-book-settings-updated")) {
			params = prepareNextFormParams(finishItem);
			ActivityFactory.getInstance().
				gotoNextForm(this, params, false, true);
			return;
		} else if(name.equals("g-book-entry-completed")) {
			params = prepareNextFormParams(finishItem);
			ActivityFactory.getInstance().
				gotoNextForm(this, params, false, true);
			return;
		} else if (name.equals("g-book-entry-completed-with-call")) {
			params = prepareNextFormParams(finishItem);
			ActivityFactory.getInstance().
				gotoNextForm(this, params, false, true);
			return;
		}
		else if (name.equals("dial-need-result")) {
			call(finishItem.getValue(), true);
			return;
		}

		// 親クラスのメソッドを呼び出す.
		super.gotoNextForm(finishItem);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		lastAction = null;
		newTelNo = null;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onClick(View v) {
		// 共通処理を記述
		super.onClick(v);

		int id = v.getId();
		// G-BOOK利用申込開始.
		if (id == R.id.ButtonRegister) {
			// The follow-up depends on the opening form. g-book-settings leads to
			// settings-updated; the edit-with-call form or the operator start-up mode leads to
			// completed-with-call; anything else leads to the plain completed form.
			if (lastAction.equals("g-book-settings")) {
				entry("g-book-settings-updated");
			} else if (lastAction.equals("g-book-entry-edit-with-call")) {
				entry("g-book-entry-completed-with-call");
			} else if (AppMain.getStartUpMode().equals("operator")) {
				entry("g-book-entry-completed-with-call");
			} else {
				entry("g-book-entry-completed");
			}
		// ＯＰＳ.
		} else if (id == R.id.ButtonGoToOps) {
			GBookUser user = AppMain.getGBookUser();
			NaviUser nuser = AppMain.getNaviUser();

			// The OPS form is chosen from three values: the user's OPS navi flag, the navi user's
			// enabled flag, and whether the user's phone number is disabled.
			FormItem item = ActivityFactory.getInstance().getFormItemOPS(
					user.getOpsNaviFlag(), nuser.getNaviEnabled(), user.isTelNoDisabled()
					);

			gotoNextForm(item);

		// 電話発信.
		} else if (id == R.id.ButtonCallToOps) {
			// ＯＰＳ電話発信時には登録なしでも発信.
			gotoNextForm(new FormItem("ops-call-smartphone-auto"));
		// 戻る
		} else if (id == R.id.ButtonBack) {
			// このActivityを閉じる.
			finish();
		}
	}

	/**
	 * 非同期処理.<br>
	 *
	 * 電話番号の登録開始.
	 * @param actionId 登録完了後に遷移するアクション
	 */
	private void entry(final String actionId) {
		// 非同期処理の終了を受け取るハンドラの作成.
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				GBookUser user = AppMain.getGBookUser();

				// Only message what 0 is handled. Its obj is the login response, which is parsed
				// into the user and returns a result code.
				if (msg.what == 0) {
					// ログイン結果を受け取る.
					String resultCode = AuthConnector.getInstance().receiveLogin((String) msg.obj, user);
					// 登録・更新が完了した場合.
					if (resultCode.equals("001000")) {
						// g-bookユーザー情報を保存する.
						user.setTelNo(newTelNo);
						AppMain.setGBookUser(user);
						AuthConnector.getInstance().saveGBookUser(GBookEntryActivity.this, user);

						gotoNextForm(new FormItem(actionId));
					// 再ログインに失敗した場合
					} else if (resultCode.equals(Integer.toString(30))) {
						// 再ログイン失敗.
						handleError(R.string.dlg_msg_error_connection_failed);
					// ヘルプネット重複時.
					} else if (resultCode.equals("203007")) {
						// 既に登録済みです.
						handleError(R.string.dlg_msg_error_helpnet_duplicated);
					} else {
						// 不明なエラー.
						handleError(R.string.dlg_msg_error_default);
					}
				}
			}
		};

		// 非同期処理オブジェクトの作成.
		AsyncTaskManager atm =
			new AsyncTaskManager(
					this,
					"01002",
					handler, true, false);



		// 電話番号の妥当性チェック.
		EditText edittext = (EditText) findViewById(R.id.EditTextTel);
		// 未入力（null）.
		if ( edittext.getText() == null) {
			// Each failed check shows a dialog and returns before the request is sent.
			handleWarning(R.string.dlg_msg_error_no_input, R.string.form_msg_tel_edit);
			return;
		} else {
			// 空白の削除.
			String tel = Utility.trim(this, edittext.getText().toString());
			// 0文字の場合.
			if (tel.equals("")) {
				handleWarning(R.string.dlg_msg_error_no_input, R.string.form_msg_tel_edit);
				return;
			}

			// 数値チェック.
			if (!Utility.isNum(tel)) {
				handleWarning(R.string.dlg_msg_error_wrong_input, R.string.form_msg_tel_edit);
				return;
			}
			// 文字列の長さチェック.
			if (tel.length() != 11) {
				// The trimmed number must be all digits, exactly 11 long and start with 0. For
				// example, 09012345678 passes, while 9012345678 or 0312345678 fail on length.
				handleWarning(R.string.dlg_msg_error_wrong_input, R.string.form_msg_tel_edit);
				return;
			}

			// 一番最初が0出なかった場合.
			if (!tel.startsWith("0")) {
				handleWarning(R.string.dlg_msg_error_wrong_input, R.string.form_msg_tel_edit);
				return;
			}

			// newTelNo is set only after every check passes and before the request starts, so the
			// handler finds it already set when the result arrives. It is the first of the four
			// request parameters.
			newTelNo = tel;
		}

		// 非同期処理開始.
		atm.execute(new String[]{ newTelNo, "0", "", "" });
	}

	/**
	 * g-bookユーザー設定でエラーが発生した場合.
	 * @param msgResId エラーメッセージのリソースID
	 */
	private void handleError(int msgResId) {
		// エラーが発生した場合はダイアログを表示.
		DialogFactory.show(this,
				DialogFactory.DialogType.ERROR,
				msgResId
				);
	}

	/**
	 * g-bookユーザー設定で警告が発生した場合.
	 * @param msgResId メッセージのリソースID
	 * @param titleResId ダイアログのタイトルのリソースID
	 */
	private void handleWarning(int msgResId, int titleResId) {
		// 警告(エラー以下のメッセージ)が発生した場合はダイアログを表示.
		DialogFactory.show(this,
				DialogFactory.DialogType.ERROR,
				msgResId,
				titleResId
				);
	}
}
