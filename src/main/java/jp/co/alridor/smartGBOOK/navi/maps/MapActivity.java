package jp.co.alridor.smartGBOOK.navi.maps;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.PowerManager;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.concurrent.CountDownLatch;
import jp.co.alridor.smartGBOOK.navi.common.Constants;
import jp.co.alridor.smartGBOOK.navi.common.activity.BaseActivity;
import jp.co.alridor.smartGBOOK.navi.common.data.PoiBaseData;
import jp.co.alridor.smartGBOOK.navi.common.services.CarMountStatusEventListener;
import jp.co.alridor.smartGBOOK.navi.common.services.CarMountStatusService;
import jp.co.alridor.smartGBOOK.navi.common.services.MediaCheckService;
import jp.co.alridor.smartGBOOK.navi.common.services.WalkingStatusEventListener;
import jp.co.alridor.smartGBOOK.navi.common.services.WalkingStatusService;
import jp.co.alridor.smartGBOOK.navi.data.CMN_Net_IF_NetStatus;
import jp.co.alridor.smartGBOOK.navi.data.JNIByte;
import jp.co.alridor.smartGBOOK.navi.data.JNIDouble;
import jp.co.alridor.smartGBOOK.navi.data.JNIInt;
import jp.co.alridor.smartGBOOK.navi.data.JNIString;
import jp.co.alridor.smartGBOOK.navi.data.JNITwoLong;
import jp.co.alridor.smartGBOOK.navi.data.MapMatchingLocationData;
import jp.co.alridor.smartGBOOK.navi.data.NaviRun;
import jp.co.alridor.smartGBOOK.navi.data.POI_UserFile_DataIF;
import jp.co.alridor.smartGBOOK.navi.data.POI_UserFile_RecordIF;
import jp.co.alridor.smartGBOOK.navi.data.ZNUI_DESTINATION_DATA;
import jp.co.alridor.smartGBOOK.navi.inquiry.data.PoiDetailData;
import jp.co.alridor.smartGBOOK.navi.route.data.RouteNodeData;
import jp.co.alridor.smartGBOOK.navi.turnbyturn.TurnByTurnActivity;

import net.lorlalio.v2.naviengine.DisasterMapDataDownloadDelegate;
import net.lorlalio.v2.naviengine.DisasterMapDataDownloadService;
import net.lorlalio.v2.naviengine.MapDownloadListener;

