package jp.co.alridor.smartGBOOK.navi.net;

import android.content.ContentValues;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;
import org.json.JSONObject;

import java.time.Duration;

import jampush.JamPushServer;
import jp.co.alridor.smartGBOOK.navi.R;
import jp.co.alridor.smartGBOOK.navi.common.activity.NaviMenu;
import jp.co.alridor.smartGBOOK.navi.common.data.PoiBaseData;
import jp.co.alridor.smartGBOOK.navi.data.NaviRun;
import jp.co.alridor.smartGBOOK.navi.maps.MapView;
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
@Config(shadows = ShadowDialogArgsActivityGroup.class)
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
	 * J11: at map start the engine's VICS updater asks the app for the traffic around the car
	 * (SmartGbookDelegate → the launcher's getTrafficInfoFromNavi, which the launcher leaves at its
	 * default ""): the engine is told the request failed, so the map has no traffic time, and a VICS
	 * event's detail screen has no details to show.
	 */
	@Test
	public void trafficRequestIsToldFailedAndEventHasNoDetails() throws Exception {
		MapView.VicsManager vics = ReflectionHelpers.getField(MapView.getInstance(), "vics_manager");
		await();
		assertEquals(MapView.VicsManager.NO_TRAFFIC_TIME, vics.getTrafficTime());
		PoiBaseData poi = new PoiBaseData();
		poi.m_sPoiCode = "VicsEvent:3";
		map.goDetail(poi);
		NaviVicsEventDetailInfoActivity detail = open(map, NaviVicsEventDetailInfoActivity.class);
		assertEquals("詳細情報なし", ((TextView) detail.findViewById(R.id.vicsDetailTextView)).getText().toString());
	}

	/**
	 * At guidance start (MapActivity.autoRegisterTrafficJamRouteCreate) the route is registered for
	 * jam push (RouteSelect, then RouteCreate as number 6); a later RouteSelect lists it.
	 */
	@Test
	public void routeIsAutoRegisteredForJamPush() throws Exception {
		TrafficJamHelper.executeAutoRouteCreate(RuntimeEnvironment.getApplication(), "navi-1", "Home",
				"128520000,502380000", "Office", "128600000,502500000");
		await();
		final String[] answer = new String[1];
		ContentValues uid = new ContentValues();
		uid.put("uid", TrafficJamHelper.getUid(RuntimeEnvironment.getApplication()));
		new TrafficJamAyncConnectionTask(RuntimeEnvironment.getApplication(), new TrafficJamAyncConnectionTask.PostRunner() {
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
		assertEquals("Home", route.getString("fromname"));
		assertEquals("0000,2359", route.getString("pushdatetime")); // no time window set yet: all day
	}

	/** Map menu → jam-push settings: the registered route is listed, the push is switched off and on. */
	@Test
	public void settingsListRoutesAndSwitchPush() throws Exception {
		TrafficJamHelper.executeAutoRouteCreate(map, "navi-1", "Home", "128520000,502380000", "Office",
				"128600000,502500000");
		await();
		map.findViewById(R.id.main_menu).performClick();
		idle();
		NaviMenu menu = (NaviMenu) map.getLocalActivityManager().getActivity("LocalActivity");
		menu.findViewById(R.id.menu_icon_traffic_jam_notice_setting).performClick();
		TrafficJamNoticeSettingActivity settings = open(menu, TrafficJamNoticeSettingActivity.class);
		await();
		assertFalse(settings.isFinishing());
		View auto = settings.findViewById(R.id.notice_auto_setting).findViewById(R.id.item_in_auto_setting);
		assertEquals("Home ～ Office", ((TextView) auto.findViewById(R.id.text_departure_arrival)).getText().toString());
		View pushSwitch = settings.findViewById(R.id.btn_notice_switch);
		for (boolean expected : new boolean[] { false, true }) {
			pushSwitch.performClick();
			shadowOf(settings).getDialogById(1).findViewById(R.id.btn_1).performClick(); // confirm: OK
			await();
			assertEquals(expected, pushSwitch.isSelected());
		}
	}
}
