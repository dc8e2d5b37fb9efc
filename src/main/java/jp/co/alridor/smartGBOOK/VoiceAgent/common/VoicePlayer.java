/*
 * Downloads a speech audio file from a URL into the app cache and plays it with MediaPlayer, one
 * playback at a time. play stops any current playback, then runs a new VoicePlayRunnable on its
 * own thread; the runnable downloads with a bounded number of retries, then prepares the player
 * asynchronously and starts it from onPrepared. Each runnable's mPlay flag is the stop signal:
 * stop clears it through releasePlayer, and the download loop, playFile and the player callbacks
 * check it.
 */
package jp.co.alridor.smartGBOOK.VoiceAgent.common;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.atomic.AtomicBoolean;

import jp.co.alridor.smartGBOOK.VoiceAgent.Const;
import jp.co.alridor.smartGBOOK.VoiceAgent.model.VAData;
import jp.co.alridor.smartGBOOK.VoiceAgent.util.Util;

public class VoicePlayer {

    /** 音声プレイヤーをシングルトンにするための定義 */
    private static VoicePlayer sInstance = null;

    /**
     * 音声を再生するスレッドに渡すセッションコンテキスト
     */
    private volatile Context mContext = null;

    /**
     * 再生中のRunnable
     */
    private volatile VoicePlayRunnable mCurrentPlayRunnable = null;

    /**
     * 再生中のスレッド
     */
    private volatile Thread mCurrentPlayThread = null;

    /**
     * インスタンス取得
     */
    public static VoicePlayer getInstance(Context context) {

        // Not synchronized; only the first caller's context is kept, and it supplies the cache
        // directory.
        if (sInstance == null) {
            sInstance = new VoicePlayer(context);
        }

        return sInstance;
    }

    /**
     * 音声プレイヤーを作成する
     * @param  context コンテキスト
     */
    private VoicePlayer(Context context) {
        mContext = context;
    }

    /**
     * 音声を再生する。
     * 再生は別スレッドで行う。
     */
    public synchronized void play(String medifaIdUrl) {

        // 音声再生なしの場合は処理を終了する
        if (medifaIdUrl == null || medifaIdUrl.isEmpty() || VAData.isMute) {
            // A null or empty URL or mute returns before stop, so any voice already playing keeps
            // going.
            return;
        }

        // stop runs before the fields are replaced, so only the newest runnable is tracked and the
        // older one is told to finish.
        Log.i("VoicePlayer", "playVoice :" + medifaIdUrl);

        // 再生中の音声があれば停止する。
        stop();

        // 音声再生用のRunnableを作成する。これを渡すスレッドで音声再生を行う。
        mCurrentPlayRunnable = new VoicePlayRunnable(medifaIdUrl);

        // Runnableを渡すスレッドを作成する。
        mCurrentPlayThread = new Thread(mCurrentPlayRunnable, "VoicePlayThread");

        // 音声再生を開始する。
        mCurrentPlayThread.start();
    }

    /**
     * 再生中の音声を停止する。
     * 再生スレッドには割り込みをかける。
     */
    public synchronized boolean stop() {
        boolean result = false;
        // The thread field is set together with the runnable in play, so it is non-null here; the
        // interrupt cuts short a retry sleep.
        if (mCurrentPlayRunnable != null) {
            result = mCurrentPlayRunnable.stop();
            mCurrentPlayThread.interrupt();
        }

        return result;
    }

    /**
     * 音声の再生を行うRunnable実装クラス
     */
    private class VoicePlayRunnable implements Runnable {

        private final String mFilename;
        private final String mUrl;
        private static final String TMP_FILE_PREFIX = "/va_voice_tmp_";
        private volatile MediaPlayer mPlayer;
        /**
         * Starts true and is cleared once by releasePlayer's getAndSet; nothing sets it back, so a
         * stopped runnable never plays.
         */
        private AtomicBoolean mPlay = null;

        /** 再生リトライ回数 */
        private volatile int mRetryCount = 0;

        /**
         * コンストラクタ
         * @param medifaIdUrl 音声ファイルのダウンロード先URL
         */
        private VoicePlayRunnable(String medifaIdUrl) {

            mPlay = new AtomicBoolean(true);

            // The regex removes each shortest run ending in '/', so a path such as
            // "/voice/abc.mp3" leaves "abc.mp3" for the file name.
            mUrl = medifaIdUrl;
            // Uses a per-playback number and the last path segment of the URL as the temp file
            // name, so each playback has its own file.
            mFilename = mContext.getCacheDir() + TMP_FILE_PREFIX + System.nanoTime() + "_" +
                    Util.getPath(mUrl).replaceAll(".*?/", "");
        }

