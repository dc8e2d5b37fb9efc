/*
 * Shows the outcome of a failed identity check. resetControls reads the result code passed under
 * "registration-identification-code", picks one of three detail messages from it, and displays the
 * code next to a service-center telephone number. Tapping the number starts a call through call,
 * and the back button closes the screen.
 */
package jp.co.alridor.smartGBOOK.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import jp.co.alridor.smartGBOOK.R;
import jp.co.alridor.smartGBOOK.launcher.AppMain;
import jp.co.alridor.smartGBOOK.launcher.lib.GbmoInterface;

/**
 * DCM本人確認エラー画面を表示するActivityのクラス
 */
public class DcmConfirmErrorActivity extends BaseFormActivity {

	private Button mButtonBack;

	/**
	 * Starts empty and is reset to empty when the parameter is missing, so the equals checks below
	 * never see null.
	 */
	private String resultCode = "";

	private TextView textViewErrorDetail = null;
	private TextView textviewResultCode = null;
	private TextView textViewTel = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void resetControls() {
        super.resetControls();

		// With no user, no views are bound and no listeners are set.
		if(AppMain.getGBookUser() == null){
			return;
		}

		//結果コードを取得する
		resultCode = formParams.getString("registration-identification-code");
		if(resultCode == null){
			resultCode = "";
		}

		// 戻るボタン
		mButtonBack = (Button) findViewById(R.id.ButtonBack);
		mButtonBack.setOnClickListener(this);

		// エラーの内容情報
		textViewErrorDetail = (TextView) findViewById(R.id.TextViewErrorDetail);
		// 結果コードによってメッセージを変更
		if(resultCode.equals("130001")){
			// Only "130001" and "130003" have dedicated messages; any other value, including an
			// empty code, gets the general message.
			textViewErrorDetail.setText(getString(R.string.form_msg_dcm_identification_vin_error));
		}else if(resultCode.equals("130003")){
			textViewErrorDetail.setText(getString(R.string.form_msg_dcm_identification_firstregym_error));
		}else{
			textViewErrorDetail.setText(getString(R.string.form_msg_dcm_identification_other_error));
		}

		//エラーの結果コード
		textviewResultCode = (TextView) findViewById(R.id.TextViewResultCode);
		textviewResultCode.setText(resultCode);
		// 電話番号
		textViewTel = (TextView) findViewById(R.id.TextViewTel);
		// The number is looked up through GbmoInterface with the key "30003", the same lookup
		// DcmConsultingActivity uses.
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
			finish();
		}
		else if (cid == R.id.TextViewTel) {
			// The displayed text is what gets dialed, so an empty lookup result makes the tap do
			// nothing.
			String mTel = textViewTel.getText().toString();
			if(mTel != null && mTel.length() > 0 ){
				//コールアクティビティ呼び出し
				call(mTel);
			}
		}
	}

}
