package jp.co.alridor.smartGBOOK.account;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

import org.junit.After;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import jp.co.alridor.smartGBOOK.R;
import jp.co.alridor.smartGBOOK.ScreenRun;
import jp.co.alridor.smartGBOOK.activity.AppEndActivity;
import jp.co.alridor.smartGBOOK.activity.FakeNaviActivity;
import jp.co.alridor.smartGBOOK.activity.FirstTimeActivity;
import jp.co.alridor.smartGBOOK.activity.LoginSplashActivity;
import jp.co.alridor.smartGBOOK.activity.MenuFromOutsideActivity;
import jp.co.alridor.smartGBOOK.activity.PreEntryActivity;
import jp.co.alridor.smartGBOOK.activity.SettingsActivity;
import jp.co.alridor.smartGBOOK.activity.SettingsMenuActivity;
import jp.co.alridor.smartGBOOK.activity.TermsOfServiceActivity;
import jp.co.alridor.smartGBOOK.launcher.net.BillingConnector;
import jp.co.alridor.smartGBOOK.navi.NaviStartTest;
import jp.co.alridor.smartGBOOK.navi.maps.MapActivity;
import jp.co.alridor.smartGBOOK.slidemenu.DrawerExListAdapter;
import probeserver.ProbeServer;
import servicecenter.ServiceCenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * J29: a due service-end notice is shown at start with its buttons in POSITION order; the title
 * bar's ← keeps each screen's back rules; the app ends from the launcher menu over the map.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING) // app end finalises the navigation engine for the JVM: it runs last
public class AppEndJobTest extends AccountTestBase {

	/**
	 * Details is listed before Continue but has POSITION 2. The screen must therefore order its
	 * buttons by POSITION, not by the order in the XML.
	 */
	private static String notice(String from, String to) {
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><APPEND><NOTICE_INF><MESSAGE_NO>0002</MESSAGE_NO>"
				+ "<S_DAY>" + from + "</S_DAY><E_DAY>" + to + "</E_DAY><DISPLAY_NUM>1</DISPLAY_NUM>"
				+ "<TITLE>End of service</TITLE><MESSAGE>The service ends soon.</MESSAGE><CONTROL>"
				+ "<BUTTON><TITLE>Details</TITLE><POSITION>2</POSITION><ACTION_A>https://example.com/end</ACTION_A><ACTION_I></ACTION_I></BUTTON>"
				+ "<BUTTON><TITLE>Continue</TITLE><POSITION>1</POSITION><ACTION_A></ACTION_A><ACTION_I></ACTION_I></BUTTON>"
				+ "</CONTROL></NOTICE_INF></APPEND>\n";
	}

	/**
	 * After each test the hybrid navi is unpaid and the notice period is over, so the next test's
	 * splash shows no notice.
	 */
	@After
	public void pastNotice() {
		ServiceCenter.setPaid(BillingConnector.PRODUCT_HYBRID_NAVI, false);
		ServiceCenter.putFile("AppEnd.txt", notice("2020/01/01 00:00:00", "2020/01/31 23:59:59"));
	}

	@Test
	public void noticeButtonsOpenTheLinkOrContinue() {
		// The period runs until 2099, so the notice is due at this start.
		ServiceCenter.putFile("AppEnd.txt", notice("2020/01/01 00:00:00", "2099/12/31 23:59:59"));
		Activity splash = Robolectric.buildActivity(LoginSplashActivity.class).setup().get();
		settle();
		// The splash starts the notice for a result. The request is kept so that result can be
		// handed back to it later.
		ShadowActivity.IntentForResult request = shadowOf(splash).getNextStartedActivityForResult();
		AppEndActivity notice = start(request.intent);
		LinearLayout buttons = (LinearLayout) notice.findViewById(R.id.fanl_bottom_btn_layout);
		// Continue comes first because of its POSITION 1.
		assertEquals("Continue", ((Button) buttons.getChildAt(0)).getText().toString());
		// Details opens its ACTION_A link.
		buttons.getChildAt(1).performClick();
		Intent link = shadowOf(notice).getNextStartedActivity();
		assertEquals("https://example.com/end", link.getDataString());
		buttons.getChildAt(0).performClick();
		assertTrue(notice.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(notice).getResultCode());
		// Hands the notice's RESULT_OK to the splash, as the system would.
		shadowOf(splash).receiveResult(request.intent, Activity.RESULT_OK, null);
		Intent after = nextIntent(splash);
		// the splash asked for the notice twice (see report); the start goes on after it
		while (after.getComponent().getClassName().equals(AppEndActivity.class.getName())) {
			after = nextIntent(splash);
		}
		assertEquals(FirstTimeActivity.class.getName(), after.getComponent().getClassName());
	}

