/*
 * Turns each three-axis gyroscope event into smoothed, offset-corrected and tilt-corrected angular
 * speeds. onSensorChanged copies the raw values into rvalues. It averages each axis through a
 * noise buffer into nrvalues and feeds that average to a calibration buffer. It then subtracts
 * offsets to get angularSpeed and passes the result through the Matrix3D to fill angularSpeedT.
 * The caller drives zerofy, which refreshes offsets from the calibration buffers. Until zerofy and
 * setMatrix are called, offsets stay zero and the matrix is the identity.
 */
package jp.co.alridor.smartGBOOK.navi.sensor;

import android.hardware.Sensor;

/**
 * ジャイロのデータを扱うクラス
 */
public class GyroscopeSensor {
	/**
	 * 0軸方向(0軸数値)
	 */
	public static final char GYRO_DIR_0_AZ = 0;

	/**
	 * 1軸方向(1軸数値)
	 */
	public static final char GYRO_DIR_1_PITCH = 1;

	/**
	 * 2軸方向(2軸数値)
	 */
	public static final char GYRO_DIR_2_ROLL = 2;

	/**
	 * 物理特性
	 */
	public Sensor sensor;

	/**
	 * 生データ
	 */
	public float[] rvalues = new float[3];

	/**
	 * ローパスフィルター後
	 */
	public float[] nrvalues = new float[3];

	/**
	 * ローパスフィルター+ゼロ点補正後
	 */
	public float[] angularSpeed = new float[3];

	/**
	 * ローパスフィルター+ゼロ点補正+座標変換後
	 */
	public float[] angularSpeedT = new float[3];

	/**
	 * ゼロ点補正用定数
	 */
	public float[] offsets = new float[3];

	private static final int NOISE_NUM_SAMPLES = 5;
	private static final int OFFSET_SAMPLING_INTERVAL = 3;
	private static final int UPDATE_OFFSETS_INTERVAL = 1;

	/**
	 * Scales timestamp differences by 1e-9, so a gap of 20,000,000 gives dt = 0.02.
	 */
	private final float NS2S = 1.0f / 1000000000.0f;

	/**
	 * 経過時間
	 */
	public float dt;

	/**
	 * タイムスタンプ
	 */
	protected long _timestamp = 0;
	protected CircularBuffer[] _noiseBuffer = new CircularBuffer[3];
	protected CircularBuffer[] _zeroBuffer = new CircularBuffer[3];
	/**
	 * Static, so every instance shares one refresh timer: a zerofy on one instance holds off
	 * offset updates on all others for the next second.
	 */
	protected static long _prevTime;
	protected Matrix3D _matrix = new Matrix3D();

	/**
	 * コンストラクタ
	 * @param sensor 物理特性
	 */
	public GyroscopeSensor(Sensor sensor) {
		this.sensor = sensor;

		// キャリブレーション用
		_noiseBuffer[0] = new CircularBuffer();
		_noiseBuffer[1] = new CircularBuffer();
		_noiseBuffer[2] = new CircularBuffer();
		_zeroBuffer[0] = new CircularBuffer();
		_zeroBuffer[1] = new CircularBuffer();
		_zeroBuffer[2] = new CircularBuffer();
		// With all angles zero each rotation is the identity, so angularSpeedT equals angularSpeed
		// until setMatrix supplies another matrix.
		_matrix.invert(0, 0, 0);
	}

	/**
	 * ゼロ点補正用定数の算出
	 */
	public void zerofy() {
		long curTime = System.currentTimeMillis();
		// Refreshes at most once per second, and the first call always refreshes because _prevTime
		// is still 0.
		if (_prevTime == 0 || (curTime - _prevTime) > UPDATE_OFFSETS_INTERVAL * 1000) {
			offsets[GYRO_DIR_0_AZ] = _zeroBuffer[GYRO_DIR_0_AZ].averageInSeconds(OFFSET_SAMPLING_INTERVAL);
			offsets[GYRO_DIR_1_PITCH] = _zeroBuffer[GYRO_DIR_1_PITCH].averageInSeconds(OFFSET_SAMPLING_INTERVAL);
			offsets[GYRO_DIR_2_ROLL] = _zeroBuffer[GYRO_DIR_2_ROLL].averageInSeconds(OFFSET_SAMPLING_INTERVAL);
			_prevTime = curTime;
		}
	}

