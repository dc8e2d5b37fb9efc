package jp.co.alridor.smartGBOOK.navi;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Environment;
import android.os.IBinder;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

import java.time.Duration;

import jp.co.alridor.smartGBOOK.activity.FakeNaviActivity;
import jp.co.alridor.smartGBOOK.launcher.AppMain;
import jp.co.alridor.smartGBOOK.launcher.net.GBookUser;
import jp.co.alridor.smartGBOOK.launcher.navi.CallNavi;
import jp.co.alridor.smartGBOOK.launcher.navi.CallNaviInterface;
import jp.co.alridor.smartGBOOK.navi.common.activity.NaviMenu;
import jp.co.alridor.smartGBOOK.navi.data.NaviRun;
import jp.co.alridor.smartGBOOK.navi.maps.MapActivity;
import jp.co.alridor.smartGBOOK.navi.maps.MapView;

import jp.co.alridor.smartGBOOK.navi.sensor.deadreckoning.DeadReckoningService;

import net.lorlalio.v2.naviengine.DisasterMapDataDownloadService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Navigation start (NAVI_START): launcher parameters → PNDNavi → MapActivity with its map. */
@RunWith(RobolectricTestRunner.class)
public class NaviStartTest {

	/** From a portal screen: CallNavi opens the "fakenavi" form, which starts the navigation. */
	@Test
	public void portalCallNaviOpensMap() {
		prepareDevice();
		AppMain.setGBookUser(new GBookUser()); // signed in
		Activity portal = Robolectric.buildActivity(Activity.class).setup().get();
		assertEquals("999", CallNavi.request(portal, CallNaviInterface.CallNaviId.NAVI_START, null));
		Intent fakeNavi = shadowOf(portal).getNextStartedActivity();
		assertEquals(FakeNaviActivity.class.getName(), fakeNavi.getComponent().getClassName());

		FakeNaviActivity form = Robolectric.buildActivity(FakeNaviActivity.class, fakeNavi).setup().get();
		MapActivity map = assertMapOpens(shadowOf(form).getNextStartedActivity());

		// the map's menu button opens the navigation menu over the map
		map.findViewById(R.id.main_menu).performClick();
		idle();
		assertEquals(NaviMenu.class, map.getLocalActivityManager().getCurrentActivity().getClass());
	}

	/** The launcher's start request without parameters is refused and opens nothing. */
	@Test
	public void naviStartRefusesMissingParameters() {
		Activity launcher = Robolectric.buildActivity(Activity.class).setup().get();
		assertEquals("111300010001", PNDNavi.startNaviFromLauncher(launcher, null));
		assertNull(shadowOf(launcher).getNextStartedActivity());
	}

	/** A start request whose map information has the update flag but no map version still starts the navi. */
	@Test
	public void naviStartWithoutMapVersion() {
		Activity launcher = Robolectric.buildActivity(Activity.class).setup().get();
		assertEquals("011300010000", PNDNavi.startNaviFromLauncher(launcher,
				"<?xml version=\"1.0\" encoding=\"UTF-8\" ?><SPML><MAP_INF><MAP_FLG>1</MAP_FLG></MAP_INF></SPML>"));
		assertEquals(PNDNavi.class.getName(), shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
	}

	/** PNDNavi (splash) → MapActivity: the map with its buttons, every wait dialog closed. */
	public static MapActivity assertMapOpens(Intent splash) {
		assertEquals(PNDNavi.class.getName(), splash.getComponent().getClassName());
		PNDNavi pnd = Robolectric.buildActivity(PNDNavi.class, splash).setup().get();
		idle();
		Intent mapIntent = shadowOf(pnd).getNextStartedActivity();
		assertEquals(MapActivity.class.getName(), mapIntent.getComponent().getClassName());

		MapActivity map = Robolectric.buildActivity(MapActivity.class, mapIntent).setup().visible().get();
		idle();

		assertNotNull(MapView.getInstance());
		View menu = map.findViewById(R.id.main_menu);
		assertNotNull(menu);
		assertTrue(menu.isShown());
		// the wait dialogs (first-run wait, map check, initial map data) were shown and are closed
		assertFalse(ShadowDialog.getShownDialogs().isEmpty());
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			assertFalse("dialog still shown", dialog.isShowing());
		}
		return map;
	}

	/**
	 * The device: binding a service of the app hands back that service's binder, as Android does,
	 * and the storage has 1 GB free.
	 */
	public static void prepareDevice() {
		// a fresh process: no engine and no map view left from an earlier test
		ReflectionHelpers.setStaticField(NaviRun.class, "theNaviRunObj", null);
		ReflectionHelpers.setStaticField(MapView.class, "theObj", null);
		// Android's ActivityThread always has its system context; ActivityGroup screens
		// (LocalActivityManager) need it to start their child activities
		Object activityThread = ReflectionHelpers.callStaticMethod(ActivityThread.class, "currentActivityThread");
		ReflectionHelpers.setField(activityThread, "mSystemContext",
				((ContextWrapper) RuntimeEnvironment.getApplication()).getBaseContext());
		File storage = Environment.getExternalStorageDirectory();
		ShadowStatFs.registerStats(storage, 1 << 18, 1 << 18, 1 << 18);
		ShadowStatFs.registerStats(new File(storage, "smartGBOOK_jp"), 1 << 18, 1 << 18, 1 << 18);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DisasterMapDataDownloadService.class);
		IBinder binder = Robolectric.buildService(DisasterMapDataDownloadService.class, intent).create().get().onBind(intent);
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
				intent, intent.getComponent(), binder);
		// no dead-reckoning service here (NaviSensorJobsTest binds the real one)
		shadowOf(RuntimeEnvironment.getApplication()).declareComponentUnbindable(
				new ComponentName(RuntimeEnvironment.getApplication(), DeadReckoningService.class));
	}

	public static void idle() {
		for (int i = 0; i < 5; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		}
	}
}
