/*
 * Stands in for the native navigation engine (library "Navi") behind the natives of
 * jp.co.alridor.smartGBOOK.navi.data.NaviRun, under Robolectric (listed in robolectric.properties
 * "shadows="). Every native not written here keeps Robolectric's default answer (0, false, null).
 * It answers only what the Java side needs to go on: the engine life cycle, the map-data check
 * and initial map data (through the MapDownloadListener call-backs), the map-drawn event (after
 * start-up and on each move or zoom of the map and when the route goes), the position and map-centre
 * getters, and the map level (zoom in and out, its scale distance and map units a pixel); it keeps
 * the navi mode, route points, search conditions and route options it is given. It draws nothing and
 * computes no map or search: a route search gives a straight-line route through the route points,
 * guided point by point from the GPS fixes, and a disaster navigation (no search) runs from the car
 * straight to the destination; a tour-guide search ends with nothing found, and the address of a
 * point is that of the InquiryPoints point its hit test finds there, "" elsewhere. The POI searches,
 * a POI's detail record and the favourites are answered from the points set (InquiryPoints) and the
 * My box store (MyboxStore). It keeps the pins the app drops (id, position, name). Its hit test finds
 * what stands at a point of the map among the pins, icons and highway cameras the app hands it and the
 * InquiryPoints points.
 */
package naviengine;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.alridor.smartGBOOK.navi.common.CommonLib;
import jp.co.alridor.smartGBOOK.navi.data.GPSSensorData;
import jp.co.alridor.smartGBOOK.navi.data.JNIByte;
import jp.co.alridor.smartGBOOK.navi.data.JNIFloat;
import jp.co.alridor.smartGBOOK.navi.data.JNIInt;
import jp.co.alridor.smartGBOOK.navi.data.JNILong;
import jp.co.alridor.smartGBOOK.navi.data.JNIString;
import jp.co.alridor.smartGBOOK.navi.data.JNITwoInt;
import jp.co.alridor.smartGBOOK.navi.data.JNITwoLong;
import jp.co.alridor.smartGBOOK.navi.data.NaviRun;
import jp.co.alridor.smartGBOOK.navi.data.POI_Mybox_ListGenreCount;
import jp.co.alridor.smartGBOOK.navi.data.POI_Mybox_ListGenreName;
import jp.co.alridor.smartGBOOK.navi.data.POI_UserFile_DataIF;
import jp.co.alridor.smartGBOOK.navi.data.POI_UserFile_RecordIF;
import jp.co.alridor.smartGBOOK.navi.data.ROUTE_DISTANCE;
import jp.co.alridor.smartGBOOK.navi.data.ZNE_VehicleInfo_t;
import jp.co.alridor.smartGBOOK.navi.data.ZNUI_DESTINATION_DATA;
import jp.co.alridor.smartGBOOK.navi.inquiry.activity.InquiryPoi.InquiryPoi;
import jp.co.alridor.smartGBOOK.navi.inquiry.activity.InquiryPoi.InquiryResultData;

import net.lorlalio.v2.naviengine.MapDownloadListener;
import net.lorlalio.v2.naviengine.VicsUpdater;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

@Implements(NaviRun.class)
public class ShadowNaviRun {

	/** Event id of map drawing: WM_APP (0x8000) + 1002 */
	public static final int EVENT_MAP_DRAW = 0x8000 + 1002;
	/** arg1 of the first map drawn after initialisation */
	public static final int MAP_DRAW_FIRST_MAP_END = 0x10100000;
	/** Event id of drive contents: WM_APP + 1010; arg1 of its camera search start */
	private static final int EVENT_DRIVE_CONTENTS = 0x8000 + 1010;
	private static final int DRIVE_CONTENTS_SEARCH_START = 0x10000000;

	private final Handler mMainHandler = new Handler(Looper.getMainLooper());

