/*
 * Drives the web spot map screen by calling its page callbacks through callPage, with a result
 * code and a payload, as the page itself would. Each test checks what the screen does in return: a
 * dialog, a started activity, or a javascript: URL loaded back into its WebView. The covered paths
 * are a spot saved to G-Memory and read back through GMemoryConnector, "go here" with no spot,
 * without the navi licence and with it, destination history holding '&', and a car route handed to
 * the route map. The licensed test follows the chain FakeNaviActivity, PNDNavi, MapActivity until
 * a MapView instance exists.
 */
package jp.co.alridor.smartGBOOK.spots;


import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import jp.co.alridor.smartGBOOK.R;
import jp.co.alridor.smartGBOOK.activity.FakeNaviActivity;
import jp.co.alridor.smartGBOOK.activity.FreeNaviRouteMap2Activity;
import jp.co.alridor.smartGBOOK.activity.NaviGuideActivity;
import jp.co.alridor.smartGBOOK.activity.SpotMap2Activity;
import jp.co.alridor.smartGBOOK.launcher.form.FormItem;
import jp.co.alridor.smartGBOOK.launcher.net.BillingConnector;
import jp.co.alridor.smartGBOOK.launcher.net.DestinationHistoryConnector;
import jp.co.alridor.smartGBOOK.launcher.net.GMemoryConnector;
import jp.co.alridor.smartGBOOK.navi.NaviStartTest;
import jp.co.alridor.smartGBOOK.navi.PNDNavi;
import jp.co.alridor.smartGBOOK.navi.maps.MapActivity;
import jp.co.alridor.smartGBOOK.navi.maps.MapView;
import servicecenter.ServiceCenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J10, J11, J26: search spots on the web map (page 70003), act on one through the page's bridge, route to it, navigate to it. */
public class SpotMapTest extends SpotsTestBase {

	/**
	 * The spot JSON the page passes; lat and lon are strings. "Kyoto Tower" is the value the
	 * G-Memory list and the navi parameters are searched for.
	 */
	private static final String SPOT = "{\"poiName\":\"Kyoto Tower\",\"address\":\"Shimogyo\",\"tel\":\"0753611111\","
			+ "\"lat\":\"34.987546\",\"lon\":\"135.759343\"}";

	@Test
	public void spotFromMapIsSavedToGMemory() throws Exception {
		SpotMap2Activity map = open(new FormItem("spot2"), SpotMap2Activity.class);
		assertNotEquals(View.VISIBLE, map.findViewById(R.id.ProgressBarWeb).getVisibility()); // no page-load bar on the map
		// Result "000" with a spot is expected to produce the register-completed dialog.
		callPage(map, "callback_registgmemory", "000", SPOT);
		dialogSaying(text(R.string.dlg_msg_register_completed));

		ArrayList<FormItem> saved = new ArrayList<FormItem>();
		GMemoryConnector c = GMemoryConnector.getInstance();
		// The request's result is passed to receiveGetList, which fills saved. The list may hold
		// other items, so every item is scanned for the name.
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
		// Cleared so activities started while opening the map are not mistaken for ones started by
		// the callback.
		shadowOf(map).clearNextStartedActivities();
		// "999": the page found no spot, nothing happens
		callPage(map, "callback_setdestination", "999", SPOT);
		idle();
		// Null shows the "999" callback started nothing.
		assertNull(shadowOf(map).getNextStartedActivity());
		// a spot, but the navi licence is not bought: the purchase guide opens instead
		callPage(map, "callback_setdestination", "000", SPOT);
		idle();
		assertEquals(NaviGuideActivity.class.getName(), shadowOf(map).getNextStartedActivity().getComponent().getClassName());
	}

