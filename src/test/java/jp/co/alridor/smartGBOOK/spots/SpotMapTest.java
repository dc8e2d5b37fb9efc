package jp.co.alridor.smartGBOOK.spots;


import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import android.webkit.WebView;

import jp.co.alridor.smartGBOOK.R;
import jp.co.alridor.smartGBOOK.activity.FreeNaviRouteMap2Activity;
import jp.co.alridor.smartGBOOK.activity.NaviGuideActivity;
import jp.co.alridor.smartGBOOK.activity.SpotMap2Activity;
import jp.co.alridor.smartGBOOK.launcher.form.FormItem;
import jp.co.alridor.smartGBOOK.launcher.net.GMemoryConnector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J10: search spots on the web map (page 70003) and act on one through the page's bridge. */
public class SpotMapTest extends SpotsTestBase {

	private static final String SPOT = "{\"poiName\":\"Kyoto Tower\",\"address\":\"Shimogyo\",\"tel\":\"0753611111\","
			+ "\"lat\":\"34.987546\",\"lon\":\"135.759343\"}";

	@Test
	public void spotFromMapIsSavedToGMemory() throws Exception {
		SpotMap2Activity map = open(new FormItem("spot2"), SpotMap2Activity.class);
		callPage(map, "callback_registgmemory", "000", SPOT);
		dialogSaying(text(R.string.dlg_msg_register_completed));

		ArrayList<FormItem> saved = new ArrayList<FormItem>();
		GMemoryConnector c = GMemoryConnector.getInstance();
		c.receiveGetList(c.requestGetList(RuntimeEnvironment.getApplication()), saved);
		boolean found = false;
		for (FormItem item : saved) {
			found |= "Kyoto Tower".equals(item.getValue());
		}
		assertTrue(found);
	}

	@Test
	public void pageWithoutSpotOrUnpaidNaviDoesNotStartNavigation() throws Exception {
		SpotMap2Activity map = open(new FormItem("spot2"), SpotMap2Activity.class);
		shadowOf(map).clearNextStartedActivities();
		// "999": the page found no spot, nothing happens
		callPage(map, "callback_setdestination", "999", SPOT);
		idle();
		assertNull(shadowOf(map).getNextStartedActivity());
		// a spot, but the navi licence is not bought: the purchase guide opens instead
		callPage(map, "callback_setdestination", "000", SPOT);
		idle();
		assertEquals(NaviGuideActivity.class.getName(), shadowOf(map).getNextStartedActivity().getComponent().getClassName());
	}

	/** J11: a car route the page found opens on the route map (70003), which searches it and shows distance, time and toll. */
	@Test
	public void carRouteFromMapIsSearchedOnRouteMap() throws Exception {
		SpotMap2Activity map = open(new FormItem("spot2"), SpotMap2Activity.class);
		callPage(map, "callback_rootsearchbycar", "000", "route-42");
		FreeNaviRouteMap2Activity route = follow(map, FreeNaviRouteMap2Activity.class);
		WebView page = (WebView) route.findViewById(R.id.formWebView);
		callPage(route, "callback_complete", "000");
		idle();
		assertEquals("javascript:RootSearchByCar('route-42')", shadowOf(page).getLastLoadedUrl());
		callPage(route, "callback_RootSearchByCar", "000", "{\"distance\":\"4.2km\",\"time\":\"15min\",\"toll\":\"0\"}");
		dialogSaying(route.getString(R.string.dlg_msg_route_bycar, "4.2km", "15min", "0"));
		// the page cannot place the car: out of service
		callPage(route, "callback_RootSearchByCar", "201", "");
		dialogSaying(text(R.string.dlg_msg_location_out_of_service));
	}
}
