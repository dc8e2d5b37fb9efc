/*
 * Downloads the files of the given map packages one after another, reporting progress to
 * Observable observers. downloadFiles reads the package and file lists from MapInfoDAO and passes
 * each file to downloadFile. downloadFile resumes from any partial file in outputTmpDir and runs a
 * DownloadThread, joining it at once so only one transfer runs at a time. It then hands the file
 * to checkFile, which verifies the MD5 and moves the file to outputDir. The shared state field
 * drives everything: any value other than DLSTARTED stops the loops, and the thread reports errors
 * by changing it. Subclasses supply the signed HTTP connection.
 */
package jp.co.alridor.smartGBOOK.navi.downloaderutil.download;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.security.MessageDigest;
import java.util.List;
import java.util.Observable;

import jp.co.alridor.smartGBOOK.navi.downloaderutil.exception.DownloadConfirmException;
import jp.co.alridor.smartGBOOK.navi.downloaderutil.exception.DownloadException;
import jp.co.alridor.smartGBOOK.navi.downloaderutil.filelist.AccessInfo;
import jp.co.alridor.smartGBOOK.navi.downloaderutil.filelist.FileChecksum;
import jp.co.alridor.smartGBOOK.navi.downloaderutil.filelist.FileUtils;
import jp.co.alridor.smartGBOOK.navi.downloaderutil.filelist.MapFileInfo;
import jp.co.alridor.smartGBOOK.navi.downloaderutil.filelist.MapInfo;
import jp.co.alridor.smartGBOOK.navi.downloaderutil.filelist.MapInfoDAO;
import jp.co.alridor.smartGBOOK.navi.downloaderutil.filelist.MapInfoStatus;

abstract class Downloader extends Observable {

    protected static final int BUFFER_SIZE = 8192;

    protected static final String HTTP_GET = "GET";

    protected static final String HTTP_POST = "POST";

    protected static final String CONTENT_TYPE = "Content-Type";

    protected static final String HTTP_KEEP_ALIVE = "http.keepAlive";

    protected static final String UTF_8 = "UTF-8";

    /**
     * Maximum consecutive socket-failure retries; checkFile resets the counter after each file
     * that finishes.
     */
    protected static final int RETRY_MAX = 10;

    protected static final int CONNECTION_TIMEOUT = 20 * 1000;

    protected static final int READ_TIMEOUT = 60 * 1000;

    /**
     * Partial files live here until checkFile moves them under outputDir with the same relative
     * path.
     */
    protected String outputTmpDir;
    protected String outputDir;

    protected AccessInfo accessInfo;

    protected List<MapInfo> mapInfoList;

    protected int[] packageIds;

    /**
     * Written both by the caller's thread (pause, resume) and by the download thread (error,
     * confirmError, retries).
     */
    protected MapInfoStatus state;

    /**
     * Digest of the file being downloaded, kept across resumption and fed by DownloadThread;
     * checkFile reads it and then clears it.
     */
    protected MessageDigest messageDigest;

    protected MapInfoDAO dao;

    /**
     * ダウンロードした容量
     */
    protected volatile long downloadedSize;

    protected int retryCount;

    /**
     * Sum of the package file sizes from the DAO; getProgress divides by it.
     */
    protected long totalSize;

    public Downloader(final Context ctx, final AccessInfo accessInfo, final String outputDir, String outputTmpDir, int... packageIds) {
        this.accessInfo = accessInfo;
        this.outputDir = outputDir;
        this.outputTmpDir = outputTmpDir;
        this.packageIds = packageIds;
        this.state = MapInfoStatus.DLSTARTED;
        this.downloadedSize = 0;
        this.retryCount = 0;
        this.dao = MapInfoDAO.getInstance(ctx);
    }

    /**
     * 地図データをダウンロードする。
     */
    public void download() {
        this.downloadFiles();
    }

