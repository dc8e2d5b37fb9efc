package jp.co.alridor.smartGBOOK;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import jp.co.alridor.smartGBOOK.activity.LoginSplashActivity;
import servicecenter.ServiceCenter;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app (run alone: mvn -q test -Dtest=StartApp) against the service-center stand-in and
 * writes a PNG of each screen it shows to target/screenshots/: splash, first-launch choice, login
 * (the member's ID and password typed in), terms, tutorial, home.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	/** Buttons a user presses to go on, in this order, on whichever screen shows them. */
	private static final String[] GO_ON = { "ButtonGazooMember", "ButtonLogin", "ButtonAgree", "ButtonTutorialStart" };

	/**
	 * This counts the screenshots taken. It numbers the file names and caps the loop at 10.
	 */
	private int shot;

	@Test
	public void start() throws Exception {
		ServiceCenter.start();
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
				Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO,
				Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
				Manifest.permission.READ_PHONE_STATE, Manifest.permission.GET_ACCOUNTS, Manifest.permission.CALL_PHONE);
		// visible() attaches the window so the views get a size before they are drawn.
		Activity activity = Robolectric.buildActivity(LoginSplashActivity.class, new Intent()).setup().visible().get();
		screenshot(activity);
		Intent next;
		// nextScreen runs first, so the app still advances once more before the cap of 10
		// screenshots ends the loop.
		while ((next = nextScreen(activity)) != null && shot < 10) {
			// asSubclass throws ClassCastException if the named class is not an Activity.
			Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
			activity = Robolectric.buildActivity(type, next).setup().visible().get();
			screenshot(activity);
			goOn(activity);
		}
		ServiceCenter.stop();
	}

	/** Presses the first go-on button the screen has (typing the member's ID and password first). */
	private static void goOn(Activity activity) {
		EditText id = activity.findViewById(R.id.EditTextLoginId);
		if (id != null) {
			id.setText(ServiceCenter.ACCOUNT_ID);
			((EditText) activity.findViewById(R.id.EditTextPassword)).setText(ServiceCenter.ACCOUNT_PASSWORD);
		}
		// The first visible match wins, so GO_ON's order decides which button is pressed on a
		// screen that shows several.
		for (String name : GO_ON) {
			// Looking IDs up by name lets one list serve every screen.
			View button = activity.findViewById(activity.getResources().getIdentifier(name, "id", activity.getPackageName()));
			if (button != null && button.getVisibility() == View.VISIBLE) {
				button.performClick();
				return;
			}
		}
	}

	/** Lets the app run (requests, delayed screen changes) until it opens the next screen. */
	private static Intent nextScreen(Activity activity) throws InterruptedException {
		// This allows up to 200 rounds of 100 ms on the shadow clock (20 s), plus at least 1 s of
		// real sleep for network threads.
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Intent next = shadowOf(activity).getNextStartedActivity();
			// Intents without a component are skipped. They are still consumed, since
			// getNextStartedActivity removes them.
			if (next != null && next.getComponent() != null) {
				return next;
			}
			Thread.sleep(5);
		}
		return null;
	}

	private void screenshot(Activity activity) throws Exception {
		// Pending layout and draw work runs first, so the picture shows the settled screen.
		shadowOf(Looper.getMainLooper()).idle();
		View root = activity.getWindow().getDecorView().getRootView();
		// Before layout the root can be 0 in size, and createBitmap rejects 0. The fallback is
		// 480x800.
		int w = root.getWidth() > 0 ? root.getWidth() : 480, h = root.getHeight() > 0 ? root.getHeight() : 800;
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File dir = new File("target/screenshots");
		dir.mkdirs();
		// shot is incremented first, so files start at "01-LoginSplashActivity.png" and sort in
		// the order shown up to 99.
		File file = new File(dir, String.format("%02d-%s.png", ++shot, activity.getClass().getSimpleName()));
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screen: " + file);
	}
}
