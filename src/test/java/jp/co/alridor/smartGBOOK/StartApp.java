package jp.co.alridor.smartGBOOK;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import jp.co.alridor.smartGBOOK.dcmqr.activity.CameraCopyRightActivity;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app (run alone: mvn -q test -Dtest=StartApp) and writes a PNG of each screen it shows
 * to target/screenshots/.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class) // until launcher.AppMain compiles
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	private int shot;

	@Test
	public void start() throws Exception {
		Activity activity = Robolectric.buildActivity(CameraCopyRightActivity.class).setup().visible().get();
		screenshot(activity);
		Intent next;
		while ((next = shadowOf(activity).getNextStartedActivity()) != null && shot < 10) {
			Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
			activity = Robolectric.buildActivity(type, next).setup().visible().get();
			screenshot(activity);
		}
	}

	private void screenshot(Activity activity) throws Exception {
		shadowOf(android.os.Looper.getMainLooper()).idle();
		View root = activity.getWindow().getDecorView().getRootView();
		int w = root.getWidth() > 0 ? root.getWidth() : 480, h = root.getHeight() > 0 ? root.getHeight() : 800;
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File dir = new File("target/screenshots");
		dir.mkdirs();
		File file = new File(dir, String.format("%02d-%s.png", ++shot, activity.getClass().getSimpleName()));
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screen: " + file);
	}
}
