/*
 * Calls the app's connector singletons directly against the ServiceCenter server under
 * Robolectric, one test per service. The services are sign-in and its refusals, billing, saved
 * spots, operator destinations, routes, car security and customize settings, emergency enrolment,
 * the drive log, trip monitor, push registration, navigation data and text files. Most connectors
 * are used as pairs: a request method returns the raw server response, and the matching receive or
 * parse method turns it into a result code and fills the output objects passed in. Before each
 * test, logIn starts the server and signs in. It then stores the user and its SAML assertion in
 * AppMain.
 */
package jp.co.alridor.smartGBOOK.launcher.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jp.co.alridor.smartGBOOK.launcher.AppMain;
import jp.co.alridor.smartGBOOK.launcher.form.FormItem;
import jp.co.alridor.smartGBOOK.launcher.lib.GbmoInterface;
import jp.co.alridor.smartGBOOK.launcher.mycarlog.MyCarLogItemCommonInfo;
import jp.co.alridor.smartGBOOK.launcher.mycarlog.MyCarLogXmlParser;
import jp.co.alridor.smartGBOOK.push.DeviceRegisterConnector;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import servicecenter.ServiceCenter;

/**
 * The portal's server calls, made through the app's own connectors against the service-center
 * stand-in: sign-in and its refusals, one call group per service, and an unreachable server.
 */
@RunWith(RobolectricTestRunner.class)
public class PortalConnectorsTest {

	/**
	 * Both fields are rebuilt by logIn before every test.
	 */
	private Application app;
	private GBookUser user;

	@Before
	public void logIn() {
		// The server is started first, since every connector call below goes to it.
		ServiceCenter.start();
		app = RuntimeEnvironment.getApplication();
		// READ_PHONE_STATE is granted and a set-up Activity is handed to AppMain before the
		// service key is installed.
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		AppMain.setActivity(Robolectric.buildActivity(Activity.class).setup().get());
		// The service key install is expected to return "1" before the login request is sent.
		assertEquals("1", AuthConnector.getInstance().installServiceKey(app));
		user = new GBookUser();
		String response = AuthConnector.getInstance().requestLoginRegular(
				ServiceCenter.ACCOUNT_ID, ServiceCenter.ACCOUNT_PASSWORD, "false", app);
		// receiveLogin fills user from the raw response and returns RESULT_OK.
		assertEquals(AuthConnector.RESULT_OK, AuthConnector.getInstance().receiveLogin(response, user));
		StringBuilder assertion = new StringBuilder();
		// The SAML issue is a separate call after login; its assertion is collected in the
		// StringBuilder and then stored on the user.
		assertEquals("001000", AuthConnector.getInstance().receiveIssueSAML(
				AuthConnector.getInstance().requestIssueSAML(app), assertion));
		user.setAssertion(assertion.toString());
		AppMain.setGBookUser(user);
	}

	@Test
	public void signInGivesMemberDataPassportAndServiceTable() {
		assertEquals(ServiceCenter.ACCOUNT_ID, user.getUserId());
		// Login marks the account TCONNECT_DCM and sets the passport.
		assertEquals(UserClassfication.TCONNECT_DCM, user.getUserClassfication());
		assertNotNull(GbmoInterface.getPassport());
		// A service's URL is the base URL plus its number, so 61001 gives the base followed by
		// "/61001".
		assertEquals(ServiceCenter.getBaseUrl() + "/61001", GbmoInterface.getUrlWithServiceKey("61001", app));
		GBookUser simple = new GBookUser();
		// A simple login with the GPIN must resolve to the same card ID as the regular login.
		assertEquals(AuthConnector.RESULT_OK, AuthConnector.getInstance().receiveLogin(
				AuthConnector.getInstance().requestLoginSimple(ServiceCenter.ACCOUNT_GPIN, "false", app), simple));
		assertEquals(user.getCardId(), simple.getCardId());
	}

	@Test
	public void wrongPasswordAndWrongGpinAreRefused() {
		AuthConnector auth = AuthConnector.getInstance();
		// A wrong password and a wrong GPIN are told apart: RESULT_WRONG_ID for the first and
		// RESULT_WRONG_PIN for the second.
		assertEquals(AuthConnector.RESULT_WRONG_ID, auth.receiveLogin(
				auth.requestLoginRegular(ServiceCenter.ACCOUNT_ID, "wrong999", "false", app), new GBookUser()));
		assertEquals(AuthConnector.RESULT_WRONG_PIN, auth.receiveLogin(
				auth.requestLoginSimple("9999", "false", app), new GBookUser()));
	}

