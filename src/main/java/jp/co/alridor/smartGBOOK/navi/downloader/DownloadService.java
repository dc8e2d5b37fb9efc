package jp.co.alridor.smartGBOOK.navi.downloader;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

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
}
