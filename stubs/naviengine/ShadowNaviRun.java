/*
 * Stands in for the native navigation engine (library "Navi") behind the natives of
 * jp.co.alridor.smartGBOOK.navi.data.NaviRun, under Robolectric (listed in robolectric.properties
 * "shadows="). Every native not written here keeps Robolectric's default answer (0, false, null).
 * It answers only what the Java side needs to go on: the engine life cycle, the map-data check
 * and initial map data (through the MapDownloadListener call-backs), the first-map-drawn event,
 * and the position and map-centre getters. It draws nothing and computes no map, route or search.
 */
package naviengine;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import jp.co.alridor.smartGBOOK.navi.data.GPSSensorData;
import jp.co.alridor.smartGBOOK.navi.data.JNITwoLong;
import jp.co.alridor.smartGBOOK.navi.data.NaviRun;

import net.lorlalio.v2.naviengine.MapDownloadListener;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

@Implements(NaviRun.class)
public class ShadowNaviRun {

	/** Event id of map drawing: WM_APP (0x8000) + 1002 */
	public static final int EVENT_MAP_DRAW = 0x8000 + 1002;
	/** arg1 of the first map drawn after initialisation */
	public static final int MAP_DRAW_FIRST_MAP_END = 0x10100000;

	private final Handler mMainHandler = new Handler(Looper.getMainLooper());

	/** weak reference to the NaviRun handed in by native_init, passed back with each event */
	private Object mWeakThis;
	private boolean mInitialized;
	private boolean mFirstMapDrawn;
	private long mMyLon;
	private long mMyLat;
	private long mCenterLon;
	private long mCenterLat;

	@Resetter
	public static void reset() {
		// a fresh engine for the next test: the singleton (and with it this shadow) is rebuilt
		try {
			Field field = NaviRun.class.getDeclaredField("theNaviRunObj");
			field.setAccessible(true);
			field.set(null, null);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	// ~ life cycle

	@Implementation
	protected int native_init(Object weakThis, int width, int height) {
		mWeakThis = weakThis;
		return 0;
	}

	/**
	 * Initialises the engine. The stand-in has no GL surface to wait for (Robolectric runs no
	 * renderer), so its first map counts as drawn at once: the first-map-drawn event is posted and
	 * reaches the Java side through NaviRun's handler once the current work is done.
	 */
	@Implementation
	protected long JNI_InitInstance() {
		mInitialized = true;
		mFirstMapDrawn = false;
		drawMap();
		return 0;
	}

	@Implementation
	protected boolean JNI_NE_IsInitialized() {
		return mInitialized;
	}

	@Implementation
	protected long JNI_NE_Finalize() {
		mInitialized = false;
		mFirstMapDrawn = false;
		return 0;
	}

	// ~ map data (the engine's own download of the initial map data)

	@Implementation
	protected boolean JNI_MAPDL_CreateMapCacheDirectory(String dirPath) {
		File dir = new File(dirPath);
		return dir.isDirectory() || dir.mkdirs();
	}

	/** The initial map data is there once the map cache directory exists. */
	@Implementation
	protected boolean JNI_MAPDL_ExistInitialMapData(String dirPath) {
		return new File(dirPath).isDirectory();
	}

	/**
	 * Checks for newer map data: the stand-in has no map server, so there is never an update;
	 * reported to the listener on the main thread as the engine's own thread would.
	 */
	@Implementation
	protected boolean JNI_MAPDL_StartCheckUpdatedMapVersion(final MapDownloadListener listener, String dirPath) {
		mMainHandler.post(new Runnable() {
			@Override
			public void run() {
				listener.notifyFinishCheckMapInfo(true, 0, false, "", "0");
			}
		});
		return true;
	}

	@Implementation
	protected void JNI_MAPDL_StartDownloadInitialMapData(MapDownloadListener listener, String dirPath) {
		downloadInitialMapData(listener, dirPath);
	}

	@Implementation
	protected void JNI_MAPDL_StartDownloadInitialMapDataForce(MapDownloadListener listener, String dirPath) {
		downloadInitialMapData(listener, dirPath);
	}

	/** Sets up the cache directory, then reports progress complete and success. */
	private void downloadInitialMapData(final MapDownloadListener listener, final String dirPath) {
		mMainHandler.post(new Runnable() {
			@Override
			public void run() {
				boolean ok = JNI_MAPDL_CreateMapCacheDirectory(dirPath);
				listener.notifyUpdatingMapChache(1, 1);
				listener.notifyFinishDownload(ok, ok ? 0 : 1);
			}
		});
	}

	// ~ drawing: the first map drawn after initialisation posts its event once (later draws post
	// nothing, as no map changes)

	@Implementation
	protected long JNI_CT_DrawMap(int[] surface, boolean downScaleRenderMode, boolean forceRedraw) {
		return drawMap();
	}

	@Implementation
	protected long JNI_CT_ReqRedraw() {
		return drawMap();
	}

	@Implementation
	protected long JNI_NE_ForceRedraw() {
		return drawMap();
	}

	@Implementation
	protected long JNI_NE_ExposeMap() {
		return drawMap();
	}

	@Implementation
	protected long JNI_CT_ExposeMap() {
		return drawMap();
	}

	@Implementation
	protected long JNI_ct_ExposeMap() {
		return drawMap();
	}

	private long drawMap() {
		if (mInitialized && !mFirstMapDrawn && mWeakThis != null) {
			mFirstMapDrawn = true;
			postEvent(EVENT_MAP_DRAW, MAP_DRAW_FIRST_MAP_END, 0);
		}
		return 0;
	}

	private void postEvent(int what, int arg1, int arg2) {
		// the engine's up-call into Java (private static in NaviRun)
		try {
			Method method = NaviRun.class.getDeclaredMethod("postEventFromNative",
					Object.class, int.class, int.class, int.class, byte[].class);
			method.setAccessible(true);
			method.invoke(null, mWeakThis, what, arg1, arg2, null);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	// ~ position and map centre (engine integer coordinates)

	/** The vehicle position; the map follows it until the map is moved elsewhere. */
	@Implementation
	protected long JNI_CT_SetLocationData(GPSSensorData gpsData) {
		boolean following = mCenterLon == mMyLon && mCenterLat == mMyLat;
		mMyLon = gpsData.longitude1000;
		mMyLat = gpsData.latitude1000;
		if (following) {
			mCenterLon = mMyLon;
			mCenterLat = mMyLat;
		}
		return 0;
	}

	@Implementation
	protected long JNI_NE_ActivateControl(int activeType, int selectPointNumber, byte isUpdate,
			double drawScale, long lon, long lat, float drawAngle) {
		mCenterLon = lon;
		mCenterLat = lat;
		return 0;
	}

	@Implementation
	protected long JNI_ct_uic_MoveMapMyPosi() {
		mCenterLon = mMyLon;
		mCenterLat = mMyLat;
		return 0;
	}

	@Implementation
	protected long JNI_NE_GetMyPosi(JNITwoLong pos) {
		pos.setM_lLong(mMyLon);
		pos.setM_lLat(mMyLat);
		return 0;
	}

	@Implementation
	protected long JNI_NE_GetMapCenter(JNITwoLong center) {
		center.setM_lLong(mCenterLon);
		center.setM_lLat(mCenterLat);
		return 0;
	}

	// network features

	/** Base URL of the traffic-jam push server: the stand-in jampush.JamPushServer, port "jampush.port". */
	@Implementation
	protected String JNI_NE_GetJamPushServerAddress() {
		return "http://localhost:" + Integer.getInteger("jampush.port", 18640) + "/";
	}
}
