/*
 * Wraps a native download object: the constructor creates it, start and cancel drive it, and
 * release or finalize deletes it. Each private callback posts to the Handler given at construction
 * and reads delegate only when its Runnable runs, so setting delegate to null also silences
 * notifications already queued.
 */
package net.lorlalio.v2.naviengine;

import android.os.Handler;

public class DisasterMapDataDownloader {
	private long native_ptr = 0;

	private Handler handler_;		// Classで保持なのでGCに消されない

	public DisasterMapDataDownloadDelegate delegate;

	public DisasterMapDataDownloader(Handler h) {
		handler_ = h;
		createNative();
	}
	/** 通知はハンドラ経由でデリゲートへ渡す */
	private void onDownloadProgress(final float notify_progress) {
		// The delegate runs on the handler's thread, not on the thread that called this method.
		handler_.post(new Runnable() {
			@Override
			public void run() {
				if(delegate!=null){
					delegate.onDownloadProgress(notify_progress);
				}
			}
		});
	}
	private void onPreviousCacheCleared() {
		handler_.post(new Runnable() {
			@Override
			public void run() {
				if(delegate!=null){
					delegate.onPreviousCacheCleared();
				}
			}
		});
	}
	private void onDownloadSuccess() {
		handler_.post(new Runnable() {
			@Override
			public void run() {
				if(delegate!=null){
					delegate.onDownloadSuccess();
				}
			}
		});
	}
	private void onDownloadFailure(final int errorCode) {
		handler_.post(new Runnable() {
			@Override
			public void run() {
				if(delegate!=null){
					delegate.onDownloadFailure(errorCode);
				}
			}
		});
	}

	public void release() {
		deleteNative();
	}

	@Override
	protected void finalize() throws Throwable {
		deleteNative();
	}

	private native void createNative();

	private native void deleteNative();

	public synchronized native void start();

	public synchronized native void cancel();
}
