/*
 * Measures a GridView at the full height of all its rows instead of the height its parent offers.
 * The view can then sit inside a scrolling container and show every item without scrolling itself,
 * and its layout params are updated to that measured height.
 */
package jp.co.alridor.smartGBOOK.VoiceAgent.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.GridView;

/**
 * 現在表示アイテムをスクロールせず表示可能な最大サイズのGridViewを生成するViewクラス.
 */
public class StretchableGridView extends GridView {
    //------------------------------------------------------------
    // コンストラクタ
    //------------------------------------------------------------
    /**
     * コンストラクタ.
     * 
     * @param context
     * @param attrs
     * @param defStyle
     */
    public StretchableGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * コンストラクタ.
     * 
     * @param context
     * @param attrs
     */
    public StretchableGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * コンストラクタ.
     * 
     * @param context
     */
    public StretchableGridView(Context context) {
        super(context);
    }

    //------------------------------------------------------------
    // メソッド
    //------------------------------------------------------------

    /**
     * 表示可能な最大サイズに拡張するためのオーバーライド.
     * 
     * @param widthMeasureSpec
     * @param heightMeasureSpec
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A MeasureSpec keeps its mode in the top two bits, so Integer.MAX_VALUE shifted right by
        // 2 is the largest size that still fits; AT_MOST with that size lets GridView measure all
        // rows rather than clip to the parent's height.
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(
                Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Writes the measured height back into the layout params so the parent lays the view out
        // at that full height; this needs layout params to be set already.
        ViewGroup.LayoutParams params = getLayoutParams();
        params.height = getMeasuredHeight();
    }
}
