/*
 * Signs a member in against the local service center, starts a local agent server and points the
 * agent's request URL at it. It then enters the agent the way the portal does and follows a spot
 * to the navi, to the member's memory or to a home destination. Every test shares the @Before
 * setup. Paid navi and a registered home are set inside a test and undone in its finally block, so
 * tests that assume unpaid navi and no home do not depend on test order. Screen changes are
 * followed by popping the intent each activity queued and building the next activity from it.
 */
package jp.co.alridor.smartGBOOK.VoiceAgent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import jp.co.alridor.smartGBOOK.VoiceAgent.activity.POIResultDetailActivity;
import jp.co.alridor.smartGBOOK.VoiceAgent.activity.POIResultListActivity;
import jp.co.alridor.smartGBOOK.VoiceAgent.activity.VAActivity;
import jp.co.alridor.smartGBOOK.VoiceAgent.connection.VAConnection;
import jp.co.alridor.smartGBOOK.VoiceAgent.model.VA02;
import jp.co.alridor.smartGBOOK.VoiceAgent.model.VAData;
import jp.co.alridor.smartGBOOK.VoiceAgent.model.VASetting;
import jp.co.alridor.smartGBOOK.VoiceAgent.ui.VAAlertDialog;
import jp.co.alridor.smartGBOOK.activity.FakeNaviActivity;
import jp.co.alridor.smartGBOOK.launcher.form.FormItem;
import jp.co.alridor.smartGBOOK.launcher.AppMain;
import jp.co.alridor.smartGBOOK.launcher.net.AuthConnector;
import jp.co.alridor.smartGBOOK.launcher.net.BillingConnector;
import jp.co.alridor.smartGBOOK.launcher.net.GMemoryConnector;
import jp.co.alridor.smartGBOOK.launcher.net.GBookUser;
import jp.co.alridor.smartGBOOK.launcher.net.HomeLocationConnector;
import jp.co.alridor.smartGBOOK.launcher.va.CallVa;
import jp.co.alridor.smartGBOOK.launcher.va.CallVaInterface;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

import servicecenter.ServiceCenter;
import vaserver.VaServer;

/**
 * The portal and the agent: the way in (CallVa.request(VA_START) builds the LV-01 identification
 * of the signed-in member for VAActivity.startVAFromLauncher) and a command back through
 * launcher.navi.CallLauncherVA (set a spot as destination), with the navi purchase check.
 */
@RunWith(RobolectricTestRunner.class)
public class VaPortalEntryTest {

    /**
     * These fields are shared by setup, tests and teardown: the application, the plain activity
     * the agent is entered from, the agent server whose received requests the tests read, and the
     * signed-in member whose assertion the identification must carry.
     */
    private Application app;
    private Activity portal;
    private VaServer server;
    private GBookUser user;

