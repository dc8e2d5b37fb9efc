/*
 * Receives Firebase messages and turns the data payload into at most one system notification, but
 * only when the logged-in user matches the user whose token was last registered. The payload key
 * decides the kind: "alert" with "badge" gives a mail notification, "tpn" a traffic-jam
 * notification, and "lpm" a launcher notification for one of six display IDs. Each kind has its
 * own channel, small icon and notify ID. Each tap opens LoginSplashActivity with extras naming the
 * mode to enter. onNewToken only stores the token, and GoogleCloudMessagingUtil uploads it and
 * records the user that this class compares against.
 */
package jp.co.alridor.smartGBOOK.push;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

import jp.co.alridor.smartGBOOK.R;
import jp.co.alridor.smartGBOOK.activity.LoginSplashActivity;
import jp.co.alridor.smartGBOOK.launcher.net.AuthConnector;
import jp.co.alridor.smartGBOOK.launcher.net.GBookUser;
import jp.co.alridor.smartGBOOK.launcher.util.Log4z;

import org.json.JSONException;
import org.json.JSONObject;

public class PushNotificationReceiver extends FirebaseMessagingService {
    private static final String TAG = "PushNotificationReceiver";
    /**
     * These three keys are read from the JSON inside the "lpm" payload.
     */
    private static final String DISPLAY_ID = "displayid";
    private static final String MESSAGE = "message";
    private static final String SUB_MESSAGE = "submessage";
    /**
     * These two keys are read from the JSON inside the "tpn" payload and become format arguments
     * for the traffic-jam text.
     */
    private static final String FROM_NAME = "fromname";
    private static final String TO_NAME = "toname";
    /**
     * These are the top-level keys of the message data map, which createNotification checks in the
     * order alert/badge, tpn, lpm.
     */
    private static final String PUSH_MAIL_COUNT = "badge";
    private static final String PUSH_ALERT_MESSAGE = "alert";
    private static final String PUSH_TRAFFIC_JAM = "tpn";
    private static final String PUSH_LAUNCH_APP = "lpm";
    // ホスト車メールpush Notification ID
    private static final int NOTIFICATION_DM_IDENTIFIER = 93841255;
    // ジャム打電push Notification ID
    private static final int NOTIFICATION_JAM_IDENTIFIER = 23842351;
    // onstar車アプリlauncher push Notification ID
    private static final int NOTIFICATION_LAUNCHAPP_IDENTIFIER_CF = 75597830;
    /**
     * Together with the value above, there is one ID per launcher display. getNotificationID maps
     * "001" to "006" onto 75597830 to 75597835 in order, and each value serves as both notify ID
     * and PendingIntent request code.
     */
    private static final int NOTIFICATION_LAUNCHAPP_IDENTIFIER_ED = 75597831;
    private static final int NOTIFICATION_LAUNCHAPP_IDENTIFIER_VA = 75597832;
    private static final int NOTIFICATION_LAUNCHAPP_IDENTIFIER_NV = 75597833;
    private static final int NOTIFICATION_LAUNCHAPP_IDENTIFIER_DM = 75597834;
    private static final int NOTIFICATION_LAUNCHAPP_IDENTIFIER_WN = 75597835;

    /**
     * Prefix prepended to the launcher-push log lines.
     */
    String LOG_TAG = "> >";

    /**
     * 新しいトークンの保存 (GoogleCloudMessagingUtil.register sends it after the next login)
     */
    @Override
    public void onNewToken(String token) {
        // Only persists the token. Nothing is sent to the server here, and the stored
        // registered_user is left unchanged.
        GoogleCloudMessagingUtil.setToken(this, token);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        try {
            // This check runs first, so messages are dropped silently for a user who has logged
            // out or for an account other than the one registered.
            boolean isLogon = isEqualLogonUserAndDeviceTokenRegister(this);
            if (!isLogon) {
                // ログインしていない場合Push通知は無視
                // ・ログイン(A) > Push Token保存(A)
                // ・Logout
                // ・Push送信
                return;
            }

            Log4z.info(TAG, "From: " + remoteMessage.getFrom());

            // 受信したデータペイロードを確認する。
            if (remoteMessage.getData().size() > 0) {
                Log4z.info(TAG, "Message data payload: " + remoteMessage.getData());
            }
            if (remoteMessage.getNotification() != null) {
                Log4z.info(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());
            }
            // Notification fields on the message are only logged; the visible notification is
            // built solely from the data map.
            createNotification(this, remoteMessage.getData());
        } catch (Exception e) {
            // Any runtime failure while checking the login or building the notification is logged
            // here instead of leaving the service callback.
            Log4z.fatal(e, "MyFirebaseMessagingService.onMessageReceived");
        }
    }

