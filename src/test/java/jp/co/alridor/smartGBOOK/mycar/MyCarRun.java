package jp.co.alridor.smartGBOOK.mycar;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import jp.co.alridor.smartGBOOK.ScreenRun;
import jp.co.alridor.smartGBOOK.activity.ActivityFactory;
import jp.co.alridor.smartGBOOK.launcher.form.FormItem;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the my-car screens the way the app does: the member signs in with the app's own login
 * call against the service stand-in, each screen is opened with the intent ActivityFactory builds
 * for its action, and the screens it opens are followed.
 */
final class MyCarRun {

	/** The clock moves 100 ms a round; 200 rounds for the next screen. */
	private static final ScreenRun RUN = new ScreenRun(200, Duration.ofMillis(100), 20);

	/**
	 * Not instantiable; everything here is static and shares the one RUN clock.
	 */
	private MyCarRun() {
	}

	/** Signs the stand-in's member in (login 99001 and SAML 01016, as the login screens do) and keeps the user. */
	static void login() {
		// A bare activity serves only as the context for the sign-in; no screen of the app is
		// opened for it.
		ScreenRun.signIn(Robolectric.buildActivity(Activity.class).setup().get());
	}

	/** The intent ActivityFactory builds to open the screen of an action. */
	static Intent intentFor(FormItem item) {
		Activity from = Robolectric.buildActivity(Activity.class).setup().get();
		ActivityFactory factory = ActivityFactory.getInstance();
		// Robolectric records the started intent without launching it, so the caller can still
		// change its extras before building the screen.
		factory.gotoNextForm(from, factory.prepareNextFormParams(item));
		// Null when the factory started nothing for the action.
		return shadowOf(from).getNextStartedActivity();
	}

	/** Opens the screen of an action and lets its first requests finish. */
	static <T extends Activity> T open(String action, Class<T> type) {
		T activity = start(type, intentFor(new FormItem(action)));
		// The condition never holds, so all 10 rounds always run, giving the screen's first
		// requests time to answer.
		runUntil(() -> false, 10);
		return activity;
	}

	static <T extends Activity> T start(Class<T> type, Intent intent) {
		return ScreenRun.build(intent, type).setup().visible().get();
	}

	/** Runs the main looper and the background requests until the condition holds (or rounds pass). */
	static boolean runUntil(BooleanSupplier condition, int rounds) {
		return RUN.runUntil(condition, rounds);
	}

	/** Runs until the activity starts another one and returns that intent (null if none). */
	static Intent nextStarted(Activity from) {
		return RUN.nextStarted(from);
	}

	/** Follows the intent: starts the activity it names. */
	static <T extends Activity> T follow(Activity from, Class<T> type) {
		Intent next = nextStarted(from);
		// The next screen is built from the very intent the previous one started, extras included.
		return start(type, next);
	}

	/** Answers the gallery the screen opened with a red photo, and the crop screen with its cut-out where the app asked. */
	static void pickRedPhoto(Activity screen) throws IOException {
		File photo = new File(screen.getCacheDir(), "gallery.jpg");
		// A small solid image written as a real JPEG file, so the app can decode whatever it reads
		// from the file URI.
		BufferedImage red = new BufferedImage(64, 33, BufferedImage.TYPE_INT_RGB);
		java.awt.Graphics paint = red.getGraphics();
		paint.setColor(java.awt.Color.RED);
		paint.fillRect(0, 0, 64, 33);
		ImageIO.write(red, "jpg", photo);
		// The gallery pick must be answered first; only then does the screen start the crop
		// request read below.
		IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
		shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		IntentForResult crop = shadowOf(screen).getNextStartedActivityForResult();
		Uri cropped = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// The app reads the crop back from the EXTRA_OUTPUT it chose, so the photo is copied whole
		// onto that file, replacing any file already there.
		Files.copy(photo.toPath(), new File(cropped.getPath()).toPath(), StandardCopyOption.REPLACE_EXISTING);
		shadowOf(screen).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, cropped));
	}

	/** A finger's tap on the middle of the view as its window gets it (a list takes it as a tap on its row). */
	static void tap(View view) {
		ScreenRun.tap(view);
		// Three rounds let the click and whatever it posts run before the caller looks.
		runUntil(() -> false, 3);
	}

	/** The message of the alert dialog on screen (null if none). */
	static String dialogMessage() {
		return ScreenRun.dialogMessage();
	}
}
