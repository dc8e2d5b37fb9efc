/*
 * Signs in, opens the car-finder top screen and follows two paths out of it. In the first, the
 * parked time appears to the minute and the question button leads to the explanation text. In the
 * second, the position button, once enabled, opens a map whose web page is loaded for the car's
 * coordinates. Each hop to a new screen goes through MyCarRun.follow, which starts the activity
 * the previous screen asked for.
 */
package jp.co.alridor.smartGBOOK.mycar;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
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
import jp.co.alridor.smartGBOOK.activity.CarPositionActivity;
import servicecenter.ServiceCenter;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J19 find my car: the parked time and position from 11022 and the explanation (11020). */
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
		// The text must read yyyy/MM/dd HH:mm, such as 2026/12/10 08:05. An empty view keeps the
		// loop waiting.
		assertTrue(MyCarRun.runUntil(() -> time.getText().toString().matches("\\d{4}/\\d{2}/\\d{2} \\d{2}:\\d{2}"), 100));

		top.findViewById(R.id.ButtonQuestionFinder).performClick();
		CarFinderExplanationActivity explain = MyCarRun.follow(top, CarFinderExplanationActivity.class);
		TextView text = (TextView) explain.findViewById(R.id.TextViewExplainText);
		assertTrue(MyCarRun.runUntil(() -> text.getText().toString().startsWith("マイカーサーチで"), 100));
	}

	@Test
	public void carPositionIsShownOnTheMap() {
		CarFinderTopActivity top = MyCarRun.open("car-finder-top", CarFinderTopActivity.class);
		View position = top.findViewById(R.id.ButtonCarPosition);
		assertTrue(MyCarRun.runUntil(position::isEnabled, 100));
		position.performClick();
		CarPositionActivity map = MyCarRun.follow(top, CarPositionActivity.class);
		// the stand-in's car is at +35.39.29.160 +139.44.28.889: the map opens centred on it
		WebView web = (WebView) ((ViewGroup) map.findViewById(R.id.WebViewParent)).getChildAt(0);
		// Read as degrees, minutes and seconds, 35 + 39/60 + 29.16/3600 = 35.6581 and 139 + 44/60
		// + 28.889/3600 = 139.74136. contains accepts any further digits, and the URL is the
		// failure message.
		String url = shadowOf(web).getLastLoadedUrl();
		assertTrue(url, url.contains("lat=35.6581") && url.contains("lon=139.7413"));
	}
}
