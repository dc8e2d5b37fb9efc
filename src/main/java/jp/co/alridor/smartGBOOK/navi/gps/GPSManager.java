/*
 * Feeds the navigation engine with positions and keeps a single GPS state that drives the location
 * icon. init registers GPS and network listeners with the platform LocationManager when the
 * Constants select live input, hooks a monitor command listener, and starts a one-second timer
 * that re-rates the state. All state lives in static fields shared by the methods, and every state
 * change goes through setGPSState, which pushes the value to MapView and the native side. When log
 * replay is configured, start runs this class as a thread that reads position lines from a file
 * and passes them to the same location listener. gpsStop undoes init.
 */
package jp.co.alridor.smartGBOOK.navi.gps;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.provider.Settings;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import jp.co.alridor.smartGBOOK.navi.common.CommonLib;
import jp.co.alridor.smartGBOOK.navi.common.Constants;
import jp.co.alridor.smartGBOOK.navi.common.services.MonitorAdapter;
import jp.co.alridor.smartGBOOK.navi.common.services.MonitorListener;
import jp.co.alridor.smartGBOOK.navi.data.JNIInt;
import jp.co.alridor.smartGBOOK.navi.data.NaviRun;
import jp.co.alridor.smartGBOOK.navi.maps.MapView;
import jp.co.alridor.smartGBOOK.navi.submit.SubmitTraffic;

public class GPSManager implements Runnable {
	public static final String LOG_TAG = "GPS";
	public static final boolean DEBUG = false; // gps debug.

	// local attributes.
	public static volatile LocationManager locationManager = null;
	/**
	 * Receives both platform fixes and replayed fixes from run(); it is replaced on each init and
	 * cleared by gpsStop.
	 */
	private static MyLocationListener locationListener = null;
	private static NetworkLocationListener mNetworkLocationListener = null;
	public static GPSStatusListener statusListener = new GPSStatusListener();

	private static GPSManager s_oGps = null;
	private static Thread s_oThread = null; // VPログ再生用

	// GPSManagerクラスでの保持状態
	private static volatile int mGPSState;
	private static Location oLoc = null;
	private static Timer mNetworkPositioningOffTimer = null;
	private static Timer mGPSIconUpdateTimer = null;
	private static ProbeData mProbeData = null;
	private static GPSData mGpsData = null; 

	/**
	 * Set to true by the constructor and resetVP; other classes read and clear it through the
	 * getter and setter.
	 */
	private static boolean mForceInitialLocationOnMap = true;

	// PROBE
	private static volatile long lastAcquired = 0;
	protected static final int GPS_NG_TIME = 5;
	protected static final long GPS_NO_SIGNAL_THRESHOLD = 10;
	/**
	 * Accuracy limit in metres: a first fix at or under it raises the state to GPS_BAD, and a
	 * worse one gives only GPS_NO.
	 */
	protected static final float GPS_UNADOPTABLE_ACCURACY = 3000;
	protected static final float GPS_ICON_THRESHOLD_ACCURACY = 45;
	/**
	 * Period in milliseconds of the timer that runs updateGPSStateByGPSUpdateTimer; it is also the
	 * delay before the first run.
	 */
	protected static final int GPS_ICON_UPDATE_INTERVAL = 1000;

	// GPSManagerクラスとして、他クラスにも公開しているステータス情報.
	// GPS関連の問題点により、他クラスでは画像出力に使うだけで、GPS状態を詳細に知っていると混乱する。
	//  GPSが取れてるかどうかだけ知っていれば良し
	public static final int GPS_LOST = 0; // 検出していない
	public static final int GPS_NO = 1; // 捕捉したが位置計測中でない
	public static final int GPS_BAD = 2; // 精度が悪い
	/**
	 * The states are ordered so that a value of GPS_BAD or higher means positions are arriving;
	 * updateGPSStateByGPSUpdateTimer relies on this.
	 */
	public static final int GPS_NORMAL = 3; // 位置計測中