	@Test
	public void unreachableServerIsACommunicationError() {
		// With the server stopped, the login request returns "30" instead of a response; finally
		// restarts the server for the tests that follow.
		ServiceCenter.stop();
		try {
			assertEquals("30", AuthConnector.getInstance().requestLoginRegular(
					ServiceCenter.ACCOUNT_ID, ServiceCenter.ACCOUNT_PASSWORD, "false", app));
		} finally {
			ServiceCenter.start();
		}
	}

	@Test
	public void productsAreUnpaidUntilATestPaysThem() {
		BillingConnector billing = BillingConnector.getInstance();
		assertEquals(BillingConnector.RESULT_OK, billing.getProductList(app));
		// Before paying, VICS is outside its valid period, and a purchase with an empty JSON
		// receipt is refused with RESULT_NG_RESPONSE.
		assertFalse(billing.inValidPeriod(BillingConnector.PRODUCT_VICS, app));
		assertEquals(BillingConnector.RESULT_NG_RESPONSE, billing.verifyPurchase(BillingConnector.PRODUCT_VICS,
				"{}", "sig", "app.vics.365days", app));
		ServiceCenter.setPaid(BillingConnector.PRODUCT_VICS, true);
		try {
			// After setPaid, the product list is fetched again; VICS is now valid while the navi
			// product stays unpaid.
			assertEquals(BillingConnector.RESULT_OK, billing.getProductList(app));
			assertTrue(billing.inValidPeriod(BillingConnector.PRODUCT_VICS, app));
			assertFalse(billing.inValidPeriod(BillingConnector.PRODUCT_HYBRID_NAVI, app));
		} finally {
			// Paid flags are server state, so VICS is reset here.
			ServiceCenter.setPaid(BillingConnector.PRODUCT_VICS, false);
		}
	}

	@Test
	public void savedSpotIsListedUntilDeleted() {
		GMemoryConnector spots = GMemoryConnector.getInstance();
		assertEquals(GMemoryConnector.RESULT_OK, spots.receiveAdd(spots.requestAdd("Tokyo Station", "N35.40.52.320",
				"E139.46.01.560", "Marunouchi 1", "0312345678", app)));
		FormItem saved = spotNamed("Tokyo Station");
		assertNotNull(saved);
		// Delete takes IDs each followed by a comma, so one spot with ID 7 would be sent as "7,".
		assertEquals(GMemoryConnector.RESULT_OK, spots.receiveDelete(spots.requestDelete(saved.getId() + ",", app)));
		assertEquals(null, spotNamed("Tokyo Station"));
	}

	/**
	 * Fetches the whole list and returns the first item whose value equals the title, or null when
	 * none does; a failed list request fails the test through assertEquals.
	 */
	private FormItem spotNamed(String title) {
		ArrayList<FormItem> list = new ArrayList<FormItem>();
		assertEquals(GMemoryConnector.RESULT_OK, GMemoryConnector.getInstance().receiveGetList(
				GMemoryConnector.getInstance().requestGetList(app), list));
		for (FormItem item : list) {
			if (title.equals(item.getValue())) {
				return item;
			}
		}
		return null;
	}

	@Test
	public void operatorSendsADestinationForTheInformedPosition() {
		OpsConnector ops = OpsConnector.getInstance();
		// Informing a position makes waitReceives report "found".
		assertEquals("004000", ops.receiveInformLocation(ops.requestInformLocation("N35.40.52.320", "E139.46.01.560", "", app)));
		assertEquals("found", ops.waitReceives(app));
		ArrayList<FormItem> received = new ArrayList<FormItem>();
		assertEquals("004000", ops.receiveGetReceives(ops.requestGetReceives(app), received));
		assertTrue(received.size() > 1);
		// After the received destinations are fetched, waitReceives returns "", so fetching clears
		// the pending notice.
		assertEquals("", ops.waitReceives(app));
		StringBuilder tel = new StringBuilder();
		assertEquals("004000", ops.receiveGetTelNo(ops.requestGetTelNo(app), tel));
		assertTrue(tel.length() > 0);
	}

	@Test
	public void routeFromNavigationIsListed() {
		// ROUTENO and PLANNAME are sent empty, so registration creates a new entry and the list
		// read afterwards must not be empty.
		String route = "<SPML><ROUTENO></ROUTENO><PLANNAME></PLANNAME><STARTNAME>Home</STARTNAME><STARTLAT>35.6812</STARTLAT>"
				+ "<STARTLON>139.7671</STARTLON><NAMEVIA1>Park</NAMEVIA1><LATVIA1>35.6900</LATVIA1><LONVIA1>139.7000</LONVIA1></SPML>";
		assertEquals("011300010000", NewfMyRouteConnector.requestRegisterMyRouteList(app, route, new StringBuilder()));
		NewfMyRouteConnector.MyRouteResult routes = new NewfMyRouteConnector.MyRouteXmlParser().parse(
				NewfMyRouteConnector.requestGetMyRouteList(app));
		assertEquals(NewfMyRouteConnector.IF_RESULT_OK, routes.getResultCode());
		assertFalse(routes.getMyRoutes().isEmpty());
	}

