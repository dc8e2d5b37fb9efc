/*
 * Binds the header that shows recognised speech text and the voice-agent button, and forwards
 * clicks on either one to the public mOnClickListener. The lookups happen only when the header
 * exists in the layout, and the result text starts empty.
 */
package jp.co.alridor.smartGBOOK.VoiceAgent.ui;

import android.app.Activity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import jp.co.alridor.smartGBOOK.VoiceAgent.R;

/**
 * ヘッダビュー(音声認識結果表示)
 */
public class Header2View implements View.OnClickListener {
    /** クリックイベントリスナ */
    public View.OnClickListener mOnClickListener;
    /** 結果表示テキストビュー */
    public TextView mResultTextView;
    /** 音声認識ボタン */
    public ImageButton mVoiceAgentButton;
    
    /**
     * コンストラクタ
     * @param activity アクティビティ
     */
    public Header2View(Activity activity) {
        // If the layout has no such header, both view fields stay null.
        if (activity.findViewById(R.id.header2) == null) {
            // invisible
            return;
        }
        
        // hooking up sub views
        mResultTextView = (TextView)activity.findViewById(R.id.header2_text_search_result);
        mVoiceAgentButton = (ImageButton)activity.findViewById(R.id.header2_btn_voiceagent);

        mResultTextView.setOnClickListener(this);
        mVoiceAgentButton.setOnClickListener(this);
        
        // Clears any text set in the layout, so the header stays blank until a result is written.
        mResultTextView.setText("");
    }
    
    /**
     * 各種ボタンクリック
     * @param v 
     */
    @Override
    public void onClick(View v) {
        if (mOnClickListener == null) {
            return;
        }
        mOnClickListener.onClick(v);
    }
}
