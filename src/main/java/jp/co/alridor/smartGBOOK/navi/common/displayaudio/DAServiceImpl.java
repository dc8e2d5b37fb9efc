/*
 * Composes one frame for the DA screen from up to three layers and returns it as JPEG bytes, as
 * the server side of the IDAService binder interface. A caller first takes a view ID from
 * getSyncViewId, which discards the bitmaps queued for the previous frame; position and bitmap
 * calls that carry any other ID are then ignored. OpenGL pixels arrive separately: setGLRect sizes
 * the loading buffer, and sendGLBytes fills it in chunks and swaps it into the drawing slot once
 * it is full. getJpgBytes draws the GL layer, then the activity bitmaps, then the dialog bitmaps
 * onto a window-sized canvas, scales the result to the DA size and encodes it. All of this state
 * is shared across calls and guarded by mMutex.
 */
package jp.co.alridor.smartGBOOK.navi.common.displayaudio;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.RemoteException;
import android.os.SystemClock;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * <pre>
 * DisplayAudioに送信する描画を合成してJPG化するサービス
 * </pre>
 * 
 */
public class DAServiceImpl extends IDAService.Stub {

    /**
     * Each IDAService method holds this lock for its whole body, so a frame is never composed
     * while buffers are being swapped or the bitmap lists are changing.
     */
    private final Object mMutex = new Object();

    /**
     * ID of the current frame, taken from uptimeMillis in getSyncViewId. Position and bitmap calls
     * made with any other value do nothing, and getJpgBytes returns null for them.
     */
    private long mSyncViewId = 1;

    private int mDAWidth;
    private int mDAHeight;
    private int mWindowWidth;
    private int mWindowHeight;
    /**
     * There are two GL slots, indexed by mGLBytesForLoad and mGLBytesForDraw, which always hold 0
     * and 1 in some order. The load slot receives bytes while the draw slot keeps the last
     * complete frame.
     */
    private int[] mGLX = new int[2];
    private int[] mGLY = new int[2];
    private int[] mGLWidth = new int[2];
    private int[] mGLHeight = new int[2];
    private byte[][] mGLBytes = new byte[2][];
    /**
     * Becomes true once any GL buffer has been fully received and stays so until resetGLBytes;
     * getJpgBytes draws the GL layer only while it is set.
     */
    private boolean mGLBytesRead = false;
    private int mGLBytesForLoad = 0;
    private int mGLBytesForDraw = 1;
    private int mActivityX;
    private int mActivityY;
    private final List<Bitmap> mActivityBitmaps = new ArrayList<Bitmap>();
    private int mDialogX;
    private int mDialogY;
    private final List<Bitmap> mDialogBitmaps = new ArrayList<Bitmap>();
    
    @Override
    public void setDASize(int width, int height) {
        synchronized (mMutex) {
            mDAWidth = width;
            mDAHeight = height;
        }
    }

    @Override
    public void setWindowSize(int width, int height) {
        synchronized (mMutex) {
            mWindowWidth = width;
            mWindowHeight = height;
        }
    }

    @Override
    public long getSyncViewId() throws RemoteException {
        synchronized (mMutex) {
            mActivityX = 0;
            mActivityY = 0;
            recycleBitmaps(mActivityBitmaps);
            mDialogX = 0;
            mDialogY = 0;
            recycleBitmaps(mDialogBitmaps);
            mSyncViewId = SystemClock.uptimeMillis();
            return mSyncViewId;
        }
    }
    
    @Override
    public void setGLRect(int x, int y, int width, int height) throws RemoteException {
        synchronized (mMutex) {
            // The buffer holds 4 bytes per pixel to match ARGB_8888, so 100x50 needs 20000 bytes.
            // The array is reused when the pixel count is unchanged, compared against the rect
            // last stored in this same slot, so 100x50 followed by 50x100 keeps the old array.
            if (mGLBytes[mGLBytesForLoad] == null || (width * height) != (mGLWidth[mGLBytesForLoad] * mGLHeight[mGLBytesForLoad])) {
                mGLBytes[mGLBytesForLoad] = new byte[width * height * 4];
            }
            mGLX[mGLBytesForLoad] = x;
            mGLY[mGLBytesForLoad] = y;
            mGLWidth[mGLBytesForLoad] = width;
            mGLHeight[mGLBytesForLoad] = height;
        }
    }

    @Override
    public int sendGLBytes(byte[] bytes, int position, int length) throws RemoteException {
        synchronized (mMutex) {
            // Clamps the chunk to the space left. With a 20000-byte buffer, position 16384 and
            // length 8192, only 3616 bytes are copied and 20000 is returned. setGLRect must be
            // called first, since the load slot is otherwise null.
            if (position + length > mGLBytes[mGLBytesForLoad].length) {
                length = mGLBytes[mGLBytesForLoad].length - position;
            }
            // Copying starts at index 0 of bytes, so each chunk must begin at the start of the
            // array passed in; the returned value is where the next chunk belongs.
            System.arraycopy(bytes, 0, mGLBytes[mGLBytesForLoad], position, length);
            position += length;
            if (position == mGLBytes[mGLBytesForLoad].length) {
                // 読み込み完了したバッファを描画用に切り替える
                int temp = mGLBytesForLoad;
                mGLBytesForLoad = mGLBytesForDraw;
                mGLBytesForDraw = temp;
                mGLBytesRead = true;
            }
            return position;
        }
    }
    
    @Override
    public void resetGLBytes() throws RemoteException {
        synchronized (mMutex) {
            // With both slots null the next setGLRect allocates afresh, and with mGLBytesRead
            // false the next JPEG has no GL layer.
            mGLBytesRead = false;
            mGLBytes[mGLBytesForLoad] = null;
            mGLBytes[mGLBytesForDraw] = null;
        }
    }

