package jp.co.alridor.smartGBOOK.navi.net;

import android.content.ContentValues;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.json.JSONObject;

import java.time.Duration;

import jampush.JamPushServer;
import jp.co.alridor.smartGBOOK.launcher.AppMain;
import jp.co.alridor.smartGBOOK.launcher.net.GBookUser;
import jp.co.alridor.smartGBOOK.navi.NaviAppBehavior;
import jp.co.alridor.smartGBOOK.navi.data.NaviRun;
import jp.co.alridor.smartGBOOK.navi.maps.TrafficJamAyncConnectionTask;
import jp.co.alridor.smartGBOOK.navi.maps.TrafficJamHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Navigation jobs on the network: J12 traffic-jam push. */
@RunWith(RobolectricTestRunner.class)
public class NaviNetworkJobsTest {

	private final JamPushServer jamPush = new JamPushServer();

	@Before
	public void startServers() throws Exception {
		GBookUser user = new GBookUser();
		user.setUserId("tester01"); // the push server knows the member by the launcher's user id
		AppMain.setGBookUser(user);
		NaviAppBehavior.initBehavior(RuntimeEnvironment.getApplication()); // as PNDNavi does
		jamPush.start();
	}

	@After
	public void stopServers() {
		jamPush.stop();
	}

	/** Lets background requests answer and their results reach the main thread. */
	private static void await() throws InterruptedException {
		for (int i = 0; i < 20; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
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
}