    protected void downloadFiles() {
        try {
            // Size and list are read fresh on each call, so a resume after pause or retry works
            // from current DAO data.
            totalSize = dao.getFileSizeByPackageId(packageIds);
            mapInfoList = dao.selectByPackageIds(packageIds);

            FileUtils.mkdir(new File(outputTmpDir));
            FileUtils.mkdir(new File(outputDir));

            for (final MapInfo info : mapInfoList) {
                // ダウンロード開始
                if (info.getStatus() != MapInfoStatus.DLSTARTED) {
                    info.setStatus(MapInfoStatus.DLSTARTED);
                    dao.updateStatus(info);
                }
                // Stopping is checked before each file, so a pause takes effect at file boundaries
                // as well as inside the read loop.
                for (final MapFileInfo mapFileInfo : info.getMapFileInfoList()) {
                    if (this.isStop()) {
                        return;
                    }
                    downloadFile(mapFileInfo, info.getBaseUrl());
                }
                // A package is marked MVCOMPLETE only when the DAO reports all its files done. A
                // package whose loop ended because of a stop keeps DLSTARTED.
                if (dao.isCompleted(info.getPackageId())) {
                    info.setStatus(MapInfoStatus.MVCOMPLETE);
                    dao.updateStatus(info);
                }
            }
            // Only a run still in DLSTARTED decides the final state. A paused or failed run keeps
            // the state it already has, and a run that finished without every package complete
            // becomes ERROR.
            if (state == MapInfoStatus.DLSTARTED) {
                if (dao.isCompleted(packageIds)) {
                    setState(MapInfoStatus.MVCOMPLETE);
                } else {
                    this.error();
                }
            }
        } catch (final DownloadConfirmException e) {
            this.confirmError();
        } catch (final DownloadException e) {
            this.error();
        } catch (final Exception e) {
            this.error();
        }
    }

    protected void downloadFile(final MapFileInfo mapFileInfo, final String baseUrl) {
        if (this.isStop()) {
            return;
        }
        final File destFile = new File(outputTmpDir, mapFileInfo.getDestPath());

        long startByte;
        long fileSize = mapFileInfo.getSize();
        // An existing temp file means an interrupted transfer. Its length becomes the resume
        // offset and is counted into progress at once, so after resetDownloaded a restarted pass
        // rebuilds the progress total.
        if (destFile.exists() && destFile.isFile()) {
            startByte = destFile.length();
            this.downloaded(startByte);
            messageDigest = FileChecksum.createDigest(destFile, "MD5");

            // A temp file already at full size needs no network access and goes straight to
            // verification and moving.
            if (destFile.length() == fileSize) {
                this.checkFile(mapFileInfo, destFile);
                return;
            }
        } else {
            startByte = 0;
            if (!destFile.getParentFile().exists()) {
                FileUtils.mkdir(destFile.getParentFile());
            }
            messageDigest = FileChecksum.createDigest("MD5");
        }

        // With no known size, a separate probe connection asks the server. getContentLength gives
        // -1 when the server sends none, and that value goes to the thread as the range end.
        if (fileSize < 1) {
            this.disableKeepAlive();
            final HttpURLConnection conn;
            conn = this.getHttpURLConnection(baseUrl, mapFileInfo.getSrcPath());

            try {
                conn.connect();
            } catch (final IOException e1) {
                throw new DownloadException(e1);
            }

            try {
                this.checkResponseCode(conn);
            } catch (final IOException e) {
                throw new DownloadException(e);
            }

            fileSize = conn.getContentLength();
        }
        Log.v("Downloader", "downloadFile:Start srcPath = " + mapFileInfo.getSrcPath() + ", startByte = " + startByte + ", fileSize = " + fileSize);

        final long startTime = System.currentTimeMillis();
        // The constructor starts the thread and waitFinish joins it, so this method blocks until
        // the transfer ends, pauses or fails.
        final DownloadThread rThread = new DownloadThread(destFile, startByte, fileSize, baseUrl, mapFileInfo.getSrcPath());

        try {
            rThread.waitFinish();
        } catch (final InterruptedException e) {
            throw new DownloadException(e);
        }

        final long endTime = System.currentTimeMillis();

        // The thread cannot throw to this caller, so it signals failure through state. That state
        // is turned back into the exception downloadFiles catches.
        if (state == MapInfoStatus.ERROR) {
            mapFileInfo.setStatus(MapInfoStatus.ERROR);
            dao.updateStatus(mapFileInfo);
            throw new DownloadException("Downloader downloadFile:DownloadException");
        } else if (state == MapInfoStatus.CONFIRM_ERROR) {
            mapFileInfo.setStatus(MapInfoStatus.ERROR);
            dao.updateStatus(mapFileInfo);
            // Unlike ERROR, a confirm error deletes the partial file so the next attempt starts
            // from byte 0 instead of resuming bad data.
            destFile.delete();
            throw new DownloadConfirmException("Downloader downloadFile:DownloadConfirmException");
        }

        // A pause during transfer leaves the partial temp file in place for resume to continue
        // from its length.
        if (this.isStop()) {
            return;
        }
        this.checkFile(mapFileInfo, destFile);
    }

