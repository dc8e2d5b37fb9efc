/*
 * Robolectric tests that sign a member in through ServiceCenter, call the delegate's startLauncher
 * with screen ids, and check which activity the portal starts next. When the navigation product is
 * paid, each id from 201 to 211 except 207 leads to its own portal screen, and the store address
 * can be read. Without that product, the same call returns a different code and starts the
 * navigation start request instead. The test also shows that the slide-menu button on the map's
 * search top goes through the same gate. The @Before method starts the server and logs in, and the
 * @After method resets the paid state and stops the server, so each test begins unpaid and signed
 * in.
 */
package jp.co.alridor.smartGBOOK.smallparts;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import jp.co.alridor.smartGBOOK.activity.FakeNaviActivity;
import jp.co.alridor.smartGBOOK.launcher.AppMain;
import jp.co.alridor.smartGBOOK.launcher.net.AuthConnector;
import jp.co.alridor.smartGBOOK.launcher.net.BillingConnector;
import jp.co.alridor.smartGBOOK.launcher.net.GBookUser;
import jp.co.alridor.smartGBOOK.launcher.navi.CallNavi;
import jp.co.alridor.smartGBOOK.launcher.navi.CallNaviInterface;
import jp.co.alridor.smartGBOOK.navi.NaviStartTest;
import jp.co.alridor.smartGBOOK.navi.R;
import jp.co.alridor.smartGBOOK.navi.SmartGbookDelegate;
import jp.co.alridor.smartGBOOK.navi.maps.MapActivity;
import servicecenter.ServiceCenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J23: the map's buttons hand the member back to the portal screens (SmartGbookDelegate → CallLauncher). */
@RunWith(RobolectricTestRunner.class)
public class NaviHandOffTest {

	/**
	 * Both fields are set in signIn. The tests inspect the intents that portal starts.
	 */
	private Application app;
	private Activity portal;

	@Before
	public void signIn() {
		// The server starts first, because the key install and the login below talk to it.
		ServiceCenter.start();
		app = RuntimeEnvironment.getApplication();
		portal = Robolectric.buildActivity(Activity.class).setup().get();
		AppMain.setActivity(portal);
		AuthConnector auth = AuthConnector.getInstance();
		auth.installServiceKey(app);
		GBookUser user = new GBookUser();
		// The login must return "001000". The filled-in user then becomes the app's user.
		assertEquals("001000", auth.receiveLogin(auth.requestLoginRegular(ServiceCenter.ACCOUNT_ID,
				ServiceCenter.ACCOUNT_PASSWORD, "false", app), user));
		AppMain.setGBookUser(user);
	}

	@After
	public void stop() {
		// The paid flag is reset before the server stops, so a test that pays does not leave the
		// next one paid.
		ServiceCenter.setPaid(BillingConnector.PRODUCT_HYBRID_NAVI, false);
		ServiceCenter.stop();
	}

	private String screenAfter(int screenId) {
		// Every successful hand-off returns "011300010000".
		assertEquals("011300010000", SmartGbookDelegate.startLauncher(portal, screenId));
		// getNextStartedActivity consumes the intent, so each call sees only the start caused by
		// its own startLauncher.
		Intent next = shadowOf(portal).getNextStartedActivity();
		// The short class name is relative to the package, which is why the expected names begin
		// with a dot.
		return next.getComponent().getShortClassName();
	}

	@Test
	public void eachButtonReachesItsPortalScreen() {
		ServiceCenter.setPaid(BillingConnector.PRODUCT_HYBRID_NAVI, true);
		// The product list is fetched after paying, so the app knows about the licence before any
		// hand-off.
		assertEquals(BillingConnector.RESULT_OK, BillingConnector.getInstance().getProductList(portal));
		// Id 207 is not in this table.
		String[][] expected = {
				{"201", ".activity.MenuFromOutsideActivity"}, {"202", ".activity.GMemoryListActivity"},
				{"203", ".activity.MyRouteListActivity"}, {"204", ".activity.OpsReceivesActivity"},
				{"205", ".activity.OpsActivity"}, {"206", ".activity.HelpNetEntryActivity"},
				{"208", ".activity.NaviGuideActivity"}, {"209", ".VoiceAgent.activity.VAActivity"},
				{"210", ".activity.SettingsSnsActivity"}, {"211", ".activity.DisasterControlActivity"}};
		for (String[] screen : expected) {
			// The id is the assert message, so a failure names the button.
			assertEquals(screen[0], screen[1], screenAfter(Integer.parseInt(screen[0])));
		}
		// the store button's address comes from the service key 61005 (the stand-in's store)
		StringBuilder url = new StringBuilder();
		// The StringBuilder is filled by getStoreURL, and the call returns the same success code
		// as a hand-off.
		assertEquals("011300010000", SmartGbookDelegate.getStoreURL(url));
		assertTrue(url.toString(), url.toString().contains("<STORE_URL>http://localhost:18080/61005</STORE_URL>"));
	}

	@Test
	public void withoutAValidNaviLicenceNoPortalScreenOpens() {
		// No product is paid here, so the list the app fetches lacks the navigation licence.
		assertEquals(BillingConnector.RESULT_OK, BillingConnector.getInstance().getProductList(portal));
		// startLauncher returns "211300010001" here instead of the success code.
		assertEquals("211300010001", SmartGbookDelegate.startLauncher(portal, 202));
		// the navi start request (which offers the licence) instead of the saved-spot list
		assertEquals(FakeNaviActivity.class.getName(), shadowOf(portal).getNextStartedActivity().getComponent().getClassName());
		// The second read is null, so nothing else was started after the navigation start request.
		assertEquals(null, shadowOf(portal).getNextStartedActivity());
		// the same gate from the search top's slide-menu button on the navi the portal opens
		NaviStartTest.prepareDevice();
		CallNavi.request(portal, CallNaviInterface.CallNaviId.NAVI_START, null);
		// assertMapOpens follows the intent started by the form activity and gives back the map it
		// opens.
		MapActivity map = NaviStartTest.assertMapOpens(shadowOf(Robolectric.buildActivity(FakeNaviActivity.class,
				shadowOf(portal).getNextStartedActivity()).setup().get()).getNextStartedActivity());
		// The surround button opens the search top as a child of the map. idle() makes it the
		// current child.
		map.findViewById(R.id.btn_surround).performClick();
		NaviStartTest.idle();
		map.getLocalActivityManager().getCurrentActivity().findViewById(R.id.btn_slide_menu).performClick();
		// The slide-menu button sends the portal a start with a formParams bundle whose action is
		// NAVI_START, which is the same request that the licence gate sends.
		assertEquals("NAVI_START", shadowOf(portal).getNextStartedActivity().getBundleExtra("formParams").getString("truenaviaction"));
	}
}
