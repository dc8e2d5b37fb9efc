package jp.co.alridor.smartGBOOK.start;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app the way a user does: starts LoginSplashActivity with every permission granted and
 * follows the screens it opens (each started with the intent the app built).
 */
final class AppRun {

	private AppRun() {
	}

	/** Grants the runtime permissions the splash asks for. */
	static void grantAll() {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.RECORD_AUDIO, Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_PHONE_STATE,
				Manifest.permission.GET_ACCOUNTS, Manifest.permission.CALL_PHONE);
	}

	/** Starts an activity of the app and brings it to the screen. */
	static <T extends Activity> T start(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().visible().get();
	}

	/**
	 * Lets the main looper and the background requests run (the clock moves 100 ms a round) until
	 * the condition holds or 20 s of app time pass.
	 */
	static boolean runUntil(BooleanSupplier condition) {
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return true;
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		return condition.getAsBoolean();
	}

	/** Runs until the activity starts another one and returns that intent (null if none). */
	static Intent nextStarted(Activity from) {
		final Intent[] next = new Intent[1];
		runUntil(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
		return next[0];
	}

	/** Follows the intent: starts the activity it names. */
	static Activity follow(Intent intent) throws ClassNotFoundException {
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return start(type, intent);
	}

	/** Clicks a view of the screen and runs until the screen opens another one. */
	static Intent click(Activity on, int viewId) {
		on.findViewById(viewId).performClick();
		return nextStarted(on);
	}

	/** Starts the app with no saved user and goes splash, first-launch choice, "member": the login screen. */
	static Activity toLoginScreen() throws ClassNotFoundException {
		Activity splash = start(jp.co.alridor.smartGBOOK.activity.LoginSplashActivity.class, new Intent());
		Activity firstTime = follow(nextStarted(splash));
		return follow(click(firstTime, jp.co.alridor.smartGBOOK.R.id.ButtonGazooMember));
	}

	/** Types ID and password on a login screen and presses "login"; returns the screen it opens. */
	static Intent login(Activity loginScreen, String id, String password) {
		((android.widget.EditText) loginScreen.findViewById(jp.co.alridor.smartGBOOK.R.id.EditTextLoginId)).setText(id);
		((android.widget.EditText) loginScreen.findViewById(jp.co.alridor.smartGBOOK.R.id.EditTextPassword)).setText(password);
		return click(loginScreen, jp.co.alridor.smartGBOOK.R.id.ButtonLogin);
	}

	/** The form id the intent opens. */
	static String formId(Intent intent) {
		return intent.getBundleExtra("formParams").getString("formId");
	}

	/** The message of the dialog on screen. */
	static String dialogMessage() {
		android.widget.TextView text = dialog().findViewById(android.R.id.message);
		return text == null ? null : text.getText().toString();
	}

	/** The alert dialog on screen (null if none). */
	static AlertDialog dialog() {
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}
}
