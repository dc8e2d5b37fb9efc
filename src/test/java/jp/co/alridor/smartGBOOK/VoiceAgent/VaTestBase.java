package jp.co.alridor.smartGBOOK.VoiceAgent;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.concurrent.Callable;

import jp.co.alridor.smartGBOOK.ScreenRun;
import jp.co.alridor.smartGBOOK.VoiceAgent.activity.VAActivity;
import jp.co.alridor.smartGBOOK.VoiceAgent.model.VAData;
import jp.co.alridor.smartGBOOK.VoiceAgent.model.VASetting;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowStatFs;

import vaserver.VaServer;

/** Starts the voice-agent server stand-in and the agent's top screen the way the app does. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // the agent screens do not need the portal's AppMain
public abstract class VaTestBase {

    /** Requests run on real threads: the clock stands, up to 20 s of waiting. */
    private static final ScreenRun RUN = new ScreenRun(1000, Duration.ZERO, 20);

    protected Application app;
    protected VaServer server;

    @Before
    public void startServer() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // a fresh process: the agent keeps its session in static fields
        VAData.isInitialized = false;
        VAData.lv01Data = null;
        VAData.latestVA01Response = null;
        VAData.reset();
        server = VaServer.start(app);
        Const.initIfNeeded(app);
        // Assigned after initIfNeeded, so every request goes to the server started above.
        Const.REQUESTURL_FORMAT = server.urlFormat();
        // RECORD_AUDIO is granted for the spoken request test; both location permissions are
        // granted for the position fix.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.RECORD_AUDIO);
        shadowOf(app.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 100000, 100000);
        VASetting.initialize(app);
        VASetting.writeSetting(VASetting.SettingKey.SOHW_START_REQUEST, true);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** The top screen after the position fix and VA-01 (greeting shown). */
    protected VAActivity startTop() {
        // Built with no intent, so the agent starts on its own, without the portal.
        final VAActivity top = Robolectric.buildActivity(VAActivity.class).setup().get();
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(35.6812);
        here.setLongitude(139.7671);
        // The fix is stamped with the current time rather than left at 0.
        here.setTime(System.currentTimeMillis());
        // Simulated after setup, so the activity's location request is already registered.
        shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(here);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return VAData.isCompleteVA01 && top.getAllControlEnable();
            }
        });
        return top;
    }

    /** Runs the main looper until the condition holds (requests run on real threads). */
    protected void waitFor(Callable<Boolean> condition) {
        // Checked exceptions from the condition become AssertionErrors, since runUntil takes a
        // condition that cannot throw them.
        if (!RUN.runUntil(() -> {
            try {
                return condition.call();
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        })) {
            fail("condition not met in time");
        }
    }

    /** Waits for the screen that {@code from} starts next and creates it from that intent. */
    protected <T extends Activity> T next(final Activity from, Class<T> type) {
        Intent intent = nextIntent(from);
        assertNotNull(intent.getComponent());
        return ScreenRun.build(intent, type).setup().get();
    }

    /** Waits for the next intent {@code from} starts. */
    protected Intent nextIntent(final Activity from) {
        // A null result means that nothing was started within the wait.
        Intent intent = RUN.nextStarted(from);
        if (intent == null) {
            fail("condition not met in time");
        }
        return intent;
    }

    /** Taps row {@code position} of a list as a user would. */
    protected static void tapRow(ListView list, int position) {
        // Builds a fresh row view for the click, as the ListView would pass it on a tap.
        View row = list.getAdapter().getView(position, null, list);
        // The id comes from the adapter, as a real tap would pass it.
        list.performItemClick(row, position, list.getAdapter().getItemId(position));
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    protected static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }
}
