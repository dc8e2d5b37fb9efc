/*
 * Holds the process-wide IDAController. initialize creates DAControllerImpl when a running process
 * has this process's pid and a name equal to the package name, ignoring case. It creates
 * DAControllerSkel otherwise, and always on API level 8 or lower. If getInstance runs first, it
 * installs the skeleton, and initialize then keeps it.
 */
package jp.co.alridor.smartGBOOK.navi.common.displayaudio;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.os.Build;

public class DAController {
	final static boolean DA_ENABLE = true;
	final static boolean DEBUG_LOG = false;
	final static boolean DEBUG_JPG = false;

	private static final Object sMutex = new Object();
	private static IDAController sInstance = null;

	public static void initialize(DABaseApplication invoker) {
		synchronized(sMutex) {
			if (sInstance == null) {
				boolean is_daservice_proc = false;
				if (Build.VERSION.SDK_INT > 8) {
					int pid = android.os.Process.myPid();
					ActivityManager am = (ActivityManager) invoker.getSystemService(Context.ACTIVITY_SERVICE);
					for (RunningAppProcessInfo process_info : am.getRunningAppProcesses()) {
						if (process_info.pid == pid && process_info.processName.equalsIgnoreCase(invoker.getPackageName())) {
							is_daservice_proc = true;
						}
					}
				}
				if (is_daservice_proc) {
					sInstance = new DAControllerImpl(invoker);
				} else {
					sInstance = new DAControllerSkel();
				}
			}
		}
	}

	public static IDAController getInstance() {
		synchronized(sMutex) {
			if (sInstance == null) {
				sInstance = new DAControllerSkel();
			}
			return sInstance;
		}
	}
}
