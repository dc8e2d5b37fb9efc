package jp.co.alridor.smartGBOOK.navi.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityThread;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContextWrapper;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import java.io.File;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

import jp.co.alridor.smartGBOOK.ScreenRun;
import jp.co.alridor.smartGBOOK.launcher.AppMain;
import jp.co.alridor.smartGBOOK.launcher.net.GBookUser;
import jp.co.alridor.smartGBOOK.navi.PNDNavi;
import jp.co.alridor.smartGBOOK.navi.R;
import jp.co.alridor.smartGBOOK.navi.common.CommonLib;
import jp.co.alridor.smartGBOOK.navi.common.DestinationHistoryList;
import jp.co.alridor.smartGBOOK.navi.data.JNIFloat;
import jp.co.alridor.smartGBOOK.navi.data.JNILong;
import jp.co.alridor.smartGBOOK.navi.data.JNITwoLong;
import jp.co.alridor.smartGBOOK.navi.data.NaviRun;
import jp.co.alridor.smartGBOOK.navi.inquiry.activity.InquiryPoi.InquiryPoiTopActivity;
import jp.co.alridor.smartGBOOK.navi.maps.MapActivity;
import jp.co.alridor.smartGBOOK.navi.maps.MapView;
import jp.co.alridor.smartGBOOK.navi.sensor.deadreckoning.DeadReckoningService;

import net.lorlalio.v2.naviengine.DisasterMapDataDownloadService;
import servicecenter.ServiceCenter;

