/*
 * Fetches the explanation text for cancelling remote operations as soon as the screen is created,
 * and shows it. onCreate starts a request with identifier "11010". The handler parses the reply
 * through MyCarSettingConnector and, on success, shows the decoded text; known and unknown error
 * codes show a dialog that closes the screen, and a cancelled or failed request closes it at once.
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

public class MyCarSettingRemoteCancelExplanationActivity extends BaseFormActivity
{
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        this.getRemoteCancelExplainText();
    }

    /**
     * リモート操作キャンセル説明文を取得
     */
    private void getRemoteCancelExplainText()
    {
        // The handler is bound to the creating thread and receives the request outcome. For what
        // 0, msg.obj holds the raw reply, and the connector returns the result code while
        // appending any body text to resultCodeMsg.
        Handler handler = new Handler()
        {
            @Override
            public void handleMessage(Message msg)
            {
                switch (msg.what)
                {
                    case 0:	// success
                    {
                        StringBuilder resultCodeMsg = new StringBuilder();
                        String resultCode = MyCarSettingConnector.getInstance().receiveGetMyCarRemoteCancelExplainText((String)msg.obj, resultCodeMsg);

                        if(resultCode.equals("011000") == true)
                        {
                            String text = "";

                            // An empty body leaves the view blank instead of passing an empty
                            // string to Utility.decode.
                            if(resultCodeMsg.toString() != null && !resultCodeMsg.toString().equals(""))
                                text = Utility.decode(resultCodeMsg.toString());

                            TextView textExp = (TextView) findViewById(R.id.TextViewCancelExplainText);
                            textExp.setText(text);
                        }
                        else if(resultCode.equals("211000") == true
                                || resultCode.equals("211004") == true)
                        {
                            // Codes 211000 and 211004 show DialogFactory's message for the code;
                            // any other code shows the default error. Both paths end the screen.
                            int errMessage = DialogFactory.getErrMeg(resultCode);
                            handleError(errMessage);
                        }
                        else
                        {
                            handleError(R.string.dlg_msg_error_default);
                        }
                        break;
                    }
                    default:	// cancel, error.
                    {
                        finish();
                        break;
                    }
                }
            }
        };

        // The request takes no arguments; the screen stays empty until the handler sets the text.
        new AsyncTaskManager(this, "11010", handler).execute();
    }

    /**
     * handle error.
     */
    private void handleError(int errorMsg)
    {
        // error message.
        @SuppressLint("HandlerLeak")
        Handler handler = new Handler()
        {
            // Finishes the activity when DialogFactory sends this handler a message, so every
            // error shown through handleError ends the screen.
            @Override
            public void handleMessage(Message msg)
            {
                // finish this activity.
                MyCarSettingRemoteCancelExplanationActivity.this.finish();
            }
        };
        DialogFactory.show(this, DialogFactory.DialogType.ERROR, errorMsg, handler);
    }
}
