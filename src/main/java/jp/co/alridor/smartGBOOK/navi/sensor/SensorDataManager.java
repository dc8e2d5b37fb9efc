/*
 * Receives accelerometer, gyroscope, hardware-orientation and magnetic-field events through one
 * Android listener and dispatches each by sensor. Acceleration and gyro samples are axis-corrected
 * and sent as records to the navigation engine once it is initialised. Filtered samples go into
 * time-stamped ring buffers, and isCarStopping reads the last three seconds of them to decide
 * between stopped and moving. On a moving-to-stopped edge, pitch and roll are recomputed from
 * averaged acceleration and one rotation matrix is installed in both wrappers; while moving, the
 * gyro pitch rate is integrated and clamped to adjust that matrix. State is static and shared,
 * init must run before start, and every handler mirrors the state to the monitor when one exists.
 */
package jp.co.alridor.smartGBOOK.navi.sensor;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.util.Log;

import jp.co.alridor.smartGBOOK.navi.common.LoggerManager;
import jp.co.alridor.smartGBOOK.navi.common.services.MonitorAdapter;
import jp.co.alridor.smartGBOOK.navi.common.services.MonitorListener;
import jp.co.alridor.smartGBOOK.navi.data.AccSensorData;
import jp.co.alridor.smartGBOOK.navi.data.GyroSensorData;
import jp.co.alridor.smartGBOOK.navi.data.NaviRun;
import jp.co.alridor.smartGBOOK.navi.data.OriSensorData;

/**
 * センサデータ処理クラス
 */

public class SensorDataManager implements SensorEventListener {

    /**
     * The constructor and init both overwrite this, so the most recently created instance is the
     * one start and stop register and unregister.
     */
    private static SensorDataManager mSingleton;
    private static SensorManager mSensorManager; //センサ管理
    // センサ種類
    private static AccelerometerSensor mAccelerometer;  //加速度
    private static GyroscopeSensor mGyroscope;  //ジャイロ
    private static OrientationSensor mOrientation;  //姿勢角
    private static OrientationSensor mOrientationHard;  //姿勢角(HAL)
    private static OrientationSensor mOrientationMagnetic;  //方位

    /**
     * Per-axis angle gained by gyro integration. Only index 1 (pitch) is ever increased; index 2
     * is added to roll but is only ever reset to zero here.
     */
    private static float []mGyroAngleDegGainTotal = new float[3];   //ジャイロの積分値
    /**
     * Clamp bound for the integrated pitch, so the gyro correction stays within plus or minus 10.
     */
    private static float mGyroAngleDegGainMax = 10.0f;              //ジャイロ積分値のMax

    /**
     * Count of recent samples averaged from each axis's noise buffer when smoothing acceleration
     * or gyro values.
     */
    private static int mSamplingNum = 80;                           //サンプリング数

    /**
     * Bit set of SENSOR_STATUS_* flags copied into every outgoing record; this class only ORs bits
     * in and never clears them.
     */
    private static long mSensorStatus = 0;     //センサ値のステータス
    static final long SENSOR_STATUS_ORIENTATION_NOT_SET = 0x0000;           //ステータス値：方角未設定
    static final long SENSOR_STATUS_YAW_SET             = 0x0001;           //ステータス値：YAW角設定済
    static final long SENSOR_STATUS_PITCH_SET           = 0x0002;           //ステータス値：PITCH角設定済
    static final long SENSOR_STATUS_ROLL_SET            = 0x0004;           //ステータス値：ROLL角設定済

    /**
     * After the first setCarGoingStatus call this holds GOING or STOPPING; UNKNOWN survives only
     * as the starting value.
     */
    private static long mCarStatus = -1;    //自車状態

    static final long CAR_STATUS_UNKNOWN    = -1;   //自車状態 （不定）
    static final long CAR_STATUS_GOING      = 1;    //自車状態 **走行中**
    static final long CAR_STATUS_STOPPING   = 2;    //自車状態 **停車中**

    /**
     * A stop decision needs at least 4 acceleration samples whose timestamps fall within the last
     * 3 seconds.
     */
    static final long SENSOR_DATA_SAMPLING_MIN_NUM    = 4;              //停車判定を行う上でのデータのサンプリング数
    static final long SENSOR_DATA_SAMPLING_TIME_SEC   = 3;              //停車判定を行う上でのデータサンプリングの時間幅（直近の秒数）

