/*
 * Periodically checks free space at a root path with StatFs on a java.util.Timer thread, and
 * broadcasts an app-specific intent each time it falls below a threshold. The default threshold is
 * 30 MB, and setMediaCheckSize changes it. start creates the timer only when none exists, and stop
 * cancels and discards it so a later start builds a new one.
 */
package jp.co.alridor.smartGBOOK.navi.common;

import android.content.Context;
import android.content.Intent;
import android.os.StatFs;
import android.util.Log;

import java.util.Timer;
import java.util.TimerTask;

public class MediaCheckTimer {
    private static final boolean DEBUG = false;
    private Context mContext        = null;
    private Timer   mTimer          = null;

    // 1MByte
    private final long MEGABYTE = 1024 * 1024;

    /**
     * 30 × 1048576 = 31457280 bytes; free space below this counts as insufficient.
     */
    private long mMediaCheckSize = (30 * MEGABYTE);
    private String mNaviAppRootPath = null;

    public MediaCheckTimer(Context context,String rootPath) {
        mContext = context;
        mNaviAppRootPath = rootPath;
    }

    public boolean isMediaSizeOK(){
        // With no root path, the check always passes and nothing is broadcast.
        if(mNaviAppRootPath != null){
            StatFs naviRootPathStatFs = new StatFs(mNaviAppRootPath);
            long blockSize = naviRootPathStatFs.getBlockSize();
            long availBlocks = naviRootPathStatFs.getAvailableBlocks();
            // Free bytes are available blocks times block size; for example, 4096-byte blocks ×
            // 7000 blocks = 28672000 bytes, which is below the default.
            long availByte = (blockSize * availBlocks);

            if(availByte < mMediaCheckSize){
                Log.w("ItsmoNaviDrive", "MediaCheckTimer: disk size is insufficient. " + availByte + " byte.");
                return false;
            }
        }

        return true;
    }

    public void setMediaCheckSize(long min){
        mMediaCheckSize = min;
    }
    
    
    public void start(long delay, long period) {
        Log.i("ItsmoNaviDrive", "MediaCheckTimer::start delay=" + delay + " period=" + period);
        // A second start while a timer exists is ignored, including any new delay or period.
        if(mTimer == null) {
            mTimer = new Timer();

            mTimer.schedule(new TimerTask() {

                @Override
                public void run() {
                    if(!isMediaSizeOK()) {
                        // The broadcast repeats on every period for as long as space stays low.
                        sendMediaSizeInsufficient(mContext);
                    }
                }
            }, delay, period);
        }
    }

    public void stop() {
        Log.i("ItsmoNaviDrive", "MediaCheckTimer::stop");
        if(mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    public static void sendMediaSizeInsufficient(Context context) {
        Intent i = new Intent();
        i.setAction("jp.co.alridor.smartGBOOK.navi.intent.action.NAVI_APP_MEDIA_SIZE_INSUFFICIENT");
        context.sendBroadcast(i);
    }

}
