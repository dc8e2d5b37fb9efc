/*
 * Drives the settings screens under Robolectric after a member logs in against the ServiceCenter
 * server. It covers the mail-address setting and its input check, Facebook and Twitter sign-in and
 * sign-out, and the trip-monitor switch behind a password check. It also covers the home-screen
 * choice, Bluetooth sending and a saved spot's transfer. Each test reaches its screen through the
 * AccountTestBase helpers (startAndLogin, menu, clickItem, next), then reads the server's member
 * record by reflection to see what the screen sent. Tests that mark a product paid or add feeds
 * restore that state in a finally block, so later tests see the same member.
 */
package jp.co.alridor.smartGBOOK.account;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jp.co.alridor.smartGBOOK.R;
import jp.co.alridor.smartGBOOK.activity.FakeNaviActivity;
import jp.co.alridor.smartGBOOK.activity.GMemoryDetailActivity;
import jp.co.alridor.smartGBOOK.activity.MyCarLogTopActivity;
import jp.co.alridor.smartGBOOK.activity.SettingsActivity;
import jp.co.alridor.smartGBOOK.activity.SettingsSnsActivity;
import jp.co.alridor.smartGBOOK.activity.SettingsTripMonitorActivity;
import jp.co.alridor.smartGBOOK.activity.TwitterLoginActivity;
import jp.co.alridor.smartGBOOK.launcher.AppMain;
import jp.co.alridor.smartGBOOK.launcher.net.BillingConnector;
import jp.co.alridor.smartGBOOK.launcher.net.GMemoryConnector;
import jp.co.alridor.smartGBOOK.navi.SmartGbookDelegate;
import servicecenter.ServiceCenter;
import twitter.TwitterServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J24: app settings (mail address checked, sent with 01003), the trip monitor (16004) and the SNS accounts. */
public class SettingsJobTest extends AccountTestBase {

	@Test
	public void mailSettingIsCheckedAndSaved() throws Exception {
		// The profile starts with a different address, so the value read back later can only have
		// come from this screen's save.
		setMember("MAIL_ADDRESS", "tester01@example.com");
		Activity settingsMenu = menu(startAndLogin(), "settings-menu");
		clickItem(settingsMenu, "settings");
		// The controller is kept, not only the activity, because the form is submitted on pause
		// and the test has to pause and resume the screen itself.
		ActivityController<SettingsActivity> settings = nextController(settingsMenu);
		// the member without the emergency service sees why the shock detection is greyed
		TextView warning = (TextView) settings.get().findViewById(R.id.TextViewWarning);
		// This member has no emergency service, so the warning must be both shown and worded as
		// the shock-detection warning resource.
		assertTrue(warning.isShown());
		assertEquals(text(R.string.acct_textviewgsensorwarning), warning.getText().toString());
		// Switching mail reception on makes the address field count; an address that ends at the @
		// is the invalid case.
		click(settings.get(), R.id.RadioButtonReceiveMailOn);
		type(settings.get(), R.id.EditTextMailAddress, "new-address@");
		// Pausing submits the form, and settle() runs before the dialog is read; the bad address
		// brings up the wrong-input dialog instead of a save.
		settings.pause();
		settle();
		// startsWith is used, so only the beginning of the message has to equal the wrong-input
		// text.
		assertTrue(dialog().startsWith(text(R.string.dlg_msg_error_wrong_input)));
		pressOk();
		// Resuming makes the screen active again, so the next pause submits the corrected address.
		settings.resume();
		type(settings.get(), R.id.EditTextMailAddress, "new-address@example.com");
		settings.pause();
		settle();
		@SuppressWarnings("unchecked")
		Map<String, String> profile = (Map<String, String>) ReflectionHelpers.getField(member(), "profile");
		assertEquals("new-address@example.com", profile.get("MAIL_ADDRESS"));
		// the untouched sensitivity keeps its default of the code's 0..40
		assertEquals(20, settings.get().getSharedPreferences("PrefSettings", Activity.MODE_PRIVATE).getInt("settingsGSensorDetect", -1));
	}

