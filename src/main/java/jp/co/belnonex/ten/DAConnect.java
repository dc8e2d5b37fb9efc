/*
 * Wraps a bound remote service in a client object and relays its broadcasts to registered
 * listeners. The constructor starts binding and registers one receiver for a fixed set of actions.
 * Each service request method first calls bind() and forwards to the IDAService proxy only when
 * bind() reports a live binder; otherwise it returns a local failure value. The proxy in
 * mDaService is written by the connection callback and read by every request, while the cached
 * display size is filled either by an AVN info broadcast or on demand by the bitmap send path,
 * which scales images to that size before JPEG compression. dispose() releases the receiver, the
 * listeners and the binding.
 */
package jp.co.belnonex.ten;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import java.util.Set;
import java.util.Vector;

public class DAConnect {
	

	public static final String COPYRIGHT = "Copyright 2011 EXAMPLE SOFTWARE CORPORATION";
	
	// 素材
	private static final String TAG = "DAConnect";
	/**
	 * Compile-time switch for the Log.d calls; while it is true, every request method builds and
	 * writes its debug line before doing any work.
	 */
	private static final boolean D = true;
	/**
	 * Quality argument, on the usual 0 to 100 JPEG scale, that sendResizeImage passes to
	 * ImageUtil.bmp2data for every bitmap it sends.
	 */
	private static final int JPG_QUALITY = 80;

	// 変数
	private Vector<DAReceiveListener> mListeners = new Vector<DAReceiveListener>();
    /**
     * Kept for the object's whole life: it is used for binding, for the package lookup in bind(),
     * for reading the app's uid, and for unregistering the receiver in dispose(), so it must be
     * the same context that registered the receiver.
     */
    private Context mContext;
    /**
     * Null until onServiceConnected runs and set back to null by onServiceDisconnected; bind()
     * also treats a non-null proxy whose binder has died as not connected.
     */
    private IDAService mDaService;
    /**
     * bind() returns false at once while this is true; onServiceConnected clears it.
     */
    private boolean mIsBinding;
    /**
     * -1 means the size is not known yet; the RECEIVE_AVN_INFO branch of onReceive or the lazy
     * fetch in sendResizeImage replaces it.
     */
    private int mDisplaySizeVertical = -1;
    private int mDisplaySizeHorizontal = -1;
    
/* -------------------------------------------------- *
 * 機能　：　コンストラクタ
 * 説明　：
 * ------------------------------------------------- *
 * 引数　：　Context context：アプリケーションのコンテキスト
 * 戻り値：　なし
 * ------------------------------------------------- */
	public DAConnect(Context context) {
        // Stored before bind() runs, because bind() immediately uses it for the package manager
        // and for startService.
        mContext = context;
        // The result is ignored because the proxy arrives asynchronously; until onServiceConnected
        // stores it, every request method returns its failure value (false or -1).
        bind();  // サービス接続
        IntentFilter filter = new IntentFilter();
        // Each action registered here has a matching branch in onReceive; an action added here
        // without a branch still falls through to setResult with RESULT_OK.
        filter.addAction("jp.co.belnonex.ten.intent.action.CONNECTED");                 //ブロードキャストレシーバーに登録するアクション
        filter.addAction("jp.co.belnonex.ten.intent.action.CLOSE");
        filter.addAction("jp.co.belnonex.ten.intent.action.RECEIVE_AVN_INFO");
        filter.addAction("jp.co.belnonex.ten.intent.action.REQUEST_IMAGE");
        filter.addAction("jp.co.belnonex.ten.intent.action.RECEIVE_CAR_INFO");
        filter.addAction("jp.co.belnonex.ten.intent.action.RECEIVE_TOUCH_POINT");
        filter.addAction("jp.co.belnonex.ten.intent.action.RECEIVE_SOUND_COMPLETE");
        filter.addAction("jp.co.belnonex.ten.intent.action.RECEIVE_AVN_MODE_CHANGED");
        filter.addAction("jp.co.belnonex.ten.intent.action.RECEIVE_SOUND_LIST_COMPLETE");
        filter.addAction("jp.co.belnonex.ten.intent.action.RECEIVE_UNSUPPORTED");
        filter.addAction("jp.co.belnonex.ten.intent.action.REQUEST_ACK");
        filter.addAction("jp.co.belnonex.ten.intent.action.USB_CONNECTED_BROADCAST");
        // This registration is undone only in dispose(), so an instance that is never disposed
        // keeps receiving broadcasts through this context.
        context.registerReceiver(mReceiver, filter);                 //アプリのライフサイクルに適したライフサイクルのContextを指定する
	}

/* -------------------------------------------------- *
 * 機能　：　コネクションの接続
 * 説明　：
 * ------------------------------------------------- *
 * 引数　：　なし
 * 戻り値：　boolean：true　既にサービスに接続済み
 * 				　　　false  未接続（必要に応じて接続処理を開始）
 * ------------------------------------------------- */
	    private boolean bind(){
	        // Fast path outside the lock: a present proxy with a live binder returns true without
	        // synchronizing.
	        if(mDaService == null || !mDaService.asBinder().isBinderAlive()){
	            if(mIsBinding){
	                return false;
	            }
	            // The flag and the liveness are tested again under the lock, so two threads that
	            // both passed the outer check cannot both start a bind.
	            synchronized (this) {
	                if(mIsBinding){
	                    return false;
	                }
	                if(mDaService == null || !mDaService.asBinder().isBinderAlive()){
	                    // The service is found by action. The extras pass this process's pid, uid
	                    // and process name along with the start and bind requests.
	                    Intent intent = new Intent("jp.co.belnonex.ten.intent.action.START_SERVICE");
	                    intent.putExtra("jp.co.belnonex.ten.intent.extra.PID", getPid());
	                    intent.putExtra("jp.co.belnonex.ten.intent.extra.UID", getUid());
	                    intent.putExtra("jp.co.belnonex.ten.intent.extra.PROCESS_NAME", getProcessName());
	                    // Android 5+ binds services by explicit intent only: the installed connection service is looked up
	                    ResolveInfo service = mContext.getPackageManager().resolveService(intent, 0);
	                    // When no installed service answers the action, nothing is started and
	                    // callers just get their failure value.
	                    if (service == null) {
	                        return false;
	                    }
	                    intent.setClassName(service.serviceInfo.packageName, service.serviceInfo.name);
	                    //未接続の場合、サービス起動＆接続
	                    mContext.startService(intent);
	                    mContext.bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE);
	                    // Returns false even though a bind was just requested: the connection
	                    // completes later, so the triggering call fails and a later call succeeds
	                    // once onServiceConnected has run.
	                    return false;
	                }
	            }
	            // Reached when the proxy became live between the outer and inner checks; this call
	            // still reports false and the next one takes the fast path.
	            return false;
	        }else{
	            return true;
	        }
	    }