    /**
     * 重力とのわずかな差異を吸収するための
     * 求めた重力値＊NearGravityDiffで補正し、重力値として適合
     */
    static final float NEAR_GRAVITY_DIFF = 0.2941995f;
    /**
     * 停車中の加速度 x,y,z成分ともに、ACCEL_STOP_VALUE_MAX未満
     */
    static final float ACCEL_STOP_VALUE_MAX             = 0.1f;
    /**
     * 停車中の直近Ｘ[ 秒]の加速度値の変動幅 =x,y,z成分の最大値-最小値の絶対値が
     * ACCEL_STOP_DIFF_MAX未満である場合、停車中と判定する。
     */
    static final float ACCEL_STOP_DIFF_MAX              = 0.3f;
    /**
     * 停車中の角速度の変動幅 x,y,z成分ともに、GYRO_STOP_DIFF_MAX未満
     */
    static final float GYRO_STOP_DIFF_MAX               = 2.0f;
    /**
     * 停車時に自動度計算開始する際の角速度基準
     * すべての成分がこの値未満の場合に自動度計算スタート
     * ACCEL_STOP_VALUE_MAXの値と同じにする
     */
    static final float GYRO_STOP_FOR_CALC_ROTATE_MATRIX = ACCEL_STOP_VALUE_MAX;

    /**
     * Per-sensor mute flags, set by monitor commands 100/101 and by onCarMountStatusChange; a set
     * flag makes the matching handler return at once.
     */
    private static boolean mSensorDisableAcc;
    private static boolean mSensorDisableGyro;
    private static boolean mSensorDisableOri;
    private static boolean mSensorDisableMag;

    /**
     * Scale applied to the corrected Y acceleration: 1.0 when it is positive, 0.75 when zero or
     * negative.
     */
    private static float inaccurately_ratio = 0.0f;

    /**
     * Previous stop/go decision used to detect edges. Both start false, so the first decision
     * after startup is not treated as an edge and triggers no recalculation.
     */
    private static boolean mPrevGoing               = false;
    private static boolean mPrevStopping            = false;

    /**
     * Millisecond time of the previous gyro sample. Zero means no baseline, so the first moving
     * sample after init only records its time and integrates nothing.
     */
    private static long mGyroGainPassTimeMSec;          //ジャイロ値の積分を行うので、前回計算した際の時間

    // temp fields
    private final float DEG2RAD = (float) (Math.PI / 180.0);

    /**
     * Angles in degrees, indexed yaw, pitch, roll; they are converted with DEG2RAD each time the
     * matrix is rebuilt.
     */
    private float[] mLastOrientation = new float[3]; // yaw pitch roll
    /**
     * One matrix rebuilt in place and handed to both wrappers, so acceleration and gyro are
     * corrected with the same orientation.
     */
    private Matrix3D mMatrix = new Matrix3D();

    /**
     * Null when no monitor exists; every mirroring step checks it first.
     */
    private static MonitorAdapter mMonitor;

    /**
     * Both buffers store the wrappers' filtered nrvalues with millisecond timestamps, which the
     * three-second window queries read.
     */
    private static CircularBuffer3f mPastAcceleration;  //直近の加速度データを保存する
    private static CircularBuffer3f mPastAngularSpeed;  //直近の角速度データを保存する

