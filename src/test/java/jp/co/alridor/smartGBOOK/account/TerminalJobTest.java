package jp.co.alridor.smartGBOOK.account;

import android.app.Activity;
import android.content.Context;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

import jp.co.alridor.smartGBOOK.R;
import jp.co.alridor.smartGBOOK.activity.GBookEntryActivity;
import servicecenter.ServiceCenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J5: the phone's number registered for the member (g-book-settings, 01002), checked first. */
public class TerminalJobTest extends AccountTestBase {

	@Test
	public void registerThisPhonesNumber() throws Exception {
		setMember("TEL_NO", "09012345678");
		TelephonyManager tm = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(tm).setLine1Number("09055556666");
		Activity customer = loginCheck(menu(startAndLogin(), "settings-menu"), "customer", ServiceCenter.ACCOUNT_PASSWORD);
		clickItem(customer, "g-book-settings");
		GBookEntryActivity entry = next(customer);
		type(entry, R.id.EditTextTel, "9055556666");
		click(entry, R.id.ButtonRegister);
		assertTrue(dialog().startsWith(text(R.string.dlg_msg_error_wrong_input)));
		pressOk();
		type(entry, R.id.EditTextTel, "09055556666");
		click(entry, R.id.ButtonRegister);
		@SuppressWarnings("unchecked")
		Map<String, String> profile = (Map<String, String>) ReflectionHelpers.getField(member(), "profile");
		assertEquals("09055556666", profile.get("TEL_NO"));
		assertEquals(GBookEntryActivity.class, next(entry).getClass());
	}
}