/** Starts navigation the way the launcher does (NAVI_START → PNDNavi → MapActivity). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public abstract class NaviScreensTestBase {

	/** What is due in the next 5 s of app time. */
	private static final ScreenRun RUN = new ScreenRun(5, Duration.ofSeconds(1), 0);

	static final String NAVI_START_PARAMS = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n<SPML>\n  <MAP_INF>\n"
			+ "    <MAP_FLG>0</MAP_FLG>\n    <MAP_VER>0</MAP_VER>\n    <MAP_URL>0</MAP_URL>\n  </MAP_INF>\n</SPML>\n";

	protected MapActivity map;

	@Before
	public void startMap() {
		// a fresh process: the destination history is a process-wide list
		ReflectionHelpers.setStaticField(DestinationHistoryList.class, "instance", null);
		AppMain.setGBookUser(new GBookUser()); // the navigation opens only for a signed-in member
		// Code that reads the system context from ActivityThread gets the application's base
		// context.
		Object activityThread = ReflectionHelpers.callStaticMethod(ActivityThread.class, "currentActivityThread");
		ReflectionHelpers.setField(activityThread, "mSystemContext",
				((ContextWrapper) RuntimeEnvironment.getApplication()).getBaseContext());
		File storage = Environment.getExternalStorageDirectory();
		// 1 << 18 = 262144 blocks, all free and available, on both the storage root and the app's
		// folder.
		ShadowStatFs.registerStats(storage, 1 << 18, 1 << 18, 1 << 18);
		ShadowStatFs.registerStats(new File(storage, "smartGBOOK_jp"), 1 << 18, 1 << 18, 1 << 18);
		Intent service = new Intent(RuntimeEnvironment.getApplication(), DisasterMapDataDownloadService.class);
		IBinder binder = Robolectric.buildService(DisasterMapDataDownloadService.class, service).create().get()
				.onBind(service);
		// Robolectric binds no real service by itself. A bindService for this intent now gets the
		// binder of the service built above.
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
				service, service.getComponent(), binder);
		bindDeadReckoning();

		Activity launcher = Robolectric.buildActivity(Activity.class).setup().get();
		// The start must return this code before its started intent is followed. A failed start
		// stops here rather than as a null intent further down.
		assertEquals("011300010000", PNDNavi.startNaviFromLauncher(launcher, NAVI_START_PARAMS));
		// Each screen is built from the intent the one before it started: launcher, then PNDNavi,
		// then MapActivity, with posted work run in between.
		PNDNavi pnd = Robolectric.buildActivity(PNDNavi.class, shadowOf(launcher).getNextStartedActivity())
				.setup().get();
		idle();
		map = Robolectric.buildActivity(MapActivity.class, shadowOf(pnd).getNextStartedActivity())
				.setup().visible().get();
		idle();
	}

	/** The dead-reckoning service MapActivity binds: none here (NaviSensorJobsTest binds the real one). */
	protected void bindDeadReckoning() {
		// bindService for this component returns false, so MapActivity runs without the service.
		// Subclasses override this to bind one.
		shadowOf(RuntimeEnvironment.getApplication()).declareComponentUnbindable(
				new ComponentName(RuntimeEnvironment.getApplication(), DeadReckoningService.class));
	}

	/** The app's own exit (AppMain.terminate) is not run with a plain Application: exit the navi as it does. */
	@After
	public void exitNavi() {
		PNDNavi.onExitApp();
	}

	/**
	 * A tap on the map moves it to the point tapped (up and right of the centre), a route is
	 * asked there and the route terms are accepted.
	 */
	protected void searchRouteToMapPoint() {
		tapMap(220, 120);
		searchRouteHere();
	}

	/** A tap on the map at the given point of the map view. */
	protected static void tapMap(int x, int y) {
		touchMap(x, y, false);
	}

	/** A touch on the map at the point of the map view: a tap, or held past the long-press time. */
	private static void touchMap(int x, int y, boolean held) {
		long now = SystemClock.uptimeMillis();
		// Both events share the down time, so they read as one gesture. A tap lifts 50 ms later; a
		// press first waits a second of looper time.
		MapView.getInstance().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		if (held) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		}
		long up = held ? SystemClock.uptimeMillis() : now + 50;
		MapView.getInstance().dispatchTouchEvent(MotionEvent.obtain(now, up, MotionEvent.ACTION_UP, x, y, 0));
		idle();
	}

	/**
	 * A touch on the map where the position (engine coordinates) stands: the view's point that the
	 * engine's own conversions (view point to map point, map point to position) place there.
	 */
	private static void touchMapAt(long lon, long lat, boolean held) {
		NaviRun engine = NaviRun.GetNaviRunObj();
		JNIFloat left = new JNIFloat();
		JNIFloat top = new JNIFloat();
		// The map point the engine gives for window (0,0), subtracted below to turn window points
		// into view points.
		engine.JNI_CT_UnProjectToMapPoint(0, 0, left, top);
		JNILong lon0 = new JNILong();
		JNILong lat0 = new JNILong();
		JNILong lon1 = new JNILong();
		JNILong lat1 = new JNILong();
		engine.JNI_CT_MD_ConvWinPos2LonLat(0, 0, lon0, lat0, (byte) 1);
		engine.JNI_CT_MD_ConvWinPos2LonLat(100, 100, lon1, lat1, (byte) 1);
		// The screen point comes from a linear scale between the engine's window points (0,0) and
		// (100,100), minus the map point of (0,0). With lon0 = 1000 and lon1 = 1200, lon 1100 sits
		// 50 px in before that offset. Latitude is negated, so its scale runs the other way along
		// the view's y.
		touchMap(Math.round((lon - lon0.lcount) * 100f / (lon1.lcount - lon0.lcount) - left.getM_fCommon()),
				Math.round(-(lat - lat0.lcount) * 100f / (lat1.lcount - lat0.lcount) - top.getM_fCommon()), held);
	}

	/** A tap on the map where the WGS84 place (degrees) stands. */
	protected static void tapMapAtPlace(double lat, double lon) {
		touchMapAtPlace(lat, lon, false);
	}

	/** A long press on the map where the WGS84 place (degrees) stands. */
	protected static void longPressMapAtPlace(double lat, double lon) {
		touchMapAtPlace(lat, lon, true);
	}

	private static void touchMapAtPlace(double lat, double lon, boolean held) {
		JNITwoLong position = new JNITwoLong();
		CommonLib.convertWGSToDBCoordinateSystem(CommonLib.degreeToMS(lon), CommonLib.degreeToMS(lat), position);
		touchMapAt(position.getM_lLong(), position.getM_lLat(), held);
	}

	/** The map's route search to where the map stands ("Navi here"), with the route terms accepted. */
	protected void searchRouteHere() {
		naviHere().performClick();
		idle();
		// The terms dialog must be up by now. getDialogById returns null for a dialog never
		// created, and the click would then throw.
		shadowOf(map).getDialogById(18).findViewById(R.id.btn_1).performClick();
		idle();
	}

	/** The map's "Navi here" button (in its side panel), usable. */
	protected View naviHere() {
		View button = ((View) ReflectionHelpers.getField(MapView.getInstance().getMapTopView(), "moreInfo"))
				.findViewById(R.id.navi_here);
		// A disabled button would make the clicks after it do nothing, so the test fails here
		// instead.
		assertTrue(button.isEnabled());
		return button;
	}

	/** The screen has opened the map (the map, already open, takes the request and is shown). */
	protected void toMap(Activity from) {
		idle();
		Intent next = shadowOf(from).getNextStartedActivity();
		assertNotNull("the map was not opened", next);
		assertEquals(MapActivity.class.getName(), next.getComponent().getClassName());
		// Robolectric only records the started intent. The running map is handed it in onNewIntent
		// and then resumed, as the open map takes the request on a device.
		ReflectionHelpers.callInstanceMethod(map, "onNewIntent", ReflectionHelpers.ClassParameter.from(Intent.class, next));
		ReflectionHelpers.callInstanceMethod(map, "onResume");
		idle();
	}

	protected static void idle() {
		// The condition never holds, so it never cuts the run short.
		RUN.runUntil(() -> false);
	}

	/** Clicks a view of the screen and returns the screen it starts, built and shown. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> T click(Activity from, View view, Class<T> expected) {
		view.performClick();
		idle();
		return open(from, expected);
	}

	/** Types the word in the search top of the map and searches: the screen it opens. */
	protected <T extends Activity> T search(String word, Class<T> expected) {
		map.findViewById(R.id.btn_surround).performClick();
		InquiryPoiTopActivity top = child(InquiryPoiTopActivity.class);
		EditText text = (EditText) top.findViewById(R.id.inquiry_edit_text);
		text.setText(word);
		text.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		return open(top, expected);
	}

	/** The screen the map shows over itself (menus and search top run inside the map). */
	@SuppressWarnings("unchecked")
	<T extends Activity> T child(Class<T> expected) {
		// Posted work runs first, so a screen the map has just started is in place.
		idle();
		// the map starts it under the id "LocalActivity" (MapActivity.startTranslucentActivity)
		Activity current = map.getLocalActivityManager().getActivity("LocalActivity");
		assertNotNull("no screen over the map, expected " + expected.getSimpleName(), current);
		assertEquals(expected, current.getClass());
		return (T) current;
	}

	/** Builds the screen the given one started last (its intent must name the expected class). */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T open(Activity from, Class<T> expected) {
		Intent next = shadowOf(from).getNextStartedActivity();
		// the map's daily map-version check may show the engine re-initialisation screen first
		while (next != null && next.getComponent().getClassName().endsWith("EngineReinitializeActivity")) {
			next = shadowOf(from).getNextStartedActivity();
		}
		assertNotNull("no screen started, expected " + expected.getSimpleName(), next);
		T screen = ScreenRun.build(next, expected).setup().visible().get();
		idle();
		return screen;
	}

	/**
	 * Signs the member in against the service-center stand-in the way the launcher does; the
	 * launcher's connectors read the application AppMain.onCreate keeps (the map runs in a plain one here).
	 */
	protected void signIn() {
		ServiceCenter.start();
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		ReflectionHelpers.setStaticField(AppMain.class, "app", RuntimeEnvironment.getApplication());
		ScreenRun.signIn(map);
	}

	/** Gives the map a GPS fix at Tokyo station (10 m accuracy) through the location manager; returns the fix. */
	protected Location gpsFix() {
		// The GPS provider is switched on before the first fix is sent.
		shadowOf(map.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		return fix(35.6812, 139.7671);
	}

	/** A later GPS fix (10 m accuracy) at the given place; returns the fix. */
	protected Location fix(double lat, double lon) {
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(lat);
		here.setLongitude(lon);
		here.setAccuracy(10);
		here.setTime(System.currentTimeMillis());
		here.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos()); // a fix later than the last one
		shadowOf(map.getSystemService(LocationManager.class)).simulateLocation(here);
		idle();
		return here;
	}
}
