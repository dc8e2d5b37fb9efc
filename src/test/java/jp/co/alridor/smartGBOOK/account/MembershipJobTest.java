package jp.co.alridor.smartGBOOK.account;

import android.app.Activity;
import android.widget.TextView;

import org.junit.Test;

import jp.co.alridor.smartGBOOK.R;
import jp.co.alridor.smartGBOOK.activity.LoginActivity;
import jp.co.alridor.smartGBOOK.activity.PreEntryActivity;
import jp.co.alridor.smartGBOOK.activity.TermsOfServiceActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** J4: easy registration: agree to the terms, get an ID and password (01013), log in with them. */
public class MembershipJobTest extends AccountTestBase {

	@Test
	public void easyRegistrationIssuesAnIdThatLogsIn() {
		Activity first = firstTime();
		click(first, R.id.ButtonGazooEntry);
		TermsOfServiceActivity tos = next(first);
		assertFalse(((TextView) tos.findViewById(R.id.TextViewTOS)).getText().toString().isEmpty());
		click(tos, R.id.ButtonAgree);
		PreEntryActivity issued = next(tos);
		assertFalse(((TextView) issued.findViewById(R.id.TextViewPreEntryId)).getText().toString().isEmpty());
		assertFalse(((TextView) issued.findViewById(R.id.TextViewPreEntryPw)).getText().toString().isEmpty());
		click(issued, R.id.ButtonPreEntryCompleted);
		assertEquals(text(R.string.dlg_msg_pre_entry_warn_id_forget), dialog());
		pressOk();
		Activity after = next(issued);
		assertTrue(after.getClass().getSimpleName(), !(after instanceof LoginActivity));
	}
}
