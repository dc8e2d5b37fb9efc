/*
 * Robolectric tests that run the app's own application on a simulated phone with a car head unit
 * attached, open the navigation map the way the portal does, plug the unit in, and then check what
 * the unit received and what it can send back. PhoneWithHeadUnit installs every binding, package
 * entry and process state before the app's startup runs, and it keeps the unit in a static field
 * that the tests and touchOnUnit read. The link to the unit works on its own thread, so each step
 * that the unit can observe is followed by idle(), which lets both real time and main-looper time
 * pass. Singletons are cleared in onCreate and released in @After, so each test starts with a
 * fresh link.
 */
package jp.co.alridor.smartGBOOK.smallparts;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Binder;
import android.os.Environment;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;
import android.os.Process;
import android.view.View;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Collections;

import jp.co.alridor.smartGBOOK.ScreenRun;
import jp.co.alridor.smartGBOOK.launcher.AppMain;
import jp.co.alridor.smartGBOOK.activity.FakeNaviActivity;
import jp.co.alridor.smartGBOOK.launcher.net.GBookUser;
import jp.co.alridor.smartGBOOK.launcher.navi.CallNavi;
import jp.co.alridor.smartGBOOK.launcher.navi.CallNaviInterface;
import jp.co.alridor.smartGBOOK.navi.NaviStartTest;
import jp.co.alridor.smartGBOOK.navi.PNDNavi;
import jp.co.alridor.smartGBOOK.navi.R;
import jp.co.alridor.smartGBOOK.navi.inquiry.activity.InquiryPoi.InquirySimpleListActivity;
import jp.co.alridor.smartGBOOK.navi.maps.MapActivity;
import jp.co.alridor.smartGBOOK.navi.common.displayaudio.DAController;
import jp.co.alridor.smartGBOOK.navi.common.displayaudio.DAS;
import jp.co.alridor.smartGBOOK.navi.common.displayaudio.DAServiceManager;
import jp.co.belnonex.ten.HeadUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J22: the display-audio link to the car's head unit, started by the app's start (AppMain is a DABaseApplication). */
@RunWith(RobolectricTestRunner.class)
@Config(application = DisplayAudioTest.PhoneWithHeadUnit.class, qualifiers = "land")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DisplayAudioTest {

	/**
	 * The phone as the app starts on it: the head unit's connection app is installed, binding the
	 * app's own DAS service hands back its binder as Android does, and the app is in front.
	 */
	public static class PhoneWithHeadUnit extends AppMain {
		/**
		 * Set again by each test's application, because Robolectric builds a new application for
		 * every test, so the unit never carries state between tests.
		 */
		static HeadUnit unit;

		@Override
		public void onCreate() {
			// DAS runs in its own process (":das"): its binder reaches the app as a proxy
			Intent das = new Intent("jp.co.alridor.smartGBOOK.navi.common.displayaudio.DAS").setPackage(getPackageName());
			// The binder comes from calling the service's onBind directly. The wrapper below
			// forwards only transact, so the app cannot reach the service object itself and has to
			// go through transactions.
			final IBinder composer = new DAS().onBind(das);
			shadowOf(this).setComponentNameAndServiceForBindServiceForIntent(das, new ComponentName(this, DAS.class),
					new Binder() {
						@Override
						protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
							return composer.transact(code, data, reply, flags);
						}
					});
			// The 800 × 480 display is the size that touchOnUnit scales to and that the mirroring
			// test expects for the image.
			unit = new HeadUnit(this, 800, 480);
			ComponentName service = new ComponentName("jp.co.belnonex.ten", "jp.co.belnonex.ten.DAService");
			// The service and its intent filter are registered so that the app finds the unit's
			// service when it resolves the start action. Binding to that intent then returns the
			// unit itself as the IBinder.
			shadowOf(getPackageManager()).addServiceIfNotPresent(service);
			shadowOf(getPackageManager()).addIntentFilterForService(service, new IntentFilter(HeadUnit.ACTION_START_SERVICE));
			shadowOf(this).setComponentNameAndServiceForBindServiceForIntent(
					new Intent(HeadUnit.ACTION_START_SERVICE).setComponent(service), service, unit);
			ActivityManager.RunningAppProcessInfo front = new ActivityManager.RunningAppProcessInfo(
					getPackageName(), Process.myPid(), null);
			// The app's only process is reported as foreground. linkComesUpWhenThePhoneIsPluggedIn
			// expects the app status 0 while this holds.
			front.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
			shadowOf((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(front));
			// a fresh process: no link left from an earlier test
			ReflectionHelpers.setStaticField(DAController.class, "sInstance", null);
			ReflectionHelpers.setStaticField(DAServiceManager.class, "sInstance", null);
			// This call comes last, so everything the startup binds to or queries is already set
			// up.
			super.onCreate();
		}
	}

	/** The process ends: the link lets the unit go. */
	@After
	public void endProcess() {
		// This releases the controller created by this test's application. The next test gets a
		// new one because onCreate clears the static.
		DAController.getInstance().dispose();
	}

	private static void idle() {
		// Five rounds give about 500 ms of wall time and 500 ms of main-looper time. The real
		// sleep lets the sync thread run. The looper only moves forward when it is idled.
		for (int i = 0; i < 5; i++) {
			try {
				Thread.sleep(100); // the link's sync thread posts the screen after 200 ms without changes
			} catch (InterruptedException e) {
				// The interrupt flag is restored. Each later sleep then throws at once, so the
				// remaining rounds only idle the looper.
				Thread.currentThread().interrupt();
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
	}

	/** The navigation's map, opened as the portal opens it, with the phone plugged into the car. */
	private static MapActivity linkedMap() {
		// Each activity is built from the intent that the previous activity started.
		// getNextStartedActivity consumes that intent, so the order portal → form → navi → map
		// must be kept.
		NaviStartTest.prepareDevice();
		AppMain.setGBookUser(new GBookUser()); // signed in
		Activity portal = Robolectric.buildActivity(Activity.class).setup().get();
		// The request must return the code "999". Its intent is then read from the portal.
		assertEquals("999", CallNavi.request(portal, CallNaviInterface.CallNaviId.NAVI_START, null));
		FakeNaviActivity form = Robolectric.buildActivity(FakeNaviActivity.class,
				shadowOf(portal).getNextStartedActivity()).setup().get();
		PNDNavi pnd = Robolectric.buildActivity(PNDNavi.class, shadowOf(form).getNextStartedActivity()).setup().get();
		NaviStartTest.idle();
		MapActivity map = Robolectric.buildActivity(MapActivity.class, shadowOf(pnd).getNextStartedActivity())
				.setup().visible().get();
		NaviStartTest.idle();
		// The unit is plugged in only after the map is showing, so the first screen the link sees
		// is the map's.
		PhoneWithHeadUnit.unit.plugIn();
		idle();
		return map;
	}

	@Test
	public void linkComesUpWhenThePhoneIsPluggedIn() {
		MapActivity screen = linkedMap();
		HeadUnit unit = PhoneWithHeadUnit.unit;
		// Being connected only shows the binding. The two following checks show that the app
		// actually spoke to the unit.
		assertTrue(unit.isConnected());
		// the app introduced itself and reports that it is in front
		assertEquals(RuntimeEnvironment.getApplication().getPackageName(), unit.getAppIdentifier());
		assertEquals(0, unit.getAppStatus());
		assertTrue(DAController.getInstance().isDaLinking());
		// the unit's navigation takes over: the app answers its status and gives up the link
		unit.changeMode(0);
		idle();
		assertEquals(0, unit.getAnswer().getInt("jp.co.belnonex.ten.intent.extra.PHONE_APP_STATUS"));
		// After it answers, the app has dropped the link, yet the unit object stays bound.
		assertFalse(DAController.getInstance().isDaLinking());
	}

	@Test
	public void screenIsMirroredAndTouchesOnTheUnitReachIt() {
		// in front: the POI search the map opens over itself
		Activity front = linkedMap().getLocalActivityManager().getCurrentActivity();
		HeadUnit unit = PhoneWithHeadUnit.unit;
		// The image is requested only after linkedMap has settled, so the picture shows the
		// laid-out search top.
		unit.requestImage();
		idle();
		// the screen, at the unit's size, is on the unit's display
		assertEquals(Integer.toString(front.hashCode()), unit.getImageId());
		// getImage returns encoded bytes. Decoding them checks that the phone's screen was scaled
		// to the unit's 800 × 480, whatever the phone's own size is.
		Bitmap shown = BitmapFactory.decodeByteArray(unit.getImage(), 0, unit.getImage().length);
		assertEquals(800, shown.getWidth());
		assertEquals(480, shown.getHeight());
		// a touch on the mirrored history button presses it: the history list opens, the unit beeps
		touchOnUnit(front.findViewById(R.id.btn_inquiry_history));
		assertEquals(1, unit.getAnswer().getInt("jp.co.belnonex.ten.intent.extra.RESPONSE_BEEP_TYPE"));
		// The start is recorded on the child activity that received the click, not on the map.
		assertEquals(InquirySimpleListActivity.class.getName(),
				shadowOf(front).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void searchTopScrollsToItsLastSlotAndAgentOnTheUnitsLowScreen() {
		Activity front = linkedMap().getLocalActivityManager().getCurrentActivity();
		View root = front.getWindow().getDecorView();
		View agent = front.findViewById(R.id.btn_va);
		Rect shown = new Rect();
		// In landscape the agent button starts below the visible area, so no part of it is
		// visible.
		assertFalse(agent.getGlobalVisibleRect(shown));
		// a finger draws the page up on the phone: the last slot and the agent button come into view
		ScreenRun.swipeUp(root, 200);
		idle();
		// Matching heights means the whole button is in view, not just an edge of it.
		assertTrue(agent.getGlobalVisibleRect(shown) && shown.height() == agent.getHeight());
		// a touch on the unit reaches the last (empty) slot: "not registered"
		PhoneWithHeadUnit.unit.requestImage();
		idle();
		touchOnUnit(front.findViewById(R.id.btn_inquiry_shortcut6));
		// The dialog with id 12331 has to be showing after the touch on the sixth shortcut.
		assertTrue(shadowOf(front).getDialogById(12331).isShowing());
	}

	@Test
	public void voiceGuidanceSoundsAreSentToTheUnit() throws IOException {
		// the navigation's voice set on the phone (English voice: the phone's language)
		File voice = new File(Environment.getExternalStorageDirectory(), "smartGBOOK_jp/VOICE/en");
		voice.mkdirs();
		// The list declares version 7 and one sound, 101, whose file is created below.
		write(new File(voice, "en_soundlist.xml"), "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
				+ "<soundlist><version num=\"7\"/><sound id=\"101\" filename=\"101.spx\"/></soundlist>\n");
		write(new File(voice, "101.spx"), "speex");
		linkedMap();
		// plugged in, the unit holds the phone's voice set at its version
		assertEquals(1, PhoneWithHeadUnit.unit.hasSoundListVersion(7));
	}

	private static void write(File file, String text) throws IOException {
		// try-with-resources closes the stream even when the write throws.
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(text.getBytes(StandardCharsets.UTF_8));
		}
	}

	/** A touch on the unit's display where the view is mirrored. */
	private static void touchOnUnit(View view) {
		// The view's centre is taken relative to the root, because the mirrored image covers the
		// root and not the whole screen.
		View root = view.getRootView();
		int[] at = new int[2];
		int[] origin = new int[2];
		view.getLocationOnScreen(at);
		root.getLocationOnScreen(origin);
		// Multiplying before dividing keeps integer precision. For example, with a 1280 × 768
		// root, a view at (320, 384) of size 160 × 96 has its centre at (400, 432), which lands at
		// 400·800/1280 = 250 and 432·480/768 = 270 on the unit.
		PhoneWithHeadUnit.unit.touch((at[0] - origin[0] + view.getWidth() / 2) * 800 / root.getWidth(),
				(at[1] - origin[1] + view.getHeight() / 2) * 480 / root.getHeight());
		// idle() runs so that the touch is delivered and the click is handled before the caller
		// asserts on it.
		idle();
	}
}