	@Test
	public void securitySettingsAreSavedAndChecked() {
		MyCarSettingConnector setting = MyCarSettingConnector.getInstance();
		// The change is a FormItem whose map carries typecode and typevalue; reading back scans
		// for the same typecode and keeps the last match.
		FormItem change = new FormItem("id", "alarm", "");
		change.map.put("typecode", "alarm_mail");
		change.map.put("typevalue", "ON");
		ArrayList<FormItem> changes = new ArrayList<FormItem>();
		changes.add(change);
		assertEquals(MyCarSettingConnector.RESULT_OK, setting.receiveUpdateGSecurity(setting.requestUpdateGSecurity(app, changes)));
		ArrayList<FormItem> read = new ArrayList<FormItem>();
		assertEquals(MyCarSettingConnector.RESULT_OK, setting.receiveGetMyCarGSecurity(setting.requestGetMyCarGSecurity(app), read));
		String value = null;
		for (FormItem item : read) {
			if ("alarm_mail".equals(item.map.get("typecode"))) {
				value = (String) item.map.get("typevalue");
			}
		}
		assertEquals("ON", value);
	}

	@Test
	public void customizeChangeNeedsTheSettingsJustRead() {
		GCustomizeConnector customize = GCustomizeConnector.getInstance();
		// stamp is filled by the settings read, and its first entry is sent back with the update,
		// which is why the read must come first.
		ArrayList<String> stamp = new ArrayList<String>();
		ArrayList<Map<String, String>> sets = new ArrayList<Map<String, String>>();
		assertEquals(GCustomizeConnector.RESULT_OK, customize.receiveGetPresentSettingInfo(
				customize.requestGetPresentSettingInfo(app, ""), stamp, new ArrayList<Map<String, String>>(),
				new HashMap<String, ArrayList<Map<String, String>>>(), new HashMap<String, ArrayList<Map<String, String>>>(),
				new HashMap<String, ArrayList<Map<String, String>>>(), sets));
		Map<String, String> set = new HashMap<String, String>();
		// The new setting is appended to the list the read filled, so the update carries the
		// current settings plus G02/I021 set to 60.
		set.put(GCustomizeConnector.KEY_GROUP_ID, "G02");
		set.put(GCustomizeConnector.KEY_ITEM_ID, "I021");
		set.put(GCustomizeConnector.KEY_SET_ID, "60");
		sets.add(set);
		assertEquals(GCustomizeConnector.RESULT_OK, customize.receiveUpdatePresentSetting(
				customize.requestUpdatePresentSetting(app, "", stamp.get(0), sets)));
		List<Map<String, String>> history = new ArrayList<Map<String, String>>();
		// The update must show up in the request history.
		assertEquals(GCustomizeConnector.RESULT_OK, customize.receiveGetReqHistory(customize.requestGetReqHistory(app), history));
		assertFalse(history.isEmpty());
	}

	@Test
	public void emergencyServiceEnrolmentAndTestCall() {
		HelpNetConnector helpNet = HelpNetConnector.getInstance();
		StringBuilder helpNetId = new StringBuilder();
		String code = helpNet.receiveEntry(helpNet.requestEntry("Test Taro", "テスト", "タロウ", "1", "19800101",
				"09012345678", "1", app), helpNetId);
		// Both RESULT_OK and RESULT_DUPLICATED are accepted, so the test passes whether or not the
		// member was already enrolled.
		assertTrue(code.equals(AuthConnector.RESULT_OK) || code.equals(HelpNetConnector.RESULT_DUPLICATED));
		StringBuilder tel = new StringBuilder();
		// The test call uses "HN" plus the card ID as the enrolment ID and returns a phone number;
		// an unknown ID gives "NG".
		assertEquals(HelpNetConnector.RESULT_CALL_OK, helpNet.receiveTest(helpNet.requestTest("0",
				"HN" + user.getCardId(), "20261212", "120000", "00", "000"), tel));
		assertTrue(tel.length() > 0);
		assertEquals("NG", helpNet.receiveTest(helpNet.requestTest("0", "nobody", "20261212", "120000", "00", "000"), new StringBuilder()));
	}

