package jp.co.alridor.smartGBOOK.navi.maps;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import java.util.Timer;
import java.util.concurrent.CountDownLatch;

import jp.co.alridor.smartGBOOK.navi.NaviAppBehavior;
import jp.co.alridor.smartGBOOK.navi.PNDNavi;
import jp.co.alridor.smartGBOOK.navi.R;
import jp.co.alridor.smartGBOOK.navi.SmartGbookDelegate;
import jp.co.alridor.smartGBOOK.navi.common.CommonLib;
import jp.co.alridor.smartGBOOK.navi.common.ResourceManager;
import jp.co.alridor.smartGBOOK.navi.common.activity.BaseActivity;
import jp.co.alridor.smartGBOOK.navi.common.services.CarMountStatusEventListener;
import jp.co.alridor.smartGBOOK.navi.common.services.WalkingStatusEventListener;
import jp.co.alridor.smartGBOOK.navi.common.view.CustomDialog;
import jp.co.alridor.smartGBOOK.navi.common.view.WaitDialog;
import jp.co.alridor.smartGBOOK.navi.data.JNIInt;
import jp.co.alridor.smartGBOOK.navi.data.NaviRun;
import jp.co.alridor.smartGBOOK.navi.data.ZNE_GuideRoutePoint;
import jp.co.alridor.smartGBOOK.navi.inquiry.data.CommonMethd;
import jp.co.alridor.smartGBOOK.navi.inquiry.data.PoiDetailData;
import jp.co.alridor.smartGBOOK.navi.submit.SubmitTrafficIF;
import net.lorlalio.v2.naviengine.DisasterMapDataDownloadService;
import net.lorlalio.v2.naviengine.MapDownloadListener;

public class MapActivity extends BaseActivity implements MapListener, CarMountStatusEventListener, WalkingStatusEventListener, MapDownloadListener, NaviRun.PoiEventListener {
	private DisasterMapDataDownloadService mDisasterMapdataDownloadService;
	private CountDownLatch mFirstRunWaitDialogLatch;
	private static int navi_mode_state;
	private static boolean isManBackupRoute = false;
	private static boolean isUserCancel = false;
	private static boolean isUserCancel_mv = false;
	private ProgressBar dialogProgressBar;
	/**
	 * マップデータダウンロード通知の受信フラグ
	 */
	private static boolean isMapDownloadCallbackCalled = false;
	/**
	 * マップデータダウンロードダイアログ表示中フラグ
	 */
	private static boolean isMapDownloadDialogShowing = false;
	private static boolean hamoNaviAutoStartRegulation_flg = false;
	private static Context sContext;
	public static String navipara_hamo = "";
	public static boolean isNewRouteSelected = false;
	public static boolean mShouldDialog = false;
	private boolean bIsRestoreRoute = false;
	private boolean bIsGuidanceAgain = false;
	private boolean bIsDemoExit = true;
	private boolean needPoiTop = false;
	private SharedPreferences mPref = null;
	private SharedPreferences.Editor mEditor = null;

    public static boolean isNeedRouteClearWhenRouteSearchCanceled =false;
    public static boolean isNeedRouteEditAfterSearched =false;

    String mapDownloadErrorTitle;
    String mapDownloadErrorText;
    /** ダイアログ表示ID */
    private int mShowingDialogId = -1;
    private MapTopView m_oTopView;
    private int mSearchingNaviModeFromLauncher = 0;
    private boolean isValidDestinationFromLauncher = false;

    private int mRouteCond;
	private PoiDetailData mDestinationPoiDetailData;

    private boolean mJumFalg;

