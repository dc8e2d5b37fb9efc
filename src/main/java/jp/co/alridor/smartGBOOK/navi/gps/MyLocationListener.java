/*
 * Receives GPS fixes from the Android location framework and feeds them to the native navigation
 * engine reached through NaviRun. Fixes take one of two paths into onGetLocation:
 * onLocationChanged when sensor assist is off, and AutonomyLocationUpdate when it is on.
 * onGetLocation fills a reused GPSSensorData and drops fixes that GPSManager rates at 1 or below.
 * It then passes the data to the engine, the monitor and probe-data storage. The provider status
 * callbacks turn framework status into engine GPS codes and GPSManager states, and the static
 * mSensorDisableGPS flag set through setSensorDisable stops all processing.
 */
package jp.co.alridor.smartGBOOK.navi.gps;

import android.location.Location;
import android.location.LocationListener;
import android.location.LocationProvider;
import android.os.Bundle;
import android.util.Log;

import java.text.SimpleDateFormat;

import jp.co.alridor.smartGBOOK.navi.common.CommonLib;
import jp.co.alridor.smartGBOOK.navi.common.Constants;
import jp.co.alridor.smartGBOOK.navi.common.LoggerManager;
import jp.co.alridor.smartGBOOK.navi.common.services.MonitorAdapter;
import jp.co.alridor.smartGBOOK.navi.data.GPSSensorData;
import jp.co.alridor.smartGBOOK.navi.data.JNIInt;
import jp.co.alridor.smartGBOOK.navi.data.JNITwoLong;
import jp.co.alridor.smartGBOOK.navi.data.MapMatchingLocationData;
import jp.co.alridor.smartGBOOK.navi.data.NaviRun;
import jp.co.alridor.smartGBOOK.navi.data.ZNE_VehicleInfo_t;
import jp.co.alridor.smartGBOOK.navi.maps.MapView;
import jp.co.alridor.smartGBOOK.navi.sensor.LocationUpdate;

/**
 * GPSデバイスの情報を取得するクラス
 */
public class MyLocationListener implements LocationListener, LocationUpdate {
	/**
	 * Of these public fields, only altitude is assigned in this class, in onGetLocation.
	 */
	public double lng = 0;
	public double lat = 0;
	public double speed = 0;
	public double altitude = 0;
	public  short direction = 0;
	private static final int GPS_NonDevice = 2;
	/**
	 * Compared with Location.getAccuracy() in metres: a fix more accurate than 80 m ends the
	 * forced initial-location mode.
	 */
	private static final float GPS_FORCE_CANCEL_ACCURACY = 80.0f;
	private static final String LOG_TAG = "GPS";
	/**
	 * Static, so a call to setSensorDisable on any instance affects every listener; while true,
	 * onGetLocation returns at once.
	 */
	private static boolean mSensorDisableGPS; 

    private JNIInt loadMode = new JNIInt();
	
	/**
	 * Reused for every fix and only partly overwritten, so a fix without a bearing keeps the
	 * heading of the previous fix.
	 */
	GPSSensorData sensorData = new GPSSensorData();
	
	public MyLocationListener() {
	    // With sensor assist off, GPS fixes reach onGetLocation through onLocationChanged, and
	    // AutonomyLocationUpdate ignores them.
	    isUseSensorAssist = false;
	}

	@Override
	public void onLocationChanged(Location loc) {
	    
        // Fixes that arrive before the native engine is initialised are dropped rather than
        // queued.
        if(NaviRun.GetNaviRunObj().JNI_NE_IsInitialized() == false)
        {
            return;
        }
		if (loc == null) {
			Log.e(LOG_TAG, "onLocationChanged: location == null");
			return;
		}
		
        // A real GPS fix has arrived, so the network-based position is no longer needed.
        GPSManager.removeNetworkUpdates();
		
		if(!isUseSensorAssist) {
            onGetLocation(loc);
            final int loadMode = Constants.VP_LoadMode_LocationManagerLOG;
            if(loadMode == this.loadMode.getM_iCommon()) {
            }
		}
        
		Log.d("GPS", "onLocationChanged is called!!!!!!!!!!!!!!!!!!!!!");
	}

	@Override
	public void onProviderDisabled(String provider) {
		GPSManager.setGPSState(GPSManager.GPS_LOST);
		Log.e(LOG_TAG, "The provider " + provider + " is disabled Persephone");
	}

