/*
 * Hooks up the favourites header's title, select-all, edit, back and navigation views from the
 * activity's layout and routes clicks on all five to one shared listener. Each view registers this
 * object as its click listener, and onClick passes the original view on to the public
 * mOnClickListener, so callers tell the buttons apart by comparing it with the public fields.
 */
package jp.co.alridor.smartGBOOK.VoiceAgent.ui;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import jp.co.alridor.smartGBOOK.VoiceAgent.R;

/**
 * ヘッダビュー#1(お気に入りヘッダ)
 */
public class Header1View implements View.OnClickListener {
    /** クリックイベントリスナ */
    public View.OnClickListener mOnClickListener;
    /** タイトルビュー */
    public TextView mTitleView;
    /** 全て選択 */
    public Button mSelectAll;
    /** 編集 */
    public Button mEdit;
    /** 前の画面へ戻る */
    public ImageButton mPreviousButton;
    /** ふりーなび */
    public ImageButton mNaviButton;
    
    /**
     * コンストラクタ
     * @param activity アクティビティ
     * @return なし
     */
    public Header1View(Activity activity) {
        // Without this header in the layout, the constructor returns before looking up any child,
        // and every public view field stays null.
        if (activity.findViewById(R.id.header1) == null) {
            // invisible
            return;
        }
        
        // hooking up sub views
        mTitleView = (TextView)activity.findViewById(R.id.header1_text_title);
        mTitleView.setOnClickListener(this);
        mSelectAll = (Button)activity.findViewById(R.id.header1_btn_select_all);
        mSelectAll.setOnClickListener(this);
        mEdit = (Button)activity.findViewById(R.id.header1_btn_edit);
        mEdit.setOnClickListener(this);
        mPreviousButton = (ImageButton)activity.findViewById(R.id.header1_btn_previous);
        mPreviousButton.setOnClickListener(this);
        mNaviButton = (ImageButton)activity.findViewById(R.id.header1_btn_navi);
        mNaviButton.setOnClickListener(this);
    }
    
    /**
     * 各種ボタンクリック
     * @param v 
     * @return なし
     */
    @Override
    public void onClick(View v) {
        // Clicks that arrive before a listener is assigned are ignored; the field is read on each
        // click.
        if (mOnClickListener == null) {
            return;
        }
        mOnClickListener.onClick(v);
    }
    
}
