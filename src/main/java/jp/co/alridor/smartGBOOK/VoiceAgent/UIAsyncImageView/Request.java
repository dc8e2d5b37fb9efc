/*
 * Carries one image fetch: the URL, the cache directory for the result and the callback to run
 * once it is fetched. It also holds a status and a sample size, which Channel.putRequest
 * overwrites when the request is queued.
 */
package jp.co.alridor.smartGBOOK.VoiceAgent.UIAsyncImageView;

import java.io.File;

/**
 * 画像取得リクエスト。WorkerThread が Channel から取り出して処理する。
 */
public final class Request {

    /** リクエストの状態 */
    public enum Status {
        WAIT, LOADING, LOADED
    }

    /** 取得する画像のURL */
    private final String url;
    /** 画像キャッシュのディレクトリ */
    private final File cacheDir;
    /** 取得完了後に実行する処理 */
    private final Runnable runnable;
    /** 状態 */
    private volatile Status status = Status.WAIT;
    /** デコード時のサンプリングサイズ */
    public int sample = 1;

    public Request(String url, File cacheDir, Runnable runnable) {
        this.url = url;
        this.cacheDir = cacheDir;
        this.runnable = runnable;
    }

    public String getUrl() {
        return url;
    }

    public File getCacheDir() {
        return cacheDir;
    }

    public Runnable getRunnable() {
        return runnable;
    }

    public Status getStatus() {
        return status;
    }

    /**
     * Channel.putRequest sets WAIT here. The field is volatile, so a value written on one thread
     * is seen on another.
     */
    public void setStatus(Status status) {
        this.status = status;
    }
}
