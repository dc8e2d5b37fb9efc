/*
 * Extracts every .7z archive of the download folder into the unpack folder on one worker thread of
 * a single process-wide instance, then broadcasts the result. startUnpack, stopUnpack and the
 * worker share mThread, mStopped and mRestart the same way the file move does. A stop ends
 * extraction early and suppresses the broadcast, and a start that comes during a stopping run is
 * replayed by that run's thread. An archive is deleted only after it unpacked fully, so a failed
 * or stopped one stays for the next start.
 */
package jp.co.alridor.smartGBOOK.navi.downloader;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.commons.compress.archivers.sevenz.SevenZArchiveEntry;
import org.apache.commons.compress.archivers.sevenz.SevenZFile;

import jp.co.alridor.smartGBOOK.navi.downloaderutil.filelist.MapInfoStatus;

/**
 * @brief ダウンロードしたアーカイブの解凍
 *
 * Unpacks the downloaded 7z archives of the download folder into the unpack folder on a worker
 * thread (org.apache.commons.compress), deletes each archive once it is unpacked, and broadcasts
 * "DownloadAction" with result UNPACK_COMPLETE, or ERROR (the archive that failed stays in place so
 * that DownloadActivity offers the unpack again).
 */
public class UnpackService {

	private static final String LOG_TAG = "UnpackService";
	private static UnpackService sInstance;

	private final Context mContext;
	private Thread mThread;
	private volatile boolean mStopped;
	private boolean mRestart;

	private UnpackService(Context context) {
		mContext = context;
	}

	public static synchronized UnpackService getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new UnpackService(context.getApplicationContext());
		}
		return sInstance;
	}

	public synchronized void startUnpack() {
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
				boolean ok = unpackAll();
				if (mStopped) {
					synchronized (UnpackService.this) {
						// Cleared first because this thread is still alive; otherwise the restart
						// would see a live thread and return.
						mThread = null;
						if (mRestart) {
							startUnpack();
						}
					}
					return;
				}
				Intent intent = new Intent(ResultStatus.ACTION_RESULT);
				intent.putExtra(ResultStatus.EXTRA_RESULT,
						(ok ? MapInfoStatus.UNPACK_COMPLETE : MapInfoStatus.ERROR).getIntValue());
				mContext.sendBroadcast(intent);
			}
		}, LOG_TAG);
		mThread.start();
	}

	public synchronized void stopUnpack() {
		mStopped = true;
		mRestart = false;
	}

	/** Unpacks every 7z archive of the download folder; false on the first failure or a stop. */
	private boolean unpackAll() {
		File unpack = DownloadService.getUnpackDir();
		if (!unpack.isDirectory() && !unpack.mkdirs()) {
			return false;
		}
		File[] files = DownloadService.getTmpDir().listFiles();
		// A null list counts as no archives, which reports UNPACK_COMPLETE.
		if (files == null) {
			return true;
		}
		for (File file : files) {
			if (!file.isFile() || !file.getName().endsWith(".7z")) {
				continue;
			}
			try {
				unpack(file, unpack);
			} catch (IOException e) {
				Log.e(LOG_TAG, "cannot unpack " + file, e);
				return false;
			}
			// Checked before the delete because unpack returns normally when stopped mid-archive,
			// and that partly extracted archive must stay for a later run.
			if (mStopped) {
				return false;
			}
			file.delete();
		}
		return true;
	}

	private void unpack(File archive, File toDir) throws IOException {
		// The trailing separator keeps a sibling such as unpack2 from matching the prefix. For
		// toDir /d/unpack, an entry named ../x resolves to /d/x, fails the check and aborts the
		// whole archive, which then stays in place.
		String root = toDir.getCanonicalPath() + File.separator;
		SevenZFile sevenZ = new SevenZFile(archive);
		try {
			byte[] buf = new byte[8192];
			SevenZArchiveEntry entry;
			// A stop ends extraction after the current entry, and the remaining entries are not
			// written.
			while ((entry = sevenZ.getNextEntry()) != null && !mStopped) {
				File dest = new File(toDir, entry.getName());
				if (!dest.getCanonicalPath().startsWith(root)) {
					throw new IOException("entry outside the unpack folder: " + entry.getName());
				}
				if (entry.isDirectory()) {
					dest.mkdirs();
					continue;
				}
				dest.getParentFile().mkdirs();
				OutputStream out = new FileOutputStream(dest);
				try {
					int n;
					// read takes bytes only from the current entry and returns -1 at its end, so
					// each file gets exactly its entry's content.
					while ((n = sevenZ.read(buf)) > 0) {
						out.write(buf, 0, n);
					}
				} finally {
					out.close();
				}
			}
		} finally {
			sevenZ.close();
		}
	}
}
