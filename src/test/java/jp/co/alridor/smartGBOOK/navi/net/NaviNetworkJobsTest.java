package jp.co.alridor.smartGBOOK.navi.net;

import android.content.ContentValues;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;
import org.json.JSONObject;

import java.time.Duration;

import jampush.JamPushServer;
import jp.co.alridor.smartGBOOK.ScreenRun;
import jp.co.alridor.smartGBOOK.launcher.net.BillingConnector;
import jp.co.alridor.smartGBOOK.navi.R;
import jp.co.alridor.smartGBOOK.navi.common.activity.MapSetting;
import jp.co.alridor.smartGBOOK.navi.common.activity.NaviMenu;
import jp.co.alridor.smartGBOOK.navi.common.data.PoiBaseData;
import jp.co.alridor.smartGBOOK.navi.data.NaviRun;
import jp.co.alridor.smartGBOOK.navi.maps.NaviVicsEventDetailInfoActivity;
import jp.co.alridor.smartGBOOK.navi.maps.TrafficJamAyncConnectionTask;
import jp.co.alridor.smartGBOOK.navi.maps.TrafficJamHelper;
import jp.co.alridor.smartGBOOK.navi.maps.TrafficJamNoticeSettingActivity;
import jp.co.alridor.smartGBOOK.navi.screens.NaviScreensTestBase;
import servicecenter.ServiceCenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Navigation jobs on the network: J11 traffic information, J12 traffic-jam push. */
public class NaviNetworkJobsTest extends NaviScreensTestBase {

	private final JamPushServer jamPush = new JamPushServer();

	@Before
	public void startServers() throws Exception {
		// the push server knows the member by the user id the launcher's sign-in gives (as PostingJobTest)
		signIn();
		jamPush.start();
	}

	@After
	public void stopServers() {
		jamPush.stop();
		ServiceCenter.stop();
	}

