/*
 * Downloads the map data in a bound service, using one worker thread per bind. onBind starts a
 * thread kept in the static sWorker, which first waits for the previous worker to end, so only one
 * download runs at a time. The worker calls download(), where mStopped (set by onUnbind) and a
 * check that sWorker is still the current thread decide whether to stop early as PAUSED.
 * mDownloader is published so onUnbind can pause the running S3Downloader, and the static helpers
 * let other classes check for a suspended download and for files left in the tmp and unpack
 * folders.
 */
package jp.co.alridor.smartGBOOK.navi.downloader;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Environment;
import android.os.IBinder;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Observable;
import java.util.Observer;
import java.util.TimeZone;

import jp.co.alridor.smartGBOOK.navi.NaviAppBehavior;

import jp.co.alridor.smartGBOOK.navi.downloaderutil.cipher.CipherUtil;
import jp.co.alridor.smartGBOOK.navi.downloaderutil.download.S3Downloader;
import jp.co.alridor.smartGBOOK.navi.downloaderutil.download.S3Utils;
import jp.co.alridor.smartGBOOK.navi.downloaderutil.filelist.AccessInfo;
import jp.co.alridor.smartGBOOK.navi.downloaderutil.filelist.MapInfoDAO;
import jp.co.alridor.smartGBOOK.navi.downloaderutil.filelist.MapInfoParser;
import jp.co.alridor.smartGBOOK.navi.downloaderutil.filelist.MapInfoStatus;
import jp.co.alridor.smartGBOOK.navi.downloaderutil.preference.PreferrenceUtil;

/**
 * @brief 地図データダウンロードサービス
 *
 * The map download service that DownloadActivity binds (action "DownloadAction", extra "params":
 * DownloadParcelable). While bound it downloads on a worker thread: unless an earlier download
 * was left unfinished, it reads the package list (the JSON "data_name" of the bucket, signed like
 * S3Downloader's requests) into MAPINFO.db and records the server map version as the version
 * being downloaded; then S3Downloader fetches the files of all packages. Progress goes out as
 * broadcast "DownloadAction" with "percent", the end as "result" (a MapInfoStatus value).
 * Unbinding pauses the download; the next bind resumes it from the files already on disk.
 */
public class DownloadService extends Service {

	/** Folder of the downloaded files below the app folder (DownloadActivity's TMP_DIR) */
	static final String TMP_DIR = "tmp";
	/** Folder the archives are unpacked into, below TMP_DIR */
	static final String UNPACK_DIR = "unpack";

	private static final String LOG_TAG = "DownloadService";

	private final IBinder mBinder = new Binder();
	private volatile S3Downloader mDownloader;
	private volatile boolean mStopped;
	private static volatile Thread sWorker;

	@Override
	public IBinder onBind(Intent intent) {
		final DownloadParcelable params = (DownloadParcelable) intent.getParcelableExtra("params");
		// The previous worker is captured before sWorker is replaced, so the new thread can wait
		// for it to finish.
		final Thread previous = sWorker;
		mStopped = false;
		sWorker = new Thread(new Runnable() {
			@Override
			public void run() {
				if (previous != null) {
					try {
						// The new worker waits until the paused previous download has fully ended
						// before starting its own.
						previous.join();
					} catch (InterruptedException e) {
						Thread.currentThread().interrupt();
						// If interrupted while waiting, the worker ends without downloading or
						// broadcasting.
						return;
					}
				}
				MapInfoStatus result;
				try {
					result = download(params);
				} catch (Exception e) {
					Log.e(LOG_TAG, "download failed", e);
					result = MapInfoStatus.ERROR;
				}
				// A PAUSED result is not broadcast when the worker was stopped by unbind or
				// replaced by a newer bind; any other result, or PAUSED from a still-current
				// worker, is sent as "result".
				if (!(mStopped || sWorker != Thread.currentThread()) || result != MapInfoStatus.PAUSED) {
					Intent done = new Intent(ResultStatus.ACTION_RESULT);
					done.putExtra(ResultStatus.EXTRA_RESULT, result.getIntValue());
					sendBroadcast(done);
				}
			}
		}, LOG_TAG);
		sWorker.start();
		return mBinder;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		mStopped = true;
		S3Downloader downloader = mDownloader;
		if (downloader != null) {
			downloader.pause();
		}
		// Returning false asks for no onRebind call.
		return false;
	}

