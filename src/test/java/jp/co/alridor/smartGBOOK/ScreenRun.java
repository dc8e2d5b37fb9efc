package jp.co.alridor.smartGBOOK;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import jp.co.alridor.smartGBOOK.launcher.AppMain;
import jp.co.alridor.smartGBOOK.launcher.net.AuthConnector;
import jp.co.alridor.smartGBOOK.launcher.net.GBookUser;
import servicecenter.ServiceCenter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the test bases share to run the app's screens: running the main looper and the background
 * requests until a condition holds, the next screen a screen starts, building a screen from its
 * intent, the dialog's text and the member's sign-in. A base keeps its own pace: how many rounds it
 * waits, how far a round moves the clock and how long it leaves the background threads.
 */
public final class ScreenRun {

	private final int rounds;
	private final Duration step;
	/**
	 * pauseMillis is real time given to background threads, since the shadow clock does not move
	 * them.
	 */
	private final long pauseMillis;

	public ScreenRun(int rounds, Duration step, long pauseMillis) {
		this.rounds = rounds;
		this.step = step;
		this.pauseMillis = pauseMillis;
	}

	/** Runs what is due, moves the clock a step and waits a pause, until the condition holds or the rounds pass. */
	public boolean runUntil(BooleanSupplier condition, int rounds) {
		// With rounds at 0 or below, only the final check runs.
		for (int i = 0; i < rounds; i++) {
			// Work that is due now runs before the check, so a condition met by posted work passes
			// without moving the clock.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return true;
			}
			// This fires delayed messages up to one step ahead. The sleep below lets real
			// background requests finish.
			shadowOf(Looper.getMainLooper()).idleFor(step);
			try {
				Thread.sleep(pauseMillis);
			} catch (InterruptedException e) {
				// The interrupt flag is restored. Later sleeps then throw at once, so the
				// remaining rounds run without a pause.
				Thread.currentThread().interrupt();
			}
		}
		// One last check after the final step, so work fired by that step still counts.
		return condition.getAsBoolean();
	}

	public boolean runUntil(BooleanSupplier condition) {
		return runUntil(condition, rounds);
	}

	/** Runs until the activity starts another one and returns that intent (null if none). */
	public Intent nextStarted(Activity from) {
		runUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
		// peek leaves the intent queued while polling. get removes it, so the next call sees the
		// following screen. Both return null if none came within the rounds.
		return shadowOf(from).getNextStartedActivity();
	}

	/** The screen the intent names, built from it (not yet created); checked against {@code expected} unless null. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> ActivityController<T> build(Intent intent, Class<T> expected) {
		try {
			// The intent must name a component: an implicit intent has none and fails here.
			Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
			if (expected != null) {
				assertEquals(expected, type);
			}
			return Robolectric.buildActivity(type, intent);
		} catch (ClassNotFoundException e) {
			// An unknown class fails the test as an AssertionError, which keeps the checked
			// exception out of callers.
			throw new AssertionError(e);
		}
	}

	/** A finger's tap on the middle of the view as its window gets it (a list takes it as a tap on its row). */
	public static void tap(View view) {
		int[] at = new int[2];
		view.getLocationInWindow(at);
		// Example: a 300x80 view at (100,200) in the window is tapped at (250,240).
		float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
		long now = SystemClock.uptimeMillis();
		// Sending the events to the root with window coordinates lets hit-testing pick the view
		// under the point, as a real touch would. Down and up 50 ms apart at one spot count as a
		// tap.
		view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	/** A finger drawn up the view from y 300 to the top at x (the caller runs what it posts). */
	public static void swipeUp(View view, float x) {
		long t = SystemClock.uptimeMillis();
		// Coordinates are relative to the view itself, since the events go straight to it.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 300, 0));
		// There are 15 moves (y 280 down to 0 by 20), each 50 ms apart. The up comes 800 ms after
		// the down.
		for (int y = 280; y >= 0; y -= 20) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t += 50, MotionEvent.ACTION_MOVE, x, y, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, 0, 0));
	}

	/** The message of the alert dialog on screen (null if none is showing). */
	public static String dialogMessage() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// A showing dialog without a message yields the text "null", not null.
		return dialog == null || !dialog.isShowing() ? null : String.valueOf(shadowOf(dialog).getMessage());
	}

	/** Grants the runtime permissions the splash asks for. */
	public static void grantAll() {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.RECORD_AUDIO, Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_PHONE_STATE,
				Manifest.permission.GET_ACCOUNTS, Manifest.permission.CALL_PHONE);
	}

	/** Types ID and password on a login screen and presses "login". */
	public static void enterLogin(Activity loginScreen, String id, String password) {
		((EditText) loginScreen.findViewById(R.id.EditTextLoginId)).setText(id);
		((EditText) loginScreen.findViewById(R.id.EditTextPassword)).setText(password);
		// performClick runs the handler at once. Any request it starts still needs runUntil to
		// finish.
		loginScreen.findViewById(R.id.ButtonLogin).performClick();
	}

	/**
	 * Signs the service-center stand-in's member in with the app's own calls, as the login screens
	 * do (service table, login 99001, SAML 01016), with {@code onTop} as the screen on top; AppMain
	 * keeps the user.
	 */
	public static GBookUser signIn(Activity onTop) {
		Application app = RuntimeEnvironment.getApplication();
		// the service-key table is copied from the assets of the screen on top
		AppMain.setActivity(onTop);
		AuthConnector auth = AuthConnector.getInstance();
		// This must follow setActivity, because the table is copied from that screen's assets.
		auth.installServiceKey(app);
		GBookUser user = new GBookUser();
		// Any other result code fails the test here, before SAML is requested.
		assertEquals("001000", auth.receiveLogin(
				auth.requestLoginRegular(ServiceCenter.ACCOUNT_ID, ServiceCenter.ACCOUNT_PASSWORD, "false", app), user));
		StringBuilder assertion = new StringBuilder();
		assertEquals("001000", auth.receiveIssueSAML(auth.requestIssueSAML(app), assertion));
		// The assertion is set on the user before AppMain receives it.
		user.setAssertion(assertion.toString());
		AppMain.setGBookUser(user);
		return user;
	}
}