/* -------------------------------------------------- *
 *機能　：　ディスプレイサイズ取得済みの確認
 * 説明　： 縦・横ともにディスプレイサイズが取得済みであるかを確認する
 * ------------------------------------------------- *
 * 引数　：　なし
 * 戻り値：　boolean :：true 取得済み
 * 					　　False：未取得
 * ------------------------------------------------- */
		private boolean isGetDisplaySize() {
	        // Both axes must differ from -1; any other value, zero included, counts as known.
	        return (mDisplaySizeHorizontal != -1) && (mDisplaySizeVertical != -1);
	    }

/* -------------------------------------------------- *
 * 機能　：　画像のサイズ変更
 * 説明　：　
 * ------------------------------------------------- *
 * 引数　：　String imageID：画像の種類を識別するように、一意のID文字列（ない場合は空文字）
 * 		　　int originX：画像の表示座標（左上）
 * 		　　int originY：
 * 		　　int imageWidth
 * 		　　int imageHeight
 * 　　　   Bitmap image：送信する画像
 * 戻り値：boolean true
 * 				　　　false
 * ------------------------------------------------- */
	    private boolean sendResizeImage(String imageID, int originX, int originY, int imageWidth, int imageHeight, Bitmap image) throws RemoteException {
	        // The size is fetched from the service only while the cache is unknown; after that the
	        // cached values are reused until a broadcast overwrites them.
	        if (!isGetDisplaySize()) {
	        	//ディスプレイサイズ取得
	            mDisplaySizeHorizontal = mDaService.getDisplaySizeHorizontal();
	            mDisplaySizeVertical = mDaService.getDisplaySizeVertical();
	            // If the service itself still reports -1 for either axis, nothing is sent and the
	            // caller gets false.
	            if (!isGetDisplaySize()) {
	                if (D) Log.d(TAG, "Unknown AVN Display Size");
	                return false;
	            }
	        }

	        // The caller's bitmap is only read here and is never recycled by this method.
	        Bitmap src = image;
	        int w = src.getWidth();
	        int h = src.getHeight();

	        // Each axis is scaled on its own, so the aspect ratio is not kept: for an 800x480
	        // display a 400x400 bitmap gets scaleW 2.0 and scaleH 1.2, while a 1600x960 bitmap
	        // gets 0.5 on both axes.
	        float scaleW = mDisplaySizeHorizontal / (float) w;
	        float scaleH = mDisplaySizeVertical / (float) h;
	        Bitmap resize;
	        // Only a bitmap that already matches the display exactly (both factors exactly 1.0)
	        // skips the scaled copy.
	        if (scaleW != 1.0f || scaleH != 1.0f) {
	            Matrix matrix = new Matrix();
	            matrix.postScale(scaleW, scaleH);
	            resize = Bitmap.createBitmap(src, 0, 0, w, h, matrix, true);
	        } else {
	            resize = src; 
	        }
	        // The frame always has the display's size and uses RGB_565, so any alpha in the source
	        // is dropped when the scaled image is drawn at the top-left corner.
	        Bitmap background = Bitmap.createBitmap(mDisplaySizeHorizontal, mDisplaySizeVertical, Bitmap.Config.RGB_565);
	        Canvas canvas = new Canvas(background);
	        canvas.drawBitmap(resize, 0, 0, null);    
	        // Only the scaled copy made here is recycled; when resize is the caller's bitmap, it
	        // is left alone.
	        if(src != resize){
	            resize.recycle();
	            resize = null;
	        }
	        byte[] data = ImageUtil.bmp2data(background, Bitmap.CompressFormat.JPEG, JPG_QUALITY);
	        // The sent width and height are read back from the frame, so they are always the
	        // display dimensions rather than the caller's values.
	        w = background.getWidth();
	        h = background.getHeight();
	        background.recycle();
	        background = null;
	        // originX and originY pass through unchanged to the service along with the compressed
	        // bytes.
	        return mDaService.sendImage(imageID, originX, originY, w, h, data); 
	    }
	    
	    private int getPid() {
	        return android.os.Process.myPid();
	    }
	    
	    /**
	     * The same uid goes to the service in bind() and is compared with TARGET_UID in onReceive
	     * to decide whether a broadcast is meant for this app.
	     */
	    private int getUid() {
	        return mContext.getApplicationInfo().uid;
	    }
	    
	    private String getProcessName() {
	        return mContext.getApplicationInfo().processName;
	    }

