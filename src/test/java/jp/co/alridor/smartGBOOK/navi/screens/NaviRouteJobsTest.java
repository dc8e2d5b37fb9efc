package jp.co.alridor.smartGBOOK.navi.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;

import jp.co.alridor.smartGBOOK.launcher.net.BillingConnector;
import jp.co.alridor.smartGBOOK.navi.R;
import jp.co.alridor.smartGBOOK.navi.common.CommonLib;
import jp.co.alridor.smartGBOOK.navi.common.data.PoiBaseData;
import jp.co.alridor.smartGBOOK.navi.data.JNITwoLong;
import jp.co.alridor.smartGBOOK.navi.data.NaviRun;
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
		map.calcRoute();
		idle();
		shadowOf(map).getDialogById(18).findViewById(R.id.btn_1).performClick(); // route terms accepted
		idle();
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
