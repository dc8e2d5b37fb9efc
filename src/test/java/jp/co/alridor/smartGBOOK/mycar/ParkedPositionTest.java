package jp.co.alridor.smartGBOOK.mycar;

import android.content.Intent;
import android.view.View;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import jp.co.alridor.smartGBOOK.R;
import jp.co.alridor.smartGBOOK.activity.CarPositionDetailActivity;
import jp.co.alridor.smartGBOOK.launcher.form.FormItem;
import servicecenter.ServiceCenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** J19 find my car: the parked position is saved as a spot (02003) under the name it comes with. */
@RunWith(RobolectricTestRunner.class)
public class ParkedPositionTest {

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

	private CarPositionDetailActivity openDetail() {
		FormItem position = new FormItem("car-position");
		position.map.put("location", "128369160,503068889");
		position.map.put("spotName", "");
		Intent intent = MyCarRun.intentFor(new FormItem("car-position-detail"));
		intent.getBundleExtra("formParams").putSerializable("formItem", position);
		return MyCarRun.start(CarPositionDetailActivity.class, intent);
	}

	@Test
	public void parkedPositionIsSavedAsASpot() {
		CarPositionDetailActivity detail = openDetail();
		detail.findViewById(R.id.ButtonRegisterGMemory).performClick();
		String done = detail.getString(R.string.dlg_msg_register_completed);
		assertTrue(MyCarRun.runUntil(() -> done.equals(MyCarRun.dialogMessage()), 100));
	}

	@Test
	public void detailShowsOnlyWhatTheScreenMakesVisible() {
		CarPositionDetailActivity detail = openDetail();
		assertEquals(View.GONE, detail.findViewById(R.id.EditTextName).getVisibility());
		assertEquals(View.GONE, detail.findViewById(R.id.EditTextAddress).getVisibility());
		// no Bluetooth sending set up on this phone
		assertEquals(View.GONE, detail.findViewById(R.id.ButtonBluetooth).getVisibility());
		assertEquals(View.VISIBLE, detail.findViewById(R.id.ButtonRegisterGMemory).getVisibility());
	}
}
