/*
 * Serves as the launch screen and the static entry points of the navigation app. External callers
 * invoke the static FromLauncher methods with an XML or JSON parameter string. NaviXmlParse turns
 * that string into Intent extras, analyzeLuncherParam derives map-update and download settings
 * from them, and the method then starts this activity, MapActivity or another screen, returning a
 * result code string. When the activity itself is created, it sets the engine mode from the
 * DisasterNaviMode extra, loads ExConfig.ini and its-moNaviPND.ini assets into Constants and
 * CommonLib, and copies icon assets to private storage. It then forwards its extras to MapActivity
 * after a minimum splash time. Static fields carry state between these calls, such as the history
 * values used by the lom check, the held hamo parameter and the last-screen selector.
 */
package jp.co.alridor.smartGBOOK.navi;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.location.Location;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Properties;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import jp.co.alridor.smartGBOOK.navi.common.AppInfo;
import jp.co.alridor.smartGBOOK.navi.common.CheckAuthentication;
import jp.co.alridor.smartGBOOK.navi.common.CommonLib;
import jp.co.alridor.smartGBOOK.navi.common.Constants;
import jp.co.alridor.smartGBOOK.navi.common.LogcatManager;
import jp.co.alridor.smartGBOOK.navi.common.NaviRoutePoints;
import jp.co.alridor.smartGBOOK.navi.common.ResourceManager;
import jp.co.alridor.smartGBOOK.navi.common.activity.BaseActivity;
import jp.co.alridor.smartGBOOK.navi.data.JNIInt;
import jp.co.alridor.smartGBOOK.navi.data.JNITwoLong;
import jp.co.alridor.smartGBOOK.navi.data.NaviRun;
import jp.co.alridor.smartGBOOK.navi.disaster.DisasterMenuActivity;
import jp.co.alridor.smartGBOOK.navi.downloader.DownloadActivity;
import jp.co.alridor.smartGBOOK.navi.downloader.DownloadParcelable;
import jp.co.alridor.smartGBOOK.navi.downloader.DownloadService;
import jp.co.alridor.smartGBOOK.navi.downloaderutil.cipher.CipherUtil;
import jp.co.alridor.smartGBOOK.navi.downloaderutil.filelist.FileUtils;
import jp.co.alridor.smartGBOOK.navi.downloaderutil.filelist.MapInfo;
import jp.co.alridor.smartGBOOK.navi.downloaderutil.filelist.MapInfoDAO;
import jp.co.alridor.smartGBOOK.navi.downloaderutil.filelist.MapInfoStatus;
import jp.co.alridor.smartGBOOK.navi.maps.MapActivity;
import jp.co.alridor.smartGBOOK.navi.maps.TrafficJamHelper;
import jp.co.alridor.smartGBOOK.navi.submit.SubmitTraffic;
import jp.co.alridor.smartGBOOK.navi.submit.SubmitTrafficIF;

import net.lorlalio.v2.naviengine.VicsUpdater;

