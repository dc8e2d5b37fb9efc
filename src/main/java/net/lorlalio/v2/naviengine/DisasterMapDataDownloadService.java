/*
 * Downloads map data inside a started Android service and shows the progress in an ongoing
 * notification. Any start command reaches startDownload, which replaces any running downloader.
 * The downloader's callbacks arrive through a Handler, update progress_ and the notification, and
 * are passed on to the optional delegate set by setResultReceiver. Success or failure clears
 * downloader_, removes the notification and stops the service. Bound clients reach the instance
 * through LocalBinder.
 */
package net.lorlalio.v2.naviengine;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import jp.co.alridor.smartGBOOK.navi.R;
import jp.co.alridor.smartGBOOK.navi.maps.MapActivity;

/**
 * 震災対策マップデータの更新を行うサービス.
 * アプリとは別にサービス化することで、バックグランドでダウンロードが継続可能なようにする.
 */
public class DisasterMapDataDownloadService extends Service {
	/** プログレスバー通知のID. */
	private static int PROGRESS_NOTIFICATIONS = R.string.disaster_cache_downloading_dialog_text;	//モジュール内でユニークであれば良いのでダミーな番号を使う。

	private NotificationManager notificationManager_;
	DisasterMapDataDownloadDelegate notifyDelegate_;
	float progress_;
	/**
	 * The builder is configured once in onCreate and reused, so each progress update only changes
	 * the progress values before it is rebuilt.
	 */
	NotificationCompat.Builder builder_ = new NotificationCompat.Builder(this);
	private final IBinder mBinder = new LocalBinder();
	DisasterMapDataDownloader downloader_ = null;

	@Override
	public void onCreate() {
		notificationManager_ = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);

		Intent intent = new Intent(this, MapActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.putExtra("DisasterNaviMode", 3);
		PendingIntent pendingIntent = PendingIntent.getActivity(this, PROGRESS_NOTIFICATIONS, intent, PendingIntent.FLAG_UPDATE_CURRENT);

		String appName = getApplicationInfo().loadLabel(getPackageManager()).toString();
		builder_.setContentTitle(appName)
				.setContentText("\u30aa\u30d5\u30e9\u30a4\u30f3MAP\u7528\u30c7\u30fc\u30bf\u53d6\u5f97\u4e2d")
				.setSmallIcon(getApplicationInfo().icon)
				.setAutoCancel(false)
				.setContentIntent(pendingIntent);
	}

	@Override
	public int onStartCommand(Intent i, int f, int s) {
		// Every start command goes through startDownload, which first cancels any running
		// download, so a repeated start restarts from zero instead of running two downloads.
		startDownload();
		// サービスの終了はonDestroyに任せる
		return START_NOT_STICKY;

	}

	@Override
	public void onDestroy() {
		// The client delegate is dropped first, and cancelDownload also detaches the downloader's
		// delegate, so no queued callback reaches the client after destruction.
		notifyDelegate_ = null;
		cancelDownload();
		notificationManager_.cancel(PROGRESS_NOTIFICATIONS);
	}

	/**
	 * 進捗(0.0~1.0)をプログレスバー通知に表示する.
	 */
	private void showProgressNotification(float progress) {
		// Maps 0.0 to 1.0 onto a 0 to 100 bar with truncation, e.g. 0.375 becomes 37.
		builder_.setProgress(100, (int)(progress * 100.0f), false);
		Notification notification = builder_.build();
		notification.flags = Notification.FLAG_ONGOING_EVENT | Notification.FLAG_NO_CLEAR;
		notificationManager_.notify(PROGRESS_NOTIFICATIONS, notification);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	@Override
	public void onRebind(Intent intent) {
	}

	@Override
	public boolean onUnbind(Intent intent) {
		// Returning true makes the system call onRebind when a client binds again after all
		// clients had unbound.
		return true;
	}

	public class LocalBinder extends Binder {
		public DisasterMapDataDownloadService getService() {
			return DisasterMapDataDownloadService.this;
		}
	}

	/**
	 * サービスを開始させる.
	 */
	public void start() {
		startService(new Intent(this, DisasterMapDataDownloadService.class));
	}

	public void cancel() {
		cancelDownload();
		stopSelf();
	}

	/**
	 * ダウンロードの進行状況(0.0~1.0)を返す.
	 */
	public float getProgress(){
		return progress_;
	}

	/**
	 * 現在ダウンロード中か否かを返す.
	 */
	public synchronized boolean isDownloading(){
		return downloader_ != null;
	}

	/**
	 * ダウンロード状態の通知を受けるデリゲートを設定する.
	 */
	public synchronized void setResultReceiver(DisasterMapDataDownloadDelegate notifyDelegate){
		notifyDelegate_ = notifyDelegate;
	}

	synchronized void startDownload(){
		cancelDownload();

		progress_ = 0.0f;
		// The Handler uses the looper of the thread calling startDownload, which is the main
		// thread when reached through onStartCommand, so all the callbacks below run there.
		downloader_ = new DisasterMapDataDownloader(new Handler());
		downloader_.delegate = new DisasterMapDataDownloadDelegate() {
			@Override
			public void onPreviousCacheCleared() {
				if(notifyDelegate_!=null){
					notifyDelegate_.onPreviousCacheCleared();
				}
			}

			@Override
			public void onDownloadProgress(float progress) {
				progress_ = progress;
				showProgressNotification(progress);

				if(notifyDelegate_!=null){
					notifyDelegate_.onDownloadProgress(progress);
				}
			}

			@Override
			public void onDownloadSuccess() {
				// Clearing the reference makes isDownloading report false; release() is not called
				// on this path.
				downloader_ = null;	// ここでインスタンス削除。releaseはファイナライズで
				notificationManager_.cancel(PROGRESS_NOTIFICATIONS);
				if(notifyDelegate_!=null){
					notifyDelegate_.onDownloadSuccess();
				}
				stopSelf();
			}

			@Override
			public void onDownloadFailure(int resultCode) {
				downloader_ = null;	// ここでインスタンス削除。releaseはファイナライズで
				notificationManager_.cancel(PROGRESS_NOTIFICATIONS);
				if(notifyDelegate_!=null){
					notifyDelegate_.onDownloadFailure(resultCode);
				}
				stopSelf();
			}
		};
		downloader_.start();
	}

	synchronized void cancelDownload(){
		if( downloader_ != null ) {
			// The delegate is detached before cancel so callbacks already posted to the Handler
			// find it null and are dropped.
			downloader_.delegate = null;
			downloader_.cancel();
			// 一応キャンセルの完了を待つ
			try{
				// The service lock is held during this wait, so isDownloading, setResultReceiver
				// and startDownload block for that time; an interrupt only shortens the wait
				// before release runs.
				Thread.sleep(1000);
			} catch ( InterruptedException e ) {
				e.printStackTrace();
			}
			// ネイティブ側を明示的に解放する
			downloader_.release();
			downloader_=null;

			notificationManager_.cancel(PROGRESS_NOTIFICATIONS);
		}
	}
}