	/** Lets background requests answer and their results reach the main thread. */
	private static void await() throws InterruptedException {
		for (int i = 0; i < 20; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
	}

	/**
	 * J11: back on the map after the sign-in, the engine's VICS updater asks the app for the
	 * traffic around the car (SmartGbookDelegate → the launcher's getTrafficInfoFromNavi → service
	 * 05002): with probe traffic shown (map settings) and traffic switched on (the map's VICS
	 * button) the map shows the time of the server's traffic. VICS is not bought: the settings keep
	 * its display switch off.
	 */
	@Test
	public void mapShowsTrafficTimeWithoutVics() throws Exception {
		MapSetting settings = openMenuScreen(R.id.menu_icon_navi_setting, MapSetting.class);
		assertFalse(settings.findViewById(R.id.btnSwitchVICSDisp).isEnabled());
		((ToggleButton) settings.findViewById(R.id.btnSwitchDisplayProbe)).setChecked(true);
		ReflectionHelpers.callInstanceMethod(map, "onResume"); // the map shown again
		await();
		map.findViewById(R.id.vics).performClick();
		String time = ((TextView) map.findViewById(R.id.tv_vics)).getText().toString();
		assertTrue(time, time.matches("\\d\\d:\\d\\d"));
	}

	/** J11: a VICS event's detail screen shows its text (below the title bar) when there are no details. */
	@Test
	public void vicsEventDetailShowsNoDetails() {
		PoiBaseData poi = new PoiBaseData();
		poi.m_sPoiCode = "VicsEvent:3";
		map.goDetail(poi);
		NaviVicsEventDetailInfoActivity detail = open(map, NaviVicsEventDetailInfoActivity.class);
		TextView text = detail.findViewById(R.id.vicsDetailTextView);
		assertEquals("詳細情報なし", text.getText().toString());
		assertTrue(text.getHeight() > 0);
	}

	/**
	 * J12: with the jam-push settings' automatic registration on, starting guidance on a route
	 * (MapActivity.autoRegisterTrafficJamRouteCreate) registers it (RouteSelect, then RouteCreate
	 * as number 6) for the whole day; a later RouteSelect lists it.
	 */
	@Test
	public void routeIsAutoRegisteredForJamPush() throws Exception {
		TrafficJamNoticeSettingActivity settings = openMenuScreen(R.id.menu_icon_traffic_jam_notice_setting,
				TrafficJamNoticeSettingActivity.class);
		await();
		// slot 5 and the switch below it are reached by drawing the list up
		View list = settings.findViewById(R.id.scroll_box);
		swipeTo(list, settings.findViewById(R.id.notice_item5));
		swipeTo(list, settings.findViewById(R.id.btn_auto_setting_switch));
		settings.findViewById(R.id.btn_auto_setting_switch).performClick();
		ServiceCenter.setPaid(BillingConnector.PRODUCT_HYBRID_NAVI, true);
		try {
			assertEquals(BillingConnector.RESULT_OK, BillingConnector.getInstance().getProductList(map));
		} finally {
			ServiceCenter.setPaid(BillingConnector.PRODUCT_HYBRID_NAVI, false);
		}
		gpsFix();
		searchRouteToMapPoint();
		map.findViewById(R.id.navi_start).performClick();
		await();
		final String[] answer = new String[1];
		ContentValues uid = new ContentValues();
		uid.put("uid", TrafficJamHelper.getUid(map));
		new TrafficJamAyncConnectionTask(map, new TrafficJamAyncConnectionTask.PostRunner() {
			@Override
			public void callback(String result, String requestId, TrafficJamAyncConnectionTask.Result httpResult) {
				answer[0] = result;
			}

			@Override
			public void canceled(String requestId) {
			}
		}, NaviRun.GetNaviRunObj().JNI_NE_GetJamPushServerAddress() + TrafficJamHelper.CGI_ROUTE_SELECT, uid).execute();
		await();
		assertTrue(TrafficJamHelper.isSuccessed(answer[0]));
		JSONObject route = new JSONObject(answer[0]).getJSONArray("routeData").getJSONObject(0);
		assertEquals(TrafficJamHelper.AUTO_SETTING_INDEX, route.getInt("num"));
		assertEquals(map.getString(R.string.name_null), route.getString("toname")); // no address found for the point
		assertEquals("0000,2359", route.getString("pushdatetime")); // no time window set yet: all day
	}

	/** J12: a request to a jam-push address that is not set (empty) ends after its one attempt, as a timeout. */
	@Test
	public void jamPushRequestWithoutAddressEnds() throws Exception {
		final TrafficJamAyncConnectionTask.Result[] answer = new TrafficJamAyncConnectionTask.Result[1];
		TrafficJamAyncConnectionTask task = new TrafficJamAyncConnectionTask(map, new TrafficJamAyncConnectionTask.PostRunner() {
			@Override
			public void callback(String result, String requestId, TrafficJamAyncConnectionTask.Result httpResult) {
				answer[0] = httpResult;
			}

			@Override
			public void canceled(String requestId) {
			}
		}, "" + TrafficJamHelper.CGI_ROUTE_SELECT, null);
		task.execute();
		await(); // the failed attempt waits its second before the task ends
		await();
		task.cancel(true); // without an end the attempts would go on in the background
		assertEquals(TrafficJamAyncConnectionTask.Result.RESULT_TIMEOUT, answer[0]);
	}

	/** Map menu → jam-push settings: the registered route is listed, the push is switched off and on. */
	@Test
	public void settingsListRoutesAndSwitchPush() throws Exception {
		TrafficJamHelper.executeAutoRouteCreate(map, "navi-1", "Home", "128520000,502380000", "Office",
				"128600000,502500000");
		await();
		TrafficJamNoticeSettingActivity settings = openMenuScreen(R.id.menu_icon_traffic_jam_notice_setting,
				TrafficJamNoticeSettingActivity.class);
		await();
		assertFalse(settings.isFinishing());
		View auto = settings.findViewById(R.id.notice_auto_setting).findViewById(R.id.item_in_auto_setting);
		assertEquals("Home ～ Office", ((TextView) auto.findViewById(R.id.text_departure_arrival)).getText().toString());
		assertTrue(settings.findViewById(R.id.workArea).getHeight() > 0); // drawn below the title bar
		View pushSwitch = settings.findViewById(R.id.btn_notice_switch);
		for (boolean expected : new boolean[] { false, true }) {
			pushSwitch.performClick();
			shadowOf(settings).getDialogById(1).findViewById(R.id.btn_1).performClick(); // confirm: OK
			await();
			assertEquals(expected, pushSwitch.isSelected());
		}
	}

	/** Draws a finger up the scroll box until the view shows whole on the screen. */
	private static void swipeTo(View box, View view) {
		Rect shown = new Rect();
		for (int i = 0; i < 5 && !(view.getGlobalVisibleRect(shown) && shown.height() == view.getHeight()); i++) {
			ScreenRun.swipeUp(box, 100);
			idle();
		}
		assertTrue(view.getHeight() > 0 && view.getGlobalVisibleRect(shown) && shown.height() == view.getHeight());
	}

	/** Map menu → one of its screens. */
	private <T extends android.app.Activity> T openMenuScreen(int icon, Class<T> screen) {
		map.findViewById(R.id.main_menu).performClick();
		idle();
		NaviMenu menu = (NaviMenu) map.getLocalActivityManager().getActivity("LocalActivity");
		menu.findViewById(icon).performClick();
		return open(menu, screen);
	}
}
