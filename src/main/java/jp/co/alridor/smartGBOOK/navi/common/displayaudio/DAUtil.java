package jp.co.alridor.smartGBOOK.navi.common.displayaudio;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.util.Log;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.util.List;

/**
 * @brief DA連携の共通処理
 *
 * Helpers of the display-audio link: debug log, touch point conversion, app version, screen
 * state and JPEG encoding of the mirrored images.
 */
public final class DAUtil {

	private static final String TAG = "DAUtil";
	private static final int JPG_QUALITY = 80;

	private DAUtil() {
	}

	/** Debug log of the DA link (only when DAController.DEBUG_LOG is on). */
	public static void out(String msg) {
		if (DAController.DEBUG_LOG) {
			Log.d(TAG, msg);
		}
	}

	/**
	 * Converts a point on the unit's display to a point on the view: scaled by view size / AVN
	 * display size; unchanged while the AVN display size is not known.
	 */
	public static Point convertDAPointToViewPoint(Point point, View view) {
		AvnInfo avn = DAController.getInstance().getAvnInfo();
		int daWidth = avn.getDisplaySizeWidth();
		int daHeight = avn.getDisplaySizeHeight();
		// The zero-size guard avoids dividing by zero. The point is returned as a new object, so
		// the caller may change the result.
		if (daWidth <= 0 || daHeight <= 0) {
			return new Point(point);
		}
		// For example, touch point (400, 240) on an 800x480 unit with a 1200x720 view gives (600,
		// 360). Multiplying before dividing keeps integer precision.
		return new Point(point.x * view.getWidth() / daWidth, point.y * view.getHeight() / daHeight);
	}

	/**
	 * @return {major, minor, revision} of the app's versionName ("1.2.3"); missing parts are 0
	 */
	public static int[] getAppVersions(Context context) {
		int[] versions = new int[3];
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			// A null versionName becomes "", which splits to one empty part, parses as
			// NumberFormatException, and leaves every entry 0.
			String name = info.versionName == null ? "" : info.versionName;
			String[] parts = name.split("\\.");
			for (int i = 0; i < versions.length && i < parts.length; i++) {
				try {
					// Everything from the first non-digit is dropped: "3-beta" gives 3, while
					// "rc1" becomes "" and so gives 0.
					versions[i] = Integer.parseInt(parts[i].replaceAll("[^0-9].*$", ""));
				} catch (NumberFormatException e) {
					versions[i] = 0;
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
			out("getAppVersions: " + e);
		}
		return versions;
	}

	/** @return "[1, 2, 3]" style text of the ids (for the log) */
	public static String intArraysToString(int[] values) {
		return java.util.Arrays.toString(values);
	}

	/** @return true when this app's process is the foreground one */
	public static boolean isInForeground(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
		if (processes == null) {
			return false;
		}
		for (RunningAppProcessInfo info : processes) {
			if (info.processName.equals(context.getPackageName())) {
				// Only the process named exactly like the package decides; processes whose names
				// carry a suffix are skipped.
				return info.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
			}
		}
		return false;
	}

	/** @return true while the screen is in landscape orientation */
	public static boolean isScreenLandscape(Context context) {
		return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
	}

	/** @return true while the key guard (screen lock) is shown */
	public static boolean isScreenLocked(Context context) {
		KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
		return km != null && km.inKeyguardRestrictedInputMode();
	}

	/** @return the bitmap as JPEG bytes */
	public static byte[] convertBitmapToJpgBytes(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Quality 80 on the 0 to 100 JPEG scale.
		bitmap.compress(Bitmap.CompressFormat.JPEG, JPG_QUALITY, out);
		return out.toByteArray();
	}
}
