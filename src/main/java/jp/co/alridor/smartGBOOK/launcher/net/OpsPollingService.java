/*
 * Runs as a started service that shows a notification and, on a background thread, asks the OPS
 * server whether unread reports exist. onStart posts the notification, loads the retry count and
 * interval through setPolling, then starts a Polling thread. The thread reports back through a
 * Handler bound to the thread that called onStart; that handler broadcasts the received action
 * when a report was found and stops the service in either case. nowUnderPolling blocks a second
 * poll while one is running, and onDestroy removes the notification that uses the same id, 1001.
 */
package jp.co.alridor.smartGBOOK.launcher.net;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import jp.co.alridor.smartGBOOK.R;
import jp.co.alridor.smartGBOOK.activity.LoginSplashActivity;
import jp.co.alridor.smartGBOOK.launcher.AppMain;
import jp.co.alridor.smartGBOOK.launcher.lib.GbmoInterface;
import jp.co.alridor.smartGBOOK.launcher.util.Constants;
import jp.co.alridor.smartGBOOK.launcher.util.Log4z;

/**
 * 措置受信のポーリングサービス
 *	サーバから設定値が取得できない場合はリトライ数４回、
 *	待受間隔３０秒とする。
 *	措置受信がある、もしくはリトライ回数を超えたら、サービスを終了する。
 */
public class OpsPollingService extends Service {

	/**
	 * Defaults used when the server returns no value or returns zero: four attempts, 30 seconds
	 * apart.
	 */
	private static final int OPS_RECEIVES_RETRY_COUNT = 4;
	private static final int OPS_RECEIVES_RETRY_INTERVAL = 30;

	private static final String NOTIFY_CHANNEL_ID = "GB_launch_001";
	private NotificationManager mNotificationManager;			// ステータスバーに表示するためのクラス
	private int retryCount = 0;
	/**
	 * Seconds until setPolling converts it to milliseconds for Thread.sleep.
	 */
	private int retryInterval = 0;
	private boolean nowUnderPolling = false;

	@Override
	public IBinder onBind(Intent intent) {
		Log4z.trace("##### OpsPollingService onBind");
		return null;
	}

	@Override
	public void onCreate() {
		Log4z.trace("##### OpsPollingService onCreate");
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		Log4z.trace("##### OpsPollingService onDestroy");
		super.onDestroy();

		nowUnderPolling = false;
		// ステータスバーへの表示を消す
		if(mNotificationManager != null){
			mNotificationManager.cancel(1001);
		}	// if
	}

	@Override
	public void onStart(Intent intent, int startId) {
		Log4z.trace("##### OpsPollingService onStart");
		super.onStart(intent, startId);

		// ２段連続でリトライさせないようにする
		if(nowUnderPolling){
			return;
		}	// if
		nowUnderPolling = true;

		mNotificationManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);

		Notification.Builder notificationBuilder = null;
		// On Android 8.0 and later a notification needs a channel, so the channel is created once
		// if missing.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
			// Android 8.0 以上の場合のみ実行する

			// 通知チャンネルを取得する
			NotificationChannel notificationChannel = mNotificationManager.getNotificationChannel(NOTIFY_CHANNEL_ID);

			// 通知チャンネルが存在しないなら、生成して設定
			if(notificationChannel == null){

				// チャンネル名を取得する
				String notificationChannelName = getString(R.string.notification_name_ops);
				// チャンネルを生成
				notificationChannel = new NotificationChannel(NOTIFY_CHANNEL_ID,
											  notificationChannelName,
											  NotificationManager.IMPORTANCE_DEFAULT);
				// 通知チャンネルを設定
				mNotificationManager.createNotificationChannel(notificationChannel);
			}	// if

