/*
 * A FrameLayout that shows one page at a time and is driven by a ScrollTool through
 * ScrollListener. Each added page fills the whole box. selectView makes the page at the chosen
 * index VISIBLE and every other child GONE. moveUp and moveDown step m_wIndex within
 * 0..childCount-1, and isHasNext and isHasPrevious report whether the index has reached either
 * end.
 */
package jp.co.alridor.smartGBOOK.navi.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * ページングインタフェース
 */
public class PageBox extends FrameLayout implements ScrollListener{

    /*
     * 現在選択されたIndex
     */
    private int m_wIndex = 0;

    /**
     * コンストラクタ
     */
    public PageBox(Context context){
        super(context);
    }

    /**
     * コンストラクタ
     */
    public PageBox(Context context, AttributeSet attrs){
        super(context, attrs);
    }

    /*
     * (非 Javadoc)
     * 概　要＞ページ追加
     */
    public void addPage(View page){
        if ( page == null ){
            return;
        }

        // Pages are added without any change to their visibility, so after several addPage calls
        // all of them stay visible until moveUp, moveDown or setCurPage runs selectView.
        LayoutParams LP = new LayoutParams(LayoutParams.FILL_PARENT,
                LayoutParams.FILL_PARENT);
        addView(page, LP);
    }

    // ====================== ScrollListener ============================ //

    /*
     * (非 Javadoc)
     * 概　要＞Boxのページ数の確認
     */
    @Override
    public int getCount() {
        return getChildCount();
    }

    /*
     * (非 Javadoc)
     * 概　要＞boxはつぎのページを持っているか
     */
    @Override
    public boolean isHasNext() {
        // With 3 pages and index 1, 1 < 2 gives true; at index 2 it gives false.
        return (m_wIndex < getChildCount()-1)?true:false;
    }

    /*
     * (非 Javadoc)
     * 概　要＞boxはひとつ前のページを持っているか
     */
    @Override
    public boolean isHasPrevious() {
        return (m_wIndex > 0)?true:false;
    }

    /*
     * (非 Javadoc)
     * 概　要＞boxは次のページへ
     */
    @Override
    public void moveDown() {
        if ( m_wIndex < getChildCount()-1 ){
            // The pre-increment updates the stored index before selectView uses it.
            selectView(++m_wIndex);
        }
    }

    /*
     * (非 Javadoc)
     * 概　要＞boxは前のページへ
     */
    @Override
    public void moveUp() {
        if ( m_wIndex > 0 ){
            selectView(--m_wIndex);
        }
    }

    /*
     * (非 Javadoc)
     * 概　要＞Boxに選択位置を取得する。
     */
    @Override
    public int getPos() {
        return m_wIndex;
    }

    @Override
    public int getMaxShow() {
        // Only one page is ever visible.
        return 1;
    }

    /*
     * (非 Javadoc)
     * 概　要＞Box自分を選択Indexへ
     */
    public void setCurPage(int wIndex){
        // An out-of-range index is ignored and the current page stays.
        if ( wIndex < 0 || wIndex >= getChildCount() ){
            return;
        }
        selectView(wIndex);
        m_wIndex = wIndex;
    }

    /*
     * (非 Javadoc)
     * 概　要＞与えられたページを表示します
     */
    private void selectView(int wIndex){
        for ( int w=0;w<getChildCount();w++ ){
            View child = getChildAt(w);

            if ( w == wIndex ){
                child.setVisibility(View.VISIBLE);
            }else{
                child.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Left empty: PageBox never calls reset, so a bound tool reloads its bar maximum only on
     * bindView or a size change.
     */
    @Override
    public void setScrollToolListener(
            ScrollToolListener listener) {
    }
}
