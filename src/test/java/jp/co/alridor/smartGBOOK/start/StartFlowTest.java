package jp.co.alridor.smartGBOOK.start;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.ListView;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import jp.co.alridor.smartGBOOK.R;
import jp.co.alridor.smartGBOOK.activity.LoginActivity;
import jp.co.alridor.smartGBOOK.activity.LoginSplashActivity;
import jp.co.alridor.smartGBOOK.activity.TutorialActivity;
import jp.co.alridor.smartGBOOK.launcher.AppMain;
import jp.co.alridor.smartGBOOK.launcher.net.AuthConnector;
import servicecenter.ServiceCenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start jobs, each from LoginSplashActivity against the service-center stand-in. */
@RunWith(RobolectricTestRunner.class)
public class StartFlowTest {

	@BeforeClass
	public static void startServer() {
		ServiceCenter.start();
	}

	@AfterClass
	public static void stopServer() {
		ServiceCenter.stop();
	}

	/**
	 * Granted before each test, so the splash does not stop at a permission request.
	 */
	@Before
	public void grant() {
		AppRun.grantAll();
	}

	/** Logs in as the member through the first-launch path, having agreed to the terms before. */
	private Intent loginAsMember() throws Exception {
		Activity login = AppRun.toLoginScreen();
		// the terms screen (another part) records the agreement under the card id: done beforehand
		AppRun.login(login, ServiceCenter.ACCOUNT_ID, ServiceCenter.ACCOUNT_PASSWORD);
		// The card id is only known once the first login has put the user in AppMain, so the
		// agreement can only be recorded between the two logins.
		AppMain.agreementPreferencesUpdate(AppMain.getGBookUser().getCardId());
		// With the agreement recorded, the second login gets past the terms; its result is the
		// intent of the next screen, which the tests check is the tutorial.
		return AppRun.login(login, ServiceCenter.ACCOUNT_ID, ServiceCenter.ACCOUNT_PASSWORD);
	}

	@Test
	public void firstLaunchOffersLoginForMembers() throws Exception {
		Activity login = AppRun.toLoginScreen();
		assertTrue(login instanceof LoginActivity);
		// Reaching the login screen by way of the first-launch choice gives the form action
		// "login-first-time".
		assertEquals("login-first-time", ((LoginActivity) login).getFormActionId());
		assertButtonsWork(login.getWindow().getDecorView());
		// the PIN hint comes with the PIN field only
		String hint = login.getString(R.string.form_msg_login_pin_commentary);
		// The hint is absent at first and appears only with the simple-login radio button, which
		// shows the PIN field; switching back to regular login hides it again.
		assertFalse(shows(login, hint));
		login.findViewById(R.id.RadioButtonLoginSimple).performClick();
		assertTrue(login.findViewById(R.id.EditTextPIN).isShown() && shows(login, hint));
		login.findViewById(R.id.RadioButtonLoginRegular).performClick();
		assertFalse(shows(login, hint));
	}

	/** Whether the screen shows the text. */
	private static boolean shows(Activity screen, String text) {
		ArrayList<View> found = new ArrayList<View>();
		screen.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		return !found.isEmpty();
	}

