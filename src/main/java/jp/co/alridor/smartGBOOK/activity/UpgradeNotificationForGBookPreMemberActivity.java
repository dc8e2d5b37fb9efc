/*
 * Offers two choices: one opens the gazoo-entry form and closes this notice, the other only closes
 * it. Any other click goes to the base class.
 */
package jp.co.alridor.smartGBOOK.activity;

import android.view.View;
import android.widget.Button;

import jp.co.alridor.smartGBOOK.R;
import jp.co.alridor.smartGBOOK.launcher.form.FormItem;

/**
 * プレ会員から本会員への移行のお知らせ
 * <p>
 * 起動時、本会員でないプレ会員に表示する（LoginSplashActivity）。
 * 「本会員登録へ」で登録案内（gazoo-entry）へ、「あとで」で閉じる。
 */
public class UpgradeNotificationForGBookPreMemberActivity extends BaseFormActivity {

	@Override
	protected void resetControls() {
		super.resetControls();

		Button button = (Button) findViewById(R.id.ButtonUpgradeMember);
		button.setOnClickListener(this);
		button = (Button) findViewById(R.id.ButtonUpgradeLater);
		button.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.ButtonUpgradeMember) {
			// finish follows the transition, so Back from registration does not land on this
			// notice.
			gotoNextForm(new FormItem("gazoo-entry"));
			finish();
		} else if (id == R.id.ButtonUpgradeLater) {
			finish();
		} else {
			super.onClick(v);
		}
	}
}
