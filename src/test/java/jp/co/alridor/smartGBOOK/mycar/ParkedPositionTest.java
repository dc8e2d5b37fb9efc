package jp.co.alridor.smartGBOOK.mycar;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import jp.co.alridor.smartGBOOK.R;
import jp.co.alridor.smartGBOOK.ScreenRun;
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

	/** The detail as a tap on the car's pin on the position map opens it (the window then gets the focus). */
	private CarPositionDetailActivity openDetail() {
		// The screen is given the item built here rather than one fetched from the position list.
		FormItem position = new FormItem("iddummy", "Shibakoen 4-2-8", "2024/05/01 10:00", "car-position-detail", 0);
		position.map.put("location", "128369160,503068889");
		position.map.put("spotName", "");
		position.map.put("from-time-line", false);
		Intent intent = MyCarRun.intentFor(new FormItem("car-position-detail"));
		// The item must go into formParams before the activity is built, since the screen reads it
		// when it starts.
		intent.getBundleExtra("formParams").putSerializable("formItem", position);
		return ScreenRun.build(intent, CarPositionDetailActivity.class).setup().visible().windowFocusChanged(true).get();
	}

	@Test
	public void parkedPositionIsSavedAsASpot() {
		CarPositionDetailActivity detail = openDetail();
		detail.findViewById(R.id.ButtonRegisterGMemory).performClick();
		String done = detail.getString(R.string.dlg_msg_register_completed);
		// Saving the spot goes through the server, so the completed dialog is waited for, up to
		// 100 rounds.
		assertTrue(MyCarRun.runUntil(() -> done.equals(MyCarRun.dialogMessage()), 100));
	}

	@Test
	public void detailShowsOnlyWhatTheScreenMakesVisible() {
		CarPositionDetailActivity detail = openDetail();
		// Name and address show as list rows, not as edit fields.
		assertEquals(View.GONE, detail.findViewById(R.id.EditTextName).getVisibility());
		assertEquals(View.GONE, detail.findViewById(R.id.EditTextAddress).getVisibility());
		// no Bluetooth sending set up on this phone
		assertEquals(View.GONE, detail.findViewById(R.id.ButtonBluetooth).getVisibility());
		assertEquals(View.VISIBLE, detail.findViewById(R.id.ButtonRegisterGMemory).getVisibility());
		// the address and the detection time, both whole in the list the screen sizes to its rows
		ListView rows = (ListView) detail.findViewById(R.id.formBody);
		// Exactly two rows, the second ending within the list's height, so both are on screen
		// whole.
		assertTrue(MyCarRun.runUntil(() -> rows.getChildCount() == 2 && rows.getChildAt(1).getBottom() <= rows.getHeight(), 10));
	}
}
