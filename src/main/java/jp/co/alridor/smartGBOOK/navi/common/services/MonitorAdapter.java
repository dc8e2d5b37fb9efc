/*
 * Takes a snapshot once a second of vehicle-position speed and of GPS and sensor readings, formats
 * it as one text block, and writes it to a log file named with a timestamp. It also sends the
 * block to the monitor host through mService when that link reports state 3. init builds the
 * singleton and its tick handler, connect opens the file and schedules the first tick, and each
 * tick reschedules itself before reading the MonitorTarget fields that sensor code fills through
 * its setters. Text arriving through mHandler is parsed as command:parameter and passed to the
 * registered GPS and sensor listeners, and close cancels the pending tick and releases the
 * writers.
 */
package jp.co.alridor.smartGBOOK.navi.common.services;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.StringTokenizer;

import jp.co.alridor.smartGBOOK.navi.common.CommonLib;
import jp.co.alridor.smartGBOOK.navi.common.Constants;
import jp.co.alridor.smartGBOOK.navi.data.GPSSensorData;
import jp.co.alridor.smartGBOOK.navi.data.JNIInt;
import jp.co.alridor.smartGBOOK.navi.data.NaviRun;
import jp.co.alridor.smartGBOOK.navi.sensor.AccelerometerSensor;
import jp.co.alridor.smartGBOOK.navi.sensor.GyroscopeSensor;
import jp.co.alridor.smartGBOOK.navi.sensor.OrientationSensor;

/**
 * 
 * モニタリング用ログ出力を行うためのクラス<br>
 * GPS/センサーの状態を定期的に収集し、ログファイルへ出力する。<br>
 * 
 *
 */
public class MonitorAdapter {

	private static final String TAG = "MonitorAdapter";
	
	/**
	 * Slot keys for registListener; any other value is ignored there.
	 */
	public static final int LISTENER_GPS = 1;
	public static final int LISTENER_SENSOR = 2;
	
	/**
	 * Codes handed to listeners; onReceived maps the lowercased names "enable" and "disable" to
	 * these through mCommandHash.
	 */
	public static final int COMMAND_ENABLE = 100;
	public static final int COMMAND_DISABLE = 101;
	
	
	//	シングルトンインスタンス
	private static MonitorAdapter singletonInstance = null;
	//	コマンドHash
	private static HashMap<String, Integer> mCommandHash = new HashMap<String, Integer>(); 
	
	/**
	 * Writer pair shared statically, opened by connect and released by close; when opening fails
	 * both stay null and output skips the file.
	 */
	private static FileWriter mWriter = null;
	private static BufferedWriter mBufWriter = null;
	/**
	 * Tick handler created by init and bound to the singleton's mTarget; close sets it to null, so
	 * a later connect starts no ticks until init runs again.
	 */
	private static TimetickHandler mSnapshot = null;
		
		//　Servce通信向け
	private MonitorServices mService = null;
		
	//	モニタリング対象情報
	public MonitorTarget mTarget = new MonitorTarget(); 

	//	データ通知
	private MonitorListener mListenerGPS 	= null;
	private MonitorListener mListenerSensor = null;

	/**
	 * コンストラクタ
	 */
	private MonitorAdapter() {
	}

	/**
	 * 
	 * シングルトンインスタンス取得
	 * 
	 * @return
	 */
	public static MonitorAdapter getInst() {
		// Null until init succeeds, and it stays null when the monitor build flag is 0, so callers
		// must check the result.
		return singletonInstance;
	}

	/**
	 * 初期化
	 * 
	 * @return
	 */
	public static MonitorAdapter init() {
				
		// ビルドコンパイルフラグ
		if ( Constants.VPLOG_OUTPUT_MONITOR == 0 ) {
			// With the flag off, no instance, command map or timer is created.
			return null;
		}
		// Calling init again replaces the singleton and its tick handler, and the command entries
		// are simply overwritten.
		singletonInstance = new MonitorAdapter();
		
		// コマンドを紐付ける
		mCommandHash.put( "enable", COMMAND_ENABLE );
		mCommandHash.put( "disable", COMMAND_DISABLE );
		
		// タイマー用ハンドラ生成
		MonitorAdapter.mSnapshot = singletonInstance.new TimetickHandler();
		
		return singletonInstance;
	}
	
