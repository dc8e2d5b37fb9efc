package jp.co.alridor.smartGBOOK.navi.maps;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import jp.co.alridor.smartGBOOK.navi.R;
import jp.co.alridor.smartGBOOK.navi.SmartGbookDelegate;
import jp.co.alridor.smartGBOOK.navi.common.AudioGuidancePlayer;
import jp.co.alridor.smartGBOOK.navi.common.CommonLib;
import jp.co.alridor.smartGBOOK.navi.common.Constants;
import jp.co.alridor.smartGBOOK.navi.common.LoggerManager;
import jp.co.alridor.smartGBOOK.navi.common.MapTypeListioner;
import jp.co.alridor.smartGBOOK.navi.common.activity.BaseActivity;
import jp.co.alridor.smartGBOOK.navi.common.services.BatteryService;
import jp.co.alridor.smartGBOOK.navi.common.services.CarMountStatusEventListener;
import jp.co.alridor.smartGBOOK.navi.common.services.MediaCheckService;
import jp.co.alridor.smartGBOOK.navi.common.services.MonitorAdapter;
import jp.co.alridor.smartGBOOK.navi.common.services.WalkingStatusEventListener;
import jp.co.alridor.smartGBOOK.navi.common.utils.ScreenAdapter;
import jp.co.alridor.smartGBOOK.navi.common.view.CustomDialog;
import jp.co.alridor.smartGBOOK.navi.common.view.UpdateThread;
import jp.co.alridor.smartGBOOK.navi.data.JNITwoLong;
import jp.co.alridor.smartGBOOK.navi.data.NaviRun;
import jp.co.alridor.smartGBOOK.navi.gps.GPSManager;
import jp.co.alridor.smartGBOOK.navi.inquiry.activity.InquiryPoi.InquiryPoiTopActivity;
import jp.co.alridor.smartGBOOK.navi.sensor.ElectricCompass;
import jp.co.alridor.smartGBOOK.navi.sensor.SensorDataManager;
import net.lorlalio.v2.naviengine.MapDownloadListener;

public class MapActivity extends BaseActivity implements MapListener, CarMountStatusEventListener,
        WalkingStatusEventListener, MapDownloadListener, NaviRun.PoiEventListener
{
    private RelativeLayout mLocalActivityArea;

    private MapView mapView;
    private MapTopView m_oTopView;         //地图上层view

    private boolean dialogCloseFlag = true;

    private int mShowingDialogId = -1;
    private boolean isActiveGuideRequesting = false;

    private Configuration mConfiguration;

    /**
     * Re-lays out the map after a size or configuration change. The top view is refreshed first so
     * the compass position is computed against it, then the surface and map size are updated
     * before guidance overlays are redrawn.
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
        // Keeps a copy of the configuration just applied, so a later change can be compared
        // against it rather than against the live object that the system mutates.
        mConfiguration = new Configuration(getResources().getConfiguration());
        // draw map and layouts
        MapView.requestRender();
    }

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

    private void initScreen()
    {
        Log.d("ItsmoNavi", "MapActivity.initScreen()");
        // The first child of the root view is resized to the app's own screen size when not in
        // full-screen mode, so the density-independent size below follows that layout rather than
        // the physical display.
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
            // These writes change the shared DisplayMetrics object returned by the resources, not
            // a local copy.
            dm.widthPixels = lp1.width;
            dm.heightPixels = lp1.height;
        }

        // Converts pixels to dp against the 160 dpi baseline; for example a 1080 px wide screen at
        // 480 dpi gives a factor of 3.0 and a width of 360.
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
     * Keys go first to the embedded local activity when its area is visible and it is not
     * finishing; only then does the map handle them itself.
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
            // Back is swallowed until the navigation engine is initialized, so no screen change
            // can happen before it is ready.
            if (!NaviRun.GetNaviRunObj().JNI_NE_IsInitialized())
            {
                return true;
            }
            if (TrafficJamHelper.isJamPushMode() || TrafficJamHelper.isJamRouteCheckMode())
            {
                goBack();
                return true;
            }

            // Back behaviour depends on the map view flag: 0 returns to the home launcher unless
            // in mesh-select or disaster mode, 3 and 4 and 2/5 ask for confirmation by dialog, 6
            // clears bicycle navigation, and any other value falls through to goBack().
            int nMapFlag = mapView.getMap_view_flag();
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
                // A back press while an active-guide request is pending is ignored so no
                // confirmation dialog can open over it.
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
            // After goBack() the key continues to the checks below and can still reach
            // super.onKeyDown().
            goBack();
        }

        if (keyCode == KeyEvent.KEYCODE_P)
        {
            // The P key sets the own position to the current map centre and shows the locus map.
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
            // When navigation mode is not 1, the dialog opened here clears dialogCloseFlag, which
            // stops the time-limit handling below from running while it is shown.
            dialogCloseFlag = true;
            Constants.NaviOnOffflag = true;
            SensorDataManager.onCarMountStatusChange(Constants.NaviOnOffflag);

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
        // Every key press that gets this far restarts the time-limit handling, unless a dialog has
        // suppressed it.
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
     * Shuts down the app's services in order: logging and sensors first, then the activity's own
     * teardown, audio, and the navigation engine, and finally the map instance before the activity
     * finishes.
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

        // Releases the engine's system resources before dropping the engine object itself.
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
     * Clears the remembered dialog id only when it matches the dialog being closed, so closing an
     * older dialog does not forget a newer one; -1 means no dialog is showing.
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
        // Opens the POI search top screen, marking it as launched from the map, with request code
        // 20 and no transition animation.
        Intent intent = new Intent();
        intent.putExtra("jp.co.alridor.smartGBOOK.navi.maps.keyIsLaunchFromMap", true);
        intent.setClass(this, InquiryPoiTopActivity.class);
        intent.putExtra("from", 20);
        startTranslucentActivityForResult(intent, 20);
        this.overridePendingTransition(0, 0);
    }

}