    /**
     * モニタのリスナ
     */
    private static final MonitorListener mListener = new MonitorListener() {
        @Override
        public void onCommandReceived(int command, String value) {
            // The value is a comma list of sensor names matched case-insensitively, e.g. command
            // 101 with "acc,GYRO" mutes both; unknown names are ignored.
            String[] values = value.split(",");
            MonitorAdapter klass = MonitorAdapter.getInst();
            // Command 100 clears the named mute flags and 101 sets them; any other command is
            // ignored.
            switch (command) {
                case 100: // 有効化
                case 101: // 無効化
                    // Each name updates the static flag and copies it to the monitor's target, so
                    // the monitor view changes even before the next cloneToMonitor.
                    for (int i = 0; i < values.length; ++i) {
                        if (values[i].equalsIgnoreCase("ACC")) {
                            if (command == 101) {
                                mSensorDisableAcc = true;
                            } else {
                                mSensorDisableAcc = false;
                            }
                            //クラスにも反映する
                            if (klass != null) klass.mTarget.mSensorDisableAcc = mSensorDisableAcc;
                        } else if (values[i].equalsIgnoreCase("GYRO")) {
                            if (command == 101) {
                                mSensorDisableGyro = true;
                            } else {
                                mSensorDisableGyro = false;
                            }
                            //クラスにも反映する
                            if (klass != null) klass.mTarget.mSensorDisableGyro = mSensorDisableGyro;
                        } else if (values[i].equalsIgnoreCase("ORI")) {
                            if (command == 101) {
                                mSensorDisableOri = true;
                            } else {
                                mSensorDisableOri = false;
                            }
                            //クラスにも反映する
                            if (klass != null) klass.mTarget.mSensorDisableOri = mSensorDisableOri;
                        } else if (values[i].equalsIgnoreCase("MAG")) {
                            if (command == 101) {
                                mSensorDisableMag = true;
                            } else {
                                mSensorDisableMag = false;
                            }
                            //クラスにも反映する
                            if (klass != null) klass.mTarget.mSensorDisableMag = mSensorDisableMag;
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * コンストラクタ
     */
    public SensorDataManager() {
        // Makes this instance the shared event listener.
        mSingleton = this;
    }

    /**
     * SensorDataManagerの初期化
     *
     * @param activity アクティビティオブジェクト
     */
    public static void init(Activity activity) {
        // Replaces the instance, wrappers, integration state and buffers, so calling init again
        // discards all past samples and orientation.
        mSingleton = new SensorDataManager();
        //センサマネージャオブジェクト取得
        mSensorManager = (SensorManager)activity.getSystemService(Context.SENSOR_SERVICE);
        //加速度センサのオブジェクト作成
        Sensor sensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        mAccelerometer = new AccelerometerSensor(sensor);
        //ジャイロセンサのオブジェクト作成
        sensor = mSensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
        mGyroscope = new GyroscopeSensor(sensor);
        //姿勢角センサのオブジェクト作成
        mOrientation = new OrientationSensor(0);

        //モニタオブジェクト取得
        mMonitor = MonitorAdapter.getInst();
        // The hardware-orientation and magnetic wrappers are built only when a monitor exists;
        // otherwise they stay null and start skips them.
        if(mMonitor != null) {
            //リスナ登録
            mMonitor.registListener(2, mListener);
            //姿勢角センサのオブジェクト作成
            sensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
            mOrientationHard = new OrientationSensor(1, sensor);
            //方位センサのオブジェクト作成
            sensor = mSensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
            mOrientationMagnetic = new OrientationSensor(2, sensor);
        }

        mGyroAngleDegGainTotal[0] = 0.0f;
        mGyroAngleDegGainTotal[1] = 0.0f;
        mGyroAngleDegGainTotal[2] = 0.0f;
        // Zero marks "no baseline", so gyro integration restarts cleanly after init.
        mGyroGainPassTimeMSec = 0;

        // Fresh empty buffers make isCarStopping return false until enough samples arrive.
        mPastAcceleration = new CircularBuffer3f();
        mPastAngularSpeed = new CircularBuffer3f();
    }

    /**
     * センサ使用の開始
     */
    public static void start() {
        //各センサのリスナを登録
        if(mAccelerometer != null) mSensorManager.registerListener(mSingleton, mAccelerometer.sensor, SensorManager.SENSOR_DELAY_GAME);
        // Acceleration and gyro use the faster game rate, while the two logging-only sensors below
        // use the normal rate.
        if(mGyroscope != null) mSensorManager.registerListener(mSingleton, mGyroscope.sensor, SensorManager.SENSOR_DELAY_GAME);
        // Checks both the wrapper and its sensor, since the wrapper exists only with a monitor and
        // the device may lack the sensor.
        if(mOrientationHard != null && mOrientationHard.sensor != null) mSensorManager.registerListener(mSingleton, mOrientationHard.sensor, SensorManager.SENSOR_DELAY_NORMAL);
        if(mOrientationMagnetic != null && mOrientationMagnetic.sensor != null) mSensorManager.registerListener(mSingleton, mOrientationMagnetic.sensor, SensorManager.SENSOR_DELAY_NORMAL);
    }

    /**
     * センサ使用の停止
     */
    public static void stop() {
        //各センサのリスナを削除
        mSensorManager.unregisterListener(mSingleton);
    }

    /**
     * USB接続状態に応じて各センサの利用可否を行う
     *
     * @param isConnectUSB USB接続状態
     */
    public static void onCarMountStatusChange(boolean isConnectUSB) {
        // Connected unmutes all four sensors and disconnected mutes all four; the monitor's copies
        // update on the next cloneToMonitor.
        if(isConnectUSB) {
            mSensorDisableAcc = false;
            mSensorDisableGyro = false;
            mSensorDisableOri = false;
            mSensorDisableMag = false;
        }
        else {
            mSensorDisableAcc = true;
            mSensorDisableGyro = true;
            mSensorDisableOri = true;
            mSensorDisableMag = true;
        }
    }

    /**
     * 本体の回転角度情報の算出
     *
     * @param acc 加速度
     * @param isStopping 停車中	(true:停車状態	/ false:移動状態)
     */
    private void updateDeviceRotateAngle(RawSensorEvent acc, boolean isStopping) {
        // Derives orientation from the given acceleration. With isStopping true only yaw is taken
        // and pitch and roll keep their old values; with false (the only value passed here) yaw is
        // zeroed and pitch and roll are taken.
        mOrientation.onSensorChanged(acc);
        if(isStopping == true) {
            Log.i("", String.format("yoneya angle onAcc isCarStopping ave num=%d roll=%.2f, pitch=%.2f yaw=%.2f inputAcc(%3.2f, %3.2f, %3.2f)",
                    mPastAcceleration.getDataNum(SENSOR_DATA_SAMPLING_TIME_SEC),
                    mOrientation.orientation[2], mOrientation.orientation[1], mOrientation.orientation[0],
                    acc.values[0], acc.values[1], acc.values[2]));
            mLastOrientation[0] = mOrientation.orientation[0];	// yaw
        }
        else {
            mLastOrientation[0] = 0.0f;
            mLastOrientation[1] = mOrientation.orientation[1];	// pitch
            mLastOrientation[2] = mOrientation.orientation[2];	// roll
        }

        //姿勢角の計算
        mGyroAngleDegGainTotal[0] = 0;
        // The integrated gyro angles are cleared because the new pitch and roll come straight from
        // gravity.
        mGyroAngleDegGainTotal[1] = 0;
        mGyroAngleDegGainTotal[2] = 0;

        // invert takes yaw, roll, pitch in radians in that order, roll being index 2 before pitch
        // index 1; e.g. pitch 5 and roll -2 degrees give invert(0, -0.0349, 0.0873).
        mMatrix.invert(mLastOrientation[0] * DEG2RAD, mLastOrientation[2] * DEG2RAD, mLastOrientation[1] * DEG2RAD);

        mAccelerometer.setMatrix(mMatrix);  //センサ値補正マトリックス設定
        mGyroscope.setMatrix(mMatrix);      //センサ値補正マトリックス設定

        // The yaw flag is set only in the stopping branch; pitch and roll flags are always set.
        if(isStopping == true) mSensorStatus |= SENSOR_STATUS_YAW_SET;
        mSensorStatus |= SENSOR_STATUS_PITCH_SET;
        mSensorStatus |= SENSOR_STATUS_ROLL_SET;
    }

    /**
     * 加速度センサ値に変化があった際に呼び出される
     *
     * @param acc 加速度データ
     */
    public void onAccelSensorChanged(RawSensorEvent acc) {
        if(mSensorDisableAcc == true) return;
        float[] val;
        mAccelerometer.onSensorChanged(acc);
        // The record first holds the raw event values so the log gets uncorrected data, then its
        // fields are overwritten with corrected ones.
        AccSensorData accSensorData = new AccSensorData();
        accSensorData.status = mSensorStatus;
        accSensorData.accuracy = (short)acc.accuracy;
        accSensorData.timestamp = System.currentTimeMillis();
        accSensorData.acceleroX = acc.values[0];
        accSensorData.acceleroY = acc.values[1];
        accSensorData.acceleroZ = acc.values[2];

        //補正前の加速度のロギング
        LoggerManager.writeLog(accSensorData);

        //accelerationTを取得
        val = mAccelerometer.accelerationT;
        //補正項
        accSensorData.acceleroX = val[1];
        // Axis remap: output X takes corrected index 1, Y takes index 2, and Z takes index 0.
        accSensorData.acceleroY = val[2];
        accSensorData.acceleroZ = val[0];

        // E.g. a corrected Y of -0.4 becomes -0.3, while 0.4 stays 0.4.
        if (accSensorData.acceleroY > 0.0) {
            inaccurately_ratio = 1.0f;
        } else {
            inaccurately_ratio = 0.75f;
        }
        accSensorData.acceleroY *= inaccurately_ratio;

        // The buffer receives the filtered values in the wrapper's own axes, not the remapped
        // record values.
        long nowTimestamp = System.currentTimeMillis();
        //過去の加速度データをリングバッファに投入
        mPastAcceleration.put(nowTimestamp, mAccelerometer.nrvalues[0], mAccelerometer.nrvalues[1], mAccelerometer.nrvalues[2]);

        // The decision also reads the gyro buffer, so it reflects the latest samples of both
        // sensors.
        boolean isStopping = isCarStopping();
        //停車中の状態
        if(isStopping == true) { //車が停車したことを新たに検知
            // On a moving-to-stopped edge the wrapper is zeroed and the event values are replaced
            // by 80-sample averages, which then feed the pitch and roll estimate. The mutated
            // event is also what onOrientSensorChanged receives below.
            if(mPrevGoing == true) {
                mAccelerometer.zerofy();
                acc.values[0] = mAccelerometer._noiseBuffer[0].average(mSamplingNum);
                acc.values[1] = mAccelerometer._noiseBuffer[1].average(mSamplingNum);
                acc.values[2] = mAccelerometer._noiseBuffer[2].average(mSamplingNum);

                //本体の回転角度を算出
                updateDeviceRotateAngle(acc, false);
            }
            mPrevStopping = true;
            mPrevGoing = false;
        }
        //走行中の状態
        if(isStopping == false) { //車が走行し始めたことを新たに検知した箇所
            // On a stopped-to-going edge, if pitch or roll was ever set, orientation is re-derived
            // from accelerationT with yaw zeroed, the matrix rebuilt, and the yaw flag set.
            if(mPrevStopping == true) {
                //過去のステータス値で、保持している角度が一つなりとも存在すれば
                if((mSensorStatus & (SENSOR_STATUS_PITCH_SET | SENSOR_STATUS_ROLL_SET)) != SENSOR_STATUS_ORIENTATION_NOT_SET) {
                    acc.values[0] = mAccelerometer.accelerationT[0];
                    acc.values[1] = mAccelerometer.accelerationT[1];
                    acc.values[2] = mAccelerometer.accelerationT[2];

                    //姿勢角の計算
                    mOrientation.onSensorChanged(acc);
                    mLastOrientation[0] = 0.0f;
                    mLastOrientation[1] = mOrientation.orientation[1];	// pitch
                    mLastOrientation[2] = mOrientation.orientation[2];	// roll
                    mMatrix.invert(mLastOrientation[0] * DEG2RAD, mLastOrientation[2] * DEG2RAD, mLastOrientation[1] * DEG2RAD);

                    //センサ値補正マトリックス行列
                    mAccelerometer.setMatrix(mMatrix);
                    mGyroscope.setMatrix(mMatrix);

                    mSensorStatus |= SENSOR_STATUS_YAW_SET;
                }

            }
            mPrevGoing = true;
            mPrevStopping = false;
        }

        //現在の自車の状態をセット
        setCarGoingStatus();
        //現在の自車の角度
        accSensorData.yaw   = mLastOrientation[0];
        // Reported angles include the gyro correction, e.g. a stored pitch of 3 plus an integrated
        // 1.5 reports 4.5.
        accSensorData.roll  = mLastOrientation[2] + mGyroAngleDegGainTotal[2];
        accSensorData.pitch = mLastOrientation[1] + mGyroAngleDegGainTotal[1];

        // Without an initialised engine the corrected record is dropped after logging and
        // monitoring.
        if(NaviRun.isNaviRunInitial() == true) NaviRun.GetNaviRunObj().JNI_VP_SetAcceleroSensorData(accSensorData);

        cloneToMonitor();
        //モニタのフィールドに反映
        if(mMonitor != null) {
            mMonitor.mTarget.setMonitorAcc(accSensorData.timestamp,mAccelerometer);
        }

        //姿勢角センサ値のアップデート
        onOrientSensorChanged(acc);
    }

    /**
     * 姿勢角センサ値に変化があった際に呼び出される
     *
     * @param orient 姿勢角データ
     */
    public void onOrientSensorChanged(RawSensorEvent orient) {
        // Reports the stored angles rather than the event's values; only accuracy comes from the
        // event. It runs after every accepted acceleration sample.
        if(mSensorDisableOri == true) return;

        OriSensorData oriSensorData = new OriSensorData();
        oriSensorData.status = mSensorStatus;
        oriSensorData.accuracy = (short)orient.accuracy;
        oriSensorData.timestamp = System.currentTimeMillis();
        // Azimuth is the stored yaw, zero after an edge processed with isStopping false.
        oriSensorData.azimuth = mLastOrientation[0];
        oriSensorData.pitch = mLastOrientation[1];
        oriSensorData.roll = mLastOrientation[2];

        if(NaviRun.isNaviRunInitial() == true) NaviRun.GetNaviRunObj().JNI_VP_SetOrientSensorData(oriSensorData);

        cloneToMonitor();
    }


    /**
     * ジャイロセンサ値に変化があった際に呼び出される
     *
     * @param gyro ジャイロセンサデータ
     */
    public void onGyroSensorChanged(RawSensorEvent gyro) {
        // Gyro pipeline: log raw values, remap corrected values, buffer filtered values, then
        // either reset or integrate depending on the stop decision.
        if(mSensorDisableGyro == true) return;
        mGyroscope.onSensorChanged(gyro);

        GyroSensorData gyroSensorData = new GyroSensorData();
        gyroSensorData.status = mSensorStatus;
        gyroSensorData.accuracy = (short)gyro.accuracy;
        gyroSensorData.timestamp = System.currentTimeMillis();
        gyroSensorData.gyroAccelX = gyro.values[0];
        gyroSensorData.gyroAccelY = gyro.values[1];
        gyroSensorData.gyroAccelZ = gyro.values[2];

        //補正前のジャイロをロギング
        LoggerManager.writeLog(gyroSensorData);

        //補正
        gyroSensorData.gyroAccelX = mGyroscope.angularSpeedT[1];
        // Same remap as acceleration: X from index 1, Y from index 2, Z from index 0.
        gyroSensorData.gyroAccelY = mGyroscope.angularSpeedT[2];
        gyroSensorData.gyroAccelZ = mGyroscope.angularSpeedT[0];

        long nowTimestamp = System.currentTimeMillis();
        //過去の角速度データをリングバッファに投入
        mPastAngularSpeed.put(nowTimestamp, mGyroscope.nrvalues[0], mGyroscope.nrvalues[1], mGyroscope.nrvalues[2]);

        // While stopped, every sample zeroes the gyro wrapper, clears the integration and
        // refreshes the baseline time, so integration starts fresh when moving resumes.
        boolean isStopping = isCarStopping();
        if(isStopping == true) {
            //ジャイロ値のリセットを行う
            mGyroscope.zerofy();
            //時間更新
            mGyroGainPassTimeMSec = gyroSensorData.timestamp;

            mGyroAngleDegGainTotal[0] = 0;
            mGyroAngleDegGainTotal[1] = 0;
            mGyroAngleDegGainTotal[2] = 0;
        }
        else {
            //ジャイロ値を積分し、ピッチ角を算出する
            if(mGyroGainPassTimeMSec != 0) {
                float [] val;
                // Milliseconds to seconds, e.g. a 20 ms gap gives 0.02; an averaged rate of 5 over
                // that gap adds 0.1 to the pitch total.
                float timeDiff = (gyroSensorData.timestamp - mGyroGainPassTimeMSec) * 0.001f; //ミリ秒を秒に変更

                // Integration only runs once pitch or roll has been set, since the correction is
                // an offset from those angles.
                if((mSensorStatus & (SENSOR_STATUS_PITCH_SET | SENSOR_STATUS_ROLL_SET)) != SENSOR_STATUS_ORIENTATION_NOT_SET) {
                    //Noiseフィルタリングを行う
                    val = new float[]{mGyroscope._noiseBuffer[0].average(mSamplingNum), mGyroscope._noiseBuffer[1].average(mSamplingNum), mGyroscope._noiseBuffer[2].average(mSamplingNum)};

                    /**
                     * ジャイロ積分値を利用し、Pitch角の補正とマトリックス値の設定
                     */
                    mGyroAngleDegGainTotal[1] += val[1] * timeDiff;
                    // E.g. a total of 10.3 is cut to 10 and -12 is raised to -10.
                    if (mGyroAngleDegGainTotal[1] > mGyroAngleDegGainMax) mGyroAngleDegGainTotal[1] = mGyroAngleDegGainMax;
                    else if (mGyroAngleDegGainTotal[1] < -mGyroAngleDegGainMax) mGyroAngleDegGainTotal[1] = -mGyroAngleDegGainMax;
                    // Rebuilt on every moving sample with the clamped pitch offset added, and
                    // installed in both wrappers.
                    mMatrix.invert(mLastOrientation[0] * DEG2RAD, (mLastOrientation[2] + mGyroAngleDegGainTotal[2]) * DEG2RAD, (mLastOrientation[1] + mGyroAngleDegGainTotal[1]) * DEG2RAD);

                    mAccelerometer.setMatrix(mMatrix);
                    mGyroscope.setMatrix(mMatrix);
                }
            }
            //時間更新
            mGyroGainPassTimeMSec = gyroSensorData.timestamp;
        }
        // Re-evaluates the window, which the gyro buffer has just changed.
        setCarGoingStatus();

        if(NaviRun.isNaviRunInitial() == true) NaviRun.GetNaviRunObj().JNI_VP_SetGyroSensorData(gyroSensorData);

        cloneToMonitor();
        //モニタのフィールドに反映
        if(mMonitor != null) {
            mMonitor.mTarget.setMonitorGyro(gyroSensorData.timestamp,mGyroscope);
        }
    }

    /**
     * 自車状態更新
     * 「停車中」か「走行中」を判別し、その状態をセットする.
     */
    public void setCarGoingStatus() {
        // Because isCarGoing is the negation of isCarStopping, the result is always STOPPING or
        // GOING.
        long calcCarStatus = CAR_STATUS_UNKNOWN;
        if(isCarStopping()) {
            calcCarStatus = CAR_STATUS_STOPPING;
        }
        else if(isCarGoing()) {
            calcCarStatus = CAR_STATUS_GOING;
        }

        if(NaviRun.isNaviRunInitial()) NaviRun.GetNaviRunObj().JNI_VP_SetCarGoingStatus(calcCarStatus);
        mCarStatus = calcCarStatus;
    }

    /**
     * onSensorChanged
     * センサ値に変化があった
     * タイミングでオーバライド指定されたメソッドが呼び出される
     * @param event センサ変化データ
     */
    @Override
    synchronized public void onSensorChanged(SensorEvent event) {
        // Synchronized so events from different sensors are handled one at a time on the shared
        // state. Each branch matches by comparing the event's sensor object with the wrapper's
        // sensor.
        RawSensorEvent e = new RawSensorEvent(event);

        if (event.sensor == mAccelerometer.sensor) { // == case of acceleration sensor
            // Each acceleration sample also drives magnetic logging when that sensor is available.
            onAccelSensorChanged(e);

            //方位センサが使えるのであればログ出力
            if(mOrientationMagnetic != null && mOrientationMagnetic.sensor != null) onMagSensorChangedToLog(e);
        } else if (event.sensor == mGyroscope.sensor) { // == case gyro sensor
            onGyroSensorChanged(e);
        } else if (event.sensor == mOrientationHard.sensor) { // == case orientation hardware sensor
            onOriSensorChangedToLog(e);
        } else if(event.sensor == mOrientationMagnetic.sensor) {
            onMagSensorChangedToLog(e);
        }
    }

    /**
     * 車が停車状態にあるか否かを判定する
     * @return true(停車中) / false(走行中)
     *
     * 判定内容(以下条件をすべて満たす場合、停車中と判定する)
     * ・加速度・角速度それぞれのセンサの値自体がある一定以下であること
     * ・センサ最小値・最大値の差分が閾値以下であること
     */
    public boolean isCarStopping() {
        float [] accelerationDiff = null;	            //加速度の変化値
        float [] angularSpeedDiff = null;               //角速度の変化値

        //必要なサンプル数が揃わなければ、停車状態の判断を行わない
        if(mPastAcceleration.getDataNum(SENSOR_DATA_SAMPLING_TIME_SEC) < SENSOR_DATA_SAMPLING_MIN_NUM) return false;

        //指定秒間の対象値を取得する
        accelerationDiff = mPastAcceleration.getMinMaxDiffAbsInSeconds(SENSOR_DATA_SAMPLING_TIME_SEC);
        angularSpeedDiff = mPastAngularSpeed.getMinMaxDiffAbsInSeconds(SENSOR_DATA_SAMPLING_TIME_SEC);

        //判定
        if(Math.abs(mGyroscope.nrvalues[0]) >= ACCEL_STOP_VALUE_MAX) return false;	//停車中の角速度 x成分
        if(Math.abs(mGyroscope.nrvalues[1]) >= ACCEL_STOP_VALUE_MAX) return false;	//停車中の角速度 y成分
        if(Math.abs(mGyroscope.nrvalues[2]) >= ACCEL_STOP_VALUE_MAX) return false;	//停車中の角速度 z成分
        // The per-axis acceleration spread must be under 0.3, e.g. samples ranging 9.70 to 9.95
        // give 0.25 and pass.
        if(	accelerationDiff[0]     >= ACCEL_STOP_DIFF_MAX) return false;	//停車中の加速度の変化値 x成分
        if(	accelerationDiff[1]     >= ACCEL_STOP_DIFF_MAX) return false;	//停車中の加速度の変化値 y成分
        if(	accelerationDiff[2]     >= ACCEL_STOP_DIFF_MAX) return false;	//停車中の加速度の変化値 z成分
        // The per-axis angular-speed spread over the window must be under 2.0.
        if(	angularSpeedDiff[0] 	>= GYRO_STOP_DIFF_MAX) return false;    //停車中の角速度の変化値 x成分
        if(	angularSpeedDiff[1] 	>= GYRO_STOP_DIFF_MAX) return false;    //停車中の角速度の変化値 y成分
        if(	angularSpeedDiff[2] 	>= GYRO_STOP_DIFF_MAX) return false;    //停車中の角速度の変化値 z成分
        return true;
    }

    /**
     * 車が走行状態にあるか否かを判定する
     * @return true(走行中) / false(停車中)
     */
    public boolean isCarGoing() {
        // Re-runs the full window check instead of reusing a stored result.
        return !isCarStopping();
    }

    /**
     * 姿勢角センサ値の更新
     *
     * @param orient 姿勢角データ
     */
    public void onOriSensorChangedToLog(RawSensorEvent orient) {
        // Feeds only the hardware-orientation wrapper and the monitor; nothing goes to the
        // navigation engine.
        if(mSensorDisableOri == true) return;
        mOrientationHard.onSensorChanged(orient);

        cloneToMonitor();
        //モニタのフィールドに反映
        if(mMonitor != null) {
            mMonitor.mTarget.setMonitorOri(mOrientationHard.timestamp,mOrientationHard);
        }
    }

    /**
     * 方位センサ値の更新
     *
     * @param mag 方位データ
     */
    public void onMagSensorChangedToLog(RawSensorEvent mag) {
        // Like hardware orientation, magnetic data only updates its wrapper and the monitor.
        if(mSensorDisableMag == true) return;
        mOrientationMagnetic.onSensorChanged(mag);
        int stateOrient = mOrientationMagnetic.stateOrient;

        cloneToMonitor();
        //モニタのフィールドに反映
        if(mMonitor != null) {
            mMonitor.mTarget.setMonitorMag(mOrientationMagnetic.timestamp,mOrientationMagnetic);
        }
    }

    /**
     * Copies shared state to the monitor target. The orientation array is cloned so the monitor
     * keeps a snapshot, and the window spreads are recomputed on each call.
     */
    private void cloneToMonitor() {
        if(mMonitor == null) return;
        mMonitor.mTarget.mSensorStatus = mSensorStatus;
        mMonitor.mTarget.mCarStatus = mCarStatus;
        mMonitor.mTarget.mLastOrientation = mLastOrientation.clone();
        mMonitor.mTarget.mSensorDisableAcc = mSensorDisableAcc;
        mMonitor.mTarget.mSensorDisableGyro = mSensorDisableGyro;
        mMonitor.mTarget.mSensorDisableOri = mSensorDisableOri;
        mMonitor.mTarget.mSensorDisableMag = mSensorDisableMag;
        mMonitor.mTarget.mAccelerationDiff = mPastAcceleration.getMinMaxDiffAbsInSeconds(SENSOR_DATA_SAMPLING_TIME_SEC);
        mMonitor.mTarget.mAngularSpeedDiff = mPastAngularSpeed.getMinMaxDiffAbsInSeconds(SENSOR_DATA_SAMPLING_TIME_SEC);
    }

    /**
     * onAccuracyChanged
     * センサ精度が変化した
     * タイミングでオーバライド指定されたメソッドが呼び出される
     * @param sensor Sensorオブジェクト
     * @param accuracy 精度
     */
    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

}
