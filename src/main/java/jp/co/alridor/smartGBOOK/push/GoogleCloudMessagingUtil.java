/*
 * Manages the push token kept in the private preferences file "PrefGoogleCloudMessaging" and
 * registers it with the server for the logged-in user. setToken stores a fresh token under
 * "registration_id". register later reads that token and sends it on a background thread via
 * DeviceRegisterConnector. On success, storeRegistrationId rewrites the token together with the
 * app version code and the user ID. PushNotificationReceiver reads "registered_user" from the same
 * file to decide whether to show incoming pushes, so a registration must succeed before
 * notifications appear.
 */
package jp.co.alridor.smartGBOOK.push;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import jp.co.alridor.smartGBOOK.launcher.net.GBookUser;
import jp.co.alridor.smartGBOOK.launcher.util.Log4z;

/** GCM Util */
public final class GoogleCloudMessagingUtil {
    private final static String TAG = "GoogleCloudMessagingUtil";

    public final static int PLAY_SERVICES_RESOLUTION_REQUEST = 3972;

    /**
     * Returns true only when Play services report SUCCESS. For a user-recoverable error it also
     * shows the platform's fix-up dialog, whose result comes back to the activity with request
     * code PLAY_SERVICES_RESOLUTION_REQUEST.
     */
    public static boolean checkPlayService(Activity activity) {
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(activity.getApplicationContext());
        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                GooglePlayServicesUtil.getErrorDialog(resultCode, activity, PLAY_SERVICES_RESOLUTION_REQUEST).show();
            }
            return false;
        }
        return true;
    }

	/** レジストレーションIDの取得 */
	public static String getRegistrationId(Context context) {
		final SharedPreferences prefs = getGCMPreferences(context);
		String registrationId = prefs.getString("registration_id", "");
		if (registrationId.isEmpty()) {
			return "";
		}
		// A missing version reads as Integer.MIN_VALUE, which matches no real version code. An ID
		// saved without a version, or under a different app version code, therefore yields an
		// empty string and forces a fresh registration.
		int registeredVersion = prefs.getInt("appVersion", Integer.MIN_VALUE);
        return registeredVersion == getAppVersion(context) ? registrationId : "";
	}

    public static void register(final Context context, final GBookUser user) {
        if (context == null) {
            throw new IllegalArgumentException("context must not null");
        }

        if (user == null) {
            // ユーザーが未ログイン状態の為、処理を行わない
            return;
        }

        // Only a null token, meaning none has been saved yet, stops the upload; an empty string
        // would still be sent.
        final String regId = getToken(context);

        if (regId == null) {
            return;
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final String userId = user.getUserId();

                    // The handler below uses the no-argument Handler constructor, which needs a
                    // Looper on this thread. requestRegisterDevice calls handleMessage directly,
                    // so messages are handled without running the loop.
                    Looper.prepare();
                    DeviceRegisterConnector.requestRegisterDevice(context, regId, userId, new Handler() {
                        @Override
                        public void handleMessage(Message message) {
                            super.handleMessage(message);
                            switch (message.arg1) {
                                case 1:
                                    // Arg1 1 is the only outcome that persists anything. On 30 or
                                    // 31 the stored registered_user stays as it was, so the
                                    // previous user's binding remains.
                                    GoogleCloudMessagingUtil.storeRegistrationId(context, regId, userId);
                                    Log4z.trace("GoogleCloudMessagingUtil.register() success");
                                    Log4z.trace(regId);
                                    break;
                                case 30:
                                case 31:
                                    Log4z.warn("GoogleCloudMessagingUtil.register() fail send token connection");
                                    break;
                                default:
                                    Log4z.warn("GoogleCloudMessagingUtil.register() unknown error");
                            }
                        }
                    });
                } catch (Exception e) {
                    Log4z.error(e.toString(), "fail google cloud messaging registration");
                }
            }
        }).start();
    }

    /**
     * Uses commit, so the token, version and user ID are written together and synchronously before
     * the callback goes on to log.
     */
    public static void storeRegistrationId(Context context, String regId, String userId) {
        final SharedPreferences prefs = getGCMPreferences(context);
        int appVersion = getAppVersion(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("registration_id", regId);
        editor.putInt("appVersion", appVersion);
        editor.putString("registered_user", userId);
        editor.commit();
    }

	public static SharedPreferences getGCMPreferences(Context context) {
		return context.getSharedPreferences("PrefGoogleCloudMessaging", Context.MODE_PRIVATE);
	}

    /** トークンの保存 */
    public static void setToken(Context context, String token){
        // Uses asynchronous apply and changes only the token. appVersion and registered_user keep
        // the values from the last successful registration until register stores new ones.
        final SharedPreferences.Editor editor = getGCMPreferences(context).edit();
        editor.putString("registration_id", token);
        editor.apply();
    }

    /** トークンの取得 */
    public static String getToken(Context context){
        final SharedPreferences pref = getGCMPreferences(context);
        return pref.getString("registration_id", null);
    }

	private static int getAppVersion(Context context) {
		try {
			// The version code serves as the staleness stamp in getRegistrationId. If the app's
			// own package is not found, the exception is turned into an unchecked
			// RuntimeException.
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			return packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			// should never happen
			throw new RuntimeException("Could not get package name: " + e);
		}
	}
}
