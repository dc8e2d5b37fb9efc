package jp.co.alridor.smartGBOOK.navi.downloader;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.io.File;

import jp.co.alridor.smartGBOOK.navi.downloaderutil.filelist.MapInfoStatus;

/**
 * @brief ダウンロードしたアーカイブの解凍
 *
 * Unpacks the downloaded 7z archives of the download folder into the unpack folder on a worker
 * thread and broadcasts "DownloadAction" with result UNPACK_COMPLETE, or ERROR. The build has no
 * 7z decoder (none of its libraries reads 7z), so an archive that is present is reported as ERROR
 * and left in place; with no archive the step completes at once.
 */
public class UnpackService {

	private static final String LOG_TAG = "UnpackService";
	private static UnpackService sInstance;

	private final Context mContext;
	private Thread mThread;
	private volatile boolean mStopped;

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
			return;
		}
		mStopped = false;
		mThread = new Thread(new Runnable() {
			@Override
			public void run() {
				boolean ok = !DownloadService.exist7zFile(mContext);
				if (!ok) {
					Log.e(LOG_TAG, "no 7z decoder: archives left in " + DownloadService.getTmpDir());
				} else {
					File unpack = DownloadService.getUnpackDir();
					ok = unpack.isDirectory() || unpack.mkdirs();
				}
				if (mStopped) {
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
	}
}
