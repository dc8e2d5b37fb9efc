package jp.co.alridor.smartGBOOK.navi;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.Dialog;
import android.content.ContextWrapper;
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
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

import java.time.Duration;

import jp.co.alridor.smartGBOOK.navi.maps.MapActivity;
import jp.co.alridor.smartGBOOK.navi.maps.MapView;

import net.lorlalio.v2.naviengine.DisasterMapDataDownloadService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Navigation start (NAVI_START): launcher parameters → PNDNavi → MapActivity with its map. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class NaviStartTest {

	static final String NAVI_START_PARAMS = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n<SPML>\n  <MAP_INF>\n"
			+ "    <MAP_FLG>0</MAP_FLG>\n    <MAP_VER>0</MAP_VER>\n    <MAP_URL>0</MAP_URL>\n  </MAP_INF>\n</SPML>\n";

	@Test
	public void naviStartShowsMapWithButtonsAndNoWaitDialog() {
		bindableServices();
		// the launcher calls in from its own screen
		Activity launcher = Robolectric.buildActivity(Activity.class).setup().get();
		assertEquals("011300010000", PNDNavi.startNaviFromLauncher(launcher, NAVI_START_PARAMS));
		Intent splash = shadowOf(launcher).getNextStartedActivity();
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
	}

	/**
	 * The device: binding a service of the app hands back that service's binder, as Android does,
	 * and the storage has 1 GB free.
	 */
	static void bindableServices() {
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
	}

	static void idle() {
		for (int i = 0; i < 5; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		}
	}
}