    @Override
    public void setActivityPos(long viewId, int x, int y) throws RemoteException {
        synchronized (mMutex) {
            if (viewId != mSyncViewId) {
                return;
            }
            mActivityX = x;
            mActivityY = y;
            // Bitmaps queued before this call are freed, so the position must be set before the
            // bitmaps of a frame are added.
            recycleBitmaps(mActivityBitmaps);
        }
    }

    @Override
    public void setActivityBitmap(long viewId, Bitmap bitmap) throws RemoteException {
        synchronized (mMutex) {
            if (viewId != mSyncViewId) {
                return;
            }
            mActivityBitmaps.add(bitmap);
        }
    }
    
    @Override
    public void setDialogPos(long viewId, int x, int y) throws RemoteException {
        synchronized (mMutex) {
            if (viewId != mSyncViewId) {
                return;
            }
            mDialogX = x;
            mDialogY = y;
            recycleBitmaps(mDialogBitmaps);
        }
    }

    @Override
    public void setDialogBitmap(long viewId, Bitmap bitmap) throws RemoteException {
        synchronized (mMutex) {
            if (viewId != mSyncViewId) {
                return;
            }
            mDialogBitmaps.add(bitmap);
        }
    }

    @Override
    public byte[] getJpgBytes(long viewId) throws RemoteException {
        synchronized (mMutex) {
            if (viewId != mSyncViewId) {
                return null;
            }
            if (!mGLBytesRead && mActivityBitmaps.size() == 0 && mDialogBitmaps.size() == 0) {
                // JPG設定された描画がない場合は処理を行わない。
                return null;
            }
            // This also rejects the case where setWindowSize was never called, since both sizes
            // are then 0.
            if (mWindowWidth * mWindowHeight <= 0) {
                return null;
            }
            // ウインドウサイズの描画領域を作成
            Bitmap windowBitmap = Bitmap.createBitmap(mWindowWidth, mWindowHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(windowBitmap);
            if (mGLBytesRead && mGLWidth[mGLBytesForDraw] * mGLHeight[mGLBytesForDraw] > 0) {
                // OpenGL描画内容を合成
                Matrix matrix = new Matrix();
                // Taken together, the three steps place a source row at y at mGLY + height - y, so
                // the rows stored first in the buffer appear at the bottom of the GL rect.
                matrix.postScale(1, -1);    // GLレンダリング内容は、Y軸方向を反転させる
                matrix.postTranslate(0, mGLHeight[mGLBytesForDraw]);    // Y軸方向を反転させているので、YをGL描画高さ分移動
                matrix.postTranslate(mGLX[mGLBytesForDraw], mGLY[mGLBytesForDraw]);        // 指定された場所に合成する
                Bitmap glBitmap = Bitmap.createBitmap(mGLWidth[mGLBytesForDraw], mGLHeight[mGLBytesForDraw], Bitmap.Config.ARGB_8888);
                glBitmap.copyPixelsFromBuffer(ByteBuffer.wrap(mGLBytes[mGLBytesForDraw]));
                canvas.drawBitmap(glBitmap, matrix, null);
                glBitmap.recycle();
            }
            if (mActivityBitmaps.size() > 0) {
                // 指定されたBitmapを座標指定で合成
                Matrix matrix = new Matrix();
                matrix.postTranslate(mActivityX, mActivityY);
                // Bitmaps are stacked downward from the set position: starting at (0,100) with
                // heights 200 and 300, they are drawn at y=100 and y=300.
                for (Bitmap bitmap : mActivityBitmaps) {
                    canvas.drawBitmap(bitmap, matrix, null);
                    matrix.postTranslate(0, bitmap.getHeight());
                    // The list is cleared after drawing, so a later call does not draw these
                    // recycled bitmaps again.
                    bitmap.recycle();    // キャンバスに描画し終わったらリサイクルする
                }
                mActivityBitmaps.clear();
            }
            // The dialog layer is drawn after the activity layer, so dialogs cover it.
            if (mDialogBitmaps.size() > 0) {
                // 指定されたダイアログBitmapを座標指定で合成
                Matrix matrix = new Matrix();
                matrix.postTranslate(mDialogX, mDialogY);
                for (Bitmap bitmap : mDialogBitmaps) {
                    canvas.drawBitmap(bitmap, matrix, null);
                    matrix.postTranslate(0, bitmap.getHeight());
                    bitmap.recycle();    // キャンバスに描画し終わったらリサイクルする
                }
                mDialogBitmaps.clear();
            }
            // DisplayAudio画面サイズに縮小したBitmapを作成
            {
                Matrix matrix = new Matrix();
                // Scales the whole window to the DA size. For example, 1920x1080 down to 800x480
                // uses factors 0.4167 and 0.4444, and the filter flag smooths the reduction.
                matrix.postScale(((float)mDAWidth)/windowBitmap.getWidth(), ((float)mDAHeight)/windowBitmap.getHeight());
                Bitmap bitmap = Bitmap.createBitmap(
                        windowBitmap, 0, 0, windowBitmap.getWidth(), windowBitmap.getHeight(), matrix, true);
                windowBitmap.recycle();
                // JPG化して返す
                byte[] result = DAUtil.convertBitmapToJpgBytes(bitmap);
                bitmap.recycle();
                return result;
            }
        }
    }

    /**
     * Skips bitmaps that were already recycled elsewhere, then empties the list so none of them is
     * freed or drawn again.
     */
    private void recycleBitmaps(List<Bitmap> list) {
        for (Bitmap bitmap : list) {
            if (bitmap.isRecycled()) {
                continue;
            }
            bitmap.recycle();
        }
        list.clear();
    }

}
