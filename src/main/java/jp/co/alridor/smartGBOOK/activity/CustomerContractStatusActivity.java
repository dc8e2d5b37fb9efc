/*
 * Shows the signed-in user's contract status. onCreate picks a contract-name label from the user's
 * service plan ids, then getContractStatus starts an asynchronous request whose reply reaches a
 * Handler on this activity. That Handler parses the reply and fills the three status views, which
 * resetControls binds, so they must be bound before a reply arrives. A result code other than
 * success opens an error dialog, and dismissing that dialog closes the screen.
 */
package jp.co.alridor.smartGBOOK.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import jp.co.alridor.smartGBOOK.R;
import jp.co.alridor.smartGBOOK.launcher.AppMain;
import jp.co.alridor.smartGBOOK.launcher.form.DialogFactory;
import jp.co.alridor.smartGBOOK.launcher.net.AsyncTaskManager;
import jp.co.alridor.smartGBOOK.launcher.net.DcmConnector;

public class CustomerContractStatusActivity extends BaseFormActivity {
	
	// Views
    private TextView textviewContractDCM = null;
    private TextView textviewContractHelpnet = null;
    private TextView textviewContractECare = null;
    private TextView textviewContractName = null;
	/**
	 * コンストラクタ
	 */
	public CustomerContractStatusActivity() {
		super();
	}

	/**
	 * 画面生成
	 * @see jp.co.alridor.smartGBOOK.activity.BaseFormActivity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        textviewContractName = (TextView)findViewById(R.id.TextViewContractName);
        // The search text includes the surrounding commas, so only a whole id between commas
        // matches, not a longer id containing it. GB61 is tested first, so if both ids are present
        // the USB label wins.
        if(AppMain.getGBookUser().getServicePlanIds().indexOf(",GB61,") >= 0){
        	textviewContractName.setText(R.string.form_msg_customer_contract_dcm_usb);
        }else if(AppMain.getGBookUser().getServicePlanIds().indexOf(",GB62,") >= 0){
        	textviewContractName.setText(R.string.form_msg_customer_contract_dcm_wifi);
        }else{
        	textviewContractName.setText(R.string.form_msg_customer_contract_dcm);
        }
		getContractStatus();
	}

	/**
     * 終了処理
	 * @see jp.co.alridor.smartGBOOK.activity.BaseFormActivity#onDestroy()
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * コントロールリソース設定
	 * @see jp.co.alridor.smartGBOOK.activity.BaseFormActivity#resetControls()
	 */
	@Override
	protected void resetControls() {
		super.resetControls();
        textviewContractDCM = (TextView)findViewById(R.id.TextViewContractDCM);
        textviewContractHelpnet = (TextView)findViewById(R.id.TextViewContractHelpnet);
        textviewContractECare = (TextView)findViewById(R.id.TextViewContractECare);
	}

	/**
	 * ユーザー契約情報取得
	 */
	private void getContractStatus(){
        Handler handler = new Handler(){
            @Override public void handleMessage(Message msg) {
                // Only what == 0 is handled; any other value leaves the status views unchanged and
                // shows no error.
                if (msg.what == 0){
                    // 正常処理
                    Map<String, String> params = new HashMap<String, String>();
                    // The parser fills params with the reply's fields and returns its result code.
                    String code = DcmConnector.getInstance().receiveGetContractStatus((String)msg.obj, params);
					// Only this exact code counts as success; any other code goes to handleError.
					if (code.equals("030000")){
                        // 契約状況取得成功
                		if (params.containsKey("TELEMA_STATUS") && params.get("TELEMA_STATUS").equals("1")){
                			textviewContractDCM.setText(R.string.form_title_customer_contract_yes);
                		}else{
                			textviewContractDCM.setText(R.string.form_title_customer_contract_no);
                		}
                		if (params.containsKey("HELPNET_STATUS") && params.get("HELPNET_STATUS").equals("1")){
                			textviewContractHelpnet.setText(R.string.form_title_customer_usestart_yes);
                		}else{
                			textviewContractHelpnet.setText(R.string.form_title_customer_usestart_no);
                		}
                		// With the flag "0", ECARE_STATUS decides the text as above. With any
                		// other flag, the reply's ECARE_STATUS is ignored and the not-usable text
                		// is shown.
                		if (AppMain.getGBookUser().getHealthCheckReportFlag().equals("0"))
                		{
                			if (params.containsKey("ECARE_STATUS") && params.get("ECARE_STATUS").equals("1")){
                				textviewContractECare.setText(R.string.form_title_customer_contract_yes);
                			}else{
                				textviewContractECare.setText(R.string.form_title_customer_contract_no);
                			}
                		}
                		else
                		{
            				textviewContractECare.setText(R.string.form_title_customer_useable_no);
                		}

					}else{
						handleError(R.string.dlg_msg_error_default);
					}
                }
            }
        };

        // The handler passed here receives the reply, and its message drives the branches above.
        AsyncTaskManager async = new AsyncTaskManager(this, "30002", handler, true, false);
        async.execute(new String[0]);
	}

	/**
	 * エラー処理
	 * @param message エラーメッセージ
	 */
    private void handleError(int message){
        Handler dialogHandler = new Handler(){
            @Override public void handleMessage(Message msg) {
                // Whatever message the dialog sends, the activity finishes, so the user leaves
                // this screen after an error.
                finish();
            }
        };

        DialogFactory.show(this, DialogFactory.DialogType.ERROR, message, dialogHandler);
    }

}
