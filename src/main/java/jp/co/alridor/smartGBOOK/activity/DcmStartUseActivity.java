/*
 * Shows the start-of-use notice after a successful identity registration. resetControls inserts
 * one of two phrases into a shared format string, depending on whether the user's DCM type is "1".
 * The back button moves to the login form.
 */
package jp.co.alridor.smartGBOOK.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import jp.co.alridor.smartGBOOK.R;
import jp.co.alridor.smartGBOOK.launcher.AppMain;
import jp.co.alridor.smartGBOOK.launcher.form.FormItem;

/**
 * 利用開始画面を表示するクラス
 *
 */
public class DcmStartUseActivity extends BaseFormActivity {

	private Button mButtonBack;
	private TextView textviewStartUse = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void resetControls() {
        super.resetControls();

		// Without a user, the text and the back button are left unset.
		if(AppMain.getGBookUser() == null){
			return;
		}

		// 戻るボタン
		mButtonBack = (Button) findViewById(R.id.ButtonBack);
		mButtonBack.setOnClickListener(this);

		// 利用開始の内容情報
		textviewStartUse = (TextView) findViewById(R.id.TextViewStartUse);

		// Type "1" selects the DCM phrase. Every other value, including an empty type, selects the
		// navi phrase, and both go into the same detail format.
		if(AppMain.getGBookUser().getDcmType().equals("1")){
			textviewStartUse.setText(String.format(getString(R.string.form_msg_dcm_start_use_detail),getString(R.string.form_msg_dcm_start_use_dcm)));
		}else{
			textviewStartUse.setText(String.format(getString(R.string.form_msg_dcm_start_use_detail),getString(R.string.form_msg_dcm_start_use_navi)));
		}
    }

    /**
     * 各種Viewがタップ(クリック)された際のハンドラ処理
     *
     * @param v 特定されたView
     */
    @Override
    public void onClick(final View v) {

		super.onClick(v);

		int cId = v.getId();
		// Unlike DcmConsultingActivity, this screen does not call finish after requesting login.
		if(cId == R.id.ButtonBack) {
			//ログイン
			gotoNextForm(new FormItem("login"));
		}
	}

}
