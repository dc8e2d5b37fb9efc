/*
 * Fetches the explanation text from the server under the key "11020" as soon as the screen is
 * created, and the handler parses the response through MyCarSettingConnector. Result code "011000"
 * puts the text into TextViewExplainText, decoding it with Utility.decode when it is not empty.
 * Codes "211000" and "211004" show an error dialog with a message from DialogFactory.getErrMeg,
 * and any other code shows the default error. Both error paths close the screen when the dialog
 * reports back. A message whose what is not 0 closes the screen at once.
 */
package jp.co.alridor.smartGBOOK.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.widget.TextView;

import jp.co.alridor.smartGBOOK.R;
import jp.co.alridor.smartGBOOK.launcher.form.DialogFactory;
import jp.co.alridor.smartGBOOK.launcher.net.AsyncTaskManager;
import jp.co.alridor.smartGBOOK.launcher.net.MyCarSettingConnector;
import jp.co.alridor.smartGBOOK.launcher.util.Utility;

/**
 * 車載端をさがす説明画面
 *
 */
public class CarFinderExplanationActivity extends BaseFormActivity
{

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.getExplainText();
    }

    /**
     * サーバから車をさがす説明文を取得する
     *
     */
    private void getExplainText()
    {
        Handler handler = new Handler()
        {
            @Override
            public void handleMessage(Message msg)
            {
                int msgid;
                switch (msg.what)
                {
                case 0:
                    // The builder is passed in empty and read only after the call, so any text it
                    // holds comes from receiveGetCarFinderExplainText. The returned code picks the
                    // branch below.
                    StringBuilder explainText = new StringBuilder();
                    String response = (String) msg.obj;

                    String resultCode = MyCarSettingConnector.getInstance().receiveGetCarFinderExplainText(response, explainText);

                    if (resultCode.equals("011000"))
                    {
                        String strExplainText;
                        // Empty text skips decoding, so the view is set to an empty string.
                        if (explainText.toString() == null || explainText.toString().equals(""))
                        {
                            strExplainText = "";
                        }
                        else
                        {
                            // デコード.
                            strExplainText = Utility.decode(explainText.toString());
                        }

                        TextView textView = (TextView) findViewById(R.id.TextViewExplainText);
                        textView.setText(strExplainText);
                    }
                    else if (resultCode.equals("211000") || resultCode.equals("211004"))
                    {
                        // Only these two codes get a code-specific message; every other
                        // non-success code falls to the default message in the else branch.
                        msgid = DialogFactory.getErrMeg(resultCode);
                        CarFinderExplanationActivity.this.handleError(msgid);
                    }
                    else
                    {
                        msgid = R.string.dlg_msg_error_default;
                        CarFinderExplanationActivity.this.handleError(msgid);
                    }

                    break;
                default:
                    // 異常
                    CarFinderExplanationActivity.this.finish();
                    break;
                }
            }
        };

        // The no-argument Handler binds to the looper of the thread that builds it, the onCreate
        // thread here, so handleMessage can update the TextView.
        AsyncTaskManager task = new AsyncTaskManager(this, "11020", handler);
        task.execute();
    }

    private void handleError(int msgid)
    {
        // The dialog's reply is not inspected, so any message from the dialog closes the screen.
        Handler handler = new Handler()
        {
            @Override
            public void handleMessage(Message msg)
            {
                CarFinderExplanationActivity.this.finish();
            }
        };
        DialogFactory.show(CarFinderExplanationActivity.this, DialogFactory.DialogType.ERROR, msgid, handler);
    }

    @Override
    public boolean onCreateOriginalOptionMenu(Menu menu)
    {
        // Returns true without adding any items.
        return true;
    }
}
