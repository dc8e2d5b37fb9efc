package jp.co.alridor.smartGBOOK.navi.maps;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.widget.ProgressBar;
import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import jp.co.alridor.smartGBOOK.navi.NaviAppBehavior;
import jp.co.alridor.smartGBOOK.navi.R;
import jp.co.alridor.smartGBOOK.navi.SmartGbookDelegate;
import jp.co.alridor.smartGBOOK.navi.common.AppInfo;
import jp.co.alridor.smartGBOOK.navi.common.CommonLib;
import jp.co.alridor.smartGBOOK.navi.common.Constants;
import jp.co.alridor.smartGBOOK.navi.common.activity.BaseActivity;
import jp.co.alridor.smartGBOOK.navi.common.services.CarMountStatusEventListener;
import jp.co.alridor.smartGBOOK.navi.common.services.CarMountStatusService;
import jp.co.alridor.smartGBOOK.navi.common.services.WalkingStatusEventListener;
import jp.co.alridor.smartGBOOK.navi.common.services.WalkingStatusService;
import jp.co.alridor.smartGBOOK.navi.data.CMN_Net_IF_NetStatus;
import jp.co.alridor.smartGBOOK.navi.data.JNIInt;
import jp.co.alridor.smartGBOOK.navi.data.NaviRun;

import net.lorlalio.v2.naviengine.DisasterMapDataDownloadDelegate;
import net.lorlalio.v2.naviengine.DisasterMapDataDownloadService;
import net.lorlalio.v2.naviengine.MapDownloadListener;

