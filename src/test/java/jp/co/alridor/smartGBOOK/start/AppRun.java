package jp.co.alridor.smartGBOOK.start;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import jp.co.alridor.smartGBOOK.ScreenRun;

/**
 * Runs the app the way a user does: starts LoginSplashActivity with every permission granted and
 * follows the screens it opens (each started with the intent the app built).
 */
final class AppRun {

	/** The clock moves 100 ms a round: up to 20 s of app time. */
	private static final ScreenRun RUN = new ScreenRun(200, Duration.ofMillis(100), 5);

	/**
	 * Static helpers only; not instantiated.
	 */
	private AppRun() {
	}

	/** Grants the runtime permissions the splash asks for. */
	static void grantAll() {
		ScreenRun.grantAll();
	}

	/** Starts an activity of the app and brings it to the screen. */
	static <T extends Activity> T start(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().visible().get();
	}

	/** Lets the main looper and the background requests run until the condition holds or 20 s of app time pass. */
	static boolean runUntil(BooleanSupplier condition) {
		return RUN.runUntil(condition);
	}

	/** Runs until the activity starts another one and returns that intent (null if none). */
	static Intent nextStarted(Activity from) {
		return RUN.nextStarted(from);
	}

	/** Follows the intent: starts the activity it names. */
	static Activity follow(Intent intent) throws ClassNotFoundException {
		// No expected screen class is given, unlike SpotsTestBase.follow. The intent alone decides
		// what is built.
		return ScreenRun.build(intent, null).setup().visible().get();
	}

	/** Clicks a view of the screen and runs until the screen opens another one. */
	static Intent click(Activity on, int viewId) {
		on.findViewById(viewId).performClick();
		// The click may start the next screen only after a request, so this runs until one is
		// started or time runs out.
		return nextStarted(on);
	}

	/** Starts the app with no saved user and goes splash, first-launch choice, "member": the login screen. */
	static Activity toLoginScreen() throws ClassNotFoundException {
		Activity splash = start(jp.co.alridor.smartGBOOK.activity.LoginSplashActivity.class, new Intent());
		// The first screen the splash starts with no saved user is the first-launch choice.
		Activity firstTime = follow(nextStarted(splash));
		return follow(click(firstTime, jp.co.alridor.smartGBOOK.R.id.ButtonGazooMember));
	}

	/** Types ID and password on a login screen and presses "login"; returns the screen it opens. */
	static Intent login(Activity loginScreen, String id, String password) {
		ScreenRun.enterLogin(loginScreen, id, password);
		return nextStarted(loginScreen);
	}

	/** The form id the intent opens. */
	static String formId(Intent intent) {
		// Throws NullPointerException if the intent has no "formParams" bundle.
		return intent.getBundleExtra("formParams").getString("formId");
	}

	/** The message of the dialog on screen. */
	static String dialogMessage() {
		return ScreenRun.dialogMessage();
	}

	/** The alert dialog on screen (null if none). */
	static AlertDialog dialog() {
		// Throws ClassCastException if the latest dialog is not an AlertDialog.
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}
}
