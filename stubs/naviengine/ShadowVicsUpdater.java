/*
 * Stand-in for the navigation engine's VICS traffic updater (natives of
 * net.lorlalio.v2.naviengine.VicsUpdater, in libNavi) under Robolectric. It keeps the traffic mode
 * and the update listeners. An update asks the app for the traffic of the car's area the way the
 * engine does (the up-call CommonLib.JNITestFromC_v2 with the area's location code, here the
 * second-level mesh code of the car position); the answer the app gives back
 * (NaviRun.JNI_NE_ReceiveTrafficXML, see ShadowNaviRun) reaches the listeners as the traffic time,
 * HHMM of the answer's Date, or 9999 when no traffic came.
 */
package naviengine;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import jp.co.alridor.smartGBOOK.navi.common.CommonLib;
import jp.co.alridor.smartGBOOK.navi.data.JNITwoLong;
import jp.co.alridor.smartGBOOK.navi.data.NaviRun;

import net.lorlalio.v2.naviengine.VICSUpdateListener;
import net.lorlalio.v2.naviengine.VicsUpdater;

@Implements(VicsUpdater.class)
public class ShadowVicsUpdater {

	/** traffic time the listeners get when no traffic came */
	private static final int NO_TRAFFIC_TIME = 9999;
	private static final Pattern DATE = Pattern.compile("<Date>\\d{4}-\\d{2}-\\d{2}T(\\d{2}):(\\d{2})");

	private final Handler mMainHandler = new Handler(Looper.getMainLooper());
	private final List<VICSUpdateListener> mListeners = new CopyOnWriteArrayList<VICSUpdateListener>();
	private int mTrafficMode;

	@Resetter
	public static void reset() {
		// a fresh updater for the next test (the singleton keeps the previous map's listener)
		try {
			Field field = VicsUpdater.class.getDeclaredField("instance_");
			field.setAccessible(true);
			field.set(null, null);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	@Implementation
	protected void startUpdateService(String formatVer) {
		update();
	}

	@Implementation
	protected void stopUpdateService() {
	}

	@Implementation
	protected void updateForce() {
		update();
	}

	@Implementation
	protected void setTrafficMode(int mode) {
		mTrafficMode = mode;
	}

	@Implementation
	protected int getTrafficMode() {
		return mTrafficMode;
	}

	@Implementation
	protected void addVICSUpdateListener(VICSUpdateListener listener) {
		mListeners.add(listener);
	}

	@Implementation
	protected void deleteVICSUpdateListener(VICSUpdateListener listener) {
		mListeners.remove(listener);
	}

	/** The engine's update runs on its own thread, after the caller has registered its listener. */
	private void update() {
		mMainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mTrafficMode == VicsUpdater.TRAFFIC_MODE_NONE) {
					return;
				}
				JNITwoLong car = new JNITwoLong();
				NaviRun.GetNaviRunObj().JNI_NE_GetMyPosi(car);
				CommonLib.JNITestFromC_v2(new int[] { meshCode(CommonLib.MSToDegree(car.getM_lLat()),
						CommonLib.MSToDegree(car.getM_lLong())) });
			}
		});
	}

	/** The app's answer to the traffic request (ShadowNaviRun.JNI_NE_ReceiveTrafficXML). */
	void trafficReceived(String xml, boolean success) {
		Matcher date = DATE.matcher(xml == null ? "" : xml);
		final int time = success && date.find()
				? Integer.parseInt(date.group(1)) * 100 + Integer.parseInt(date.group(2))
				: NO_TRAFFIC_TIME;
		for (VICSUpdateListener listener : mListeners) {
			listener.notifyVICSUpdate(time);
		}
	}

	/** Second-level mesh code (JIS X 0410): 40' x 1 degree first-level meshes, 8 x 8 in each. */
	private static int meshCode(double lat, double lon) {
		int p = (int) (lat * 1.5);
		int u = (int) lon - 100;
		int q = (int) ((lat * 1.5 - p) * 8);
		int v = (int) ((lon - (int) lon) * 8);
		return p * 10000 + u * 100 + q * 10 + v;
	}
}
