/*
 * Keeps one process-wide connection to the DA service and forwards frame-composition calls to it.
 * initialize must run once before getInstance, which otherwise throws. The constructor starts an
 * asynchronous bind: the service proxy is stored when the connection callback arrives, and on
 * disconnect it is cleared and the service is bound again. Every forwarding method gets the proxy
 * through getService, which waits for the connection on worker threads, and turns a
 * RemoteException into a RuntimeException. The first getSyncViewId call also sends the DA and
 * window sizes before asking for an ID.
 */
package jp.co.alridor.smartGBOOK.navi.common.displayaudio;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.os.IBinder;
import android.os.RemoteException;
import android.view.Display;
import android.view.WindowManager;

/**
 * <pre>
 * インテント経由でDAサービスに接続しDAサービスを操作するクラス
 * </pre>
 * 
 */
public class DAServiceManager {

    /**
     * Guards sInstance and the writes to mService made by the connection callbacks.
     */
    private static final Object sMutex = new Object();
    private static DAServiceManager sInstance = null;

    private ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            synchronized (sMutex) {
                mService = IDAService.Stub.asInterface(service);
            }
        }
        @Override
        public void onServiceDisconnected(ComponentName name) {
            synchronized (sMutex) {
                // サービスが切断された場合は、再接続を行う
                mService = null;
                // mService stays null until onServiceConnected runs again, so getService calls
                // made in between either wait or throw.
                bindService();
            }
        }
    };

    private Context mContext;
    private IDAService mService;
    private boolean mSizeInitialized = false;

    public static boolean isInitialized() {
        synchronized (sMutex) {
            return sInstance != null;
        }
    }

    public static void initialize(Context context) {
        synchronized (sMutex) {
            // The lock is reentrant, so isInitialized can take it again here. A second call keeps
            // the first instance and ignores the new context.
            if (isInitialized()) {
                return;
            }
            sInstance = new DAServiceManager(context);
        }
    }

    public static DAServiceManager getInstance() {
        synchronized (sMutex) {
            if (!isInitialized()) {
                // Thrown when initialize has not been called yet.
                throw new RuntimeException();
            }
            return sInstance;
        }
    }

    private DAServiceManager(Context context) {
        mContext = context;
        bindService();
    }

    private void bindService() {
        Intent intent = new Intent("jp.co.alridor.smartGBOOK.navi.common.displayaudio.DAS");
        // Android 5+ binds services by explicit intent only: DAS is this app's own service.
        intent.setPackage(mContext.getPackageName());
        // A false result is ignored, so mService stays null and getService later throws once its
        // wait runs out.
        if (!mContext.bindService(intent, mConnection, Context.BIND_AUTO_CREATE)) {
            return;
        }
    }

    private IDAService getService() {
        IDAService service = mService;
        if (service != null) { return service; }
        // Connection callbacks are delivered on the main thread, so waiting there could never see
        // mService set; the main thread fails at once instead.
        if (Thread.currentThread().equals(mContext.getMainLooper().getThread())) {
            throw new RuntimeException();
        }
        // メインスレッド以外の場合のみ例外を発生させずビジーループ処理で待つ
        final int RETRY_MAX = 30;
        final int WAIT_TIME = 100;
        // Polls up to 30 times at 100 ms, about 3 seconds in total. An interrupt is logged and
        // polling goes on.
        for (int i = 0 ; i < RETRY_MAX ; i++) {
            try {
                Thread.sleep(WAIT_TIME);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            service = mService;
            if (service != null) { return service; }
        }
        throw new RuntimeException();
    }

    /**
     * Like every forwarding method below, this logs a RemoteException and rethrows it unchecked,
     * so callers see only runtime failures.
     */
    private void setDASize(int width, int height) {
        try {
            getService().setDASize(width, height);
        } catch (RemoteException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }
    
    private void setWindowSize(int width, int height) {
        try {
            getService().setWindowSize(width, height);
        } catch (RemoteException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

    /**
     * DisplayAudioに送信する映像を一意に特定するViewIDを取得
     * @return ViewID
     */
    long getSyncViewId() {
        try {
            // Sizes are sent only on the first call that reaches here. The flag is set after both
            // calls succeed, so a failure is retried on the next call.
            if (!mSizeInitialized) {
                // サービスが動作するようになってから、解像度関連の初期化を行う
                AvnInfo avnInfo = DAController.getInstance().getAvnInfo();
                setDASize(avnInfo.getDisplaySizeWidth(), avnInfo.getDisplaySizeHeight());
                // ウインドウマネージャからディスプレイサイズを取得
                final WindowManager windowManager = 
                                                (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
                final Display realDisplay = windowManager.getDefaultDisplay();
                final int dispWidth = realDisplay.getWidth();
                final int dispHeight = realDisplay.getHeight();
                // ランドスケープとして設定する
                int outWidth;
                int outHeight;
                 // outWidth becomes the shorter side and outHeight the longer one, and the window
                 // size is sent as (longer, shorter). A 1080x1920 portrait display gives
                 // setWindowSize(1920, 1080), which is landscape for either orientation.
                 if (dispHeight <= dispWidth) {
                     outWidth = dispHeight;
                     outHeight = dispWidth;
                 } else {
                     outWidth = dispWidth;
                     outHeight = dispHeight;
                 }
                setWindowSize(outHeight, outWidth);

                mSizeInitialized = true;
            }
            // The returned ID must be passed to the position, bitmap and getJpgBytes calls of the
            // same frame; the next getSyncViewId call makes it stale.
            return getService().getSyncViewId();
        } catch (RemoteException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }
    
    /**
     * OpenGLの描画領域を設定する
     * @param x 描画座標X
     * @param y 描画座標Y
     * @param width 描画幅
     * @param height 描画高
     */
    void setGLRect(int x, int y, int width, int height) {
        try {
            // Must come before sendGLBytes for a frame, since it sizes the buffer the bytes are
            // written into.
            getService().setGLRect(x, y, width, height);
        } catch (RemoteException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

    /**
     * OpenGLの描画データの送信を行う
     * @param data OpenGL描画のピクセルデータ
     * @param position 描画バッファ内の書き込み開始位置
     * @param length 送信するバイト数
     * @return 書き込み後の描画バッファ内の位置
     */
    int sendGLBytes(byte[] data, int position, int length) {
        try {
            // The returned position is where the next chunk goes. The frame is complete when it
            // reaches width*height*4 of the last setGLRect.
            return getService().sendGLBytes(data, position, length);
        } catch (RemoteException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }
    
    /**
     * OpenGLの描画設定をリセット
     */
    void resetGLBytes() {
        try {
            getService().resetGLBytes();
        } catch (RemoteException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }
    
    /**
     * 描画するBitmapの位置を設定する
     * 直前に設定されたBitmapはすべてクリアされる
     * @param viewId getSyncViewIdで取得された、同期を取るための描画IDを指定する
     * @param x 描画座標X
     * @param y 描画座標Y
     */
    void setActivityPos(long viewId, int x, int y) {
        try {
            getService().setActivityPos(viewId, x, y);
        } catch (RemoteException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

    /**
     * 描画するBitmapを設定する
     * 直近のsetActivityPosで設定された位置から、順に縦方向にbitmapが連結される
     * @param viewId getSyncViewIdで取得された、同期を取るための描画IDを指定する
     * @param bitmap 設定するBitmap（描画後にrecycleされる）
     */
    void setActivityBitmap(long viewId, Bitmap bitmap) {
        try {
            getService().setActivityBitmap(viewId, bitmap);
        } catch (RemoteException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }
    /**
     * ダイアログ表示用のBitmapの位置を設定する
     * 直前に設定されたBitmapはすべてクリアされる
     * @param viewId getSyncViewIdで取得された、同期を取るための描画IDを指定する
     * @param x 描画座標X
     * @param y 描画座標Y
     */
    void setDialogPos(long viewId, int x, int y) {
        try {
            getService().setDialogPos(viewId, x, y);
        } catch (RemoteException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

    /**
     * ダイアログ表示用のBitmapを設定する
     * 直近のsetDialogPosで設定された位置から、順に縦方向にbitmapが連結される
     * @param viewId getSyncViewIdで取得された、同期を取るための描画IDを指定する
     * @param bitmap 設定するBitmap（描画後にrecycleされる）
     */
    void setDialogBitmap(long viewId, Bitmap bitmap) {
        try {
            getService().setDialogBitmap(viewId, bitmap);
        } catch (RemoteException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }
    
    /**
     * DisplayAudio画面に渡す描画結果JPGを取得する
     * @param viewId getSyncViewIdで取得された、同期を取るための描画IDを指定する。最新のIDと異なる場合はnullが返る
     * @return DisplayAudio画面に表示するJPG画像
     */
    byte[] getJpgBytes(long viewId) {
        try {
            // Null is returned when viewId is stale, when nothing has been queued, or when the
            // window size is not set.
            return getService().getJpgBytes(viewId);
        } catch (RemoteException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }
}