	/** weak reference to the NaviRun handed in by native_init, passed back with each event */
	private Object mWeakThis;
	/** size of the map (display units): 0 by 0 from native_init until the map view tells its size */
	private int mWidth;
	private int mHeight;
	private boolean mInitialized;
	private boolean mFirstMapDrawn;
	private long mMyLon;
	private long mMyLat;
	private long mCenterLon;
	private long mCenterLat;
	/** The map centre follows the car (JNI_NE_ActivateControl type 1, JNI_ct_uic_MoveMapMyPosi) until moved (type 2). */
	private boolean mFollowing;
	/**
	 * Map levels, most detailed first: the ground length in metres of the scale bar (the map's
	 * scale image, 64 pixels) at each level. The engine starts at 2 km.
	 */
	private static final long[] SCALE_METRES = {10, 25, 50, 100, 200, 500, 1000, 2000, 5000, 10000, 20000, 50000,
			100000};
	private static final int SCALE_BAR_PIXELS = 64;
	private int mMapLevel = 7;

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
		mWidth = width;
		mHeight = height;
		return 0;
	}

	/** The map's size as the map view tells it (surface size in display units). */
	@Implementation
	protected int navi_set_display(int width, int height) {
		mWidth = width;
		mHeight = height;
		return 0;
	}

	@Implementation
	protected long JNI_CT_SetRouteCalcMapRect(int left, int top, int right, int bottom, int upperintension,
			int middleintension, int lowerintension, int engineLanguage) {
		navi_set_display(right - left, bottom - top);
		return 0;
	}

	/**
	 * Initialises the engine. The stand-in waits for no frame of the GL surface: its first map
	 * counts as drawn at once, so the first-map-drawn event is posted and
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

	// ~ drawing: the first map drawn after initialisation posts its event once; later frames post
	// nothing unless the map was moved, zoomed or cleared of its route (mapChanged)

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

	/** The map moved, zoomed or cleared of its route is drawn again: its drawn event, as for the first map. */
	private long mapChanged() {
		if (mInitialized && mWeakThis != null) {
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

	/** The vehicle position; the map follows it until the map is moved elsewhere (mFollowing). */
	@Implementation
	protected long JNI_CT_SetLocationData(GPSSensorData gpsData) {
		mMyLon = gpsData.longitude1000;
		mMyLat = gpsData.latitude1000;
		if (mFollowing) {
			mCenterLon = mMyLon;
			mCenterLat = mMyLat;
		}
		return 0;
	}

	/**
	 * Each later GPS fix moves the vehicle the same way; while guiding it advances the guidance, and
	 * the disaster navigation likewise.
	 */
	@Implementation
	protected long JNI_VP_NMEASetGPSSensorData(GPSSensorData gpsData) {
		JNI_CT_SetLocationData(gpsData);
		if (mGuiding) {
			guide();
		} else if (mDisasterNaviRunning) {
			guideDisasterNavi();
		}
		return 0;
	}

	/**
	 * A point of the view (pixels from its top left corner) on the map: pixels from the map
	 * centre, the centre of the map size last told (the stand-in's map is flat and north up).
	 */
	@Implementation
	protected long JNI_CT_UnProjectToMapPoint(float x, float y, JNIFloat mapX, JNIFloat mapY) {
		setField(mapX, "m_fCommon", x - mWidth / 2f);
		setField(mapY, "m_fCommon", y - mHeight / 2f);
		return 0;
	}

	/** A map point (pixels from the centre, y upward) as a position, at the map level's scale. */
	@Implementation
	protected long JNI_CT_MD_ConvWinPos2LonLat(float screenX, float screenY, JNILong lon, JNILong lat, byte type) {
		lon.lcount = mCenterLon + Math.round(screenX * unitsPerPixel());
		lat.lcount = mCenterLat + Math.round(screenY * unitsPerPixel());
		return 0;
	}

	/** Milliseconds of arc a pixel at the map level: the scale bar's metres over its pixels, as arc. */
	private double unitsPerPixel() {
		return SCALE_METRES[mMapLevel] / (double) SCALE_BAR_PIXELS / EARTH_RADIUS_METRES * 180 / Math.PI * 3600000;
	}

	/** Zoom out: the next wider level (none beyond the widest); the map is drawn again. */
	@Implementation
	protected long JNI_ct_uic_MapLevelUp() {
		return changeMapLevel(Math.min(mMapLevel + 1, SCALE_METRES.length - 1));
	}

	/** Zoom in: the next more detailed level (none beyond the most detailed). */
	@Implementation
	protected long JNI_ct_uic_MapLevelDown() {
		return changeMapLevel(Math.max(mMapLevel - 1, 0));
	}

	private long changeMapLevel(int level) {
		if (level == mMapLevel) {
			return 0;
		}
		mMapLevel = level;
		return mapChanged();
	}

	@Implementation
	protected long JNI_NE_GetMapLevel(JNIByte level) {
		level.setM_bScale((byte) mMapLevel);
		return 0;
	}

	/** The scale bar's ground length at the map level, in metres. */
	@Implementation
	protected long JNI_Java_GetScaleDistance(JNILong distance) {
		distance.lcount = SCALE_METRES[mMapLevel];
		return 0;
	}

	/**
	 * Activates a map mode: type 5 searches a route between the set points, others move (and draw)
	 * the map; from type 1 (the start) the map follows the car's fixes, after type 2 (a point, a
	 * scroll) it stays.
	 */
	@Implementation
	protected long JNI_NE_ActivateControl(int activeType, int selectPointNumber, byte isUpdate,
			double drawScale, long lon, long lat, float drawAngle) {
		if (activeType == ACTIVE_TYPE_ROUTE_SEARCH) {
			return calculateRoute();
		}
		if (activeType == ACTIVE_TYPE_CAR) {
			mFollowing = true;
		} else if (activeType == ACTIVE_TYPE_MOVE) {
			mFollowing = false;
		}
		mCenterLon = lon;
		mCenterLat = lat;
		return mapChanged();
	}

	@Implementation
	protected long JNI_ct_uic_MoveMapMyPosi() {
		mFollowing = true;
		mCenterLon = mMyLon;
		mCenterLat = mMyLat;
		return mapChanged();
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

	// route, points and search: the engine keeps the navi mode, the route points and the search
	// conditions it is given; a route is a straight line through the points; the POI searches
	// answer from InquiryPoints.

	/** Event id of POI and other searches: WM_APP (0x8000) + 1001 */
	public static final int EVENT_POI = 0x8000 + 1001;
	/** Event id of the background route search: WM_APP (0x8000) + 1009 */
	public static final int EVENT_ROUTE_SEARCH = 0x8000 + 1009;
	/** arg1 of a finished route search, and its arg2 for success */
	public static final int ROUTE_SEARCH_END = 0x10040201;
	public static final int ROUTE_SEARCH_SUCCESS = 0x10040301;
	/** arg2 of a route search that found no route */
	public static final int ROUTE_SEARCH_NO_ROUTE = 0;
	/** Event ids of the walking and the driving guidance: WM_APP + 1005, + 1006 */
	public static final int EVENT_WALK_GUIDE = 0x8000 + 1005;
	public static final int EVENT_DRIVE_GUIDE = 0x8000 + 1006;
	/** walking guidance events: route search finished, guidance finished (arrival), vehicle moved */
	private static final int WG_FINISH_CALCULATE = 0x10050000;
	private static final int WG_FINISH_GUIDANCE = 0x10050001;
	private static final int WG_UPDATE_VEHICLE_POSITION = 0x10050002;
	/** driving guidance events */
	public static final int DG_FINISH_CALCULATE = 0x10040000;
	public static final int DG_FINISH_GUIDANCE = 0x10040001;
	public static final int DG_UPDATE_VEHICLE_POSITION = 0x10040002;
	public static final int DG_PASS_GUIDANCE_POINT = 0x10040010;
	public static final int DG_VP_UPDATE = 0x10040041;
	public static final int DG_APPROACH_DESTINATION = 0x10040044;
	/** arg1 of the second map drawn (the walking route's map) */
	private static final int MAP_DRAW_SECOND_MAP_END = 0x10100001;
	/** a route point nearer than this is reached */
	private static final long ARRIVAL_METRES = 50;
	/** fixed speeds of the route time: car 40 km/h, walk 4 km/h */
	private static final long CAR_METRES_PER_HOUR = 40000;
	private static final long WALK_METRES_PER_HOUR = 4000;
	/** arg1 of a finished address search of a point */
	public static final int ADDRESS_LOC_SEARCH_END = 0x10090901;
	/** arg1 of a finished tour guide request, and its arg2 for success */
	public static final int ROUTE_GUIDE_SEARCH_END = 0x10090B01;
	public static final int ROUTE_GUIDE_SEARCH_SUCCESS = 0x10090B02;
	private static final double EARTH_RADIUS_METRES = 6378137.0;
	/** JNI_NE_ActivateControl type that searches a route */
	private static final int ACTIVE_TYPE_ROUTE_SEARCH = 5;
	/** JNI_NE_ActivateControl types that put the map on the car, and that move it elsewhere */
	private static final int ACTIVE_TYPE_CAR = 1;
	private static final int ACTIVE_TYPE_MOVE = 2;
	/** Distance to the next guide point when there is none (the guide screens' "not valid") */
	private static final long NO_GUIDE_POINT_DISTANCE = -1;

	/** One route point: index 1 start, 3..7 waypoints, 8 destination. */
	private static final class RoutePoint {
		final long lon;
		final long lat;
		final String name;
		final int type;

		RoutePoint(long lon, long lat, String name, int type) {
			this.lon = lon;
			this.lat = lat;
			this.name = name;
			this.type = type;
		}
	}

	/** 1 car, 2 walk */
	private int mNaviMode = 1;
	/** the route searched last (its points in order) and its id; whether it is guided, and to which point */
	private final java.util.List<RoutePoint> mRoute = new java.util.ArrayList<RoutePoint>();
	private long mRouteId;
	private boolean mGuiding;
	private int mNextPoint;
	private final Map<Integer, RoutePoint> mRoutePoints = new HashMap<Integer, RoutePoint>();
	/** car condition, engine numbering 1 to 5: the engine starts at 1, recommended */
	private int mDrvDefaultSearchProperty = 1;
	private int mManDefaultSearchProperty;
	/** car condition per section, keyed "from,to" point index */
	private final Map<String, Integer> mDrvSectionSearchProperty = new HashMap<String, Integer>();
	/** walk condition per point index */
	private final Map<Integer, Integer> mManPointSearchProperty = new HashMap<Integer, Integer>();
	/** open POI search contexts: id → {request type, first row asked, rows answered, hits} */
	private final Map<Long, int[]> mInquiryContexts = new HashMap<Long, int[]>();
	/** context ids start at InquiryPoi.VALID_CONTEXT_ID_FIRST */
	private long mNextInquiryContextId = 1;

	@Implementation
	protected long JNI_NE_SetNaviMode(int mode) {
		mNaviMode = mode;
		return 0;
	}

	@Implementation
	protected long JNI_NE_GetNaviMode(JNIInt mode) {
		setField(mode, "m_iCommon", mNaviMode);
		return 0;
	}

	@Implementation
	protected long JNI_NE_SetRoutePoint(int index, long lon, long lat, String name, int type) {
		mRoutePoints.put(index, new RoutePoint(lon, lat, name == null ? "" : name, type));
		return 0;
	}

	/** An unset point reads as 0/0 with no name (the callers' test for "no point"). */
	@Implementation
	protected long JNI_NE_GetRoutePoint(int index, JNITwoLong ppoint, JNIString name, JNIInt type) {
		RoutePoint point = mRoutePoints.get(index);
		if (point == null) {
			point = new RoutePoint(0, 0, "", 0);
		}
		ppoint.setM_lLong(point.lon);
		ppoint.setM_lLat(point.lat);
		setField(name, "m_StrAddressString", point.name);
		setField(type, "m_iCommon", point.type);
		return 0;
	}

	@Implementation
	protected long JNI_NE_DeleteRoutePoint(int index) {
		mRoutePoints.remove(index);
		return 0;
	}

	@Implementation
	protected long JNI_NE_ClearRoutePoint() {
		mRoutePoints.clear();
		return 0;
	}

	@Implementation
	protected long JNI_NE_Drv_SetDefaultSearchProperty(int uProperty) {
		mDrvDefaultSearchProperty = uProperty;
		return 0;
	}

	@Implementation
	protected long JNI_NE_Drv_GetDefaultSearchProperty(JNIInt uProperty) {
		setField(uProperty, "m_iCommon", mDrvDefaultSearchProperty);
		return 0;
	}

	@Implementation
	protected long JNI_NE_Man_SetDefaultSearchProperty(int uProperty) {
		mManDefaultSearchProperty = uProperty;
		return 0;
	}

	@Implementation
	protected long JNI_NE_Man_GetDefaultSearchProperty(JNIInt uProperty) {
		setField(uProperty, "m_iCommon", mManDefaultSearchProperty);
		return 0;
	}

	@Implementation
	protected long JNI_NE_Drv_SetSectionSearchProperty(int secno, int kinsa, int search_prop) {
		mDrvSectionSearchProperty.put(secno + "," + kinsa, search_prop);
		return 0;
	}

	@Implementation
	protected long JNI_NE_Drv_GetSectionSearchProperty(int secno, int kinsa, JNIInt search_prop) {
		Integer value = mDrvSectionSearchProperty.get(secno + "," + kinsa);
		setField(search_prop, "m_iCommon", value == null ? 0 : value);
		return 0;
	}

	@Implementation
	protected long JNI_NE_Man_SetPointSearchProperty(int index, int uProperty) {
		mManPointSearchProperty.put(index, uProperty);
		return 0;
	}

	@Implementation
	protected long JNI_NE_Man_GetPointSearchProperty(int index, JNIInt uProperty) {
		Integer value = mManPointSearchProperty.get(index);
		setField(uProperty, "m_iCommon", value == null ? 0 : value);
		return 0;
	}

	/**
	 * The map's route search from the vehicle position: the engine takes the position as the
	 * start (point 1, unnamed: the callers name it); the map sets the destination itself.
	 */
	@Implementation
	protected long JNI_ct_uic_RouteCalculate() {
		if (mMyLon != 0 && mMyLat != 0) {
			mRoutePoints.put(1, new RoutePoint(mMyLon, mMyLat, "", 0));
		}
		return calculateRoute();
	}

	@Implementation
	protected long JNI_ct_uic_5RouteCalculate() {
		return calculateRoute();
	}

	/**
	 * The route search: a straight line from the start (point 1) through the waypoints to the
	 * destination (point 8), with a new route id; without start or destination there is no route.
	 * It ends as the car or walking guidance's route search ends (car: calculation status 0), then
	 * the route's map counts as drawn; a walk route then has the walker's position on it. The
	 * engine searches on its own thread, after the caller has set the destination.
	 */
	private long calculateRoute() {
		mMainHandler.post(new Runnable() {
			@Override
			public void run() {
				searchRoute();
			}
		});
		return 0;
	}

	private void searchRoute() {
		mRoute.clear();
		mGuiding = false;
		if (!mRoutePoints.containsKey(1) || !mRoutePoints.containsKey(8)) {
			postEvent(EVENT_ROUTE_SEARCH, ROUTE_SEARCH_END, ROUTE_SEARCH_NO_ROUTE);
			return;
		}
		for (int index = 1; index <= 8; index++) {
			if (mRoutePoints.containsKey(index)) {
				mRoute.add(mRoutePoints.get(index));
			}
		}
		mRouteId++;
		if (mNaviMode == 2) {
			postEvent(EVENT_WALK_GUIDE, WG_FINISH_CALCULATE, ROUTE_SEARCH_SUCCESS);
			postEvent(EVENT_MAP_DRAW, MAP_DRAW_SECOND_MAP_END, 0);
			postEvent(EVENT_WALK_GUIDE, WG_UPDATE_VEHICLE_POSITION, 0);
		} else {
			postEvent(EVENT_DRIVE_GUIDE, DG_FINISH_CALCULATE, 0);
			postEvent(EVENT_MAP_DRAW, MAP_DRAW_FIRST_MAP_END, 0);
		}
	}

	/** Distance in metres between two points in milliseconds of arc. */
	private long metres(RoutePoint from, long toLon, long toLat) {
		JNILong distance = new JNILong();
		JNI_Lib_calcDistancePointToPoint(from.lon * 1000 / 256, from.lat * 1000 / 256, toLon * 1000 / 256,
				toLat * 1000 / 256, distance);
		return distance.lcount;
	}

	/** Metres left along the route: from the car to the next point while guiding, else from the start. */
	private long remainingMetres() {
		return mGuiding ? metresAlong(new RoutePoint(mMyLon, mMyLat, "", 0), mNextPoint) : metresAlong(mRoute.get(0), 1);
	}

	/** Metres along the route from the given point through the route points from the given index on. */
	private long metresAlong(RoutePoint from, int next) {
		long metres = 0;
		for (int i = next; i < mRoute.size(); i++) {
			metres += metres(from, mRoute.get(i).lon, mRoute.get(i).lat);
			from = mRoute.get(i);
		}
		return metres;
	}

	/** The routes of the last search (the one route held, none without it), each one's metres start to destination. */
	@Implementation
	protected long JNI_java_GetRouteCalcDistance(ROUTE_DISTANCE distance) {
		JNILong[] routes = new JNILong[mRoute.isEmpty() ? 0 : 1];
		if (routes.length == 1) {
			routes[0] = new JNILong();
			routes[0].lcount = metresAlong(mRoute.get(0), 1);
		}
		setField(distance, "routeCount", (long) routes.length);
		setField(distance, "alnDistance", routes);
		return 0;
	}

	@Implementation
	protected boolean JNI_NE_IsValidRouteInfo() {
		return !mRoute.isEmpty();
	}

	/** The route id (its number, as text); the two numbers stay 0. */
	@Implementation
	protected long JNI_DG_GetRouteID(JNILong routeID, JNILong nAddGuidden, JNIString lpRouteName) {
		setField(lpRouteName, "m_StrAddressString", mRoute.isEmpty() ? "" : String.valueOf(mRouteId));
		return 0;
	}

	/**
	 * Distance left (in the disaster navigation straight from the car to the destination), its time
	 * at the mode's fixed speed and the arrival time; no toll (0).
	 */
	@Implementation
	protected long JNI_Java_GetDestination(ZNUI_DESTINATION_DATA destData) {
		if (mRoute.isEmpty() && !mDisasterNaviRunning) {
			return 0;
		}
		long metres = mDisasterNaviRunning ? disasterNaviMetres() : remainingMetres();
		long minutes = metres * 60 / (mNaviMode == 2 ? WALK_METRES_PER_HOUR : CAR_METRES_PER_HOUR);
		java.util.Calendar arrival = java.util.Calendar.getInstance();
		arrival.add(java.util.Calendar.MINUTE, (int) minutes);
		setField(destData, "lnDistance", metres);
		setField(destData, "lnTotalMinute", minutes);
		setField(destData.getStTime(), "nHouer", arrival.get(java.util.Calendar.HOUR_OF_DAY));
		setField(destData.getStTime(), "nMinute", arrival.get(java.util.Calendar.MINUTE));
		return 0;
	}

	@Implementation
	protected long JNI_WG_GetDestination(ZNUI_DESTINATION_DATA destData) {
		return JNI_Java_GetDestination(destData);
	}

	/** The walker is on the route (1) while a walk route is there, off it (0) otherwise. */
	@Implementation
	protected long JNI_WG_IsOnRoute(JNIInt onRoute) {
		setField(onRoute, "m_iCommon", mNaviMode == 2 && !mRoute.isEmpty() ? 1 : 0);
		return 0;
	}

	/** Guidance of the route starts at its first point after the start; the vehicle position counts. */
	@Implementation
	protected long JNI_ct_uic_StartGuide(long uRoute) {
		if (!mRoute.isEmpty()) {
			mGuiding = true;
			mNextPoint = 1;
			postEvent(EVENT_DRIVE_GUIDE, DG_VP_UPDATE, 0);
		}
		return 0;
	}

	@Implementation
	protected long JNI_ct_uic_StopGuide() {
		mGuiding = false;
		return 0;
	}

	@Implementation
	protected long JNI_NE_StopGuidance() {
		mGuiding = false;
		return 0;
	}

	/** The route goes: the map is drawn again without it. */
	@Implementation
	protected void JNI_DG_deleteAllResources() {
		boolean hadRoute = !mRoute.isEmpty();
		mRoute.clear();
		mGuiding = false;
		if (hadRoute) {
			mapChanged();
		}
	}

	/**
	 * A GPS fix while guiding: route points within ARRIVAL_METRES are passed; at the destination
	 * the guidance ends with the arrival events, elsewhere the vehicle position is updated.
	 */
	private void guide() {
		boolean car = mNaviMode != 2;
		while (mNextPoint < mRoute.size() - 1 && nextPointMetres() < ARRIVAL_METRES) {
			mNextPoint++;
			postEvent(EVENT_DRIVE_GUIDE, DG_PASS_GUIDANCE_POINT, 0);
		}
		if (nextPointMetres() < ARRIVAL_METRES) {
			mGuiding = false;
			if (car) {
				postEvent(EVENT_DRIVE_GUIDE, DG_APPROACH_DESTINATION, 0);
			}
			postEvent(car ? EVENT_DRIVE_GUIDE : EVENT_WALK_GUIDE, car ? DG_FINISH_GUIDANCE : WG_FINISH_GUIDANCE, 0);
		} else {
			postEvent(car ? EVENT_DRIVE_GUIDE : EVENT_WALK_GUIDE, car ? DG_UPDATE_VEHICLE_POSITION
					: WG_UPDATE_VEHICLE_POSITION, 0);
		}
	}

	private long nextPointMetres() {
		return metres(new RoutePoint(mMyLon, mMyLat, "", 0), mRoute.get(mNextPoint).lon, mRoute.get(mNextPoint).lat);
	}

	/** The next route point's name while guiding (none otherwise). */
	@Implementation
	protected long JNI_Java_GetNextGuidePointInfo(JNIString guidePointInfo) {
		setField(guidePointInfo, "m_StrAddressString", mGuiding ? mRoute.get(mNextPoint).name : "");
		return 0;
	}

	/**
	 * Which guide the map shows: the simple guide (the next point's arrow and distance), flag 0x40,
	 * is shown (1) while guiding and hidden (2) otherwise; no lane (0x100) or highway (0x80) guide.
	 */
	@Implementation
	protected long JNI_Java_GetShowGuide(JNITwoInt show) {
		setField(show, "m_iSizeX", 0x40);
		setField(show, "m_iSizeY", mGuiding ? 1 : 2);
		return 0;
	}

	@Implementation
	protected long JNI_NE_InquiryPoi_createContext() {
		long id = mNextInquiryContextId++;
		mInquiryContexts.put(id, new int[] {InquiryPoi.REQUEST_UNKNOWN, 0});
		return id;
	}

	@Implementation
	protected void JNI_NE_InquiryPoi_destroyContext(long context) {
		mInquiryContexts.remove(context);
		mInquiryRows.remove(context);
	}

	@Implementation
	protected void JNI_NE_InquiryPoi_requestFreeword(long context, String word, String genre, long lon, long lat,
			int offset, int count) {
		// the screens hand the position as latitude, longitude
		requestInquiry(context, InquiryPoi.REQUEST_FREEWORD, offset, count, InquiryPoints.freeword(word, genre, lon, lat));
	}

	@Implementation
	protected void JNI_NE_InquiryPoi_requestAddress(long context, String code, String name, int offset, int count) {
		// the screens hand the word first, then the address code
		requestInquiry(context, InquiryPoi.REQUEST_ADDRESS, offset, count, InquiryPoints.address(code, name));
	}

	@Implementation
	protected void JNI_NE_InquiryPoi_requestZipcode(long context, String zipcode, int offset, int count) {
		requestInquiry(context, InquiryPoi.REQUEST_ZIPCODE, offset, count, InquiryPoints.number(6, zipcode));
	}

	@Implementation
	protected void JNI_NE_InquiryPoi_requestTelNumber(long context, String telNo, int offset, int count) {
		requestInquiry(context, InquiryPoi.REQUEST_TEL_NUMBER, offset, count, InquiryPoints.number(7, telNo));
	}

	@Implementation
	protected void JNI_NE_InquiryPoi_requestGenrePoi(long context, String genre, String word, long lon, long lat,
			int offset, int count) {
		// the word is the address code; the position comes as latitude, longitude
		requestInquiry(context, InquiryPoi.REQUEST_GENRE_POI, offset, count,
				InquiryPoints.genrePoi(genre, word, lon, lat));
	}

	@Implementation
	protected void JNI_NE_InquiryPoi_requestGenre(long context, String genre) {
		List<Map<String, String>> genres = InquiryPoints.genres(genre);
		requestInquiry(context, InquiryPoi.REQUEST_GENRE, 0, genres.size(), genres);
	}

	/**
	 * The search ends at once with the page asked of its hits (InquiryPoints); its event names
	 * the context (arg2).
	 */
	private void requestInquiry(long context, int requestType, int offset, int count, List<Map<String, String>> hits) {
		if (mInquiryContexts.containsKey(context)) {
			List<Map<String, String>> page = hits.subList(Math.min(offset, hits.size()),
					Math.min(offset + count, hits.size()));
			mInquiryContexts.put(context, new int[] {requestType, offset, page.size(), hits.size()});
			mInquiryRows.put(context, new ArrayList<Map<String, String>>(page));
			postEvent(EVENT_POI, 0, (int) context);
		}
	}

	/** The last answer of the context: finished normally, with its page of rows and the hit count. */
	@Implementation
	protected long JNI_NE_InquiryPoi_getResultData(long context, InquiryResultData data) {
		int[] request = mInquiryContexts.get(context);
		if (request == null) {
			return 1;
		}
		setField(data, "mContextId", context);
		setField(data, "mRequestType", request[0]);
		setField(data, "mResult", InquiryPoi.RESULT_SUCCESS);
		setField(data, "mPos", request[1]);
		setField(data, "mCount", request.length > 2 ? request[2] : 0);
		setField(data, "mHitCount", request.length > 3 ? request[3] : 0);
		return 0;
	}

	/**
	 * The tour guide of the route ends as found, holding no data (getTourGuideDataCount keeps
	 * its default answer 0).
	 */
	@Implementation
	protected void JNI_NE_RouteGuide_requestRouteGuide(String text, int drivingOptions) {
		postEvent(EVENT_POI, ROUTE_GUIDE_SEARCH_END, ROUTE_GUIDE_SEARCH_SUCCESS);
	}

	/** the address the last address search of a point found, "" for none */
	private String mAddrLoc = "";

	/**
	 * The address search of a point (latitude first, as every caller hands it in) ends at once,
	 * holding the address of the point standing there (addressAt) for POIAddrLoc_Get.
	 */
	@Implementation
	protected long JNI_NE_POIAddrLoc_GetAddressString(long lat, long lon) {
		mAddrLoc = addressAt(lon, lat);
		postEvent(EVENT_POI, ADDRESS_LOC_SEARCH_END, 0);
		return 0;
	}

	@Implementation
	protected long JNI_NE_POIAddrLoc_Get(JNIString address) {
		setField(address, "m_StrAddressString", mAddrLoc);
		return 0;
	}

	/** The address of the point standing at the position (addressAt). */
	@Implementation
	protected long JNI_NE_GetAddressString(long lon, long lat, JNIString address) {
		setField(address, "m_StrAddressString", addressAt(lon, lat));
		return 0;
	}

	/** the record of the last POI detail search (InquiryPoints), "" when it found none */
	private String mPoiRecord = "";

	/**
	 * The detail search of a POI code ends at once (an end other than the network errors), holding
	 * the record of that InquiryPoints point, none for another code.
	 */
	@Implementation
	protected long JNI_NE_POIFacility_POISearch(String code) {
		mPoiRecord = InquiryPoints.record(code);
		postEvent(EVENT_POI, 0, 0);
		return 0;
	}

	/** Record 0 of the last detail search: its XML elements (m_POIXMLString); no other record. */
	@Implementation
	protected long JNI_NE_POIFacility_POIGetRecItem(long no, JNIString xml) {
		setField(xml, "m_POIXMLString", no == 0 ? mPoiRecord : "");
		return 0;
	}

	/**
	 * Distance in metres between two points (the route searches refuse a destination nearer than
	 * 50): the coordinates come as milliseconds of arc times 1000/256 (CommonLib.calcDist);
	 * great-circle distance on the earth's equatorial radius.
	 */
	@Implementation
	protected long JNI_Lib_calcDistancePointToPoint(long longi1, long lati1, long longi2, long lati2,
			JNILong distance) {
		double toRadians = 256.0 / 1000.0 / 3600000.0 * Math.PI / 180.0;
		double lon1 = longi1 * toRadians;
		double lat1 = lati1 * toRadians;
		double lon2 = longi2 * toRadians;
		double lat2 = lati2 * toRadians;
		double sinLat = Math.sin((lat2 - lat1) / 2);
		double sinLon = Math.sin((lon2 - lon1) / 2);
		double a = sinLat * sinLat + Math.cos(lat1) * Math.cos(lat2) * sinLon * sinLon;
		distance.lcount = Math.round(2 * EARTH_RADIUS_METRES * Math.asin(Math.min(1, Math.sqrt(a))));
		return 0;
	}

	/** Car route options (bit 0x10: use traffic information), kept as set. */
	private int mDrvComplexProperty;

	@Implementation
	protected long JNI_NE_Drv_SetComplexProperty(int uProperty) {
		mDrvComplexProperty = uProperty;
		return 0;
	}

	@Implementation
	protected long JNI_NE_Drv_GetComplexProperty(JNIInt uProperty) {
		setField(uProperty, "m_iCommon", mDrvComplexProperty);
		return 0;
	}

	/** Metres from the car to the next route point while guiding; -1 (not valid) otherwise. */
	@Implementation
	protected long JNI_Java_GetRestDistance(JNILong restDistance) {
		restDistance.lcount = mGuiding ? nextPointMetres() : NO_GUIDE_POINT_DISTANCE;
		return 0;
	}

	@Implementation
	protected long JNI_WG_GetRestDistance(JNILong restDistance) {
		return JNI_Java_GetRestDistance(restDistance);
	}

	/**
	 * Datum conversion of a point in milliseconds of arc (callers: a GPS fix or a "lat,lon" text
	 * from WGS84, datum 1, to the map's datum 2) with the app's own approximation
	 * (CommonLib.convertWGSToDBCoordinateSystem and its inverse); the same datum copies the point.
	 */
	@Implementation
	protected static long JNI_LIB_dtmConvByDegree(int fromDatum, int toDatum, long lon, long lat, JNITwoLong out) {
		JNITwoLong converted = new JNITwoLong();
		if (fromDatum == 1 && toDatum == 2) {
			CommonLib.convertWGSToDBCoordinateSystem(lon, lat, converted);
		} else if (fromDatum == 2 && toDatum == 1) {
			CommonLib.convertDBCoordinateSystemToWGS(lon, lat, converted);
		} else {
			converted.setM_lLong(lon);
			converted.setM_lLat(lat);
		}
		// the callers read the latitude from the first field and the longitude from the second
		out.setM_lLong(converted.getM_lLat());
		out.setM_lLat(converted.getM_lLong());
		return 0;
	}

	/** Reads a field of what the app hands in (the class has no getter for it). */
	private static Object getField(Object target, String name) {
		try {
			Field field = target.getClass().getDeclaredField(name);
			field.setAccessible(true);
			return field.get(target);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Writes an out-parameter field the engine fills (the Java classes have no setter for it). */
	private static void setField(Object target, String name, Object value) {
		try {
			Field field = target.getClass().getDeclaredField(name);
			field.setAccessible(true);
			field.set(target, value);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	// sensors, probe and drive contents

	/** sensor samples handed to the dead-reckoning calculator (accelerometer, gyroscope) */
	private int mDrAccSamples;
	private int mDrGyroSamples;

	@Implementation
	protected long JNI_NE_DR_SetAccData(float[] x, float[] y, float[] z, int count) {
		mDrAccSamples += count;
		return 0;
	}

	@Implementation
	protected long JNI_NE_DR_SetGyroData(float[] x, float[] y, float[] z, int count) {
		mDrGyroSamples += count;
		return 0;
	}

	/** Number of accelerometer and gyroscope samples the calculator has been given. */
	public int[] getDeadReckoningSamples() {
		return new int[] { mDrAccSamples, mDrGyroSamples };
	}

	// network features

	/** Base URL of the traffic-jam push server: the stand-in jampush.JamPushServer, port "jampush.port". */
	@Implementation
	protected String JNI_NE_GetJamPushServerAddress() {
		return "http://localhost:" + Integer.getInteger("jampush.port", 18640) + "/";
	}

	/** whether a guided route is registered for jam push (the jam-push settings' switch), kept as set */
	private int mTrafficJamAutoCreate;

	@Implementation
	protected long JNI_NE_SetTrafficJamAutoCreate(int level) {
		mTrafficJamAutoCreate = level;
		return 0;
	}

	@Implementation
	protected long JNI_NE_GetTrafficJamAutoCreate(JNIInt level) {
		setField(level, "m_iCommon", mTrafficJamAutoCreate);
		return 0;
	}

	// probe upload

	/** Base URL of the probe server: the stand-in probeserver.ProbeServer, port "probe.port". */
	@Implementation
	protected String JNI_NE_GetProbeServerAddress() {
		return "http://localhost:" + Integer.getInteger("probe.port", 18650) + "/";
	}

	/** Base URL of the GPS log server: the same stand-in (it keeps each post under its path). */
	@Implementation
	protected String JNI_NE_GetGPSServerAddress() {
		return JNI_NE_GetProbeServerAddress();
	}

	/**
	 * The vehicle on the road: the position kept from the GPS fixes, valid once there is one; the
	 * stand-in has no road data, so the road kind is undefined (-1).
	 */
	@Implementation
	protected long JNI_DG_getVehiclePosInfo(ZNE_VehicleInfo_t vInfo) {
		vInfo.getstPos().setM_lLong(mMyLon);
		vInfo.getstPos().setM_lLat(mMyLat);
		setField(vInfo.getRoadType(), "m_iSizeY", -1);
		setField(vInfo, "valid", mMyLon != 0 && mMyLat != 0 ? 1 : 0);
		return 0;
	}

	// posting

	/** The vehicle position a post is sent from: the position the location listeners last gave. */
	@Implementation
	protected void JNI_NE_DG_getVehiclePosition(JNITwoLong pos) {
		pos.setM_lLong(mMyLon);
		pos.setM_lLat(mMyLat);
	}

	/** whether posted icons are shown on the map (map settings) */
	private boolean mContributionDisplay;
	/** icons put on the map by POI code (posted icons, search results), each with its icon number */
	private final Map<String, Object[]> mGenreIcons = java.util.Collections.synchronizedMap(
			new java.util.LinkedHashMap<String, Object[]>());

	@Implementation
	protected boolean JNI_CT_GetContributionDisplayFlag() {
		return mContributionDisplay;
	}

	@Implementation
	protected void JNI_CT_SetContributionDisplayFlag(boolean show) {
		mContributionDisplay = show;
	}

	@Implementation
	protected long JNI_NE_SetGenreMultiple(long option, POI_UserFile_RecordIF pRec, long recId, POI_UserFile_DataIF pData) {
		mGenreIcons.put(pRec.m_PoiCode, new Object[] { option, pRec.m_DispName, pRec.m_lLon, pRec.m_lLat });
		return 0;
	}

	@Implementation
	protected long JNI_NE_ClearGenreMultiple(long option, long lid, long lData, String imagePath, String jumpkey) {
		mGenreIcons.remove(jumpkey);
		return 0;
	}

	/** The icons on the map by POI code: {icon number, name, longitude, latitude}. */
	public Map<String, Object[]> getGenreIcons() {
		synchronized (mGenreIcons) {
			return new java.util.LinkedHashMap<String, Object[]>(mGenreIcons);
		}
	}

	/** the pins dropped on the map by id, {name, code pin:id, longitude, latitude} */
	private final Map<String, Object[]> mPins = new HashMap<String, Object[]>();

	@Implementation
	protected long JNI_CT_AddPin(String id, int lon, int lat, String name) {
		mPins.put(id, new Object[] { name, "pin:" + id, (long) lon, (long) lat });
		return 0;
	}

	@Implementation
	protected long JNI_CT_UpdatePinName(String name, String id) {
		if (mPins.containsKey(id)) {
			mPins.get(id)[0] = name;
		}
		return 0;
	}

	@Implementation
	protected long JNI_CT_DeletePin(String id) {
		mPins.remove(id);
		return 0;
	}

	// hit test: what stands at a point of the map, of the items the engine holds there (the pins
	// dropped, the icons put on the map, the highway cameras handed in, its own POI points)

	/** radius (map pixels) of the item at the map centre, as the map's tap asks */
	private static final float CENTRE_ITEM_RADIUS = 24;
	/** the highway cameras handed in, {name, code, longitude, latitude}; the set being handed in */
	private volatile List<Object[]> mHighwayImages = new ArrayList<Object[]>();
	private List<Object[]> mHighwayImagesIn;

	@Implementation
	protected void JNI_DAL_BeginHighwayImageData(int count) {
		mHighwayImagesIn = new ArrayList<Object[]>();
	}

	/** Each camera by its id (the code WP_HIGHWAYIMAGE:id its detail reads), named by its id. */
	@Implementation
	protected long JNI_DAL_SetHighwayImageData(jp.co.alridor.smartGBOOK.navi.highwayimage.HighwayImageEntity[] data) {
		for (Object camera : data) {
			Object id = getField(camera, "uuid");
			mHighwayImagesIn.add(new Object[] { id, "WP_HIGHWAYIMAGE:" + id, getField(camera, "lng"),
					getField(camera, "lat") });
		}
		return 0;
	}

	@Implementation
	protected void JNI_DAL_EndHighwayImageData() {
		mHighwayImages = mHighwayImagesIn;
	}

	/** The item nearest the point of the view (display units) within the radius (map pixels). */
	@Implementation
	protected long JNI_NE_GetAreaContainItemInRect(float radius, float x, float y, JNILong count, JNITwoLong point,
			JNIString name, JNIString code) {
		JNIFloat mapX = new JNIFloat();
		JNIFloat mapY = new JNIFloat();
		JNI_CT_UnProjectToMapPoint(x, y, mapX, mapY);
		JNILong lon = new JNILong();
		JNILong lat = new JNILong();
		JNI_CT_MD_ConvWinPos2LonLat(mapX.getM_fCommon(), -mapY.getM_fCommon(), lon, lat, (byte) 1);
		return itemAt(lon.lcount, lat.lcount, radius, true, count, point, name, code);
	}

	/** The item at the map centre. */
	@Implementation
	protected long JNI_NE_GetPointContainItemInRect(JNILong count, JNITwoLong point, JNIString name, JNIString code) {
		return itemAt(mCenterLon, mCenterLat, CENTRE_ITEM_RADIUS, true, count, point, name, code);
	}

	/**
	 * The held item nearest the position within the radius at the map level: its position, name and
	 * code, count 1; none (count 0, empty strings) otherwise. A pin (unless left out), drawn over the
	 * icons, is taken before them, and a posted icon, drawn over the cameras and points, before these.
	 * Returns the count.
	 */
	private long itemAt(long lon, long lat, float radius, boolean withPins, JNILong count, JNITwoLong point,
			JNIString name, JNIString code) {
		List<Object[]> items = new ArrayList<Object[]>();
		if (withPins) {
			items.addAll(mPins.values());
		}
		int pins = items.size();
		for (Map.Entry<String, Object[]> icon : getGenreIcons().entrySet()) {
			items.add(new Object[] { icon.getValue()[1], icon.getKey(), icon.getValue()[2], icon.getValue()[3] });
		}
		int icons = items.size();
		items.addAll(mHighwayImages);
		for (Map<String, String> poi : InquiryPoints.points()) {
			items.add(new Object[] { poi.get(InquiryPoi.ITEM_NAME), poi.get(InquiryPoi.ITEM_POICODE),
					Long.parseLong(poi.get(InquiryPoi.ITEM_LONGITUDE)), Long.parseLong(poi.get(InquiryPoi.ITEM_LATITUDE)) });
		}
		Object[] found = new Object[] { "", "", 0L, 0L };
		double nearest = radius * unitsPerPixel();
		count.lcount = 0;
		for (int i = 0; i < items.size() && !((i == pins || i == icons) && count.lcount == 1); i++) {
			Object[] item = items.get(i);
			double distance = Math.hypot((Long) item[2] - lon, (Long) item[3] - lat);
			if (distance <= nearest) {
				nearest = distance;
				found = item;
				count.lcount = 1;
			}
		}
		point.setM_lLong((Long) found[2]);
		point.setM_lLat((Long) found[3]);
		setField(name, "m_StrAddressString", found[0]);
		setField(code, "m_StrAddressString", found[1]);
		return count.lcount;
	}

	/**
	 * The address of the InquiryPoints point that a tap at the position selects (the hit test's
	 * reach at the map's level, pins left out), "" where none stands.
	 */
	private String addressAt(long lon, long lat) {
		JNIString code = new JNIString();
		itemAt(lon, lat, CENTRE_ITEM_RADIUS, false, new JNILong(), new JNITwoLong(), new JNIString(), code);
		return InquiryPoints.addressOf(code.getM_StrAddressString());
	}

	// disaster and drive contents

	private boolean mDisasterNavi;
	/** whether a disaster navigation runs (from its start until it is stopped or the car arrives) */
	private boolean mDisasterNaviRunning;
	private boolean mSelectMeshMapMode;
	/** meshes chosen on the mesh-select map, and meshes whose disaster map cache is held */
	private final java.util.Set<Long> mSelectedMeshes = new java.util.LinkedHashSet<Long>();
	private final java.util.Set<Long> mCachedMeshes = new java.util.HashSet<Long>();

	@Implementation
	protected void JNI_CT_SetIsDisasterNavi(boolean isDisasterNavi) {
		mDisasterNavi = isDisasterNavi;
	}

	@Implementation
	protected boolean JNI_CT_IsDisasterNavi() {
		return mDisasterNavi;
	}

	/** The disaster navigation searches no route: it runs toward the destination (point 8) set. */
	@Implementation
	protected void JNI_CT_StartDisasterNavi() {
		mDisasterNaviRunning = mRoutePoints.containsKey(8);
	}

	@Implementation
	protected void JNI_CT_StopDisasterNavi() {
		mDisasterNaviRunning = false;
	}

	@Implementation
	protected boolean JNI_CT_IsRunningDisasterNavi() {
		return mDisasterNaviRunning;
	}

	private long disasterNaviMetres() {
		return metres(new RoutePoint(mMyLon, mMyLat, "", 0), mRoutePoints.get(8).lon, mRoutePoints.get(8).lat);
	}

	/**
	 * A GPS fix in the disaster navigation: within ARRIVAL_METRES of the destination it ends with
	 * the arrival events, elsewhere the vehicle position is updated.
	 */
	private void guideDisasterNavi() {
		if (disasterNaviMetres() < ARRIVAL_METRES) {
			mDisasterNaviRunning = false;
			postEvent(EVENT_DRIVE_GUIDE, DG_APPROACH_DESTINATION, 0);
			postEvent(EVENT_DRIVE_GUIDE, DG_FINISH_GUIDANCE, 0);
		} else {
			postEvent(EVENT_DRIVE_GUIDE, DG_UPDATE_VEHICLE_POSITION, 0);
		}
	}

	@Implementation
	protected void JNI_CT_SetSelectMeshMapMode(boolean flag) {
		mSelectMeshMapMode = flag;
	}

	@Implementation
	protected boolean JNI_CT_IsSelectMeshMapMode() {
		return mSelectMeshMapMode;
	}

	@Implementation
	protected void JNI_CT_MeshCodeSelect(int lon, int lat) {
		mSelectedMeshes.add(((long) lon << 32) | (lat & 0xffffffffL));
	}

	@Implementation
	protected void JNI_CT_MeshCodeUnselect(int lon, int lat) {
		mSelectedMeshes.remove(((long) lon << 32) | (lat & 0xffffffffL));
	}

	@Implementation
	protected boolean JNI_CT_IsSelectedMeshCode(int lon, int lat) {
		return mSelectedMeshes.contains(((long) lon << 32) | (lat & 0xffffffffL));
	}

	@Implementation
	protected int JNI_CT_SelectedMeshCodeCount() {
		return mSelectedMeshes.size();
	}

	/** The disaster map cache exists once a cache download has stored a mesh. */
	@Implementation
	protected boolean JNI_DAL_ExistDisasterCacheDirectory() {
		return !mCachedMeshes.isEmpty();
	}

	/**
	 * The cache download (ShadowDisasterMapDataDownloader): drops the previous cache and stores the
	 * selected meshes; returns how many were stored.
	 */
	public int storeDisasterCache() {
		mCachedMeshes.clear();
		mCachedMeshes.addAll(mSelectedMeshes);
		return mCachedMeshes.size();
	}

	/**
	 * The engine's drive-contents catalogue: the contents named one a line in DriveContents.txt of
	 * the map data directory (none without it).
	 */
	private java.util.List<String> driveContents() {
		try {
			return java.nio.file.Files.readAllLines(new File(CommonLib.getMapDirPath(), "DriveContents.txt").toPath(),
					java.nio.charset.StandardCharsets.UTF_8);
		} catch (java.io.IOException e) {
			return new java.util.ArrayList<String>();
		}
	}

	/** drive contents selected for the map, in selection order, and the icon display settings */
	private final java.util.List<String> mSelectedDriveContents = new java.util.ArrayList<String>();
	private long mDrvDispHighwayImageIcon;
	private long mDrvDispParkingEmpty;

	@Implementation
	protected int JNI_DAL_GetContentsNum() {
		return driveContents().size();
	}

	@Implementation
	protected String JNI_DAL_GetContentsName(int index) {
		java.util.List<String> contents = driveContents();
		return index < contents.size() ? contents.get(index) : null;
	}

	/** Selects a content of the catalogue (once); false for a name the catalogue lacks. */
	@Implementation
	protected boolean JNI_NE_CT_DAL_SetSelectDriveContentsItem(String name) {
		if (!driveContents().contains(name)) {
			return false;
		}
		if (!mSelectedDriveContents.contains(name)) {
			mSelectedDriveContents.add(name);
		}
		return true;
	}

	@Implementation
	protected void JNI_NE_CT_DAL_ReleaseDriveContentsItem(String name) {
		mSelectedDriveContents.remove(name);
	}

	@Implementation
	protected String JNI_NE_CT_DAL_GetSelectDriveContentsItem(int index) {
		return index < mSelectedDriveContents.size() ? mSelectedDriveContents.get(index) : null;
	}

	@Implementation
	protected void JNI_NE_CT_DAL_SetDrvDispParkingEmpty(long imageID) {
		mDrvDispParkingEmpty = imageID;
	}

	@Implementation
	protected long JNI_NE_CT_DAL_GetDrvDispParkingEmpty() {
		return mDrvDispParkingEmpty;
	}

	@Implementation
	protected void JNI_NE_CT_DAL_SetDrvDispHighwayImageIcon(long imageID) {
		mDrvDispHighwayImageIcon = imageID;
	}

	@Implementation
	protected long JNI_NE_CT_DAL_GetDrvDispHighwayImageIcon() {
		return mDrvDispHighwayImageIcon;
	}

	/** A changed drive-contents setting: with the camera icons shown the engine searches the cameras. */
	@Implementation
	protected void JNI_DrvCtnsChangeSettingCallback() {
		if (mDrvDispHighwayImageIcon != 0) {
			postEvent(EVENT_DRIVE_CONTENTS, DRIVE_CONTENTS_SEARCH_START, 0);
		}
	}

	/** traffic shown on the map (the map's VICS button) and its kinds (map settings), kept as set */
	private int mTrafficShowSetting;
	private boolean mTrafficDisplayVics;
	private boolean mTrafficDisplayProbe;
	private boolean mTrafficDisplayJam;

	@Implementation
	protected long JNI_NE_SetTrafficShowSetting(int show) {
		mTrafficShowSetting = show;
		return 0;
	}

	@Implementation
	protected long JNI_NE_GetTrafficShowSetting(JNIInt show) {
		setField(show, "m_iCommon", mTrafficShowSetting);
		return 0;
	}

	@Implementation
	protected void JNI_CT_SetTrafficDisplayVICS(boolean show) {
		mTrafficDisplayVics = show;
	}

	@Implementation
	protected boolean JNI_CT_GetTrafficDisplayVICS() {
		return mTrafficDisplayVics;
	}

	@Implementation
	protected void JNI_CT_SetTrafficDisplayProbe(boolean show) {
		mTrafficDisplayProbe = show;
	}

	@Implementation
	protected boolean JNI_CT_GetTrafficDisplayProbe() {
		return mTrafficDisplayProbe;
	}

	@Implementation
	protected void JNI_CT_SetTrafficDisplayJam(boolean show) {
		mTrafficDisplayJam = show;
	}

	@Implementation
	protected boolean JNI_CT_GetTrafficDisplayJam() {
		return mTrafficDisplayJam;
	}

	/**
	 * the vehicle track switch, guidance volume and map colour pattern (map settings), kept as set;
	 * the volume starts at 100, as the app's settings reset gives it
	 */
	private long mShowVehicleTrackFlag;
	private long mVolumeScale = 100;
	private int mDrawParamPattern;

	@Implementation
	protected long JNI_NE_SetShowVehicleTrackFlag(long flag) {
		mShowVehicleTrackFlag = flag;
		return 0;
	}

	@Implementation
	protected long JNI_NE_GetShowVehicleTrackFlag(JNILong flag) {
		flag.lcount = mShowVehicleTrackFlag;
		return 0;
	}

	@Implementation
	protected void JNI_SetVolumeScale(long delta) {
		mVolumeScale = delta;
	}

	@Implementation
	protected void JNI_GetVolumeScale(JNILong volume) {
		volume.lcount = mVolumeScale;
	}

	@Implementation
	protected long JNI_NE_SetDrawParamPattern(int formatNum) {
		mDrawParamPattern = formatNum;
		return 0;
	}

	@Implementation
	protected long JNI_NE_GetDrawParamPattern(JNIInt pattern) {
		setField(pattern, "m_iCommon", mDrawParamPattern);
		return 0;
	}

	/** The app's answer to the engine's traffic request (type 0: received), passed to the VICS updater. */
	@Implementation
	protected long JNI_NE_ReceiveTrafficXML(String xml, int type) {
		try {
			// Robolectric's Shadow.extract, from the test runtime
			((ShadowVicsUpdater) Class.forName("org.robolectric.shadow.api.Shadow").getMethod("extract", Object.class)
					.invoke(null, VicsUpdater.getInstance())).trafficReceived(xml, type == 0);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
		return 0;
	}

	/** The highway camera search the engine asks for: around the vehicle, 10 km, 10 cameras at most. */
	@Implementation
	protected void JNI_DAL_GetHighwayImageSearchParam(jp.co.alridor.smartGBOOK.navi.data.JNIHighwayImageSearchData param) {
		param.m_lLong = mMyLon;
		param.m_lLat = mMyLat;
		param.m_lSearchRadius = 10000;
		param.m_lSearchCount = 10;
	}

	// POI search answers and favourites (My box)

	/** rows of each context's last answer (InquiryPoints) */
	private final Map<Long, List<Map<String, String>>> mInquiryRows = new HashMap<Long, List<Map<String, String>>>();
	private final MyboxStore mMybox = new MyboxStore();

	/** The keys and values of a row of the context's last answer, a null key after the last. */
	@Implementation
	protected long JNI_NE_InquiryPoi_getResultKeyAndValue(long context, String[] keys, String[] values, int index) {
		List<Map<String, String>> rows = mInquiryRows.get(context);
		if (rows == null || index >= rows.size()) {
			return 1;
		}
		int i = 0;
		for (Map.Entry<String, String> entry : rows.get(index).entrySet()) {
			keys[i] = entry.getKey();
			values[i++] = entry.getValue();
		}
		keys[i] = null;
		return 0;
	}

	/** Number of genres, the shortcut genre 0 included. */
	@Implementation
	protected long JNI_NE_POIMybox_GetGenreCount(JNILong count) {
		count.lcount = mMybox.genreCount();
		return 0;
	}

	@Implementation
	protected long JNI_NE_POIMybox_GetRecName(long id, POI_Mybox_ListGenreName name) {
		setField(name, "m_lGenreCode", id);
		setField(name, "m_GenreName", mMybox.genreName(id));
		return 0;
	}

	@Implementation
	protected long JNI_NE_POIMybox_GetRecCount(long id, POI_Mybox_ListGenreCount count) {
		setField(count, "m_lGenreCode", id);
		setField(count, "m_sRecordCount", (short) mMybox.records(id).size());
		return 0;
	}

	/** The genre's records from requestno, with their distance from the vehicle. */
	@Implementation
	protected long JNI_NE_POIMybox_GetRecList(long id, long requestno, long getNum, POI_UserFile_RecordIF[] pRec,
			JNILong retNum) {
		retNum.lcount = MyboxStore.fill(mMybox.records(id), requestno, getNum, pRec, mMyLon, mMyLat);
		return 0;
	}

	@Implementation
	protected long JNI_NE_POIMybox_SetRec(long id, POI_UserFile_RecordIF pFileRec, long recID,
			POI_UserFile_DataIF pFileData) {
		mMybox.set(id, pFileRec, pFileData);
		return 0;
	}

	@Implementation
	protected long JNI_NE_POI_Mybox_ChangeData(long id, long recId, String name, int stringType) {
		mMybox.rename(id, recId, name);
		return 0;
	}

	@Implementation
	protected long JNI_NE_POIMybox_RemoveRec(long id, long recID) {
		mMybox.remove(id, recID);
		return 0;
	}

	@Implementation
	protected long JNI_NE_POIMybox_RemoveGenreAllRec(long id) {
		mMybox.records(id).clear();
		return 0;
	}

	/** Empties every genre (the callers' "delete all favourites"). */
	@Implementation
	protected long JNI_NE_POIMybox_Reset() {
		mMybox.removeAll();
		return 0;
	}

	/** Releases the engine's read buffer before each read: the records stay. */
	@Implementation
	protected long JNI_NE_POIMybox_Clear() {
		return 0;
	}

	@Implementation
	protected long JNI_NE_POIMybox_WriteHomeDat() {
		mMybox.writeHome(new File(CommonLib.getUserDataDirPath(), "home.dat"));
		return 0;
	}

	/** Lists the records around the point (the screens hand longitude, latitude) nearest first. */
	@Implementation
	protected long JNI_NE_POIMybox_GetAroundList(long id, long dist) {
		mMybox.listAround(id, dist);
		return 0;
	}

	@Implementation
	protected long JNI_NE_POIMybox_GetAroundRecCount(int id, POI_Mybox_ListGenreCount count) {
		setField(count, "m_lGenreCode", (long) id);
		setField(count, "m_sRecordCount", (short) mMybox.around(id).size());
		return 0;
	}

	@Implementation
	protected long JNI_NE_POIMybox_GetAroundListItem(long id, long requestno, long getNum,
			jp.co.alridor.smartGBOOK.navi.data.POI_UserFile_AroundRec[] list, JNILong resultNum) {
		List<POI_UserFile_RecordIF> around = mMybox.around(id);
		POI_UserFile_RecordIF[] recs = new POI_UserFile_RecordIF[list.length];
		for (int i = 0; i < recs.length; i++) {
			recs[i] = new POI_UserFile_RecordIF();
		}
		resultNum.lcount = MyboxStore.fill(around, requestno, getNum, recs, mMyLon, mMyLat);
		for (int i = 0; i < resultNum.lcount; i++) {
			setField(list[i], "m_DispName", recs[i].m_DispName);
			setField(list[i], "m_lLon", recs[i].m_lLon);
			setField(list[i], "m_lLat", recs[i].m_lLat);
			setField(list[i], "m_lDate", recs[i].m_lDate);
			setField(list[i], "m_lDistance", recs[i].m_lDistance);
			setField(list[i], "m_PoiCode", recs[i].m_PoiCode);
		}
		return 0;
	}
}
