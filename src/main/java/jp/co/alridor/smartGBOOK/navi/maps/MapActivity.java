/*
 * Runs the main map screen of the navigation app. It starts the native engine through NaviRun,
 * checks and downloads map data before the map is shown, and then passes map, route-search,
 * guidance and turn-by-turn events between the engine, the shared MapView/MapTopView/GuideView and
 * the screens it opens. Much of the state sits in static fields and in CommonLib, so download
 * flags, pending launcher requests and the car/walk switch state are kept across activity
 * instances. Dialogs are built by numeric id in onCreateDialog, and mShowingDialogId records the
 * one on screen so that other flows can wait for it, dismiss it or defer. Launcher intents are
 * parsed in showOpenMap, and requests that need a ready engine are kept in
 * mDelayRequestFromLauncher until delayRequestRouteCalcStart runs them. A child activity can also
 * be hosted inside the map as a translucent local window.
 */
package jp.co.alridor.smartGBOOK.navi.maps;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Picture;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.os.StatFs;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.nio.channels.FileChannel;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CountDownLatch;

import jp.co.alridor.smartGBOOK.launcher.AppMain;
import jp.co.alridor.smartGBOOK.navi.NaviAppBehavior;
import jp.co.alridor.smartGBOOK.navi.PNDNavi;
import jp.co.alridor.smartGBOOK.navi.R;
import jp.co.alridor.smartGBOOK.navi.SmartGbookDelegate;
import jp.co.alridor.smartGBOOK.navi.common.AppInfo;
import jp.co.alridor.smartGBOOK.navi.common.AudioGuidancePlayer;
import jp.co.alridor.smartGBOOK.navi.common.CheckAuthentication;
import jp.co.alridor.smartGBOOK.navi.common.CommonLib;
import jp.co.alridor.smartGBOOK.navi.common.Constants;
import jp.co.alridor.smartGBOOK.navi.common.LoggerManager;
import jp.co.alridor.smartGBOOK.navi.common.MapTypeListioner;
import jp.co.alridor.smartGBOOK.navi.common.NaviRoutePoints;
import jp.co.alridor.smartGBOOK.navi.common.ResourceManager;
import jp.co.alridor.smartGBOOK.navi.common.SunClock;
import jp.co.alridor.smartGBOOK.navi.common.VPSettingManager;
import jp.co.alridor.smartGBOOK.navi.common.activity.BaseActivity;
import jp.co.alridor.smartGBOOK.navi.common.activity.BaseMapDataDownloadError;
import jp.co.alridor.smartGBOOK.navi.common.activity.DebugMenu;
import jp.co.alridor.smartGBOOK.navi.common.activity.EngineReinitializeActivity;
import jp.co.alridor.smartGBOOK.navi.common.activity.NaviMenu;
import jp.co.alridor.smartGBOOK.navi.common.activity.ReRouteSetting;
import jp.co.alridor.smartGBOOK.navi.common.activity.ReRouteWalkSetting;
import jp.co.alridor.smartGBOOK.navi.common.activity.RouteMenu;
import jp.co.alridor.smartGBOOK.navi.common.data.PoiBaseData;
import jp.co.alridor.smartGBOOK.navi.common.services.BatteryService;
import jp.co.alridor.smartGBOOK.navi.common.services.CarMountStatusEventListener;
import jp.co.alridor.smartGBOOK.navi.common.services.CarMountStatusService;
import jp.co.alridor.smartGBOOK.navi.common.services.MediaCheckService;
import jp.co.alridor.smartGBOOK.navi.common.services.MonitorAdapter;
import jp.co.alridor.smartGBOOK.navi.common.services.WalkingStatusEventListener;
import jp.co.alridor.smartGBOOK.navi.common.services.WalkingStatusService;
import jp.co.alridor.smartGBOOK.navi.common.utils.ScreenAdapter;
import jp.co.alridor.smartGBOOK.navi.common.view.CustomDialog;
import jp.co.alridor.smartGBOOK.navi.common.view.UpdateThread;
import jp.co.alridor.smartGBOOK.navi.common.view.WaitDialog;
import jp.co.alridor.smartGBOOK.navi.data.CMN_Net_IF_NetStatus;
import jp.co.alridor.smartGBOOK.navi.data.JNIByte;
import jp.co.alridor.smartGBOOK.navi.data.JNIDouble;
import jp.co.alridor.smartGBOOK.navi.data.JNIInt;
import jp.co.alridor.smartGBOOK.navi.data.JNILong;
import jp.co.alridor.smartGBOOK.navi.data.JNIString;
import jp.co.alridor.smartGBOOK.navi.data.JNITwoLong;
import jp.co.alridor.smartGBOOK.navi.data.MapMatchingLocationData;
import jp.co.alridor.smartGBOOK.navi.data.NaviRun;
import jp.co.alridor.smartGBOOK.navi.data.POI_Mybox_ListGenreCount;
import jp.co.alridor.smartGBOOK.navi.data.POI_UserFile_DataIF;
import jp.co.alridor.smartGBOOK.navi.data.POI_UserFile_RecordIF;
import jp.co.alridor.smartGBOOK.navi.data.ZNE_GuideRoutePoint;
import jp.co.alridor.smartGBOOK.navi.data.ZNE_RoutePoint;
import jp.co.alridor.smartGBOOK.navi.data.ZNUI_DESTINATION_DATA;
import jp.co.alridor.smartGBOOK.navi.data.ZNUI_TIME;
import jp.co.alridor.smartGBOOK.navi.gps.GPSManager;
import jp.co.alridor.smartGBOOK.navi.gps.ProbeData;
import jp.co.alridor.smartGBOOK.navi.inquiry.activity.FavoritesAddGenreInquiry;
import jp.co.alridor.smartGBOOK.navi.inquiry.activity.GenreSearchMainMenuActivity;
import jp.co.alridor.smartGBOOK.navi.inquiry.activity.InquiryPoi.InquiryPoiTopActivity;
import jp.co.alridor.smartGBOOK.navi.inquiry.activity.PropertyDetails;
import jp.co.alridor.smartGBOOK.navi.inquiry.activity.PropertyDetailsHighwayImage;
import jp.co.alridor.smartGBOOK.navi.inquiry.activity.ShortcutInquiry;
import jp.co.alridor.smartGBOOK.navi.inquiry.data.CommonMethd;
import jp.co.alridor.smartGBOOK.navi.inquiry.data.POIData;
import jp.co.alridor.smartGBOOK.navi.inquiry.data.PoiDetailData;
import jp.co.alridor.smartGBOOK.navi.route.activity.RouteEdit;
import jp.co.alridor.smartGBOOK.navi.route.activity.RouteTourGuideActivity;
import jp.co.alridor.smartGBOOK.navi.route.activity.RouteWalkEdit;
import jp.co.alridor.smartGBOOK.navi.route.data.RouteNodeData;
import jp.co.alridor.smartGBOOK.navi.sensor.ElectricCompass;
import jp.co.alridor.smartGBOOK.navi.sensor.DRConnector;
import jp.co.alridor.smartGBOOK.navi.sensor.SensorDataManager;
import jp.co.alridor.smartGBOOK.navi.submit.SubmitTraffic;
import jp.co.alridor.smartGBOOK.navi.submit.SubmitTrafficDetailInfo;
import jp.co.alridor.smartGBOOK.navi.submit.SubmitTrafficIF;
import jp.co.alridor.smartGBOOK.navi.turnbyturn.TurnByTurnActivity;

import net.lorlalio.v2.naviengine.DisasterMapDataDownloadDelegate;
import net.lorlalio.v2.naviengine.DisasterMapDataDownloadService;
import net.lorlalio.v2.naviengine.MapDownloadListener;
import net.lorlalio.v2.naviengine.PlatformWrapper;
import net.lorlalio.v2.naviengine.ResourceDataProcess;

/**
 * Implements the map, car-mount, walking-status, map-download and POI-callback listener
 * interfaces. This activity passes itself as the listener for each of them
 * (MapView.setMapListener, the two status services, JNI_MAPDL_* calls and setPoiEventListener), so
 * engine and service callbacks arrive as methods on the current instance.
 */
public class MapActivity extends BaseActivity implements MapListener,
		CarMountStatusEventListener, WalkingStatusEventListener, MapDownloadListener,
        NaviRun.PoiEventListener
{

	/**
	 * Set when the user resumes a saved navigation in dialog 16. While it is true,
	 * checkAuSmartPass runs even during navigation. The dismiss paths of the route-search dialogs
	 * (1 and 27) call that check once and then clear the flag. onResume also resets it, so it only
	 * covers the first route search after the resume.
	 */
	public static boolean mShouldDialog = false;

	/**
	 * Reset at the start of every showOpenMap and set true by the OK button of dialogs 30, 12375
	 * and 12376. In the setDestinationFromLauncher branch, showOpenMap returns right after asking
	 * with dialog 30 unless this is already true.
	 */
	public static boolean isNewRouteSelected = false;

	/**
	 * Preferences file handle used only by setVoiceRecognition. That method reopens the file on
	 * each call from the static sContext.
	 */
	private static SharedPreferences sPreference;

	/**
	 * Bundle keys used to carry a CMN_Net_IF_NetStatus into showDialog(id, Bundle).
	 * addBundleCMN_Net_IF_NetState writes them and getCMN_NetIF_NetStateToBundle reads them back
	 * in onPrepareDialog.
	 */
	private static final String BUNDLE_KEY_NETIF_STATE = "NET_IF_STATE";
	private static final String BUNDLE_KEY_NETIF_HTTP_STATE = "NET_IF_HTTP_STATE";
	private static final String BUNDLE_KEY_NETIF_SERVER_RESULT_CODE = "NET_IF_SERVER_RESULT_CODE";

	private static final String LOG_TAG = "ItsmoNavi";

    private static final boolean DEBUG = true;

    private static final String WAKELOCK_TAG = "ItsmoNavi_MapActivity";

    private static final int EXIT_APP_FROM_OUTSIDE = 0x0001;

    /**
     * Intent extra keys shared with other screens. Much of the code below repeats these values as
     * string literals instead of naming the constants, so a changed value must also be changed at
     * each literal.
     */
    public static final String keyIsLaunchMainMenu = "jp.co.alridor.smartBBOOK.navi.keyIsLaunchMainMenu";
    public static final String keyIsLaunchFromOther = "jp.co.alridor.smartGBOOK.navi.keyIsLaunchFromOther";
    public static final String keyIsLaunchFromMap = "jp.co.alridor.smartGBOOK.navi.maps.keyIsLaunchFromMap";
	public static final String keyIsLaunchPoiTop = "jp.co.alridor.smartGBOOK.navi.map.keyIsLaunchPoiTop";
    public static final String keyIsVoiceAgentFromNaviFirst = "jp.co.alridor.smartGBOOK.navi.keyIsVoiceAgentFromNaviFirst";
    public static final String keySearchProperty = "jp.co.alridor.smartGBOOK.navi.maps.keySearchProperty";
	public static final String keyRouteLength = "jp.co.alridor.smartBBOOK.navi.keyRouteLength";
	public static final String KEY_IS_REGULATION = "key_is_regulation";
	public static final String KEY_LAT_FOR_SUBMIT_TO_OTHERPLACE = "key_lat_for_submit_to_other_place";
	public static final String KEY_LON_FOR_SUBMIT_TO_OTHERPLACE = "key_lon_for_submit_to_other_place";
    public static final String DISASTER_NAVI_MODE_INTENT_KEY = "DisasterNaviMode";
	public static final String keyShowTrafficPushDialog = "jp.co.alridor.smartGBOOK.navi.maps.keyShowTrafficPushDialog";
	/**
	 * Used as the SharedPreferences file name for mPref. That file holds the regulation flag under
	 * KEY_IS_REGULATION and the last day dialog 39 was shown under KEY_LAST_DISPLAY_DATE.
	 */
	public static final String KEY_PREFERENCE_REGULATION = "key_preference_regulation"; // キー値保存用preference
	private static final String KEY_LAST_DISPLAY_DATE = "key_last_display_date"; // 画面表示日付保持用キー
	/**
	 * Last update flag reported by notifyFinishCheckMapInfo. It is exposed statically through
	 * isUpdate().
	 */
	private static boolean mIsUpdate = false;
	/**
	 * Toggled by hamoCheckTurnByTurn each time the matched speed crosses the regulation speed in
	 * either direction. onResume resets it to false, so the first reading after a resume counts as
	 * a crossing when the speed is at or above the limit.
	 */
	private static boolean regulationSpeed_flg = false; // 規制中判定フラグ
	public static String sKeyVoiceAgent = "jp.co.alridor.smartGBOOK.navi.maps.keyVoiceAgent";
	/**
	 * Shared buffer that JNI_VP_GetMatchingData fills. It is filled both by hamoCheckTurnByTurn
	 * and by its timer task, and each reader then compares hamoData.speed with the limit in speed.
	 */
	private static MapMatchingLocationData hamoData = new MapMatchingLocationData();// 補正された位置情報
    /**
     * When true, onRouteSearchFinish skips the automatic navigation start for the ride mode. It is
     * cleared after every search finish and when the search dialog is cancelled, so it only
     * applies to one search.
     */
    private static boolean hamoNaviAutoStartRegulation_flg = false;// 即案内中判定用フラグ
	private SharedPreferences mPref = null;
	private SharedPreferences.Editor mEditor = null;
	/**
	 * Guide panel taken from MapTopView in initNaviView, or created there when MapTopView has
	 * none. It stays null until the map view is initialized, which is why every guidance wrapper
	 * below checks it for null.
	 */
	private GuideView guide_Info;
	/**
	 * Read from the intent in onIntent. When it is true, onResume opens the destination search
	 * screen through goDestInquiry.
	 */
	public static boolean hamo_InquiryPoiTop_flg = false; // 詳細画面に遷移しているかどうかを判別するフラグ
	/**
	 * Parameter string from the intent, replayed through PNDNavi.setDestinationFromLauncher when a
	 * ride-mode request is pending. onIntent overwrites it with null when the extra is missing.
	 */
	public static String navipara_hamo = "";
    public static String sKeyVoiceAgentKind = "jp.co.alridor.smartGBOOK.navi.maps.keyVoiceAgentKind";

	/**
	 * Set by the cancel paths of map-data dialog 21. notifyFinishDownload reads and clears it and,
	 * when it was set, uses error code 1 (the cancel text) in place of the engine's code.
	 */
	private static boolean isUserCancel = false;
	/**
	 * Set when map-version dialog 22 is cancelled. The next notifyFinishCheckMapInfo clears it and
	 * ignores that result. checkMapVersionForEngineReinitialize clears it before starting a new
	 * check.
	 */
	private static boolean isUserCancel_mv = false;
	private static final String DEF_MV_SAVE_KEY_MAPDATA_DOWNLOAD_SUCCESS = "MapdataDownloadSuccess";
	private static final String DEF_MV_SAVE_KEY_LAST_CHECK_SUCCESS_TIME = "LastCheckSuccessTime";
	private static final String DEF_MV_SAVE_CATEGORY = "mapversion";
    /**
     * In-memory copy of the last successful version-check time. The persisted value under
     * LastCheckSuccessTime is what checkMapversionLastSuccessTime actually reads.
     */
    private static long m_lnMapVersionCheckLastSuccessTime = -1L;
	/**
	 * 24 × 60 × 60 × 1000 = 86,400,000 ms, one day. checkMapversionLastSuccessTime repeats the
	 * same number as a literal.
	 */
	private static final long DEF_MAPVERSION_CHECK_PERMIT_PAST_TIME = (24 * 60 * 60 * 1000);
	private static SharedPreferences g_mv_preference = null;
	/**
	 * Records which mode the running navigation started in. navigationStart sets one of these two
	 * flags, and dialog 4 switches back to walk mode when isManBackupRoute is set.
	 * clearRouteMapMove, navigationStop and notifyGuideEnd clear both.
	 */
	private static boolean isCarBackupRoute = false;
	private static boolean isManBackupRoute = false;

	/**
	 * Snapshot used by onConfigurationChanged to detect orientation changes with
	 * Configuration.diff. onSizeChanged refreshes it, so each diff is measured from the last
	 * layout pass.
	 */
	private Configuration mConfiguration;
	private DisasterMapDataDownloadService mDisasterMapdataDownloadService = null;
	/**
	 * On connect, keeps the service and checks, on a later pass of the main loop, whether a
	 * disaster map download is already running, for example one started before the activity was
	 * recreated. If it is, the delegate is re-attached, the current progress is pushed, and in
	 * select-mesh mode dialog 43 is shown again. dismissDialog throws IllegalArgumentException
	 * when dialog 43 was never shown, and that exception is ignored.
	 */
	private ServiceConnection						mDisasterMapdataDownloadServiceConnection	= new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			Log.d("ItsmoNavi", "DisasterMapDataDownloadService::onServiceConnected");
			mDisasterMapdataDownloadService = ((DisasterMapDataDownloadService.LocalBinder)service).getService();

			Handler initialHandler = new Handler();
			initialHandler.post(new Runnable() {
				@Override
				public void run() {
					if(mDisasterMapdataDownloadService.isDownloading()) {
						mDisasterMapdataDownloadService.setResultReceiver(mDisasterMapDataDownloadDelegate);
						mDisasterMapDataDownloadDelegate.onDownloadProgress(mDisasterMapdataDownloadService.getProgress());
						if (NaviRun.instance().JNI_CT_IsSelectMeshMapMode()) {
							try{
								dismissDialog(43);
							}catch (IllegalArgumentException e){
							}
							showDialog(43);
						}
					}
				}
			});
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			Log.d("ItsmoNavi", "DisasterMapDataDownloadService::onServiceDisconnected");
			mDisasterMapdataDownloadService = null;
		}};
	/**
	 * Receives results of the disaster map download. The normal order is:
	 * startGetDisasterNaviCache shows dialog 42, then onPreviousCacheCleared swaps it for progress
	 * dialog 43, then onDownloadProgress calls update the bar, and finally success or failure
	 * closes 43. Success finishes the map through goBack. Failure shows error dialog 44, whose
	 * dismiss also calls goBack.
	 */
	private DisasterMapDataDownloadDelegate mDisasterMapDataDownloadDelegate = new DisasterMapDataDownloadDelegate() {

		@Override
		public void onDownloadSuccess() {
			try{
				dismissDialog(43);
			} catch (IllegalArgumentException e) {
				Log.d("ItsmoNavi", e.toString());
			}
			goBack();
		}

		@Override
		public void onDownloadProgress(float progress) {
			if (dialogProgressBar != null) {
				dialogProgressBar.setMax(100);
				dialogProgressBar.setProgress((int)(progress * 100));
			}
		}

		@Override
		public void onDownloadFailure(int error) {
			try{
				dismissDialog(43);
			} catch (IllegalArgumentException e) {
				Log.d("ItsmoNavi", e.toString());
			}
			createMapDataDownloadErrorMessage(error);
			showDialog(44);
		}

		@Override
		public void onPreviousCacheCleared() {

				try{
					dismissDialog(42);
				}catch (IllegalArgumentException e){
					Log.d("ItsmoNavi", e.toString());
				}
				showDialog(43);
				if (dialogProgressBar != null){
					dialogProgressBar.setMax(100);
					dialogProgressBar.setProgress(0);
				}

		}
	};
	/**
	 * Regulation-mode updates that arrived before MapView existed. onDaStatusChanged adds to the
	 * list and initializeMapView drains it, both inside synchronized blocks on the list itself.
	 */
	private final List<Runnable>					mReservedDaStatusChanged	= new ArrayList<Runnable>();
    /**
     * Application context saved in onCreate for static and callback code: preferences in the
     * map-version helpers, setVoiceRecognition and PNDNavi calls. It is null until the first
     * onCreate, so those paths require that onCreate has already run.
     */
    private static Context sContext;
    /**
     * Static and created at most once, in initAppConfig. innerOnDestory releases it and sets it
     * back to null.
     */
    private static MediaCheckService mMediaCheckService;
	/**
	 * Network state of a manual reroute failure that arrived while the activity was in the
	 * background. onResume rebuilds the bundle for dialog 28 or 2 from it and then clears it.
	 */
	private CMN_Net_IF_NetStatus mFailNatState = null;
	/**
	 * Route condition received from the launcher. determineRoute maps 0–4 to a car search
	 * property, treats 5 as a five-route search, and converts it for walk mode with
	 * convertWalkRouteCondLauncherToNavi.
	 */
	private int mRouteCond = 0;
    /**
     * Search property registered by registManualSearchProperty. When navigation or a demo starts
     * in five-route mode it is copied into CommonLib, and goRouteMenu passes it on to RouteMenu.
     */
    private int mTmpManualSearchProperty;
    /**
     * 引き渡された目的地情報を一時的に保持する。
     */
    private PoiDetailData mDestinationPoiDetailData;
	/**
	 * Shared destination summary. updateRemainingTime creates it when missing and has the engine
	 * fill it. It stays null until the first updateRemainingTime, and while null showRouteMenu
	 * shows nothing.
	 */
	private static ZNUI_DESTINATION_DATA destinationData = null;
	/**
	 * Set by moveToMainMenu and goDestInquiry on two specific handset models. onPause then runs
	 * goLocation one second later instead of right away.
	 */
	private boolean delayedGoLocation = false;

	/** 経路探索できるフラグ */
	private boolean mIsEnableCalcRoute = true;
    /**
     * Once the user acknowledges storage dialog 34, no further low-space warnings are shown for
     * this instance.
     */
    boolean notifiedStorageCapacityFail = false;

	/**
	 * Value 16, which is bit 0x10 of the car complex search property. calcRoute, dialogs 18 and 38
	 * and onActivityResult test or set that bit through the literal 0x10.
	 */
	private static final int CarNaviComplexProperty_UseVICS = 16;

    /**
     * Last destination passed to the engine. setRouteDestPoint and calcRouteToDestination store
     * it.
     */
    private static long sBackupLat = 0;
    private static long sBackupLon = 0;
    private static String sBackupPointstring = null;

    /**
     * States of a car/walk mode switch. NORMAL_C2W/W2C mean a switch is in progress. The *_FAIL
     * states are set by failure dialog 2, which moves 1→3 or 2→4 and switches back. ABNORMAL marks
     * that switch back (3→6 in cahngeNaviModeWalkToCar, 4→5 in cahngeNaviModeCarToWalk). Any other
     * transition resets through resetNaviModeData.
     */
    private static final int NAVI_MODE_STATE_NON			= 0;
    private static final int NAVI_MODE_STATE_NORMAL_C2W		= 1;
    private static final int NAVI_MODE_STATE_NORMAL_W2C		= 2;
    private static final int NAVI_MODE_STATE_NORMAL_C2W_FAIL		= 3;
    private static final int NAVI_MODE_STATE_NORMAL_W2C_FAIL		= 4;
    private static final int NAVI_MODE_STATE_ABNORMAL_C2W	= 5;
    private static final int NAVI_MODE_STATE_ABNORMAL_W2C	= 6;
    private static int navi_mode_state = NAVI_MODE_STATE_NON;
    /**
     * The dispPointFromLauncher branch of showOpenMap cuts names to this many characters using the
     * literal 40.
     */
    private static final int POI_NAME_MAX_LEN = 40;
	private static boolean m_isRequestShowTurnByTurnAtNetwork = false;


    /**
     * Static handler created on the main thread by initEventHandler during onInit. Background
     * callbacks post UI work to it. Posted Runnables run directly, and only sent messages reach
     * handleMessage. Posting before onInit throws NullPointerException.
     */
    private static Handler mHandler = null;
    private static boolean hamoRegulation_flg = false;
    /**
     * Set when the launcher asks for navi kind "tbt". notifyFinishGetFirstActiveGuideData uses it
     * once to open turn-by-turn automatically.
     */
    private static boolean m_isTurnByTurnAutoStart = false;
    private static Timer hamo_Timer;
	/**
	 * Minutes until arrival, computed by updateRemainingTime. updateArrivalForecastInfo adds it to
	 * the current time of day.
	 */
	private static int iRemainingTime = 0;
	/**
	 * Tick counter for the short timer in initializeTurnByTurnDisp.
	 */
	private static int iTimer_count = 0;
    /**
     * The error message builders switch on raw numbers rather than these names. 5 and 6 give the
     * no-service text, 2 the file-open text, 7 the timeout text and 1 the cancel text. Any other
     * value gives the generic failure text together with the code.
     */
    static final int MAP_DOWNLOAD_STATUS_CANCEL = 0x0001;

    /*
     * マップダウンロードエラー種別を定義します．
     */
    static final int MAP_DOWNLOAD_ERROR_FILEOPEN = 0x0002; // ファイルのオープン失敗
    static final int MAP_DOWNLOAD_ERROR_CLIENT_ERROR = 0x0003; // データによるエラーが発生
    static final int MAP_DOWNLOAD_ERROR_SERVER_ERROR = 0x0004; // サーバーエラーが発生
    static final int MAP_DOWNLOAD_ERROR_DOWNLOAD = 0x0005; // HTTPエラーが発生
    static final int MAP_DOWNLOAD_ERROR_NETWORK_CONNECTION = 0x0006; // ネットワークに接続できない。
    static final int MAP_DOWNLOAD_ERROR_TIME_OUT = 0x0007; // タイムアウト。
    static final int MAP_DOWNLOAD_ERROR_UNKNOWN = 0x0008; // 未定義のエラーが発生。
    static final int MAP_DOWNLOAD_ERROR_PARSE_JSON = 0x0009; // JSONデータの解析に失敗。
    static final int MAP_DOWNLOAD_ERROR_PARCELMNG_FILE = 10; // パーセルマネージャファイルエラー。

    /**
     * Filled by createMapVersionDownloadErrorMessage or createMapDataDownloadErrorMessage before
     * dialogs 23 and 44 are shown. Those dialogs read the fields when they are created.
     */
    String mapDownloadErrorTitle; // ダイアログ表示するエラータイトル
    String mapDownloadErrorText; // ダイアログ表示するエラーメッセージ


	/**
	 * Point currently in focus on the map. showOpenMap sets it from the poi_data extra, and
	 * goFavourite and startDispPointFromLauncher also set it. releasePoiData clears it, which
	 * onMapMove and goBack call among others.
	 */
	private PoiBaseData poiData = null;
    /**
     * Dialog ids for showDialog. onCreateDialog, onPrepareDialog and most callers use the raw
     * numbers, so the numbers themselves are what the code relies on. Several further ids (12290
     * and up) appear only as literals.
     */
    private static final int DIALOG_ROUTE_SEARCH = 1;
    private static final int DIALOG_ROUTE_FAILURE = 2;
    private static final int DIALOG_NAVI_CANCEL = 3;
    private static final int DIALOG_ROUTE_NEAR_FAILURE = 4;
    private static final int DIALOG_HOME_ROUTE_ERROR = 5;
    private static final int DIALOG_WALK_REROUTE_TOO_LONG = 6;

    private static final int DIALOG_GET_ADDRESS_WAIT = 31;
    private static final int DIALOG_GET_ADDRESS_TIMEOUT = 32;
    private static final int DIALOG_GET_ADDRESS_ERROR = 33;
    private static final int DIALOG_STORAGE_CAPACITY_FAIL = 34;
    private static final int DIALOG_WALK_ROUTE_TOO_LONG_BEFORE_CALC = 35;
    private static final int DIALOG_WALK_ROUTE_TOO_LONG_FROM_LAUNCHER = 36;
    private static final int DIALOG_WARNING_NO_PURCHASE_NAVI = 37;
    private static final int DIALOG_CONDITION_TRAFIFIC_JAM_CONSIDERED_TO_POI = 38;

	private static final int DIALOG_SELECT_OFFICIAL_VERSION_PURCHASE = 39;
    private static final int DIALOG_DISASTER_NAVI_CACHE_GET_CONFIRM = 40; // 災害MAP数値地図を取得確認ダイアログ
    private static final int DIALOG_DISASTER_NAVI_CACHE_SELECT_OVER = 41;
    private static final int DIALOG_DISASTER_NAVI_CACHE_CLEARING = 42; // 災害MAP数値地図を消去中ダイアログ
    private static final int DIALOG_DISASTER_NAVI_CACHE_DOWNLOAD_PROGRESS = 43; // 災害MAP数値地図を取得中ダイアログ
    private static final int DIALOG_DISASTER_NAVI_CACHE_DOWNLOAD_FAILURE = 44; // 災害MAP数値地図 取得失敗ダイアログ

    private static final int DIALOG_SELECT_OFFICIAL_VERSION_PURCHASE_CONFIRM = 48;
    private static final int DIALOG_TURNBYTURN_ENTER_HIBRID_MODE_CONFIRM = 49;
    private static final int DIALOG_CONFIRM_DISASTER_NAVI_TRACKING = 50; // 追跡状態持続について確認ダイアログ
    private static final int DIALOG_CONFIRM_DURING_NAVIGATION = 51; // ナビ実行中目的地の消去確認ダイアログ
    private static final int DIALOG_CONFIRM_CLEAR_VIA_POINT = 52; // 経由地の消去確認ダイアログ
    private static final int DIALOG_WALK_ROUTE_TOO_LONG_BEFORE_NAVIMODE_CHANGE = 53;
    private static final int DIALOG_2D_3D_TURNBYTURN = 54;
	private static final int DIALOG_SETTING_COUNT_OVER = 55;
	private static final int DIALOG_CONFIRM_JAM_PUSH_GOBACK_NORMAL_NAVI = 56;
    private static final int DIALOG_ASK_SUBMIT_TO_OTHER_PLACE = 57;
    private static final int DIALOG_NO_DESTINATION = 19; // 目的地不明の場合の処理
    private final static int DIALOG_FIRST_RUN_WAIT = 20;// 初回起動時待機ダイアログ
    private static final int DIALOG_WALK_ROUTE_TOO_LONG = 0;
    private static final int DIALOG_HOME_ROUTE_TERMS = 18;

    private final static int DIALOG_MAP_DOWNLOADING = 21;
    private final static int DIALOG_MAP_CHECK_VERSION = 22;
    private final static int DIALOG_MAP_DOWNLOAD_FAILURE = 23;

	private static final int DIALOG_FAILED_GET_ACTIVE_GUIDE_DATA_END_NAVI = 24;
	private static final int DIALOG_FAILED_GET_ACTIVE_GUIDE_DATA_END_DEMO = 25;
    private static final int DIALOG_GET_FIRST_ACTIVE_GUIDE_DATA = 26;
    private static final int DIALOG_ROUTE_SEARCH_NOCANCEL = 27;
    private static final int DIALOG_MANUAL_REROUTE_FAILURE = 28;
    private static final int DIALOG_MANUAL_ROUTE_SEARSH = 29;
    private static final int DIALOG_ROUTE_DUPLICATION_FROM_LAUNCHER = 30;
    private static final int DIALOG_NAVIGATION_START_AGAIN = 16;
    private static final int DIALOG_CHANGE_MODE_CAR = 17;
    /**
     * mShowingDialogId holds the id of the dialog on screen, or -1. onPrepareDialog sets it for
     * every dialog, and most dismiss listeners reset it. startShowMap, the storage warning, engine
     * reinitialization and onNewIntent check it before acting.
     */
    private static final int NO_DIALOG_SHOWING = -1;
    private int mShowingDialogId = NO_DIALOG_SHOWING;

	/** アクティビティ再表示時に再表示するダイアログのID */
	private int resumeShowingDialogID = -1;
	/**
	 * Horizontal bar added by dialog 43 when it is created. It is null until then, so the delegate
	 * checks it before updating.
	 */
	private ProgressBar								dialogProgressBar		 = null;

    /**
     * Cleared while dialog 17 from the O key is pending, so key presses do not re-run systemLimit.
     * The O key sets it again at its next press.
     */
    private boolean dialogCloseFlag = true;

    /**
     * onIntent acts on the raw values 3, 1 and 0. Any other value, including
     * DISASTER_NAVI_MODE_CONTINUE, leaves the engine's disaster and select-mesh flags as they are.
     */
    public static final int DISASTER_NAVI_MODE_DISABLE = 0; // 災害ナビ設定無効
    public static final int DISASTER_NAVI_MODE_ENABLE = 1;
    public static final int DISASTER_NAVI_MODE_SELECT_CACHE = 3;
    public static final int DISASTER_NAVI_MODE_CONTINUE = 4;

	/**
	 * Map view flag saved before a child screen opens. goBack, cancelled results and
	 * goBackRouteEdit restore it.
	 */
	private int preMapViewType;
	private boolean isApproachDestination = false;

	/**
	 * Points received from the launcher, with index 0 as the start. showOpenMap rewrites their
	 * lat/lon strings into engine coordinates before routeCalculate, determineRoute or
	 * startDispPointFromLauncher parse them as longs.
	 */
	private Constants.POI_Item[] mRecvePoiItem = null; // 詳細情報登録済み設定データ

    int speed;
    private boolean mJumFalg;
	private int mPoiNum = 0;
	/**
	 * 1 for car and 2 for walk, from the launcher NAVI_KIND. determineRoute(true) forces car.
	 */
	private int mNaviModeFromLauncher = 0;
    /**
     * Navi mode requested before the engine was initialized. initializeMapView applies it once,
     * and setNaviModeExceptNavigation drops it during navigation.
     */
    private int mRequestedNaviMode 											= 0;
	/**
	 * Mode of the launcher search in progress. A value of 2 makes the walk-distance dialogs set
	 * isValidDestinationFromLauncher so that a retry uses the launcher destination. Search
	 * completion and the dialogs reset it to 0.
	 */
	private int mSearchingNaviModeFromLauncher = 0;
	/**
	 * Pending launcher action: 1 runs startDestinationFromLauncher and 2 runs
	 * startDispPointFromLauncher. delayRequestRouteCalcStart performs it after the map checks, and
	 * clearDelayRequestRouteCalc drops it.
	 */
	private int mDelayRequestFromLauncher = 0;
    /**
     * When true, routeCalculate takes mRecvePoiItem[1] as the destination instead of the point
     * under the cursor.
     */
    private boolean isValidDestinationFromLauncher = false;
	private PoiDetailData mPoiDetailData = null;

	private int poi_Type = 0;
	/**
	 * True when the map was opened to show a point from another screen. goLocation and
	 * RESULTCODE_FINISH_EXCEPT_MAPVIEW use it and then clear it.
	 */
	private boolean isOpenMap = false;
	private boolean isNavigationSuspend = false;

	private JNITwoLong[] positon = null;
	private JNIString[] JNIpositonName = null;
	private JNIInt[] bPassed = null;
	private POI_UserFile_RecordIF[] UserFile_RecordIF = null;
	private POI_UserFile_DataIF[] Data = null;

	private int activeType = 1;
	private int transType = 0;

	/**
	 * Both values are 6. Starting a demo sets activeType to demoGuideActiveType, so
	 * showSimulationMap then takes the simulation branch.
	 */
	private int simulationActiveType = 6;

	private int demoGuideActiveType = 6;

	/**
	 * Estimated arrival as minutes since midnight. For example, 23:50 with 30 minutes remaining
	 * gives (1430 + 30) % 1440 = 20, which is 00:20.
	 */
	private int iEstimate = 0;

	private CarMountStatusService mCarMountStatusService = null;
	private WalkingStatusService mWalkingStatusService = null;

	/**
	 * Map level and scale saved at the start of calcRoute. showSimulationMap passes them back to
	 * the engine when a demo starts.
	 */
	private JNIByte mPreCalcRouteAppLevel = new JNIByte();
    private JNIDouble mPreCalcRouteScale = new JNIDouble();

    /**
     * Set in onPrepareDialog for dialog 21 and several route dialogs, and cleared by dialog 21's
     * dismiss and cancel paths. notifyFinishDownload dismisses dialog 21 only while this is true.
     */
    private static boolean isMapDownloadDialogShowing = false;

    /**
     * True once notifyFinishDownload has run. Dialog 21's cancel clears it, after which
     * checkMapDownloadCancel reports the cancel itself. onConfigurationChanged ignores layout
     * changes until this becomes true.
     */
    private static boolean isMapDownloadCallbackCalled = false;
    /**
     * Whether the initial map download has ever completed. It is persisted under
     * MapdataDownloadSuccess and reloaded in notifyFinishCheckMapInfo.
     */
    private static boolean isMapDownloadSuccess = false;
    /**
     * Set when notifyFinishDownload has already dismissed dialog 21, so the posted success step
     * does not dismiss it a second time.
     */
    private static boolean isMapDownloadingDoClose = false;

	/**
	 * Set when dialog 4 shows a restore route. onRouteSearchFinish then starts navigation and
	 * clears it.
	 */
	private boolean bIsRestoreRoute = false;
	/**
	 * Set by dialogs 6 and 16. The next onRouteSearchFinish restarts guidance with
	 * navigationStart(1) and clears it.
	 */
	private boolean bIsGuidanceAgain = false;
	/**
	 * Dialogs 25 and 12291 set this false when they are built. Their OK button stops the demo only
	 * while it is false, and stopDemoGuide sets it true, so the demo is stopped once.
	 */
	private boolean bIsDemoExit = true;
	/**
	 * True while no search can be cancelled. showRouteSearchWaitingDialog sets it false. The
	 * cancel methods return early while it is true and set it true when they run.
	 */
	private boolean bIsCalculateCancle = true;

	/**
	 * mInitializedLatch is counted down at the end of initializeMapView. onConfigurationChanged
	 * waits on it in the background before laying out again.
	 */
	private CountDownLatch mInitializedLatch;
    /**
     * mFirstRunWaitDialogLatch is counted down when wait dialog 20 starts. onMapDrawEnd waits for
     * that before dismissing the dialog.
     */
    private CountDownLatch mFirstRunWaitDialogLatch;

	/**
	 * In walk mode calcRoute applies the short-distance check only while this is true. A false
	 * value skips the check once and is then reset to true.
	 */
	public boolean isHomeClickFlag = true;

	/**
	 * Route point names 1–8 saved by backUpRoutePointName before a five-route search. Index 0 is
	 * unused.
	 */
	private JNIString[] routePointName = null;

	private boolean mCurPosNameTemporaryForceHiding = false;

	/**
	 * Container for the decor view of the hosted local activity. While it is visible, onKeyDown
	 * forwards keys to that activity first.
	 */
	private RelativeLayout mLocalActivityArea;
	private RelativeLayout mLocalActivityLayout;
	private MapTopView m_oTopView = null;

	/**** 地図操作用 *****/
	private MapView mapView = null;
	/**
	 * The routeFlag extra. The values "1" and "ROUTE_ADD" mark route edit or add, and several
	 * transitions clear it.
	 */
	private String strFromMode;
	/**
	 * Road-number text handed from getDispParam to getShieldType. getShieldType strips its first
	 * letter, and callers reset it to null after each group.
	 */
	private String paramStrRN = null;

	public static final int DISPLAY_2D_MODE = 0;
    public static final int DISPLAY_3D_MODE = 1;
    /**
     * True from loading the direction-board HTML until MyPictureListener handles the first new
     * picture, so only that first picture is copied.
     */
    boolean isRendering = false;
    /**
     * True while a version check started by checkMapVersionForEngineReinitialize is pending.
     * notifyFinishCheckMapInfo and notifyFinishDownload change their handling while it is set.
     */
    private static boolean isEngineReinitializeCheck = false; // NaVigationEngine再初期化フラグ
	private int iDirectionBoardWidth = 0;
	private int iDirectionBoardHeight = 0;
    /**
     * Which flow is waiting for an online address lookup: 1 route calculation, 2 favourite, 3
     * route edit, 4 drop pin, 0 none. onCallBack dispatches on it, and each result handler resets
     * it to 0.
     */
    private int mAddrLocResulType = 0;

	// Myboxをマージしてから自動バックアップをアップロードする
	private Handler handlerUp = new Handler() {
		@Override
		public void handleMessage(Message message) {
			NaviRun.GetNaviRunObj().JNI_NE_POIMybox_MergeItem();
			MapActivity activity = MapActivity.this;
			SmartGbookDelegate.reqUploadDataAutoBackup(activity, activity.handlerDown);
		}
	};

	// お気に入りの一時ファイルを削除する
	private Handler handlerDown = new Handler() {
		@Override
		public void handleMessage(Message message) {
			String localPath = Environment.getExternalStorageDirectory() + Constants.getFavoriteFileName() + ".local";
			String tempPath = Environment.getExternalStorageDirectory() + Constants.getFavoriteFileName() + ".temp";
			File localFile = new File(localPath);
			if (localFile.exists()) {
				localFile.delete();
			}
			File tempFile = new File(tempPath);
			if (tempFile.exists()) {
				tempFile.delete();
			}
		}
	};
	/**
	 * Refreshes the battery icon on the broadcast named package name + "BatteryServiceChanged". It
	 * is registered in onResume and unregistered in onPause.
	 */
	private BroadcastReceiver mDataReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (MapView.getInstance() != null) {
				MapView.getInstance().updateBatteryIcon();
			}
		}
	};

    /**
     * Static, so only one storage polling thread is started per process, however many times
     * initializeMapView runs.
     */
    private static boolean isStorageCapacityChecking = false;

    /**
     * Set by showOpenMap when the intent carries ROUTE_EDIT_REQCODE 1. Cancelling search dialog 1
     * then deletes the route.
     */
    public static boolean isNeedRouteClearWhenRouteSearchCanceled = false;
    /**
     * When true, a successful search opens the route edit screen. It is cleared on success,
     * failure and cancel.
     */
    public static boolean isNeedRouteEditAfterSearched = false;
    /**
     * Keeps mergeMybox to one run per process.
     */
    public static boolean isMergeMyboxFinished = false;

	/**
	 * Car route points saved by backupCarRoute before a car→walk switch, in the order start, via
	 * points, destination. restoreCarRoute rebuilds the route from them.
	 */
	static private List<RouteNodeData> lstRouteNodeData = new ArrayList<RouteNodeData>();
	static private String carSearchProperty = null;
	static private String manSearchProperty = null;
	/**
	 * Last arrival time and GPS status, kept so initializeTurnByTurnDisp can replay them to a
	 * newly opened turn-by-turn screen.
	 */
	static private int m_iLastArrivalTime = 0;
	static private int m_lastGpsStatus = 1;

	/**
	 * Name sent with the destination in setRouteDestPoint. It is filled from the map address, an
	 * online lookup or the no-name text.
	 */
	private String routeDestPointName = "";

    /**
     * True from navigationStart until notifyActiveGuideUpdate or navigationStop. While it is true,
     * the back key during navigation is consumed without showing the exit dialog.
     */
    private boolean isActiveGuideRequesting = false;

    private static boolean m_isGetActiveGuideTurnByTurnMode = false;
    private static boolean m_isRerouteTurnByTurnMode = false;

    /**
     * Set by the turn-by-turn screen through setTurnByTurnActivity and cleared in onResume.
     * Guidance updates are forwarded to it while it is set.
     */
    private TurnByTurnActivity turnByTurnActivity = null;
    /**
     * Same values as mAddrLocResulType. The code uses the literals instead of these names.
     */
    private static final int GET_ADDRESS_INVALID = 0x0000;
    private static final int GET_ADDRESS_ROUTE_CALC = 0x0001;
    private static final int GET_ADDRESS_FAVORITE = 0x0002;
    private static final int GET_ADDRESS_ROUTE_EDIT = 0x0003;
    private static final int GET_ADDRESS_FOR_DROP_PIN = 0x0004;

	private long itemIndexNum = -1;


    private Timer rerouteTbtTimer = null;
    private Timer initializeTbtTimer = null;
    private PowerManager.WakeLock wakeLock = null;
	private PowerManager.WakeLock wakeLock_dialog = null;
    private Timer releaseWakeLockTimer = null;

	/**
	 * needPoiTop asks for the POI top screen once the map is ready and no dialog is shown.
	 * showingPoiTop makes the storage warning go to that screen instead.
	 */
	private boolean needPoiTop = false;
	private boolean showingPoiTop = false;
	private final String							TAG_STORE_URL	= "STORE_URL";

    /**
     * Set false in onPrepareDialog for failure dialogs 2 and 28. notifyFinishCalculate reads it to
     * choose between backing up and rolling back the VICS settings, then sets it back to true.
     */
    private static boolean isRouteCalcSuccess = true;


	/**
	 * Lays out the screen and binds the disaster download service before anything else. Launch
	 * data is then read, the screen metrics are set and the engine is started: on a first start,
	 * wait dialog 20 is shown and onInit runs one second later, otherwise onInit runs at once. POI
	 * top and main menu launch extras are handled last.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Log.d("ItsmoNavi", "MapActivity.onCreate() start savedInstanceState=" + savedInstanceState);
		setContentView(R.layout.map_activity_layout);
		initTranslucentWindow();

		// Bound before the abnormal-start check returns, because onDestroy unbinds without a
		// condition and needs a matching bind.
		bindService(new Intent(MapActivity.this, DisasterMapDataDownloadService.class), mDisasterMapdataDownloadServiceConnection, Context.BIND_AUTO_CREATE);

		if (isAbnormalActivityStart()) {
			// 異常な起動の場合
			Log.d("ItsmoNavi","MapActivity.onCreate(): isAbnormalActivityStart() == true");
			return;
		}

		// ナビ起動種別を取得
		Intent intent = getIntent();
		onIntent(intent);

		// マップダウンロード時のコンテキストを退避 
		sContext = this.getApplicationContext();

		mConfiguration = new Configuration(getResources().getConfiguration());

		initScreen();

		if (NaviRun.instance().JNI_NE_IsInitialized() == false) {
			// Both latches exist before showDialog(20), so the dialog's onStart and
			// initializeMapView always have something to count down.
			mFirstRunWaitDialogLatch = new CountDownLatch(1);
			mInitializedLatch = new CountDownLatch(1);

			showDialog(20);

			// ダイアログを表示し、1秒後にナビエンジンを初期化する
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				public void run() {
					onInit();
				}
			}, 1000);

		} else {
			// ナビエンジンがすでに初期化されていた場合は即初期化
			onInit();
		}

		// 車載状態の変更を管理するサービス起動
		mCarMountStatusService = new CarMountStatusService(MapActivity.this, this);
		//システム制限項目の処理
		systemLimit();
		hasRegistUpdate = true;

		// 歩行中の状態の変更を管理するサービス起動
		mWalkingStatusService = new WalkingStatusService(MapActivity.this, this);

		JNIInt jniIntSearchProperty = new JNIInt();
        NaviRun.GetNaviRunObj().JNI_NE_Drv_GetDefaultSearchProperty(jniIntSearchProperty);
        jniIntSearchProperty.getM_iCommon();

		// POIトップ起動の指定があるか
		if (intent.getBooleanExtra(
				"jp.co.alridor.smartGBOOK.navi.map.keyIsLaunchPoiTop", false)) {
			launchPoiTop();
		}
		// メインメニュー起動の指定があるか
		if (intent.getBooleanExtra(
				"jp.co.alridor.smartBBOOK.navi.keyIsLaunchMainMenu", false)) {
			moveToMainMenu();
		}

		Log.d("ItsmoNavi", "MapActivity.onCreate() end");
	}

	/**
	 * Regulation mode is on only when both the transmitting and regulation flags are true. While
	 * MapView does not exist yet, or once anything is already queued, updates are queued so they
	 * apply in arrival order after initializeMapView drains the list.
	 */
	@Override
	protected void onDaStatusChanged(final boolean isTransmitting, final boolean isTransmitRegulation)
	{
		synchronized (mReservedDaStatusChanged)
		{
			if (MapView.getInstance() == null || mReservedDaStatusChanged.size() > 0)
			{
				mReservedDaStatusChanged.add(new Runnable()
				{
					@Override
					public void run()
					{
						if (isTransmitting && isTransmitRegulation)
						{
							MapView.getInstance().getMapTopView().setRegulationMode(true);
						}
						else
						{
							MapView.getInstance().getMapTopView().setRegulationMode(false);
						}
					}
				});
				return;
			}
		}
		if (isTransmitting && isTransmitRegulation)
		{
			MapView.getInstance().getMapTopView().setRegulationMode(true);
		}
		else
		{
			MapView.getInstance().getMapTopView().setRegulationMode(false);
		}
	}

	/**
	 * Cancel the disaster map data download
	 */
	protected void cancelDisasterNaviDataDownload() {
		if (mDisasterMapdataDownloadService != null) {
			mDisasterMapdataDownloadService.cancel();
		}
	}

	/**
	 * Process the intent, is always called in onCreate() and onNewIntent()
	 * @param intent
	 */
	protected void onIntent(Intent intent) {
		switch (intent.getIntExtra("DisasterNaviMode", 0)) {
			case 3:
				NaviRun.instance().JNI_CT_SetIsDisasterNavi(false);
				NaviRun.instance().JNI_CT_SetSelectMeshMapMode(true);
				break;
			case 1:
				NaviRun.instance().JNI_CT_SetIsDisasterNavi(true);
				NaviRun.instance().JNI_CT_SetSelectMeshMapMode(false);
				break;
			case 0:
				NaviRun.instance().JNI_CT_SetIsDisasterNavi(false);
				NaviRun.instance().JNI_CT_SetSelectMeshMapMode(false);
				break;
			default:
				break;
		}

		// Marks a jam-push launch so that onResume shows the jam dialog once and then removes the
		// mark.
		if(isStartNaviJamPushFromLauncher(intent)) {
			intent.putExtra("jp.co.alridor.smartGBOOK.navi.maps.keyShowTrafficPushDialog", true);
		}

		// The default 1 means no dialog. Any other value is used directly as the id of the dialog
		// to show, and the same holds for the next extra.
		int afterRegistFunctionForLOM = intent.getIntExtra(
				"from_lom_function_start", 1);
		if(afterRegistFunctionForLOM != 1) {
			showDialog(afterRegistFunctionForLOM);
		}
		// パステレスボイスナビ対応
		int afterRegistFunctionForHAMO = intent.getIntExtra("from_hamo_function_start",
				1);
		if(afterRegistFunctionForHAMO != 1) {
			showDialog(afterRegistFunctionForHAMO);
		}
		navipara_hamo = intent.getStringExtra("from_hamo_function_para");

		// パステレスボイスナビからのPOIﾄｯﾌﾟ画面起動要求
		hamo_InquiryPoiTop_flg = intent.getBooleanExtra("from_hamo_function_InquiryPoiTop", false);

	}

	/**
	 * Handles a relaunch of the existing map. The hosted local activity is closed and the intent
	 * is applied. A launcher start-navi returns early so the dialogs on screen stay. Otherwise the
	 * current dialog is closed, the state tied to the map mode is cleared, and showOpenMap runs
	 * with the new intent.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		Log.d("ItsmoNavi", "MapActivity.onNewIntent()");
	    
	    finishTranslucentActivity();

		// ナビ起動種別を取得
		Log.d("ItsmoNavi", "onIntent");
		onIntent(intent);

        String operation_from_launcher = intent.getStringExtra("LUNCHER_OPERATION");
        if (operation_from_launcher != null && operation_from_launcher.equals("startNaviFromLauncher")) {
            // Launcherからの起動時はダイアログを閉じずに終了する
			Log.d("ItsmoNavi", "MapActivity.onNewIntent() Do Nothing");
            return ;
        }

		// Closing dialog 1 also cancels the search behind it, and closing dialog 16 discards the
		// saved navigation data it offered to resume.
		if (mShowingDialogId != -1) {
			dismissDialog(mShowingDialogId);
		}
		switch (mShowingDialogId) {
		case 1:
			cancelRouteSearch();
			break;
		case 16:
			CommonLib.deleteNaviDataFile();
			break;
		default:
			break;
		}
		mShowingDialogId = -1;

		// Unless another app launched the map, the current mode is ended. A shown route (2) or
		// five-route view (5) is cleared, with the map moved only when no poi_data is given.
		// Navigation (3) is stopped except for a jam-push launch, and a demo (4) is stopped.
		if(!intent.getBooleanExtra("jp.co.alridor.smartGBOOK.navi.keyIsLaunchFromOther", false)){
			switch (mapView.getMap_view_flag()) {
				case 2:
					// A point to show (a search hit, a history row) has already been moved to: the route
					// goes, the map stays at the point.
					clearRouteMapMove(intent.getSerializableExtra("poi_data") == null);
					break;

				case 3:
					if (NaviAppBehavior.getBehavior().isTrafficJamPushEnable())
					{
						// 渋滞PUSHからの起動以外は案内を停止する
						if (!isStartNaviJamPushFromLauncher(intent))
						{
							navigationStop();
						}
					}
					else
					{
						navigationStop();
					}
					break;

				case 4:
					stopDemoGuide();
					break;

				case 5:
					clearRouteMapMove(intent.getSerializableExtra("poi_data") == null);
					break;
				default:
					break;
			}
		}

        // Set before showOpenMap because showOpenMap reads everything from getIntent.
        setIntent(intent);
		
        showOpenMap();
	}	
	/**
	 * Engine callback for the initial map download. It reads and clears the user-cancel flag,
	 * marks the callback as arrived and closes dialog 21. On failure it resets the last success
	 * time, stores the failure, posts error dialog 23 and drops the pending launcher request. On
	 * success it stores the result and posts either the map opening or, during a reinitialize
	 * check, the reinitialize screen.
	 */
	@Override
	public void notifyFinishDownload(boolean isSuccess, int nErrorCode) {
		boolean _isUserCancel = isUserCancel;
		isUserCancel = false;
		isMapDownloadCallbackCalled = true;	//ONに変更
		isMapDownloadingDoClose = false;
		if(isMapDownloadDialogShowing){
			dismissDialog(21);
			isMapDownloadingDoClose = true;
		}

		if (!isSuccess) { 
			// 最終成功時間を初期化し、マップダウンロード失敗を保存
			initMapversionLastSuccessTime();
			setMapDownloadSuccessResults(false);
			// ユーザキャンセルならエラーコード1のメッセージを生成
			if (_isUserCancel) {
				createMapDataDownloadErrorMessage(1);
			} else {
				createMapDataDownloadErrorMessage(nErrorCode);
			}
			
			// Dialog work is posted to mHandler, which runs on the main thread.
			mHandler.post(new Runnable() {			
				
				public void run() {
					showDialog(23);
				}
			});
			isEngineReinitializeCheck = false;

			clearDelayRequestRouteCalc();

		} else { // Success
			setMapDownloadSuccessResults(true);
			mHandler.post(new Runnable() {
					
					public void run() {
						// A normal success opens the map, runs any delayed launcher request and
						// asks for the POI top screen. During a reinitialize check,
						// EngineReinitializeActivity opens unless it is already up, and the
						// display is set back to 2D.
						if (isEngineReinitializeCheck == false) {
							initializeMapView();
							if (isMapDownloadDialogShowing) {
								if(!isMapDownloadingDoClose){
									dismissDialog(21);
								}
							}
							delayRequestRouteCalcStart();

							needPoiTop = true;
						} else {
							if (NaviRun.GetNaviRunObj().getEngineReinitializingActivityState() == false) {
								showEngineReinitializingActivity();
								// 2d 3d
								NaviRun.instance().JNI_NE_CT_SetDisplaymode2D3D(0);
							}
						}
						isEngineReinitializeCheck = false;
					}
				});

		}
		
	}
	/**
	 * Engine callback for the map version check. It returns at once if the activity is finishing
	 * or the user cancelled. A reinitialize check tolerates a failure when the last success was
	 * less than 24 hours ago, and a success with no update and a completed download ends it.
	 * Otherwise, depending on the update flag and whether initial map data exists, the map opens
	 * directly or a download starts behind dialog 21.
	 */
	@Override
	public void notifyFinishCheckMapInfo(final boolean isSuccess,
			int nErrorCode, final boolean isUpdate,
			String mapVersion, String downloadSize) { 
		mIsUpdate = isUpdate;


		// The posted error steps hold only this weak reference and skip when the activity is gone
		// or finishing.
		final WeakReference<MapActivity> refs = new WeakReference<MapActivity>(MapActivity.this);	
		
		if (isFinishing()) {
			return;
		}
		// エンジンマップ再初期化フラグの状態を退避
		final boolean isEngineReinitialize = isEngineReinitializeCheck;

		if (isUserCancel_mv) {
			isUserCancel_mv = false;
			return;
		}
		// With no update and no dialog on screen, the regulation check is posted for the map that
		// is already open.
		if(isUpdate == false && mShowingDialogId == -1 && mapView != null){
			mHandler.post(new Runnable() {
				
				@Override
				public void run() {
					checkAuSmartPass();
				}
			});
		}

		// メモリに退避しているSharedPreferences取得値を、Activity変数に反映
		g_mv_preference = sContext.getSharedPreferences("mapversion",Context.MODE_PRIVATE);
		isMapDownloadSuccess = g_mv_preference.getBoolean("MapdataDownloadSuccess", false);
		
		if (isEngineReinitialize) {
			// During a reinitialize check nothing is done while another dialog is shown. The
			// method returns with the check flag still set.
			if (mShowingDialogId != -1) {
				// 他のダイアログ表示中は何もしない
				return;
			}
			if (!isSuccess) {
				isEngineReinitializeCheck = false;

				// 再初期化チェック完了
				NaviRun.GetNaviRunObj().JNI_NE_SetReinitState(false);

				// checkMapversionLastSuccessTime is true within 24 hours of the last success. For
				// example, a failure 10 hours after the last success only runs the delayed
				// request, while one 30 hours after it shows error dialog 23.
				if(!checkMapversionLastSuccessTime()){
				
					clearDelayRequestRouteCalc();
					if (mShowingDialogId != -1) {
						dismissDialog(mShowingDialogId);
						mShowingDialogId = -1;
					}
					// エラーダイアログ生成
					createMapVersionDownloadErrorMessage(nErrorCode);
		
					mHandler.post(new Runnable() {					
								
								public void run() {
									MapActivity mActivity = refs.get();
									if (mActivity == null || mActivity.isFinishing()) {
										return;
									}
									showDialog(23);
								}
							});
					return;
				
				}else{

					delayRequestRouteCalcStart();

					return;
				}
			}
			// Records the success time before the update and download flags are looked at.
			saveMapversionCheckLastSuccessTime();
			
			if(!isUpdate && isMapDownloadSuccess){// check Success & no update
				// 再初期化チェック完了
				isEngineReinitializeCheck = false;

				NaviRun.GetNaviRunObj().JNI_NE_SetReinitState(false);
				
				delayRequestRouteCalcStart();

				return;
			}
		} else { // 再初期化チェック以外
			// Outside a reinitialize check, the dialog on screen (normally version dialog 22) is
			// closed and any pending launcher request is dropped.
			if (mShowingDialogId != -1) {
				dismissDialog(mShowingDialogId);
				mShowingDialogId = -1;
			}
			// 再初期化チェック完了
			NaviRun.GetNaviRunObj().JNI_NE_SetReinitState(false);

			clearDelayRequestRouteCalc();
		
		}
		// ネットワーク未接続、サーバーエラーなどエラーがかえってきた場合
		if(!isSuccess) {
			// Same 24-hour tolerance as above. A tolerated failure falls through to the code check
			// below.
			if(!checkMapversionLastSuccessTime()){
			
				if (mShowingDialogId != -1) {
					dismissDialog(mShowingDialogId);
					mShowingDialogId = -1;
				}
				// エラーダイアログ生成
				createMapVersionDownloadErrorMessage(nErrorCode);
	
				mHandler.post(new Runnable() {			
					
					public void run() {
						MapActivity mActivity = refs.get();
						if (mActivity == null || mActivity.isFinishing()) {
							return;
						}
						showDialog(23);
					}
				});

				isEngineReinitializeCheck = false;
				// 再初期化チェック完了
				NaviRun.GetNaviRunObj().JNI_NE_SetReinitState(false);
				clearDelayRequestRouteCalc();
				return;
			}
				
		}else{
			saveMapversionCheckLastSuccessTime();
		}
		

		String MapdataPath = CommonLib.getMapDirPath();

		// バージョンを、アプリ内で保持するためAppInfoのフィールドにセット
		AppInfo.setMapVersion(mapVersion);

		// For codes other than 6, 5 and 2, the shown dialog is closed and a failure ends here with
		// dialog 23. A failure tolerated above therefore continues only when its code is 2, 5 or
		// 6.
		if(nErrorCode != 6
		&& nErrorCode != 5
		&& nErrorCode != 2
		){

			if (mShowingDialogId != -1) {
				dismissDialog(mShowingDialogId);
				mShowingDialogId = -1;
			}
			if(!isSuccess){

				// エラーダイアログ生成
				createMapVersionDownloadErrorMessage(nErrorCode);

				// エラーダイアログ表示
				mHandler.post(new Runnable() {			
					
					public void run() {
						MapActivity mActivity = refs.get();
						if (mActivity == null || mActivity.isFinishing()) {
							return;
						}
						showDialog(23);
					}
				});

				isEngineReinitializeCheck = false;
				// 再初期化チェック完了
				NaviRun.GetNaviRunObj().JNI_NE_SetReinitState(false);
				clearDelayRequestRouteCalc();

				return;
			}
		}

		// 更新なし・初期地図データあり・ダウンロード未成功
		if (!isUpdate && NaviRun.GetNaviRunObj().JNI_MAPDL_ExistInitialMapData(MapdataPath) && !isMapDownloadSuccess) {
			mHandler.post(new Runnable() {
				
				public void run() {
					MapActivity mActivity = refs.get();
					if (mActivity == null || mActivity.isFinishing()) return;
					showDialog(21);
				}

			});
			NaviRun.GetNaviRunObj().JNI_MAPDL_StartDownloadInitialMapDataForce(MapActivity.this, MapdataPath);
			
		// 更新なし・初期地図データあり
		}else if(!isUpdate && NaviRun.GetNaviRunObj().JNI_MAPDL_ExistInitialMapData(MapdataPath)){
			isEngineReinitializeCheck = false;
			// 再初期化チェック完了
			NaviRun.GetNaviRunObj().JNI_NE_SetReinitState(false);
			mHandler.post(new Runnable() {
				
				public void run() {
					initializeMapView();
					mergeMybox();

					delayRequestRouteCalcStart();

					needPoiTop = true;
				}
			});
		
		
		} else { // 更新あり、または初期地図データなし
			// ダイアログ表示
			mHandler.post(new Runnable() {
				public void run() {
					MapActivity mActivity = refs.get();
					if (mActivity == null || mActivity.isFinishing()) {
						return;
					}
					showDialog(21);
				}

			});
			NaviRun.GetNaviRunObj().JNI_MAPDL_StartDownloadInitialMapData(MapActivity.this, MapdataPath);
		}

	}


	/**
	 * Fills the error title and text for version-check failures. Codes 5 and 6 share the
	 * no-service text. Codes 2 and default pass the code as a decimal string, together with their
	 * text, to CommonMethd.reSetMsg.
	 */
	private void createMapVersionDownloadErrorMessage(int code) {
		switch(code) {
		case 5:
        case 6:
			mapDownloadErrorTitle = getResources().getString(ResourceManager.getStringID(R.string.download_map_version_failure_title));
			mapDownloadErrorText = getResources().getString(ResourceManager.getStringID(R.string.download_map_version_noservice_text));
			break;
        case 2:
			mapDownloadErrorTitle = getResources().getString(ResourceManager.getStringID(R.string.dialog_title_error));
			mapDownloadErrorText = CommonMethd.reSetMsg(String.format("%d", code), this.getResources().getString(ResourceManager.getStringID(R.string.download_map_version_fileopen_failure_text)));
			break;
		case 1:
			mapDownloadErrorTitle = getResources().getString(ResourceManager.getStringID(R.string.download_map_version_cancel_title));
			mapDownloadErrorText = getResources().getString(ResourceManager.getStringID(R.string.download_map_version_cancel_text));
			break;			
		case 7:
			mapDownloadErrorTitle = getResources().getString(ResourceManager.getStringID(R.string.download_map_version_failure_title));
			mapDownloadErrorText = getResources().getString(ResourceManager.getStringID(R.string.download_map_version_timeout_text));
			break;
		default:
			mapDownloadErrorTitle =getResources().getString(ResourceManager.getStringID(R.string.download_map_version_failure_title));
			mapDownloadErrorText = CommonMethd.reSetMsg(String.format("%d", code), getResources().getString(ResourceManager.getStringID(R.string.download_map_version_failure_text)));
			break;
		}
	}
	
	/**
	 * Same code mapping as the version builder but with map-data strings. Code 2 reuses the
	 * version file-open text.
	 */
	private void createMapDataDownloadErrorMessage(int code) {
		switch(code) {
		case 5:
        case 6:
			mapDownloadErrorTitle = getResources().getString(ResourceManager.getStringID(R.string.download_map_data_failure_title));
			mapDownloadErrorText = getResources().getString(ResourceManager.getStringID(R.string.download_map_data_noservice_text));
			break;
        case 2:
			mapDownloadErrorTitle = getResources().getString(ResourceManager.getStringID(R.string.dialog_title_error));
			mapDownloadErrorText = CommonMethd.reSetMsg(String.format("%d", code), getResources().getString(ResourceManager.getStringID(R.string.download_map_version_fileopen_failure_text)));
			break;
		case 1:
			mapDownloadErrorTitle = getResources().getString(ResourceManager.getStringID(R.string.download_map_data_cancel_title));
			mapDownloadErrorText = getResources().getString(ResourceManager.getStringID(R.string.download_map_data_cancel_text));
			break;			
		case 7:
			mapDownloadErrorTitle = getResources().getString(ResourceManager.getStringID(R.string.download_map_data_failure_title));
			mapDownloadErrorText = getResources().getString(ResourceManager.getStringID(R.string.download_map_data_timeout_text));
			break;
		default:
			mapDownloadErrorTitle = getResources().getString(ResourceManager.getStringID(R.string.download_map_data_failure_title));
			mapDownloadErrorText = CommonMethd.reSetMsg(String.format("%d", code), getResources().getString(ResourceManager.getStringID(R.string.download_map_data_failure_text)));
			break;
		}
	}
	
	/**
	 * MapDownloadListener インターフェース実装<br>
	 *
	 */
	@Override
    public void notifyUpdatingMapChache(int part, int total) {
		Log.d("ItsmoNavi", "MapActivity.() notifyUpdatingMapChache[" + part + " / " + total + "]");
	}

	/**
	 * Starts one background thread for the process. It wakes every 5 minutes (300,000 ms) and
	 * posts the low-space warning when free space is known and under 150 × 1024 × 1024 =
	 * 157,286,400 bytes. The loop has no exit condition.
	 */
	public void checkStorageCapacity() {
		if ( isStorageCapacityChecking ) return;

		isStorageCapacityChecking = true;

		new Thread(new Runnable() {
			@Override
			public void run() {
				while (true) {
					try {
						Thread.sleep(1000 * 60 * 5);
					} catch ( InterruptedException ie ) {
						ie.printStackTrace();
					}

					double sdSpace = getFreeSpace();
					// A failed reading returns -1, which the > 0 test skips.
					if ( sdSpace > 0 && sdSpace < (150 * 1024 * 1024) )  {
						mHandler.post(new Runnable(){
							@Override
							public void run() {
								showStorageCapacityFailDialig();							}
						});
					}
				}
			}
		}).start();

	}


	/**
	 * Free bytes on external storage: available blocks × block size, computed as double. The
	 * result is -1.0 when StatFs rejects the path.
	 */
	private double getFreeSpace() {
		File extStorage = Environment.getExternalStorageDirectory();
		double retSpace = -1.0;

		try {
			StatFs sdFs = new StatFs(extStorage.getAbsolutePath());
			retSpace  = (double)sdFs.getAvailableBlocks()*sdFs.getBlockSize();

			Log.d("", "[SDCard] path="+extStorage.getAbsolutePath());
			Log.d("", "[SDCard] block size="+sdFs.getBlockSize()+"/AvailableBlocks="+sdFs.getAvailableBlocks());
			Log.d("", "[SDCard] free size="+retSpace);
		} catch ( IllegalArgumentException ie ) {
			Log.d("", "[SDCard] IllegalArgumentException="+ie.getMessage());
		}

		return retSpace;

	}

	/**
	 * Shows at most one warning per instance and never on top of another map dialog. While the POI
	 * top screen is hosted, the warning is sent to it with id 12356 instead.
	 */
	public void showStorageCapacityFailDialig() {
		if ( notifiedStorageCapacityFail ) {
			Log.d("","[SDCard] Notified Storage Capacity Fail");
			return;
		}

		if ( mShowingDialogId != -1) {
			Log.d("","[SDCard] Dialog Showing="+mShowingDialogId);
			return;
		}

		if ( this.showingPoiTop ) {
			InquiryPoiTopActivity.sendShowDialog(12356);
		} else {
			showDialog(34);
		}

	}

	/**
	 * 初期化処理<br>
	 * 
	 */
	private void onInit() {
		String dirName = CommonLib.getMapDirPath();
		
		PlatformWrapper.init(getApplicationContext());
		ResourceDataProcess.init(getApplicationContext());
		
		// Must come before the version check, because the check's callbacks post to mHandler.
		initEventHandler();
		
		//Navigation初期化済みかをチェックする
        if(!NaviRun.instance().JNI_NE_IsInitialized()) {
        	// キャッシュエリア作成
			NaviRun.GetNaviRunObj().JNI_MAPDL_CreateMapCacheDirectory(dirName);

            if(NaviRun.instance().JNI_CT_IsDisasterNavi()) {
            	//災害時ナビゲーション時、地図ダウンロードは行わない
            	initializeMapView();
            } else {
            	// 地図ダウンロードダイアログを表示する
        		showDialog(22);

				//ダウンロード可能な地図バージョン確認を行う
				NaviRun.GetNaviRunObj().JNI_MAPDL_StartCheckUpdatedMapVersion(this, dirName);
            }
        } else {
        	initializeMapView();
        }
	}

	/**
	 * Reuses the GuideView that MapTopView already holds, or creates one, and hands it back to
	 * MapTopView.
	 */
	private void initNaviView( boolean create ) {
		Log.d("ItsmoNavi", "MapActivity.initNaviView() isCreate=" + create);
		if ( create ) {
			// NaviViewの設定を行う
			guide_Info = m_oTopView.getGuideView();
			if ( guide_Info == null ) {
				guide_Info = new GuideView(this);
			}
			m_oTopView.initGuideInfo(guide_Info);
		}
	}

	/**
	 * 地図画面の初期化処理<br>
	 * 
	 */
	private void initializeMapView() {
		NaviRun.instance().init();
		MapView.init(this);
		
		mapView = MapView.getInstance();
		
		// 地図画面のリスナを設定しておく。
		mapView.setMapListener(this);
		
		initView();

		showOpenMap();

		showMapView();

		// 初期化完了を通知する
		if(null != mInitializedLatch){
			mInitializedLatch.countDown();
			mInitializedLatch = null;
		}

        // 音声リソースをローカルデータへコピーする
		ResourceDataProcess.CopyResourceToLocalData("VOICE");

        // 遅延処理実行
        synchronized(mReservedDaStatusChanged){
        	if ( mReservedDaStatusChanged.size() > 0 ) {
        		Handler h = new Handler(getMainLooper());
        		for (Runnable r: mReservedDaStatusChanged){
        			h.post(r);
        		}
        		mReservedDaStatusChanged.clear();
        	}
        }

		if (mRequestedNaviMode == 1) {
			NaviRun.GetNaviRunObj().JNI_NE_SetNaviMode(1);
	    } else if(mRequestedNaviMode == 2) {
	    	NaviRun.GetNaviRunObj().JNI_NE_SetNaviMode(2);
	    }
	    mRequestedNaviMode = 0;
		
		if(NaviRun.instance().JNI_NE_CT_GetDisplaymode2D3D() == 1) { // 3D表示設定時
			mapView.setMapTo3D();
		}

		//容量の確認
		checkStorageCapacity();
	}

	/**
	 * clearViewInLayout runs first because a view can have only one parent, and the MapView
	 * instance outlives a single activity.
	 */
	private void showMapView() {
		CommonLib.clearViewInLayout(mapView);
		setMapView(mapView);
	}
	/**
	 * MapViewをレイアウトに追加する
	 */
	public void setMapView(MapView mapView) {
		FrameLayout container = (FrameLayout)findViewById(R.id.mapview_layer);
		container.addView(mapView);
	}


	/**
	 * Before the engine is ready the mode is only stored. During navigation the request is
	 * dropped. Otherwise 1 sets car and 2 sets walk, and any other value (the launcher passes 0)
	 * changes nothing. In every case the pending request is cleared unless it was just stored.
	 */
	private void setNaviModeExceptNavigation(int priorityMode) {
		if ( !NaviRun.instance().JNI_NE_IsInitialized()) {
			mRequestedNaviMode = priorityMode;
			return;
		}

		if ( CommonLib.isNaviStart() ) {
			// 既にナビ開始しているため、要求は破棄する
			mRequestedNaviMode = 0;
			return;
		}

		if (priorityMode == 1) {
			NaviRun.GetNaviRunObj().JNI_NE_SetNaviMode(1);
	    } else if (priorityMode == 2) {
	    	NaviRun.GetNaviRunObj().JNI_NE_SetNaviMode(2);
	    }
	    mRequestedNaviMode = 0;

	}

	/**
	 * Applies the current intent to the map. It handles route determination, the launcher
	 * operations (start navi, set destination, show points, submit), a point to show, the
	 * favourite and vehicle-location flags and popping back to the map. Launcher actions that need
	 * the engine are left in mDelayRequestFromLauncher or the NaviRun launcher request kind.
	 */
	private void showOpenMap() {
		isNewRouteSelected = false;
		preMapViewType = mapView.getMap_view_flag();

		Intent intent = getIntent();
		// A disaster navigation still running is stopped when the app is no longer in disaster
		// mode.
		if (!NaviRun.instance().JNI_CT_IsDisasterNavi()) {
			if (NaviRun.instance().JNI_CT_IsRunningDisasterNavi()) {
				navigationStop();
			}
		}

		// ルート変更でキャンセルするのか判断する為にフラグをたてる
		int iRequestCode = intent.getIntExtra("ROUTE_EDIT_REQCODE", 0);
		if (iRequestCode == 1) {
			isNeedRouteClearWhenRouteSearchCanceled = true;
		}

		String start_map_type = intent.getStringExtra("START_MAP_TYPE");
		if (start_map_type != null && start_map_type.equals("RouteDetermination")) {
			RouteDetermination();
			return;
		}

		// Reset to -1 before parsing, so a request kind only survives when this intent sets it
		// again.
		NaviRun.GetNaviRunObj().setLuncherRequestKind(-1);
		
		String operation_type = intent.getStringExtra("LUNCHER_OPERATION");
		if (operation_type != null) {
			if (operation_type.equals("startNaviFromLauncher")) {	//操作種別	ナビ開始
				
				// ログ出力
				String logStr = String.format(	"OPERATION=%s\n"
												+"MAP_FLAG=%s\n"
												+"MAP_VER=%s\n"
												+"MAP_URL=%s",
												operation_type,
												intent.getStringExtra("MAP_FLG"),
												intent.getStringExtra("MAP_VER"),
												intent.getStringExtra("MAP_URL")
											);
				Log.d("MapActivity", "[Launcher]startNaviFromLauncher: " + logStr);	
				
				setNaviModeExceptNavigation(1);

				/** ナビTBT タイプを自動でガイダンス開始にするフラグ値をクリアする */
				clearAutoTbtStartMode();
				
			}else if(operation_type.equals("setDestinationFromLauncher")){	//操作種別　目的地設定
				
				// During navigation the user is asked with dialog 30. Its OK button replays the
				// launcher parameters from PNDNavi after stopping guidance.
				if(CommonLib.isNaviStart()) {
					showDialog(30);
					if (!isNewRouteSelected) {
						return;
					}
				}
				
				String mapFlag = intent.getStringExtra("MAP_FLG");		//マップのフラグ
				String mapVer = intent.getStringExtra("MAP_VER");		//マップのバージョン
				String mapUrl = intent.getStringExtra("MAP_URL");		//マップのURL
				String naviKind = intent.getStringExtra("NAVI_KIND");	//ナビ種別
				String usrPostDate = intent.getStringExtra("USR_POS_DTM");	//現在地の取得時刻
				String usrPosUnt = intent.getStringExtra("USR_POS_UNT");	//現在地の単位
				// Both counts are parsed with Integer.parseInt, so a missing or non-numeric extra
				// throws NumberFormatException. poiNum must be between 0 and the number of POI_NO
				// keys.
				int routeCond = Integer.parseInt(intent.getStringExtra("RUTE_COND"));	//経路検索条件
				int poiNum = Integer.parseInt(intent.getStringExtra("LAUNCHER_POI_NUM"));	//地点数（出発地が有効な場合は出発地を含む）
				if (poiNum < 0 || poiNum > Constants.POI_NO.length) {
					return;
				}
				
				// ログ出力
				String logStr = String.format(	"OPERATION=%s\n"
												+"MAP_FLAG=%s\n"
												+"MAP_VER=%s\n"
												+"MAP_URL=%s\n"
												+"NAVI_KIND=%s\n"
												+"USR_POS_DTM=%s\n"
												+"USR_POS_UNT=%s\n"
												+"RUTE_COND=%d\n"
												+"POI_NUM=%d\n",
												operation_type,
												mapFlag, 
												mapVer,
												mapUrl,
												naviKind,
												usrPostDate,
												usrPosUnt,
												routeCond,
												poiNum
											);
				
				mRouteCond = routeCond;

				// "walk" selects walk mode. "tbt" selects car mode with turn-by-turn opening
				// automatically, and any other kind selects plain car mode.
				if (naviKind.equals("walk")) {
					/**  徒歩ナビ */
					mNaviModeFromLauncher = 2;
					clearAutoTbtStartMode();
				} else {
					/**  車ナビ */
					if (naviKind.equals("tbt")) {
						/** ナビTBT タイプを自動でガイダンス開始にするフラグ値を設定する */
						setAutoTbtStartMode();
					} else {
						/** ナビTBT タイプを自動でガイダンス開始にするフラグ値をクリアする */
						clearAutoTbtStartMode();
					}
					mNaviModeFromLauncher = 1;
				}

				/**** ナビデータファイルを削除する */
				CommonLib.deleteNaviDataFile();

				Constants.POI_Item depaPoiItem = (Constants.POI_Item)intent.getSerializableExtra(Constants.POI_NO[0]);
				// With a "depa" start item, mPoiNum equals poiNum and the start is converted from
				// degrees into engine coordinates. Without one, the current position is inserted
				// at index 0 and mPoiNum = poiNum + 1. For example, poiNum 2 without a start gives
				// [current, POI_NO[0], POI_NO[1]].
				if ("depa".equals(depaPoiItem.type)) {
					//出発地が有効な場合　
					if (poiNum < 1) {
						return;
					}
					mPoiNum = poiNum;
					mRecvePoiItem = new Constants.POI_Item[mPoiNum];
					mRecvePoiItem[0] = new Constants.POI_Item();
					mRecvePoiItem[0].name = depaPoiItem.name;
					
					long longitudeMSec = CommonLib.degreeToMS(Double.parseDouble(depaPoiItem.lon));
					long latitudeMSec = CommonLib.degreeToMS(Double.parseDouble(depaPoiItem.lat));
					JNITwoLong recvJniTwolong = new JNITwoLong();	
					CommonLib.convertWGSToDBCoordinateSystem(longitudeMSec, latitudeMSec, recvJniTwolong);
					mRecvePoiItem[0].lon = String.valueOf(recvJniTwolong.getM_lLong());
					mRecvePoiItem[0].lat = String.valueOf(recvJniTwolong.getM_lLat());
				} else {
					//出発地が無効な場合
					mPoiNum = poiNum + 1;
					mRecvePoiItem = new Constants.POI_Item[mPoiNum];
					
					JNITwoLong jniTwoLong = new JNITwoLong();
					NaviRun.GetNaviRunObj().JNI_NE_GetMyPosi( jniTwoLong );

					mRecvePoiItem[0] = new Constants.POI_Item();
					mRecvePoiItem[0].name = getResources().getString(ResourceManager.getStringID(R.string.route_start_point_name));
					mRecvePoiItem[0].lat = String.valueOf( jniTwoLong.getM_lLat() );
					mRecvePoiItem[0].lon = String.valueOf( jniTwoLong.getM_lLong() );
				}
				
				
				// Extra keys are shifted by the start item: with a start, index i reads POI_NO[i],
				// and without one it reads POI_NO[i - 1].
				for (int i = 1; i < mPoiNum; i++) {
					mRecvePoiItem[i] = new Constants.POI_Item();
					String poiNoString;
					if ( "depa".equals(depaPoiItem.type)) {					
						poiNoString = Constants.POI_NO[i + 0];
					} else {
						poiNoString = Constants.POI_NO[i - 1];
					}

					mRecvePoiItem[i] = (Constants.POI_Item) intent.getSerializableExtra(poiNoString);
					// ログ出力
					logStr += String.format(	"<POI>----------------------------------\n"
												+"POI_TYPE=%s\n"
												+"POI_ICN_ID=%s\n"
												+"POI_SEQ_NO=%s\n"
												+"POI_NAM=%s\n"
												+"POI_LAT=%s\n"
												+"POI_LON=%s\n"
												+"POI_ADR=%s\n"
												+"POI_TEL=%s\n"
												+"POI_TXT=%s\n",
												mRecvePoiItem[i].type,
												mRecvePoiItem[i].icon_id,
												mRecvePoiItem[i].seq_no,
												mRecvePoiItem[i].name,
												mRecvePoiItem[i].lat,
												mRecvePoiItem[i].lon,
												mRecvePoiItem[i].addr,
												mRecvePoiItem[i].tel,
												mRecvePoiItem[i].text
											);
				}
				
				// ログ出力
				Log.d("MapActivity", "[Launcher]setDestinationFromLauncher: " + logStr);	
				
				JNITwoLong longlat = new JNITwoLong();

				// 経路経由地設定(外部起動用処理)
				Location location = new Location("gps");

				long convertdLon[] = new long[mPoiNum-1];
				long convertdLat[] = new long[mPoiNum-1];
				for (int k=0; k<mPoiNum-1; k++) {

					// "dms" strings are converted with reverseDegree. Decimal degrees go through
					// GetIntentLongitudeForRoute.
					if(usrPosUnt.equals("dms")) {
						//dms形式のPOIの座標値を変換します
						convertdLon[k] = CommonLib.reverseDegree(mRecvePoiItem[k+1].lon);
						convertdLat[k] = CommonLib.reverseDegree(mRecvePoiItem[k+1].lat);
					} else {
						double lat = Double.parseDouble(mRecvePoiItem[k+1].lat);
						double lng = Double.parseDouble(mRecvePoiItem[k+1].lon);
						location.setLatitude(lat);
						location.setLongitude(lng);
						longlat = CommonLib.GetIntentLongitudeForRoute(location);
						convertdLat[k] = longlat.getM_lLong();
						convertdLon[k] = longlat.getM_lLat();
					}
				}
				for (int k = 0; k < mPoiNum - 1; k++) {
					mRecvePoiItem[k + 1].lon = String.valueOf(convertdLon[k]);
					mRecvePoiItem[k + 1].lat = String.valueOf(convertdLat[k]);
				}

				// Sum of the straight-line distances between consecutive points, start first. For
				// three points A, B, C it is dist(A,B) + dist(B,C).
				long routeDist = 0L;
				for(int m = 0; m < mPoiNum - 1; m++){
					Log.d("MapActivity", "[Launcher]poiNum cnt=" + m);
					routeDist += CommonLib.calcDist(
							Long.parseLong(mRecvePoiItem[m].lat),
							Long.parseLong(mRecvePoiItem[m].lon),
							Long.parseLong(mRecvePoiItem[m+1].lat),
							Long.parseLong(mRecvePoiItem[m+1].lon));
				}
				Log.d("MapActivity", "[Launcher]routeDist: " + routeDist);

				// Passing 0 only clears a pending mode request. The route itself decides the mode
				// later.
				setNaviModeExceptNavigation(0);
				// A route that is too short gets dialog 4, and last-one-mile mode is turned off
				// when it was on. Otherwise the route request goes to the engine (kind 1) if it is
				// not initialized yet, or to mDelayRequestFromLauncher = 1.
				if(CommonLib.isLastOneMileMode() && (routeDist < Constants.LOM_DISTANCE_SHORT ) ){ // LOMの時、距離が短いルートの場合
					showDialog( 4 );
					mSearchingNaviModeFromLauncher = 0;
					CommonLib.setIsLastOneMileMode(false);
				}
				if(!CommonLib.isLastOneMileMode() && (routeDist < 50 ) ){ // LOMでない時、距離が50未満の場合
					showDialog( 4 );
					mSearchingNaviModeFromLauncher = 0;
				} else if (!NaviRun.instance().JNI_NE_IsInitialized()) {
					NaviRun.GetNaviRunObj().setLuncherRequestKind(1);
				} else {
					mDelayRequestFromLauncher = 1;
				}

			}else if(operation_type.equals("dispPointFromLauncher")){	//操作種別　地点表示

				String mapFlag = intent.getStringExtra("MAP_FLG");		//マップのフラグ
				String mapVer = intent.getStringExtra("MAP_VER");		//マップのバージョン
				String mapUrl = intent.getStringExtra("MAP_URL");		//マップのURL
				String usrPostDate = intent.getStringExtra("USR_POS_DTM");	//現在地の取得時刻
				String usrPosUnt = intent.getStringExtra("USR_POS_UNT");	//現在地の単位
				String org_lat = intent.getStringExtra("ORG_LAT");	//基準点緯度
				String org_lon = intent.getStringExtra("ORG_LON");	//基準点経度
				String fixMapScale = intent.getStringExtra("MAP_SCL");	//地図スケール
				
				int poiNum = Integer.parseInt(intent.getStringExtra("LAUNCHER_POI_NUM")); //表示する地点数
				if (poiNum < 0 || poiNum > Constants.POI_NO.length) {
					return;
				}
				
				// ログ出力
				String logStr = String.format(	"OPERATION=%s\n"
												+"MAP_FLAG=%s\n"
												+"MAP_VER=%s\n"
												+"MAP_URL=%s\n"
												+"USR_POS_DTM=%s\n"
												+"USR_POS_UNT=%s\n"
												+"ORG_LAT=%s\n"
												+"ORG_LON=%s\n"
												+"MAP_SCL=%s\n"
												+"POI_NUM=%d\n",
												operation_type,
												mapFlag, 
												mapVer,
												mapUrl,
												usrPostDate,
												usrPosUnt,
												org_lat,
												org_lon,
												fixMapScale,
												poiNum
											);
				mPoiNum = poiNum; 
				mRecvePoiItem = new Constants.POI_Item[mPoiNum];
				
				for (int i = 0; i < poiNum; i++) {

					mRecvePoiItem[i] = new Constants.POI_Item();
					mRecvePoiItem[i] = (Constants.POI_Item) intent.getSerializableExtra(Constants.POI_NO[i]);

					// Names longer than 40 characters are cut to the first 40. The log below
					// prints full_name so the uncut text is still visible.
					if(40 < mRecvePoiItem[i].name.length()) {
						String str = mRecvePoiItem[i].name.substring(0, 40);
						mRecvePoiItem[i].name = str;
					}

					// ログ出力(可変長部分を表示する)
					logStr = logStr.concat( String.format(	"<POI>----------------------------------\n"
														+"POI_ICN_ID=%s\n"
														+"POI_NAM=%s\n"
														+"POI_LAT=%s\n"
														+"POI_LON=%s\n"
														+"POI_ADR=%s\n"
														+"POI_TEL=%s\n"
														+"POI_TXT=%s\n",
														mRecvePoiItem[i].icon_id,
														mRecvePoiItem[i].full_name,		//可変長のため、全体表示
														mRecvePoiItem[i].lat,
														mRecvePoiItem[i].lon,
														mRecvePoiItem[i].addr,			//可変長のため、全体表示
														mRecvePoiItem[i].tel,			//可変長のため、全体表示
														mRecvePoiItem[i].text			//可変長のため、全体表示
													)
										);
				}
				
				// ログ出力
				Log.d("MapActivity", "[Launcher]dispPointFromLauncher: " + logStr);	

				setNaviModeExceptNavigation(1);
				
				// 座標変換
				long pos_x[] = new long[mPoiNum];
				long pos_y[] = new long[mPoiNum];
				// Coordinates become millisecond values: "dms" through reverseDegree, decimal
				// degrees through degreeToMS. The lon array holds x and the lat array y.
				for(int i = 0; i < mPoiNum; i++){
					//地点の座標値をミリ秒単位に変換
					if(usrPosUnt.equals("dms")) {
						pos_x[i] = CommonLib.reverseDegree(mRecvePoiItem[i].lon);
						pos_y[i] =  CommonLib.reverseDegree(mRecvePoiItem[i].lat);
					} else {
						double lat = Double.parseDouble(mRecvePoiItem[i].lat);
						double lng = Double.parseDouble(mRecvePoiItem[i].lon);
						pos_y[i] = CommonLib.degreeToMS(lat);
						pos_x[i] = CommonLib.degreeToMS(lng);
					}
				}

				// 座標をセット
				for(int i = 0; i < mPoiNum; i++) {
					mRecvePoiItem[i].lon = String.valueOf(pos_x[i]);
					mRecvePoiItem[i].lat = String.valueOf(pos_y[i]);
				}

				// 地図移動フラグON
				mapView.setMapScrolled(true);
				if (!NaviRun.instance().JNI_NE_IsInitialized()) {
					NaviRun.GetNaviRunObj().setLuncherRequestKind(2);
				} else {
					mDelayRequestFromLauncher = 2;
				}

			}else if(operation_type.equals("startSubmitFromLauncher")){	//操作種別	投稿開始
				
				setNaviModeExceptNavigation(1);

			}
		}


		// 引数の取得
		int poi_type = intent.getIntExtra("poi_type", 3);

		poi_Type = poi_type;
		Serializable poiSerializable = intent.getSerializableExtra("poi_data");
		if(poiSerializable != null){
			switch (poi_type) {
				
				case 3:
					break;
				case 0:
					if(poiSerializable instanceof POIData){
						poiData = (POIData)poiSerializable;
					} else {
						poiData = (PoiBaseData)poiSerializable;
					}
					break;
				case 2:
					poiData = (PoiBaseData)poiSerializable;
					break;
			}
		}
		
		int temp_view_flag = mapView.getMap_view_flag();

		/**** strFromModeの初期化 ****/
		strFromMode = intent.getStringExtra("routeFlag");

		// A point without coordinates is placed at the map centre. The view flag becomes 1 (point
		// view) from plain map, from any other mode when a routeFlag is present, and from
		// navigation only when coming from route edit.
		if( poiData != null ){
			
 			// 緯度経度情報を取得
			if( 0 == poiData.m_wLong || 0 == poiData.m_wLat)
			{
				// 経度緯度が無い場合マップの中心位置を仮設定
				JNITwoLong jniTwolong = new JNITwoLong();
				NaviRun.GetNaviRunObj().JNI_NE_GetMapCenter(jniTwolong);
				poiData.m_wLong = jniTwolong.getM_lLong(); 
				poiData.m_wLat = jniTwolong.getM_lLat(); 
			}
			updateWeather(poiData.m_wLong, poiData.m_wLat);
			mapView.setMapCentreIconVisible( isMapScrolled());
			
			switch(temp_view_flag){
			
				case 3:
					if (isFromRouteEditOrAdd()) {
						temp_view_flag = 1;
					}
					break;
				case 0:
					temp_view_flag = 1;
					break;
				default:
					if(strFromMode != null){
						temp_view_flag = 1;
					}
					break;
			}

			mapView.setMap_view_flag(temp_view_flag);
			isOpenMap = true;
			mapView.onMapPosChange();
			mapView.updateMapCenereName(poiData.m_sName);
			mPoiDetailData = new PoiDetailData();

			if (!CommonLib.isChangePosFromSearch() && !CommonLib.isChangePos()) {
				// The detail-info button is shown only when the detail search returns one specific
				// result code. The search is skipped while the position is being changed.
				if (269029377L == NaviRun.GetNaviRunObj().JNI_NE_POIDetail_Search(poiData.m_wLat, poiData.m_wLong, poiData.m_sName, mPoiDetailData)) {
					// 施設詳細ボタン表示
					mapView.setVisibilitySubmitDetaiInfoBtn(true);
				} else {
					// 施設詳細ボタン非表示
					mapView.setVisibilitySubmitDetaiInfoBtn(false);
				}
			}
		}else{
			isOpenMap = false;
		}
		
		// The favourite flag is removed after use so a later showOpenMap with the same intent does
		// not move the map again.
		boolean bFavMap = intent.getBooleanExtra("favorite_map", false);
		if (bFavMap && !CommonLib.isNaviStart()) { // ガイダンス中は移動させない
			if(! CommonLib.isChangePosFromSearch() ) { 
				mapView.setMap_view_flag(0);
				m_oTopView.onMapMove();
			}
			NaviRun.GetNaviRunObj().JNI_NE_ForceRedraw();
			// フラグを消去
			intent.removeExtra( "favorite_map" );
		}
		if( intent.getBooleanExtra("car_location", false) ){

			showLocusMap();
			mapView.setMapScrolled(false);
			strFromMode = null;
		}
		// フラグがセットされていれば、MapActivityまで一気に戻る
		boolean bPopAllActivityExceptMap = intent.getBooleanExtra(	"pop_all_activity_except_map", false);
		if ( bPopAllActivityExceptMap && !NaviRun.GetNaviRunObj().JNI_CT_IsDisasterNavi()	) {
			Log.d("ItsmoNavi", "MapActivity.FLAG_POP_ALL_ACTIVITY_EXCEPT_MAP:true > popAllActivityExceptMap" );
			popAllActivityExceptMap();
			updateArrivalForecastInfo();

			if(2 == MapView.getInstance().getMap_view_flag()) {
				JNITwoLong outvalue = new JNITwoLong();
				JNIString jniString = new JNIString();
				JNIInt jniDistance = new JNIInt();
				int itype = 8;
				NaviRun.GetNaviRunObj().JNI_NE_GetRoutePoint(itype, outvalue, jniString, jniDistance);
			}
		}

		onRouteResume();

		// When returning in select-mesh mode with a download still running, dialog 43 is shown
		// again. The dismiss is wrapped because it throws when 43 is not shown.
		if(NaviRun.instance().JNI_CT_IsSelectMeshMapMode()) {
			if (mDisasterMapdataDownloadService != null) {
				if (mDisasterMapdataDownloadService.isDownloading()) {
					try {
						dismissDialog(43);
					} catch (IllegalArgumentException e) {
						// 未表示の場合は何もしない
					}
					showDialog(43);
				}
			}
		}

	}

	// 自車位置地図に切り替える際の表示種別を決める
	private int onLocusMapMode() {
		int temp_view_flag = mapView.getMap_view_flag();
		if (CommonLib.isNaviStart()) {
			if (temp_view_flag != 4) {
				temp_view_flag = 3;
			}
			if (CommonLib.getNaviMode() == 3) {
				temp_view_flag = 6;
			}
		} else if (CommonLib.hasRoute()) {
			if (CommonLib.is5RouteMode()) {
				temp_view_flag = 5;
			} else if (!isFromRouteEditOrAdd()) {
				temp_view_flag = 2;
			}
		} else if (!isFromRouteEditOrAdd() && temp_view_flag == 1) {
			temp_view_flag = 0;
		}
		// 表示種別が変わる場合は遷移元をクリアする
		if (mapView.getMap_view_flag() != temp_view_flag) {
			strFromMode = null;
		}
		return temp_view_flag;
	}

	public boolean isFromRouteEditOrAdd() {
		return "1".equals(strFromMode) || "ROUTE_ADD".equals(strFromMode);
	}

	// 自車位置と地図中心が異なるか
	public boolean isMapScrolled() {
		JNITwoLong myPosi = new JNITwoLong();
		JNITwoLong mapCenter = new JNITwoLong();
		NaviRun.GetNaviRunObj().JNI_NE_GetMyPosi(myPosi);
		NaviRun.GetNaviRunObj().JNI_NE_GetMapCenter(mapCenter);
		return myPosi.getM_lLat() != mapCenter.getM_lLat() && myPosi.getM_lLong() != mapCenter.getM_lLong();
	}


	/**
	 * Registers this instance as the event handler of NaviRun, PNDNavi and SmartGbookDelegate on
	 * each start, so engine events reach the visible map. In plain map view the genre filter flag
	 * is cleared.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		Log.d("ItsmoNavi", "MapActivity.onStart()");
		if(null != mapView 
				&& 0 == mapView.getMap_view_flag()
        ) {
			Constants.GenreFlag = false;
		}
		// イベントハンドラ登録
		NaviRun.setMapEventHandler( this );
		PNDNavi.setPNDNaviEventHandler( this );
		SmartGbookDelegate.setGbookDelegateEventHandler(this);
		
		CommonLib.setBIsNaviForeground(false);
	}


    /**
     * Restores everything onPause released. That includes the wake lock, voice flags, the button
     * hide timer, a reinitialize version check, MapView and network location, the two status
     * services, lane info, the battery receiver and icons, and any deferred dialog. It also runs
     * the regulation button update, the one-time jam-push dialog, the ride-mode destination screen
     * and the launcher's terminate request.
     */
    @Override
	protected void onResume() {
		Log.d("ItsmoNavi", "MapActivity.onResume()");
    	acquireWakeLock();

    	CommonLib.setIsSpeakVoiceOK(true);
		CommonLib.setIsSpeakVoiceOK_ActivityChanging(false);
        mCurPosNameTemporaryForceHiding = false;      
        CommonLib.setShowTurnByTurn(false);
        turnByTurnActivity = null;
        startMapTopNaviBtnHiddenTimer();
        checkMapVersionForEngineReinitialize();

        MapView mv = this.mapView;
        if (mv != null) {
        	mv.onResume(this);
        	if(CommonLib.isNaviMode() == false){
        		GPSManager.requestNetworkLocationUpdates();
        	}
		}

        GPSManager.updateGPSStateByGpsSetting(this);

	    if (mCarMountStatusService == null) {
	    	mCarMountStatusService = new CarMountStatusService(this, this);
        }
        if (mWalkingStatusService == null) {
        	mWalkingStatusService = new WalkingStatusService(this, this);
        }
		// 車線情報描画
		updateLaneInfo();
	    registerBatteryDataReceiver(this);

		MapView instance = MapView.getInstance();
		if (instance != null) {
			instance.updateBatteryIcon();
			instance.updateTimeIcon();
			instance.updateScaleBarVisibility();
			instance.startVicsUpdate();
		}

		if (this.guide_Info != null) {
			this.guide_Info.onResume();
		}
		// Dialogs 28 and 2 are rebuilt with the saved network state. Dialog 27 is closed again at
		// once unless CommonLib still reports the wait dialog as needed.
		if (this.resumeShowingDialogID != -1) {
			if ((this.resumeShowingDialogID == 28
					|| this.resumeShowingDialogID == 2)
					&& this.mFailNatState != null) {
				Bundle bundle = new Bundle();
				addBundleCMN_Net_IF_NetState(bundle, this.mFailNatState);
				showDialog(this.resumeShowingDialogID, bundle);
				this.mFailNatState = null;
			} else {
				showDialog(this.resumeShowingDialogID);
				 if(this.resumeShowingDialogID == 27){
	      				
					 Log.d("VoiceAgentStartCheck", "WaitDialogShow onStart isShowing["+CommonLib.isShowingWaitDialogVA+"]");

					 if(CommonLib.isShowingWaitDialogVA == false){
	      					dismissDialog(27);
	      					this.resumeShowingDialogID = -1;
	      				}
				}
			}
			this.mShowingDialogId = this.resumeShowingDialogID;
			this.resumeShowingDialogID = -1;
		}
		
		NaviRun.GetNaviRunObj().JNI_DrvContentsRequestSearch(1L);

		NaviAppBehavior.initBehavior(getApplicationContext());
		NaviAppBehavior behavior = NaviAppBehavior.getBehavior();
		if (behavior.isNavigationAlwaysAvailable()) {
			if (mPref == null) {
				mPref = getApplicationContext().getSharedPreferences("key_preference_regulation", MODE_PRIVATE);
			}
			if(mPref.getBoolean("key_is_regulation",true)){
				if (mapView != null) {
					mapView.setVicsButtonBehavior();
				}
			} else {
				if (mapView != null) {
					mapView.setVicsButtonBehavior();
				}
			}
		}

		Intent intent = getIntent();
        boolean bFromLauncherJamPush = isStartNaviJamPushFromLauncher(intent);
        // The jam dialog shows once per intent, because the extra is removed right after.
        if (bFromLauncherJamPush
                && intent.getBooleanExtra("jp.co.alridor.smartGBOOK.navi.maps.keyShowTrafficPushDialog", false)) {
			showDialogStartTrafficJamPush();
			intent.removeExtra("jp.co.alridor.smartGBOOK.navi.maps.keyShowTrafficPushDialog");
		}

		needPoiTop = false;
		showingPoiTop = false;

        mShouldDialog = false;
        CommonLib.setBIsReserveSearchRoute(false);

		super.onResume();
		
		if(hamo_InquiryPoiTop_flg){
			goDestInquiry();
		}
		regulationSpeed_flg = false;

		// ランチャーでアプリ終了が選ばれていれば地図を閉じ、下のランチャー画面が終了処理を行う
		if (AppMain.isTerminateEnabled()) {
			finish();
		}
   }
	/**
	 * Releases what onResume took: the battery receiver, MapView and network updates, both status
	 * services and the navigation button timer. It saves the engine configuration if the engine is
	 * up and runs a deferred goLocation one second later. The screen wake lock is released at once
	 * and the dialog wake lock three seconds later.
	 */
	@Override
	protected void onPause() {
        super.onPause();
        
        unregisterBatteryDataReceiver(this);

        MapView mv = this.mapView;
        if (mv != null) {
        	mv.onPause();
			GPSManager.removeNetworkUpdates();
	    }

		if (mCarMountStatusService != null) {
			mCarMountStatusService.release();
			mCarMountStatusService = null;
		}
		if (mWalkingStatusService != null) {
			mWalkingStatusService.release();
			mWalkingStatusService = null;
		}
		if (CommonLib.isNaviStart() && CommonLib.Start_Demo_Guide_FLAG==0 && m_oTopView != null) {
			m_oTopView.stopNaviBtnHiddenTimer();
		}
		if (NaviRun.instance().JNI_NE_IsInitialized()) {
			saveConfige();
		}
		if(delayedGoLocation) {
			delayedGoLocation = false;
			new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    goLocation();
                }
            }, 1000L);
		}

        releaseWakeLock();

        startReleaseWakeLockForDialog();

		CommonLib.setIsSpeakVoiceOK(false);
	}
    @Override
    protected void onDestroy() {
        super.onDestroy();

		Log.d("ItsmoNavi", "call mapActivity onDestroy start");
		// Pairs with the bindService in onCreate.
		unbindService(mDisasterMapdataDownloadServiceConnection);
		innerOnDestory();
        mDestinationPoiDetailData = null;

        if (this.releaseWakeLockTimer != null) {
            this.releaseWakeLockTimer.cancel();
            this.releaseWakeLockTimer = null;
        }
        releaseWakeLockForDialog();
        releaseTranslucentWindow();
		Log.d("ItsmoNavi", "mapActivity onDestroy end");
    }

	/**
	 * Runs on the first draw after a first start. The latch is taken and cleared so this runs
	 * once. A background task waits until dialog 20 has started (its onStart counts the latch
	 * down), and only then is the dialog dismissed and the map shown.
	 */
	@Override
	public void onMapDrawEnd() {
		final CountDownLatch waitLatch = mFirstRunWaitDialogLatch;
		if (waitLatch != null) {
			mFirstRunWaitDialogLatch = null;


			new AsyncTask<Void, Void, Void>() {

				@Override
				protected Void doInBackground(Void... voids) {
					try {
						waitLatch.await();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					return null;
				}

				@Override
				protected void onPostExecute(Void aVoid) {
					MapActivity.this.dismissDialog(20);
					startShowMap();
				}
			}.execute();
		}
	}

	/**
	 * Finishes showing the map: network location when not navigating, then the last-route check.
	 * The regulation check and the POI top screen follow only while no dialog (such as resume
	 * dialog 16) is on screen.
	 */
	private void startShowMap() {
		finishMapUpdate();
		if (CommonLib.isNaviMode() == false) {
			GPSManager.requestNetworkLocationUpdates();
		}
		initLastRoute();
		if(mShowingDialogId == -1) {
			checkAuSmartPass();
		}
		if(mShowingDialogId == -1 && needPoiTop){//(ダイアログ表示なし) && (メニュー画面表示指定あり)
			launchPoiTop();
			needPoiTop = false;
		}
	}

	/**
	 * Returns true once per calendar day. Today's yyyyMMdd string is compared with the stored one,
	 * and the new date is stored when they differ. An empty stored value, which dialog 39's cancel
	 * writes, also counts as a new day.
	 */
	private boolean isNeverDisplayToday(){
		if (mPref == null) {
			mPref = getApplicationContext().getSharedPreferences("key_preference_regulation", MODE_PRIVATE);
		}
		if (mEditor == null) {
			mEditor = mPref.edit();
		}

		String before = mPref.getString("key_last_display_date","");
		String now = "";
		boolean isNeverDisplayToday = false;
		Calendar calendar = Calendar.getInstance();
		if (calendar != null) {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
			now = sdf.format(calendar.getTime());
		}
		if(!now.equals(before)){
			isNeverDisplayToday = true;
		}
		if(isNeverDisplayToday){
			mEditor.putString("key_last_display_date",now);
			mEditor.commit();
		}
		return isNeverDisplayToday;
	}

	private boolean isNeverDisplayTodayNoSave(){
		if (mPref == null) {
			mPref = getApplicationContext().getSharedPreferences("key_preference_regulation", MODE_PRIVATE);
		}
		if (mEditor == null) {
			mEditor = mPref.edit();
		}

		String before = mPref.getString("key_last_display_date","");
		String now = "";
		boolean isNeverDisplayToday = false;
		Calendar calendar = Calendar.getInstance();
		if (calendar != null) {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
			now = sdf.format(calendar.getTime());
		}
		if(!now.equals(before)){
			isNeverDisplayToday = true;
		}

		return isNeverDisplayToday;
	}

	/**
	 * For builds where navigation is always available, and only when not navigating or right after
	 * a resumed navigation, stores whether regulation applies and updates the VICS button. When
	 * regulation does not apply, the purchase dialog 39 is shown once per day.
	 */
	public void checkAuSmartPass(){
		NaviAppBehavior.initBehavior(getApplicationContext());
		NaviAppBehavior behavior = NaviAppBehavior.getBehavior();

		if(behavior != null && behavior.isNavigationAlwaysAvailable()
				&& (!CommonLib.isNaviStart() || mShouldDialog)){
			if(behavior.isRegulationNavigation(this.getApplicationContext())){
				if (mPref == null) {
					mPref = getApplicationContext().getSharedPreferences("key_preference_regulation", MODE_PRIVATE);
				}
				if (mEditor == null) {
					mEditor = mPref.edit();
				}
				mEditor.putBoolean("key_is_regulation", true);
				mEditor.commit();
				mapView.setVicsButtonBehavior();
			}else{

				if (mPref == null) {
					mPref = getApplicationContext().getSharedPreferences("key_preference_regulation", MODE_PRIVATE);
				}
				if (mEditor == null) {
					mEditor = mPref.edit();
				}
				mEditor.putBoolean("key_is_regulation", false);
				mEditor.commit();
				mapView.setVicsButtonBehavior();
				if(isNeverDisplayToday()){
					// 当日初回のみダイアログ表示
					showDialog(39);
				}
			}
		}
	}

	/**
	 * Relays a map UI change to MapTopView and repositions the compass.
	 */
	@Override
	public void onMapUIChange() {
		MapTopView mapTopView = this.m_oTopView;
		if (mapTopView != null) {
			mapTopView.onConfigChanged();
			MapView mapView = this.mapView;
			mapView.updateCompassPos();
		}
	}
    /**
     * The user dragged the map, so the focused point, its type, the detail data, the
     * current-position name, the point string and the genre filter are all dropped.
     */
    @Override
    public void onMapMove() {
    	if (guide_Info != null) {
			guide_Info.onMapMove();
		}
        if (m_oTopView != null) {
            m_oTopView.onMapMove();
        }

		poi_Type = 0;
        releasePoiData();
		mapView.releaseMapPoiData();
        mapView.hideCurPosName();
		mapView.reSetPointString();

		//POI絞り込み地図移動時
		Constants.GenreFlag = false;
	}

	// 地図INIT後の処理
	private void initMapColor()
	{
		JNILong lcount = new JNILong();
		NaviRun.GetNaviRunObj().JNI_NE_GetMPMode(lcount);
		if(lcount.lcount==0){
			SunClock oSunClock = new SunClock(0, 0);//日の出日の入り計算
			JNITwoLong motionPos = new JNITwoLong();
			NaviRun.GetNaviRunObj().JNI_NE_GetMyPosi(motionPos);
			oSunClock.recalc((int)motionPos.getM_lLat(), (int)motionPos.getM_lLong());

			if(oSunClock.isDaylight()){//昼に切り替え
				NaviRun.GetNaviRunObj().JNI_NE_SetMapDParaMode(0);
			}else{//夜に切り替え
				NaviRun.GetNaviRunObj().JNI_NE_SetMapDParaMode(1);
			}
			Thread oThread = new Thread(new MapTypeListioner());
			MapTypeListioner.isRuning = true;
			MapTypeListioner.isActive = true;
			oThread.start();
		}
	}

    /**
     * アプリケーション共通設定初期化
     */
    private void initAppConfig() {
    	// VP設定初期化
		VPSettingManager.init(this);

		if (Constants.VPLOG_OUTPUT_MONITOR == 1) {
			MonitorAdapter ma = MonitorAdapter.init();
			if (ma != null) {
				ma.connect();
			}
		}

		// LocationManager：GPS初期化
		GPSManager.init(this);

		int loadModeSensor = Constants.LoadMode_SENSOR;
		// 自律航法サービスに接続
		if (loadModeSensor == 1) {
			DRConnector.getDRConnecorInstance().connectDeadReckoning(this);
		}

		// VPLOGファイル出力
		if (Constants.LoadMode_LOG == 1) {

			CommonLib.createVplogFile();

			if (Constants.VP_LoadMode_LocationManagerLOG == 2) {
				CommonLib.openVplogFile();
				GPSManager.start();
			}

			//センサーデータ取得クラスの初期化
			LoggerManager.init(this);

			if(Constants.VP_LoadMode_LoggerManager == 1 && Constants.LoadMode_SENSOR == 0){
				SensorDataManager.init(this);
				LoggerManager.openLogFile();
				LoggerManager.start();			// センサーデータ取得開始
			}

			if (Constants.VPLOG_OUTPUT_LOGGER == 1) {
				LoggerManager.openLogFileForWrite(CommonLib.getLogOutDirPath());
			}
		}


		// ElectricCompass：地磁気センサー初期化
		ElectricCompass.init(this);
		if (Constants.USE_ELECTRIC_COMPASS == 1) {
			ElectricCompass.enable();
		}

		// バッテリー
		BatteryService.getInstance().start(getApplicationContext());

		if (mMediaCheckService == null){
			mMediaCheckService = new MediaCheckService(this);
		}
		MediaCheckService.startMediaCheckTimer(getApplicationContext(),Environment.getExternalStorageDirectory()+"");
	}
    /**
     * Runs app configuration and map color setup, then activates control type 1 with the current
     * scale and fixed coordinates.
     */
    public void onInitMap(){
    	this.initAppConfig();
		initMapColor();
   	    JNIByte bScale = new JNIByte();
   	      JNIDouble dInstallRate = new JNIDouble();
   	      NaviRun.GetNaviRunObj().JNI_NE_GetMapLevelScale(bScale, dInstallRate);
   	      NaviRun.GetNaviRunObj().JNI_NE_ActivateControl(1, 0, bScale.getM_bScale(),
   	              dInstallRate.getM_dCommon(), 503186185L, 128447280L, 0.0f);

    }
    /**
     * Outside disaster and select-mesh modes, and unless launched by jam push, offers to resume
     * saved navigation with dialog 16. When there is none, a pending last-one-mile or ride-mode
     * request is replayed through PNDNavi with InquiryPoiTopActivityStart set around the call, and
     * the POI top screen is suppressed.
     */
    private void initLastRoute() {
		if (!NaviRun.GetNaviRunObj().JNI_CT_IsDisasterNavi() && !NaviRun.GetNaviRunObj().JNI_CT_IsSelectMeshMapMode()) {

			// Trafficpush で alert が表示されていない場合に限定する
	        boolean bFromLauncherJamPush = false;
	        if (NaviAppBehavior.getBehavior().isTrafficJamPushEnable()) {
	            bFromLauncherJamPush = isStartNaviJamPushFromLauncher(getIntent());
	        }

	        if (!bFromLauncherJamPush) {

				boolean isInserted = CommonLib.readNaviDataFile(false, null);
				if (isInserted) {
					// 起動時ダイアログ表示
					showDialog(16);

				} else {
					// Last1マイル保留経路有の場合、経路探索開始
					if (CommonLib.isLastOneMileHold()) {
						CommonLib.setInquiryPoiTopActivityStart(true);
						PNDNavi.setDestinationFromLauncher(sContext, "<?xml version=\"1.0\" encoding=\"utf-8\"?><SPML><MAP_INF><MAP_FLG></MAP_FLG><MAP_VER></MAP_VER><MAP_URL></MAP_URL></MAP_INF><NAVI_KIND>lom</NAVI_KIND><USR_POS_DTM></USR_POS_DTM><USR_POS_UNT></USR_POS_UNT><RUTE_COND></RUTE_COND><POI_NUM></POI_NUM><POI_LST><POI_TYPE></POI_TYPE><POI_ICN_ID></POI_ICN_ID><POI_SEQ_NO></POI_SEQ_NO><POI_NAM></POI_NAM><POI_LAT></POI_LAT><POI_LON></POI_LON><POI_ADR></POI_ADR><POI_TEL></POI_TEL><POI_TXT></POI_TXT></POI_LST></SPML>");
						CommonLib.setInquiryPoiTopActivityStart(false);
						// エラーコードがあればダイアログ表示
						if (PNDNavi.lom_err_code != 0) {
							// lom_err_code is used directly as a dialog id.
							showDialog(PNDNavi.lom_err_code);
						}

						CommonLib.setIsLastOneMileHold(false);
						needPoiTop = false;	// Poi Top画面は非表示
					}
					if (CommonLib.isHamoRideModeHold()) {
						CommonLib.setInquiryPoiTopActivityStart(true);
						PNDNavi.setDestinationFromLauncher(sContext, navipara_hamo);
						CommonLib.setInquiryPoiTopActivityStart(false);
						CommonLib.setHamoRideModeHold(false);
						needPoiTop = false;	// Poi Top画面は非表示
					}
				}
	        }
		}
    }

	/**
	 * Stops the traffic submission timer and opens the download error screen, but only when the
	 * behavior allows that screen.
	 */
	private void launchMapDataDownloadError() {
		NaviAppBehavior.initBehavior(getApplicationContext());
		if (NaviAppBehavior.getBehavior().isMapDownloadErrorScreenAvailable()) {
			Timer timer = SubmitTrafficIF.getSubmitTrafficUpdateTimer();
			if (timer != null) {
				// 現在動いているタイマがあれば止める。
				timer.cancel();
			}
			Intent intent = new Intent();
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			intent.setClass(getApplicationContext(), BaseMapDataDownloadError.class);

			startActivity(intent);
		}
	}

    /**
     * Ignored until the map download callback has arrived, and the init latch is dropped at that
     * point. Only orientation changes cause a new layout. If the map is still initializing, the
     * layout waits on the latch in the background.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
		Log.d("ItsmoNavi", "MapActivity.onConfigurationChanged() " + newConfig);
		if (!isMapDownloadCallbackCalled) {
			mInitializedLatch = null;
			super.onConfigurationChanged(newConfig);
			return;
		}
		if ((mConfiguration.diff(newConfig) & ActivityInfo.CONFIG_ORIENTATION) == 0) {
			super.onConfigurationChanged(newConfig);
			return;
		}

		if (mapView != null) {
			mapView.updateOrientationLayout();
		}

		if (null != mInitializedLatch) {

			new AsyncTask<Void, Void, Void>() {

				@Override
				protected Void doInBackground(Void... voids) {
					try {
						mInitializedLatch.await();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					return null;
				}

				@Override
				protected void onPostExecute(Void unused) {
					MapActivity.this.initScreen();
					MapActivity.this.onSizeChanged();
				}
			}.execute();
		} else {
			this.initScreen();
			this.onSizeChanged();
			this.mapView.showViewOnMapStop(false);
		}
		updateTranslucentWindow(newConfig);
		super.onConfigurationChanged(newConfig);
    }

	/**
	 * Does the full size update only when the engine surface size differs from the size
	 * ScreenAdapter computed. Otherwise only the MapView surface is refreshed.
	 */
	public void onMapSizeChanged() {
		Log.d("ItsmoNavi", "MapActivity.onMapSizeChanged() ");
		this.initScreen();
		if (NaviRun.GetNaviRunObj().getSurfaceHeight() != ScreenAdapter.getHeight()
				|| NaviRun.GetNaviRunObj().getSurfaceWidth() != ScreenAdapter.getWidth()) {
			onSizeChanged();
		} else {
			MapView mapView = this.mapView;
			if (mapView != null) {
				mapView.updateSurfaceSize();
			}
		}
	}


    /**
     * Recomputes every map layout for the new size and stores the configuration as the base for
     * the next orientation diff.
     */
    private void onSizeChanged()
    {
        Log.d("ItsmoNavi", "MapActivity.onSizeChanged() ");
        if (null != this.m_oTopView)
        {
            this.m_oTopView.onConfigChanged();
            mapView.updateCompassPos();
        }
        mapView.updateSurfaceSize();
        mapView.changeMPSize();
        updateArrivalForecastInfo();
        updateLaneInfo();
        mConfiguration = new Configuration(getResources().getConfiguration());
        // draw map and layouts
        MapView.requestRender();
    }

    /**
     * Inserts the top overlay from MapView into MapView itself after detaching it from any earlier
     * parent, then sets up the guide panel.
     */
    private void initView()
    {
        Log.d("ItsmoNavi", "initView()");
        m_oTopView = mapView.getMapTopView();
        m_oTopView.onConfigChanged();
        m_oTopView.setMapEvent(this);
        CommonLib.clearViewInLayout(this.m_oTopView.getView());
        mapView.addView(this.m_oTopView.getView());
        mapView.updateView();
        mapView.updateCompassPos();

        initNaviView(true);
    }

    /**
     * Sets up ScreenAdapter in density-independent units: pixels divided by densityDpi / 160. For
     * example, 1080 px at 480 dpi gives 1080 / 3 = 360. When not fullscreen, the root content view
     * is forced to CommonLib's screen size first.
     */
    private void initScreen()
    {
        Log.d("ItsmoNavi", "MapActivity.initScreen()");
        ViewGroup view0 = (ViewGroup) findViewById(android.R.id.content).getRootView();
        View view1 = view0.getChildAt(0);
        ViewGroup.LayoutParams lp1 = view1.getLayoutParams();

        if (CommonLib.getIsFullScreeen() == 0)
        {
            lp1.width = CommonLib.screenWidth;
            lp1.height = CommonLib.screenHeight;
            view1.setLayoutParams(lp1);
        }

        DisplayMetrics dm = getResources().getDisplayMetrics();
        Rect rect = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);

        if (CommonLib.getIsFullScreeen() == 0)
        {
            dm.widthPixels = lp1.width;
            dm.heightPixels = lp1.height;
        }

        float fx = dm.densityDpi / 160.0f;
        float fy = dm.densityDpi / 160.0f;
        final int SCREEN_WIDTH = (int) (dm.widthPixels / fx);
        final int SCREEN_HEIGHT = (int) (dm.heightPixels / fy);
        ScreenAdapter.init(SCREEN_WIDTH, SCREEN_HEIGHT, dm.density);
        CommonLib.setIDENSITY(dm.density);

        Log.d("ItsmoNavi",
                "MapActivity.initScreen() dm.widthPixels" + dm.widthPixels + "dm.heightPixels" + dm.heightPixels);

    }

    /**
     * A visible hosted local activity gets keys first. The back key is ignored until the engine is
     * up, returns through goBack in the jam modes, and otherwise acts per map mode. P moves the
     * vehicle to the map centre, O and F switch the car-mount state, and Menu opens the main menu.
     * Every key-down re-applies systemLimit unless dialog 17 is pending.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        int nReturnFlag = 0;

        // MapActivityの場合、localActivityリストに登録されているActivityを取得
        Activity activity = getCurrentActivity();
        if (null != activity
                && !activity.isFinishing()
                && mLocalActivityArea.getVisibility() == View.VISIBLE)
        {
            return activity.onKeyDown(keyCode, event);
        }

        if (keyCode == KeyEvent.KEYCODE_BACK) // 如果是返回键
        {
            if (!NaviRun.GetNaviRunObj().JNI_NE_IsInitialized())
            {
                return true;
            }
            if (TrafficJamHelper.isJamPushMode() || TrafficJamHelper.isJamRouteCheckMode())
            {
                goBack();
                return true;
            }

            int nMapFlag = mapView.getMap_view_flag();
            // Plain map hands over to the launcher, and the key counts as handled only when
            // startLauncher returns an activity. Navigation asks with 12290, unless the first
            // guide data is still pending. A demo asks with 12291, mode 6 clears its data, and a
            // route or five-route view asks with 3. Any other mode, or a launcher that did not
            // start, finishes through goBack.
            switch (nMapFlag)
            {
            case 0:
                // ホーム画面へ戻る
                if (!NaviRun.GetNaviRunObj().JNI_CT_IsSelectMeshMapMode()
                        && !NaviRun.GetNaviRunObj().JNI_CT_IsDisasterNavi())
                {
                    if (SmartGbookDelegate.startLauncher(this, 201) != null)
                    {
                        nReturnFlag = 1;
                    }
                }
                break;
            case 3:
                if (isActiveGuideRequesting)
                {
                    return true;
                }
                showDialog(12290);
                nReturnFlag = 1;
                stopMapTopNaviBtnHiddenTimer();
                break;
            case 4:
                showDialog(12291);
                nReturnFlag = 1;
                break;

            case 6:
                clearBicycleNaviData();
                nReturnFlag = 1;
                break;
            case 2:
            case 5:

                showDialog(3);
                nReturnFlag = 1;
                break;

            default:
                break;
            }
            if (nReturnFlag != 0)
            {
                return true;
            }
            goBack();
        }

        if (keyCode == KeyEvent.KEYCODE_P)
        {
            JNITwoLong pCenter = new JNITwoLong();
            NaviRun.GetNaviRunObj().JNI_NE_GetMapCenter(pCenter);
            NaviRun.GetNaviRunObj().JNI_NE_AjustMyPosi(pCenter.getM_lLong(), pCenter.getM_lLat());
            this.showLocusMap();
            return true;
        }
        else if (keyCode == KeyEvent.KEYCODE_SEARCH)
        {
            return true;
        }

        if (keyCode == KeyEvent.KEYCODE_O)
        {
            dialogCloseFlag = true;
            Constants.NaviOnOffflag = true;
            SensorDataManager.onCarMountStatusChange(Constants.NaviOnOffflag);

            // Outside car mode the user is asked to switch with dialog 17, and systemLimit is
            // skipped until then.
            if (CommonLib.getNaviMode() != 1) {
                dialogCloseFlag = false;
                showDialog(17);
            }
        }
        if (keyCode == KeyEvent.KEYCODE_F)
        {
            Constants.NaviOnOffflag = false;
            SensorDataManager.onCarMountStatusChange(Constants.NaviOnOffflag);
        }
        if (keyCode == KeyEvent.KEYCODE_MENU) //如果是Menu键
        {
            if (this.isShowMenu())
            {
                goMainMenu();
            }
            return true; //不执行系统逻辑
        }
        if (event.getAction() == KeyEvent.ACTION_DOWN)
        {//处理时间限制
            if (dialogCloseFlag)
            {
                this.systemLimit();
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    private void systemLimit()
    {

        if (m_oTopView != null)
        {
            m_oTopView.onSysLimit();
        }
        this.setLimit();
    }

    /**
     * Activityを終了する。
     */
    public void onExitApp()
    {
        Log.d("ItsmoNavi", "onExitApp start");

        // 終了処理
        finalizeNaviApplicationInfo();

        Log.d("ItsmoNavi", "onExitApp end");
    }

    /**
     * Shuts the app down in order. Threads, log files, GPS, battery and update listeners stop
     * first, then the sensors and monitors enabled by Constants, then services, audio and engine
     * resources. The shared MapView is freed last, after which the activity finishes.
     */
    public void finalizeNaviApplicationInfo()
    {
        MapTypeListioner.isRuning = false;
        CommonLib.closeVplogFileForwrite();
        CommonLib.closeVplogFileForread();

        GPSManager.gpsStop();
        BatteryService.getInstance().stop();
        UpdateThread.allRemoveListener();

        // VP begin
        if (Constants.LoadMode_SENSOR == 1)
        {
            Log.d("ItsmoNavi", "SensorDataManager.stop()");
            if (DRConnector.getDRConnecorInstance().isDeadReckoningExist()) {
                DRConnector.getDRConnecorInstance().disconnectDeadReckoning();
            }

        }

        if (Constants.VP_LoadMode_LoggerManager == 1)
        {
            Log.d("ItsmoNavi", "LoggerManager.stop()");
            LoggerManager.stop();

        }

        if (Constants.VPLOG_OUTPUT_LOGGER == 1)
        {
            Log.d("ItsmoNavi", "LoggerManager.closeLogFileForWrite()");
            LoggerManager.closeLogFileForWrite();
        }

        if (Constants.USE_ELECTRIC_COMPASS == 1)
        {
            Log.d("ItsmoNavi", "ElectricCompass.disable()");
            ElectricCompass.disable();
        }

        if (Constants.VPLOG_OUTPUT_MONITOR == 1)
        {
            MonitorAdapter monitor = MonitorAdapter.getInst();
            Log.d("ItsmoNavi", "monitor.close()");
            if (monitor != null)
            {
                monitor.close();
            }

        }
        // VP end

        this.innerOnDestory();

        AudioGuidancePlayer.getInstance().release();

        NaviRun.GetNaviRunObj().finalizeSystemResource();
        NaviRun.GetNaviRunObj().clearNaviRunObject();

        MediaCheckService.stopMediaCheckTimer();
        CommonLib.setBIsNaviStart(false);

        MapView.freeInstance();
        finish();
    }

    public void saveConfige()
    {
        NaviRun.GetNaviRunObj().saveConfige();
    }

    private void startMapTopNaviBtnHiddenTimer()
    {
        if (m_oTopView != null)
        {
            m_oTopView.startNaviBtnHiddenTimer();
        }

    }

    private void stopMapTopNaviBtnHiddenTimer()
    {
        if (m_oTopView != null)
        {
            m_oTopView.stopNaviBtnHiddenTimer();
        }
    }

    /**
     * Clears the id only when it still names this dialog, so a newer dialog's id is kept.
     */
    private void clearShowingDialogId(int nDialogId)
    {
        if (mShowingDialogId == nDialogId)
        {
            mShowingDialogId = -1;
        }
    }

    /**
     * INFO：共通ダイアログ表示後処理
     * 概要：POI検索トップ画面を起動する
     * 引数：customdialog ：ダイアログ
     */
    @Override
    protected void preTransitions(CustomDialog customdialog)
    {
        Intent intent = new Intent();
        intent.putExtra("jp.co.alridor.smartGBOOK.navi.maps.keyIsLaunchFromMap", true);
        intent.setClass(this, InquiryPoiTopActivity.class);
        intent.putExtra("from", 20);
        startTranslucentActivityForResult(intent, 20);
        this.overridePendingTransition(0, 0);
    }

    /**
     * ダイアログを生成する処理
     * @param id 取得したいダイアログのID.
     * @return 生成したダイアログ
     */
    @Override
    protected Dialog onCreateDialog(final int id) {
        boolean isCallSuperClass = false;
        final CustomDialog oDialog = new CustomDialog(this);
        Dialog tDialog = oDialog;
        switch (id) {
        // Walk route too long. OK switches to car mode and searches again. Cancel returns to the
        // vehicle view during navigation. Both clear the launcher destination state.
        case 0:
            oDialog.setTitle(ResourceManager.getStringID(R.string.walk_search_failed_title));
            oDialog.setMessage(ResourceManager.getStringID(R.string.walk_search_confirm));
            oDialog.addOkButton(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MapView oMapView = MapView.getInstance();
                    oMapView.setMap_view_flag(0);
                    oDialog.dismiss();
                    CommonLib.setNaviMode(1);
                    mapView.onNaviModeChange();
                    m_oTopView.update5RouteButton();
                    // ナビモード(車)切替
                    calcRoute();
                    initScreen();
                    isValidDestinationFromLauncher = false;
                    mSearchingNaviModeFromLauncher = 0;
                }
            });
            oDialog.addCancelButton(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    oDialog.dismiss();

                    if (CommonLib.isNaviStart()) {
                        showLocusMap();

                        // 自車マークを表示
                        NaviRun.GetNaviRunObj().JNI_ct_uic_MoveMapMyPosi();
                        CommonLib.setBIsDisplayGuideInfo(false);
                    }

                    isValidDestinationFromLauncher = false;
                    mSearchingNaviModeFromLauncher = 0;
                }
            });
            isCallSuperClass = false;
            break;
        // Route-search wait dialog. The Cancel button and the back key both cancel the search. The
        // button also runs a pending regulation check, deletes the route when the search came from
        // route edit, and in ride mode with a valid route starts navigation and jumps back to the
        // map.
        case 1:
            oDialog.setTitle(ResourceManager.getStringID(R.string.msg_route_search_waiting_title));
            oDialog.setMessage(ResourceManager.getStringID(R.string.msg_route_search_waiting));
            oDialog.setCancelable(true);
            oDialog.setShowProGressBar(true);
            oDialog.addCancelButton(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    hamoNaviAutoStartRegulation_flg = false;
                    isNeedRouteEditAfterSearched = false;

                    cancelRouteSearch();
                    oDialog.dismiss();
                    mShowingDialogId = -1;
                    // ルート検索キャンセル時に AuSmartPass確認ダイアログを表示
                    if (mShouldDialog) {
                    	checkAuSmartPass();
                        mShouldDialog = false;
                    }
                    // ルート検索キャンセル時にルート情報を削除する
                    if (isNeedRouteClearWhenRouteSearchCanceled) {
                        CommonLib.setChangePos(false);
                        CommonLib.setChangePosFromSearch(false);
                        onDeleteRoute();
                    }
                    isNeedRouteClearWhenRouteSearchCanceled = false;
    				if(CommonLib.isHamoRideMode() && (NaviRun.GetNaviRunObj().JNI_NE_IsValidRouteInfo())){
    					mapView.setMap_view_flag(3);
    					// ナビ開始
						navigationStart(1L);
    					//ロケーションバックでMapActivityに直接戻る
    					OpenMap.locationBack(MapActivity.this);
    				}
                }
            });
            oDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {
                    cancelRouteSearch();
                    oDialog.dismiss();
                    mShowingDialogId = -1;
                }
            });
            isCallSuperClass = false;
            break;
        // Route failure. After a car/walk switch, OK moves the switch state to its _FAIL value and
        // switches back. Otherwise the switch data is reset, route graphics are deleted, and the
        // map returns to plain view when there is neither a route nor an open-map point.
        case 2:
            oDialog.addOkButton(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NaviRun.GetNaviRunObj().JNI_CT_UIC_RouteFailerProc();
                    bIsGuidanceAgain = false;
                    isNeedRouteEditAfterSearched = false;
                    switch (navi_mode_state) {
                    case 1:
                        // ナビモード変更
                        navi_mode_state = 3;
                        cahngeNaviMode(1);
                        break;
                    case 2:
                        // ナビモード変更
                        navi_mode_state = 4;
                        cahngeNaviMode(2);
                        break;
                    default:
                        resetNaviModeData();

                        // ルート線の表示を消す
                        NaviRun.GetNaviRunObj().JNI_DG_deleteAllResources();
                        //ルート消去キャンセルクリア
                        CommonLib.setBIsRouteCancel(false);

                        // ルートが無く、オープンマップでもない場合は通常モードへ変更
                        if (!CommonLib.IsOpenMap()
                                && !NaviRun.GetNaviRunObj().JNI_NE_IsValidRouteInfo())
                            mapView.setMap_view_flag_force(0);

                        NaviRun.GetNaviRunObj().JNI_CT_ReqRedraw();
                        break;
                    }
                    oDialog.dismiss();
                }
            });
            oDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    clearShowingDialogId(id);
                }
            });
            isCallSuperClass = false;
            break;
        // Route cancel confirmation, with disaster-navi wording when that mode is on. OK clears
        // the route and its graphics.
        case 3:
            oDialog.setTitle(ResourceManager
                    .getStringID(NaviRun.GetNaviRunObj().JNI_CT_IsDisasterNavi() ?
                            R.string.txt_disaster_navi_cancel_title : R.string.txt_navi_cancel_title));
            oDialog.setMessage(ResourceManager
                    .getStringID(NaviRun.GetNaviRunObj().JNI_CT_IsDisasterNavi() ?
                            R.string.txt_disaster_navi_cancel : R.string.txt_navi_cancel));

            oDialog.addOkButton(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    clearRoute();
					
                    // ルート線の表示を消す
                    NaviRun.GetNaviRunObj().JNI_DG_deleteAllResources();
                    oDialog.dismiss();
                }
            });
            oDialog.addCancelDismissButton();
            oDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    mShowingDialogId = -1;
                }
            });
            isCallSuperClass = false;
            break;
        // Route too near. OK restores walk mode when the backup route was walk and shows the
        // restore route. When that succeeds, bIsRestoreRoute makes onRouteSearchFinish start
        // navigation.
        case 4:
            oDialog.setTitle(ResourceManager.getStringID(R.string.route_failure_title));
            oDialog.setMessage(ResourceManager
                    .getStringID(R.string.route_failure_message_near));
            oDialog.addOkButton(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NaviRun.GetNaviRunObj().JNI_CT_UIC_RouteFailerProc();

                    // 復帰ルート案内のためナビモード変更
                    if (true == isManBackupRoute) {
                        CommonLib.setNaviMode(2);
                    }

                    // 復帰ルートを表示する
                    if (CommonLib.isBIsRestoreRoute()) {
                        long lResult = NaviRun.GetNaviRunObj().JNI_ct_uic_ShowRestoreRoute();
                        if (0L == lResult) {
                            bIsRestoreRoute = true;
                            mapView.onNaviModeChange();
                        }
                    }

                    NaviRun.GetNaviRunObj().JNI_CT_ReqRedraw();

                    oDialog.dismiss();
                }
            });
            oDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    mShowingDialogId = -1;
                }
            });
            isCallSuperClass = false;
            break;
        case 5:
            oDialog.addOkButton(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    oDialog.dismiss();
                }
            });

            oDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    mShowingDialogId = -1;
                }
            });
            isCallSuperClass = false;
            break;
        // Walk reroute too long. OK switches to car mode, rebuilds the route points from the
        // current guide points and searches again. bIsGuidanceAgain makes guidance resume when the
        // search ends.
        case 6:
            oDialog.setTitle(ResourceManager.getStringID(R.string.walk_search_failed_title));
            oDialog.setMessage(ResourceManager.getStringID(R.string.walk_search_confirm));
            oDialog.addOkButton(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    oDialog.dismiss();
                    CommonLib.setNaviMode(1);
                    mapView.onNaviModeChange();
                    ZNE_GuideRoutePoint guidePoint = new ZNE_GuideRoutePoint();
                    NaviRun.GetNaviRunObj().JNI_Java_GetGuideRoutePoint(guidePoint);

                    initRoute(guidePoint.getStGuidePoint());
                    naviReStart();
                    bIsGuidanceAgain = true;
                }
            });
            oDialog.addCancelButton(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    oDialog.dismiss();

                    if (CommonLib.isNaviStart()) {
                        showLocusMap();

                        // 自車マークを表示
                        NaviRun.GetNaviRunObj().JNI_ct_uic_MoveMapMyPosi();
                        CommonLib.setBIsDisplayGuideInfo(false);
                    }
                }
            });

            isCallSuperClass = false;
            break;
        // Offers to resume saved navigation. OK loads and restarts it, keeping the data file only
        // in navi mode 3. End deletes the file and replays a pending last-one-mile or ride-mode
        // request. On dismiss without a resume, the regulation check runs and then the pending POI
        // top screen if no dialog followed.
        case 16:
            oDialog.setTitle(ResourceManager
                    .getStringID(R.string.title_navi_start_again));
            oDialog.setMessage(ResourceManager
                    .getStringID(R.string.navi_start_again));
            oDialog.addOkButton(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    initLastNaviInfo();
                    // ラストマイルからの復帰はラストマイルナビを終了
                    CommonLib.setIsLastOneMileHold(false);
                    CommonLib.setHamoRideModeHold(false);
                    naviReStart();
                    // 状態復帰
                    bIsGuidanceAgain = true;
                    if (CommonLib.getNaviMode() != 3) {
                        CommonLib.deleteNaviDataFile();
                    }
                    // ナビ中断ダイアログで再開を選んだ場合はPOITOPは起動しない。
                    needPoiTop = false;
                    mShouldDialog = true;
                    oDialog.dismiss();
                }
            });
            oDialog.addCancelButton(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    mShowingDialogId = -1;
                    oDialog.dismiss();

                    // 「終了」選択時はナビデータをクリアする
                    CommonLib.deleteNaviDataFile();

                    if (CommonLib.isLastOneMileHold()) {
                        // ラストマイルナビのとき、ラストマイルPOITOP画面を表示する
                        CommonLib.setInquiryPoiTopActivityStart(true);
                        String szParm = "<?xml version=\"1.0\" encoding=\"utf-8\"?><SPML><MAP_INF><MAP_FLG></MAP_FLG><MAP_VER></MAP_VER><MAP_URL></MAP_URL></MAP_INF><NAVI_KIND>lom</NAVI_KIND><USR_POS_DTM></USR_POS_DTM><USR_POS_UNT></USR_POS_UNT><RUTE_COND></RUTE_COND><POI_NUM></POI_NUM><POI_LST><POI_TYPE></POI_TYPE><POI_ICN_ID></POI_ICN_ID><POI_SEQ_NO></POI_SEQ_NO><POI_NAM></POI_NAM><POI_LAT></POI_LAT><POI_LON></POI_LON><POI_ADR></POI_ADR><POI_TEL></POI_TEL><POI_TXT></POI_TXT></POI_LST></SPML>";
                        PNDNavi.setDestinationFromLauncher(sContext, szParm);
                        CommonLib.setInquiryPoiTopActivityStart(false);
                        if (0 != PNDNavi.lom_err_code) {
                        	showDialog(PNDNavi.lom_err_code);
                        }
                    }
                    if (CommonLib.isHamoRideModeHold()){
        				CommonLib.setInquiryPoiTopActivityStart(true);
        				PNDNavi.setDestinationFromLauncher(sContext, navipara_hamo);
        				CommonLib.setInquiryPoiTopActivityStart(false);
        			}
                    needPoiTop = false;
                }
            });
            // mShouldDialog が false の場合のみ AuSmartPass確認とPOITOP起動を行う
            oDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (mShouldDialog == false) {
                    	checkAuSmartPass();
						if (mShowingDialogId == -1) {
                            if (needPoiTop) {
                                launchPoiTop();
                                needPoiTop = false;
                            }
                        }
                    }
                }
            });
            isCallSuperClass = false;
            break;

        // Switch to car mode. During navigation the engine changes mode and redraws, otherwise
        // only the stored mode changes. The dialog is removed so it is built anew next time.
        case 17:
            oDialog.addOkButton(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    oDialog.dismiss();
                    removeDialog(17);
                    if (CommonLib.isNaviStart()) {
                        CommonLib.setBIsRouteDisplay(true);
                        NaviRun.GetNaviRunObj().JNI_Java_ct_ChangeNaviMode(1);
                        NaviRun.GetNaviRunObj().JNI_CT_ReqRedraw();
                    } else {
                        CommonLib.setNaviMode(1);
                    }
                    initScreen();
                    mapView.onNaviModeChange();
                    systemLimit();
                }
            });
            oDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    mShowingDialogId = -1;
                }
            });
            isCallSuperClass = false;
            break;
        // Asks whether to consider traffic. OK sets bit 0x10 while keeping the other bits, so 0x05
        // becomes 0x15, and first stores 2 as the original VICS setting when none was stored. Both
        // buttons start the search.
        case 18:
            oDialog.setTitle(ResourceManager
                    .getStringID(R.string.setting_navi_text_8));
            oDialog.setMessage(ResourceManager.getStringID(R.string.msg_route_terms));

            oDialog.setVisibilityCheckBox(View.INVISIBLE);
            oDialog.addOkButton(new View.OnClickListener() {
                public void onClick(View v) {
                    oDialog.dismiss();
                    mShowingDialogId = -1;
                    if (CommonLib.getUseVicsOriginalSetting() == 0) {
                        CommonLib.setUseVicsOriginalSetting(2);
                    }
                    JNIInt oProperty = new JNIInt();
                    NaviRun.GetNaviRunObj().JNI_NE_Drv_GetComplexProperty(oProperty);
                    int iProperty = oProperty.getM_iCommon() | 0x10;
                    NaviRun.GetNaviRunObj().JNI_NE_Drv_SetComplexProperty(iProperty);
                    routeCalculate();
                    mJumFalg = true;

                }
            });

            oDialog.addCancelButton(new View.OnClickListener() {
                public void onClick(View v) {
                    oDialog.dismiss();
                    mShowingDialogId = -1;
                    routeCalculate();
                    mJumFalg = false;
                }
            });
            isCallSuperClass = false;
            break;
            /********************ショートカット起動のエラー用ダイアログ***********************/
        case 19:
            oDialog.setTitle(ResourceManager
                    .getStringID(R.string.no_shortcut_title));
            oDialog.setMessage(ResourceManager
                    .getStringID(R.string.no_shortcut_msg));

            oDialog.addOkDismissButton();

            oDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    mShowingDialogId = -1;
                }
            });
            isCallSuperClass = false;
            break;

        // First-start wait dialog, returned directly. onStart counts down the first-run latch on
        // the UI thread. If the latch is already gone when the dialog is attached, for example
        // after being recreated, the dialog dismisses itself.
        case 20:
            WaitDialog dialog = new WaitDialog(this) {
            	/**
            	 * 経路計算完了ラッチのカウントダウン
            	 */
				@Override
				protected void onStart() {
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							if(mFirstRunWaitDialogLatch != null) {
								mFirstRunWaitDialogLatch.countDown();
							}
						}
					});
				}

				/**
            	 * ラッチが無い場合はダイアログを閉じる
            	 */
            	@Override
            	public void onAttachedToWindow() {
            		if(mFirstRunWaitDialogLatch == null) {
            			dismissDialog(20);
            		}
            	}
			};
            return dialog;
            /** マップデータダウンロードダイアログ */
        case 21:
            isUserCancel = false;
            oDialog.setTitle(ResourceManager
                    .getStringID(R.string.downloading_map_data_title));
            oDialog.setMessage(ResourceManager
                    .getStringID(R.string.downloading_map_data_text));
            oDialog.setShowProGressBar(true);
            oDialog.addCancelButton(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    isUserCancel = true;
                    oDialog.dismiss();
                    mShowingDialogId = -1;

                    isMapDownloadDialogShowing = false;
                    isMapDownloadCallbackCalled = false;
                    NaviRun.GetNaviRunObj().JNI_MAPDL_CancelDownloadingInitialMapData(MapActivity.this);

                    checkMapDownloadCancel();
                }
            });
            oDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    isUserCancel = true;
                    oDialog.dismiss();
                    mShowingDialogId = -1;

                    isMapDownloadDialogShowing = false;
                    isMapDownloadCallbackCalled = false;
                    NaviRun.GetNaviRunObj().JNI_MAPDL_CancelDownloadingInitialMapData(MapActivity.this);

                    checkMapDownloadCancel();
                }
            });
            oDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    mShowingDialogId = -1;
                    isMapDownloadDialogShowing = false;
                }
            });
            isCallSuperClass = false;
            break;
            /** マップバージョンダウンロードダイアログ */
        case 22:
            isUserCancel_mv = false;
            oDialog.setTitle(ResourceManager
                    .getStringID(R.string.downloading_map_version_title));
            oDialog.setMessage(ResourceManager
                    .getStringID(R.string.downloading_map_version_text));
            oDialog.setShowProGressBar(true);
            oDialog.addCancelButton(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    isUserCancel_mv = true;
                    oDialog.dismiss();
                    mShowingDialogId = -1;
                    goBack();
                }
            });
            oDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    isUserCancel_mv = true;
                    oDialog.dismiss();
                    mShowingDialogId = -1;
                    goBack();
                }
            });
            oDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    mShowingDialogId = -1;
                }
            });
            isCallSuperClass = false;
            break;
        // Shows the message prepared by a builder and stops the traffic submission timer when
        // created. OK opens the download error screen. Any dismiss, including the one from OK,
        // finishes the map through goBack.
        case 23:
            oDialog.setTitle(mapDownloadErrorTitle);
            oDialog.setMessage(mapDownloadErrorText);

            final Timer submitTrafficUpdateTimer = SubmitTrafficIF.getSubmitTrafficUpdateTimer();
            if (submitTrafficUpdateTimer != null) {
                submitTrafficUpdateTimer.cancel();
            }

            oDialog.addOkButton(new View.OnClickListener() {
                public void onClick(View v) {
                    oDialog.dismiss();
                    mShowingDialogId = -1;
                    launchMapDataDownloadError();
                }
            });

            oDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    mShowingDialogId = -1;
                    goBack();
                }
            });
            isCallSuperClass = false;
            break;
        // 案内データ取得失敗時のアラート(ナビ)
        case 24:
            oDialog.setTitle(ResourceManager.getStringID(R.string.route_failure_title));
            oDialog.setMessage(ResourceManager.getStringID(
                    R.string.get_active_guide_data_failed_end_navi));
            oDialog.addOkButton(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //ナビゲーション停止
                    navigationStop();
                    // ルート線の表示を消す
                    NaviRun.GetNaviRunObj().JNI_DG_deleteAllResources();
                    oDialog.dismiss();
                }
            });
            oDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    mShowingDialogId = -1;
                }
            });
            isCallSuperClass = false;
            break;
            // 案内データ取得失敗時のアラート(デモ)
        case 25:
            oDialog.setTitle(ResourceManager.getStringID(R.string.route_failure_title));
            oDialog.setMessage(ResourceManager.getStringID(
                    R.string.get_active_guide_data_failed_end_demo));
            bIsDemoExit = false;
            oDialog.addOkButton(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!bIsDemoExit) {
                        stopDemoGuide();
                        oDialog.dismiss();
                        removeDialog(25);
                    }
                }
            });
            oDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    mShowingDialogId = -1;
                }
            });
            isCallSuperClass = false;
            break;
            // 案内データ取得中ダイアログ
        case 26:
			oDialog.setTitle(ResourceManager.getStringID(R.string.dialog_get_active_guide_data_title));
			oDialog.setMessage(ResourceManager.getStringID(R.string.dialog_get_active_guide_data_msg));
			oDialog.setShowProGressBar(true);
			oDialog.addCancelButton(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					oDialog.dismiss();
					mShowingDialogId = -1;
					if (mapView.getMap_view_flag() == 4) {
					    bIsDemoExit = false;
						stopDemoGuide();
					} else {
						navigationStop();
					}
				}
			});
			oDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					oDialog.dismiss();
					mShowingDialogId = -1;
					if (mapView.getMap_view_flag() == 4) {
					    bIsDemoExit = false;
						stopDemoGuide();
					} else {
						navigationStop();
					}
				}
			});
			isCallSuperClass = false;
			break;
         // ルート探索失敗ダイアログ
        case 28:
            oDialog.setTitle(ResourceManager.getStringID(R.string.route_failure_title));
            oDialog.setMessage(ResourceManager.getStringID(R.string.route_failure_message));

            oDialog.addOkButton(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    oDialog.dismiss();
                }
            });
            oDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    mShowingDialogId = -1;
                }
            });
            isCallSuperClass = false;
            break;
		// Route-search wait that cannot be cancelled. On dismiss, a pending regulation check runs
		// once.
		case 27:
			oDialog.setTitle(ResourceManager.getStringID(R.string.msg_route_search_waiting_title));
			oDialog.setMessage(ResourceManager.getStringID(R.string.msg_route_search_waiting));
			oDialog.setCancelable(false);
			oDialog.setShowProGressBar(true);
			// 計算中にキャンセルできないように、何も処理をしない

			// AuSmartPass確認ダイアログを表示
			oDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
	            public void onDismiss(DialogInterface dialog) {
					if(mShouldDialog){
						checkAuSmartPass();
						mShouldDialog = false;
					}
				}
			});
			isCallSuperClass = false;
			break;
		// Manual reroute wait. Cancel or back stops only the engine's search, without touching the
		// route view.
		case 29:
			oDialog.setTitle(ResourceManager.getStringID(R.string.msg_route_search_waiting_title));
			oDialog.setMessage(ResourceManager.getStringID(R.string.msg_route_search_waiting));
			oDialog.setCancelable(true);
			oDialog.setShowProGressBar(true);
			oDialog.addCancelButton(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					cancelManualReRouteSearch();
					oDialog.dismiss();
					mShowingDialogId = -1;
				}
			});
			oDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					cancelManualReRouteSearch();
					oDialog.dismiss();
					mShowingDialogId = -1;
				}
			});
			break;    
			/**
			 * 通常ルート変更ダイアログ
			 */
		case 30:
			oDialog.setTitle("案内中");
			oDialog.setMessage("現在の案内を終了して、新しいルートでご案内します。\nよろしいですか？");
			oDialog.addOkButton(new View.OnClickListener() {
				public void onClick(View v) {
					oDialog.dismiss();
					if (mapView.getMap_view_flag() == 4) {
					    bIsDemoExit = false;
						stopDemoGuide();
					} else {
						navigationStop();
					}
					isNewRouteSelected = true;
					CommonLib.setNaviStart(false);
					String szParm = PNDNavi.getNaviPara();
					PNDNavi.setDestinationFromLauncher(sContext, szParm);
				}
			});
			oDialog.addCancelButton(new View.OnClickListener() {
				public void onClick(View v) {
					oDialog.dismiss();
				}
			});
			isCallSuperClass = false;
			break;
		// Same confirmation for a last-one-mile request. After replaying the request, a non-zero
		// error code is shown as a dialog id.
		case 12375:
			oDialog.setTitle("案内中");
			oDialog.setMessage("現在の案内を終了して、新しいルートでご案内します。\nよろしいですか？");
			oDialog.addOkButton(new View.OnClickListener() {
				public void onClick(View v) {
					oDialog.dismiss();
					if (mapView.getMap_view_flag() == 4) {
					    bIsDemoExit = false;
						stopDemoGuide();
					} else {
						navigationStop();
					}
					isNewRouteSelected = true;
					CommonLib.setNaviStart(false);
			    	CommonLib.setInquiryPoiTopActivityStart(true);
					String szParm = "<?xml version=\"1.0\" encoding=\"utf-8\"?><SPML><MAP_INF><MAP_FLG></MAP_FLG><MAP_VER></MAP_VER><MAP_URL></MAP_URL></MAP_INF><NAVI_KIND>lom</NAVI_KIND><USR_POS_DTM></USR_POS_DTM><USR_POS_UNT></USR_POS_UNT><RUTE_COND></RUTE_COND><POI_NUM></POI_NUM><POI_LST><POI_TYPE></POI_TYPE><POI_ICN_ID></POI_ICN_ID><POI_SEQ_NO></POI_SEQ_NO><POI_NAM></POI_NAM><POI_LAT></POI_LAT><POI_LON></POI_LON><POI_ADR></POI_ADR><POI_TEL></POI_TEL><POI_TXT></POI_TXT></POI_LST></SPML>";
					PNDNavi.setDestinationFromLauncher(sContext, szParm);
			    	CommonLib.setInquiryPoiTopActivityStart(false);
			    	if (0 != PNDNavi.lom_err_code ) {
			    		showDialog(PNDNavi.lom_err_code);
			    	}
				}
			});
			oDialog.addCancelButton(new View.OnClickListener() {
				public void onClick(View v) {
					oDialog.dismiss();
				}
			});
			isCallSuperClass = false;
			break;
		// Same confirmation for a ride-mode request, replaying navipara_hamo.
		case 12376:
			oDialog.setTitle("案内中");
			oDialog.setMessage("現在の案内を終了して、新しいルートでご案内します。\nよろしいですか？");
			oDialog.addOkButton(new View.OnClickListener() {
				public void onClick(View v) {
					oDialog.dismiss();
				    if (mapView.getMap_view_flag() == 4) {
				        bIsDemoExit = false;
					    stopDemoGuide();
				    } else {
					    navigationStop();
				    }
					isNewRouteSelected = true;
					CommonLib.setNaviStart(false);
			    	CommonLib.setInquiryPoiTopActivityStart(true);
					PNDNavi.setDestinationFromLauncher(sContext, navipara_hamo);
				}
			});
			oDialog.addCancelButton(new View.OnClickListener() {
				public void onClick(View v) {
					oDialog.dismiss();
				}
			});
			isCallSuperClass = false;
			break;
		// Like 18 but for a destination picked in a detail screen. onActivityResult stores that
		// destination in mDestinationPoiDetailData before showing this dialog.
		case 38:

			    oDialog.setTitle(ResourceManager
		                .getStringID(R.string.setting_navi_text_8));
		        oDialog.setMessage(ResourceManager.getStringID(R.string.msg_route_terms));

		        oDialog.setVisibilityCheckBox(View.INVISIBLE);
		        oDialog.addOkButton(new View.OnClickListener() {
		            public void onClick(View v) {
		                oDialog.dismiss();
		                mShowingDialogId = -1;
		                if (CommonLib.getUseVicsOriginalSetting() == 0) {
		                    CommonLib.setUseVicsOriginalSetting(2);
		                }
		                JNIInt oProperty = new JNIInt();
		                NaviRun.GetNaviRunObj().JNI_NE_Drv_GetComplexProperty(oProperty);
		                int iProperty = oProperty.getM_iCommon() | 0x10;
		                NaviRun.GetNaviRunObj().JNI_NE_Drv_SetComplexProperty(iProperty);
		                calcRouteToDestination(mDestinationPoiDetailData.m_sName, mDestinationPoiDetailData.m_wLat, mDestinationPoiDetailData.m_wLong);
		               mJumFalg = true;

		            }
		        });

		        oDialog.addCancelButton(new View.OnClickListener() {
		            public void onClick(View v) {
		                oDialog.dismiss();
		                mShowingDialogId = -1;
		                calcRouteToDestination(mDestinationPoiDetailData.m_sName, mDestinationPoiDetailData.m_wLat, mDestinationPoiDetailData.m_wLong);
		                mJumFalg = false;
		            }
		        });

		        isCallSuperClass = false;
		        break;
		    // Purchase suggestion sized to 90% of the display height, so 1920 px gives 1728. The
		    // first OK button leads to confirm dialog 48 and the second only closes. Back stores
		    // an empty date, so the dialog shows again next time, and a false regulation flag.
		    // Dismiss opens the pending POI top screen.
		    case 39:
	            oDialog.adjustHeight((((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getHeight() * 90) / 100);
	            oDialog.setTitle(getResources().getString(
	                    ResourceManager.getStringID(R.string.dialog_warning_regulation_title)));
	            oDialog.setMessage(getResources().getString(
	                    ResourceManager.getStringID(R.string.dialog_warning_regulation_msg)));

	            TextView msg;
	            msg = (TextView) oDialog.findViewById(R.id.context);
	            msg.setGravity(Gravity.LEFT);

	            LinearLayout.LayoutParams iLayoutParam =
	                    new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	            iLayoutParam.weight = 1;

	            final Button btn2 = oDialog.addOkButton(new View.OnClickListener() {
	                public void onClick(View v) {
	                    oDialog.dismiss();
	                    mShowingDialogId = -1;
	                    showDialog(48);
	                }
	            });
	            ((Button) oDialog.findViewById(R.id.btn_1)).setLayoutParams(iLayoutParam);

	            final Button btn1 = oDialog.addOkButton(new View.OnClickListener() {
	                public void onClick(View v) {
	                    oDialog.dismiss();
	                    mShowingDialogId = -1;
	                }
	            });
	            btn2.setText(getResources().getString(
	                    ResourceManager.getStringID(R.string.dialog_warning_regulation_btn1)));
	            btn1.setText(getResources().getString(
	                    ResourceManager.getStringID(R.string.dialog_warning_regulation_btn2)));
	            ((Button) oDialog.findViewById(R.id.btn_2)).setLayoutParams(iLayoutParam);
	            oDialog.setCancelable(true);
	            oDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
	                @Override
	                public void onCancel(DialogInterface dialog) {
	                    mShowingDialogId = -1;

	                    if (mPref == null) {
	                        mPref = getApplicationContext().getSharedPreferences(
                                "key_preference_regulation", MODE_PRIVATE);
	                    }
	                    if (mEditor == null) {
	                        mEditor = mPref.edit();
	                    }
	                    // Editの保持
	                    mEditor.putString("key_last_display_date", "");
	                    mEditor.putBoolean("key_is_regulation", false);

	                    // 書き込み
	                    mEditor.commit();

	                    // VICSボタンの状態を更新
	                    MapActivity.this.mapView.setVicsButtonBehavior();
	                    oDialog.dismiss();
	                    mShowingDialogId = -1;
	                }
	            });

	            oDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
	                @Override
	                public void onDismiss(DialogInterface dialog) {
	                    mShouldDialog = false;

	                    if (needPoiTop) {
	                        launchPoiTop();
	                        needPoiTop = false;
	                    }
	                }
	            });
	            isCallSuperClass = false;
	            break;
			// Opens the store page in a browser, but only when getPurchaseUrl returns a non-empty
			// URL.
			case 48:
			    oDialog.setTitle(getResources().getString(
	                    ResourceManager.getStringID(R.string.dialog_warning_confirm_regulation_title)));
	            oDialog.setMessage(getResources().getString(
	                    ResourceManager.getStringID(R.string.dialog_warning_confirm_regulation_msg)));

	            oDialog.addOkButton(new View.OnClickListener() {
	                public void onClick(View v) {
	                    oDialog.dismiss();
                        mShowingDialogId = -1;
	                    // 契約ページへ飛ぶ
	                    String sUrl = getPurchaseUrl();
	                    if (!"".equals(sUrl)) {
	                        oDialog.dismiss();
	                        Intent iIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(sUrl));
	                        startActivity(iIntent);
	                    }
	                }

	            });
	            oDialog.addCancelButton(new View.OnClickListener() {
	                public void onClick(View v) {
	                    oDialog.dismiss();
                        mShowingDialogId = -1;
	                }
	            });
	            isCallSuperClass = false;
			    break;
	    case 49:
	        oDialog.setTitle(ResourceManager.getStringID(R.string.dialog_tbt_confirm_enter_hybrid_mode_title));
	        oDialog.setMessage(ResourceManager.getStringID(R.string.dialog_tbt_confirm_enter_hybrid_mode_msg));
	        oDialog.addOkDismissButton();
	        oDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
	            @Override
	            public void onDismiss(DialogInterface dialog) {
	                mShowingDialogId = -1;
	            }
	        });
	        isCallSuperClass = false;
	        break;
	    case 50:
	        oDialog.setTitle(getResources().getString(
	            ResourceManager.getStringID(R.string.disaster_navi_tracking_start_warning_title)));
	        oDialog.setMessage(getResources().getString(
	            ResourceManager.getStringID(R.string.disaster_navi_tracking_start_warning_text)));
	        oDialog.addOkDismissButton();
	        break;
	    // Destination change during navigation. OK reserves a route search, restores the VICS
	    // settings, ends guidance and returns the current intent with RESULT_OK before finishing.
	    case 51:
	        oDialog.setTitle(getResources()
	                .getString(ResourceManager.getStringID(R.string.drive_contents_dialog_change_destination_title)));
	        oDialog.setMessage(getResources()
	                .getString(ResourceManager.getStringID(R.string.drive_contents_dialog_change_destination_content)));
	        oDialog.addOkButton(new View.OnClickListener() {
	            @Override
	            public void onClick(View v) {
	                CommonLib.setBIsReserveSearchRoute(true);
                    // VICS設定をオリジナルに戻す
                    CommonLib.rollbackVicsOriginalSettings();
                    // 終了処理
                    CommonLib.guideEnd(true);
                    Intent iIntent = new Intent(getIntent());
                    setResult(RESULT_OK, iIntent);
                    finish();
	            }
	        });
	        oDialog.addCancelButton(new View.OnClickListener() {
	            @Override
	            public void onClick(View v) {
	                oDialog.dismiss();
	            }
	        });
	        oDialog.show();
	        break;
	    case 54:
	    	goSelectionDialog(oDialog);
	    	oDialog.show();
		    break;
        // Car→walk with via points. OK drops the launcher destination state and runs the switch,
        // which does not carry via points into walk mode.
        case 52:
            oDialog.setTitle(ResourceManager
                    .getStringID(R.string.dialog_title_change_navi_mode_walk));
            oDialog.setMessage(ResourceManager
                    .getStringID(R.string.dialog_msg_confirm_clear_via_point));
            oDialog.addOkButton(new android.view.View.OnClickListener() {

                @Override
                public void onClick(final View v) {
                    oDialog.dismiss();
                    isValidDestinationFromLauncher = false;
                    mSearchingNaviModeFromLauncher = 0;
                    cahngeNaviModeCarToWalk();
                }
            });
            oDialog.addCancelButton(new android.view.View.OnClickListener() {

                @Override
                public void onClick(final View v) {
                    oDialog.dismiss();
                    isValidDestinationFromLauncher = false;
                    mSearchingNaviModeFromLauncher = 0;
                }
            });
            isCallSuperClass = false;
            break;
        case 53:
            oDialog.setTitle(ResourceManager
                    .getStringID(R.string.dialog_warning_confirm_regulation_title));
            oDialog.setMessage(ResourceManager
                    .getStringID(R.string.walk_search_failed));
            oDialog.addOkButton(new android.view.View.OnClickListener() {

                @Override
                public void onClick(final View v) {
                    oDialog.dismiss();
                    isValidDestinationFromLauncher = false;
                    mSearchingNaviModeFromLauncher = 0;
                }
            });
            isCallSuperClass = false;
            break;
        case 35:
            oDialog.setTitle(ResourceManager
                    .getStringID(R.string.walk_search_failed_title));
            oDialog.setMessage(ResourceManager
                    .getStringID(R.string.walk_search_confirm));
            oDialog.addOkButton(new android.view.View.OnClickListener() {

                @Override
                public void onClick(final View v) {
                    oDialog.dismiss();

                    CommonLib.setNaviMode(1);
                    mapView.onNaviModeChange();
                    m_oTopView.update5RouteButton();

                    // ナビモード(車)切替
                    calcRoute();
                    initScreen();
                    isValidDestinationFromLauncher = false;
                    mSearchingNaviModeFromLauncher = 0;
                }
            });
            oDialog.addCancelButton(new android.view.View.OnClickListener() {

                @Override
                public void onClick(final View v) {
                    oDialog.dismiss();
                    isValidDestinationFromLauncher = false;
                    mSearchingNaviModeFromLauncher = 0;
                }
            });
            isCallSuperClass = false;
            break;
        // Low storage warning. OK stops further warnings for this instance.
        case 34:
            oDialog.setTitle(ResourceManager
                    .getStringID(R.string.warning_free_storage_space_title));
            oDialog.setMessage(ResourceManager
                    .getStringID(R.string.warning_free_storage_space_text));
            oDialog.addOkButton(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    oDialog.dismiss();
                    notifiedStorageCapacityFail = true;
                    mShowingDialogId = -1;
                }
            });
            isCallSuperClass = false;
            break;
        // Disaster download failure. Dismiss finishes the map through goBack.
        case 44:
            oDialog.setTitle(mapDownloadErrorTitle);
            oDialog.setMessage(mapDownloadErrorText);
            oDialog.addOkButton(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    oDialog.dismiss();
                    mShowingDialogId = -1;
                }
            });
            oDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    mShowingDialogId = -1;
                    goBack();
                }
            });
            isCallSuperClass = false;
            break;
        case 55:
            oDialog.setTitle(ResourceManager
                    .getStringID(R.string.setting_count_over_dialog_title));
            oDialog.setMessage(ResourceManager
                    .getStringID(R.string.setting_count_over_dialog_text));
            oDialog.addOkDismissButton();
            break;
        case 41:
            oDialog.setTitle(getResources().getString(
                    ResourceManager.getStringID(R.string.disaster_cache_select_over_dialog_title)));
            oDialog.setMessage(getResources().getString(
                    ResourceManager.getStringID(R.string.disaster_cache_select_over_dialog_text)));
            oDialog.addOkDismissButton();
            
    		oDialog.setCancelable(true);
    		
    		oDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
    			@Override
    			public void onDismiss(DialogInterface dialog) {
    				mShowingDialogId = -1;
    			}
    		});
        	break;		
        // Disaster download progress. It takes the dialog wake lock when created, which is
        // released three seconds after onPause or in onDestroy. Cancel stops the service download
        // and finishes the map. The bar starts at the service's current progress.
        case 43:
            oDialog.setTitle(getResources().getString(
                    ResourceManager.getStringID(R.string.disaster_cache_downloading_dialog_title)));
            oDialog.setMessage(getResources().getString(
                    ResourceManager.getStringID(R.string.disaster_cache_downloading_dialog_text)));
            oDialog.setShowProGressBar(true);
            oDialog.addCancelButton();

            acquireWakeLockForDialog();
            oDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(final DialogInterface dialog) {
                    oDialog.dismiss();
                    cancelDisasterNaviDataDownload();

                    goBack();
                }
            });
		    oDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    mShowingDialogId = -1;
                }
            });
		    dialogProgressBar = oDialog.addHorizontalProgressBar();
            if (mDisasterMapdataDownloadService != null) {
                dialogProgressBar.setMax(100);
                dialogProgressBar.setProgress(
                        (int)(mDisasterMapdataDownloadService.getProgress() * 100));
            }
        	break;
        // Cache clearing cannot be cancelled. onPreviousCacheCleared closes it.
        case 42:
            oDialog.setTitle(getResources().getString(
                    ResourceManager.getStringID(R.string.disaster_cache_data_deleting_dialog_title)));
            oDialog.setMessage(getResources().getString(
                    ResourceManager.getStringID(R.string.disaster_cache_data_deleting_dialog_text)));
    		oDialog.setCancelable(false);

            oDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    mShowingDialogId = -1;
                }
            });
            break;
        case 40:
            oDialog.setTitle(getResources()
                    .getString(ResourceManager.getStringID(R.string.disaster_cache_data_get_confirm_dialog_title)));
            oDialog.setMessage(getResources()
                    .getString(ResourceManager.getStringID(R.string.disaster_cache_data_get_confirm_dialog_text)));
            oDialog.addOkButton(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    oDialog.dismiss();
                    mShowingDialogId = -1;
                    startGetDisasterNaviCache();
                }
            });
            oDialog.setCancelable(true);
            oDialog.addCancelDismissButton();

            oDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                   mShowingDialogId = -1;
                }
            });
            break;
        // Jam notification with yes/no buttons. The message is filled in onPrepareDialog because
        // it depends on the current jam route. Yes ends any route and opens the jam list.
        case 12357:
        case 12358:
                if (NaviAppBehavior.getBehavior().isTrafficJamPushEnable()) {
                    oDialog.setTitle(getLangString(R.string.cn_dialog_title_notification));
                    oDialog.addButton(getLangString(R.string.btn_yes), new View.OnClickListener() {
                        
                        @Override
                        public void onClick(View v) {
                            oDialog.dismiss();
                            goTrafficJamInfoList();
                        }
                    });
                    oDialog.addButtonDismiss(getLangString(R.string.btn_no));
                }
            break;
        case 56:
            if (TrafficJamHelper.isJamPushMode()) {
                oDialog.setTitle(getLangString(R.string.str_dialog_title_confirm));
                oDialog.setMessage(getLangString(R.string.cn_dialog_msg_back_to_map));
                oDialog.addOkButton(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finishJamPushMode();
                        oDialog.dismiss();
                    }
                });
                oDialog.addCancelButton();
            }
            break;
        case 57:
            oDialog.setTitle(getLangString(R.string.dialog_ask_submit_to_other_plase_title));
            oDialog.setMessage(getResources().getString(ResourceManager
                    .getStringID(R.string.dialog_ask_submit_to_other_plase_msg)));
            oDialog.addOkButton(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NaviRun.GetNaviRunObj().JNI_CT_SetContributionDisplayFlag(true);
                    goSubmitToOtherPlace();
                    oDialog.dismiss();
                }
            });
            oDialog.addCancelButton(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    oDialog.dismiss();
                }
            });
            oDialog.show();
            break;
        // Navigation exit confirmation. The back-key handler stopped the button hide timer, and
        // cancel or dismiss start it again.
        case 12290:
            oDialog.setTitle(ResourceManager
                    .getStringID(NaviRun.GetNaviRunObj().JNI_CT_IsDisasterNavi() ?
                            R.string.txt_disaster_navi_exit_title : R.string.txt_navi_exit_title));
            oDialog.setMessage(ResourceManager
                    .getStringID(NaviRun.GetNaviRunObj().JNI_CT_IsDisasterNavi() ?
                            R.string.txt_disaster_navi_exit : R.string.txt_navi_exit));
            oDialog.addOkButton(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //ナビゲーション停止
                    navigationStop();
                    // ルート線の表示を消す
                    NaviRun.GetNaviRunObj().JNI_DG_deleteAllResources();
                    oDialog.dismiss();
                }
            });
            oDialog.addCancelDismissButton();
            oDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    startMapTopNaviBtnHiddenTimer();
                }
            });
            oDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    startMapTopNaviBtnHiddenTimer();
                    mShowingDialogId = -1;
                }
            });
            isCallSuperClass = false;
            break;
        case 12291:
            oDialog.setTitle(ResourceManager.getStringID(R.string.navi_demo_exit_title));
            oDialog.setMessage(ResourceManager.getStringID(R.string.navi_demo_exit));
            bIsDemoExit = false;
            oDialog.addOkButton(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!bIsDemoExit) {
                        stopDemoGuide();
                        oDialog.dismiss();
                        removeDialog(12291);
                    }
                }
            });
            oDialog.addCancelDismissButton();
            oDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    mShowingDialogId = -1;
                }
            });
            isCallSuperClass = false;
            break;
        case 12292:
            oDialog.addOkButton(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    oDialog.dismiss();
                }
            });
            oDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    mShowingDialogId = -1;
                }
            });
            isCallSuperClass = false;
            break;
        case 12294:
            oDialog.addOkDismissButton();
            oDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    mShowingDialogId = -1;
                }
            });
            isCallSuperClass = false;
            break;
        case 12305:
            // ボタンを持たないダイアログをそのまま返す
            isCallSuperClass = false;
            break;
        case 12318:
            oDialog.setTitle(ResourceManager.getStringID(R.string.favorite_login_over_load_title));
            oDialog.setMessage(CommonMethd.reSetMsg(100, getResources().getString(
                    ResourceManager.getStringID(R.string.favorite_login_over_load))));
            oDialog.addOkDismissButton();
            isCallSuperClass = false;
            break;
		// Ids handled only when the first switch has no case for them.
		default:
			switch (id) {
			// Launcher walk route too long. OK searches again in car mode with guidance on. Cancel
			// only stores the walk search property and switches to walk mode.
			case 36:
				oDialog.setTitle(ResourceManager
						.getStringID(R.string.walk_search_failed_title));
				oDialog.setMessage(ResourceManager
						.getStringID(R.string.walk_search_confirm));
				oDialog.addOkButton(new View.OnClickListener() {

					@Override
					public void onClick(final View v) {
						oDialog.dismiss();
						determineRoute(true);
						isValidDestinationFromLauncher = false;
						mSearchingNaviModeFromLauncher = 0;
					}
				});
				oDialog.addCancelButton(new View.OnClickListener() {

					@Override
					public void onClick(final View v) {
						oDialog.dismiss();
						isValidDestinationFromLauncher = false;
						mSearchingNaviModeFromLauncher = 0;
						int iSearchProperty = convertWalkRouteCondLauncherToNavi(mRouteCond);
						NaviRun.GetNaviRunObj().JNI_NE_Man_SetDefaultSearchProperty(iSearchProperty);
						NaviRun.GetNaviRunObj().JNI_NE_SetNaviMode(2);
					}
				});
				isCallSuperClass = false;
				break;
			// Address lookup wait. Cancel or back aborts the online lookup.
			case 31:
				oDialog.setTitle(ResourceManager
                        .getStringID(R.string.address_searching_title));
                oDialog.setMessage(ResourceManager
                        .getStringID(R.string.address_searching_msg));
                oDialog.setCancelable(true);
                oDialog.setShowProGressBar(true);
                oDialog.addCancelButton(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    	NaviRun.GetNaviRunObj().JNI_NE_POIAddrLoc_CancelSearch();
						oDialog.dismiss();
						mShowingDialogId = -1;
					}
                });
                oDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						NaviRun.GetNaviRunObj().JNI_NE_POIAddrLoc_CancelSearch();
						oDialog.dismiss();
						mShowingDialogId = -1;
					}
				});
                isCallSuperClass = false;
                break;
			case 32:
				oDialog.setTitle(getResources().getString(ResourceManager.getStringID(R.string.search_result_error_title)));
		    	oDialog.setMessage(getResources().getString(ResourceManager.getStringID(R.string.search_result_timeout)));
		    	oDialog.addOkButton(new View.OnClickListener() {
					public void onClick(View v) {
						oDialog.dismiss();
						mShowingDialogId = -1;
					}		    		
				});
		    	oDialog.setCancelable(true);
				oDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						oDialog.dismiss();
						mShowingDialogId = -1;
					}
				});
		    	isCallSuperClass = false;
		    	break;
			case 33:
				oDialog.setTitle(getResources().getString(ResourceManager.getStringID(R.string.search_result_error_title)));
		    	oDialog.setMessage(getResources().getString(ResourceManager.getStringID(R.string.search_result_error)));
		    	oDialog.addOkButton(new View.OnClickListener() {
					public void onClick(View v) {
						oDialog.dismiss();
						mShowingDialogId = -1;
					}		    		
				});
		    	oDialog.setCancelable(true);    	
				oDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						oDialog.dismiss();
						mShowingDialogId = -1;
					}
				});
		    	isCallSuperClass = false;
		    	break;

            // Navigation not purchased. OK hands over to the launcher with code 201.
            case 37:
                oDialog.setTitle(getResources().getString(ResourceManager.getStringID(R.string.dialog_warning_no_purchase_navi_title)));
                oDialog.setMessage(getResources().getString(ResourceManager.getStringID(R.string.dialog_warning_no_purchase_navi_msg)));
                oDialog.addOkButton(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        oDialog.dismiss();
                        mShowingDialogId = -1;
                        SmartGbookDelegate.startLauncher(MapActivity.this, 201);
                    }
                });
                oDialog.setCancelable(true);
                oDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        oDialog.dismiss();
                        mShowingDialogId = -1;
                    }
                });
                isCallSuperClass = false;
                break;

            default:
                isCallSuperClass = true;
            }
        }
        return isCallSuperClass ? super.onCreateDialog(id) : tDialog;
    }


	/**
	 * 表示モード選択ダイアログ(2D/3D/ターンバイターン)の設定
	 * 
	 * @param dialog
	 */
	private void goSelectionDialog(CustomDialog dialog) {
		dialog.setContentView(R.layout.tbt_dialog);
		TextView titleView = (TextView) dialog.findViewById(R.id.tbt_dialog_title);
		TextView messageView = (TextView) dialog.findViewById(R.id.tbt_dialog_msg);
		Button button2d = (Button) dialog.findViewById(R.id.btn_2d);
		Button button3d = (Button) dialog.findViewById(R.id.btn_3d);
		Button buttonTbt = (Button) dialog.findViewById(R.id.btn_tbt);
		titleView.setText(ResourceManager.getStringID(R.string.dialog_title_switch_mode));
		messageView.setText(ResourceManager.getStringID(R.string.dialog_msg_turnbyturn_explanation));
		MapView mapView = this.mapView;
		if (mapView != null) {
			// 現在の表示モードを選択状態にする
			if (NaviRun.instance().JNI_NE_CT_GetDisplaymode2D3D() == 1) {
				button2d.setSelected(false);
				button3d.setSelected(true);
			} else {
				button2d.setSelected(true);
				button3d.setSelected(false);
			}
		}
		buttonTbt.setEnabled(CommonLib.isNaviStart() && isPossibleTurnByTurn());
		button2d.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				MapActivity.this.removeDialog(54);
				MapActivity.this.clearShowingDialogId(54);
				MapActivity.this.mapView.setMapTo2D();
				NaviRun.instance().JNI_NE_CT_SetDisplaymode2D3D(0);
			}
		});
		button3d.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				MapActivity.this.removeDialog(54);
				MapActivity.this.clearShowingDialogId(54);
				MapActivity.this.mapView.setMapTo3D();
				NaviRun.instance().JNI_NE_CT_SetDisplaymode2D3D(1);
			}
		});
		buttonTbt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				MapActivity.this.removeDialog(54);
				MapActivity.this.clearShowingDialogId(54);
				MapActivity.this.showTurnByTurnActivity();
			}
		});
		LinearLayout cancelLayout = (LinearLayout) dialog.findViewById(R.id.submit_btn_dialog_cancel);
		((TextView) dialog.findViewById(R.id.tv_dialog_close))
				.setText(ResourceManager.getStringID(R.string.dialog_str_close));
		cancelLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				MapActivity.this.removeDialog(54);
				MapActivity.this.clearShowingDialogId(54);
			}
		});
	}

	public void goNavigationFromDetailMenu() {
		showDialog(51);
	}

	/**
	 * 災害ナビ用データのダウンロード開始
	 */
	private void startGetDisasterNaviCache() {
		cancelDisasterNaviDataDownload();
		DisasterMapDataDownloadService mDisasterMapdataDownloadService = this.mDisasterMapdataDownloadService;
		if (mDisasterMapdataDownloadService != null) {
			mDisasterMapdataDownloadService.setResultReceiver(mDisasterMapDataDownloadDelegate);
			this.mDisasterMapdataDownloadService.start();
			showDialog(42);
		}
	}

	/**
	 * Returns the STORE_URL value parsed from the builder only when getStoreURL returns one fixed
	 * result code, otherwise "".
	 */
	private String getPurchaseUrl() {
		StringBuilder builder = new StringBuilder();
		String storeURL = SmartGbookDelegate.getStoreURL(builder);
		return !"".equals(builder) && "011300010000".equals(storeURL)
				? CommonLib.parseXmlCode(builder.toString(), "STORE_URL") : "";
	}
	
	/**
	 * ダイアログ表示
	 * 
	 * @param id
	 * @param dialog
	 */
	@Override
	protected void onPrepareDialog(final int id, Dialog dialog) {
		
		mShowingDialogId = id;
		// 各種チェック
		if (id == 2
				|| id == 4
				|| id == 35
				|| id == 36
				|| id == 0) {
			CommonLib.setIsLastOneMileMode(false);
		}
		switch (id) {
		case 0:
		case 2:
		case 4:
		case 6:
		case 18:
			mIsEnableCalcRoute = true;
			isMapDownloadDialogShowing = true;
			break;

		case 21:
			isMapDownloadDialogShowing = true;
			break;

		case 35:
		case 36:
			mIsEnableCalcRoute = true;
			isMapDownloadDialogShowing = true;
			break;
		case 27:
		case 38:
			mIsEnableCalcRoute = true;
			isMapDownloadDialogShowing = true;
			break;
		case 12357:
		case 12358:
			if (NaviAppBehavior.getBehavior().isTrafficJamPushEnable() && dialog instanceof CustomDialog) {
				CustomDialog cDialog = (CustomDialog)dialog;
				int resMessage = ResourceManager.getStringID(id == 12357 ? R.string.cn_dialog_msg_notification : R.string.cn_dialog_msg_confirm_during_navi);
				String message = String.format("%s\uff5e%s", TrafficJamHelper.getFromName(), TrafficJamHelper.getToName());
				cDialog.setMessage(getString(resMessage, message));
			}
			break;
		default:
			break;
		}
		super.onPrepareDialog(id, dialog);
	}

	/**
	 * Activity's version of this overload calls the two-argument onPrepareDialog, so both run for
	 * each dialog. Failure dialogs 2 and 28 get their text from the network state: 2 connection, 3
	 * HTTP status, 4 server result code in hex (255 becomes "0xff"), 5 timeout, anything else the
	 * generic text. Either of them marks the search as failed.
	 */
	@Override
	protected void onPrepareDialog(final int id, final Dialog dialog, final Bundle args) {
		
		mShowingDialogId = id;
		if ((id == 2
				|| id == 28)
				&& (dialog instanceof CustomDialog)) {
			mIsEnableCalcRoute = true;
			String title;
			String message;
			if (args != null) {
				CMN_Net_IF_NetStatus status = getCMN_NetIF_NetStateToBundle(args);
				switch(status.getState()) {
				case 2:
					title = getResources().getString(ResourceManager.getStringID(R.string.route_failure_connection_title));
					message = getResources().getString(ResourceManager.getStringID(R.string.route_failure_network_connection_message));
					break;
				case 3:
					title = getResources().getString(ResourceManager.getStringID(R.string.route_failure_connection_title));
					message = CommonMethd.reSetMsg(Integer.toString(status.getHttpState()) , getResources().getString(ResourceManager.getStringID(R.string.route_failure_server_error_message)));
					break;
				case 4:
					title = getResources().getString(ResourceManager.getStringID(R.string.route_failure_title));
					message = CommonMethd.reSetMsg("0x" + Long.toHexString(status.getServerResultCode()) , getResources().getString(ResourceManager.getStringID(R.string.route_failure_server_error_message)));
					break;
				case 5:
					title = getResources().getString(ResourceManager.getStringID(R.string.route_failure_connection_title));
					message = getResources().getString(ResourceManager.getStringID(R.string.route_failure_timeout_message));
					break;
				case 6:
					title = getResources().getString(ResourceManager.getStringID(R.string.route_failure_title));
					message = getResources().getString(ResourceManager.getStringID(R.string.route_failure_message));
					break;
				default :
					title = getResources().getString(ResourceManager.getStringID(R.string.route_failure_title));
					message = getResources().getString(ResourceManager.getStringID(R.string.route_failure_message));
					break; 
				}
			} else {
				title = getResources().getString(ResourceManager.getStringID(R.string.route_failure_title));
				message = getResources().getString(ResourceManager.getStringID(R.string.route_failure_message));
			}
			isRouteCalcSuccess = false;
			((CustomDialog) dialog).setTitle(title);
			((CustomDialog) dialog).setMessage(message);

		} else if (id == 1) {
			CommonLib.setBIsRouteCancel(false);
		} else if (id == 29) {
			CommonLib.setBIsRouteCancel(false);
		} else if (id == 21) {
			isMapDownloadDialogShowing = true;
		}
		super.onPrepareDialog(id, dialog, args);
	}

	/**
	 * Searches again with the current route points and returns to plain map view without a centre
	 * name.
	 */
	private void RouteDetermination() {
		NaviRun naviRun = NaviRun.GetNaviRunObj();
		JNITwoLong lng = new JNITwoLong();
		JNIString add = new JNIString();
		JNIInt amp = new JNIInt();
		naviRun.JNI_NE_GetRoutePoint(8, lng, add, amp);
		naviReStart();
		mapView.setMap_view_flag(0);
		mapView.updateMapCenereName(null);
	}

	/**
	 * startActivityForResultの結果を処理します。<br>
	 * requestCode、resultCodeによってそれぞれの返却元からの処理を行ないます。
	 * 
	 * @param requestCode
	 *            呼び出し元の識別用ID
	 * @param resultCode
	 *            呼び出し先の処理結果を表す ID
	 * @param data
	 *            呼び出し先からの Intent
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		Log.d("ItsmoNavi", "MapActivity.onActivityResult requestCode="+requestCode+" resultCode="+resultCode);
		
		// 渋滞プッシュからのルート探索
		if(NaviAppBehavior.getBehavior().isTrafficJamPushEnable() && requestCode == AppInfo.ID_ACTIVITY_TRAFFIC_PUSH_JAM_INFO_LIST) {
			
			finishJamPushMode();
			if(resultCode == 3) {
				m_oTopView.showCurrentLocation();
			}
			return;
		}
		
		// キャンセル
		if (resultCode == RESULT_CANCELED) {
			// Only cancels from the main menu (8) and POI top (20) change the map. From the main
			// menu the map returns to plain view unless navigating. From POI top the view is
			// rebuilt from the route state, or the previous mode is restored.
			if (requestCode != 20) {
				if (requestCode == 8) {
					// 詳細メニューキャンセル
					if (!CommonLib.isNaviStart()) {
						mapView.setMap_view_flag_force(0);
						if(isMapScrolled()){
							m_oTopView.onMapMove();
						}
					}
				}
				return;
			}
			if (!CommonLib.isChangePos() && !CommonLib.isChangePosFromSearch() && !CommonLib.isNaviStart()) {
				// マップ画面を再描画
				poiData = null;
				this.getIntent().removeExtra("poi_data");
				if (CommonLib.hasRoute()) { // ルート有り
					if (CommonLib.is5RouteMode()) {
						this.preMapViewType = 5;
					} else {
						this.preMapViewType = 2;
					}
				} else {
					this.preMapViewType = 0;
				}
				mapView.setMap_view_flag(preMapViewType);
				
				if(mapView.isMapScrolled()){
					m_oTopView.onMapMove();
				}
			} else if(mapView.getMap_view_flag() != 4) {
				mapView.setMap_view_flag(preMapViewType);
			}
		}

		// 目的地の選択結果
		if (resultCode == RESULT_OK && requestCode == AppInfo.ID_ACTIVITY_POI_DITAIL) {
			PoiBaseData poi = (PoiBaseData) data.getSerializableExtra("poi_data");
			if (poi != null) {
				CommonLib.setRouteType(-1, false);
				CommonLib.setBIsRestoreRoute(false);
				JNIInt property = new JNIInt();
				NaviRun.GetNaviRunObj().JNI_NE_Drv_GetComplexProperty(property);
				NaviAppBehavior.initBehavior(getApplicationContext());
				boolean isRegulation;
				if (NaviAppBehavior.getBehavior().isNavigationAlwaysAvailable()) {
					if (mPref == null) {
						mPref = getApplicationContext().getSharedPreferences("key_preference_regulation", MODE_PRIVATE);
					}
					isRegulation = mPref.getBoolean("key_is_regulation", true);
				} else {
					isRegulation = true;
				}
				// The traffic question is asked only when regulation applies, disaster navi is off
				// and bit 0x10 is still clear. Otherwise the route is searched at once.
				if (isRegulation && !NaviRun.GetNaviRunObj().JNI_CT_IsDisasterNavi() && (property.getM_iCommon() & 0x10) == 0) {
					mDestinationPoiDetailData = new PoiDetailData();
					mDestinationPoiDetailData.m_sName = poi.m_sName;
					mDestinationPoiDetailData.m_sPoiCode = poi.m_sPoiCode;
					mDestinationPoiDetailData.m_sAddress = poi.m_sAddress;
					mDestinationPoiDetailData.m_wLat = poi.m_wLat;
					mDestinationPoiDetailData.m_wLong = poi.m_wLong;
					showDialog(38);
				} else {
					mJumFalg = true;
					calcRouteToDestination(poi.m_sName, poi.m_wLat, poi.m_wLong);
				}
				return;
			}
		}

		// Route state is resumed before the remaining result codes are handled, so all four below
		// run after onRouteResume.
		onRouteResume();

		if (resultCode == Constants.RESULTCODE_ROUTE_DETERMINATION) {
			RouteDetermination();
			return;
		}
		// RESULTCODE_FINISH_EXCEPT_MAPVIEW with isOpenMap passes the result on and finishes, but the
		// map mode is still set afterwards. Navi mode is switched only if this screen was opened to
		// change it.
		if (resultCode == Constants.RESULTCODE_FINISH_EXCEPT_MAPVIEW) {
			if (isOpenMap) {
				setResult(resultCode, data);
				finish();
				isOpenMap = false;
			}
			mapView.setMap_view_flag(onLocusMapMode());
			if (CommonLib.isNaviStart() && getIntent().getBooleanExtra("params_is_change_navimode", false)) {
				onGuideEnd();
				CommonLib.setBIsRouteDisplay(true);
				int naviMode = CommonLib.getNaviMode();
				if (data != null){
					naviMode = data.getIntExtra("flag_navi_mode", naviMode);
				}
				NaviRun.GetNaviRunObj().JNI_Java_ct_ChangeNaviMode(naviMode);
				NaviRun.GetNaviRunObj().JNI_CT_ReqRedraw();
			}
			return;
		}
		if (resultCode == Constants.RESULT_REROUTE) {
			CommonLib.setBIsRouteDisplay(true);
			showRouteSearchWaitingDialog();
			NaviRun.GetNaviRunObj().JNI_Java_ct_SwitchNaviMode();
			NaviRun.GetNaviRunObj().JNI_CT_ReqRedraw();
			return;
		}
		if (resultCode == Constants.RESULT_CHANGE_NAVI_MODE_MANUAL) {
			onGuideEnd();

			CommonLib.setBIsRouteDisplay(true);
			int naviMode = CommonLib.getNaviMode();
			if (data != null) {
				naviMode = data.getIntExtra("flag_navi_mode", naviMode);
			}
			NaviRun.GetNaviRunObj().JNI_Java_ct_ChangeNaviMode(naviMode);
			NaviRun.GetNaviRunObj().JNI_CT_ReqRedraw();
			return;
		}
		if (requestCode == 20 && mapView.getMap_view_flag() != 4) {
			mapView.setMap_view_flag(preMapViewType);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * ルート削除
	 */
	public void clearRoute() {
		clearRouteMapMove(true);
	}

	/**
	 * Clears all route state: position-change flags, backup-route flags, navigation and route
	 * flags, the engine route (with or without moving the map to the vehicle), the backup route
	 * and its graphics. The navi mode data is reset back to car.
	 */
	public void clearRouteMapMove(boolean isMapMove) {
	    CommonLib.setChangePos(false);
        CommonLib.setChangePosFromSearch(false);
	    isManBackupRoute = false;
		isCarBackupRoute = false;
		CommonLib.setNaviStart(false);
		CommonLib.setHasRoute(false);
		if(isMapMove){
			onDeleteRoute();
		}else{
		    deleteRouteNoMove();
		}
		NaviRun.GetNaviRunObj().JNI_DG_DelBackupRoute();
		NaviRun.GetNaviRunObj().JNI_DG_deleteAllResources();
        resetNaviModeData();
	}
	
	/**
     * ルート情報の削除。<br>
     * poiデータをnullセット→マップモードへ戻し、自車位置へ地図を移動する
     */
    private void onDeleteRoute() {
        initManualSearchProperty();

        if (NaviRun.GetNaviRunObj().JNI_CT_IsRunningDisasterNavi()) {
            // 災害ナビ実行中の場合
            this.mapView.setMap_view_flag(0);
            NaviRun.GetNaviRunObj().JNI_CT_StopDisasterNavi();
        }
        this.mapView.setMap_view_flag(0);
        CommonLib.setHasRoute(false);
            if (this.mapView.isMapScrolled()) {
                this.mapView.setMapCentreIconVisible(false);
            }

        NaviRun.GetNaviRunObj().JNI_ct_uic_RouteCalcAbort(11);
        
        NaviRun.GetNaviRunObj().JNI_ct_uic_MoveMapMyPosi();
        NaviRun.GetNaviRunObj().JNI_NE_ForceRedraw();
        hideArrivalForecastInfo();
        
        NaviRun.GetNaviRunObj().setSearchKind(12);
        CommonLib.setBIsDisplayGuideInfo(false);
        this.mapView.setMapScrolled(false); //
                                           // ドラッグ/スクロール判定
                                           // 初期化処理
        this.mapView.setMapCentreIconVisible(false);
        
        releasePoiData();

        mDestinationPoiDetailData = null;
        
        clearAutoTbtStartMode();
        
        this.strFromMode = null;
        
        MapView mapView = this.mapView;
        if (mapView != null) {
            mapView.onBackCarPos();
        }
        rollbackVicsOriginalSettings();
        
        NaviRun.GetNaviRunObj().JNI_NE_RouteGuide_clearTourGuideDataPool();
        
    }
    
	/**
	* ルート情報の削除。マップ移動させないメソッド
	*
	*/
	private void deleteRouteNoMove() {
		initManualSearchProperty();
		if (NaviRun.GetNaviRunObj().JNI_CT_IsRunningDisasterNavi()) {
			// 災害ナビ実行中の場合
			this.mapView.setMap_view_flag(0);
			NaviRun.GetNaviRunObj().JNI_CT_StopDisasterNavi();
		}
		this.mapView.setMap_view_flag(0);
		CommonLib.setHasRoute(false);
		NaviRun.GetNaviRunObj().JNI_ct_uic_RouteCalcAbort(11);
		NaviRun.GetNaviRunObj().JNI_NE_ForceRedraw();
		hideArrivalForecastInfo();
		NaviRun.GetNaviRunObj().setSearchKind(12);
		CommonLib.setBIsDisplayGuideInfo(false);
		releasePoiData();
		mDestinationPoiDetailData = null;
		
		clearAutoTbtStartMode();
		
		this.strFromMode = null;
		rollbackVicsOriginalSettings();
		
		NaviRun.GetNaviRunObj().JNI_NE_RouteGuide_clearTourGuideDataPool();
	}
	/**
	 * ナビ再開始
	 */
	private void naviReStart() {

		JNIByte bScale = new JNIByte();
		JNIDouble dScale = new JNIDouble();

		NaviRun.GetNaviRunObj().JNI_NE_GetMapLevelScale(bScale,dScale);
		NaviRun.GetNaviRunObj().JNI_NE_ActivateControl(
				5, 0,bScale.getM_bScale(),dScale.getM_dCommon(),0L,0L,0.0F);
		NaviRun.GetNaviRunObj().JNI_CT_ExposeMap();
		NaviRun.GetNaviRunObj().JNI_ct_ExposeMap();
		showRouteSearchWaitingDialog();
		NaviRoutePoints.getInstance().saveToHistory();
	}

	/**
	 * ルート探索待ちダイアログ表示共通メソッド
	 */
	private void showRouteSearchWaitingDialog() {
		// キャンセル不可
		bIsCalculateCancle = false;
		if(isForeground()){
			showDialog(1);
			mShowingDialogId = 1;
		}else{
			resumeShowingDialogID = 1;
		}
	}


	/**
	 * Cancels the route search once, holding the NaviRun object's lock. It returns early when
	 * already cancelled or when the search has finished. It then restores VICS, deletes graphics,
	 * records a five-route cancel and resets the view: 2 when a five-route search was cancelled or
	 * a valid route remains, otherwise 0 unless a point is open.
	 */
	private void cancelRouteSearch() {
		synchronized (NaviRun.GetNaviRunObj()) {
			if (bIsCalculateCancle) {
				return;
			}
			mIsEnableCalcRoute = true;
			bIsCalculateCancle = true;
			if (NaviRun.isRouteCalculateFinished()) {
				return;
			}

			rollbackVicsOriginalSettings();
			NaviRun.setRouteCalculateFinished(false);
			NaviRun.GetNaviRunObj().JNI_DG_deleteAllResources();
			NaviRun.GetNaviRunObj().JNI_ct_uic_RouteCalcCancel();
			NaviRun.GetNaviRunObj().JNI_CT_ReqRedraw();
			CommonLib.setBIsRouteCancel(true);

			if (CommonLib.is5RouteMode()) {
				CommonLib.setIs5RouteSearchCancel(true);
				CommonLib.set5RouteMode(false);
			} else {
				CommonLib.setIs5RouteSearchCancel(false);
			}
			mapView.setMapScrolled(isMapScrolled());
			mapView.setMapCentreIconVisible(isMapScrolled());
			mapView.updateScale();
			CommonLib.setNaviStart(false);
			if (!CommonLib.IsOpenMap()) {
				if (CommonLib.is5RouteSearchCancel()) { // 5ルートかキャンセル
					mapView.setMap_view_flag(2);
				}
				else {
					mapView.setMap_view_flag(0);
				}
			}

			if (NaviRun.GetNaviRunObj().JNI_NE_IsValidRouteInfo()) { // NaviRunという経路情報が有り
				mapView.setMap_view_flag(2);
			}
		}
	}

	/**
	 * Cancels only the engine search for a manual reroute, with the same once-only and finished
	 * checks as cancelRouteSearch.
	 */
	private void cancelManualReRouteSearch() {
		synchronized (NaviRun.GetNaviRunObj()) {
			if (bIsCalculateCancle) {
				return;
			}
			bIsCalculateCancle = true;
			if (NaviRun.isRouteCalculateFinished()) {
				return;
			}
			NaviRun.setRouteCalculateFinished(false);
			NaviRun.GetNaviRunObj().JNI_ct_uic_RouteCalcCancel();
		}
	}

	public boolean isCancelRouteSearch(){
		return bIsCalculateCancle;
	}

	/**
	 * Common end of guidance. keepVics is true for a demo, so the VICS display is refreshed
	 * instead of rolled back.
	 */
	private void guideEnd(boolean isNaviEnd, boolean keepVics) {
		CommonLib.guideEnd(isNaviEnd);

		onGuideEnd();

		initManualSearchProperty();

		strFromMode = null;
		routeDestPointName = "";
		mapView.setMapScrolled(isMapScrolled());
		NaviRun.GetNaviRunObj().JNI_NE_MP_SetOffRoute(0);
		onMapSizeChanged();

		if (!keepVics) {
			rollbackVicsOriginalSettings();
		}

		if(keepVics) {
			mapView.updateVicsForce();
		}
	}

	/**
	 * In a route view (2 or 5) the route menu is shown and the route kept. Otherwise the route
	 * flag and the turn-by-turn auto start are cleared. The turn-by-turn reopen flags are always
	 * cleared.
	 */
	private void onGuideEnd() {
		if ((mapView.getMap_view_flag() == 2)
				|| (mapView.getMap_view_flag() == 5)) {
			showRouteMenu(iEstimate, destinationData);
			CommonLib.setHasRoute(true);
		}
		else {
			CommonLib.setHasRoute(false);
			clearAutoTbtStartMode();
		}

		if (isNavigationSuspend) {
			isNavigationSuspend = false;
		}

		if(guide_Info != null) {
			guide_Info.guideEnd();
		}
		m_isRerouteTurnByTurnMode = false;
		m_isRequestShowTurnByTurnAtNetwork = false;
		m_isGetActiveGuideTurnByTurnMode = false;
	}

	public void showGuideEnd() {
		if (mapView.getMap_view_flag() == 4) {
			showDialog(12291);
			mShowingDialogId = 12291;
		}
		else {
			showDialog(12290);
			stopMapTopNaviBtnHiddenTimer();
		}

	}

	/**
	 * Only acts when the map was opened to show a point. In disaster navi it only clears the flag.
	 * Otherwise it pops every screen above the map unless the point view (flag 1) is shown.
	 */
	public void goLocation() {
		if (isOpenMap) {
			if(NaviRun.GetNaviRunObj().JNI_CT_IsDisasterNavi()){
				isOpenMap=false;
				return;
			}
			if(mapView.getMap_view_flag() != 1){
				popAllActivityExceptMap();
			}

			isOpenMap = false;

		}
	}

	public void onShow5Route(int iSelectedRoute, boolean isRouteView) {
		CommonLib.setRouteType(iSelectedRoute, false);
		mapView.setMapScrolled(true);
		mapView.setMapCentreIconVisible(!isRouteView && mapView.isMapCenterIconVisible());
		if (isRouteView) {
			NaviRun.GetNaviRunObj().JNI_ct_uic_RouteView(iSelectedRoute);
			NaviRun.GetNaviRunObj().JNI_CT_ReqRedraw();
		}
		updateRemainingTime();
	}

	/**
	 * Returns the map to the vehicle, choosing the view flag with onLocusMapMode, and refreshes
	 * the guide panel and arrival info.
	 */
	void showLocusMap() {
		NaviRun.GetNaviRunObj().JNI_ct_uic_MoveMapMyPosi();
		mapView.setMap_view_flag(onLocusMapMode());
		mapView.setMapScrolled(false);
		mapView.setMapCentreIconVisible(false);
		JNITwoLong pos = new JNITwoLong();

		NaviRun.GetNaviRunObj().JNI_NE_GetMyPosi(pos);
		updateWeather(pos.getM_lLong(), pos.getM_lLat());
		mapView.setMapCentreIconVisible(false);
		CommonLib.setBIsDisplayGuideInfo(false);
		if(guide_Info != null) {
			guide_Info.onShowLocusMap(true, true, true, true);
		}
		if(mapView != null) {
			mapView.onBackCarPos();
		}

		updateArrivalForecastInfo();

		if (MapView.getInstance().getMap_view_flag() == 2) {
			JNITwoLong Pos = new JNITwoLong();
			JNIString Names = new JNIString();
			JNIInt iLen = new JNIInt();
			NaviRun.GetNaviRunObj().JNI_NE_GetRoutePoint(8, Pos, Names, iLen);
		}
	}

	private boolean isShowMenu() {
		if (m_oTopView != null) {
			return m_oTopView.isShowMenu();
		}
		return false;
	}

	/**
	 * Opens the main menu as a hosted local activity with request code 8. When not navigating the
	 * map returns to plain view, and on the two handset models goLocation is deferred to onPause.
	 */
	private void moveToMainMenu() {
		CommonLib.clearGenreMultiple();
		releasePoiData();

		Intent i = new Intent();
		i.putExtra("jp.co.alridor.smartGBOOK.navi.maps.keyIsLaunchFromMap", true);
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		i.setClass(this, NaviMenu.class);
		startTranslucentActivityForResult(i, 8);
		if (!(CommonLib.isNaviStart())) {
			mapView.setMap_view_flag_force(0);
			if (isMapScrolled()) {
				m_oTopView.onMapMove();
			}
			if (isF05D_ISW11F()) {
				delayedGoLocation = true;
			}
			else {
				goLocation();
			}
		}
	}

	/**
	 * Blocked while a route-search dialog is shown or another transition is starting.
	 */
	public void goMainMenu() {
		if (isShowingRouteSearchDialog()) {
			return;
		}

		if(!canNextShowing()) {
			return;
		}
		moveToMainMenu();
	}

	public void goSurroundInquiry(boolean isGoLocationSkipped){
		preMapViewType = mapView.getMap_view_flag();

		CommonLib.clearGenreMultiple();
		releasePoiData();

		Intent intent = new Intent();
		CommonLib.setAroundFlg(false);
		intent.setClass(this, GenreSearchMainMenuActivity.class);
		intent.putExtra("from", 51);
		this.startActivityForResult(intent, 51);

		if(!isGoLocationSkipped) {
			goLocation();
		}
	}

	public void goDestInquiry(){
		if (isShowingRouteSearchDialog()) {
			return;
		}
		if(!canNextShowing()) {
			return;
		}
		CommonLib.clearGenreMultiple();
		releasePoiData();

		Intent intent = new Intent();

		intent.putExtra("jp.co.alridor.smartGBOOK.navi.maps.keyIsLaunchFromMap", true);
		intent.setClass(this, InquiryPoiTopActivity.class);
		intent.putExtra("from", 20);
		startTranslucentActivityForResult(intent, 20);
		preMapViewType = mapView.getMap_view_flag();
		if(isF05D_ISW11F()) {
			delayedGoLocation = true;
		}
		else {
			goLocation();
		}
	}

	private void goTrafficJamInfoList () {
		if(!NaviAppBehavior.getBehavior().isTrafficJamPushEnable()) {
			return ;
		}

		if (CommonLib.isNaviStart()) {
			navigationStop();
			NaviRun.GetNaviRunObj().JNI_DG_deleteAllResources();
		}
		if (mapView.isHasRoute()) {
			clearRoute();
			NaviRun.GetNaviRunObj().JNI_DG_deleteAllResources();
		}
		TrafficJamHelper.startJamPushMode(mapView.isDispVics());
		Intent i = new Intent();
		i.setClass(MapActivity.this, TrafficJamInfoListActivity.class);
		i.putExtra("jp.co.alridor.smartGBOOK.navi.maps.keyIsLaunchFromMap", true);
		startActivityForResult(i, AppInfo.ID_ACTIVITY_TRAFFIC_PUSH_JAM_INFO_LIST);
	}

	// Handset models on which goLocation is deferred
	private boolean isF05D_ISW11F () {
		if (Build.MODEL == null) {
			return false;
		}
		if (Build.MODEL.equalsIgnoreCase("F-05D")) {
			return true;
		}
		if (Build.MODEL.equalsIgnoreCase("ISW11F")) {
			return true;
		}
		return false;
	}

	/**
	 * Arrival time = current minute of day + remaining minutes, wrapped at 1440. It goes to the
	 * route menu in views 2 and 5 and to the arrival info in views 3 and 4.
	 */
	public void updateArrivalForecastInfo() {
		Log.d("ItsmoNavi", "MapActivity.onUpdate() ");
		Calendar cl = Calendar.getInstance();
		cl.setTimeInMillis(System.currentTimeMillis());
		iEstimate = cl.get(Calendar.HOUR_OF_DAY) * 60 + cl.get(Calendar.MINUTE);
		iEstimate += iRemainingTime;
		iEstimate %= 24 * 60;
		if ((MapView.getInstance().getMap_view_flag() == 2)
				|| (MapView.getInstance().getMap_view_flag() == 5)) {
			showRouteMenu(iEstimate, destinationData);
		}
		else if ((MapView.getInstance().getMap_view_flag() == 3)
				|| (MapView.getInstance().getMap_view_flag() == 4)) {
			showArrivalForecastInfo(iEstimate, destinationData);
		}
	}

	/**
	 * Picks the view after a calculation unless a restore route or a guidance restart is pending:
	 * 6 in navi mode 3, 5 in five-route mode, otherwise 2.
	 */
	public void onRouteCalcFinished() {
		isNeedRouteClearWhenRouteSearchCanceled = false;
		isNeedRouteEditAfterSearched = false;
		CommonLib.setIs5RouteSearchCancel(false);
		if (!bIsRestoreRoute && !bIsGuidanceAgain) {
			if (CommonLib.getNaviMode() == 3) {
				mapView.setMap_view_flag(6);
			}
			else if (CommonLib.is5RouteMode()) { // 5ルート
				mapView.setMap_view_flag(5);
			}
			else {
				mapView.setMap_view_flag(2);
			}
		}
	}

	/**
	 * Finishes a search. The wait dialog is dismissed before any navigationStart, because
	 * navigationStart returns early while dialog 1 or 27 is recorded as shown. Navigation then
	 * starts for route display, a restore route, a guidance restart, last-one-mile mode, or ride
	 * mode unless regulation blocks it.
	 */
	public void onRouteSearchFinish() {
		if (isNeedRouteEditAfterSearched) {
			isNeedRouteEditAfterSearched = false;
			goRouteEditFromPoiMenuNaviHere(false);
		}

		isNeedRouteClearWhenRouteSearchCanceled = false;
		CommonLib.setIs5RouteSearchCancel(false);
		mapView.setMapScrolled(isMapScrolled());
		mapView.setMapCentreIconVisible(isMapScrolled());
		UpdateThread.addUpdateListener(NaviRun.GetNaviRunObj());
		if (mapView.isMapScrolled()) {
			mapView.setMapCentreIconVisible(false);
		}

		initNaviView(true);
		try {
			dismissWaitDialog();
		}
		catch (Exception ex) {
		}

		if (CommonLib.isBIsRouteDisplay()) {
			if (CommonLib.getNaviMode() == 3) {
				mapView.setMap_view_flag(6);
			}
			else {
				mapView.setMap_view_flag(3);
				navigationStart(0);
			}
			CommonLib.setBIsRouteDisplay(false);
		}
		if (bIsRestoreRoute) {
			mapView.setMap_view_flag(3);
			navigationStart(0);
			bIsRestoreRoute = false;
		}

		if (bIsGuidanceAgain) {
			mapView.setMap_view_flag(3);
			navigationStart(1L);
			bIsGuidanceAgain = false;
		}

		CommonLib.setHasRoute(true);
		mapView.updateScale();
		mapView.setMapCentreIconVisible(false);

		if (CommonLib.getNaviMode() == 3) {
			CommonLib.setNaviStart(true);
			CommonLib.createNaviDataFile(false);
			NaviRun.GetNaviRunObj().JNI_NE_MP_SetGuideLineIsDisplayed(1, 0);
		}

		if (CommonLib.isLastOneMileMode()) {
			mapView.setMap_view_flag(3);
			navigationStart(1L);
			CommonLib.setIsLastOneMileMode(false);
		}

		if(CommonLib.isHamoRideMode()){
			if(!hamoNaviAutoStartRegulation_flg) {
				mapView.setMap_view_flag(3);
				navigationStart(1L);
			}
		}
		hamoNaviAutoStartRegulation_flg = false;

		mHandler.post(new Runnable() {
			@Override
			public void run() {
				NaviRun.GetNaviRunObj().JNI_CT_ExposeMap();
				NaviRun.GetNaviRunObj().JNI_NE_ForceRedraw();
			}
		});
	}

	public void setHamoNaviAutoStartRegulation(boolean flg){
		hamoNaviAutoStartRegulation_flg = flg;
	}

	/**
	 * Shows the bottom route menu with distance, toll and arrival time.
	 *
	 * @param iEstimate arrival time in minutes of the day
	 */
	public void showRouteMenu(int iEstimate, ZNUI_DESTINATION_DATA dest) {
		int iEstimateHour = 0, iEstimateMin = 0;
		String strDistance, strToll, strLeadTime;
		iEstimateHour = iEstimate / 60;
		iEstimateMin = iEstimate % 60;

		if (dest != null) {
			strDistance = CommonLib.getFormatDistance(dest.getLnDistance());
			strLeadTime = CommonLib.getFormatTime(iEstimateHour, iEstimateMin);
			strToll = "0円";
			if (m_oTopView.is5RouteMode() && !m_oTopView.isAny5RouteSelected()) {
				strDistance = ResourceManager.getString(getApplicationContext(), R.string.destination_info_blank);
				strToll = ResourceManager.getString(getApplicationContext(), R.string.destination_info_blank);
				strLeadTime = ResourceManager.getString(getApplicationContext(), R.string.destination_info_blank);
			} else {
				if (destinationData.getLnToll() > 0) {
					NumberFormat numberFormat = NumberFormat.getNumberInstance();
					numberFormat.setMaximumFractionDigits(0);
					strToll = numberFormat.format(dest.getLnToll()) + "円";
				} else if (destinationData.getLnToll() < 0) {
					strToll = "---円";
				}

				if (CommonLib.getNaviMode() == 2) {
					strToll = ResourceManager.getString(getApplicationContext(), R.string.destination_info_blank);
				}
			}

			mapView.showRouteMenu(strDistance, strToll, strLeadTime);
		}
	}

	/**
	 * Starts a route calculation at most once until re-enabled. Car mode may first ask about
	 * traffic with dialog 18. Walk mode may refuse a short route with dialog 2 (distance under 3,
	 * only while isHomeClickFlag is set). Mode 3 searches directly.
	 */
	public void calcRoute() {
		NaviRun.GetNaviRunObj().JNI_NE_GetMapLevelScale(mPreCalcRouteAppLevel, mPreCalcRouteScale);
		if (mIsEnableCalcRoute == false) {
			return;
		}
		mIsEnableCalcRoute = false;
		switch (CommonLib.getNaviMode()) {
		case 1:

		    NaviAppBehavior.initBehavior(getApplicationContext());
			boolean isRegulationRequired = true;
			if(NaviAppBehavior.getBehavior().isNavigationAlwaysAvailable()) {
				if(mPref == null) {
					mPref = getApplicationContext().getSharedPreferences("key_preference_regulation", Context.MODE_PRIVATE);
				}
				isRegulationRequired = mPref.getBoolean("key_is_regulation", true);
	    	}

			JNIInt offset = new JNIInt();
			NaviRun.GetNaviRunObj().JNI_NE_Drv_GetComplexProperty(offset);
			if(isRegulationRequired
					&& !NaviRun.GetNaviRunObj().JNI_CT_IsDisasterNavi()
					&& (((offset.getM_iCommon()) & 0x00000010) == 0x00000000)){
				showDialog(18);
			} else {
				mJumFalg = true;
				routeCalculate();
			}

			break;
		case 2:
			if (isHomeClickFlag) {
				if ((CommonLib.calcRouteDistance() < 3)) {
					showDialog(2);
					break;
				}
				routeCalculate();
			} else {
				routeCalculate();
				isHomeClickFlag = true;
			}
			break;
		case 3:
			routeCalculate();
			break;
		default:
			break;
		}
	}

	/**
	 * Starts disaster navi without a search and then runs the finish steps a normal calculation
	 * would run.
	 */
	private void toDisasterNavi() {
		NaviRun.GetNaviRunObj().JNI_CT_StartDisasterNavi();
		onRouteCalcFinished();
		if (mapView.isMapScrolled()) {
			mapView.setMapCentreIconVisible(false);
		}
		updateRemainingTime();
		mIsEnableCalcRoute = true;
	}


	/**
	 * Chooses the destination in this order: the launcher destination, a destination icon under
	 * the cursor, then the map centre with its address. A 0,0 result falls back to the centre.
	 * Disaster navi sets the points directly. A destination closer than 50 gets dialog 4, and a
	 * walk destination beyond the supported straight distance gets dialog 35. An empty address
	 * starts an online lookup behind dialog 31.
	 */
	void routeCalculate() {
		JNITwoLong mWorkP1 = new JNITwoLong();
		NaviRun.GetNaviRunObj().JNI_NE_GetMyPosi(mWorkP1);

		JNILong size = new JNILong();
		JNITwoLong workPoint = new JNITwoLong();
		JNIString workStr = new JNIString();
		JNIString WStrYomi = new JNIString();

		NaviRun.GetNaviRunObj().JNI_NE_GetPointContainItemInRect(size, workPoint, workStr, WStrYomi);
		String name = workStr.getM_StrAddressString();

		int target = 0;
		long destLat = 0;
		long destLon = 0;
		if (isValidDestinationFromLauncher) {
			destLat = Long.parseLong(mRecvePoiItem[1].lat);
			destLon = Long.parseLong(mRecvePoiItem[1].lon);
			name = mRecvePoiItem[1].name;
			target = 0;
			debugLog("From Launcher Lat = " + destLat + " : Lon = " + destLon);
		} else if ((name != null) && (!name.isEmpty())
				&& NaviRun.GetNaviRunObj().JNI_NE_IsDestinationIcon(size.getLcount())) {
			// destination pin
			destLat = workPoint.getM_lLat();
			destLon = workPoint.getM_lLong();
			name = workStr.getM_StrAddressString();
			target = 1;
			debugLog("Destination Name = " + name + " : Lat = " + destLat + " : Lon = " + destLon);
		} else {
			// use mapcenter and addressString
			JNITwoLong mapCenter = new JNITwoLong();
			NaviRun.GetNaviRunObj().JNI_NE_GetMapCenter(mapCenter);
			destLat = mapCenter.getM_lLat();
			destLon = mapCenter.getM_lLong();

			JNIString tmpAdditionalStr = new JNIString();
			NaviRun.GetNaviRunObj().JNI_NE_GetAddressString(destLon, destLat, tmpAdditionalStr);
			name = tmpAdditionalStr.getM_StrAddressString();
			debugLog("MapCenter Lat = " + destLat + " : Lon = " + destLon);
		}

		if (destLat == 0 && destLon == 0) {
			JNITwoLong mapCenter = new JNITwoLong();
			NaviRun.GetNaviRunObj().JNI_NE_GetMapCenter(mapCenter);
			destLat = mapCenter.getM_lLat();
			destLon = mapCenter.getM_lLong();
		}

		if (NaviRun.GetNaviRunObj().JNI_CT_IsDisasterNavi()) {
			if (!name.isEmpty()) {
				routeDestPointName = name;
			} else {
				routeDestPointName = this.getResources()
						.getString(ResourceManager.getStringID(R.string.name_null));
			}
			String strRouteStartPointName = this.getResources().getString(ResourceManager.getStringID(R.string.route_start_point_name));
			NaviRun.GetNaviRunObj().JNI_NE_SetRoutePoint(1, mWorkP1.getM_lLong(),
					mWorkP1.getM_lLat(), strRouteStartPointName, 0);
			setRouteDestPoint();
			toDisasterNavi();
			return;
		}
		// No route search when the destination is too close
		long routeDistTemp = CommonLib.calcDist(mWorkP1.getM_lLong(), mWorkP1.getM_lLat(), destLon, destLat);
		if (routeDistTemp < 50) {
			Log.d("ItsmoNavi", "Cannot search route when near destination. routeDistTemp="+routeDistTemp+" myPosi.lon="+mWorkP1.getM_lLong()+" myPosi.lat="+mWorkP1.getM_lLat()+" mapCentre.lon="+destLon+" mapCentre.lat="+destLat);
			showDialog(4);
			mSearchingNaviModeFromLauncher = 0;
		} else {
			// In walk navi, no route search when the straight distance is not supported
			if (CommonLib.getNaviMode() == 2) {
				boolean bReturn = isManNaviSupportStrightDistance(mWorkP1.getM_lLong(),
						mWorkP1.getM_lLat(), destLon, destLat);
				if (!bReturn) {
					showWalkSearchRouteDistanceOverFlowBeforeCalkDialog();
					return;
				}
			}

			if (isValidDestinationFromLauncher) {
				calcRouteToDestination(name, destLat, destLon);
				debugLog("From Launcher. DestName = " + name);
			} else {
				if (target != 0) {
					calcRouteToDestination(name, destLat, destLon);
					debugLog("get Destination from Poi. DestName = " + name);
				} else if (!name.isEmpty()) {
					routeDestPointName = name;
					executeRouteCalculate();
					debugLog("get Address from Map Data. Address = " + name);
				} else {
					mAddrLocResulType = 1;
					NaviRun.GetNaviRunObj().setPoiEventListener(this);
					NaviRun.GetNaviRunObj().JNI_NE_POIAddrLoc_Clear();
					NaviRun.GetNaviRunObj().JNI_NE_POIAddrLoc_GetAddressString(destLat,
							destLon);
					showDialog(31);
					debugLog("search addrss from CGI. Lat:" + destLat + " | Lon:" + destLon);
				}
			}
		}
	}

	/**
	 * Online lookup done for a route. Either failure code, or an empty address, uses the no-name
	 * text, and the calculation continues in every case.
	 */
	private void onAddressLocResultRouteCalc(int mResultID, int resultType) {
		removeDialog(31);
		mAddrLocResulType = 0;

		// fail address location result
		if ((mResultID == 269027587)
				|| (mResultID == 269027588)) {
			routeDestPointName = this.getResources()
					.getString(ResourceManager.getStringID(R.string.name_null));
			debugLog("failed to get Address from connect.");
		} else {
			JNIString tmpAdditionalStr = new JNIString();
			NaviRun.GetNaviRunObj().JNI_NE_POIAddrLoc_Get(tmpAdditionalStr);
			if (!tmpAdditionalStr.getM_StrAddressString().isEmpty()) {
				routeDestPointName = tmpAdditionalStr.getM_StrAddressString();
				debugLog("get Address from connect. Address = "
						+ tmpAdditionalStr.getM_StrAddressString());
			} else {
				routeDestPointName = this.getResources()
						.getString(ResourceManager.getStringID(R.string.name_null));
				debugLog("failed to get Address from connect.");
			}
		}
		executeRouteCalculate();
	}

	/**
	 * Starts the engine calculation, using the ride-mode variant when that mode is on. It shows no
	 * wait dialog in navi mode 3. The destination is taken from the map centre, and the map
	 * address string is refreshed.
	 */
	private void executeRouteCalculate() {
		if (CommonLib.getNaviMode() != 3){
			showRouteSearchWaitingDialog();
		}
		if (CommonLib.isHamoRideMode()) {
			NaviRun.GetNaviRunObj().JNI_ct_uic_RouteCalculate_Hamo();
		} else {
			NaviRun.GetNaviRunObj().JNI_ct_uic_RouteCalculate();
		}
		setRouteDestPoint();
		CommonLib.setBIsRouteCancel(false);

		JNITwoLong mPos = mapView.getCoordinate();
		NaviRun.GetNaviRunObj().JNI_NE_GetMapCenter(mPos);
		NaviRun.GetNaviRunObj().JNI_NE_GetAddressString(mPos.getM_lLong(),
				mPos.getM_lLat(), mapView.getAddressString());

		NaviRoutePoints.getInstance().saveToHistory();

	}
	public void clearBicycleNaviData() {
		CommonLib.deleteNaviDataFile();
		guideEnd(true, false);
		mapView.setMap_view_flag(0);
		if (mapView.isMapScrolled()) {
			OpenMap.locationBack(this);
		}
	}
	/**
	 * Common navigation start for real guidance and demos: clears the route backup list, applies
	 * the five-route property, enables the delayed direction button only where turn-by-turn is
	 * possible, starts guidance and shows arrival info. A data file for resuming is written except
	 * in a demo, and the start probe is sent only outside a demo.
	 */
	private void onStartNavi(long mNaviDrive) {
		// Clear lstRouteNodeData
		lstRouteNodeData.clear();
		if (CommonLib.is5RouteMode()) {
			CommonLib.setManualSearchProperty(mTmpManualSearchProperty);
		}

		if(guide_Info != null){
			if (isPossibleTurnByTurn()) {
				guide_Info.setEnableDirectionButtonDelay(true);
			} else {
				guide_Info.setEnableDirectionButtonDelay(false);
			}
		}
		mapView.onNaviStart();
		NaviRun.GetNaviRunObj().startGuide(mNaviDrive);
		NaviRun.GetNaviRunObj().JNI_CT_ReqRedraw();
		showArrivalForecastInfo(iEstimate, destinationData);

		if (CommonLib.Start_Demo_Guide_FLAG != 1) {
			CommonLib.createNaviDataFile(false);
		}

		isApproachDestination = false;
		CommonLib.setIsApproachDestination(false);
		CommonLib.setNaviStart(true);
		onMapSizeChanged();
		NaviRun.GetNaviRunObj().JNI_NE_BackupMainRoute();
		if (CommonLib.Start_Demo_Guide_FLAG == 0) {
			ProbeData mProbe = GPSManager.getProbeDataObject();
			if (mProbe != null) {
				mProbe.naviStartProbeUp();
			}
		}
	}

	/**
	 * Starts navigation unless a search dialog is shown. Without a purchase, and outside disaster
	 * navi, the route is cleared and dialog 37 shown instead. It then records the backup mode,
	 * backs up the route, updates the buttons, applies car regulation and registers a jam route.
	 */
	public void navigationStart(long mNaviDrive) {
		if(this.isShowingRouteSearchDialog()) {
			return;
		}
		if(!CheckAuthentication.isPurchasedItemNavi(this)
				&& !NaviRun.GetNaviRunObj().JNI_CT_IsDisasterNavi()) {
			clearRoute();
			NaviRun.GetNaviRunObj().JNI_DG_deleteAllResources();
			showDialog(37);
			return;
		}

		if(NaviRun.GetNaviRunObj().JNI_CT_IsDisasterNavi()) {
			showDialog(50);
		}

		isActiveGuideRequesting = true;
		onStartNavi(mNaviDrive);
		mapView.updateScale();
		NaviRun.GetNaviRunObj().setSearchKind(12);
		CommonLib.setBIsIntentNavi(false);
		intentNavigation();

		mapView.setMap_view_flag(3);
		if (NaviRun.GetNaviRunObj().JNI_CT_IsDisasterNavi()) {
			updateArrivalForecastInfo();
		}

		// check if Walk NaviMode, then set backup walk route
		if (CommonLib.getNaviMode() == 2) {
			isManBackupRoute = true;
			isCarBackupRoute = false;
		}
		// check if Car navi, then set backup car route
		if (CommonLib.getNaviMode() == 1) {
			isManBackupRoute = false;
			isCarBackupRoute = true;
		}

		// make a backup of current running route
		NaviRun.GetNaviRunObj().JNI_NE_BackupMainRoute();

		m_oTopView.updateNaviButtons();
		// Apply the navigation regulation in car navi mode
		NaviAppBehavior.initBehavior(this.getApplicationContext());
		NaviAppBehavior behavior = NaviAppBehavior.getBehavior();
		if(behavior!=null && CommonLib.getNaviMode() == 1) {
			behavior.setRegulationNavigation(this.getApplicationContext());
		}
		autoRegisterTrafficJamRouteCreate();
	}

	/**
	 * Stops navigation without keeping VICS, clears the five-route and backup flags, stops the
	 * button timer and the ride-mode timer, and allows the back-key exit dialog again.
	 */
	private void navigationStop() {
		// resetting 5 route mode
		NaviRun.GetNaviRunObj().JNI_CT_Set5RouteMode(0);
		CommonLib.setChangePos(false);
		CommonLib.setChangePosFromSearch(false);
		isCarBackupRoute = false;
		isManBackupRoute = false;
		guideEnd(false, false);
		intentNavigation();
		m_oTopView.stopNaviBtnHiddenTimer();
		m_oTopView.setNaviButtonHiddenFlag(false);
		mapView.updateScaleBarVisibility();
		hamo_TimerCancel();
		isActiveGuideRequesting = false;
	}

	public void startDemoGuide() {
		// Set Demo Id
		CommonLib.Start_Demo_Guide_FLAG = 1;
		CommonLib.setBIsBackground(false);
		onStartNavi(1);
		NaviRun.GetNaviRunObj().JNI_DG_startDemoDrive(1);
		onNaviDemoStart();
		mapView.updateScale();
		mapView.setMap_view_flag(4);
		if (guide_Info != null) {
			guide_Info.onStartDemoGuide(iEstimate, destinationData);
		}

		showSimulationMap();
	}

	public void onNaviDemoStart() {
		if (CommonLib.is5RouteMode()) {
			CommonLib.setManualSearchProperty(mTmpManualSearchProperty);
		}

		mapView.onNaviStart();
		activeType = this.demoGuideActiveType;
		CommonLib.setBIsDemo(true);
		showSimulationMap();
		showArrivalForecastInfo(iEstimate, destinationData);
	}

	/**
	 * Ends the demo once. bIsDemoExit guards the end step, while the demo flag is cleared every
	 * time.
	 */
	private void stopDemoGuide() {
		if (!bIsDemoExit) {
			// resetting 5 route mode
			NaviRun.GetNaviRunObj().JNI_CT_Set5RouteMode(0);
			bIsDemoExit = true;
			guideEnd(false, true);
		}
		CommonLib.setBIsDemo(false);
	}

	/**
	 * Both branches pass the same values to the engine. The simulation type only refreshes the
	 * scale first.
	 */
	public void showSimulationMap() {
		if (activeType == simulationActiveType) {
			setHighWayScale();
			NaviRun.GetNaviRunObj().JNI_NE_ActivateControl(activeType, transType, mPreCalcRouteAppLevel.getM_bScale(),
					mPreCalcRouteScale.getM_dCommon(), 0, 0, 0);
		} else {
			NaviRun.GetNaviRunObj().JNI_NE_ActivateControl(activeType, transType, mPreCalcRouteAppLevel.getM_bScale(),
					mPreCalcRouteScale.getM_dCommon(), 0, 0, 0);
		}
	}

	public void setHighWayScale() {
		mapView.updateScale();
	}

	/**
	 * Closes only the search wait dialogs 1, 27 and 29. Any other dialog stays.
	 */
	private void dismissWaitDialog() {
		if(mShowingDialogId == 1
				|| mShowingDialogId == 27
				|| mShowingDialogId == 29) {
			dismissDialog(mShowingDialogId);
			mShowingDialogId = -1;
		}

	}
	private static void addBundleCMN_Net_IF_NetState(Bundle bundle, CMN_Net_IF_NetStatus mFailNatState) {
		bundle.putInt("NET_IF_STATE", mFailNatState.getState());
		bundle.putInt("NET_IF_HTTP_STATE", mFailNatState.getHttpState());
		bundle.putLong("NET_IF_SERVER_RESULT_CODE", mFailNatState.getServerResultCode());
	}
	private static CMN_Net_IF_NetStatus getCMN_NetIF_NetStateToBundle(Bundle bundle) {
		return new CMN_Net_IF_NetStatus(
				bundle.getInt("NET_IF_STATE"),
				bundle.getInt("NET_IF_HTTP_STATE"),
				bundle.getLong("NET_IF_SERVER_RESULT_CODE"));
	}
	public void showSearchRouteFailureDialog(CMN_Net_IF_NetStatus mFailNatState) {
		dismissWaitDialog();
		Bundle bundle = new Bundle();
		addBundleCMN_Net_IF_NetState(bundle, mFailNatState);
		showDialog(2, bundle);
	}

	public void showSearchRouteFailureDialog() {
		dismissWaitDialog();
		showDialog(2, null);
	}

	/**
	 * Shows the walk route distance over dialog for a destination from the launcher
	 */
	public void showWalkSearchRouteDistanceOverFlowFromLauncherDialog() {
		if (mSearchingNaviModeFromLauncher == 2) {
			isValidDestinationFromLauncher = true;
		}
		dismissWaitDialog();
		showDialog(36);
		CommonLib.set5RouteMode(false);
	}

	/**
	 * Asks to confirm clearing the via points
	 */
	public void showConfirmClearViaPointDialog() {
		dismissWaitDialog();
		showDialog(52, null);
	}

	/**
	 * Shows the walk route distance alert before the navi mode change
	 */
	public void showWalkSearchRouteDistanceOverFlowBeforeNaviModeChangeDialog() {
		if (mSearchingNaviModeFromLauncher == 2) {
			isValidDestinationFromLauncher = true;
		}
		dismissWaitDialog();
		showDialog(53);
		CommonLib.set5RouteMode(false);
	}

	/**
	 * Shows the walk route distance over dialog before the route calculation
	 */
	public void showWalkSearchRouteDistanceOverFlowBeforeCalkDialog() {
		if (mSearchingNaviModeFromLauncher == 2) {
			isValidDestinationFromLauncher = true;
		}
		dismissWaitDialog();
		showDialog(35);
		CommonLib.set5RouteMode(false);
	}

	/**
	 * Shows the walk route distance over dialog
	 */
	public void showWalkSearchRouteDistanceOverFlowDialog() {
		if (mSearchingNaviModeFromLauncher == 2) {
			isValidDestinationFromLauncher = true;
		}
		dismissWaitDialog();
		showDialog(0);
		CommonLib.set5RouteMode(false);
	}

	public void showWalkSearchRouteDistanceUnderFlowDialog() {
		dismissWaitDialog();
		showDialog(2);
		CommonLib.set5RouteMode(false);
	}

	public void showWalkReRouteDistanceOverFlowDialog() {
		dismissWaitDialog();
		showDialog(6);
		CommonLib.set5RouteMode(false);

	}

	public void showFailedActiveGuideDataDialog() {
		dismissWaitDialog();
		if (mapView.getMap_view_flag() == 4) {
			showDialog(25);
		} else {
			showDialog(24);
		}
	}

	/**
	 * Shows dialog 26 now, or defers it to onResume when not in the foreground.
	 */
	public void showWaitIsGetFirstActiveGuideDataDialog() {
		dismissWaitDialog();
		if (isForeground()) {
			mShowingDialogId = 26;
			showDialog(mShowingDialogId);
		} else {
			resumeShowingDialogID = 26;
		}
	}

	public void closeWaitIsGetFirstActiveGuideDataDialog() {
		if(mShowingDialogId == 26) {
			dismissDialog(26);
			mShowingDialogId = -1;
		}
		if(resumeShowingDialogID == 26) {
			resumeShowingDialogID = -1;
		}
	}

	public void showWaitIsManualRouteSearchDialog() {
		dismissWaitDialog();
		if (isForeground()) {
			mShowingDialogId = 29;
			showDialog(29);
		} else {
			resumeShowingDialogID = 29;
		}
	}

	/**
	 * Also re-enables calcRoute, since a manual reroute ends here.
	 */
	public void closeWaitIsManualRouteSearchDialog() {
		if(mShowingDialogId == 29) {
			dismissDialog(29);
			mShowingDialogId = -1;
		}
		if(resumeShowingDialogID == 29) {
			resumeShowingDialogID = -1;
		}
		mIsEnableCalcRoute = true;
	}

	/**
	 * Dialog 27 stays only while CommonLib reports it needed. Otherwise it is closed at once and
	 * both ids are cleared.
	 */
	public void showRouteSearchWaitNoCanceDialog() {
		dismissWaitDialog();
		Log.d("VoiceAgentStartCheck", "showRouteSearchWaitNoCanceDialog isForeground[" + isForeground() + "]");
		if (isForeground()) {
			showDialog(27);
			Log.d("VoiceAgentStartCheck", "WaitDialogShow showRouteSearchWaitNoCanceDialog isShowing[" + CommonLib.isShowingWaitDialogVA + "]");
			if(CommonLib.isShowingWaitDialogVA == false) {
				dismissDialog(27);
				resumeShowingDialogID = -1;
				mShowingDialogId = -1;
			}
		} else {
			resumeShowingDialogID = 27;
		}
	}

	/**
	 * In the background, the network state is saved so onResume can rebuild dialog 28 with the
	 * right message.
	 */
	public void showSearchManualReRouteFailureDialog(
			CMN_Net_IF_NetStatus mFailNatState) {
		dismissWaitDialog();

		if (isForeground()) {
			Bundle bundle = new Bundle();
			addBundleCMN_Net_IF_NetState(bundle, mFailNatState);
			showDialog(28, bundle);
			mShowingDialogId = 28;
		} else {
			resumeShowingDialogID = 28;
			this.mFailNatState = mFailNatState;
		}
	}

	/**
	 * Sets the map centre as route point 8, the destination, named routeDestPointName, and keeps a
	 * copy in the static backup fields.
	 */
	private void setRouteDestPoint() {
		JNITwoLong centerPoint = new JNITwoLong();
		NaviRun.GetNaviRunObj().JNI_NE_GetMapCenter(centerPoint);

		long lon = centerPoint.getM_lLong();
		long lat = centerPoint.getM_lLat();

		NaviRun.GetNaviRunObj().JNI_NE_SetRoutePoint(8, lon, lat,
				routeDestPointName, 0);
		// backup sBackupPointstring, sBackupLat, sBackupLon
		sBackupLon = lon;
		sBackupLat = lat;
		sBackupPointstring = routeDestPointName;
	}


	/**
	 * Rebuilds the engine route from saved guide points. Point 1 is the current position, or the
	 * saved point 1 with its passed flag when either coordinate is 0. Via points 3–7 are copied
	 * when both coordinates are non-zero, and point 8 is the destination. Each missing name falls
	 * back to the address and then to the no-name text.
	 */
	private void initRoute(ZNE_RoutePoint[] aGuidePointArray)
	{
		JNIString strName = new JNIString();
		NaviRun naviRun = NaviRun.GetNaviRunObj();
		String strGetAddressString = new String();

		// Route point 1 is the current position, or the saved point 1 when no current position is available
		ZNE_RoutePoint stDestPointInfo = aGuidePointArray[1];
		JNITwoLong tGetMyPosi = new JNITwoLong();
		// Get the info of Current Position
		naviRun.JNI_NE_GetMyPosi(tGetMyPosi);
		int Passed = 0;
		if (tGetMyPosi.getM_lLat() == 0 || tGetMyPosi.getM_lLong() == 0) {
			tGetMyPosi.setM_lLong(stDestPointInfo.getStPos().getM_lLong());
			tGetMyPosi.setM_lLat(stDestPointInfo.getStPos().getM_lLat());
			Passed = stDestPointInfo.getIPassed();
		}
		// Point name
		String mPointName = stDestPointInfo.getSzPointName();

		// Get point name by address if no point name
		if (mPointName == null || "".equals(mPointName)) {
			naviRun.JNI_NE_GetAddressString(tGetMyPosi.getM_lLong(),
					tGetMyPosi.getM_lLat(), strName);
			strGetAddressString = strName.getM_StrAddressString();
			mPointName = strGetAddressString;
		}
		// Get No Name from resource string
		if (mPointName == null || "".equals(mPointName.trim())) {
			mPointName = getResources().getString(
					ResourceManager.getStringID(R.string.name_null));
		}
		// Now set route point 1
		naviRun.JNI_NE_SetRoutePoint(1, tGetMyPosi.getM_lLong(), tGetMyPosi
				.getM_lLat(), mPointName, Passed);

		// Copy other via points (if they exist)
		for (int ind = 3; ind < 8 ; ind++)
		{
			ZNE_RoutePoint stPointInfo= aGuidePointArray[ind];
			if (stPointInfo != null)
			{
				tGetMyPosi = stPointInfo.getStPos();
				if (tGetMyPosi.getM_lLong() != 0 && tGetMyPosi.getM_lLat() != 0)
				{
					mPointName = stPointInfo.getSzPointName();
					if (mPointName == null || "".equals(mPointName))
					{
						JNIString strViaName = new JNIString();
						naviRun.JNI_NE_GetAddressString(
								tGetMyPosi.getM_lLong(), tGetMyPosi
								.getM_lLat(), strViaName);
						mPointName = strViaName.getM_StrAddressString();
					}
					if (mPointName == null || "".equals(mPointName.trim()))
					{
						mPointName = getResources().getString(
								ResourceManager.getStringID(R.string.name_null));
					}
					naviRun.JNI_NE_SetRoutePoint(ind, tGetMyPosi.getM_lLong(),
							tGetMyPosi.getM_lLat(), mPointName,
							stPointInfo.getIPassed());
				}
			}
		}

		// Copy last route point
		stDestPointInfo = aGuidePointArray[8];
		mPointName = stDestPointInfo.getSzPointName();
		if (mPointName == null || "".equals(mPointName)) {
			naviRun.JNI_NE_GetAddressString(stDestPointInfo.getStPos()
					.getM_lLong(), stDestPointInfo.getStPos().getM_lLat(),
					strName);
			mPointName = strName.getM_StrAddressString();
		}
		// Get No Name from resource string
		if (mPointName == null || "".equals(mPointName.trim())) {
			mPointName = getResources().getString(
					ResourceManager.getStringID(R.string.name_null));
		}
		// Now set the last route point
		naviRun.JNI_NE_SetRoutePoint(8, stDestPointInfo.getStPos()
				.getM_lLong(), stDestPointInfo.getStPos().getM_lLat(),
				mPointName, stDestPointInfo.getIPassed());
	}

	/**
	 * Loads the saved navigation data, restores its mode and search property, deletes route points
	 * 1–8 and rebuilds them with initRoute. An IOException is only printed.
	 */
	private void initLastNaviInfo()
	{
		try
		{
			// Read the saved navigation data
			NaviRun naviRun = NaviRun.GetNaviRunObj();
			CommonLib.navigationData stoppedNaviData = CommonLib.parseNavigationData(CommonLib.getBf());
			CommonLib.setNaviMode(stoppedNaviData.mNaviMode);
			if (CommonLib.getNaviMode() == 1) {				// vehicle navigation
				naviRun.JNI_NE_Drv_SetSectionSearchProperty(1,8,stoppedNaviData.mSearchType);
			} else {		// pedestrian navigation
				naviRun.JNI_NE_Man_SetPointSearchProperty(8,stoppedNaviData.mSearchType);
			}

			// Clean the engine navi points
			for (int ind = 0; ind < 8 ; ind++)
				naviRun.JNI_NE_DeleteRoutePoint(ind+1);

			initRoute(stoppedNaviData.mGuidePointArray);
		}
		catch (IOException e) { e.printStackTrace(); }
	}

	//触发弹出确认取消路线对话框
	public void onClickRouteCancel() {
		showDialog(3);
	}

	// 点击完成后，显示五个选择路线窗口
	public void navi5Route() {
		backUpRoutePointName();
		CommonLib.set5RouteMode(true);
		showRouteSearchWaitingDialog();
		NaviRun.GetNaviRunObj().JNI_ct_uic_5RouteCalculate();
		CommonLib.setBIsRouteCancel(false);
	}

	/** バックアップ */
	public void backUpRoutePointName() {
		routePointName = new JNIString[9];
		for (int i = 1; i <= 8; i++) {
			JNITwoLong tGetMyPosi = new JNITwoLong();
			JNIString strName = new JNIString();
			JNIInt passd = new JNIInt();
			NaviRun naviRun = NaviRun.GetNaviRunObj();
			naviRun.JNI_NE_GetRoutePoint(i, tGetMyPosi, strName, passd);
			routePointName[i] = strName;
		}

	}

	/** Restores the route point names saved by backUpRoutePointName. */
	public void restoreRoutePointName() {
		if(routePointName == null) {
			return;
		}
		for (int i = 1; i <= 8; i++) {
			JNITwoLong tGetMyPosi = new JNITwoLong();
			JNIString strName = new JNIString();
			JNIInt passd = new JNIInt();
			NaviRun naviRun = NaviRun.GetNaviRunObj();
			naviRun.JNI_NE_GetRoutePoint(i, tGetMyPosi, strName, passd);
			strName = routePointName[i];
			naviRun.JNI_NE_SetRoutePoint(i,
					tGetMyPosi.getM_lLong(),
					tGetMyPosi.getM_lLat(),
					strName.getM_StrAddressString(),
					passd.getM_iCommon());

		}
	}

	/**
	 * Registers a favourite. A focused point with a name is used when the map is scrolled, unless
	 * it is the point already submitted or a VICS event. Otherwise the destination icon under the
	 * centre, or the address of the vehicle position or map centre, supplies the name. An empty
	 * address starts an online lookup (type 2) behind dialog 31.
	 */
	public void goFavourite() {
		if (mIsNextShowing){
			return;
		}

		// ①カーソルで指し示したPOIアイコンに紐付いたデータがすでに存在する
		if (poiData != null
				&& CommonLib.isMapScrolled() ) {

			String name = poiData.m_sName;

			if (name != null
					&& !name.isEmpty()
					&& !mapView.getSubmitPoicode().equals(
					poiData.m_sPoiCode)
					&& !poiData.getPoiCodeType().equals( "VicsEvent")) {
				gotoFavoritesAddGenreInquiry(name);
				return;
			}
		}

		JNITwoLong tGetMyPosi = new JNITwoLong();
		boolean fromCurPos = !CommonLib.isMapScrolled();

		//取得する座標を切り替え
		if (fromCurPos) {
			NaviRun.GetNaviRunObj().JNI_NE_GetMyPosi(tGetMyPosi);
		} else {
			NaviRun.GetNaviRunObj().JNI_NE_GetMapCenter(tGetMyPosi);
		}

		JNILong arrCount = new JNILong();
		JNITwoLong latat = new JNITwoLong();
		JNIString strName = new JNIString();
		JNIString strInfo = new JNIString();

		NaviRun.GetNaviRunObj().JNI_NE_GetPointContainItemInRect(arrCount,
				latat, strName, strInfo);
		String name = strName.getM_StrAddressString();
		String locname = "";
		if (name != null && !name.isEmpty()
				&& NaviRun.GetNaviRunObj().JNI_NE_IsDestinationIcon(arrCount.getLcount())
				&& !fromCurPos) {
			locname = strName.getM_StrAddressString();
		} else {
			if (poiData == null) {
				poiData = new POIData();
			}
			poiData.m_sName = "";
			poiData.m_wLat = tGetMyPosi.getM_lLat();
			poiData.m_wLong = tGetMyPosi.getM_lLong();
			poiData.m_sAddress = "";
			poiData.m_sPoiCode = "";
		}
		
		if (!fromCurPos && !locname.isEmpty()) {
			gotoFavoritesAddGenreInquiry(locname);
		} else {
			// ④JNI_NE_GetAddressStringAddresslocを使って住所を取得する。
			JNIString strinfo = new JNIString();
			NaviRun.GetNaviRunObj().JNI_NE_GetAddressString(
					tGetMyPosi.getM_lLong(), tGetMyPosi.getM_lLat(), strinfo);

			if (strinfo.getM_StrAddressString().isEmpty()) {
				int nError = 31;
				mAddrLocResulType = 2;
				// 登録
				NaviRun.GetNaviRunObj()
						.setPoiEventListener(this);
				NaviRun.GetNaviRunObj()
						.JNI_NE_POIAddrLoc_Clear();

				NaviRun.GetNaviRunObj()
						.JNI_NE_POIAddrLoc_GetAddressString(
								tGetMyPosi.getM_lLat(),
								tGetMyPosi.getM_lLong());
				showDialog(nError);
				debugLog("search addrss from CGI. Lat:" + tGetMyPosi.getM_lLat()
						+ " | Lon:" + tGetMyPosi.getM_lLong());
				return;
			} else {
				poiData.m_sName = strinfo.getM_StrAddressString();
				gotoFavoritesAddGenreInquiry(strinfo.getM_StrAddressString());
			}

		}

	}

	// Handles the address lookup result when registering a favourite
	private void onAddressLocResultFavorite(int response, int dataSize) {
		JNIString info = new JNIString();
		NaviRun.GetNaviRunObj().JNI_NE_POIAddrLoc_Get(info);
		removeDialog(31);
		clearShowingDialogId(31);
		mAddrLocResulType = 0;
		if (info.getM_StrAddressString().isEmpty()) {
			poiData.m_sName = (getResources().getString(ResourceManager
					.getStringID(R.string.name_null)));
			gotoFavoritesAddGenreInquiry(poiData.m_sName);
		} else {
			poiData.m_sName = (info.getM_StrAddressString());
			gotoFavoritesAddGenreInquiry(poiData.m_sName);
		}
	}

	/**
	 * マイBOXへの登録画面を开く
	 *
	 * @param mapCenterNameStr name passed to the registration screen
	 */
	private void gotoFavoritesAddGenreInquiry(String mapCenterNameStr) {
		// ここにはいっている時点で、カーソル情報設定済み

		debugLog("mapCenterNameStr = " + mapCenterNameStr);
		JNILong myhomerecord = new JNILong();

		NaviRun.GetNaviRunObj().JNI_NE_POIMybox_Clear();
		NaviRun.GetNaviRunObj().JNI_NE_POIMybox_GetGenreCount(myhomerecord);
		int recCnt = 0;
		int myhomerecCnt = 0;

		int count = (int) myhomerecord.lcount;
		for (int i = 0; i < count; i++) {
			POI_Mybox_ListGenreCount info = new POI_Mybox_ListGenreCount();
			NaviRun.GetNaviRunObj().JNI_NE_POIMybox_GetRecCount(i, info);
			if (info.getM_lGenreCode() == 0) {
				myhomerecCnt += info.getM_sRecordCount();
			} else {
				recCnt += info.getM_sRecordCount();
			}
		}
		PropertyDetails.setAddress("");
		PropertyDetails.setTelephoneNumber("");
		Intent intent = new Intent();
		intent.putExtra(
				"params_addr_from_cgi",
				mapCenterNameStr);
		intent.putExtra("params_record_count", recCnt);
		intent.putExtra("params_myhome_record_count",
				myhomerecCnt);
		intent.putExtra("poi_type", poi_Type);
		intent.putExtra("poi_data", poiData);
		intent.putExtra("jp.co.alridor.smartGBOOK.navi.maps.keyIsLaunchFromMap", true);

		intent.setClass(this, FavoritesAddGenreInquiry.class);

		startActivityForResult(intent, 38);

		mIsNextShowing = true;
	}

	// Opens the route edit screen for the current navigation mode
	public void goRouteEdit() {
		if(isShowingRouteSearchDialog()){
			return;
		}
		if(canNextShowing()) {
			Intent intent = new Intent();
            if (CommonLib.getNaviMode() == 1)
            {
                intent.setClass(MapActivity.this, RouteEdit.class);
            } else
            {
                // for 徒歩
                intent.setClass(MapActivity.this,  RouteWalkEdit.class);
            }
			intent.putExtra("jp.co.alridor.smartGBOOK.navi.maps.keyIsLaunchFromMap", true);
			intent.putExtra("ROUTE_TYPE", "btnNowRoute");
			onGoRoute(intent);
			startActivityForResult(intent, 87);
		}
	}

	/**
	 * Opens route edit for the current mode. With isAdd, the added point comes from the selected
	 * data, falling back to the map centre, and its name falls back to the address.
	 * ROUTE_EDIT_REQCODE 1 makes a later search cancel delete the route.
	 */
	public void goRouteEditFromPoiMenuNaviHere(boolean isAdd) {
		if(canNextShowing()) {
			Intent intent = new Intent();
			if (CommonLib.getNaviMode() == 1){
				intent.setClass(this, RouteEdit.class);
			} else {
				// for 徒歩
				intent.setClass(this, RouteWalkEdit.class);
			}
			intent.putExtra("jp.co.alridor.smartGBOOK.navi.maps.keyIsLaunchFromMap", true);
			if (isAdd) {
				intent.putExtra("ROUTE_TYPE", "btnAddRoute");
				PoiBaseData poiData = MapView.getInstance().getSelectedData();
				long longitude = 0;
				long latitude = 0;
				String mapCentertor = null;
				if (poiData != null) {
					longitude = poiData.m_wLong;
					latitude = poiData.m_wLat;
					mapCentertor = poiData.m_sName;
				}
				if (longitude == 0 || latitude == 0) {
					JNITwoLong mapCenterPos = new JNITwoLong();
					NaviRun.GetNaviRunObj().JNI_NE_GetMapCenter(mapCenterPos);
					longitude = mapCenterPos.getM_lLong();
					latitude = mapCenterPos.getM_lLat();
				}

				if (mapCentertor == null || mapCentertor.length() <= 0) {
					JNIString strName = new JNIString();
					NaviRun.GetNaviRunObj().JNI_NE_GetAddressString(
							longitude, latitude, strName);
					mapCentertor = strName.getM_StrAddressString();
				}

				intent.putExtra("PointName", mapCentertor);
				intent.putExtra("IntentLongitude", poiData != null ? poiData.m_wLong : longitude);
				intent.putExtra("IntentLatitude", poiData != null ? poiData.m_wLat : latitude);
			}
			else {
				intent.putExtra("ROUTE_TYPE", "btnNowRoute");
			}
			intent.putExtra("ROUTE_EDIT_REQCODE", 1);
			onGoRoute(intent);
			startActivityForResult(intent, 87);
		}
	}

	public void goRouteMenu() {
		if(isShowingRouteSearchDialog()){
			return;
		}
		if(canNextShowing()) {
			Intent intent = new Intent();
			intent.setClass(this, RouteMenu.class);
			intent.putExtra("jp.co.alridor.smartGBOOK.navi.maps.keyIsLaunchFromMap", true);
			intent.putExtra("jp.co.alridor.smartBBOOK.navi.keyRouteLength",
					destinationData != null ? destinationData
							.getLnDistance() : 0L);
			intent.putExtra("ROUTE_TYPE", "btnNowRoute");
			if (CommonLib.is5RouteMode()) {
				intent.putExtra("jp.co.alridor.smartGBOOK.navi.maps.keySearchProperty",
						mTmpManualSearchProperty);
			}
            onGoRoute(intent);
			startTranslucentActivityForResult(intent,
					87);
		}
	}

    /**
     * "MapPointName" is treated as no name, so route screens get "not from search".
     */
    private void onGoRoute(Intent intent) {
        String mapCenterName = mapView.getMapCentreName();
        if(mapCenterName != null && !"MapPointName".equals(mapCenterName)) {
            intent.putExtra("AddressString", mapCenterName);
        } else {
            intent.putExtra("AddressString", "not from search");
        }
    }

	// Opens the route edit screen
	public void goRouteMain() {
		goRouteEdit();
	}

	public void goRouteTourGuide() {
		if(isShowingRouteSearchDialog()) {
			return;
		}
		Intent intent = new Intent();
		intent.setClass(this, RouteTourGuideActivity.class);
		intent.putExtra("jp.co.alridor.smartGBOOK.navi.maps.keyIsLaunchFromMap", true);
		if (CommonLib.is5RouteMode()) {
			int selected5RoteSearchProperty = m_oTopView
					.getSelected5RoteSearchProperty();
			intent.putExtra("PARAM_SEARCH_PROPERTY",
					selected5RoteSearchProperty);
		} else {
			JNILong pTotalDist = new JNILong();
			JNILong pRouteDist = new JNILong();
			JNIString pszRouteID = new JNIString();
			NaviRun.GetNaviRunObj().JNI_DG_GetRouteID(pTotalDist,
					pRouteDist, pszRouteID);
			intent.putExtra("PARAM_NAVI_ID",
					pszRouteID.getM_StrAddressString());
		}
		this.startActivityForResult(intent, 106);

	}

	/**
	 * Finishes first and then restores the shared MapView, whose state outlives this activity.
	 * That covers hiding the current name, the previous view flag, the around-search move and the
	 * jam route reset.
	 */
	public void goBack() {
		setCurPosNameTemporaryForceHide();
		CommonLib.setChangePos(false);
		CommonLib.setChangePosFromSearch(false);
		CommonLib.clearGenreMultiple();
		releasePoiData();
		setResult(RESULT_CANCELED);
		this.finish();
		if (null == mapView){
			return;
		}
		mapView.hideCurPosName();
		mapView.setMap_view_flag(preMapViewType);

		if (CommonLib.getAroundMoreFlag()) {
			if (m_oTopView != null) {
				m_oTopView.onMapMove();
			}
			CommonLib.setAroundMoreFlag(false);
		}
		
		updateArrivalForecastInfo();
		
        if(NaviAppBehavior.getBehavior().isTrafficJamPushEnable()) {
        	TrafficJamHelper.setJamRouteCheckMode(false);
        	TrafficJamHelper.clearJamRoute();
        }


	}

	/**
	 * Takes the name of a destination icon at the map centre, or else the centre's address, and
	 * returns it to route edit (an empty name when none is found).
	 */
	public void checkEditLocation() {
		JNITwoLong mapCenterPos = new JNITwoLong();
		// ①Get Map Center
		NaviRun.GetNaviRunObj().JNI_NE_GetMapCenter(mapCenterPos);

		// ②POI情報を取得
		// 取得する座標
		JNILong arrCount = new JNILong();
		JNITwoLong latat = new JNITwoLong();
		JNIString strName = new JNIString();
		JNIString strInfo = new JNIString();

		NaviRun.GetNaviRunObj().JNI_NE_GetPointContainItemInRect(arrCount,
				latat, strName, strInfo);
		String name = strName.getM_StrAddressString();

		// ③アイコン内の场合アイコン情報を取得
		String address = "";
		if (name != null && !name.isEmpty() && NaviRun.GetNaviRunObj().JNI_NE_IsDestinationIcon(arrCount.getLcount())) {
			name = strName.getM_StrAddressString();
			address = name;
		} else {
			address = "";
		}
		// ④JNI_NE_GetAddressStringAddressを使って住所を取得する。
		if (address == null || address.isEmpty()) {
			JNIString strinfo = new JNIString();
			NaviRun.GetNaviRunObj()
					.JNI_NE_GetAddressString(mapCenterPos.getM_lLong(),
							mapCenterPos.getM_lLat(), strinfo);
			address = strinfo.getM_StrAddressString();
		}

		// Address is not empty, return map center address
		if (address != null && !address.isEmpty()) {
			goBackRouteEdit(address);
			debugLog("get Address from Map Data. Address = " + address);
			return;
		} else {
			goBackRouteEdit("");
		}

	}

	private void onAddressLocResultRouteEdit(int response, int dataSize) {
		JNIString strInfo = new JNIString();
		NaviRun.GetNaviRunObj().JNI_NE_POIAddrLoc_Get(strInfo);
		removeDialog(31);
		clearShowingDialogId(31);
		mAddrLocResulType = 0;
		if (!strInfo.getM_StrAddressString().isEmpty()) {
			goBackRouteEdit(strInfo.getM_StrAddressString());
			debugLog("get Address from connect. Address = "
					+ strInfo.getM_StrAddressString());
		} else {
			goBackRouteEdit(getResources().getString(
					ResourceManager.getStringID(R.string.name_null)));
			debugLog("failed to get Address from connect.");
		}
	}

	/**
	 * Renames the drop pin from the online address, or the no-name text when empty, with city code
	 * "0".
	 */
	private void onAddressLocResultForDropPin(int response, int dataSize) {
		removeDialog(31);
		clearShowingDialogId(31);
		mAddrLocResulType = 0;
		JNIString strInfo = new JNIString();
		NaviRun.GetNaviRunObj().JNI_NE_POIAddrLoc_Get(strInfo);
		String addrName = strInfo.getM_StrAddressString();
		String pinName = TextUtils.isEmpty(addrName) ? getLangString(R.string.name_null) : addrName;
		String cityCode = "0";
		NaviRun.GetNaviRunObj().JNI_CT_UpdatePinName(pinName, cityCode);
	}


	/**
	 * Returns the map centre position to the route edit screen.
	 * @param pointName name of the selected point
	 */
	private void goBackRouteEdit(String pointName) {
		mapView.getMapCentrePos();

		long mlLong = mapView.getCoordinate().getM_lLong();
		long mlLat = mapView.getCoordinate().getM_lLat();
		
		CommonLib.setChangePos(false);
		CommonLib.setChangePosFromSearch(false);
		
		strFromMode = null;
		Intent intent = null;

		if (!CommonLib.routeSearchFlag) {
			intent = new Intent();
			intent.putExtra("IntentLongitude", mlLong);
			intent.putExtra("IntentLatitude", mlLat);
			intent.putExtra("PointName", pointName);
			intent.putExtra("MapViewType", preMapViewType);
			setResult(Constants.RESULTCODE_FINISH_EXCEPT_MAPVIEW, intent);
			finish();
		} else {
			mapView.setMap_view_flag(preMapViewType);
			intent = new Intent();
			if(CommonLib.getNaviMode() == 1){
				intent.setClass(this, RouteEdit.class);
				
			} else {
				intent.setClass(this, RouteWalkEdit.class);
			}
			long lon = mlLong;
			long lat = mlLat;
			
			intent.putExtra("IntentLongitude", lon);
			intent.putExtra("IntentLatitude", lat);
			intent.putExtra("PointName", pointName);
			intent.putExtra("params_route_mod_flag", true);
			intent.putExtra("ROUTE_TYPE", "btnNowRoute");
			startActivityForResult(intent, 87);
		}
	}

	private Intent setInfoForSubmit(){
		SubmitTrafficIF.setSubmitParam(SubmitTrafficIF.SUBMIT_TRAFFIC_TIMING_TYPE_SUBMIT,
									   SubmitTrafficIF.SUBMIT_TRAFFIC_KIND_REQUEST);
		
		Intent intent = new Intent();
		intent.putExtra("jp.co.alridor.smartGBOOK.navi.maps.keyIsLaunchFromMap", true);
		intent.setClass(this,SubmitTraffic.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		return intent;
	}
	
	/**
	 * Opens traffic submission for the vehicle position, converted to WGS84, with its address. The
	 * other-place coordinates are set to 0.
	 */
	public void goSubmit(){
		if(!isShowingRouteSearchDialog() && canNextShowing()){
			Intent intent = setInfoForSubmit();
			intent.putExtra("key_lon_for_submit_to_other_place", 0);
			intent.putExtra("key_lat_for_submit_to_other_place", 0);
			
			JNITwoLong GPSPos = new JNITwoLong();
			// Current vehicle position
			NaviRun.GetNaviRunObj().JNI_NE_DG_getVehiclePosition(GPSPos);
			
			JNITwoLong preWGS84Pos = new JNITwoLong();
			CommonLib.convertDBCoordinateSystemToWGS(GPSPos.getM_lLong(), GPSPos.getM_lLat(), preWGS84Pos);
			intent.putExtra("EXTRA_NORMAL_PLACE_LAT", preWGS84Pos.getM_lLat());
			intent.putExtra("EXTRA_NORMAL_PLACE_LON", preWGS84Pos.getM_lLong());
			
			JNIString oJNIString = new JNIString();
			
			NaviRun.GetNaviRunObj().JNI_NE_GetAddressString(GPSPos.getM_lLong(), GPSPos.getM_lLat(),
					oJNIString);
			
			intent.putExtra("EXTRA_KEY_STR_SNS_ADDRESS", oJNIString.getM_StrAddressString());
			
			startActivity(intent);
		}
		
	}
	
	/**
	 * Submits for the point under the cursor. Its WGS84 coordinates and address are added only
	 * when both are positive, otherwise the screen opens without them.
	 */
	public void goSubmitToOtherPlace(){
		if(canNextShowing()){
			Intent intent = setInfoForSubmit();
			
			JNILong Index= new JNILong();
			JNITwoLong GPSPos = new JNITwoLong();
			JNIString name= new JNIString();
			JNIString addr= new JNIString();
			long lon = 0;
			long lat = 0;
			NaviRun.GetNaviRunObj().JNI_NE_GetPointContainItemInRect(Index, GPSPos, name, addr);
			
			// Convert the selected point to WGS84
			JNITwoLong preWGS84Pos = new JNITwoLong();
			CommonLib.convertDBCoordinateSystemToWGS( GPSPos.getM_lLong(), GPSPos.getM_lLat(), preWGS84Pos);
			lon = preWGS84Pos.getM_lLong();
			lat = preWGS84Pos.getM_lLat();
			
			if(lon > 0 && lat > 0){
				intent.putExtra("key_lon_for_submit_to_other_place", lon);
				intent.putExtra("key_lat_for_submit_to_other_place", lat);

				JNIString oJNIString = new JNIString();
				
				NaviRun.GetNaviRunObj().JNI_NE_GetAddressString(GPSPos.getM_lLong(), GPSPos.getM_lLat(),
						oJNIString);
				
				intent.putExtra("EXTRA_KEY_STR_SNS_ADDRESS", oJNIString.getM_StrAddressString());
			}
			startActivity(intent);
		}
		
	}
	
	public void askSubmitToOtherPlace(){
		showDialog(57);
	}
	
	/**
	 * Address lookups for the drop pin take every result. Otherwise the first code hands the
	 * result to the waiting flow, the second re-enables route calculation, and the last two let a
	 * route calculation continue with the no-name text while other flows show error dialog 32 or
	 * 33.
	 */
	@Override
	public void onCallBack(int arg0, int arg1){
		
		if (mAddrLocResulType == 4) {
			onAddressLocResultForDropPin(arg0, arg1);
			return;
		}
		switch (arg0) {
		case 269027585:
			if (mAddrLocResulType == 1) {
				onAddressLocResultRouteCalc(arg0, arg1);
			} else if (mAddrLocResulType == 2) {
				onAddressLocResultFavorite(arg0, arg1);
			} else if (mAddrLocResulType == 3) {
				onAddressLocResultRouteEdit(arg0, arg1);
			}
			break;
		case 269027586:
			if (mAddrLocResulType == 1) {
				mIsEnableCalcRoute = true;
			}
			break;
		case 269027587:
			if (mAddrLocResulType == 1) {
				onAddressLocResultRouteCalc(arg0, arg1);
			} else {
				removeDialog(31);
				mAddrLocResulType = 0;
				showDialog(32);
			}
			
			break;
		case 269027588:
			if (mAddrLocResulType == 1) {
				onAddressLocResultRouteCalc(arg0, arg1);
			} else {
				removeDialog(31);
				mAddrLocResulType = 0;
				showDialog(33);
			}
			
			break;
		default:
			break;
		}
	}

	public void speakNextGuideVoiceData() {
		int mode = CommonLib.getNaviMode();
		if(mode == 1){
			NaviRun.GetNaviRunObj().JNI_DG_RepeatVoice();
		} else if(mode == 2) {
			NaviRun.GetNaviRunObj().JNI_WG_RepeatVoice();   
		}
	}

	public void showRepeatImage() {
		if(guide_Info != null) guide_Info.showRepeatImage();
		
	}
	
	void onWGModeEvent() {
		sendBroadcast(new Intent());
	}
	void initIModeEvent(){
		sendBroadcast(new Intent());
	}

	private void setCurPosNameTemporaryForceHide(){
		mCurPosNameTemporaryForceHiding = true;
	}
	
	public void hideGoalLayout(){
		if(guide_Info != null) guide_Info.hideGoalLayout();
	}
	
	/**
	 * Shows approach info near the destination. Otherwise the forecast goes to the guide panel and
	 * any turn-by-turn screen, and the time is kept for replay.
	 */
	public void showArrivalForecastInfo(int time, ZNUI_DESTINATION_DATA destinationData){
		
		if (CommonLib.isNaviStart() && isApproachDestination) {
			if(guide_Info != null) guide_Info.showApproachDestinationInfo();
		} else {
			if(guide_Info != null) guide_Info.showArrivalForecastInfo(time, destinationData);
			if(turnByTurnActivity != null) {
				turnByTurnActivity.showArrivalForecastInfo(time, destinationData);
			}
			m_iLastArrivalTime = time;
		}
		
	}
	
	public void hideArrivalForecastInfo(){
		if(guide_Info != null) guide_Info.hideArrivalForecastInfo();
	}
	
	public void updateSimpleGuideInfo() {
		if (CommonLib.isNaviStart() && isApproachDestination) {
			if(guide_Info != null) guide_Info.showApproachDestinationInfo();
		} else {
			if(guide_Info != null) guide_Info.updateSimpleGuideInfo();
			if(turnByTurnActivity != null) {
				turnByTurnActivity.updateSimpleGuideInfo();
			}
		}
	}
	
	public void updateLaneInfo(){
		if(guide_Info != null) guide_Info.updateLaneInfo();
	}

	public void updateLaneDis(){
		if(guide_Info != null) guide_Info.updateLaneDis();
	}
	public void hideImageGuide(){
		if(guide_Info != null) guide_Info.hideImageGuide();
	}
	public void showImageGuide(){
		if(guide_Info != null) guide_Info.showImageGuide();
	}
	public void showIntersectionInfo(){
		if(guide_Info != null) guide_Info.showIntersectionInfo();
	}
	public void hideIntersectionInfo(){
		if(guide_Info != null) guide_Info.hideIntersectionInfo();
	}
	
	public boolean showImageDirectionBoard() {
		if(guide_Info != null){
			return guide_Info.showImageDirectionBoard();
		} else {
			return true;
		}
	}
	
	/*
	 * Splits the "|" separated board data into groups whose items share the
	 * same "n." prefix, numbered from 1.
	 */
	private void getDispSeparate(String strRawBuff, List<String> oStrlTextPara)
	{
		String[] strInputBuff;
		
		int nIndex = 1;
		String strNumber = null ,strSP = null;
		
		strInputBuff = strRawBuff.split("\\|");
		
		for (int i = 0; i < strInputBuff.length;) {
			strNumber = nIndex + ".";
			if(strInputBuff[i].startsWith(strNumber)){
				
				if(strSP == null || strSP.equals(null)){
					strSP = strInputBuff[i];
				}else {
					strSP = strSP + "|" + strInputBuff[i];
				}
			}else {
				oStrlTextPara.add(strSP);
				Log.d("wkStr",strSP);
				strSP = strInputBuff[i];
				nIndex++;
			}
			i++;
			if(i == strInputBuff.length){
				oStrlTextPara.add(strSP);
				Log.d("wkStr",strSP);
			}
		}
		
	}
	/*
	 * Collects the texts of one group and returns the number of lines they need;
	 * the road number text is left in paramStrRN.
	 */
	private int getDispParam(String strRawBuff, List<String> oStrlRN, List<String> oStrlTh)
	{
		int iSpaceLine = 0;
		int iTH = 0;
		String strtempRN;
		
		String strInputBuff[] = strRawBuff.split("\\|");
		
		strtempRN = null;
		
		for (int i = 0; i < strInputBuff.length; i++) {
			String strTemp[] = strInputBuff[i].split(";");
			
			if (strTemp[1].equals("RN")|
				strTemp[1].equals("4E")) {
				strtempRN = strTemp[2];
			}
			
			if (strTemp[1].equals("9D")|
				strTemp[1].equals("4G")|
				strTemp[1].equals("6T")) {
						
				oStrlRN.add(strTemp[2]);
				// Characters per line depend on the font kind
				if (strTemp[3].length()!= 0) {
					if (strTemp[3].equals("THA")) {
						iTH = 22;
					} else if (strTemp[3].equals("THL")) {
						iTH = 16;
					}
					
					if ((strTemp[2].length()%iTH) <= 0) {
						iSpaceLine = iSpaceLine + (strTemp[2].length()/iTH);
					} else {
						iSpaceLine = iSpaceLine + (strTemp[2].length()/iTH) + 1;
					}
				}
				else {
					iSpaceLine = iSpaceLine + 1;
				}
			}
			
			if (strTemp[1].equals("4I")) {
				
				oStrlRN.add(strTemp[2]);
				if (strTemp[3].length()!= 0) {
					if (strTemp[3].equals("THA")) {
						iTH = 22;
					} else if (strTemp[3].equals("THL")) {
						iTH = 16;
					}
					if ((strTemp[2].length()%iTH) <= 0) {
						iSpaceLine = iSpaceLine + (strTemp[2].length()/iTH);
					} else {
						iSpaceLine = iSpaceLine + (strTemp[2].length()/iTH) + 1;
					}
				}
				else {
					iSpaceLine = iSpaceLine + 1;
				}
			}

		}
		
		Log.d("getDispParam", "iLineCount:" + iSpaceLine);
		paramStrRN = strtempRN;
		return iSpaceLine;
	}

	// Index into the shield image table, derived from the first letter and length of paramStrRN
	private int getShieldType(){
		String strShieldType = null;
		
		if(paramStrRN == null)
			return -1;
		
		if(paramStrRN.length() <= 1) 
			return -1;
		 
		switch(paramStrRN.charAt(0)){ 
		case 'B': 
			strShieldType = "01";
			break; 
		case 'C': 
			strShieldType = "02";
			break; 
		case 'A': 
		default: 
			strShieldType = "00";
			break; 
		} 
		
		int iShieldType = Integer.parseInt(strShieldType)*4 + (paramStrRN.length()-2);
		paramStrRN = paramStrRN.substring(1);
		
		return iShieldType;
	}
	
	/**
	 * Checks whether at least one group of the board data fits on the direction board.
	 * @param strRawBuff board data
	 * @return true if something can be displayed
	 */
	public boolean dispDirectionBoardCheck(String strRawBuff) {
		String strTemp = new String();
		List<String> oStrlTemp= new ArrayList<String>();
		List<String> oStrlRN= new ArrayList<String>();
		List<String> oStrlTh= new ArrayList<String>();
		int iLandScapeFlg = ScreenAdapter.isLandMode() ? 1 : 0;
		boolean isDisp = false;
		int iMaxLineNum;	// maximum number of lines on the board
		int i;
		int iSpaceLineTemp = 0;
		
		if(iLandScapeFlg != 0){
			iMaxLineNum = 8;
		} else {
			iMaxLineNum = 7;
		}
		
		int iFrLineNum = 0;

		getDispSeparate(strRawBuff, oStrlTemp);

		for (i = 0; i < oStrlTemp.size(); i++) {
			strTemp = oStrlTemp.get(i);
			iSpaceLineTemp = getDispParam(strTemp,oStrlRN,oStrlTh);
            
            if(paramStrRN != null){
				getShieldType();
				String strShieldText = paramStrRN;
			
            	// A road number alone still takes two lines
            	if (iSpaceLineTemp == 0) {
            		iSpaceLineTemp = 2;
            	}
            }
            	paramStrRN = null;
            	
			if (((iFrLineNum + iSpaceLineTemp) <= iMaxLineNum) && (iSpaceLineTemp > 0)){
				iFrLineNum += iSpaceLineTemp;
				
				isDisp = true;
			}
		}
		
		return isDisp;
	}

	/**
	 * Builds the direction board HTML from the asset template and loads it into the board WebView.
	 * @param iDirectionBoardWidth board width
	 * @param iDirectionBoardHeight board height
	 */
	public void loadDirectionBoardImage(int iDirectionBoardWidth,int iDirectionBoardHeight,String strData, JNIInt jniDisp) {
		
		isRendering = false;
		
		String strShieldTextColor = "white";
		String html = "";
		String shi[] = {"A1.png","A2.png","A3.png","A4.png",
						"B1.png","B2.png","B3.png","B4.png",
						"C1.png","C2.png","C3.png","C4.png", ""};
		WebView directionBoardWebView = guide_Info.getDirectionBoardWebView();
		
		this.iDirectionBoardWidth = iDirectionBoardWidth;
		this.iDirectionBoardHeight = iDirectionBoardHeight;
		
	    InputStream is = null;
	    try {
	    	is = getAssets().open("NaviResource/index.html");
		} catch (IOException e) {
			e.printStackTrace();
		}
	        
	    List<String> oStrlTemp= new ArrayList<String>();
	    
		getDispSeparate(strData, oStrlTemp);
		
		try {
            BufferedReader br = new BufferedReader(new InputStreamReader(is,"UTF-8"));
			StringBuffer strBuf = new StringBuffer();
			List<String> oStrlRN= new ArrayList<String>();
			List<String> oStrlTh= new ArrayList<String>();
			String strRN = new String();
            List<String> oList = new ArrayList<String>();	// template lines between @loop_start@ and @loop_end@
            int iLineNum = 8;
            
            if(!ScreenAdapter.isLandMode()){
            	iLineNum = 7;
            }
            
            int m = 0;
            boolean bLoopInnerFlag = false;
            int iCurrentLineNum = 0;	// lines already used on the board
            String sThl = null;
            String sTh = null;
            int iShieldType;
            while (true) {
				String line = br.readLine();
				if(line == null) {
					break;
				}
				
				if(line.indexOf("@loop_start@") != -1
						&& oList.size() == 0) {
					bLoopInnerFlag = true;
				}
				
				if (bLoopInnerFlag) {
					oList.add(line);
				}
				
				if(line.indexOf("@loop_end@") != -1) {
					Log.d("strlBuf", m+":"+oStrlTemp.size());
					
					// Expand the loop template once for every group that still fits
					for (m = 0; m < oStrlTemp.size(); m++) {
						int iSpaceLineTemp = getDispParam(oStrlTemp.get(m),oStrlRN,oStrlTh);
						
		            	if(paramStrRN != null){
		            		iShieldType = getShieldType();
		            		strRN = paramStrRN;
		            		
		            		// Shield indexes 4–11 (B and C shields) get black text, and A shields
		            		// white.
		            		if(iShieldType >= 4 && iShieldType <= 11){
		            			strShieldTextColor = "black";
		            		} else {
		            			strShieldTextColor = "white";
		            		}
		            		
		    				if (iSpaceLineTemp == 0) {
		    					iSpaceLineTemp = 2;
				        	}
		            	} else {
		            		iShieldType = -1;
		            	}
		            	paramStrRN = null;
		            	
						if (((iCurrentLineNum + iSpaceLineTemp) <= iLineNum) && (iSpaceLineTemp > 0)){
							
							for(int j=0;j<oList.size();j++)
							{
								String strTemp = oList.get(j);
								
								if(strTemp.indexOf("@txtcont_rn@") != -1){
									if (strRN!=null) {
										String strTemp2 = strTemp.replaceAll("@txtcont_rn@", strRN);
										strTemp2 = strTemp2.replaceAll("@txt_color@", strShieldTextColor);
										strBuf.append(strTemp2).append("\n");
									}
			                    }else if(strTemp.indexOf("@txtcont_tha@")!=-1)
			                    {
			                        sTh = strTemp;
			                    }
			                    else if(strTemp.indexOf("@txtcont_thl@")!=-1)
			                    {
			                        // Texts alternate between the tha template line (even indexes)
			                        // and the thl line (odd indexes). The tha line must appear
			                        // earlier in the template, since it is only stored when read.
			                        for(int d=0;d<oStrlRN.size();d++)
			                        {
			                            if((d%2)==0 )
			                                strBuf.append(sTh.replaceAll("@txtcont_tha@", oStrlRN.get(d))).append("\n");
			                            else
			                                strBuf.append(strTemp.replaceAll("@txtcont_thl@", oStrlRN.get(d))).append("\n");
			                        }
			                        sThl = strTemp;
			                    }
			                    else if(strTemp.indexOf("@count@")!=-1){
			                        // @count@ is replaced with the number of texts plus one.
			                        strBuf.append(sThl.replaceAll("@count@", Integer.valueOf(oStrlRN.size()+1).toString())).append("\n");
			                    }
			                    else if(strTemp.indexOf("@bg_color@") != -1) {
	                                strBuf.append(strTemp.replaceAll("@bg_color@", "#005900")).append("\n");
	                            }
	                            else if(strTemp.indexOf("@shield_type@") != -1) {
	                            	if(iShieldType >= 0) {
	                            		strBuf.append(strTemp.replaceAll("@shield_type@", shi[iShieldType])).append("\n");
	                            		iShieldType = -1;
	                            	}
	                            } else {
			                		strBuf.append(strTemp).append("\n");
			                	}
			                }
			                
							iCurrentLineNum += iSpaceLineTemp;
		                    
		                }

						oStrlRN.clear();
						oStrlTh.clear();
						strRN = null;
					}
					
					bLoopInnerFlag = false;
				} 
				else if(!bLoopInnerFlag)
				{
					// Lines outside the loop block are copied as they are
					strBuf.append(line).append("\n");
				}
				
			}
			html = strBuf.toString();
			
		} catch (IOException e) {
			Log.e("HelloLocalFile", e.toString());
		}
		
		try {
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		directionBoardWebView.setPictureListener(new MyPictureListener());
		isRendering = true;
		
		directionBoardWebView.clearView();
		directionBoardWebView.loadDataWithBaseURL("file:///android_asset/", html, "text/html", "utf-8", null);
	}
	
	public void setJunctionVisible(boolean Vflag){
		if(mapView != null){
			mapView.setJunctionVisible(Vflag);
		}
	}
	
	public void showGuidanceList(){
		if(guide_Info != null){
			guide_Info.showGuidanceList();
		}
	}
	
	public void initGuideICList(){
		if(guide_Info != null){
			guide_Info.initGuideList();
		}
	}
	
	public void hideGuideList(){
		if(guide_Info != null){
			guide_Info.hideGuideList();
		}
	}
	
	public void hideGuideInfomation(){
		if(guide_Info != null){
			guide_Info.hideGuideInfomation();
		}
		
	}
	// Hides the guidance information when guidance ends and shows the navi buttons again
	public void hideGuideInfomationForGuideEnd(){
		if(guide_Info != null){
			guide_Info.hideGuideInfomationForGuideEnd();
		}
		m_oTopView.setNaviButtonHiddenFlag(false);
		m_oTopView.updateNaviButtons();
	}




	public void hiddenRepeatImageButton()
	{
		runOnUiThread(new Runnable()
		{
			public void run()
			{
				if(guide_Info != null)
					guide_Info.hiddenRepeatImageButton();
			}
		});
	}

	public void hideDisplayBoard()
	{
		if(guide_Info != null)
		guide_Info.hideDisplayBoard();
	}
	public void hideGuideInfo()
	{
		if(guide_Info != null)
		guide_Info.hideGuideInfo();
	}

	/**
	 * Static, but it relies on sContext from onCreate.
	 */
	public static void setVoiceRecognition(int state) {

		sPreference = sContext.getSharedPreferences(sKeyVoiceAgent, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sPreference.edit();
		editor.putInt(sKeyVoiceAgentKind, state);
		editor.commit();
	}

	public void goPoiInfo(){
		startActivityForResult(new Intent(),0);
	}

	public void onNaviViewShow(boolean isNaviViewShow){
		if(m_oTopView!=null &&CommonLib.getNaviMode() == 1)
		{
			if(isNaviViewShow)
				m_oTopView.onShowNaviView();
			else
				m_oTopView.onHideNaviView();
		}
	}
	/*
	 * 更新时间，并显示在图区
	 */
	public void updateRemainingTime() {
		int hourNow, mintueNow, nowTime;
		int timeArrival, hoursArrival, minuteArrival;
		if (destinationData == null) {
			destinationData = new ZNUI_DESTINATION_DATA();
		}
		int naviModle = CommonLib.getNaviMode();
		ZNUI_TIME time = null;
		if (naviModle == 1) {
			NaviRun.GetNaviRunObj().JNI_Java_GetDestination(destinationData);
		} else if (naviModle == 2) {
			NaviRun.GetNaviRunObj().JNI_WG_GetDestination(destinationData);
		}
		if (null != destinationData) {
			time = destinationData.getStTime();
			if (null != time) {
				Calendar mCalendT = java.util.Calendar.getInstance();
				mCalendT.setTimeInMillis(System.currentTimeMillis());
				hourNow = mCalendT.get(Calendar.HOUR_OF_DAY);
				mintueNow = mCalendT.get(Calendar.MINUTE);
				nowTime = hourNow * 60 + mintueNow;
				hoursArrival = time.getNHouer();
				minuteArrival = time.getNMinute();
				timeArrival = hoursArrival * 60 + minuteArrival;
				int iRemainingTimes = 0;
				if (timeArrival >= nowTime) {
					iRemainingTimes = timeArrival - nowTime;
					iRemainingTime = iRemainingTimes;
				} else {
					int iTemp = timeArrival + 60 * 24;
					iRemainingTimes = iTemp - nowTime;
					iRemainingTime = iRemainingTimes;
				}
				if(MapView.getInstance().getMap_view_flag() == 2 || MapView.getInstance().getMap_view_flag() == 5){
					showRouteMenu(time.getNHouer() * 60 + time.getNMinute(), destinationData);
				}
				showArrivalForecastInfo(time.getNHouer() * 60 + time.getNMinute(), destinationData);
			}
		}
	}

	/**
	 * ナビデータ更新
	 */
	public void updateNaviDataFile() {
		JNITwoLong startPosi = new JNITwoLong();
		JNIString jniString = new JNIString();
		JNIInt jniInt = new JNIInt();
		for (int i = 3; i < 8; i++) {
			NaviRun.GetNaviRunObj().JNI_NE_GetRoutePoint(i, startPosi, jniString, jniInt);
			if (!(startPosi.getM_lLong() == 0 && startPosi.getM_lLat() == 0)) {
				if (1 == jniInt.getM_iCommon()) {
					CommonLib.createNaviDataFile(false);
					return;
				}
			}
		}

	}

	public void notifyActiveGuideUpdate() {
		isActiveGuideRequesting = false;
	}

// 显示接近终点时的信息
	public void notifyApproachDestination() {
		isApproachDestination = true;

		CommonLib.setIsApproachDestination(true);
		// 接近终点时自动关闭手动搜索定制功能
		initManualSearchProperty();
		if (null != guide_Info) {
			guide_Info.showApproachDestinationInfo();
		}
		if (null != turnByTurnActivity) {
			turnByTurnActivity.notifyApproachDestination();
		}
		m_isRerouteTurnByTurnMode = false;
		m_isRequestShowTurnByTurnAtNetwork = false;
		m_isGetActiveGuideTurnByTurnMode = false;
		m_oTopView.setBtnRouteDisable();
	}


	/**
	 * Only acts during navigation after the destination approach. It keeps approach info shown and
	 * checks whether the vehicle has moved away again.
	 */
	public void notifyUpdateVehiclePosition() {
		// 导航没有启动
		if (!CommonLib.isNaviStart()) {
			return;
		}
		// 未接近目的地
		if (!isApproachDestination) {
			return;
		}

		if (null != guide_Info) {
			guide_Info.showApproachDestinationInfo();
		}

		confirmDistanceAfterApproachDestination();
	}

	/*
	 * 路线计算结束
	 */
	public void notifyFinishCalculate() {

		m_isRerouteTurnByTurnMode = false;
		m_isRequestShowTurnByTurnAtNetwork = false;
		m_isGetActiveGuideTurnByTurnMode = false;
		isApproachDestination = false;
		CommonLib.setIsApproachDestination(false);
		// 成功获取路线
		if (isRouteCalcSuccess) {
			if (isNeedRouteEditAfterSearched) {
				isNeedRouteEditAfterSearched = false;
				goRouteEditFromPoiMenuNaviHere(false);
			}
			// 备份VICS规制原始设定
			backupVicsOriginalSettings();
		} else {
			// 算路失败的情况下，恢复原来的规制设定
			isNeedRouteEditAfterSearched = false;
			rollbackVicsOriginalSettings();
			isRouteCalcSuccess = true;
		}

		mSearchingNaviModeFromLauncher = 0;

	}

	/**
	 * 5キーのルート探索がキャンセルされたか、NE_IsValidRouteInfoから、有効ルートがない場合、キャンセルされた
	 */
	public void notifyValidRouteAfterCancel() {
		if (CommonLib.IsOpenMap()) {
			return;
		}
		if (CommonLib.is5RouteSearchCancel()) {
			mapView.setMap_view_flag(2);
		} else {
			if (NaviRun.GetNaviRunObj().JNI_NE_IsValidRouteInfo()) {
				if (isCancelRouteSearch() && mapView.getMap_view_flag() == 0) {
					clearRouteMapMove(false);
					mapView.setMap_view_flag(0);
				} else {
					mapView.setMap_view_flag(2);
				}
			} else {
				mapView.setMap_view_flag(0);
			}
		}
	}

	/*
	 * 步行模式结束
	 */
	public void notifyFinishCalculate_WG() {

		isApproachDestination = false;
		CommonLib.setIsApproachDestination(false);
		mSearchingNaviModeFromLauncher = 0;
	}

	/**
	 * After the approach, a distance of 500 or more between the vehicle and route point 8 ends
	 * navigation and deletes the route graphics.
	 */
	private void confirmDistanceAfterApproachDestination() {

		// 获取现在即位置
		JNITwoLong jniPTwLong = new JNITwoLong();
		NaviRun.GetNaviRunObj().JNI_NE_GetMyPosi(jniPTwLong);

		// 获取目的地位置
		JNITwoLong jniDesTwLong = new JNITwoLong();
		JNIString jniDesStr = new JNIString();
		JNIInt jniDesInt = new JNIInt();
		NaviRun.GetNaviRunObj().JNI_NE_GetRoutePoint(8, jniDesTwLong, jniDesStr, jniDesInt);

		long distanceFromDestination = CommonLib.calcDist(jniPTwLong.getM_lLong(), jniPTwLong.getM_lLat(), jniDesTwLong.getM_lLong(), jniDesTwLong.getM_lLat());

		if (distanceFromDestination >= 500) {
			isApproachDestination = false;
			CommonLib.setIsApproachDestination(false);
			navigationStop();
			NaviRun.GetNaviRunObj().JNI_DG_deleteAllResources();
		}

	}

	/**
	 * Reads the car-mount state from another installed package's preferences, applies it to the
	 * sensors and the system limits, and only logs when that package is missing.
	 */
	@Override
	public void onCarMountEventChange(Intent intent) {
		try {
			Context context = createPackageContext("com.fujitsu.service", 0);
			android.content.SharedPreferences pref = context.getSharedPreferences("status", Context.MODE_PRIVATE);
			boolean carMountStatus = false;
			if ((carMountStatus = pref.getBoolean("car_mount_status_key", false)) == true) {
				Constants.NaviOnOffflag = true;
			} else {
				Constants.NaviOnOffflag = false;
			}
			SensorDataManager.onCarMountStatusChange(Constants.NaviOnOffflag);
			systemLimit();
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * While walking, the electronic compass is disabled. It is enabled otherwise.
	 */
	@Override
	public void onWalkingEventChange(Intent intent) {
		try {
			Context context = createPackageContext("com.fujitsu.service", 0);
			android.content.SharedPreferences pref = context.getSharedPreferences("status", Context.MODE_PRIVATE);
			if (pref.getBoolean("walking_status_key", false) == true) {
				ElectricCompass.disable();
			} else {
				ElectricCompass.enable();
			}
			systemLimit();
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 *　地图是否为车头向上
	 */
	public boolean isHeadupCompass() {
		JNIInt jniInt = new JNIInt();
		NaviRun.GetNaviRunObj().JNI_NE_GetMapHeadingup(jniInt);
		return jniInt.getM_iCommon() == 1 ? true : false;
	}

	/**
	 * Handles what == 1 from onExitAppFromOutSide. When the intent asks for the repeat VP logger,
	 * that activity is launched and this app exits. Each sent message first sleeps one second on
	 * the main thread.
	 */
	private void initEventHandler()
	{
		mHandler = new Handler() {

			@Override
			public void handleMessage(Message msg)
			{
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				if (msg.what != 1)
					return;

				Activity act = getActivity();
				boolean RepeatVPLoggerStarting = false;
				if (act != null) {
					RepeatVPLoggerStarting = act.getIntent().getBooleanExtra("RepeatVPLoggerOfParam", false);
					System.out.println("[DEBUG] RepeatVPLoggerStarting = " + RepeatVPLoggerStarting);
				}

				if (RepeatVPLoggerStarting) {
					Intent intent = new Intent();
					intent.setClassName("jp.co.cslab.its", "jp.co.cslab.its.RepeatVPLogger");
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					System.out.println("[DEBUG] START other Application");
					act.startActivity(intent);
					act.finish();

					onExitApp();
				}
			}
		};
	}

	/**
	 * Can be called from any thread. It does nothing when mHandler does not exist yet.
	 */
	public static void onExitAppFromOutSide()
	{
		new Thread(new Runnable() {

			public void run()
			{
				Message msg = new Message();
				msg.what = 1;
				if (mHandler != null)
					mHandler.sendMessage(msg);
			}
		}).start();
	}


	public void goReRoute()
	{
		Intent intent = new Intent();


		if (CommonLib.getNaviMode() == 1)
		{
			intent.setClass(MapActivity.this, ReRouteSetting.class);
		} else {
			intent.setClass(MapActivity.this, ReRouteWalkSetting.class);
		}
		intent.putExtra("jp.co.alridor.smartGBOOK.navi.maps.keyIsLaunchFromMap", true);

		startActivityForResult(intent, 51);
	}

	public void goOperator() {
		SmartGbookDelegate.startLauncher(this, 205);
	}
	/**
	 * Opens the detail screen that matches the point. A VICS event gets the event detail with its
	 * numeric code. A WP_HIGHWAYIMAGE code gets the highway image. Map detail, disaster points and
	 * WP_ORBIS codes get PropertyDetails, and anything else gets traffic submission detail.
	 */
	public void goDetail(PoiBaseData poi) {
		if(poi != null){
		Intent intent = new Intent();

			intent.putExtra("jp.co.alridor.smartGBOOK.navi.maps.keyIsLaunchFromMap", true);

			/*
			 * 判断Poi点是那种属性
			 */
			if (poi.getPoiCodeType().equals("VicsEvent")) // 判断Poi点是否属于VICS
			{
				intent.setClass(getApplicationContext(), NaviVicsEventDetailInfoActivity.class);
				intent.putExtra("poi_data",Integer.parseInt(poi.getPoiCodeData()));
				startActivity(intent);
			}
			else if (poi.m_sPoiCode.startsWith("WP_HIGHWAYIMAGE")) {
				intent.setClass(this, PropertyDetailsHighwayImage.class);
				intent.putExtra("poi_data",poi);
				intent.putExtra("poi_type", poi_Type);
				startActivityForResult(intent, AppInfo.ID_ACTIVITY_POI_DITAIL);
			}
			else if (mapView.isMapDetailInfo()	// 判断是否是POI详细
			|| poi.getPoiCodeType().equals("Disaster")
			|| poi.m_sPoiCode.startsWith("WP_ORBIS")) {
				intent.setClass(this, PropertyDetails.class);
				intent.putExtra("poi_data",poi);
				intent.putExtra("poi_type", poi_Type);
				startActivityForResult(intent, AppInfo.ID_ACTIVITY_POI_DITAIL);
			}

			else {
				// 实时交通点详细
				intent.setClass(getApplicationContext(), SubmitTrafficDetailInfo.class);
					if (mapView != null) {
					intent.putExtra("key_submit_traffic_detail_info_poicode", poi.m_sPoiCode);
				}
				startActivity(intent);
			}


		}
	}

	/**
	 * 
	 * 捷径按钮
	 */
	public void onClickShortCut(){

		CommonLib.clearGenreMultiple();
		NaviRun.GetNaviRunObj().JNI_NE_POIMybox_Clear();
		POI_Mybox_ListGenreCount poi_Mybox_ListGenreCount = new POI_Mybox_ListGenreCount();
		NaviRun.GetNaviRunObj().JNI_NE_POIMybox_GetRecCount(0, poi_Mybox_ListGenreCount);
		int lCount = poi_Mybox_ListGenreCount.getM_sRecordCount();
		if (lCount > 0) {
			Intent intent = new Intent();
			intent.setClass(MapActivity.this, ShortcutInquiry.class);
			intent.putExtra("from_map",true);
			startActivityForResult(intent, 65);
		}else{
			showDialog(19);
		}
	}

	/**
	 * Builds a route from the launcher points. Any running guidance is stopped and points 1–8 are
	 * cleared. The start is set, or the current position when the name marks it, and the
	 * destination becomes point 8. Walk mode checks the straight distance. Car mode sets via
	 * points 3 onward and maps the route condition 0→1, 1→3, 2→4, 3→2, 4→5. Condition 5 runs a
	 * five-route search instead.
	 */
	private void determineRoute(boolean isNeedGuideOn) {
		// 开始导航
		if (isNeedGuideOn) {
			mNaviModeFromLauncher = 1;
		}

		Constants.FROM_ROUTE_CAL = true;
		// 检查是否正在导航中
		JNIInt jnint = new JNIInt();
		NaviRun.GetNaviRunObj().JNI_Java_GetGuideState(jnint);
		if (jnint.getM_iCommon() != 0) {
			/*
			 * 已经在导航中
			 */
			NaviRun.GetNaviRunObj().JNI_NE_StopGuidance();
		}
		// 清除已有路线
		for (int m = 0; m < 8; m++) {
			NaviRun.GetNaviRunObj().JNI_NE_DeleteRoutePoint(m + 1);
		}

		for (int i = 1; i <= 8; i++) {
			JNITwoLong startPosi = new JNITwoLong();
			JNIString jniString = new JNIString();
			JNIInt jniInt = new JNIInt();
			NaviRun.GetNaviRunObj().JNI_NE_GetRoutePoint(i, startPosi, jniString,
					jniInt);
		}

		// 設定起点
		String startlon = mRecvePoiItem[0].lon;
		String startlat = mRecvePoiItem[0].lat;
		String startName = mRecvePoiItem[0].name;
		if (startName.contains(getResources().getString(ResourceManager.getStringID(R.string.route_start_point_name)))) {
			JNITwoLong startPosi = new JNITwoLong();
			NaviRun.GetNaviRunObj().JNI_NE_GetMyPosi(startPosi);
			startlon = String.valueOf(startPosi.getM_lLong());
			startlat = String.valueOf(startPosi.getM_lLat());
		}
		NaviRun.GetNaviRunObj().JNI_NE_SetRoutePoint(1, Long.parseLong(startlon), Long.parseLong(startlat), startName, 0);

		long destLon = Long.parseLong(mRecvePoiItem[mPoiNum - 1].lon);
		long destLat = Long.parseLong(mRecvePoiItem[mPoiNum - 1].lat);
		String destName = mRecvePoiItem[mPoiNum - 1].name;

		// 如果是步行模式，且出发地到目的地的直线距离不在支持范围内，则不支持算路
		if (mNaviModeFromLauncher == 2 && !isManNaviSupportStrightDistance(Long.parseLong(mRecvePoiItem[0].lon),
				Long.parseLong(mRecvePoiItem[0].lat), destLon, destLat)) {

			showWalkSearchRouteDistanceOverFlowFromLauncherDialog();
			return;
		}

		long distance = CommonLib.calcDist(Long.parseLong(mRecvePoiItem[0].lon),
				Long.parseLong(mRecvePoiItem[0].lat),
				destLon, destLat);

		// 設定终点
		NaviRun.GetNaviRunObj().JNI_NE_SetRoutePoint(8, destLon, destLat, destName, 0);

		if (mNaviModeFromLauncher == 2) {
			// 设置步行算路条件
			int WalkRouteCond = convertWalkRouteCondLauncherToNavi(mRouteCond);
			NaviRun.GetNaviRunObj().JNI_NE_Man_SetDefaultSearchProperty(WalkRouteCond);
			NaviRun.GetNaviRunObj().JNI_NE_SetNaviMode(2);
		} else {
			// 5key
			if (mRouteCond < 5) {

				// 経由地を設定
				for (int i = 1; i < mPoiNum - 1; i++) {
					long lon = Long.parseLong(mRecvePoiItem[i].lon);
					long lat = Long.parseLong(mRecvePoiItem[i].lat);
					String poiName = mRecvePoiItem[i].name;
					NaviRun.GetNaviRunObj().JNI_NE_SetRoutePoint(i + 2, lon, lat,
							poiName, 0);
				}

				// 設定ルートタイプ
				int searchProperty;
				switch (mRouteCond) {
				case 0:
					searchProperty = 1;
					break;
				case 1:
					searchProperty = 3;
					break;
				case 2:
					searchProperty = 4;
					break;
				case 3:
					searchProperty = 2;
					break;
				case 4:
					searchProperty = 5;
					break;
				default:
					searchProperty = 1;
				}
				CommonLib.setRouteType(mRouteCond, true);
				NaviRun.GetNaviRunObj().JNI_NE_Drv_SetSectionSearchProperty(1, 8, searchProperty);
				CommonLib.SEARCHP_ROPERTY = String.valueOf(searchProperty);
			}

			NaviRun.GetNaviRunObj().JNI_NE_SetNaviMode(1);
		}

		mSearchingNaviModeFromLauncher = mNaviModeFromLauncher;

		if(CommonLib.isLastOneMileMode() && distance < Constants.LOM_DISTANCE_SHORT) {
			showDialog(4);
			mSearchingNaviModeFromLauncher = 0;
			CommonLib.setIsLastOneMileMode(false);
			return;
		}
		else if(!CommonLib.isLastOneMileMode() && distance < 50) {
			showDialog(4);
			mSearchingNaviModeFromLauncher = 0;
			return;
		} else {
			if (mNaviModeFromLauncher == 2 || mRouteCond != 5) {
				NaviRun.GetNaviRunObj().JNI_NE_ActivateControl(5, 0, (byte) 0, 0.0, 0L, 0L, 0.0F);
				NaviRun.GetNaviRunObj().JNI_CT_ExposeMap();

				NaviRun.GetNaviRunObj().JNI_ct_ExposeMap();

				showRouteSearchWaitingDialog();
				mapView.setMap_view_flag(0);
				mapView.updateMapCenereName(null);
				NaviRun.GetNaviRunObj().JNI_NE_ForceRedraw();

			} else {
				navi5Route();
			}

		}
		NaviRoutePoints.getInstance().saveToHistory();
	}

	public void startDestinationFromLauncher() {
		determineRoute(false);
	}


    /**
     * Shows up to 10 launcher points as icons. SG000001, SG000002 and SG000003 map to 10, 11 and
     * 12, and anything else to 9. A single point also becomes the focused point. The map keeps its
     * centre with a scale of at least 3, and the icons are set 1.5 s later.
     */
    public void startDispPointFromLauncher()
    {
        int mInputPoiNum = mPoiNum;

        if(mInputPoiNum > 10)
            mInputPoiNum = 10;

        final int[] iconID = new int[mInputPoiNum];
        final POI_UserFile_RecordIF[] UserFile_RecordIF = new POI_UserFile_RecordIF[mInputPoiNum];
        final int sMultipleCnt = mInputPoiNum;

        for( int i=0; i< mInputPoiNum; i++ )
        {
            if( mRecvePoiItem[i].icon_id != null )
            {
                if( mRecvePoiItem[i].icon_id.equals("SG000001")){
                    iconID[i] = 10;
                }
                else if( mRecvePoiItem[i].icon_id.equals("SG000002")){
                    iconID[i] = 11;
                }
                else if( mRecvePoiItem[i].icon_id.equals("SG000003")){
                    iconID[i] = 12;
                }
                else{
                    iconID[i] = 9;
                }
            }
            else{
                iconID[i] = 9;
            }

            UserFile_RecordIF[i] = new POI_UserFile_RecordIF();
            UserFile_RecordIF[i].m_DispName = mRecvePoiItem[i].name;
            UserFile_RecordIF[i].m_lDate = 0;
            UserFile_RecordIF[i].m_lLon = Long.parseLong(mRecvePoiItem[i].lon);
            UserFile_RecordIF[i].m_lLat = Long.parseLong(mRecvePoiItem[i].lat);
            UserFile_RecordIF[i].m_lUserFlag = 0;
            UserFile_RecordIF[i].m_lImport = 0;
            UserFile_RecordIF[i].m_lIconCode = 1;
            UserFile_RecordIF[i].m_PoiCode = "";
        }

        if( mInputPoiNum == 1 )
        {
            poiData = new POIData();
            poiData.m_sName = UserFile_RecordIF[0].m_DispName;
            poiData.m_sAddress = UserFile_RecordIF[0].m_DispName;
            poiData.m_wLong = UserFile_RecordIF[0].m_lLon;
            poiData.m_wLat = UserFile_RecordIF[0].m_lLat;
            poiData.m_sPoiCode = UserFile_RecordIF[0].m_PoiCode;
            poi_Type = 0;
            mapView.setMapCentreIconVisible(true);
        }

        // 現在の画面中心位置を取得する。
        JNITwoLong longLat = new JNITwoLong();
        NaviRun.GetNaviRunObj().JNI_NE_GetMapCenter(longLat);
        long lon = longLat.getM_lLong();
        long lat = longLat.getM_lLat();

        byte scale = 3;
        JNIInt mapScale = new JNIInt();
        NaviRun.GetNaviRunObj().JNI_NE_GetMapScale(mapScale);

        if((byte) mapScale.getM_iCommon() < 3){ // 縮尺は3未満にしない
            scale = 3;
        }else{
            scale = (byte) mapScale.getM_iCommon();
        }

        NaviRun.GetNaviRunObj().JNI_NE_ActivateControl(2, 2, scale, 1.0, lon, lat, 0.0F);

        // 少し待ってから地点アイコンを表示する。
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run()
            {
                CommonLib.setGenreMultiple(iconID, UserFile_RecordIF, sMultipleCnt, true);
            }
        } , 1500 );
    }

    // 交差点拡大図の出現/消滅時に実行される
    public void onLargeCrossInformationStateChange(boolean isShow)
    {
    	m_oTopView.onLargeCrossInformationStateChange(isShow);
        // ガイド情報へ交差点拡大図の表示状態を通知する
        guide_Info.setIsShowCrossInformation(isShow);
    }
    
    /**
     * マニュアルサーチのサーチプロパティを表すフラグの値を一時保持する。
     * @param iSearchPtaperty サーチプロパティ
     */
    public void registManualSearchProperty(int iSearchPtaperty)
    {
        mTmpManualSearchProperty = iSearchPtaperty;
    }

    /**
     * Releases MapView and the three services. Each field is set to null, so a second call, from
     * finalizeNaviApplicationInfo and then onDestroy, does nothing more.
     */
    private void innerOnDestory() {
    	if(mapView != null){
    		mapView.onDestory();
    	}
    	if( mCarMountStatusService != null ) {
    		mCarMountStatusService.release();
    		mCarMountStatusService=null;
    	}
    	if( mWalkingStatusService != null ) {
    		mWalkingStatusService.release();
    		mWalkingStatusService=null;
    	}
    	if( mMediaCheckService != null ) {
    		mMediaCheckService.release();
    		mMediaCheckService=null;
    	}

    }

    private void registerBatteryDataReceiver(Context context) {
        String bootVoltChangedAction = getPackageName() + "BatteryServiceChanged";
        IntentFilter filter = new IntentFilter(bootVoltChangedAction);
        context.registerReceiver(mDataReceiver, filter);
    }

    private void unregisterBatteryDataReceiver(Context context) {
        context.unregisterReceiver(mDataReceiver);
    }

    public void goDebugMenu()
    {
        JNITwoLong jniTwoLong = new JNITwoLong();
        NaviRun.GetNaviRunObj().JNI_NE_GetMapCenter(jniTwoLong);
        long lOutgoingLon = jniTwoLong.getM_lLong();
        long lOutgoingLat = jniTwoLong.getM_lLat();

        Intent iIntent = new Intent();
        iIntent.putExtra("params_click_lat", lOutgoingLat);
        iIntent.putExtra("params_click_lon", lOutgoingLon);

        iIntent.setClass(this, DebugMenu.class);
        startActivityForResult(iIntent, 98);
    }

    public boolean isRouteEditMode()
    {
    	return strFromMode != null;
    }
    /**
     * 目的地までのルート探索を行う
     *
     * @param strMapSearch 目的地名称
     * @param sBackupLat 目的地の緯度
     * @param sBackupLon 目的地の経度
     */
    private void calcRouteToDestination(String strMapSearch, long sBackupLat, long sBackupLon)
    {
        if( !NaviRun.GetNaviRunObj().JNI_CT_IsDisasterNavi() )
        {
            // 災害ナビ中は計算中ダイアログを出さない
            showRouteSearchWaitingDialog();
        }

        NaviRun.GetNaviRunObj().JNI_DG_DelBackupRoute();
        NaviRun.GetNaviRunObj().JNI_NE_ClearRoutePoint();

        JNITwoLong mStartPosi = new JNITwoLong();
        NaviRun.GetNaviRunObj().JNI_NE_GetMyPosi(mStartPosi);
        NaviRun.GetNaviRunObj().JNI_NE_SetRoutePoint(1, mStartPosi.getM_lLong(), mStartPosi.getM_lLat(),
                getResources().getString(ResourceManager.getStringID(R.string.route_start_point_name)), 0);

        NaviRun.GetNaviRunObj().JNI_NE_SetRoutePoint(8, sBackupLon, sBackupLat, strMapSearch, 0);
        if( NaviRun.GetNaviRunObj().JNI_CT_IsDisasterNavi() )
        {
            toDisasterNavi();
            return;
        }

        // 目的地を一時保存する
        this.sBackupLon = sBackupLon;
        this.sBackupLat = sBackupLat;
        this.sBackupPointstring = strMapSearch;

        if(CommonLib.getNaviMode() == 1)
        {
            if( CommonLib.isHamoRideMode() )
                NaviRun.GetNaviRunObj().JNI_NE_Drv_SetSectionSearchProperty(1, 8, 3);
            else
                NaviRun.GetNaviRunObj().JNI_NE_Drv_SetSectionSearchProperty(1, 8, 0);
        }
        else
            NaviRun.GetNaviRunObj().JNI_NE_Man_SetPointSearchProperty(8, 0);

        NaviRun.GetNaviRunObj().JNI_NE_ActivateControl(5, 0, (byte) 0, 1.0d, 0L, 0L, 0.0F);
        NaviRun.GetNaviRunObj().JNI_CT_ExposeMap();
        NaviRun.GetNaviRunObj().JNI_ct_ExposeMap();

        NaviRoutePoints.getInstance().saveToHistory();
    }

    /**
     * VICS関連の値をバックアップする
     */
    private void backupVicsOriginalSettings()
    {
        CommonLib.backupVicsOriginalSettings();
    }

    /**
     * バックアップを取っておいたVICS関連の値をもとに戻す
     */
    private void rollbackVicsOriginalSettings()
    {
        CommonLib.rollbackVicsOriginalSettings();
    }
    /**
     * Stops VICS updates when the user leaves, except during a switch to another screen of this
     * app.
     */
    @Override
    public void onUserLeaveHint()
    {
        if (MapView.getInstance() != null && !CommonLib.isSpeakVoiceOK_ActivityChanging())
        {
            // 画面切替中でなければVICS更新を停止する
            MapView.getInstance().stopVicsUpdate();
        }
    }

    public void releasePoiData() {
        this.poiData = null;
        this.mPoiDetailData =null;
    }

    /**
     * Both points are converted to WGS84 first, because calcDist_WGS84 expects those coordinates.
     */
    public boolean isManNaviSupportStrightDistance(long lng1, long lat1, long lng2, long lat2) {
        JNITwoLong long_lat1 = new JNITwoLong();
        JNITwoLong long_lat2 = new JNITwoLong();
        CommonLib.convertDBCoordinateSystemToWGS(lng1, lat1, long_lat1);
        CommonLib.convertDBCoordinateSystemToWGS(lng2, lat2, long_lat2);

        // 2点間の直線距離が10000以内であればtrueを返す
        long dist = CommonLib.calcDist_WGS84( long_lat1.getM_lLong(), long_lat1.getM_lLat(),
                long_lat2.getM_lLong(),long_lat2.getM_lLat());
        return dist <= 10000L;
    }

    /**
     * エンジン再初期化が可能か否かを返す。
     */
    private boolean isPossibleEngineReinitialize() {

        // エンジンが起動していないため、 不可。
        if(!NaviRun.GetNaviRunObj().JNI_NE_IsInitialized()) { return false; }

        // ルートがあるので、 不可。
        if(CommonLib.hasRoute()) { return false; }

        // 地図トップ画面以外なので、 不可。
        if(mapView.getMap_view_flag() != 0){ return false; }

        // ナビゲーション実行中なので、 不可。
        if(CommonLib.isNaviStart() || CommonLib.isBIsDemo()) { return false;}

        // ダイアログ表示中なので、 不可。
        if(mShowingDialogId != -1){ return false; }

        // 災害ナビゲーション実行中なので、 不可。
        if( NaviRun.GetNaviRunObj().JNI_CT_IsDisasterNavi() ){ return false; }

        // 地図バージョン確認中なので、 不可。
        if(isEngineReinitializeCheck){ return false; }

        // ルート探索予約中なので、 不可。
        if(CommonLib.isBIsReserveSearchRoute()){ return false; }
        // 可。
        return true;
    }

    /**
     * エンジン再初期化が可能か否かを返す（コールバック時用）。
     */
    private boolean isPossibleEngineReinitializeForCallback() {

        // ルートがあるので、 不可。
        if(CommonLib.hasRoute()){ return false; }

        // 地図トップ画面以外なので、 不可。
        if(mapView.getMap_view_flag() != 0) { return false; }

        // ナビゲーション実行中なので、 不可。
        if(CommonLib.isNaviStart() || CommonLib.isBIsDemo()) { return false; }

        // 可。
        return true;
    }

    /**
     * Runs on every resume. When reinitialization is allowed, it starts a version check flagged as
     * a reinitialize check. Otherwise it runs any delayed launcher request.
     */
    public void checkMapVersionForEngineReinitialize() {
        if (isPossibleEngineReinitialize()) {
            isEngineReinitializeCheck = true;
            isUserCancel_mv = false; // マップダウンロードのキャンセルは行われていない状態にしておく
            // 地図データフォルダ
            String mapdirPath = CommonLib.getMapDirPath();

            // 地図バージョン確認開始
            NaviRun.GetNaviRunObj().JNI_MAPDL_StartCheckUpdatedMapVersion(this, mapdirPath);
        } else {
            delayRequestRouteCalcStart(); // 遅延処理実行
        }
    }

    /**
     * Reinitializes the engine in order: notify MapView, finalize, reinitialize, clear the reinit
     * state, close any dialog, notify MapView again.
     */
    private void engineReinitialize(){
        mapView.notifyPreEngineReinitialize();
        NaviRun.GetNaviRunObj().JNI_NE_SetReinitState(true);

        // エンジンを終了する。
        finalizeNaviEngine();
        // つづいて再初期化を実行する。
        reinitializeNaviEngine();

        // 再初期化状態をOFF
        NaviRun.GetNaviRunObj().JNI_NE_SetReinitState(false);

        if(mShowingDialogId != -1)
        	dismissDialog(mShowingDialogId);

        // 再初期化完了を通知する
        mapView.notifyPostEngineReinitialize();

    }

    // 再初期化後の遅延要求を実行する。
    public void delayRequestRouteCalcAction() {
        m_oTopView.notifyPostEngineReinitialize();
        delayRequestRouteCalcStart();
    }

    // エンジン再初期化をUIスレッドで実行する。
    public void engineReinitializeAction() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                engineReinitialize();
            }
        });
    }

    /**
     * Finalizes the engine and logger, then sleeps 500 ms on the calling thread.
     */
    private void finalizeNaviEngine() {
        NaviRun.GetNaviRunObj().JNI_NE_SetReinitState(true);
        NaviRun.GetNaviRunObj().local_finalize();
        LoggerManager.term(); // LoggerManagerのクリーンナップ
        try {
            Thread.sleep(500);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Restarts the engine through MapView, waits 500 ms, then sends the map size and redraws at
     * the vehicle.
     */
    private void reinitializeNaviEngine() {
        mapView.initNaviRun();
        try {
            Thread.sleep(500);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        NaviRun.GetNaviRunObj().JNI_NE_SetReinitState(false);

		// 地図表示サイズを通知する。
		mapView.changeMPSize();
		// 地図センターを自車位置にして再描画する。
		NaviRun.GetNaviRunObj().JNI_ct_uic_MoveMapMyPosi();
		NaviRun.GetNaviRunObj().JNI_CT_ReqRedraw();

    }

    /**
     * Opens the reinitialize screen only in plain view with no route and no navigation or demo.
     */
    private void showEngineReinitializingActivity() {
        // 再初期化が可能か否かを確認
        if(!isPossibleEngineReinitializeForCallback()){
            return;
        }

        // 再初期化画面を表示
        startActivity(new Intent(this, EngineReinitializeActivity.class));
    }


    public void clearDelayRequestRouteCalc() {
        mDelayRequestFromLauncher = 0;
    }

    // ランチャーからの遅延要求を実行する
    private void delayRequestRouteCalcStart() {
        if( mDelayRequestFromLauncher == 0 )
            return;

        mHandler.post(new Runnable() {

            @Override
            public void run() {

                if( mDelayRequestFromLauncher == 1 )
                    startDestinationFromLauncher();
                else if( mDelayRequestFromLauncher == 2 )
                    startDispPointFromLauncher();

                clearDelayRequestRouteCalc();
            }
        });

    }

    // 最終成功時刻を永続化保存する
    private void saveMapversionCheckLastSuccessTime() {
        long lnContinueSuccessTime = System.currentTimeMillis();
        m_lnMapVersionCheckLastSuccessTime = lnContinueSuccessTime;

        g_mv_preference = sContext.getSharedPreferences("mapversion", Context.MODE_PRIVATE);
        SharedPreferences.Editor preference_save = g_mv_preference.edit();
        preference_save.putLong("LastCheckSuccessTime", m_lnMapVersionCheckLastSuccessTime);
        preference_save.commit();
    }

    // 最終成功時刻が24時間以上経過しているか確認する　戻り値はtrue.24時間以内　false.24時間以上経過
    private boolean checkMapversionLastSuccessTime() {
        long lnCurrentTime = System.currentTimeMillis();
        g_mv_preference = sContext.getSharedPreferences("mapversion", Context.MODE_PRIVATE);
        long lnLastcheckSuccessTime = g_mv_preference.getLong("LastCheckSuccessTime", 0);
        long lnDiffTime = lnCurrentTime - lnLastcheckSuccessTime;
        // 24時間以上経過しているかミリ秒で比較
        if (lnDiffTime > 86400000L) {
            return false;
        } else {
            // マイナス時刻は規定外
            if (lnDiffTime >= 0) {
                return true;
            } else {
                return false;
            }
        }
    }

    // 最終成功時刻を初期化する
    public void initMapversionLastSuccessTime() {
        // 最終成功時刻を初期化
        m_lnMapVersionCheckLastSuccessTime = 0;

        g_mv_preference = sContext.getSharedPreferences("mapversion", Context.MODE_PRIVATE);
        SharedPreferences.Editor preference_save = g_mv_preference.edit();
        preference_save.putLong("LastCheckSuccessTime", m_lnMapVersionCheckLastSuccessTime);
        preference_save.commit();
    }

    // マップダウンロードの成否フラグをセットする
    public void setMapDownloadSuccessResults(boolean isResult)
    {
        isMapDownloadSuccess = isResult;

        // 設定値を永続的に保持する
        g_mv_preference = sContext.getSharedPreferences("mapversion", Context.MODE_PRIVATE);
        SharedPreferences.Editor preference_save = g_mv_preference.edit();
        preference_save.putBoolean("MapdataDownloadSuccess", isMapDownloadSuccess);
        preference_save.commit();
    }

    /**
     * マップダウンロードのキャンセルを行ったかチェックし、キャンセルを行った場合の処理を実施する
     */
    public void checkMapDownloadCancel()
    {
        if (isMapDownloadCallbackCalled)
        {
            // マップダウンロードのコールバックが呼ばれていれば処理しない
            return;
        }

        // 最終成功時刻を初期化する
        initMapversionLastSuccessTime();

        // マップダウンロードの成否フラグをセットする
        setMapDownloadSuccessResults(false);

        isEngineReinitializeCheck   = false;
        clearDelayRequestRouteCalc(); // 遅延要求を破棄

        // エラー文言を設定する
        createMapDataDownloadErrorMessage(1);

        // エラーダイアログを表示する
        mHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                showDialog(23);
            }
        });
    }

    public void onDisasterNaviErrorMaxSelectedArea()
    {
        showDialog(41);
    }

    public void onDisasterNaviStartGetCache()
    {
        showDialog(40);
    }

    /**
     * Requires navigation and a mode that allows turn-by-turn. It returns the map to the current
     * position, marks the screen switch so voice keeps playing, and opens the turn-by-turn screen.
     */
    public void showTurnByTurnActivity() {
        if( !CommonLib.isNaviStart() ) {
            return; // show TurnByTurn screen is only on Navi-Start
        }
        if( !isPossibleTurnByTurn() ) {
            return;
        }

        // 地図を現在地表示に戻す
        m_oTopView.showCurrentLocation();
        
        CommonLib.setIsSpeakVoiceOK_ActivityChanging(true);
        this.m_isRerouteTurnByTurnMode = false;
        this.m_isRequestShowTurnByTurnAtNetwork = false;
        this.m_isGetActiveGuideTurnByTurnMode = false;
        Intent i = new Intent(this, TurnByTurnActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
    }
    /**
     * Called by the turn-by-turn screen: with itself when it opens, which starts the state replay,
     * and with null when it closes, which takes the wake lock again.
     */
    public void setTurnByTurnActivity(TurnByTurnActivity activity) {
        turnByTurnActivity = activity;
        if( turnByTurnActivity != null ) {
            // Start turn-by-turn
            initializeTurnByTurnDisp();
        } else {
            // Finish turn-by-turn
            acquireWakeLock();
        }
    }
    /**
     * Timer at 0, 100 and 200 ms. The first tick replays GPS, arrival, guide and highway state,
     * the second redraws the progress bar, and the third cancels the timer.
     */
    private void initializeTurnByTurnDisp() {
        if (initializeTbtTimer != null) {
            initializeTbtTimer.cancel();
            initializeTbtTimer = null;
        }
        iTimer_count = 0;
        initializeTbtTimer = new Timer();
        initializeTbtTimer.schedule(new TimerTask() {
            
            @Override
            public void run() {
                if ( iTimer_count >= 2 ) {
                    // 2回更新で停止
                    initializeTbtTimer.cancel();
                    initializeTbtTimer = null;
                } else if ( iTimer_count == 0 ) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // GPS情報・到着予想・案内情報・高速道路状態の更新
                            if( turnByTurnActivity != null ) {
                                turnByTurnActivity.updateGPSIcon(m_lastGpsStatus);
                                turnByTurnActivity.showArrivalForecastInfo(m_iLastArrivalTime, destinationData);
                                turnByTurnActivity.updateSimpleGuideInfo();
                                turnByTurnActivity.notifyOnHighway(CommonLib.isBIsOnHighWay());
                            }
                        }
                    });
                } else if ( iTimer_count == 1 ) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if( turnByTurnActivity != null ) {
                                turnByTurnActivity.redrawProgressBar();
                            }
                        }
                    });
                }
                iTimer_count++;
            }
        }, /* start after, milli sec*/0, /* execute cyclemilli sec*/100);
    }
    
    public void notifyOnHighway(boolean onHighWay) {
        if( turnByTurnActivity != null ) {
            turnByTurnActivity.notifyOnHighway(onHighWay);
        }
    }

    /**
     * The status is stored even without a turn-by-turn screen, so it can be replayed when one
     * opens.
     */
    public void updateGPSIcon(final int status) {
        m_lastGpsStatus = status;
        if( turnByTurnActivity != null ) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if( turnByTurnActivity != null ) {
                        turnByTurnActivity.updateGPSIcon(MapActivity.m_lastGpsStatus);
                    }
                }
            });
        }
    }


	public static boolean isUpdate() {
		return mIsUpdate;
	}

	/**
	 * Outside car mode, or in hybrid navi, the automatic turn-by-turn start is cancelled.
	 */
	public void notifyUpdateSimpleGuideInfo() {
		if ((CommonLib.getNaviMode() != 1) || (NaviRun.GetNaviRunObj().JNI_DG_IsHybridNavi())) {
			// 自車モード以外の場合
			// Hybridの場合
			clearAutoTbtStartMode();
		}
	}

	public void clearAutoTbtStartMode() {
		m_isTurnByTurnAutoStart = false;
	}

	public void setAutoTbtStartMode() {
		m_isTurnByTurnAutoStart = true;
	}

	/**
	 * Turn-by-turn is refused in walk mode, hybrid navi, near the destination, disaster navi and
	 * select-mesh mode.
	 */
	private boolean isPossibleTurnByTurn() {
		// 歩行者モードの時
		int iNaviMode = CommonLib.getNaviMode();
		if (iNaviMode == 2) {
			return false;
		}

		// Hybridの時
		if (NaviRun.GetNaviRunObj().JNI_DG_IsHybridNavi()) {
			return false;
		}

		// 目的地に到着している場合
		if (CommonLib.isApproachDestination()) {
			return false;
		}

		// 大災害シミュレーション時
		if (NaviRun.instance().JNI_CT_IsDisasterNavi()) {
			return false;
		}

		if (NaviRun.instance().JNI_CT_IsSelectMeshMapMode()) {
			return false;
		}

		return true;
	}

	public void notifyStartAutoRerouteCalc() {
		if (turnByTurnActivity != null && turnByTurnActivity.notifyStartReroute()) {
			// 再ルート後にターンバイターンを再表示する
			m_isRerouteTurnByTurnMode = true;
		}
	}

	/**
	 * When a reroute ends in hybrid navi, turn-by-turn is closed if it was open and dialog 49 is
	 * shown. The network flag then reopens it when guide data arrives.
	 */
	public void notifyFinishAutoRerouteCalc() {
		if (m_isRerouteTurnByTurnMode) {
			if (NaviRun.GetNaviRunObj().JNI_DG_IsHybridNavi()) {
				// Hybridの場合
				m_isRerouteTurnByTurnMode = false;
				m_isRequestShowTurnByTurnAtNetwork = true;
				this.showDialog(49);
			}
		} else {
			if (NaviRun.GetNaviRunObj().JNI_DG_IsHybridNavi()) {
				m_isRerouteTurnByTurnMode = false;
				if (this.turnByTurnActivity != null) {
					this.turnByTurnActivity.endTurnByTurn();
					m_isRequestShowTurnByTurnAtNetwork = true;

					this.showDialog(49);
				}
			}
		}
	}

	/**
	 * Closes turn-by-turn while guide data is fetched and remembers to reopen it afterwards.
	 */
	public void notifyStartNeedActiveGuideData() {

		if (this.turnByTurnActivity != null) {
			// ターンバイターン表示中の場合、一旦画面を閉じる
			this.turnByTurnActivity.endTurnByTurn();
			m_isGetActiveGuideTurnByTurnMode = true;
		}
	}

	public void notifyFinishNeedActiveGuideData() {
		if (m_isGetActiveGuideTurnByTurnMode) {
			m_isGetActiveGuideTurnByTurnMode = false;
			// Hybridの場合はTbTを表示しない
			if (!NaviRun.GetNaviRunObj().JNI_DG_IsHybridNavi()) {
				showTurnByTurnActivity();
			}
		}
	}

	/**
	 * Decides whether to open turn-by-turn when the first guide data arrives: an automatic start
	 * requested by the launcher, or a reopen after a reroute or a network change. Reopens wait one
	 * second. The timers are periodic but cancel themselves on their first run.
	 */
	public void notifyFinishGetFirstActiveGuideData() {
		if (m_isTurnByTurnAutoStart && CommonLib.isNaviStart() && CommonLib.getNaviMode() == 1
				&& !CommonLib.isBIsDemo()) {
			// 自車モードで表示条件を満たしている場合
			// ターンバイターンを表示する

			// フラグを初期化
			clearAutoTbtStartMode();
			if (turnByTurnActivity == null) {
				showTurnByTurnActivity();
			}

		} else if (m_isRerouteTurnByTurnMode) {
			m_isRerouteTurnByTurnMode = false;
			m_isRequestShowTurnByTurnAtNetwork = false;
			// フラグを初期化
			if (rerouteTbtTimer != null) {
				rerouteTbtTimer.cancel();
				rerouteTbtTimer = null;
			}
			// 1秒後にTbTを開く
			rerouteTbtTimer = new Timer();
			rerouteTbtTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					rerouteTbtTimer.cancel();
					rerouteTbtTimer = null;
					// UIスレッドで実行
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							// Hybridの場合はTbTを表示しない
							if (!NaviRun.GetNaviRunObj().JNI_DG_IsHybridNavi()) {
								showTurnByTurnActivity();
							}
						}
					});
				}
			}, 1000, 1000);
		} else if (m_isRequestShowTurnByTurnAtNetwork) {
			if (!NaviRun.GetNaviRunObj().JNI_DG_IsHybridNavi()) {
				m_isRerouteTurnByTurnMode = false;
				m_isRequestShowTurnByTurnAtNetwork = false;
				// フラグを初期化
				if (rerouteTbtTimer != null) {
					rerouteTbtTimer.cancel();
					rerouteTbtTimer = null;
				}
				// 1秒後にTbTを開く
				rerouteTbtTimer = new Timer();
				rerouteTbtTimer.schedule(new TimerTask() {
					@Override
					public void run() {
						rerouteTbtTimer.cancel();
						rerouteTbtTimer = null;
						// UIスレッドで実行
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								// Hybridの場合はTbTを表示しない
								if (!NaviRun.GetNaviRunObj().JNI_DG_IsHybridNavi() && CommonLib.isNaviFront()) {
									showTurnByTurnActivity();
								}
							}
						});
					}
				}, 1000, 1000);

			}
		}
	}

	/**
	 * FULL_WAKE_LOCK keeps the screen on while the map is in front. It is taken once and released
	 * in onPause.
	 */
	private void acquireWakeLock() {
		if (wakeLock == null) {
			PowerManager powerMgr = (PowerManager) getSystemService(Context.POWER_SERVICE);
			wakeLock = powerMgr.newWakeLock(PowerManager.FULL_WAKE_LOCK, getClass().getCanonicalName());
			wakeLock.acquire();
		}
	}

	private void releaseWakeLock() {
		if (wakeLock != null && wakeLock.isHeld()) {
			wakeLock.release();
			wakeLock = null;
		}
	}

	/**
	 * ダイアログ表示中用のWakeLock取得
	 */
	private void acquireWakeLockForDialog() {
		if (wakeLock_dialog == null) {

			PowerManager powerMgr = (PowerManager) getSystemService(Context.POWER_SERVICE);

			final String LOCK_NAME = "ItsmoNavi_MapActivity";
			wakeLock_dialog = powerMgr.newWakeLock(PowerManager.FULL_WAKE_LOCK, LOCK_NAME);
			wakeLock_dialog.acquire();
		}
	}

	private void releaseWakeLockForDialog() {
		if (wakeLock_dialog != null && wakeLock_dialog.isHeld()) {
			wakeLock_dialog.release();
			wakeLock_dialog = null;
		}
	}

	/**
	 * Schedules the dialog lock release three seconds later on the main thread, once per pause.
	 */
	private void startReleaseWakeLockForDialog() {

		if (releaseWakeLockTimer == null && wakeLock_dialog != null) {
			// 3秒後にWakeLockを解除する
			releaseWakeLockTimer = new Timer();
			releaseWakeLockTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					releaseWakeLockTimer = null;
					// ハンドラに登録して、UIスレッドで実行
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							releaseWakeLockForDialog();
						}
					});
				}
			}, 3000);
		}
	}

	/**
	 * Called when guidance ends: drops the backup-route flags, the manual search property and the
	 * car/walk switch data.
	 */
	public void notifyGuideEnd() {
		isCarBackupRoute = false;
		isManBackupRoute = false;
		/*
		 * 手動検索モードを初期化する
		 */
		initManualSearchProperty();
		/*
		 * ルート再探索のパラメータ初期化
		 */
		resetNaviModeData();
	}

	private void initManualSearchProperty() {
		/*
		 * CommonLibに保存されている検索条件を初期化
		 */
		CommonLib.setManualSearchProperty(0);
	}

	/**
	 * Route point indexes run from 1 to 8.
	 */
	private static void clearRouteData() {
		for (int i = 0; i < 8; i++) {
			NaviRun.GetNaviRunObj().JNI_NE_DeleteRoutePoint(i + 1);
		}
	}

	private static void setRoutePoint(int index, RouteNodeData data) {
		NaviRun.GetNaviRunObj().JNI_NE_SetRoutePoint(index, Long.parseLong(data.getLon()),
				Long.parseLong(data.getLat()), data.getName(), data.getIpass());
	}

	/** 歩行者モードと自車モードの切り替え状態を初期化 */
	public static void initChangeNaviState() {
		navi_mode_state = 0;
	}

	/**
	 * Drops the car backup, returns to car mode and resets the switch state machine.
	 */
	private static void resetNaviModeData() {
		lstRouteNodeData.clear();
		carSearchProperty = null;
		manSearchProperty = null;

		// 自車モードに戻す
		CommonLib.setNaviMode(1);
		MapView.getInstance().onNaviModeChange();
		// モード切替フラグを初期化
		initChangeNaviState();
	}

	/**
	 * Returns null when either coordinate is 0. The name is the stored one, else the address
	 * (point 1 gets the current-position text), else the no-name text.
	 */
	private RouteNodeData getPointRouteNodeData(int index) {
		JNITwoLong ret_pos = new JNITwoLong();
		JNIString gridid = new JNIString();
		JNIInt popflag = new JNIInt();
		JNITwoLong sApoPosition = new JNITwoLong();
		NaviRun.GetNaviRunObj().JNI_NE_GetRoutePoint(index, ret_pos, gridid, popflag);
		if (ret_pos.getM_lLat() != 0 && ret_pos.getM_lLong() != 0) {
			String lat = String.valueOf(ret_pos.getM_lLat());
			String lon = String.valueOf(ret_pos.getM_lLong());

			String name = "";

			if ("".equals(gridid.getM_StrAddressString()) || gridid.getM_StrAddressString() == null) {
				NaviRun.GetNaviRunObj().JNI_NE_GetMapCenter(sApoPosition);
				if (ret_pos.getM_lLong() == sApoPosition.getM_lLong()
						&& ret_pos.getM_lLat() == sApoPosition.getM_lLat()) {
					JNIString gridID = new JNIString();
					NaviRun.GetNaviRunObj().JNI_NE_GetAddressString(sApoPosition.getM_lLong(),
							sApoPosition.getM_lLat(), gridID);
					name = gridID.getM_StrAddressString();
					if (index == 1) {
						name = getResources().getString(ResourceManager.getStringID(R.string.route_start_point_name));
					}
				} else {
					JNIString gridID = new JNIString();
					NaviRun.GetNaviRunObj().JNI_NE_GetAddressString(ret_pos.getM_lLong(), ret_pos.getM_lLat(), gridID);
					name = gridID.getM_StrAddressString();
					if (index == 1) {
						name = getResources().getString(ResourceManager.getStringID(R.string.route_start_point_name));
					}
				}
			} else {
				name = gridid.getM_StrAddressString();
			}
			if (name == null || "".equals(name.trim())) {
				name = getResources().getString(ResourceManager.getStringID(R.string.name_null));
			}

			RouteNodeData data = new RouteNodeData();
			data.setDate("");
			data.setLat(lat);
			data.setLon(lon);
			data.setMode("");
			data.setName(name);
			data.setStatus("");
			data.setIpass(popflag.getM_iCommon());
			return data;
		}
		return null;
	}

	private boolean getRouteInfo(int index) {
		RouteNodeData data = getPointRouteNodeData(index);
		if (data != null) {
			lstRouteNodeData.add(data);
			return true;
		}
		return false;
	}

	/** 自車のルートをバックアップ */
	private void backupCarRoute() {
		int i;
		/* 現在地 */
		getRouteInfo(1);
		/* 経由地～目的地 */
		for (i = 3; i <= 8; i++) {
			getRouteInfo(i);
		}
	}

	/**
	 * Reports via points found at indexes 3 to 6.
	 */
	private boolean hasViaPoint() {
		JNITwoLong ret_pos = new JNITwoLong();
		JNIString gridid = new JNIString();
		JNIInt popflag = new JNIInt();
		// 現在地とRoutePoint1を読み出さないようにする
		int route_index = 3;

		/* 経由地を取得 */
		for (int i = route_index; i < 7; i++) {
			NaviRun.GetNaviRunObj().JNI_NE_GetRoutePoint(i, ret_pos, gridid, popflag);
			if (ret_pos.getM_lLong() != 0 || ret_pos.getM_lLat() != 0) {
				return true;
			}
		}

		return false;
	}

	/** 検索条件を保存する */
	private void backupCarSearchProperty() {
		int sp;
		JNIInt iSP = new JNIInt();

		if (CommonLib.isNaviStart() && (CommonLib.getNaviMode() == 1)) {
			sp = CommonLib.getManualSearchProperty();

			if (sp == 0) {
				NaviRun.GetNaviRunObj().JNI_NE_Drv_GetSectionSearchProperty(1, 8, iSP);
				sp = iSP.getM_iCommon();

				CommonLib.setManualSearchProperty(sp);
			}

		} else {
			NaviRun.GetNaviRunObj().JNI_NE_Drv_GetSectionSearchProperty(1, 8, iSP);
			sp = iSP.getM_iCommon();
		}

		carSearchProperty = String.valueOf(sp);
	}

	/** 自車のルートを復元 */
	private void restoreCarRoute() {
		CommonLib.setBIsReserveSearchRoute(true);

		/*
		 * 案内状態を取得し、0以外の場合は徒歩ルートを消去する
		 */
		JNIInt iLG = new JNIInt();
		NaviRun.GetNaviRunObj().JNI_Java_GetGuideState(iLG);

		if (iLG.getM_iCommon() != 0) {
			/*
			 * 徒歩ルートの消去処理
			 */
			NaviRun.GetNaviRunObj().JNI_NE_StopGuidance();
		}

		/*
		 * 徒歩ルートの経由地を消去
		 */
		for (int i = 0; i < 8; i++) {
			// パラメータは1～
			NaviRun.GetNaviRunObj().JNI_NE_DeleteRoutePoint(i + 1);
		}

		/*
		 * 自車ルートの経由地を設定
		 */
		String nodeLon = lstRouteNodeData.get(0).getLon();
		String nodeLat = lstRouteNodeData.get(0).getLat();
		String nodeName = lstRouteNodeData.get(0).getName().trim();
		int nodeIpass = lstRouteNodeData.get(0).getIpass();

		if (nodeName.contains(getResources().getString(ResourceManager.getStringID(R.string.route_start_point_name)))) {
			// 出発地が現在地の場合、現在地の緯度経度を使用する
			JNITwoLong pos = new JNITwoLong();
			NaviRun.GetNaviRunObj().JNI_NE_GetMyPosi(pos);
			nodeLon = String.valueOf(pos.getM_lLong());
			nodeLat = String.valueOf(pos.getM_lLat());
		}

		if (CommonLib.isNaviMode() == true) {
			JNITwoLong position = new JNITwoLong();
			NaviRun.GetNaviRunObj().JNI_NE_DG_getVehiclePosition(position);
			nodeLon = String.valueOf(position.getM_lLong());
			nodeLat = String.valueOf(position.getM_lLat());
		}
		NaviRun.GetNaviRunObj().JNI_NE_SetRoutePoint(1, Long.parseLong(nodeLon), Long.parseLong(nodeLat), nodeName,
				nodeIpass);
		setRoutePoint(8, lstRouteNodeData.get(lstRouteNodeData.size() - 1));
		for (int i = 1; i < (lstRouteNodeData.size() - 1); i++) {
			setRoutePoint(i + 2, lstRouteNodeData.get(i));
		}
	}

	/** 自車ルートの検索条件を復元 */
	private void restoreCarSearchProperty() {
		int sp;
		if (carSearchProperty == null) {
			sp = 1;
		} else {
			sp = Integer.parseInt(carSearchProperty);
			switch (sp) {
			case 1:
			case 2:
			case 3:
			case 4:
			case 5:
				break;
			default:
				sp = 1;

				break;
			}
		}
		CommonLib.setManualSearchProperty(sp);

		CommonLib.setRouteType((sp - 1), true);
		// 復帰フラグをtrue
		CommonLib.setBIsRestoreRoute(true);

		NaviRun.GetNaviRunObj().JNI_NE_Drv_SetSectionSearchProperty(1, 8, sp);

		CommonLib.SEARCHP_ROPERTY = carSearchProperty;
	}

	/** 歩行者ルートの検索条件をバックアップ */
	private void backupManSearchProperty() {
		JNIInt iSP = new JNIInt();
		NaviRun.GetNaviRunObj().JNI_NE_Man_GetPointSearchProperty(8, iSP);
		int sp = iSP.getM_iCommon();

		switch (sp) {
		case 3:
			manSearchProperty = String.valueOf(3);
			break;
		case 4:
			manSearchProperty = String.valueOf(4);
			break;
		case 5:
			manSearchProperty = String.valueOf(5);
			break;
		default:
			manSearchProperty = String.valueOf(1);
			break;
		}
	}

	/** 歩行者ルートの検索条件を復元 */
	private void restoreManSearchProperty() {
		if (manSearchProperty == null) {
			backupManSearchProperty();
		}
		int sp = Integer.parseInt(manSearchProperty);
		int changeSP = 1;
		switch (sp) {
		case 1:
			changeSP = 1;
			break;
		case 3:
			changeSP = 3;
			break;
		case 4:
			changeSP = 4;
			break;
		case 5:
			changeSP = 5;
			break;
		default:
			break;
		}

		CommonLib.setManualSearchProperty(changeSP);

		CommonLib.setRouteType((changeSP - 1), true);
		// 復帰フラグをtrue
		CommonLib.setBIsRestoreRoute(true);

		NaviRun.GetNaviRunObj().JNI_NE_Man_SetPointSearchProperty(8, changeSP);

		CommonLib.SEARCHP_ROPERTY = manSearchProperty;
	}

	/** 現在のナビモードから次のナビモードに切り替え */
	public void cahngeNaviMode(int mode) {
		int naviMode = CommonLib.getNaviMode();
		if (naviMode == mode) {
			return;
		}

		if (naviMode == 2 && mode == 1) {
			cahngeNaviModeWalkToCar();
		} else if (naviMode == 1 && mode == 2) {
			if (hasViaPoint()) {
				// 経由地がある場合,経由地をクリアするか確認するダイアログを表示

				showConfirmClearViaPointDialog();
			} else {
				cahngeNaviModeCarToWalk();
			}
		} else {
			debugLog("cahngeNaviMode: error currentMode=" + naviMode + " targetMode=" + mode);
		}
	}

	/** 歩行者ルートから自車ルート切り替えを実行 */
	private void cahngeNaviModeWalkToCar() {
		switch (navi_mode_state) {
		case 0:
		case 1:
			navi_mode_state = 2;
			break;
		case 3:
			navi_mode_state = 6;
			break;
		default:
			Log.d("ItsmoNavi", "[RouteEdit] " + "cahngeNaviModeWalkToCar: error currentMode=" + CommonLib.getNaviMode()
					+ " navi_mode_state=" + navi_mode_state);
			resetNaviModeData();
			return;
		}

		/*
		 * 経由地を一時保存
		 */
		RouteNodeData startNodeData = getPointRouteNodeData(1);
		RouteNodeData goalNodeData = getPointRouteNodeData(8);

		/*
		 * 徒歩ルートの情報を保存
		 */
		backupManSearchProperty();

		/*
		 * 自車モードに戻す
		 */
		CommonLib.setNaviMode(1);

		/*
		 * 歩行者ルートの経由地を消去
		 */
		clearRouteData();

		/*
		 * 自車のルート探索の検索条件を復元
		 */
		restoreCarSearchProperty();

		if (lstRouteNodeData.size() == 0) {
			/*
			 * バックアップがない場合は出発地と目的地のみ設定
			 */
			setRoutePoint(1, startNodeData);
			setRoutePoint(8, goalNodeData);
			onRouteResume();
			RouteDetermination();
		} else {
			/*
			 * バックアップがある場合、出発地と目的地を更新して自車ルートを復元
			 */
			lstRouteNodeData.get(0).setLon(startNodeData.getLon());
			lstRouteNodeData.get(0).setLat(startNodeData.getLat());
			lstRouteNodeData.get(0).setName(startNodeData.getName());
			lstRouteNodeData.get(0).setIpass(startNodeData.getIpass());

			lstRouteNodeData.get(lstRouteNodeData.size() - 1).setLon(goalNodeData.getLon());
			lstRouteNodeData.get(lstRouteNodeData.size() - 1).setLat(goalNodeData.getLat());
			lstRouteNodeData.get(lstRouteNodeData.size() - 1).setName(goalNodeData.getName());
			lstRouteNodeData.get(lstRouteNodeData.size() - 1).setIpass(goalNodeData.getIpass());

			restoreCarRoute();
			/*
			 * ルート再探索のパラメータ初期化
			 */
			lstRouteNodeData.clear();
			onRouteResume();
			RouteDetermination();
		}

	}



	/**
	 * Car→walk. If the straight distance is beyond the walk limit it stops with dialog 53.
	 * Otherwise the car route and property are saved, only the start and goal are kept, and the
	 * search restarts.
	 */
	private void cahngeNaviModeCarToWalk() {
		switch (navi_mode_state) {
		case 0:
		case 2:
			navi_mode_state = 1;
			break;
		case 4:
			navi_mode_state = 5;
			break;

		default:
			Log.d("ItsmoNavi", "[RouteEdit] cahngeNaviModeCarToWalk: error currentMode=" + CommonLib.getNaviMode()
					+ " navi_mode_state=" + navi_mode_state);
			resetNaviModeData();
			return;
		}

		// 変更前のルートの出発地、目的地情報を取得
		RouteNodeData oStartPoint = this.getPointRouteNodeData(1);
		RouteNodeData oEndPoint = this.getPointRouteNodeData(8);

		// 車→歩き経路設定前の直線距離チェック
		if (!isManNaviSupportStrightDistance(Long.parseLong(oStartPoint.getLon()), Long.parseLong(oStartPoint.getLat()),
				Long.parseLong(oEndPoint.getLon()), Long.parseLong(oEndPoint.getLat()))) {
			this.showWalkSearchRouteDistanceOverFlowBeforeNaviModeChangeDialog();
			return;
		}

		lstRouteNodeData.clear();
		// 全経由地情報を退避
		backupCarRoute();

		// 車モードの探索条件を退避
		backupCarSearchProperty();

		// ナビモード変更
		CommonLib.setNaviMode(2);

		// 経由地情報のクリア
		this.clearRouteData();

		// 歩行者モードの探索条件を復元
		restoreManSearchProperty();
		this.setRoutePoint(1, oStartPoint);
		this.setRoutePoint(8, oEndPoint);
		onRouteResume();
		RouteDetermination();
	}

	/** TBT画面での表示次元選択ダイアログ表示 */
	public void goSelectDimensionTbt(){
		showDialog(54);
	}

	/**
	 * ランチャーから渋滞プッシュでナビ起動されたか
	 */
	private boolean isStartNaviJamPushFromLauncher(Intent intent) {
		/* 渋滞プッシュが有効な場合 */
		if (NaviAppBehavior.getBehavior().isTrafficJamPushEnable() && intent != null) {
			//ランチャーからの操作情報を取得
			String strLuuncerOParation = intent.getStringExtra("LUNCHER_OPERATION");
			//ランチャーからの操作情報が空ではない、且つstrがstartNaviJamPushFromLauncherの時
			if (!TextUtils.isEmpty(strLuuncerOParation) && strLuuncerOParation.equals("startNaviJamPushFromLauncher")) {
				return true;
			}
		}
		return false;
	}

	/** POIトップ画面をローカルアクティビティとして起動する */
	private void launchPoiTop() {
		if (NaviRun.GetNaviRunObj().JNI_CT_IsDisasterNavi() || NaviRun.GetNaviRunObj().JNI_CT_IsSelectMeshMapMode()) {
			return;
		}
		Log.d("VoiceAgentStartCheck", "launchPoiTop isVoiceAgentStart["
				+ getIntent().getBooleanExtra("jp.co.alridor.smartGBOOK.navi.keyIsVoiceAgentFromNaviFirst", false) + "]");
		if (getIntent().getBooleanExtra("jp.co.alridor.smartGBOOK.navi.keyIsVoiceAgentFromNaviFirst", false)) {
			return;
		}
		if (!isStartNaviJamPushFromLauncher(getIntent())) {
			Intent intent = new Intent();
			intent.setClass(getApplicationContext(), InquiryPoiTopActivity.class);
			startTranslucentActivity(intent);
			showingPoiTop = true;
		}
	}

	public void shwoViaPointSettingOberDialog() {
		showDialog(55);
	}

	/** ドロップピン位置の住所を取得する */
	public void getAddressForDropPin(int x, int y) {
		mAddrLocResulType = 4;
		NaviRun.GetNaviRunObj().setPoiEventListener(this);
		NaviRun.GetNaviRunObj().JNI_NE_POIAddrLoc_Clear();
		NaviRun.GetNaviRunObj().JNI_NE_POIAddrLoc_GetAddressString(x, y);
		showDialog(31);
	}

	private boolean isShowingRouteSearchDialog() {
		return mShowingDialogId == 1 || mShowingDialogId == 27;
	}

	public void showDialogStartTrafficJamPush() {
		if (NaviAppBehavior.getBehavior().isTrafficJamPushEnable()) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (CommonLib.isNaviStart()) {
						showDialog(12358);
					} else {
						showDialog(12357);
					}
				}
			});
		}
	}

	public void showDialogJamPushGoBackNormalNavi() {
		if (TrafficJamHelper.isJamPushMode()) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					showDialog(56);
				}
			});
		}
	}

	public void finishJamPushMode() {
		if (TrafficJamHelper.isJamPushMode()) {
			TrafficJamHelper.disposeJamPushMode();
			mapView.setVisibleBtnDimension(true);
			mapView.setMap_view_flag_force(0);
		}
	}

	/** 渋滞プッシュ用のルートを自動登録する */
	public void autoRegisterTrafficJamRouteCreate() {
		if (!NaviAppBehavior.getBehavior().isTrafficJamPushEnable() || CommonLib.getNaviMode() != 1) {
			return;
		}
		JNIInt autoCreate = new JNIInt();
		NaviRun.GetNaviRunObj().JNI_NE_GetTrafficJamAutoCreate(autoCreate);
		if (autoCreate.getM_iCommon() != 1) {
			return;
		}
		String naviId;
		if (CommonLib.is5RouteMode()) {
			if (getIntent().hasExtra("jp.co.alridor.smartGBOOK.navi.maps.keySearchProperty")) {
				int searchProperty = getIntent().getIntExtra("jp.co.alridor.smartGBOOK.navi.maps.keySearchProperty", 0);
				naviId = NaviRun.GetNaviRunObj().JNI_NE_GeNaviIdBySearchProperty(searchProperty);
			} else {
				naviId = null;
			}
		} else {
			JNILong routeIdHigh = new JNILong();
			JNILong routeIdLow = new JNILong();
			JNIString routeId = new JNIString();
			NaviRun.GetNaviRunObj().JNI_DG_GetRouteID(routeIdHigh, routeIdLow, routeId);
			naviId = routeId.getM_StrAddressString();
		}
		if (naviId == null || naviId.isEmpty()) {
			Log.d("ItsmoNavi", "MapActivity.autoRegisterTrafficJamRouteCreate() \u81ea\u52d5\u6e0b\u6ede\u8a2d\u5b9a\u7121\u52b9 naviid="
					+ (naviId == null ? "\"null\"" : "\"\""));
			return;
		}
		JNITwoLong startPos = new JNITwoLong();
		JNIString startName = new JNIString();
		NaviRun.GetNaviRunObj().JNI_NE_GetRoutePoint(1, startPos, startName, new JNIInt());
		String startAddress = startName.getM_StrAddressString();
		// 出発地名が無い場合は住所を使う
		if (TextUtils.isEmpty(startAddress) || startAddress.equals(getLangString(R.string.route_start_point_name))) {
			JNIString addressString = new JNIString();
			NaviRun.GetNaviRunObj().JNI_NE_GetAddressString(startPos.getM_lLong(), startPos.getM_lLat(), addressString);
			startAddress = addressString.getM_StrAddressString();
		}
		JNITwoLong goalPos = new JNITwoLong();
		JNIString goalName = new JNIString();
		NaviRun.GetNaviRunObj().JNI_NE_GetRoutePoint(8, goalPos, goalName, new JNIInt());
		TrafficJamHelper.executeAutoRouteCreate(this, naviId, startAddress,
				TrafficJamHelper.toCoordString(startPos.getM_lLat(), startPos.getM_lLong()),
				goalName.getM_StrAddressString(),
				TrafficJamHelper.toCoordString(goalPos.getM_lLat(), goalPos.getM_lLong()));
	}
	  
	    /**
	     * Hides and empties the local window when a hosted child finishes.
	     */
	    @Override
	    public void finishFromChild(Activity child) {
	    	super.finishFromChild(child);
			hideTranslucentWindow();
			if(mLocalActivityArea != null)
			{
				mLocalActivityArea.removeAllViews();
			}
	    }
	    
		private void addTranslucentView(View v) {
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT);
			mLocalActivityArea.addView(v, lp);
		}

		private void removeTranslucentView(View v) {
			mLocalActivityArea.removeView(v);
		}

		/**	ローカルアクティビティを起動する
		 * @param intent	起動用Intent
		 */
		private void startTranslucentActivity(Intent intent) {
			finishTranslucentActivity();
			Window window = getLocalActivityManager().startActivity("LocalActivity", intent);
			if (window == null) {
				Log.e("ItsmoNavi", "LocalActivityManager().startActivity(launchPoiTop) fail!");
				return;
			}
			addTranslucentView(window.getDecorView());
			showTranslucentWindow();
			this.mIsNextShowing = false;
		}

		/**
		 * The request code is set on the hosted child after it starts, so its result can reach
		 * this map.
		 */
		private void startTranslucentActivityForResult(Intent intent, int requestCode) {
			startTranslucentActivity(intent);
			Activity child = getCurrentActivity();
			if (child instanceof BaseActivity) {
				BaseActivity base = (BaseActivity) child;
				base.setLocalRequestCode(requestCode);
			}
		}

		private void releaseTranslucentWindow()
		{
		}

		/**	ローカルアクティビティのウィンドウ領域を初期化する
		 */
		private void initTranslucentWindow() {
			mLocalActivityLayout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.translucent_window_layout, null);
			((FrameLayout) findViewById(R.id.local_activity_layer)).addView(mLocalActivityLayout);
			mLocalActivityArea = (RelativeLayout) mLocalActivityLayout.findViewById(R.id.local_activity_area);
		}

		public void onInitScreenInfo() {
			
		}

		/**	ローカルアクティビティのウィンドウ領域のコンフィグレーションを更新する
		 * @param c	コンフィグレーション
		 */
		private void updateTranslucentWindow(final Configuration c){

			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
						@Override
						public void run() {
				
							
							Activity child = getCurrentActivity();
				
							if (child != null) {
								child.getResources().updateConfiguration(c, null);
								if (child instanceof BaseActivity) {
									// 向きの変更をアクティビティに通知する
									BaseActivity base = (BaseActivity) child;
									base.dispatchChangeOrientation();
								}
								else{
									child.onConfigurationChanged(c);
								}
							}
			
						}
			}, 30);
		}

		/**	ローカルアクティビティのウィンドウを表示する
		 */
		private void showTranslucentWindow()
		{
			if(mLocalActivityArea!= null && mLocalActivityArea.getChildCount() != 0) {
				mLocalActivityArea.setVisibility(View.VISIBLE);
				mLocalActivityArea.setClickable(true);
			}
		}

		/**	ローカルアクティビティのウィンドウを非表示する
		 */
		private void hideTranslucentWindow()
		{
			if(mLocalActivityArea!= null){
				mLocalActivityArea.setVisibility(View.INVISIBLE);
				mLocalActivityArea.setClickable(false);
			}
		}

		/**	ローカルアクティビティを終了する
		 */
		private void finishTranslucentActivity()
		{
			hideTranslucentWindow();
			String curId = getLocalActivityManager().getCurrentId();
			if (curId != null) {
				getLocalActivityManager().destroyActivity(curId, true);
			}
			getLocalActivityManager().removeAllActivities();
			if(mLocalActivityArea!= null){
				mLocalActivityArea.removeAllViews();
			}
		}
		
		public void showCurrentLocation(){	
			m_oTopView.showCurrentLocation();
		}
		
		@Override
		protected boolean isRegulationScr() {
			return false;
		}
		
		/** 自車位置ヘディングアップが可能ならtrueを返す。 */
		boolean isEnableRatote()
		{
			return true;
		}

		/**
		 * 現在地を編集したまま保持するか
		 * @return	true:ルート編集・追加中、または現在地変更中
		 */
		public boolean isCurrentPosKeepEdit() {
			if(CommonLib.isNaviStart()){
				return  false;
			}
			else{
				/* ルート編集・追加中 */
				if(isFromRouteEditOrAdd()){
					return true;
				}
				/* 現在地変更中 */
				else if( CommonLib.isChangePos()){
					return true;
				}
				else{
					return false;
				}
			}
		}

		/**
		 * In ride mode with the navi screen in front, detects the matched speed crossing the
		 * regulation speed. For example, with a limit of 40, a speed of 45 and the flag false, the
		 * flag turns true. Each crossing restarts a timer that checks again at the engine's
		 * interval, in seconds × 1000, and opens or locks turn-by-turn above the limit.
		 */
		public void hamoCheckTurnByTurn() {
			if (!CommonLib.isHamoRideMode()) {
				return;
			}

			/** ナビ画面が前面の時のみ有効 */
			if (!CommonLib.isNaviFront()) {
				return;
			}

			//現在地データ取得
			NaviRun.GetNaviRunObj().JNI_VP_GetMatchingData(hamoData);

			//規制速度データ取得間隔を設定
			int speedCheckInterval = NaviRun.instance().JNI_NE_DAL_GetCheckInterval() * 1000;

			//規制速度の取得
			speed = NaviRun.instance().JNI_NE_DAL_GetLimitSpeed();

			//規制速度の境界を跨いだか判定
			int flg = 0;
			if (regulationSpeed_flg == false && hamoData.speed >= speed) {
				regulationSpeed_flg = true;
				flg = 1;
			} else if( regulationSpeed_flg == true && hamoData.speed < speed){
				regulationSpeed_flg = false;
				flg = 1;
			}

			//画面ロック解除用タイマーの設定
			if(flg == 1){
				hamoRegulation_flg = false;
				hamo_TimerCancel();
				hamo_Timer = new Timer(true);
				hamo_Timer.schedule(new TimerTask() {
					@Override
					public void run() {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								/** ナビ画面が前面の時のみ有効 */
								if (!CommonLib.isNaviFront()) {
									return;
								}

								//現在地データ取得
								NaviRun.GetNaviRunObj().JNI_VP_GetMatchingData(hamoData);

								if(turnByTurnActivity == null && hamoData.speed >= speed && NaviRun.GetNaviRunObj().JNI_DG_IsHybridNavi() == false){
									hamoRegulation_flg = true;
									showTurnByTurnActivity();
								}
								if (turnByTurnActivity != null) {
									if (hamoData.speed >= speed) {
										hamoRegulation_flg = true;
										turnByTurnActivity.setLocationButtonActive(false);
									} else {
										turnByTurnActivity.setLocationButtonActive(true);
									}
								}
							}
						});
					}
				}, speedCheckInterval, speedCheckInterval);
			}
		}

		public static boolean ishamoRegulation_flg() {
			return hamoRegulation_flg;
		}

		public static void hamo_TimerCancel() {
			if (hamo_Timer != null) {
				hamo_Timer.cancel();
				hamo_Timer = null;
			}
		}

		/**
		 * Runs once per process. The favourites file is copied to ".local" and the backup download
		 * is requested, with handlerUp continuing the sync. A failed copy stops it.
		 */
		public void mergeMybox() {
			if(isMergeMyboxFinished){
				return;
			}

			isMergeMyboxFinished = true;

			// 車機存储路径（文件名：smt_myfavorite）
			String saveDir = Environment.getExternalStorageDirectory() + Constants.getFavoriteFileName();
			// 車機存储路径（文件名：smt_myfavorite.local）
			String target =  Environment.getExternalStorageDirectory() + Constants.getFavoriteFileName() + ".local";

			// 复制本地文件（smt_myfavorite -> smt_myfavorite.local）
			boolean isSuccess = copyFile(saveDir, target);
			if(isSuccess == false){
				return;
			}

			// マイボックス：お気に入り情報をダウンロード
			SmartGbookDelegate.reqDownloadDataAutoBackup(this, this.handlerUp);
		}
		
		/**
		 * Copies the file through channels. Any failure, including one while closing, returns
		 * false.
		 */
		private static boolean copyFile(String source, String target) {
	        boolean isSuccess = true;
	        FileChannel in = null;
	        FileChannel out = null;
	        FileInputStream inStream = null;
	        FileOutputStream outStream = null;

	        try {
	            inStream = new FileInputStream(source);
	            in = inStream.getChannel();
	            outStream = new FileOutputStream(target);
	            out = outStream.getChannel();

	            in.transferTo(0, in.size(), out);
	        } catch (IOException e) {
	            isSuccess = false;
	            e.printStackTrace();
	        } finally {
	            if (in != null) {
	                try {
	                    in.close();
	                } catch (IOException e) {
	                    isSuccess = false;
	                }
	            }
	            if (out != null) {
	                try {
	                    out.close();
	                } catch (IOException e) {
	                    isSuccess = false;
	                }
	            }
	        }

	        return isSuccess;
	    }
		
		 /**
		  * Copies the first rendered picture after a load into the board bitmap. A bitmap of the
		  * right size is cleared and reused, otherwise it is replaced. The picture is scaled to
		  * the board size and marked high density.
		  */
		 private class MyPictureListener implements WebView.PictureListener {
			 @Override
		  public void onNewPicture(WebView view, Picture picture) {
				 if(isRendering) {
					 isRendering = false;
					 
					 ImageView iv = guide_Info.getDirectionDisplayBoard();
					 Bitmap bmpDest = null;
					 Drawable drw = iv.getDrawable();
					 if (drw != null && drw instanceof BitmapDrawable) {
						 bmpDest = ((BitmapDrawable)drw).getBitmap();
						 if (bmpDest.getWidth() != iDirectionBoardWidth || bmpDest.getHeight() != iDirectionBoardHeight) {
							 iv.setImageBitmap(null);
							 bmpDest.recycle();

							 bmpDest = Bitmap.createBitmap(iDirectionBoardWidth, iDirectionBoardHeight, Bitmap.Config.ARGB_8888);
						 }
						 bmpDest.eraseColor(0);
					 } else {
						 bmpDest = Bitmap.createBitmap(iDirectionBoardWidth, iDirectionBoardHeight, Bitmap.Config.ARGB_8888);
					 }

					 Picture pic = view.capturePicture();
					 float rateW = (float)iDirectionBoardWidth; 
					 rateW = rateW / pic.getWidth();
					 float rateH = (float)iDirectionBoardHeight; 
					 rateH = rateH / pic.getHeight();
					 Canvas canvas = new Canvas(bmpDest);
					 canvas.scale(rateW, rateH);
					 pic.draw(canvas);
					 // 変形した行図画像の密度を設定する
					 bmpDest.setDensity(DisplayMetrics.DENSITY_HIGH);

					 guide_Info.showDirectionBoardImage(bmpDest);
				 }
		  }
		 }

		public void notifyFinishManualRerouteCalc() {
			
		}
		
		public void updateWeather(long enginesid, long ruleid) {
	        
	    }

		public void intentAreaMoved() {
			
		}

		public void intentNavigation() {
			
		}

		public void intentRoadInfo() {
			
		}

		public void intentRoadNameChange() {
			
		}

		public void intentRouteGuide() {
			
		}

		public void intentNaviStart() {
			
		}

		/**
		 * Maps the launcher walk condition to the engine's: 1→4, 2→3, 3→5, anything else 1.
		 */
		public int convertWalkRouteCondLauncherToNavi(int walkingRouteSearchCond) {
			switch (walkingRouteSearchCond) {
			case 1:
				return 4;
			case 2:
				return 3;
			case 3:
				return 5;
			default:
				return 1;
			}
		}
		
		private void onRouteResume(){
		}

		private Object setBackgroundResource(int resId) {
			return null;
		}

		private void setLimit() {
		}
		
		private Activity getActivity(){
			return(Activity) this;
		}
		
	 
}
