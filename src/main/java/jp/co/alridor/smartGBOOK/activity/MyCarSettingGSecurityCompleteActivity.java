/*
 * Shows the result message of a G-Security update and offers a button back to the car settings
 * top. resetControls reads the item stored under formItem in formParams, which the check screen
 * supplies for its complete action, and displays its message. Pressing the button calls
 * performRootAction with mycar-setting.
 */
package jp.co.alridor.smartGBOOK.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import jp.co.alridor.smartGBOOK.R;
import jp.co.alridor.smartGBOOK.launcher.form.FormItem;

public class MyCarSettingGSecurityCompleteActivity extends BaseFormActivity {

    /**
     * 初始化操作
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    /**
     * レイアウト配置し画面を表示させる
     */
    @Override
    protected void resetControls()
    {
        super.resetControls();

        FormItem formItem = (FormItem) formParams.getSerializable("formItem");
        //TextView
        TextView textView = (TextView) findViewById(R.id.TextViewCompleteMsg);
        textView.setText((String) formItem.map.get("message"));

        //マイカー設定トップへ
        Button mycarSettingTopButton = (Button) findViewById(R.id.ButtonMyCarSettingTop);
        mycarSettingTopButton.setOnClickListener(this);
    }


    /**
     * 画面のクリック処理
     */
    @Override
    public void onClick(View v)
    {
        // Clicks are ignored while isProcessing is set.
        if (isProcessing) {
            return;
        }
        super.onClick(v);

        //マイカー設定トップへ
        if(v.getId() == R.id.ButtonMyCarSettingTop)
        {
            //マイカー設定トップへ
            performRootAction("mycar-setting");
        }
    }

}
