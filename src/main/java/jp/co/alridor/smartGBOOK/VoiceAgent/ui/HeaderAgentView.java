/*
 * Binds the agent screen header's menu, back and navigation buttons and its title, and forwards
 * clicks on the three buttons to the public mOnClickListener. showMenuButton and
 * showPreviousButton each make one of the menu and back buttons visible and the other GONE, so
 * only one of them takes up space at a time.
 */
package jp.co.alridor.smartGBOOK.VoiceAgent.ui;

import android.app.Activity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import jp.co.alridor.smartGBOOK.VoiceAgent.R;

/**
 * ヘッダビュー(エージェント画面)
 */
public class HeaderAgentView implements View.OnClickListener {
    /** クリックイベントリスナ */
    public View.OnClickListener mOnClickListener;
    /** メニューボタン */
    public ImageButton mMenuButton;
    /** 戻るボタン? */
    public ImageButton mPreviousButton;
    /** Naviボタン */
    public ImageButton mNaviButton;
    /** テキストビュー */
    public TextView mTitleView;
    
    /**
     * コンストラクタ
     * @param activity アクティビティ
     */
    public HeaderAgentView(Activity activity) {
        // If the layout lacks this header, nothing is looked up and every field stays null.
        if (activity.findViewById(R.id.header_agent) == null) {
            // invisible
            return;
        }
        
        // hooking up sub views
        mMenuButton = (ImageButton)activity.findViewById(R.id.header_agent_btn_menu);
        mPreviousButton = (ImageButton)activity.findViewById(R.id.header_agent_btn_previous);
        mNaviButton = (ImageButton)activity.findViewById(R.id.header_agent_btn_navi);
        mMenuButton.setOnClickListener(this);
        mPreviousButton.setOnClickListener(this);
        mNaviButton.setOnClickListener(this);
        // The title is looked up but gets no click listener, so taps on it are not forwarded.
        mTitleView = (TextView)activity.findViewById(R.id.header_agent_title);
    }
    
    /**
     * メニューボタン表示
     */
    public void showMenuButton() {
        // GONE rather than INVISIBLE, so the hidden back button gives up its space in the layout.
        mMenuButton.setVisibility(View.VISIBLE);
        mPreviousButton.setVisibility(View.GONE);
    }
    
    /**
     * 前の画面へ戻る？ボタン
     */
    public void showPreviousButton() {
        mMenuButton.setVisibility(View.GONE);
        mPreviousButton.setVisibility(View.VISIBLE);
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
