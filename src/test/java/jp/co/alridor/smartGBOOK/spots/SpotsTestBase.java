package jp.co.alridor.smartGBOOK.spots;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.webkit.WebView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLocationManager;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import jp.co.alridor.smartGBOOK.R;

import jp.co.alridor.smartGBOOK.ScreenRun;
import jp.co.alridor.smartGBOOK.activity.ActivityFactory;
import jp.co.alridor.smartGBOOK.launcher.AppMain;
import jp.co.alridor.smartGBOOK.launcher.form.FormItem;
import servicecenter.ServiceCenter;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Spots / routes / services screens against the service-center stand-in: the member signs in
 * through the app's sign-in connector (as LoginActivity does), then each screen is opened with the
 * intent ActivityFactory builds and followed to the next one.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SpotsTestBase {

	/** Requests run on background threads: the clock stands, up to 10 s of waiting. */
	private static final ScreenRun RUN = new ScreenRun(500, Duration.ZERO, 20);

	@Before
	public void signIn() {
		// The server must be running before the sign-in below sends its request.
		ServiceCenter.start();
		// what the splash leaves behind: the current screen, and the service table (asset
		// GBService.xml) copied into the app's files
		ScreenRun.signIn(Robolectric.buildActivity(Activity.class).setup().get());
		// Set after sign-in, so it holds for every screen the test opens.
		AppMain.setTerminateEnabled(false);
	}

	/** Opens the screen of {@code item} from a plain activity, the way ActivityFactory starts it. */
	protected <T extends Activity> T open(FormItem item, Class<T> screen) {
		// A plain activity is the starting point. follow() picks up the screen that
		// ActivityFactory starts from it.
		Activity from = Robolectric.buildActivity(Activity.class).setup().get();
		ActivityFactory.getInstance().gotoNextForm(from, ActivityFactory.getInstance().prepareNextFormParams(item));
		return follow(from, screen);
	}

	/** Starts the screen {@code from} asked for last, after checking it is {@code screen}. */
	protected <T extends Activity> T follow(Activity from, Class<T> screen) {
		// Runs the looper and background requests until a screen is started. null means none was
		// started within RUN's limit.
		Intent next = RUN.nextStarted(from);
		assertTrue("no screen started from " + from.getClass().getSimpleName(), next != null);
		return ScreenRun.build(next, screen).setup().get();
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until {@code done} holds (requests run on background threads). */
	protected static void waitUntil(String what, BooleanSupplier done) {
		assertTrue("timed out waiting for " + what, RUN.runUntil(done));
	}

	/** Waits for a dialog showing {@code text} and returns it. */
	protected static AlertDialog dialogSaying(String text) {
		// String.valueOf turns a missing message into "null", so contains() does not throw while
		// no dialog is shown yet.
		waitUntil("dialog \"" + text + "\"", () -> String.valueOf(ScreenRun.dialogMessage()).contains(text));
		// The latest alert dialog is taken to be the one whose message matched.
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Calls the page bridge ("android") of a web-map screen, as the page's script does. */
	protected static void callPage(Activity map, String method, String... args) throws Exception {
		callPage((WebView) map.findViewById(R.id.formWebView), method, args);
	}

	/** Calls the bridge ("android") of a map page, as the page's script does. */
	public static void callPage(WebView page, String method, String... args) throws Exception {
		Object bridge = shadowOf(page).getJavascriptInterface("android");
		// Bridge methods take only Strings. The signature is built from the argument count, so a
		// method with a different count is not found (NoSuchMethodException).
		Class<?>[] types = new Class<?>[args.length];
		java.util.Arrays.fill(types, String.class);
		Method m = bridge.getClass().getMethod(method, types);
		// Lets invoke succeed even when the bridge class itself is not public.
		m.setAccessible(true);
		// The array is spread as the argument list, one String per parameter.
		m.invoke(bridge, (Object[]) args);
	}

	/** Turns the location providers on and gives the device a position fix at {@code lat}/{@code lon}. */
	protected static void positionAt(double lat, double lon) {
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		ShadowLocationManager s = shadowOf(lm);
		// Both providers are enabled and both get a fix, so whichever one the screen listens to
		// sees the position.
		s.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		s.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		for (String provider : new String[] { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER }) {
			Location fix = new Location(provider);
			fix.setLatitude(lat);
			fix.setLongitude(lon);
			fix.setAccuracy(30f);
			fix.setTime(System.currentTimeMillis());
			s.simulateLocation(fix);
		}
	}

	/**
	 * Keeps the position fix coming (the screen asks for it after a click) until {@code screen}
	 * places a phone call, and returns that call.
	 */
	protected static Intent callPlacedFrom(Activity screen, double lat, double lon) {
		waitUntil("a phone call from " + screen.getClass().getSimpleName(), () -> {
			// The fix is sent again each round because the screen asks for a position only after
			// the click. A fix sent earlier would be missed.
			positionAt(lat, lon);
			// peek leaves the intent in place, so getNextStartedActivity below returns the same
			// call.
			Intent next = shadowOf(screen).peekNextStartedActivity();
			return next != null && Intent.ACTION_CALL.equals(next.getAction());
		});
		return shadowOf(screen).getNextStartedActivity();
	}

	protected static String text(int resId) {
		return RuntimeEnvironment.getApplication().getString(resId);
	}
}
