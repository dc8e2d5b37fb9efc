/*
 * Static helpers shared across screens: a dotted version-number comparison, a no-title window
 * request, lenient string-to-int parsing, current date formatting and short Toast messages. None
 * keeps state; each works only on its arguments, the clock or the given context.
 */
package jp.co.alridor.smartGBOOK.navi.common.services;

import android.app.Activity;
import android.content.Context;
import android.view.Window;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Common system utility functions
 */
public class SystemService {
	public final static short COMPARE_ERROR = (short) -1;
	public final static short COMPARE_EQUAL = (short) 0;
	public final static short COMPARE_GREATER = (short) 1;
	public final static short COMPARE_LESS = (short) 2;

	/**
	 * Compares dot-separated numeric versions component by component. It returns COMPARE_GREATER
	 * when the first argument is higher, COMPARE_LESS when lower, COMPARE_EQUAL for identical
	 * strings and COMPARE_ERROR (-1) for null. Example: "4.1" vs "4.0.3" gives 4 == 4, then 1 > 0,
	 * so COMPARE_GREATER.
	 */
	public static int compareVersion(String msAndroidVesion, String msAppVersion) {
		if (null == msAndroidVesion || null == msAppVersion) {
			return COMPARE_ERROR;
		}

		if (true == msAndroidVesion.equals(msAppVersion)) {
			return COMPARE_EQUAL; // equal
		}

		try {
			int mwAndroidIndex = msAndroidVesion.indexOf('.');
			int mwAppIndex = msAppVersion.indexOf('.');
			String msAndroidVesionTemp = "";
			String msAppVersionTemp = "";
			int mwAndroidTemp = 0, mwAppTemp = 0;

			// The trailing dot makes the last component end at a dot too, so every component is
			// the text from its start index up to the next dot.
			msAndroidVesionTemp = msAndroidVesion + "."; // for loop
			msAppVersionTemp = msAppVersion + ".";
			mwAndroidIndex = msAndroidVesionTemp.indexOf('.');
			mwAppIndex = msAppVersionTemp.indexOf('.');

			int mwResult = COMPARE_ERROR;
			int mwAndroidStart = 0, mwAppStart = 0, mwAndroidEnd = mwAndroidIndex, mwAppEnd = mwAppIndex;
			// The loop runs while both strings still have a component to read; when one side runs
			// out first, its end index is -1 and the loop ends.
			while (-1 != mwAndroidIndex && -1 != mwAppIndex) {

				mwAndroidTemp = Integer.parseInt(msAndroidVesionTemp.substring(mwAndroidStart, mwAndroidEnd));
				mwAppTemp = Integer.parseInt(msAppVersionTemp.substring(mwAppStart, mwAppEnd));

				// The index sits on a separator; stepping past it lets the next search find the
				// following dot and marks where the next component begins.
				mwAndroidIndex++;
				mwAppIndex++;
				mwAndroidEnd = msAndroidVesionTemp.indexOf('.', mwAndroidIndex);
				mwAppEnd = msAppVersionTemp.indexOf('.', mwAppIndex);
				if (mwAndroidTemp > mwAppTemp) {
					mwResult = COMPARE_GREATER;
					break;
				} else if (mwAndroidTemp < mwAppTemp) {
					mwResult = COMPARE_LESS;
					break;
				} else {
					mwAndroidStart = mwAndroidIndex;
					mwAppStart = mwAppIndex;
					mwAndroidIndex = mwAndroidEnd;
					mwAppIndex = mwAppEnd;
				}
			}
			// All shared components were equal, so the side with components left over is larger.
			// For "4.1" vs "4.1.2", the first side's end is -1 and the second's is not, so
			// COMPARE_LESS. Equal values spelled differently, such as "4.01" and "4.1", leave
			// COMPARE_ERROR in place.
			if (COMPARE_ERROR == mwResult) {

				if ((-1 == mwAndroidEnd) && (-1 != mwAppEnd)) {
					return COMPARE_LESS;
				} else if ((-1 != mwAndroidEnd) && (-1 == mwAppEnd)) {
					return COMPARE_GREATER;
				}

			}
			return mwResult;
		} catch (Exception error) {
			error.printStackTrace();
		}

		return -1;
	}// compareVersion

	public static void setFullScreen(Activity activity) {
		// Only removes the title bar. Android requires this call before the activity's content
		// view is set.
		activity.requestWindowFeature(Window.FEATURE_NO_TITLE);

	}

	/**
	 * Null, empty or unparsable input all return 0, so a real "0" cannot be told apart from bad
	 * input.
	 */
	public static int toInt(String str) {
		if (null == str || str.length() <= 0) {
			return 0;
		}
		try {
			return Integer.parseInt(str);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

	public static String getDate() {
		Calendar curDateC = Calendar.getInstance(); // get today date
		// Year, month, day, hour and minute with no separators, in the device's default time zone.
		SimpleDateFormat sdfTime = new SimpleDateFormat("yyyyMMddHHmm");
		return sdfTime.format(curDateC.getTime());
	}

	public static String getDate(String format) {
		Calendar curDateC = Calendar.getInstance(); // get today date
		// The pattern follows SimpleDateFormat rules; an invalid pattern throws
		// IllegalArgumentException, which is not caught here.
		SimpleDateFormat sdfTime = new SimpleDateFormat(format);
		return sdfTime.format(curDateC.getTime());
	}

	/**
	 * show message
	 * 
	 * @param activity
	 *            context to show the toast in
	 * @param msg
	 *            text to show
	 */

	public static void showMessage(Context activity, String msg) {
		if (null != activity && null != msg) {
			Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * The id is a string resource id; Toast resolves it to text, and an unknown id makes makeText
	 * throw.
	 */
	public static void showMessage(Context activity, int id) {
		if (null != activity) { // get text from id
			Toast.makeText(activity, id, Toast.LENGTH_SHORT).show();
		}
	}
}