	@Test
	public void myCarLogKeepsMemosAndDeletions() {
		AuthConnector auth = AuthConnector.getInstance();
		MyCarLogXmlParser parser = new MyCarLogXmlParser();
		// The first Trip Id in the returned XML is the trip that the memo and the deletions act
		// on.
		String log = auth.requestGetMyCarLog("1", "1", "", "", "", "1", "", "", "", "1", "", "", "1", "", "1", "", "", "", "", "", app);
		assertEquals(MyCarLogXmlParser.RESULT_CODE_OK, parser.parseMyCarLogInfo(app, log, new MyCarLogItemCommonInfo()));
		Matcher trip = Pattern.compile("<Trip Id=\"(\\w+)\"").matcher(log);
		assertTrue(trip.find());
		String id = trip.group(1);
		assertEquals(MyCarLogXmlParser.RESULT_CODE_OK, parser.parseMyCarLogResult(app, auth.requestRegistMemo(app, null, null, id, "Lunch", null)));
		// Reading only that trip shows the memo just saved.
		assertTrue(auth.requestGetMyCarLog("", "", "", "", "", "", "", "", "", "", "", "", "", "", "1", id, "", "", "", "", app)
				.contains("<MEMO>Lunch</MEMO>"));
		assertEquals(MyCarLogXmlParser.RESULT_CODE_OK, parser.parseMyCarLogResult(app, auth.requestDeleteMyCarLog(app, id)));
		// Deleting the same trip a second time no longer returns RESULT_CODE_OK.
		assertFalse(MyCarLogXmlParser.RESULT_CODE_OK.equals(parser.parseMyCarLogResult(app, auth.requestDeleteMyCarLog(app, id))));
	}

	@Test
	public void tripMonitorModeIsChanged() {
		AuthConnector auth = AuthConnector.getInstance();
		assertTrue(auth.parsePrivacyModeChange(auth.requestTripMonitorModeChange(app, "1")));
	}

	@Test
	public void pushRegistrationNeedsAToken() {
		// Each request gets its own handler slot: the call with a token yields arg1 1, and the
		// call with an empty token yields 30.
		final int[] outcome = new int[2];
		DeviceRegisterConnector.requestRegisterDevice(app, "token-1", user.getUserId(), handler(outcome, 0));
		DeviceRegisterConnector.requestRegisterDevice(app, "", user.getUserId(), handler(outcome, 1));
		assertEquals(1, outcome[0]);
		assertEquals(30, outcome[1]);
	}

	@Test
	public void navigationDataIsKeptForTheMember() {
		String ok = "011300010000";
		// ok is the success code these navigation calls return; the home location read back
		// contains the latitude just registered.
		assertEquals(ok, HomeLocationConnector.registerHomeLocation(app,
				"<?xml version=\"1.0\"?><SPML><LOCATION><LATITUDE>35.6812</LATITUDE><LONGITUDE>139.7671</LONGITUDE></LOCATION></SPML>",
				new StringBuilder()));
		StringBuilder home = new StringBuilder();
		assertEquals(ok, HomeLocationConnector.getHomeLocation(app, home));
		assertTrue(home.toString(), home.toString().contains("35.68"));
		String destination = "<SPML><DESTINATION><NAME>Station</NAME></DESTINATION></SPML>";
		// The destination sent with 22001 appears in the 22002 read; after the 22003 call, a 22002
		// read returns 111300010004 instead of ok.
		assertEquals(ok, DestinationHistoryConnector.requestDestinationHistory("22001", app, destination, new StringBuilder()));
		StringBuilder history = new StringBuilder();
		assertEquals(ok, DestinationHistoryConnector.requestDestinationHistory("22002", app, "<SPML></SPML>", history));
		assertTrue(history.toString().contains("<NAME>Station</NAME>"));
		assertEquals(ok, DestinationHistoryConnector.requestDestinationHistory("22003", app, "<SPML></SPML>", new StringBuilder()));
		assertEquals("111300010004", DestinationHistoryConnector.requestDestinationHistory("22002", app, "<SPML></SPML>", new StringBuilder()));
	}

	@Test
	public void textFilesComeFromTheServiceCenter() {
		// The app-end text contains NOTICE_INF, and checkAppEnd returns -1 for it.
		String appEnd = AppEndConnector.getInstance().requestGetAppEndTxt(app);
		assertTrue(appEnd.contains("NOTICE_INF"));
		assertEquals(-1, AppEndConnector.getInstance().checkAppEnd(appEnd, app));
		assertTrue(GengoSettingConnector.getInstance().requestGetGengoSettingTxt(app).contains("<GENGO>"));
	}

	/**
	 * Builds a Handler on the calling thread's Looper that writes each message's arg1 into the
	 * shared array at index, so two requests can report into one array.
	 */
	private static Handler handler(final int[] outcome, final int index) {
		return new Handler() {
			@Override
			public void handleMessage(Message msg) {
				outcome[index] = msg.arg1;
			}
		};
	}
}