			// 通知を表示する
			notificationBuilder = new Notification.Builder(getApplicationContext(), NOTIFY_CHANNEL_ID);
		}	// if
		else{
			notificationBuilder = new Notification.Builder(getApplicationContext());
		}	// else

		// 通知のタイトルと本文に使う文字列を取得する
		String notificationTitle = getString(R.string.notification_ops_polling_2);
		String notificationText = getString(R.string.notification_ops_polling_3);

		Intent notificationIntent = new Intent(getApplicationContext(), LoginSplashActivity.class);
			// 措置通知からアプリを呼んだことがわかるように、パラメータ（KEY、VALUE）を設けてアプリを呼ぶ
		notificationIntent.putExtra("mode", "opehistory");
			// PendingIntentを使うことで通知を押したら指定の動作をさせる
            PendingIntent contentIntent = PendingIntent.getActivity(getApplicationContext(), 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		Notification notification = notificationBuilder.setSmallIcon(R.drawable.sgi_notification)							// 小さいアイコン
													   .setTicker(getString(R.string.notification_ops_polling_1))	// ステータスバーに表示されるメッセージ
													   .setWhen(System.currentTimeMillis())							// 通知を行った時間
													   .setContentTitle(notificationTitle)							// 詳細情報のタイトル
													   .setContentText(notificationText)							// 詳細情報のメッセージ
													   .setContentIntent(contentIntent)								// 押したら指定のIntentに移る
													   .build();

		// From Android 8.0 the notification is shown through startForeground; earlier versions
		// post it directly.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
			// Android 8.0 以上では下記メソッドのみを使う
			startForeground(1001, notification);
		}	// if
		else{
			if(mNotificationManager != null){
				mNotificationManager.notify(1001, notification);
			}	// if
		}	// else

		// This must run before the thread starts, because the thread reads retryCount and
		// retryInterval.
		setPolling();	// 再送回数・送信間隔を設定する

		waitOpsReceives();
	}
	
	private void setPolling() {
		// 再送回数・再送間隔を取得する
		String [] info  = GbmoInterface.getPollingInfo("04002");
		// Only a two-element answer is used; an empty element leaves its field unchanged.
		if ((info != null) && (info.length == 2)) {
			Log4z.trace("### OpsPollingService retry: " + info[0]
					+ " interval: " + info[1]);
			if (!info[0].equals("")) {
				retryCount = Integer.parseInt(info[0]);
			}	// if
			if (!info[1].equals("")) {
				retryInterval = Integer.parseInt(info[1]);
			}	// if
		}	// if
		if (retryCount == 0) {
			retryCount = OPS_RECEIVES_RETRY_COUNT;		// リトライ回数のデフォルト値 
		}

		if (retryInterval == 0) {
			retryInterval = OPS_RECEIVES_RETRY_INTERVAL;			// リトライ間隔のデフォルト値
		}

		// 秒からミリ秒に変換する
		retryInterval = retryInterval * 1000;
	}

	private void waitOpsReceives() {
		// Created on the thread running onStart, so handleMessage runs there too, and stopSelf is
		// called from it.
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				
				// A what of 1 means a report was found; any other value only ends polling.
				if (msg.what == 1) {
					//　措置受信時、メッセージを送信
					Intent intent = new Intent("jp.co.alridor.smartGBOOK.net.ACTION_OPS_RECEIVED");
					sendBroadcast(intent);
				}
				// ポーリングが終わったらサービスを終了する
				nowUnderPolling = false;
				stopSelf();
			}
		};

		Polling p = new Polling(handler);
		p.start();
	}

	private class Polling extends Thread {
		private Handler handler = null;

		Polling(Handler handler) {
			this.handler = handler;
		}

		@Override
		public void run() {
			// With the stub build enabled, polling waits 20 seconds before its first request.
			if(Constants.STUB_ENABLED){
				try {
					Thread.sleep(20000);
				} catch (InterruptedException e) {
				}				
			}
			
			String result = "";
			
			// With the defaults this means up to four requests; it stops early at the first
			// non-empty result.
			for (int i = 0; i < retryCount; i++) {
				result = OpsConnector.getInstance().waitReceives(AppMain.getApp());
				if(result != null  && !result.equals("")){
					break;				// 措置受信があったらポーリングしない
				}
				try {
					// The sleep also follows the last failed attempt, so with the defaults a
					// fruitless poll takes about 120 seconds.
					Thread.sleep(retryInterval);
				} catch (InterruptedException e) {
				}
			}
			if (result != null && !result.equals("")) {
				this.handler.sendMessage(Message.obtain(this.handler, 1));
			} else {
				this.handler.sendMessage(Message.obtain(this.handler, 0));
			}
		}
	}
}