	/**
	 * リスナーの登録
	 * 
	 * @param iOwner
	 * @param oListener
	 */
	public void registListener( final int iOwner, MonitorListener oListener ) {
		// One listener per slot; registering again replaces the previous one, and passing null
		// clears it.
		switch ( iOwner ) {
		case LISTENER_GPS:
			mListenerGPS = oListener;
			break;
		case LISTENER_SENSOR:
			mListenerSensor = oListener;
			break;
		}
	}
	
	/**
	 * 接続
	 * ログファイルを開き、タイマーを起動する
	 */
	public void connect() {

		String[] strReceiver = new String[10];
		for( int iCnt = 0; iCnt < strReceiver.length; iCnt++ ){
			strReceiver[iCnt] = new String();
		}
		
		String strSaveDataDir = CommonLib.getLogOutDirPath();
		SimpleDateFormat simpleDF = new SimpleDateFormat("yyyyMMddHHmm");
		String strStartTime = simpleDF.format( new Date() );
		// The name carries the minute of connection, e.g. a connect at 14:05 gives
		// MSLog_<yyyyMMdd>1405.txt; FileWriter truncates an existing file, so two connects in the
		// same minute overwrite the earlier log.
		String strMonLogName =  "MSLog_" + strStartTime + ".txt";
		String pathname = strSaveDataDir + strMonLogName;

		File oFileName = new File(pathname);
        // Creates any missing parent directories so that opening the FileWriter does not fail on a
        // fresh log directory.
        oFileName.getParentFile().mkdirs();

        try {
        	mWriter = new FileWriter( oFileName );
        	mBufWriter = new BufferedWriter( mWriter );
        } catch ( IOException e ) {
        	// On failure both writers are nulled, so output still sends to the host but writes
        	// nothing to file.
        	mWriter = null;
        	mBufWriter = null;
        }

        if ( mSnapshot != null ) {
        	// Schedules the first snapshot one second after connecting; each tick then schedules
        	// the next one itself.
        	mSnapshot.sleep(1000);
        }
	}
	
	/**
	 * 接続を閉じる
	 */
	public void close() {
		if ( mService != null ) {
			mService.stop();
		}
		// The queued tick is removed before the field is cleared, so the snapshot loop stops
		// after close.
		if ( mSnapshot != null ) {
			mSnapshot.removeMessages( 0 );
		}
		mSnapshot = null;

    	// The buffered writer is closed first so its buffer is flushed before the underlying
    	// writer is closed; close errors are ignored and both fields are cleared regardless.
    	if ( mBufWriter != null ){
    		try {
    			mBufWriter.close();
    		} catch ( IOException e )	{
    		}
    		mBufWriter = null;
    	}
    	
    	if ( mWriter != null ){
    		try {
    			mWriter.close();
    		} catch ( IOException e )	{
    		}
    		mWriter = null;
    	}
	}

	/**
	 * データ送信
	 * 接続済みであればモニタホストへ送信し、ログファイルへ書き出す
	 * 
	 */
	public void output( final String strMessage ) {
		// 3: 接続済み
		if ( mService != null && mService.getState() == 3 ) {
			// The host receives the message only while the link reports state 3, which mHandler
			// logs as CONNECTED; the bytes use the platform default charset.
			byte [] writeBuf = strMessage.getBytes();
			mService.write( writeBuf );
			Log.e(TAG, "Send to MonitorHost");
		}

        // File logging does not depend on the host send; a null writer just ends the call.
        if ( mBufWriter == null ){
            return;
        }
		
		// Each message gets a CRLF terminator and is flushed at once, so the file holds every
		// snapshot written so far even if close is never reached.
		synchronized(mBufWriter) {
            try	{
            	mBufWriter.write( strMessage + "\r\n" );
            	mBufWriter.flush();
            } catch (IOException e) {
            }
		}
	}

