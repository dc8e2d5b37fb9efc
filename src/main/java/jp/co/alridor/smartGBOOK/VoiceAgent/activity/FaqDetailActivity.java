/*
 * Shows the display text from the detail info of the latest VA03 response in one text view when
 * the screen is created. It reads the shared VAData state directly, so that response must already
 * be stored before this screen opens.
 */
package jp.co.alridor.smartGBOOK.VoiceAgent.activity;

import android.os.Bundle;
import android.widget.TextView;

import jp.co.alridor.smartGBOOK.VoiceAgent.R;
import jp.co.alridor.smartGBOOK.VoiceAgent.common.BaseActivity;
import jp.co.alridor.smartGBOOK.VoiceAgent.model.VAData;

/**
 * FAQデータ詳細画面.
 */
public class FaqDetailActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.activity_faq_detail);
        
        // レイアウト定義
        TextView displayText = (TextView) findViewById(R.id.activity_display_text);
        
        // データ表示
        displayText.setText(VAData.latestVA03Response.results.detailTextInfo.DisplayText);
    }
}