/* -------------------------------------------------- *
 * 機能　：　セッションのオープン
 * 説明　：　3G接続が確立し、AOAP通信を行うSSLセッションを確立する
 * ------------------------------------------------- *
 * 引数　：　なし
 * 戻り値：　boolean
 * ------------------------------------------------- */	    
	    public boolean openSession() {
	    	if (D) Log.d(TAG, "openSession");
	    	// Pattern shared by every request method: bind() returning false (no proxy, dead
	    	// binder, missing service or a bind in progress) skips the service call, and any
	    	// exception from the call, RemoteException included, is logged and turns into the
	    	// method's failure value.
	    	try {
	    		if(bind()){
	    			return mDaService.openSession();
	    		}
    		} catch(Exception e) {
    			Log.e(TAG, "", e);
    		}
    		return false;
	    }

/* -------------------------------------------------- *
 * 機能　：　セッション切断
 * 説明　：　3G接続、AOAP通信を行うSSLセッションを切断する。
 * ------------------------------------------------- *
 * 引数　：　なし
 * 戻り値：　なし
 * ------------------------------------------------- */
	    public void closeSession() {
	    	if (D) Log.d(TAG, "closeSession");
	    	try {
	    		// When not bound, nothing is sent and the caller gets no sign of it.
	    		if(bind()){
	    			mDaService.closeSession();
	    		}
    		} catch(Exception e) {
    			Log.e(TAG, "", e);
    		}
	    }

/* -------------------------------------------------- *
 * 機能　：　TEN Data Assistantサービス接続状況の取得
 * 説明　：　TEN Data Assistantサービスが接続済みであるかを確認する。
 * ------------------------------------------------- *
 * 引数　：　なし
 * 戻り値：　boolean : true 接続済み
 * 				　　　　false 未接続
 * ------------------------------------------------- */
	    public boolean isServiceConnected() {
	    	// The answer only reflects whether a proxy reference existed before bind() runs; it
	    	// does not check binder liveness, and the bind() below may start a reconnect so a
	    	// later call can return true.
	    	boolean isConnect = false;
	    	if(mDaService != null) {
	    		isConnect = true;
	    	}
	    	if (D) Log.d(TAG, "isServiceConnected:" + isConnect);
	    	try {
	    		bind();
    		} catch(Exception e) {
    			Log.e(TAG, "", e);
    		}
	    	return isConnect;
	    }

/* -------------------------------------------------- *
 * 機能　：　リスナー登録
 * 説明　：　TEN Data Assistantから通知があった場合のコールバック
 * ------------------------------------------------- *
 * 引数　：　DAReceiveListener listener
 * 戻り値：　なし
 * ------------------------------------------------- */
	    public void addDAReceiveListener(DAReceiveListener listener) {
	    	if (D) Log.d(TAG, "addDAReceiveListener listener:" + listener);
	    	// Duplicates are accepted: a listener added twice is called twice for each event.
	    	mListeners.addElement(listener);
	    }
    
/* -------------------------------------------------- *
 * 機能　：　リスナー削除
 * 説明　：　addDAReceiveListener にて登録したリスナーを削除する。
 * ------------------------------------------------- *
 * 引数　：　DAReceiveListener listener
 * 戻り値：　なし
 * ------------------------------------------------- */
	    public void removeDAReceiveListener(DAReceiveListener listener) {
	    	if (D) Log.d(TAG, "removeDAReceiveListener listener:" + listener);
	    	// Vector.removeElement drops only the first matching entry, so a listener added twice
	    	// needs two removals.
	    	mListeners.removeElement(listener);
	    }
    
/* -------------------------------------------------- *
 * 機能　：　アプリ終了時
 * 説明　：　リスナー、レシーバー、サービス接続を解放する
 * ------------------------------------------------- *
 * 引数　：　なし
 * 戻り値：　なし
 * ------------------------------------------------- */
	    public void dispose() {
	    	if (D) Log.d(TAG, "dispose");
	        // Clearing listeners first makes any broadcast that arrives during teardown return
	        // early in onReceive.
	        mListeners.removeAllElements();
	    	// Setting the field to null lets a second dispose() skip the unregister; unregistering
	    	// the same receiver twice throws IllegalArgumentException.
	    	if (mReceiver != null) {
	    		mContext.unregisterReceiver(mReceiver);
	    		mReceiver = null;
	    	}
	    	// Unbinding happens only after a proxy has been received.
	    	if (mDaService != null) {
	    			mContext.unbindService(mServiceConnection);
	    	}
	    }



/* -------------------------------------------------- *
 * 機能　：　コネクション接続状態の確認
 * 説明　：　TEN Data Assistantがコネクションを接続済みであるかを確認する
 * ------------------------------------------------- *
 * 引数　：　なし
 * 戻り値：　boolean：true	接続中
 * 					 　false 未接続
 * ------------------------------------------------- */
	    public boolean isConnected() {
	    	if (D) Log.d(TAG, "isConnected");
	    	try {
	    		// Unlike isServiceConnected, this asks the live service about its own connection
	    		// state, and it needs a live binder to answer.
	    		if(bind()){
	    			return mDaService.isConnected();
	    		}
    		} catch(Exception e) {
    			Log.e(TAG, "", e);
    		}
    		return false;
	    }

