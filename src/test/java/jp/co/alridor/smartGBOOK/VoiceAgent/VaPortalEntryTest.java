package jp.co.alridor.smartGBOOK.VoiceAgent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import jp.co.alridor.smartGBOOK.VoiceAgent.activity.VAActivity;
import jp.co.alridor.smartGBOOK.VoiceAgent.model.VAData;
import jp.co.alridor.smartGBOOK.launcher.AppMain;
import jp.co.alridor.smartGBOOK.launcher.net.AuthConnector;
import jp.co.alridor.smartGBOOK.launcher.net.GBookUser;
import jp.co.alridor.smartGBOOK.launcher.va.CallVa;
import jp.co.alridor.smartGBOOK.launcher.va.CallVaInterface;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import servicecenter.ServiceCenter;
import vaserver.VaServer;

/**
 * The portal's way into the agent: CallVa.request(VA_START) builds the LV-01 identification of the
 * signed-in member and hands it to VAActivity.startVAFromLauncher.
 * PENDING (move to src/test/java) once launcher.AppMain and launcher.va.CallVa compile.
 */
@RunWith(RobolectricTestRunner.class)
public class VaPortalEntryTest {

    private Application app;
    private Activity portal;
    private VaServer server;
    private GBookUser user;

    @Before
    public void signIn() throws Exception {
        ServiceCenter.start();
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(app.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 100000, 100000);
        VAData.isInitialized = false;
        VAData.lv01Data = null;
        VAData.latestVA01Response = null;
        VAData.reset();
        server = VaServer.start(app);
        Const.initIfNeeded(app);
        Const.REQUESTURL_FORMAT = server.urlFormat();
        portal = Robolectric.buildActivity(Activity.class).setup().get();
        AppMain.setActivity(portal);
        assertEquals("1", AuthConnector.getInstance().installServiceKey(app));
        user = new GBookUser();
        assertEquals(AuthConnector.RESULT_OK, AuthConnector.getInstance().receiveLogin(AuthConnector.getInstance()
                .requestLoginRegular(ServiceCenter.ACCOUNT_ID, ServiceCenter.ACCOUNT_PASSWORD, "false", app), user));
        StringBuilder assertion = new StringBuilder();
        assertEquals("001000", AuthConnector.getInstance().receiveIssueSAML(
                AuthConnector.getInstance().requestIssueSAML(app), assertion));
        user.setAssertion(assertion.toString());
        AppMain.setGBookUser(user);
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void agentStartsWithTheMembersIdentification() throws Exception {
        assertEquals("011300010000", CallVa.request(portal, CallVaInterface.CallVaId.VA_START, null));
        Intent intent = shadowOf(portal).getNextStartedActivity();
        assertEquals(VAActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(user.getAssertion(), VAData.lv01Data.Saml);
        assertEquals(ServiceCenter.ACCOUNT_ID, VAData.lv01Data.identificationInfo.memberId);

        VAActivity top = Robolectric.buildActivity(VAActivity.class, intent).setup().get();
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(35.68);
        here.setLongitude(139.76);
        shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(here);
        long end = System.currentTimeMillis() + 20000;
        while (!(VAData.isCompleteVA01 && top.getAllControlEnable()) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals("ご用件をどうぞ。", ((TextView) top.findViewById(R.id.header2_text_search_result)).getText().toString());
    }

    @Test
    public void withoutSignInTheAgentDoesNotStart() {
        AppMain.setGBookUser(null);
        assertNull(CallVa.request(portal, CallVaInterface.CallVaId.VA_START, null));
        assertNull(shadowOf(portal).getNextStartedActivity());
    }
}
