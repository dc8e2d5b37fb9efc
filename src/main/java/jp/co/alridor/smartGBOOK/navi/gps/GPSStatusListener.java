/*
 * Turns platform GPS status events into a satellite list for the navigation engine. On a
 * satellite-status event it copies each satellite's id, azimuth, elevation, signal-to-noise ratio
 * and used-in-fix flag from the current GpsStatus. It then adds position and altitude from
 * CommonLib and stores the list through CommonLib.setSatInfoList_t. Depending on the Constants it
 * also writes the status to LoggerManager, and it reports the satellite count to the monitor.
 * Events are ignored while the sensor is disabled, while GPSManager has no LocationManager, or
 * while the native side is reinitialising.
 */
package jp.co.alridor.smartGBOOK.navi.gps;

import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.util.Log;

import jp.co.alridor.smartGBOOK.navi.common.CommonLib;
import jp.co.alridor.smartGBOOK.navi.common.Constants;
import jp.co.alridor.smartGBOOK.navi.common.LoggerManager;
import jp.co.alridor.smartGBOOK.navi.common.services.MonitorAdapter;
import jp.co.alridor.smartGBOOK.navi.data.JNIInt;
import jp.co.alridor.smartGBOOK.navi.data.JNITwoLong;
import jp.co.alridor.smartGBOOK.navi.data.NaviRun;
import jp.co.alridor.smartGBOOK.navi.data.ZVP_SatInfoList_t;
import jp.co.alridor.smartGBOOK.navi.data.ZVP_SatInfo_t;

public class GPSStatusListener implements GpsStatus.Listener {
	private static final int GPS_EVENT_STARTED     = 1;    // GPS packet送出開始
	private static final int GPS_EVENT_STOPPED     = 2;	    // GPS packet送出停止
	private static final int GPS_EVENT_FIRST_FIX   = 3;
	private static final int GPS_EVENT_SATELLITE_STATUS  = 4;

	private static Iterable<GpsSatellite> allSatellites;
	private GpsStatus  mGpsStatus;
	private static ZVP_SatInfoList_t SatInfoList_t = new ZVP_SatInfoList_t();
	private static JNITwoLong LatLon = new JNITwoLong();
	/**
	 * Static, so setSensorDisable on any instance affects every instance.
	 */
	private static boolean mSensorDisableGPS = false;

	
	// JNI
	private JNIInt loadMode = new JNIInt() ;

	public void onGpsStatusChanged(int event) {
		if ( mSensorDisableGPS ) return;
		
		if(GPSManager.locationManager ==null){
			return;
		}
		if (NaviRun.GetNaviRunObj().JNI_NE_GetReinitState()) {	// reinit中はreturn
			return;
		}

		//GPS状態取得
		mGpsStatus = GPSManager.locationManager.getGpsStatus(null);

		switch(event){
		case GPS_EVENT_STARTED:
			Log.e(GPSManager.LOG_TAG, "GPS_EVENT_STARTED!!!!!!!!!!! ");
			break;

		case GPS_EVENT_STOPPED:
			Log.e(GPSManager.LOG_TAG, "GPS_EVENT_STOPPED!!!!!!!!!!! ");
			break;

		case GPS_EVENT_FIRST_FIX:
			mGpsStatus.getTimeToFirstFix();
			break;

		case GPS_EVENT_SATELLITE_STATUS:
			allSatellites = mGpsStatus.getSatellites();

			// The satellites are walked twice, once to size the array and once to fill it; both
			// passes stop at the first null, so the two counts match.
			int iter = 0;
			int total_sat_num = 0;

			//直接数衛星
			for(final GpsSatellite satellite: allSatellites) {
				if(satellite == null) break;
				satellite.usedInFix();
				total_sat_num ++;
			}

			// Each event replaces the array, while the same static list object is reused and
			// handed to CommonLib.
			SatInfoList_t.stVPSatInfo=new ZVP_SatInfo_t[total_sat_num];

			for(final GpsSatellite satellite: allSatellites) {
				if(satellite == null) break;
				SatInfoList_t.stVPSatInfo[iter] = new ZVP_SatInfo_t();
				SatInfoList_t.stVPSatInfo[iter].wSatID = satellite.getPrn();	//SatID =PRM-number , TODO :SBAS
				SatInfoList_t.stVPSatInfo[iter].wAzimuth =  satellite.getAzimuth();
				SatInfoList_t.stVPSatInfo[iter].wElevation = satellite.getElevation();
				SatInfoList_t.stVPSatInfo[iter].wSNRate =  satellite.getSnr();
				SatInfoList_t.stVPSatInfo[iter].bEnable = satellite.usedInFix();

				iter++;
			}

			// Replaces the static LatLon with the latest sensor position for this event.
			LatLon = CommonLib.getSensorData();

			// The count actually filled, which is the size of the array.
			SatInfoList_t.wTotalSatsInView = iter;
			SatInfoList_t.lnLatitude1000 = LatLon.getM_lLong();
			SatInfoList_t.lnLongitude1000 = LatLon.getM_lLat();
			SatInfoList_t.dAltitude = CommonLib.getAltitude();

			//VPからセンサ取得モード(GPS,ログ読出し)を取得
			NaviRun.GetNaviRunObj().JNI_VP_GetLoadMode(loadMode);

			// The whole list is stored after the load mode is read, and the optional logging
			// follows it.
			CommonLib.setSatInfoList_t(SatInfoList_t);

			// VPLOG出力が有効か否かで制御を分ける
			if(Constants.VPLOG_OUTPUT_LOGGER == 1) {
				LoggerManager.writeLog( mGpsStatus );
			}

			// Reports the wall-clock time and the satellite count, but only while a monitor
			// instance exists.
			MonitorAdapter m = MonitorAdapter.getInst();
			if ( m != null ) {
				m.mTarget.setMonitorSat(System.currentTimeMillis(), SatInfoList_t.wTotalSatsInView);
			}

			break;

		default :
			break;
		}
		
	}
	
	/**
	 * Called by GPSManager's monitor listener for commands 100 and 101.
	 */
	public void setSensorDisable(boolean bDisable) {
		mSensorDisableGPS = bDisable;
	}

};