/* -------------------------------------------------- *
 * 機能　：　アプリ情報送信
 * 説明　：　
 * ------------------------------------------------- *
 * 引数　：　String appIdentifier：アプリケーション認証機構用のアプリケーションID
 * 		　　int appVersionMajor：アプリバージョンのMajor
 * 		　　int appVersionMinor：アプリバージョンのMinor
 * 		　　int appVersionRevision：アプリバージョンのRevision
 * 戻り値：　int：0x00　正常
 * 			　　　0x01　異常
 * 　　　			0x02　パラメータエラー
 * 　　　			0x04　未対応
 * 			　　 -1  未接続
 * ------------------------------------------------- */	    
	    public int sendAppInfo(String appIdentifier, int appVersionMajor, int appVersionMinor, int appVersionRevision) {
	    	if (D) Log.d(TAG, "sendAppInfo appIdentifier:" + appIdentifier
	    					+ ", appVersionMajor:" + appVersionMajor
	    					+ ", appVersionMinor:" + appVersionMinor
	    					+ ", appVersionRevision:" + appVersionRevision);
	    	try {
	    		if(bind()){
	    			// Codes 0x00 to 0x04 come from the service; -1 is produced only here, for no
	    			// binding or a failed call.
	    			return mDaService.sendAppInfo(appIdentifier, appVersionMajor, appVersionMinor, appVersionRevision);
	    		}
    		} catch(Exception e) {
    			Log.e(TAG, "", e);
    		}
    		return -1;
	    }

/* -------------------------------------------------- *
 * 機能　：　TEN-AVN情報を要求
 * 説明　：　TEN-AVN情報（ディスプレイサイズ情報を含む）の送信を要求する。
 * ------------------------------------------------- *
 * 引数　：　なし
 * 戻り値：　boolean：true 正常終了
 * 					　false 異常
 * ------------------------------------------------- */
	    public boolean requestAVNInfo() {
	    	if (D) Log.d(TAG, "requestAVNInfo");
	    	try {
	    		if(bind()){
	    			// RECEIVE_AVN_INFO broadcasts handled in onReceive overwrite the cached
	    			// display size that sendResizeImage uses.
	    			return mDaService.requestAVNInfo();
	    		}
    		} catch(Exception e) {
    			Log.e(TAG, "", e);
    		}
    		return false;
	    }

/* -------------------------------------------------- *
 * 機能　：　車両情報の要求
 * 説明　：　
 * ------------------------------------------------- *
 * 引数　：　int mode CarInfoモード
 * 			　　int rate	周期（msec）
 * 			　　int interval間引き回数
 * 			　　int mask 受け取るCarInfoのMask
 * 戻り値：　boolean：true 正常終了
 * ------------------------------------------------- */	    
	    public boolean requestCarInfo(int mode, int rate, int interval, int mask) {
	    	if (D) Log.d(TAG, "requestCarInfo mode:" + mode
	    				+ ", rate:" + rate
	    				+ ", interval:" + interval
	    				+ ", mask:" + mask);
	    	try {
	    		if(bind()){
	    			return mDaService.requestCarInfo(mode, rate, interval, mask);
	    		}
    		} catch(Exception e) {
    			Log.e(TAG, "", e);
    		}
    		return false;
	    }
    
/* -------------------------------------------------- *
 *	機能　：　ビープ音再生要求
 * 説明　：　
 * ------------------------------------------------- *
 * 引数　：　int beepType 再生するビープ音のID
 * 戻り値：　boolean：true 正常
 * 				　　　false 異常
 * ------------------------------------------------- */
	    public boolean playBeep(int beepType) {
	    	if (D) Log.d(TAG, "playBeep type:" + beepType);
	    	try {
	    		if(bind()){
	    			return mDaService.playBeep(beepType);
	    		}
    		} catch(Exception e) {
    			Log.e(TAG, "", e);
    		}
    		return false;
	    }
	    
/* -------------------------------------------------- *
 * 機能　：　画像送信
 * 説明　：　（ビットマップ）　・ＪＰＥＧ圧縮される
 * 				　　　　　・ＡＶＮの画像サイズに合わせて、自動的にリサイズされる
 * ------------------------------------------------- *
 * 引数　：　String imageID：画像の種類を識別するように、一意のID文字列（ない場合は空文字）
 * 		　　int originX：画像の表示座標（左上）
 * 		　　int originY：
 * 		　　int imageWidth
 * 		　　int imageHeight
 * 　　　   Bitmap image：送信する画像
 * 戻り値：　boolean：true 正常
 * 				　　　false 異常
 * ------------------------------------------------- */    
	    public boolean sendImage(String imageID, int originX, int originY, int imageWidth, int imageHeight, Bitmap image) {
	    	if (D) Log.d(TAG, "sendImage imageID:" + imageID
	    					+ ", originX:" + originX
	    					+ ", originY:" + originY
	    					+ ", imageWidth:" + imageWidth
	    					+ ", imageHeight:" + imageHeight
	    					+ ", image:" + image);
	    	try {
    			if(bind()){
	    			// The bitmap is scaled and compressed locally, so this also returns false when
	    			// the display size is still unknown.
	    			return sendResizeImage(imageID, originX, originY, imageWidth, imageHeight, image);
	    		}
    		} catch(Exception e) {
    			Log.e(TAG, "", e);
    		}
    		return false;
	    }

