/*
 * Shows the vehicle details a user must confirm for identity registration, then sends the
 * registration request. onCreate starts an asynchronous fetch of era settings, and its handler
 * fills the VIN, first-registration and plate fields from the current user. The correct button
 * sends the user's trimmed vehicle data as request "30001" and routes on the returned result code:
 * success opens the start-use form and closes this one, other codes open the error form with the
 * code, and an empty code shows an error dialog. The incorrect button opens the consulting form
 * and closes this screen.
 */
package jp.co.alridor.smartGBOOK.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.util.List;

import jp.co.alridor.smartGBOOK.R;
import jp.co.alridor.smartGBOOK.launcher.AppMain;
import jp.co.alridor.smartGBOOK.launcher.append.GengoSettingBean;
import jp.co.alridor.smartGBOOK.launcher.form.DialogFactory;
import jp.co.alridor.smartGBOOK.launcher.form.FormItem;
import jp.co.alridor.smartGBOOK.launcher.net.AsyncTaskManager;
import jp.co.alridor.smartGBOOK.launcher.net.DcmConnector;
import jp.co.alridor.smartGBOOK.launcher.net.GBookUser;
import jp.co.alridor.smartGBOOK.launcher.util.Utility;

/**
 * DCM本人確認の内容確認画面を表示するActivityのクラス
 */
public class DcmIdentificationConfirmActivity extends BaseFormActivity {

	private Button mButtonPreviewCorrect;
	private Button mButtonPreviewIncorrect;

	private TextView mTextViewVIN;
	private TextView mTextViewFirstRegYm;
	private TextView mTextViewCarno;

	/**
	 * 元号設定データ
	 */
	private List<GengoSettingBean> mGengoList = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The era fetch starts after super.onCreate. Its handler writes to the views bound in
        // resetControls, so those must be bound by the time the reply arrives. mGengoList stays
        // null until a non-empty reply is parsed.
        super.onCreate(savedInstanceState);

