package jp.co.alridor.smartGBOOK.mycar;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import jp.co.alridor.smartGBOOK.activity.ActivityFactory;
import jp.co.alridor.smartGBOOK.launcher.AppMain;
import jp.co.alridor.smartGBOOK.launcher.form.FormItem;
import jp.co.alridor.smartGBOOK.launcher.net.AuthConnector;
import jp.co.alridor.smartGBOOK.launcher.net.GBookUser;
import servicecenter.ServiceCenter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the my-car screens the way the app does: the member signs in with the app's own login
 * call against the service stand-in, each screen is opened with the intent ActivityFactory builds
 * for its action, and the screens it opens are followed.
 */
final class MyCarRun {

	private MyCarRun() {
	}

	/** Signs the stand-in's member in (login 99001 and SAML 01016, as the login screens do) and keeps the user. */
	static void login() {
		Application app = RuntimeEnvironment.getApplication();
		// the service-key table is copied from the assets of the screen on top
		AppMain.setActivity(Robolectric.buildActivity(Activity.class).setup().get());
		AuthConnector auth = AuthConnector.getInstance();
		auth.installServiceKey(app);
		String xml = auth.requestLoginRegular(ServiceCenter.ACCOUNT_ID, ServiceCenter.ACCOUNT_PASSWORD, "false", app);
		GBookUser user = new GBookUser();
		assertEquals("001000", auth.receiveLogin(xml, user));
		// and the SAML assertion (01016) the login screens fetch next
		StringBuilder assertion = new StringBuilder();
		assertEquals("001000", auth.receiveIssueSAML(auth.requestIssueSAML(app), assertion));
		user.setAssertion(assertion.toString());
		AppMain.setGBookUser(user);
	}

	/** The intent ActivityFactory builds to open the screen of an action. */
	static Intent intentFor(FormItem item) {
		Activity from = Robolectric.buildActivity(Activity.class).setup().get();
		ActivityFactory factory = ActivityFactory.getInstance();
		factory.gotoNextForm(from, factory.prepareNextFormParams(item));
		return shadowOf(from).getNextStartedActivity();
	}

	/** Opens the screen of an action and lets its first requests finish. */
	static <T extends Activity> T open(String action, Class<T> type) {
		T activity = start(type, intentFor(new FormItem(action)));
		runUntil(() -> false, 10);
		return activity;
	}

	static <T extends Activity> T start(Class<T> type, Intent intent) {
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().visible().get();
	}

	/** Runs the main looper and the background requests until the condition holds (or rounds pass). */
	static boolean runUntil(BooleanSupplier condition, int rounds) {
		for (int i = 0; i < rounds; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return true;
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		return condition.getAsBoolean();
	}

	/** Runs until the activity starts another one and returns that intent (null if none). */
	static Intent nextStarted(Activity from) {
		final Intent[] next = new Intent[1];
		runUntil(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null, 200);
		return next[0];
	}

	/** Follows the intent: starts the activity it names. */
	static <T extends Activity> T follow(Activity from, Class<T> type) {
		Intent next = nextStarted(from);
		return start(type, next);
	}

	/** The message of the alert dialog on screen (null if none). */
	static String dialogMessage() {
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		return dialog == null || !dialog.isShowing() ? null : String.valueOf(shadowOf(dialog).getMessage());
	}
}
