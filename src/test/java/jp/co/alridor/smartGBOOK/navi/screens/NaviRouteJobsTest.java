/*
 * Robolectric journey tests of the navigation map, built on NaviScreensTestBase's helpers for
 * fixes, taps, searches and moving between screens. Positions are read back from the engine
 * through NaviRun's JNI calls into JNITwoLong. They are compared with expected places as degrees
 * times 3,600,000, or with each other exactly. Route tests pay for the hybrid navigation product
 * first, and the @After hook clears that so each test starts unpaid. Waits for work on other
 * threads use the sleep helper, which also drains the main looper.
 */
package jp.co.alridor.smartGBOOK.navi.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.ArrayList;
import java.util.Calendar;

import jp.co.alridor.smartGBOOK.launcher.AppMain;
import jp.co.alridor.smartGBOOK.launcher.form.FormItem;
import jp.co.alridor.smartGBOOK.launcher.navi.CallNavi;
import jp.co.alridor.smartGBOOK.launcher.net.AuthConnector;
import jp.co.alridor.smartGBOOK.launcher.net.BillingConnector;
import jp.co.alridor.smartGBOOK.navi.PNDNavi;
import jp.co.alridor.smartGBOOK.navi.R;
import jp.co.alridor.smartGBOOK.navi.SmartGbookDelegate;
import jp.co.alridor.smartGBOOK.navi.common.CommonLib;
import jp.co.alridor.smartGBOOK.navi.common.DestinationHistoryList;
import jp.co.alridor.smartGBOOK.navi.common.DestinationHistoryList.NaviEngineLonlat;
import jp.co.alridor.smartGBOOK.navi.common.activity.NaviMenu;
import jp.co.alridor.smartGBOOK.navi.common.activity.ReRouteSetting;
import jp.co.alridor.smartGBOOK.navi.data.JNIInt;
import jp.co.alridor.smartGBOOK.navi.data.JNIString;
import jp.co.alridor.smartGBOOK.navi.data.JNITwoLong;
import jp.co.alridor.smartGBOOK.navi.data.NaviRun;
import jp.co.alridor.smartGBOOK.navi.inquiry.activity.InquiryPoi.InquiryPoiTopActivity;
import jp.co.alridor.smartGBOOK.navi.inquiry.activity.InquiryPoi.InquiryResultTabActivity;
import jp.co.alridor.smartGBOOK.navi.inquiry.activity.InquiryPoi.InquirySimpleListActivity;
import jp.co.alridor.smartGBOOK.navi.maps.MapView;
import jp.co.alridor.smartGBOOK.navi.turnbyturn.TurnByTurnActivity;
import servicecenter.ServiceCenter;

/** J01/J02/J15: the car on the map from the GPS fixes, a route to a map point, its guidance and arrival. */
public class NaviRouteJobsTest extends NaviScreensTestBase {

	@After
	public void unpaid() {
		// Runs even when a test fails, so a paid state never leaks into the next test.
		ServiceCenter.setPaid(BillingConnector.PRODUCT_HYBRID_NAVI, false);
	}

	/**
	 * J01: the first fix puts the car on the map, a later one far away moves it there, the map
	 * centred on the car each time; a map moved by a tap stays there at the next fix until 現在地.
	 */
	@Test
	public void laterGpsFixMovesCar() {
		gpsFix();
		assertTrue(mapOnCar());
		fix(34.7025, 135.4959); // Osaka
		JNITwoLong car = new JNITwoLong();
		NaviRun.GetNaviRunObj().JNI_NE_GetMyPosi(car);
		// the map's datum differs from the GPS's by some 12 seconds of arc
		assertEquals(34.7025 * 3600000, car.getM_lLat(), 20000);
		assertEquals(135.4959 * 3600000, car.getM_lLong(), 20000);
		assertTrue(mapOnCar());
		tapMap(220, 120);
		// The centre after the tap is kept to show that the next fix does not move it.
		JNITwoLong moved = centre();
		fix(35.1709, 136.8815); // Nagoya
		// Exact equality: the Nagoya fix must not re-centre a map the member has moved.
		assertEquals(moved.getM_lLong(), centre().getM_lLong());
		assertEquals(moved.getM_lLat(), centre().getM_lLat());
		map.findViewById(R.id.location).performClick(); // 現在地
		idle();
		assertTrue(mapOnCar());
	}