import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class PNDNavi extends BaseActivity {
	/**
	 * Relative to the app directory on external storage; loadDebugProperties reads it, and its
	 * data_name key overrides the download data name in analyzeLuncherParamMapUrl.
	 */
	private static final String DEBUG_PROPERTIES_PATH = "/User/Debug.ini";

	private static final String MAP_FOLDER_PATH = "/map/";
	private static final String VOICE_FOLDER_PATH = "/VOICE/";
	public static final String DOWNLOAD_SD_PATH = "";
	/**
	 * Map data file whose header holds the version string read by getMapVersionFromLauncher and
	 * checked by needDownload.
	 */
	private static final String ALLDATA_KWI_PATH = MAP_FOLDER_PATH+"ALLDATA.KWI";
	/**
	 * Only its first three bytes are read, and they are appended to the map version after a dash.
	 */
	private static final String VERSION_DAT_PATH = "map/version.dat";
	/**
	 * Its presence alone makes existOldFormatMap report an old-format map, whatever the version
	 * string says.
	 */
	private static final String TMCLINK_KWI_PATH = MAP_FOLDER_PATH+"TMCLink.kwi";
	private static final String COMMON_ICON_PNG = "Common-Icon.png";
	private static final String COMMON_ICON_CSV = "Common-Icon.csv";
	public static final String KEY_START_NAVI_LAST_SCREEN = "key_start_navi_last_screen";
	private static final String LOG_TAG = "PNDNavi";
	/**
	 * Minimum time in milliseconds between onCreate and the start of MapActivity on the normal
	 * launch path in initApp.
	 */
	private static final long MIN_SPLASH_SHOW_TIME = 500;

	/**
	 * Filled by loadDebugProperties on each launcher entry; Properties.load adds to the existing
	 * entries, so keys from an earlier load remain when a later file omits them.
	 */
	private static Properties mDebugProperties = new Properties();
	/**
	 * Parameter string most recently accepted by setDestinationFromLauncher after NaviXmlParse
	 * succeeded, exposed through getNaviPara.
	 */
	private static String mNaviPara = null;
	private static boolean mIsLaunchFromMap = false;
	/**
	 * The hist_ fields are written by the timer task in setDestinationFromLauncher from the
	 * destination history response and read afterwards by the lom distance and age checks.
	 */
	static String hist_name;
	static String hist_address;
	static String hist_date;
	static double hist_Latitude;
	static double hist_Longitude;
	static int hist_num;
	/**
	 * Set by the timer task when the history request has finished; setDestinationFromLauncher
	 * waits on it and then clears it for the next call.
	 */
	static boolean mflg = false;
	private static Timer Timer;
	static Intent mIntent;
	private static Context mContext;
	/**
	 * Set when the history request returns another code or the response raises a RuntimeException
	 * while parsed; cleared as soon as setDestinationFromLauncher reads it.
	 */
	static boolean com_err_flg = false;
	/**
	 * True while scanning a hamo parameter once a POI_TYPE of dist has been seen; cleared again
	 * when a following POI_LAT or POI_LON is blank.
	 */
	static private boolean dist_flg = false;
	/**
	 * Hamo parameter held while navigation has not started yet; the private startNaviFromLauncher
	 * passes it on as from_hamo_function_para.
	 */
	static private String navipara_hamo ="";
	/**
	 * Values stored in mScreen through setSrcScree; startNaviLastScreenFromLauncher acts only on
	 * MAIN_MENU and NAVI_MENU.
	 */
	public static final int START_NAVI_LAST_SCREEN_MAIN_MENU = 1;
	public static final int START_NAVI_LAST_SCREEN_DEST_SEARCH = 2;
	public static final int START_NAVI_LAST_SCREEN_NAVI_MENU = 3;
	public static final int START_NAVI_LAST_SCREEN_NOTHING_SETTING = 0;
	/**
	 * Set to one of 12370 to 12374 in place of starting MapActivity when the inquiry POI top
	 * activity is running; reset to 0 at the start of each setDestinationFromLauncher call.
	 */
	public static int lom_err_code;
	private static int mScreen;
	/**
	 * Maps whose eight-digit group parsed from the version string is at or below this value count
	 * as old format in existOldFormatMap.
	 */
	private static final int OLD_FORMAT_MAP_DATE = 20120501;
	/**
	 * Copy buffer size in bytes used for all asset copies.
	 */
	private static final int ibuffersz = 10240;
	/**
	 * Static, so the icon copy runs at most once per process; it becomes true only after both
	 * files have been copied without an IOException, so a failed copy is retried on the next
	 * initApp.
	 */
	private static boolean isCopyCommonIconFile = false;
	/**
	 * Byte offset and length of the fixed version field inside ALLDATA.KWI.
	 */
	private static final int VERSION_OFFSET = 224;
	private static final int VERSION_LENGTH = 64;
	private static volatile boolean sActivityStartable = false;
	/**
	 * The first getMapVersionFromLauncher call in a process runs the old-map cleanup before
	 * reading the version.
	 */
	private static volatile boolean isFirstMapVersionCheck = true;
	/**
	 * Registered through setPNDNaviEventHandler; onExitApp does nothing while this is null.
	 */
	private static MapActivity mMapActivity = null;

	/**
	 * Built by startNormal and started by initApp, either at once or after the splash delay.
	 */
	private Intent mapIntent;
	/**
	 * Time onCreate began, used by initApp to work out how much longer the splash must stay
	 * visible.
	 */
	private long splashTime = 0;
	public Date datetime = new Date();

    @Override
    public void onCreate(Bundle savedInstanceState) {
    	Log.d(LOG_TAG, "onCreate() start");

    	setIsAbnormalActivityStart(false);

    	super.onCreate(savedInstanceState);

    	Intent intent = getIntent();
    	boolean isDisasterMode = false;
    	int DisasterNaviMode = intent.getIntExtra("DisasterNaviMode", 0);

    	boolean isCurrentDisasterMode = NaviRun.instance().JNI_CT_IsDisasterNavi();

    	// Extra values 0 and 3 turn the mesh-map select mode off and on and request normal mode, 1
    	// requests disaster mode, and any other value keeps the engine's current mode; a missing
    	// extra counts as 0.
    	switch (DisasterNaviMode) {
           case 0:
               NaviRun.instance().JNI_CT_SetSelectMeshMapMode(false);
               break;
           case 1:
               NaviRun.instance().JNI_CT_SetSelectMeshMapMode(false);
               isDisasterMode = true;
               break;
           case 3:
               NaviRun.instance().JNI_CT_SetSelectMeshMapMode(true);
               break;
           default:
        	   isDisasterMode = isCurrentDisasterMode;
        	   break;
        }

    	// Switching between normal and disaster navigation re-initializes the engine
    	if(isCurrentDisasterMode != isDisasterMode){
    		// The reinitialize message is shown in place of the splash while the engine switches
    		// between modes.
    		setContentView(R.layout.enginereinitializeactivity);
	    	final TextView textViewMessage = (TextView)findViewById(R.id.txt_message);
	    	if (textViewMessage != null) {
	    		textViewMessage.setText(
	    				getResources().getString(ResourceManager.getStringID(R.string.engine_reinitialize_message)));
	    	}


    		NaviRun.instance().JNI_CT_SetIsDisasterNavi(isDisasterMode);
    	}
        NaviAppBehavior.initBehavior(this);
    	NaviRun.GetNaviRunObj().setContext(this);
    	NaviAppBehavior.initBehavior(this);


    	// Taken before the deferred start so the splash minimum counts from activity creation.
    	splashTime  = System.currentTimeMillis();


		SmartGbookDelegate.init();

		// The rest of the start is posted 80 ms later, so it runs after onCreate has returned;
		// ExConfig.ini is read first so the Constants values are in place before MapActivity is
		// launched.
		Handler handler = new Handler();
		Runnable r = new Runnable() {
			public void run() {
		    	initExConfig();
				startNormal(DisasterNaviMode);
			}
		};
		handler.postDelayed(r, 80);

        Log.d(LOG_TAG, "onCreate() end");
    }
    @Override
    protected void onResume(){
    	Log.d(LOG_TAG, "onResume() start");
        super.onResume();
        Log.d(LOG_TAG, "onResume() end");
    }


	/**
	 * Prepares mapIntent from this activity's own intent and then runs initApp, which decides when
	 * it is started.
	 */
	private void startNormal(int DisasterNaviMode) {
		mapIntent = new Intent();
		mapIntent.putExtra("from_pndnavi_start", true);
		mapIntent.setClass(this, MapActivity.class);

		// For modes 1 and 3 no flags are set, so a new MapActivity is stacked; every other mode
		// brings an existing instance to the top with CLEAR_TOP and SINGLE_TOP.
		if((DisasterNaviMode != 1) && (DisasterNaviMode != 3)){
			mapIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		}

		// All incoming extras, such as LUNCHER_OPERATION, the map settings and the POI entries
		// written by NaviXmlParse, are handed on to MapActivity.
		if (getIntent() != null && getIntent().getExtras() != null) {
			mapIntent.putExtras(getIntent().getExtras());
		}
		initApp();
	}



	/**
	 * Prepares shared flags, logging, the start broadcast and the asset copies, then starts
	 * mapIntent either at once for intent-driven starts or after the splash delay.
	 */
	private void initApp() {
		Log.d(LOG_TAG, "initApp start");

		CommonLib.setBLimitUser(true);
		CommonLib.setBIsNaviStart(true);

		String mStrFilePath = CommonLib.getAssetCopyDirPath(getApplicationContext());

		LogcatManager.startLog(this);

		intentBroadCastForNaviStart();

		// Stale copies of the icon files are removed from private storage and fresh ones copied
		// from assets, once per process.
		if (!isCopyCommonIconFile) {
			String mStrPngPath = mStrFilePath + COMMON_ICON_PNG;
			String mStrCsvPath = mStrFilePath + COMMON_ICON_CSV;

			if (CommonLib.fileExists( mStrPngPath )) {
				Log.d(LOG_TAG, "deleteFile(" + mStrPngPath.toString() + ")");
				deleteFile(COMMON_ICON_PNG);
			}

			if (CommonLib.fileExists( mStrCsvPath )) {
				Log.d(LOG_TAG, "deleteFile(" + mStrCsvPath.toString() + ")");
				deleteFile(COMMON_ICON_CSV);
			}

			copyVehiclePictureToFiles();
		}

		// Runs on every start, so CommonLib screen size and full-screen flag are refreshed from
		// the asset each time.
		copyIniFiles();

		CommonLib.setBLimitUser(true);

		// For intent-driven starts each of the three CommonLib flags that is set is cleared and
		// mapIntent is started at once without a splash wait; when none is set, no activity is
		// started from this branch.
		if (CommonLib.isBIsFromIntentStart()) {
			CommonLib.setBIsFromIntentStart(false);
			if(CommonLib.isbIsStartNaviFromMapIntent()) {
				CommonLib.setbIsStartNaviFromMapIntent(false);
				CommonLib.setBIsNaviStart(true);
				startActivity(mapIntent);
				finish();
			}
			if(CommonLib.isbIsStartNaviFromINavintent()) {
				CommonLib.setbIsStartNaviFromINavintent(false);
				startActivity(mapIntent);
				CommonLib.setBIsNaviStart(true);
				finish();
			}
			if( CommonLib.isBIsIntentPoiLogStart() ) {
				CommonLib.setBIsIntentPoiLogStart(false);
				CommonLib.setBIsNaviStart(true);
				startActivity(mapIntent);
				finish();
			}
		} else {
			CommonLib.setBIsNaviStart(true);
			// Keep the splash visible for at least MIN_SPLASH_SHOW_TIME
			long countTime = System.currentTimeMillis() - splashTime;
			// Example: if 120 ms have passed since onCreate, the wait is 500 - 120 = 380 ms; if
			// 600 ms have passed, the wait is 0.
			int waitSplash = (countTime > MIN_SPLASH_SHOW_TIME) ? 0: (int)(MIN_SPLASH_SHOW_TIME- countTime);

			Handler handler = new Handler();
			Runnable r = new StartActivityTask(mapIntent);
			handler.postDelayed(r, waitSplash);
		}
		Log.d(LOG_TAG, "initApp end");
	}

	/**
	 * Started after the splash delay; finishing right after startActivity removes the splash from
	 * the back stack once MapActivity is on its way.
	 */
	private class StartActivityTask implements Runnable {
		private Intent intent;
		public StartActivityTask(Intent intent) {
			this.intent = intent;
		}

		@Override
		public void run() {
			Log.d(LOG_TAG, "StartActivityTask.run() start");

			startActivity(intent);
			finish();
			Log.d(LOG_TAG, "StartActivityTask.run() end");
		}
	}

	/**
	 * Announces the start of navigation to any receiver registered for this action, with the START
	 * extra set to 1.
	 */
	private void intentBroadCastForNaviStart() {
		Intent intent = new Intent();
		intent.setAction("jp.co.alridor.smartGBOOK.navi.intent.action.APP_BEGIN");
		intent.putExtra("jp.co.alridor.smartGBOOK.intent.extra.START", 1);
		sendBroadcast(intent);
	}

	@SuppressLint("WorldReadableFiles")
	private void copyVehiclePictureToFiles() {

			InputStream inputPng = null;
			FileOutputStream outputPng = null;
			InputStream inputCsv = null;
			FileOutputStream outputCsv = null;



			try {
				AssetManager asset = getOtherContextAssets();

				inputPng = asset.open("NaviResource/" + COMMON_ICON_PNG);
				outputPng = openFileOutput(COMMON_ICON_PNG, MODE_PRIVATE);
				inputCsv = asset.open("NaviResource/" + COMMON_ICON_CSV);
				outputCsv = openFileOutput(COMMON_ICON_CSV, MODE_PRIVATE);

				byte[] buf = new byte[ibuffersz];
				int size = 0;
				while ((size = inputPng.read(buf, 0, buf.length)) != -1) {
					outputPng.write(buf, 0, size);
				}
				while ((size = inputCsv.read(buf, 0, buf.length)) != -1) {
					outputCsv.write(buf, 0, size);
				}

				isCopyCommonIconFile = true;

			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (outputPng != null) {
					try {
						outputPng.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (inputPng != null) {
					try {
						inputPng.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (outputCsv != null) {
					try {
						outputCsv.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (inputCsv != null) {
					try {
						inputCsv.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}

	}

	/**
	 * Returns the application context's AssetManager; a NameNotFoundException from the
	 * package-context lookup is only printed and does not change what is returned.
	 */
	private AssetManager getOtherContextAssets() {
		String pname = getPackageName();

		try {
			createPackageContext(pname, Context.CONTEXT_RESTRICTED);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		return getApplicationContext().getAssets();

	}

	@SuppressLint("WorldReadableFiles")
	private void copyIniFiles() {
		InputStream inputIni = null;
		FileOutputStream outputIni = null;

		try {

			AssetManager asset = getOtherContextAssets();

			inputIni = asset.open("NaviResource/" + "its-moNaviPND.ini" );
			outputIni = openFileOutput("its-moNaviPND.ini", MODE_PRIVATE);


			byte[] buf = new byte[ibuffersz];
			int size = 0;
			String[]   urlContents = null;

			while ((size = inputIni.read(buf, 0, buf.length)) != -1) {
				outputIni.write(buf, 0, size);
				// Bytes are decoded with the MS932 charset and split on CRLF line endings.
				urlContents = new String(buf, "MS932").split("\r\n");
			}

			// The [Screen] section holds full-screen flag, width and height on the next three lines
			for (int i = 0; i < urlContents.length; i ++) {
				if (urlContents[i].equals("[Screen]")) {
					// Only the value after the first '=' is used and the key before it is not
					// checked, so a line such as X=800 sets the width to 800; a missing line or
					// value throws an index or number exception.
					String[] lineValue = urlContents[i+1].split("=");
					String strFullScreen = lineValue[1];
					CommonLib.setIsFullScreeen (Integer.valueOf(strFullScreen));

					lineValue = urlContents[i+2].split("=");
					String strScreenWidth = lineValue[1];
					CommonLib.screenWidth = Integer.valueOf(strScreenWidth);

					lineValue = urlContents[i+3].split("=");
					String strScreenHeight = lineValue[1];
					CommonLib.screenHeight = Integer.valueOf(strScreenHeight);

					break;

				}
			}

		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (outputIni != null) {
				try {
					outputIni.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (inputIni != null) {
				try {
					inputIni.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

		}
	}

	/**
	 * Reads the ExConfig.ini asset line by line and assigns the [Config], [Mail] and [Lom] values
	 * to Constants fields. Any exception is caught once at the end, so a bad line stops the
	 * reading while values already assigned stay set.
	 */
	private void initExConfig() {
		InputStream inputIni = null;
		BufferedReader bin = null;

		try {
			AssetManager asset = getOtherContextAssets();
			inputIni = asset.open("NaviResource/" + "ExConfig.ini" );
			bin = new BufferedReader(new InputStreamReader(inputIni));
			String   urlContents = "";
			while((urlContents = bin.readLine())!=null){
				if (urlContents.startsWith("[Config]")){
	                // The header carries a count after a space; for "[Config] 4" the next four
	                // lines are read, and each is matched by its prefix Time, Flag, getJNICount or
	                // vp_speed; a count of 0 or less skips the section.
	                int num = Integer.parseInt(urlContents.trim().split(" ")[1]);
	                if (num<=0){
	                    continue;
	                }
	                for (int i = 0; i<num;i++){
	                	urlContents =  bin.readLine();
	                	if (urlContents == null){
	                		continue;
	                	}
	                	if (urlContents.startsWith("Time")){
	                		Constants.times = Integer.parseInt(urlContents.split("=")[1].trim());
	                	}
	                	if (urlContents.startsWith("Flag")){
	                		Constants.flag = Integer.parseInt(urlContents.split("=")[1].trim());
	                	}
	                	if (urlContents.startsWith("getJNICount")){
	                		Constants.GET_JNI_COUNT = Integer.parseInt(urlContents.split("=")[1].trim());
	                	}
	                	if (urlContents.startsWith("vp_speed")){
	                		Constants.vp_speed = Integer.parseInt(urlContents.split("=")[1].trim());
	                	}
	                }
	            }
		        // After a [Config] block the variable holds the last line that block read, and
		        // that same line is then tested against the [Mail] and [Lom] headers.
		        if(urlContents.startsWith("[Mail]")){
		        // The two lines after [Mail] give the title and then the content, each taken as
		        // the text after the first '='.
		        if((urlContents = bin.readLine()) != null){
		            Constants.mail_title  =  urlContents.split("=")[1];
		            urlContents = bin.readLine();
		            Constants.mail_Content = urlContents.split("=")[1];
		           }
		       }
		        // Lines after [Lom] are matched by their trimmed key against the three Lom_ names;
		        // the scan stops early at a line whose key is empty, and a line with another key
		        // is skipped.
		        if(urlContents.startsWith("[Lom]")){
			    	String valueName = null;
			        // End of file right after the header continues the outer loop, which then ends
			        // on the next null readLine.
			        if((urlContents = bin.readLine()) == null){
			            continue;
			        }
			        // Up to three Lom_* entries follow the [Lom] header
			        for (int count = 0; count < 3; count++) {
			        	valueName = urlContents.split("=")[0].trim();
			        	if(valueName == null || valueName.length() <= 0)
			        		break;
				        if("Lom_Distance_S".equals(valueName)){
				        	Constants.LOM_DISTANCE_SHORT = Integer.parseInt(urlContents.split("=")[1].trim());
				        }
				        if("Lom_Distance_L".equals(valueName)){
				        	Constants.LOM_DISTANCE_LONG = Integer.parseInt(urlContents.split("=")[1].trim());
				        }
				        if("Lom_Time".equals(valueName)){
				        	Constants.LOM_TIME = Integer.parseInt(urlContents.split("=")[1].trim());
				        }
				        urlContents =  bin.readLine();
			        }
			    }
			}
	    } catch(final Exception ex) {
	        ex.printStackTrace();

		} finally {
			if (bin != null) {
				try {
					bin.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (inputIni != null) {
				try {
					inputIni.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

    @Override
	protected boolean isRegulationScr() {
		return false;
	}


	/**
	 * Registers the engine context, sets the traffic mode to 2 when the purchase check passes and
	 * 1 otherwise, starts the scheduled traffic update and loads Debug.ini, then parses the
	 * parameter. These setup steps run even when the parameter is null or rejected. Any code from
	 * NaviXmlParse other than 011300010000 is returned unchanged and no activity is started.
	 */
	public static String startNaviFromLauncher(Context context, String paramter) {
		Log.d("PNDActivity", "startNaviFromLauncher called." + paramter);

		NaviRun.GetNaviRunObj().setContext(context);
		NaviAppBehavior.initBehavior(context);

		VicsUpdater.getInstance()
				.setTrafficMode(CheckAuthentication.isPurchasedItemVics(context)? 2 : 1);

		SubmitTrafficIF.startScheduledUpdate(context);

		loadDebugProperties();

		Intent intent = new Intent();
		intent.putExtra("LUNCHER_OPERATION", "startNaviFromLauncher");

		if (paramter == null) {
			return "111300010001";
		}

		String resultCode = NaviXmlParse(intent, paramter);

		if (!"011300010000".equals(resultCode)) {
			return resultCode;
		}
		analyzeLuncherParam(intent);

		intent.setClass(context, PNDNavi.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		// Packages with DEFAULT status are removed from the map info database before the activity
		// starts.
		deleteDBDataWithDefaultStatus(context);
		setEachIDsForRouteUrl(context);
		context.startActivity(intent);



		return "011300010000";
	}

	/**
	 * Used by setDestinationFromLauncher when navigation has not started yet; with no parameter
	 * parsed, the intent lacks MAP_FLG and MAP_URL, so both analyze steps log a parameter error
	 * and leave the AppInfo settings unchanged.
	 */
	private static void startNaviFromLauncher(Context context) {
		Log.d("PNDActivity", "startNaviFromLauncher called.");

		NaviRun.GetNaviRunObj().setContext(context);
		NaviAppBehavior.initBehavior(context);

		VicsUpdater.getInstance()
				.setTrafficMode(CheckAuthentication.isPurchasedItemVics(context)? 2 : 1);

		SubmitTrafficIF.startScheduledUpdate(context);

		loadDebugProperties();

		Intent intent = new Intent();
		intent.putExtra("LUNCHER_OPERATION", "startNaviFromLauncher");
		// The held hamo parameter rides along so MapActivity can process it once navigation is up.
		if (CommonLib.isHamoRideModeHold()) {
			intent.putExtra("from_hamo_function_para", navipara_hamo);
		}
		analyzeLuncherParam(intent);

		intent.setClass(context, PNDNavi.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		deleteDBDataWithDefaultStatus(context);
		setEachIDsForRouteUrl(context);
		context.startActivity(intent);
	}

	public static String setDestinationFromLauncher(Context context, String paramter) {
		// Kept in a static field because the timer task and the MapActivity starts below use it.
		mContext = context;
		// Mode flags from a previous call are cleared first, so only the branch taken below sets
		// them again.
		lom_err_code = 0;
		CommonLib.setIsLastOneMileMode(false);
		CommonLib.setIsHamoRideMode(false);
		CommonLib.setHamoRideModeHold(false);
		String xmlKind = "";
		try{
		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		XmlPullParser parser = factory.newPullParser();
		parser.setInput(new StringReader(paramter));
		int eventType = parser.getEventType();
		String strMainTag = null;
		// Scanning stops at end of document or once the NAVI_KIND start tag has been read; without
		// that tag xmlKind stays empty and neither lom nor hamo handling runs.
		while (eventType != XmlPullParser.END_DOCUMENT && !"NAVI_KIND".equals(strMainTag)) {
			eventType = parser.next();
			switch (eventType) {
				case XmlPullParser.START_TAG:
					strMainTag = parser.getName();
					if ("NAVI_KIND".equalsIgnoreCase(strMainTag)) {
						xmlKind = CommonLib.getTagText(parser, strMainTag);
					}
					break;
				case XmlPullParser.TEXT:
					break;

				case XmlPullParser.END_TAG:
					break;

				default:
					break;
			}}
		} catch (NumberFormatException e) {
			e.printStackTrace();
			return "111300010001";
		} catch (XmlPullParserException e) {
			e.printStackTrace();
			return "111300010001";
		} catch (IOException e) {
			e.printStackTrace();
			return "111300010001";
		} catch (Exception e) {
			e.printStackTrace();
			return "111300010004";
		}

		// The lom branch replaces the parameter with a generated walking request to the newest
		// destination history entry, unless one of its checks hands the case to MapActivity with a
		// code and returns.
		if("lom".equalsIgnoreCase(xmlKind)){
			// When navigation has not started, the lom request is held and navigation is started
			// through the private entry point instead.
			if(!CommonLib.isBIsNaviStart()){
				CommonLib.setIsLastOneMileHold(true);
				startNaviFromLauncher(context);
				return "011300010000";
			}
			CommonLib.setIsLastOneMileHold(false);
			// When navigation is already running, MapActivity is told with code 12375 and nothing
			// else is checked.
			if(CommonLib.isNaviStart()){
				Intent intent = new Intent();
				intent.putExtra("from_lom_function_start", 12375);
				intent.setClass(mContext, MapActivity.class);
				mContext.startActivity(intent);
				return "011300010000";
			}

			// Daemon timer; the task cancels it at the end of its first run, so the history
			// request runs once.
			Timer = new Timer(true);

			Timer.schedule(new TimerTask() {
				public void run() {
					Context context = mContext;
					// Asks for a single history record.
					String request = "<?xml version=\"1.0\" encoding=\"utf-8\"?><SPML><RECORDNUM>1</RECORDNUM></SPML>";
			 		StringBuilder historyBuilder = new StringBuilder();
					Log.d("LOG_TAG", "getDestinationHistoryFromNavi : " + request);
					String result = SmartGbookDelegate.getDestinationHistoryFromNavi(context, request, historyBuilder);
					Log.d("LOG_TAG", "getDestinationHistoryFromNavi Result error=" + result + " : " +  historyBuilder.toString());

					// Both codes are treated as a response to parse; any other code sets
					// com_err_flg.
					if("011300010000".equals(result) || "011300010001".equals(result) ) {


						try {
							String xml = historyBuilder.toString();

							DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
							Element root = factory.newDocumentBuilder()
									.parse(new ByteArrayInputStream(xml.getBytes("utf-8")))
									.getDocumentElement();


									NodeList numnodeList = root.getElementsByTagName("RECORDNUM");
									String RecordNum = numnodeList.item(0).getTextContent();
									// With several RECORD elements the fields of the last one win.
									hist_num=  Integer.parseInt(RecordNum);


									if (hist_num > 0) {
										NodeList nodeList = root.getElementsByTagName("RECORD");

								    	for(int i = 0; i < nodeList.getLength(); i++) {
											Node node = nodeList.item(i);

											if(node.getNodeType() == Node.ELEMENT_NODE) {
												Element element = (Element) node;

												// getElementTextContent returns an empty string for
												// a missing tag, and parseDouble then throws, which
												// the RuntimeException handler turns into
												// com_err_flg.
												hist_Latitude = Double.parseDouble(getElementTextContent(element, "LAT"));
												hist_Longitude = Double.parseDouble(getElementTextContent(element, "LON"));
												hist_name = getElementTextContent(element, "NAME");
												hist_address = getElementTextContent(element, "ADDRESS");
												hist_date = getElementTextContent(element, "REGISTDATE");
											}

										}
									}
						} catch (ParserConfigurationException e) {
							e.printStackTrace();
						} catch (SAXException e) {
							e.printStackTrace();
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						} catch (RuntimeException e) {
							e.printStackTrace();
							com_err_flg = true;
						}


					}
					else {
						com_err_flg = true;
					}
					mflg = true;
					Timer.cancel();
				}
			}, 0, 1000);
			// Block until the history request in the timer task has completed
			while(!mflg) {
				try {
					Thread.sleep(1);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
			}
			// Cleared so the next call waits again.
			mflg = false;
			if(com_err_flg != false){
				com_err_flg = false;
				// While the inquiry POI top activity is running, the code is only stored in
				// lom_err_code; otherwise MapActivity is started with it.
				if(CommonLib.isInquiryPoiTopActivityStart()) {
					lom_err_code = 12370;
				} else {
					Intent intent = new Intent();
					intent.putExtra("from_lom_function_start", 12370);
					intent.setClass(mContext, MapActivity.class);
					mContext.startActivity(intent);
				}

				return "011300010000";

			}
		    // A history with no records ends the lom request with code 12371.
		    if(hist_num == 0) {
			if(CommonLib.isInquiryPoiTopActivityStart()) {
				lom_err_code = 12371;
			} else {
				Intent intent = new Intent();
				intent.putExtra("from_lom_function_start", 12371);
				intent.setClass(mContext, MapActivity.class);
				mContext.startActivity(intent);
			}

				return "011300010000";

		    }

			// The first distance uses the engine's coordinate values for the current position and
			// the history point converted by GetIntentLongitudeForRoute; the second uses the
			// current position converted to WGS and the history degrees converted by degreeToMS.
			JNITwoLong MyPosiLL = new JNITwoLong();
			JNITwoLong MyPosiLL1 = new JNITwoLong();
			Location History = new Location("gps");
			History.setLatitude(hist_Latitude);
			History.setLongitude(hist_Longitude);
			MyPosiLL1  = CommonLib.GetIntentLongitudeForRoute(History);
			NaviRun.GetNaviRunObj().JNI_NE_GetMyPosi(MyPosiLL);
			long llX = MyPosiLL.getM_lLong();
			long llY = MyPosiLL.getM_lLat();
			long logx = MyPosiLL1.getM_lLong();
			long disTance = CommonLib.calcDist(llX, llY, MyPosiLL1.getM_lLat(), logx);

			CommonLib.convertDBCoordinateSystemToWGS(MyPosiLL.getM_lLong(), MyPosiLL.getM_lLat(), MyPosiLL);

			long disTance_WGS84 = CommonLib.calcDist_WGS84(MyPosiLL.getM_lLong(), MyPosiLL.getM_lLat(), CommonLib.degreeToMS(hist_Longitude), CommonLib.degreeToMS(hist_Latitude));

			// Calendar.set treats its month argument as zero-based, so the month digits of
			// hist_date land one month later; the current time is moved forward one month as well,
			// and back nine hours, before both are compared.
			Calendar cal_start = Calendar.getInstance();
			cal_start.add(Calendar.HOUR_OF_DAY, -9);
			cal_start.add(Calendar.MONTH, 1);
			long time_now = cal_start.getTimeInMillis();
			Calendar cal = Calendar.getInstance();
			// hist_date is read by position: characters 0-3, 4-5 and 6-7, then 9-10, 11-12 and
			// 13-14, with character 8 skipped; a shorter string throws.
			cal.set(Integer.valueOf(hist_date.substring(0,4)), Integer.valueOf(hist_date.substring(4,6)), Integer.valueOf(hist_date.substring(6,8)), Integer.valueOf(hist_date.substring(9,11)), Integer.valueOf(hist_date.substring(11,13)), Integer.valueOf(hist_date.substring(13,15)));
			long time= cal.getTimeInMillis();
			// Elapsed whole minutes; for example, a 5,400,000 ms difference gives 5400000 / 1000 /
			// 60 = 90.
			long time_p_minute =  (time_now - time) / 1000 / 60;
			long time_p_charge = time_p_minute;
			// The request is rejected when the point is too near by engine distance, too far by
			// WGS distance or too old. The code reports age first (12374), then nearness (12372),
			// then distance (12373); with LOM_TIME 60 and 90 minutes elapsed the result is 12374
			// even if a distance check also fails.
			if( (disTance < Constants.LOM_DISTANCE_SHORT) || (disTance_WGS84 > Constants.LOM_DISTANCE_LONG) || time_p_charge>Constants.LOM_TIME ){
				if(CommonLib.isInquiryPoiTopActivityStart()) {
					if ( time_p_charge>Constants.LOM_TIME ){
						lom_err_code = 12374 ;
					} else if(disTance < Constants.LOM_DISTANCE_SHORT) {
						lom_err_code = 12372 ;
					} else if(disTance_WGS84 > Constants.LOM_DISTANCE_LONG){
						lom_err_code = 12373 ;
					}
				} else {
					Intent intent = new Intent();

					if ( time_p_charge>Constants.LOM_TIME ){
						intent.putExtra("from_lom_function_start", 12374 );
					} else if(disTance < Constants.LOM_DISTANCE_SHORT) {
						intent.putExtra("from_lom_function_start", 12372);
					} else if(disTance_WGS84 > Constants.LOM_DISTANCE_LONG){
						intent.putExtra("from_lom_function_start", 12373);
					}
					intent.setClass(mContext, MapActivity.class);
					mContext.startActivity(intent);
				}
				return "011300010000";

			}

			// All checks passed, so last-one-mile mode is set and the parameter is rebuilt below.
			CommonLib.setIsLastOneMileMode(true);

			JNIInt routeSearchMode = new JNIInt();
			int routeSearchModeInt = 0;
			NaviRun.GetNaviRunObj().JNI_NE_Man_GetDefaultSearchProperty( routeSearchMode );
			// Map the engine's default search property to the launcher RUTE_COND value
			switch( routeSearchMode.getM_iCommon() ){
				// For example, an engine value of 4 becomes RUTE_COND 1; any value not listed
				// becomes 0.
				case 1:
					routeSearchModeInt = 0;
					break;
				case 3:
					routeSearchModeInt = 2;
					break;
				case 4:
					routeSearchModeInt = 1;
					break;
				case 5:
					routeSearchModeInt = 3;
					break;

				default:
					routeSearchModeInt = 0;
			}
			// The generated walking request carries one dist POI with POI_NUM 1 and RUTE_COND
			// within 0 to 3, so it meets the walk checks in NaviXmlParse; name and address are
			// escaped, and xmlKind stays lom, so the voice-agent extra below is false.
			paramter = "<?xml version=\"1.0\" encoding=\"utf-8\"?><SPML><MAP_INF><MAP_FLG>1</MAP_FLG><MAP_VER>1.0.0.1</MAP_VER><MAP_URL>http://www.mapdata.example/support/download/index.html</MAP_URL></MAP_INF><NAVI_KIND>walk</NAVI_KIND><USR_POS_DTM>wgs</USR_POS_DTM><USR_POS_UNT>deg</USR_POS_UNT><RUTE_COND>" + routeSearchModeInt + "</RUTE_COND><POI_NUM>1</POI_NUM><POI_LST><POI_TYPE>dist</POI_TYPE><POI_ICN_ID></POI_ICN_ID><POI_SEQ_NO>1</POI_SEQ_NO><POI_NAM>" + escapeXml(hist_name) + "</POI_NAM><POI_LAT>" + hist_Latitude + "</POI_LAT><POI_LON>" + hist_Longitude +"</POI_LON><POI_ADR>" + escapeXml(hist_address) + "</POI_ADR><POI_TEL></POI_TEL><POI_TXT></POI_TXT></POI_LST></SPML>";

		}
		else if("hamo".equalsIgnoreCase(xmlKind)){
				// Hamo mode is set before the start checks, so it stays on for every outcome of
				// this branch.
				CommonLib.setIsHamoRideMode(true);
				Intent intent = new Intent();
				dist_flg = false;
				// Before navigation starts, the parameter is held in navipara_hamo and navigation
				// is started through the private entry point with it.
				if(!CommonLib.isBIsNaviStart()){
					navipara_hamo = paramter;
					CommonLib.setHamoRideModeHold(true);
					startNaviFromLauncher(context);
					return "011300010000";
				}
				CommonLib.setHamoRideModeHold(false);

				// When navigation is running, MapActivity receives code 12376 and the unmodified
				// parameter.
				if ( CommonLib.isNaviStart() ) {
					intent.putExtra("from_hamo_function_start", 12376);
					intent.putExtra("from_hamo_function_para", paramter);
					intent.setClass(mContext, MapActivity.class);
					mContext.startActivity(intent);
					return "011300010000";
				} else {
					try{
						XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
						XmlPullParser parser = factory.newPullParser();
						parser.setInput(new StringReader(paramter));
						int eventType = parser.getEventType();
						// The whole document is scanned; a later POI_TYPE of dist sets dist_flg
						// again even after an earlier blank coordinate cleared it.
						while (eventType != XmlPullParser.END_DOCUMENT) {

							eventType = parser.next();
							switch (eventType) {
								case XmlPullParser.START_TAG:
									String mainTag = parser.getName();
									if ( "POI_TYPE".equalsIgnoreCase(mainTag) ) {

										if ( "dist".equalsIgnoreCase(CommonLib.getTagTextAcceptBlank(parser, mainTag))) {
											dist_flg = true;
										}
									}

									// A destination needs both latitude and longitude
									if ( dist_flg ) {
										if ( "POI_LAT".equalsIgnoreCase(mainTag) ) {
											String lat = CommonLib.getTagTextAcceptBlank(parser, mainTag);
											if ( lat.length() == 0 )
											{
												dist_flg = false;
											}
										}
										if ( "POI_LON".equalsIgnoreCase(mainTag) ) {
											String lon = CommonLib.getTagTextAcceptBlank(parser, mainTag);
											if ( lon.length() == 0 )
											{
												dist_flg = false;
											}

										}
									}

									break;
								}
						}
					} catch (NumberFormatException e) {
						e.printStackTrace();
						return "111300010001";
					} catch (XmlPullParserException e) {
						e.printStackTrace();
						return "111300010001";
					} catch (IOException e) {
						e.printStackTrace();
						return "111300010001";
					} catch (Exception e) {
						e.printStackTrace();
						return "111300010004";
					}


					// Without a destination that has both coordinates, MapActivity is opened for
					// the inquiry POI top screen instead of a route.
					if (!dist_flg){
						intent.putExtra("from_hamo_function_InquiryPoiTop", true);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
						intent.setClass(mContext, MapActivity.class);
						mContext.startActivity(intent);
						return "011300010000";
					}
					// With a usable destination, the kind is rewritten to car and the route
					// condition to 1; the lazy .+? replaces each tag pair on its own, and an empty
					// pair is left as it is because .+ needs one character.
					paramter  = paramter.replaceAll("<NAVI_KIND>.+?</NAVI_KIND>", "<NAVI_KIND>car</NAVI_KIND>");

					paramter  = paramter.replaceAll("<RUTE_COND>.+?</RUTE_COND>", "<RUTE_COND>1</RUTE_COND>");

							}
		}

		// Shared start for every kind: the engine, traffic mode, update schedule and Debug.ini
		// setup match startNaviFromLauncher.
		Log.d("PNDActivity", "setDestinationFromLauncher called." + paramter);

		NaviRun.GetNaviRunObj().setContext(context);
		NaviAppBehavior.initBehavior(context);

		VicsUpdater.getInstance()
				.setTrafficMode(CheckAuthentication.isPurchasedItemVics(context)? 2 : 1);

		SubmitTrafficIF.startScheduledUpdate(context);

		loadDebugProperties();

		Intent intent = new Intent();
		intent.putExtra("LUNCHER_OPERATION", "setDestinationFromLauncher");


		// The voice-agent-first extra is true only for a car request while the engine is not yet
		// initialized; a hamo request rewritten to car still has xmlKind hamo and gets false.
		if("car".equalsIgnoreCase(xmlKind)) {
			if(!NaviRun.GetNaviRunObj().JNI_NE_IsInitialized()){
		    	 intent.putExtra("jp.co.alridor.smartGBOOK.navi.keyIsVoiceAgentFromNaviFirst", true);
		    	 Log.d("VoiceAgentStartCheck", "VoiceAgent Start True");
			} else {
		    	intent.putExtra("jp.co.alridor.smartGBOOK.navi.keyIsVoiceAgentFromNaviFirst", false);
		    	Log.d("VoiceAgentStartCheck", "VoiceAgent Start False");
			}
		} else {
	    	intent.putExtra("jp.co.alridor.smartGBOOK.navi.keyIsVoiceAgentFromNaviFirst", false);
	    	Log.d("VoiceAgentStartCheck", "VoiceAgent Start False");
		}

		if (paramter == null) {
			return "111300010001";
		}


		String resultCode = NaviXmlParse(intent, paramter);

		if (!"011300010000".equals(resultCode)) {
			return resultCode;
		}
		// Only a parameter that NaviXmlParse accepted is kept for getNaviPara.
		setNaviPara(paramter);


		analyzeLuncherParam(intent);

		intent.setClass(context, PNDNavi.class);
		// NEW_TASK allows the start from a context that is not an activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		deleteDBDataWithDefaultStatus(context);
		intent.putExtra("jp.co.alridor.smartGBOOK.navi.keyIsLaunchFromOther", true);
		setEachIDsForRouteUrl(context);
		context.startActivity(intent);


		return "011300010000";
	}

	private static void setNaviPara(String paramter) {
		mNaviPara = paramter;
	}

	public static String getNaviPara() {
		return mNaviPara;
	}

	/**
	 * Looks for the first element with the tag name anywhere below the given element and returns
	 * its text, or an empty string when there is none.
	 */
	public static String getElementTextContent(Element element, String strTagName) {
		String strValue = "";

		NodeList nodeList = element.getElementsByTagName(strTagName);

		if ( nodeList.getLength() > 0) {
			Node   childNode = nodeList.item(0);
			strValue = childNode.getTextContent();

		}

		return strValue;


	}


	/**
	 * Same flow as the public startNaviFromLauncher, except that the PNDNavi start also carries
	 * FLAG_ACTIVITY_NEW_TASK.
	 */
	public static String dispPointFromLauncher(Context context, String paramter) {
		Log.d("PNDActivity", "dispPointFromLauncher called." + paramter);

		NaviRun.GetNaviRunObj().setContext(context);
		NaviAppBehavior.initBehavior(context);

		VicsUpdater.getInstance()
				.setTrafficMode(CheckAuthentication.isPurchasedItemVics(context)? 2 : 1);

		SubmitTrafficIF.startScheduledUpdate(context);

		loadDebugProperties();


		Intent intent = new Intent();
		intent.putExtra("LUNCHER_OPERATION", "dispPointFromLauncher");


		if (paramter == null) {
			return "111300010001";
		}

		String resultCode = NaviXmlParse(intent, paramter);

		if (!"011300010000".equals(resultCode)) {
			return resultCode;
		}
		analyzeLuncherParam(intent);

		intent.setClass(context, PNDNavi.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_NEW_TASK);
		deleteDBDataWithDefaultStatus(context);
		setEachIDsForRouteUrl(context);
		context.startActivity(intent);


		return "011300010000";
	}

	/**
	 * Appends an SPML document with MAP_VER to xml and always returns 011300010000. A missing or
	 * unreadable map file gives an empty MAP_VER. Otherwise the value is the header version, a
	 * dash and three bytes from version.dat, or 000 when that file cannot be read.
	 */
	public static String getMapVersionFromLauncher(Context context, StringBuilder xml) {
		Log.d("PNDActivity", "getMapVersionFromLauncher called.");

		// Runs before the read, so an old-format map deleted here then reports an empty version.
		if (isFirstMapVersionCheck) {
			isFirstMapVersionCheck = false;
			tryDeleteOldMapData(context);
		}
		String mapVer = null;

		try {
			String mapFilePath = getMapFilePath();
			RandomAccessFile mapFile = new RandomAccessFile(mapFilePath, "r");
			byte[] buf = new byte[VERSION_LENGTH];

			// The version field is 64 bytes long and starts at byte 224 of the map file.
			mapFile.seek(VERSION_OFFSET);
			mapFile.read(buf, 0, VERSION_LENGTH);

			// Version string is NUL-terminated inside a fixed-size field
			int length = 0;
			// For a field holding the bytes A, B, C and then 0, length ends at 3 and mapVer is
			// "ABC"; a field with no 0 byte uses all 64 bytes.
			for (int i = 0; i < VERSION_LENGTH && buf[i] != '\0'; ++i) {
				length++;
			}
			mapVer = new String(buf, 0, length, "UTF-8");

			mapFile.close();
		} catch (FileNotFoundException e) {
			xml.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<SPML>\n <MAP_VER></MAP_VER>\n</SPML>");
			return "011300010000";
		} catch (IOException e) {
			e.printStackTrace();
		}

		// Reached when an IOException other than FileNotFoundException hit the header read.
		if (mapVer == null) {
			xml.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<SPML>\n <MAP_VER></MAP_VER>\n</SPML>");
			return "011300010000";
		}

		String ver = null;
		try {
			String mapVersionPath = getVersionDatFilePath();
			RandomAccessFile versionFile = new RandomAccessFile(mapVersionPath, "r");
			byte[] buf = new byte[3];

			versionFile.read(buf, 0, 3);
			ver = new String(buf, 0, 3, "UTF-8");

			versionFile.close();
		} catch (FileNotFoundException e) {
			ver = "000";
		} catch (IOException e) {
			ver = "000";
			e.printStackTrace();
		}

		// For example, header version X and version.dat bytes 123 give X-123.
		mapVer += "-" + ver;
		Log.d("PNDActivity", "getMapVersionFromLauncher: " + mapVer);

		xml.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<SPML>\n <MAP_VER>" + mapVer + "</MAP_VER>\n</SPML>");
		return "011300010000";
	}


	/**
	 * Starts the disaster menu with traffic mode 0 and the scheduled traffic update stopped. No
	 * parameter is parsed, so both analyze steps log missing extras. It returns an empty string in
	 * place of a result code.
	 */
	public static String startNaviDisasterFromLauncher(Context context) {
		NaviRun.GetNaviRunObj().setContext(context);
		NaviAppBehavior.initBehavior(context);

		VicsUpdater.getInstance().setTrafficMode(0);

		SubmitTrafficIF.stopScheduledUpdate();

		loadDebugProperties();

		Intent intent = new Intent();
		intent.putExtra("LUNCHER_OPERATION", "startNaviDisasterFromLauncher");

		analyzeLuncherParam(intent);

		intent.setClass(context, DisasterMenuActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		deleteDBDataWithDefaultStatus(context);
		setEachIDsForRouteUrl(context);
		context.startActivity(intent);

		return "";
	}


	/**
	 * Starts the SubmitTraffic screen with the usual engine and traffic setup; the parameter is
	 * not read and an empty string is returned.
	 */
	public static String startSubmitFromLauncher(Context context, String paramter) {
		NaviRun.GetNaviRunObj().setContext(context);
		NaviAppBehavior.initBehavior(context);

		VicsUpdater.getInstance().setTrafficMode(CheckAuthentication.isPurchasedItemVics(context)? 2 : 1);

		SubmitTrafficIF.startScheduledUpdate(context);

		loadDebugProperties();

		Intent intent = new Intent();
		intent.putExtra("LUNCHER_OPERATION", "startSubmitFromLauncher");

		analyzeLuncherParam(intent);

		intent.setClass(context, SubmitTraffic.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		deleteDBDataWithDefaultStatus(context);
		setEachIDsForRouteUrl(context);
		context.startActivity(intent);

		return "";
	}

	/**
	 * The saved screen selects the flag passed to MapActivity. MAIN_MENU asks for the POI top
	 * screen and NAVI_MENU for the main menu. Any other value returns the code without starting
	 * anything. The selector is reset afterwards, so a repeated call does nothing until
	 * setSrcScree sets it again.
	 */
	public static String startNaviLastScreenFromLauncher(Context context) {

		Intent intent = new Intent();
		if (getSrcScreen() == START_NAVI_LAST_SCREEN_MAIN_MENU) {

			intent.putExtra("jp.co.alridor.smartGBOOK.navi.map.keyIsLaunchPoiTop", true);
			intent.putExtra(KEY_START_NAVI_LAST_SCREEN, true);
		} else if (getSrcScreen() == START_NAVI_LAST_SCREEN_NAVI_MENU) {
			intent.putExtra("jp.co.alridor.smartBBOOK.navi.keyIsLaunchMainMenu", true);
			intent.putExtra(KEY_START_NAVI_LAST_SCREEN, true);
		} else {
			return "011300010000";
		}
		intent.putExtra("jp.co.alridor.smartGBOOK.navi.maps.keyIsLaunchFromMap", isLaunchFromMap());
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setClass(context, MapActivity.class);

		setEachIDsForRouteUrl(context);
		context.startActivity(intent);
		setSrcScree(START_NAVI_LAST_SCREEN_NOTHING_SETTING);

		return "011300010000";
	}

    /**
     * The ampersand is replaced first so that the entities added by later replacements are not
     * escaped again; "A<B" becomes "A&lt;B", not "A&amp;lt;B". A null string throws
     * NullPointerException.
     */
    private static String escapeXml(String str) {
    	return str.replaceAll("&", "&amp;").replaceAll(">", "&gt;").replaceAll("<", "&lt;").replaceAll("\"", "&quot;").replaceAll("'", "&apos;");
    }

	/**
	 * Appends the remaining route as SPML to xml; without a running navigation only an empty SPML
	 * element is written.
	 */
	public static String getDestinationInfoFromLauncher(Context context, StringBuilder xml) {
    	if (!CommonLib.isNaviStart()) {
			xml.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>" +
					"<SPML>" +
					"</SPML>"
					);
			return "011300010000";
		}
    	xml.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>" +
    			"<SPML>");

    	NaviRoutePoints routePoints = NaviRoutePoints.getInstance();
    	int passCount = 0;
    	// Passed waypoints are skipped and the rest are numbered from 1; with three waypoints of
    	// which the first is passed, the output is pass 1, pass 2 and then dist 3.
    	for (NaviRoutePoints.RoutePoint point : routePoints.wayPoints()) {
    		if (point.passed) {
    			continue;
    		}

    		NaviRoutePoints.WGS84LonLat lonlat = point.wgs84LonLat();
    		xml.append("<POI_LST>" +
    				"<POI_TYPE>pass</POI_TYPE>" +
    				"<POI_SEQ_NO>" + (passCount+1) + "</POI_SEQ_NO>" +
    				"<POI_NAM>" + escapeXml(point.name) + "</POI_NAM>" +
    				"<POI_LAT>" + lonlat.latitude + "</POI_LAT>" +
    				"<POI_LON>" + lonlat.longitude + "</POI_LON>" +
    				"</POI_LST>");
    		++passCount;
    	}

    	NaviRoutePoints.RoutePoint point = routePoints.destPoint();
		NaviRoutePoints.WGS84LonLat lonlat = point.wgs84LonLat();
		xml.append("<POI_LST>" +
				"<POI_TYPE>dist</POI_TYPE>" +
				"<POI_SEQ_NO>" + (passCount+1) + "</POI_SEQ_NO>" +
				"<POI_NAM>" + escapeXml(point.name) + "</POI_NAM>" +
				"<POI_LAT>" + lonlat.latitude + "</POI_LAT>" +
				"<POI_LON>" + lonlat.longitude + "</POI_LON>" +
				"</POI_LST>");

		xml.append("</SPML>");


		return "011300010000";
	}



	/**
	 * Expects a JSON object whose tpn member holds guid, subguid, fromname and toname strings.
	 * They go to TrafficJamHelper before PNDNavi is started. Malformed JSON or a missing key
	 * returns 111300010002 without starting an activity.
	 */
	public static String startNaviJamPushFromLauncher(Context context, String paramter) {
		NaviRun.GetNaviRunObj().setContext(context);
		NaviAppBehavior.initBehavior(context);

		VicsUpdater.getInstance()
				.setTrafficMode(CheckAuthentication.isPurchasedItemVics(context)? 2 : 1);

		SubmitTrafficIF.startScheduledUpdate(context);

		loadDebugProperties();


		try {

			JSONObject objectAll = new JSONObject(paramter);
			JSONObject object = objectAll.getJSONObject("tpn");

			TrafficJamHelper.receiveData(object.getString("guid"),
				object.getString("subguid"),
				object.getString("fromname"),
				object.getString("toname"));

			Intent intent = new Intent();
			intent.putExtra("LUNCHER_OPERATION", "startNaviJamPushFromLauncher");


			intent.setClass(context, PNDNavi.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			context.startActivity(intent);


			return "011300010000";
		} catch (final Exception ex) {
			ex.printStackTrace();
			return "111300010002";
		}
	}

	private static int getSrcScreen() {
		return mScreen;
	}

	public static void setSrcScree(int screen) {
		mScreen = screen;
	}

	private static boolean isLaunchFromMap() {
		return mIsLaunchFromMap;
	}

	public static void setLaunchFromMap(boolean launchFromMap) {
		mIsLaunchFromMap = launchFromMap;
	}

	public static void setPNDNaviEventHandler(MapActivity mapActivity) {
		mMapActivity = mapActivity;
	}

	/**
	 * Only acts once a MapActivity has registered; it stops logging, clears hamo mode and its
	 * timer, and then hands the exit to that activity.
	 */
	public static void onExitApp() {
		Log.d("PNDActivity", "onExitApp() start");
		if (mMapActivity != null) {
			LogcatManager.stopLog(mMapActivity);

			CommonLib.setIsHamoRideMode(false);
			MapActivity.hamo_TimerCancel();

			mMapActivity.onExitApp();
		}
		Log.d("PNDActivity", "onExitApp() end");
	}

	public static boolean isActivityStartable() {
		return sActivityStartable;
	}

	public static void setActivityStartable(boolean startable) {
		sActivityStartable = startable;
	}

	/**
	 * Walks every start tag and copies the map, user and route values into intent extras as
	 * strings. POI_LST opens a POI_Item in the next slot, the following POI_ tags fill it, and
	 * POI_TXT stores it as an extra under Constants.POI_NO and moves on. An entry without POI_TXT
	 * is never stored, an eighth POI_LST or a POI_ tag before any POI_LST throws and returns
	 * 111300010004, and an over-long field returns 111300010002 with earlier extras left in the
	 * intent.
	 */
	private static String NaviXmlParse (Intent intent, String paramter) {
		try {

			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser parser = factory.newPullParser();

			parser.setInput(new StringReader(paramter));

			String mainTag = "";
			String naviKind = "";
			String poiType = "";
			// Starting at -1 makes a request with no POI_NUM or RUTE_COND fail the walk checks
			// below.
			int poiNum = -1;
			int routeCond = -1;
			int poiIndex = 0;
			Constants.POI_Item[] poi = new Constants.POI_Item[7];
			int eventType = parser.getEventType();

			while (eventType != XmlPullParser.END_DOCUMENT) {

				eventType = parser.next();
				switch (eventType) {

					case XmlPullParser.START_TAG:
						mainTag = parser.getName();
						if ("MAP_FLG".equalsIgnoreCase(mainTag)) {

							int flag  = CommonLib.getTagTextAsInteger(parser, mainTag);
					    	intent.putExtra("MAP_FLG", String.valueOf(flag));
						}
						else if ("MAP_VER".equalsIgnoreCase(mainTag)) {

							String str = CommonLib.getTagText(parser, mainTag);
					    	intent.putExtra("MAP_VER", str);
						}
						else if ("MAP_URL".equalsIgnoreCase(mainTag)) {

					    	String str = CommonLib.getTagText(parser, mainTag);
					    	intent.putExtra("MAP_URL", str);
					    }
					    else if ("NAVI_KIND".equalsIgnoreCase(mainTag)) {

					    	naviKind = CommonLib.getTagText(parser, mainTag);
					    	intent.putExtra("NAVI_KIND", naviKind);
					    }
					    else if ("USR_POS_DTM".equalsIgnoreCase(mainTag)) {

					    	String str = CommonLib.getTagText(parser, mainTag);
					    	intent.putExtra("USR_POS_DTM", str);
					    }
					    else if ("USR_POS_UNT".equalsIgnoreCase(mainTag)) {

					    	String str = CommonLib.getTagText(parser, mainTag);
					    	intent.putExtra("USR_POS_UNT", str);
					    }
					    else if ("RUTE_COND".equalsIgnoreCase(mainTag)) {

					        routeCond = CommonLib.getTagTextAsInteger(parser, mainTag);
					    	intent.putExtra("RUTE_COND", String.valueOf(routeCond));
					    }
					    else if ("POI_NUM".equalsIgnoreCase(mainTag)) {

					    	poiNum =  CommonLib.getTagTextAsInteger(parser, mainTag);
					    	intent.putExtra("LAUNCHER_POI_NUM", String.valueOf(poiNum));
					    }
					    else if ("ORG_LAT".equalsIgnoreCase(mainTag)) {

					    	String str = CommonLib.getTagTextAcceptBlank(parser, mainTag);
					    	intent.putExtra("ORG_LAT", str);
					    }
					    else if ("ORG_LON".equalsIgnoreCase(mainTag)) {

					    	String str = CommonLib.getTagTextAcceptBlank(parser, mainTag);
					    	intent.putExtra("ORG_LON", str);
					    }
					    else if ("MAP_SCL".equalsIgnoreCase(mainTag)) {

					    	String str = CommonLib.getTagTextAcceptBlank(parser, mainTag);
					    	intent.putExtra("MAP_SCL", str);
					    }
					    else if ("POI_LST".equalsIgnoreCase(mainTag)) {

					    	// Index 7 and above is out of range and ends the parse through the
					    	// general exception handler.
					    	poi[poiIndex] = new Constants.POI_Item();
					    }
					    else if ("POI_TYPE".equalsIgnoreCase(mainTag)) {
					    	// The first POI's type is also kept in poiType, which the walk check
					    	// reads.
					    	if (poiIndex == 0) {

					    		poiType = CommonLib.getTagText(parser, mainTag);
					    		poi[poiIndex].type = poiType;
					    	} else {
					    		poi[poiIndex].type = CommonLib.getTagText(parser, mainTag);
					    	}
					    }
					    else if ("POI_ICN_ID".equalsIgnoreCase(mainTag)) {

					    	String str = CommonLib.getTagTextAcceptBlank(parser, mainTag);
					    	poi[poiIndex].icon_id = str;
					    }
					    else if ("POI_SEQ_NO".equalsIgnoreCase(mainTag)) {

					    	String str = String.valueOf(
				    			CommonLib.getTagTextAsInteger(parser, mainTag));
					    	poi[poiIndex].seq_no = str;
						}

						else if ("POI_NAM".equalsIgnoreCase(mainTag)) {

					    	String str = CommonLib.getTagText(parser, mainTag);
					    	poi[poiIndex].name = str;
					    	poi[poiIndex].full_name = str;
					    	if ( poi[poiIndex].full_name.length() > 250 ) {
					    		Log.e("PNDActivity", "TAG_POI_NAM is Error! Over length :" + poi[poiIndex].full_name.length());
					    		return "111300010002";
					    	}
					    }
					    else if ("POI_LAT".equalsIgnoreCase(mainTag)) {

					    	String str = CommonLib.getTagText(parser, mainTag);
					    	poi[poiIndex].lat = str;
					    }
					    else if ("POI_LON".equalsIgnoreCase(mainTag)) {

					    	String str = CommonLib.getTagText(parser, mainTag);
					    	poi[poiIndex].lon = str;
					    }
					    else if ("POI_ADR".equalsIgnoreCase(mainTag)) {

					    	String str = CommonLib.getTagTextAcceptBlank(parser, mainTag);
					    	poi[poiIndex].addr = str;
					    	if ( poi[poiIndex].addr.length() > 250 ) {
					    		Log.e("PNDActivity", "TAG_POI_ADR is Error! Over length :" + poi[poiIndex].addr.length());
					    		return "111300010002";
					    	}
					    }
					    else if ("POI_TEL".equalsIgnoreCase(mainTag)) {

					    	String str = CommonLib.getTagTextAcceptBlank(parser, mainTag);
					    	poi[poiIndex].tel = str;
					    	if ( poi[poiIndex].tel.length() > 30 ) {
					    		Log.e("PNDActivity", "TAG_POI_TEL is Error! Over length :" + poi[poiIndex].tel.length());
					    		return "111300010002";
					    	}
					    }
					    else if ("POI_TXT".equalsIgnoreCase(mainTag)) {

					    	String str = CommonLib.getTagTextAcceptBlank(parser, mainTag);
					    	poi[poiIndex].text = str;

					    	if ( poi[poiIndex].text.length() > 1000 ) {
					    		Log.e("PNDActivity", "TAG_POI_TXT is Error! Over length :" + poi[poiIndex].text.length());
					    		return "111300010002";
					    	}
					    	// POI_TXT closes a POI entry
					    	intent.putExtra(Constants.POI_NO[poiIndex], poi[poiIndex]);
					    	poiIndex++;
					    }
						break;

					case XmlPullParser.TEXT:

						break;

					case XmlPullParser.END_TAG:

						break;

					default:
						break;
				}

			}
			// Walking navigation needs exactly one destination and a route condition of 0 to 3
			if ("walk".equalsIgnoreCase(naviKind)) {

				// For example, walk with POI_NUM 2 fails, walk with one dist POI and RUTE_COND 4
				// fails, and RUTE_COND 2 passes; other kinds skip these checks.
				if (poiNum != 1 ) {
					return "111300010002";
				}
				if ("dist".equalsIgnoreCase(poiType))
				{
					if (routeCond < 0 || routeCond > 3){
						return "111300010002";
					}
				} else {
					return "111300010002";
				}

			}

			return "011300010000";

		} catch (NumberFormatException e) {
			e.printStackTrace();
			return "111300010001";

		} catch (XmlPullParserException e) {
			e.printStackTrace();
			return "111300010001";

		} catch (IOException e) {
			e.printStackTrace();
			return "111300010001";
		} catch (Exception e) {
			e.printStackTrace();
			return "111300010004";
		}
	}

	/**
	 * External storage root, app directory name and the map subpath; the version.dat path below
	 * joins its subpath the same way.
	 */
	private static String getMapFilePath() {
	    return Environment.getExternalStorageDirectory() + "/" 
	    		+ NaviAppBehavior.getBehavior().getAppDirectoryName()
	    			+ ALLDATA_KWI_PATH;
    }

	private static String getVersionDatFilePath() {
	    return Environment.getExternalStorageDirectory() + "/" 
	    		+ NaviAppBehavior.getBehavior().getAppDirectoryName()
	    			+ VERSION_DAT_PATH;
    }

	private static void deleteMapFolder(Context context) {
	    Log.d("PNDActivity", "deleteMapFolder()");
	    FileUtils.safeDelete(Environment.getExternalStorageDirectory() + "/" 
	    		+ NaviAppBehavior.getBehavior().getAppDirectoryName()
	    			+ MAP_FOLDER_PATH);
    }

	private static void deleteVoiceFolder(Context context) {
	    Log.d("PNDActivity", "deleteVoiceFolder()");
	    FileUtils.safeDelete(Environment.getExternalStorageDirectory() + "/" 
	    		+ NaviAppBehavior.getBehavior().getAppDirectoryName()
	    			+ VOICE_FOLDER_PATH);
    }

	/**
	 * Returns true when ALLDATA.KWI is absent or the download service reports a suspended download
	 * for the map info database.
	 */
	private static boolean needDownload(Context context) {
	    Log.d("PNDActivity", "needDownload() path=" + getMapFilePath());
	    File dataFile = new File(getMapFilePath());
	    if(!dataFile.exists()) {
	    	return true;
	    }
	    

	    MapInfoDAO mapInfoDao = MapInfoDAO.getInstance(context);
	    if (DownloadService.isDownloadSuspended(context, mapInfoDao)) {
	        return true;
	    }
	    
	    return false;
	}

	/**
	 * Opens the download screen with launchIntent to start afterwards, the download parameters
	 * currently held by AppInfo, and is_map_update set to false.
	 */
	private static void startDownloadActivity(Context context, Intent launchIntent) {
		Intent intent = new Intent();
		intent.putExtra("nextLaunchIntent", launchIntent);
		intent.setClass(context, DownloadActivity.class);
		intent.putExtra("params", AppInfo.getDownloadParams());
		intent.putExtra("is_map_update",false);
		context.startActivity(intent);
	}

    /**
     * An old-format map loses both its map and voice folders, so the map file is absent
     * afterwards.
     */
    private static void tryDeleteOldMapData(Context context) {
        if (existOldFormatMap()) {
            deleteMapFolder(context);
            deleteVoiceFolder(context);
        }
    }

	/**
	 * The map-update flag and the download parameters are derived independently; each step returns
	 * early on its own missing extras.
	 */
	private static void analyzeLuncherParam(Intent intent){

		analyzeLuncherParamMapFlag(intent);
		analyzeLuncherParamMapUrl(intent);

	}

	private static void analyzeLuncherParamMapFlag(Intent intent) {
		// MAP_FLG and MAP_VER both come from NaviXmlParse; without them the update flag in AppInfo
		// keeps its previous value.
		if(!intent.hasExtra("MAP_FLG") || !intent.hasExtra("MAP_VER")) {
			Log.e("PNDNavi", "analyzeLuncherParamMapFlag() Parameter Error:"+intent);
			return;
		}
		String mapFlg = intent.getStringExtra("MAP_FLG");
		String mapVer = intent.getStringExtra("MAP_VER");
		String curMapVer = AppInfo.getMapVersion();

		// A map update is offered only when the flag is "1" and the launcher's version differs
		// from the installed one.
		if(mapFlg.equals("1") && !mapVer.equals(curMapVer)) {
			AppInfo.setMapUpdateEnable(true);
		} else {
			AppInfo.setMapUpdateEnable(false);
		}
	}

	private static void analyzeLuncherParamMapUrl(Intent intent) {
		// Only the presence of MAP_URL is checked; its value is not read, and the settings below
		// come from the JSON text in this method.
		if(!intent.hasExtra("MAP_URL")) {
			Log.e("PNDNavi", "analyzeLuncherParamMapUrl() Parameter Error:"+intent);
			return;
		}

		String mapUrl = "{\"url\":\"maps.example\","
				+ "\"access_key\":\"access_key\","
				+ "\"secret_key\":\"secret_key\","
				+ "\"bucket_name\":\"th.pndcache\","
				+ "\"data_name\":\"smartGBOOK_th/release_0020/jp-co-alridor-smartgbook-map.json\"}";


		try {
			JSONObject jsonObj = new JSONObject(mapUrl);

			if(!jsonObj.has("url")
					|| !jsonObj.has("access_key")
					|| !jsonObj.has("secret_key")
					|| !jsonObj.has("bucket_name")
					|| !jsonObj.has("data_name")) {
				Log.e("PNDNavi", "analyzeLuncherParamMapUrl() JSON Error:"+jsonObj);
				return;
			}

			DownloadParcelable params = new DownloadParcelable();
			CipherUtil cu = new CipherUtil(CipherUtil.class.getName());
			params.setUrl(cu.encode(jsonObj.getString("url")));
			params.setAccessKey(cu.encode(jsonObj.getString("access_key")));
			params.setSecretKey(cu.encode(jsonObj.getString("secret_key")));
			params.setBucketName(jsonObj.getString("bucket_name"));
			params.setDataName(jsonObj.getString("data_name"));
			params.setOutputDir(
					Environment.getExternalStorageDirectory() + "/" 
						+ NaviAppBehavior.getBehavior().getAppDirectoryName());
			// The server map version is the launcher's MAP_VER, and the output directory is the
			// app directory root on external storage.
			params.setServerMapVersion(intent.getStringExtra("MAP_VER"));

	        // Debug.ini may override the data name
	        String dataName = mDebugProperties.getProperty("data_name");
	        if (dataName != null) {
	            params.setDataName(dataName);
	            Log.d(LOG_TAG, "Use Debug.ini: data_name = " + dataName);
	        }

			AppInfo.setDownloadParams(params);

		} catch (JSONException e) {
			Log.e("PNDNavi", "analyzeLuncherParamMapUrl() JSONException:"+e.getMessage());
		}
	}
	
	/**
	 * Does nothing when the map info store does not exist; otherwise each package with DEFAULT
	 * status is deleted by its package id.
	 */
	private static void deleteDBDataWithDefaultStatus(Context context) {
	    MapInfoDAO mapInfoDao = MapInfoDAO.getInstance(context);

	    if(!mapInfoDao.exists()) {
	        return;
	    }
	    
	    List<MapInfo> mapInfos = mapInfoDao.selectMapInfoWithStatus(MapInfoStatus.DEFAULT);
	    for(int i = 0; i < mapInfos.size(); i++) {
	        MapInfo mapInfo = mapInfos.get(i);
	        int packageId = mapInfo.getPackageId();
	        mapInfoDao.deletePackage(packageId);
	        Log.v(LOG_TAG, "Deleted DB data: PackageId=" + packageId);
	    }
	}

	/**
	 * A missing Debug.ini raises FileNotFoundException, an IOException, which is ignored, so the
	 * properties keep whatever they held before.
	 */
	private static void loadDebugProperties() {
        try {
            mDebugProperties.load(
                    new FileInputStream(
                            Environment.getExternalStorageDirectory() + "/" 
                            		+NaviAppBehavior.getBehavior().getAppDirectoryName()
                            			+ DEBUG_PROPERTIES_PATH
                    ));

        } catch (IOException e) {
        }
    }

	/**
	 * TMCLink.kwi alone makes the map old. Otherwise the whole version must match digits starting
	 * with 20 between two dashes. X-20000001-Y gives 20000001, at or below the threshold, so true.
	 * X-20999999-Y gives false, as does a version without such a group.
	 */
	private static boolean existOldFormatMap() {
        String mapVer = AppInfo.getMapVersion();
        Log.d(LOG_TAG, "existOldFormatMap: mapVer=" + mapVer);

        Pattern pattern = Pattern.compile(".*-(20\\d{6})-.*");
        Matcher matcher = pattern.matcher(mapVer);
        File tmcLinkFile = new File(
        		Environment.getExternalStorageDirectory() + "/" 
            		+ NaviAppBehavior.getBehavior().getAppDirectoryName()
            			+ TMCLINK_KWI_PATH);

        if (tmcLinkFile.exists()) {
            Log.d(LOG_TAG, "existOldFormatMap: result=true. find TMCLink.kwi");
            return true;
        }


        if (!matcher.matches()) {
            Log.d(LOG_TAG, "existOldFormatMap: result=false. no matched");
            return false;
        }

        int mapDate;
        try {
            mapDate = Integer.valueOf(matcher.group(1));
        } catch (NumberFormatException ignore) {
            return false;
        }

        if (mapDate > OLD_FORMAT_MAP_DATE) {
            Log.d(LOG_TAG, "existOldFormatMap: result=false. mapdate > OLD_FORMAT_MAP_DATE");
            return false;
        }

        Log.d(LOG_TAG, "existOldFormatMap: result=true. mapdate <= OLD_FORMAT_MAP_DATE");
        return true;
    }

	/**
	 * Each of three app directory names maps to a fixed SID, and any other name gives an empty
	 * SID; the AID is the authenticated user ID, both passed to the engine.
	 */
	private static void setEachIDsForRouteUrl(Context context) {
		String SID = "";

		String directory = NaviAppBehavior.getBehavior().getAppDirectoryName();
		if ("smartGBOOK_jp".equals(directory)){
			SID = "gbook";
		} else if ("smartGLINK_jp".equals(directory)) {
			SID = "glink";
		} else if ("smartGBOOK_jp_au".equals(directory)){
			SID = "smartpass";
		}

		NaviRun.GetNaviRunObj().JNI_NE_SetSID(SID);

		String AID = CheckAuthentication.getAuthenticatedUserID(context);
		NaviRun.GetNaviRunObj().JNI_NE_SetAID(AID);
	}
	
	/**
	 * Returns false without calling the superclass, so this activity's own default key handling
	 * does not run.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}		
}
