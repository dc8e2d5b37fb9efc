/*
 * Drives the app as it is opened from outside. In the push test the receiver service is fed the
 * intents the messaging service would hand it. Before anyone is registered, a message shows
 * nothing. After login, each display ID gives one notification whose intent leads, through the
 * login screen when needed, to the form named in formId. The passport test starts the splash in
 * passport mode for a partner app and checks both the intent sent back and that its passport maps
 * to the same member on ServiceCenter.
 */
package jp.co.alridor.smartGBOOK.account;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import jp.co.alridor.smartGBOOK.ScreenRun;
import jp.co.alridor.smartGBOOK.activity.LoginActivity;
import jp.co.alridor.smartGBOOK.activity.LoginSplashActivity;
import jp.co.alridor.smartGBOOK.launcher.AppMain;
import jp.co.alridor.smartGBOOK.push.GoogleCloudMessagingUtil;
import jp.co.alridor.smartGBOOK.push.PushNotificationReceiver;
import servicecenter.ServiceCenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J27/J28: the app opened from outside: a push naming a screen (only for the registered user), a partner app. */
public class PushJobTest extends AccountTestBase {

	@Test
	public void launchPushOpensTheNamedScreen() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		PushNotificationReceiver receiver = Robolectric.buildService(PushNotificationReceiver.class).create().get();
		// what firebase-messaging's service hands on for a MESSAGING_EVENT: a new token, then a message
		receiver.handleIntent(new Intent("com.google.firebase.messaging.NEW_TOKEN").putExtra("token", "device-token-1"));
		Bundle data = new Bundle();
		data.putString("from", "sender");
		// lpm holds a JSON object: displayid picks the screen, and message becomes the
		// notification's title.
		data.putString("lpm", "{\"displayid\":\"002\",\"message\":\"What's new\",\"submessage\":\"3 items\"}");
		Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtras(data);
		receiver.handleIntent(push);
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals("nobody registered: ignored", 0, shadowOf(nm).getAllNotifications().size());

		Activity home = startAndLogin();
		// Polls up to 100 times at 50 ms, about 5 seconds, until the registration has stored the
		// account ID as registered_user.
		for (int i = 0; i < 100 && !ServiceCenter.ACCOUNT_ID.equals(GoogleCloudMessagingUtil.getGCMPreferences(app).getString("registered_user", null)); i++) {
			Thread.sleep(50);
		}
		assertEquals(ServiceCenter.ACCOUNT_ID, GoogleCloudMessagingUtil.getGCMPreferences(app).getString("registered_user", null));
		home.finish();

		// each display ID opens its screen: 002 eco-drive advice, 005 the passable-roads map, 006 What's New
		String[][] screens = { { "002", "eco_drive_advice_slidemenu" }, { "005", "disaster-control-route" }, { "006", "whats-new" } };
		for (String[] id : screens) {
			data.putString("lpm", "{\"displayid\":\"" + id[0] + "\",\"message\":\"What's new\",\"submessage\":\"3 items\"}");
			// putExtras replaces lpm in the same intent, so each pass sends only the new display
			// ID.
			receiver.handleIntent(push.putExtras(data));
			List<Notification> shown = shadowOf(nm).getAllNotifications();
			assertEquals(1, shown.size());
			assertEquals("What's new", shadowOf(shown.get(0)).getContentTitle().toString());
			Intent next = shadowOf(shown.get(0).contentIntent).getSavedIntent();
			assertEquals("launchapp-push", next.getStringExtra("mode"));
			// Cleared so that the next display ID again finds exactly one notification.
			nm.cancelAll(); // the tapped notification goes away (auto-cancel)
			// Follows at most six hops until the intent names the expected form. Each hop starts
			// the current intent, enters the credentials if it lands on the login screen, and
			// takes the intent that screen starts next.
			for (int i = 0; i < 6 && !id[1].equals(formId(next)); i++) {
				// without auto-login the member logs in first, then the app opens the push's screen
				Activity screen = start(next);
				if (screen instanceof LoginActivity) {
					ScreenRun.enterLogin(screen, ServiceCenter.ACCOUNT_ID, ServiceCenter.ACCOUNT_PASSWORD);
				}
				next = nextIntent(screen);
			}
			assertEquals(id[1], formId(next));
		}
	}

	/**
	 * Null when the intent has no formParams bundle. Null never equals an expected form ID, so the
	 * loop keeps going.
	 */
	private static String formId(Intent intent) {
		Bundle params = intent.getBundleExtra("formParams");
		return params == null ? null : params.getString("formId");
	}

	/** J28: a partner app asks for the passport; the app hands the card ID and a live passport back. */
	@Test
	public void partnerAppGetsThePassport() throws Exception {
		startAndLogin();
		AppMain.initialize();
		Intent ask = new Intent(RuntimeEnvironment.getApplication(), LoginSplashActivity.class).putExtra("mode", "passport")
				.putExtra("callbackpackage", "com.example.partner").putExtra("callbackclassname", "com.example.partner.Main")
				.putExtra("buttoncaption", "Back").putExtra("appname", "partner");
		LoginSplashActivity splash = Robolectric.buildActivity(LoginSplashActivity.class, ask).setup().get();
		settle();
		Intent back = shadowOf(splash).getNextStartedActivity();
		assertEquals("com.example.partner.Main", back.getComponent().getClassName());
		assertEquals("boot", back.getStringExtra("mode"));
		// The uid sent back is the member's card ID, and the passport resolves through
		// ServiceCenter's lookup to that very member object.
		assertEquals(ReflectionHelpers.getField(member(), "cardId"), back.getStringExtra("uid"));
		assertSame(member(), ReflectionHelpers.callStaticMethod(Class.forName("servicecenter.Accounts"), "byPassport",
				ReflectionHelpers.ClassParameter.from(String.class, back.getStringExtra("pspt"))));
		assertTrue(splash.isFinishing());
	}
}