public class MapActivity extends BaseActivity implements MapListener,
														CarMountStatusEventListener,
														WalkingStatusEventListener,
														MapDownloadListener,
														NaviRun.PoiEventListener {

	private int										mShowingDialogId		= -1;
	/** 車載状態操作イベント .*/
	private CarMountStatusService					mCarMountStatusService	= null;
	/** 歩行中状態操作イベント .*/
	private WalkingStatusService					mWalkingStatusService	= null;

	private static Handler							mHandler;

	private static boolean							mIsUpdate;

	// POIトップ画面の表示要求
	private boolean							needPoiTop					 = false;

	// ★START マップダウンロード対応
	private static boolean							isMapDownloadSuccess;
	private static boolean							isEngineReinitializeCheck;
	private static boolean							isMapDownloadingDoClose;
	private static boolean							isMapDownloadDialogShowing;
	private static boolean							isMapDownloadCallbackCalled;
	private static boolean							isUserCancel;
	private static boolean							isUserCancel_mv;

	private CountDownLatch							mInitializedLatch;				// 初回起動時表示ダイアログ用カウントラッチ
	private CountDownLatch							mFirstRunWaitDialogLatch;		// 初回起動時表示用カウントラッチ

	/** マップダウンロード時 コンテキスト */
	private static Context							sContext;
	/** アプリ保存SharedPreferences */
	private static SharedPreferences				g_mv_preference;

	private Configuration							mConfiguration;
	private DisasterMapDataDownloadService			mDisasterMapdataDownloadService;
	private MapView									mapView;

	private final String							TAG_STORE_URL	= "STORE_URL";
	private ProgressBar								dialogProgressBar		 = null;
	private ServiceConnection						mDisasterMapdataDownloadServiceConnection	= new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			Log.d("ItsmoNavi", "DisasterMapDataDownloadService::onServiceConnected");
			mDisasterMapdataDownloadService = ((DisasterMapDataDownloadService.LocalBinder)service).getService();

			// Deferred through the main looper; if a download is already running, the delegate is
			// reattached and the current progress is pushed at once.
			Handler initialHandler = new Handler();
			initialHandler.post(new Runnable() {
				@Override
				public void run() {
					if(mDisasterMapdataDownloadService.isDownloading()) {
						mDisasterMapdataDownloadService.setResultReceiver(mDisasterMapDataDownloadDelegate);
						mDisasterMapDataDownloadDelegate.onDownloadProgress(mDisasterMapdataDownloadService.getProgress());
						if (NaviRun.instance().JNI_CT_IsSelectMeshMapMode()) {
							// dismissDialog throws IllegalArgumentException when dialog 43 was
							// never shown; dismissing first keeps a single instance before it is
							// shown again.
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
				// Progress arrives as a fraction and is shown as a percent, for example 0.42
				// becomes 42 of a maximum of 100.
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
				// After the old cache is cleared, dialog 42 is replaced by progress dialog 43,
				// which starts at 0.
				showDialog(43);
				if (dialogProgressBar != null){
					dialogProgressBar.setMax(100);
					dialogProgressBar.setProgress(0);
				}

		}
	};
	// ★END

    /**
     * 地図表示前に受けたDA状態変更の保留リスト.
     */
	private final List<Runnable>					mReservedDaStatusChanged	= new ArrayList<Runnable>();

	private boolean delayedGoLocation = false;

	/** 経路探索できるフラグ */
	private boolean mIsEnableCalcRoute = true;

	/** アクティビティ再表示時に再表示するダイアログのID */
	private int resumeShowingDialogID = -1;

	private CMN_Net_IF_NetStatus mFailNatState = null;

	private String paramStrRN = null;

	public static String navipara_hamo = "";	// 「パステレスボイスナビ」からの引数
	public static boolean hamo_InquiryPoiTop_flg;	// 「パステレスボイスナビ」からのPOIﾄｯﾌﾟ画面起動の要求
	boolean notifiedStorageCapacityFail = false;

	boolean isRendering = false;

	private int iDirectionBoardWidth = 0;
	private int iDirectionBoardHeight = 0;

	private BroadcastReceiver mDataReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (MapView.getInstance() != null) {
				MapView.getInstance().updateBatteryIcon();
			}
		}
	};

	// お気に入りの一時ファイルを削除する
	private Handler handlerDown = new Handler() {
		@Override
		public void handleMessage(Message message) {
			// Both temporary favorite files sit under external storage, named by the favorite file
			// name plus a suffix; each is deleted only if it exists.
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

	// Myboxをマージしてから自動バックアップをアップロードする
	private Handler handlerUp = new Handler() {
		@Override
		public void handleMessage(Message message) {
			// The Mybox merge must finish before the upload. handlerDown is passed on so the
			// temporary files are removed afterwards.
			NaviRun.GetNaviRunObj().JNI_NE_POIMybox_MergeItem();
			MapActivity activity = MapActivity.this;
			SmartGbookDelegate.reqUploadDataAutoBackup(activity, activity.handlerDown);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Log.d("ItsmoNavi", "MapActivity.onCreate() start savedInstanceState=" + savedInstanceState);
		setContentView(R.layout.map_activity_layout);
		initTranslucentWindow();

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

		// Both latches count down from 1. The engine is initialized after a one second delay, once
		// dialog 20 has had time to appear.
		if (NaviRun.instance().JNI_NE_IsInitialized() == false) {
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

	@Override
	protected void onDaStatusChanged(final boolean isTransmitting, final boolean isTransmitRegulation)
	{
		synchronized (mReservedDaStatusChanged)
		{
			// Queue the change while MapView is not ready, and also whenever earlier changes are
			// still queued, so changes are applied in the order they arrived.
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
		// Mode 3 selects mesh map selection, mode 1 disaster navigation, and 0 or a missing extra
		// clears both. Any other value leaves the engine state unchanged.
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

		if(isStartNaviJamPushFromLauncher(intent)) {
			intent.putExtra("jp.co.alridor.smartGBOOK.navi.maps.keyShowTrafficPushDialog", true);
		}

		int afterRegistFunctionForLOM = intent.getIntExtra(
				"from_lom_function_start", 1);
		// An extra value of 1, the default, means no dialog; any other value is used directly as a
		// dialog id.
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

	@Override
	protected void onNewIntent(Intent intent) {
		Log.d("ItsmoNavi", "MapActivity.onNewIntent()");
	    
	    finishTranslucentActivity();

		// ナビ起動種別を取得
		Log.d("ItsmoNavi", "onIntent");
		onIntent(intent);

        String operation_from_launcher = intent.getStringExtra("LUNCHER_OPERATION");
        // A launcher start returns before the dialog cleanup below, so open dialogs and the
        // running guidance are kept.
        if (operation_from_launcher != null && operation_from_launcher.equals("startNaviFromLauncher")) {
            // Launcherからの起動時はダイアログを閉じずに終了する
			Log.d("ItsmoNavi", "MapActivity.onNewIntent() Do Nothing");
            return ;
        }

		// The cleanup depends on which dialog was open: 1 cancels a route search and 16 deletes
		// the navi data file.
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

		// Unless launched from another app, the current map mode is reset. In mode 3, guidance
		// keeps running only for a traffic jam push start while that push is enabled.
		if(!intent.getBooleanExtra("jp.co.alridor.smartGBOOK.navi.keyIsLaunchFromOther", false)){
			switch (mapView.getMap_view_flag()) {
				case 2:
					clearRoute();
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
					clearRoute();
					break;
				default:
					break;
			}
		}

        setIntent(intent);
		
        showOpenMap();
	}	
	@Override
	public void notifyFinishDownload(boolean isSuccess, int nErrorCode) {
		// Copy the cancel flag and clear it first, so the next download starts without a stale
		// cancel; a user cancel is then reported as error code 1 instead of the engine's code.
		boolean _isUserCancel = isUserCancel;
		isUserCancel = false;
		isMapDownloadCallbackCalled = true;	//ONに変更
		isMapDownloadingDoClose = false;
		// isMapDownloadingDoClose records that dialog 21 was already dismissed here, so the
		// success runnable below does not dismiss it a second time.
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
						// Without a pending reinitialize check the map view is built in place;
						// otherwise the reinitializing activity is started, but only if it is not
						// already running.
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
						// The check flag is always cleared once the success path has run.
						isEngineReinitializeCheck = false;
					}
				});

		}
		
	}
	@Override
	public void notifyFinishCheckMapInfo(final boolean isSuccess,
			int nErrorCode, final boolean isUpdate,
			String mapVersion, String downloadSize) { 
		mIsUpdate = isUpdate;


		// Posted runnables hold only this weak reference and return early if the activity is gone
		// or finishing, so a late callback never shows a dialog on a dead activity.
		final WeakReference<MapActivity> refs = new WeakReference<MapActivity>(MapActivity.this);	
		
		// mIsUpdate is stored even when the activity is finishing; everything after this check is
		// skipped.
		if (isFinishing()) {
			return;
		}
		// エンジンマップ再初期化フラグの状態を退避
		final boolean isEngineReinitialize = isEngineReinitializeCheck;

		// A user cancel in the map view swallows exactly one check result and is consumed here.
		if (isUserCancel_mv) {
			isUserCancel_mv = false;
			return;
		}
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
		
		// Reinitialize path: a result that arrives while another dialog is up is ignored entirely.
		if (isEngineReinitialize) {
			if (mShowingDialogId != -1) {
				// 他のダイアログ表示中は何もしない
				return;
			}
			if (!isSuccess) {
				isEngineReinitializeCheck = false;

				// 再初期化チェック完了
				NaviRun.GetNaviRunObj().JNI_NE_SetReinitState(false);

				// On failure, an error is shown only when checkMapversionLastSuccessTime returns
				// false; otherwise route calculation resumes with the current data.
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
			saveMapversionCheckLastSuccessTime();
			
			// Check succeeded, no update is available and the last download succeeded, so
			// reinitializing ends here without touching the data.
			if(!isUpdate && isMapDownloadSuccess){// check Success & no update
				// 再初期化チェック完了
				isEngineReinitializeCheck = false;

				NaviRun.GetNaviRunObj().JNI_NE_SetReinitState(false);
				
				delayRequestRouteCalcStart();

				return;
			}
		} else { // 再初期化チェック以外
			// Outside a reinitialize check, any open dialog is closed and pending route
			// calculation is dropped before the result is handled.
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

		// For error codes 6, 5 and 2 this block is skipped, so a failure with one of these codes
		// still reaches the download decision below.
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

}
