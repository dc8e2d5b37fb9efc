/*
 * Records accelerometer, orientation, gyroscope, location and GPS satellite readings as
 * comma-separated lines in a dated log file, and replays a log file on a background thread so
 * recorded data reaches the app as if it were live. Recording runs openLogFileForWrite, then any
 * number of writeLog calls, then closeLogFileForWrite; each line carries the milliseconds since
 * the previous line written, tracked in the shared mPrevMillis. Replay needs init, then
 * openLogFile, then start: run reads one line at a time, and parseLine classifies it by which
 * column group is filled, sleeps for the recorded gap and hands the values to SensorDataManager,
 * MyLocationListener or CommonLib. All state is static, so there is one recording and one replay
 * at a time, and stop ends the replay loop.
 */
package jp.co.alridor.smartGBOOK.navi.common;

import android.content.Context;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.Location;
import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Calendar;
import java.util.Vector;

import jp.co.alridor.smartGBOOK.navi.data.AccSensorData;
import jp.co.alridor.smartGBOOK.navi.data.GyroSensorData;
import jp.co.alridor.smartGBOOK.navi.data.JNIInt;
import jp.co.alridor.smartGBOOK.navi.data.JNITwoLong;
import jp.co.alridor.smartGBOOK.navi.data.NaviRun;
import jp.co.alridor.smartGBOOK.navi.data.OriSensorData;
import jp.co.alridor.smartGBOOK.navi.data.ZVP_SatInfoList_t;
import jp.co.alridor.smartGBOOK.navi.data.ZVP_SatInfo_t;
import jp.co.alridor.smartGBOOK.navi.gps.MyLocationListener;
import jp.co.alridor.smartGBOOK.navi.maps.MapActivity;
import jp.co.alridor.smartGBOOK.navi.sensor.RawSensorEvent;
import jp.co.alridor.smartGBOOK.navi.sensor.SensorDataManager;

/**
 * LoggerManager is static class for retrieve and restore data of location.
 */
public class LoggerManager implements Runnable {

	/** (m1)  Singleton */
	private static LoggerManager mSingleton;			// static instance retriever

	/** (m2)  logger */
	private static Thread mThread;			// logger thread
	/**
	 * Columns of the line being replayed; parseLine replaces the array with each split result, so
	 * it only ever holds the latest line.
	 */
	private static String[] mLogValues = new String[LoggerManager.LOG_VALUES_CNT];
	/**
	 * Set by openLogFile; start checks it for null to tell whether the replay file could be
	 * opened.
	 */
	private static FileReader mReader = null;
	/**
	 * Replayed location fixes are handed to this listener's onGetLocation.
	 */
	private static MyLocationListener mLocationListener = new MyLocationListener();
	/**
	 * Replayed accelerometer and gyroscope events are passed to this manager.
	 */
	private static SensorDataManager mSensorData = new SensorDataManager();
	/**
	 * Reused for every satellite line: its array is replaced and its totals overwritten each time
	 * before it is passed to CommonLib.setSatInfoList_t.
	 */
	private static ZVP_SatInfoList_t mSatInfoList = new ZVP_SatInfoList_t();
	private static JNITwoLong mLatLon = new JNITwoLong();
	/**
	 * Filled by the navigation engine's JNI_VP_GetLoadMode during satellite replay, but only when
	 * NaviRun is initialised.
	 */
	private static JNIInt mLoadMode = new JNIInt();
	/**
	 * Loop flag for run: start sets it true and stop sets it false, and run exits once it sees
	 * false after finishing its current line.
	 */
	private static boolean mIsLoggerStart = false;
	/**
	 * Wall-clock time of the last successful write; zero means nothing has been written yet, so
	 * the first line records a gap of 0.
	 */
	private static long mPrevMillis = 0;


	/** (m3) constant values	 */
	private static final String LOG_FILENAME = "Logger.txt";
	/**
	 * Filled by getLogName with the year, month, day, hour, minute and second as zero-padded
	 * digits.
	 */
	private static final String LOG_FILENAME_DATED = "Logger_%04d%02d%02d_%02d%02d%02d.txt";
	/**
	 * Written to column 16 in place of a bearing when the fix has none; LatLonInfo compares
	 * against it ignoring case and surrounding spaces.
	 */
	private static final String FIELD_STRING_INVALID = new String ("INVALID");
	/**
	 * Three commas make four empty columns, matching the accuracy and X, Y, Z columns of one
	 * sensor group; the orientation, gyroscope and location placeholders below have the same
	 * width.
	 */
	private static final String NO_ACCELINFO = ",,,";
	private static final String NO_ORIENTINFO = ",,,";
	private static final String NO_GYROINFO = ",,,";
	private static final String NO_LATLONINFO = ",,,";
	/**
	 * Empty columns for all twelve five-column satellite slots, written by every line type except
	 * the satellite one.
	 */
	private static final String NO_SATINFO = ",,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,";

