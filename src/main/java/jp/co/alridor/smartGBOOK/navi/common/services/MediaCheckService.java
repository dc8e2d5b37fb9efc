/*
 * Listens for the app's media-size-insufficient broadcast and asks BaseActivity to show a dialog,
 * and separately manages one static MediaCheckTimer. The constructor registers the receiver at
 * once, so each instance must be released. The static timer methods do not depend on any instance:
 * start runs a timer only when none exists, and stop halts it and clears the reference.
 */
package jp.co.alridor.smartGBOOK.navi.common.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import jp.co.alridor.smartGBOOK.navi.common.MediaCheckTimer;
import jp.co.alridor.smartGBOOK.navi.common.activity.BaseActivity;

/**
 * メディアチェックサービスクラス.<br>
 *
 */
public class MediaCheckService {

	/**
	 * Shared by all instances, and the null checks allow only one timer at a time.
	 */
	private static MediaCheckTimer mMediaCheckTimer = null;
	private MediaCheckReceiver m_oMediaCheckReceiver = null;
	private Context m_oContext = null;

	/**
	 * Passed as the second argument of MediaCheckTimer.start, after a first argument of 0.
	 */
	private static final int MEDIA_SIZE_CHECK_INTERVAL = 10000;


	/**
	 * コンストラクタ
	 *
	 * @param oContext コンテキスト
	 */
	public MediaCheckService(Context oContext) {
		if (m_oMediaCheckReceiver == null) {
			m_oMediaCheckReceiver = new MediaCheckReceiver();
		}
		registerReceiver(oContext);
	}

	/**
	 * 登録処理
	 *
	 * @param oContext コンテキスト
	 */
	private void registerReceiver(Context oContext) {
		m_oContext = oContext;

		// インテントフィルター
		IntentFilter oIntentFilter = null;

		oIntentFilter = new IntentFilter("jp.co.alridor.smartGBOOK.navi.intent.action.NAVI_APP_MEDIA_SIZE_INSUFFICIENT");

		// 登録
		m_oContext.registerReceiver(m_oMediaCheckReceiver, oIntentFilter);
	}

	/**
	 * 解除処理
	 */
	public void release() {
		if (m_oContext != null) {
			if (m_oMediaCheckReceiver != null) {
				m_oContext.unregisterReceiver(m_oMediaCheckReceiver);
			}
		}
	}

	/**
	 * メディア容量不足の通知
	 */
	public class MediaCheckReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			// Shows the dialog with this fixed id on every broadcast; the intent contents are not
			// read.
			BaseActivity.sendShowDialog(12325);

		}

	}

	/**
	 * スキャン確認タイマーの停止.
	 */
	public static void stopMediaCheckTimer() {
		if (mMediaCheckTimer != null) {
			mMediaCheckTimer.stop();
			// Clearing the reference lets startMediaCheckTimer create a new timer.
			mMediaCheckTimer = null;
		}
	}

	/**
	 * スキャン確認タイマーの起動.
	 */
	public static void startMediaCheckTimer(Context context, String path) {
		// While a timer exists, a second call does nothing and ignores its new context and path.
		if (mMediaCheckTimer == null) {
			mMediaCheckTimer = new MediaCheckTimer(context, path);
			mMediaCheckTimer.start(0, MEDIA_SIZE_CHECK_INTERVAL);
		}
	}
}
