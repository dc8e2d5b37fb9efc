/*
 * Takes image requests from a Channel queue in an endless loop and loads each bitmap on its own
 * new thread, first from ImageCache and then over HTTP, saving downloads back to the cache. A set
 * of URLs, shared by the loop and the loader threads and locked on itself, keeps this worker from
 * loading one URL twice at once. A request whose URL is already loading goes back into the channel
 * at low priority. After a load, the request is marked LOADED and its runnable is run on the
 * loader thread.
 */
package jp.co.alridor.smartGBOOK.VoiceAgent.UIAsyncImageView;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashSet;

public final class WorkerThread extends Thread {
    public int downloadSamplingSize = 1;
    /** taskQueue */
    private final Channel channel;
    /**
     * URLs now loading: added in run, removed in bitmapRequest once the load ends, whether or not
     * a bitmap came back.
     */
    private HashSet<String> _requestUrlSet;

    /**
     * Constructor
     *
     * @param name threadName
     * @param channel Channel = TaskQueue　
     */
    public WorkerThread(String name, Channel channel) {
        super(name);
        this.channel = channel;
        _requestUrlSet = new HashSet<String>();
    }

    @Override
    public void run() {
        for (; ; ) {
            final Request request = channel.takeRequest();
            request.setStatus(Request.Status.LOADING);
            synchronized (_requestUrlSet) {
                String url = request.getUrl();
                if (_requestUrlSet.contains(url)) {
                    // Requeued, not dropped, so the duplicate is tried again after the first load
                    // removes its URL from the set.
                    channel.putRequest(request, Channel.Priority.LOW, request.sample);
                    continue;
                } else {
                    _requestUrlSet.add(url);
                }
            }

            // A new thread per request keeps this loop from waiting on network I/O.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    bitmapRequest(request);
                    // Set even when no bitmap was obtained.
                    request.setStatus(Request.Status.LOADED);
                    request.getRunnable().run();
                }
            }, "ImageRequestThread").start();
        }
    }

    private void bitmapRequest(Request request) {
        String url = request.getUrl();

        Bitmap bitmap = ImageCache.getImage(request.getCacheDir(), url, request.sample);
        if (bitmap == null) {
            bitmap = getImage(request.getUrl(), request.sample);
            if (bitmap != null)
                ImageCache.saveBitmap(request.getCacheDir(), url, bitmap);
        }
        // Removed only after the cache save, so a requeued duplicate then finds the cached copy.
        synchronized (_requestUrlSet) {
            _requestUrlSet.remove(url);
        }
    }

    private Bitmap getImage(String path, int setSampleSize) {
        Bitmap bitmap = null;
        try {
            bitmap = getBitmapFromURL(path, setSampleSize);
        } catch (Exception ex) {
            ex.printStackTrace();
        } catch (OutOfMemoryError ex) {
            ex.printStackTrace();
        }
        return bitmap;
    }

    private Bitmap getBitmapFromURL(String imageUrl, int sampleSize) throws IOException {
        Bitmap newBitmap;
        InputStream inputStream = null;
        HttpURLConnection httpURLConnection = null;
        try {
            URL url = new URL(imageUrl);
            httpURLConnection = (HttpURLConnection) url.openConnection();

            inputStream = httpURLConnection.getInputStream();
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPurgeable = true;
            options.inDensity = ImageCache.densityDpi;

            newBitmap = BitmapFactory.decodeStream(inputStream, null, options);
        } finally {
            // Cleanup errors are printed and swallowed, so they cannot replace the decode result
            // or its exception.
            try {
                if (httpURLConnection != null) {
                    httpURLConnection.disconnect();
                }
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return newBitmap;
    }
}
