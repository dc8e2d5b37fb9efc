/*
 * A bound Android service that buffers accelerometer and gyroscope samples, hands them every half
 * second to a native dead-reckoning calculator reached through NaviRun, and reports either the
 * calculated position or the last GPS fix to registered remote callbacks. onBind optionally starts
 * the sensors and the timer, initialises the native calculator, applies profile thresholds and can
 * bind a logger service. Sensor callbacks fill fixed 255-slot arrays under the DeadReckoningLock
 * locks, and the timer task, posted through the Handler, drains them to native code, runs tunnel
 * detection and reads the calculator status and position. GPS fixes and map-match data arrive
 * through the iGetSensorData binder and go to native code under NativeDataLock, and they also
 * update the GPS age and accuracy fields that decide which position is reported. While the logger
 * is bound, each sample batch and fix is also formatted as text and written from a separate
 * thread.
 */
package jp.co.alridor.smartGBOOK.navi.sensor.deadreckoning;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteCallbackList;
import android.os.RemoteException;

import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

import jp.co.alridor.smartGBOOK.navi.data.JNIInt;
import jp.co.alridor.smartGBOOK.navi.data.JNILocationBox;
import jp.co.alridor.smartGBOOK.navi.data.NaviRun;

/**
 * 自律(Dead Reckoning) モジュールのServiceクラス
 */
public class DeadReckoningService extends Service implements SensorEventListener{
	/** 状態定義 自律航法開始待ち**/
	private final int BeforInit = 0;
	/** 状態定義 自律航法補正待ち**/
	private final int BeforLearning = 1;
	/** 状態定義 自律航法実行中**/
	private final int CalculateStart = 2;
	/** タイマー更新間隔定義 1秒 * */
	private final int ONE_SEC = 1000;
	/** タイマーとのハンドラ **/
	private Handler mHandler = null;
	/** タイマー **/
	private Timer mTimer = null;
	/** センサーマネージャ **/
	private SensorManager SensorManager = null;
	/** 加速度センサ **/
	private Sensor AccSensor = null;
	/** ジャイロセンサ **/
	private Sensor GyroSensor = null;

	/** ジャイロセンサ登録チェック **/
	private boolean isGyro = false;
	/** 加速度センサ登録チェック **/
	private boolean isAcc = false;
	/** 加速度センサXデータ **/
	private float[] AccDataX = new float[255];
	/** 加速度センサYデータ **/
	private float[] AccDataY = new float[255];
	/** 加速度センサZデータ **/
	private float[] AccDataZ = new float[255];
	/** 加速度センサタイムスタンプデータ **/
	private long[] AccDataTimeStamp = new long[255];
	/** 加速度センサデータの個数 **/
	private int AccDataNum = 0;
	/** ジャイロセンサXデータ **/
	private float[] GyroDataX = new float[255];
	/** ジャイロセンサYデータ **/
	private float[] GyroDataY = new float[255];
	/** ジャイロセンサZデータ **/
	private float[] GyroDataZ = new float[255];
	/** ジャイロセンサタイムスタンプデータ **/
	private long[] GyroDataTimeStamp = new long[255];
	/** ジャイロセンサデータの個数 **/
	private int GyroDataNum = 0;
	/** 前回受信GPS Location **/
	private Location prevGPSLocation = null;
	/** GPS取得時間(ミリ秒) **/
	private long GpsUpdateTimeMillSec = 0;
	/** GPS取得時間(デバイス時計) **/
	private int GpsGetTimeDevice = 0;
	/** GPS受信状態 true : 受信あり + フラグの初期値**/
	private boolean isGpsDataReceive = true;
	/** GPS受信がないと判断する時間(ミリ秒) **/
	private final int GpsSequenceTime = 3000;
	/** GPS信頼できると判断するaccuracy **/
	private int GpsStandardAccuracy = 15;

	/** 加速度センサ更新時刻 **/
	private long AccUpdateTime = 0;
	/** ジャイロセンサ更新時刻 **/
	private long GyroupdateTime = 0;
	/** センサ搭載判断 **/
	private boolean isSensoer = true;
	/** メインAP側 コールバックIF **/
	private final RemoteCallbackList<ILocationCallback> CallbackList = new RemoteCallbackList<ILocationCallback>();
	/** 自律航法状態 **/
	private int NativeStatus = 0;
	/** 自律航法利用フラグ **/
	private boolean isUseDRModule = true;
	/** ロガーサービスのIntent **/
	private Intent LoggerServiceIntent = null;
	/** アプリフォルダパス **/
	private String AppPath = null;
	/** LogTag **/
	private final String LogTag = "DeadReckoningService";
	/** ロガーサービスインターフェース **/
	private ILoggerService LogServiceIF = null;

