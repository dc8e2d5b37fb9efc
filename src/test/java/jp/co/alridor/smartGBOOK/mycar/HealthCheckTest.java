package jp.co.alridor.smartGBOOK.mycar;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import jp.co.alridor.smartGBOOK.R;
import jp.co.alridor.smartGBOOK.activity.MyCarInfoCarelessHistoryActivity;
import jp.co.alridor.smartGBOOK.activity.MyCarInfoCarelessHistoryDetailActivity;
import jp.co.alridor.smartGBOOK.activity.MyCarInfoHealthCheckReportActivity;
import jp.co.alridor.smartGBOOK.activity.MyCarInfoRemoteCheckActivity;
import jp.co.alridor.smartGBOOK.activity.MyCarInfoWarningInfoActivity;
import jp.co.alridor.smartGBOOK.launcher.form.FormItem;
import jp.co.alridor.smartGBOOK.launcher.net.MyCarSettingConnector;
import servicecenter.ServiceCenter;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** J17 car condition: the health-check report (10004), the remote check (10005) and a notice in detail (10007). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // rows take the height their text takes on a phone
public class HealthCheckTest {

	/**
	 * The service center runs once for the whole class; each test signs in again before it runs.
	 */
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
	public void reportListsItsItems() {
		MyCarInfoHealthCheckReportActivity report = MyCarRun.open("mycar-health-check-report", MyCarInfoHealthCheckReportActivity.class);
		LinearLayout rows = (LinearLayout) report.findViewById(R.id.LinearLayoutReport);
		assertTrue(MyCarRun.runUntil(() -> rows.getChildCount() > 0, 100));
	}

	@Test
	public void warningShowsOnceTheLoggedDistancePassesAnInterval() {
		// The distance is driven before the report opens, so the check counts it.
		ServiceCenter.drive(2600);
		SimpleDateFormat minute = new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.US);
		// Tokyo time and the pattern the detail shows, so the two times compare as plain text.
		minute.setTimeZone(TimeZone.getTimeZone("Asia/Tokyo"));
		// The check falls between this reading and the second one in the final assert, so the
		// shown minute is one of the two. For example, a check at 08:59:59 reads 08:59 before and
		// 09:00 after.
		String before = minute.format(new Date());
		MyCarInfoHealthCheckReportActivity report = MyCarRun.open("mycar-health-check-report", MyCarInfoHealthCheckReportActivity.class);
		ListView warnings = (ListView) report.findViewById(R.id.formBody);
		// Warning rows appear only once the check's answer is in.
		assertTrue(MyCarRun.runUntil(() -> warnings.getAdapter().getCount() > 0, 100));
		// the engine oil is due every 5000 km: the odometer's 12000 km and the trip make 14600
		assertEquals("エンジンオイル", ((FormItem) warnings.getAdapter().getItem(0)).getValue());
		// the row, with its detection time, has room in the list; a tap on the row opens the warning in detail
		assertTrue(warnings.getChildAt(0).getBottom() <= warnings.getHeight());
		// This taps the first child, which is position 0 only while the list is not scrolled.
		warnings.performItemClick(warnings.getChildAt(0), 0, 0);
		MyCarInfoWarningInfoActivity detail = MyCarRun.follow(report, MyCarInfoWarningInfoActivity.class);
		assertEquals("エンジンオイル", ((TextView) detail.findViewById(R.id.TextViewWarningName)).getText().toString());
		// the detection time is the check's, to the minute
		String shown = ((TextView) detail.findViewById(R.id.TextViewUpdateDate)).getText().toString();
		assertTrue(shown, shown.equals(before) || shown.equals(minute.format(new Date())));
	}

	@Test
	public void remoteCheckShowsTheCarsState() {
		MyCarInfoRemoteCheckActivity check = MyCarRun.open("mycar-remote-check", MyCarInfoRemoteCheckActivity.class);
		ListView list = (ListView) check.findViewById(R.id.formBody);
		// Wait for all three rows; the doors come first.
		assertTrue(MyCarRun.runUntil(() -> list.getAdapter().getCount() == 3, 100));
		assertEquals("ドア", ((FormItem) list.getAdapter().getItem(0)).map.get("header"));
		// each row has room in the height the screen gives the list, the last one too
		assertTrue(MyCarRun.runUntil(() -> list.getChildCount() == 3 && list.getChildAt(2).getBottom() <= list.getHeight(), 10));
	}

	@Test
	public void noticeOfACarLeftUnlockedIsShownInDetail() {
		// the doors locked from afar and the lock undone: the car sends a reminder (10005 lists it)
		MyCarSettingConnector remote = MyCarSettingConnector.getInstance();
		// Lock then cancel, done twice, through the connector directly and before the check screen
		// opens.
		remote.requestExecuteMyCarRemoteOperation(RuntimeEnvironment.getApplication(), "1", "0", "0");
		remote.requestExecuteMyCarRemoteOperationCancel(RuntimeEnvironment.getApplication(), "1", "0", "0");
		remote.requestExecuteMyCarRemoteOperation(RuntimeEnvironment.getApplication(), "1", "0", "0");
		remote.requestExecuteMyCarRemoteOperationCancel(RuntimeEnvironment.getApplication(), "1", "0", "0");

		// Opened after the operations, so its notice history can list the reminder.
		MyCarInfoRemoteCheckActivity check = MyCarRun.open("mycar-remote-check", MyCarInfoRemoteCheckActivity.class);
		View history = check.findViewById(R.id.ButtonNoticeHistory);
		assertTrue(MyCarRun.runUntil(history::isEnabled, 100));
		history.performClick();
		MyCarInfoCarelessHistoryActivity notices = MyCarRun.follow(check, MyCarInfoCarelessHistoryActivity.class);
		((ListView) notices.findViewById(R.id.list_view)).performItemClick(null, 0, 0);
		MyCarInfoCarelessHistoryDetailActivity detail = MyCarRun.follow(notices, MyCarInfoCarelessHistoryDetailActivity.class);

		ListView states = (ListView) detail.findViewById(R.id.formBody);
		assertTrue(MyCarRun.runUntil(() -> states.getAdapter().getCount() == 3, 100));
		FormItem doors = (FormItem) states.getAdapter().getItem(0);
		// The doors row shows the unlocked state and leads to the notice-history detail form.
		assertEquals("解錠", doors.getValue());
		assertEquals("mycar-detail-notice-history", doors.getAction());
		// a tap on the arrow to the next notice shows that one, with the arrow back to the first
		MyCarRun.tap(detail.findViewById(R.id.imageViewTriangleRight));
		// isShown() is true only when the arrow and all of its parents are visible.
		assertTrue(MyCarRun.runUntil(() -> detail.findViewById(R.id.imageViewTriangleLeft).isShown(), 100));
	}
}
