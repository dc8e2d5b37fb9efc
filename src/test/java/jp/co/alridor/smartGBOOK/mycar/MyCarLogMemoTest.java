package jp.co.alridor.smartGBOOK.mycar;

import android.content.Intent;
import android.widget.EditText;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import jp.co.alridor.smartGBOOK.R;
import jp.co.alridor.smartGBOOK.activity.MyCarLogEditActivity;
import jp.co.alridor.smartGBOOK.launcher.form.FormItem;
import jp.co.alridor.smartGBOOK.launcher.mycarlog.MyCarLogCacheHelper;
import jp.co.alridor.smartGBOOK.launcher.mycarlog.MyCarLogItemCommonInfo;
import jp.co.alridor.smartGBOOK.launcher.mycarlog.MyCarLogXmlParser;
import servicecenter.ServiceCenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J16 my car log: renaming a trip of yesterday (16002) keeps the new name in the car-log cache. */
@RunWith(RobolectricTestRunner.class)
public class MyCarLogMemoTest {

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
	public void tripNameIsSentAndKept() {
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.US);
		format.setTimeZone(TimeZone.getTimeZone("Asia/Tokyo"));
		String day = format.format(new Date(System.currentTimeMillis() - 24L * 60 * 60 * 1000));
		String trip = day + "01";
		// the day as a 16001 answer left it in the cache
		new MyCarLogXmlParser().parseMyCarLogInfo(RuntimeEnvironment.getApplication(),
				"<SPML><MYCARINF><RESULT><CODE>016000</CODE></RESULT><Day D=\"" + day + "\"><Distance>9.0</Distance>"
						+ "<TripList Count=\"1\"></TripList></Day><Trip Id=\"" + trip + "\"><Name>Morning drive</Name></Trip>"
						+ "</MYCARINF></SPML>", new MyCarLogItemCommonInfo());

		Intent intent = MyCarRun.intentFor(new FormItem("mycar-log-Edit"));
		intent.getBundleExtra("formParams").putInt("mycarlogMemoType", MyCarLogEditActivity.EDITTYPE_TRIP_NAME);
		intent.getBundleExtra("formParams").putString("mycarlogMemoId", trip);
		MyCarLogEditActivity edit = MyCarRun.start(MyCarLogEditActivity.class, intent);
		EditText name = (EditText) edit.findViewById(R.id.EditTextMemo);
		assertEquals("Morning drive", name.getText().toString());

		name.setText("To the beach");
		shadowOf(edit).clickMenuItem(R.id.actionbar_menu_complete);
		assertTrue(MyCarRun.runUntil(edit::isFinishing, 100));
		MyCarLogCacheHelper cache = new MyCarLogCacheHelper(edit);
		assertEquals("To the beach", cache.getTripDataById(trip).getName());
		cache.close();
	}
}
