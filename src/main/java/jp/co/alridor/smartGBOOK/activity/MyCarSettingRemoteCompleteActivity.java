/*
 * Shows the completion message carried in the previous screen's form item, with a button back to
 * the My Car settings top. resetControls needs formParams to hold "formItem" with a "message"
 * entry. Taps are ignored while isProcessing, and the top button runs the "mycar-setting" root
 * action.
 */
package jp.co.alridor.smartGBOOK.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import jp.co.alridor.smartGBOOK.R;
import jp.co.alridor.smartGBOOK.launcher.form.FormItem;

public class MyCarSettingRemoteCompleteActivity extends BaseFormActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void resetControls() {
        super.resetControls();

        // メッセージ
        TextView textMsg = (TextView) super.findViewById(R.id.TextViewCompleteMsg);
        // A missing "formItem" or "message" leaves nothing to show here.
        FormItem item = (FormItem) formParams.getSerializable("formItem");
        String message = (String) item.map.get("message");

        textMsg.setText(message);

        // ボタン
        Button button = (Button) super.findViewById(R.id.ButtonMyCarSettingTop);
        button.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (isProcessing) return;

        super.onClick(v);

        int id = v.getId();
        if (id == R.id.ButtonMyCarSettingTop) {
            super.performRootAction("mycar-setting");
        }
    }

}
