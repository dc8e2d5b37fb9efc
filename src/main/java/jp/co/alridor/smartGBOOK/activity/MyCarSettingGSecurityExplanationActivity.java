/*
 * Fetches G-Security explanation text from the server as soon as the screen is created and shows
 * it in a text view. getGSecurityExplainText sends request code 11004 through AsyncTaskManager
 * with a handler. On a normal reply, the body collected in a StringBuilder is decoded and
 * displayed. On an error, a dialog appears, and any message from that dialog closes the screen.
 */
package jp.co.alridor.smartGBOOK.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import jp.co.alridor.smartGBOOK.R;
import jp.co.alridor.smartGBOOK.launcher.form.DialogFactory;
import jp.co.alridor.smartGBOOK.launcher.net.AsyncTaskManager;
import jp.co.alridor.smartGBOOK.launcher.net.MyCarSettingConnector;
import jp.co.alridor.smartGBOOK.launcher.util.Utility;

public class MyCarSettingGSecurityExplanationActivity extends BaseFormActivity {

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // サーバからデータを受信
        getGSecurityExplainText();
    }

    //============================== net ==============================

    /**
     * サーバから説明テキストを取得
     */
    private void getGSecurityExplainText()
    {
        //ハンドラ
        Handler handler = new Handler() {
            public void handleMessage(Message msg) {

                if(msg.what == 0){

                    StringBuilder sb = new StringBuilder();
                    //レスポンスデータ受信処理
                    String result = MyCarSettingConnector.getInstance().receiveGetMyCarGSecurityExplainText((String) msg.obj, sb);

                    String sb_macd = "";
                    // 011000：正常応答
                    if (result.equals("011000")) {

                        // An empty body skips decoding and leaves the text view blank.
                        if (sb.toString() != null && !sb.toString().equals(""))
                        {
                            sb_macd =  Utility.decode(sb.toString());
                        }
                        TextView textView = (TextView)findViewById(R.id.TextViewGSecuriyExplainText);
                        textView.setText(sb_macd);

                    // 211000、211004：電文処理エラー
                    } else if (result.equals("211000") || result.equals("211004")) {
                        //メッセージ変換
                        int strId = DialogFactory.getErrMeg(result);
                        //エラー処理
                        handleError(strId);
                    } else {
                        // Codes other than the two mapped ones get the default error message.
                        handleError(R.string.dlg_msg_error_default);
                    }
                }else{
                    // A what other than 0 closes the screen without a dialog.
                    finish();
                }
            }
        };

        //送信処理
        AsyncTaskManager asyncTaskManager = new AsyncTaskManager(this, "11004", handler);
        asyncTaskManager.execute();
    }

    /**
     * エラー処理
     */
    private void handleError(int messageId) {
        //エラー処理ハンドラ
        Handler handler = new Handler() {
            public void handleMessage(Message msg) {
                // Any message from the error dialog closes the screen.
                finish();
            }
        };
        // エラーダイアログを表示
        DialogFactory.show(this, DialogFactory.DialogType.ERROR, messageId, handler);
    }

}