	/** The period is on the 24-hour clock: a notice ending at 12:30 is shown at 06:31, not at 12:31. */
	@Test
	public void noticeEndingAtNoonIsShownUntilItsEnd() {
		// clockAt changes the JVM's default zone. It is restored in finally so later tests see the
		// real zone even when an assertion fails.
		TimeZone zone = TimeZone.getDefault();
		try {
			// The clock reads 12:31, after the 12:30 end, so no notice appears.
			ServiceCenter.putFile("AppEnd.txt", notice("2020/01/01 00:00:00", clockAt(12 * 60 + 31)));
			assertTrue(firstTime() instanceof FirstTimeActivity);
			// The clock reads 06:31, before the 12:30 end, so the notice appears. If 12:30 were
			// read on a 12-hour clock, 06:31 would already be past it.
			ServiceCenter.putFile("AppEnd.txt", notice("2020/01/01 00:00:00", clockAt(6 * 60 + 31)));
			Activity splash = Robolectric.buildActivity(LoginSplashActivity.class).setup().get();
			assertEquals(AppEndActivity.class.getName(), nextIntent(splash).getComponent().getClassName());
		} finally {
			TimeZone.setDefault(zone);
		}
	}

	/** Puts the phone's clock (through its time zone) at the given minute of its day: 12:30 of that day. */
	private static String clockAt(int minute) {
		// The offset is (target minute − now in UTC) wrapped into [−12 h, +12 h). Example: now
		// 20:00 UTC and target 06:31 (391 min) gives −809 min, then +720, floorMod 1440 → 1351,
		// then −720 → +631 min (+10:31). 20:00 plus 10:31 is 06:31 on the next day.
		long day = 24 * 60 * 60 * 1000L;
		TimeZone.setDefault(new SimpleTimeZone((int) (Math.floorMod(minute * 60 * 1000L - new Date().getTime() + day / 2, day) - day / 2), "clock"));
		// The formatter is made after setDefault, so it uses the new zone and the end date is the
		// phone's current day.
		return new SimpleDateFormat("yyyy/MM/dd").format(new Date()) + " 12:30:00";
	}

	/** The title bar's ← goes the way of the back key: it keeps the notice, settings with a bad mail address and a completed registration. */
	@Test
	public void upArrowFollowsTheBackKeyRules() throws Exception {
		ServiceCenter.putFile("AppEnd.txt", notice("2020/01/01 00:00:00", "2099/12/31 23:59:59"));
		Activity splash = Robolectric.buildActivity(LoginSplashActivity.class).setup().get();
		settle();
		AppEndActivity notice = start(shadowOf(splash).getNextStartedActivityForResult().intent);
		shadowOf(notice).clickMenuItem(android.R.id.home);
		assertFalse(notice.isFinishing());
		// Called directly so that the rest of this test starts without the notice.
		pastNotice();

		Activity first = firstTime();
		click(first, R.id.ButtonGazooMember);
		// Set before login so that the settings screen loads this address.
		setMember("MAIL_ADDRESS", "tester01@example.com");
		Activity settingsMenu = menu(login(next(first), ServiceCenter.ACCOUNT_ID, ServiceCenter.ACCOUNT_PASSWORD), "settings-menu");
		clickItem(settingsMenu, "settings");
		SettingsActivity settings = next(settingsMenu);
		click(settings, R.id.RadioButtonReceiveMailOn);
		// With mail on, an incomplete address keeps the screen open on ← and shows the wrong-input
		// dialog.
		type(settings, R.id.EditTextMailAddress, "new-address@");
		shadowOf(settings).clickMenuItem(android.R.id.home);
		assertFalse(settings.isFinishing());
		assertTrue(dialog().startsWith(text(R.string.dlg_msg_error_wrong_input)));
		pressOk();
		type(settings, R.id.EditTextMailAddress, "new-address@example.com");
		shadowOf(settings).clickMenuItem(android.R.id.home);
		assertTrue(settings.isFinishing());

		// back on the first-time screen: the easy registration's completed screen
		click(first, R.id.ButtonGazooEntry);
		TermsOfServiceActivity tos = next(first);
		click(tos, R.id.ButtonAgree);
		PreEntryActivity issued = next(tos);
		shadowOf(issued).clickMenuItem(android.R.id.home);
		assertFalse(issued.isFinishing());
	}

	/**
	 * Kept as fields so the app-end test can resume the screens under the menu.
	 */
	private ActivityController<Activity> home;
	private ActivityController<FakeNaviActivity> fakeNavi;
	private ActivityController<MapActivity> map;

