package jp.co.alridor.smartGBOOK.mycar;

import android.widget.LinearLayout;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import jp.co.alridor.smartGBOOK.R;
import jp.co.alridor.smartGBOOK.activity.MyCarInfoHealthCheckReportActivity;
import servicecenter.ServiceCenter;

import static org.junit.Assert.assertTrue;

/** J17 car condition: the health-check report (10004) lists its items. */
@RunWith(RobolectricTestRunner.class)
public class HealthCheckTest {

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
}
