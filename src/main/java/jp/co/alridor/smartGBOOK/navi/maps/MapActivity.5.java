package jp.co.alridor.smartGBOOK.navi.maps;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Timer;
import java.util.concurrent.CountDownLatch;

import jp.co.alridor.smartGBOOK.navi.NaviAppBehavior;
import jp.co.alridor.smartGBOOK.navi.PNDNavi;
import jp.co.alridor.smartGBOOK.navi.common.CommonLib;
import jp.co.alridor.smartGBOOK.navi.common.Constants;
import jp.co.alridor.smartGBOOK.navi.common.LoggerManager;
import jp.co.alridor.smartGBOOK.navi.common.MapTypeListioner;
import jp.co.alridor.smartGBOOK.navi.common.SunClock;
import jp.co.alridor.smartGBOOK.navi.common.VPSettingManager;
import jp.co.alridor.smartGBOOK.navi.common.activity.BaseActivity;
import jp.co.alridor.smartGBOOK.navi.common.activity.BaseMapDataDownloadError;
import jp.co.alridor.smartGBOOK.navi.common.services.BatteryService;
import jp.co.alridor.smartGBOOK.navi.common.services.CarMountStatusEventListener;
import jp.co.alridor.smartGBOOK.navi.common.services.CarMountStatusService;
import jp.co.alridor.smartGBOOK.navi.common.services.MediaCheckService;
import jp.co.alridor.smartGBOOK.navi.common.services.MonitorAdapter;
import jp.co.alridor.smartGBOOK.navi.common.services.WalkingStatusEventListener;
import jp.co.alridor.smartGBOOK.navi.common.services.WalkingStatusService;
import jp.co.alridor.smartGBOOK.navi.common.utils.ScreenAdapter;
import jp.co.alridor.smartGBOOK.navi.data.CMN_Net_IF_NetStatus;
import jp.co.alridor.smartGBOOK.navi.data.JNIByte;
import jp.co.alridor.smartGBOOK.navi.data.JNIDouble;
import jp.co.alridor.smartGBOOK.navi.data.JNILong;
import jp.co.alridor.smartGBOOK.navi.data.JNITwoLong;
import jp.co.alridor.smartGBOOK.navi.data.NaviRun;
import jp.co.alridor.smartGBOOK.navi.gps.GPSManager;
import jp.co.alridor.smartGBOOK.navi.inquiry.data.PoiDetailData;
import jp.co.alridor.smartGBOOK.navi.sensor.ElectricCompass;
import jp.co.alridor.smartGBOOK.navi.sensor.SensorDataManager;
import jp.co.alridor.smartGBOOK.navi.submit.SubmitTrafficIF;
import jp.co.alridor.smartGBOOK.navi.turnbyturn.TurnByTurnActivity;
import net.lorlalio.v2.naviengine.MapDownloadListener;

/**
 * Map画面
 * 
 */
public class MapActivity extends BaseActivity implements NaviRun.PoiEventListener, MapListener, CarMountStatusEventListener,WalkingStatusEventListener, MapDownloadListener {

    private static Context sContext;

	private int mShowingDialogId = -1;
	
	private MapTopView m_oTopView;
	private GuideView guide_Info;
	private MapView mapView;
	private int poi_Type = 0;

	public static String navipara_hamo = "";//ハンモ用設定情報
	public static boolean hamo_InquiryPoiTop_flg = false;
	
	private static MediaCheckService mMediaCheckService;

	private CarMountStatusService mCarMountStatusService = null;
	private WalkingStatusService mWalkingStatusService = null;
	private boolean mCurPosNameTemporaryForceHiding = false;

	private TurnByTurnActivity turnByTurnActivity = null;
	private ServiceConnection mDisasterMapdataDownloadServiceConnection;
	private Timer releaseWakeLockTimer = null;

    public static boolean mShouldDialog = false;

    private boolean needPoiTop = false;
   	private boolean showingPoiTop = false;

    private SharedPreferences mPref = null;
    private SharedPreferences.Editor mEditor = null;
    private static boolean regulationSpeed_flg = false;
    private Configuration mConfiguration;
    private static boolean isMapDownloadCallbackCalled = false;
    private CountDownLatch mInitializedLatch;
    private CountDownLatch mFirstRunWaitDialogLatch;
    private boolean delayedGoLocation;
    private CMN_Net_IF_NetStatus mFailNatState;
    private int resumeShowingDialogID;
    private PoiDetailData mDestinationPoiDetailData;

