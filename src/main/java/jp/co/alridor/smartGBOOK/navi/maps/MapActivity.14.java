package jp.co.alridor.smartGBOOK.navi.maps;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Handler;
import java.util.Timer;
import java.util.TimerTask;
import jp.co.alridor.smartGBOOK.navi.R;
import jp.co.alridor.smartGBOOK.navi.common.CommonLib;
import jp.co.alridor.smartGBOOK.navi.common.Constants;
import jp.co.alridor.smartGBOOK.navi.common.LoggerManager;
import jp.co.alridor.smartGBOOK.navi.common.NaviRoutePoints;
import jp.co.alridor.smartGBOOK.navi.common.ResourceManager;
import jp.co.alridor.smartGBOOK.navi.common.activity.BaseActivity;
import jp.co.alridor.smartGBOOK.navi.common.activity.DebugMenu;
import jp.co.alridor.smartGBOOK.navi.common.activity.EngineReinitializeActivity;
import jp.co.alridor.smartGBOOK.navi.common.data.PoiBaseData;
import jp.co.alridor.smartGBOOK.navi.common.services.CarMountStatusEventListener;
import jp.co.alridor.smartGBOOK.navi.common.services.CarMountStatusService;
import jp.co.alridor.smartGBOOK.navi.common.services.MediaCheckService;
import jp.co.alridor.smartGBOOK.navi.common.services.WalkingStatusEventListener;
import jp.co.alridor.smartGBOOK.navi.common.services.WalkingStatusService;
import jp.co.alridor.smartGBOOK.navi.data.JNIInt;
import jp.co.alridor.smartGBOOK.navi.data.JNITwoLong;
import jp.co.alridor.smartGBOOK.navi.data.NaviRun;
import jp.co.alridor.smartGBOOK.navi.data.POI_UserFile_RecordIF;
import jp.co.alridor.smartGBOOK.navi.data.ZNUI_DESTINATION_DATA;
import jp.co.alridor.smartGBOOK.navi.inquiry.data.POIData;
import jp.co.alridor.smartGBOOK.navi.inquiry.data.PoiDetailData;
import jp.co.alridor.smartGBOOK.navi.turnbyturn.TurnByTurnActivity;
import net.lorlalio.v2.naviengine.MapDownloadListener;