	/**
	 * コマンド受信時コールバック
	 * 
	 * @param strCommand
	 */
	private void onReceived( final String strCommand ){
		// Splits on ':' and skips empty tokens; e.g. "Enable:gps" gives name "enable", which maps
		// to COMMAND_ENABLE (100) with parameter "gps", while "disable" gives 101 with an empty
		// parameter, and any tokens after the second are ignored.
		StringTokenizer tokens = new StringTokenizer( strCommand, ":" );
		// An empty string, or one made only of colons, has no tokens and is logged as unknown.
		if ( tokens.countTokens() > 0 ) {
			String strCommand2 = tokens.nextToken(); 
			String strCommand3 = tokens.hasMoreTokens() ? tokens.nextToken() : "";
			Log.e(TAG, "[" + strCommand2 + "] [" + strCommand3 + "]");
			// The lookup ignores case because the name is lowercased; unknown names reach no
			// listener.
			if ( !mCommandHash.containsKey( strCommand2.toLowerCase() ) ) {
				// 未定義コマンド
				Log.e(TAG, "Unknown Command [" + strCommand2 + "] [" + strCommand3 + "]");
			} else {
				// Both listeners receive the same command, GPS first, and an empty slot is
				// skipped.
				if ( mListenerGPS != null ) {
					mListenerGPS.onCommandReceived( mCommandHash.get( strCommand2.toLowerCase() ), strCommand3 );
				}
				if ( mListenerSensor != null ) {
					mListenerSensor.onCommandReceived( mCommandHash.get( strCommand2.toLowerCase() ), strCommand3 );	
				}
			}
		} else {
			Log.e(TAG, "Unknown Command [" + strCommand + "]");
		}
	}
	
	
	// ===============================================================================================================
	// Handler
	// ===============================================================================================================

