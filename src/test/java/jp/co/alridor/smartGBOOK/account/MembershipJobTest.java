/*
 * Covers two membership flows against ServiceCenter. Easy registration goes from the first-time
 * screen through the terms to an issued ID and password; after the warning about forgetting the
 * ID, the next screen is not the login screen. The upgrade test logs a pre-member in, empties the
 * queue of started screens, calls AppMain.initialize and starts a new splash. It then follows the
 * notice, the guide, the terms and the entry screen's three stages (edit, confirm, completed), and
 * checks the member's profile on the ServiceCenter side.
 */
package jp.co.alridor.smartGBOOK.account;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

import jp.co.alridor.smartGBOOK.R;
import jp.co.alridor.smartGBOOK.activity.GazooEntryActivity;
import jp.co.alridor.smartGBOOK.activity.GuideForPreMemberActivity;
import jp.co.alridor.smartGBOOK.activity.LoginActivity;
import jp.co.alridor.smartGBOOK.activity.LoginSplashActivity;
import jp.co.alridor.smartGBOOK.activity.PreEntryActivity;
import jp.co.alridor.smartGBOOK.activity.TermsOfServiceActivity;
import jp.co.alridor.smartGBOOK.activity.UpgradeNotificationForGBookPreMemberActivity;
import jp.co.alridor.smartGBOOK.launcher.AppMain;
import servicecenter.ServiceCenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J4: easy registration (01013) and a pre-member's upgrade to a member (01014). */
public class MembershipJobTest extends AccountTestBase {

	@Test
	public void easyRegistrationIssuesAnIdThatLogsIn() {
		Activity first = firstTime();
		click(first, R.id.ButtonGazooEntry);
		TermsOfServiceActivity tos = next(first);
		// The terms text has been loaded, not left blank.
		assertFalse(((TextView) tos.findViewById(R.id.TextViewTOS)).getText().toString().isEmpty());
		click(tos, R.id.ButtonAgree);
		PreEntryActivity issued = next(tos);
		assertFalse(((TextView) issued.findViewById(R.id.TextViewPreEntryId)).getText().toString().isEmpty());
		assertFalse(((TextView) issued.findViewById(R.id.TextViewPreEntryPw)).getText().toString().isEmpty());
		click(issued, R.id.ButtonPreEntryCompleted);
		assertEquals(text(R.string.dlg_msg_pre_entry_warn_id_forget), dialog());
		pressOk();
		Activity after = next(issued);
		// The class name is the failure message, so a failure names the screen that was reached.
		assertTrue(after.getClass().getSimpleName(), !(after instanceof LoginActivity));
	}

	/** A G-BOOK pre-member is told at the next start and upgrades: terms (01012), details, 01014. */
	@Test
	public void preMemberUpgradesAfterTheNoticeAtStart() throws Exception {
		// These profile values mark the member as a pre-member, which makes a later start show the
		// upgrade notice.
		setMember("PRE_FLAG", "1");
		setMember("USER_TYPE", "0");
		startAndLogin();
		// Drains every screen the first run started, so the intents read below come only from the
		// new splash.
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
			// the screens of the first run
		}
		AppMain.initialize();
		Activity splash = Robolectric.buildActivity(LoginSplashActivity.class).setup().get();
		// the stored login goes on in the background (its terms screen comes first here); the notice follows
		Intent intent = nextIntent(splash);
		// The splash starts other screens first; they are skipped until the upgrade notice's
		// intent arrives.
		while (!intent.getComponent().getClassName().equals(UpgradeNotificationForGBookPreMemberActivity.class.getName())) {
			intent = nextIntent(splash);
		}
		UpgradeNotificationForGBookPreMemberActivity notice = start(intent);
		click(notice, R.id.ButtonUpgradeMember);
		GuideForPreMemberActivity guide = next(notice);
		click(guide, R.id.ButtonGazooEntry);
		TermsOfServiceActivity tos = next(guide);
		click(tos, R.id.ButtonAgree);
		GazooEntryActivity edit = next(tos);
		// "TOPに戻る" is the completed screen's only: before it the member is not yet registered
		assertNull(edit.findViewById(R.id.ButtonBackToOriginal));
		click(edit, R.id.ButtonConfirmation);
		assertTrue(dialog().startsWith(text(R.string.dlg_msg_error_no_input)));
		pressOk();
		// Family and first name are later joined with one space into MEM_NAME, as the last
		// assertion checks.
		type(edit, R.id.EditTextNameFamily, "山田");
		type(edit, R.id.EditTextNameFirst, "太郎");
		type(edit, R.id.EditTextKanaFamily, "ヤマダ");
		type(edit, R.id.EditTextKanaFirst, "タロウ");
		type(edit, R.id.EditTextBirthday, "19800101");
		type(edit, R.id.EditTextGAZOOpwd, ServiceCenter.ACCOUNT_PASSWORD);
		type(edit, R.id.EditTextGAZOOpwd2, ServiceCenter.ACCOUNT_PASSWORD);
		click(edit, R.id.ButtonConfirmation);
		// Confirmation and completion are further GazooEntryActivity instances, told apart only by
		// which views they hold.
		GazooEntryActivity confirm = next(edit);
		assertNull(confirm.findViewById(R.id.ButtonBackToOriginal));
		click(confirm, R.id.ButtonRegister);
		GazooEntryActivity done = next(confirm);
		// the completed screen shows the login ID (the card ID the edit screen filled in); "戻る" logs in with it
		assertEquals(String.format(text(R.string.form_msg_gazoo_entry_completed_login_id), (String) ReflectionHelpers.getField(member(), "cardId")),
				((TextView) done.findViewById(R.id.TextViewLoginId)).getText().toString());
		click(done, R.id.ButtonBackToOriginal);
		assertNotNull(next(done));
		// The completed screen's button logged the new member in, and the ServiceCenter profile
		// now has PRE_FLAG 0.
		assertTrue(AppMain.getLoginStatus().isAuthorized());
		@SuppressWarnings("unchecked")
		Map<String, String> profile = (Map<String, String>) ReflectionHelpers.getField(member(), "profile");
		assertEquals("0", profile.get("PRE_FLAG"));
		assertEquals("山田 太郎", profile.get("MEM_NAME"));
	}
}