	private MapView mapView;
	/** ストレージ容量不足通知済み状態 */
	boolean notifiedStorageCapacityFail;
    /**
     * ダイアログを生成する処理
     * @param id 取得したいダイアログのID.
     * @return 生成したダイアログ
     */
    @Override
    protected Dialog onCreateDialog(final int id) {
        // This starts as false, so any matched case returns oDialog. That includes cases that
        // never assign it again (29, 40–43, 50, 55). Only the inner default sets it to true.
        boolean isCallSuperClass = false;
        final CustomDialog oDialog = new CustomDialog(this);
        Dialog tDialog = oDialog;
        switch (id) {
        case 0:
            oDialog.setTitle(ResourceManager.getStringID(R.string.walk_search_failed_title));
            oDialog.setMessage(ResourceManager.getStringID(R.string.walk_search_confirm));
            oDialog.addOkButton(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MapView oMapView = MapView.getInstance();
                    oMapView.setMap_view_flag(0);
                    oDialog.dismiss();
                    // Confirming switches to car mode (1) and recalculates the route. Cancel only
                    // returns to the locus map if navigation is running.
                    CommonLib.setNaviMode(1);
                    mapView.onNaviModeChange();
                    m_oTopView.isEnable5RouteButton();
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
    				// After a cancel in hamo ride mode, navigation still starts if the engine
    				// already holds a valid route. Map view flag 3 is set first.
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
                    // Back-key cancel only stops the search and clears the id. It skips the flag
                    // resets and hamo handling that the Cancel button does.
                    cancelRouteSearch();
                    oDialog.dismiss();
                    mShowingDialogId = -1;
                }
            });
            isCallSuperClass = false;
            break;
        case 2:
            oDialog.addOkButton(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NaviRun.GetNaviRunObj().JNI_CT_UIC_RouteFailerProc();
                    bIsGuidanceAgain = false;
                    isNeedRouteEditAfterSearched = false;
                    // State 1 moves to 3 and state 2 moves to 4 before the mode changes. Any other
                    // state resets the mode data and clears the drawn route instead.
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
                    // Unlike the other cases, this one clears the showing id through
                    // clearShowingDialogId using this dialog's own id.
                    clearShowingDialogId(id);
                }
            });
            isCallSuperClass = false;
            break;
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
                    // The route is cleared first, then the drawn route resources are removed.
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
                        // The restore route flag is set only when the engine returns 0 for showing
                        // the restore route.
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

                    // The route is rebuilt from the guide start point that the engine reports, and
                    // navigation restarts in car mode (1).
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
                    // The saved navi data file is kept only when the navi mode is 3. In every
                    // other mode it is deleted after the restart.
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
                        // This fixed request has NAVI_KIND set to lom and every other field empty.
                        // It is sent to restart the last-mile POI top flow.
                        String szParm = "<?xml version=\"1.0\" encoding=\"utf-8\"?><SPML><MAP_INF><MAP_FLG></MAP_FLG><MAP_VER></MAP_VER><MAP_URL></MAP_URL></MAP_INF><NAVI_KIND>lom</NAVI_KIND><USR_POS_DTM></USR_POS_DTM><USR_POS_UNT></USR_POS_UNT><RUTE_COND></RUTE_COND><POI_NUM></POI_NUM><POI_LST><POI_TYPE></POI_TYPE><POI_ICN_ID></POI_ICN_ID><POI_SEQ_NO></POI_SEQ_NO><POI_NAM></POI_NAM><POI_LAT></POI_LAT><POI_LON></POI_LON><POI_ADR></POI_ADR><POI_TEL></POI_TEL><POI_TXT></POI_TXT></POI_LST></SPML>";
                        PNDNavi.setDestinationFromLauncher(sContext, szParm);
                        CommonLib.setInquiryPoiTopActivityStart(false);
                        // A non-zero lom_err_code is used directly as the next dialog id to show.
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
                    // OK sets mShouldDialog to true before dismissing. That makes this block run
                    // only after "end", so the restart path skips the AuSmartPass check and the
                    // POI top screen.
                    if (mShouldDialog == false) {
                    	checkAuSmartPass();
						// The POI top screen is launched only when no other dialog id is recorded
						// as showing. The cancel path clears the id first, so it qualifies.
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

        case 17:
            oDialog.addOkButton(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    oDialog.dismiss();
                    // removeDialog throws away the cached instance, so the next showDialog(17)
                    // calls onCreateDialog again.
                    removeDialog(17);
                    // While navigating, the engine changes mode directly and redraws. Otherwise
                    // only the stored navi mode is set to 1.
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
        case 18:
            oDialog.setTitle(ResourceManager
                    .getStringID(R.string.setting_navi_text_8));
            oDialog.setMessage(ResourceManager.getStringID(R.string.msg_route_terms));

            oDialog.setVisibilityCheckBox(View.INVISIBLE);
            oDialog.addOkButton(new View.OnClickListener() {
                public void onClick(View v) {
                    oDialog.dismiss();
                    mShowingDialogId = -1;
                    // The original VICS setting is overwritten with 2 only when it is still 0. A
                    // value that is already non-zero is kept.
                    if (CommonLib.getUseVicsOriginalSetting() == 0) {
                        CommonLib.setUseVicsOriginalSetting(2);
                    }
                    JNIInt oProperty = new JNIInt();
                    NaviRun.GetNaviRunObj().JNI_NE_Drv_GetComplexProperty(oProperty);
                    // OR-ing in 0x10 sets that one bit and keeps every other bit of the current
                    // property. For example, 0x03 becomes 0x13, and a value that already has 0x10
                    // stays the same.
                    int iProperty = oProperty.getM_iCommon() | 0x10;
                    NaviRun.GetNaviRunObj().JNI_NE_Drv_SetComplexProperty(iProperty);
                    // The route is calculated on both OK and Cancel. The only differences are the
                    // property bit set above and the value stored in mJumFalg.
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

        case 20:
            // The wait dialog is returned directly and skips the CustomDialog path. Its countDown
            // is posted to the UI thread, so the latch is released in a later UI-thread turn, not
            // inside onStart itself.
            WaitDialog dialog = new WaitDialog(this) {
            	/**
            	 * 経路計算完了ラッチのカウントダウン
            	 */
				@Override
				protected void onStart() {
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							// The latch can be null by the time the posted runnable runs, so it is
							// checked again here.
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
            		// If no latch exists when the window attaches, nobody is waiting for this
            		// dialog, so it closes itself at once.
            		if(mFirstRunWaitDialogLatch == null) {
            			dismissDialog(20);
            		}
            	}
			};
            return dialog;
            /** マップデータダウンロードダイアログ */
        case 21:
            // Creating the dialog resets the user-cancel flag. Because shown dialogs are cached,
            // this happens only when an instance is built, not on every show.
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

                    // Both showing and callback flags are cleared before the native cancel.
                    // checkMapDownloadCancel then sees the cancelled state.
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
            // This is reset when the version dialog is built. Cancel and back both set it and then
            // leave through goBack.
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
        case 23:
            oDialog.setTitle(mapDownloadErrorTitle);
            oDialog.setMessage(mapDownloadErrorText);

            // Building the error dialog cancels the traffic update timer, if one exists, before
            // the user answers.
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

            // Every dismissal, including the OK path, ends in goBack. OK also launches the
            // download error screen first.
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
                    // bIsDemoExit is reset to false each time this dialog is built. The stop
                    // therefore runs only while it stays false, which blocks a second stop from a
                    // repeated tap.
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
					// View flag 4 means a demo is running, so the demo is stopped. Otherwise live
					// navigation is stopped.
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
		case 27:
			oDialog.setTitle(ResourceManager.getStringID(R.string.msg_route_search_waiting_title));
			oDialog.setMessage(ResourceManager.getStringID(R.string.msg_route_search_waiting));
			// This search dialog cannot be cancelled. Its only hook is the one-time AuSmartPass
			// check when it is dismissed.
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
		case 29:
			oDialog.setTitle(ResourceManager.getStringID(R.string.msg_route_search_waiting_title));
			oDialog.setMessage(ResourceManager.getStringID(R.string.msg_route_search_waiting));
			oDialog.setCancelable(true);
			oDialog.setShowProGressBar(true);
			oDialog.addCancelButton(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Both cancel routes stop the manual re-route search.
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
					// The current guidance is stopped, or the demo when the view flag is 4. The
					// launcher request is then resent as a new route.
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
					// Same fixed last-mile request as in dialog 16, sent after stopping the
					// current guidance.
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
					// The hamo parameter string is reused as the new destination request.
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
		                // Same bit handling as dialog 18: 0x10 is added and the other bits are
		                // kept.
		                int iProperty = oProperty.getM_iCommon() | 0x10;
		                NaviRun.GetNaviRunObj().JNI_NE_Drv_SetComplexProperty(iProperty);
		                // This reads mDestinationPoiDetailData with no null check. It must be set
		                // before dialog 38 is shown, or this click throws.
		                calcRouteToDestination(mDestinationPoiDetailData.m_sName, mDestinationPoiDetailData.m_wLat, mDestinationPoiDetailData.m_wLong);
		               mJumFalg = true;

		            }
		        });

		        oDialog.addCancelButton(new View.OnClickListener() {
		            public void onClick(View v) {
		                oDialog.dismiss();
		                mShowingDialogId = -1;
		                // Cancel still routes to the same destination, only without the 0x10 bit.
		                // So mDestinationPoiDetailData must be non-null here as well.
		                calcRouteToDestination(mDestinationPoiDetailData.m_sName, mDestinationPoiDetailData.m_wLat, mDestinationPoiDetailData.m_wLong);
		                mJumFalg = false;
		            }
		        });

		        isCallSuperClass = false;
		        break;
		    case 39:
	            // The dialog height is 90% of the display height, using integer math. For example,
	            // 1920 × 90 / 100 = 1728 pixels, and 1081 × 90 / 100 = 972 after truncation.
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

	            // The first OK button leads to the purchase confirmation, dialog 48. The second
	            // only closes the dialog.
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

	                    // The preferences and editor are created on first use and then reused by
	                    // later cancels.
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

	            // Every close clears mShouldDialog and starts the pending POI top screen, if one
	            // was requested.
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
	                    // An empty URL means no purchase page. The dialog just closes and no
	                    // browser intent is sent.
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
	    case 51:
	        oDialog.setTitle(getResources()
	                .getString(ResourceManager.getStringID(R.string.drive_contents_dialog_change_destination_title)));
	        oDialog.setMessage(getResources()
	                .getString(ResourceManager.getStringID(R.string.drive_contents_dialog_change_destination_content)));
	        oDialog.addOkButton(new View.OnClickListener() {
	            @Override
	            public void onClick(View v) {
	                // Confirming ends guidance and finishes this activity with RESULT_OK. The
	                // original intent is passed back as the result, and the reserve-search flag is
	                // set first.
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
	        // Unlike most cases, this one calls show inside onCreateDialog.
	        oDialog.show();
	        break;
	    case 54:
	    	// Dialog 54 takes its content from goSelectionDialog and is shown right away.
	    	goSelectionDialog(oDialog);
	    	oDialog.show();
		    break;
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
                    m_oTopView.isEnable5RouteButton();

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
        case 34:
            oDialog.setTitle(ResourceManager
                    .getStringID(R.string.warning_free_storage_space_title));
            oDialog.setMessage(ResourceManager
                    .getStringID(R.string.warning_free_storage_space_text));
            oDialog.addOkButton(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    oDialog.dismiss();
                    // This marks the low-storage warning as already shown.
                    notifiedStorageCapacityFail = true;
                    mShowingDialogId = -1;
                }
            });
            isCallSuperClass = false;
            break;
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
            // As in dialog 23, any way of closing this error leads to goBack.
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
        case 43:
            oDialog.setTitle(getResources().getString(
                    ResourceManager.getStringID(R.string.disaster_cache_downloading_dialog_title)));
            oDialog.setMessage(getResources().getString(
                    ResourceManager.getStringID(R.string.disaster_cache_downloading_dialog_text)));
            oDialog.setShowProGressBar(true);
            oDialog.addCancelButton();

            // The wake lock is acquired while the dialog is being built, not when it is shown.
            acquireWakeLockForDialog();
            oDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(final DialogInterface dialog) {
                    oDialog.dismiss();
                    // Cancelling stops the disaster data download and leaves the screen.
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
            // The bar is added even when no service exists. In that case it keeps its default max
            // and progress.
            if (mDisasterMapdataDownloadService != null) {
                dialogProgressBar.setMax(100);
                // getProgress is scaled by 100 and cast, so the fraction is truncated. For
                // example, 0.375 shows as 37 out of the max of 100.
                dialogProgressBar.setProgress(
                        (int)(mDisasterMapdataDownloadService.getProgress() * 100));
            }
        	break;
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
                    // The disaster cache download starts only after the user confirms.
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
        case 12357:
        case 12358:
                // When traffic jam push is off, both ids return a dialog with no title and no
                // buttons.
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
            // Outside jam push mode, this returns an empty dialog.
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
                    // The contribution display flag is set before moving to the other-place submit
                    // screen.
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
                    // Both cancel and dismiss restart the timer that hides the map top navi
                    // buttons.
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
                    // Same guard as dialog 25. Removing dialog 12291 afterwards makes the next
                    // show rebuild it and reset the guard.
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
            // The dialog is returned as it is, with no title or buttons.
            break;
        case 12318:
            oDialog.setTitle(ResourceManager.getStringID(R.string.favorite_login_over_load_title));
            oDialog.setMessage(CommonMethd.reSetMsg(100, getResources().getString(
                    ResourceManager.getStringID(R.string.favorite_login_over_load))));
            oDialog.addOkDismissButton();
            isCallSuperClass = false;
            break;
		default:
			// Ids 31–33, 36 and 37 are handled in this inner switch. Any id it does not list falls
			// through to the superclass.
			switch (id) {
			case 36:
				oDialog.setTitle(ResourceManager
						.getStringID(R.string.walk_search_failed_title));
				oDialog.setMessage(ResourceManager
						.getStringID(R.string.walk_search_confirm));
				oDialog.addOkButton(new View.OnClickListener() {

					@Override
					public void onClick(final View v) {
						oDialog.dismiss();
						// Accepting calls determineRoute(true) and clears the launcher destination
						// state.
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
						// Declining switches the engine to walk mode (2). The default walk search
						// property comes from the launcher route condition held in mRouteCond.
						int iSearchProperty = convertWalkRouteCondLauncherToNavi(mRouteCond);
						NaviRun.GetNaviRunObj().JNI_NE_Man_SetDefaultSearchProperty(iSearchProperty);
						NaviRun.GetNaviRunObj().JNI_NE_SetNaviMode(2);
					}
				});
				isCallSuperClass = false;
				break;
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
                    	// Both the button and back-key cancel stop the native address search.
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

            case 37:
                oDialog.setTitle(getResources().getString(ResourceManager.getStringID(R.string.dialog_warning_no_purchase_navi_title)));
                oDialog.setMessage(getResources().getString(ResourceManager.getStringID(R.string.dialog_warning_no_purchase_navi_msg)));
                oDialog.addOkButton(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        oDialog.dismiss();
                        mShowingDialogId = -1;
                        // The launcher is started with 201 as its argument.
                        SmartGbookDelegate.startLauncher(getApplicationContext(), 201);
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
        // Only ids that no case claims reach the superclass. Every case shown here returns the
        // CustomDialog built above, or the WaitDialog for 20, even if it never sets
        // isCallSuperClass.
        return isCallSuperClass ? super.onCreateDialog(id) : tDialog;
    }
}