		//元号設定txt取得
		getGengoSettingTxt();
    }

    @Override
    protected void resetControls() {
        super.resetControls();

        mButtonPreviewCorrect = (Button) findViewById(R.id.ButtonPreviewCorrect);
        mButtonPreviewCorrect.setOnClickListener(this);
        mButtonPreviewIncorrect = (Button) findViewById(R.id.ButtonPreviewIncorrect);
        mButtonPreviewIncorrect.setOnClickListener(this);

        mTextViewVIN = (TextView) findViewById(R.id.TextViewVIN);
        mTextViewFirstRegYm = (TextView) findViewById(R.id.TextViewFirstRegYm);
        mTextViewCarno = (TextView) findViewById(R.id.TextViewCarno);

    }

    /**
     * Adds nothing to the base behaviour.
     */
    @Override
    protected void updateData() {

        super.updateData();
    }

    /**
     * 各種Viewがタップ(クリック)された際のハンドラ処理
     *
     * @param v 特定されたView
     */
    @Override
    public void onClick(final View v) {		
		super.onClick(v);

		//クリックされたボタンによって処理を変える。
		int cid = v.getId();
		if (cid == R.id.ButtonPreviewCorrect) 
		{
			// Only sends the request; navigation happens later in the handler, so this screen
			// stays open until the reply arrives.
			registrationIdentification();
		} 
		else if (cid == R.id.ButtonPreviewIncorrect) 
		{
			gotoNextForm(new FormItem("dcm-consulting"));
			// Closing here means back navigation from the consulting form does not return to this
			// confirmation.
			finish();
		}
	}

	 /**
     * DCM本人確認
     */
	private void registrationIdentification()
	{
		@SuppressLint("HandlerLeak")
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// AsyncTaskManagerから送られてくるメッセージ。
				int messageWhat = msg.what;
				// Only message 0, a received reply, is handled; any other message code is ignored
				// and the screen stays as it is.
				switch (messageWhat)
				{
					// 正常に受信（成功メッセージ）
					case 0: 
					{
						Object messageObj = msg.obj;
						// 結果コードを記憶する
						String resultCode = DcmConnector.getInstance().receiveRegistrationIdentification((String) messageObj);
						// "030000" is the only code treated as success.
						if(resultCode.equals("030000")){//成功
							//遷移先
							final FormItem nextFormItem = new FormItem("dcm-start-use");//利用開始
							Bundle nextFormParams = prepareNextFormParams(nextFormItem);
							ActivityFactory.getInstance().gotoNextForm(DcmIdentificationConfirmActivity.this, nextFormParams);
							finish();
						}else{//失敗
							if(resultCode.length() > 0)
							{
								// A non-empty failure code is passed to the error form under
								// "registration-identification-code", which
								// DcmConfirmErrorActivity reads back. This screen is not finished,
								// so back returns here.
								final FormItem nextFormItem = new FormItem("dcm-confirm-error");//エラー詳細
								Bundle nextFormParams = prepareNextFormParams(nextFormItem);

								//パラメータ(結果コード)を詰める
								nextFormParams.putString("registration-identification-code", resultCode);

								ActivityFactory.getInstance().gotoNextForm(DcmIdentificationConfirmActivity.this, nextFormParams);
							}else{
								// An empty code has no error form to show, so a generic error
								// dialog appears instead.
								handleWarning(R.string.dlg_msg_error_default);
							}
						}
						break;
					}
				}
			}
		};

		GBookUser userInfo = AppMain.getGBookUser();
		// Without a user, nothing is sent.
		if (userInfo == null) {
			handleWarning(R.string.dlg_msg_error_default);
			return;
		}
		String cardId = userInfo.getCardId();
		// Each vehicle field passes through Utility.dcmTrim before sending, while the confirmation
		// fields show the untrimmed values.
		String vin = Utility.dcmTrim(this, userInfo.getVin());
		String classNumber = Utility.dcmTrim(this, userInfo.getLicenseText());
		String useCode = Utility.dcmTrim(this, userInfo.getLandTransCode());
		String codeNumber = Utility.dcmTrim(this, userInfo.getGroupNumber());
		String kana = Utility.dcmTrim(this, userInfo.getKana());
		String serialNumber = Utility.dcmTrim(this, userInfo.getSerialNumber());
		String firstRegYm = Utility.dcmTrim(this, userInfo.getFirstRegYm());



		AsyncTaskManager task = new AsyncTaskManager(
				DcmIdentificationConfirmActivity.this, 
				"30001", 
				handler, 
				true, 
				false);				
		// The parameter order is fixed: card id, the literal "2", VIN, class number, use code,
		// code number, kana, serial number and first-registration year-month.
		task.execute(new String[]{cardId, "2", vin, classNumber, useCode, codeNumber, kana, serialNumber, firstRegYm});
    }
	/**
	 * 論理エラーを表示する
	 * 
	 * @param strResId エラーのメッセージ文字列リソースId
	 */
	private void handleWarning(int strResId) {
		DialogFactory.show(DcmIdentificationConfirmActivity.this, DialogFactory.DialogType.ERROR, strResId);
	}

	/**
	 * 元号設定txt取得
	 */
	private void getGengoSettingTxt()
	{
		@SuppressLint("HandlerLeak")
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// AsyncTaskManagerから送られてくるメッセージ。
				int messageWhat = msg.what;
				switch (messageWhat)
				{
					// 正常に受信（成功メッセージ）
					case 0: 
					{
						Object messageObj = msg.obj;
						String html = ((String) messageObj);
						// A null or empty reply leaves mGengoList as it was.
						if(html != null && html.length() > 0){
							//txtのxmlデータを変換する
							mGengoList = GengoSettingBean.parseXml(html);
						}
						break;
					}
				}

				// This runs after the switch, so the fields are filled for every message code,
				// including a failed fetch, using whatever mGengoList holds at that point.
				GBookUser userData = AppMain.getGBookUser();
				if(userData != null)
				{
					mTextViewVIN.setText(userData.getVin());
					mTextViewFirstRegYm.setText(Utility.parseyyyyMMtoJP(userData.getFirstRegYm(),mGengoList));
					// The plate is shown as four user fields joined with no separator.
					mTextViewCarno.setText(userData.getLicenseText() + userData.getGroupNumber() + userData.getKana() + userData.getSerialNumber());
				}
			}
		};
		
		AsyncTaskManager task = new AsyncTaskManager(
				DcmIdentificationConfirmActivity.this, 
				"serviceGetGengoSettingTxt", 
				handler, 
				true, 
				false);
		// Takes no arguments; the command name alone selects the request.
		task.execute(new String[]{});
	}

}