    /**
     * Push Notificationの表示を行う
     *
     * @param context Context
     * @param data    data for push parameters
     */
    private void createNotification(Context context, Map<String, String> data) {
        // 送信パラメータが取得できた場合のみ表示を行う
        if (data == null) {
            return;
        }

        String alert = data.get(PUSH_ALERT_MESSAGE);
        String badge = data.get(PUSH_MAIL_COUNT);
        String tpn = data.get(PUSH_TRAFFIC_JAM);
        String lpm = data.get(PUSH_LAUNCH_APP);

        // Only the first matching branch runs. A payload carrying both alert/badge and tpn
        // produces just the mail notification, while alert without badge falls through to the tpn
        // and lpm checks.
        if (alert != null && badge != null) {
            createNavigationNotification(context, alert, badge);
        } else if (tpn != null) {
            createTrafficJamNotification(context, tpn);
        } else if (lpm != null) {
            createLauncherStartNotification(context, lpm);
        }
    }

    /**
     * Returns true only when a user can be restored, a registered_user was stored by a successful
     * registration, and the two IDs are equal. If either value is missing, it returns false.
     */
    private boolean isEqualLogonUserAndDeviceTokenRegister(Context context) {
        AuthConnector connector = AuthConnector.getInstance();
        GBookUser user = connector.restoreGBookUser(context);
        if (user == null) {
            return false;
        }
        String userIdInPrefDeviceReg = GoogleCloudMessagingUtil.getGCMPreferences(context).getString("registered_user", null);
        if (userIdInPrefDeviceReg == null) {
            return false;
        }
        return user.getUserId().equals(userIdInPrefDeviceReg);
    }

    private void createNavigationNotification(Context context, String alert, String badge) {
        Intent intent = new Intent(context, LoginSplashActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Request code 0 with FLAG_CANCEL_CURRENT replaces the previous mail PendingIntent, and
        // the fixed notify ID replaces the previous mail notification. At most one mail
        // notification is therefore shown at a time.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);

        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm == null) {
            return;
        }
        final String CHANNEL_ID = "GB_launch_003";
        // Builder
        Notification.Builder builder = createBuilder(context, CHANNEL_ID, R.string.notification_name_push_mail, nm);
        Notification notification = builder
                .setSmallIcon(R.drawable.sgi_notification)
                .setTicker(context.getApplicationInfo().name)
                .setWhen(System.currentTimeMillis())
                .setContentIntent(pendingIntent)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(alert)
                .setAutoCancel(true)
                .build();
        // 通知の実行
        nm.notify(NOTIFICATION_DM_IDENTIFIER, notification);
    }

    private void createTrafficJamNotification(Context context, String tpn) {
        Intent intent = new Intent(context, LoginSplashActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("mode", "navi-jam-push");
        intent.putExtra("message-payload", tpn);
        // The PendingIntent is built before the payload is parsed. A payload that is not JSON, or
        // lacks fromname or toname, ends the method with no notification.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, NOTIFICATION_JAM_IDENTIFIER, intent, PendingIntent.FLAG_CANCEL_CURRENT);

        String fromName;
        String toName;

        try {
            JSONObject jsonObj = new JSONObject(tpn);
            fromName = jsonObj.getString(FROM_NAME);
            toName = jsonObj.getString(TO_NAME);
        } catch (JSONException ex) {
            Log4z.fatal(ex, " fatal error createTrafficJamNotification");
            return;
        }

        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm == null) {
            return;
        }
        final String CHANNEL_ID = "GB_launch_004";
        // Builder
        Notification.Builder builder = createBuilder(context, CHANNEL_ID, R.string.notification_name_push_traffic, nm);
        // The title is a fixed string resource, and the body formats the from and to names into a
        // second resource.
        Notification notification = builder
                .setSmallIcon(R.drawable.sgi_notification_navi)
                .setTicker(context.getApplicationInfo().name)
                .setWhen(System.currentTimeMillis())
                .setContentIntent(pendingIntent)
                .setContentTitle(context.getString(R.string.form_msg_traffic_jam_info1))
                .setContentText(context.getString(R.string.form_msg_traffic_jam_info2, fromName, toName))
                .setAutoCancel(true)
                .build();
        // 通知の実行
        nm.notify(NOTIFICATION_JAM_IDENTIFIER, notification);
    }

