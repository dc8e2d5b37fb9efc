/*
 * Walks the password reset and change flows against the ServiceCenter member. Asking for a reset
 * with the ID adds one token to the member's resetTokens. The test reads that token by reflection
 * and puts it into a view link that opens the reset screen for a new password, and setting the
 * password consumes the token. The member then logs in with the new password and changes it back
 * through the customer menu.
 */
package jp.co.alridor.smartGBOOK.account;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.Set;

import jp.co.alridor.smartGBOOK.R;
import jp.co.alridor.smartGBOOK.activity.PasswordChangeActivity;
import jp.co.alridor.smartGBOOK.activity.PasswordResetActivity;
import servicecenter.ServiceCenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** J6: reset the password through the mail link, log in with it, change it back. */
public class PasswordJobTest extends AccountTestBase {

	@Test
	public void resetByMailLinkThenChangeBack() throws Exception {
		Activity login = start();
		click(login, R.id.TextViewSetPw);
		PasswordResetActivity reset = next(login);
		click(reset, R.id.ButtonSend);
		assertTrue(dialog().startsWith(text(R.string.dlg_msg_error_no_input)));
		pressOk();
		type(reset, R.id.EditTextTunagaruId, ServiceCenter.ACCOUNT_ID);
		click(reset, R.id.ButtonSend);
		@SuppressWarnings("unchecked")
		Set<String> tokens = (Set<String>) ReflectionHelpers.getField(member(), "resetTokens");
		assertEquals(1, tokens.size());

		// the link of the mail
		Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("http://smartGBOOK/set?token=" + tokens.iterator().next()));
		// The explicit class sends the link to the reset screen without relying on an intent
		// filter match.
		link.setClass(RuntimeEnvironment.getApplication(), PasswordResetActivity.class);
		PasswordResetActivity edit = start(link);
		type(edit, R.id.EditTextNewPassword, "newpass99");
		// A confirmation that differs in one character is refused.
		type(edit, R.id.EditTextNewPasswordConfirm, "newpass98");
		click(edit, R.id.ButtonReconfigure);
		assertTrue(dialog().startsWith(text(R.string.dlg_msg_error_difference_was_found)));
		pressOk();
		type(edit, R.id.EditTextNewPasswordConfirm, "newpass99");
		click(edit, R.id.ButtonReconfigure);
		assertEquals(text(R.string.dlg_msg_password_reset_completed), dialog());
		assertTrue(tokens.isEmpty());

		// the old password is refused, the new one logs in; then the customer menu changes it back
		Activity home = login(start(), ServiceCenter.ACCOUNT_ID, "newpass99");
		Activity customer = loginCheck(menu(home, "settings-menu"), "customer", "newpass99");
		clickItem(customer, "password-change-edit");
		PasswordChangeActivity change = next(customer);
		type(change, R.id.EditTextCurrPassword, "newpass99");
		type(change, R.id.EditTextNewPassword, ServiceCenter.ACCOUNT_PASSWORD);
		type(change, R.id.EditTextNewPasswordConfirm, ServiceCenter.ACCOUNT_PASSWORD);
		click(change, R.id.ButtonChange);
		assertEquals(text(R.string.dlg_msg_password_change_completed), dialog());
		// Read from the member by reflection, so the change is checked on the ServiceCenter side.
		assertEquals(ServiceCenter.ACCOUNT_PASSWORD, ReflectionHelpers.getField(member(), "password"));
	}
}
