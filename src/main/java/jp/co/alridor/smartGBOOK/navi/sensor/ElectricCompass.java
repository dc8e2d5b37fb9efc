/*
 * Turns accelerometer and magnetometer readings into a compass heading and passes it to the
 * navigation engine through NaviRun. init must run first to store the Activity and create the
 * listener instance. enable then looks up the system services, registers that instance for both
 * sensors and reports the compass as on with direction -1; disable unregisters it and reports it
 * off. State lives in static fields shared by these static methods and the singleton's sensor
 * callback.
 */
package jp.co.alridor.smartGBOOK.navi.sensor;

import android.app.Activity;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.Surface;
import android.view.WindowManager;

import jp.co.alridor.smartGBOOK.navi.data.NaviRun;

public class ElectricCompass implements SensorEventListener {
	
	private static final int STATUS_FAILURE = 0;
	private static final int STATUS_SUCCESS = 1;

	// センサから
	// 加速度センサの値
	private float[] mAccelerometerValues	 = new float[3];
	// 磁気センサの値
	private float[] mGeomagneticValues 		 = new float[3];

	// 変換結果
	// 回転角関連
	private float[] mOrientationValuesAG 	 = new float[3];

	/** センサが問題なく有効 */
	public boolean enabled = false;
	/** 方向(z,x,y=上,横方向,縦方向 degree[0.0,360.0) ) */
	public float[] values = new float[3];
	/** GMTミリ秒 */
	public long timestamp = 0;

	private static SensorManager mSensorManager;
	private static Sensor mAccelerometer;
	private static Sensor mMagneticField;
	private static WindowManager mWindowManager;
	private static ElectricCompass mSingleton;
	private static Activity mActivity;
	/**
	 * Every construction replaces mSingleton, so the most recently created instance is the one
	 * that gets registered and updated.
	 */
	public ElectricCompass() {
		mSingleton = this;
	}

	public static void init(Activity activity) {
		mSingleton = new ElectricCompass();
		mActivity = activity;
	}

	@Override
	synchronized public void onSensorChanged(SensorEvent event) {
		
		// Each sensor delivers its readings separately, so the latest copy of the other sensor's
		// values is reused; until one sensor first reports, its array is still all zeros.
		if( event.sensor == mAccelerometer ) {
			mAccelerometerValues = event.values.clone();
		} else if( event.sensor == mMagneticField ) {
			mGeomagneticValues = event.values.clone();
		}
		
		
		if( mAccelerometerValues != null && mGeomagneticValues != null ) {
			float[]inR = new float[16];
			// When no rotation matrix can be built, mOrientationValuesAG keeps its previous
			// angles, and the old heading is reported again.
			if(SensorManager.getRotationMatrix( inR, null, mAccelerometerValues, mGeomagneticValues) ) {
				float[]outR = new float[16];			
				// The 0 and 180 display rotations remap axes before orientation is read; the 90
				// and 270 cases use the unmapped matrix.
				switch(mWindowManager.getDefaultDisplay().getOrientation()) {					
					case Surface.ROTATION_0:	// 通常
						SensorManager.remapCoordinateSystem(inR, SensorManager.AXIS_X,SensorManager.AXIS_Z, outR);
						SensorManager.getOrientation( outR, mOrientationValuesAG );		
						break;
						
					case Surface.ROTATION_90:	// 左へ90度回転
						SensorManager.getOrientation( inR, mOrientationValuesAG );
						break;
						
					case Surface.ROTATION_180:	// 左回りに180度回転
						SensorManager.remapCoordinateSystem(inR, SensorManager.AXIS_MINUS_X,SensorManager.AXIS_Z, outR);
						SensorManager.getOrientation( outR, mOrientationValuesAG );		
						break;
						
					case Surface.ROTATION_270:	// 右へ90度回転
						SensorManager.getOrientation( inR, mOrientationValuesAG );
						break;						
				}
			}
		}
		
		// Converts the azimuth to degrees in [0, 360) and then mirrors it: -30° becomes 330 and
		// then 30, 90 becomes 270, and 0 stays 0.
		values[0] = (float)Math.toDegrees(mOrientationValuesAG[0]);
		if ( values[0] < 0.0 )
			values[0] += 360.0;
		if ( 0.0 < values[0] && values[0] < 360.0 )
			values[0] = 360.0f - values[0];
		values[1] = (float)Math.toDegrees(mOrientationValuesAG[1]);
		values[2] = (float)Math.toDegrees(mOrientationValuesAG[2]);

		// Only the heading leaves this class; pitch and roll stay in values[1] and values[2].
		setCompassInfo(true, values[0]);
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	static public void setCompassInfo(boolean enable, float direction) {
		mSingleton.enabled = enable;
		// The direction is truncated to a whole number, so 29.7 is sent as 29 and -1 as -1.
		NaviRun.GetNaviRunObj().JNI_WG_SetCompassInfo(enable ? 1 : 0, (long)direction);
	}

	static public int enable() {
		mSensorManager = (SensorManager)mActivity.getSystemService(Activity.SENSOR_SERVICE);
		if ( mSensorManager == null ) {
			return STATUS_FAILURE;
		}
		
		mWindowManager = (WindowManager)mActivity.getSystemService(Activity.WINDOW_SERVICE);
		if ( mWindowManager == null ) {
			return STATUS_FAILURE;
		}
		
		mAccelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		mMagneticField = mSensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
		
		if ( mAccelerometer != null && mMagneticField != null ) {
			mSensorManager.registerListener(mSingleton, mAccelerometer, SensorManager.SENSOR_DELAY_NORMAL);
			mSensorManager.registerListener(mSingleton, mMagneticField, SensorManager.SENSOR_DELAY_NORMAL);

			setCompassInfo(true, -1.f);
			return STATUS_SUCCESS;
		}
		
		return STATUS_FAILURE;		
	}
	
	static public int disable() {
		mSensorManager.unregisterListener(mSingleton);
		
		setCompassInfo(false, -1.f);
		return STATUS_SUCCESS;
	}
}