	/**
	 * Replay directory, set by init, so openLogFile depends on init having run first; it is joined
	 * to LOG_FILENAME with no separator added.
	 */
	private static String LOG_BASEDIR;
	private static final int LOG_BUFSIZE = 256;
	/**
	 * openLogFileForWrite writes this key, then "=", then WRITE_FILE_VERSION as the first line,
	 * for example VP_LOGGER_VER=1.
	 */
	private static final String FILE_VERSION_STRING = "VP_LOGGER_VER";
	private static final int WRITE_FILE_VERSION = 1;
	/**
	 * Set to 1 by openLogFile when the file starts with the version key; LatLonInfo uses it to
	 * choose how to convert speed.
	 */
	private static int LOAD_LOG_FILE_VERSION = 0;

	/**
	 * Number of five-column satellite slots in each line.
	 */
	private static int GPS_SATELLITE_MAX_NUM = 12;

	/**
	 * Codes returned by getLogType; each one names the column group that a line fills.
	 */
	private static final int TYPE_ACCELINFO  = 0;
	private static final int TYPE_ORIENTINFO = 1;
	private static final int TYPE_GYROINFO   = 2;
	private static final int TYPE_LATLONINFO = 3;
	private static final int TYPE_SATINFO	   = 4;
	private static final int TYPE_UNKNOWN	   = -1;

	/**
	 * 18 fixed columns (gap, timestamp and four groups of four) plus 12 satellites × 5 gives 78.
	 * This is also the split limit in parseLine, so any extra commas stay inside the last column.
	 */
	private static final int LOG_VALUES_CNT = 78;

	/**
	 * When true, the writers append ",END" to each line and replay logs each computed sleep.
	 */
	private static boolean DEBUG = false;


	/** (m6) file object	*/
	private static BufferedReader mBufReader;
	/**
	 * A null mBufWriter makes every writeLog overload return without writing.
	 */
	private static FileWriter mWriter;
	private static BufferedWriter mBufWriter;
	/**
	 * Set true once run reads a line and false when run ends; exposed through isLoggerLoad.
	 */
	private static boolean isLogLoad = false;


	/**
	 * (m10) constructor (default)
	 */
	private LoggerManager() {
		// init also assigns this; start passes the instance to the new thread as its Runnable.
		mSingleton = this;
	}

	/**
	 * Initialize Static Class
	 *
	 */
	public static void init(Context context) {
		// Must run before start, which hands mSingleton to the thread, and before openLogFile,
		// which needs LOG_BASEDIR.
		mSingleton = new LoggerManager();
		LOG_BASEDIR = CommonLib.getLogOutDirPath();
	}

	/**
	 * open forward position data log file.
	 *
	 * @return 1:success 0:failed
	 */
	public static  int openLogFile() {
		// The check asks CommonLib.getLogOutDirPath() afresh rather than using LOG_BASEDIR.
		if (!isLogFolderExist()) return 0;
		try {
			File file = new File(LOG_BASEDIR + LOG_FILENAME);
			mReader = new FileReader(file);
			mBufReader = new BufferedReader(mReader, 0x4000);

			if (null != mBufReader) {
				// The first line is always consumed here; when it carries the version key, speed
				// conversion switches to version 1.
				String flag = mBufReader.readLine();
				if (null != flag && flag.startsWith(FILE_VERSION_STRING) == true) {
					LOAD_LOG_FILE_VERSION = 1;
				}
			}
		} catch (FileNotFoundException e) {
			// A missing file still returns 1 below, but mReader stays null, so start will not
			// launch the thread.
			mReader = null;
		} catch (IOException e) {
			return 0;
		}
		return 1;
	}