	/** The map centre as the app reads it from the engine. */
	private static JNITwoLong centre() {
		JNITwoLong centre = new JNITwoLong();
		NaviRun.GetNaviRunObj().JNI_NE_GetMapCenter(centre);
		return centre;
	}

	/** The map is centred on the car. */
	private static boolean mapOnCar() {
		JNITwoLong car = new JNITwoLong();
		NaviRun.GetNaviRunObj().JNI_NE_GetMyPosi(car);
		// Two centre reads, one per coordinate; both must match the car exactly.
		return car.getM_lLong() == centre().getM_lLong() && car.getM_lLat() == centre().getM_lLat();
	}

	/**
	 * J04/J02/J15: a free-word hit opens the map there; its "Navi here" searches the route to it
	 * from the car (the route terms accepted): the route menu shows its distance, and after 車／徒歩
	 * the walk's arrival time, after 車／徒歩 again the car's; guidance started
	 * there shows the next-turn box, the arrival time and the map's display-mode button, whose
	 * choice closes or opens turn-by-turn with the distance to the destination; a fix at the
	 * destination is the arrival. A saved spot is the next destination; on foot, a map point's
	 * "Navi here" walks to it.
	 */
	@Test
	public void routeIsGuidedToArrival() {
		signIn();
		ServiceCenter.setPaid(BillingConnector.PRODUCT_HYBRID_NAVI, true);
		// The billing query has to succeed before the route steps run.
		assertEquals(BillingConnector.RESULT_OK, BillingConnector.getInstance().getProductList(map));
		gpsFix();
		InquiryResultTabActivity hits = search("tokyo tower", InquiryResultTabActivity.class);
		ListView list = (ListView) hits.findViewById(R.id.scrollList);
		list.getAdapter().getView(0, null, list).findViewById(R.id.layout_body).performClick();
		toMap(hits);
		searchRouteHere();
		assertEquals(2, MapView.getInstance().getMap_view_flag());
		JNITwoLong destination = new JNITwoLong();
		// The route point comes in the map database's coordinates and is converted to WGS before
		// it is compared with Tokyo Tower's degrees.
		NaviRun.GetNaviRunObj().JNI_NE_GetRoutePoint(8, destination, new JNIString(), new JNIInt());
		JNITwoLong there = new JNITwoLong();
		CommonLib.convertDBCoordinateSystemToWGS(destination.getM_lLong(), destination.getM_lLat(), there);
		// Tokyo Tower, within a few metres
		assertEquals(35.65858, CommonLib.MSToDegree(there.getM_lLat()), 0.0002);
		assertEquals(139.74543, CommonLib.MSToDegree(there.getM_lLong()), 0.0002);
		assertEquals("3.1km", ((TextView) map.findViewById(R.id.dist_info)).getText().toString());
		// 車／徒歩: the walk route's arrival (3.1 km at 4 km/h), then again the car's (at 40 km/h)
		carWalk().performClick();
		idle();
		// 3.1 km at 4 km/h is 46.5 minutes; the one-minute tolerance of assertArrivalIn accepts
		// either rounding.
		assertArrivalIn(47);
		carWalk().performClick();
		idle();
		// 3.1 km at 40 km/h is 4.65 minutes, which is within one minute of 4.
		assertArrivalIn(4);

		map.findViewById(R.id.navi_start).performClick();
		idle();
		assertTrue(CommonLib.isNaviStart());
		// from the start of guidance the map shows the next-turn box with its distance, and the arrival time
		assertTrue(NaviScreensTest.takesRoom(map.findViewById(R.id.next_guide_dist)));
		assertTrue(NaviScreensTest.takesRoom(map.findViewById(R.id.dest_time_info)));
		fix(35.6700, 139.7560);
		// while guiding the map shows its display-mode button; the choice's close closes it
		View modes = map.findViewById(R.id.btn_dimesions);
		assertTrue(NaviScreensTest.takesRoom(modes));
		modes.performClick();
		idle();
		// Dialog 54 is the display-mode choice that the button opened.
		View close = shadowOf(map).getDialogById(54).findViewById(R.id.submit_btn_dialog_cancel);
		assertTrue(NaviScreensTest.takesRoom(close));
		close.performClick();
		assertNull(shadowOf(map).getDialogById(54)); // removed (Robolectric keeps a removed dialog's window)
		modes.performClick();
		idle();
		shadowOf(map).getDialogById(54).findViewById(R.id.btn_tbt).performClick();
		TurnByTurnActivity tbt = open(map, TurnByTurnActivity.class);
		TextView distance = tbt.findViewById(R.id.next_guide_point_distance);
		// the map fills the screen from its own timer thread
		for (int i = 0; i < 100 && distance.getVisibility() != View.VISIBLE; i++) {
			sleep();
		}
		assertEquals("1.5km", distance.getText().toString());

		fix(35.65858, 139.74543);
		// A fix exactly at the destination ends guidance.
		assertTrue(CommonLib.isApproachDestination());
		assertFalse(CommonLib.isNaviStart());
		assertFalse(NaviScreensTest.takesRoom(map.findViewById(R.id.next_guide_dist))); // the map's next-turn box goes
		// no next guide point after the arrival
		for (int i = 0; i < 100 && distance.getVisibility() == View.VISIBLE; i++) {
			sleep();
		}
		assertEquals(View.GONE, distance.getVisibility());
		// then the next destination, from a saved spot
		routeFromSavedSpot();
		// on foot, a new destination on the map gets its walk route (3.9 km at 4 km/h)
		carWalk().performClick();
		idle();
		tapMap(220, 120);
		naviHere().performClick();
		idle();
		assertArrivalIn(58);
		// the route search's wait dialog (27) goes with each route found, the later ones too
		assertFalse(shadowOf(map).getDialogById(27).isShowing());
	}

