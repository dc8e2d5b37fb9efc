package jp.co.alridor.smartGBOOK.spots;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import jp.co.alridor.smartGBOOK.R;
import jp.co.alridor.smartGBOOK.activity.ActivityFactory;
import jp.co.alridor.smartGBOOK.activity.GSensorActivity;
import jp.co.alridor.smartGBOOK.activity.HelpNetActivity;
import jp.co.alridor.smartGBOOK.activity.HelpNetEntryActivity;
import jp.co.alridor.smartGBOOK.launcher.AppMain;
import jp.co.alridor.smartGBOOK.launcher.form.FormItem;
import jp.co.alridor.smartGBOOK.launcher.net.GBookUser;
import jp.co.alridor.smartGBOOK.launcher.sensor.GSensorService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J15: emergency service: enrol, test call, emergency call, crash (G-sensor) detection. */
public class EmergencyServiceTest extends SpotsTestBase {

	/**
	 * Used both to set the position and to check what every call sent, so change them together.
	 */
	private static final double LAT = 35.681383;
	private static final double LON = 139.766082;

	@Test
	public void enrolTestCallThenEmergencyAndCrashCalls() {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setLine1Number("09012345678");
		positionAt(LAT, LON);

		// not enrolled: the emergency call is refused until a test call went through
		HelpNetActivity helpNet = open(new FormItem("helpnet"), HelpNetActivity.class);
		helpNet.findViewById(R.id.ButtonEmergency).performClick();
		// Before enrolment, even the confirmation is replaced by this refusal.
		dialogSaying(text(R.string.dlg_msg_error_testcall_not_completed));

		// entry guide -> terms (01004) -> agree -> member's data (01005)
		HelpNetEntryActivity guide = open(new FormItem("helpnet-entry"), HelpNetEntryActivity.class);
		guide.findViewById(R.id.ButtonTOS).performClick();
		HelpNetEntryActivity tos = follow(guide, HelpNetEntryActivity.class);
		TextView terms = (TextView) tos.findViewById(R.id.TextViewTOS);
		// The terms load asynchronously. Agreeing before they are shown is not tested.
		waitUntil("terms shown", () -> terms.getText().length() > 0);
		tos.findViewById(R.id.ButtonAgree).performClick();
		HelpNetEntryActivity form = follow(tos, HelpNetEntryActivity.class);
		EditText tel = (EditText) form.findViewById(R.id.EditTextTel);
		// The member's data also arrives asynchronously. The number is overwritten only once it is
		// there.
		waitUntil("member's data filled in", () -> tel.getText().length() > 0);

		// the gender's two choices share their row, register shows whole (the form scrolls)
		RadioButton woman = (RadioButton) form.findViewById(R.id.RadioButtonWoman);
		// A width above zero shows the second choice was laid out in the shared row, not pushed
		// out.
		assertTrue(woman.getWidth() > 0);
		woman.performClick();
		assertTrue(woman.isChecked());
		View register = form.findViewById(R.id.ButtonRegister);
		assertTrue(register.getHeight() >= register.getMinimumHeight());

		// a phone number that is not 11 digits is refused; the right one enrols (01006)
		tel.setText("0901234567");
		form.findViewById(R.id.ButtonRegister).performClick();
		dialogSaying(text(R.string.dlg_msg_error_wrong_input)).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		tel.setText("09012345678");
		form.findViewById(R.id.ButtonRegister).performClick();
		HelpNetEntryActivity completed = follow(form, HelpNetEntryActivity.class);
		// Help-net status is "1" once enrolled and "2" once the test call is made. The
		// crash-detection test relies on both values.
		assertEquals("1", AppMain.getGBookUser().getHelpNetStatus());

		// test call: position -> packet server -> 01007 -> the test line is dialled
		completed.findViewById(R.id.ButtonTest).performClick();
		assertEquals("tel:0120119000", callPlacedFrom(completed, LAT, LON).getData().toString());
		assertEquals("2", AppMain.getGBookUser().getHelpNetStatus());

		// emergency call, confirmed: the emergency line is dialled
		helpNet = open(new FormItem("helpnet"), HelpNetActivity.class);
		helpNet.findViewById(R.id.ButtonEmergency).performClick();
		dialogSaying(text(R.string.dlg_msg_call_emergency)).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertEquals("tel:0120119119", callPlacedFrom(helpNet, LAT, LON).getData().toString());

		// crash detection: a 3 G blow over the 2.5 G threshold opens the alarm screen, which calls for help
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
		// The sensor must exist before the service starts so that the service can register on it.
		shadowOf(sensors).addSensor(accelerometer);
		startGSensorService(AppMain.getGBookUser());
		// 4 g on the z axis, less 1 g of gravity, is a 3 g blow. That is about 39.2 − 9.8 = 29.4
		// m/s², over the 2.5 g threshold.
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer,
				new float[] { 0f, 0f, 4 * SensorManager.GRAVITY_EARTH }).build());
		idle();
		// The alarm screen is started from the application, not from an activity.
		Intent alarm = shadowOf(app).getNextStartedActivity();
		assertEquals(GSensorActivity.class.getName(), alarm.getComponent().getClassName());
		assertTrue(alarm.getBooleanExtra(ActivityFactory.PARAM_G_SENSOR_NEED_ALARM, false));
		GSensorActivity crash = Robolectric.buildActivity(GSensorActivity.class, alarm).setup().get();
		crash.findViewById(R.id.ButtonEmergency).performClick();
		dialogSaying(text(R.string.dlg_msg_call_emergency)).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertEquals("tel:0120119119", callPlacedFrom(crash, LAT, LON).getData().toString());
	}

	/** Crash detection runs only for enrolled, tested members who turned it on; bumps under the threshold pass. */
	@Test
	public void gSensorServiceRunsOnlyWhenTestedAndReportsOnlyBlowsOverThreshold() {
		Application app = RuntimeEnvironment.getApplication();
		GBookUser user = AppMain.getGBookUser();
		user.setHelpNetStatus("1");
		// Enrolled but not yet tested ("1"): no service is started.
		startGSensorService(user);
		assertNull(shadowOf(app).getNextStartedService());

		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
		shadowOf(sensors).addSensor(accelerometer);
		user.setHelpNetStatus("2");
		GSensorService service = startGSensorService(user);
		assertTrue(shadowOf(sensors).hasListener(service, accelerometer));
		// 2 G less gravity is 1 G: under the default threshold (2.5 G)
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer,
				new float[] { 0f, 0f, 2 * SensorManager.GRAVITY_EARTH }).build());
		idle();
		// Neither the alarm screen nor the received broadcast follows a blow under the threshold.
		assertNull(shadowOf(app).getNextStartedActivity());
		assertFalse(shadowOf(app).getBroadcastIntents().stream()
				.anyMatch(i -> "jp.co.alridor.smartGBOOK.sensor.ACTION_G_SENSOR_RECEIVED".equals(i.getAction())));
	}

	/**
	 * The member turned crash detection on in the settings; at sign-in the app starts the
	 * G-sensor service for an enrolled member. Runs the service it started (null if none).
	 */
	private static GSensorService startGSensorService(GBookUser user) {
		Application app = RuntimeEnvironment.getApplication();
		app.getSharedPreferences("PrefSettings", Context.MODE_PRIVATE).edit()
				.putInt("settingsGSensor", R.layout.form_g_book_entry_edit_layout).commit();
		android.app.Activity form = Robolectric.buildActivity(android.app.Activity.class).setup().get();
		shadowOf(app).clearStartedServices();	// the app's own DA service bind (DABaseApplication) is recorded too
		ActivityFactory.getInstance().controlGSensorService(user.getHelpNetStatus(), user.getHelpNetId(), user.getTelNo(), form);
		Intent started = shadowOf(app).getNextStartedService();
		// flags 0 and startId 1, as for a first start.
		return started == null ? null : Robolectric.buildService(GSensorService.class, started).create().startCommand(0, 1).get();
	}
}