/* -------------------------------------------------- *
 * 機能　：　画像送信
 * 説明　：　（JPEGデータ）・JPEG圧縮した画像データを送信する
 * 				　　　　　・リサイズが必要な場合、アプリ側で行う。
 * ------------------------------------------------- *
 * 引数　：　String imageID	画像の種類を識別するための一意のID文字列（空文字でも良い）
 * 			　　int originX	表示座標（左上）
 * 			　　int originY	
 * 			　　int imageWidth	
 * 			　　int imageHeight	
 * 			　　byte[] image
 * 戻り値：　boolean：true 正常
 * 					 　false 異常
 * ------------------------------------------------- */	    
	    public boolean sendImage(String imageID, int originX, int originY, int imageWidth, int imageHeight, byte[] image) {
	    	// With logging on, image.length is read before the try block, so a null array throws
	    	// NullPointerException to the caller instead of returning false.
	    	if (D) Log.d(TAG, "sendImage imageID:" + imageID
	    					+ ", originX:" + originX
	    					+ ", originY:" + originY
	    					+ ", imageWidth:" + imageWidth
	    					+ ", imageHeight:" + imageHeight
	    					+ ", image:" + image
	    					+ ", image.length:" + image.length);
	    	try {
	    		if(bind()){
	    			// The bytes and the caller's sizes are forwarded untouched; no resizing or
	    			// recompression happens on this path.
	    			return mDaService.sendImage(imageID, originX, originY, imageWidth, imageHeight, image);
	    		}
    		} catch(Exception e) {
    			Log.e(TAG, "", e);
    		}
    		return false;
	    }

/* -------------------------------------------------- *
 * 機能　：　アプリ音源の再生可否
 * 説明　：　アプリ音源の再生可否を問い合わせる
 * ------------------------------------------------- *
 * 引数　：　int mediaType メディア種別
 * 戻り値：　int：1　再生可
 * 					　2　再生不可
 * 					　3　送信済み
 * 					　-1 未接続
 * ------------------------------------------------- */    
	    public int hasSoundExist(int mediaType) {
	    	if (D) Log.d(TAG, "hasSoundExist type:" + mediaType);
	    	try {
	    		if(bind()){
	    			// -1 is produced locally for no binding or a failed call; other values come
	    			// straight from the service.
	    			return  mDaService.hasSoundExist(mediaType);
	    		}
    		} catch(Exception e) {
    			Log.e(TAG, "", e);
    		}
    		return -1;
	    }

/* -------------------------------------------------- *
 * 機能　：　音声送信
 * 説明　：　音声データを送信する。
 * 	　　　　・SpeexEncオプションを使用する。
 * 		　　　・サンプリング周波数：16000Hz
 * 			　　・16bitPCM　モノラル
 * 			　　・最大⇒10秒
 * ------------------------------------------------- *
 * 引数　：　int mediaType メディア種別
 * 			　　byte[] audio 音声データ
 * 戻り値：　boolean true 正常
 * 					　false 異常 or 未接続
 * ------------------------------------------------- */	    
	    public boolean sendSoundData(int mediaType, byte[] audio) {
	    	// audio.length is read before the try block, so a null array throws to the caller
	    	// rather than returning false.
	    	if (D) Log.d(TAG, "sendSoundData type:" + mediaType
	    					+ ", data:" + audio
	    					+ ", data.length:" + audio.length);
	    	try {
	    		if(bind()){
	    			// The audio bytes are passed through without any local encoding or length
	    			// check.
	    			return mDaService.sendSoundData(mediaType, audio);
	    		}
    		} catch(Exception e) {
    			Log.e(TAG, "", e);
    		}
    		return false;
	    }

/* -------------------------------------------------- *
 * 機能　：　アプリ音源の再生要求
 * 説明　：　
 * ------------------------------------------------- *
 * 引数　：　int mediaType	再生する音声メディアのID
 * 			　　boolean isSpeex　音声の終端であればtrue
 * 戻り値：　int 0x01：再生可
 * 					　0x02：再生不可
 * 					　0x03：送信済み
 * 					　-1 未接続
 * ------------------------------------------------- */    
	    public int requestPlaySound(int mediaType, boolean isSpeex) {
	    	if (D) Log.d(TAG, "requestPlaySound type:" + mediaType
	    					+ ", endOfSound:" + isSpeex);
	    	try {
	    		if(bind()){
	    			// isSpeex is passed through as is, and the log line labels it endOfSound.
	    			return mDaService.requestPlaySound(mediaType, isSpeex);
	    		}
    		} catch(Exception e) {
    			Log.e(TAG, "", e);
    		}
    		return -1;
	    }

/* -------------------------------------------------- *
 * 機能　：　アプリ音再生の停止要求
 * 説明　：　アプリ音源の再生を停止するように要求する
 * ------------------------------------------------- *
 * 引数　：　なし
 * 戻り値：　boolean true　正常
 * 					　false 異常
 * ------------------------------------------------- */	    
	    public boolean requestStopSound() {
	    	if (D) Log.d(TAG, "requestStopSound");
	    	try {
	    		if(bind()){
	    			return mDaService.requestStopSound();
	    		}
    		} catch(Exception e) {
    			Log.e(TAG, "", e);
    		}
    		return false;
	    }