	/**
	 * J02/J15: on foot (車／徒歩) the guidance shows the walk's arrival at the walker's fixes; after
	 * the arrival the next destination is searched by car.
	 */
	@Test
	public void walkGuidanceShowsWalkArrival() {
		signIn();
		ServiceCenter.setPaid(BillingConnector.PRODUCT_HYBRID_NAVI, true);
		assertEquals(BillingConnector.RESULT_OK, BillingConnector.getInstance().getProductList(map));
		gpsFix();
		searchRouteToMapPoint();
		carWalk().performClick();
		idle();
		map.findViewById(R.id.navi_start).performClick();
		idle();
		fix(35.6900, 139.7750);
		assertArrivalIn(40); // 2.7 km at 4 km/h
		JNITwoLong end = new JNITwoLong();
		// The route end is converted to WGS degrees so the next fix lands exactly on it.
		NaviRun.GetNaviRunObj().JNI_NE_GetRoutePoint(8, end, new JNIString(), new JNIInt());
		JNITwoLong there = new JNITwoLong();
		CommonLib.convertDBCoordinateSystemToWGS(end.getM_lLong(), end.getM_lLat(), there);
		fix(CommonLib.MSToDegree(there.getM_lLat()), CommonLib.MSToDegree(there.getM_lLong()));
		assertFalse(CommonLib.isNaviStart()); // arrived
		// after the arrival a destination right there is too near; its OK keeps the car, and a far one goes by car
		tapMap(MapView.getInstance().getWidth() / 2, MapView.getInstance().getHeight() / 2);
		searchRouteHere();
		shadowOf(map).getDialogById(4).findViewById(R.id.btn_1).performClick();
		idle();
		searchRouteToMapPoint();
		assertEquals(2, MapView.getInstance().getMap_view_flag());
		assertArrivalIn(6); // by car: 3.9 km at 40 km/h
	}

