/*
 * Checks that a saved spot's detail screen sends it to a paired car over Bluetooth. Before each
 * test, setup turns the Bluetooth adapter on with one bonded device, switches the member's sending
 * setting on, and registers the phone's OPP launcher activity so the send intent has a target.
 * openSpot opens the detail screen the way the saved-spot list does, through ActivityFactory. send
 * taps the Bluetooth button and returns the next activity the screen started, or null. Each test
 * then checks either that intent and the KML it streams, or the dialog read by dialogMessage.
 */
package jp.co.alridor.smartGBOOK.smallparts;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.StrictMode;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

import jp.co.alridor.smartGBOOK.R;
import jp.co.alridor.smartGBOOK.activity.ActivityFactory;
import jp.co.alridor.smartGBOOK.activity.GMemoryDetailActivity;
import jp.co.alridor.smartGBOOK.launcher.AppMain;
import jp.co.alridor.smartGBOOK.launcher.form.FormItem;
import jp.co.alridor.smartGBOOK.launcher.net.GBookUser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J21: a saved spot is sent to the car by Bluetooth OPP from its detail screen. */
@RunWith(RobolectricTestRunner.class)
public class BluetoothSendTest {

	/**
	 * Shadow of the default adapter; errorPathsReachTheScreen changes its enabled state and bonded
	 * set between steps, so each step depends on the one before.
	 */
	private ShadowBluetoothAdapter adapter;

	@Before
	public void pairedCarAndSendingOn() {
		Context app = RuntimeEnvironment.getApplication();
		// A non-null GBookUser is what counts as signed in for the screens under test.
		AppMain.setGBookUser(new GBookUser()); // signed in
		AppMain.setTerminateEnabled(false);
		adapter = shadowOf(BluetoothAdapter.getDefaultAdapter());
		adapter.setEnabled(true);
		// One bonded device is the paired car; an empty set is the no-car case.
		adapter.setBondedDevices(Collections.singleton(
				BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55")));
		// the member's Bluetooth sending setting (PrefSettings) is on
		app.getSharedPreferences("PrefSettings", Context.MODE_PRIVATE).edit().putInt("settingsBluetooth", 1).commit();
		// the phone's OPP sender
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(new ComponentName(
				"com.android.bluetooth", "com.android.bluetooth.opp.BluetoothOppLauncherActivity"));
	}

	/** The saved spot screen as the saved-spot list opens it ("g-item"). */
	private GMemoryDetailActivity openSpot(String location) {
		// The name set here must come back in the KML's name element, and telno in its phoneNumber
		// element.
		FormItem spot = new FormItem("7", "Tokyo Station", "Marunouchi 1-9", "g-item", 0);
		// The location is the only value the tests vary. "35681236,139767125" is written as
		// coordinates 139.767125,35.681236: longitude first, scaled down by a million. A value
		// with no comma gets the default error dialog.
		spot.map.put("location", location);
		spot.map.put("telno", "0312345678");
		spot.map.put("text", "meeting point");
		// A plain Activity plays the saved-spot list. Its shadow records the intent gotoNextForm
		// starts.
		Activity list = Robolectric.buildActivity(Activity.class).setup().get();
		AppMain.setActivity(list); // the portal is running
		Bundle params = ActivityFactory.getInstance().prepareNextFormParams(spot);
		params.putSerializable("formItem", spot);
		ActivityFactory.getInstance().gotoNextForm(list, params, true);
		Intent intent = shadowOf(list).getNextStartedActivity();
		// The recorded intent is replayed into a real detail screen, so the screen reads the same
		// extras the app would pass it.
		GMemoryDetailActivity detail = Robolectric.buildActivity(GMemoryDetailActivity.class, intent).setup().visible().get();
		// Runs work posted during setup before any tap.
		shadowOf(Looper.getMainLooper()).idle();
		return detail;
	}

	private static Intent send(Activity detail) {
		View button = detail.findViewById(R.id.ButtonBluetooth);
		// Without this check, a hidden button would still run its listener on performClick, and
		// the test could pass anyway.
		assertEquals(View.VISIBLE, button.getVisibility());
		button.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Null means the screen started nothing, for example when it showed a dialog instead.
		return shadowOf(detail).getNextStartedActivity();
	}

	@Test
	public void spotIsWrittenAndHandedToTheOppSender() throws Exception {
		GMemoryDetailActivity detail = openSpot("35681236,139767125");
		// as on a device for targetSdkVersion >= 24: a file:// Uri leaving the app throws FileUriExposedException
		ReflectionHelpers.callStaticMethod(StrictMode.class, "enableDeathOnFileUriExposure");
		Intent opp;
		try {
			opp = send(detail);
		} finally {
			// Done in finally so the death-on-file-Uri penalty does not stay on if send throws.
			ReflectionHelpers.callStaticMethod(StrictMode.class, "disableDeathOnFileUriExposure");
		}
		assertNotEquals(detail.getString(R.string.dlg_msg_bluetooth_send_error), dialogMessage());
		assertEquals("com.android.bluetooth.opp.BluetoothOppLauncherActivity", opp.getComponent().getClassName());
		assertEquals(Intent.ACTION_SEND, opp.getAction());
		// Checked as a bit mask because other flags may be set too; the grant lets the OPP app
		// read the content Uri.
		assertTrue((opp.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
		// Opening the streamed Uri through the screen's ContentResolver proves it resolves to the
		// written KML.
		InputStream in = detail.getContentResolver().openInputStream(opp.getParcelableExtra(Intent.EXTRA_STREAM, android.net.Uri.class));
		String kml = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		assertTrue(kml, kml.contains("<coordinates>139.767125,35.681236</coordinates>"));
		assertTrue(kml, kml.contains("<name>Tokyo Station</name>"));
		assertTrue(kml, kml.contains("<phoneNumber>0312345678</phoneNumber>"));
	}

	@Test
	public void errorPathsReachTheScreen() {
		// Bluetooth off: the screen asks to switch it on
		adapter.setEnabled(false);
		GMemoryDetailActivity detail = openSpot("35681236,139767125");
		// With the adapter off, the started intent is the system's enable request.
		assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, send(detail).getAction());

		// no paired car: a confirmation, whose OK opens the Bluetooth settings
		adapter.setEnabled(true);
		adapter.setBondedDevices(Collections.emptySet());
		// Null here shows no activity was started; the confirmation dialog is shown instead.
		assertEquals(null, send(detail));
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.dlg_msg_bluetooth_paired_device_notfound),
				dialogMessage());

		// a spot without a usable position: the send error is shown, nothing is sent
		adapter.setBondedDevices(Collections.singleton(
				BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55")));
		// A location with no comma has no usable position.
		detail = openSpot("35681236");
		assertEquals(null, send(detail));
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.dlg_msg_error_default), dialogMessage());
	}

	private static String dialogMessage() {
		android.app.AlertDialog dialog = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
		// Null stands for both no dialog and a dismissed one, so the success test's
		// assertNotEquals passes when nothing is showing.
		return dialog == null || !dialog.isShowing() ? null : String.valueOf(shadowOf(dialog).getMessage());
	}

	@Test
	public void withoutAnAdapterTheSendButtonIsHidden() {
		// The flag is static, so the finally block restores it for later tests.
		ShadowBluetoothAdapter.setIsBluetoothSupported(false);
		try {
			GMemoryDetailActivity detail = openSpot("35681236,139767125");
			assertNotEquals(View.VISIBLE, detail.findViewById(R.id.ButtonBluetooth).getVisibility());
		} finally {
			ShadowBluetoothAdapter.setIsBluetoothSupported(true);
		}
	}
}
