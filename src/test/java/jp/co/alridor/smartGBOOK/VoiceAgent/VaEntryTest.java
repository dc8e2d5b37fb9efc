/*
 * Drives the launcher's way in directly with a hand-built identification XML. In the accepted case
 * the agent's top screen opens, its first exchange completes and the member ID is parsed from the
 * XML. In the refused case malformed or null XML gets a different result code and no screen is
 * started. Waiting and text lookups come from VaTestBase.
 */
package jp.co.alridor.smartGBOOK.VoiceAgent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

import java.util.concurrent.Callable;

import jp.co.alridor.smartGBOOK.VoiceAgent.activity.VAActivity;
import jp.co.alridor.smartGBOOK.VoiceAgent.model.VAData;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The launcher's way in: VAActivity.startVAFromLauncher with the LV-01 identification XML. */
public class VaEntryTest extends VaTestBase {

    /**
     * The identification is left without its closing SAML and SPML tags, so each test can append
     * its own assertion and end.
     */
    private static final String SPML = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n<SPML>\n<IDENTIFICATIONINFO>\n"
            + "<MEMBERID>M0042</MEMBERID>\n<ESPO_USE>0</ESPO_USE>\n<CARD_ID></CARD_ID>\n<USER_TYPE>1</USER_TYPE>\n"
            + "<DEVICEID>dev-1</DEVICEID>\n</IDENTIFICATIONINFO>\n<URL>http://localhost/freenavi</URL>\n";

    /**
     * Expects the accepted code, takes the intent that startVAFromLauncher queued on the portal
     * and builds the agent from it. The GPS fix is given only after setup, and the caller waits
     * for the first exchange.
     */
    private VAActivity startFrom(Activity portal, String spml) {
        assertEquals("011300010000", VAActivity.startVAFromLauncher(portal, spml));
        Intent intent = shadowOf(portal).getNextStartedActivity();
        assertEquals(VAActivity.class.getName(), intent.getComponent().getClassName());
        VAActivity top = Robolectric.buildActivity(VAActivity.class, intent).setup().get();
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(35.68);
        here.setLongitude(139.76);
        shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(here);
        return top;
    }

    @Test
    public void launcherIdentificationStartsTheAgentSession() {
        Activity portal = Robolectric.buildActivity(Activity.class).setup().get();
        final VAActivity top = startFrom(portal, SPML + "<SAML>assertion-1</SAML>\n</SPML>\n");
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return VAData.isCompleteVA01 && top.getAllControlEnable();
            }
        });
        assertEquals("M0042", VAData.lv01Data.identificationInfo.memberId);
        assertEquals("ご用件をどうぞ。", text(top, R.id.header2_text_search_result));
    }

    @Test
    public void brokenIdentificationIsRefused() {
        Activity portal = Robolectric.buildActivity(Activity.class).setup().get();
        // A truncated document and a null one both get the refusal code.
        assertEquals("111300010004", VAActivity.startVAFromLauncher(portal, "<SPML><USER_TYPE>x"));
        assertEquals("111300010004", VAActivity.startVAFromLauncher(portal, null));
        assertNull(shadowOf(portal).getNextStartedActivity());
    }
}
