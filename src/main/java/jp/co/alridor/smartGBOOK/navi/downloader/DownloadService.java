package jp.co.alridor.smartGBOOK.navi.downloader;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Environment;
import android.os.IBinder;

import java.io.File;

import jp.co.alridor.smartGBOOK.navi.NaviAppBehavior;

import jp.co.alridor.smartGBOOK.navi.downloaderutil.filelist.MapInfoDAO;
import jp.co.alridor.smartGBOOK.navi.downloaderutil.filelist.MapInfoStatus;

/**
 * @brief 地図データダウンロードサービス
 *
 * The map download service that DownloadActivity binds (action "DownloadAction", extra "params":
 * DownloadParcelable). So far it holds what the start of the navigation asks: whether an earlier
 * download was left unfinished. The download work itself (S3Downloader, progress and result
 * broadcasts "percent" / "result") comes with the map-download screens.
 */
public class DownloadService extends Service {

	public static final String ACTION_DOWNLOAD = "DownloadAction";

	/** Folder of the downloaded files below the app folder (DownloadActivity's TMP_DIR) */
	static final String TMP_DIR = "tmp";
	/** Folder the archives are unpacked into, below TMP_DIR */
	static final String UNPACK_DIR = "unpack";

	private final IBinder mBinder = new Binder();

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	/**
	 * @return true when the map info store holds a package whose download was started or paused
	 *         and not completed
	 */
	public static boolean isDownloadSuspended(Context context, MapInfoDAO mapInfoDao) {
		if (!mapInfoDao.exists()) {
			return false;
		}
		return !mapInfoDao.selectMapInfoWithStatus(MapInfoStatus.DLSTARTED).isEmpty()
				|| !mapInfoDao.selectMapInfoWithStatus(MapInfoStatus.PAUSED).isEmpty();
	}

	/**
	 * @return true when a downloaded 7z archive waits in the download folder
	 */
	public static boolean exist7zFile(Context context) {
		File[] files = getTmpDir().listFiles();
		if (files == null) {
			return false;
		}
		for (File file : files) {
			if (file.isFile() && file.getName().endsWith(".7z")) {
				return true;
			}
		}
		return false;
	}

	/**
	 * @return true when unpacked files wait to be moved into the map folder
	 */
	public static boolean existUnpackedFiles() {
		String[] names = getUnpackDir().list();
		return names != null && names.length > 0;
	}

	/** The app folder on external storage (smartGBOOK_jp ...). */
	static File getOutputDir() {
		return new File(Environment.getExternalStorageDirectory(), NaviAppBehavior.getBehavior().getAppDirectoryName());
	}

	static File getTmpDir() {
		return new File(getOutputDir(), TMP_DIR);
	}

	static File getUnpackDir() {
		return new File(getTmpDir(), UNPACK_DIR);
	}
}