public class MapActivity extends BaseActivity implements MapListener,
		CarMountStatusEventListener, WalkingStatusEventListener, MapDownloadListener,
        NaviRun.PoiEventListener
{

	public static boolean mShouldDialog = false;

	public static boolean isNewRouteSelected = false;

	private static SharedPreferences sPreference;

	/**
	 * Bundle keys for the saved network-interface failure state. The same strings must be used to
	 * save and to restore it.
	 */
	private static final String BUNDLE_KEY_NETIF_STATE = "NET_IF_STATE";
	private static final String BUNDLE_KEY_NETIF_HTTP_STATE = "NET_IF_HTTP_STATE";
	private static final String BUNDLE_KEY_NETIF_SERVER_RESULT_CODE = "NET_IF_SERVER_RESULT_CODE";

	private static final String LOG_TAG = "ItsmoNavi";

    private static final boolean DEBUG = true;

    private static final String WAKELOCK_TAG = "ItsmoNavi_MapActivity";

    private static final int EXIT_APP_FROM_OUTSIDE = 0x0001;

    /**
     * This key and keyRouteLength begin with smartBBOOK, while the other keys use smartGBOOK.
     * Whoever puts a value and whoever reads it must use the exact same string, so leave these as
     * they are.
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
	public static final String KEY_PREFERENCE_REGULATION = "key_preference_regulation"; // キー値保存用preference
	private static final String KEY_LAST_DISPLAY_DATE = "key_last_display_date"; // 画面表示日付保持用キー
	private static boolean mIsUpdate = false;
	private static boolean regulationSpeed_flg = false; // 規制中判定フラグ
	public static String sKeyVoiceAgent = "jp.co.alridor.smartGBOOK.navi.maps.keyVoiceAgent";
	/**
	 * This field is static and built once when the class loads, so every MapActivity instance
	 * reads and writes the same location object.
	 */
	private static MapMatchingLocationData hamoData = new MapMatchingLocationData();// 補正された位置情報
    private static boolean hamoNaviAutoStartRegulation_flg = false;// 即案内中判定用フラグ
	private SharedPreferences mPref = null;
	private SharedPreferences.Editor mEditor = null;
	private GuideView guide_Info;
	public static boolean hamo_InquiryPoiTop_flg = false; // 詳細画面に遷移しているかどうかを判別するフラグ
	public static String navipara_hamo = "";
    public static String sKeyVoiceAgentKind = "jp.co.alridor.smartGBOOK.navi.maps.keyVoiceAgentKind";

	private static boolean isUserCancel = false;
	private static boolean isUserCancel_mv = false;
	/**
	 * This key, LastCheckSuccessTime and the mapversion category name stored map version data.
	 * Renaming any of them leaves values saved under the old names unreadable.
	 */
	private static final String DEF_MV_SAVE_KEY_MAPDATA_DOWNLOAD_SUCCESS = "MapdataDownloadSuccess";
	private static final String DEF_MV_SAVE_KEY_LAST_CHECK_SUCCESS_TIME = "LastCheckSuccessTime";
	private static final String DEF_MV_SAVE_CATEGORY = "mapversion";
	/**
	 * A value of -1 means no map version check has succeeded since this field was loaded. A real
	 * time is never negative, so -1 cannot clash with one.
	 */
	private static long m_lnMapVersionCheckLastSuccessTime = -1;
	/**
	 * Minimum gap between map version checks: 24 * 60 * 60 * 1000 = 86,400,000 ms, one day. The
	 * value is in milliseconds, so any time compared against it must be too.
	 */
	private static final long DEF_MAPVERSION_CHECK_PERMIT_PAST_TIME = (24 * 60 * 60 * 1000);
	private static SharedPreferences g_mv_preference = null;
	private static boolean isCarBackupRoute = false;
	private static boolean isManBackupRoute = false;

	private Configuration mConfiguration;
    private DisasterMapDataDownloadService mDisasterMapdataDownloadService;
    private ServiceConnection mDisasterMapdataDownloadServiceConnection;
    private DisasterMapDataDownloadDelegate mDisasterMapDataDownloadDelegate;
    /**
     * This list is final and must be created in the constructor. It is never reassigned, so work
     * added to it stays queued for the life of the activity.
     */
    private final List<Runnable> mReservedDaStatusChanged;
    /**
     * This context is held in a static field, so it outlives any single instance of the activity.
     */
    private static Context sContext;
    private static MediaCheckService mMediaCheckService;
    private CMN_Net_IF_NetStatus mFailNatState;
    private int mRouteCond;
    private int mTmpManualSearchProperty;
    /**
     * 引き渡された目的地情報を一時的に保持する。
     */
    private PoiDetailData mDestinationPoiDetailData;
    private static ZNUI_DESTINATION_DATA destinationData;

    private boolean delayedGoLocation;
    private boolean mIsEnableCalcRoute = false;
    boolean notifiedStorageCapacityFail = false;

	/**
	 * Used as a flag value in the car navigation complex property. 16 is a single bit (1 << 4), so
	 * it can be combined with other flags by OR.
	 */
	private static final int CarNaviComplexProperty_UseVICS = 16;

    private static long sBackupLat = 0;
    private static long sBackupLon = 0;
    private static String sBackupPointstring = null;

    /**
     * Mode-change states. The C2W values run from car to walking and the W2C values from walking
     * to car, each with a normal, failed and abnormal variant. NAVI_MODE_STATE_NON (0) is the
     * resting value.
     */
    private static final int NAVI_MODE_STATE_NON			= 0;
    private static final int NAVI_MODE_STATE_NORMAL_C2W		= 1;
    private static final int NAVI_MODE_STATE_NORMAL_W2C		= 2;
    private static final int NAVI_MODE_STATE_NORMAL_C2W_FAIL		= 3;
    private static final int NAVI_MODE_STATE_NORMAL_W2C_FAIL		= 4;
    private static final int NAVI_MODE_STATE_ABNORMAL_C2W	= 5;
    private static final int NAVI_MODE_STATE_ABNORMAL_W2C	= 6;
    /**
     * This field is static, so the mode-change state outlives any one instance of the activity and
     * is shared by all of them.
     */
    private static int navi_mode_state = NAVI_MODE_STATE_NON;
    /**
     * Upper limit on the length of a POI name.
     */
    private static final int POI_NAME_MAX_LEN = 40;

    private static boolean m_isRequestShowTurnByTurnAtNetwork;


    /**
     * This handler is static and is shared by every instance of the activity.
     */
    private static Handler mHandler;
    private static boolean hamoRegulation_flg = false;
    private static boolean m_isTurnByTurnAutoStart = false;
    private static Timer hamo_Timer;
	private static int iRemainingTime;
	private static int iTimer_count = 0;
    /**
     * The cancel status shares the value 0x0001 with no error code. Errors begin at 0x0002, so a
     * handler can tell a cancel from a failure by value alone.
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
    /**
     * Unlike the codes above it, this one is written in decimal; 10 equals 0x000A, so the codes
     * still run on from 0x0009 without a gap.
     */
    static final int MAP_DOWNLOAD_ERROR_PARCELMNG_FILE = 10; // パーセルマネージャファイルエラー。

    String mapDownloadErrorTitle; // ダイアログ表示するエラータイトル
    String mapDownloadErrorText; // ダイアログ表示するエラーメッセージ


	private PoiBaseData poiData;
    /**
     * Dialog ids are not assigned in order, and the gaps are used elsewhere, e.g. 16 to 30 further
     * down. A new id must be checked against every constant here, or two dialogs will share one
     * id.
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
    /**
     * This dialog id is 0, and NO_DIALOG_SHOWING is -1. Code that tests for no dialog must compare
     * with -1, because 0 is a real dialog.
     */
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
     * Sentinel for mShowingDialogId. It must stay outside the range of every DIALOG_ id declared
     * above, which starts at 0.
     */
    private static final int NO_DIALOG_SHOWING = -1;
    private int mShowingDialogId = NO_DIALOG_SHOWING;
    private int resumeShowingDialogID;
    private ProgressBar dialogProgressBar;

    private boolean dialogCloseFlag = true;

    /**
     * Disaster navigation modes. The value 2 is not defined here, so a check that only looks at
     * these constants will not recognize it.
     */
    public static final int DISASTER_NAVI_MODE_DISABLE = 0; // 災害ナビ設定無効
    public static final int DISASTER_NAVI_MODE_ENABLE = 1;
    public static final int DISASTER_NAVI_MODE_SELECT_CACHE = 3;
    public static final int DISASTER_NAVI_MODE_CONTINUE = 4;

	private int preMapViewType;
	private boolean isApproachDestination = false;

	private Constants.POI_Item[] mRecvePoiItem = null; // 詳細情報登録済み設定データ

    int speed;
    private boolean mJumFalg;

	private int mPoiNum;
	private int mNaviModeFromLauncher;
	private int mRequestedNaviMode;
	private int mSearchingNaviModeFromLauncher;
	private int mDelayRequestFromLauncher;
	

	private boolean isValidDestinationFromLauncher;

	private PoiDetailData mPoiDetailData;

	private int poi_Type = 0;
	private boolean isOpenMap = false;
	private boolean isNavigationSuspend = false;

	private JNITwoLong[] positon = null;
	private JNIString[] JNIpositonName = null;
	private JNIInt[] bPassed = null;
	private POI_UserFile_RecordIF[] UserFile_RecordIF = null;
	private POI_UserFile_DataIF[] Data = null;

	/**
	 * Active type values used for a normal, simulation and demo guide: 1, 6 and 6. The simulation
	 * and demo types share the value 6.
	 */
	private int activeType = 1;
	private int transType = 0;

	private int simulationActiveType = 6;

	private int demoGuideActiveType = 6;

	private int iEstimate = 0;

	private CarMountStatusService mCarMountStatusService = null;
	private WalkingStatusService mWalkingStatusService = null;

	private JNIByte mPreCalcRouteAppLevel = new JNIByte();
    private JNIDouble mPreCalcRouteScale = new JNIDouble();

    private static boolean isMapDownloadDialogShowing = false;

    private static boolean isMapDownloadCallbackCalled = false;
    private static boolean isMapDownloadSuccess = false;
    private static boolean isMapDownloadingDoClose = false;

	private boolean bIsRestoreRoute = false;
	private boolean bIsGuidanceAgain = false;
	private boolean bIsDemoExit = true;
	private boolean bIsCalculateCancle = true;

	/**
	 * Latches let one thread wait until another signals. The wait lasts until the count reaches
	 * zero, and a latch cannot be reset, so each round of initialization needs a new one.
	 */
	private CountDownLatch mInitializedLatch;
    private CountDownLatch mFirstRunWaitDialogLatch;

	public boolean isHomeClickFlag = true;

	private JNIString[] routePointName = null;

	private boolean mCurPosNameTemporaryForceHiding = false;

	private RelativeLayout mLocalActivityArea;
	private RelativeLayout mLocalActivityLayout;
	private MapTopView m_oTopView;
	private MapView mapView;
	private String strFromMode;
	private String paramStrRN;

	/**
	 * Display mode values, 0 for 2D and 1 for 3D. Other code compares against these numbers, so
	 * they must not change.
	 */
	public static final int DISPLAY_2D_MODE = 0;
    public static final int DISPLAY_3D_MODE = 1;
    boolean isRendering = false;
    private static boolean isEngineReinitializeCheck = false; // NaVigationEngine再初期化フラグ
    private int iDirectionBoardWidth;
    private int iDirectionBoardHeight;
    private int mAddrLocResulType = 0;

	private Handler handlerUp, handlerDown;
	private BroadcastReceiver mDataReceiver;

    private static boolean isStorageCapacityChecking = false;

    public static boolean isNeedRouteClearWhenRouteSearchCanceled = false;
    public static boolean isNeedRouteEditAfterSearched = false;
    public static boolean isMergeMyboxFinished = false;

	static private List<RouteNodeData> lstRouteNodeData = new ArrayList<RouteNodeData>();
	static private String carSearchProperty = null;
	static private String manSearchProperty = null;
	static private int m_iLastArrivalTime = 0;
	static private int m_lastGpsStatus = 1;

	private String routeDestPointName = "";

    private boolean isActiveGuideRequesting = false;

    private static boolean m_isGetActiveGuideTurnByTurnMode = false;
    private static boolean m_isRerouteTurnByTurnMode = false;

    private TurnByTurnActivity turnByTurnActivity = null;
    /**
     * Reasons an address lookup was requested. GET_ADDRESS_INVALID (0) means there is no pending
     * lookup.
     */
    private static final int GET_ADDRESS_INVALID = 0x0000;
    private static final int GET_ADDRESS_ROUTE_CALC = 0x0001;
    private static final int GET_ADDRESS_FAVORITE = 0x0002;
    private static final int GET_ADDRESS_ROUTE_EDIT = 0x0003;
    private static final int GET_ADDRESS_FOR_DROP_PIN = 0x0004;

	/**
	 * -1 marks that no item index has been chosen.
	 */
	private long itemIndexNum = -1;


    private Timer rerouteTbtTimer = null;
    private Timer initializeTbtTimer = null;
    /**
     * The first two wake locks are held separately. Each one has to be released on its own,
     * otherwise the device stays awake.
     */
    private PowerManager.WakeLock wakeLock = null;
	private PowerManager.WakeLock wakeLock_dialog = null;
    private Timer releaseWakeLockTimer = null;

	private boolean needPoiTop = false;
	private boolean showingPoiTop = false;
    private final String TAG_STORE_URL;

    private static boolean isRouteCalcSuccess = true;

}
