package jp.co.alridor.smartGBOOK.spots;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import jp.co.alridor.smartGBOOK.R;
import jp.co.alridor.smartGBOOK.activity.LoginSplashActivity;
import jp.co.alridor.smartGBOOK.activity.OpsActivity;
import jp.co.alridor.smartGBOOK.activity.OpsCallActivity;
import jp.co.alridor.smartGBOOK.activity.OpsReceivesActivity;
import jp.co.alridor.smartGBOOK.activity.OpsReceivesDetailActivity;
import jp.co.alridor.smartGBOOK.activity.OpsReceivesNoticeActivity;
import jp.co.alridor.smartGBOOK.launcher.AppMain;
import jp.co.alridor.smartGBOOK.launcher.debug.DebugActivity;
import jp.co.alridor.smartGBOOK.launcher.debug.StubControl;
import jp.co.alridor.smartGBOOK.launcher.form.FormItem;
import jp.co.alridor.smartGBOOK.launcher.net.AuthConnector;
import jp.co.alridor.smartGBOOK.launcher.net.OpsConnector;
import jp.co.alridor.smartGBOOK.launcher.net.OpsPollingService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J14: operator service: call the operator, receive the destinations the operator sends; J30: developer tools. */
public class OperatorServiceTest extends SpotsTestBase {

	@Test
	public void callSendsPositionDialsOperatorAndDestinationArrives() {
		OpsCallActivity call = open(new FormItem("ops-call-smartphone"), OpsCallActivity.class);
		// The position is set after the screen opens but before the button, since the click is
		// what requests the fix.
		positionAt(35.681383, 139.766082);
		call.findViewById(R.id.ButtonOPSCall).performClick();
		// the position fix arrives, 04001 tells the center, then the operator is dialled
		Intent dial = callPlacedFrom(call, 35.681383, 139.766082);
		// the operator number for this caller, from the JSON the login data carries
		assertEquals("tel:0120000001", dial.getData().toString());

		// the operator's destination for that position is listed and opens in detail
		OpsReceivesActivity receives = open(new FormItem("ops-receives"), OpsReceivesActivity.class);
		ListView rows = (ListView) receives.findViewById(R.id.formBody);
		// The list fills asynchronously. Waiting for a destination row, not just an adapter,
		// avoids reading header-only content.
		waitUntil("received destinations listed", () -> rows.getAdapter() != null && firstDestination(rows) >= 0);
		int row = firstDestination(rows);
		FormItem dest = (FormItem) rows.getAdapter().getItem(row);
		shadowOf(rows).performItemClick(row);
		OpsReceivesDetailActivity detail = follow(receives, OpsReceivesDetailActivity.class);
		assertEquals(dest.getValue(), ((TextView) detail.findViewById(R.id.TextViewName)).getText().toString());
	}

	private static int firstDestination(ListView rows) {
		for (int i = 0; i < rows.getAdapter().getCount(); i++) {
			FormItem item = (FormItem) rows.getAdapter().getItem(i);
			// Only rows whose action starts with "ops-receives-d" are destinations. It returns -1
			// when none are listed yet.
			if (item.getAction() != null && item.getAction().startsWith("ops-receives-d")) {
				return i;
			}
		}
		return -1;
	}

	@Test
	public void operatorMenuOffersCallAndReceivedDestinations() {
		OpsActivity menu = open(new FormItem("operator-service"), OpsActivity.class);
		ListView rows = (ListView) menu.findViewById(R.id.formBody);
		// Row 0 is the car-navi call and row 1 the received destinations.
		assertEquals("ops-call-carnavi", ((FormItem) rows.getAdapter().getItem(0)).getAction());
		shadowOf(rows).performItemClick(1);
		follow(menu, OpsReceivesActivity.class);
	}