	/** The map's 車／徒歩 button (in its side panel). */
	private static View carWalk() {
		// The field moreInfo is read by name through reflection, so renaming that field breaks
		// this lookup.
		return ((View) ReflectionHelpers.getField(MapView.getInstance().getMapTopView(), "moreInfo"))
				.findViewById(R.id.btn_navimode);
	}

	/** The map's arrival time is the given minutes on, give or take the minute turning. */
	private void assertArrivalIn(int minutes) {
		// The shown arrival text is split on ':' into hour and minute.
		String[] time = ((TextView) map.findViewById(R.id.dest_time_info)).getText().toString().split(":");
		Calendar now = Calendar.getInstance();
		// Gives the minutes from now to the shown time; for example, 10:47 shown at 10:00 gives
		// 47.
		int on = Integer.parseInt(time[0]) * 60 + Integer.parseInt(time[1]) - now.get(Calendar.HOUR_OF_DAY) * 60
				- now.get(Calendar.MINUTE);
		// Adding a day before the modulo handles midnight: 00:03 shown at 23:59 gives 3 − 1439 =
		// −1436, then +1440 = 4. The one-minute tolerance covers the clock turning between the
		// arrival being computed and read.
		assertEquals(minutes, (on + 24 * 60) % (24 * 60), 1);
	}

	/**
	 * J02: a map tap left below its centre moves the map south-west of the car; a tap right above
	 * the centre then routes to a point north-east of that.
	 */
	@Test
	public void mapTapGoesToThatSideOfCentre() {
		gpsFix();
		JNITwoLong car = new JNITwoLong();
		NaviRun.GetNaviRunObj().JNI_NE_GetMapCenter(car);
		// Screen y grows downward, so +60 is below the centre and −60 is to its left.
		tapMap(MapView.getInstance().getWidth() / 2 - 60, MapView.getInstance().getHeight() / 2 + 60);
		JNITwoLong centre = new JNITwoLong();
		NaviRun.GetNaviRunObj().JNI_NE_GetMapCenter(centre);
		// A smaller longitude and a smaller latitude together mean south-west of the car.
		assertTrue(centre.getM_lLong() < car.getM_lLong() && centre.getM_lLat() < car.getM_lLat());
		searchRouteToMapPoint();
		JNITwoLong point = new JNITwoLong();
		NaviRun.GetNaviRunObj().JNI_NE_GetRoutePoint(8, point, new JNIString(), new JNIInt());
		// The route point is compared with the moved centre, not with the car.
		assertTrue(point.getM_lLong() > centre.getM_lLong() && point.getM_lLat() > centre.getM_lLat());
	}

	/** J04/J08: with a route on the map, a destination-history row (the route's destination) opens the map at its point. */
	@Test
	public void historyRowOverRouteShowsItsPoint() {
		gpsFix();
		searchRouteToMapPoint();
		map.findViewById(R.id.btn_surround).performClick();
		InquiryPoiTopActivity top = child(InquiryPoiTopActivity.class);
		InquirySimpleListActivity history = click(top, top.findViewById(R.id.btn_inquiry_history),
				InquirySimpleListActivity.class);
		ListView list = (ListView) history.findViewById(R.id.scrollList);
		list.getAdapter().getView(0, null, list).findViewById(R.id.layout_body).performClick();
		toMap(history);
		NaviEngineLonlat row = DestinationHistoryList.getInstance().at(0).location.naviEngineLonlat();
		JNITwoLong centre = new JNITwoLong();
		NaviRun.GetNaviRunObj().JNI_NE_GetMapCenter(centre);
		// Exact equality: the map centre must be the history row's stored engine point.
		assertEquals(row.latitude, centre.getM_lLat());
		assertEquals(row.longitude, centre.getM_lLong());
	}