    @Override
	protected void onResume() {
		// Order matters here: the wake lock is taken first and released in onPause, and a
		// dialog-time release timer is started there, so each resume re-acquires what the last
		// pause gave up.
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
		// A dialog id kept from before the pause is shown again here. Dialogs 28 and 2 need the
		// saved network state in a bundle, and that state is used once and then dropped; without a
		// saved state they are shown plainly.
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
				 // Dialog 27 is shown again only to be dismissed at once when the wait flag is no
				 // longer set, so a wait dialog that ended while paused does not stay on screen.
				 if(this.resumeShowingDialogID == 27){
	      				
					 Log.d("VoiceAgentStartCheck", "WaitDialogShow onStart isShowing["+CommonLib.isShowingWaitDialogVA+"]");

					 if(CommonLib.isShowingWaitDialogVA == false){
	      					dismissDialog(27);
	      					this.resumeShowingDialogID = -1;
	      				}
				}
			}
			// The reshown id becomes the current dialog id, and the pending id goes back to -1 so
			// the same dialog is not shown again on the next resume.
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
			// Both branches make the same call, so the stored regulation flag does not change what
			// happens here; the preferences are still loaded so later reads find them ready.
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
        // The traffic push dialog is shown only once per intent: the extra is removed after use,
        // so resuming with the same intent does not show it again.
        if (bFromLauncherJamPush
                && intent.getBooleanExtra("jp.co.alridor.smartGBOOK.navi.maps.keyShowTrafficPushDialog", false)) {
			showDialogStartTrafficJamPush();
			intent.removeExtra("jp.co.alridor.smartGBOOK.navi.maps.keyShowTrafficPushDialog");
		}

		needPoiTop = false;
		showingPoiTop = false;

        mShouldDialog = false;
        CommonLib.setBIsReserveSearchRoute(false);

		// super.onResume() runs after the state reset above and before the pending destination
		// inquiry, so goDestInquiry() sees needPoiTop and mShouldDialog already cleared.
		super.onResume();
		