	@Test
	public void pollingFindsNewDestinationAndShowsNotice() {
		// the call told the center where the phone is; the operator answers with a destination
		OpsConnector.getInstance().requestInformLocation("N34.59.6.0", "E135.45.28.8", "", RuntimeEnvironment.getApplication());
		// after the call the app polls 04002 until an unread destination is there
		Robolectric.buildService(OpsPollingService.class).create().startCommand(0, 1);
		Application app = RuntimeEnvironment.getApplication();
		waitUntil("notice of the received destination", () -> {
			// peek leaves the intent queued, so the condition can be checked again and again
			// without consuming it.
			Intent next = shadowOf(app).peekNextStartedActivity();
			return next != null && OpsReceivesNoticeActivity.class.getName().equals(next.getComponent().getClassName());
		});
	}

	/** J14, car-navi path (OPS_NAVI_FLAG 0): the call dials the operator's number (04003); after it the operator's destination arrives (04002). */
	@Test
	public void carNaviCallReceivesOperatorDestination() {
		Application app = RuntimeEnvironment.getApplication();
		// Without this, an unread destination from earlier could raise the notice instead of the
		// one this call brings.
		OpsConnector.getInstance().requestGetReceives(app); // what was sent before is read
		OpsActivity menu = open(new FormItem("operator-service"), OpsActivity.class);
		shadowOf((ListView) menu.findViewById(R.id.formBody)).performItemClick(0);
		OpsCallActivity call = follow(menu, OpsCallActivity.class);
		// telNo starts empty and is filled when the number arrives. Clicking earlier would dial no
		// number.
		waitUntil("the operator's number", () -> !"".equals(ReflectionHelpers.getField(call, "telNo")));
		call.findViewById(R.id.ButtonOPSCall).performClick();
		Intent dial = shadowOf(call).getNextStartedActivity();
		assertEquals("tel:0120111222", dial.getData().toString());
		// the call ends: the app polls for the operator's destination
		shadowOf(call).receiveResult(dial, Activity.RESULT_OK, null);
		Intent polling = shadowOf(app).getNextStartedService();
		assertEquals(OpsPollingService.class.getName(), polling.getComponent().getClassName());
		// The service is built from the recorded intent, so it runs with the extras the call
		// screen gave it.
		Robolectric.buildService(OpsPollingService.class, polling).create().startCommand(0, 1);
		waitUntil("notice of the received destination", () -> {
			Intent next = shadowOf(app).peekNextStartedActivity();
			return next != null && OpsReceivesNoticeActivity.class.getName().equals(next.getComponent().getClassName());
		});
	}

	/**
	 * J30: the developer screen (no menu leads to it; it is started by name) keeps the entered
	 * member values for the stub server (an empty operator number becomes 117), restarts the app,
	 * and clears the stored member.
	 */
	@Test
	public void developerScreenKeepsStubValuesRestartsAndClearsMember() {
		Application app = RuntimeEnvironment.getApplication();
		DebugActivity debug = Robolectric.buildActivity(DebugActivity.class).setup().get();
		// The member is stored first, so the restore below finds one before it is cleared.
		AuthConnector.getInstance().saveGBookUser(debug, AppMain.getGBookUser());
		((EditText) debug.findViewById(R.id.EditTextHelpNetStatus)).setText("2");
		((EditText) debug.findViewById(R.id.EditTextOPSCenterTelNo)).setText("");
		debug.findViewById(R.id.ButtonDebug).performClick();
		assertEquals("2", StubControl.getInstance().getHelpNetStatus());
		assertEquals("117", StubControl.getInstance().getOpsCenterTelNo());
		assertEquals(LoginSplashActivity.class.getName(), shadowOf(debug).getNextStartedActivity().getComponent().getClassName());

		assertTrue(AuthConnector.getInstance().restoreGBookUser(app) != null);
		debug.findViewById(R.id.ButtonClearGBookUser).performClick();
		assertEquals(null, AuthConnector.getInstance().restoreGBookUser(app));
	}
}
