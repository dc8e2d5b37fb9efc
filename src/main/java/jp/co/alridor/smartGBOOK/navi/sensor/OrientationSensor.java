/*
 * Keeps a three-element orientation array up to date from sensor events, using a mode fixed at
 * construction. FROM_ACCELEROMETER derives degree angles from a single accelerometer reading.
 * FROM_ORIENTATION copies the event values as given. FROM_ACCELEROMETER_AND_MAGNETIC_FIELD pairs
 * an accelerometer reading with the magnetic reading after it through SensorManager, with
 * stateOrient tracking that pairing.
 */
package jp.co.alridor.smartGBOOK.navi.sensor;

import android.hardware.Sensor;
import android.hardware.SensorManager;

/**
 * オリエンテーションセンサー用クラス
 */
public class OrientationSensor {
	/**
	 * オリエンテーションセンサへ加速度センサの値を直接セットする
	 */
	public final static int FROM_ACCELEROMETER = 0;
	
	/**
	 * 生のオリエンテーションセンサーデータから値を取得する
	 */
	public final static int FROM_ORIENTATION = 1;

	/**
	 * １．加速度センサ＋地磁気センサからオリエンテーションセンサの値を取得
	 */
	public final static int FROM_ACCELEROMETER_AND_MAGNETIC_FIELD = 2;
	
	/**
	 * 待機中
	 */
	public final static int WAIT_SENSOR = 0;
	
	/**
	 * 加速度をセット済み
	 */
	public final static int SET_ACCELEROMETER = 1;
	
	/**
	 * 地磁気をセット済み
	 */
	public final static int SET_MAGNETIC_FIELD = 2;

	/**
	 * 16 entries hold the 4×4 matrices passed to SensorManager.getRotationMatrix and
	 * remapCoordinateSystem.
	 */
	private static final int MATRIX_SIZE = 16;

	public float[] orientation = new float[3];
	public int stateOrient = WAIT_SENSOR;
	protected int _fromType;

	/**
	 * 物理デバイス特性
	 */
	public Sensor sensor;
	/**
	 * タイムスタンプ
	 */
	public long timestamp;

	/**
	 * コンストラクタ
	 * @param fromType 加速度センサの値をどのように値変換して取得するかを示す
	 */
	public OrientationSensor(int fromType) {
		_fromType = fromType;
	}
	
	/**
	 * コンストラクタ
	 * @param fromType 加速度センサの値をどのように値変換して取得するかを示す
	 * @param sensor 物理デバイス特性
	 */
	public OrientationSensor(int fromType, Sensor sensor) {
		_fromType = fromType;
		this.sensor = sensor;
	}

	public float[] acceleration = new float[3];
	public float[] magnetic = new float[3];
	private float[] inR = new float[MATRIX_SIZE];
	private float[] outR = new float[MATRIX_SIZE];
	private float[] I = new float[MATRIX_SIZE];

	/**
	 * センサーデータ挿入用
	 * @param event センサーイベント
	 */
	public void onSensorChanged( RawSensorEvent event ) {
		float pitch, roll, yaw;
		switch(_fromType){
		case FROM_ACCELEROMETER:
			// Calculate Phone Orientation
			final float[] vValues = event.values.clone();
			roll = (float) Math.asin(vValues[2]/SensorManager.GRAVITY_EARTH);
			// asin is defined only up to 1, so a z reading at or beyond GRAVITY_EARTH is pinned to
			// ±π/2.
			if (Math.abs(vValues[2]) >= SensorManager.GRAVITY_EARTH) roll = (vValues[2] >= 0)?(float) (Math.PI/2):(float) (-Math.PI/2);
			// With x near zero, atan(y / x) is avoided. Pitch is picked from thresholds on y and z
			// instead, and the z checks run last, so they override the y result.
			if (Math.abs(vValues[0]) < 1e-05) {
				pitch = 0;
				if (vValues[1] > 9.60665f || vValues[1] < -9.60665f) {
					pitch = (float) Math.PI/2;
				}
				if (vValues[2] < -9.60665f) {
					pitch = (float) Math.PI;
				}else if (vValues[2] > 9.60665f) {
					pitch = 0;
				}
			} else {
				pitch = (float) Math.atan(vValues[1] / vValues[0]);
			}
			yaw = 0;
			if (vValues[2] != 0) {
				yaw = (float) Math.atan(vValues[1] / Math.abs(vValues[2]));
			}

			// 57.29578 is 180/π, so for example a roll of π/2 becomes 90. timestamp is not updated
			// in this mode.
			orientation[2] = roll * 57.29578f;
			orientation[1] = -pitch * 57.29578f;
			orientation[0] = yaw * 57.29578f;
			break;
		case FROM_ORIENTATION:
			orientation = event.values.clone();
			timestamp = System.currentTimeMillis();
			break;
		case FROM_ACCELEROMETER_AND_MAGNETIC_FIELD:
			if( event.sensor.getType() == Sensor.TYPE_ACCELEROMETER ){
				stateOrient = SET_ACCELEROMETER;
				acceleration = event.values.clone();
			}else if( event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD ){
				// A magnetic reading is used only right after an accelerometer reading. Otherwise
				// the state returns to WAIT_SENSOR and orientation keeps its old values.
				if( stateOrient == SET_ACCELEROMETER ){
					stateOrient = SET_MAGNETIC_FIELD;
					magnetic = event.values.clone();
					timestamp = System.currentTimeMillis();
		            SensorManager.getRotationMatrix(inR, I, acceleration, magnetic);
		            // values[0]: azimuth, values[1]: pitch, values[2]: roll. Units are radians.
		            // デバイスのY軸を新しいX軸に、Z軸を新しいY軸に対応させる
		            SensorManager.remapCoordinateSystem(inR, SensorManager.AXIS_Y, SensorManager.AXIS_Z, outR);
		            SensorManager.getOrientation(outR, orientation);
				}else{
					stateOrient = WAIT_SENSOR;
				}
			}
			break;
		}
	}
}
