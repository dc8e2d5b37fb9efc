/*
 * Shows a screen directing the user to contact the service center, reached when the identification
 * details are marked incorrect. resetControls shows the telephone number from GbmoInterface and
 * makes it tappable to call. The back button moves to the login form and closes this screen.
 */
package jp.co.alridor.smartGBOOK.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import jp.co.alridor.smartGBOOK.R;
import jp.co.alridor.smartGBOOK.launcher.AppMain;
import jp.co.alridor.smartGBOOK.launcher.form.FormItem;
import jp.co.alridor.smartGBOOK.launcher.lib.GbmoInterface;

/**
 * サービスセンターへの相談案内画面を表示するActivityのクラス
 */
public class DcmConsultingActivity extends BaseFormActivity {

	
	private TextView textViewTel = null;
	
	private Button mButtonBack;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void resetControls() {
		super.resetControls();

		// Without a user, neither the back button nor the number gets a listener.
		if(AppMain.getGBookUser() == null){
			return;
		}

		// 戻るボタン
		mButtonBack = (Button) findViewById(R.id.ButtonBack);
		mButtonBack.setOnClickListener(this);

		// 電話番号
		textViewTel = (TextView) findViewById(R.id.TextViewTel);
		String tel = GbmoInterface.getTconnectServiceCenterTel("30003");
		textViewTel.setText(tel);
		textViewTel.setOnClickListener(this);
	}

    /**
     * 各種Viewがタップ(クリック)された際のハンドラ処理
     *
     * @param v 特定されたView
     */
	@Override
	public void onClick(final View v) {		
		super.onClick(v);		

		int cid = v.getId();
		
		if (cid == R.id.ButtonBack) 
		{
			// Login is requested before finish, so this screen is closed rather than left behind
			// the login form.
			gotoNextForm(new FormItem("login"));
			finish();
		} 
		else if (cid == R.id.TextViewTel) {
			String mTel = textViewTel.getText().toString();
			// An empty number is not dialed.
			if(mTel != null && mTel.length() > 0 ){
				//コールアクティビティ呼び出し
				call(mTel);
			}
		}
	}
}