/* -------------------------------------------------- *
 * 機能　：　　アプリ状態通知（アクティブダイアログ／非アクティブダイアログ用）
 * 説明　：　
 * ------------------------------------------------- *
 * 引数　：　String appIdentifier　アプリケーション認証機構用のアプリケーションID
 * 			　　int status アプリの状態
 * 			　　int appVersionMajor　アプリバージョンのmajor
 * 			　　int appVersionMinor　アプリバージョンのminor
 * 			　　int appVersionRevision　アプリバージョンのrevision
 * 戻り値：　int 0x00：正常
 * 				　　　0x01：異常
 * 				　　　0x02：パラメータエラー
 * 				　　　0x04：未対応
 * 					　-1  未接続
 * ------------------------------------------------- */	    
	    public int sendAppInfo(String appIdentifier, int status, int appVersionMajor, int appVersionMinor, int appVersionRevision) {
	    	if (D) Log.d(TAG, "sendAppInfo appIdentifier:" + appIdentifier
	    					+ ", status:" + status
	    					+ ", appVersionMajor:" + appVersionMajor
	    					+ ", appVersionMinor:" + appVersionMinor
	    					+ ", appVersionRevision:" + appVersionRevision);
	    	try {
	    		if(bind()){
	    			// Shares its name with the four-argument sendAppInfo, but the extra status
	    			// argument routes it to sendAppInfoByStatusChange instead.
	    			return mDaService.sendAppInfoByStatusChange(appIdentifier, status, appVersionMajor, appVersionMinor, appVersionRevision);
	    		}
    		} catch(Exception e) {
    			Log.e(TAG, "", e);
    		}
    		return -1;
	    }

/* -------------------------------------------------- *
 * 機能　；　推奨ルート設定要求
 * 説明　：　アプリから、SSLセッションを通して
 * 　　　    　AVNナビに対し位置情報（緯度経度）を送信する。
 * ------------------------------------------------- *
 * 引数　：　byte[] data　位置情報データが格納されたByte配列
 * 戻り値：　boolean true　正常
 * 					　false 異常
 * ------------------------------------------------- */	    
	    public boolean requestSetLocation(byte[] data) {
	    	// data.length is read here outside the try block, so null data throws
	    	// NullPointerException.
	    	if (D) Log.d(TAG, "requestSetLocation data:" + data
	    					+ ", data.length:" + data.length);
	    	try {
	    		if(bind()){
	    			// The byte layout is not checked here; the array goes to the service
	    			// unchanged.
	    			return mDaService.requestSetLocation(data);
	    		}
    		} catch(Exception e) {
    			Log.e(TAG, "", e);
    		}
    		return false;
	    }

/* -------------------------------------------------- *
 * 機能　：　　アプリ音声リスト再生要求
 * 説明　：　再生する音声メディアのIDを指定する。
 * ------------------------------------------------- *
 * 引数　：　int mediaType　音声リストのID
 * 			　　boolean isSpeex　最後の音声であればtrue
 * 			　　int[] playIds　再生する音声のID
 * 戻り値：　int ・0x01：再生可
 * 				　　　・0x02：再生不可
 * 				　　　・0x03：送信済み
 * 				　　　・-1 未接続
 * ------------------------------------------------- */	    
	    public int requestPlaySoundList(int mediaType, boolean isSpeex, int[] playIds) {
	    	// playIds.length is read before the try block, so a null array throws to the caller.
	    	if (D) Log.d(TAG, "requestPlaySoundList id:" + mediaType
	    				+ ", lastAudio:" + isSpeex
	    				+ ", playIds:" + playIds
	    				+ ", playIds.length:" + playIds.length);
	    	try {
	    		if(bind()){
	    			// The array of ids is forwarded with the flag unchanged; -1 again means no
	    			// binding or a failed call.
	    			return mDaService.requestPlaySoundList(mediaType, isSpeex, playIds);
	    		}
    		} catch(Exception e) {
    			Log.e(TAG, "", e);
    		}
    		return -1;
	    }

/* -------------------------------------------------- *
 * 機能　：　アプリ音声リスト再生停止要求
 * 説明　：　アプリ音声リスト形式の音声再生を停止するように要求する。
 * ------------------------------------------------- *
 * 引数　：　int mediaType　停止する音声リストのID
 * 戻り値：　boolean true　正常
 * 					　false 異常
 * ------------------------------------------------- */	    
	    public boolean requestStopSoundList(int mediaType) {
	    	if (D) Log.d(TAG, "requestStopSoundList id:" + mediaType);
	    	try {
	    		if(bind()){
	    			// Stops only the list identified by mediaType; false also covers no binding.
	    			return mDaService.requestStopSoundList(mediaType);
	    		}
    		} catch(Exception e) {
    			Log.e(TAG, "", e);
    		}
    		return false;
	    }

/* -------------------------------------------------- *
 * 機能　：　音声リストの再生可否
 * 説明　：　
 * ------------------------------------------------- *
 * 引数　：　int mediaType　音声リストのバージョン
 * 戻り値：　int -1 未接続
 * ------------------------------------------------- */	    
	    public int hasSoundListVersion(int mediaType) {
	    	if (D) Log.d(TAG, "hasSoundListVersion version:" + mediaType);
	    	try {
	    		if(bind()){
	    			// -1 is the only value produced locally; every other result comes from the
	    			// service.
	    			return mDaService.hasSoundListVersion(mediaType);
	    		}
    		} catch(Exception e) {
    			Log.e(TAG, "", e);
    		}
    		return -1;
	    }

/* -------------------------------------------------- *
 * 機能　：　音声リストの送信
 * 説明　：　音声リストのデータを送信する
 * ------------------------------------------------- *
 * 引数　：　int mediaType	音声リストのバージョン
 * 			　　int listId		
 * 			　　byte[] audioData
 * 戻り値：　boolean true　正常
 * 					　false 異常 or 未接続
 * ------------------------------------------------- */	    
	    public boolean sendSoundList(int mediaType, int listId, byte[] audioData) {
	    	// audioData.length is read outside the try block, so null audio data throws before
	    	// bind() is tried.
	    	if (D) Log.d(TAG, "sendSoundList version:" + mediaType
	    			+ ", id:" + listId
	    			+ ", audioData:" + audioData
	    			+ ", audioData.length:" + audioData.length);
	    	try {
	    		if(bind()){
	    			// listId and the raw bytes are passed through unchanged along with mediaType.
	    			return mDaService.sendSoundList(mediaType, listId, audioData);
	    		}
    		} catch(Exception e) {
    			Log.e(TAG, "", e);
    		}
    		return false;
	    }
    