    protected void checkFile(final MapFileInfo info, final File destFile) {
        // Files without a hash skip verification. A mismatch deletes the temp file and marks it
        // ERROR, so a later run downloads it again from scratch.
        if (info.getHash() != null) {
            final long startTime = System.currentTimeMillis();
            final String md5 = FileChecksum.getHash(messageDigest);
            final long endTime = System.currentTimeMillis();
            if (!info.getHash().equalsIgnoreCase(md5)) {
                info.setStatus(MapInfoStatus.ERROR);
                dao.updateStatus(info);
                destFile.delete();
                throw new DownloadException("checksum error " + info);
            }
        }
        // Cleared so the next file's digest starts from a new object in downloadFile.
        messageDigest = null;
        long startTime = System.currentTimeMillis();
        info.setStatus(MapInfoStatus.DLCOMPLETED);
        dao.updateStatus(info);

        Log.v("Downloader", "checkFile:moveFile " + info.getDestPath());
        File newFile = new File(outputDir, info.getDestPath());
        if (!newFile.getParentFile().exists()) {
            FileUtils.mkdir(newFile.getParentFile());
        }
        // The file gets DLCOMPLETED before the move and MVCOMPLETE after, so the DAO can tell a
        // verified but unmoved file from a finished one.
        FileUtils.moveFile(destFile, newFile);
        info.setStatus(MapInfoStatus.MVCOMPLETE);
        dao.updateStatus(info);
        long endTime = System.currentTimeMillis();
        retryCount = 0;
    }

    protected boolean isStop() {
        // Paused, error, confirm-error and complete states all count as stopped.
        return this.state != MapInfoStatus.DLSTARTED;
    }

    /**
     * ダウンロード処理の実行を、エラー終了状態にする
     */
    protected void error() {
        this.setState(MapInfoStatus.ERROR);
    }

    /**
     * ダウンロード処理の実行を、確認エラー終了状態にする
     */
    protected void confirmError() {
        this.setState(MapInfoStatus.CONFIRM_ERROR);
    }

    /**
     * ダウンロード処理の再開する。
     */
    public void resume() {
        this.setState(MapInfoStatus.DLSTARTED);
        this.download();
    }

    /**
     * ダウンロード処理の実行を、一時停止状態にする
     */
    public void pause() {
        this.setState(MapInfoStatus.PAUSED);
    }

    public double getProgress() {
        // Before downloadFiles sets totalSize it is 0, and 0.0/0 gives NaN.
        return (double) downloadedSize / totalSize;
    }

    /**
     * 処理状態を返す
     */
    public MapInfoStatus getState() {
        return this.state;
    }

    protected void setState(final MapInfoStatus state) {
        this.state = state;
    }

    /**
     * 処理済みファイルサイズを加算する
     */
    protected synchronized void downloaded(final long readedSize) {
        // Synchronized because the download thread and the resume code in downloadFile both add
        // here. Observers are notified on whichever thread called, once per chunk read.
        this.downloadedSize += readedSize;
        this.stateChanged();
    }

    protected synchronized void resetDownloaded() {
        this.downloadedSize = 0;
    }

    /**
     * ダウンロード処理の実行状態を更新する
     */
    protected void stateChanged() {
        this.setChanged();
        this.notifyObservers();
    }

    protected void checkResponseCode(final HttpURLConnection conn) throws IOException {
        final int responseCode = conn.getResponseCode();
        Log.i("Downloader", "ResponseCode:" + responseCode);

        // 400-499検出時はconfirm error
        if (400 <= responseCode && responseCode < 500) {
            throw new DownloadConfirmException("responseCode = " + responseCode);
        }
        // 200未満、500以上はエラーとして処理
        if (responseCode < 200 || 500 <= responseCode) {
            throw new DownloadException("responseCode = " + responseCode);
        }
    }

    protected void disableKeepAlive() {
        // Keep-alive is turned off, process-wide, only on API levels below 8.
        if (Build.VERSION.SDK_INT < 8) {
            System.setProperty(HTTP_KEEP_ALIVE, "false");
        }
    }