	/** J02: the five routes left for the menu and the map again: a route searched later can be started. */
	@Test
	public void routeAfterFiveRoutesCanBeStarted() {
		gpsFix();
		searchRouteToMapPoint();
		map.findViewById(R.id.five_route).performClick();
		idle();
		// The five-route view is open before the menu is taken.
		assertEquals(5, MapView.getInstance().getMap_view_flag());
		map.findViewById(R.id.main_menu).performClick();
		// Finishing the menu returns to the map, where the next search has to leave the five-route
		// state behind.
		child(NaviMenu.class).finish();
		idle();
		searchRouteToMapPoint();
		assertEquals(2, MapView.getInstance().getMap_view_flag());
		// The start button must be usable, not just the route drawn.
		assertTrue(map.findViewById(R.id.navi_start).isEnabled());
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
		// The request and its answer go through the local server, and receiveIssueSAML fills the
		// assertion builder.
		assertEquals("001000", auth.receiveIssueSAML(auth.requestIssueSAML(map), assertion));
		AppMain.getGBookUser().setAssertion(assertion.toString());
		gpsFix();
		routeFromSavedSpot();
		String history = "";
		// The history entry may appear only later, so it is polled up to 50 times of about 50 ms
		// each.
		for (int i = 0; i < 50 && !history.contains("<LAT>"); i++) {
			sleep();
			StringBuilder answer = new StringBuilder();
			SmartGbookDelegate.getDestinationHistoryFromNavi(map,
					"<?xml version=\"1.0\" encoding=\"utf-8\"?><SPML><RECORDNUM>1</RECORDNUM></SPML>", answer);
			history = answer.toString();
		}
		// (?s) lets . match line breaks. LAT must start with 34.68 and be followed directly by a
		// LON starting with 135.52, the castle's place to two decimals.
		assertTrue(history, history.matches("(?s).*<LAT>34\\.68.*</LAT><LON>135\\.52.*"));
	}

	/**
	 * A saved spot's "go here" by car (the launcher's CallNavi request, from its last step): the
	 * map (shown again) routes to the spot.
	 */
	private void routeFromSavedSpot() {
		FormItem spot = new FormItem("spot-1", "Osaka Castle", "Chuo, Osaka", "", 0);
		spot.map.put("location", "34687315,135525963"); // as the saved spot keeps it: micro-degrees, latitude first
		ArrayList<FormItem> items = new ArrayList<FormItem>();
		items.add(spot);
		// A bare activity plays the launcher; the intent it starts carries the request.
		Activity launcher = Robolectric.buildActivity(Activity.class).setup().get();
		// The method is called by name through reflection, so its parameter types must match
		// exactly.
		ReflectionHelpers.callStaticMethod(CallNavi.class, "setDestinationFromLauncher",
				ClassParameter.from(Context.class, launcher), ClassParameter.from(ArrayList.class, items),
				ClassParameter.from(String.class, "car"));
		// The navigation activity is built from the intent the launcher call started, so it gets
		// the destination the way the launcher sends it.
		PNDNavi pnd = Robolectric.buildActivity(PNDNavi.class, shadowOf(launcher).getNextStartedActivity()).setup().get();
		idle();
		toMap(pnd);
		assertEquals(2, MapView.getInstance().getMap_view_flag()); // the route found
		JNITwoLong point = new JNITwoLong();
		NaviRun.GetNaviRunObj().JNI_NE_GetRoutePoint(8, point, new JNIString(), new JNIInt());
		// 34.687315 × 3,600,000 = 124,874,334. The 20,000 tolerance (20 seconds of arc) again
		// allows for the datum shift.
		assertEquals(34.687315 * 3600000, point.getM_lLat(), 20000);
		assertEquals(135.525963 * 3600000, point.getM_lLong(), 20000);
	}

	private static void sleep() {
		try {
			Thread.sleep(50);
		} catch (InterruptedException e) {
			// The interrupt flag is restored rather than dropped.
			Thread.currentThread().interrupt();
		}
		// Draining the main looper lets work posted from other threads run during the wait.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
