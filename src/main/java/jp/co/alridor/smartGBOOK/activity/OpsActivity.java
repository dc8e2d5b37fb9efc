/*
 * Serves two form IDs: the menu, whose two rows prepareFormData builds, and the automatic call. In
 * auto mode, updateData goes straight to the dial form with the operator centre number. The call's
 * result in onActivityResult then starts the polling service and closes the screen.
 */
package jp.co.alridor.smartGBOOK.activity;

import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;

import jp.co.alridor.smartGBOOK.R;
import jp.co.alridor.smartGBOOK.launcher.AppMain;
import jp.co.alridor.smartGBOOK.launcher.form.FormItem;
import jp.co.alridor.smartGBOOK.launcher.net.GBookUser;

/**
 * 有人オペレータサービスのトップ画面です。
 * "operator-service"：オペレータへの発信（カーナビ受信）と受信済み目的地の一覧を選ぶメニュー。
 * "ops-call-smartphone-auto"：端末登録の有無にかかわらずオペレータへ直ちに発信し、
 * 通話後は受信待ち（ポーリング）を始めて閉じる。
 */
public class OpsActivity extends BaseFormActivity {
	/** 自動発信モードのアクション */
	private static final String ACTION_AUTO_CALL = "ops-call-smartphone-auto";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The menu rows have to be in the extras before super.onCreate reads "formData".
		Intent intent = getIntent();
		// getExtras hands back a copy, so the edited Bundle is written back with putExtras.
		// Without extras, no rows are injected here.
		Bundle extras = intent.getExtras();
		if (extras != null) {
			extras.putSerializable("formData", prepareFormData());
			intent.putExtras(extras);
		}
		super.onCreate(savedInstanceState);
	}

	@Override
	protected ArrayList<FormItem> prepareFormData() {
		ArrayList<FormItem> list = new ArrayList<FormItem>();
		list.add(new FormItem("ops-call", getString(R.string.form_msg_ops_call), "ops-call-carnavi"));
		list.add(new FormItem("ops-receives", getString(R.string.form_msg_ops_receives), "ops-receives"));
		return list;
	}

	@Override
	protected void updateData() {
		super.updateData();

		if (ACTION_AUTO_CALL.equals(formParams.getString("formId"))) {
			// 登録なしでも発信する
			GBookUser user = AppMain.getGBookUser();
			// With no user, a null number is passed to the dial form.
			String telNo = (user != null) ? user.getOpsCenterTelNoForZenryokuTel() : null;
			gotoNextForm(new FormItem("iddummy", telNo, "dial-need-result"));
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a REQUEST_CALL result in auto mode is handled here; in menu mode the base class
		// alone sees call results.
		if (requestCode == ActivityFactory.REQUEST_CALL && ACTION_AUTO_CALL.equals(formParams.getString("formId"))) {
			// 通話後はオペレータからの目的地送信を待つ
			ActivityFactory.getInstance().startOpsPollingService(this);
			finish();
		}
	}
}
