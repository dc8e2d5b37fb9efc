package jp.co.alridor.smartGBOOK.navi.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.ArrayList;

import jp.co.alridor.smartGBOOK.launcher.AppMain;
import jp.co.alridor.smartGBOOK.launcher.form.FormItem;
import jp.co.alridor.smartGBOOK.launcher.navi.CallNavi;
import jp.co.alridor.smartGBOOK.launcher.net.AuthConnector;
import jp.co.alridor.smartGBOOK.launcher.net.BillingConnector;
import jp.co.alridor.smartGBOOK.navi.PNDNavi;
import jp.co.alridor.smartGBOOK.navi.R;
import jp.co.alridor.smartGBOOK.navi.SmartGbookDelegate;
import jp.co.alridor.smartGBOOK.navi.common.CommonLib;
import jp.co.alridor.smartGBOOK.navi.common.activity.NaviMenu;
import jp.co.alridor.smartGBOOK.navi.common.activity.ReRouteSetting;
import jp.co.alridor.smartGBOOK.navi.common.data.PoiBaseData;
import jp.co.alridor.smartGBOOK.navi.data.JNIInt;
import jp.co.alridor.smartGBOOK.navi.data.JNIString;
import jp.co.alridor.smartGBOOK.navi.data.JNITwoLong;
import jp.co.alridor.smartGBOOK.navi.data.NaviRun;
import jp.co.alridor.smartGBOOK.navi.inquiry.activity.InquiryPoi.InquiryPoiTopActivity;
import jp.co.alridor.smartGBOOK.navi.maps.MapView;
import jp.co.alridor.smartGBOOK.navi.maps.OpenMap;
import jp.co.alridor.smartGBOOK.navi.turnbyturn.TurnByTurnActivity;
import servicecenter.ServiceCenter;

/** J01/J02/J15: the car on the map from the GPS fixes, a route to a map point, its guidance and arrival. */
public class NaviRouteJobsTest extends NaviScreensTestBase {

	@After
	public void unpaid() {
		ServiceCenter.setPaid(BillingConnector.PRODUCT_HYBRID_NAVI, false);
	}

	/** J01: the first fix puts the car on the map, a later one moves it there. */
	@Test
	public void laterGpsFixMovesCar() {
		gpsFix();
		fix(35.6896, 139.7006);
		JNITwoLong car = new JNITwoLong();
		NaviRun.GetNaviRunObj().JNI_NE_GetMyPosi(car);
		// the map's datum differs from the GPS's by some 12 seconds of arc
		assertEquals(35.6896 * 3600000, car.getM_lLat(), 20000);
		assertEquals(139.7006 * 3600000, car.getM_lLong(), 20000);
	}

	/**
	 * J02/J15: from the car a route is searched to the point the map was moved to: the route menu
	 * shows its distance; guidance started there gives turn-by-turn the distance to the
	 * destination; a fix at the destination is the arrival.
	 */
	@Test
	public void routeIsGuidedToArrival() {
		signIn();
		ServiceCenter.setPaid(BillingConnector.PRODUCT_HYBRID_NAVI, true);
		assertEquals(BillingConnector.RESULT_OK, BillingConnector.getInstance().getProductList(map));
		gpsFix();
		Location there = new Location(LocationManager.GPS_PROVIDER);
		there.setLatitude(35.7138);
		there.setLongitude(139.7773);
		JNITwoLong point = CommonLib.GetIntentLongitudeForRoute(there); // latitude first, as the callers read it
		PoiBaseData destination = new PoiBaseData();
		destination.m_wLong = point.getM_lLat();
		destination.m_wLat = point.getM_lLong();
		OpenMap.moveMapTo(map, destination, null, 3, 0);
		searchRouteHere();
		assertEquals(2, MapView.getInstance().getMap_view_flag());
		assertEquals("3.7km", ((TextView) map.findViewById(R.id.dist_info)).getText().toString());

		map.findViewById(R.id.navi_start).performClick();
		idle();
		assertTrue(CommonLib.isNaviStart());
		fix(35.6950, 139.7700);
		map.findViewById(R.id.btn_dimesions).performClick();
		idle();
		shadowOf(map).getDialogById(54).findViewById(R.id.btn_tbt).performClick();
		TurnByTurnActivity tbt = open(map, TurnByTurnActivity.class);
		TextView distance = tbt.findViewById(R.id.next_guide_point_distance);
		// the map fills the screen from its own timer thread
		for (int i = 0; i < 100 && distance.getVisibility() != View.VISIBLE; i++) {
			sleep();
		}
		assertEquals("2.1km", distance.getText().toString());

		fix(there.getLatitude(), there.getLongitude());
		assertTrue(CommonLib.isApproachDestination());
		assertTrue(CommonLib.isBIsGuideEnd());
		// no next guide point after the arrival
		for (int i = 0; i < 100 && distance.getVisibility() == View.VISIBLE; i++) {
			sleep();
		}
		assertEquals(View.GONE, distance.getVisibility());
	}

