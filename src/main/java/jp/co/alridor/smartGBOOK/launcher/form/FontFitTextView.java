/*
 * Shrinks this TextView's font after every layout, one pixel at a time, until the text fits the
 * view's width or the size reaches a floor of 10 pixels. Each pass starts from the current size,
 * so the font only ever shrinks and never grows back for shorter text.
 */
package jp.co.alridor.smartGBOOK.launcher.form;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

public class FontFitTextView extends TextView {
    /**
     * Pixels, since resize works on getTextSize values and sets the result in COMPLEX_UNIT_PX.
     */
    private static final float MIN_TEXT_SIZE = 10f;

    /**
     * コンストラクタ
     *
     * @param context コンテキスト
     */
    public FontFitTextView(Context context) {
        super(context);
    }

    /**
     * コンストラクタ
     *
     * @param context コンテキスト
     * @param attrs 属性セット
     */
    public FontFitTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
            int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        resize();
    }

	private void resize() {
		// A fresh Paint with only the text size set, so the measurement ignores the view's own
		// typeface and other paint settings.
		Paint paint = new Paint();
		int nWidth = this.getWidth();
		float fTextSize = this.getTextSize();
		
		paint.setTextSize(fTextSize);
		float fMesureTextSize = paint.measureText(this.getText().toString());

		while (nWidth < fMesureTextSize) {
			// The floor is checked before each decrement, so 10.5 can drop to 9.5. If 9.5 fits,
			// the loop exits and keeps it; otherwise the next pass clamps it to 10.
			if (MIN_TEXT_SIZE >= fTextSize) {
				fTextSize = MIN_TEXT_SIZE;
				break;
			}
			fTextSize -= 1;
			paint.setTextSize(fTextSize);
			fMesureTextSize = paint.measureText(this.getText().toString());
		}
		this.setTextSize(TypedValue.COMPLEX_UNIT_PX, fTextSize);
	}
}
