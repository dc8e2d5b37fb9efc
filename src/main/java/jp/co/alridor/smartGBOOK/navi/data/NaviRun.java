package jp.co.alridor.smartGBOOK.navi.data;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.util.Log;

import java.io.File;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;

import jp.co.alridor.smartGBOOK.navi.NaviAppBehavior;
import jp.co.alridor.smartGBOOK.navi.common.AudioGuidancePlayer;
import jp.co.alridor.smartGBOOK.navi.common.CommonLib;
import jp.co.alridor.smartGBOOK.navi.common.Constants;
import jp.co.alridor.smartGBOOK.navi.common.DestinationHistoryList;
import jp.co.alridor.smartGBOOK.navi.common.view.OnUpdateListener;
import jp.co.alridor.smartGBOOK.navi.gps.GPSManager;
import jp.co.alridor.smartGBOOK.navi.gps.ProbeData;
import jp.co.alridor.smartGBOOK.navi.highwayimage.HighwayImageEntity;
import jp.co.alridor.smartGBOOK.navi.highwayimage.HighwayImageIF;
import jp.co.alridor.smartGBOOK.navi.inquiry.activity.InquiryPoi.InquiryResultData;
import jp.co.alridor.smartGBOOK.navi.inquiry.data.PoiDetailData;
import jp.co.alridor.smartGBOOK.navi.maps.MapActivity;
import jp.co.alridor.smartGBOOK.navi.maps.MapView;
import jp.co.alridor.smartGBOOK.navi.maps.OpenMap;

import net.lorlalio.v2.naviengine.MapDownloadListener;
import net.lorlalio.v2.naviengine.ResourceDataProcess;
import net.lorlalio.v2.naviengine.data.VicsEventDetailInfo;

public class NaviRun implements OnUpdateListener {
	static {
		// Loads the NDK's shared GNU C++ runtime before the engine library, so it is already in
		// place when Navi is loaded. Both loads happen once, when the class is initialized, before
		// any native method here can be reached. A failed load throws UnsatisfiedLinkError and the
		// class cannot be used.
		System.loadLibrary("gnustl_shared");
		System.loadLibrary("Navi");
    }
	/**
	 * Message kinds in msg.what are offsets from WM_APP; for example DEF_CTWM_MPEVENT is 0x8000 +
	 * 1002 = 33770. The 0x10xxxxxx constants that follow travel in msg.arg1 as the event id, or in
	 * msg.arg2 as a search result, and the handler compares them against those fields.
	 */
	private static final int WM_APP = 0x8000;
	private static final int  DEF_CTWM_MPEVENT   = WM_APP + 1002;		//地図表示
	private static final int MP_DRAWMAP_1STMAP_DRAWEND = 0x10100000;
	private static final int MP_DRAWMAP_2NDMAP_DRAWEND = 0x10100001;
	private static final int MP_DRAWMAP_2NDMAP_DRAWEND_INTER = 0x10100008;
	private static final int BG_MANPOS = 0x10040200;
	private static final int WG_MANPOS = 0x10040200;
	/**
	 * BG_SEARCHSUCCESS and WG_SEARCHSUCCESS share one value, as do BG_SEARCHEND and WG_SEARCHEND
	 * and the two MANPOS ids. Code that compares a walking result against the BG name therefore
	 * also matches the WG result.
	 */
	private static final int BG_SEARCHSUCCESS =0x10040301;
	private static final int BG_SEARCHEND       =0x10040201;
	private static final int WG_SEARCHSUCCESS =0x10040301;
	private static final int WG_SEARCHEND   =  0x10040201;
	private static final int WG_SEARCH_CANCELED =  0x10040308;
	private static final int WG_SEARCH_DISTANCE_LIMIT_OVERFLOW =  0x1004030B;
	private static final int WG_SEARCH_DISTANCE_LIMIT_UNDERFLOW =  0x1004030C;
	/**
	 * Only this arg1 value of a drive-contents message starts a highway image search; the handler
	 * ignores other drive-contents events.
	 */
	private static final int NE_EVENT_DRIVECONTENTS_SEARCH_START          = 0x10000000;
	private static final int  DEF_CTWM_POIEVENT  = WM_APP + 1001;		//ﾒｯｾｰｼﾞアプリ間POI
	private static final int  DEF_CTWM_BGEVENT   = WM_APP + 1009;		//ﾒｯｾｰｼﾞアプリ間バックグラウンド通信
	private static final int  DEF_CTWM_WGEVENT   = WM_APP + 1005;			//ﾒｯｾｰｼﾞアプリ間ウォーキングガイド
	private static final int  DEF_CTWM_DGEVENT   = WM_APP + 1006;			//ﾒｯｾｰｼﾞアプリ間ドライビングガイド
	private static final int  DEF_CTWM_NUIEVENT  = WM_APP + 1003;			//ﾒｯｾｰｼﾞｱﾌﾟﾘ間音声
	private static final int DEF_CTWM_DRIVECONTENTSEVENT = WM_APP + 1010;
	/**
	 * The only voice event the handler forwards to the engine; any other arg1 under
	 * DEF_CTWM_NUIEVENT is only logged.
	 */
	private static final int DEF_NUI_DRAWEND = 0x10400000;
	private static final int NE_EVENT_MAP_STANDBY                                     = 0x10080001;
	/**
	 * Not derived from WM_APP. With arg1 NE_EVENT_MAP_STANDBY it makes the handler expose the map,
	 * and other arg1 values are ignored.
	 */
	private static final int WM_NENOTIFY_EVENT = 0x00009003;
	private static final int  DEF_GUIDE_ACTION_TYPE_VIAGUIDE								   = 6;
	/**
	 * Bit mask inside the engine's complex property; saveConfige sets or clears only this bit
	 * before saving. Example: a property of 0x05 becomes 0x15 with the bit set, and 0x15 becomes
	 * 0x05 with it cleared.
	 */
	private static final int  CarNaviComplexProperty_UseVICS									  = 0x10;
	private static final int  DEF_CTWM_MPPAINT   = WM_APP + 2000;		//ﾒｯｾｰｼﾞ間通信イベント
	/**
	 * Walking-guide event ids in the 0x1005xxxx range arrive under DEF_CTWM_WGEVENT and are
	 * handled by wgEventDo, which also accepts BG_SEARCHEND and BG_MANPOS.
	 */
	private static final int  WG_EVENT_FINISH_CALCULATE         		 = 0x10050000;	//経路探索終了に処理が移行した場合に通知
	private static final int  WG_EVENT_FINISH_GUIDANCE               	 = 0x10050001;	//経路誘導完了（目的地到着）時に通知
	private static final int  WG_EVENT_UPDATE_VEHICLE_POSITION			 = 0x10050002;	//自車位置更新
	private static final int  WG_EVENT_FAILE_REROUTE						 = 0x10050003;	//リルート処理実行不可時
	private static final int  WG_EVENT_START_MANUAL_REROUTE				= 0x10050004;	//手動リルート開始通知
	private static final int  WG_EVENT_FINISH_MANUAL_REROUTE			 = 0x10050005;	//経路探索終了に処理が移行した場合に通知(手動リルート)
	private static final int  WG_EVENT_PASS_GUIDANCE_POINT				 = 0x10050010;	//経路誘導ポイント通過時
	private static final int  WG_EVENT_UPDATE_SIMPLE_GUIDE				= 0x10050016;	//簡易誘導情報更新
	private static final int  WG_EVENT_REPEAT_VOICE              		= 0x10050028;	//繰り返し案内
	private static final int WG_EVENT_VIBRATE_DESTINATION				= 0x10050040;
	private static final int WG_EVENT_VIBRATE_GUIDE              		= 0x10050041;
	/**
	 * Driving-guide event ids in the 0x1004xxxx range arrive under DEF_CTWM_DGEVENT; dgEventDo
	 * switches on them and does nothing for an id it does not list.
	 */
	private static final int  DG_EVENT_FINISH_CALCULATE						= 0x10040000;	//経路探索終了に処理が移行した場合に通知
	private static final int  DG_EVENT_FINISH_GUIDANCE						= 0x10040001;	//経路誘導完了（目的地到着）時に通知
	private static final int  DG_EVENT_UPDATE_VEHICLE_POSITION			= 0x10040002;	//自車位置更新
	private static final int  DG_EVENT_DISP_DIRECTIONBOARD				= 0x10040003;	//方向看板の表示通知
	private static final int  DG_EVENT_CLEAR_DIRECTIONBOARD			= 0x10040004;	//方向看板の消去通知
	private static final int  DG_EVENT_APPROACH_TOLL_GATE					= 0x10040005;	//料金所接近通知
	private static final int  DG_EVENT_PAST_TOLL_GATE						= 0x10040006;	//料金所通過通知
	private static final int  DG_EVENT_APPROACH_HIGHENTRY				= 0x10040007;	//高速入り口接近通知
	private static final int  DG_EVENT_PAST_HIGHENTRY					= 0x10040008;	//高速入り口通過通知
	private static final int  DG_EVENT_APPROACH_MAGMAP_INTERSECTION			= 0x10040009;	//拡大図侵入通知
	private static final int  DG_EVENT_PAST_MAGMAP_INTERSECTION   			= 0x1004000a;	//拡大図退避通知
	private static final int  DG_EVENT_APPROACH_JCT						= 0x1004000e;	//JCT案内接近通知
	private static final int  DG_EVENT_PAST_JCT							= 0x1004000f;	//JCT案内通過通知
	private static final int  DG_EVENT_APPROACH_RAILWAY					= 0x1004000c;	//踏切接近通知
	private static final int  DG_EVENT_PAST_RAILWAY						= 0x1004000d;	//踏切通過通知
	private static final int  DG_EVENT_CHNAGE_JOINT_POINT_GUIDANCE	= 0x1004000b;	//案内継続通知
	private static final int  DG_EVENT_APPROACH_REAL3D_INTERSECTION		= 0x10040011;	//実写図侵入通知
	private static final int  DG_EVENT_PAST_REAL3D_INTERSECTION			= 0x10040012;	//実写図退避通知
	private static final int  DG_EVENT_PASS_GUIDANCE_POINT				= 0x10040010;	//経路誘導ポイント通過時
	private static final int  DG_EVENT_COMPLETE_GUIDANCE_LIST			= 0x10040013;	//ガイドポイント最新化
	private static final int  DG_EVENT_DISP_SIMPLE_GUIDE					= 0x10040014;	//簡易誘導情報表示
	private static final int  DG_EVENT_CLEAR_SIMPLE_GUIDE					= 0x10040015;	//簡易誘導情報非表示
	private static final int  DG_EVENT_UPDATE_SIMPLE_GUIDE				= 0x10040016;	//簡易誘導情報更新
	private static final int  DG_EVENT_ON_HIGHWAY       									 = 0x10040017; // 有料道路乗車
	private static final int  DG_EVENT_OFF_HIGHWAY          								 = 0x10040018; // 有料道路降車
	private static final int  DG_EVENT_PAST_HIGHWAY_GUIDANCE_POINT		= 0x10040019;	//階層案内対象のガイド通過時通知
	private static final int  DG_EVENT_START_REROUTE_CALC					= 0x10040031;	//ピンポイントリルート開始時通知
	private static final int  DG_EVENT_FINISH_REROUTE_CALC				 = 0x10040032;	//経路探索終了に処理が移行した場合に通知(自動リルート)
	private static final int  DG_EVENT_START_REROUTE_DETOUR_CALC            = 0x10040033;	//迂回リルート開始時通知
	private static final int  DG_EVENT_START_REROUTE_MANUAL_CALC   = 0x10040035;	//手動リルート開始時通知
	private static final int  DG_EVENT_FINISH_REROUTE_MANUAL_CALC = 0x10040036;	//経路探索終了に処理が移行した場合に通知(手動リルート)
	private static final int  DG_EVENT_RESUME_MAIN_ROUTE					= 0x10040037;	//迂回ルート案内から本線復帰
	private static final int  DG_EVENT_ENTER_MINOR_ROAD					= 0x10040029;	//細街路侵入
	private static final int  DG_EVENT_PAST_MINOR_ROAD					= 0x10040030;	//細街路通過
	private static final int  DG_EVENT_UPDATE_LANE_GUIDE					= 0x10040023;	//車線案内
	private static final int  DG_EVENT_UPDATE_GUIDE_ROUTE					= 0x10040021;
	private static final int  DG_EVENT_PREPARE_MAGMAP_INTERSECTION		 = 0x10040020;	//拡大図準備通知
	private static final int  DG_EVENT_CANCEL_PREPARE_MAGMAP_INTERSECTION	= 0x10040022;	//拡大図準備キャンセル通知
	private static final int  DG_EVENT_INTENT_BROADCASTING_GUIDE =0x10040024;	//Intent Broadcasting(案内開始時)
	private static final int  DG_EVENT_INTENT_BROADCASTING_ROADCHANGE =0x10040025;//Intent Broadcasting(道路変更時)
	private static final int  DG_EVENT_APPROACH_ETC = 0x10040026;
	private static final int  DG_EVENT_PAST_ETC = 0x10040027;
	private static final int  DG_EVENT_FOR_REPEAT_VOICE_EVENT =0x10040028;//リピート
	private static final int  DG_EVENT_VP_UPDATE       		=	0x10040041; // VP 情報更新通知
	private static final int  DG_EVENT_UPDATE_GUIDANCE_DATA       		=	0x10040042;
	private static final int  DG_EVENT_APPROACH_DESTINATION       		=	0x10040044;
	/**
	 * Start and finish pairs around fetching active guide data: each start event resets
	 * magMapNum_Intersection and shows a wait dialog, and the matching finish event closes that
	 * dialog.
	 */
	private static final int DG_EVENT_FINISH_GET_FIRST_ACTIVE_GUIDE_DATA = 0x10040049;
	private static final int DG_EVENT_FINISH_NEED_GET_ACTIVE_GUIDE_DATA = 0x1004004d;
	private static final int DG_EVENT_START_GET_FIRST_ACTIVE_GUIDE_DATA = 0x10040048;
	private static final int DG_EVENT_START_NEED_GET_ACTIVE_GUIDE_DATA = 0x1004004c;
	/**
	 * Screen size handed to native_init; both values stay 0 unless setDisplay or RefreshDisplay
	 * runs before init.
	 */
	private int mDisplayWidth = 0;		// ディスプレイ横幅
	private int  mDisplayHeight = 0;     // ディスプレイ縦幅
	/**
	 * Static, so it outlives clearNaviRunObject; it starts at -1 and the class reads and writes it
	 * only through the two static accessors below.
	 */
	private static int iGoActivityId = -1;
	private Handler mHandler;
	/**
	 * Pending search kind set by setSearchKind; -1 means none. displayOpenMapForSearch consumes
	 * 21, 22, 24 and 25 on the next first-map draw end. The map draw-end handler resets 12 only
	 * when the map view flag is 3 or 6.
	 */
	private static int iSearchKind = -1;
	/**
	 * Launcher request waiting for the map: 1 starts destination setting, 2 shows a point and -1
	 * means none. checkLuncherRequest consumes it once the map view has been initialized.
	 */
	private static int iLuncherRequestKind = -1;
	private static boolean receiveRouteFinished = false;
	private static final String TAG = "NaviRun";
	private static final boolean ENABLE_DG_EVENT_LOG = false;
	/**
	 * Set by notifyMapViewInitialized and never cleared in this class; until then
	 * checkLuncherRequest leaves any launcher request pending.
	 */
	private static boolean isMapViewInitialized = false;
	private static boolean isMapValid = false;
	/**
	 * isMagMap is raised when a driving event reports an enlarged intersection map. drawMap2 turns
	 * it into isMagMapFinished on the next second-map draw end, and displayMagMapInfo consumes
	 * that on a later first-map draw end, so the panel appears only after the enlarged map has
	 * been drawn.
	 */
	private static boolean isMagMap = false;
	private static boolean isMagMapFinished = false;
	/**
	 * Counts the direction boards or image guides currently shown. Approach events add one; pass
	 * events subtract one and clamp at 0. Example: a JCT approach gives 1 and a shown
	 * highway-entry board gives 2. Passing the JCT leaves 1, so the image stays; passing the entry
	 * gives 0, so displayBoardinfo hides it.
	 */
	private int magBoardCount = 0;
	/**
	 * Raised on a first-map draw end when any of the CommonLib display-guide, guide-end or
	 * hide-guide flags is set, and cleared by displayBoardinfo after it acts on them.
	 */
	private static boolean isGuideInfo = false;
	private static boolean isMagMapInfo = false;
	/**
	 * Route calculation status. It is refreshed from JNI_DG_GetCalculateStat only for
	 * DG_EVENT_FINISH_CALCULATE and DG_EVENT_FINISH_REROUTE_MANUAL_CALC; nonzero values other than
	 * 80 lead to a failure dialog there. Every other driving event only logs the last value.
	 */
	private long lRouteState = 0;
	/**
	 * magMapNum counts enlarged intersection maps waiting for display and is copied from
	 * magMapNum_Intersection on each approach. Board, highway-entry, real 3D, ETC and
	 * reroute-start events zero magMapNum, as does a guide end in displayBoardinfo. None of these
	 * touch magMapNum_Intersection, which only route and guide-data events reset.
	 */
	private int magMapNum = 0;
	private int magMapNum_Intersection = 0;
	/**
	 * Set when a route search or calculation ends successfully, or when a background search is
	 * cancelled. The next map draw end consumes it: it tells the activity the search finished and
	 * then clears the flag. Failure paths clear it at once.
	 */
	private static boolean isRouteCalculateFinished = false;
	/**
	 * Read through JNI_NE_GetReinitState. While it is true, initEventHandler leaves the existing
	 * handler in place instead of creating one.
	 */
	private static boolean isReinitializing = false;
	/**
	 * Raised by the highway on and off events and consumed by the next driving vehicle position
	 * update, which applies the highway scale once.
	 */
	private static boolean isOnHighWayEvent = false;
	private int mNativeContext = 0;
	/**
	 * True from a real 3D intersection approach whose board was shown until the matching pass
	 * event. While it is true, displayBoardinfo keeps the image guide.
	 */
	private static boolean isDisplayReal3D = false;
	/**
	 * Set when a highway-entry board is shown, cleared when the entry is passed, and exposed
	 * through isApproachHighwayEntry.
	 */
	private static boolean isApproachHighwayEntry = false;
	/**
	 * Static activity that receives nearly every event. It is set by setMapEventHandler and used
	 * without a null check everywhere except the drive-contents runnable and finalizeNaviEngine.
	 */
	private static MapActivity mapActivity = null;
	private static boolean isShowEngineReinitializingActivity = false;

