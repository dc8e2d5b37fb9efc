/*
 * Drives the remote-control screens against the ServiceCenter server, which is started once for
 * the class, and logs in through MyCarRun before each test. The main test goes from the settings
 * top to the operation and its completion screen. It then goes back through the undo list to the
 * remote check and compares the detection time shown there with the clock read around the undo.
 * The second test starts the operation screen directly and expects a refusal when every row is
 * unchecked.
 */
package jp.co.alridor.smartGBOOK.mycar;

import android.widget.ListView;
import android.widget.TextView;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import jp.co.alridor.smartGBOOK.R;
import jp.co.alridor.smartGBOOK.activity.MyCarInfoRemoteCheckActivity;
import jp.co.alridor.smartGBOOK.activity.MyCarSettingRemoteActivity;
import jp.co.alridor.smartGBOOK.activity.MyCarSettingRemoteCancelActivity;
import jp.co.alridor.smartGBOOK.activity.MyCarSettingRemoteCancelCompleteActivity;
import jp.co.alridor.smartGBOOK.activity.MyCarSettingRemoteCompleteActivity;
import jp.co.alridor.smartGBOOK.activity.MyCarSettingTopActivity;
import jp.co.alridor.smartGBOOK.launcher.form.FormItem;
import jp.co.alridor.smartGBOOK.launcher.util.Utility;
import servicecenter.ServiceCenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * J18 remote control: the my-car settings menu (11001/10011), the car's state (11005), the
 * operation (11006), its undo (11007/11008) and the remote check after it (10005).
 */
@RunWith(RobolectricTestRunner.class)
public class RemoteControlTest {

	@BeforeClass
	public static void startServer() {
		ServiceCenter.start();
	}

	@AfterClass
	public static void stopServer() {
		ServiceCenter.stop();
	}

	@Before
	public void login() {
		MyCarRun.login();
	}

	@Test
	public void doorLockAndWindowsAreCarriedOut() throws InterruptedException {
		// Taken before any request, so that the minute check before the undo can tell whether the
		// clock is still in the sign-in minute.
		long signedIn = new Date().getTime();
		MyCarSettingTopActivity top = MyCarRun.open("mycar-setting", MyCarSettingTopActivity.class);
		// The remote operation button is clicked only after its layout is shown, so the test waits
		// for it.
		assertTrue(MyCarRun.runUntil(() -> top.findViewById(R.id.LinearLayoutRemoteOperation).isShown(), 100));
		top.findViewById(R.id.ButtonRemoteOperation).performClick();
		MyCarSettingRemoteActivity remote = MyCarRun.follow(top, MyCarSettingRemoteActivity.class);

		ListView list = (ListView) remote.findViewById(R.id.formBody);
		assertTrue(list.getCount() > 0);
		remote.findViewById(R.id.ButtonRemoteExecute).performClick();
		MyCarSettingRemoteCompleteActivity done = MyCarRun.follow(remote, MyCarSettingRemoteCompleteActivity.class);
		String message = ((TextView) done.findViewById(R.id.TextViewCompleteMsg)).getText().toString();
		// The message is also the assertion text, so a failure shows what was actually displayed;
		// the pattern needs at least one character before the fixed ending.
		assertTrue(message, message.matches(".+にリモート操作を受け付けました。"));

		// the lock undone; first the clock leaves the minute of the sign-in (the car reported last no later)
		MyCarSettingTopActivity again = MyCarRun.open("mycar-setting", MyCarSettingTopActivity.class);
		again.findViewById(R.id.ButtonRemoteOperationCancel).performClick();
		MyCarSettingRemoteCancelActivity cancel = MyCarRun.follow(again, MyCarSettingRemoteCancelActivity.class);
		ListView rows = (ListView) cancel.findViewById(R.id.formBody);
		// The undo list fills after the screen opens, so the first row can only be clicked once a
		// child exists.
		assertTrue(MyCarRun.runUntil(() -> rows.getChildCount() > 0, 100));
		rows.performItemClick(rows.getChildAt(0), 0, 0);
		long now = new Date().getTime();
		// Dividing by 60000 gives the epoch minute. If the clock is still in the sign-in minute,
		// the test sleeps to the next boundary: for example, now % 60000 = 45000 sleeps 15000 ms.
		if (now / 60000 == signedIn / 60000) {
			Thread.sleep(60000 - now % 60000);
		}
		String undone = minuteNow();
		cancel.findViewById(R.id.ButtonRemoteCancelExecute).performClick();
		MyCarRun.follow(cancel, MyCarSettingRemoteCancelCompleteActivity.class);
		// The undo may cross a minute boundary, so the shown time may match either the minute
		// before or the minute after it.
		String after = minuteNow();
		// the remote check shows the state the car reported with the undo, at the undo's time
		MyCarInfoRemoteCheckActivity check = MyCarRun.open("mycar-remote-check", MyCarInfoRemoteCheckActivity.class);
		TextView detected = (TextView) check.findViewById(R.id.TextViewDetectionTime);
		assertTrue(MyCarRun.runUntil(() -> detected.length() > 0, 100));
		String shown = detected.getText().toString();
		assertTrue(shown + " / " + undone, shown.equals(undone) || shown.equals(after));
	}

	/** The time now as the remote check shows a detection time (to the minute). */
	private static String minuteNow() {
		SimpleDateFormat stamp = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
		// The zone is fixed to Tokyo and the locale to US, so the stamp does not depend on the
		// machine's zone or digits.
		stamp.setTimeZone(TimeZone.getTimeZone("Asia/Tokyo"));
		return Utility.formatDateSpacePadding(stamp.format(new Date()));
	}

	@Test
	public void executingWithNothingCheckedIsRefused() {
		MyCarSettingRemoteActivity remote = MyCarRun.start(MyCarSettingRemoteActivity.class,
				MyCarRun.intentFor(new FormItem("mycar-remote")));
		ListView list = (ListView) remote.findViewById(R.id.formBody);
		// Each row's check is cleared on the adapter's items, so execute sees nothing selected.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			((FormItem) list.getAdapter().getItem(i)).setChecked(false);
		}
		remote.findViewById(R.id.ButtonRemoteExecute).performClick();
		// Execute must stop at the screen's own check and show the no-item dialog.
		assertEquals(remote.getString(R.string.dlg_msg_error_no_item_selected), MyCarRun.dialogMessage());
	}
}
