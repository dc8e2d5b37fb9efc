/*
 * Sets up the DA controller when the app is created and disposes it on termination. It also
 * disposes it on any uncaught exception before handing that exception to the default handler
 * previously installed. The daOn flag changes only through setDaOn.
 */
package jp.co.alridor.smartGBOOK.navi.common.displayaudio;

import androidx.multidex.MultiDexApplication;

import java.lang.Thread.UncaughtExceptionHandler;

/**
 * D&A対応アプリケーションクラス
 * D&A連携を開始・D&A動作の管理を行う
 */
public class DABaseApplication extends MultiDexApplication {
	private boolean daOn = false;

	@Override
	public void onCreate() {
		super.onCreate();
		DAController.initialize(this);

		final UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(new UncaughtExceptionHandler() {
			@Override
			public void uncaughtException(Thread thread, Throwable ex) {
				try {
					// Any throwable from dispose is printed and swallowed, so the earlier handler
					// still receives the crash.
					DAController.getInstance().dispose();
				} catch (Throwable e) {
					e.printStackTrace();
				}
				if (defaultHandler != null) {
					defaultHandler.uncaughtException(thread, ex);
				}
			}
		});
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
		DAController.getInstance().dispose();
	}

	public boolean isDaOn() {
		return daOn;
	}

	public void setDaOn(boolean da_on) {
		this.daOn = da_on;
	}
}