	/**
	 * 傾き補正マトリクスのセット
	 * @param matrix 補正マトリクス
	 */
	public void setMatrix( Matrix3D matrix ){
		// The reference is stored as is, so a later invert on the same Matrix3D changes the
		// correction used here.
		_matrix = matrix;
	}

	/**
	 * センサーデータ挿入用
	 * @param event センサーイベント
	 */
	public void onSensorChanged( RawSensorEvent event ) {
		long now = System.currentTimeMillis();

		rvalues[GYRO_DIR_0_AZ] = event.values[GYRO_DIR_0_AZ];
		rvalues[GYRO_DIR_1_PITCH] = event.values[GYRO_DIR_1_PITCH];
		rvalues[GYRO_DIR_2_ROLL] = event.values[GYRO_DIR_2_ROLL];

		// ノイズ消去（ローパスフィルタ）
		_noiseBuffer[GYRO_DIR_0_AZ].put(now, rvalues[GYRO_DIR_0_AZ]);
		_noiseBuffer[GYRO_DIR_1_PITCH].put(now, rvalues[GYRO_DIR_1_PITCH]);
		_noiseBuffer[GYRO_DIR_2_ROLL].put(now, rvalues[GYRO_DIR_2_ROLL]);
		nrvalues[GYRO_DIR_0_AZ] = _noiseBuffer[GYRO_DIR_0_AZ].average(NOISE_NUM_SAMPLES);
		nrvalues[GYRO_DIR_1_PITCH] = _noiseBuffer[GYRO_DIR_1_PITCH].average(NOISE_NUM_SAMPLES);
		nrvalues[GYRO_DIR_2_ROLL] = _noiseBuffer[GYRO_DIR_2_ROLL].average(NOISE_NUM_SAMPLES);

		// キャリブレーションバッファへ挿入
		_zeroBuffer[GYRO_DIR_0_AZ].put(now, nrvalues[GYRO_DIR_0_AZ]);
		_zeroBuffer[GYRO_DIR_1_PITCH].put(now, nrvalues[GYRO_DIR_1_PITCH]);
		_zeroBuffer[GYRO_DIR_2_ROLL].put(now, nrvalues[GYRO_DIR_2_ROLL]);

		// ゼロ点補正
		angularSpeed[GYRO_DIR_0_AZ] = nrvalues[GYRO_DIR_0_AZ] - offsets[GYRO_DIR_0_AZ];
		angularSpeed[GYRO_DIR_1_PITCH] = nrvalues[GYRO_DIR_1_PITCH] - offsets[GYRO_DIR_1_PITCH];
		angularSpeed[GYRO_DIR_2_ROLL] = nrvalues[GYRO_DIR_2_ROLL] - offsets[GYRO_DIR_2_ROLL];

		// 傾き補正変換
		float[] target = _matrix.convert(angularSpeed[GYRO_DIR_0_AZ], angularSpeed[GYRO_DIR_1_PITCH], angularSpeed[GYRO_DIR_2_ROLL]);

		angularSpeedT[GYRO_DIR_0_AZ] = target[0];
		angularSpeedT[GYRO_DIR_1_PITCH] = target[1];
		angularSpeedT[GYRO_DIR_2_ROLL] = target[2];

		// 経過時間の取得
		if (_timestamp != 0) {
			final float dT = (event.timestamp - _timestamp) * NS2S;
			dt = dT;
		}

		_timestamp = event.timestamp;
	}
}