//----------------------------------------------------------------------------
//  サービス接続リスナー
//----------------------------------------------------------------------------
	    private final ServiceConnection mServiceConnection = new ServiceConnection() {
	        // Holds the raw binder from the last connection; the proxy in mDaService is built from
	        // it.
	        private IBinder mBinder;
	        
	        @Override
	        public void onServiceConnected(ComponentName name, IBinder service) {
	            mBinder = service;
	            // Storing the proxy is what makes later bind() calls return true and lets requests
	            // reach the service.
	            mDaService = IDAService.Stub.asInterface(mBinder);
	            // Cleared only after the proxy is set, so a bind() that sees the flag cleared also
	            // sees a proxy.
	            mIsBinding = false;
	            // Iterating over a copy lets a listener add or remove listeners inside
	            // onServiceConnected without a ConcurrentModificationException.
	            Vector<DAReceiveListener> listeners = new Vector<DAReceiveListener>(mListeners);
	            for (DAReceiveListener listener: listeners) {
	                listener.onServiceConnected();
	            }
	        }
	        
	        @Override
	        public void onServiceDisconnected(ComponentName name) {
	        	// After a disconnect the next request's bind() sees a null proxy and starts a new
	        	// start-and-bind; listeners are not told about the disconnect.
	        	mDaService = null;
	        }
	    };