	private Timer tmeEnterMinorRoad;
	private Timer tmePastMinorRoad;

	/**
	 * The single instance. clearNaviRunObject drops it, and the next GetNaviRunObj builds a fresh
	 * one whose instance fields (mHandler, magMapNum, magBoardCount, lRouteState, the wait flags)
	 * start over. The static flags keep their values.
	 */
	private static NaviRun theNaviRunObj;
	/**
	 * g_waitDG_EVENT_VP_UPDATE is raised by startGuide and cleared by DG_EVENT_VP_UPDATE.
	 * g_waitFinishRouteCalc is raised when a reroute starts and cleared by the finish, resume and
	 * route-update events. While either is set canReroute returns false, and clearing either one
	 * re-enables the route button.
	 */
	private boolean g_waitDG_EVENT_VP_UPDATE = false ;
	private boolean g_waitFinishRouteCalc = false;

	// 細街路タイマーの停止
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Cancels the minor-road timers: what 1 stops the enter timer, what 2 the pass timer,
			// and a timer that was never created is skipped. The no-argument Handler constructor
			// ties this handler to the Looper of the thread that created the NaviRun.
			switch (msg.what) {
			case 1:
				if (tmeEnterMinorRoad != null) {
					tmeEnterMinorRoad.cancel();
				}
				break;
			case 2:
				if (tmePastMinorRoad != null) {
					tmePastMinorRoad.cancel();
				}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	private Message EnterMinorRoadMsg = new Message();
	private Message PastMinorRoadMsg = new Message();

	public static int getiActivityId() {
		return iGoActivityId;
	}

	public static void setiActivityId(int iActivityId) {
		iGoActivityId = iActivityId;
	}

	/**
	 * Receives POI search results. The handler calls it without a null check for every
	 * DEF_CTWM_POIEVENT, so it must be set before any POI event arrives.
	 */
	private PoiEventListener mPoiEventListener;

	// ナビエンジン-application連携インターフェース
	public interface PoiEventListener {
		void onCallBack(int eventId, int resultId);
	}

	public PoiEventListener getPoiEventListener() {
		return mPoiEventListener;
	}

	public void setPoiEventListener(PoiEventListener listener) {
		this.mPoiEventListener = listener;
	}

	/**
	 * Private, so instances come only from GetNaviRunObj.
	 */
	private NaviRun(){
	}

	public static NaviRun instance(){
		return GetNaviRunObj();
	}

	/**
	 * Creates the shared instance on first use. instance(), init and the event handlers all go
	 * through here, so after clearNaviRunObject the next call builds a new object.
	 */
	public static NaviRun GetNaviRunObj(){
	    if(theNaviRunObj == null){
		theNaviRunObj = new NaviRun();
	    }
		return theNaviRunObj;
   }

	/**
	 * Reports only whether the Java instance exists, not whether the native engine has started;
	 * JNI_NE_IsInitialized covers that.
	 */
	public static boolean isNaviRunInitial(){
		if (theNaviRunObj == null){
			return false;
		}
		else {
			return true;
		}
	}
	/**
	 * コンテキスト設定
	 * @param context コンテキスト
	 */
	public void setContext(Context context){
		//アプリ表示動作クラス初期化
		NaviAppBehavior.initBehavior(context);

		String dirRootPath;
		// ルートパス設定
		dirRootPath = CommonLib.getMapDirPath();
		// Registers the engine's directories by numeric type 0 to 6, in this order: map, town map,
		// walk data, user data, map temp, log output and asset copy. The map, user data, temp and
		// asset copy directories are then created with mkdirs, whose result is ignored, so a
		// directory that already exists causes no failure.
		JNI_SetFilePathByType(0L, dirRootPath);

		dirRootPath = CommonLib.getMapTownDirPath();
		JNI_SetFilePathByType(1L,dirRootPath);

		dirRootPath = CommonLib.getWalkDataDirPath();
		JNI_SetFilePathByType(2L,dirRootPath);

		// ﾕｰｻﾞﾃﾞｰﾀDBﾊﾟｽ設定
		dirRootPath = CommonLib.getUserDataDirPath();
		JNI_SetFilePathByType(3L,dirRootPath);

		dirRootPath = CommonLib.getMapTempDirPath();
		JNI_SetFilePathByType(4L,dirRootPath);

		//ログ出力パス
		dirRootPath = CommonLib.getLogOutDirPath();
		JNI_SetFilePathByType(5L,dirRootPath);

		dirRootPath = CommonLib.getAssetCopyDirPath(context);
		JNI_SetFilePathByType(6L,dirRootPath);
		new File(CommonLib.getMapDirPath()).mkdirs();
		new File(CommonLib.getUserDataDirPath()).mkdirs();
		new File(CommonLib.getMapTempDirPath()).mkdirs();
		new File(CommonLib.getAssetCopyDirPath(context)).mkdirs();

		//行き先履歴のコンテキスト設定
		DestinationHistoryList.getInstance().setContext(context);

	}

	/**
	 * activity（MapActivity）設定
	 */
	public static void setMapEventHandler(MapActivity activity){
		// Only one activity is kept, and a later call replaces it. Passing null makes the next
		// event handler that uses it throw NullPointerException.
		mapActivity = activity;
	}

	/**
	 *　探索種別設定
	 */
	public void setSearchKind(int kind){
		iSearchKind = kind;
	}

	/**
	 * ランチャーアプリからMapActiviyを起動したときの設定値を設定
	 */
	public void setLuncherRequestKind(int kind){
		iLuncherRequestKind = kind;
	}

	/**
	 * 地図表示初期化完了を通知
	 */
	public void notifyMapViewInitialized(){
		isMapViewInitialized = true;
	}

	/**
	 * NaviRunオブジェクトクリア
	 */
	public void clearNaviRunObject(){
		// Nothing is released or finalized here, and the static flags keep their values. The next
		// GetNaviRunObj returns a new object with default instance fields.
		theNaviRunObj = null;
	}

	/**
	 * ナビエンジンの初期化
	 */
	public void init(){
		// Returns at once when the engine already reports itself initialized. A second call
		// therefore replaces neither the handler nor the registered log file, resources or
		// history.
		if (JNI_NE_IsInitialized()) {
			return;
		}
		// The handler is built before native_init, so any event posted during native start-up is
		// not dropped by postEventFromNative's null check. The engine receives only a weak
		// reference, which does not keep this object alive.
		initEventHandler();
		native_init(new WeakReference<NaviRun>(this), mDisplayWidth, mDisplayHeight);

		JNI_SetVolumeCtrl(80L, 2L, 1L);
		JNI_Set_OutPutUsedtime_Ctrl(0L);

		// ログ出力
		SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmm");
		// ログファイル名
		String city = CommonLib.getLogOutDirPath() + "MMLog_" + df.format(new Date()) + ".txt";
		// The log name is MMLog_ plus a 12-digit timestamp to the minute plus .txt in the log
		// directory, so two starts within the same minute produce the same name.
		JNI_VP_SetMMLogFilename(city);
		String  path = ResourceDataProcess.getAssetFilePath();
		JNI_DG_SetNaviResourcePath(path);
		GetNaviRunObj().JNI_CT_setBIsExistsDetailMapData(CommonLib.isBIsExistsDetailMapData());

		// JNI_InitInstance runs after the paths, log file name, resource path and detail-map flag
		// are set. The destination history loads only after it, because loadHistory queries the
		// engine's old history store.
		JNI_InitInstance();

		// 行き先履歴
		loadHistory();
	}

	// 行き先履歴
	private void loadHistory() {
		// The JSON history lives in the user data directory registered in setContext. It is read
		// before any old-format records are converted into it.
		String path = CommonLib.getUserDataDirPath() + "destination_history.json";
		// 新版の履歴
		DestinationHistoryList dh = DestinationHistoryList.getInstance();

		dh.setPath(path);
		dh.read();

		{
			POI_History_FilePath filepath = new POI_History_FilePath();
			JNI_NE_POIHist_Clear(filepath);
		}

		{
			// The engine's old store is counted after JNI_NE_POIHist_Clear. When the count is
			// above 0, the records are converted into the JSON list, written to disk, and the
			// engine store is reset; with a count of 0 nothing is migrated.
			JNILong count = new JNILong();
			JNI_NE_POIHist_GetRecCount(count);
			if (count.getLcount() > 0) {
					// 旧版のデータが残っていたらそのデータをJSONに移行しておく
				dh.convertOldFormat();
				dh.write();
					// 移行後ならば旧版のデータは不要の為消す
				JNI_NE_POIHist_Reset();
			}
		}
		dh.updateWithUpdatedCheck();
	}

	public void setRecevieRouteState(boolean finished) {
		receiveRouteFinished = finished;
	}

	public boolean getRecevieRouteState() {
		return receiveRouteFinished;
	}

	/**
	 * Static access to the flag that the event handlers set and consume; setting it makes the next
	 * map draw end report a finished search.
	 */
	public static void setRouteCalculateFinished(boolean finished) {
		isRouteCalculateFinished = finished;
	}

	public static boolean isRouteCalculateFinished() {
		return isRouteCalculateFinished;
	}

	@Override
	public void onUpdate() {
		// Called as an OnUpdateListener; it throws NullPointerException if no activity has been
		// registered.
		mapActivity.updateArrivalForecastInfo();
	}

	/**
	 *ナビエンジン終了
	 */
	public void finalizeSystemResource()
	{
		// local_finalize saves the engine configuration first and finalizes second. saveConfige's
		// VICS override is not applied on this path.
		local_finalize();
	}

	/**
	 *ナビエンジンリリース
	 */
	public void release(){
		// Releases the native side set up by native_init; unlike finalizeSystemResource it saves
		// nothing.
		local_release();
	}

	/**
	 *ナビエンジンリリース
	 */
	private void local_release(){
		native_release();
	}

	/**
	 *ナビエンジン終了
	 */
	public void local_finalize(){
		JNI_saveConfig();
		JNI_NE_Finalize();
	}

	/**
	 *ナビエンジン設定ファイル保存
	 */
	public void saveConfige(){
		// Setting values 1 and 2 override the VICS bit only for the saved file. The live property
		// is read, the bit is forced on for 1 or off for 2, the configuration is saved, and the
		// original value is written back to the engine. Example: live 0x15 with setting 2 saves
		// 0x05 and restores 0x15. Any other setting saves the property unchanged.
		int useOriginalVics = CommonLib.getUseVicsOriginalSetting();

		if (useOriginalVics == 1 ||
				useOriginalVics == 2) {

			JNIInt prop = new JNIInt();
			GetNaviRunObj().JNI_NE_Drv_GetComplexProperty(prop);

			int originalComplexProperty = prop.getM_iCommon();

			int property = prop.getM_iCommon();
			if (useOriginalVics == 1) {
				property |= CarNaviComplexProperty_UseVICS;
			} else {
				property &= (~CarNaviComplexProperty_UseVICS);
			}

			JNI_NE_Drv_SetComplexProperty(property);

			JNI_saveConfig();

			JNI_NE_Drv_SetComplexProperty(originalComplexProperty);
		} else {
			JNI_saveConfig();
		}
	}

	/**
	 * ナビエンジンからメッセージイベントを受信して処理を振り分ける
	 */
	private void initEventHandler(){
		// While the engine is reinitializing, no handler is created and mHandler keeps what it
		// held. On a freshly created instance that is null, so postEventFromNative drops native
		// events.
		if (JNI_NE_GetReinitState() == true) {
			return;
		}
		// Created with the no-argument constructor, so every event below runs on the thread that
		// called init. That thread must have a Looper, or the constructor throws.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {

				// Every event, including POI results, is dropped while MapView has no instance.
				if(MapView.getInstance() == null){
					return;
				}
				switch(msg.what){
				case DEF_CTWM_MPEVENT:
				{
					// Map events are ignored until the engine reports it is initialized. The
					// synchronized blocks below lock on the Handler object, because this inside
					// the anonymous class refers to the Handler.
					if (!JNI_NE_IsInitialized()) {
						return;
					}
					synchronized(this){
						// First-map draw end. A finished route search is reported here, after the
						// map reflects it; then pending open-map requests, guide boards, enlarged
						// maps and launcher requests are applied in that order.
						if (MP_DRAWMAP_1STMAP_DRAWEND == msg.arg1){
							Log.d("VoiceAgentStartCheck", "DEF_CTWM_MPEVENT [MP_DRAWMAP_1STMAP_DRAWEND]");
							MapView.getInstance().onMapDrawEnd();
							MapView.getInstance().updateScale();
							// A cancelled search that still finished is only forwarded to the
							// engine. Both the cancel flag and the finished flag are cleared, and
							// break leaves the switch, skipping the open-map, board, enlarged-map,
							// launcher and goal-layout steps for this event.
							if(isRouteCalculateFinished == true){
								if(CommonLib.isBIsRouteCancel() == true){
									JNI_ct_OnMPCommand(msg.arg1,msg.arg2);
									CommonLib.setBIsRouteCancel(false);
									isRouteCalculateFinished = false;
									break;
								}
								CommonLib.setIsOpenMap(false);
								// onRouteCalcFinished runs only when no route is displayed yet.
								// onRouteSearchFinish runs for every finish that was not
								// cancelled, and first clears the voice agent's wait-dialog flag
								// that was raised when the wait dialog appeared.
								if(!CommonLib.isBIsRouteDisplay() && !CommonLib.isBIsRouteCancel()){
									mapActivity.onRouteCalcFinished();
								}
								if(!CommonLib.isBIsRouteCancel()){
									Log.d("VoiceAgentStartCheck", "call onRouteSearchFinish >>> DEF_CTWM_MPEVENT");
									CommonLib.isShowingWaitDialogVA = false;
									mapActivity.onRouteSearchFinish();
								}
								mapActivity.updateRemainingTime();
								isRouteCalculateFinished = false;
							}
							// displayOpenMapForSearch runs before the map command is forwarded to
							// the engine; the board and enlarged-map updates run after it.
							displayOpenMapForSearch();
							JNI_ct_OnMPCommand(msg.arg1,msg.arg2);
							if(CommonLib.isBIsDisplayGuideInfo() || CommonLib.isBIsGuideEnd() || CommonLib.isBIsHideGuide()){
								isGuideInfo = true;
							}
							displayBoardinfo();
							// With exactly one enlarged map pending, the panel appears only once a
							// second-map draw end has set isMagMapFinished. In the other case
							// displayMagMapInfo waits for the same flag itself.
							if(1 == magMapNum){
								if(isMagMapFinished){
									displayMagMapInfo();
								}
							}else{
								displayMagMapInfo();
							}
							checkLuncherRequest();
						}else if(MP_DRAWMAP_2NDMAP_DRAWEND == msg.arg1){
							Log.d("VoiceAgentStartCheck", "DEF_CTWM_MPEVENT [MP_DRAWMAP_2NDMAP_DRAWEND]");
							drawMap2(msg.arg1,msg.arg2);
						} else {
							Log.d("VoiceAgentStartCheck", "DEF_CTWM_MPEVENT [other]");
							Log.d("NaviRun","handleMessage DEF_CTWM_MPEVENT error ");
						}

						// View flags 3 and 6 keep the goal layout; any other flag hides it. A
						// search kind of 12 is reset to -1 only while the flag is 3 or 6, so
						// otherwise it stays pending.
						int type = MapView.getInstance().getMap_view_flag();
						if(3 != type && 6 != type){
							mapActivity.hideGoalLayout();
						}else if(iSearchKind == 12){
							iSearchKind = -1;
						}
						// A navigation end recorded in CommonLib hides the arrival forecast once,
						// and the flag is then cleared.
						if(CommonLib.isBIsNaviEnd()){
							mapActivity.hideArrivalForecastInfo();
							CommonLib.setBIsNaviEnd(false);
						}
					}
					break;
				}
				case DEF_CTWM_WGEVENT:
				{
					synchronized(this){
						JNI_ct_OnWGCommand(msg.arg1, msg.arg2);
						wgEventDo(msg.arg1, msg.arg2);
					}
					break;
				}
				case DEF_CTWM_DGEVENT:
				{
					synchronized(this){
						// The calculation status is read before the event goes to the engine and
						// before dgEventDo, which branches on lRouteState for these two events.
						// Other driving events reuse the last value.
						if (msg.arg1 == DG_EVENT_FINISH_CALCULATE || 
								msg.arg1 == DG_EVENT_FINISH_REROUTE_MANUAL_CALC){
							JNILong state = new JNILong();
							JNI_DG_GetCalculateStat(state);
							lRouteState = state.lcount;
						}
						Log.d("VoiceAgentStartCheck", "DEF_CTWM_DGEVENT lRouteState[" + lRouteState + "]");
						JNI_ct_OnDGCommand(msg.arg1, msg.arg2);
						dgEventDo(msg.arg1);
					}
					break;
				}
				case DEF_CTWM_BGEVENT:
				{
					synchronized(this){
						JNI_ct_OnBGCommand(msg.arg1, msg.arg2);
						// Background search end. With a cancel pending and no open map, the view
						// flag falls back to 2 for a 5-route cancel and to 0 otherwise; without a
						// cancel, the activity receives road information.
						if(BG_SEARCHEND == msg.arg1){
							if(CommonLib.isBIsRouteCancel() == true){
								if(!CommonLib.IsOpenMap()){
									if(CommonLib.is5RouteSearchCancel()){
										MapView.getInstance().setMap_view_flag(2);
									}else{
										MapView.getInstance().setMap_view_flag(0);
									}
								}
							}else{
								mapActivity.intentRoadInfo();
							}

							// A result other than BG_SEARCHSUCCESS counts as a failure only when
							// no cancel is pending. A cancelled search sets
							// isRouteCalculateFinished to true, so the next first-map draw end
							// takes the cancel branch, which clears both flags.
							if(msg.arg2 != BG_SEARCHSUCCESS && CommonLib.isBIsRouteCancel() == false){
								mapActivity.showSearchRouteFailureDialog();
								if(!CommonLib.IsOpenMap()){
									if(CommonLib.is5RouteSearchCancel()){
										MapView.getInstance().setMap_view_flag(2);
									}else{
										MapView.getInstance().setMap_view_flag(0);
									}
								}
								isRouteCalculateFinished = false;
							}else{
								isRouteCalculateFinished = true;
							}
						}


                    	// Man-position events get no Java-side handling here beyond the engine
                    	// call above and a log line.
                    	if(BG_MANPOS == msg.arg1){
                        	String logstr = "DEF_CTWM_BGEVENT"+msg.arg1+WG_SEARCHEND;
							Log.d("NaviRun",logstr);
                        }
						break;
					}
				}
				case DEF_CTWM_NUIEVENT:
				{
					if(msg.arg1 == DEF_NUI_DRAWEND){
						JNI_ct_OnNUICommand(msg.arg1, msg.arg2);
					}else{
						Log.d("NaviRun","handleMessage begin error DEF_CTWM_NUIEVENT ");
					}
					break;
				}
				case DEF_CTWM_DRIVECONTENTSEVENT:
				{
					// The search is posted back to this same handler, so it runs as a later
					// message after this one returns. The highway search parameters are read from
					// the engine at that time, and the search is skipped when no activity is
					// registered.
					if(mHandler != null && msg.arg1 == NE_EVENT_DRIVECONTENTS_SEARCH_START){
						mHandler.post(new Runnable(){
							@Override
							public void run() {
								JNIHighwayImageSearchData hwImgParam = new JNIHighwayImageSearchData();
								JNI_DAL_GetHighwayImageSearchParam(hwImgParam);
								if(mapActivity != null){
									HighwayImageIF.getInstance().search(mapActivity,
											hwImgParam.m_lLong, hwImgParam.m_lLat,
											hwImgParam.m_lSearchRadius, hwImgParam.m_lSearchCount);
								}
							}
						});

					}

					break;
				}
				case DEF_CTWM_MPPAINT:
				{
					// Both repaint requests and map standby notifications make the engine expose
					// the map.
					JNI_NE_ExposeMap();
					break;
				}
				case WM_NENOTIFY_EVENT:
				{
					if (msg.arg1 == NE_EVENT_MAP_STANDBY) {
						JNI_NE_ExposeMap();
					}
					break;
				}
				case DEF_CTWM_POIEVENT:
					// The searching flag is cleared before the listener runs, so the listener
					// already sees the search as ended.
					CommonLib.setBIsSearching(false);
					mPoiEventListener.onCallBack(msg.arg1, msg.arg2);
					break;
				default:
					break;
			  }
			}
		};
	}

	/**
	 * DG_EVENTのイベント処理
	 *
	 */
	private void dgEventDo(int arg1){
		// Each driving event updates the Java-side counters and flags, then calls into the
		// activity; mapActivity and MapView must both exist. Ids listed with an empty body, and
		// unlisted ids, do nothing here beyond the JNI_ct_OnDGCommand call the handler has already
		// made.
		switch(arg1){
		case DG_EVENT_APPROACH_DESTINATION:
		{
			// Probe upload stops only outside the demo guide, when the flag is 0, and only if
			// GPSManager has a probe object.
			MapView.getInstance().setStartTimeForecast(false);
			if(CommonLib.Start_Demo_Guide_FLAG == 0) {
				ProbeData pobj;
				pobj = GPSManager.getProbeDataObject();
				if (pobj != null) {
					pobj.naviStopProbeUp();
				}
			}
			mapActivity.notifyApproachDestination();
			break;
		}
		case DG_EVENT_UPDATE_VEHICLE_POSITION:
		{
			// Position updates are ignored until the engine is initialized. A pending highway on
			// or off event applies the highway scale once. The activity then refreshes position,
			// remaining time, simple guide, list, area, lane distance and turn-by-turn check, and
			// every update sends the engine a drive-contents search request.
			if (!JNI_NE_IsInitialized()) {
				return;
			}
			if(isOnHighWayEvent){
				mapActivity.setHighWayScale();
				isOnHighWayEvent =false;
			}

			mapActivity.notifyUpdateVehiclePosition();
			mapActivity.updateRemainingTime();
			mapActivity.updateSimpleGuideInfo();
			mapActivity.showGuidanceList();
			mapActivity.intentAreaMoved();
			mapActivity.updateLaneDis();
			GetNaviRunObj().JNI_DrvContentsRequestSearch(1L);
			mapActivity.hamoCheckTurnByTurn();
			break;
		}
		case DG_EVENT_DISP_DIRECTIONBOARD :
		{
			// A direction board replaces any enlarged map: magMapNum is zeroed, and
			// hideMagMapInfo, seeing 0, hides the intersection info. The board counter rises only
			// if the activity reports that the board was shown.
			if(magMapNum > 0){
				magMapNum = 0;
				hideMagMapInfo();
			}
			if(mapActivity.showImageDirectionBoard()){
				magBoardCount++;
			}
			break;
		}
		case DG_EVENT_CLEAR_DIRECTIONBOARD:
		{
			// The counter drops by one and never goes below 0. The hide flag is left for
			// displayBoardinfo, which hides the image on the next first-map draw end once no board
			// or real 3D view remains.
			magBoardCount--;
			if(magBoardCount < 0){
				magBoardCount = 0;
			}
			CommonLib.setBIsHideGuide(true);
			CommonLib.setBIsDirectionBoard(false);
			break;
		}
		case DG_EVENT_APPROACH_TOLL_GATE:
		{
			break;
		}
		case DG_EVENT_PAST_TOLL_GATE:
		{
			break;
		}
		case DG_EVENT_APPROACH_HIGHENTRY:
		{
			if(magMapNum > 0){
				magMapNum = 0;
				hideMagMapInfo();
			}
			if(mapActivity.showImageDirectionBoard()){
				magBoardCount++;
				isApproachHighwayEntry = true;
			}
			break;
		}
		case DG_EVENT_PAST_HIGHENTRY:
		{
			CommonLib.setBIsHideGuide(true);
			CommonLib.setBIsDirectionBoard(false);
			isApproachHighwayEntry = false;
			magBoardCount--;
			if(magBoardCount < 0){
				magBoardCount = 0;
			}
			break;
		}
		case DG_EVENT_APPROACH_MAGMAP_INTERSECTION:
		{
			// Each approach raises the intersection count and copies it into magMapNum; isMagMap
			// then waits for a second-map draw end. Example: two approaches give 2; one pass gives
			// 1 and only updates lanes; a second pass gives 0 and hides the intersection info.
			magMapNum_Intersection++;
			magMapNum = magMapNum_Intersection;
			isMagMap = true;
			break;
		}
		case DG_EVENT_PAST_MAGMAP_INTERSECTION:
		{
			// Both counts drop by one with a floor of 0; hideMagMapInfo runs only when magMapNum
			// was above 0.
			if(magMapNum_Intersection > 0){
				magMapNum_Intersection--;
			}else{
				magMapNum_Intersection = 0;
			}
			if(magMapNum > 0){
				magMapNum--;
				hideMagMapInfo();
			}
			break;
		}
		// JCT and ETC guides count as boards too, without checking a return value. Passing either
		// one hides the intersection info and clears the JCT flag.
		case DG_EVENT_APPROACH_JCT:
		{
			mapActivity.showImageGuide();
			magBoardCount++;
			break;
		}
		case DG_EVENT_PAST_JCT:
		{
			mapActivity.hideIntersectionInfo();
			CommonLib.setBIsHideGuide(true);
			CommonLib.setBIsShowJct(false);
			magBoardCount--;
			if(magBoardCount < 0){
				magBoardCount = 0;
			}
			break;
		}
		case DG_EVENT_APPROACH_RAILWAY:
		{
			break;
		}
		case DG_EVENT_PAST_RAILWAY:
		{
			break;
		}
		case DG_EVENT_CHNAGE_JOINT_POINT_GUIDANCE:
		{
			break;
		}
		case DG_EVENT_APPROACH_REAL3D_INTERSECTION:
		{
			if(magMapNum > 0){
				magMapNum = 0;
				hideMagMapInfo();
			}
			// isDisplayReal3D is set only when the board was shown, while the pass event clears it
			// unconditionally.
			if(mapActivity.showImageDirectionBoard()){
				isDisplayReal3D = true;
				magBoardCount++;
			}
			break;
		}
		case DG_EVENT_PAST_REAL3D_INTERSECTION:
		{
			isDisplayReal3D = false;
			CommonLib.setBIsHideGuide(true);
			CommonLib.setBIsDirectionBoard(false);
			magBoardCount--;
			if(magBoardCount < 0){
				magBoardCount = 0;
			}
			break;
		}
		case DG_EVENT_PASS_GUIDANCE_POINT:
		{
			mapActivity.updateNaviDataFile();
			break;
		}
		case DG_EVENT_COMPLETE_GUIDANCE_LIST:
		{
			break;
		}
		case DG_EVENT_DISP_SIMPLE_GUIDE:
		{
			break;
		}
		case DG_EVENT_CLEAR_SIMPLE_GUIDE:
		{
			break;
		}
		// Entering and leaving a minor road both reapply the highway scale immediately, without
		// waiting for a position update.
		case DG_EVENT_ENTER_MINOR_ROAD:
		{
			mapActivity.setHighWayScale();
			break;
		}
		case DG_EVENT_PAST_MINOR_ROAD:
		{
			mapActivity.setHighWayScale();
			break;
		}

		// isOnHighWayEvent makes the next vehicle position update reapply the highway scale.
		// Getting on also rebuilds the interchange list; getting off clears the approaching flag
		// and hides the list.
		case DG_EVENT_ON_HIGHWAY:
		{
			CommonLib.setBIsOnHighWay(true);
			isOnHighWayEvent = true;
			mapActivity.initGuideICList();
			mapActivity.showGuidanceList();
			mapActivity.notifyOnHighway(true);
			break;
		}
		case DG_EVENT_OFF_HIGHWAY:
		{
			CommonLib.setBIsOnHighWay(false);
			CommonLib.setBIsApproachHighway(false);
			isOnHighWayEvent = true;
			mapActivity.hideGuideList();
			mapActivity.notifyOnHighway(false);
			break;
		}
		// Stops probe upload under the same conditions as the destination approach, then hides
		// guide information and marks the guide as ended.
		case DG_EVENT_FINISH_GUIDANCE:
		{
			MapView.getInstance().setStartTimeForecast(false);
			if(CommonLib.Start_Demo_Guide_FLAG == 0) {
				ProbeData pobj;
				pobj = GPSManager.getProbeDataObject();
				if (pobj != null) {
					pobj.naviStopProbeUp();
				}
			}
			mapActivity.hideGuideInfomationForGuideEnd();
			CommonLib.guideEnd(true);
			mapActivity.hiddenRepeatImageButton();
			break;
		}
		// A reroute finish restarts probe upload and re-enables the route button only if a reroute
		// start was seen. A finish without a matching start leaves both untouched but still
		// refreshes the reroute button.
		case DG_EVENT_FINISH_REROUTE_CALC:
		{
			magMapNum_Intersection = 0;
			MapView.getInstance().setStartTimeForecast(false);
			if(g_waitFinishRouteCalc){
				g_waitFinishRouteCalc =false;
				ProbeData pobj;
				pobj = GPSManager.getProbeDataObject();
				if (pobj != null) {
					pobj.naviStartProbeUp();
				}
				MapView.getInstance().setRouteButtonEnabled(true);
			}
			MapView.getInstance().updateRerouteBtn();
			mapActivity.notifyFinishAutoRerouteCalc();
			break;
		}
		case DG_EVENT_START_REROUTE_CALC:
		{
			// Starting a reroute hides any enlarged map, disables the route button and hides the
			// forecast, then waits for a finish, resume or route-update event.
			if(magMapNum > 0){
				magMapNum = 0;
				hideMagMapInfo();
			}
			MapView.getInstance().setRouteButtonEnabled(false);
			mapActivity.hideArrivalForecastInfo();
			g_waitFinishRouteCalc =true;
			break;
		}
		case DG_EVENT_FINISH_REROUTE_MANUAL_CALC:
		{
			magMapNum_Intersection = 0;
			mapActivity.closeWaitIsManualRouteSearchDialog();
			
			if(g_waitFinishRouteCalc){
				g_waitFinishRouteCalc =false;
				ProbeData pobj;
				pobj = GPSManager.getProbeDataObject();
				if (pobj != null) {
					pobj.naviStartProbeUp();
				}
				// The manual reroute failure dialog appears only after a start was seen and when
				// the status read for this event is neither 0 nor 80.
				if(0 != lRouteState && 80L != lRouteState){
					CMN_Net_IF_NetStatus netState = new CMN_Net_IF_NetStatus();
					JNI_DG_GetLastNetStatus(netState);
					mapActivity.showSearchManualReRouteFailureDialog(netState);
				}
				MapView.getInstance().setRouteButtonEnabled(true);
				MapView.getInstance().setStartTimeForecast(false);
			}
			MapView.getInstance().updateRerouteBtn();
			mapActivity.notifyFinishManualRerouteCalc();
			break;
		}
		// Detour and manual reroute starts share this path and show the manual wait dialog, which
		// the manual finish event closes.
		case DG_EVENT_START_REROUTE_DETOUR_CALC:
		case DG_EVENT_START_REROUTE_MANUAL_CALC:
		{
			g_waitFinishRouteCalc =true;
			MapView.getInstance().setRouteButtonEnabled(false);
			mapActivity.hideArrivalForecastInfo();
			mapActivity.showWaitIsManualRouteSearchDialog();
			MapView.getInstance().updateRerouteBtn();
			
			break;
		}
		case DG_EVENT_RESUME_MAIN_ROUTE:
		{
			// A return to the main route is handled like a finished calculation: view flag 2, road
			// information, time update and redraw.
			MapView.getInstance().setMap_view_flag(2);
			mapActivity.notifyFinishCalculate();
			mapActivity.intentRoadInfo();
			mapActivity.updateRemainingTime();
			JNI_CT_ReqRedraw();
			MapView.getInstance().setStartTimeForecast(false);
			if(g_waitFinishRouteCalc){
				g_waitFinishRouteCalc =false;
				MapView.getInstance().setRouteButtonEnabled(true);
			}
			break;
		}
		case DG_EVENT_PAST_HIGHWAY_GUIDANCE_POINT:
		{
			mapActivity.showGuidanceList();
			break;
		}
		case DG_EVENT_UPDATE_SIMPLE_GUIDE:
		{
			mapActivity.updateSimpleGuideInfo();
			mapActivity.notifyUpdateSimpleGuideInfo();
			break;
		}
		case DG_EVENT_FINISH_CALCULATE:
		{
			// isRouteCalculateFinished is set before branching. A nonzero status clears it again
			// after the failure handling. A zero status leaves it set for the next map draw end,
			// and at the end of this case it also causes the navi data file to be deleted.
			magMapNum_Intersection = 0;
			isRouteCalculateFinished = true;
			mapActivity.clearDelayRequestRouteCalc();

			Log.i("DG", "DG_EVENT_FINISH_CALC_JAVA");

			// Nonzero status: unless it is 80, a failure dialog with the last network status
			// appears. The view then follows the route: auto turn-by-turn is cleared when there is
			// neither a 5-route cancel nor a valid route, flag 5 is used in 5-route mode, and flag
			// 2 otherwise.
			if(0 != lRouteState){
				Log.d("VoiceAgentStartCheck", "DG_EVENT_FINISH_CALCULATE true");
				if (80L != lRouteState) {
					CMN_Net_IF_NetStatus netState = new CMN_Net_IF_NetStatus();
					JNI_DG_GetLastNetStatus(netState);
					mapActivity.clearAutoTbtStartMode();
					mapActivity.showSearchRouteFailureDialog(netState);
				}
				if(!CommonLib.is5RouteSearchCancel() && !(GetNaviRunObj().JNI_NE_IsValidRouteInfo())){
					mapActivity.clearAutoTbtStartMode();
				}else if(GetNaviRunObj().JNI_CT_Is5RouteMode()){
					MapView.getInstance().setMap_view_flag(5);
					CommonLib.set5RouteMode(true);
				}else{
					MapView.getInstance().setMap_view_flag(2);
					CommonLib.set5RouteMode(false);
				}
				isRouteCalculateFinished = false;
			}else{
				Log.d("VoiceAgentStartCheck", "DG_EVENT_FINISH_CALCULATE false");
				// Zero status: if the user has not cancelled, the wait dialog without cancel
				// appears and the voice agent's flag is raised. After a cancel with no open map,
				// the view is chosen as in the nonzero case, except that
				// notifyValidRouteAfterCancel replaces flag 2.
				if(!mapActivity.isCancelRouteSearch()){
					Log.d("VoiceAgentStartCheck", "call showRouteSearchWaitNoCanceDialog >>> DG_EVENT_FINISH_CALCULATE");
					CommonLib.isShowingWaitDialogVA = true;
					mapActivity.showRouteSearchWaitNoCanceDialog();
				}else if(!CommonLib.IsOpenMap()){
					if(!CommonLib.is5RouteSearchCancel() && !(GetNaviRunObj().JNI_NE_IsValidRouteInfo())){
						mapActivity.clearAutoTbtStartMode();
						MapView.getInstance().setMap_view_flag(0);
					}else if(GetNaviRunObj().JNI_CT_Is5RouteMode()){
						MapView.getInstance().setMap_view_flag(5);
						CommonLib.set5RouteMode(true);
					}else{
						mapActivity.notifyValidRouteAfterCancel();
						CommonLib.set5RouteMode(false);
					}
				}

			}
			mapActivity.notifyFinishCalculate();
			mapActivity.intentRoadInfo();
			mapActivity.updateRemainingTime();
			JNI_CT_ReqRedraw();
			if(isRouteCalculateFinished){
				CommonLib.deleteNaviDataFile();
			}
			MapView.getInstance().setStartTimeForecast(false);
			if(g_waitFinishRouteCalc){
				g_waitFinishRouteCalc =false;
				MapView.getInstance().setRouteButtonEnabled(true);
			}
			break;
		}
		case DG_EVENT_UPDATE_GUIDANCE_DATA:
		{
			mapActivity.notifyActiveGuideUpdate();
			break;
		}
		case DG_EVENT_UPDATE_GUIDE_ROUTE:
		{
			mapActivity.notifyStartAutoRerouteCalc();
			MapView.getInstance().setStartTimeForecast(false);
			if(g_waitFinishRouteCalc){
				g_waitFinishRouteCalc =false;
				MapView.getInstance().setRouteButtonEnabled(true);
			}
			MapView.getInstance().updateRerouteBtn();
			break;
		}
		case DG_EVENT_UPDATE_LANE_GUIDE:
		{
			// Lane guide updates refresh the lane panel, then re-derive the CommonLib lane-guide
			// flag from the engine.
			mapActivity.updateLaneInfo();
			checkLaneGuideView();
			break;
		}
		case DG_EVENT_PREPARE_MAGMAP_INTERSECTION:
		{
			break;
		}
		case DG_EVENT_CANCEL_PREPARE_MAGMAP_INTERSECTION:
		{
			break;
		}
		case DG_EVENT_APPROACH_ETC:
		{
			if(magMapNum > 0){
				magMapNum = 0;
				hideMagMapInfo();
			}
			mapActivity.showImageGuide();
			magBoardCount++;
			break;
		}
		case DG_EVENT_PAST_ETC:
		{
			mapActivity.hideIntersectionInfo();
			CommonLib.setBIsHideGuide(true);
			CommonLib.setBIsShowJct(false);
			magBoardCount--;
			if(magBoardCount < 0){
				magBoardCount = 0;
			}
			break;
		}
		// Repeat voice plays the current audio guidance through AudioGuidancePlayer and shows the
		// repeat image.
		case DG_EVENT_FOR_REPEAT_VOICE_EVENT:
			AudioGuidancePlayer.getInstance().play();
			mapActivity.showRepeatImage();
			break;
		case DG_EVENT_VP_UPDATE:
		{
			// The first VP update after startGuide clears the wait flag and re-enables the route
			// button; later updates only refresh the reroute button.
			MapView.getInstance().setStartTimeForecast(false);
			if(g_waitDG_EVENT_VP_UPDATE){
				g_waitDG_EVENT_VP_UPDATE =false;
				MapView.getInstance().setRouteButtonEnabled(true);
			}
			MapView.getInstance().updateRerouteBtn();
			break;
		}
		case DG_EVENT_START_GET_FIRST_ACTIVE_GUIDE_DATA:
		{
			magMapNum_Intersection = 0;
			mapActivity.showWaitIsGetFirstActiveGuideDataDialog();
			break;
		}
		case DG_EVENT_FINISH_GET_FIRST_ACTIVE_GUIDE_DATA:
		{
			mapActivity.closeWaitIsGetFirstActiveGuideDataDialog();
			mapActivity.notifyFinishGetFirstActiveGuideData();
			break;
		}
		case DG_EVENT_START_NEED_GET_ACTIVE_GUIDE_DATA:
		{
			magMapNum_Intersection = 0;
			mapActivity.notifyStartNeedActiveGuideData();
			mapActivity.showWaitIsGetFirstActiveGuideDataDialog();
			break;
		}
		case DG_EVENT_FINISH_NEED_GET_ACTIVE_GUIDE_DATA:
		{
			mapActivity.closeWaitIsGetFirstActiveGuideDataDialog();
			mapActivity.notifyFinishNeedActiveGuideData();
			break;
		}
		default:
		{
			break;
		}
		}
	}

	private void checkLaneGuideView(){
		JNITwoInt data = new JNITwoInt();
		GetNaviRunObj().JNI_Java_GetShowGuide(data);
		// Only a reported size of X 256 with Y 1 turns lane guidance on; Y 2, and every other
		// pair, turns it off. Example: (256, 2) gives false, and so does (128, 1).
		if(1 == data.getM_iSizeY() && 256 == data.getM_iSizeX()){
			CommonLib.setBIsShowLaneGuide(true);
		}else if(2 == data.getM_iSizeY() && 256 == data.getM_iSizeX()){
			CommonLib.setBIsShowLaneGuide(false);
		} else {
			CommonLib.setBIsShowLaneGuide(false);
		}
	}

	/**
	 * WGEVENTコールバック処理
	 * ナビエンジンからメッセージイベントを受信して処理を振り分ける
	 */
	private void wgEventDo(int arg1, int arg2) {
		// Walking events arrive after JNI_ct_OnWGCommand has been called with the same arguments.
		// For the finish, manual reroute and failed reroute events, arg2 carries the search
		// result.
		switch(arg1){
		case WG_EVENT_FINISH_CALCULATE	:
		case BG_SEARCHEND :
		{
			isRouteCalculateFinished = true;
			// BG_SEARCHSUCCESS equals WG_SEARCHSUCCESS, so a walking success shows the wait dialog
			// and leaves isRouteCalculateFinished set for the next map draw end. A cancel shows no
			// dialog; like overflow, underflow and other failures, it still resets the view flag
			// to 0 or 2 and clears the finished flag.
			if(arg2 == BG_SEARCHSUCCESS) {
				Log.d("VoiceAgentStartCheck", "call showRouteSearchWaitNoCanceDialog >>> WG_EVENT_FINISH_CALCULATE or WG_SEARCHEND");
				CommonLib.isShowingWaitDialogVA = true;
				mapActivity.showRouteSearchWaitNoCanceDialog();
			} else {
				if(arg2 == WG_SEARCH_CANCELED){

				}else if(arg2 == WG_SEARCH_DISTANCE_LIMIT_OVERFLOW){
					mapActivity.showWalkSearchRouteDistanceOverFlowDialog();
				}else if(arg2 == WG_SEARCH_DISTANCE_LIMIT_UNDERFLOW){
					mapActivity.showWalkSearchRouteDistanceUnderFlowDialog();
				}else{
					CMN_Net_IF_NetStatus netState = new CMN_Net_IF_NetStatus();
					JNI_WG_GetLastNetStatus(netState);
					mapActivity.showSearchRouteFailureDialog(netState);
				}
				if(!CommonLib.is5RouteSearchCancel() && !(GetNaviRunObj().JNI_NE_IsValidRouteInfo())){
					MapView.getInstance().setMap_view_flag(0);
				}else{
					MapView.getInstance().setMap_view_flag(2);
				}
				isRouteCalculateFinished = false;
			}
			mapActivity.updateRemainingTime();
			mapActivity.intentRoadInfo();
			mapActivity.notifyFinishCalculate_WG();
			JNI_CT_ReqRedraw();
			break;
		}
		case WG_EVENT_FINISH_GUIDANCE	:
		{
			mapActivity.hideGuideInfomationForGuideEnd();
			CommonLib.guideEnd(true);
			mapActivity.hiddenRepeatImageButton();
			break;
		}
		case BG_MANPOS:
		case WG_EVENT_UPDATE_VEHICLE_POSITION:{
			// Both man-position and walking vehicle updates land here, and each one re-enables the
			// route button.
			if (!JNI_NE_IsInitialized()) {
				return;
			}
			MapView.getInstance().setRouteButtonEnabled(true);
			mapActivity.updateSimpleGuideInfo();
			JNIInt onRoute = new JNIInt();
			JNI_WG_IsOnRoute( onRoute );
			int offState = 0;
			// On-route state 0 hides the forecast and sets offState to 1; state 1 updates the
			// remaining time; any other value does neither and leaves offState at 0. The engine
			// receives offState only while navigation is started.
			if(onRoute.getM_iCommon() == 0){
				mapActivity.hideArrivalForecastInfo();
				offState =1;
			}else if(onRoute.getM_iCommon() == 1){
				mapActivity.updateRemainingTime();
			}
			if(CommonLib.isNaviStart()){
				GetNaviRunObj().JNI_NE_MP_SetOffRoute(offState);
			}
			mapActivity.intentAreaMoved();
			break;
		}
		case WG_EVENT_START_MANUAL_REROUTE	:
		{
			mapActivity.showWaitIsManualRouteSearchDialog();
			break;
		}
		case WG_EVENT_FINISH_MANUAL_REROUTE	:
		{
			mapActivity.closeWaitIsManualRouteSearchDialog();

			// Success and cancel both refresh time and road information, with a redraw only on
			// success. Distance overflow and underflow show their dialogs and reset the view flag
			// to 0 unless CommonLib reports the open map. Any other result shows the failure
			// dialog with the walking network status.
			switch(arg2){
			case BG_SEARCHSUCCESS:
			{
				mapActivity.updateRemainingTime();
				mapActivity.intentRoadInfo();
				JNI_CT_ReqRedraw();
				break;
			}
			case WG_SEARCH_CANCELED:
			{
				mapActivity.updateRemainingTime();
				mapActivity.intentRoadInfo();
				break;
			}
			case WG_SEARCH_DISTANCE_LIMIT_OVERFLOW:
			{
				mapActivity.showWalkReRouteDistanceOverFlowDialog();
				if(!CommonLib.IsOpenMap()){
					MapView.getInstance().setMap_view_flag(0);
				}
				JNI_CT_ReqRedraw();
				break;
			}
			case WG_SEARCH_DISTANCE_LIMIT_UNDERFLOW:
			{
				mapActivity.showWalkSearchRouteDistanceUnderFlowDialog();
				if(!CommonLib.IsOpenMap()){
					MapView.getInstance().setMap_view_flag(0);
				}
				JNI_CT_ReqRedraw();
				break;
			}
			default	:
			{
				CMN_Net_IF_NetStatus netState = new CMN_Net_IF_NetStatus();
				JNI_WG_GetLastNetStatus(netState);
				mapActivity.showSearchManualReRouteFailureDialog(netState);
				break;
			}
			}
			break;
		}
		case WG_EVENT_FAILE_REROUTE	:
		{
			// Guidance stops before any dialog, whatever the result. Afterwards, unless CommonLib
			// reports the open map, the view flag falls back to 2 for a 5-route cancel or to 0
			// otherwise.
			JNI_NE_StopGuidance();

			switch(arg2){
			case WG_SEARCH_CANCELED:
			{	
				break;
			}
			case WG_SEARCH_DISTANCE_LIMIT_OVERFLOW:
			{
				mapActivity.showWalkReRouteDistanceOverFlowDialog();
				break;
			}
			case WG_SEARCH_DISTANCE_LIMIT_UNDERFLOW:
			{
				mapActivity.showWalkSearchRouteDistanceUnderFlowDialog();
				break;
			}
			default	:
			{
				CMN_Net_IF_NetStatus netState = new CMN_Net_IF_NetStatus();
				JNI_WG_GetLastNetStatus(netState);
				mapActivity.showSearchRouteFailureDialog(netState);
				break;
			}
			}
			if(!CommonLib.IsOpenMap()){
				if(CommonLib.is5RouteSearchCancel()){
					MapView.getInstance().setMap_view_flag(2);
				}else{
					MapView.getInstance().setMap_view_flag(0);
				}
			}

			mapActivity.updateRemainingTime();
			mapActivity.intentRoadInfo();
			JNI_CT_ReqRedraw();
			break;
		}
		case WG_EVENT_PASS_GUIDANCE_POINT:
		{
			mapActivity.updateNaviDataFile();
			break;
		}
		case WG_EVENT_UPDATE_SIMPLE_GUIDE :
		{
			mapActivity.updateSimpleGuideInfo();
			mapActivity.updateRemainingTime();
			mapActivity.intentAreaMoved();
			break;
		}
		case WG_EVENT_REPEAT_VOICE			:
		{
			mapActivity.showRepeatImage();
			break;
		}
		case WG_EVENT_VIBRATE_DESTINATION	:
		{
			((Vibrator) mapActivity.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(100);
			break;
		}
		case WG_EVENT_VIBRATE_GUIDE :
		{
			// Timing pattern in milliseconds: wait 0, vibrate 100, pause 50, vibrate 100; the
			// repeat index -1 plays it once. The destination case above vibrates once for 100 ms.
			long[] pattern = {0, 100, 50, 100};
			((Vibrator) mapActivity.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(pattern,-1);
			break;
		}
		default			:
		{
			break;
		}
		}
	}

	//処理をUIスレッドで処理させる為ネイティブから送られてくるmessageはHandlerを使う
	private static void postEventFromNative(Object obj_ref, int what, int arg1, int arg2, byte[] obj) {
		// obj_ref is cast to a WeakReference, like the one init hands to native_init. An event for
		// a collected NaviRun, or one whose handler is not yet built, is discarded. The byte
		// payload is decoded as UTF-8 into msg.obj; a null or empty array, or a decoding exception
		// (only logged), leaves obj null. The message is queued, not handled inline, so events run
		// on the handler's thread in arrival order.
		NaviRun nr = (NaviRun) ((WeakReference<?>) obj_ref).get();
		if (nr == null) {
			return;
		}
		Handler handler = nr.mHandler;
		if (handler == null) {
			return;
		}

		String str = null;
		if (obj != null && obj.length > 0) {
			try {
				str = new String(obj, "utf-8");
			} catch (Exception e) {
				Log.d(TAG,"postEventFromNative ex" + e);
			}
		}
		Message msg = handler.obtainMessage(what, arg1, arg2, str);
		handler.sendMessage(msg);
	}

	/**
	 * Gives the static draw_mag_name access to the shared instance's pending enlarged-map count.
	 */
	private int getMagMapNum(){
		return magMapNum;
	}

	/**
	 * The junction panel becomes visible only for flag 1 while an enlarged map is pending, but
	 * MapView marks the junction as showing for any nonzero flag. Example: flag 2 with magMapNum 1
	 * marks it showing yet hides the panel. The view changes are posted to the UI thread with the
	 * decision captured in a final copy.
	 */
	private static void draw_mag_name(Object obj_ref, int idx, int flag){
		boolean bShow = false;
		if(flag == 1 && GetNaviRunObj().getMagMapNum() > 0){
			bShow = true;
		}
		mapActivity.onLargeCrossInformationStateChange(bShow);
		MapView.getInstance().setJunctionShowing(flag != 0);
		final boolean showJunction = bShow;
		mapActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mapActivity.setJunctionVisible(showJunction);
				MapView.getInstance().onRefreshed();
			}
		});
	}

	public void displayMagMapInfo(){
		// Acts once per completed enlarged-map draw. It hides the direction board, refreshes lanes
		// and the junction compass, shows the intersection info only when exactly one enlarged map
		// is pending, then clears isMagMapFinished.
		if(isMagMapFinished){
			mapActivity.hideDisplayBoard();
			mapActivity.updateLaneInfo();
			MapView.getInstance().updateJunctionCompassType();
			if(1 == magMapNum){
				mapActivity.showIntersectionInfo();
			}
			isMagMapFinished = false;
		}
	}

	public void hideMagMapInfo(){
		// The intersection info is hidden only when no enlarged map remains; otherwise only the
		// lane panel is refreshed and the info is not hidden here.
		if(magMapNum == 0){
			mapActivity.updateLaneInfo();
			mapActivity.hideIntersectionInfo();
		}else{
			Log.d("NaviRun","[DGEVENT] hideMagMapInfo() MagMapNum =" + magMapNum);
			mapActivity.updateLaneInfo();
		}
	}

	public static boolean isReal3D(){
		return isDisplayReal3D;
	}

	public static boolean isApproachHighwayEntry(){
		return isApproachHighwayEntry;
	}

	public void displayBoardinfo(){
		// Handles the three CommonLib guide flags once per raise of isGuideInfo and clears each
		// flag it handles. A guide end also zeroes magMapNum and updates the map unless the navi
		// mode is 3. The image guide is hidden only when no boards are counted and no real 3D view
		// is up.
		if(isGuideInfo){
			if(CommonLib.isBIsDisplayGuideInfo()){
				mapActivity.hideGuideInfo();
				CommonLib.setBIsDisplayGuideInfo(false);
			}
			if(CommonLib.isBIsGuideEnd()){
				mapActivity.hideGuideInfomation();
				magMapNum = 0;
				CommonLib.setBIsGuideEnd(false);
				if(CommonLib.getNaviMode() != 3){
					MapView.getInstance().updateMap();
				}
			}
			if(CommonLib.isBIsHideGuide()){
				if(magBoardCount == 0 && !isDisplayReal3D){
					mapActivity.hideImageGuide();
				}
				CommonLib.setBIsHideGuide(false);
			}
			isGuideInfo = false;
		}
	}

	public void displayOpenMapForSearch(){
		boolean opened;
		// Search kinds 21 and 25 open the map, 22 shows the locus map and 24 returns to the
		// location; only these are reset to -1. The information bar is shown for 21 and 25 and
		// hidden for any other kind except -1, which leaves it alone. Example: kind 12 hides the
		// bar and stays 12.
		switch(iSearchKind){
		case 21:
		case 25:
			OpenMap.openMap();
			opened = true;
			break;
		case 22:
			OpenMap.locusMap();
			opened = true;
			break;
		case 24:
			OpenMap.onLocationBack();
			opened = true;
			break;
		default:
			opened = false;
			break;
		}
		if(iSearchKind == 21 || iSearchKind == 25){
			Constants.informationBarShow = true;
		}else if(iSearchKind != -1){
			Constants.informationBarShow = false;
		}
		if(opened){
			iSearchKind = -1;
		}
	}

	public void checkLuncherRequest(){
		// Runs only after notifyMapViewInitialized. Kinds 1 and 2 start their launcher actions and
		// any other value is discarded; the kind then returns to -1, so each request fires once.
		if(isMapViewInitialized && iLuncherRequestKind != -1){
			switch(iLuncherRequestKind){
			case 1:
				mapActivity.startDestinationFromLauncher();
				break;
			case 2:
				mapActivity.startDispPointFromLauncher();
				break;
			default:
				break;
			}
			iLuncherRequestKind = -1;
		}
	}

	public void drawMap2(int arg1, int arg2){
		// Second-map draw end. A finished search is reported here as well; then the engine gets
		// the command, and a pending enlarged map is marked finished so the next first-map draw
		// end can display it.
		if(isRouteCalculateFinished){
			mapActivity.onRouteCalcFinished();
			Log.d("VoiceAgentStartCheck", "call onRouteSearchFinish >>> WG_EVENT_FINISH_CALCULATE or WG_SEARCHEND");
			CommonLib.isShowingWaitDialogVA = false;
			mapActivity.onRouteSearchFinish();
			isRouteCalculateFinished = false;
		}
		JNI_ct_OnMPCommand(arg1, arg2);
		if(isMagMap){
			isMagMap = false;
			isMagMapFinished = true;
		}
	}

	public void startGuide(long uRoute){
		// Starting guidance disables the route button and starts the arrival-time forecast. The
		// first DG_EVENT_VP_UPDATE then clears the wait flag; canReroute stays false until then.
		GetNaviRunObj().JNI_ct_uic_StartGuide(uRoute);
		MapView.getInstance().setRouteButtonEnabled(false);
		MapView.getInstance().setStartTimeForecast(true);
		g_waitDG_EVENT_VP_UPDATE = true;
	}

	public boolean canReroute(){
		// True only when neither the post-start position update nor a reroute finish is still
		// awaited.
		return !g_waitDG_EVENT_VP_UPDATE && !g_waitFinishRouteCalc;
	}

	public boolean isRerouting(){
		return g_waitFinishRouteCalc;
	}

	public void finalizeNaviEngine(){
		Log.d("NaviRun", "finalizeNaviEngine start");
		// Reads the activity once into a local and null-checks it. Without an activity nothing is
		// finalized and only a failure is logged.
		MapActivity activity = mapActivity;
		if(activity == null){
			Log.d("NaviRun", "finalizeNaviEngine fail");
			return;
		}
		activity.finalizeNaviApplicationInfo();
		Log.d("NaviRun", "finalizeNaviEngine end");
	}

	/**
	 * Despite the JNI prefix, these two are plain Java accessors for the static reinitializing
	 * flag that initEventHandler checks.
	 */
	public void JNI_NE_SetReinitState(boolean reinitializing){
		isReinitializing = reinitializing;
	}

	public boolean JNI_NE_GetReinitState(){
		return isReinitializing;
	}

	public void EngineReinitializeStart(){
		mapActivity.engineReinitializeAction();
	}

	public boolean getEngineReinitializingActivityState(){
		return isShowEngineReinitializingActivity;
	}

	public void setEngineReinitializingActivityState(boolean isShow){
		isShowEngineReinitializingActivity = isShow;
	}

	public void delayRequestRouteCalc(){
		mapActivity.delayRequestRouteCalcAction();
	}

	public void initMapversionLastSuccessTime(){
		mapActivity.initMapversionLastSuccessTime();
	}

	public void setMapDownloadSuccessResults(boolean success){
		mapActivity.setMapDownloadSuccessResults(success);
	}

	/**
	 * GPS状態設定
	 */
	public static native void JNI_VP_SetGpsStatus(int nType);

	public static boolean isViaPassed(int ActionType)
	{
		// Returns true only for action type 6, DEF_GUIDE_ACTION_TYPE_VIAGUIDE; every other type
		// gives false.
		if(ActionType ==  DEF_GUIDE_ACTION_TYPE_VIAGUIDE)
			return true;
		else
			return false;
	}

	public int RefreshDisplay(int width, int height)
	{
		// The Java copy is updated before the engine is told, so getSurfaceWidth and
		// getSurfaceHeight already return the new size. The result is always 0, whatever
		// navi_set_display returns.
		setDisplay(width, height);
		navi_set_display(width, height);
		return 0;
	}

	// JNI呼び出し用

	/**
	 * NEライブラリ初期化
	 */
	private native int native_init(Object weak_this, int width, int height);

	/**
	 * NEライブラリ開放
	 */
	private native void native_release();

	/**
	 * Sends a new drawing size to the engine; RefreshDisplay calls it after storing the size on
	 * the Java side.
	 */
	private native int navi_set_display(int width, int height);

	/**
	 * 三角関数
	 * sin 値と cos値を求める
	 * @param degree0to65535    [in] 角度
	 * @param integer65536Sin   [out] sin
	 * @return
	 */
	public native long JNI_CMN_sin(short degree0to65535, JNIFloat integer65536Sin);

	/**
	 * Like JNI_CMN_sin, it writes its result into the JNIFloat passed in rather than returning it.
	 */
	public native long JNI_CMN_cos(short degree0to65535, JNIFloat integer65536Cos);

	/**
	 * 地図描画
	 * @param surface               [in] イメージバッファ（RGBAの順）
	 * @param downScaleRenderMode   [in] 降尺モード
	 * @param forceRedraw           [in] リドロー強制フラグ
	 * @return
	 */
	public native long JNI_CT_DrawMap(int[] surface, boolean downScaleRenderMode, boolean forceRedraw);

	/**
	 * 拡大図描画
	 * @param surface               [in] イメージバッファ（RGBAの順）
	 * @return
	 */
	public native long JNI_CT_DrawMagMap(int[] surface);

	/**
	 * 地図再描画
	 */
	public native long JNI_CT_ExposeMap();

	/**
	 * 地図再描画
	 *
	 */
	public native long JNI_NE_ExposeMap();

	/**
	 * 縦横変更
	 * @param width     [in] 横サイズ
	 * @param height    [in] 縦サイズ
	 */
	public void setDisplay(int width, int height)
	{
		// Only stores the size; the engine learns of it through native_init or navi_set_display.
		mDisplayWidth = width;
		mDisplayHeight = height;
	}

	public int getSurfaceWidth(){return mDisplayWidth; }
	public int getSurfaceHeight() {return mDisplayHeight;}

	public boolean isHeadingUp() {
		// True only when the engine writes 1 into the holder; any other value gives false.
		JNIInt isHeadingUp = new JNIInt();
		GetNaviRunObj().JNI_NE_GetMapHeadingup(isHeadingUp);
		return isHeadingUp.getM_iCommon() == 1;
	}
	/**
	 * ライブラリ初期化
	 * @return
	 */
	public native long JNI_InitInstance();

	/**
	 * ナビエンジン終了処理
	 */
	public native long JNI_NE_Finalize();

	/**
	 * 座標変換
	 * @param lati      [in]  緯度
	 * @param longi     [in]  経度
	 * @return
	 */
	public static native long JNI_LIB_dtmConvByDegree(int lati, int longi, long dkmX, long dkmY, JNITwoLong distance);

	/**
	 * 目的地表示更新
	 * @param distlongi [in] 経度
	 * @param distLati  [in] 緯度
	 * @return
	 */
	public native long JNI_CT_ICU_SetDistination(long distlongi, long distLati);

	/**
	 * ユーザデータ読み込み処理
	 */
	public native void JNI_CT_LoadUserItem();

	/**
	 * 地図Scale値セット
	 * @param newMapScale   [in] Scale値
	 */
	public native void JNI_CT_MapScaleChange(double newMapScale);

	/**
	 * GPS情報をセット
	 * @param gpsData   [in]  GPS情報
	 * @return
	 */
	public native long JNI_CT_SetLocationData(GPSSensorData gpsData);

	/**
	 * スクロール中の現在のスクリーン座標を設定
	 * @param screenX   [in] スクリーンX座標
	 * @param screenY   [in] スクリーンY座標
	 * @return
	 */
	public native long JNI_CT_UIC_SetScreenCoordinate(long screenX, long screenY);

	/**
	 * フリック操作によるスクロールのスライドを止める
	 * @return
	 */
	public native long JNI_CT_UIC_StopSmoothScroll();

	/**
	 * ユーザスクロール開始
	 * @param startX    [in] スタートＸ座標
	 * @param startY    [in] スタートＹ座標
	 * @param endX      [in] 終点Ｘ座標
	 * @param endY      [in] 終点Ｙ座標
	 * @return
	 */
	public native long JNI_ct_uic_UserScroll(long startX, long startY, long endX, long endY);

	/**
	 * スムーススクロール開始
	 * @return
	 */
	public native long JNI_CT_UIC_SmoothScrollMap();

	/**
	 * スムーススクロール前のNUIモード設定
	 * @param mode_type [in] モード
	 * @return
	 */
	public native long JNI_CT_UIC_SetNUIModeBeforeSmoothScroll(int mode_type);

	/**
	 * 地図拡縮サイズセット
	 * @param factor    [in] 地図拡縮サイズ
	 */
	public native void JNI_CT_SetMapScaleFactor(float factor);

	/**
	 * 地図が動作中か
	 * @return  動作中:true, 動作中でない:false
	 */
	public native boolean JNI_CT_MapAnimating();

	/**
	 * アクティブ画面取得
	 * @return
	 */
	public native int JNI_NE_CT_GetNEActiveType();

	/**
	 * アクティブ画面切替
	 * @param activeType    [in] アクティブ画面
	 * @return
	 */
	public native long JNI_NE_CT_SetNEActiveType(int activeType);

	/**
	 * 2D,3D表示フラグ設定
	 * @param dispmode 2D,3D表示フラグ
	 */
	public native void JNI_NE_CT_SetDisplaymode2D3D(int dispmode);

	/**
	 * 2D,3D表示フラグ取得
	 */
	public native int JNI_NE_CT_GetDisplaymode2D3D();

	public native long JNI_NE_CT_DAL_GetDrvDispOrbisIcon();
	public native void JNI_NE_CT_DAL_SetDrvDispOrbisIcon(long imageID);
	public native long JNI_NE_CT_DAL_GetDrvDispParkingEmpty();
	public native void JNI_NE_CT_DAL_SetDrvDispParkingEmpty(long imageID);
	public native long JNI_NE_CT_DAL_GetDrvDispHighwayImageIcon();
	public native void JNI_NE_CT_DAL_SetDrvDispHighwayImageIcon(long imageID);

	public native long JNI_NE_CT_DAL_GetDrvDispShopIcon();
	public native void JNI_NE_CT_DAL_SetDrvDispShopIcon(long imageID);
	public native long JNI_NE_CT_DAL_GetDrvDispFastFoodIcon();
	public native void JNI_NE_CT_DAL_SetDrvDispFastFoodIcon(long imageID);
	public native long JNI_NE_CT_DAL_GetDrvDispFamiltyRestIcon();
	public native void JNI_NE_CT_DAL_SetDrvDispFamiltyRestIcon(long imageID);

	/**
	 * 交通情報表示設定
	 */
	public native boolean JNI_CT_GetTrafficDisplayJam();
	/**
	 * Traffic display switches come as getter and setter pairs for the jam, probe and VICS layers.
	 */
	public native void JNI_CT_SetTrafficDisplayJam(boolean isDisplay);
	public native boolean JNI_CT_GetTrafficDisplayProbe();
	public native void JNI_CT_SetTrafficDisplayProbe(boolean isDisplay);
	public native boolean JNI_CT_GetTrafficDisplayVICS();
	public native void JNI_CT_SetTrafficDisplayVICS(boolean isDisplay);

	/**
	 * ナビエンジン現在位置取得
	 * @param lati      [out] 緯度・経度
	 * @return
	 */
	public native long JNI_CT_Drv_GetVehiclePosition(JNITwoLong lati);

	/**
	 * ナビエンジン現在位置の地名取得
	 */
	public native long JNI_CT_Drv_GetAreaName(ZCT_AreaName cAreaName);

	/**
	 * ルート探索中断+データ削除
	 */
	public native long JNI_CT_Drv_ClearCalculate();

	/**
	 * デュアルガイド確認
	 * @param onHighway [out] 0:一般道案内 1:有料道案内
	 * @return
	 */
	public native long JNI_CT_Drv_IsDualGuide(JNIInt onHighway);

	public native boolean JNI_CT_GetContributionDisplayFlag();

	public native void JNI_CT_SetContributionDisplayFlag(boolean isUpload);

	/**
	 * ナビエンジン3D角度変更
	 * @param angle [in] 3Dの角度
	 * @return
	 */
	public native long JNI_CT_SetBirdviewAngle(float angle);

	/**
	 * ナビエンジン3D角度取得
	 * @return
	 */
	public native float JNI_CT_GetMapBirdviewAngle();

	/**
	 * 3Dデジタルズーム
	 */
	public native void JNI_CT_MD_DispDigitalZoom(int a, int b, int c, int d);

	/**
	 * 緯度・経度に対する画面座標取得
	 * @param longi         [in]  経度
	 * @param lati          [in]  緯度
	 * @param out_screenX   [out] スクリーンＸ座標
	 * @param out_screenY   [out] スクリーンＹ座標
	 * @param type          [in]  データタイプ
	 * @return
	 */
	public native long JNI_CT_MD_ConvLonLat2WinPos(long longi, long lati, JNILong out_screenX, JNILong out_screenY, byte type);

	/**
	 * 画面座標から緯度、経度に変換
	 * @param screenX       [in]  スクリーンＸ座標
	 * @param screenY       [in]  スクリーンＹ座標
	 * @param out_longi     [out] 経度
	 * @param out_lati      [out] 緯度
	 * @param type          [in]  データタイプ
	 * @return
	 */
	public native long JNI_CT_MD_ConvWinPos2LonLat(float screenX, float screenY, JNILong out_longi, JNILong out_lati, byte type);

	/**
	 *ナビエンジン設定値変更
	 */
	public native long JNI_CT_SCM_ChangeSettingInfo(long settingItem, ZGRL_SIZE[] newSetting);

	/**
	 * ナビエンジン再作図ﾘｸｴｽﾄ
	 * @return
	 */
	public native long JNI_CT_ReqRedraw();

	/**
	 * 描画パラメータパターンをセットする
	 * @param formatNum [in] パターン種別
	 * @return
	 */
	public native long JNI_NE_SetDrawParamPattern(int formatNum);

	public native void JNI_NE_BackupMainRoute();

	/**
	 * スマートICマップ設定値取得
	 * @param loginFlg  [out] スマートIC考慮探索
	 * @return
	 */
	public native long JNI_NE_GetSmartIcMapSetting(JNIInt loginFlg);

	/**
	 * スマートICマップ設定値セット
	 * @param settingFlag   [in] スマートIC考慮探索
	 * @return
	 */
	public native long JNI_NE_SetSmartIcMapSetting(int settingFlag);

	/**
	 * 目的地アイコン判定処理
	 * @param tapIconKind [in]  判定したいアイコンの種別値を設定
	 * @return 目的地アイコンON:true OFF:false
	 */
	public native boolean JNI_NE_IsDestinationIcon(long tapIconKind);

	/**
	 * ＶＩＣＳイベントアイコン判定処理
	 * @param tapIconKind [in]  判定したいアイコンの種別値を設定
	 * @return VICSイベントアイコンON:true OFF:false
	 */
	public native boolean JNI_NE_IsVicsEventIcon(long tapIconKind);

	/**
	 * Same tap-kind test as the destination and VICS icon checks above, for drive-contents icons.
	 */
	public native boolean JNI_NE_IsDrvContentsIcon(long tapIconKind);

	/**
	 * コンパス情報の取得処理
	 * @param iconInfo   [out] 取得したアイコン情報が格納される
	 * @return
	 */
	public native long JNI_Java_GetCompass(Java_IconInfo iconInfo);

	/**
	 * 目的地座標取得
	 */
	public native long JNI_Java_GetDestinationGuide(ZNUI_UI_MARK_DATA MarkData);
	public native long JNI_Java_GetDestination(ZNUI_DESTINATION_DATA destData);
	public native long JNI_Java_SetDriveMode(int iDriveMode);

	/**
	 * ナビエンジン交差点データ取得
	 * @param kindData  [out] 交差点種別
	 * @return
	 */
	public native long JNI_Java_GetKindInfo(Java_KINDDATA kindData);

	/**
	 * 交差点拡大データ取得
	 * @param compassData   [out] 交差点コンパスデータ
	 * @return
	 */
	public native long JNI_Java_GetMagMapCompass(Java_IconInfo compassData);

	/**
	 * 交差点距離取得
	 */
	public native long JNI_Java_GetMagMapRestDistance(JNILong distance);

	/**
	 * 車線案内データ取得
	 *
	 * @param laneGuideInfo     [out] 車線案内データ
	 * @return
	 */
	public native long JNI_Java_GetLaneGuideInfo(ZNE_LaneGuideInfo laneGuideInfo);

	/**
	 * 案内ポイント情報取得
	 * @param pGuidePointInfo   [out] 案内ポイント情報
	 * @return
	 */
	public native long JNI_DG_GetGuidePointInfo(ZNE_RouteGuidance_t pGuidePointInfo);

	/**
	 * 交差点名称データ取得
	 *
	 * @param dg_crossNameInfo    [out] 交差点名称データ
	 * @return
	 */
	public native long JNI_Java_GetLaneCrossNameInfo(DG_CrossNameInfo dg_crossNameInfo);

	public native long JNI_Java_GetLaneRestDistance(JNILong resetdist);

	/**
	 * 残距離取得
	 * @param RestDistance  [out] 残距離
	 * @return
	 */
	public native long JNI_Java_GetRestDistance(JNILong RestDistance);

	/**
	 * 走行モード取得
	 * @param driveMode     [out] 走行モード
	 * @return
	 */
	public native long JNI_Java_GetDriveMode(JNIInt driveMode);

	public native long JNI_Java_SetSettingInfo(int property);

	/**
	 * 次案内地点データ取得
	 *
	 * @param GuidePointInfo    [out] 次の案内ポイント名
	 * @return
	 */
	public native long JNI_Java_GetNextGuidePointInfo(JNIString GuidePointInfo);

	/**
	 * 誘導状態取得
	 * @param iGsState  [out] 誘導状態
	 * @return
	 */
	public native long JNI_Java_GetGuideState(JNIInt iGsState);

	/**
	 * The orbis guide setting is written as an int and read back through a JNIInt holder, the same
	 * pattern as the other Get/Set pairs here.
	 */
	public native long JNI_NE_SetOrbisGuide(int property);

	public native long JNI_NE_GetOrbisGuide(JNIInt property);

	public native long JNI_Java_GetVicsBtnSts(JNIInt iVicsSts);

	/**
	 * 音声ガイドモード取得
	 * @param iSetMode  [out] 音声ガイドのモード
	 * @return
	 */
	public native long JNI_NE_GetGuideVoice(JNIInt iSetMode);

	/**
	 * 音声ガイドモード設定
	 * @param iSetMode  [in] 音声ガイドのモード
	 * @return
	 */
	public native long JNI_NE_SetGuideVoice(int iSetMode);

	public native long JNI_Java_SetAppLevel(int property);

	/**
	 * 自動拡縮設定
	 * @param iSetMode  [in] 自動拡縮設定
	 * @return
	 */
	public native long JNI_NE_SetMapScale(int iSetMode);

	/**
	 * マップ向き設定
	 * @param iSetMode  [in] マップ向き
	 * @return
	 */
	public native long JNI_NE_SetMapHeadingup(int iSetMode);

	public native long JNI_NE_SetDispMapOneway(int displayMapInOneway);
	public native long JNI_NE_GetDispMapOneway(JNIInt displayMapInOneway);

	public native long JNI_NE_SetMapIconSize(int iSetMode);

	public native long JNI_NE_SetOPSound(int property);

	public native long JNI_NE_GetOPSound(JNIInt getProperty);

	/**
	 * 自車位置トレール表示フラグセット
	 * @param   flag    [in] 自車位置トレール表示の設定
	 * @return
	 */
	public native long JNI_NE_SetShowVehicleTrackFlag(long flag);

	/**
	 * 自車位置トレール表示フラグ取得
	 * @param   flag    [out] 自車位置トレール表示の設定
	 * @return
	 */
	public native long JNI_NE_GetShowVehicleTrackFlag(JNILong flag);

	/**
	 * 有料道路案内取得
	 */
	public native long JNI_NE_GetTollGuide(JNIInt guide);
	public native long JNI_NE_SetTollGuide(int guide);

	/**
	 * マップ地図文字サイズセット
	 * @param size  [in] 地図文字サイズ
	 */
	public native long JNI_NE_SetMapWordSize(int size);

	/**
	 * ナビモード設定取得
	 * @param   mode    [out] ナビモード
	 * @return
	 */
	public native long JNI_NE_GetNaviMode(JNIInt mode);

	/**
	 * ナビモード設定セット
	 * @param   mode    [in] ナビモード
	 * @return
	 */
	public native long JNI_NE_SetNaviMode(int mode);

	/**
	 * Read and write the engine's complex property; saveConfige uses this pair to change only the
	 * VICS bit around a save.
	 */
	public native long JNI_NE_Drv_GetComplexProperty(JNIInt uProperty);

	public native long JNI_NE_Drv_SetComplexProperty(int uProperty);

	/**
	 * 渋滞考慮予想設定セット
	 * @param level [in] 渋滞考慮
	 * @return
	 */
	public native long JNI_NE_SetTrafficCongestionConsiderationLevel(int level);

	/**
	 * 渋滞考慮予想設定取得
	 * @return  level [out] 渋滞考慮
	 */
	public native long JNI_NE_GetTrafficCongestionConsiderationLevel(JNIInt level);

	/**
	 * 渋滞回避設定セット
	 *
	 * @param level [in] 渋滞回避
	 * @return
	 */
	public native long JNI_NE_SetTrafficJamAutoCreate(int level);

	/**
	 * 渋滞回避設定取得
	 *
	 * @return  level [out] 渋滞回避
	 */
	public native long JNI_NE_GetTrafficJamAutoCreate(JNIInt level);

	/**
	 * デフォルトの探索条件を設定
	 */
	public native long JNI_NE_Drv_SetDefaultSearchProperty(int uProperty);
	/**
	 * Default search properties come in Drv and Man variants; the Man point pair also takes a
	 * point index.
	 */
	public native long JNI_NE_Drv_GetDefaultSearchProperty(JNIInt uProperty);
	public native long JNI_NE_Man_SetDefaultSearchProperty(int uProperty);
	public native long JNI_NE_Man_GetDefaultSearchProperty(JNIInt uProperty);
	public native long JNI_NE_Man_SetPointSearchProperty(int index, int uProperty);
	public native long JNI_NE_Man_GetPointSearchProperty(int index, JNIInt uProperty);

	/**
	 * 車両タイプセット
	 * @param type [in] 車両タイプ
	 * @return
	 */
	public native long JNI_NE_Drv_SetCarType(int type);

	/**
	 * 車両タイプ取得
	 * @param type [out] 車両タイプ
	 * @return
	 */
	public native long JNI_NE_Drv_GetCarType(JNIInt type);

	public native long JNI_NE_MP_SetDirectLineIsDisplayed(long uFlag, long lId);

	public native long JNI_NE_MP_SetGuideLineIsDisplayed(long uFlag, long lId);

	/**
	 * 経由地点設定
	 */
	public native long JNI_NE_SetRoutePoint(int index, long lon, long lat, String name, int type);

	/**
	 * Route points are handled by index: set one, read one into holders, delete one, or clear them
	 * all.
	 */
	public native long JNI_NE_ClearRoutePoint();
	public native long JNI_NE_GetRoutePoint(int index, JNITwoLong ppoint, JNIString name, JNIInt type);
	public native long JNI_NE_DeleteRoutePoint(int index);

	public native long JNI_NE_IsExternalGPS(JNIInt isExternalGPS);

	public native long JNI_NE_SetExternalGPS(int type);


	/**
	 * ルートガイド開始
	 */
	public native long JNI_ct_uic_StartGuide(long uRoute);

	/**
	 * ルートガイド停止
	 * @return
	 */
	public native long JNI_ct_uic_StopGuide();

	/**
	 * ルートガイド中断
	 * @return
	 */
	public native long JNI_ct_uic_SuspendGuide();

	/**
	 * ルートガイド再開
	 * @return
	 */
	public native long JNI_ct_uic_ResumeGuide();

	public native long JNI_DG_GetNextHighwayGuideInfoIdx(JNITwoLong idx);

	/**
	 * 自車位置への移動
	 * @return
	 */
	public native long JNI_ct_uic_MoveMapMyPosi();

	/**
	 * 地図拡大
	 * @return
	 */
	public native long JNI_ct_uic_MapLevelUp();

	/**
	 * 地図縮小
	 * @return
	 */
	public native long JNI_ct_uic_MapLevelDown();

	/**
	 * Writes the driving vehicle position into the holder; JNI_NE_WG_getCurrentPos is the WG
	 * counterpart.
	 */
	public native void JNI_NE_DG_getVehiclePosition(JNITwoLong pos);

	/**
	 * 経路計算開始
	 * @return
	 */
	public native long JNI_ct_uic_RouteCalculate();

	public native long JNI_ct_uic_RouteCalculate_Hamo();

	/**
	 * 手動リルート
	 * @return
	 */
	public native long JNI_DG_ManualReroute(long uKindProperty);

	/**
	 * 手動リルート
	 * @return
	 */
	public native long JNI_WG_ManualReroute(long uKindProperty);


	public long JNI_NE_POIEntrance_SearchList(long no) {
		CommonLib.setBIsSearching(false);
		mPoiEventListener.onCallBack(0x10090901, 0);
		return -1L;
	}

	public long JNI_NE_POIEntrance_CancelQuery() {
		return -1;
	}

	public long JNI_NE_POIEntrance_Clear() {
		return -1;
	}

	public long JNI_NE_POIEntrance_GetRecCount(JNILong count) {
		return -1;
	}

	public long JNI_NE_POIEntrance_GetRecList(POI_Entrance_ListItem[] items) {
		return -1;
	}

	/**
	 * 周辺検索検索位置セット
	 *
	 * @param lon : 経度
	 * @param lat : 緯度
	 * @return
	 */
	public native long JNI_NE_POIArnd_SetPosition(long lon, long lat);

	/**
	 * 周辺検索検索距離セット
	 *
	 * @param dist : 距離
	 * @return
	 */
	public native long JNI_NE_POIArnd_SetDistance(long dist);

	public native long JNI_NE_SetMinorRoad(int flag);
	public native long JNI_NE_GetMinorRoad(JNIInt flag);

	/**
	 * 周辺検索リスト取得開始
	 *
	 * @return
	 */
	public native long JNI_NE_POIArnd_SearchList();

	public long JNI_NE_POIArnd_CancelQuery() {
		return 0;
	}

	public native int  JNI_NE_POIArnd_Cancel();

	/**
	 * 周辺検索で絞込み検索
	 *
	 * @param  key:キーワード
	 * @return
	 */
	public native long JNI_NE_POIArnd_SearchNarrowingList(String key);

	public native long JNI_NE_POIArnd_SearchNarrowingList_ShortCut(String key);

	public native long JNI_NE_POIArnd_SearchPrevList();

	/**
	 * 周辺検索で次階層のリストを検索 (like the Gnr/Addr/Road/Route SearchNextList)
	 *
	 * @param  index:選択した項目のインデックス
	 * @return
	 */
	public native long JNI_NE_POIArnd_SearchNextList(long index);

	public native long JNI_NE_POIArnd_GetNextTreeIndex(long no, JNILong nextNo);

	public native long JNI_NE_POIArnd_GetPrevTreeIndex(JNILong preNo);

	/**
	 * 周辺検索結果数
	 *
	 * @return
	 */
	public native long JNI_NE_POIArnd_GetRecCount(JNILong count);

	/**
	 * 周辺検索取得リスト請求
	 *
	 * @param startno 検索開始位置
	 * @param getNum 取得件数
	 * @param list リスト格納エリア
	 * @param retNum 結果件数
	 * @return
	 */
	public native long JNI_NE_POIArnd_GetRecList(long startno, long getNum, POI_Around_ListItem[] list, JNILong retNum);

	public long JNI_NE_POIArnd_ShortCutSearch(int opt) {
		return -1L;
	}

	/**
	 * 周辺検索リスト取得中間結果表示
	 *
	 * @param startNo 検索開始位置
	 * @param getNum 取得件数
	 * @return
	 */
	public native long JNI_NE_POIArnd_MiddleList_Search(long startNo, long getNum);

	/**
	 * 住所検索結果取得
	 *
	 * @param name : 取得先(戻り)
	 * @return : 成否
	 */
	public native long JNI_NE_POIAddrLoc_Get(JNIString name);

	/**
	 * 住所検索のクリア
	 *
	 * @return
	 */
	public native long JNI_NE_POIAddrLoc_Clear();

	/**
	 * 住所検索のキャンセル要求
	 *
	 * @return
	 */
	public native long JNI_NE_POIAddrLoc_CancelSearch();

	/**
	 * 住所文字列取得
	 *
	 * @return
	 */
	public native long JNI_NE_POIAddrLoc_GetAddressString(long lon, long lat);

	public native long JNI_NE_SetMapType(int type, int sub);
	public native long JNI_NE_GetMapType(JNIInt type, JNIInt sub);

	public native long JNI_NE_POI_Facility_GetJumpList(JNIJumpKey[] index, JNIShort count);

	/**
	 * 施設名称でレコード番号取得
	 *
	 * @param no レコードNo
	 * @return
	 */
	public native long JNI_NE_POI_Facility_GetJumpKey2RecordNumber(long code, String alphabet, JNILong no);

	/**
	 * Two overloads: one fills an array of jump keys, the other a single key object; each reports
	 * a count in a JNIShort.
	 */
	public native long JNI_NE_POIGnr_GetJumpList(JNIJumpKey[] index, JNIShort count);

	public native long JNI_NE_POIGnr_GetJumpList(JNIJumpKey index, JNIShort count);

	public native long JNI_NE_POIGnr_GetJumpList2RecordIndex(long code, String alphabet, JNILong no);

	/**
	 * ジャンルで絞込み検索
	 *
	 * @param key キーワード
	 * @return 0:設定成功
	 */
	public native long JNI_NE_POIGnr_SearchNarrowingList(String key);

	public native long JNI_NE_POIGnr_SearchPrevList();

	public native long JNI_NE_POIGnr_SearchNextList(long no);

	public native long JNI_NE_POIGnr_GetNextTreeIndex(long no, JNILong nextNo);

	public native long JNI_NE_POIGnr_GetPrevTreeIndex(JNILong nextNo);

	public long JNI_NE_POIGnr_CancelQuery() {
		return 0;
	}

	public native long JNI_NE_POIGnr_GetProgressRate(JNILong percent);

	public native long JNI_NE_POIGnr_GetRecCount(JNILong noOfData);

	public native long JNI_NE_POIGnr_SetAddrKey(short addr1, short addr2, short addr3);

	public native long JNI_NE_POIGnr_AddrIndex(JNILong numOfGenre);

	/**
	 * Display and voice language types are read back as a long but set as an int.
	 */
	public native long JNI_NE_GetDisplayLanguageType();

	public native void JNI_NE_SetDisplayLanguageType(int type);

	public native long JNI_NE_GetVoiceLanguageType();

	/**
	 * ナビ音声言語設定
	 *
	 * @param type [in] 言語種別
	 */
	public native void JNI_NE_SetVoiceLanguageType(int type);

	public native long JNI_NE_ForceRedrawLastReq();

	/**
	 * リドロー強制
	 */
	public native long JNI_NE_ForceRedraw();

	public native long JNI_NE_ClearCalculate();

	/**
	 * 誘導停止処理
	 * @return
	 */
	public native long JNI_NE_StopGuidance();

	public native void JNI_NE_MP_SetClickVehicle(int type);

	/**
	 * =======================以下履歴関連=================================
	 */
	public native long JNI_NE_POIHistory_GetRouteList();

	/**
	 * 履歴経路リスト項目取得
	 * @param reqStNo   [in] リクエスト先頭位置
	 * @param getNum    [in] 取得件数
	 * @param list      [out] リスト格納エリア
	 * @param retNum    [out] 結果件数
	 * @return
	 */
	public native long JNI_NE_POIHistory_GetRouteListItem(long reqStNo, long getNum, POI_UserFile_RouteRec[] list, JNILong retNum);

	/**
	 * @param distKm    [in] 距離
	 * @return
	 */
	public native long JNI_NE_POIHistory_SetDistance(long distKm);

	public native long JNI_NE_ClearGenreMultiple(long option, long lid, long lData, String imagePath, String jumpkey);

	public native long JNI_NE_POIHistory_GetAroundList(long searchURL, long url);

	/**
	 * @param reqStNo   [in] リクエスト先頭位置
	 * @param getNum    [in] 取得件数
	 * @param list      [out] リスト格納エリア
	 * @param retNum    [out] 結果件数
	 * @return
	 */
	public native long JNI_NE_POIHistory_GetAroundListItem(long reqStNo, long getNum, POI_UserFile_AroundRec[] list, JNILong retNum);

	public native long JNI_NE_POIHistory_GetAroundRecCount(JNILong jLong);

	// 走行経路沿いの履歴件数取得 (counterpart of GetAroundRecCount)
	public native long JNI_NE_POIHistory_GetRouteRecCount(JNILong jLong);

	// 走行経路ﾊﾟﾗﾒｰﾀセット
	public native long JNI_NE_POIHistory_SetRouteParam(ZPOI_Route_Param param);
	/**
	 * 走行経路設定
	 * @param   routeID [in]    ルートID
	 * @return
	 */
	public native long JNI_NE_POIHistory_SetRoute(int routeID);

	public native long JNI_NE_POIHist_RemoveRec(long no);
	/**
	 * 履歴レコード数取得
	 * @param lpCount [out] 件数
	 * @return
	 */
	public native long JNI_NE_POIHist_GetRecCount(JNILong lpCount);
	/**
	 * 履歴レコード読み込み
	 * @param requestno [in] リクエスト先頭位置
	 * @param getNum    [in] 取得件数
	 * @param list      [out] リスト格納エリア
	 * @param resultNum [out] 結果件数
	 * @return
	 */
	public native long JNI_NE_POIHist_GetRecList(long requestno, long getNum, POI_UserFile_RecordIF[] list, JNILong resultNum);
	public native long JNI_NE_POIHist_GetDateRecCount(JNILong no,int i,JNILong size);
	public native long JNI_NE_POIHist_GetDateRec(long requestno, long getNum,JNILong no,int type,POI_UserFile_RecordIF[] history,JNILong size);
	public native long JNI_NE_POIHist_RemoveItemDate(JNILong id,int o,long date);
	public native long JNI_NE_POIHist_GetListDate(long id, long date,JNILong resultNum,POI_History_ListDate[] d);
	/**
	 * 履歴メモリリセット
	 * @return
	 */
	public native long JNI_NE_POIHist_Reset();
	/**
	 * 履歴メモリクリア
	 * @param pFilePath [in] ファイルパス
	 * @return
	 */
	public native long JNI_NE_POIHist_Clear(POI_History_FilePath pFilePath);

	public native long JNI_NE_POIHist_SetRec(POI_UserFile_RecordIF pRec, long option, POI_UserFile_DataIF pData);

	/**
	 * =======================以上履歴関連=================================
	 */

	/**
	 * 以降マイボックス関連
	 */
	public native long JNI_NE_POIMybox_GetAroundRecCount(int id, POI_Mybox_ListGenreCount lpcount);

	public native long JNI_NE_POIMybox_GetRecCount(long id, POI_Mybox_ListGenreCount lpcount);

	/**
	 * マイボックス周辺検索リスト取得
	 * @param id[in] ﾏｲﾎﾞｯｸｽID
	 * @param requestno [in] リクエスト先頭位置
	 * @param getNum    [in] 取得件数
	 * @param list      [out] リスト格納エリア
	 * @param resultNum [out] 結果件数
	 * @return
	 */
	public native long  JNI_NE_POIMybox_GetAroundListItem(long id, long requestno, long getNum, POI_UserFile_AroundRec[] list, JNILong resultNum);

	public native long  JNI_NE_POIMybox_GetAroundList(long id, long dist);

	public native long  JNI_NE_POIRoad_GetNextTreeIndex(long json, JNILong retNum);

	public native long  JNI_NE_POIRoad_GetPrevTreeIndex(JNILong retNum);

	public native long  JNI_NE_POIRoad_GetRecCount(JNILong retNum);

	public native long JNI_NE_POIMybox_GetRecList(long id, long requestno, long getNum, POI_UserFile_RecordIF[] pRec, JNILong retNum);

	public native long JNI_NE_POIMybox_GetRecName(long id, POI_Mybox_ListGenreName retNum);

	public native long JNI_NE_POI_Mybox_ChangeData(long id, long recId, String name, int stringType);

	public native void JNI_CT_SetPoiIconNoSetLang();

	public native long JNI_NE_POIMybox_GetGenreCount(JNILong lpcount);

	public native long JNI_NE_POIMybox_MergeItem();

	public native long JNI_NE_POIMybox_GetRouteRecCount(long id, POI_Mybox_ListGenreCount retNum);

	public native long JNI_NE_POIMybox_GetRouteList();

	public native long JNI_NE_POIMybox_GetRouteListItem(long id, long start, long set, POI_UserFile_RouteRec[] list, JNILong retNum);

	public native long JNI_NE_POIMybox_RemoveGenreAllRec(long id);

	public native long JNI_NE_POIMybox_Reset();

	public native long JNI_NE_POIMybox_RemoveRec(long id, long recID);

	public native long JNI_NE_POIMybox_Clear();

	public native long  JNI_NE_POIMybox_WriteHomeDat();

	public native long JNI_NE_POIMybox_SetRec(long id, POI_UserFile_RecordIF pFileRec, long recID, POI_UserFile_DataIF pFileData);

	/**
	 * 以上マイボックス関連
	 */

	/**
	 * ルートID取得
	 * @return
	 */
	public native long JNI_DG_GetRouteID(JNILong routeID, JNILong nAddGuidden, JNIString lpRouteName);

	/**
	 * Fills the holder that the handler copies into lRouteState for the calculate-finish events.
	 */
	public native long JNI_DG_GetCalculateStat(JNILong calcRouteNum);

	/**
	 * 目的地補正座標を取得する
	 *
	 * @param destData [out] 目的地補正座標
	 * @return
	 */
	public native long JNI_WG_GetDestination(ZNUI_DESTINATION_DATA destData);

	/**
	 * Point-to-point distance with the result written into the JNILong; the second variant's name
	 * marks WGS84 coordinates.
	 */
	public native long JNI_Lib_calcDistancePointToPoint(long longi1, long lati1,
				long longi2, long lati2, JNILong distance);
	public native long JNI_Lib_calcDistancePointToPoint_WGS84(long longi1, long lati1,
			long longi2, long lati2, JNILong distance);

	/**
	 * 残距離取得
	 * @param routeID [out] 残距離
	 * @return
	 */
	public native long JNI_WG_GetRestDistance(JNILong routeID);

	/**
	 * 道路名取得
	 * @param roadName [out] 道路名
	 * @return
	 */
	public native long JNI_NE_CT_DG_GetRoadNameString(JNIString roadName);

	/**
	 * The walking position update calls this with 1 when the engine reports the user off the route
	 * and 0 otherwise, but only while navigation is started.
	 */
	public native void JNI_NE_MP_SetOffRoute(int bOff);

	public long JNI_Java_GetDirectionName(JNIString directionName) {
		return 0L;
	}

	/**
	 * @param volumeMax
	 * @param interval
	 * @param mode
	 */
	public native void JNI_SetVolumeCtrl(long volumeMax, long interval, long mode);

	public native void JNI_SetVolumeScale(long delta);

	/**
	 * ボリューム差コントロール取得
	 * @param volume    [out] ボリューム
	 */
	public native void JNI_GetVolumeScale(JNILong volume);

	/**
	 * Map download calls: listener-based start, cancel and version-check calls, plus directory and
	 * size management for the map and 3D caches.
	 */
	public native boolean JNI_MAPDL_Initialize(String dirPath);
	public native void JNI_MAPDL_RemoveListener(MapDownloadListener listener);
	public native void JNI_MAPDL_StartDownloadInitialMapData(MapDownloadListener listener, String cid);
	public native void JNI_MAPDL_StartDownloadInitialMapDataForce(MapDownloadListener listener, String cid);
	public native void JNI_MAPDL_CancelDownloadingInitialMapData(MapDownloadListener listener);
	public native void JNI_MAPDL_CancelCheckUpdatedMapVersion(MapDownloadListener listener);
	public native boolean JNI_MAPDL_ExistInitialMapData(String cid);
	public native boolean JNI_MAPDL_RemoveInitialMapData(String cid);
	public native boolean JNI_MAPDL_CreateMapCacheDirectory(String str);
	public native void JNI_MAPDL_SetMapCacheSize(long cacheSize);
	public native long JNI_MAPDL_GetMapCacheSize();
	public native boolean JNI_MAPDL_RemoveMapCacheData(String str);
	public native void JNI_MAPDL_Set3DCacheSize(long cacheSize);
	public native long JNI_MAPDL_Get3DCacheSize();
	public native boolean JNI_MAPDL_StartCheckUpdatedMapVersion(MapDownloadListener listener, String str);

	public native long JNI_MP_DM_SetCSVInfo(long id, long count);
	public native int JNI_NE_DAL_GetCheckInterval();
	public native long JNI_NE_GetGuideStat(JNIInt pStat);

	public native long JNI_NE_GetTrafficShowSetting(JNIInt setting);

	public native long JNI_NE_SetTrafficShowSetting(int setting);

	public native long JNI_NE_Drv_GetSectionSearchProperty(int secno, int kinsa, JNIInt search_prop);
	public native long JNI_NE_Drv_SetSectionSearchProperty(int secno, int kinsa, int search_prop);
	public native int JNI_NE_DAL_GetLimitSpeed();


	public native long JNI_NE_GetMPMode(JNILong level);
	public native long JNI_NE_SetMPMode(long level);

	public native long JNI_NE_GetAreaContainItemInRect(float f, float g, float h,
			JNILong numOfGenre, JNITwoLong point, JNIString alphabet, JNIString name);

	public native long JNI_NE_GetPointContainItemInRect(JNILong numOfGenre, JNITwoLong point, JNIString alphabet, JNIString name);

	public native long JNI_NE_MP_PointContainInVehicle(long longi, long lati, JNILong hit_flg);

	public native long JNI_NE_GetAddressString(long Lon, long Lat,
			JNIString lpszAddrString);

	public native long JNI_java_GetShowDetailedMessage(JNILong get_time);

	public native long JNI_NE_POIFacility_GetRecCount(JNILong count);
	public native long JNI_NE_POIFacility_GetRecList(long offset, long count, POI_Facility_ListItem[] od, JNILong retcount);
	public native long JNI_NE_POIFacility_POIClear();
	public native long JNI_NE_POIFacility_POIGetRecItem(long no, JNIString id);

	public native long JNI_NE_POIFacility_GetMatchCount(JNILong count);

	public native long JNI_NE_POIFacility_CancelQuery();

	public native long JNI_NE_POIFacility_SetGenre(String id);

	public native long JNI_NE_POIFacility_SetArea(String area);

	public native long JNI_NE_POIFacility_AreaSearchList(String id, String area);

	public native long JNI_NE_POIFacility_SearchList(String key);

	public native long JNI_NE_POIFacility_SearchAutoList(String key);

	public native long JNI_NE_POIFacility_POISearch(String s);

	public native long JNI_NE_POIFacility_Cancel();

	public native long JNI_NE_POIFacility_Clear();

	public native long JNI_NE_POIFacility_EXT_POI_DetailInfo(long index, JNIString txt);

	public native long JNI_NE_POI_Facility_Refine(long refine_key, long count);

	public native long JNI_NE_POI_Facility_SearchRefine(long refine_key);

	public native long JNI_NE_POI_Facility_SetAddressKeyCode(short d1, short d2, short d3);

	public native long JNI_NE_POI_Facility_GetMypositon(long longi_lati, JNILong append);

	public native long JNI_NE_POI_Facility_GetPrefucturePointCount(long pref,
			JNILong count);

	public native long JNI_NE_POI_Facility_GetPrefectureRecList(long requet,
			long offset, POI_Facility_ListItem[] facility, JNILong count);

	public native long JNI_NE_POI_Facility_GetPrefuctureRecListCount(JNILong count);

	public native long JNI_NE_POI_Facility_GetPointListCount(long point_index,
			JNILong count);

	public native long JNI_NE_POI_Facility_GetPointList(long point, long count);

	public native long JNI_NE_POI_Facility_GetPointRecList(long point_index,
			long count, long offset, POI_Facility_ListItem[] facility, JNILong num);

	public native long JNI_NE_POI_Facility_GetMunicipalityRecListCount(long point_str,
			JNILong count);

	public native long JNI_NE_POI_Facility_GetMunicipalityRecList(long requet,
			long offset, POI_Facility_ListItem[] facility, JNILong num);

	public native long JNI_NE_POI_Facility_SyllabaricSearch();

	public native long JNI_NE_POI_Facility_AroundSearch(long point_str, long kilometer,
			long max);

	public native long JNI_NE_POIArea_Clear();

	public native long JNI_NE_POIAreaKey_Clear();

	public native long JNI_NE_POIRouteMybox_SetRoute(int routenum);
	public native long JNI_NE_POIRouteMybox_SetParam(ZPOI_Route_Param param);

	public native long JNI_NE_POIRoad_SetPosition(long longi, long lati);
	public native long JNI_NE_POIRoad_SetDistance(long distance);

	public native void JNI_NE_WG_getCurrentPos(JNITwoLong pos);

	public native long JNI_DG_SetNaviResourcePath(String asset_path);

	public native long JNI_NE_POITel_SetDistance(long p);
	public native long JNI_NE_POITel_SearchList(String tel_no);
	public native long JNI_NE_POITel_SearchList_Narrowing(String tel_no, String Keyword);
	public native long JNI_NE_POITel_Cancel();
	public long JNI_NE_POITel_CancelQuery() {
		return 0;
	}
	public native long JNI_NE_POITel_Clear();
	public native long JNI_NE_POITel_GetRecCount(JNILong total);
	public native long JNI_NE_POITel_GetRecList(long intNo, long getNum, POI_Tel_ListItem[] telList, JNILong retNum);

	public native long JNI_NE_POIAddrKey_Clear();

	public native long JNI_NE_POIAddr_Clear();

	public long JNI_NE_POIAddr_CancelQuery() {
		return 0;
	}

	public native long JNI_NE_POIAddr_SetAddrKey(short Code1, short Code2, short Code3);

	public native long JNI_NE_POIAddr_AddrIndex(JNILong count);
	public native long JNI_NE_POIAddr_SearchCodekey(String alphabet);
	public native long JNI_NE_POIAddr_GetJumpList(JNIJumpKey[] alphabet, JNIShort count);
	public native long JNI_NE_POIAddr_GetJumpList2RecordIndex(long index, String alphabet, JNILong count);
	public native long JNI_NE_POIAddr_SearchNarrowingList(String json);
	public native long JNI_NE_POIAddr_SearchPrevList();
	public native long JNI_NE_POIAddr_SearchNextList(long json);
	public native long JNI_NE_POIAddr_GetPrevTreeIndex(JNILong count);
	public native long JNI_NE_POIAddr_GetNextTreeIndex(long index, JNILong count);
	public native long JNI_NE_POIAddr_GetProgressRate(JNILong count);
	public native long JNI_NE_POIAddr_GetRecCount(JNILong count);
	public native long JNI_NE_POIAddr_GetRecList(long count, long offset,  POI_Address_ListItem[] rec, JNILong count2);
	public native long JNI_NE_POIAddr_GetAreaRecCount(JNILong count);
	public native long JNI_NE_POIAddr_GetAreaRecList(long offset, long count, POI_Area_ListItem[] rec, JNILong count2);

	public native long JNI_NE_POIAddr_Abort();

	public native long JNI_NE_POIGnrKey_Clear();

	public native long JNI_NE_POIRoad_AddrIndex(JNILong count);

	public native long JNI_NE_POIRoad_SearchNarrowingList(String alphabet);

	public native long JNI_NE_POIZip_SearchList(String Get_String);
	public native long JNI_NE_POIZip_SearchList_Narrowing(String alphabet, String key);

	public native long JNI_NE_POIGnr_SetPosition(long longi, long lati);
	public native long JNI_NE_POIGnr_SetDistance(long distance);
	public native long JNI_NE_POIGnr_GetRecList(long offset, long count, POI_Genre_ListItem[] list, JNILong count2);
	public native long JNI_NE_POIGnr_Abort();
	public native long JNI_NE_POIGnr_Clear();
	public native long JNI_NE_POIRoad_SearchNextList(long index);
	public native long JNI_NE_POIZip_GetRecList(long offset, long count, POI_ZipCode_ListItem[] list, JNILong count2);
	public native long JNI_NE_POIZip_GetRecCount(JNILong count);
	public native long JNI_NE_POIZip_Clear();
	public native long JNI_NE_POIZip_SetDistance(long distance);
	public native long JNI_NE_POIZip_Cancel();
	public long JNI_NE_POIZip_CancelQuery() {
		return 0;
	}

	public native void JNI_GLResourceClear();
	public native long JNI_CT_DeletePin(String name);
	public native long JNI_CT_AddPin(String name, int longi, int lati, String str);
	public native long JNI_CT_UpdatePinName(String nname, String oname);
	public native long JNI_Set_OutPutUsedtime_Ctrl(long uFlag);
	public native long JNI_CT_GetMapPosition(MapInfo pinfo);
	public native long JNI_CT_GetReqMapPosition(MapInfo pinfo);

	public native void JNI_CT_setBIsExistsDetailMapData(boolean isexists);

	public native long JNI_NE_VICS_GetRequestParam(long top_longi, long top_lati, long bottom_longi, JNIString str, JNILong counter);

	public native void JNI_SetVolume(long type, long volume);

	public native long JNI_NE_Navi_SetMovingSpeed(int movingFlg);
	public native void JNI_NE_Navi_EnableShowMagMap(int enable);

	/**
	 * ログファイル名設定
	 */
	public native long JNI_VP_SetMMLogFilename(String strfilename);
	public native long JNI_DG_addVoicePlayObserver(DG_VoicePlayListener observerlistener);

	public native void JNI_CT_NAVI_WG_setStatus_fromDebug();

	public native long JNI_VP_ResetMapMatchingRoad();

	public native long JNI_CT_Man_WG_getRouteInfo(ZNE_RouteInfo_t routeInfo);

	public native long JNI_DG_getVehiclePosInfo(ZNE_VehicleInfo_t vInfo);

	public native long JNI_DG_GetRouteInfo(ZNE_RouteInfo_t routeInfo);

	public native boolean JNI_CT_IsSelectMeshMapMode();
	public native void JNI_CT_SetSelectMeshMapMode(boolean flag);
	public native boolean JNI_CT_IsSelectedMeshCode(int value, int value2);
	public native int JNI_CT_SelectedMeshCodeCount();
	public native boolean JNI_CT_IsSelectedMeshCodeArea(int value, int value2);
	public native void JNI_CT_MeshCodeSelect(int value, int value2);
	public native void JNI_CT_MeshCodeUnselect(int value, int value2);

	public native void JNI_CT_Set5RouteMode(int mode);

	public native long JNI_ct_uic_5RouteCalculate();
	public native long JNI_CT_Navi_StartCalculate(int type);

	public native long JNI_DG_deleteVoicePlayObserver(DG_VoicePlayListener voicePlayListenerInterface);
	public native long JNI_DG_endDemoDrive( int flag );
	public native long JNI_DG_startDemoDrive( int dummy );
	public native long JNI_DG_NotifyVicsDataUpdated();
	public native long JNI_DG_RepeatVoice();
	public native void JNI_DG_deleteAllResources();

	public native void JNI_NE_RouteGuide_Interrupt();
	public native void JNI_NE_RouteGuide_createContext();
	public native void JNI_NE_RouteGuide_destroyContext();
	public native void JNI_NE_RouteGuide_requestRouteGuide(String text, int drivingOptions );
	public native void JNI_NE_RouteGuide_getTourGuideDataCount(String language, int countryCode, JNIInt count);
	public native void JNI_NE_RouteGuide_clearTourGuideDataPool();
	public native void JNI_NE_RouteGuide_getTourGuideDataKeyAndValue(String speech, int format, String[] url, String[] imagePath, int count);

	public native long JNI_DG_HighwayGuideInfo_new(long count, long offset, ZDGHighwayGuideInfo highway);
	public native long JNI_DG_HighwayGuideInfo_free(long list, long tail, ZDGHighwayGuideInfo dg_highPara);

	public native long JNI_NE_SetCID(String cid);

	public native long JNI_NE_SetSID(String sid);

	public native long JNI_NE_SetAID(String aid);

	/**
	 * Registers a directory for a numeric path type; setContext passes types 0 to 6.
	 */
	public native long JNI_SetFilePathByType(long type, String path);
	public native long JNI_VP_SetOrientSensorData(OriSensorData oridata);
	public native long JNI_VP_SetCarGoingStatus(long status);
	public native long JNI_VP_SetGyroSensorData(GyroSensorData gyrodate);
	public native long JNI_VP_SetAcceleroSensorData(AccSensorData accdata);
	public native long JNI_VP_SetVPSettingFilename(String fileName);
	public native long JNI_VP_GetMatchingData(MapMatchingLocationData matchingdata);
	public native void JNI_VP_EnableSensor(int Gps);
	public native long JNI_VP_GetMovingStatus(JNIInt nStatus);
	public native long JNI_DG_SetVoicePlayState(int nState);
	public native long JNI_VP_GetLoadMode(JNIInt mode);
	public native long JNI_VP_GetCurrentSpeed(JNIInt speed);
	public native long JNI_VP_IsOutputLog(JNIInt islogout);



	//DAL
	public native void JNI_DAL_BeginHighwayImageData(int priod);
	/**
	 * Fills the highway image search holder that the drive-contents runnable reads before calling
	 * HighwayImageIF.search.
	 */
	public native void JNI_DAL_GetHighwayImageSearchParam(JNIHighwayImageSearchData param);
	public native void JNI_DAL_EndHighwayImageData();
	/**
	 * Called with 1 on every driving vehicle position update.
	 */
	public native void JNI_DrvContentsRequestSearch(long para);
	public native long JNI_DAL_SetHighwayImageData(HighwayImageEntity[] data);

	//ctrl
	public native void JNI_CT_SetIsDisasterNavi(boolean isdisaterNavi);
	public native void JNI_CT_StartDisasterNavi();
	public native void JNI_CT_StopDisasterNavi();
	public native long JNI_NE_GetSatelliteInfo(ZNE_SatelliteInfo satInfo);
	public native long JNI_NE_UpdateGPSPortNo(String path);
	public native String JNI_NE_GetGPSServerAddress();
	public native String JNI_NE_GetJamPushServerAddress();
	public native String JNI_NE_GetProbeServerAddress();

	public native long JNI_ct_ExposeMap();
	/**
	 * These calls send a handled event back to the engine. The handler passes msg.arg1 and
	 * msg.arg2, widened from int to long, and makes the WG, DG and BG calls before its own
	 * Java-side handling.
	 */
	public native long JNI_ct_OnBGCommand(long wmCt2api, long lParam);

	public native long JNI_ct_OnWGCommand(long wmCt2api, long lParam);

	public native long JNI_ct_OnDGCommand(long wmCt2api, long lParam);

	public native long JNI_ct_OnMPCommand(long wmCt2api, long lParam);

	/**
	 * No-argument overload of the map command call; the handler uses the two-argument form.
	 */
	public native long JNI_ct_OnMPCommand();

	public native long JNI_ct_OnNUICommand(long wmCt2api, long lParam);

	public native boolean JNI_DAL_ExistDisasterCacheDirectory();

	public native int navi_load_dpara_texture( int landscape );

	public native long JNI_DG_IsVehicleOnHighway(JNIInt onHighway);
	public native boolean JNI_DG_IsActiveRSLinkMaxedOut();

	public native long JNI_CT_SetRouteCalcMapRect( int left, int top, int right, int bottom, int upperintension, int middleintension, int lowerintension, int engineLanguage );
	public native long JNI_ct_SwitchVicsMode();

	public native long JNI_CT_UnProjectToMapPoint(float param1, float param2, JNIFloat param3, JNIFloat param4 );

	public native long JNI_CT_UIC_RouteFailerProc();

	public native long JNI_ct_uic_RefreshHighwayGuide();

	/**
	 * Scale queries and calculations exchange map levels and scales through byte and double
	 * holders.
	 */
	public native long JNI_NE_GetMapLevel(JNIByte jbyte);
	public native long JNI_NE_GetMapLevelScale(JNIByte jByte, JNIDouble jDouble);
	public native long JNI_NE_CalcAppLevelScale(JNIByte jByte, JNIDouble jDouble, JNIByte jByte1, JNIDouble jDouble1);
	public native long JNI_NE_CalcScale(JNIByte jByte, JNIDouble jDouble, JNIByte jByte1,JNIDouble jDouble1);

	public native void JNI_NE_SetMPVicsIsDisplayedMode(boolean mode);

	public native long JNI_NE_ActivateControl(int uiActiveType,
		    							int uiSelectPointNumber,
		    							byte isUpdate,
		    							double dDrawScale,
		    							long lDistLongi,
		    							long lDistLati,
		    							float fDrawAngle);

	public native long JNI_NE_AjustMyPosi(final long lon,
			final long lat);

	public native long JNI_NE_GetMapCenter(JNITwoLong argjlong);

	public native long JNI_NE_MP_DestinationPoint(final long longi,
			final long lati);

	/**
	 * GPS受信状況セット
	 *
	 * @param arg
	 * @return
	 */
	public native long JNI_VP_NMEASetGPSStat(final int arg);

	/**
	 * NMEA-derived GPS input: one call takes a sensor fix, the other a satellite list header with
	 * an array of satellites and a count.
	 */
	public native long JNI_VP_NMEASetGPSSensorData(final GPSSensorData arg);

	public native long JNI_VP_NMEASetSatellitesInfo(final ZVP_SatInfoList_t arg,
			final ZVP_SatInfo_t[] arg1, final int arg2);

	public native long JNI_NE_SetVehicleTrackParam(long par0, long par1) ;

	public native boolean JNI_NE_CT_DAL_SetSelectDriveContentsItem(String name);

	/**
	 * Queried by the route-finish handlers to choose view flag 5 and CommonLib's 5-route mode.
	 */
	public native boolean JNI_CT_Is5RouteMode();
	public native boolean JNI_CT_IsDisasterNavi();
	public native boolean JNI_CT_IsRunningDisasterNavi();

	public native String JNI_DAL_GetContentsName(int index);
	public native int JNI_DAL_GetContentsNum();
	public native long JNI_DAL_GetGenreIconData(int genre, ZLandmarkData_t data);
	public native long JNI_DAL_GetLandmarkData(int index, int no, ZLandmarkData_t data);
	public native int JNI_DAL_IsHighwayImageRequestPara(int para);
	public native int JNI_DAL_IsOrbisRequestPara(int para);

	public native long JNI_DG_ClearOrbisData();
	public native long JNI_DG_DecideRoute(int route);
	public native void JNI_DG_DelBackupRoute();
	public native long JNI_DG_DetourReRoute();
	public native long JNI_DG_GetHighwayGuideListNum(long index, JNILong num);
	/**
	 * Fills the network status passed to the driving failure dialogs; JNI_WG_GetLastNetStatus
	 * serves the walking ones.
	 */
	public native long JNI_DG_GetLastNetStatus(CMN_Net_IF_NetStatus status);
	public native long JNI_DG_GetNextGuidancePointInfo(JNIThreeLong info, JNILong dist);
	public native long JNI_DG_IsHighwayGuideReady(JNIInt ready);
	public native boolean JNI_DG_IsHybridNavi();
	public native long JNI_DG_SetOrbisSetting(ZDG_OrbisSettingInfo setting);
	public native long JNI_DG_UpdateOrbisData(long count, ZDG_ORBIS_INFO[] info);

	public native int JNI_DrvContentgetContent(String key);
	public native String JNI_DrvContentgetContentHighwayImage(String key);
	public native String JNI_DrvContentgetContentOrbis(String key);
	public native void JNI_DrvCtnsChangeSettingCallback();

	public native long JNI_Java_ChangeSettingMode(int mode, int value);
	public native long JNI_Java_CopyInformationInfo(JNIString info);
	public native long JNI_Java_GetDirectionType(JNIInt type);
	public native long JNI_Java_GetEventInfo(JNIThreeLong info);
	public native long JNI_Java_GetGuide(Java_Guide guide);
	public native long JNI_Java_GetGuidePicture(ZNUI_IMAGE image);
	public native long JNI_Java_GetGuideRoutePoint(ZNE_GuideRoutePoint point);
	public native long JNI_Java_GetGuideSts(JNILong sts);
	public native long JNI_Java_GetJCTDirectionInfo(JNITwoInt info);
	public native long JNI_Java_GetJCTImagRestDistance(JNILong distance);
	public native long JNI_Java_GetLaneRestDist(Java_Lane lane);
	public native long JNI_Java_GetName(JNIString name);
	public native long JNI_Java_GetNaviMode(JNIInt mode);
	public native long JNI_Java_GetScaleDistance(JNILong distance);
	public native long JNI_Java_GetSetDestinationGuide(ZNUI_UI_MARK_DATA markData);
	public native long JNI_Java_GetSettingInfo(JNIInt info);
	public native long JNI_Java_GetShowDestinationGuide(JNIInt show);
	/**
	 * Used by checkLaneGuideView, which reads the two sizes from the holder.
	 */
	public native long JNI_Java_GetShowGuide(JNITwoInt show);
	public native long JNI_Java_GetShowRoute(JNIInt show);
	public native long JNI_Java_GetSimpleGuideAt(JNIThreeLong guide);
	public native long JNI_Java_GetVSFileName(JNIString fileName);
	public native long JNI_Java_GetVehicleSts(JNIInt sts);
	public native long JNI_Java_ct_ChangeNaviMode(int mode);
	public native long JNI_Java_ct_SwitchNaviMode();

	public native void JNI_MapRotate(long angle);

	public native String JNI_NE_CT_DAL_GetSelectDriveContentsItem(int index);
	public native void JNI_NE_CT_DAL_ReleaseAllDriveContents();
	public native void JNI_NE_CT_DAL_ReleaseDriveContentsItem(String name);
	public native boolean JNI_NE_CT_GetGpsPosIconViewFlag();
	public native VicsEventDetailInfo JNI_NE_CT_GetVicsEventInfo(int index);
	public native boolean JNI_NE_CT_VP_GetMapMatchResult();
	public native long JNI_NE_ClearVehicleTrack();

	public native long JNI_NE_DR_ConverTokyo2WGS(long longi, long lati, JNILocationBox box);
	public native long JNI_NE_DR_EndCalculator();
	public native long JNI_NE_DR_GetAngleState(JNIInt state);
	public native long JNI_NE_DR_GetCurveState(JNIInt state);
	public native long JNI_NE_DR_GetDeadReckoningData(JNILocationBox box);
	public native long JNI_NE_DR_GetMoveState(JNIInt state);
	public native long JNI_NE_DR_InitCalculator();
	public native long JNI_NE_DR_ResetCalculator();
	public native long JNI_NE_DR_SetAccData(float[] x, float[] y, float[] z, int count);
	public native long JNI_NE_DR_SetForciblyGpsData(JNILocationBox box);
	public native long JNI_NE_DR_SetGpsDisable();
	public native long JNI_NE_DR_SetGpsLocation(JNILocationBox box);
	public native long JNI_NE_DR_SetGyroData(float[] x, float[] y, float[] z, int count);
	public native long JNI_NE_DR_SetMapMatchData(float a, float b, float c, float d);
	public native long JNI_NE_DR_SetMapMatchFeedback(boolean feedback);
	public native long JNI_NE_DR_SetPositionRevisionSetting(boolean revision);
	public native long JNI_NE_DR_SetProfileData(int type, float a, float b, int c);

	public native void JNI_NE_Drv_PlayChangeVolumn();
	public native String JNI_NE_GeNaviIdBySearchProperty(int property);
	public native long JNI_NE_GetAddressCode(long lon, long lat, JNIThreeShort code);
	public native long JNI_NE_GetDBDiskTitle(JNIString title);
	public native long JNI_NE_GetDrawParamPattern(JNIInt pattern);
	public native long JNI_NE_GetGPSPortNo(JNIString portNo);
	public native long JNI_NE_GetMapDParaMode(JNIInt mode);
	public native long JNI_NE_GetMapFrontWide(JNIInt wide);
	/**
	 * Used by isHeadingUp, which compares the value written into the holder with 1.
	 */
	public native long JNI_NE_GetMapHeadingup(JNIInt headingUp);
	public native long JNI_NE_GetMapIconSize(JNIInt size);
	public native boolean JNI_NE_GetMapNaviRouteIconTapFlg();
	public native long JNI_NE_GetMapScale(JNIInt scale);
	public native String JNI_NE_GetMapVersion();
	public native long JNI_NE_GetMapWordSize(JNIInt size);
	public native long JNI_NE_GetMyPosi(JNITwoLong pos);

	/**
	 * Inquiry POI calls work on a context handle from createContext; that handle is passed to
	 * every request and result call and finally to destroyContext.
	 */
	public native long JNI_NE_InquiryPoi_createContext();
	public native void JNI_NE_InquiryPoi_destroyContext(long context);
	public native long JNI_NE_InquiryPoi_getResultData(long context, InquiryResultData data);
	public native long JNI_NE_InquiryPoi_getResultKeyAndValue(long context, String[] keys, String[] values, int count);
	public native void JNI_NE_InquiryPoi_requestAddress(long context, String code, String name, int offset, int count);
	public native void JNI_NE_InquiryPoi_requestFreeword(long context, String word, String genre, long lon, long lat, int offset, int count);
	public native void JNI_NE_InquiryPoi_requestGenre(long context, String genre);
	public native void JNI_NE_InquiryPoi_requestGenrePoi(long context, String genre, String word, long lon, long lat, int offset, int count);
	public native void JNI_NE_InquiryPoi_requestTelNumber(long context, String telNo, int offset, int count);
	public native void JNI_NE_InquiryPoi_requestZipcode(long context, String zipcode, int offset, int count);

	public native boolean JNI_NE_IsDisasterPOIIcon(long tapIconKind);
	/**
	 * Checked by init and by the map, driving and walking position handlers before they act.
	 */
	public native boolean JNI_NE_IsInitialized();
	/**
	 * Consulted when choosing the view flag after a driving or walking search ends.
	 */
	public native boolean JNI_NE_IsValidRouteInfo();

	public long JNI_NE_POIDetail_Search(long lon, long lat, String id, PoiDetailData data) {
		return -1L;
	}

	public native long JNI_NE_POIDetail_Test();

	public native long JNI_NE_POIRoadKey_Clear();
	public long JNI_NE_POIRoad_CancelQuery() {
		return 0;
	}
	public native long JNI_NE_POIRoad_Clear();
	public native long JNI_NE_POIRoad_GetMatchCount(JNILong count);
	public native long JNI_NE_POIRoad_GetRecList(long offset, long count, POI_Road_ListItem[] list, JNILong count2);
	public native long JNI_NE_POIRoad_InputSearchList(String key, long option);
	public native long JNI_NE_POIRoad_SearchPrevList();

	public native long JNI_NE_POIRoute_Cancel();
	public native long JNI_NE_POIRoute_Clear();
	public native long JNI_NE_POIRoute_GetNextTreeIndex(long index, JNILong nextNo);
	public native long JNI_NE_POIRoute_GetPrevTreeIndex(JNILong preNo);
	public native long JNI_NE_POIRoute_GetRecCount(JNILong count);
	public native long JNI_NE_POIRoute_GetRecList(long offset, long count, ZPOI_Route_ListItem[] list, JNILong count2);
	public native long JNI_NE_POIRoute_MiddleList_Search(long startNo, long getNum);
	public native long JNI_NE_POIRoute_SearchList();
	public native long JNI_NE_POIRoute_SearchNextList(long index);
	public native long JNI_NE_POIRoute_SearchPrevList();
	public native long JNI_NE_POIRoute_SetParam(ZPOI_Route_Param param);
	public native long JNI_NE_POIRoute_SetRoute();

	public native long JNI_NE_POI_Around_Clear();

	public native long JNI_NE_ReceiveTrafficXML(String xml, int type);

	public native long JNI_NE_SetGenreMultiple(long option, POI_UserFile_RecordIF pRec, long recId, POI_UserFile_DataIF pData);
	public native long JNI_NE_SetMapDParaMode(int mode);
	public native long JNI_NE_SetMapFrontWide(int wide);

	public native long JNI_UPD_DelUpdFiles();
	public native long JNI_UPD_GetAreaNames(String path, AreaName[] names);
	public native long JNI_UPD_IsNeedAreaUpd(long area, JNIInt need, JNILong size, JNILong count);
	public native long JNI_UPD_IsNeedReUpd(JNIInt need, JNIInt type);
	public native long JNI_UPD_IsNeedUpd(long version, long area, JNIInt need, JNILong size);
	public native void JNI_UPD_TermAreaInfo();

	public native long JNI_VP_SwitchMapMatchingRoad();

	public native long JNI_WG_GetJctDirectionInfo(JNITwoInt info);
	public native long JNI_WG_GetLastNetStatus(CMN_Net_IF_NetStatus status);
	/**
	 * Used by the walking position update, which tells apart only the values 0 and 1.
	 */
	public native long JNI_WG_IsOnRoute(JNIInt onRoute);
	public native long JNI_WG_RepeatVoice();
	public native long JNI_WG_SetCompassInfo(long direction, long accuracy);
	public native long JNI_WG_SetVoicePlayState(int nState);
	public native long JNI_WG_getRouteInfo(ZNE_RouteInfo_t routeInfo);

	public native long JNI_ct_uic_RouteCalcAbort(int type);
	public native long JNI_ct_uic_RouteCalcCancel();
	public native long JNI_ct_uic_RouteView(int route);
	public native long JNI_ct_uic_ShowRestoreRoute();

	public native long JNI_java_GetRouteCalcDistance(ROUTE_DISTANCE distance);

	/**
	 * Saves the engine configuration. local_finalize calls it directly, and saveConfige calls it,
	 * sometimes with a temporarily changed VICS bit.
	 */
	public native long JNI_saveConfig();

}
