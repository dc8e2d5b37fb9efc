package jp.co.alridor.smartGBOOK.account;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import jp.co.alridor.smartGBOOK.R;
import jp.co.alridor.smartGBOOK.ScreenRun;
import jp.co.alridor.smartGBOOK.activity.ActivityFactory;
import jp.co.alridor.smartGBOOK.activity.BaseFormActivity;
import jp.co.alridor.smartGBOOK.activity.LoginSplashActivity;
import jp.co.alridor.smartGBOOK.launcher.AppMain;
import jp.co.alridor.smartGBOOK.launcher.form.FormItem;
import servicecenter.ServiceCenter;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the account/settings jobs from the app's start against the service-center stand-in:
 * requests run at once (AsyncTask executor inline), screens are created from the intents the app
 * starts them with.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AccountTestBase {

	/** Requests run at once: the clock moves 100 ms a round, up to 10 s for the next screen. */
	private static final ScreenRun RUN = new ScreenRun(100, Duration.ofMillis(100), 0);

	/** Member data changed by a test, restored afterwards (the stand-in keeps state per JVM). */
	private final Map<String, String> savedProfile = new HashMap<String, String>();

	@Before
	public void startServiceCenter() {
		ServiceCenter.start();
		// a fresh process: the app keeps its session in static fields
		AppMain.initialize();
		// Each AsyncTask runs on the calling thread. Its answer is still posted to the main
		// looper, which only runs when settle() is called.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		ScreenRun.grantAll();
	}

	@After
	public void restoreMember() throws Exception {
		// Puts back every value changed through setMember. A key that had no value before is put
		// back as null, not removed.
		for (Map.Entry<String, String> e : savedProfile.entrySet()) {
			profile().put(e.getKey(), e.getValue());
		}
	}

	/** Changes the stand-in's member data (e.g. DCM_TYPE) for this test. */
	protected void setMember(String key, String value) throws Exception {
		// Only the first change of a key records its old value, so changing the same key twice in
		// one test still restores the pre-test value.
		if (!savedProfile.containsKey(key)) {
			savedProfile.put(key, profile().get(key));
		}
		profile().put(key, value);
	}

	@SuppressWarnings("unchecked")
	private static Map<String, String> profile() throws Exception {
		// Looked up through reflection on every call, so it always follows the object member()
		// returns at that moment.
		return (Map<String, String>) ReflectionHelpers.getField(member(), "profile");
	}

	/** The stand-in's member account. */
	static Object member() throws Exception {
		Class<?> accounts = Class.forName("servicecenter.Accounts");
		return ReflectionHelpers.callStaticMethod(accounts, "member");
	}

	/** Splash, first-time screen, login with the member's ID and password: the screen after the login. */
	protected Activity startAndLogin() {
		// start() ends on the login screen. The result is whatever screen that login opens.
		return login(start(), ServiceCenter.ACCOUNT_ID, ServiceCenter.ACCOUNT_PASSWORD);
	}

	/** Splash, then the first-time screen's "member" button: the login screen. */
	protected Activity start() {
		Activity first = firstTime();
		click(first, R.id.ButtonGazooMember);
		return next(first);
	}

	/** The app's start: the screen the splash opens (without a stored user, the first-time screen). */
	protected Activity firstTime() {
		// setup() runs create, start and resume. settle() then lets the splash's posted work start
		// the next screen.
		Activity splash = Robolectric.buildActivity(LoginSplashActivity.class).setup().get();
		settle();
		return next(splash);
	}

	/** Logs in on the login screen: the screen that follows. */
	protected Activity login(Activity loginScreen, String id, String password) {
		ScreenRun.enterLogin(loginScreen, id, password);
		settle();
		return next(loginScreen);
	}

	/** A settings-menu row behind the re-authentication screen: the screen after it. */
	protected Activity loginCheck(Activity settingsMenu, String action, String password) {
		clickItem(settingsMenu, action);
		return login(next(settingsMenu), ServiceCenter.ACCOUNT_ID, password);
	}

	/** Opens a screen by its action as ActivityFactory does for the app's own requests. */
	protected static Activity open(Activity from, String action) {
		ActivityFactory.getInstance().gotoNextForm(from, ActivityFactory.getInstance().prepareNextFormParams(new FormItem(action)));
		return next(from);
	}

	/** Opens a top-level action as the slide menu does. */
	protected static Activity menu(Activity from, String action) {
		((BaseFormActivity) from).performRootAction(action);
		return next(from);
	}

	/** The screen the given one starts next, created from that intent. */
	protected static <T extends Activity> T next(Activity from) {
		return start(nextIntent(from));
	}

	/** Runs the app until the screen starts another one: that intent. */
	protected static Intent nextIntent(Activity from) {
		// RUN.nextStarted gives null when no screen starts in time. The last dialog's message goes
		// into the failure text, because a dialog is the usual reason nothing started.
		Intent intent = RUN.nextStarted(from);
		assertNotNull("no screen started by " + from.getClass().getSimpleName() + "; dialog: " + dialog(), intent);
		return intent;
	}

	protected static <T extends Activity> T start(Intent intent) {
		return AccountTestBase.<T>startController(intent).get();
	}

	/** The next screen, with its controller (to pause it). */
	protected static <T extends Activity> ActivityController<T> nextController(Activity from) {
		return startController(nextIntent(from));
	}

	private static <T extends Activity> ActivityController<T> startController(Intent intent) {
		// The new screen runs its whole setup() lifecycle, and then its posted work is run before
		// it is returned.
		ActivityController<T> controller = ScreenRun.<T>build(intent, null).setup();
		settle();
		return controller;
	}

	/** Runs what is due on the main thread (posted answers, delayed screen changes). */
	protected static void settle() {
		// Moves the paused main looper's clock 5 s and runs what falls due in that time. Anything
		// posted with a longer delay stays queued.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
	}

	protected static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	protected static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		settle();
	}

	/** Clicks the list row of the given action (menus of FormItems). */
	protected static void clickItem(Activity a, String action) {
		ListView list = (ListView) a.findViewById(R.id.formBody);
		ListAdapter adapter = list.getAdapter();
		// Rows that are not FormItems are skipped. The first row whose action matches is clicked
		// with a null view and with position and id both i.
		for (int i = 0; i < adapter.getCount(); i++) {
			Object item = adapter.getItem(i);
			if (item instanceof FormItem && action.equals(((FormItem) item).getAction())) {
				list.performItemClick(null, i, i);
				settle();
				return;
			}
		}
		// The test fails when no row carries the action, rather than carrying on from the wrong
		// screen.
		fail("no row " + action + " on " + a.getClass().getSimpleName());
	}

	/** Message of the dialog shown last (null when none is showing). */
	protected static String dialog() {
		return ScreenRun.dialogMessage();
	}

	/** Presses a button of the dialog shown last. */
	protected static void press(int which) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
		settle();
	}

	protected static void pressOk() {
		press(DialogInterface.BUTTON_POSITIVE);
	}

	protected static String text(int resId) {
		return RuntimeEnvironment.getApplication().getString(resId);
	}
}
