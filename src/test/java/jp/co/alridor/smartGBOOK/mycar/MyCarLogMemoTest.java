/*
 * Covers two car-log paths. The first hands MyCarLogXmlParser an answer for yesterday in Tokyo
 * time, so the cache holds one day and one trip. It then opens the edit screen on that trip,
 * renames it and reads the new name back from the cache. The second taps the no-photo page of the
 * top's pager and answers the gallery and crop with a red picture. It then deletes the cached file
 * and reopens the top to see the photo shown again. Two helpers find a pager page by its
 * drawable's resource and read the centre colour of a page's picture.
 */
package jp.co.alridor.smartGBOOK.mycar;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import jp.co.alridor.smartGBOOK.R;
import jp.co.alridor.smartGBOOK.activity.MyCarLogEditActivity;
import jp.co.alridor.smartGBOOK.activity.MyCarLogTopActivity;
import jp.co.alridor.smartGBOOK.launcher.form.FormItem;
import jp.co.alridor.smartGBOOK.launcher.mycarlog.MyCarLogCacheHelper;
import jp.co.alridor.smartGBOOK.launcher.mycarlog.MyCarLogItemCommonInfo;
import jp.co.alridor.smartGBOOK.launcher.mycarlog.MyCarLogXmlParser;
import servicecenter.ServiceCenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J16 my car log: renaming a trip of yesterday (16002) keeps the new name in the car-log cache; a
 * car photo is uploaded (16005) and downloaded again (16006).
 */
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
		// Now minus 24 hours, formatted in Asia/Tokyo, gives the same yyyyMMdd whatever the host's
		// time zone.
		String day = format.format(new Date(System.currentTimeMillis() - 24L * 60 * 60 * 1000));
		// The trip id is the day followed by 01. The Trip element of the answer and the screen's
		// mycarlogMemoId must both carry it for the edit to find the parsed name.
		String trip = day + "01";
		// the day as a 16001 answer left it in the cache
		new MyCarLogXmlParser().parseMyCarLogInfo(RuntimeEnvironment.getApplication(),
				"<SPML><MYCARINF><RESULT><CODE>016000</CODE></RESULT><Day D=\"" + day + "\"><Distance>9.0</Distance>"
						+ "<TripList Count=\"1\"></TripList></Day><Trip Id=\"" + trip + "\"><Name>Morning drive</Name></Trip>"
						+ "</MYCARINF></SPML>", new MyCarLogItemCommonInfo());

		// The intent is the one ActivityFactory builds for the action. The memo type and id go
		// into its formParams bundle before start, as the name field is already filled when start
		// returns.
		Intent intent = MyCarRun.intentFor(new FormItem("mycar-log-Edit"));
		intent.getBundleExtra("formParams").putInt("mycarlogMemoType", MyCarLogEditActivity.EDITTYPE_TRIP_NAME);
		intent.getBundleExtra("formParams").putString("mycarlogMemoId", trip);
		MyCarLogEditActivity edit = MyCarRun.start(MyCarLogEditActivity.class, intent);
		EditText name = (EditText) edit.findViewById(R.id.EditTextMemo);
		assertEquals("Morning drive", name.getText().toString());

		name.setText("To the beach");
		// The complete item is clicked through the activity's options menu. The screen finishing
		// is the sign the rename went through, and only then is the cache read.
		shadowOf(edit).clickMenuItem(R.id.actionbar_menu_complete);
		assertTrue(MyCarRun.runUntil(edit::isFinishing, 100));
		// A new helper reads the same cache the screen wrote, and it is closed after the check.
		MyCarLogCacheHelper cache = new MyCarLogCacheHelper(edit);
		assertEquals("To the beach", cache.getTripDataById(trip).getName());
		cache.close();
	}

	/** The page of the car-photo pager whose picture was made from the resource (null if none). */
	private static View page(ViewPager pager, int drawable) {
		// Only pages the pager has created as children are searched. A page not yet made gives
		// null, which keeps the caller's wait going.
		for (int i = 0; i < pager.getChildCount(); i++) {
			ImageView image = (ImageView) pager.getChildAt(i).findViewById(R.id.imageViewImage);
			// Robolectric's drawable shadow keeps the resource a drawable was made from. A page
			// with no drawable yet is skipped rather than failing.
			if (image.getDrawable() != null && shadowOf(image.getDrawable()).getCreatedFromResId() == drawable) {
				return pager.getChildAt(i);
			}
		}
		return null;
	}

	/** Colour at the middle of the picture a pager page shows (0 while none). */
	private static int shown(View page) {
		Drawable picture = ((ImageView) page.findViewById(R.id.imageViewImage)).getDrawable();
		// A picture that is not a BitmapDrawable, or has no bitmap, reads as colour 0. The red
		// test then fails and a waiting loop keeps trying.
		Bitmap bitmap = picture instanceof BitmapDrawable ? ((BitmapDrawable) picture).getBitmap() : null;
		// The centre pixel is (width / 2, height / 2), for example (32, 16) for a 64 by 33 bitmap.
		return bitmap == null ? 0 : bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // the host's own decoder reads the photo files
	public void carPhotoIsUploadedAndDownloadedAgain() throws Exception {
		MyCarLogTopActivity top = MyCarRun.open("mycar-log-Top", MyCarLogTopActivity.class);
		ViewPager pager = (ViewPager) top.findViewById(R.id.ViewPagerImage);
		// The no-photo page must exist before it can be clicked. The click opens the gallery that
		// pickRedPhoto answers.
		assertTrue(MyCarRun.runUntil(() -> page(pager, R.drawable.main_nophoto) != null, 100));
		page(pager, R.drawable.main_nophoto).performClick();
		MyCarRun.pickRedPhoto(top);

		// uploaded (16005), the photo is kept in the app's cache
		File cache = new File(top.getCacheDir(), "MYCARLOG");
		// list() is null while the MYCARLOG folder does not exist, hence the null check. A length
		// of exactly one means one photo was kept.
		assertTrue(MyCarRun.runUntil(() -> cache.list() != null && cache.list().length == 1, 100));
		String name = cache.list()[0];

		// on a phone without it, the car-log page downloads it again (16006) and shows the red photo
		new File(cache, name).delete();
		ViewPager again = (ViewPager) MyCarRun.open("mycar-log-Top", MyCarLogTopActivity.class).findViewById(R.id.ViewPagerImage);
		// The page showing the photo is tagged with the file name. On the 0 to 255 scale red must
		// exceed 200 and green stay below 60, leaving room for JPEG coding that moves pure red
		// slightly off 255 and 0.
		assertTrue(MyCarRun.runUntil(() -> again.findViewWithTag(name) != null && Color.red(shown((View) again.findViewWithTag(name))) > 200, 100));
		assertTrue(Color.green(shown((View) again.findViewWithTag(name))) < 60);
		// A non-empty file under the same name shows the download was written back into the cache.
		assertTrue(new File(cache, name).length() > 0);
	}
}