	/**
	 * Close forward position data log file.
	 */
	public static void closeLogFile() {
		try {
			if (mBufReader != null) {
				mBufReader.close();
			}
			if (mReader != null) {
				mReader.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Start all threads.
	 */
	public static void start() {
		// mReader is null when openLogFile found no file or has not been called.
		if(mReader == null) {
			// file open fail.
			return;
		}
		mIsLoggerStart = true;
		mThread = new Thread(mSingleton);
		mThread.start();
	}

	/**
	 * Finish all threads.
	 */
	public static void stop() {
		// The flag is cleared first so that run leaves its loop once the interrupted sleep returns
		// and the current line is finished.
		mIsLoggerStart = false;
		if(null != mThread) {
			// abort sleep.
			mThread.interrupt();
			mThread = null;
		}
	}

	/**
	 * Returns 1 after a full sleep and 0 when interrupted, as stop does; parseLine ignores the
	 * result.
	 */
	protected int sleep(long milliSec) {
	    int retVal = 1;
        try {
            Thread.sleep(milliSec);
        } catch (InterruptedException e) {
            retVal = 0;
        }

       return retVal;
	}

	/**
	 * Picks the first filled group by its leading column (2, 6, 10, 14, 18): an accelerometer line
	 * has its accuracy in column 2, and a location line has its latitude in column 14. A satellite
	 * line with no satellites has column 18 empty and yields TYPE_UNKNOWN, so parseLine skips it
	 * without sleeping. The array needs at least 19 entries.
	 */
	protected int getLogType(String values[]){

		if(values[2].length() > 0)
			return TYPE_ACCELINFO;
		if(values[6].length() > 0)
			return TYPE_ORIENTINFO;
		if(values[10].length() > 0)
			return TYPE_GYROINFO;
		if (values[14].length() > 0)
			return TYPE_LATLONINFO;
		if (values[18].length() > 0)
			return TYPE_SATINFO;
		else
			return TYPE_UNKNOWN;
	}

    /**
     * t1 is when run started reading this line; each branch subtracts the time spent since then,
     * so the gap between delivered events matches the recorded passTime.
     */
    protected void parseLine(String line, long t1) {
        mLogValues = line.split(",", LOG_VALUES_CNT);

        long t2;
        if (null == mLogValues) {
            return;
        }

        int ret = getLogType(mLogValues);
        switch (ret) {

            case TYPE_ACCELINFO:
                AccelInfo accelInfo = new AccelInfo(mLogValues);
                t2 = System.currentTimeMillis() - t1;
                if (DEBUG) {
                    Log.d("LoggerManager", "LoggerManager TYPE_ACCELINFO sleep=" + Math.max(accelInfo.passTime - t2, 0));
                }
                // Example: a passTime of 100 ms with 3 ms already spent since t1 gives a 97 ms
                // sleep; if parsing took longer than passTime, the clamp gives 0.
                sleep(Math.max(accelInfo.passTime - t2, 0));
                RawSensorEvent sensorEvent = new RawSensorEvent();
                sensorEvent.accuracy = accelInfo.accuracy;
                sensorEvent.sensor = null; // not used
                // The event is stamped with the replay time, not with the recorded timestamp in
                // column 1.
                sensorEvent.timestamp = System.currentTimeMillis();
                sensorEvent.values[0] = accelInfo.accelX;
                sensorEvent.values[1] = accelInfo.accelY;
                sensorEvent.values[2] = accelInfo.accelZ;
                mSensorData.onAccelSensorChanged(sensorEvent);
                break;
            // Orientation lines are classified but not delivered, and no sleep is taken for them,
            // so their recorded gap is dropped.
            case TYPE_ORIENTINFO:
                // a nop
                break;
            case TYPE_GYROINFO:
                GyroInfo gyroInfo = new GyroInfo(mLogValues);
                t2 = System.currentTimeMillis() - t1;
                if (DEBUG) {
                    Log.d("LoggerManager", "LoggerManager TYPE_GYROINFO sleep=" + Math.max(gyroInfo.passTime - t2, 0));
                }
                sleep(Math.max(gyroInfo.passTime - t2, 0));
                sensorEvent = new RawSensorEvent();
                sensorEvent.accuracy = gyroInfo.accuracy;
                sensorEvent.sensor = null; // not used
                sensorEvent.timestamp = System.currentTimeMillis();
                sensorEvent.values[0] = gyroInfo.accelX;
                sensorEvent.values[1] = gyroInfo.accelY;
                sensorEvent.values[2] = gyroInfo.accelZ;
                mSensorData.onGyroSensorChanged(sensorEvent);
                break;
            case TYPE_LATLONINFO:
                LatLonInfo latLongInfo = new LatLonInfo(mLogValues);
                t2 = System.currentTimeMillis() - t1;
                if (DEBUG) {
                    Log.d("LoggerManager", "LoggerManager TYPE_LATLONINFO sleep=" + Math.max(latLongInfo.passTime - t2, 0));
                }
                sleep(Math.max(latLongInfo.passTime - t2, 0));
                Location location = new Location("gps");
                // Stored values are degrees × 3,600,000 (see writeLog(Location)); for example,
                // 126000000 becomes 35.0 degrees.
                location.setLongitude((double) latLongInfo.lon / 3600000.0);
                location.setLatitude((double) latLongInfo.lat / 3600000.0);
                location.setAltitude(0.0); // unused
                location.setAccuracy(0); // unused
                // speed has already been converted by LatLonInfo according to the file version.
                location.setSpeed(latLongInfo.speed);
                if (latLongInfo.hasDir) {
                    location.setBearing(latLongInfo.dir);
                } else {
                    // Reached when column 16 held INVALID, or when LatLonInfo dropped the bearing
                    // because speed and bearing were both zero.
                    location.removeBearing();
                }
                mLocationListener.onGetLocation(location);
                break;

            case TYPE_SATINFO:
                SatInfo satInfo = new SatInfo(mLogValues);
                t2 = System.currentTimeMillis() - t1;
                if (DEBUG) {
                    Log.d("LoggerManager", "LoggerManager TYPE_SATINFO sleep=" + Math.max(satInfo.passTime - t2, 0));
                }
                sleep(Math.max(satInfo.passTime - t2, 0));
                int cnt = satInfo.getSatCount();
                SatInfoItem satItem;


                // A fresh array sized to the satellites parsed, so a line with fewer satellites
                // leaves no entries from the previous one.
                mSatInfoList.stVPSatInfo = new ZVP_SatInfo_t[cnt];

                for (int i = 0; i < cnt; i++) {
                    satItem = satInfo.getSatAt(i);
                    mSatInfoList.stVPSatInfo[i] = new ZVP_SatInfo_t();
                    mSatInfoList.stVPSatInfo[i].wSatID = satItem.satID;
                    mSatInfoList.stVPSatInfo[i].wAzimuth = satItem.azimuth;
                    mSatInfoList.stVPSatInfo[i].wElevation = satItem.elevation;
                    mSatInfoList.stVPSatInfo[i].wSNRate = satItem.snRate;
                    mSatInfoList.stVPSatInfo[i].bEnable = satItem.enable;
                }

                // The position comes from CommonLib's current sensor data, since satellite lines
                // carry no position columns.
                mLatLon = CommonLib.getSensorData();

                mSatInfoList.wTotalSatsInView = cnt;
                mSatInfoList.lnLatitude1000 = mLatLon.getM_lLong();
                mSatInfoList.lnLongitude1000 = mLatLon.getM_lLat();
                mSatInfoList.dAltitude = CommonLib.getAltitude();
                if (NaviRun.isNaviRunInitial()) {
                    NaviRun.GetNaviRunObj().JNI_VP_GetLoadMode(mLoadMode);
                }
                // Publishes the rebuilt list; mSatInfoList is the same object on every call.
                CommonLib.setSatInfoList_t(mSatInfoList);

                break;
        }
    }

	/**
	 * (m10) Runnable implementation.
	 */
	public void run() {
		try {
			while(mIsLoggerStart) {
				if(mBufReader != null) {
					// Taken before readLine so that file reading also counts against the recorded
					// gap.
					long t1 = System.currentTimeMillis();
					String line = mBufReader.readLine();
					if (line != null) {
						isLogLoad = true;
						parseLine(line, t1);
					}
					else{
						// At end of file the reader is closed. When ListPlay is 0 the file is
						// reopened and replay restarts from its beginning; when it is 1 the app is
						// closed.
						closeLogFile();
						if (VPSettingManager.VP_Enable_VPSensorLog_ListPlay == 0){
							openLogFile();
						}
						if (VPSettingManager.VP_Enable_VPSensorLog_ListPlay == 1){
                            MapActivity.onExitAppFromOutSide();

						}
					}
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
				// Runs whether the loop ends through stop or through an I/O error, so the reader
				// is closed and isLoggerLoad turns false in both cases.
				closeLogFile();
				isLogLoad = false;
		}
	}

	/**
	 * Calendar.MONTH counts from 0, hence the +1 below.
	 */
	protected static String getLogName () {
		Calendar cal = Calendar.getInstance();

		return String.format (LOG_FILENAME_DATED,
				cal.get (Calendar.YEAR),
				(cal.get (Calendar.MONTH) + 1),
				cal.get (Calendar.DATE),
				cal.get (Calendar.HOUR_OF_DAY),
				cal.get (Calendar.MINUTE),
				cal.get (Calendar.SECOND)
		);
	}

	/**
	 * open forward position data log file for writing.
	 *
	 * @param sdDir The directory of forward position data log file.
	 * @return 1:success 0:failed
	 */
	public static int openLogFileForWrite(String sdDir) {
		if (!isLogFolderExist()) return 0;
		try {
			// The file is created in sdDir, while the check above uses CommonLib's log directory.
			File file = CommonLib.openFile(sdDir, getLogName ());
			mWriter = new FileWriter(file);
			mBufWriter= new BufferedWriter(mWriter);

			if (null != mBufWriter) {
				StringBuffer output = new StringBuffer(LOG_BUFSIZE)
				.append(FILE_VERSION_STRING)
				.append("=")
				.append(WRITE_FILE_VERSION)
				.append("\r\n");
				mBufWriter.write(output.toString());
			}

			return 1;
		} catch (IOException e) {
			// On failure both writer fields are cleared, so later writeLog calls write nothing.
			mWriter = null;
			mBufWriter = null;
		}
		return 0;
	}

	/**
	 * Close forward position data log file.
	 */
	public static void closeLogFileForWrite() {
		try {
			if (mBufWriter != null) {
				mBufWriter.close();
			}
			if (mWriter != null) {
				mWriter.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * writeLog Write raw sensor data
	 * @param sensorData Accel sensor data object
	 * @return Operation Result
	 *         0:failed output data
	 *         1:success output data
	 */
	public static int writeLog(AccSensorData sensorData) {
		// A missing folder or no open writer returns 1, the same as success, so callers cannot
		// tell a skipped line from a written one.
		if (!isLogFolderExist()) return 1;
		if(mBufWriter == null) {
			return 1;
		}

		// Locking on the writer serialises the writeLog overloads, so lines do not interleave and
		// mPrevMillis is read and updated together.
		synchronized (mBufWriter) {
			long prevTime = 0;
			long currTime = System.currentTimeMillis();
			// Example: a previous write at 1000 ms and now 1250 ms puts 250 in column 0, and
			// replay sleeps that long before delivering this line.
			if (0 < mPrevMillis) {
				prevTime = currTime - mPrevMillis;
			}
			StringBuffer output = new StringBuffer(LOG_BUFSIZE);
			// Accuracy and X, Y, Z fill columns 2 to 5; every other group is written as empty
			// columns.
			output.append(prevTime)
			.append(",")									// delimitter
			.append(sensorData.timestamp)
			.append(",")									// delimitter
			.append(sensorData.accuracy)
			.append(",")									// delimitter
			.append(sensorData.acceleroX)
			.append(",")									// delimitter
			.append(sensorData.acceleroY)
			.append(",")									// delimitter
			.append(sensorData.acceleroZ)
			.append(",")									// delimitter
			.append(NO_ORIENTINFO)							// Other sensor
			.append(",")									// delimitter
			.append(NO_GYROINFO)							// Other sensor
			.append(",")									// delimitter
			.append(NO_LATLONINFO)							// Other sensor
			.append(",")									// delimitter
			.append(NO_SATINFO);							// Other sensor
			if( DEBUG) {
				output.append(",END");
			}
			output.append("\r\n");
			try {
				mBufWriter.write(output.toString());
			} catch (IOException e) {
				return 0;
			}
			// Updated only after a successful write, so a failed line's gap is folded into the
			// next line's gap.
			mPrevMillis = currTime;
		}
		return 1;
	}


	/**
	 * writeLog Write raw sensor data
	 * @param sensorData gyroscope sensor data
	 * @return Operation Result
	 *         0:failed output data
	 *         1:success output data
	 */

	public static int writeLog(GyroSensorData sensorData) {
		if (!isLogFolderExist()) return 1;
		if(mBufWriter == null) {
			return 1;
		}

		synchronized (mBufWriter) {
			long prevTime = 0;
			long currTime = System.currentTimeMillis();
			if (0 < mPrevMillis) {
				prevTime = currTime - mPrevMillis;
			}
			StringBuffer output = new StringBuffer(LOG_BUFSIZE);
			// Gyroscope accuracy and values fill columns 10 to 13, after the empty accelerometer
			// and orientation groups.
			output.append(prevTime)
			.append(",")									// delimitter
			.append(sensorData.timestamp)
			.append(",")									// delimitter
			.append(NO_ACCELINFO)							// Other sensor
			.append(",")									// delimitter
			.append(NO_ORIENTINFO)							// Other sensor
			.append(",")									// delimitter
			.append(sensorData.accuracy)
			.append(",")									// delimitter
			.append(sensorData.gyroAccelX)
			.append(",")									// delimitter
			.append(sensorData.gyroAccelY)
			.append(",")									// delimitter
			.append(sensorData.gyroAccelZ)
			.append(",")									// delimitter
			.append(NO_LATLONINFO)							// Other sensor
			.append(",")									// delimitter
			.append(NO_SATINFO);							// Other sensor
			if( DEBUG) {
				output.append(",END");
			}
			output.append("\r\n");
			try {
				mBufWriter.write(output.toString());
			} catch (IOException e) {
				return 0;
			}
			mPrevMillis = currTime;
		}
		return 1;
	}

	public static int writeLog(OriSensorData sensorData) {
		if (!isLogFolderExist()) return 1;
		if(mBufWriter == null) {
			return 1;
		}

		synchronized (mBufWriter) {
			long prevTime = 0;
			long currTime = System.currentTimeMillis();
			if (0 < mPrevMillis) {
				prevTime = currTime - mPrevMillis;
			}
			StringBuffer output = new StringBuffer(LOG_BUFSIZE);
			// Orientation fills columns 6 to 9; replay classifies such lines as TYPE_ORIENTINFO
			// but does not deliver them.
			output.append(prevTime)
			.append(",")									// delimitter
			.append(sensorData.timestamp)
			.append(",")									// delimitter
			.append(NO_ACCELINFO)							// Other sensor
			.append(",")									// delimitter
			.append(sensorData.accuracy)
			.append(",")									// delimitter
			.append(sensorData.azimuth)
			.append(",")									// delimitter
			.append(sensorData.pitch)
			.append(",")									// delimitter
			.append(sensorData.roll)
			.append(",")									// delimitter
			.append(NO_GYROINFO)							// Other sensor
			.append(",")									// delimitter
			.append(NO_LATLONINFO)							// Other sensor
			.append(",")									// delimitter
			.append(NO_SATINFO);							// Other sensor
			if( DEBUG) {
				output.append(",END");
			}
			output.append("\r\n");
			try {
				mBufWriter.write(output.toString());
			} catch (IOException e) {
				return 0;
			}
			mPrevMillis = currTime;
		}
		return 1;
	}

	/**
	 * Writes the text exactly as given, with no line ending, no lock and no gap column, and leaves
	 * mPrevMillis unchanged.
	 */
	public static void writeLog(String line) {
		if (!isLogFolderExist()) return;
		if(mBufWriter == null) {
			return;
		}

		try {
			mBufWriter.write(line);
		} catch (IOException e) {
		}
	}


	/**
	 * writeLog Write raw sensor data from location manager
	 * @param locationData Floating GPS sensor data object
	 * @return Operation Result
	 *         0:failed output data
	 *         1:success output data
	 */
	public static int writeLog(Location locationData) {
		if (!isLogFolderExist()) return 1;
		if(mBufWriter == null) {
			return 1;
		}
		synchronized (mBufWriter) {
			// Degrees to degrees × 3,600,000: a latitude of 35.0 is written as 126000000.
			final double FACTOR = 1000. * 3600;
			long longitude = (long)(locationData.getLongitude() * FACTOR);

			long latitude = (long)(locationData.getLatitude() * FACTOR);
			// Converts m/s to km/h: 10 m/s gives 36.0, and version 1 replay multiplies by 1000 and
			// divides by 3600 to get 10 again.
			float speed = locationData.getSpeed() * 3600.0f * 0.001f;

			boolean hasDir = locationData.hasBearing();
			float dir = locationData.getBearing();

			long prevTime = 0;
			long currTime = System.currentTimeMillis();
			if (0 < mPrevMillis) {
				prevTime = currTime - mPrevMillis;
			}
			StringBuffer output = new StringBuffer(LOG_BUFSIZE);
			// ",," leaves column 1 empty, so location lines carry no timestamp.
			output.append(prevTime)
			.append(",,")									// delimitter (no timestamp)
			.append(NO_ACCELINFO)							// Other sensor
			.append(",")									// delimitter
			.append(NO_ORIENTINFO)							// Other sensor
			.append(",")									// delimitter
			.append(NO_GYROINFO)							// Other sensor
			.append(",")									// delimitter
			.append(latitude)
			.append(",")									// delimitter
			.append(longitude)
			.append(",");									// delimitter
			// Column 16 holds either the bearing or INVALID, which LatLonInfo reads back as no
			// bearing.
			if(hasDir) {
				output.append(dir);
			} else {
				output.append(FIELD_STRING_INVALID);
			}
			output.append(",")								// delimitter
			.append(speed)
			.append(",")									// delimitter
			.append(NO_SATINFO);							// Other sensor
			if( DEBUG) {
				output.append(",END");
			}
			output.append("\r\n");
			try {
				mBufWriter.write(output.toString());
			} catch (IOException e) {
				return 0;
			}
			mPrevMillis = currTime;
		}
		return 1;
	}

	/**
	 * writeLog Write raw sensor data from GPS satellite
	 * @param satInfo GPS satellite data
	 * @return Operation Result
	 *         0:failed output data
	 *         1:success output data
	 */
	public static int writeLog(GpsStatus satInfo) {
		if (!isLogFolderExist()) return 1;
		if(mBufWriter == null) {
			return 1;
		}

		synchronized (mBufWriter) {
			long prevTime = 0;
			long currTime = System.currentTimeMillis();
			if (0 < mPrevMillis) {
				prevTime = currTime - mPrevMillis;
			}
			StringBuffer output = new StringBuffer(LOG_BUFSIZE);
			output.append(prevTime)
			.append(",,")									// delimitter (no timestamp)
			.append(NO_ACCELINFO)							// Other sensor
			.append(",")									// delimitter
			.append(NO_ORIENTINFO)							// Other sensor
			.append(",")									// delimitter
			.append(NO_GYROINFO)							// Other sensor
			.append(",")									// delimitter
			.append(NO_LATLONINFO)							// Other sensor
			.append(",");									// delimitter

			int i = 0;
			// Each slot holds the PRN, then azimuth, elevation and SNR cast to short, which drops
			// fractions (123.7 becomes 123), then 1 if the satellite is used in the fix or 0 if
			// not; the loop stops at the first null.
			for(GpsSatellite sat : satInfo.getSatellites()) {
				if (null == sat) {
					break;
				}
				output.append(sat.getPrn())
				.append(",")
				.append((short)sat.getAzimuth())
				.append(",")
				.append((short)sat.getElevation())
				.append(",")
				.append((short)sat.getSnr())
				.append(",")
				.append(sat.usedInFix() ? 1 : 0);
				// A comma separates slots, except after the twelfth.
				if (i != (GPS_SATELLITE_MAX_NUM - 1)) {
					output.append(",");				// separator
				}
				i++;
			}
			// Pads the remaining slots so that every line has 78 columns: five commas for each
			// empty slot before the last, and four for the last because it needs no trailing
			// separator. For example, 3 satellites leave 9 padded slots.
			for(; i < GPS_SATELLITE_MAX_NUM; i++) {
				if (i != (GPS_SATELLITE_MAX_NUM - 1)) {
					output.append(",,,,,");			// null separator
				} else {
					output.append(",,,,");			// null separator
				}
			}

			if( DEBUG) {
				output.append(",END");
			}
			output.append("\r\n");
			try {
				mBufWriter.write(output.toString());
			} catch (IOException e) {
				return 0;
			}
			mPrevMillis = currTime;
		}
		return 1;
	}

	/**
	 * True only while run has read at least one line and has not yet finished.
	 */
	public static boolean isLoggerLoad(){
		return isLogLoad;
	}

	/**
	 * After this, start would launch a thread with no task until init runs again.
	 */
	public static void term() {
		mSingleton = null;
	}

	/**
	 * Checked on every open and write, so removing the directory during recording makes later
	 * writes skip.
	 */
	private static boolean isLogFolderExist() {
		String logOutDirPath = CommonLib.getLogOutDirPath();
		if (!new File(logOutDirPath).exists()) {
			return false;
		}
		return true;
	}

	/**
	 * Base for the parsed line types; passTime is column 0, the wait before the line is delivered,
	 * and type is set only by the no-argument constructors.
	 */
	protected class LogInfo {
		public long passTime;
		public int type;

		public LogInfo() {
			type = TYPE_UNKNOWN;
		}
	}

	protected class AccelInfo extends LogInfo {
		public long timestamp;
		public float accelX;
		public float accelY;
		public float accelZ;
		public short accuracy;

		public AccelInfo() {
			type = TYPE_ACCELINFO;
		}

		/**
		 * Reads columns 0, 1 and 2 to 5; the valueOf calls throw NumberFormatException on an empty
		 * or malformed column.
		 */
		public AccelInfo(String[] values) {
			passTime = Long.valueOf(values[0]);
			timestamp = Long.valueOf(values[1]);
			accuracy = Short.valueOf(values[2]);
			accelX = Float.valueOf(values[3]);
			accelY = Float.valueOf(values[4]);
			accelZ = Float.valueOf(values[5]);
		}
	}

	protected class OrientInfo extends LogInfo {
		public long timestamp;
		public float azimuth;
		public float pitch;
		public float roll;
		public short accuracy;

		public OrientInfo() {
			type = TYPE_ORIENTINFO;
		}

		/**
		 * Reads columns 0, 1 and 6 to 9.
		 */
		public OrientInfo(String[] values) {
			passTime = Long.valueOf(values[0]);
			timestamp = Long.valueOf(values[1]);
			accuracy = Short.valueOf(values[6]);
			azimuth = Float.valueOf(values[7]);
			pitch = Float.valueOf(values[8]);
			roll = Float.valueOf(values[9]);
		}
	}

	protected class GyroInfo extends LogInfo {
		public long timestamp;
		public float accelX;
		public float accelY;
		public float accelZ;
		public short accuracy;

		public GyroInfo() {
			type = TYPE_ORIENTINFO;
		}

		/**
		 * Reads columns 0, 1 and 10 to 13.
		 */
		public GyroInfo(String[] values) {
			passTime = Long.valueOf(values[0]);
			timestamp = Long.valueOf(values[1]);
			accuracy = Short.valueOf(values[10]);
			accelX = Float.valueOf(values[11]);
			accelY = Float.valueOf(values[12]);
			accelZ = Float.valueOf(values[13]);
		}
	}

	protected class LatLonInfo extends LogInfo {
		public long lon;
		public long lat;
		public float dir;
		public float speed;
		public boolean hasDir;

		public LatLonInfo() {
			type = TYPE_LATLONINFO;
		}

		public LatLonInfo(String[] values) {
			passTime = Long.valueOf(values[0]);
			// Latitude is in column 14 and longitude in column 15, both in degrees × 3,600,000.
			lat = Long.valueOf(values[14]);
			lon = Long.valueOf(values[15]);
			if (values[16].trim().equalsIgnoreCase(FIELD_STRING_INVALID)) {
				hasDir = false;
				dir = 0.0f;
			} else {
				hasDir = true;
				dir = Float.valueOf(values[16]);
			}
			speed = Float.valueOf(values[17]);
			// Version 0 files only multiply by 1000; version 1 files stored km/h, which is turned
			// into m/s, so 36 becomes 10.
			switch(LOAD_LOG_FILE_VERSION) {
				case 0:
					speed = speed * (float)1000.0;
					break;
				case 1:
					// m/s
					speed = speed * (float)1000.0;
					speed = speed / (float)3600.0;
					break;
				default:
					// nop
					break;
			}
			// A zero bearing with zero speed is treated as no bearing, so the replayed Location
			// gets removeBearing.
			if (hasDir && 0.0f == speed && 0.0f == dir) {
				Log.d("GPS", "LatLonInfo::LatLonInfo() INVALIDATE bearing while both speed and bearing are zero");
				hasDir = false;
			}
			Log.d("GPS", "LatLonInfo::LatLonInfo() hasDir = " + hasDir + " dir = " + dir);
		}
	}

	protected class SatInfoItem {
		public short satID;
		public short azimuth;
		public short elevation;
		public short snRate;
		public boolean enable;
	}

	protected class SatInfo extends LogInfo {
		protected Vector<SatInfoItem> list;
		public SatInfo() {
			list = new Vector<SatInfoItem>(GPS_SATELLITE_MAX_NUM);
			type = TYPE_SATINFO;
		}

		/**
		 * Slot i's five columns start at 5i+18, and length > 5i+22 makes sure all five exist;
		 * parsing stops at the first short or empty slot. For example, slot 11 uses columns 73 to
		 * 77 and needs a length of 78.
		 */
		public SatInfo(String values[]) {
			list = new Vector<SatInfoItem>(GPS_SATELLITE_MAX_NUM);

			passTime = Long.valueOf(values[0]);
			int i = 0;
			// five fields per satellite, starting at column 18
			while(i < GPS_SATELLITE_MAX_NUM) {
				if(values.length > 5 * i + 22 &&
						values[5 * i + 18].length() > 0) {
					SatInfoItem item = new SatInfoItem();
					item.satID = Short.valueOf(values[5 * i + 18]);
					item.azimuth = Short.valueOf(values[5 * i + 18 + 1]);
					item.elevation = Short.valueOf(values[5 * i + 18 + 2]);
					item.snRate = Short.valueOf(values[5 * i + 18 + 3]);
					// Only an exact "1" counts as used in the fix.
					item.enable = (values[5 * i + 18 + 4].equals("1")) ? true : false;
					list.add(item);
					i++;
				} else {
					break;
				}
			}
		}

		public int getSatCount() {
			return list.size();
		}

		public SatInfoItem getSatAt(int idx) {
			return list.get(idx);
		}
	}
}
