package jp.co.alridor.smartGBOOK.VoiceAgent.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageButton;

/**
 * Placeholder art for the header and footer buttons: the picture (one colour per state) fills the
 * button and its word (the content description) is written over it; pressed darkens it and
 * disabled greys it.
 */
public class WordImageButton extends ImageButton {
    /** 文言の描画 */
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public WordImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_XY);
        setPadding(0, 0, 0, 0);
        mPaint.setColor(Color.WHITE);
        mPaint.setTypeface(Typeface.DEFAULT_BOLD);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // Redraws on press and enable changes so the overlay drawn in onDraw follows the state.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!isEnabled()) {
            // The overlay is painted over the image; disabled takes precedence over pressed.
            canvas.drawColor(0x99808080);
        } else if (isPressed()) {
            canvas.drawColor(0x66000000);
        }
        if (getContentDescription() != null) {
            // The baseline centres the text vertically, because ascent is negative; e.g. height
            // 100, ascent -30, descent 8 gives (100 + 30 - 8) / 2 = 61.
            canvas.drawText(getContentDescription().toString(), getWidth() / 2f,
                    (getHeight() - mPaint.ascent() - mPaint.descent()) / 2f, mPaint);
        }
    }
}
