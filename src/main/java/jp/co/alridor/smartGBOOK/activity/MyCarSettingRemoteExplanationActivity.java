/*
 * Fetches the explanation text for remote operations from the server when the screen is created,
 * and shows it. onCreate starts a request with identifier "11009". Its handler parses the reply
 * through MyCarSettingConnector and, on success, decodes and shows the text; the error codes show
 * a dialog that finishes the screen, and a cancelled or failed request finishes it at once.
 */
package jp.co.alridor.smartGBOOK.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import jp.co.alridor.smartGBOOK.R;
import jp.co.alridor.smartGBOOK.launcher.form.DialogFactory;
import jp.co.alridor.smartGBOOK.launcher.net.AsyncTaskManager;
import jp.co.alridor.smartGBOOK.launcher.net.MyCarSettingConnector;
import jp.co.alridor.smartGBOOK.launcher.util.Utility;

public class MyCarSettingRemoteExplanationActivity extends BaseFormActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.getRemoteExplainText();
    }

    /**
     * リモート操作説明文を取得
     */
    private void getRemoteExplainText() {
        // The handler is bound to the creating thread. For what 0, msg.obj holds the raw reply,
        // and the connector returns the result code while appending any body text to
        // resultCodeMsg.
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:    // success
                    {
                        StringBuilder resultCodeMsg = new StringBuilder();
                        String resultCode = MyCarSettingConnector.getInstance().receiveGetMyCarRemoteExplainText((String) msg.obj, resultCodeMsg);

                        if (resultCode.equals("011000") == true) {
                            String text = "";

                            // An empty body leaves the text blank rather than decoding an empty
                            // string.
                            if (resultCodeMsg.toString() != null && !resultCodeMsg.toString().equals(""))
                                text = Utility.decode(resultCodeMsg.toString());

                            TextView textExp = (TextView) findViewById(R.id.TextViewExplainText);
                            textExp.setText(text);
                        } else if (resultCode.equals("211000") == true
                                || resultCode.equals("211004") == true) {
                            // Codes 211000 and 211004 use DialogFactory's message for the code,
                            // and any other code uses the default error; either dialog closes the
                            // screen.
                            int errMessage = DialogFactory.getErrMeg(resultCode);
                            handleError(errMessage);
                        } else {
                            handleError(R.string.dlg_msg_error_default);
                        }
                        break;
                    }
                    default:    // cancel, error.
                    {
                        finish();
                        break;
                    }
                }
            }
        };

        // The request takes no arguments, and the view stays empty until the handler fills it.
        new AsyncTaskManager(this, "11009", handler).execute();
    }

    /**
     * handle error.
     */
    private void handleError(int errorMsg) {
        // error message.
        @SuppressLint("HandlerLeak")
        Handler handler = new Handler() {
            // Finishes the activity when DialogFactory sends this handler a message, so each error
            // shown here ends the screen.
            @Override
            public void handleMessage(Message msg) {
                // finish this activity.
                MyCarSettingRemoteExplanationActivity.this.finish();
            }
        };
        DialogFactory.show(this, DialogFactory.DialogType.ERROR, errorMsg, handler);
    }
}
