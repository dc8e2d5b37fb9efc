/*
 * Draws a vertical scroll thumb whose length and offset follow the content values passed to
 * update. The thumb drawable is loaded once at construction, and its horizontal inset is worked
 * out in onMeasure. onDraw scales position and visible height from content units to the view's own
 * height.
 */
package jp.co.alridor.smartGBOOK.navi.common.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import jp.co.alridor.smartGBOOK.navi.R;

/**
 * ScrollBar.
 */
public class ScrollBar extends View {
    private static final float MIN_BAR_HEIGHT = 10;
    private static final int HEIGHT_MIN = 3;

    private Drawable mThumb;
    private int mThumbWidth;
    private float mThumbOffset;

    /**
     * Position, visible height and total height, in the caller's units. Both heights start at
     * HEIGHT_MIN, and update accepts only a positive total, so onDraw never divides by zero.
     */
    private int m_wPos = 0, m_wAreaHeight = HEIGHT_MIN, m_wHeight = HEIGHT_MIN;
    private boolean m_bIsEnd = false;

    public ScrollBar(Context context) {
        super(context);
        init();
    }

    public ScrollBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        try {
            mThumb = getContext().getResources().getDrawable(R.drawable.btn_scr_bar);
            mThumbWidth = mThumb.getIntrinsicWidth();
        } catch (Resources.NotFoundException e) {
            // With the resource missing, a grey fill is used and mThumbWidth stays 0, so onMeasure
            // falls back to a fixed 6 px inset.
            mThumb = new ColorDrawable(Color.LTGRAY);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The view is as wide as its background drawable's intrinsic width and as tall as the
        // height spec, so a background must be set.
        int dw = MeasureSpec.getSize(heightMeasureSpec);

        int dh = getBackground().getIntrinsicWidth();

        setMeasuredDimension(dh, dw);

        if (mThumbWidth != 0) {
            // Centres the thumb horizontally with integer division: a 20 px background and an 8 px
            // thumb give an inset of 6 on each side.
            mThumbOffset = (dh - mThumbWidth) / 2;
        } else {
            mThumbOffset = 6;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int padLeft = getPaddingLeft();
        int padTop = getPaddingTop();
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        // Thumb length is visible/total times track height, computed in int before widening.
        // Example: area 300, total 1200, track 400 gives 100 px.
        float h = m_wAreaHeight * height / m_wHeight;
        float pos;

        // A thumb shorter than 10 px is clamped, and position is scaled over the shortened track
        // so the thumb can still reach the bottom.
        if (h < MIN_BAR_HEIGHT) {
            h = MIN_BAR_HEIGHT;
            pos = (height - MIN_BAR_HEIGHT) * m_wPos / m_wHeight;
        } else {
            pos = height * 1.0f * m_wPos / m_wHeight;
        }

        // At the end of the content the thumb stretches to the track bottom, closing any gap left
        // by rounding.
        if (m_bIsEnd) {
            h = height - pos;
        }

        // A disabled bar draws only its background.
        if (isEnabled()) {
            h = h < 1 ? 1 : h;
            mThumb.setState(getDrawableState());
            int nOffset = (int) mThumbOffset;
            mThumb.setBounds(padLeft + nOffset, (int) (padTop + pos), padLeft + width - nOffset, (int) (padTop + pos + h));

            mThumb.draw(canvas);
        }
    }

    /**
     * Negative positions clamp to 0 and area heights below 3 clamp to 3. A non-positive total is
     * ignored, keeping the previous one. postInvalidate allows calls from any thread.
     */
    public void update(int position, int areaHeight, int height, boolean bIsEnd) {
        m_bIsEnd = bIsEnd;

        if (position < 0) {
            m_wPos = 0;
        } else {
            m_wPos = position;
        }

        if (areaHeight < HEIGHT_MIN) {
            m_wAreaHeight = HEIGHT_MIN;
        } else {
            m_wAreaHeight = areaHeight;
        }

        if (height > 0) {
            m_wHeight = height;
        }
        postInvalidate();
    }
}
