/*
 * Checks how the voice agent handles busy answers, maintenance result codes and HTTP failures from
 * the local VaServer, by tapping the top screen's first row or giving the top screen a position
 * fix. Each test sets the server's next answers first and then drives the screens through
 * ScreenRun or the main looper. Most tests end on the single-button error dialog and compare its
 * text with a Const message.
 */
package jp.co.alridor.smartGBOOK.VoiceAgent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.location.Location;
import android.location.LocationManager;
import android.widget.ListView;

import java.time.Duration;
import java.util.Collections;
import java.util.concurrent.Callable;

import jp.co.alridor.smartGBOOK.ScreenRun;
import jp.co.alridor.smartGBOOK.VoiceAgent.activity.POIResultListActivity;
import jp.co.alridor.smartGBOOK.VoiceAgent.activity.VAActivity;
import jp.co.alridor.smartGBOOK.VoiceAgent.ui.VAAlertDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import vaserver.VaServer;

/** Result-code and connection rules of VAConnection / BaseActivity against the server stand-in. */
public class VaRulesTest extends VaTestBase {

    /** Runs with the app's clock going, which the resend after a busy answer waits on. */
    private static final ScreenRun TICKING = new ScreenRun(400, Duration.ofMillis(100), 20);

    /**
     * Waits for an error dialog whose mBtnOk is not visible (0 is View.VISIBLE) and whose cancel
     * button reads "OK", then returns the dialog's message.
     */
    private String waitForError() {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowDialog.getLatestDialog() instanceof VAAlertDialog
                        && ((VAAlertDialog) ShadowDialog.getLatestDialog()).mBtnOk.getVisibility() != 0
                        && ((VAAlertDialog) ShadowDialog.getLatestDialog()).mBtnCancel.getText().toString().equals("OK");
            }
        });
        return ((VAAlertDialog) ShadowDialog.getLatestDialog()).mText.getText().toString();
    }

    @Test
    public void busyAnswerIsRetriedUntilTheScreenComes() {
        VAActivity top = startTop();
        // Two busy answers and then a normal one, so three VA_02 requests reach the server.
        server.setBusy(2);
        tapRow((ListView) top.findViewById(R.id.activity_top_listview), 0);
        // The resend waits on the app's clock, so the looper must keep ticking; runUntil gives
        // false if no screen starts within its rounds.
        assertTrue(TICKING.runUntil(() -> shadowOf(top).peekNextStartedActivity() != null));
        POIResultListActivity list = next(top, POIResultListActivity.class);
        assertEquals("交通情報は3件です。", text(list, R.id.activity_poi_result_list_search_result));
        assertEquals(3, Collections.frequency(server.received(), "VA_02"));
    }

    @Test
    public void busyBeyondRetryCountEndsWithError() {
        VAActivity top = startTop();
        server.setBusy(4); // one more than RetryCnt
        tapRow((ListView) top.findViewById(R.id.activity_top_listview), 0);
        // The first send and every resend are answered busy: four VA_02 requests, then the error.
        assertTrue(TICKING.runUntil(() -> Collections.frequency(server.received(), "VA_02") == 4));
        assertEquals(Const.MSG_999902, waitForError());
        assertEquals(4, Collections.frequency(server.received(), "VA_02"));
        // No result screen may follow the failure.
        assertNull(shadowOf(top).getNextStartedActivity());
    }

    @Test
    public void busyAnswerIsWaitedOutWithoutHoldingTheScreen() {
        VAActivity top = startTop();
        server.setBusy(1);
        tapRow((ListView) top.findViewById(R.id.activity_top_listview), 0);
        // at[0] is when the last round ended and at[1] is the longest round seen; a round that
        // blocked on the retry wait would show here.
        final long[] at = {System.nanoTime(), 0}; // last round, longest round [ns]
        assertTrue(TICKING.runUntil(() -> {
            at[1] = Math.max(at[1], System.nanoTime() - at[0]);
            at[0] = System.nanoTime();
            return Collections.frequency(server.received(), "VA_02") == 2;
        }));
        // RETRY_INTERVAL * 500000000 ns is half of RETRY_INTERVAL seconds, so 3 would allow 1,500
        // ms per round.
        assertTrue(at[1] / 1000000 + " ms", at[1] < VaServer.RETRY_INTERVAL * 500000000L);
    }

    /** The top screen opened and given its position fix, which starts VA-01. */
    private void startWithAFix() {
        Robolectric.buildActivity(VAActivity.class).setup();
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(35.68);
        here.setLongitude(139.76);
        // The shadow LocationManager hands this fix to the listeners that VAActivity registered.
        shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(here);
    }

    @Test
    public void busyAnswerToTheFirstAuthenticationShowsError() {
        // The busy answer is set before the activity starts, so it hits the first request.
        server.setBusy(1);
        startWithAFix();
        assertEquals(Const.MSG_999902, waitForError());
    }

    @Test
    public void maintenanceAtStartShowsError() {
        server.setNextResultCode(Const.VA_RESULT_1000);
        startWithAFix();
        assertEquals(Const.MSG_999901, waitForError());
    }

    @Test
    public void httpErrorLeadsBackToTheTop() {
        VAActivity top = startTop();
        server.setNextHttpStatus(500);
        tapRow((ListView) top.findViewById(R.id.activity_top_listview), 0);
        assertEquals(Const.MSG_999905, waitForError());
        ((VAAlertDialog) ShadowDialog.getLatestDialog()).mBtnCancel.performClick(); // OK: to the agent top
        next(top, VAActivity.class);
    }
}
