/*
 * Shows the terms of service as read-only text. It hides the button row, fetches the text with the
 * same "79790002" request, and displays it on success. A null or empty text, or any what value
 * other than 0, shows an error dialog, and dismissing it opens "menu-help".
 */
package jp.co.alridor.smartGBOOK.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import jp.co.alridor.smartGBOOK.R;
import jp.co.alridor.smartGBOOK.launcher.form.DialogFactory;
import jp.co.alridor.smartGBOOK.launcher.form.FormItem;
import jp.co.alridor.smartGBOOK.launcher.net.AsyncTaskManager;

/**
 * TOS参照の共通Activityクラス
 */
public class TermsOfServiceReferenceActivity extends BaseFormActivity {

    /**
     * 画面生成
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        LinearLayout linearLayoutButtons = (LinearLayout) findViewById(R.id.LinearLayoutButtons);
        // The agree and disagree row is removed, because this screen only lets the user read the
        // terms.
        linearLayoutButtons.setVisibility(View.GONE);
        
        Handler responseHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        String tos = (String) msg.obj;
                        // Unlike the agreement screen, success here only shows the text, and
                        // nothing is kept.
                        if (null == tos || tos.equals("")) {
                            handleErrorGotoLogin(R.string.dlg_msg_error_default);
                        } else {
                            TextView tosTextView = (TextView) findViewById(R.id.TextViewTOS);
                            tosTextView.setBackgroundColor(getResources().getColor(R.color.detail_background));
                            tosTextView.setText(tos);
                        }
                        break;
                    default:
                        handleErrorGotoLogin(R.string.dlg_msg_error_default);
                        break;
                }
            }
        };

        new AsyncTaskManager(this, "79790002", responseHandler, true, false).execute();        
    }

    /**
     * エラーハンドリング本体.
     * @param errorMessageId
     */
    private void handleErrorGotoLogin(int errorMessageId) {
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Dismissing the error leads to the help menu instead of the login form used by
                // the agreement screen.
                gotoNextForm(new FormItem("menu-help"));
            }
        };
        DialogFactory.show(this, DialogFactory.DialogType.ERROR, errorMessageId, handler);
    }

}
