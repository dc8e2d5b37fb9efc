package jp.co.alridor.smartGBOOK.mycar;

import android.widget.ListView;
import android.widget.TextView;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import jp.co.alridor.smartGBOOK.R;
import jp.co.alridor.smartGBOOK.activity.MyCarSettingRemoteActivity;
import jp.co.alridor.smartGBOOK.activity.MyCarSettingRemoteCompleteActivity;
import jp.co.alridor.smartGBOOK.activity.MyCarSettingTopActivity;
import jp.co.alridor.smartGBOOK.launcher.form.FormItem;
import servicecenter.ServiceCenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * J18 remote control: the my-car settings menu (11001/10011), the car's state (11005) and the
 * operation (11006).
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
	public void doorLockAndWindowsAreCarriedOut() {
		MyCarSettingTopActivity top = MyCarRun.open("mycar-setting", MyCarSettingTopActivity.class);
		assertTrue(MyCarRun.runUntil(() -> top.findViewById(R.id.LinearLayoutRemoteOperation).isShown(), 100));
		top.findViewById(R.id.ButtonRemoteOperation).performClick();
		MyCarSettingRemoteActivity remote = MyCarRun.follow(top, MyCarSettingRemoteActivity.class);

		ListView list = (ListView) remote.findViewById(R.id.formBody);
		assertTrue(list.getCount() > 0);
		remote.findViewById(R.id.ButtonRemoteExecute).performClick();
		MyCarSettingRemoteCompleteActivity done = MyCarRun.follow(remote, MyCarSettingRemoteCompleteActivity.class);
		String message = ((TextView) done.findViewById(R.id.TextViewCompleteMsg)).getText().toString();
		assertTrue(message, message.matches(".+にリモート操作を受け付けました。"));

	}

	@Test
	public void executingWithNothingCheckedIsRefused() {
		MyCarSettingRemoteActivity remote = MyCarRun.start(MyCarSettingRemoteActivity.class,
				MyCarRun.intentFor(new FormItem("mycar-remote")));
		ListView list = (ListView) remote.findViewById(R.id.formBody);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			((FormItem) list.getAdapter().getItem(i)).setChecked(false);
		}
		remote.findViewById(R.id.ButtonRemoteExecute).performClick();
		assertEquals(remote.getString(R.string.dlg_msg_error_no_item_selected), MyCarRun.dialogMessage());
	}
}
