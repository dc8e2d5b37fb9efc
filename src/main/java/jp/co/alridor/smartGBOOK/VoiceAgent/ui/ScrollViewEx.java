package jp.co.alridor.smartGBOOK.VoiceAgent.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ScrollView;

/**
 * 拡張ScrollView
 */
public final class ScrollViewEx extends ScrollView {
    /**
     * サイズ変更リスナ
     */
    public interface OnSizeChangedListener {
        public void onSizeChange(int w, int h, int oldw, int oldh);
    }
    
    /** 内部コールバック */
    private OnSizeChangedListener mOnSizeChangedListener;
    
    /**
     * コンストラクタ
     * @param context コンテキスト
     */
    public ScrollViewEx(Context context) {
        super(context);
    }
    
    /**
     * コンストラクタ
     * @param context コンテキスト
     * @param attrs 属性セット
     */
    public ScrollViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    /**
     * コンストラクタ
     * @param context コンテキスト
     * @param attrs 属性セット
     * @param defStyle デフォルト
     */
    public ScrollViewEx(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
    /**
     * サイズ変更
     * @param w 幅
     * @param h 高さ
     * @param oldw 旧幅
     * @param oldh 旧高さ
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // super.onSizeChanged is not called; only the listener is told.
        Log.v("ScrollViewEx", "onSizeChanged");
        // コールバック
        if (mOnSizeChangedListener != null) {
            // The listener runs on every size change, including the first layout, when oldw and
            // oldh are 0.
            mOnSizeChangedListener.onSizeChange(w, h, oldw, oldh);
        }
    }
     
    /**
     * サイズ変更リスナセット
     * @param onSizeChanged コールバック
     * @return なし
     */
    public void setOnSizeChangedListener(OnSizeChangedListener onSizeChanged) {
        // Only one listener is kept; setting a new one replaces the old, and null removes it.
        mOnSizeChangedListener = onSizeChanged;
        return;
    }
}
