/*
 * Opens the customize top screen after a fresh sign-in and checks its menu. It waits for the list
 * adapter, then expects three entries with the history label last. ServiceCenter is started once
 * for the whole class and stopped after its last test.
 */
package jp.co.alridor.smartGBOOK.mycar;

import android.widget.ListView;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import jp.co.alridor.smartGBOOK.R;
import jp.co.alridor.smartGBOOK.activity.GCustomTopActivity;
import servicecenter.ServiceCenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** J20 customize vehicle settings: the menu shown after the request history (11017). */
@RunWith(RobolectricTestRunner.class)
public class CustomizeTest {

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
	public void customizeMenuOffersPresentReservationAndHistory() {
		GCustomTopActivity top = MyCarRun.open("gcustom-top", GCustomTopActivity.class);
		ListView menu = (ListView) top.findViewById(R.id.formBody);
		// The adapter can still be null right after opening. runUntil gives up after 100 rounds
		// and returns false, and assertTrue then fails the test.
		assertTrue(MyCarRun.runUntil(() -> menu.getAdapter() != null, 100));
		assertEquals(3, menu.getAdapter().getCount());
		// Index 2 is the third and last of the three entries.
		assertEquals(top.getString(R.string.form_btn_history), menu.getAdapter().getItem(2));
	}
}
