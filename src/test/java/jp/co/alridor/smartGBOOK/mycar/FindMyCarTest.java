package jp.co.alridor.smartGBOOK.mycar;

import android.widget.TextView;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import jp.co.alridor.smartGBOOK.R;
import jp.co.alridor.smartGBOOK.activity.CarFinderTopActivity;
import jp.co.alridor.smartGBOOK.activity.CarFinderExplanationActivity;
import servicecenter.ServiceCenter;

import static org.junit.Assert.assertTrue;

/** J19 find my car: the parked time from 11022 and the explanation (11020). */
@RunWith(RobolectricTestRunner.class)
public class FindMyCarTest {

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
	public void parkedTimeIsShownAndTheExplanationOpens() {
		CarFinderTopActivity top = MyCarRun.open("car-finder-top", CarFinderTopActivity.class);
		TextView time = (TextView) top.findViewById(R.id.TextViewDateTime);
		assertTrue(MyCarRun.runUntil(() -> time.getText().toString().matches("\\d{4}/\\d{2}/\\d{2} \\d{2}:\\d{2}"), 100));

		top.findViewById(R.id.ButtonQuestionFinder).performClick();
		CarFinderExplanationActivity explain = MyCarRun.follow(top, CarFinderExplanationActivity.class);
		TextView text = (TextView) explain.findViewById(R.id.TextViewExplainText);
		assertTrue(MyCarRun.runUntil(() -> text.getText().toString().startsWith("Car finder shows"), 100));
	}
}