	// LISTENER
	private static final MonitorListener mListener = new MonitorListener() {
		@Override
		public void onCommandReceived(int command, String args) {
			MonitorAdapter m;
			String[] sArray;

			sArray = args.split(",");
			m = MonitorAdapter.getInst();
			// Only commands 100 (enable) and 101 (disable) are handled, and only for a
			// comma-separated token equal to "GPS" in any letter case; both listeners get the same
			// flag, and it is also recorded on the monitor target.
			switch (command) {
			case 100: // センサ有効化
			case 101: // センサ無効化
				for (int i=0; i<sArray.length; i++) {
					if ( sArray[i].equalsIgnoreCase("GPS") ) {
						boolean _disable;
						
						_disable = false;
						if ( command == 101 ) {
							_disable = true;
							locationListener.setSensorDisable(_disable);
							statusListener.setSensorDisable(_disable);
						} else {
							locationListener.setSensorDisable(_disable);
							statusListener.setSensorDisable(_disable);
						}
						
						if ( m != null ) {
							m.mTarget.mSensorDisableGPS = _disable;
						}
					}
				}
				break;
			}
		}
		
	};
	
	/**
	 * Registers the new object as the singleton that start() runs as a thread.
	 */
	public GPSManager() {
		s_oGps = this;
		mForceInitialLocationOnMap = true;
	}

	/**
	 * Calling init again first runs gpsStop, so listeners and timers from the earlier call are not
	 * left registered twice.
	 */
	public static void init(Context oContext) {
		if (null != s_oGps) {
			gpsStop();
		}

		s_oGps = new GPSManager();

		locationListener = new MyLocationListener();

		if (null == statusListener) {
			statusListener = new GPSStatusListener();
		}

		// VPLOG出力が有効か否かで制御を分ける
		JNIInt oLoadMode = new JNIInt();

		NaviRun.GetNaviRunObj().JNI_NE_GetNaviMode(oLoadMode);

		// Platform providers are used only when all three Constants select live input; otherwise
		// positions come only from run().
		if (0 == Constants.LoadMode_GPS
				&& Constants.VP_LoadMode_LocationManagerLOG != 2
				&& Constants.VP_LoadMode_LoggerManager == 0) {
			locationManager = (LocationManager) oContext
					.getSystemService(Context.LOCATION_SERVICE);

			// A RuntimeException from the requests or from building ProbeData or GPSData is
			// swallowed, so getProbeDataObject and getGpsDataObject can then return null.
			try {
				Log.d(GPSManager.LOG_TAG,
						"GPSManager requestLocationUpdates GPS_PROVIDER");
				// Asks for GPS fixes at most every 200 ms and after at least 1 m of movement.
				locationManager.requestLocationUpdates(
						LocationManager.GPS_PROVIDER, 200, 1, locationListener);

				// to request NETWORK_PROVIDER

				requestNetworkLocationUpdates();

				mProbeData = new ProbeData(oContext);

				mGpsData = new GPSData(oContext);
			} catch (RuntimeException exception) {
			}

			// GPSListenerでGPS状態取得
			locationManager.addGpsStatusListener(statusListener);

		}
		
		// The monitor listener is registered on channel 1 whether or not live input is used.
		MonitorAdapter m;
		m = MonitorAdapter.getInst();
		if ( m != null ) {
			m.registListener(1, mListener);
		}

		// 自己位置Icon表示のためのタイマを開始する
		startGPSIconUpdateTimer();
	}

	/**
	 * Needs init first, so that s_oGps is set; isVpLog reports true while this thread is held.
	 */
	public static void start() {
		s_oThread = new Thread(s_oGps);
		s_oThread.start();
	}

	/**
	 * Updates are removed before locationManager is cleared, because removeNetworkUpdates returns
	 * early once it is null.
	 */
	public static void gpsStop() {
		try {
			// VPLOG出力が有効か否かで制御を分ける
			if (0 == Constants.LoadMode_GPS
					&& Constants.VP_LoadMode_LocationManagerLOG != 2
					&& Constants.VP_LoadMode_LoggerManager == 0) {
				if (null != locationManager) {
					locationManager.removeUpdates(locationListener);
					removeNetworkUpdates();
					locationManager.removeGpsStatusListener(statusListener);

					locationManager = null;
				}

				if (null != locationListener) {
					locationListener = null;
				}

				// Pending probe data is sent through executeSendCgi before the object is dropped.
				if (null != mProbeData) {
					mProbeData.executeSendCgi();
					mProbeData = null;
				}

				if (null != statusListener) {
					statusListener = null;
				}

			}

			// Interrupting the replay thread makes its sleep throw, and run() then returns.
			if (null != s_oThread) {
				s_oThread.interrupt();
				s_oThread = null;
			}

			if (null != s_oGps) {
				s_oGps = null;
			}

		} catch (IllegalArgumentException ex) {
			// If a platform call rejects an argument, every reference is still cleared, so the
			// next init starts from nothing.
			locationManager = null;
			locationListener = null;
			mNetworkLocationListener = null;
			mProbeData = null;
			statusListener = null;
			s_oThread = null;
			s_oGps = null;
		}

		// 自己位置Iconの更新タイマを停止する
		stopGPSIconUpdateTimer();

		// Both timers are stopped outside the try block, so they stop even when the exception path
		// was taken.
		stopNetworkPositioningOffTimer();
	}

