/*
 * Turns a highway-image ID into a decoded Bitmap and hands it to a listener. The singleton's
 * search first asks HighwayImageIF for image details keyed by that ID. If no usable entry comes
 * back, it reports failure at once. Otherwise it starts a RequestThread, stopping any earlier one
 * first, so the shared thread field tracks at most one request. The thread loads the image bytes
 * through a launcher class found by name, decodes them, reports on its own thread, and then clears
 * the field only if the field still points to it.
 */
package jp.co.alridor.smartGBOOK.navi.highwayimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import jp.co.alridor.smartGBOOK.navi.CallLauncherAbstract;
import jp.co.alridor.smartGBOOK.navi.highwayimage.HighwayImageIF.HighwayImageDetail;

public class HighwayImageDrawableIF {

    private RequestThread thread = null;

    /**
     * The result arrives through a callback. The listener gets RESULT_ERROR_FAILED when the result
     * is nonzero, when details is null or empty, or when the entry for uuid has no image path.
     */
    public synchronized void search(final Context context, final String uuid, final HighwayImageDrawableListener listener) {
        HighwayImageIF.getInstance().search(context, uuid, new HighwayImageIF.HighwayImageFromNaviResultListener() {

            @Override
            public void onResult(int result, HighwayImageIF.HighwayImageResult detail) {
                if (result != 0
                        || detail.details == null
                        || detail.details.size() <= 0) {
	                listener.onResult(HighwayImageDrawableListener.RESULT_ERROR_FAILED, null, null);
                } else {
                	// details is keyed by ID, so a map that holds other entries but not this one
                	// still ends in failure.
                	HighwayImageDetail imgDetail = detail.details.get(uuid);
	                if (imgDetail == null || imgDetail.ImagePath == null || imgDetail.ImagePath.length() <= 0) {
		                listener.onResult(HighwayImageDrawableListener.RESULT_ERROR_FAILED, null, null);
	                } else {
	                    // only one image request runs at a time
	                    if (thread != null) {
	                        // stop also calls HighwayImageIF's stop and flags the old thread as
	                        // cancelled, so its listener later gets a null bitmap. The old thread
	                        // is not interrupted and still finishes its load.
	                        stop();
	                    }

	                    thread = new RequestThread(context, imgDetail, listener);
	                    thread.start();
	                }
                }
            }

        });
    }

    /**
     * Cancelling is cooperative: it only sets a flag, and the old thread's listener is still
     * called.
     */
    public synchronized void stop() {
        HighwayImageIF.getInstance().stop();
        if (thread != null) {
            thread.cancel();
            thread = null;
        }
    }

    /**
     * Created lazily under the class lock.
     */
    public static synchronized HighwayImageDrawableIF getInstance() {
        if (_instance == null) {
            _instance = new HighwayImageDrawableIF();
        }
        return _instance;
    }

    private static HighwayImageDrawableIF _instance = null;

    private HighwayImageDrawableIF() {}

    private class RequestThread extends Thread {
        private final Context context;
        private final HighwayImageDetail detail;
        private final HighwayImageDrawableListener listener;
        /**
         * Stays 0 (RESULT_SUCCESS) unless the image data is empty. A failed launcher lookup, an
         * unmatched status or an undecodable image still reports 0, with a null bitmap.
         */
        private int cause = 0;
        private boolean is_cancel;

        public RequestThread(Context context, HighwayImageDetail detail, HighwayImageDrawableListener listener) {
            this.context = context;
            this.detail = detail;
            this.listener = listener;
        }

        @Override
        public void run() {
            is_cancel = false;

            Bitmap drawable = getBitmapFromUrl(detail);

            // A cancelled thread still reports its cause and detail, but with a null bitmap.
            listener.onResult(cause, detail, is_cancel ? null : drawable);

            clearThread();
        }

        private void clearThread() {
            synchronized (HighwayImageDrawableIF.this) {
                // The identity check stops a finishing old thread from clearing a newer thread
                // started by a later search.
                if (thread == this) {
                    thread = null;
                }
            }
        }

        private Bitmap getBitmapFromUrl(HighwayImageDetail detail) {
            CallLauncherAbstract cla = null;
            try {
                // The implementation is loaded by name at run time. Each of the three reflection
                // failures is logged and returns null, leaving cause at 0.
                cla = (CallLauncherAbstract)Class.forName("jp.co.alridor.smartGBOOK.launcher.navi.CallLauncher").newInstance();
            } catch (InstantiationException e) {
                e.printStackTrace();
                clearThread();
                return null;
            } catch (IllegalAccessException e) {
                e.printStackTrace();
                clearThread();
                return null;
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
                clearThread();
                return null;
            }

            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // The launcher writes the image bytes into out and returns a status string.
            String dbFlag = cla.getHighwayImageFromNavi(context, detail.InformationManagementId, out);
            // Only these two exact status strings count as success. Any other value, null
            // included, returns null with cause left at 0.
            if (dbFlag != null && (dbFlag.equals("011300010000") || dbFlag.equals("011300010001"))) {
                byte[] imgData = out.toByteArray();
                // An empty payload sets RESULT_ERROR_SIZE_ZERO, so callers can tell it apart from
                // a generic failure.
                if (imgData.length == 0) {
                    cause = HighwayImageDrawableListener.RESULT_ERROR_SIZE_ZERO;
                    return null;
                }

                ByteArrayInputStream bais = new ByteArrayInputStream(imgData);
                // decodeStream returns null for bytes it cannot decode as an image.
                return BitmapFactory.decodeStream(bais);
            } else {
                return null;
            }
        }

        private Bitmap getBitmapFromUrl(String imgUrl) {
            Bitmap bitmap = null;
            try {
                URL url = null;
                url = new URL(imgUrl);

                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setDoInput(true);
                conn.connect();

                InputStream is = conn.getInputStream();
                bitmap = BitmapFactory.decodeStream(is);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return bitmap;
        }

        private Drawable getDrawableFromUrl(String imgUrl) {
            Drawable d = null;
            try {
                InputStream imgIs = new URL(imgUrl).openStream();
                d = Drawable.createFromStream(imgIs, "webimg");
                imgIs.close();
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            return d;
        }

        public void cancel() {
            // This flag is read only after the load finishes, so it decides whether the listener
            // gets the bitmap.
            is_cancel = true;
        }
    }

    public interface HighwayImageDrawableListener {
        public static final int RESULT_SUCCESS = 0;
        public static final int RESULT_ERROR_FAILED = -1;
        public static final int RESULT_ERROR_SIZE_ZERO = -2;

        /**
         * Early failures are reported from inside the HighwayImageIF callback; all other results
         * come from the worker thread.
         */
        void onResult(int result, HighwayImageDetail detail, Bitmap drawable);
    }

}
