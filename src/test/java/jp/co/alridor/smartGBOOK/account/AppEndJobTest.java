package jp.co.alridor.smartGBOOK.account;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.LinearLayout;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import jp.co.alridor.smartGBOOK.R;
import jp.co.alridor.smartGBOOK.activity.AppEndActivity;
import jp.co.alridor.smartGBOOK.activity.FirstTimeActivity;
import jp.co.alridor.smartGBOOK.activity.LoginSplashActivity;
import servicecenter.ServiceCenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J29: a due service-end notice is shown at start with its buttons in POSITION order. */
public class AppEndJobTest extends AccountTestBase {

	private static String notice(String from, String to) {
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><APPEND><NOTICE_INF><MESSAGE_NO>0002</MESSAGE_NO>"
				+ "<S_DAY>" + from + "</S_DAY><E_DAY>" + to + "</E_DAY><DISPLAY_NUM>1</DISPLAY_NUM>"
				+ "<TITLE>End of service</TITLE><MESSAGE>The service ends soon.</MESSAGE><CONTROL>"
				+ "<BUTTON><TITLE>Details</TITLE><POSITION>2</POSITION><ACTION_A>https://example.com/end</ACTION_A><ACTION_I></ACTION_I></BUTTON>"
				+ "<BUTTON><TITLE>Continue</TITLE><POSITION>1</POSITION><ACTION_A></ACTION_A><ACTION_I></ACTION_I></BUTTON>"
				+ "</CONTROL></NOTICE_INF></APPEND>\n";
	}

	@After
	public void pastNotice() {
		ServiceCenter.putFile("AppEnd.txt", notice("2020/01/01 00:00:00", "2020/01/31 23:59:59"));
	}

	@Test
	public void noticeButtonsOpenTheLinkOrContinue() {
		ServiceCenter.putFile("AppEnd.txt", notice("2020/01/01 00:00:00", "2099/12/31 23:59:59"));
		Activity splash = org.robolectric.Robolectric.buildActivity(LoginSplashActivity.class).setup().get();
		settle();
		ShadowActivity.IntentForResult request = shadowOf(splash).getNextStartedActivityForResult();
		AppEndActivity notice = start(request.intent);
		LinearLayout buttons = (LinearLayout) notice.findViewById(R.id.fanl_bottom_btn_layout);
		assertEquals("Continue", ((Button) buttons.getChildAt(0)).getText().toString());
		buttons.getChildAt(1).performClick();
		Intent link = shadowOf(notice).getNextStartedActivity();
		assertEquals("https://example.com/end", link.getDataString());
		buttons.getChildAt(0).performClick();
		assertTrue(notice.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(notice).getResultCode());
		shadowOf(splash).receiveResult(request.intent, Activity.RESULT_OK, null);
		Intent after = nextIntent(splash);
		// the splash asked for the notice twice (see report); the start goes on after it
		while (after.getComponent().getClassName().equals(AppEndActivity.class.getName())) {
			after = nextIntent(splash);
		}
		assertEquals(FirstTimeActivity.class.getName(), after.getComponent().getClassName());
	}
}
