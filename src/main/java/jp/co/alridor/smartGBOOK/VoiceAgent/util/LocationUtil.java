/*
 * Fetches a single location fix, whichever comes first, from the GPS and network providers, or
 * reports failure after a timeout. getLocation registers this object with every enabled provider
 * and posts a timeout message. The first of onLocationChanged or that message sets mIsComplete and
 * calls the callback once; later events are ignored. Updates are unregistered on both success and
 * timeout.
 */
package jp.co.alridor.smartGBOOK.VoiceAgent.util;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import jp.co.alridor.smartGBOOK.VoiceAgent.Const;

/**
 * Each instance serves one request, because mIsComplete is never reset.
 */
public class LocationUtil implements LocationListener{
	
	//LocationManager
	private LocationManager mLocationManager = null;
	// LocationUtilのコールバック
	private LocationUtilCallback mCallback = null;
	// 位置情報取得処理が完了済みの場合true
	private boolean mIsComplete = false;
		
	
	/**
	 * 位置情報取得用のTimerHandler.
	 *  一定時間経過後に、取得失敗を通知する。通知と同時に位置情報イベントの取得を停止する。
	 */
	private Handler mTimeoutHandler = new Handler(){
		// The Handler is built without a looper argument, so it binds to the looper of the thread
		// that creates this object, and that thread must have one.
		@Override
		public void dispatchMessage(Message msg){
			synchronized (this) {
				if(!mIsComplete){
					// Only the timeout message uses what 0. A timeout still queued after a success
					// finds mIsComplete set and does nothing.
					if(msg.what == 0){
						Log.i("LocationUtil","timeout");
						// 処理完了
						mIsComplete = true;
						//位置情報イベントの取得を停止する。
						mLocationManager.removeUpdates(LocationUtil.this);
						// コールバックメソッドを呼び出す。
						mCallback.onGetLocationFailed();
						
					}
				}
			}
		}
	};
	
	/**
	 * 位置情報取得処理
	 * @param context
	 * @param callback 位置情報取得結果を通知する
	 */
	public void getLocation(Context context, LocationUtilCallback callback){
		
		// コールバックを設定する。
	    mCallback = callback;

	    //LocationManagerを取得する。
	    mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);	
	    // When there is no location service, failure is reported at once and no timeout is
	    // scheduled.
	    if(mLocationManager == null){
	    	callback.onGetLocationFailed(); 
	    	return;
	    }
	    Criteria criteria = new Criteria();
	    
	    // Registers with each enabled provider using zero minimum time and distance, so the first
	    // fix from either source completes the request.
	    String[] prov_array = {LocationManager.GPS_PROVIDER,LocationManager.NETWORK_PROVIDER};
	    boolean valid = false;
	    for(int i=0; i < prov_array.length; i++){
	    	if(mLocationManager.isProviderEnabled(prov_array[i])){
	    		mLocationManager.requestLocationUpdates(prov_array[i],0, (float)0, this);
	    		valid = true;	    		 
	    	}
	    }
	    
	    // With no enabled provider the timeout message is sent at once, so failure still arrives
	    // through the handler rather than inside this call.
	    if(valid){
	    	// 一定時間後にタイムアウト処理を呼び出すHandlerを登録する。	    	
	    	mTimeoutHandler.sendEmptyMessageDelayed(0, Const.LOCATION_TIMEOUT);
	    }else{
	    	//失敗（有効なプロバイダなし）	    		
	    	mTimeoutHandler.sendEmptyMessage(0);
	    }
	}

	@Override
	public void onLocationChanged(Location location) {
		synchronized (this) {
			// Only the first fix is reported. Updates are removed on every call, since a second
			// provider may still deliver a fix after completion.
			if(!mIsComplete){
				// 処理完了
				mIsComplete = true;
				// コールバックを実行する
				mCallback.onGetLocationSuccess(location);
			}
			// 位置情報の変更のイベントの取得を終了する。
			mLocationManager.removeUpdates(this);
		}
	}

	@Override
	public void onProviderDisabled(String provider) {		
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {		
	}
	
	//  位置情報取得のコールバック
	public interface LocationUtilCallback{
		/**
		 * Exactly one of these two methods is called per request: success carries the first fix
		 * received, and failure means a timeout, no enabled provider or no location service.
		 */
		void onGetLocationSuccess(Location location);
		void onGetLocationFailed();
	}
}