	/**
	 * ロガーサービス通信Interface型
	 */
	private ServiceConnection LoggerServiceConnection = new ServiceConnection() {
		/**
		* 切断された時の処理
		*/
		@Override
		public void onServiceDisconnected(ComponentName name) {
			// サービスから切断される
			LogServiceIF = null;

		}
		/**
		* 接続された時の処理
		*/
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// asInterface turns the raw binder into the logger proxy; all logging branches in this
			// class test LogServiceIF, so they stay idle until this runs and again after a
			// disconnect.
			LogServiceIF = ILoggerService.Stub.asInterface(service);
			if (LogServiceIF != null) {
				try {
					// Log files go under AppPath/TMP/DR, so AppPath must already be set by onBind;
					// a RemoteException is swallowed and the connection is kept anyway.
					LogServiceIF.SetLogPath(AppPath + "/TMP/" + "DR");
					
				} catch (RemoteException e) {
				}
			}

		}
	};



	/**
	 * Order matters here: sensors and timer start first, then the native calculator is initialised
	 * and profile data applied, and the placeholder GPS location and Handler are created before
	 * the timer's first run.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		//intentのタイトル"UseDR"取得(未取得時true)
		isUseDRModule = intent.getBooleanExtra("UseDR", true);
		// 自律航法開始動作
		if (isUseDRModule) {
			// A missing "UseDR" extra counts as true; setUseDRStatus can start or stop the same
			// machinery later.
			startDeadReckoning();
		}
		
		// The native calculator is initialised on every bind, even when dead reckoning is switched
		// off.
		NaviRun.GetNaviRunObj().JNI_NE_DR_InitCalculator();
		//intentのタイトル"AppPath"の値取得
		AppPath = intent.getStringExtra("AppPath");
		//アプリパスが取得できるか
		if (AppPath != null) {
			String UserPath = AppPath + "/User";
			//読み込みモジュール生成
			ReadProfile rp = new ReadProfile(UserPath);

			// Profile values are pushed only when the profile file exists under AppPath/User;
			// otherwise no profile call is made.
			if ( rp.isProfileExist()) {
				int DirectionType = rp.getDirectionTypeAtProfile();
				int GPSDisableThreshold = rp
						.getGPSAccuracyThresholdAtProfile();
				float Threshold = rp.getThresholdAtProfile();
				float ResetThreshold = rp.getResetThresholdAtProfile();

				// The native call takes the values in a different order from the one they are read
				// in: direction type, threshold, reset threshold, then the GPS accuracy threshold.
				NaviRun.GetNaviRunObj().JNI_NE_DR_SetProfileData(
						DirectionType, Threshold, ResetThreshold,
						GPSDisableThreshold);

			}

		}
		//ログ保存オプション
		if (intent.getBooleanExtra("LogSave", false)) {
			//インテントを生成して
			LoggerServiceIntent = new Intent(this,
					DeadReckoningLoggerService.class);
			
			// Binding is asynchronous, so LogServiceIF stays null and nothing is logged until
			// onServiceConnected fires.
			bindService(LoggerServiceIntent, LoggerServiceConnection,
					Context.BIND_AUTO_CREATE);
		}
		
		//ここから前回GPS的な何かをはじめにつくっている
		prevGPSLocation = new Location("");
		// The placeholder fix at 0,0 has accuracy 500, which is above GpsStandardAccuracy (15), so
		// isUseDeadReckoningLocation treats GPS as unreliable until a real fix replaces it.
		prevGPSLocation.setLatitude(0);
		prevGPSLocation.setLongitude(0);
		prevGPSLocation.setBearing(0);
		prevGPSLocation.setAccuracy(500);
		prevGPSLocation.setSpeed(0);
		// The timer started above first fires five seconds later and posts through mHandler, so
		// the Handler has to be assigned before then; it binds to the thread that runs onBind.
		mHandler= new Handler();

		return DeadReckoningIF;
	}
	

	/**
	 * The timer is stopped before the sensors are unregistered so that no further drain is
	 * scheduled; the logger is unbound only if the LogSave option bound it.
	 */
	@Override
	public void onDestroy() {
		// 自律航法終了
		endDeadReckoning();
		if (LoggerServiceIntent != null) {
			unbindService(LoggerServiceConnection);
		}
		super.onDestroy();
	}


	/**
	 * The first event of each sensor type only records its timestamp, because the update time
	 * starts at 0; later samples are stored until 255 are queued, and any beyond that are dropped
	 * until the next drain resets the count.
	 */
	@Override
	public void onSensorChanged(SensorEvent event) {
		switch (event.sensor.getType()) {
		case Sensor.TYPE_ACCELEROMETER:
			// At the requested 20000 µs period, about 25 samples arrive between half-second
			// drains, far below the 255-slot limit.
			if (AccUpdateTime != 0 && AccDataNum < 255) {
				synchronized (DeadReckoningLock.AccDataLock) {
					// センサデータ取得・格納
					AccDataX[AccDataNum] = event.values[0];
					AccDataY[AccDataNum] = event.values[1];
					AccDataZ[AccDataNum] = event.values[2];
					AccDataTimeStamp[AccDataNum] = event.timestamp;
					AccDataNum++;
				}
			}
			
			// The timestamp is updated even when a sample is dropped, so after the first event the
			// store condition depends only on the count.
			AccUpdateTime = event.timestamp;
			break;
		case Sensor.TYPE_GYROSCOPE:
			if (GyroupdateTime != 0 && GyroDataNum < 255) {
				synchronized (DeadReckoningLock.GyroDataLock) {
					// センサデータ取得・格納
					GyroDataX[GyroDataNum] = event.values[0];
					GyroDataY[GyroDataNum] = event.values[1];
					GyroDataZ[GyroDataNum] = event.values[2];
					GyroDataTimeStamp[GyroDataNum] = event.timestamp;
					GyroDataNum++;
				}
			}
			
			// This mirrors the accelerometer branch: the update time is refreshed whether or not
			// the sample was stored.
			GyroupdateTime = event.timestamp;
			
			break;
			default:
				break;
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {

	}


	/**
	 * タイマーkick
	 * 
	 */
	private void kickTimer() {
		
		// A second call while a timer exists does nothing, so repeated start requests cannot
		// create parallel drains.
		if(mTimer != null){
			return;
		}

		mTimer = new Timer();

		// TimerTask runs on the Timer's own thread; posting to mHandler moves the drain, the
		// native calls and the callbacks onto the Handler's thread.
		final TimerTask mTimerTask = new TimerTask() {
			@Override
			public void run() {

				// Handlerを使用して処理をキューイングする
				mHandler.post(new Runnable() {

					public void run() {
						//詰まったセンサデータをここで蹴る
						//加速度
						synchronized(DeadReckoningLock.AccDataLock){
							// The count is captured inside the lock, and the first PassNum entries
							// are copied and logged on a new thread with code 131073, which
							// LogWriteEntrance writes under the "#Acc" header.
							if (LogServiceIF != null) {
								//保存要件があるかどうか
								final int PassNum = AccDataNum;
								new Thread(new Runnable() {
									@Override
									public void run() {
										float[] LogDataX = new float[PassNum];
										float[] LogDataY = new float[PassNum];
										float[] LogDataZ = new float[PassNum];
										long[] LogDataTimeStamp = new long[PassNum];
										System.arraycopy(AccDataX, 0, LogDataX,
												0, PassNum);
										System.arraycopy(AccDataY, 0, LogDataY,
												0, PassNum);
										System.arraycopy(AccDataZ, 0, LogDataZ,
												0, PassNum);
										System.arraycopy(AccDataTimeStamp, 0,
												LogDataTimeStamp, 0, PassNum);
										//ログ書き込み
										LogWriteEntrance(LogDataX, LogDataY,
												LogDataZ, LogDataTimeStamp,
												PassNum,
												131073);

									}

								}).start();
							}

							// The native side gets the arrays together with the count of valid
							// entries; resetting the count to 0 makes the next sensor events
							// overwrite from index 0.
							if (AccDataNum > 0) {
								//ログ出力とは別途でC側に送信
								NaviRun.GetNaviRunObj()
										.JNI_NE_DR_SetAccData(AccDataX,
												AccDataY, AccDataZ, AccDataNum);
								
								AccDataNum = 0;
								
							}

						}
						// ジャイロ
						synchronized(DeadReckoningLock.GyroDataLock){	
							// This is the same logging path as for acceleration, with code 131074,
							// which LogWriteEntrance writes under the "#Gyro" header.
							if (LogServiceIF != null) {
								final int PassNum = GyroDataNum;
								new Thread(new Runnable() {

									@Override
									public void run() {

										float[] LogGyroDataX = new float[PassNum];
										float[] LogGyroDataY = new float[PassNum];
										float[] LogGyroDataZ = new float[PassNum];
										long[] LogGyroDataTimeStamp = new long[PassNum];

										System.arraycopy(GyroDataX, 0,
												LogGyroDataX, 0, PassNum);
										System.arraycopy(GyroDataY, 0,
												LogGyroDataY, 0, PassNum);
										System.arraycopy(GyroDataZ, 0,
												LogGyroDataZ, 0, PassNum);
										System.arraycopy(GyroDataTimeStamp, 0,
												LogGyroDataTimeStamp, 0,
												PassNum);
										LogWriteEntrance(LogGyroDataX,
												LogGyroDataY, LogGyroDataZ,
												LogGyroDataTimeStamp, PassNum,
												131074);

									}

								}).start();
							}
							// Gyro samples are handed over and the buffer restarts at index 0,
							// exactly as for acceleration.
							if (GyroDataNum > 0) {

								NaviRun.GetNaviRunObj().JNI_NE_DR_SetGyroData(
										GyroDataX, GyroDataY, GyroDataZ,
										GyroDataNum);

								GyroDataNum = 0;
								
							}
						}
						//自律航法出力取得
						JNILocationBox sLocation = new JNILocationBox(0, 0, 0,
								0, 0, 0);
						// Tunnel detection and the status read share NativeDataLock with the
						// binder methods, so they never interleave with GPS or map-match calls
						// into native code.
						synchronized( DeadReckoningLock.NativeDataLock){		
							//トンネル判定
							TunnelDetection();
							
							//自律航法結果取得
							int nStatus = (int) NaviRun.GetNaviRunObj().JNI_NE_DR_GetDeadReckoningData(sLocation);
							
							// NativeStatus starts at 0 (BeforInit), and callbacks are sent only
							// when the value returned by native code differs from the cached one.
							if (nStatus != NativeStatus) {
								NativeStatus = nStatus;
								//状態変化コールバック発報
							
								CallBackStateUpdate(NativeStatus);
								
							}
						}

						Location DeadReckoningLocation = new Location("");
						boolean isDR = isUseDeadReckoningLocation();

						if (isDR) {
							DeadReckoningLocation.setLatitude(sLocation
									.getLat());
							DeadReckoningLocation.setLongitude(sLocation
									.getLong());
							DeadReckoningLocation.setBearing(sLocation
									.getDirection());
							DeadReckoningLocation.setSpeed(sLocation
									.getSpeed());
							DeadReckoningLocation.setTime(System
									.currentTimeMillis());

							// Calculated positions are always reported with a fixed accuracy of 30
							// and the current wall-clock time.
							DeadReckoningLocation
									.setAccuracy(30);

						} else {
							// When the calculated position is not chosen, a copy of the last GPS
							// fix is reported, still with the flag set to false.
							DeadReckoningLocation	 = new Location(prevGPSLocation);
						}
						CallBackLocationUpdate(DeadReckoningLocation, isDR);

					}
				});
			}

		};

		// The first run comes after 5 s, then runs repeat every 500 ms under Timer's fixed-delay
		// scheduling.
		mTimer.schedule(mTimerTask, 5 * ONE_SEC, ONE_SEC / 2);

	}

	/**
	 * トンネル区間或いはGPS劣化区間の判定
	 */
	private void TunnelDetection() {

		// Once GPS loss has been flagged, this returns at once until setGPSLocation in mode 0 sets
		// isGpsDataReceive back to true.
		if (!isGpsDataReceive) {
			return;
		}

		// Compares seconds-of-day values: a fix stored at 36000 and a current time of 36003 differ
		// by 3, which is more than 2, so GPS counts as lost; a value of 0 means no fix has been
		// stored yet.
		int DeviceTime = getDeviceTime();
		if (GpsGetTimeDevice != 0
				&& Math.abs(GpsGetTimeDevice - DeviceTime) > 2) {

			// The loss is acted on only while the calculator status is 2 (CalculateStart); the
			// three native calls undo the settings that setGPSLocation mode 0 applies.
			if (NativeStatus == 2) {
				// 自律航法フィードバック未実行の判定
				isGpsDataReceive = false;
				
				NaviRun.GetNaviRunObj().JNI_NE_DR_SetMapMatchFeedback(true);

				NaviRun.GetNaviRunObj().JNI_NE_DR_SetGpsDisable();

				NaviRun.GetNaviRunObj().JNI_NE_DR_SetPositionRevisionSetting(
						false);

			}
		}
	}

	/**
	 * 自律航法で得たロケーション値の受け渡し判定
	 * (GPSが途絶えたか精度が低く、センサ動作中かつ自律航法実行中の場合に使用)
	 */
	private boolean isUseDeadReckoningLocation() {

		// True when the fix is at least 3000 ms old or its accuracy exceeds 15, and both sensors
		// exist and status is CalculateStart; for example, a fix 1200 ms old with accuracy 8 gives
		// false, so GPS is reported.
		return ((Math.abs(System.currentTimeMillis() - GpsUpdateTimeMillSec) >= GpsSequenceTime)
				|| !(prevGPSLocation.getAccuracy() <= GpsStandardAccuracy))
				&& isSensoer && NativeStatus == CalculateStart;

	}

	/**
	 * コールバック実行(軌跡)
	 */
	private void CallBackLocationUpdate(Location DR_Location,
			boolean isAutonomyInfo) {
		// beginBroadcast snapshots the registered callbacks and must be paired with
		// finishBroadcast; each DRLocationInfo carries both the chosen position and the last GPS
		// fix.
		int beginBroadcast = CallbackList.beginBroadcast();
		DRLocationInfo DRInfo = new DRLocationInfo();
		
		DRInfo.setAutonomyLocation(DR_Location);
		DRInfo.setGpsLocation(prevGPSLocation);
		DRInfo.setInfoSelect(isAutonomyInfo);
		
		for (int i = 0; i < beginBroadcast; i++) {
			try {
				// A RemoteException from one client is swallowed so the loop still reaches the
				// rest.
				CallbackList.getBroadcastItem(i).updateLocation(DRInfo);
			} catch (RemoteException e) {
			}
		}
		CallbackList.finishBroadcast();

	}

	/**
	 * コールバック実行(状態変化)
	 */
	private void CallBackStateUpdate(int StateValue) {

		// Same broadcast pattern as for locations, carrying only the new calculator status.
		int beginBroadcast = CallbackList.beginBroadcast();
		for (int i = 0; i < beginBroadcast; i++) {
			try {
				CallbackList.getBroadcastItem(i).AutonomyStatechange(
						StateValue);
			} catch (RemoteException e) {
			}
		}
		CallbackList.finishBroadcast();

	}

	/**
	 * 自律航法開始
	 */
	private void startDeadReckoning() {
		// センサ登録
		registMotionSenser();
		// タイマー開始
		kickTimer();
	}

	/**
	 * センサ登録
	 */
	private void registMotionSenser() {
		// The manager and sensors are fetched lazily and reused on later starts, and both
		// listeners request a 20000 µs sampling period.
		if (SensorManager == null) {
			SensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		}
		if (AccSensor == null) {
			AccSensor = SensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		}

		if (AccSensor != null){
			SensorManager.registerListener(this, AccSensor, 20000);
			isAcc = true;
		}
		if (GyroSensor == null) {
			GyroSensor = SensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
		}

		if (GyroSensor != null) {
			SensorManager.registerListener(this, GyroSensor, 20000);
			isGyro = true;
		}
		// If either sensor is missing, isSensoer becomes false, which keeps
		// isUseDeadReckoningLocation from ever choosing the calculated position.
		if (!isAcc || !isGyro) {
			isSensoer = false;
		}

	}

	/**
	 * 自律航法終了
	 */
	private void endDeadReckoning() {
		// タイマー終了
		endTimer();
		// センサ登録解除
		unregistMotionSensor();
	}

	/**
	 * センサ登録解除
	 */
	private void unregistMotionSensor() {
		// Only sensors that registered successfully are unregistered, so a device without a
		// gyroscope does not touch a null sensor here.
		if (isAcc) {
			SensorManager.unregisterListener(this, AccSensor);
		}
		if (isGyro) {
			SensorManager.unregisterListener(this, GyroSensor);
		}
	}

	/**
	 * タイマー終了
	 */
	private void endTimer() {
		// Cancelling and then nulling mTimer lets a later kickTimer create a fresh Timer, because
		// a cancelled Timer cannot be scheduled again.
		if (mTimer != null) {
			mTimer.cancel();
		}
		mTimer = null;
	}


	/**
	 * DeadReckoningサービスIF
	 */
	private iGetSensorData.Stub DeadReckoningIF = new iGetSensorData.Stub() {

		@Override
		public void setUseDRStatus(boolean isuse) throws RemoteException {
			// Only a real change of the flag starts or stops dead reckoning, so repeating the same
			// value is harmless.
			if (isUseDRModule != isuse) {

				isUseDRModule = isuse;
				if (isUseDRModule) {

					startDeadReckoning();
				} else {
					endDeadReckoning();
				}
			}
		}

		@Override
		public void setDirection(float direction) throws RemoteException {

		}

		@Override
		public void setMapMatchDataMillsec(long LatPoint, long LonPoint,
				int Direction, float Speed) throws RemoteException {

			// The incoming points go through the native ConverTokyo2WGS call and are narrowed to
			// float before they reach the map-match setter.
			JNILocationBox ret = new JNILocationBox(0, 0, 0, 0, 0, 0);
			NaviRun.GetNaviRunObj().JNI_NE_DR_ConverTokyo2WGS(LatPoint, LonPoint, ret);
			final float setLatPoint = (float) ret.getLat();
			final float setLonPoint = (float) ret.getLong();
			
			synchronized (DeadReckoningLock.NativeDataLock) {
				NaviRun.GetNaviRunObj().JNI_NE_DR_SetMapMatchData(setLatPoint,
						setLonPoint, Direction, Speed);
			}
			// Logging runs on its own thread so the binder call returns without waiting for the
			// logger service.
			if (LogServiceIF != null) {
				new Thread(new Runnable() {

					@Override
					public void run() {
						kickMapMatchDataWrite(setLatPoint, setLonPoint,
								Direction, Speed);
					}

				}).start();
			}
		}

		@Override
		public void setMapMatchData(final float LatPoint, final float LonPoint,
				final int Direction, final float Speed)
				throws RemoteException {

			// Unlike setMapMatchDataMillsec, these coordinates go to native code unconverted.
			synchronized (DeadReckoningLock.NativeDataLock) {
				NaviRun.GetNaviRunObj().JNI_NE_DR_SetMapMatchData(LatPoint,
						LonPoint, Direction, Speed);
			}
			if (LogServiceIF != null) {
				new Thread(new Runnable() {

					@Override
					public void run() {
						kickMapMatchDataWrite(LatPoint, LonPoint, Direction,
								Speed);
					}

				}).start();
			}

		}

		@Override
		public void setGPSLocation(final Location SetLocation, int Mode,
				int Option) throws RemoteException {

			// Mode 0 is a normal fix that also refreshes GPS state; mode 1 only forces the data
			// into native code; any other mode forwards nothing.
			if (Mode == 0) {

				String TimeString = String.valueOf(SetLocation.getTime());

				// Only the last eight digits of the millisecond time are passed on: for example,
				// 9876543210123 becomes "43210123", which is 43210123. getTime() must have at
				// least eight digits, or substring throws.
				String LastEightTime = TimeString
						.substring(TimeString.length() - 8);

				long TimeMillsec = Long.valueOf(LastEightTime);

				// JNILocationBox takes longitude before latitude here, matching the order returned
				// by getLat and getLong elsewhere.
				JNILocationBox GPSToNative = new JNILocationBox(
						SetLocation.getLongitude(), SetLocation.getLatitude(),
						SetLocation.getBearing(), SetLocation.getSpeed(),
						TimeMillsec, SetLocation.getAccuracy());
				// After handing the fix to native code, feedback and revision settings are set
				// back to the GPS-present state that TunnelDetection switches off.
				synchronized( DeadReckoningLock.NativeDataLock){
					NaviRun.GetNaviRunObj().JNI_NE_DR_SetGpsLocation(
							GPSToNative);
					isGpsDataReceive = true;
					NaviRun.GetNaviRunObj().JNI_NE_DR_SetMapMatchFeedback(false);
					NaviRun.GetNaviRunObj().JNI_NE_DR_SetPositionRevisionSetting(true);
				}
			
				synchronized (DeadReckoningLock.NativeDataLock) {
					// These three fields drive isUseDeadReckoningLocation and TunnelDetection on
					// the next timer tick.
					prevGPSLocation = new Location(SetLocation);
					GpsUpdateTimeMillSec = System.currentTimeMillis();
					GpsGetTimeDevice = getDeviceTime();
					
				}

				if (LogServiceIF != null) {

					new Thread(new Runnable() {

						@Override
						public void run() {
							kickGpsDataWrite(SetLocation);

						}

					}).start();
				}

			} else if (Mode == 1) {
				
				String TimeString = String.valueOf(SetLocation.getTime());
				String LastEightTime = TimeString
						.substring(TimeString.length() - 8);
				long TimeMillsec = Long.valueOf(LastEightTime);
				JNILocationBox GPSToNative = new JNILocationBox(
						SetLocation.getLongitude(), SetLocation.getLatitude(),
						SetLocation.getBearing(), SetLocation.getSpeed(),
						TimeMillsec, SetLocation.getAccuracy());
				synchronized( DeadReckoningLock.NativeDataLock){
					// A forced fix does not update prevGPSLocation or the GPS timestamps, so it
					// does not affect the choice of which position to report.
					NaviRun.GetNaviRunObj().JNI_NE_DR_SetForciblyGpsData(
							GPSToNative);
				}
			}

			if(!isUseDRModule){
				// With dead reckoning off, the timer is not running, so each fix is passed
				// straight to the callbacks, flagged as not calculated.
				CallBackLocationUpdate(SetLocation, false);
			}
		
		}

		@Override
		public void registCallback(ILocationCallback callback)
				throws RemoteException {
			CallbackList.register(callback);

		}

		@Override
		public void unregistCallback(ILocationCallback callback)
				throws RemoteException {
			CallbackList.unregister(callback);
		}

		@Override
		public void initLearningData() throws RemoteException {
			// This resets the native calculator without stopping the sensors or the timer.
			NaviRun.GetNaviRunObj().JNI_NE_DR_ResetCalculator();

		}

		@Override
		public int getMoveStatus() throws RemoteException {
			JNIInt R_DrRetVal = new JNIInt();
			long Value;
			synchronized( DeadReckoningLock.NativeDataLock){	
				Value = NaviRun.GetNaviRunObj()
						.JNI_NE_DR_GetMoveState(R_DrRetVal);
			}
			// A nonzero native return is treated as success and yields the value stored in
			// R_DrRetVal; otherwise 0xFF (255) is returned.
			if (Value != 0) {
				return R_DrRetVal.getM_iCommon();
			} else {
				return 0xFF;
			}
		}

		@Override
		public int getCurveStatus() throws RemoteException {
			JNIInt R_DrRetVal = new JNIInt();
			long Value;

			synchronized(DeadReckoningLock.NativeDataLock){		
				Value = NaviRun.GetNaviRunObj().JNI_NE_DR_GetCurveState(
						R_DrRetVal);
			}
			if (Value != 0) {
				return R_DrRetVal.getM_iCommon();
			} else {
				return 0xFF;
			}
		}

		@Override
		public int getAutonomyStatus() throws RemoteException {
			// Returns the status cached at the last timer tick without querying native code.
			return NativeStatus;
		}

		@Override
		public void GPSDisable() throws RemoteException {

			synchronized(DeadReckoningLock.NativeDataLock){
				// Only native code is told to disable GPS; isGpsDataReceive and the stored fix are
				// left as they are.
				NaviRun.GetNaviRunObj().JNI_NE_DR_SetGpsDisable();
			}

		}

		@Override
		public int getAngleStatus() throws RemoteException {

			JNIInt R_DrRetVal = new JNIInt();
			long Value;
			synchronized(DeadReckoningLock.NativeDataLock){		
				Value = NaviRun.GetNaviRunObj().JNI_NE_DR_GetCurveState(
						R_DrRetVal);
			}
			// Same result pattern as getCurveStatus: the native value on a nonzero return,
			// otherwise 0xFF.
			if (Value != 0) {
				return R_DrRetVal.getM_iCommon();
			} else {
				return 0xFF;
			}
		}
	};

	/**
	 * 時刻 -> デバイス時刻(0時からの経過秒)
	 */
	private int getDeviceTime() {

		Calendar calendar = Calendar.getInstance();

		calendar.setTimeInMillis(System.currentTimeMillis());
		int DeviceHour = calendar.get(Calendar.HOUR_OF_DAY);
		int DeviceMin = calendar.get(Calendar.MINUTE);
		int DeviceSec = calendar.get(Calendar.SECOND);

		// Seconds since local midnight: 13:05:07 gives 13*3600 + 5*60 + 7 = 47107.
		return DeviceHour * 3600 + DeviceMin * 60 + DeviceSec;

	}

	/**
	 * 書き込みエントリ
	 * 
	 * <p>
	 * ヘッダの付与 記録
	 */
	private void LogWriteEntrance(float X_val[], float Y_val[], float Z_val[],
			long Timestamp[], int length, int TypeCode) {

		// Locking on the service keeps log threads from different drains from building and writing
		// their batches at the same time.
		synchronized (this) {

			String header = "";

			String LogBuffer = "";
			switch (TypeCode) {
			case 131073:
				/*
				 * 一定周期の記録領域ラッチ. 加速度センサ
				 */
				header = "#Acc";
				break;
			case 131074:
				/*
				 * 一定周期の記録領域ラッチ. ジャイロ
				 */
				header = "#Gyro";
				break;
			// Any other code leaves the header empty.
			default:
				break;
			}

			if (LogServiceIF != null) {

				// Each sample becomes a line such as "#Acc[X,Y,Z,Time],0.1,9.8,0.2,123456789"; a
				// length of 0 sends an empty buffer.
				for (int i = 0; i < length; i++) {
					LogBuffer +=  header
							+"[X,Y,Z,Time]"
							+ ","
							+ X_val[i]
							+ ","
							+ Y_val[i]
							+ ","
							+ Z_val[i]
							+ ","
							+ Timestamp[i] + "\n";

				}

				try {
					LogServiceIF.DataWrite(LogBuffer, TypeCode);
				} catch (RemoteException e) {
				}
			}

		}
	}

	/**
	 * Writes four text lines per GPS fix with type code 131072.
	 */
	private void kickGpsDataWrite(Location gps) {
		float LogAccuracy = gps.getAccuracy();
		double LogAltitude = gps.getAltitude();
		float LogBearing = gps.getBearing();
		double LogLatitude = gps.getLatitude();
		double LogLongitude = gps.getLongitude();
		double LogSpeed = gps.getSpeed();
		long LogTime = gps.getTime();

		String LogBuffer = "";

		LogBuffer += "[lat,lon]," + String.valueOf(LogLatitude) + ","
				+ String.valueOf(LogLongitude) + "\n";
		LogBuffer += "[Time]," + String.valueOf(LogTime) + "\n";
		LogBuffer += "[speed,Altitude]," + String.valueOf(LogSpeed) + ","
				+ String.valueOf(LogAltitude) + "\n";
		LogBuffer += "[Bearing,Accuracy]," + String.valueOf(LogBearing) + ","
				+ String.valueOf(LogAccuracy) + "\n";

		// LogServiceIF is read once into a local, so a disconnect between the null check and the
		// write cannot null the reference in between.
		ILoggerService LogService = LogServiceIF;
		if (LogService != null) {
			try {
				LogService
						.DataWrite(
								LogBuffer,
								131072);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	private void kickMapMatchDataWrite(float LatPoint, float LonPoint,
			int Direction, float Speed) {
		// Map-match entries reuse the GPS log layout, with a fixed accuracy of 10, altitude 0, the
		// current time, and type code 131076.
		int LogAccuracy = 10;
		int LogAltitude = 0;
		float LogBearing = Direction;
		float LogLatitude = LatPoint;
		float LogLongitude = LonPoint;
		float LogSpeed = Speed;
		long LogTime = System.currentTimeMillis();

		String LogBuffer = "";
		LogBuffer += "[lat,lon]," + String.valueOf(LogLatitude) + ","
				+ String.valueOf(LogLongitude) + "\n";
		LogBuffer += "[Time]," + String.valueOf(LogTime) + "\n";
		LogBuffer += "[speed,Altitude]," + String.valueOf(LogSpeed) + ","
				+ String.valueOf(LogAltitude) + "\n";
		LogBuffer += "[Bearing,Accuracy]," + String.valueOf(LogBearing) + ","
				+ String.valueOf(LogAccuracy) + "\n";

		ILoggerService LogService = LogServiceIF;
		if (LogService != null) {
			try {
				LogService
						.DataWrite(
								LogBuffer,
								131076);
			} catch (RemoteException e) {
			}
		}
	}
	/********************************** DUMMY-GPS ***************************************************************************/
	/** GPSログのPath **/
	private String DummyGPSLogPath = null;
	/** ログデータ参照 **/
	private GPSLogReader DummyGPS= null;
	/** ダミーGPSを採用するか**/
	private boolean isDummyGPS = false;
	/** ダミーGPSのカウント **/
	private int DummyGPSCount = 0;
	/**
	 * Stores the log path that openDummyGPS later hands to GPSLogReader.
	 */
	private void setDummyGPSPath(String RootPath){
		DummyGPSLogPath = RootPath;
	}
	/**
	 * Returns whether the log file opened; readDummyGPS checks the same state again before each
	 * read.
	 */
	private boolean openDummyGPS(){
		DummyGPS = new GPSLogReader(DummyGPSLogPath);
		return DummyGPS.isOpenFile();
		
	}
	private void readDummyGPS(int Lineindex){
		Location TestGPS = new Location("");
		if(!DummyGPS.isOpenFile()){
			return ;
		}
		double LonPoint = DummyGPS.getLonPoint(Lineindex);
		double LatPoint = DummyGPS.getLatPoint(Lineindex);
		float Speed = DummyGPS.getSpeed(Lineindex);
		float Direction = DummyGPS.getDirection(Lineindex);
		long Time = DummyGPS.getTime(Lineindex);
		float Accuracy = DummyGPS.getAccuracy(Lineindex);
		
		// The fields are copied unless longitude, latitude, speed and direction all equal -2; in
		// that case the empty Location is sent unchanged.
		if(LonPoint != -2 ||
				LatPoint != -2 ||
				Speed != -2 ||
				Direction != -2){
			TestGPS.setLongitude(LonPoint);
			TestGPS.setLatitude(LatPoint);
			TestGPS.setSpeed(Speed);
			TestGPS.setBearing(Direction);
			TestGPS.setTime(Time);
			TestGPS.setAccuracy(Accuracy);

		}
		try {
			
			// Replayed lines go through the binder's mode 0 path, exactly like a real fix.
			DeadReckoningIF.setGPSLocation(TestGPS, 0, 0);
		} catch (RemoteException e) {
		}
		
	}

}
