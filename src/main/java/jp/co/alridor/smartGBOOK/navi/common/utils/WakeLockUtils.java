/*
 * Keeps the screen on and bright through one static wake lock: closeScreenLock acquires a new lock
 * from the activity's PowerManager and stores it, and showScreenLock releases the stored one.
 */
package jp.co.alridor.smartGBOOK.navi.common.utils;

import android.app.Activity;
import android.content.Context;
import android.os.PowerManager;
import android.util.Log;

/**
 * 屏蔽锁屏，调用 closeScreenLock 在 Activity 的 onCreate 里，打开锁屏
 *              showScreenLock
 */

public class WakeLockUtils {
	private static PowerManager.WakeLock wakeLock;
	private static final String TAG = "WakeLockUtils";
	public static void closeScreenLock(Activity activity) {
		PowerManager pm = (PowerManager) activity
				.getSystemService(Context.POWER_SERVICE);
		wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "MyActivity");
		wakeLock.acquire();
	}

	public static void showScreenLock() {
		// release the wake lock taken by closeScreenLock
		synchronized (WakeLockUtils.class) {
			if (wakeLock != null) {
				Log.v(TAG, "Releasing wakelock");
				// release can throw when the lock is no longer held, for example on a second call,
				// and that is caught and logged.
				try {
					wakeLock.release();
				} catch (Throwable th) {
					Log.v(TAG, "Releasing wakelock catch");
				}
			} else {
				Log.e(TAG, "Wakelock reference is null");
			}
		}
	}
}
