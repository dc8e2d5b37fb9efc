/*
 * Shows an error message carried in the previous screen's form item and offers a way back to the
 * My Car settings top. resetControls reads "formItem" from formParams and shows its "message";
 * both must be present. Taps are ignored while isProcessing, and the top button runs the
 * "mycar-setting" root action.
 */
package jp.co.alridor.smartGBOOK.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import jp.co.alridor.smartGBOOK.R;
import jp.co.alridor.smartGBOOK.launcher.form.FormItem;

public class MyCarSettingRemoteCancelErrorActivity extends BaseFormActivity
{
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void resetControls()
    {
        super.resetControls();

        FormItem formItem = (FormItem) this.formParams.getSerializable("formItem");

        // It uses the same view ids as the completion screen.
        TextView textMsg = (TextView) super.findViewById(R.id.TextViewCompleteMsg);
        String message = (String) formItem.map.get("message");
        
        textMsg.setText(message);
        
        Button button = (Button) super.findViewById(R.id.ButtonMyCarSettingTop);
        button.setOnClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        if(isProcessing) return;

        super.onClick(v);

        int id = v.getId();

        if(id == R.id.ButtonMyCarSettingTop)
        {
            super.performRootAction("mycar-setting");
        }
    }
}
