package jp.co.alridor.smartGBOOK.dcmqr.qrtools;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * 无操作计时器: finishes the scan screen after {@link #INACTIVITY_DELAY_MS} without a result
 * while it is in the foreground.
 */
public final class InactivityTimer {

	/** 5分钟 */
	static final long INACTIVITY_DELAY_MS = 5 * 60 * 1000L;

	private final Activity activity;
	/**
	 * Bound to the main looper, so finish() runs on the UI thread whichever thread calls onResume.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Runnable finishTask = new Runnable() {
		@Override
		public void run() {
			activity.finish();
		}
	};

	public InactivityTimer(Activity activity) {
		this.activity = activity;
	}

	/**
	 * 重新开始计时
	 */
	public synchronized void onResume() {
		// Removing first means each resume restarts the five minutes rather than queueing a second
		// finish.
		handler.removeCallbacks(finishTask);
		handler.postDelayed(finishTask, INACTIVITY_DELAY_MS);
	}

	public synchronized void onPause() {
		handler.removeCallbacks(finishTask);
	}

	/**
	 * Only cancels the pending finish; the timer can be restarted by a later onResume.
	 */
	public void shutdown() {
		onPause();
	}
}
