package jp.co.alridor.smartGBOOK.navi.common;

import android.content.Context;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * Shrinks its own text size after every layout so the whole text fits on one line within the
 * padded width.
 */
public class AutoResizeTextView extends TextView {

    private static final float MAX_TEXT_SIZE = 256;

    private static final float MIN_TEXT_SIZE = 16;

    /**
     *
     * @param context Context
     */
    public AutoResizeTextView(Context context) {
        super(context);
    }

    /**
     *
     * @param context Context
     * @param attrs AttributeSet
     */
    public AutoResizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     *
     * @see android.widget.TextView#onTextChanged(java.lang.CharSequence, int, int, int)
     * @param text CharSequence
     * @param start int
     * @param before int
     * @param after int
     */
    @Override
    protected void onTextChanged(CharSequence text, int start, int before, int after) {
        super.onTextChanged(text, start, before, after);
        // Forces a new layout so fitTextSize runs again for the new text.
        requestLayout();
    }

    /**
     *
     * @see android.widget.TextView#onLayout(boolean, int, int, int, int)
     * @param changed boolean
     * @param left int
     * @param top int
     * @param right int
     * @param bottom int
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        fitTextSize();
    }

    /**
     * テキストが幅に収まるまで文字サイズを縮める
     */
    private void fitTextSize() {
        CharSequence text = getText();
        TextPaint textPaint = getPaint();

        int availableWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int availableHeight = getHeight() - getPaddingTop() - getPaddingBottom();

        // Starts from 80% of the padded height, capped at 256px; e.g. a 40px-high view starts at
        // 32px.
        float textSize = Math.min(MAX_TEXT_SIZE, availableHeight * 0.8f);
        textPaint.setTextSize(textSize);
        float fontSize = textPaint.measureText(text, 0, text.length());

        // Steps down 1px at a time until the measured width fits or the 16px floor is reached.
        while (availableWidth < fontSize) {
            if (textSize <= MIN_TEXT_SIZE) {
                textSize = MIN_TEXT_SIZE;
                break;
            }

            textSize--;
            textPaint.setTextSize(textSize);
            fontSize = textPaint.measureText(text, 0, text.length());
        }

        // Setting a different size first makes the second call a real change even when the size is
        // unchanged, so the view is invalidated and laid out again.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize + 1f);
        setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }
    
}