        /**
         * 音声再生
         */
        @Override
        public void run() {

            boolean downloadResult;
            // Example with RetryCnt 2: three failed downloads raise mRetryCount to 3, which
            // exceeds 2, so at most RetryCnt + 1 downloads are tried.
            while (true) {

                /* 音声データダウンロード */
                downloadResult = downloadFile();

                // Checked after each download so a stop during the download or the previous sleep
                // deletes the partial file and ends the thread without playing.
                if (!mPlay.get()) {
                    deleteFile();
                    return;
                }

                if (downloadResult) {
                    break;
                }

                mRetryCount++;

                Log.i("VoicePlayRunnable", "mRetryCount :" + mRetryCount);

                // リトライ上限を超えた場合はリトライしない
                if (mRetryCount > VAData.latestVA01Response.identificationInfo.RetryCnt) {
                    deleteFile();
                    return;
                }

                // リトライ上限に達してない場合は一定時間空けてリトライする
                try {
                    // An interrupt from stop just ends the sleep early; the loop downloads again
                    // and exits at the flag check after it.
                    Thread.sleep(Const.MESSAGE_PLAY_RETRY_WAIT);
                } catch (InterruptedException e) {
                    // Keep Running
                }
            }

            playFile();
        }

        /**
         * 音声データをダウンロードする。
         * @return true：ダウンロード成功<br>false:ダウンロード失敗
         */
        private boolean downloadFile() {

            File file = new File(mFilename);

            FileOutputStream fos = null;
            InputStream inputStream = null;
            try {
                file.createNewFile();
                inputStream = new URL(mUrl).openConnection().getInputStream();
                // Opening without append truncates the file, so a retry rewrites it instead of
                // adding to a failed partial download.
                fos = new FileOutputStream(file, false);

                int data;
                // Reading one byte at a time lets the stop flag be checked after every byte; the
                // early return still closes both streams in finally.
                while ((data = inputStream.read()) != -1) {
                    fos.write(data);
                    if (!mPlay.get()) {
                        return false;
                    }
                }

                Log.i("VoicePlayRunnable", "download complete :" + mFilename);
                return true;
            } catch (IOException e) {
                Log.i("VoicePlayRunnable", "download incomplete :" + mFilename);
                e.printStackTrace();
                return false;
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        /**
         * ダウンロードした音声データを再生する
         */
        private void playFile() {

            MediaPlayer player = new MediaPlayer();

            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                @Override
                public void onPrepared(MediaPlayer mp) {
                    // Stop may arrive while preparing, so the flag decides between starting and
                    // releasing.
                    Log.v("MediaPlayer", "onPrepared :" + mFilename);
                    // 再生中ステータスだった場合は再生
                    if (mPlay.get()) {
                        mp.start();
                    }
                    else {
                        releasePlayer(mp);
                    }
                }
            });

            player.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {

                @Override
                public void onSeekComplete(MediaPlayer mp) {
                    Log.v("MediaPlayer", "onSeekComplete :" + mFilename);
                    releasePlayer(mp);
                }
            });

            player.setOnErrorListener(new MediaPlayer.OnErrorListener(){

                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    Log.e("MediaPlayer", String.format("what:%d : %s", what, mFilename));
                    releasePlayer(mp);
                    // Returning true marks the error as handled, so MediaPlayer does not also call
                    // onCompletion.
                    return true;
                }
            });

            player.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener(){

                @Override
                public void onBufferingUpdate(MediaPlayer mp, int percent) {
                    Log.v("MediaPlayer", String.format("percent:%d duration:%d : %s", percent, mp.getDuration(), mFilename));
                }
            });

            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                @Override
                public void onCompletion(MediaPlayer mp) {
                    Log.v("MediaPlayer", "onCompletion :" + mFilename);
                    releasePlayer(mp);
                }
            });

            try {
                // If opening the file or setting the source fails, releasePlayer clears the flag
                // and deletes the file.
                FileInputStream fis = new FileInputStream(mFilename);
                try {
                    player.setDataSource(fis.getFD());
                } finally {
                    fis.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
                releasePlayer(player);
                return;
            }

            // Checked again because stop can run during setup. mPlayer is assigned after
            // prepareAsync, so a stop between the two finds mPlayer null but still clears the
            // flag, and onPrepared then releases the player.
            if (mPlay.get()) {
                player.prepareAsync();
                mPlayer = player;
            }
            else {
                releasePlayer(player);
            }
        }

        /**
         * MediaPlayerを解放する。
         * @param player 解放するMediaPlayer
         */
        private synchronized boolean releasePlayer(MediaPlayer player) {

            // getAndSet makes the result true only for the first release; synchronization keeps
            // stop and the player callbacks from releasing at the same time.
            boolean playing = mPlay.getAndSet(false);

            if (player != null) {
                if (player.isPlaying()) {
                    player.stop();
                }
                player.release();
                // The file is deleted here only when a player exists; before playFile, run's exit
                // paths delete it.
                deleteFile();
            }
            mPlayer = null;
            return playing;
        }

        /**
         * 音声データをファイルを削除する
         */
        private void deleteFile() {
            File file = new File(mFilename);

            if (file.exists()) {
                file.delete();
            }
        }

        /**
         * 音声再生中であれば停止する。
         * @return ステータス<br>
         *         true：再生中ステータスだった<br>
         *         false：再生中ステータスでなかった
         */
        public boolean stop() {
            return releasePlayer(mPlayer);
        }
    }
}
