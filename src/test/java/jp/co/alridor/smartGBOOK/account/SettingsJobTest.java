package jp.co.alridor.smartGBOOK.account;

import android.app.Activity;
import android.widget.Button;
import android.widget.RadioGroup;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

import jp.co.alridor.smartGBOOK.R;
import jp.co.alridor.smartGBOOK.activity.SettingsActivity;
import jp.co.alridor.smartGBOOK.activity.SettingsSnsActivity;
import jp.co.alridor.smartGBOOK.activity.TwitterLoginActivity;
import jp.co.alridor.smartGBOOK.launcher.AppMain;
import servicecenter.ServiceCenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J24: app settings (mail address checked, sent with 01003), the trip monitor (16004) and the SNS accounts. */
public class SettingsJobTest extends AccountTestBase {

	@Test
	public void mailSettingIsCheckedAndSaved() throws Exception {
		setMember("MAIL_ADDRESS", "tester01@example.com");
		Activity settingsMenu = menu(startAndLogin(), "settings-menu");
		clickItem(settingsMenu, "settings");
		ActivityController<SettingsActivity> settings = nextController(settingsMenu);
		click(settings.get(), R.id.RadioButtonReceiveMailOn);
		type(settings.get(), R.id.EditTextMailAddress, "new-address@");
		settings.pause();
		settle();
		assertTrue(dialog().startsWith(text(R.string.dlg_msg_error_wrong_input)));
		pressOk();
		settings.resume();
		type(settings.get(), R.id.EditTextMailAddress, "new-address@example.com");
		settings.pause();
		settle();
		@SuppressWarnings("unchecked")
		Map<String, String> profile = (Map<String, String>) ReflectionHelpers.getField(member(), "profile");
		assertEquals("new-address@example.com", profile.get("MAIL_ADDRESS"));
	}

	@Test
	public void facebookSignInAndTwitterLoginScreen() throws Exception {
		Activity home = startAndLogin();
		SettingsSnsActivity sns = (SettingsSnsActivity) open(home, "settings-sns");
		Button facebook = (Button) sns.findViewById(R.id.ButtonFacebook);
		assertEquals(text(R.string.form_btn_settings_sns_login), facebook.getText().toString());
		click(sns, R.id.ButtonFacebook);
		assertEquals(text(R.string.form_btn_settings_sns_logout), facebook.getText().toString());
		// logging out asks first
		click(sns, R.id.ButtonFacebook);
		assertEquals(text(R.string.dlg_msg_settings_sns_conf_logout), dialog());
		press(android.content.DialogInterface.BUTTON_POSITIVE);
		assertEquals(text(R.string.form_btn_settings_sns_login), facebook.getText().toString());
		click(sns, R.id.ButtonTwitter);
		assertEquals(TwitterLoginActivity.class.getName(), shadowOf(sns).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void tripMonitorSettingIsSent() throws Exception {
		Activity trip = loginCheck(menu(startAndLogin(), "settings-menu"), "trip-monitor-setting", ServiceCenter.ACCOUNT_PASSWORD);
		RadioGroup group = (RadioGroup) trip.findViewById(R.id.RadioGroupTripMonitor);
		assertEquals(R.id.RadioButtonTripMonitorOn, group.getCheckedRadioButtonId());
		Object log = ReflectionHelpers.getField(ReflectionHelpers.getField(member(), "car"), "log");
		click(trip, R.id.RadioButtonTripMonitorOff);
		assertEquals("0", AppMain.getTripMonitorEnabled());
		click(trip, R.id.RadioButtonTripMonitorOn);
		assertEquals("1", AppMain.getTripMonitorEnabled());
		assertEquals("1", ReflectionHelpers.getField(log, "tripMonitor"));
	}
}
