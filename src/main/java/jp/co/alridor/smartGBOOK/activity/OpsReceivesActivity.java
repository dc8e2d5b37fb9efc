/*
 * Lists the operator receives and opens their follow-up screens. onCreate immediately sends
 * request "04002", and the handler parses the reply into FormItems. A "004000" result with entries
 * fills formData and refreshes the list. An empty result only shows an information dialog. Any
 * other result shows an error dialog whose close finishes the screen. Detail, destination and
 * spot-map items pass themselves to the next screen under "formItem".
 */
package jp.co.alridor.smartGBOOK.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;

import jp.co.alridor.smartGBOOK.R;
import jp.co.alridor.smartGBOOK.launcher.form.DialogFactory;
import jp.co.alridor.smartGBOOK.launcher.form.FormItem;
import jp.co.alridor.smartGBOOK.launcher.net.AsyncTaskManager;
import jp.co.alridor.smartGBOOK.launcher.net.OpsConnector;

/**
 * 有人オペレータ呼び出し・受信一覧のActivityです。
 */
public class OpsReceivesActivity extends BaseFormActivity {

	/*
	 * (非 Javadoc)
	 *
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 受信一覧取得
		getOpsReceives();
	}

	/**
	 * 次画面のモードを設定します。
	 *
	 * @see jp.co.alridor.smartGBOOK.activity.BaseFormActivity#
	 *      prepareNextFormParams
	 *      (jp.co.alridor.smartGBOOK.launcher.form.FormItem)
	 */
	@Override
	protected Bundle prepareNextFormParams(FormItem item) {
		// Each of the three actions stores the whole item under "formItem"; any other action gets
		// only the base bundle.
		Bundle r = super.prepareNextFormParams(item);
		if (item.getAction().equals("ops-receives-detail")) {
			r.putSerializable("formItem", item);
		}

		// 有人オペ連絡先画面の場合
		else if (item.getAction().equals("ops-receives-dest")) {
			r.putSerializable("formItem", item);
		}
		// 地点地図画面の場合
		else if (item.getAction().equals("ops-receives-spot-map")) {
			r.putSerializable("formItem", item);
		}
		return r;
	}

	/*
	 * (非 Javadoc)
	 *
	 * @see
	 * jp.co.alridor.smartGBOOK.activity.BaseFormActivity#gotoNextForm(jp.
	 * co.alridor.smartGBOOK.launcher.form.FormItem)
	 */
	@Override
	protected void gotoNextForm(FormItem item) {
		// Spot-map items bypass the base navigation and are started through ActivityFactory with
		// the prepared bundle and true.
		if (item.getAction().equals("ops-receives-spot-map")) {
			Bundle params = prepareNextFormParams(item);

			// 次画面起動
			ActivityFactory.getInstance().gotoNextForm(this, params, true);

		} else {
			super.gotoNextForm(item);
		}
	}

	/**
	 * コントロールのリセットを行います。
	 */
	@Override
	protected void resetControls() {
		super.resetControls();
	}

	/*
	 * (非 Javadoc)
	 *
	 * @see
	 * android.app.Activity#onActivityResult(int, int, android.content.Intent)
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// リクエストコード4で結果101の場合
		if (requestCode == 4
				&& resultCode == 101) {
			// 本Activityを閉じる
			closeActivities();
		}
	}

	/**
	 * 有人オペレータ・受信一覧取得のリクエストを行います。
	 */
	private void getOpsReceives() {
		Handler h = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				// Message 0 carries the response string in obj, which receiveGetReceives parses
				// into instFormData and answers with a result code.
				case 0:
					// 実行結果
					ArrayList<FormItem> instFormData = new ArrayList<FormItem>();
					String result = OpsConnector.getInstance()
							.receiveGetReceives(((String) msg.obj),
									instFormData);
					// 結果：正常
					if (result.equals("004000")) {
						// 0件の時は通知.
						if (instFormData.size() < 1) {
							// With zero entries formData is left as it was and the screen stays
							// open behind the information dialog.
							handleWarning(R.string.dlg_msg_no_ops_receives);
						} else {
							// データの設定
							formData = instFormData;
							// 画面更新
							updateData();
						}
					} else {
						// 但しエラーの場合は一度アクティビティを閉じます.
						handleError(R.string.dlg_msg_error_default);
					}
					break;

				// Messages 1 and 3 close the screen without parsing, first starting the navi last
				// screen when the screen was called from navi.
				case 1:
				case 3:
					// ナビから呼び出された場合はナビの最終画面を起動
					if (isCallFromNavi()) {
						startNaviLastScreen();
					}
					finish();
					break;
				}
			}
		};

		// リクエスト実行
		new AsyncTaskManager(this, "04002", h).execute(new String[] {});
	}

	/**
	 * エラーダイアログの表示を行います。 表示後、呼び出し元に強制的に復帰します.
	 *
	 * @param id
	 *            リソースID
	 */
	private void handleError(int id) {
		// 確定押下時に呼び出し元画面に遷移する
		Handler h = new Handler() {
			// Runs when the error dialog closes, so the screen always returns to its caller after
			// an error.
			public void handleMessage(Message msg) {
				// ナビから呼び出された場合はナビの最終画面を起動
				if (isCallFromNavi()) {
					startNaviLastScreen();
				}
				finish(); // 呼び出し元に復帰します
			}
		};
		DialogFactory.show(this, DialogFactory.DialogType.ERROR, id, h);
	}

	/**
	 * 情報ダイアログの表示を行います。
	 *
	 * @param id
	 *            リソースID
	 */
	private void handleWarning(int id) {
		DialogFactory.show(this, DialogFactory.DialogType.INFORMATION, id);
	}

}