		if(hamo_InquiryPoiTop_flg){
			goDestInquiry();
		}
		regulationSpeed_flg = false;
   }
	@Override
	protected void onPause() {
        // onPause tears down in roughly the reverse order of onResume; the two status services are
        // released and set to null so onResume builds new ones.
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
		// Settings are saved only after the engine is initialised, so a pause during startup does
		// not write settings from an engine that is not running.
		if (NaviRun.instance().JNI_NE_IsInitialized()) {
			saveConfige();
		}
		// A pending jump to the current location is run once, one second after the pause, through
		// a Handler on the calling thread; the flag is cleared first so it cannot fire twice.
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
		// This unbind throws if the connection is null or was never bound, so the service must
		// have been bound before the activity is destroyed.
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

	@Override
	public void onMapDrawEnd() {
		// The latch is taken into a local and the field is cleared, so only the first map-draw-end
		// callback waits for it. Later draws do nothing here.
		final CountDownLatch waitLatch = mFirstRunWaitDialogLatch;
		if (waitLatch != null) {
			mFirstRunWaitDialogLatch = null;


			new AsyncTask<Void, Void, Void>() {

				@Override
				protected Void doInBackground(Void... voids) {
					try {
						// The wait happens off the UI thread. Dialog 20 is dismissed and the map
						// is shown only once the latch reaches zero. If the wait is interrupted,
						// the task goes on anyway.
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

	private void startShowMap() {
		finishMapUpdate();
		if (CommonLib.isNaviMode() == false) {
			GPSManager.requestNetworkLocationUpdates();
		}
		initLastRoute();
		// The smart pass check and the POI top screen run only when no dialog is showing, so they
		// never stack on top of one.
		if(mShowingDialogId == -1) {
			checkAuSmartPass();
		}
		if(mShowingDialogId == -1 && needPoiTop){//(ダイアログ表示なし) && (メニュー画面表示指定あり)
			launchPoiTop();
			needPoiTop = false;
		}
	}

	/**
	 * This returns true on the first call of each calendar day (format yyyyMMdd) and saves today's
	 * date at once, so later calls on the same day return false. An empty stored date counts as a
	 * new day.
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

	/**
	 * This is the same test as isNeverDisplayToday, but the date is not saved, so calling it does
	 * not use up the day's first display.
	 */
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

	public void checkAuSmartPass(){
		NaviAppBehavior.initBehavior(getApplicationContext());
		NaviAppBehavior behavior = NaviAppBehavior.getBehavior();

		// The check runs only when navigation is always available, and only when navi is not
		// started or a dialog was asked for. The regulation result is saved to
		// "key_is_regulation", which onResume reads.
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
				// isNeverDisplayToday() is called only after the flag is saved. Dialog 39 appears
				// at most once per day, because the call records the date.
				if(isNeverDisplayToday()){
					// 当日初回のみダイアログ表示
					showDialog(39);
				}
			}
		}
	}

	@Override
	public void onMapUIChange() {
		MapTopView mapTopView = this.m_oTopView;
		if (mapTopView != null) {
			mapTopView.onConfigChanged();
			MapView mapView = this.mapView;
			mapView.updateCompassPos();
		}
	}
    @Override
    public void onMapMove() {
    	if (guide_Info != null) {
			guide_Info.onMapMove();
		}
        if (m_oTopView != null) {
            m_oTopView.onMapMove();
        }

		// Moving the map clears the POI type, POI data, current-position name and genre filter, so
		// old results do not stay drawn on a new area.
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
		// Automatic day/night colouring runs only when the map-paint mode is 0. The mode is chosen
		// from sunrise and sunset at the engine's current position, then a listener thread keeps
		// it up to date.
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
			// Both flags are set before start(), so the thread sees itself as running and active
			// from its first step.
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

		// VPLOGファイル出力
		if (Constants.LoadMode_LOG == 1) {

			CommonLib.createVplogFile();

			if (Constants.VP_LoadMode_LocationManagerLOG == 2) {
				CommonLib.openVplogFile();
				GPSManager.start();
			}

			//センサーデータ取得クラスの初期化
			LoggerManager.init(this);

			// Sensor logging starts only when the logger mode is 1 and live sensor mode is off.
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
    public void onInitMap(){
    	this.initAppConfig();
		initMapColor();
   	    JNIByte bScale = new JNIByte();
   	      JNIDouble dInstallRate = new JNIDouble();
   	      // The engine fills scale and install rate first; these are then passed to
   	      // ActivateControl along with fixed coordinate values.
   	      NaviRun.GetNaviRunObj().JNI_NE_GetMapLevelScale(bScale, dInstallRate);
   	      NaviRun.GetNaviRunObj().JNI_NE_ActivateControl(1, 0, bScale.getM_bScale(),
   	              dInstallRate.getM_dCommon(), 503186185L, 128447280L, 0.0f);

    }
    private void initLastRoute() {
		if (!NaviRun.GetNaviRunObj().JNI_CT_IsDisasterNavi() && !NaviRun.GetNaviRunObj().JNI_CT_IsSelectMeshMapMode()) {

			// Trafficpush で alert が表示されていない場合に限定する
	        boolean bFromLauncherJamPush = false;
	        // The launcher jam-push intent is checked only when the behaviour enables traffic jam
	        // push; otherwise it counts as not from the launcher.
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
						// This template has every field empty except NAVI_KIND "lom", which starts
						// the held last-one-mile route search. The start flag is set only for the
						// length of this call.
						PNDNavi.setDestinationFromLauncher(sContext, "<?xml version=\"1.0\" encoding=\"utf-8\"?><SPML><MAP_INF><MAP_FLG></MAP_FLG><MAP_VER></MAP_VER><MAP_URL></MAP_URL></MAP_INF><NAVI_KIND>lom</NAVI_KIND><USR_POS_DTM></USR_POS_DTM><USR_POS_UNT></USR_POS_UNT><RUTE_COND></RUTE_COND><POI_NUM></POI_NUM><POI_LST><POI_TYPE></POI_TYPE><POI_ICN_ID></POI_ICN_ID><POI_SEQ_NO></POI_SEQ_NO><POI_NAM></POI_NAM><POI_LAT></POI_LAT><POI_LON></POI_LON><POI_ADR></POI_ADR><POI_TEL></POI_TEL><POI_TXT></POI_TXT></POI_LST></SPML>");
						CommonLib.setInquiryPoiTopActivityStart(false);
						// エラーコードがあればダイアログ表示
						if (PNDNavi.lom_err_code != 0) {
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

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
		Log.d("ItsmoNavi", "MapActivity.onConfigurationChanged() " + newConfig);
		// Until the map download callback has run, the latch is dropped and only the framework
		// handles the change, so an early rotation never waits on setup that may not happen.
		if (!isMapDownloadCallbackCalled) {
			mInitializedLatch = null;
			super.onConfigurationChanged(newConfig);
			return;
		}
		// Changes that do not touch orientation pass straight to the framework without a relayout.
		if ((mConfiguration.diff(newConfig) & ActivityInfo.CONFIG_ORIENTATION) == 0) {
			super.onConfigurationChanged(newConfig);
			return;
		}

		if (mapView != null) {
			mapView.updateOrientationLayout();
		}

		// If setup is still in progress, the relayout waits off the UI thread until the latch
		// opens, then runs on the UI thread.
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

	public void onMapSizeChanged() {
		Log.d("ItsmoNavi", "MapActivity.onMapSizeChanged() ");
		this.initScreen();
		// A full size change runs only when the surface size differs from the screen size;
		// otherwise the map view just refreshes its surface size.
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

	

}