    protected void tryDownloadRetryByException() {
        // Socket failures restart the whole run up to RETRY_MAX times in a row; on the 11th
        // consecutive failure the run ends in ERROR. The counter is reset only after a file
        // completes.
        this.retryCount++;
        if (RETRY_MAX >= this.retryCount) {
            Log.d("Downloader", "run:retryCount=" + retryCount);
            // Progress is zeroed because the nested download pass re-adds each partial file's
            // length.
            this.resetDownloaded();
            // resume runs a whole new downloadFiles pass on this download thread. The outer
            // downloadFile's join returns only after that nested pass ends, and then checks
            // whatever state the nested pass left.
            this.resume();
        } else {
            Log.d("Downloader", "run:error:retryCount=" + retryCount);
            this.error();
        }
    }

    abstract HttpURLConnection getHttpURLConnection(String baseUrl, String srcPath);

    /**
     * Performs one HTTP transfer on its own thread. It writes into the temp file from the start
     * offset and feeds the shared digest and progress counter. It reports results only through
     * Downloader's state.
     */
    protected class DownloadThread implements Runnable {
        private File mDestFile;
        private String mSrcPath;
        private long mStartByte;
        private long mEndByte;
        private String mBaseUrl;
        private Thread mThread;

        public DownloadThread(final File aDest, final long startByte, final long endByte, final String baseUrl, final String srcPath) {
            mDestFile = aDest;
            mStartByte = startByte;
            mEndByte = endByte;
            mBaseUrl = baseUrl;
            mSrcPath = srcPath;
            // Starting inside the constructor means creating the object is enough to begin the
            // transfer.
            this.start();
        }

        public void start() {
            mThread = new Thread(this);
            mThread.start();
        }

        public void waitFinish() throws InterruptedException {
            mThread.join();
        }

        @Override
        public void run() {
            RandomAccessFile raf = null;
            InputStream input = null;
            HttpURLConnection conn = null;
            try {
                Downloader.this.disableKeepAlive();
                conn = getHttpURLConnection(mBaseUrl, mSrcPath);
                conn.setConnectTimeout(CONNECTION_TIMEOUT);
                conn.setReadTimeout(READ_TIMEOUT);

                // A Range header is sent only when resuming. For example, startByte 4096 and end
                // 10000 send "bytes=4096-10000", and Accept-Encoding identity asks for
                // uncompressed bytes so file offsets line up.
                String rangeStr = mStartByte + "-" + mEndByte;
                if (mStartByte > 0) {
                    conn.setRequestProperty("Range", "bytes=" + rangeStr);
                    conn.addRequestProperty("Accept-Encoding", "identity");
                }
                conn.connect();

                checkResponseCode(conn);

                input = new BufferedInputStream(
                    conn.getInputStream(), BUFFER_SIZE);
                Log.i("Downloader", "getContentEncoding=" + conn.getContentEncoding());
                List encodings = (List) conn.getHeaderFields().get("Content-Encoding");

                raf = new RandomAccessFile(mDestFile, "rw");
                // Writing begins at the resume offset, keeping the bytes already on disk.
                raf.seek(mStartByte);

                // バッファリングサイズ
                final byte[] buffer = new byte[BUFFER_SIZE];
                int len1;
                while ((len1 = input.read(buffer, 0, BUFFER_SIZE)) > 0) {
                    // Checked after a read but before writing. When a pause stops the loop, the
                    // chunk just read is discarded and not counted, so the partial file stays
                    // consistent with the digest.
                    if (Downloader.this.isStop()) {
                        break;
                    }
                    raf.write(buffer, 0, len1);
                    // Only bytes received here are added, so on resume the digest must already
                    // cover the earlier part of the file.
                    messageDigest.update(buffer, 0, len1);
                    Downloader.this.downloaded(len1);
                }
            } catch (final SocketTimeoutException e) {
                Log.d("Downloader", "run:SocketTimeoutException");
                // Timeouts and socket errors are retried, while HTTP status and other errors end
                // the run.
                Downloader.this.tryDownloadRetryByException();
            } catch (final SocketException e) {
                Log.d("Downloader", "run:SocketException");
                Downloader.this.tryDownloadRetryByException();
            } catch (final DownloadConfirmException e) {
                Log.d("Downloader", "run:DownloadConfirmException");
                Downloader.this.confirmError();
            } catch (final DownloadException e) {
                Log.d("Downloader", "run:DownloadException");
                Downloader.this.error();
            } catch (final Exception e) {
                Log.d("Downloader", "run:Exception", e);
                Downloader.this.error();
            } finally {
                // Stream, file and connection are released whether the transfer succeeded, stopped
                // or failed.
                FileUtils.close(raf);
                FileUtils.close(input);
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }
    }
}