	/** App end over the map: every screen closes and the exit of the navigation sends the probe records. */
	@Test
	public void whenTheAppEndsOverTheMapEveryScreenCloses() throws Exception {
		ProbeServer probe = new ProbeServer();
		probe.start();
		try {
			ActivityController<MenuFromOutsideActivity> menu = menuOverTheMap();
			back(menu.get());
			assertEquals(text(R.string.dlg_msg_app_end_confirm), dialog());
			pressOk();
			assertTrue(menu.get().isFinishing());
			// the screens below come back one by one and close (each paused before the next comes back)
			map.resume();
			assertTrue(map.get().isFinishing());
			map.pause();
			fakeNavi.resume();
			assertTrue(fakeNavi.get().isFinishing());
			// awaitPost waits up to 10000 ms for a POST to ProbeUp.php and gives null on timeout.
			assertNotNull("no probe upload", probe.awaitPost("ProbeUp.php", 10000));
			home.resume();
			assertTrue(home.get().isFinishing());
			settle(); // nothing the map left behind fails after the end
		} finally {
			// In finally, so the probe server stops even when an assertion fails.
			probe.stop();
		}
	}

	/** The map's launcher menu is the slide menu: its entries are there and one opens its screen. */
	@Test
	public void mapMenuIsTheSlideMenu() {
		MenuFromOutsideActivity menu = menuOverTheMap().get();
		drawerItem(menu, "settings-menu");
		assertTrue(next(menu) instanceof SettingsMenuActivity);
	}

	/**
	 * From the start: login, the slide menu's ナビ, the map with a GPS fix, back on the map: the
	 * launcher menu over the map (home, FakeNavi and the map paused below it).
	 */
	private ActivityController<MenuFromOutsideActivity> menuOverTheMap() {
		NaviStartTest.prepareDevice();
		// pastNotice sets the product back to unpaid after each test.
		ServiceCenter.setPaid(BillingConnector.PRODUCT_HYBRID_NAVI, true);
		Activity login = start();
		ScreenRun.enterLogin(login, ServiceCenter.ACCOUNT_ID, ServiceCenter.ACCOUNT_PASSWORD);
		settle();
		Activity tos = next(login);
		click(tos, R.id.ButtonAgree);
		Activity tutorial = next(tos);
		click(tutorial, R.id.ButtonTutorialStart);
		home = nextController(tutorial);
		// ← on home opens the slide menu. It has to be drawn for its slide-in animation to finish
		// before an entry is tapped.
		shadowOf(home.get()).clickMenuItem(android.R.id.home);
		drawWhileSettling(home.get());
		drawerItem(home.get(), "navi");
		fakeNavi = nextController(home.get());
		// home is paused before the next screen comes up, as the system would do.
		home.pause();
		// FakeNavi starts the map itself, so the map is the screen after FakeNavi's next.
		map = nextController(next(fakeNavi.get()));
		fakeNavi.pause();
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(35.6812);
		here.setLongitude(139.7671);
		here.setAccuracy(10);
		// The fix carries the current time and a 10 m accuracy.
		here.setTime(System.currentTimeMillis());
		shadowOf(map.get().getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(map.get().getSystemService(LocationManager.class)).simulateLocation(here);
		settle();
		// back on the map (on its search top, shown at the start) opens the launcher menu
		back(map.get());
		map.pause();
		ActivityController<MenuFromOutsideActivity> menu = nextController(map.get());
		drawWhileSettling(menu.get());
		return menu;
	}

	/**
	 * The back key as the screen takes it. (Not through the window: under Robolectric a finished
	 * screen shown inside the map keeps its views there and would take the key again.)
	 */
	private static void back(Activity on) {
		// The key goes straight to the screen. Sending it through the window would let a finished
		// screen shown inside the map take it again.
		on.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		settle();
	}

	/** Draws the screen while its animations run, as the display does (the slide menu slides in as it is drawn). */
	private static void drawWhileSettling(Activity a) {
		View decor = a.getWindow().getDecorView();
		// The bitmap has the decor's size, so the screen must already be laid out.
		// Bitmap.createBitmap rejects a width or height of 0.
		Canvas canvas = new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888));
		// 50 rounds of 20 ms give the animations 1 s of looper time.
		for (int i = 0; i < 50; i++) {
			decor.draw(canvas);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		}
	}

	/** Taps the slide menu's entry of the given action. */
	private static void drawerItem(Activity on, String action) {
		ExpandableListView list = (ExpandableListView) on.findViewById(R.id.drawer_list);
		DrawerExListAdapter adapter = (DrawerExListAdapter) list.getExpandableListAdapter();
		for (int g = 0; g < adapter.getGroupCount(); g++) {
			for (int c = 0; c < adapter.getChildrenCount(g); c++) {
				if (action.equals(adapter.getChild(g, c).getAction())) {
					// The group is expanded first, because the flat list position only counts
					// children of expanded groups.
					list.expandGroup(g);
					list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, c)), 0);
					settle();
					return;
				}
			}
		}
		// The test fails when no child in any group has the action.
		fail("no slide-menu entry " + action);
	}
}