	@Override
	public void onProviderEnabled(String provider) {
		Log.e(LOG_TAG, "The provider " + provider + " is enabled Persephone");	
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		// Status maps to engine GPS codes: OUT_OF_SERVICE gives 2, TEMPORARILY_UNAVAILABLE gives
		// 1, and anything else gives 0. Only the first two set GPSManager to GPS_NO.
		if(status == LocationProvider.OUT_OF_SERVICE ){
		    NaviRun.GetNaviRunObj().JNI_VP_NMEASetGPSStat( 2 );
		    
			GPSManager.setGPSState(GPSManager.GPS_NO);
			Log.e(LOG_TAG, status + " is OUT OF SERVICE Persephone");
		}else if(status == LocationProvider.TEMPORARILY_UNAVAILABLE){
            NaviRun.GetNaviRunObj().JNI_VP_NMEASetGPSStat( 1 );

			GPSManager.setGPSState(GPSManager.GPS_NO);
			Log.e(LOG_TAG, status + " is TEMPORARILY_UNAVAILABLE Persephone");
		}else{
		    //GPSは使用可能
            NaviRun.GetNaviRunObj().JNI_VP_NMEASetGPSStat( 0 );
			Log.e(LOG_TAG, status + " is Available Persephone");
		}
	}	
	
	/**
	 * Steps run in a fixed order: log, convert, check accuracy, push to engine, store probe data,
	 * then read the map-matched result back; an early return at the accuracy check skips every
	 * later step.
	 */
	public void onGetLocation(Location loc) {
        if(mSensorDisableGPS){
        	Log.i("MyLocationListner","Halcyone onGetLocation EndState 1");
            return;
        }
        //static const int VPLOG_OUTPUT=1でvplogを出力
        if(Constants.VPLOG_OUTPUT==1){
            CommonLib.writeVplogInmation(loc);
        }
        if(Constants.VPLOG_OUTPUT_LOGGER==1){
            LoggerManager.writeLog(loc);
        }

    	JNITwoLong longlat = CommonLib.GetIntentLongitudeForRoute(loc);
        //static const int VP_LocationCorrection = 1 で座標補正有効。
        sensorData.latitude1000 = longlat.getM_lLong();
        sensorData.longitude1000 = longlat.getM_lLat();
        // The correction offsets are added to the converted values only when VP_LocationCorrection
        // is 1.
        if (Constants.VP_LocationCorrection == 1) {
            sensorData.latitude1000 = sensorData.latitude1000 + (-21675000L);
            sensorData.longitude1000 = sensorData.longitude1000 + 58697000L;
        }
		sensorData.fSpeedMPS = loc.getSpeed();
		altitude = loc.getAltitude();
		if(loc.hasBearing()){
		    // shortValue truncates toward zero, so a bearing of 359.7 becomes 359; bearings stay
		    // within 0 to 360, which fits a short.
		    Double doubleDirection = new Double(loc.getBearing());
		    sensorData.nDirDegCW = doubleDirection.shortValue();
		}
		// This is device clock time at processing; the fix's own time is used only for gpsDate.
		sensorData.timestamp = System.currentTimeMillis();
		
       //位置情報に付加されるAccuracy(精度) を取得する
        float accuracy = loc.getAccuracy();

        //位置情報のAccuracy(精度) から状態を更新し、
        //戻り値が1以下（精度、測位機能共に悪い状態）の場合は処理を抜ける
        if (GPSManager.updateGPSStateByLocation(loc) <= 1) {
            Log.d("GPS Accuracy", "MyLocation discard(1)");
            return;
        }

        // gpsDate stays empty when the fix carries no time; otherwise it holds 14 digits,
        // formatted in the default time zone.
        String gpsDate = "";
        if(loc.getTime() > 0) {
            final SimpleDateFormat sdf = new SimpleDateFormat( "yyyyMMddHHmmss" );
            gpsDate = sdf.format(loc.getTime());
        }

        CommonLib.setSensorData(longlat);

        if((Constants.LoadMode_GPS == 0 ||
                Constants.VP_LoadMode_LocationManagerLOG == 2 || //LocationManage LOG
                Constants.VP_LoadMode_LoggerManager == 1) //LoggerManager
                && sensorData != null)
        {
            NaviRun.GetNaviRunObj().JNI_VP_NMEASetGPSStat( 0 );

			Log.d("MyLocationListener - onGetLocation", "lat:" + sensorData.getlatitude1000() + "lon:" + sensorData.getlongitude1000() + "speed:" +
				  sensorData.getSpeedMPS() + "dir:" + sensorData.getNDireDegCW() + "time:" +
					sensorData.getTimestamp() + "accuracy:" + accuracy);
			NaviRun.GetNaviRunObj().JNI_VP_NMEASetGPSSensorData(sensorData);
            // While the forced initial-location mode is on, each fix also sets the map location
            // directly, so the map jumps to it.
            if(GPSManager.getForceInitialLocationOnMap()){
                Log.d(LOG_TAG, "call JNI_CT_SetLocationData");
                NaviRun.GetNaviRunObj().JNI_CT_SetLocationData(sensorData);
            }
            MonitorAdapter monitorAdapter = MonitorAdapter.getInst();
            if(monitorAdapter != null){
               monitorAdapter.mTarget.setMonitorGPS(sensorData.timestamp, sensorData);
            }
            // A redraw is requested only when the GPS position icon is shown.
            if (NaviRun.GetNaviRunObj().JNI_NE_CT_GetGpsPosIconViewFlag() == true) {
                MapView.requestRender();
            }
        }
        // Runs whether or not the engine branch above ran, but only for fixes that passed the
        // accuracy check.
        sendProbeUpData(gpsDate);

        // For example, accuracy 30 m clears the flag, while exactly 80 m does not.
        if(GPSManager.getForceInitialLocationOnMap() && accuracy < GPS_FORCE_CANCEL_ACCURACY){
            GPSManager.setForceInitialLocationOnMap(false);
        }

		MapMatchingLocationData curLocation = new MapMatchingLocationData();
		// Reads back the engine's map-matched position, which reflects the data just sent.
		NaviRun.GetNaviRunObj().JNI_VP_GetMatchingData(curLocation);
		long curLongitude = curLocation.longitude;
		long curLatitude = curLocation.latitude;
		long curSpeed = curLocation.speed;
		short curDirection = curLocation.direction;
		
		if( curLongitude != 0){
			int lat_sign = 0;
			if( curLatitude < 0)
			    lat_sign = -1;
			else if( curLatitude == 0)
			    lat_sign = 0;
			else
			    lat_sign = 1;
		}
		}
	
