/*
 * A horizontally centred LinearLayout that inflates scroll_tool and wires up its up button, down
 * button and ScrollBar. After bindView supplies a ScrollListener, the buttons call moveUp or
 * moveDown on it, and update then refreshes which buttons are enabled and where the bar sits. With
 * no listener bound, clicks go to the plain OnClickListeners set through setOnClickUpButton and
 * setOnClickDownButton. reset reloads the bar's maximum from the listener's count; it also runs
 * through ScrollToolListener and on every size change.
 */
package jp.co.alridor.smartGBOOK.navi.common.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import jp.co.alridor.smartGBOOK.navi.R;

/**
 * ＜概　要＞スクロールツールクラス定義
 *
 */
public class ScrollTool extends LinearLayout implements ScrollToolListener{

    /*
     * スクールツールリスナ
     */
    private  OnClickListener m_oUpListener = null;
    /**
     * Fallback listeners, used only while no ScrollListener is bound.
     */
    private  OnClickListener m_oDownListener = null;

    private ScrollListener m_oListener = null;

    private Button m_oUpButton = null;
    private Button m_oDownButton = null;
    private ScrollBar m_oBar = null;

    /**
     * ＜概　要＞コンストラクタ
     * @param context コンテキスト
     */
    public ScrollTool(Context context){
        super(context);
        setGravity(Gravity.CENTER_HORIZONTAL);

        LinearLayout box = (LinearLayout)LayoutInflater.from(context).
                inflate(R.layout.scroll_tool, null);

        LayoutParams LP = new LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);

        m_oUpButton = (Button)box.findViewById(R.id.btn_up);
        m_oUpButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                clickUp(view);
            }
        });

        m_oDownButton = (Button)box.findViewById(R.id.btn_down);
        m_oDownButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
              clickDown(view);
            }
        });

        m_oBar = (ScrollBar)box.findViewById(R.id.scrollBar);

        addView(box, LP);
    }

    /**
     * ＜概　要＞上ボタンを入力
     * @param view 上ボタン
     */
    private void clickUp(View view){
        // A bound listener takes precedence, so the fallback up listener is not called while one
        // is set.
        if ( m_oListener != null ){
            m_oListener.moveUp();
            update();
        }else if ( m_oUpListener != null ){
            m_oUpListener.onClick(view);
        }
    }

    /**
     * ＜概　要＞下ボタンを入力
     * @param view 下ボタン
     */
    private void clickDown(View view){
        if ( m_oListener != null ){
            m_oListener.moveDown();
            update();
        }else if ( m_oDownListener != null ){
            m_oDownListener.onClick(view);
        }
    }

    /*
     * (非 Javadoc)
     * ＜概　要＞ツールを更新
     */
    private void update(){
        if ( m_oListener != null ){
            m_oDownButton.setEnabled(m_oListener.isHasNext());
            // Clears the pressed state left from the click that triggered this update.
            m_oDownButton.setPressed(false);

            m_oUpButton.setEnabled(m_oListener.isHasPrevious());
            m_oUpButton.setPressed(false);

            // Only the position is refreshed here; the bar's maximum changes only through reset.
            m_oBar.setPos(m_oListener.getPos());
        }
    }

    /**
     * ＜概　要＞下ボタンを設定
     * @param oListener 下ボタンリスナ
     */
    public void setOnClickDownButton(OnClickListener oListener){
        m_oDownListener = oListener;
    }

    /**
     * ＜概　要＞上ボタンを設定
     * @param oListener 上ボタンリスナ
     */
    public void setOnClickUpButton(OnClickListener oListener){
        m_oUpListener = oListener;
    }

    /**
     * ＜概　要＞ツールビューのバンド定義
     * @param listener スクロールのリスナ定義
     */
    public void bindView(ScrollListener listener){
        m_oListener = listener;

        if ( m_oListener != null ){
            // Hands this tool to the listener so it can call reset when its content changes;
            // PageBox's version does nothing.
            m_oListener.setScrollToolListener(this);
        }
        // Also runs for a null listener; then update does nothing, and the bar maximum and button
        // states stay as they were.
        reset();
    }

    @Override
    public void reset() {
        if ( m_oListener != null ){
            m_oBar.setMax(m_oListener.getCount());
        }

        this.update();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Reloads the count whenever the layout size changes.
        reset();
    }
}
