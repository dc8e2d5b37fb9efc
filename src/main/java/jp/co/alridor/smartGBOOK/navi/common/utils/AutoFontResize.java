package jp.co.alridor.smartGBOOK.navi.common.utils;

import android.content.Context;
import android.graphics.Paint;

/**
 * auto change font size.
 */
public class AutoFontResize {
	/**
	 * choose a suitable font size so that the text can just fill in the width
	 * of the TextView.
	 * 
	 * @param imitValue
	 *            the original font size that we want.
	 */
	public static float getAutoResizeToLine(String message, float realViewWidth, float imitValue) {
		Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		float nSetSize = imitValue;
		// Shrinks the size in 0.2 steps until the text is narrower than the view, e.g. 20 down to
		// 18.4 at most eight passes; it stops at 1 or below so a very narrow view cannot loop
		// forever.
		while (true) {
			mPaint.setTextSize(nSetSize);
			float nTmp = mPaint.measureText(message);
			if (nTmp < realViewWidth || nSetSize <= 1f) {
				break;
			}
			nSetSize = nSetSize - 0.2f;
		}
		return nSetSize;
	}

	/**
	 * choose the minimum value
	 * 
	 * @param sizes
	 *            the set of sizes.
	 * @param limited
	 *            used instead when it is smaller than every size
	 * @return the smallest value
	 */
	public static float getMinimumSize(float[] sizes, float limited) {
		// Expects at least one size; an empty array throws here.
		float window = sizes[0];
		for (int i = 1; i < sizes.length; ++i) {
			if (sizes[i] < window) {
				window = sizes[i];
			}
		}
		if (limited < window) {
			window = limited;
		}
		return window;
	}

	/**
	 * convert dp value into pixel value
	 * 
	 * @param dpValue
	 *            value in dp
	 * @return value in pixels, rounded
	 */
	public static int convertPixelFromDp(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds to the nearest pixel, e.g. 10 dp at density 1.5
		// gives 15.5, then 15.
		return (int) (dpValue * scale + 0.5f);
	}
}
