/*
 * Checks the rules under the start flow: the home action AppMain gives users built by user() with
 * different user, telematics and navi codes, that a chosen home is kept and refused unless it is a
 * home screen, and how Utility compares versions and checks login passwords.
 */
package jp.co.alridor.smartGBOOK.start;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import jp.co.alridor.smartGBOOK.launcher.AppMain;
import jp.co.alridor.smartGBOOK.launcher.net.AuthConnector;
import jp.co.alridor.smartGBOOK.launcher.net.GBookUser;
import jp.co.alridor.smartGBOOK.launcher.util.Utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** The rules the start flow rests on: where a user lands after login, and the version order. */
@RunWith(RobolectricTestRunner.class)
public class StartRulesTest {

	private static GBookUser user(String userType, String telemaType, String naviStatus, String naviPlan) {
		GBookUser user = new GBookUser();
		// Joining the four codes into the card id gives each combination its own card, so home
		// choices stored per card do not carry from one user to another.
		user.setCardId("CARD" + userType + telemaType + naviStatus + naviPlan);
		user.setUserType(userType);
		user.setTelemaType(telemaType);
		user.setNaviStatus(naviStatus);
		user.setNaviPlan(naviPlan);
		user.setPreFlag("0");
		return user;
	}

	private static String homeOf(GBookUser user) {
		AppMain.setGBookUser(user);
		return AppMain.getHomeAction();
	}

	@Test
	public void homeAfterLoginIsTheTutorialFirstThenFollowsTheUserType() {
		// Until the tutorial flag is recorded, every user lands on the tutorial.
		assertEquals("app-tutorial", homeOf(user("1", "1", "1", "0")));
		AuthConnector.getInstance().setRecordTutorialFlag(RuntimeEnvironment.getApplication(), true);
		// T-Connect DCM member: drive log; G-BOOK member: my-car info; phone-only user without navi: spots
		assertEquals("mycar-log-Top", homeOf(user("1", "1", "1", "0")));
		assertEquals("mycar-log-info", homeOf(user("0", "0", "1", "0")));
		assertEquals("spot2", homeOf(user("1", "1", "0", "0")));
	}

	@Test
	public void chosenHomeIsKeptPerCardAndOnlyHomeScreensAreAccepted() {
		AuthConnector.getInstance().setRecordTutorialFlag(RuntimeEnvironment.getApplication(), true);
		AppMain.setGBookUser(user("1", "1", "1", "0"));
		AppMain.setHomeAction("mycar-log-info");
		try {
			// A settings screen is not a home screen, so setHomeAction throws, and the home stored
			// before it stays.
			AppMain.setHomeAction("settings-menu");
			fail();
		} catch (IllegalArgumentException expected) {
			assertEquals("mycar-log-info", AppMain.getHomeAction());
		}
	}

	@Test
	public void versionsCompareNumberByNumberAndPasswordsAreHalfWidthText() {
		// Versions are compared part by part as numbers, so 9 < 10 here and 2 > 1 decides the
		// second case.
		assertTrue(Utility.compareTo("1.9", "1.10") < 0);
		assertTrue(Utility.compareTo("2.0", "1.99.9") > 0);
		// Missing trailing parts count as zero, so "1.2" equals "1.2.0".
		assertEquals(0, Utility.compareTo("1.2", "1.2.0"));
		// A space is refused in a login password, while letters and digits are accepted.
		assertFalse(Utility.isValidLoginPassword("pass word"));
		assertTrue(Utility.isValidLoginPassword("pass1234"));
	}
}
