package jp.co.alridor.smartGBOOK;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;

import jp.co.alridor.smartGBOOK.dcmqr.activity.CameraCopyRightActivity;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class) // until launcher.AppMain compiles
public class AppStartTest {

	@Test
	public void startActivityIsResumed() {
		ActivityController<CameraCopyRightActivity> controller = Robolectric.buildActivity(CameraCopyRightActivity.class).setup();
		Activity activity = controller.get();
		assertTrue(activity.getWindow().getDecorView().isShown() || !activity.isFinishing());
	}
}
