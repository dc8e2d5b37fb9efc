/*
 * Shows the message that the previous screen put in its form item, plus a button back to the My
 * Car settings top. resetControls needs formParams to hold "formItem" with a "message" entry.
 * onClick ignores taps while isProcessing and sends the top button to the "mycar-setting" root
 * action.
 */
package jp.co.alridor.smartGBOOK.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import jp.co.alridor.smartGBOOK.R;
import jp.co.alridor.smartGBOOK.launcher.form.FormItem;

public class MyCarSettingRemoteCancelCompleteActivity extends BaseFormActivity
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

        TextView textDateTime = (TextView) super.findViewById(R.id.TextViewCompleteMsg);
        // The message comes from the item that prepareNextFormParams attached on the previous
        // screen.
        FormItem item = (FormItem) formParams.getSerializable("formItem");
        String message = (String) item.map.get("message");

        textDateTime.setText(message);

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
