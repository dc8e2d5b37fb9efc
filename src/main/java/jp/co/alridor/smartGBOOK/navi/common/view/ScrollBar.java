/*
 * A View that draws a vertical scroll indicator inside its padding. setMax and setPos store the
 * item count and the current index, then post a redraw. onDraw splits the inner height into m_wMax
 * equal slots and fills the slot at m_wPos. When there is at most one item, or the view is
 * disabled, it draws a greyed box instead.
 */
package jp.co.alridor.smartGBOOK.navi.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import jp.co.alridor.smartGBOOK.navi.R;

/**
 * ＜概　要＞スクロールバーオブジェクトクラス
 */
public class ScrollBar extends View {

    /**
     * Minimum thumb height in pixels.
     */
    private static final float MIN_BAR_HEIGHT = 10;

    private int m_wMax = 0;
    private int m_wPos = 0;

    /**
     * コンストラクタ
     * @param context コンテキスト
     */
    public ScrollBar(Context context) {
        super(context);
    }

    /**
     * コンストラクタ
     * @param context コンテキスト
     * @param attrs   アトリビュートセット
     */
    public ScrollBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /*
     * (非 Javadoc)
     * 概　要＞スクロールバーを描画する
     */
    @Override
    protected void onDraw(Canvas canvas) {
        Paint p = new Paint();

        int start_x = getPaddingLeft();
        int start_y = getPaddingTop();
        int inner_width = getWidth() - getPaddingLeft() - getPaddingRight();
        int inner_height = getHeight() - getPaddingTop() - getPaddingBottom();

        // ページ表示が1ページ以下の場合、スクロールバーを無効表示にする
        if ( m_wMax <= 1 || !isEnabled()){
            // 非アクティブ
            p.setStyle(Paint.Style.FILL);
            p.setColor(getResources().getColor(R.color.scroll_tool_dis_bg));
            canvas.drawRect(start_x, start_y, inner_width+start_x, inner_height+start_y, p);

            p.setStyle(Paint.Style.STROKE);
            p.setColor(getResources().getColor(R.color.scroll_tool_dis_bg));
            canvas.drawRect(start_x, start_y, inner_width+start_x-1, inner_height+start_y-1, p);

            super.onDraw(canvas);
            return;
        }

        // Slot height; an inner height of 200 px with 5 items gives 40 px.
        float one = 1.0f * inner_height / m_wMax;

        // 最小サイズを確認
        boolean blitter = (one < MIN_BAR_HEIGHT);
        // When a slot would be under 10 px, the height left after reserving 10 px is shared out
        // and 10 px is added to the thumb's bottom. For example, 200 px and 40 items give one =
        // 190/40 = 4.75, and the thumb at pos 3 spans 14.25 to 4*4.75+10 = 29.
        if ( blitter ){
            // 最小補正
            one = (inner_height - MIN_BAR_HEIGHT) / m_wMax;
        }

        // 位置を確認
        float stop = inner_height;
        // The last position runs to the full inner height, so rounding never leaves a gap at the
        // bottom.
        if ( m_wPos != (m_wMax-1) ){
            stop = (m_wPos+1) * one;

            if ( blitter ){
                stop += MIN_BAR_HEIGHT;
            }
        }

        // 外枠領域を描画
        p.setStyle(Paint.Style.FILL);
        p.setColor(getResources().getColor(R.color.scroll_tool_bg));
        canvas.drawRect(start_x, start_y, inner_width+start_x, inner_height+start_y, p);

        // 内枠領域を描画
        p.setColor(getResources().getColor(R.color.scroll_bar_in));
        canvas.drawRect(start_x, start_y + (m_wPos*one), inner_width+start_x, stop+start_y, p);

        // 枠を描画
        p.setStyle(Paint.Style.STROKE);
        p.setColor(getResources().getColor(R.color.scroll_tool_out));
        // The stroke rectangle is 1 px smaller on the right and bottom so the border stays inside
        // the view.
        canvas.drawRect(start_x, start_y, inner_width+start_x-1, inner_height+start_y-1, p);

        super.onDraw(canvas);
    }


    /**
     * ＜概　要＞スクロールバー最大数エリアを設定
     * @param wMax 最大数
     */
    public void setMax(int wMax){
        m_wMax = wMax;
        postInvalidate();
    }

    /**
     * ＜概　要＞スクロールバー位置を設定
     * @param wPos 位置
     */
    public void setPos(int wPos){
        m_wPos = wPos;
        postInvalidate();
    }
}
