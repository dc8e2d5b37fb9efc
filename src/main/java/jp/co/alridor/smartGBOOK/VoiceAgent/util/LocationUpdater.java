/*
 * Refreshes the shared location in VAData on a fixed interval by posting delayed messages to a
 * main-looper Handler. Each message starts a one-shot LocationUtil request. Its success or failure
 * callback then posts the next message, so requests never overlap. start and stop switch a
 * volatile flag under the object lock; stop also removes any pending message. A result that
 * arrives after stop is still stored, but it posts no new message.
 */
package jp.co.alridor.smartGBOOK.VoiceAgent.util;

import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import jp.co.alridor.smartGBOOK.VoiceAgent.Const;
import jp.co.alridor.smartGBOOK.VoiceAgent.model.VAData;

/**
 * 位置情報の更新クラス. 定期的に位置情報を更新する。
 */
public class LocationUpdater implements LocationUtil.LocationUtilCallback{
	
	//位置情報更新メッセージ
	private static final int MSG_UPDATE = 1;
	
	//コンテキスト
	private Context mContext;
	
	//位置情報更新Handler.
	private Handler mLocationUpdateHandler ;
	
    //更新可能フラグ
    private volatile boolean isEnable = false;

    /**
     * コンストラクタ.
     * @param context コンテキスト
     */
	public LocationUpdater(Context context){
		mContext = context;
		
		//位置情報定期更新のためのハンドラ
		mLocationUpdateHandler = new Handler(mContext.getMainLooper()){
			/*
			 * 位置情報更新
			 */
			@Override
            public void dispatchMessage(Message msg){
                // Because dispatchMessage is overridden, the message's what is never checked; any
                // message on this handler starts one location request.
                updateLocation();
            }
		};
	}
	
	/**
	 * 位置情報更新開始
	 */
	public synchronized void start(){
		Log.v( "LocationUpdater", "start");
        // The first update happens one interval after start, not at once. Calling start twice
        // queues two messages, which then run two update chains side by side.
        isEnable = true;
        // 更新間隔で指定時間遅らせて更新処理を呼び出す
        mLocationUpdateHandler.sendEmptyMessageDelayed(MSG_UPDATE, Const.LOCATION_UPDATE_INTERVAL);
	}
	
	/**
	 * 次の位置情報更新メッセージを呼び出す。
	 */
    private synchronized void next() {
        Log.v("LocationUpdater", "next");
        // This flag check is what ends the chain after stop: a request that was already running
        // still calls back here but posts nothing.
        if (isEnable) {
            // 更新間隔で指定時間遅らせて更新処理を呼び出す
            mLocationUpdateHandler.sendEmptyMessageDelayed(MSG_UPDATE, Const.LOCATION_UPDATE_INTERVAL);
        }
    }
    
    /**
     * 位置情報更新停止.
     * フラグを停止状態にして、更新メッセージを削除する。
     */
    public synchronized void stop(){
        Log.v("LocationUpdater", "stop");
        isEnable = false;
        // Drops only the queued delay; a location request that is already running is not
        // cancelled.
        mLocationUpdateHandler.removeMessages(MSG_UPDATE);
    }
	
	/**
	 * 位置情報を更新する。
	 */
	private void updateLocation(){
		// A fresh LocationUtil per request gives each request its own completion flag and timeout
		// handler.
		new LocationUtil().getLocation(mContext, this);
	}

	/*
	 * (非 Javadoc)
	 * @see jp.co.alridor.smartGBOOK.VoiceAgent.util.LocationUtil.LocationUtilCallback#onGetLocationSuccess(android.location.Location)
	 * 	間隔を置いて位置情報を更新する。
	 */
	@Override
	public void onGetLocationSuccess(Location location) {
		Log.v( "LocationUpdater", "onGetLocationSuccess");
		// Stores the fix before scheduling the next one, so VAData holds the newest result by the
		// time the next interval starts.
		VAData.setLocation(location);
		next();
	}

	/*
	 * (非 Javadoc)
	 * @see jp.co.alridor.smartGBOOK.VoiceAgent.util.LocationUtil.LocationUtilCallback#onGetLocationFailed()
	 * 	次の位置情報更新メッセージを処理
	 */
	@Override
	public void onGetLocationFailed() {
		Log.v( "LocationUpdater", "onGetLocationFailed");
		next();
	}
}