	/** J02/J03/J04/J09: in route mode the map's re-route, Around and Menu buttons show and each opens its screen. */
	@Test
	public void routeModeButtonsOpenTheirScreens() {
		gpsFix();
		searchRouteToMapPoint();
		assertEquals(2, MapView.getInstance().getMap_view_flag());
		assertTrue(map.findViewById(R.id.btn_reroute).isShown());
		click(map, map.findViewById(R.id.btn_reroute), ReRouteSetting.class);
		assertTrue(map.findViewById(R.id.btn_surround).isShown());
		map.findViewById(R.id.btn_surround).performClick();
		child(InquiryPoiTopActivity.class).finish();
		idle();
		assertEquals(2, MapView.getInstance().getMap_view_flag());
		assertTrue(map.findViewById(R.id.main_menu).isShown());
		map.findViewById(R.id.main_menu).performClick();
		child(NaviMenu.class);
	}

	/**
	 * J02/J08: a saved spot's "go here" (the launcher's CallNavi request, from its last step) hands
	 * the spot to the navigation: the map routes to it, and the destination history at the server
	 * (22001) holds its latitude and longitude.
	 */
	@Test
	public void savedSpotDestinationReachesEngineAndHistory() throws Exception {
		signIn();
		// the assertion the launcher's sign-in also gets (the history services ask for it)
		StringBuilder assertion = new StringBuilder();
		AuthConnector auth = AuthConnector.getInstance();
		assertEquals("001000", auth.receiveIssueSAML(auth.requestIssueSAML(map), assertion));
		AppMain.getGBookUser().setAssertion(assertion.toString());
		gpsFix();
		FormItem spot = new FormItem("spot-1", "Osaka Castle", "Chuo, Osaka", "", 0);
		spot.map.put("location", "34687315,135525963"); // as the saved spot keeps it: micro-degrees, latitude first
		ArrayList<FormItem> items = new ArrayList<FormItem>();
		items.add(spot);
		Activity launcher = Robolectric.buildActivity(Activity.class).setup().get();
		ReflectionHelpers.callStaticMethod(CallNavi.class, "setDestinationFromLauncher",
				ClassParameter.from(Context.class, launcher), ClassParameter.from(ArrayList.class, items),
				ClassParameter.from(String.class, "car"));
		PNDNavi pnd = Robolectric.buildActivity(PNDNavi.class, shadowOf(launcher).getNextStartedActivity()).setup().get();
		idle();
		ReflectionHelpers.callInstanceMethod(map, "onNewIntent",
				ClassParameter.from(Intent.class, shadowOf(pnd).getNextStartedActivity()));
		ReflectionHelpers.callInstanceMethod(map, "onResume"); // the map shown again
		idle();
		assertEquals(2, MapView.getInstance().getMap_view_flag()); // the route found
		JNITwoLong point = new JNITwoLong();
		NaviRun.GetNaviRunObj().JNI_NE_GetRoutePoint(8, point, new JNIString(), new JNIInt());
		assertEquals(34.687315 * 3600000, point.getM_lLat(), 20000);
		assertEquals(135.525963 * 3600000, point.getM_lLong(), 20000);
		String history = "";
		for (int i = 0; i < 50 && !history.contains("<LAT>"); i++) {
			sleep();
			StringBuilder answer = new StringBuilder();
			SmartGbookDelegate.getDestinationHistoryFromNavi(map,
					"<?xml version=\"1.0\" encoding=\"utf-8\"?><SPML><RECORDNUM>1</RECORDNUM></SPML>", answer);
			history = answer.toString();
		}
		assertTrue(history, history.matches("(?s).*<LAT>34\\.68.*</LAT><LON>135\\.52.*"));
	}

	private void fix(double lat, double lon) {
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(lat);
		here.setLongitude(lon);
		here.setAccuracy(10);
		here.setTime(System.currentTimeMillis());
		here.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos()); // a fix later than the last one
		shadowOf(map.getSystemService(LocationManager.class)).simulateLocation(here);
		idle();
	}

	private static void sleep() {
		try {
			Thread.sleep(50);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		shadowOf(Looper.getMainLooper()).idle();
	}
}