	/**
	 * Ends only the replay thread; the listeners, timers and singleton stay in place.
	 */
	public static void vpLgStop() {
		if (s_oThread != null) {
			s_oThread.interrupt();
			s_oThread = null;
		}
	}

	public static boolean isVpLog() {
		return s_oThread != null;
	}

	@Override
	// VPログ再生用
	public void run() {
		// Runs about once every 900 ms until the thread is interrupted, or until no reader is
		// available.
		while (true) {

			// 1 Hz
			try {
				Thread.sleep(900);
			} catch (InterruptedException e) {
				e.printStackTrace();
				return;
			}

			Location oLoc;

			// A fresh Location is built each pass, so values from an earlier line never carry
			// over.
			oLoc = new Location(LocationManager.GPS_PROVIDER);

			// ファイルからのLOG入力用iniに設定されているかのチェック
			if (Constants.VP_LoadMode_LocationManagerLOG == 2) {
				// ファイルフォーマットがバージョン1の場合
				if ("Ver 1".equals(CommonLib.getVpLogFileFormatName())) {

					try {
						// ファイル読み込み

						BufferedReader bf = null;
						bf = CommonLib.getBf();

						// With no open log reader the thread ends, and isVpLog stays true until
						// vpLgStop or gpsStop.
						if (bf == null) {
							return;
						}
						String buf = bf.readLine();

						// At end of file readLine gives null, and the loop keeps sleeping without
						// sending anything.
						if (buf != null) {
							String[] str = buf.split(",");

							// Needs at least seven fields; field 0 is not read. For example,
							// "x,35.6,139.7,10,0,12.5,90" gives latitude 35.6, longitude 139.7,
							// accuracy 10, altitude 0, speed 12.5 and bearing 90.
							if (str != null && str.length > 6) {
								oLoc.setLatitude(Double.valueOf(str[1]));
								oLoc.setLongitude(Double.valueOf(str[2]));
								oLoc.setAccuracy(Float.valueOf(str[3]));
								oLoc.setAltitude(Double.valueOf(str[4]));
								oLoc.setSpeed(Float.valueOf(str[5]));
								oLoc.setBearing(Float.valueOf(str[6]));

								if (locationListener != null) {
									locationListener.onGetLocation(oLoc);

									Log.d("@GPSManager@",
											"run(): lon:"
													+ oLoc.getLongitude()
													+ " lat:"
													+ oLoc.getLatitude()
													+ " speed:"
													+ oLoc.getSpeed()
													+ " time:"
													+ oLoc.getTime());
								}
							}
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}

			}

		}
	}

	public static ProbeData getProbeDataObject() {
		return mProbeData;
	}

	public static GPSData getGpsDataObject() {
		return mGpsData;
	}

	/**
	 * Does nothing without a manager or a registered network listener, so repeated calls have no
	 * effect.
	 */
	public static void removeNetworkUpdates() {
		if (locationManager == null) {
			return;
		}

		if (mNetworkLocationListener == null) {
			return;
		}

		// The off timer is cancelled first; this is also the path its own timeout task takes.
		stopNetworkPositioningOffTimer();
		locationManager.removeUpdates(mNetworkLocationListener);
		mNetworkLocationListener = null;

		Log.d(GPSManager.LOG_TAG,
				"GPSManager removeUpdates NETWORK_PROVIDER");
	}

	/**
	 * Returns early without a manager, when a network listener is already registered, or when the
	 * device lists no network provider.
	 */
	public static void requestNetworkLocationUpdates() {
		Log.d(GPSManager.LOG_TAG, "requestNetworkLocationUpdates start");

		if (locationManager == null) {
			Log.d(GPSManager.LOG_TAG,
					"requestNetworkLocationUpdates end(1)");
			return;
		}

		if (mNetworkLocationListener != null) {
			Log.d(GPSManager.LOG_TAG,
					"requestNetworkLocationUpdates end(2)");
			return;
		}

		// Checks getAllProviders rather than the enabled providers, so a provider that is merely
		// switched off still gets a request.
		if (!locationManager.getAllProviders().contains(
				LocationManager.NETWORK_PROVIDER)) {
			Log.d(GPSManager.LOG_TAG,
					"NETWORK_PROVIER Device Not Suport!!");
			return;
		} else {
			Log.d(GPSManager.LOG_TAG, "GPSManager requestLocationUpdates NETWORK_PROVIDER");
			Log.d(GPSManager.LOG_TAG, "GPSManager requestLocationUpdates NETWORK_PROVIDER");
			try {
				NetworkLocationListener oListener = new NetworkLocationListener();

				locationManager.requestLocationUpdates(
						LocationManager.NETWORK_PROVIDER, 200, 1, oListener);

				// The listener is stored only after the request succeeds, so a failed request
				// leaves it null and a later call can retry.
				mNetworkLocationListener = oListener;

				startNetworkPositioningOffTimer();
			} catch (SecurityException ex) {
				Log.d(LOG_TAG, "", ex);
			} catch (IllegalArgumentException ex) {
				Log.d(LOG_TAG, "", ex);
			} catch (RuntimeException ex) {
				Log.d(LOG_TAG, "", ex);
			}
		}

		Log.d(GPSManager.LOG_TAG, "requestNetworkLocationUpdates end(0)");
	}

	/**
	 * Tells a reader whether the next position should be placed on the map directly.
	 */
	public static boolean getForceInitialLocationOnMap() {
		return mForceInitialLocationOnMap;
	}

	public static void setForceInitialLocationOnMap(
			boolean forceInitialLocationOnMap) {
		mForceInitialLocationOnMap = forceInitialLocationOnMap;
	}

	/**
	 * mapmatching revice.
	 * 
	 */
	public static void resetVP() {
		Log.d(GPSManager.LOG_TAG, "resetVP()");

		// Forces the next initial placement and asks the native side to reset the matched road.
		mForceInitialLocationOnMap = true;
		NaviRun.GetNaviRunObj().JNI_VP_ResetMapMatchingRoad();
	}

	public static void switchMM() {
		Log.d(GPSManager.LOG_TAG, "switchMM()");

		NaviRun.GetNaviRunObj().JNI_VP_SwitchMapMatchingRoad();
	}

	/**
	 * Raises the state only from GPS_LOST or GPS_NO; an existing GPS_BAD or GPS_NORMAL is left for
	 * the timer to rate. For example, from GPS_LOST an accuracy of 25 gives GPS_BAD, and 5000
	 * gives GPS_NO.
	 */
	public static int updateGPSStateByLocation(Location oLoc) {
		Log.d(GPSManager.LOG_TAG, "updateGPSStateByLocation()");

		int nowGPSState = getGPSState();
		int newGPSState = nowGPSState;

		// A null location, or one with no accuracy, leaves the state as it is, yet it is still
		// passed to SubmitTraffic and still refreshes lastAcquired.
		if (null != oLoc) {
			if (oLoc.hasAccuracy()) {
				float fAccuracy = oLoc.getAccuracy();
				if (nowGPSState != GPS_NORMAL && nowGPSState != GPS_BAD) {
					if (fAccuracy <= GPS_UNADOPTABLE_ACCURACY) {
						newGPSState = GPS_BAD;
					} else {
						newGPSState = GPS_NO;
					}
				}
			}
		}

		setGPSState(newGPSState);

		SubmitTraffic.setLocation(oLoc);

		// The timestamp that updateGPSStateByGPSUpdateTimer compares against to detect a lost
		// signal.
		lastAcquired = SystemClock.elapsedRealtime();

		return mGPSState;
	}

	/**
	 * Reads the allowed-provider list from secure settings: if "gps" is missing the state becomes
	 * GPS_LOST; if it is present, GPS_LOST is raised to GPS_NO and any other state is kept.
	 */
	public static int updateGPSStateByGpsSetting(Context oContext) {
		Log.d(GPSManager.LOG_TAG, "updateGPSStateByGpsSetting()");

		int nowGPSState = getGPSState();
		int newGPSState = nowGPSState;

		String sGpsLocation = Settings.Secure
				.getString(
						oContext.getContentResolver(),
						Settings.Secure.LOCATION_PROVIDERS_ALLOWED);

		int nLocation = sGpsLocation.indexOf(LocationManager.GPS_PROVIDER, 0);

		if (nLocation < 0) {
			newGPSState = GPS_LOST;
		} else {
			if (nowGPSState == GPS_LOST) {
				newGPSState = GPS_NO;
			}
		}

		setGPSState(newGPSState);

		return mGPSState;
	}

	/**
	 * Runs on the icon timer and re-rates only GPS_BAD and GPS_NORMAL: GPS_NORMAL while the native
	 * map match succeeds, GPS_BAD otherwise, and GPS_NO once no fix has arrived for more than
	 * 10000 ms.
	 */
	private static int updateGPSStateByGPSUpdateTimer() {
		int nowGPSState = getGPSState();
		int newGPSState = nowGPSState;
		boolean mmFlag = NaviRun.GetNaviRunObj()
				.JNI_NE_CT_VP_GetMapMatchResult();

		if (nowGPSState >= GPS_BAD) {
			newGPSState = GPS_BAD;
			if (mmFlag) {
				newGPSState = GPS_NORMAL;
			}

			// For example, with lastAcquired at 50000 and now at 61000 the difference is 11000, so
			// the state drops to GPS_NO.
			long nowCounter = SystemClock.elapsedRealtime();
			long difference = nowCounter - lastAcquired;

			// 10秒以上位置が取得できていなければ捕捉なしとする
			if (difference > 10000) {
				newGPSState = GPS_NO;
			}
		}

		if (newGPSState != nowGPSState) {
			Log.d(GPSManager.LOG_TAG, "updateGPSStateByGPSUpdateTimer()"
					+ " nowGPSState = " + nowGPSState + " mmFlag = "
					+ mmFlag);
		}

		setGPSState(newGPSState);

		return mGPSState;
	}

	/**
	 * Synchronized on the class, so the timer thread and the listener callbacks do not interleave
	 * their writes.
	 */
	public static synchronized void setGPSState(int state) {
		if (mGPSState != state) {
			Log.d(GPSManager.LOG_TAG, "setGPSStaus: mGPSState=" + state);
		}

		mGPSState = state;

		// Notifies on every call, even when the value is unchanged, so the icon and the native
		// side are refreshed on each timer tick.
		notifyGPSUpdate();
	}

	private static synchronized int getGPSState() {
		return mGPSState;
	}

	/**
	 * Reads the state again and sends it to the map view, if one exists, and to the native side.
	 */
	private static void notifyGPSUpdate() {
		int nowGPSState = getGPSState();

		if (null != MapView.getInstance()) {
			MapView.getInstance().updateGPSIcon(nowGPSState);
		}

		NaviRun.JNI_VP_SetGpsStatus(nowGPSState);
	}

	// when not send me onLocationChanged() in few minutes,
	// turn off NetworkPositioning.
	private static void startNetworkPositioningOffTimer() {
		Log.d(GPSManager.LOG_TAG, "startNetworkPositioningOffTimer");

		// If the timer is already running it is not restarted, so the 60 seconds count from the
		// first request.
		if (null != mNetworkPositioningOffTimer) {
			return;
		}

		mNetworkPositioningOffTimer = new Timer();
		// A one-shot task that runs on the Timer's own thread after 60000 ms and unregisters
		// network updates.
		mNetworkPositioningOffTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				Log.d(GPSManager.LOG_TAG, "NetworkPositioningOffTimer timeout");

				removeNetworkUpdates();
			}
		}, 60000);
	}

	private static void stopNetworkPositioningOffTimer() {
		Log.d(GPSManager.LOG_TAG, "stopNetworkPositioningOffTimer");

		if (null != mNetworkPositioningOffTimer) {
			mNetworkPositioningOffTimer.cancel();
			mNetworkPositioningOffTimer = null;
		}
	}

	/**
	 * Runs only once until stopGPSIconUpdateTimer clears the field; the task then fires every 1000
	 * ms on the Timer's own thread.
	 */
	private static void startGPSIconUpdateTimer() {
		Log.d(GPSManager.LOG_TAG, "startGPSIconUpdateTimer");

		if (null != mGPSIconUpdateTimer) {
			return;
		}

		mGPSIconUpdateTimer = new Timer();
		mGPSIconUpdateTimer.schedule(new TimerTask() {

			@Override
			public void run() {
				updateGPSStateByGPSUpdateTimer();
			}
		}, GPS_ICON_UPDATE_INTERVAL, GPS_ICON_UPDATE_INTERVAL);
	}

	/**
	 * The field is cleared after cancel so that a later start can create a new timer.
	 */
	private static void stopGPSIconUpdateTimer() {
		Log.d(GPSManager.LOG_TAG, "stopGPSIconUpdateTimer");

		if (null != mGPSIconUpdateTimer) {
			mGPSIconUpdateTimer.cancel();

			mGPSIconUpdateTimer = null;
		}
	}
}