public class MapActivity extends BaseActivity implements MapListener, CarMountStatusEventListener,
        WalkingStatusEventListener, MapDownloadListener, NaviRun.PoiEventListener
{
    private static ZNUI_DESTINATION_DATA destinationData;
    private static SharedPreferences g_mv_preference;
    private static boolean isEngineReinitializeCheck;
    private static boolean isMapDownloadCallbackCalled;
    private static boolean isMapDownloadSuccess;
    private static boolean isUserCancel_mv;
    private static Handler mHandler;
    private static MediaCheckService mMediaCheckService;
    private static int m_iLastArrivalTime;
    private static boolean m_isGetActiveGuideTurnByTurnMode;
    private static boolean m_isRequestShowTurnByTurnAtNetwork;
    private static boolean m_isRerouteTurnByTurnMode;
    private static long m_lnMapVersionCheckLastSuccessTime = -1L;
    private static long sBackupLat;
    private static long sBackupLon;
    private static String sBackupPointstring;
    private static Context sContext;

    private MapView             mapView;
    private MapTopView          m_oTopView;
    private int                 mShowingDialogId = -1;
    private PoiBaseData 		poiData;
    private int                 mPoiNum;
    private Constants.POI_Item[] mRecvePoiItem = null;
    private PoiDetailData 		mPoiDetailData;
    private String 				strFromMode;
    private int                 mDelayRequestFromLauncher = 0; // 0:要求なし、1:目的地設定要求、2:地点表示要求
    private int 				mTmpManualSearchProperty; // マニュアルルート探索のサーチプロパティ格納

    private int                 poi_Type = 0;
    private POI_UserFile_RecordIF[] UserFile_RecordIF = null;

    private CarMountStatusService mCarMountStatusService = null;
    private WalkingStatusService  mWalkingStatusService  = null;
    
    private GuideView guide_Info;

    private BroadcastReceiver mDataReceiver;

    public void startDispPointFromLauncher()
    {
        int mInputPoiNum = mPoiNum;

        // At most 10 received points are shown; any beyond the first 10 are ignored.
        if(mInputPoiNum > 10)
            mInputPoiNum = 10;

        final int[] iconID = new int[mInputPoiNum];
        final POI_UserFile_RecordIF[] UserFile_RecordIF = new POI_UserFile_RecordIF[mInputPoiNum];
        final int sMultipleCnt = mInputPoiNum;

        // mRecvePoiItem must hold at least min(mPoiNum, 10) entries, and lat/lon must be decimal
        // integer strings, or Long.parseLong throws NumberFormatException.
        for( int i=0; i< mInputPoiNum; i++ )
        {
            if( mRecvePoiItem[i].icon_id != null )
            {
                // Icon codes "SG000001".."SG000003" map to genre icons 10..12; a null or any other
                // code falls back to 9.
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

        // Only a single point becomes the current POI with the centre icon shown; several points
        // are displayed as a group without a selected POI.
        if( mInputPoiNum == 1 )
        {
            poiData = new POIData();
            poiData.m_sName = UserFile_RecordIF[0].m_DispName;
            poiData.m_sAddress = UserFile_RecordIF[0].m_DispName;
            poiData.m_wLong = UserFile_RecordIF[0].m_lLon;
            poiData.m_wLong = UserFile_RecordIF[0].m_lLat;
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

        // The scale is lowered no further than 3; e.g. an engine scale of 1 becomes 3, while 5 is
        // kept.
        if((byte) mapScale.getM_iCommon() < 3){ // 縮尺は3未満にしない
            scale = 3;
        }else{
            scale = (byte) mapScale.getM_iCommon();
        }

        // The map is re-centred on its current centre with the adjusted scale before the icons are
        // placed.
        NaviRun.GetNaviRunObj().JNI_NE_ActivateControl(2, 2, scale, 1.0, lon, lat, 0.0F);

        // 少し待ってから地点アイコンを表示する。
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run()
            {
                // Icons are set 1.5 s later on the thread that created the Handler, after the map
                // control change above has had time to take effect.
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
        // The waiting dialog appears only outside disaster navigation; in disaster navigation the
        // route points are set and control passes to toDisasterNavi without saving the destination
        // or running a search.
        if( !NaviRun.GetNaviRunObj().JNI_CT_IsDisasterNavi() )
        {
            // 災害ナビ中は計算中ダイアログを出さない
            showRouteSearchWaitingDialog();
        }

        // The old backup route and route points are cleared before new ones are set, so the route
        // holds only the start (point type 1) and destination (point type 8) set below.
        NaviRun.GetNaviRunObj().JNI_DG_DelBackupRoute();
        NaviRun.GetNaviRunObj().JNI_NE_ClearRoutePoint();

        JNITwoLong mStartPosi = new JNITwoLong();
        NaviRun.GetNaviRunObj().JNI_NE_GetMyPosi(mStartPosi);
        NaviRun.GetNaviRunObj().JNI_NE_SetRoutePoint(1, mStartPosi.getM_lLong(), mStartPosi.getM_lLat(),
                getResources().getString(ResourceManager.getStringID(R.string.route_start_point_name)), 0);

        // The engine takes longitude before latitude, the reverse of this method's parameter
        // order.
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

        // Navigation mode 1 uses the section search property with variant 3 in HamoRide mode and 0
        // otherwise; any other mode uses the point search property.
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

    public boolean isManNaviSupportStrightDistance(long lng1, long lat1, long lng2, long lat2) {
        JNITwoLong long_lat1 = new JNITwoLong();
        JNITwoLong long_lat2 = new JNITwoLong();
        CommonLib.convertDBCoordinateSystemToWGS(lng1, lat1, long_lat1);
        CommonLib.convertDBCoordinateSystemToWGS(lng2, lat2, long_lat2);

        // 2点間の直線距離が10000以内であればtrueを返す
        long dist = CommonLib.calcDist_WGS84( long_lat1.getM_lLong(), long_lat1.getM_lLat(),
                long_lat2.getM_lLong(),long_lat2.getM_lLat());
        // Points are converted to WGS84 first; true only when the straight distance is at most
        // 10000 in calcDist_WGS84's unit, so equal counts as supported.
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

    public void checkMapVersionForEngineReinitialize() {
        // isEngineReinitializeCheck is raised before the asynchronous version check starts, so a
        // second call is refused by isPossibleEngineReinitialize until the check ends.
        if (isPossibleEngineReinitialize()) {
            isEngineReinitializeCheck = true;
            isUserCancel_mv = false; // マップダウンロードのキャンセルは行われていない状態にしておく
            // 地図データフォルダ
            String mapdirPath = CommonLib.getMapDirPath();

            // 地図バージョン確認開始
            NaviRun.GetNaviRunObj().JNI_MAPDL_StartCheckUpdatedMapVersion(this, mapdirPath);
        } else {
            // When reinitialization is not possible, a pending launcher request is run right away
            // instead of waiting for the version check.
            delayRequestRouteCalcStart(); // 遅延処理実行
        }
    }

    private void engineReinitialize(){
        mapView.notifyPreEngineReinitialize();
        // The reinit state is set before finalizing and cleared only after the engine is up again;
        // the order must stay finalize, then reinitialize.
        NaviRun.GetNaviRunObj().JNI_NE_SetReinitState(true);

        // エンジンを終了する。
        finalizeNaviEngine();
        // つづいて再初期化を実行する。
        reinitializeNaviEngine();

        // 再初期化状態をOFF
        NaviRun.GetNaviRunObj().JNI_NE_SetReinitState(false);

        // A dialog still shown during reinitialization is closed, since it referred to the engine
        // state from before the restart.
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
        // Posted to mHandler because the reinitialization touches the map view and must run on the
        // handler's thread.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                engineReinitialize();
            }
        });
    }

    private void finalizeNaviEngine() {
        NaviRun.GetNaviRunObj().JNI_NE_SetReinitState(true);
        NaviRun.GetNaviRunObj().local_finalize();
        LoggerManager.term(); // LoggerManagerのクリーンナップ
        try {
            // A fixed 500 ms pause follows finalizing and initializing, and it blocks the calling
            // thread; interruption is only logged and the sequence goes on.
            Thread.sleep(500);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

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
        // Request 1 sets a destination and request 2 shows points, both from the launcher; 0 means
        // none. The request is cleared after it runs so it is never repeated.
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

        // sContext must already be set before this runs; the result is stored with commit, which
        // writes synchronously on the calling thread.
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
        // When the download callback has already run, cancelling does nothing, so the cancel path
        // never overrides a result the callback reported.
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
        // The launcher request is dropped here, so it does not run after the download has failed.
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
        // CLEAR_TOP reuses an existing turn-by-turn screen already on the task stack instead of
        // stacking a second copy on top of it.
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
    }

    private TurnByTurnActivity turnByTurnActivity = null;
    public void setTurnByTurnActivity(TurnByTurnActivity activity) {
        turnByTurnActivity = activity;
        // A null activity means turn-by-turn has ended, and the wake lock is acquired again for
        // the map screen.
        if( turnByTurnActivity != null ) {
            // Start turn-by-turn
            initializeTurnByTurnDisp();
        } else {
            // Finish turn-by-turn
            acquireWakeLock();
        }
    }
    
    private Timer initializeTbtTimer = null;
    private static int iTimer_count = 0;
    private void initializeTurnByTurnDisp() {
        // Any earlier refresh timer is cancelled first so that two timers never share the static
        // tick counter.
        if (initializeTbtTimer != null) {
            initializeTbtTimer.cancel();
            initializeTbtTimer = null;
        }
        iTimer_count = 0;
        initializeTbtTimer = new Timer();
        initializeTbtTimer.schedule(new TimerTask() {
            
            @Override
            public void run() {
                // The timer fires every 100 ms starting immediately: tick 0 refreshes GPS,
                // arrival, guide and highway state, tick 1 redraws the progress bar, and tick 2
                // cancels the timer, so the refresh finishes about 200 ms after start.
                if ( iTimer_count >= 2 ) {
                    // 2回更新で停止
                    initializeTbtTimer.cancel();
                    initializeTbtTimer = null;
                } else if ( iTimer_count == 0 ) {
                    // TimerTask runs on the timer's own thread, so view updates are posted to
                    // mHandler; the null check is repeated inside because the activity can be
                    // cleared before the posted runnable runs.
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

    private static int m_lastGpsStatus = 1;

    public void updateGPSIcon(final int status) {
        // The status is kept even when no turn-by-turn screen exists, so initializeTurnByTurnDisp
        // can show it when the screen starts.
        m_lastGpsStatus = status;
        if( turnByTurnActivity != null ) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // turnByTurnActivity is checked again here because it may be set to null
                    // between posting and running; the static last status is read so the newest
                    // value wins over the one captured when posting.
                    if( turnByTurnActivity != null ) {
                        turnByTurnActivity.updateGPSIcon(MapActivity.m_lastGpsStatus);
                    }
                }
            });
        }
    }

}
