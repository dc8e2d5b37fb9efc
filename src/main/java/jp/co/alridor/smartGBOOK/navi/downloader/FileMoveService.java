/*
 * Moves the unpacked files from the unpack folder to the output folder on one worker thread of a
 * single process-wide instance, then broadcasts a completion or error result. startFileMove,
 * stopFileMove and the worker share mThread, mStopped and mRestart under the instance lock. A stop
 * makes the walk return early and suppresses the broadcast. A start that comes while a stopped
 * walk is still finishing is kept in mRestart, and the finishing thread starts the new walk
 * itself, so two walks never overlap.
 */
package jp.co.alridor.smartGBOOK.navi.downloader;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.io.File;

import jp.co.alridor.smartGBOOK.navi.downloaderutil.filelist.MapInfoStatus;

/**
 * @brief 解凍済みファイルの移動
 *
 * Moves the unpacked map files from the unpack folder into the app folder (keeping their
 * relative paths) on a worker thread, then broadcasts "DownloadAction" with result
 * FILE_MOVE_COMPLETE, or ERROR when a file cannot be moved.
 */
public class FileMoveService {

	private static final String LOG_TAG = "FileMoveService";
	private static FileMoveService sInstance;

	private final Context mContext;
	private Thread mThread;
	private volatile boolean mStopped;
	private boolean mRestart;

	private FileMoveService(Context context) {
		mContext = context;
	}

	public static synchronized FileMoveService getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new FileMoveService(context.getApplicationContext());
		}
		return sInstance;
	}

	public synchronized void startFileMove() {
		// A live thread means a walk is under way. A plain second start is ignored, but a start
		// after a stop is left to the finishing thread.
		if (mThread != null && mThread.isAlive()) {
			if (mStopped) {
				mRestart = true;
			}
			return;
		}
		mStopped = false;
		mRestart = false;
		mThread = new Thread(new Runnable() {
			@Override
			public void run() {
				boolean ok = moveAll(DownloadService.getUnpackDir(), DownloadService.getOutputDir());
				if (mStopped) {
					synchronized (FileMoveService.this) {
						// Cleared before startFileMove is called, because this thread is still
						// alive and the alive check would otherwise swallow the restart. The lock
						// is reentrant, so the nested synchronized call does not block.
						mThread = null;
						if (mRestart) {
							startFileMove();
						}
					}
					return;
				}
				Intent intent = new Intent(ResultStatus.ACTION_RESULT);
				intent.putExtra(ResultStatus.EXTRA_RESULT,
						(ok ? MapInfoStatus.FILE_MOVE_COMPLETE : MapInfoStatus.ERROR).getIntValue());
				mContext.sendBroadcast(intent);
			}
		}, LOG_TAG);
		mThread.start();
	}

	public synchronized void stopFileMove() {
		mStopped = true;
		mRestart = false;
	}

	/** Moves every file below from into the same relative place below to. */
	private boolean moveAll(File from, File to) {
		// A null list (folder missing or unreadable) counts as nothing to move, so it still ends
		// in FILE_MOVE_COMPLETE.
		File[] files = from.listFiles();
		if (files == null) {
			return true;
		}
		for (File file : files) {
			if (mStopped) {
				return false;
			}
			File dest = new File(to, file.getName());
			if (file.isDirectory()) {
				if (!dest.isDirectory() && !dest.mkdirs()) {
					return false;
				}
				if (!moveAll(file, dest)) {
					return false;
				}
				// Removes the emptied source folder; File.delete only removes an empty folder, and
				// its result is ignored.
				file.delete();
			} else {
				// A file already at the target is replaced: it is deleted first and the source is
				// renamed into its place.
				if (dest.exists()) {
					dest.delete();
				}
				if (!file.renameTo(dest)) {
					Log.e(LOG_TAG, "cannot move " + file + " to " + dest);
					return false;
				}
			}
		}
		return true;
	}
}