	/**
	 * Fetches the vehicle position from the engine and stores latitude, longitude, road type and
	 * gpsDate. It stores nothing when GPSManager has no probe object or the position's valid flag
	 * is not 1.
	 */
	private void sendProbeUpData(String gpsDate) {
		// プローブData通信送信処理を行うためデータをセット
		ZNE_VehicleInfo_t stVehicleInfo = new ZNE_VehicleInfo_t();
		// 車両情報格納構造体取得
		NaviRun.GetNaviRunObj().JNI_DG_getVehiclePosInfo(stVehicleInfo);
		ProbeData probeData = GPSManager.getProbeDataObject();
		if( probeData != null && stVehicleInfo.getValid() == 1 )
		{
			// プローブData更新
			probeData.storeData(stVehicleInfo.getstPos().getM_lLat(),
								stVehicleInfo.getstPos().getM_lLong(),
								stVehicleInfo.getRoadType().getM_iSizeY(), 
								gpsDate);
		}
	}
	
	public void setSensorDisable(boolean sensor){
		mSensorDisableGPS = sensor;
	}
	
    private boolean isUseSensorAssist = false;  
    
    @Override
    public void AutonomyLocationUpdate(Location loc) {
        if(!isUseSensorAssist) {
            return;
        }
        // A latitude of exactly 0.0 is treated as no fix.
        if(loc.getLatitude() == 0.0){
            return;
        }
        onGetLocation(loc);
    }

    @Override
    public void GPSLocationUpdate(Location loc) {
        //nothing
    }

    @Override
    public void AutonomyModeChange(int state) {
    }

    public boolean isUseSensorAssist() {
        return isUseSensorAssist;
    }
    
    public void setUseSensorAssist(boolean isUseSensorAssist) {
    }
    
    private void registCallBack() {
    }
    
    private void unregistCallBack() {
    }
}