//----------------------------------------------------------------------------
//  ブロードキャストレシーバー
//----------------------------------------------------------------------------
	    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
	        
	        // Builds one debug line of the extras and skips the two routing keys; each key is
	        // shortened to the text after its last dot, so a key ending in ".MASK" is printed as
	        // [MASK].
	        private void doReceiveLog(String action, Bundle bundle) {
	            String log = " param=";
	            if (bundle != null) {
	                Set<String> keys = bundle.keySet();
	                for (String key: keys) {
	                    if ("jp.co.belnonex.ten.intent.extra.TARGET_UID".equals(key)) {
	                        continue;
	                    }
	                    if ("jp.co.belnonex.ten.intent.extra.NOTIFY_ALL".equals(key)) {
	                        continue;
	                    }
	                    String name = key;
	                    // Keys without a dot are printed whole.
	                    if (key.lastIndexOf(".") > -1) {
	                        name = key.substring(key.lastIndexOf(".")+1);
	                    }
	                    log += " [" + name + "]=" + bundle.get(key) + ",";
	                }
	            }
	            if (D)  Log.d(TAG, "onReceive action=" + action + log);
	        }
	        
	        @Override
	        public void onReceive(Context context, Intent intent) {
	            String action = intent.getAction();
	            Bundle extras = intent.getExtras();
	        	
	            doReceiveLog(action, extras);
	            
	            int uid = getUid();
	            // Unless NOTIFY_ALL is true, only broadcasts whose TARGET_UID equals this app's
	            // uid go on; a missing TARGET_UID reads as -1 and the broadcast is dropped, so a
	            // uid of 10050 needs TARGET_UID 10050 or NOTIFY_ALL true.
	            if (!extras.getBoolean("jp.co.belnonex.ten.intent.extra.NOTIFY_ALL", false)) {
	                int targetUid = intent.getIntExtra("jp.co.belnonex.ten.intent.extra.TARGET_UID", -1);
	                if (uid != targetUid) {
	                    return;
	                }
	            }
	            
	            // Snapshot taken so that listeners can change the listener list during their
	            // callbacks.
	            Vector<DAReceiveListener> listeners = new Vector<DAReceiveListener>(mListeners);
	            // Returning here skips setResult, so with no listeners the broadcast's result is
	            // left as the sender set it.
	            if (listeners.isEmpty()) {
	                return;
	            }
	            
	            Bundle result = null;
	            // getResultExtras(true) returns an empty bundle when none exists; values put here
	            // go back to the sender only for an ordered broadcast, through setResult at the
	            // end.
	            result = getResultExtras(true);
	            if("jp.co.belnonex.ten.intent.action.CONNECTED".equals(action)) {
	            	for (DAReceiveListener listener: listeners) {
	            		listener.onConnected();
	            	}
	            } else if("jp.co.belnonex.ten.intent.action.CLOSE".equals(action)) {
	            	for (DAReceiveListener listener: listeners) {
	            		listener.onClosed();
	            	}
	            } else if("jp.co.belnonex.ten.intent.action.USB_CONNECTED_BROADCAST".equals(action)) {
	            	for (DAReceiveListener listener: listeners) {
	            		listener.onUsbConnected();
	            	}
	            } else if("jp.co.belnonex.ten.intent.action.RECEIVE_AVN_INFO".equals(action)) {
	                String productNumber = extras.getString("jp.co.belnonex.ten.intent.extra.TEN_PRODUCT_NUMBER");
	                String serialNumber = extras.getString("jp.co.belnonex.ten.intent.extra.SERIAL_NUMBER");
	                int major = extras.getInt("jp.co.belnonex.ten.intent.extra.AVN_VERSION_MAJOR");
	                int minor = extras.getInt("jp.co.belnonex.ten.intent.extra.AVN_VERSION_MINOR");
	                int but = extras.getInt("jp.co.belnonex.ten.intent.extra.AVN_VERSION_REVISION");
	                int type = extras.getInt("jp.co.belnonex.ten.intent.extra.TRANCE_MODE");
	                int dispV = extras.getInt("jp.co.belnonex.ten.intent.extra.DISPLAY_SIZE_VERTICAL");
	                int dispH = extras.getInt("jp.co.belnonex.ten.intent.extra.DISPLAY_SIZE_HORIZONTAL");
	                int hwFlg = extras.getInt("jp.co.belnonex.ten.intent.extra.HARDWARE_FLAG");
	                // The cache is updated before listeners run, so a listener that sends a bitmap
	                // from onReceiveAVNInfo already uses the new display size.
	                mDisplaySizeVertical = dispV;
	                mDisplaySizeHorizontal = dispH;
	                for (DAReceiveListener listener: listeners) {
	                    listener.onReceiveAVNInfo(productNumber, serialNumber, major, minor, but, type, dispV, dispH, hwFlg);
	                }
	            } else if("jp.co.belnonex.ten.intent.action.REQUEST_IMAGE".equals(action)) {
	            	for (DAReceiveListener listener: listeners) {
	            		listener.onRequestImage();
	            	}
	            } else if("jp.co.belnonex.ten.intent.action.RECEIVE_CAR_INFO".equals(action)) {
	                int mask = extras.getInt("jp.co.belnonex.ten.intent.extra.MASK");
	                int regulation = extras.getInt("jp.co.belnonex.ten.intent.extra.REGULATION");
	                int cautionSound = extras.getInt("jp.co.belnonex.ten.intent.extra.CAUTION_SOUND");
	                int speedPulseClrFlg = extras.getInt("jp.co.belnonex.ten.intent.extra.SPEED_PULSE_CLR_FLG");
	                int speedPulse = extras.getInt("jp.co.belnonex.ten.intent.extra.SPEED_PULSE");
	                for (DAReceiveListener listener: listeners) {
                        listener.onReceiveCarInfo(mask, regulation, cautionSound, speedPulseClrFlg, speedPulse);
                    }
	            } else if("jp.co.belnonex.ten.intent.action.RECEIVE_TOUCH_POINT".equals(action)) {
	                String imageID = extras.getString("jp.co.belnonex.ten.intent.extra.IMAGE_ID");
	                int touchType = extras.getInt("jp.co.belnonex.ten.intent.extra.TOUCH_TYPE");
	                int touchPositionX = extras.getInt("jp.co.belnonex.ten.intent.extra.TOUCH_X");
	                int touchPositionY = extras.getInt("jp.co.belnonex.ten.intent.extra.TOUCH_Y");
	                int beepType = -1;
	                for (DAReceiveListener listener: listeners) {
	                    // Every listener is called and each return overwrites beepType, so the
	                    // last listener's value wins; with listeners returning 2 and then -1, no
	                    // beep type is sent back.
	                    beepType = listener.onTouchPoint(imageID,touchType,touchPositionX,touchPositionY);
	                }
	                // -1 means no beep reply; the key is then left out of the result bundle.
	                if (beepType != -1) {
	                    result.putInt("jp.co.belnonex.ten.intent.extra.RESPONSE_BEEP_TYPE", beepType);
	                }
                  
	            } else if("jp.co.belnonex.ten.intent.action.RECEIVE_SOUND_COMPLETE".equals(action)) {
	            	for (DAReceiveListener listener: listeners) {
	            		listener.onSoundComplete();
	            	}
	            } else if("jp.co.belnonex.ten.intent.action.RECEIVE_AVN_MODE_CHANGED".equals(action)) {
	                int away = extras.getInt("jp.co.belnonex.ten.intent.extra.NAVI_APP_STATUS");
	                int connectionState = -1;
	                for (DAReceiveListener listener: listeners) {
	                    listener.onAVNModeChanged(away);
	                    // As with touch points, the last listener's getPhoneAppStatus value wins,
	                    // and -1 leaves the key out of the result.
	                    connectionState = listener.getPhoneAppStatus();
	                }
	                if (connectionState != -1) {
	                    result.putInt("jp.co.belnonex.ten.intent.extra.PHONE_APP_STATUS", connectionState);
	                }
	            } else if("jp.co.belnonex.ten.intent.action.RECEIVE_SOUND_LIST_COMPLETE".equals(action)) {
	                int id = extras.getInt("jp.co.belnonex.ten.intent.extra.SOUND_LIST_ID");
	                for (DAReceiveListener listener: listeners) {
	                    listener.onSoundListComplete(id);
	                }
	            } else if("jp.co.belnonex.ten.intent.action.RECEIVE_UNSUPPORTED".equals(action)) {
	                int id = extras.getInt("jp.co.belnonex.ten.intent.extra.UNSUPPORTED_TYPE");
	                for (DAReceiveListener listener: listeners) {
	                    listener.onUnsupported(id);
	                }
	            } else if("jp.co.belnonex.ten.intent.action.REQUEST_ACK".equals(action)) {
	            	// Every listener is called with no short-circuit; one true return is enough to
	            	// acknowledge.
	            	boolean ack = false;
	            	for (DAReceiveListener listener: listeners) {
	                    if (listener.onRequestAck()) {
	                    	ack = true;
	                    }
	                }
	            	// Without an acknowledgement the method returns before setResult, so RESULT_OK
	            	// is not set for this broadcast.
	            	if (!ack) {
	                    return;
	                }
	            }
	            // Every other path, including an action with no matching branch, ends here with
	            // RESULT_OK and whatever values the branch put into the result bundle.
	            setResult(Activity.RESULT_OK, null, result);
	        }
	    };
}
