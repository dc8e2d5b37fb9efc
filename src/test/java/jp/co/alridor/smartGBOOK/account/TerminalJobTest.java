/*
 * Tests phone-number registration for a logged-in member. The number typed on the entry screen is
 * checked, then written to the server's member profile. A phone joining an account that already
 * has three terminals must first pick which terminal it replaces. Server state is set and read by
 * reflection on ServiceCenter's member and its Terminals class. The phone's own number and device
 * ID come from the shadowed TelephonyManager.
 */
package jp.co.alridor.smartGBOOK.account;

import android.app.Activity;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.List;
import java.util.Map;

import jp.co.alridor.smartGBOOK.R;
import jp.co.alridor.smartGBOOK.activity.GBookEntryActivity;
import jp.co.alridor.smartGBOOK.activity.GBookEntrySelectTerminalsActivity;
import jp.co.alridor.smartGBOOK.activity.GBookNewEntryActivity;
import servicecenter.ServiceCenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J5: the phone's number registered for the member (g-book-settings, 01002), checked first; a new phone. */
public class TerminalJobTest extends AccountTestBase {

	@Test
	public void registerThisPhonesNumber() throws Exception {
		// The profile starts with another number, so the value read back proves the screen saved
		// it.
		setMember("TEL_NO", "09012345678");
		TelephonyManager tm = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
		// The phone reports as its own line-1 number the same number the test registers below.
		shadowOf(tm).setLine1Number("09055556666");
		Activity customer = loginCheck(menu(startAndLogin(), "settings-menu"), "customer", ServiceCenter.ACCOUNT_PASSWORD);
		clickItem(customer, "g-book-settings");
		GBookEntryActivity entry = next(customer);
		// The number without its leading zero fails the input check and shows the wrong-input
		// dialog.
		type(entry, R.id.EditTextTel, "9055556666");
		click(entry, R.id.ButtonRegister);
		assertTrue(dialog().startsWith(text(R.string.dlg_msg_error_wrong_input)));
		pressOk();
		type(entry, R.id.EditTextTel, "09055556666");
		// The full number passes the check and replaces TEL_NO in the server profile.
		click(entry, R.id.ButtonRegister);
		@SuppressWarnings("unchecked")
		Map<String, String> profile = (Map<String, String>) ReflectionHelpers.getField(member(), "profile");
		assertEquals("09055556666", profile.get("TEL_NO"));
		// After registering, the next screen is again a GBookEntryActivity.
		assertEquals(GBookEntryActivity.class, next(entry).getClass());
	}

	/** A new phone (101008) on an account with three terminals: the user picks the one it replaces. */
	@Test
	public void newPhoneReplacesTheChosenTerminal() throws Exception {
		// Terminals is loaded by name and its static add is called by reflection, giving the
		// member terminals SER1 to SER3 with numbers ending 1, 2 and 3.
		Class<?> terminals = Class.forName("servicecenter.Terminals");
		for (int i = 1; i <= 3; i++) {
			ReflectionHelpers.callStaticMethod(terminals, "add", ClassParameter.from(member().getClass(), member()),
					ClassParameter.from(String.class, "SER" + i), ClassParameter.from(String.class, "0901111000" + i));
		}
		TelephonyManager tm = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
		// The device ID matches none of the three, so at login this phone is new to the account.
		shadowOf(tm).setDeviceId("SER9");
		shadowOf(tm).setLine1Number("09099998888");
		// the terms of use first (this card ID has not agreed yet), then the choice
		Activity tos = startAndLogin();
		click(tos, R.id.ButtonAgree);
		GBookEntrySelectTerminalsActivity select = next(tos);
		// The second number field shows the second registered terminal's number, so the fields
		// follow the order of registration.
		assertEquals("09011110002", ((EditText) select.findViewById(R.id.EditTextPushOutDeviceTelNo2)).getText().toString());
		click(select, R.id.ButtonSelect);
		// Pressing select with no radio chosen gives the no-item-selected dialog.
		assertTrue(dialog().startsWith(text(R.string.dlg_msg_error_no_item_selected)));
		pressOk();
		click(select, R.id.RadioPushOutDeviceTelNo2);
		click(select, R.id.ButtonSelect);
		GBookEntrySelectTerminalsActivity confirm = next(select);
		// After the second terminal is chosen, the confirmation screen's second number field shows
		// the third terminal's number.
		assertEquals("09011110003", ((TextView) confirm.findViewById(R.id.TextViewTelNo2)).getText().toString());
		click(confirm, R.id.ButtonSelect);
		assertEquals(GBookNewEntryActivity.class, next(confirm).getClass());
		@SuppressWarnings("unchecked")
		Map<Object, List<Map<String, String>>> all = (Map<Object, List<Map<String, String>>>) ReflectionHelpers.getStaticField(terminals, "TERMINALS");
		StringBuilder tels = new StringBuilder();
		for (Map<String, String> t : all.get(member())) {
			tels.append(t.get("TEL_NO")).append(' ');
		}
		// The chosen second terminal is gone and the new phone is appended last, leaving numbers
		// ending 1 and 3 followed by the new number.
		assertEquals("09011110001 09011110003 09099998888 ", tels.toString());
	}
}