    private void createLauncherStartNotification(Context context, String lpm) {
        String displayId;
        String message;
        String subMessage;

        try {
            // JSONObject.getString throws for any absent key, so all three fields are required. A
            // JSON null arrives as the text "null", which getNotificationID rejects.
            JSONObject jsonObj = new JSONObject(lpm);
            displayId = jsonObj.getString(DISPLAY_ID);
            message = jsonObj.getString(MESSAGE);
            subMessage = jsonObj.getString(SUB_MESSAGE);
        } catch (JSONException ex) {
            Log4z.fatal(ex, " fatal error createTrafficJamNotification");
            return;
        }
        // Example: displayid "003" gives 75597832, used as both request code and notify ID, so
        // each display has its own slot and a second push for the same display replaces the first.
        // An unknown ID gives 0, and nothing is shown.
        int mIDNotification = getNotificationID(displayId);
        if (mIDNotification == 0) {
            Log4z.info(LOG_TAG + "DISPLAY_IDが想定がのため、Notificationを中断");
            return;
        } else {
            Log4z.info(LOG_TAG + "lpm：" + lpm);
            Log4z.info(LOG_TAG + "display_id：" + displayId);
            Log4z.info(LOG_TAG + "message：" + message);
            Log4z.info(LOG_TAG + "submessage：" + subMessage);
        }

        Intent intent = new Intent(context, LoginSplashActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // LoginSplashActivity receives only the mode and display ID as extras. The message texts
        // appear only in the notification itself.
        intent.putExtra("mode", "launchapp-push");
        intent.putExtra("launchapp-display-id", displayId);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, mIDNotification, intent, PendingIntent.FLAG_CANCEL_CURRENT);

        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm == null) {
            return;
        }
        final String CHANNEL_ID = "GB_launch_005";
        // Builder
        Notification.Builder builder = createBuilder(context, CHANNEL_ID, R.string.notification_name_push_start, nm);
        Notification notification = builder
                .setSmallIcon(R.drawable.sgi_notification)
                .setTicker(context.getApplicationInfo().name)
                .setWhen(System.currentTimeMillis())
                .setContentIntent(pendingIntent)
                .setContentTitle(message)
                .setContentText(subMessage)
                .setAutoCancel(true)
                .build();
        // 通知の実行
        nm.notify(mIDNotification, notification);
    }

    /**
     * @param nm NotificationManager
     * @return builder
     */
    private Notification.Builder createBuilder(Context context, String CHANNEL_ID, int name, NotificationManager nm) {
        // On Android O and later, this returns a builder bound to CHANNEL_ID and creates the
        // channel the first time, with default importance and the given string resource as its
        // name. An existing channel is reused as is, so a changed name resource does not rename
        // it. On older versions the channel ID and name are ignored.
        Notification.Builder builder = null;
        if (nm == null) {
            return null;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Oreoバージョンで必要となる。現状ではDeprecatedになっているコードではあるが、Oreoでは使用しない
            if (nm.getNotificationChannel(CHANNEL_ID) == null) {
                // チャンネルを作成する
                // Create a notification channel builder and build notification channel
                NotificationChannel channel = new NotificationChannel(CHANNEL_ID, getString(name),
                        NotificationManager.IMPORTANCE_DEFAULT);
                nm.createNotificationChannel(channel);
            }
            builder = new Notification.Builder(getApplicationContext(), CHANNEL_ID);
        } else {
            // Oreoバージョン以外の場合は以下のようにビルダーを生成する
            builder = new Notification.Builder(getApplicationContext());
        }
        return builder;
    }

    /**
     * Matches exact three-digit strings only, so "3" or "03" return 0, which
     * createLauncherStartNotification treats as unknown.
     */
    private int getNotificationID(String displayID) {
        if (displayID.equals("001")) {
            return NOTIFICATION_LAUNCHAPP_IDENTIFIER_CF;
        } else if (displayID.equals("002")) {
            return NOTIFICATION_LAUNCHAPP_IDENTIFIER_ED;
        } else if (displayID.equals("003")) {
            return NOTIFICATION_LAUNCHAPP_IDENTIFIER_VA;
        } else if (displayID.equals("004")) {
            return NOTIFICATION_LAUNCHAPP_IDENTIFIER_NV;
        } else if (displayID.equals("005")) {
            return NOTIFICATION_LAUNCHAPP_IDENTIFIER_DM;
        } else if (displayID.equals("006")) {
            return NOTIFICATION_LAUNCHAPP_IDENTIFIER_WN;
        }

        return 0;
    }
}
