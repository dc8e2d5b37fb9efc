/*
 * An ImageView that loads a URL's image through one Channel shared by all instances, which a
 * single daemon worker serves, and then shows the cached bitmap or a fallback resource.
 * setImageUrl records the URL as the latest and queues a high-priority request. The request's
 * callback posts to the UI thread, and the posted code decodes the cached file only if the view
 * still wants that URL.
 */
package jp.co.alridor.smartGBOOK.VoiceAgent.UIAsyncImageView;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * URL の画像を別スレッドで取得して表示する ImageView。
 * 取得できなかった場合は指定の画像（-1 のときは何もしない）を表示する。
 */
public class UIAsyncImageView extends ImageView {

    /** 全ての UIAsyncImageView で共有するリクエストキュー */
    private static Channel sChannel;

    /** 最後に指定されたURL。表示前に別のURLが指定された場合は古い結果を捨てる。 */
    private volatile String mUrl;

    public UIAsyncImageView(Context context) {
        super(context);
    }

    public UIAsyncImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UIAsyncImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 画像URLを設定する。
     *
     * @param url 画像のURL
     * @param defaultResId 取得できなかった場合の画像。-1 のときは表示を変えない。
     */
    public void setImageUrl(final String url, final int defaultResId) {
        mUrl = url;
        if (url == null || url.length() == 0) {
            setDefaultImage(defaultResId);
            return;
        }
        // A one-slot array lets the callback, built inside the Request constructor call, reach the
        // Request itself and read the sample size Channel stored on it.
        final Request[] holder = new Request[1];
        holder[0] = new Request(url, getContext().getCacheDir(), new Runnable() {
            @Override
            public void run() {
                post(new Runnable() {
                    @Override
                    public void run() {
                        // If setImageUrl was called with A and then B, A's callback sees mUrl B
                        // and does nothing.
                        if (!url.equals(mUrl)) {
                            return;
                        }
                        Request request = holder[0];
                        // A null result, because there was no cache file or decoding failed, falls
                        // back to the default resource.
                        Bitmap bitmap = ImageCache.getImage(request.getCacheDir(), url, request.sample);
                        if (bitmap != null) {
                            setImageBitmap(bitmap);
                        } else {
                            setDefaultImage(defaultResId);
                        }
                    }
                });
            }
        });
        getChannel().putRequest(holder[0], Channel.Priority.HIGH, 1);
    }

    private void setDefaultImage(int defaultResId) {
        if (defaultResId != -1) {
            setImageResource(defaultResId);
        }
    }

    /**
     * Creates the shared queue and starts its one worker on first use. It is synchronized so that
     * concurrent first calls create only one queue and one worker, and the daemon flag keeps that
     * thread from holding the process open.
     */
    private static synchronized Channel getChannel() {
        if (sChannel == null) {
            sChannel = new Channel();
            WorkerThread worker = new WorkerThread("UIAsyncImageViewWorker", sChannel);
            worker.setDaemon(true);
            worker.start();
        }
        return sChannel;
    }
}
