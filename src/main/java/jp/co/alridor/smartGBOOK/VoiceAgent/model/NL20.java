/*
 * Fetches the home location from the launcher off the calling thread and hands the SPML text back
 * on the caller's Looper. getHomeInfoFromLauncher starts a worker thread that runs getHomeInfo,
 * then posts the Callback to a Handler on the looper captured before the thread started.
 */
package jp.co.alridor.smartGBOOK.VoiceAgent.model;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import jp.co.alridor.smartGBOOK.VoiceAgent.CallLauncherAbstract;

public class NL20 {

    public static class Callback{
        /**
         * Does nothing by default; callers override it to receive the text, which is empty if the
         * launcher call failed before appending anything.
         */
        public void onGetHomeInfo(String result){}
    }

    public static final void getHomeInfoFromLauncher(final Context context, final Callback callback) {
        // Captured on the calling thread, so the caller must have a Looper, such as the main
        // thread; the worker thread has none of its own.
        final Looper callbackLooper = Looper.myLooper();
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String homeInfoData = getHomeInfo(context);
                new Handler(callbackLooper).post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onGetHomeInfo(homeInfoData);
                    }
                });
            }
        }, "getHomeInfoFromLauncher").start();
    }

    private static String getHomeInfo(Context context) {
        StringBuilder strBuilder = new StringBuilder();
        try {
            String ret = CallLauncherAbstract.getInstance(context).getDriveplanHomeFromNavi(context, strBuilder);
            Log.v("NL20", String.format("result : %s", ret));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return strBuilder.toString();
    }
}