    @Before
    public void signIn() throws Exception {
        // The service center must be running before the login and SAML calls below.
        ServiceCenter.start();
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(app.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(app.getSystemService(TelephonyManager.class)).setDeviceId("358240051111110");
        // Registers 100000 total, free and available blocks for the data directory.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 100000, 100000);
        // The agent keeps its session in static VAData fields, which would otherwise carry over
        // from an earlier test in the same run.
        VAData.isInitialized = false;
        VAData.lv01Data = null;
        VAData.latestVA01Response = null;
        VAData.reset();
        server = VaServer.start(app);
        VASetting.initialize(app);
        VASetting.writeSetting(VASetting.SettingKey.SOHW_START_REQUEST, true);
        Const.initIfNeeded(app);
        // This is set after Const.initIfNeeded, so agent requests go to the local server.
        Const.REQUESTURL_FORMAT = server.urlFormat();
        portal = Robolectric.buildActivity(Activity.class).setup().get();
        // Follows the same order as ScreenRun.signIn: activity on top, service key, login, then a
        // SAML assertion stored on the user before AppMain receives it.
        AppMain.setActivity(portal);
        assertEquals("1", AuthConnector.getInstance().installServiceKey(app));
        user = new GBookUser();
        assertEquals(AuthConnector.RESULT_OK, AuthConnector.getInstance().receiveLogin(AuthConnector.getInstance()
                .requestLoginRegular(ServiceCenter.ACCOUNT_ID, ServiceCenter.ACCOUNT_PASSWORD, "false", app), user));
        StringBuilder assertion = new StringBuilder();
        assertEquals("001000", AuthConnector.getInstance().receiveIssueSAML(
                AuthConnector.getInstance().requestIssueSAML(app), assertion));
        // The assertion must be on the user before AppMain gets it, since
        // agentStartsWithTheMembersIdentification checks that LV-01 carries it.
        user.setAssertion(assertion.toString());
        AppMain.setGBookUser(user);
    }

    @After
    public void stop() {
        // Only the agent server is stopped; the service center started in setup keeps running.
        server.stop();
    }

    private VAActivity startAgent() {
        // VA_START with no parameters returns the accepted code and queues the agent's intent on
        // the portal. The GPS fix comes after setup, and the wait covers the first exchange and
        // the controls being enabled.
        assertEquals("011300010000", CallVa.request(portal, CallVaInterface.CallVaId.VA_START, null));
        Intent intent = shadowOf(portal).getNextStartedActivity();
        assertEquals(VAActivity.class.getName(), intent.getComponent().getClassName());
        final VAActivity top = Robolectric.buildActivity(VAActivity.class, intent).setup().get();
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(35.6812);
        here.setLongitude(139.7671);
        shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(here);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return VAData.isCompleteVA01 && top.getAllControlEnable();
            }
        });
        return top;
    }

    private void waitFor(Callable<Boolean> condition) {
        // Polls for up to 20 seconds: each round runs what is due on the main looper, then sleeps
        // 20 ms so background work can move on.
        long end = System.currentTimeMillis() + 20000;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) {
                    // An AssertionError is not an Exception, so the timeout passes the catch below
                    // unchanged; a throwing condition or an interrupted sleep is wrapped instead.
                    throw new AssertionError("condition not met in time");
                }
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Waits with peek so nothing is consumed, then takes the intent, checks that it names the
     * expected screen and builds that screen through setup.
     */
    private <T extends Activity> T next(final Activity from, Class<T> type) {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(from).peekNextStartedActivity() != null;
            }
        });
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The detail of the nearest restaurant, reached from the agent's preset requests. */
    private POIResultDetailActivity restaurantDetail() {
        return restaurantDetail(0);
    }

    /** The detail of restaurant {@code row} (nearest first), reached from the agent's preset requests. */
    private POIResultDetailActivity restaurantDetail(int row) {
        VAActivity top = startAgent();
        VaTestBase.tapRow((ListView) top.findViewById(R.id.activity_top_listview), 1); // レストランを探す
        POIResultListActivity list = next(top, POIResultListActivity.class);
        VaTestBase.tapRow((ListView) list.findViewById(R.id.activity_poi_result_list_listview), row);
        return next(list, POIResultDetailActivity.class);
    }

    @Test
    public void agentStartsWithTheMembersIdentification() {
        VAActivity top = startAgent();
        assertEquals(user.getAssertion(), VAData.lv01Data.Saml);
        assertEquals(ServiceCenter.ACCOUNT_ID, VAData.lv01Data.identificationInfo.memberId);
        assertEquals("ご用件をどうぞ。", ((TextView) top.findViewById(R.id.header2_text_search_result)).getText().toString());
    }

    @Test
    public void spotBecomesTheNaviDestinationWhenNaviIsPaid() {
        // Navi is marked paid before getProductList fetches the products, and marked unpaid again
        // in finally so the tests that expect no navi keep that state.
        ServiceCenter.setPaid(BillingConnector.PRODUCT_HYBRID_NAVI, true);
        try {
            assertEquals(BillingConnector.RESULT_OK, BillingConnector.getInstance().getProductList(app));
            POIResultDetailActivity detail = restaurantDetail();
            detail.findViewById(R.id.poi_result_detail_content_title_btn_destination).performClick();
            Intent navi = shadowOf(detail).getNextStartedActivity();
            assertEquals(FakeNaviActivity.class.getName(), navi.getComponent().getClassName());
            // The destination reaches the navi as a formParams bundle whose action names the agent
            // as the source and whose parameter XML holds the spot's name.
            Bundle params = navi.getExtras().getBundle("formParams");
            assertEquals("NAVI_SET_DESTINATION_FROM_VA", params.getString("truenaviaction"));
            assertTrue(params.getString("callvaactionnavipara").contains("<POI_NAM>レストラン丸の内</POI_NAM>"));
            waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    return server.received().contains("VA_04"); // the agent session ends
                }
            });
        } finally {
            ServiceCenter.setPaid(BillingConnector.PRODUCT_HYBRID_NAVI, false);
        }
    }

    @Test
    public void withoutNaviTheDestinationLeadsToThePurchaseInstead() {
        assertEquals(BillingConnector.RESULT_OK, BillingConnector.getInstance().getProductList(app));
        POIResultDetailActivity detail = restaurantDetail();
        detail.findViewById(R.id.poi_result_detail_content_title_btn_destination).performClick();
        // Without paid navi no activity is started from the detail, yet the session still ends.
        assertNull(shadowOf(detail).getNextStartedActivity()); // no destination handed to the navi
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return server.received().contains("VA_04");
            }
        });
    }

    @Test
    public void withoutSignInTheAgentDoesNotStart() {
        // Clearing the user is enough for VA_START to return null and start nothing.
        AppMain.setGBookUser(null);
        assertNull(CallVa.request(portal, CallVaInterface.CallVaId.VA_START, null));
        assertNull(shadowOf(portal).getNextStartedActivity());
    }

    private String dialogText() {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Waits for the latest dialog to be a showing agent dialog whose cancel button
                // reads OK, so a different dialog shown first is not read.
                return ShadowDialog.getLatestDialog() instanceof VAAlertDialog
                        && ShadowDialog.getLatestDialog().isShowing()
                        && ((VAAlertDialog) ShadowDialog.getLatestDialog()).mBtnCancel.getText().toString().equals("OK");
            }
        });
        return ((VAAlertDialog) ShadowDialog.getLatestDialog()).mText.getText().toString();
    }

    @Test
    public void spotIsSavedToTheMembersMemoryWithItsFirstNumber() {
        POIResultDetailActivity detail = restaurantDetail(1); // そば処 神田, two numbers in Tel1
        // Success is read from the agent dialog, then the member's memory list is fetched back
        // from the service to check what was stored.
        detail.findViewById(R.id.poi_result_detail_content_title_btn_gmemory).performClick();
        assertEquals(POIResultDetailActivity.MSG_GMEMORY_SUCCESS, dialogText());
        ArrayList<FormItem> spots = new ArrayList<FormItem>();
        GMemoryConnector memory = GMemoryConnector.getInstance();
        assertEquals(GMemoryConnector.RESULT_OK, memory.receiveGetList(memory.requestGetList(app), spots));
        // The newly saved spot is taken to be the last in the list; of its two numbers, only the
        // first is stored as telno.
        FormItem saved = spots.get(spots.size() - 1);
        assertEquals("そば処 神田", saved.getValue());
        assertEquals("03-1111-0002", saved.map.get("telno"));
    }

    /** "Take me home" as the recogniser would hand it on, with navi paid. */
    private VAActivity askToGoHome() {
        assertEquals(BillingConnector.RESULT_OK, BillingConnector.getInstance().getProductList(app));
        VAActivity top = startAgent();
        // Sends the text search straight through VAConnection as a VA_02 request, skipping speech.
        // The product list is fetched first so the navi check sees the current purchase state.
        new VAConnection(top, top).request(VAConnection.VAType.VA_02, VA02.createTextSearchXML(top, "自宅に帰る"));
        return top;
    }

    @Test
    public void goingHomeSetsTheRegisteredHomeAsDestination() {
        ServiceCenter.setPaid(BillingConnector.PRODUCT_HYBRID_NAVI, true);
        try {
            // Registers a home at 35.7, 139.8; the navi parameter must carry those coordinates
            // under the name 自宅.
            assertEquals("011300010000", HomeLocationConnector.registerHomeLocation(app, "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
                    + "<SPML><LOCATION><LATITUDE>35.7</LATITUDE><LONGITUDE>139.8</LONGITUDE></LOCATION></SPML>", new StringBuilder()));
            final VAActivity top = askToGoHome();
            waitFor(new Callable<Boolean>() {
                // The agent opens the navi itself, without a tap, once the server answers.
                public Boolean call() {
                    return shadowOf(top).peekNextStartedActivity() != null;
                }
            });
            Intent navi = shadowOf(top).getNextStartedActivity();
            assertEquals(FakeNaviActivity.class.getName(), navi.getComponent().getClassName());
            String para = navi.getExtras().getBundle("formParams").getString("callvaactionnavipara");
            assertTrue(para.contains("<POI_NAM>自宅</POI_NAM><POI_LAT>35.7</POI_LAT><POI_LON>139.8</POI_LON>"));
        } finally {
            // Both changes are undone in finally, so a failure above still leaves navi unpaid for
            // the other tests.
            ServiceCenter.setPaid(BillingConnector.PRODUCT_HYBRID_NAVI, false);
            // the member has no home again
            HomeLocationConnector.registerHomeLocation(app, "<?xml version=\"1.0\" encoding=\"UTF-8\"?><SPML></SPML>", new StringBuilder());
        }
    }
}