	/** The page's destination history lists a saved destination whose name holds '&'. */
	@Test
	public void destinationHistoryWithAmpersandReachesPage() throws Exception {
		SpotMap2Activity map = open(new FormItem("spot2"), SpotMap2Activity.class);
		// The SPML reply carries the name HTML-encoded, so "A & B" arrives as "A &amp; B". The
		// connector's return value is checked against the expected code.
		assertEquals("011300010000", DestinationHistoryConnector.requestDestinationHistory("22001", map,
				"<SPML><RECORDNUM>1</RECORDNUM><RECORD><NAME>" + TextUtils.htmlEncode("A & B") + "</NAME></RECORD></SPML>", new StringBuilder()));
		callPage(map, "callback_getdestinationhistory", "000", "1", "");
		idle();
		String url = shadowOf((WebView) map.findViewById(R.id.formWebView)).getLastLoadedUrl();
		// The page must receive the decoded name, "A & B", inside its JSON, not the entity form.
		assertTrue(url, url.contains("\"name\":\"A & B\""));
	}

	/** J11: a car route the page found opens on the route map (70003), which searches it and shows distance, time and toll. */
	@Test
	public void carRouteFromMapIsSearchedOnRouteMap() throws Exception {
		SpotMap2Activity map = open(new FormItem("spot2"), SpotMap2Activity.class);
		callPage(map, "callback_rootsearchbycar", "000", "route-42");
		// Returns the route map screen the spot map started for route "route-42".
		FreeNaviRouteMap2Activity route = follow(map, FreeNaviRouteMap2Activity.class);
		WebView page = (WebView) route.findViewById(R.id.formWebView);
		// Once the page reports complete, the screen loads the route search with the id in quotes.
		callPage(route, "callback_complete", "000");
		idle();
		assertEquals("javascript:RootSearchByCar('route-42')", shadowOf(page).getLastLoadedUrl());
		// The three result values fill the confirmation message that dialogSaying looks for.
		callPage(route, "callback_RootSearchByCar", "000", "{\"distance\":\"4.2km\",\"time\":\"15min\",\"toll\":\"0\"}");
		// "start" on the result starts the route guide
		dialogSaying(route.getString(R.string.dlg_msg_route_bycar, "4.2km", "15min", "0")).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("javascript:RootGuideStart()", shadowOf(page).getLastLoadedUrl());
		// the page cannot place the car: out of service
		callPage(route, "callback_RootSearchByCar", "201", "");
		dialogSaying(text(R.string.dlg_msg_location_out_of_service));
	}

	/** J26: with the navi licence bought, "go here" hands the spot to the navigation, which opens its map. */
	@Test
	public void paidNaviTakesSpotAsDestinationAndOpensMap() throws Exception {
		NaviStartTest.prepareDevice();
		// The paid flag is static; the finally block clears it so other tests see an unpaid navi.
		ServiceCenter.setPaid(BillingConnector.PRODUCT_HYBRID_NAVI, true);
		try {
			Activity home = Robolectric.buildActivity(Activity.class).setup().get();
			// Loads the product list with the paid flag in place; it must return RESULT_OK before
			// the map opens.
			assertEquals(BillingConnector.RESULT_OK, BillingConnector.getInstance().getProductList(home));
			SpotMap2Activity map = open(new FormItem("spot2"), SpotMap2Activity.class);
			callPage(map, "callback_setdestination", "000", SPOT);
			FakeNaviActivity fake = follow(map, FakeNaviActivity.class);
			Intent splash = shadowOf(fake).getNextStartedActivity();
			assertEquals(PNDNavi.class.getName(), splash.getComponent().getClassName());
			// The parameter string is the failure message, so a miss shows what the navi received.
			assertTrue(PNDNavi.getNaviPara(), PNDNavi.getNaviPara().contains("Kyoto Tower"));
			PNDNavi pnd = Robolectric.buildActivity(PNDNavi.class, splash).setup().get();
			NaviStartTest.idle();
			Intent mapIntent = shadowOf(pnd).getNextStartedActivity();
			assertEquals(MapActivity.class.getName(), mapIntent.getComponent().getClassName());
			// The extra key is read exactly as spelled.
			assertEquals("setDestinationFromLauncher", mapIntent.getStringExtra("LUNCHER_OPERATION"));
			Robolectric.buildActivity(MapActivity.class, mapIntent).setup().visible().get();
			NaviStartTest.idle();
			// The navigation map's MapView exists once MapActivity has been set up and its queued
			// work run.
			assertNotNull(MapView.getInstance());
		} finally {
			ServiceCenter.setPaid(BillingConnector.PRODUCT_HYBRID_NAVI, false);
		}
	}
}