	/**
	 * ハンドラ
	 */
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Handler() binds to the Looper of the thread that creates the instance, so the
			// singleton must be built on a Looper thread. what 1 carries a state code in arg1,
			// what 2 a byte buffer with its valid length in arg1, and what 5 a Bundle holding a
			// "toast" string.
			switch (msg.what) {
			case 1:
				// 状態変化
				switch (msg.arg1) {
				case 3:
					Log.d(TAG, "Change State to CONNECTED");
					break;
				case 2:
					Log.d(TAG, "Change State to CONNECTING");
					break;
				case 1:
					Log.d(TAG, "Change State to LISTEN");
					break;
				case 0:
					Log.d(TAG, "Change State to NONE");
					break;
				}
				break;
			case 2:
				// 受信データ
				byte[] bufRead = (byte[]) msg.obj;
				// Only the first arg1 bytes are decoded, since the buffer can be longer than the
				// data received.
				String s = new String(bufRead, 0, msg.arg1);
				onReceived( s );
				break;
			case 5:
				Log.i(TAG, "TOAST <" + msg.getData().getString("toast") + ">" );
				break;
			}
		}
	};

	/**
	 * Runs on the Looper of the thread that called init; each message with what 0 produces one
	 * snapshot.
	 */
	private class TimetickHandler extends Handler {
		
		public void handleMessage( Message msg ) {
			
			// Rescheduling before the work keeps ticks about one second apart; sleep first removes
			// any queued tick, so at most one is pending.
			sleep( 1000 );
						
			// モニター対象からステータスを取得
			mTarget.mTimestampSnap = System.currentTimeMillis();

			JNIInt pSPType = new JNIInt();
			// A negative speed means no value: the source flag keeps its value from the previous
			// tick and the log shows "--Km/h". Otherwise type 1 marks the speed as GPS and any
			// other type prints as ACC.
			mTarget.mVPSpeed = NaviRun.GetNaviRunObj().JNI_VP_GetCurrentSpeed(pSPType);
			if ( mTarget.mVPSpeed >= 0 ) {
				mTarget.mVPSpeedAtGPS = pSPType.getM_iCommon() == 1;
			}
			String strLog = new String();

			// Car status 2 prints Stop, 1 prints Going, and anything else prints Unknown; sensor
			// status is printed in hex padded to four digits, e.g. 26 becomes 001a; each disabled
			// source prints "---" in place of its name.
			strLog += String.format(
					"Status,%d,%s,%04x,Ori,%.4f,%.4f,%.4f,Diff,%.4f,%.4f,%.4f,%.4f,%.4f,%.4f,%s,%s,%s,%s,%s,%s\n",
					mTarget.mTimestampSnap,
			(mTarget.mCarStatus == 2 ? "Stop" : (mTarget.mCarStatus == 1 ? "Going" : "Unknown")),
					mTarget.mSensorStatus,
					mTarget.mLastOrientation[0], mTarget.mLastOrientation[1], mTarget.mLastOrientation[2],
					mTarget.mAccelerationDiff[0], mTarget.mAccelerationDiff[1], mTarget.mAccelerationDiff[2],
					mTarget.mAngularSpeedDiff[0], mTarget.mAngularSpeedDiff[1], mTarget.mAngularSpeedDiff[2],
					mTarget.mSensorDisableGPS ? "---" : "GPS",
					mTarget.mSensorDisableAcc ? "---" : "Acc",
					mTarget.mSensorDisableGyro ? "---" : "Gyr",
					mTarget.mSensorDisableOri ? "---" : "Ori",
					mTarget.mSensorDisableMag ? "---" : "Mag",
				mTarget.mVPSpeed >= 0 ? String.format("%d Km/h(%s)", mTarget.mVPSpeed, mTarget.mVPSpeedAtGPS ? "GPS" : "ACC") : "--Km/h"
			);

			// The satellite line is always printed, showing zeros until setMonitorSat is first
			// called.
			strLog += String.format( "onSat,%d,Num,%d\n", mTarget.mTimestampSat, mTarget.mTotalSatsInView );
	        
			// Each source line is printed in full once its setter has supplied an object and as
			// the bare tag before that, so every snapshot has the same number of lines.
			if ( mTarget.mGpsSensorData != null ) {
		        strLog += String.format( "onLoc,%d,GPS,%d,%d,%.4f,%d\n",
		    		mTarget.mTimestampGPS,
		    		mTarget.mGpsSensorData.latitude1000, mTarget.mGpsSensorData.longitude1000, mTarget.mGpsSensorData.fSpeedMPS, mTarget.mGpsSensorData.nDirDegCW
		    	);
			} else {
				strLog += "onLoc\n";
			}
	        
			if ( mTarget.mAccelerometer != null ) {
		        strLog += String.format(
		        		"onAcc,%d,Acc,%.4f,%.4f,%.4f,Raw,%.4f,%.4f,%.4f,Ave,%.4f,%.4f,%.4f,Mat,%.4f,%.4f,%.4f,Off,%.4f,%.4f,%.4f\n",
			    		mTarget.mTimestampAcc,
			    		mTarget.mAccelerometer.accelerationT[0], mTarget.mAccelerometer.accelerationT[1], mTarget.mAccelerometer.accelerationT[2],
			    		mTarget.mAccelerometer.rvalues[0], mTarget.mAccelerometer.rvalues[1], mTarget.mAccelerometer.rvalues[2],
			    		mTarget.mAccelerometer.nrvalues[0], mTarget.mAccelerometer.nrvalues[1], mTarget.mAccelerometer.nrvalues[2],
			    		mTarget.mAccelerometer.acceleration[0], mTarget.mAccelerometer.acceleration[1], mTarget.mAccelerometer.acceleration[2],
			    		mTarget.mAccelerometer.offsets[0], mTarget.mAccelerometer.offsets[1], mTarget.mAccelerometer.offsets[2]
			    	);		
			} else {
				strLog += "onAcc\n";
			}

			if ( mTarget.mGyroscope != null ) {
		        strLog += String.format(
		        		"onGyr,%d,Gyr,%.4f,%.4f,%.4f,Raw,%.4f,%.4f,%.4f,Ave,%.4f,%.4f,%.4f,Mat,%.4f,%.4f,%.4f,Off,%.4f,%.4f,%.4f\n",
			    		mTarget.mTimestampGyro,
			    		mTarget.mGyroscope.angularSpeedT[0], mTarget.mGyroscope.angularSpeedT[1], mTarget.mGyroscope.angularSpeedT[2],
			    		mTarget.mGyroscope.rvalues[0], mTarget.mGyroscope.rvalues[1], mTarget.mGyroscope.rvalues[2],
			    		mTarget.mGyroscope.nrvalues[0], mTarget.mGyroscope.nrvalues[1], mTarget.mGyroscope.nrvalues[2],
			    		mTarget.mGyroscope.angularSpeed[0], mTarget.mGyroscope.angularSpeed[1], mTarget.mGyroscope.angularSpeed[2],
			    		mTarget.mGyroscope.offsets[0], mTarget.mGyroscope.offsets[1], mTarget.mGyroscope.offsets[2]
			    	);
			} else {
				strLog += "onGyr\n";
			}

			if ( mTarget.mOrientationMagnetic != null ) {
		        strLog += String.format(
			    		"onOriM,%d,Ori,%.4f,%.4f,%.4f,Acc,%.4f,%.4f,%.4f,Mag,%.4f,%.4f,%.4f\n",
			    		mTarget.mTimestampMag,
			    		mTarget.mOrientationMagnetic.orientation[0], mTarget.mOrientationMagnetic.orientation[1], mTarget.mOrientationMagnetic.orientation[2],
			    		mTarget.mOrientationMagnetic.acceleration[0], mTarget.mOrientationMagnetic.acceleration[1], mTarget.mOrientationMagnetic.acceleration[2],
			    		mTarget.mOrientationMagnetic.magnetic[0], mTarget.mOrientationMagnetic.magnetic[1], mTarget.mOrientationMagnetic.magnetic[2]
			    	);
			} else {
				strLog += "onOriM\n";
			}

			if ( mTarget.mOrientationHard != null ) {
		        strLog += String.format(
			    		"onOriH,%d,Ori,%.4f,%.4f,%.4f\n",
			    		mTarget.mTimestampOri,
			    		mTarget.mOrientationHard.orientation[0], mTarget.mOrientationHard.orientation[1], mTarget.mOrientationHard.orientation[2]
			    	);
			} else {
				strLog += "onOriH\n";
			}
			
			// The whole block goes out as one message, so the host and the file receive all of its
			// lines together.
			output( strLog );
		}
		
		/**
		 * Replaces any queued tick with a single one due after delayMillis.
		 */
		public void sleep( long delayMillis ) {
	        removeMessages( 0 );
	        sendMessageDelayed( obtainMessage( 0 ), delayMillis );
	    }
		
	}

	/**
	 * State shared between the sensor code, which writes it through public fields and setters, and
	 * the tick handler, which reads it; there is no synchronization, so one snapshot can mix
	 * values taken at different moments.
	 */
	public class MonitorTarget {
		
		// 対象とする情報を列挙
		public long mTimestampSnap			= 0L;
		
		public long mSensorStatus			= 0L;
		public long mCarStatus 				= 0L;
		public long mVPSpeed				= 0L;
		/**
		 * Updated only on ticks where the speed is non-negative.
		 */
		public boolean mVPSpeedAtGPS		= true;
		/**
		 * Each three-element array is printed as three values in the Status line.
		 */
		public float[] mAccelerationDiff		= new float[3];
		public float[] mAngularSpeedDiff		= new float[3];
		public float[] mLastOrientation		= new float[3];
		public boolean mSensorDisableAcc	= false;
		public boolean mSensorDisableGyro	= false;
		public boolean mSensorDisableOri	= false;
		public boolean mSensorDisableMag	= false;
		public boolean mSensorDisableGPS	= false;
		
		public AccelerometerSensor mAccelerometer	= null;
		public long mTimestampAcc		= 0L;
		
		public GyroscopeSensor mGyroscope	= null;
		public long mTimestampGyro		= 0L;
		
		public OrientationSensor mOrientationHard		= null;
		public long mTimestampOri			= 0L;
		
		public OrientationSensor mOrientationMagnetic	= null;
		public long mTimestampMag			= 0L;
	
		public GPSSensorData mGpsSensorData		= null;
		public long mTimestampGPS			= 0L;
		
		// 衛星捕捉数
		public long mTotalSatsInView 		= 0L;
		public long mTimestampSat			= 0L;
		
		/**
		 * These store the reference, not a copy, so the log shows the sensor object's values at
		 * snapshot time rather than at report time.
		 */
		public void setMonitorAcc(long iTimestampAcc, AccelerometerSensor oAccelerometer){
			mTimestampAcc = iTimestampAcc;
			mAccelerometer = oAccelerometer;
		}
		
		public void setMonitorGyro(long iTimestampGyro, GyroscopeSensor oGyroscope){
			mTimestampGyro = iTimestampGyro;
			mGyroscope = oGyroscope;
		}

		public void setMonitorOri(long iTimestampOri, OrientationSensor oOrientationHard){
			mTimestampOri = iTimestampOri;
			mOrientationHard = oOrientationHard;
		}

		public void setMonitorMag(long iTimestampMag, OrientationSensor oOrientationMagnetic){
			mTimestampMag = iTimestampMag;
			mOrientationMagnetic = oOrientationMagnetic;
		}

		public void setMonitorGPS(long iTimestampGPS, GPSSensorData oGpsSensorData){
			mTimestampGPS = iTimestampGPS;
			mGpsSensorData = oGpsSensorData;
		}

		public void setMonitorSat(long iTimestampSat, long iTotalSatsInView){
			mTimestampSat = iTimestampSat;
			mTotalSatsInView = iTotalSatsInView;
		}

	};

}