	/** Each button shown (radio buttons aside) reacts to a tap. */
	private static void assertButtonsWork(View view) {
		// Radio buttons and check boxes are CompoundButtons and are skipped, as are hidden
		// buttons; the button's text is the failure message, so a failure names the button.
		if (view instanceof Button && !(view instanceof CompoundButton) && view.isShown()) {
			assertTrue(((Button) view).getText().toString(), view.hasOnClickListeners());
		} else if (view instanceof ViewGroup) {
			// The check descends through every ViewGroup, so buttons nested at any depth of the
			// decor view are checked.
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				assertButtonsWork(((ViewGroup) view).getChildAt(i));
			}
		}
	}

	@Test
	public void loginShowsTutorialOnceThenTheHomeOfTheUser() throws Exception {
		Intent next = loginAsMember();
		// The first login after the agreement leads to the tutorial, because the tutorial flag is
		// not yet recorded.
		assertEquals(TutorialActivity.class.getName(), next.getComponent().getClassName());
		Activity tutorial = AppRun.follow(next);
		tutorial.findViewById(R.id.ButtonTutorialStart).performClick();
		assertTrue(tutorial.isFinishing());
		assertTrue(AuthConnector.getInstance().getRecordTutorialFlag(tutorial));
		// the member is a T-Connect DCM user: the drive log (another part's screen) is the home
		assertEquals("mycar-log-Top", AppMain.getHomeAction());
		assertTrue(AppMain.getLoginStatus().isAuthorized());
	}

	@Test
	public void wrongPasswordAndEmptyIdAreRefused() throws Exception {
		Activity login = AppRun.toLoginScreen();
		// A refused login starts no screen, so login returns null and the error dialog stays on
		// the login screen.
		assertNull(AppRun.login(login, ServiceCenter.ACCOUNT_ID, "wrong-password"));
		assertEquals(login.getString(R.string.dlg_msg_error_wrong_id), AppRun.dialogMessage());
		assertNull(AppRun.login(login, "", ServiceCenter.ACCOUNT_PASSWORD));
		assertTrue(AppRun.dialogMessage().startsWith(login.getString(R.string.dlg_msg_error_no_input)));
	}

	@Test
	public void savedUserIsLoggedInAutomaticallyAtTheNextStart() throws Exception {
		AppRun.follow(loginAsMember()).findViewById(R.id.ButtonTutorialStart).performClick();
		// Clearing the in-memory login status leaves only the saved user, so reaching a login
		// status again proves the automatic login.
		AppMain.setLoginStatus(null);
		Activity splash = AppRun.start(LoginSplashActivity.class, new Intent());
		// logged in again in the background, without the login screen
		assertTrue(AppRun.runUntil(() -> AppMain.getLoginStatus() != null && AppMain.getGBookUser().getAssertion() != null
				&& !AppMain.getGBookUser().getAssertion().isEmpty()));
		Intent next = shadowOf(splash).getNextStartedActivity();
		// Null is accepted, because the splash may not have started any screen yet; the only
		// failure is landing on the login screen.
		assertTrue(next == null || !next.getComponent().getClassName().equals(LoginActivity.class.getName()));
	}

	@Test
	public void slideMenuOpensSettingsWhereTheHomeScreenIsChosenAndLogOffReturnsToLogin() throws Exception {
		AppRun.follow(loginAsMember()).findViewById(R.id.ButtonTutorialStart).performClick();
		// a root screen of the slide menu: the settings menu (group "settings", item "settings-menu")
		Activity settings = AppRun.start(jp.co.alridor.smartGBOOK.activity.SettingsMenuActivity.class,
				rootIntent("settings-menu"));
		ExpandableListView drawer = settings.findViewById(R.id.drawer_list);
		// The slide menu is expected to show at least four groups.
		assertTrue(drawer.getExpandableListAdapter().getGroupCount() >= 4);

		ListView menu = settings.findViewById(R.id.formBody);
		Intent homeSetting = clickRow(settings, menu, "home-screen-setting");
		Activity chooser = AppRun.follow(homeSetting);
		ListView homes = chooser.findViewById(R.id.formBody);
		clickRow(chooser, homes, "spot2");
		// Picking a row on the chooser stores the home action right away.
		assertEquals("spot2", AppMain.getHomeAction());

		Intent logOff = clickRow(settings, menu, "log-off");
		assertEquals("log-off", AppRun.formId(logOff));
		// ID and password only (the screen logs in with them and keeps the auto-login); "戻る" leaves it
		Activity off = AppRun.follow(logOff);
		assertTrue(off.findViewById(R.id.EditTextLoginId).isShown() && off.findViewById(R.id.EditTextPassword).isShown());
		// The log-off screen hides the PIN field and the auto-login-off button.
		assertFalse(off.findViewById(R.id.EditTextPIN).isShown() || shows(off, off.getString(R.string.form_btn_auto_login_off)));
		assertButtonsWork(off.getWindow().getDecorView());
		off.findViewById(R.id.ButtonCancel).performClick();
		assertTrue(off.isFinishing());
	}

	private static Intent rootIntent(String action) {
		android.os.Bundle params = jp.co.alridor.smartGBOOK.activity.ActivityFactory.getInstance()
				.prepareNextFormParams(new jp.co.alridor.smartGBOOK.launcher.form.FormItem(action));
		// The root flag marks the screen as a root of the slide menu, started outside the usual
		// screen-to-screen path.
		params.putBoolean("form-param-is-root", true);
		return new Intent().putExtra("formParams", params);
	}

	private static Intent clickRow(Activity on, ListView list, String action) {
		// populateItems makes the list build its rows, so getCount and getItemAtPosition see the
		// adapter's items.
		shadowOf(list).populateItems();
		for (int i = 0; i < list.getCount(); i++) {
			Object item = list.getItemAtPosition(i);
			// Every item is taken to be a FormItem; the first row whose action matches is clicked.
			if (action.equals(((jp.co.alridor.smartGBOOK.launcher.form.FormItem) item).getAction())) {
				shadowOf(list).performItemClick(i);
				// The result is the intent the click started, or null if the row started no
				// screen.
				return shadowOf(on).getNextStartedActivity();
			}
		}
		// No matching row fails the test.
		throw new AssertionError("no row " + action);
	}
}