	@Test
	public void facebookSignInAndTwitterLoginScreen() throws Exception {
		// Facebook sign-in happens in place: the button text alone shows the state, login before
		// and logout after one click.
		Activity home = startAndLogin();
		SettingsSnsActivity sns = (SettingsSnsActivity) open(home, "settings-sns");
		Button facebook = (Button) sns.findViewById(R.id.ButtonFacebook);
		assertEquals(text(R.string.form_btn_settings_sns_login), facebook.getText().toString());
		click(sns, R.id.ButtonFacebook);
		assertEquals(text(R.string.form_btn_settings_sns_logout), facebook.getText().toString());
		// logging out asks first
		click(sns, R.id.ButtonFacebook);
		// A second click on a signed-in button does not sign out at once; it shows the
		// confirmation, and only BUTTON_POSITIVE completes the logout.
		assertEquals(text(R.string.dlg_msg_settings_sns_conf_logout), dialog());
		press(android.content.DialogInterface.BUTTON_POSITIVE);
		assertEquals(text(R.string.form_btn_settings_sns_login), facebook.getText().toString());
		click(sns, R.id.ButtonTwitter);
		// Twitter is different: the click starts TwitterLoginActivity, which is checked from the
		// shadow's next started intent without being launched.
		assertEquals(TwitterLoginActivity.class.getName(), shadowOf(sns).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void tripMonitorSettingIsSent() throws Exception {
		// The trip-monitor screen sits behind the password check, so loginCheck passes the account
		// password to get through it.
		Activity trip = loginCheck(menu(startAndLogin(), "settings-menu"), "trip-monitor-setting", ServiceCenter.ACCOUNT_PASSWORD);
		RadioGroup group = (RadioGroup) trip.findViewById(R.id.RadioGroupTripMonitor);
		// The switch opens on On, which is the member's current value.
		assertEquals(R.id.RadioButtonTripMonitorOn, group.getCheckedRadioButtonId());
		// The car's log object on the server is captured before the clicks, so its tripMonitor
		// field can be read after the last change.
		Object log = ReflectionHelpers.getField(ReflectionHelpers.getField(member(), "car"), "log");
		click(trip, R.id.RadioButtonTripMonitorOff);
		// Each radio click updates AppMain's flag at once, as "0" or "1", with no save button.
		assertEquals("0", AppMain.getTripMonitorEnabled());
		click(trip, R.id.RadioButtonTripMonitorOn);
		assertEquals("1", AppMain.getTripMonitorEnabled());
		// After Off then On, the server's log field reads "1", so the latest choice is what was
		// sent.
		assertEquals("1", ReflectionHelpers.getField(log, "tripMonitor"));
	}

	/**
	 * J24: the home-screen choice opens with the current home (the member's drive log) marked; with the navi paid,
	 * ナビ chosen opens the navi at the next start, マイカーログ again the drive log.
	 */
	@Test
	public void chosenHomeIsMarkedAndOpensAtTheNextStart() {
		// The navi product is marked paid so the navi appears as a home choice; the finally block
		// clears it so later tests see it unpaid.
		ServiceCenter.setPaid(BillingConnector.PRODUCT_HYBRID_NAVI, true);
		try {
			// This login first shows the terms and the tutorial; the settings menu is only reached
			// after both.
			Activity terms = startAndLogin();
			click(terms, R.id.ButtonAgree);
			Activity tutorial = next(terms);
			click(tutorial, R.id.ButtonTutorialStart);
			Activity settingsMenu = menu(next(tutorial), "settings-menu");
			clickItem(settingsMenu, "home-screen-setting");
			Activity chooser = next(settingsMenu);
			ListView homes = (ListView) chooser.findViewById(R.id.formBody);
			// Before any choice the stored home is mycar-log-Top, and the chooser marks row 0 and
			// leaves row 1 unmarked.
			assertEquals("mycar-log-Top", AppMain.getHomeAction());
			assertTrue(((CheckedTextView) homes.getChildAt(0).findViewById(R.id.itemText)).isChecked());
			assertFalse(((CheckedTextView) homes.getChildAt(1).findViewById(R.id.itemText)).isChecked());

			// Clicking a row stores the choice at once; the activity returned by firstTime() after
			// initialize shows which screen a new start opens.
			clickItem(chooser, "navi");
			AppMain.initialize(); // the next start, with the stored user
			assertEquals(FakeNaviActivity.class, firstTime().getClass());
			// The same chooser activity is clicked again to switch back, and a second initialize
			// then opens the drive log.
			clickItem(chooser, "mycar-log-Top");
			AppMain.initialize();
			assertEquals(MyCarLogTopActivity.class, firstTime().getClass());
		} finally {
			ServiceCenter.setPaid(BillingConnector.PRODUCT_HYBRID_NAVI, false);
		}
	}

	/** J3: re-authentication shows the member's card ID; a wrong password is refused, the right one passes. */
	@Test
	public void reauthenticationWithThePrefilledId() throws Exception {
		Activity settingsMenu = menu(startAndLogin(), "settings-menu");
		// Without loginCheck, the menu item opens the password check screen itself.
		clickItem(settingsMenu, "trip-monitor-setting");
		Activity check = next(settingsMenu);
		// The ID field is prefilled with the cardId from the server's member record.
		assertEquals(ReflectionHelpers.getField(member(), "cardId"), ((EditText) check.findViewById(R.id.EditTextLoginId)).getText().toString());
		type(check, R.id.EditTextPassword, "wrong999");
		click(check, R.id.ButtonLogin);
		// A wrong password gives the wrong-ID dialog, and after OK the check screen finishes
		// instead of allowing a retry, so the item is opened again for the right password.
		assertEquals(text(R.string.dlg_msg_error_wrong_id), dialog());
		pressOk();
		assertTrue(check.isFinishing());
		clickItem(settingsMenu, "trip-monitor-setting");
		check = next(settingsMenu);
		type(check, R.id.EditTextPassword, ServiceCenter.ACCOUNT_PASSWORD);
		click(check, R.id.ButtonLogin);
		assertTrue(next(check) instanceof SettingsTripMonitorActivity);
	}

	/** J24, J21: Bluetooth sending switched on is kept, and a saved spot's detail sends it to the paired car. */
	@Test
	public void bluetoothOnIsKeptAndASavedSpotIsSent() throws Exception {
		// The adapter is enabled with one bonded device, and the system's Bluetooth OPP launcher
		// is registered so that an intent aimed at it resolves.
		BluetoothAdapter bt = BluetoothAdapter.getDefaultAdapter();
		shadowOf(bt).setEnabled(true);
		shadowOf(bt).setBondedDevices(Collections.singleton(bt.getRemoteDevice("00:11:22:33:44:55")));
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(new ComponentName(
				"com.android.bluetooth", "com.android.bluetooth.opp.BluetoothOppLauncherActivity"));
		Activity home = startAndLogin();
		Activity settingsMenu = menu(home, "settings-menu");
		clickItem(settingsMenu, "settings");
		ActivityController<SettingsActivity> settings = nextController(settingsMenu);
		// On is chosen and the pause saves it; opening the settings again and reading the radio
		// group shows the value was kept.
		click(settings.get(), R.id.RadioButtonBluetoothOn);
		settings.pause();
		settle();
		clickItem(settingsMenu, "settings");
		SettingsActivity again = next(settingsMenu);
		assertEquals(R.id.RadioButtonBluetoothOn, ((RadioGroup) again.findViewById(R.id.RadioGroupBluetooth)).getCheckedRadioButtonId());

		// feeds is the member's live feed list on the server; its size is noted so that finally
		// removes only the entries this test adds.
		List<?> feeds = (List<?>) ReflectionHelpers.getField(member(), "feeds");
		int feedCount = feeds.size();
		try {
			// The spot is saved through the connector directly, with home as the context, rather
			// than through the screens.
			GMemoryConnector.getInstance().requestAdd("Tokyo Station", "N35.40.52.98", "E139.45.57.89", "Marunouchi 1", "0312345678", home);
			Activity list = menu(home, "g-memory");
			ListView rows = (ListView) list.findViewById(R.id.formBody);
			// The last row of the list is clicked, which is where the test expects the new spot.
			shadowOf(rows).performItemClick(rows.getAdapter().getCount() - 1);
			GMemoryDetailActivity detail = next(list);
			click(detail, R.id.ButtonBluetooth);
			// Sending from the detail screen starts the OPP launcher registered above.
			Intent opp = nextIntent(detail);
			assertEquals("com.android.bluetooth.opp.BluetoothOppLauncherActivity", opp.getComponent().getClassName());
		} finally {
			// the saved spot's timeline feed would greet the next test's login
			feeds.subList(feedCount, feeds.size()).clear();
		}
	}

	/** J24, SNS post: Twitter sign-in through the stand-in's authorization page, a post from the navigation, sign-out. */
	@Test
	public void twitterSignInPostAndSignOut() throws Exception {
		// The Twitter server is started before login, so the authorization page the login screen
		// loads can be fetched.
		TwitterServer.start();
		Activity home = startAndLogin();
		SettingsSnsActivity sns = (SettingsSnsActivity) open(home, "settings-sns");
		click(sns, R.id.ButtonTwitter);
		TwitterLoginActivity login = next(sns);
		// the page the screen shows; the user allows the app, and the page's link returns to the app
		WebView page = (WebView) login.findViewById(R.id.WebViewTwitterLogin);
		String html;
		// Robolectric's WebView only records the URL, so the test fetches the page itself from the
		// last loaded URL.
		try (InputStream in = new URL(shadowOf(page).getLastLoadedUrl()).openStream()) {
			html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
		// The first href in the page is taken as the allow link; &amp; is turned back into &
		// because the link comes from HTML source.
		Matcher allow = Pattern.compile("href=\"([^\"]*)\"").matcher(html);
		assertTrue(html, allow.find());
		// Passing the link to the screen's WebViewClient stands for the browser following it; the
		// client must report it handled the link, and the login screen then finishes.
		assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, allow.group(1).replace("&amp;", "&")));
		settle();
		assertTrue(login.isFinishing());

		sns = (SettingsSnsActivity) open(home, "settings-sns");
		assertEquals(text(R.string.form_btn_settings_sns_logout), ((Button) sns.findViewById(R.id.ButtonTwitter)).getText().toString());
		// the navigation's SNS post screen offers Twitter and posts through it
		assertTrue(SmartGbookDelegate.getCurrentButtonStatus("Twitter"));
		assertEquals("011300010000", SmartGbookDelegate.reqSubmitSNSData(home, "Twitter", "Arrived at Kyoto Tower"));
		assertEquals("Arrived at Kyoto Tower", TwitterServer.posts().get(TwitterServer.posts().size() - 1));

		click(sns, R.id.ButtonTwitter);
		assertEquals(text(R.string.dlg_msg_settings_sns_conf_logout), dialog());
		press(android.content.DialogInterface.BUTTON_POSITIVE);
		assertEquals(text(R.string.form_btn_settings_sns_login), ((Button) sns.findViewById(R.id.ButtonTwitter)).getText().toString());
		// After sign-out the navigation side reports Twitter off again, so the sign-in state set
		// in settings is the one SmartGbookDelegate reads.
		assertFalse(SmartGbookDelegate.getCurrentButtonStatus("Twitter"));
	}
}
