/*
 * Receives network-provider fixes and uses each one to set the map location in the native engine,
 * for use before GPS is available. After the engine is initialised, a fix resets VP through
 * GPSManager and builds a GPSSensorData with zero heading. It hands that data to
 * JNI_CT_SetLocationData and then asks GPSManager to remove network updates.
 */
package jp.co.alridor.smartGBOOK.navi.gps;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.util.Log;

import jp.co.alridor.smartGBOOK.navi.common.CommonLib;
import jp.co.alridor.smartGBOOK.navi.data.GPSSensorData;
import jp.co.alridor.smartGBOOK.navi.data.JNITwoLong;
import jp.co.alridor.smartGBOOK.navi.data.NaviRun;

/**
 * ネットワーク位置情報を取得するクラス
 */
public class NetworkLocationListener implements LocationListener {

	/**
	 * Reused for every network fix; each call overwrites every field it sends.
	 */
	GPSSensorData sensorData = new GPSSensorData();
	@Override
	public void onLocationChanged(Location loc) {
	    
        if(NaviRun.GetNaviRunObj().JNI_NE_IsInitialized() == false)
        {
            return;
        }
        
		if (loc == null) {
			return;
		}
		
		// The reset comes before the new location is set, so the engine starts from the network
		// position.
		GPSManager.resetVP();
		Log.d("GPS", "onLocationChanged is called!: provider=" + loc.getProvider() + " location=" + loc);
		//地図位置設定処理を行う
		onGetLocation(loc);		
		GPSManager.removeNetworkUpdates();
	}

	@Override
	public void onProviderDisabled(String provider) {
		Log.d("GPS", "The provider " + provider + " is disabled");

	}

	@Override
	public void onProviderEnabled(String provider) {
		Log.d("GPS", "The provider " + provider + " is enabled");
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}
	
	
	private void onGetLocation(Location loc) {
        //JNI_CT_SetLocationDataへ引き渡す情報を作成する。
        
        //Vehicle Latitude and Longitude
    	JNITwoLong longlat = CommonLib.GetIntentLongitudeForRoute(loc);
        // Uses the same CommonLib conversion as the GPS listener, with no correction offsets
        // applied.
        sensorData.latitude1000 = longlat.getM_lLong();
        sensorData.longitude1000 = longlat.getM_lLat();
		sensorData.fSpeedMPS = loc.getSpeed();
		if(loc.hasBearing()){
			Log.d("GPS", "NetworkLocation hasBearing = true");
		}
		// Heading is always sent as 0, even when the fix has a bearing; the bearing is only
		// logged.
		sensorData.nDirDegCW = 0;
		sensorData.timestamp = System.currentTimeMillis();
        
		Log.d("GPS", "NetworkLocationListener - onGetLocation lat:" + sensorData.getlatitude1000() + " lon:" +
									sensorData.getlongitude1000() + " speed:" + sensorData.getSpeedMPS() + 
									" dir:" + sensorData.getNDireDegCW() + " time:" + sensorData.getTimestamp());

		// Goes straight to JNI_CT_SetLocationData, not through the NMEA sensor-data path used for
		// GPS fixes.
		NaviRun.GetNaviRunObj().JNI_CT_SetLocationData(sensorData);
	}
}