	/** Reads the package list when needed, then downloads every package; returns the end state. */
	private MapInfoStatus download(DownloadParcelable params) throws IOException {
		MapInfoDAO dao = MapInfoDAO.getInstance(this);
		// A download left unfinished keeps its stored package list, so it resumes with the same
		// packages instead of a fresh list.
		if (!isDownloadSuspended(this, dao)) {
			InputStream in = null;
			HttpURLConnection conn = openList(params);
			try {
				int code = conn.getResponseCode();
				if (code < 200 || code >= 300) {
					// A 4xx status is reported as CONFIRM_ERROR and any other non-2xx status as
					// ERROR; for example, 403 gives CONFIRM_ERROR, and 503 or 304 gives ERROR.
					return 400 <= code && code < 500 ? MapInfoStatus.CONFIRM_ERROR : MapInfoStatus.ERROR;
				}
				in = conn.getInputStream();
				AccessInfo list = MapInfoParser.parse(in, conn.getContentLength());
				// The fresh list replaces all stored packages.
				dao.deleteAllPackages();
				dao.insert(list);
			} finally {
				if (in != null) {
					in.close();
				}
				conn.disconnect();
			}
			// The server version is recorded as downloading only after the new list is stored.
			PreferrenceUtil.setDownloadingMapVersion(this, params.getServerMapVersion());
		}
		// Checked after the list step, so an unbind or a newer bind during it stops the worker
		// before any file download begins.
		if (mStopped || sWorker != Thread.currentThread()) {
			return MapInfoStatus.PAUSED;
		}
		AccessInfo access = new AccessInfo();
		access.setUrl(params.getUrl());
		access.setAccessKey(params.getAccessKey());
		access.setSecretKey(params.getSecretKey());
		S3Downloader downloader = new S3Downloader(this, access, params.getOutputDir(), params.getTmpDir(),
				dao.selectPackageIds());
		downloader.addObserver(new Observer() {
			@Override
			public void update(Observable o, Object arg) {
				Intent progress = new Intent(ResultStatus.ACTION_RESULT);
				progress.putExtra(ResultStatus.EXTRA_PERCENT, ((S3Downloader) o).getProgress() * 100);
				sendBroadcast(progress);
			}
		});
		// Published before download() starts, so onUnbind can pause this downloader while it runs.
		mDownloader = downloader;
		downloader.download();
		return downloader.getState();
	}

	/** Signed GET of the package list: https://bucket.endpoint/data_name, as S3Downloader builds it. */
	private static HttpURLConnection openList(DownloadParcelable params) throws IOException {
		CipherUtil cipher = new CipherUtil(CipherUtil.class.getName());
		// The endpoint, access key and secret key arrive encoded and are decoded with CipherUtil
		// only for building this request.
		String endPoint = cipher.decode(params.getUrl());
		URL url = S3Downloader.getURL(true, endPoint, 443, params.getBucketName(), params.getDataName());
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		SimpleDateFormat df = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
		df.setTimeZone(TimeZone.getTimeZone("GMT"));
		// The Date and Content-Type headers must be set before the Authorization line, because the
		// canonical string is built from the connection's request properties.
		conn.setRequestProperty("Date", df.format(new Date()));
		conn.setRequestProperty("Content-Type", "");
		conn.setRequestProperty("Authorization", "AWS " + cipher.decode(params.getAccessKey()) + ":"
				+ S3Utils.encode(cipher.decode(params.getSecretKey()), S3Utils.makeCanonicalString("GET",
						params.getBucketName(), params.getDataName(), conn.getRequestProperties())));
		return conn;
	}

	/**
	 * @return true when the map info store holds a package whose download was started or paused
	 *         and not completed
	 */
	public static boolean isDownloadSuspended(Context context, MapInfoDAO mapInfoDao) {
		// Without a map info store there is no suspended download.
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
		// listFiles returns null when the folder is missing or is not a directory, and that counts
		// as no archive.
		File[] files = getTmpDir().listFiles();
		if (files == null) {
			return false;
		}
		for (File file : files) {
			// Only regular files whose names end in ".7z" count; for example, "a.7z" counts and
			// "a.7z.tmp" does not.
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
		// A missing unpack folder (list returns null) and an empty one both count as nothing
		// waiting.
		return names != null && names.length > 0;
	}

	/** The app folder on external storage (smartGBOOK_jp ...). */
	static File getOutputDir() {
		// The folder name comes from NaviAppBehavior and sits under the external storage root.
		return new File(Environment.getExternalStorageDirectory(), NaviAppBehavior.getBehavior().getAppDirectoryName());
	}

	static File getTmpDir() {
		return new File(getOutputDir(), TMP_DIR);
	}

	static File getUnpackDir() {
		return new File(getTmpDir(), UNPACK_DIR);
	}
}
