package jp.co.alridor.smartGBOOK.navi.maps;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import jp.co.alridor.smartGBOOK.navi.NaviAppBehavior;
import jp.co.alridor.smartGBOOK.navi.R;
import jp.co.alridor.smartGBOOK.navi.SmartGbookDelegate;
import jp.co.alridor.smartGBOOK.navi.common.CommonLib;
import jp.co.alridor.smartGBOOK.navi.common.NaviRoutePoints;
import jp.co.alridor.smartGBOOK.navi.common.ResourceManager;
import jp.co.alridor.smartGBOOK.navi.common.activity.BaseActivity;
import jp.co.alridor.smartGBOOK.navi.common.data.PoiBaseData;
import jp.co.alridor.smartGBOOK.navi.common.services.CarMountStatusEventListener;
import jp.co.alridor.smartGBOOK.navi.common.services.WalkingStatusEventListener;
import jp.co.alridor.smartGBOOK.navi.common.view.CustomDialog;
import jp.co.alridor.smartGBOOK.navi.data.CMN_Net_IF_NetStatus;
import jp.co.alridor.smartGBOOK.navi.data.JNIByte;
import jp.co.alridor.smartGBOOK.navi.data.JNIDouble;
import jp.co.alridor.smartGBOOK.navi.data.JNIInt;
import jp.co.alridor.smartGBOOK.navi.data.JNIString;
import jp.co.alridor.smartGBOOK.navi.data.JNITwoLong;
import jp.co.alridor.smartGBOOK.navi.data.NaviRun;
import jp.co.alridor.smartGBOOK.navi.inquiry.data.CommonMethd;
import jp.co.alridor.smartGBOOK.navi.inquiry.data.PoiDetailData;

import net.lorlalio.v2.naviengine.DisasterMapDataDownloadDelegate;
import net.lorlalio.v2.naviengine.DisasterMapDataDownloadService;
import net.lorlalio.v2.naviengine.MapDownloadListener;

/**
 * 地図画面
 * 
 */
public class MapActivity extends BaseActivity implements MapListener,
		CarMountStatusEventListener,WalkingStatusEventListener, MapDownloadListener,NaviRun.PoiEventListener {

	// 地図ダウンロード関連ダイアログ表示中フラグ
	private static boolean isMapDownloadDialogShowing = false;
	
	// 表示中のダイアログID
	private int mShowingDialogId = -1;
	private String strFromMode;
	private MapView mapView;
	// POIデータ
	private PoiBaseData poiData;

	private int preMapViewType; /* mapViewTypeを退避(前画面に戻ったとき用) */

	private PoiDetailData mDestinationPoiDetailData;
	
	private boolean isOpenMap = false;

	private boolean mIsEnableCalcRoute ;//ルート計算OK/NGフラグ
	private DisasterMapDataDownloadService mDisasterMapdataDownloadService;
	private DisasterMapDataDownloadDelegate mDisasterMapDataDownloadDelegate;

	private static boolean isCarBackupRoute = false;
	private static boolean isManBackupRoute = false;
	
	private static boolean isRouteCalcSuccess = true;
	
	private MapTopView m_oTopView;

	private SharedPreferences mPref = null;

	private boolean mJumFalg;

	// ルート計算キャンセル可否
	private boolean bIsCalculateCancle = true;
	
	// バックグラウンド時に、再開後に表示するダイアログID
	private int resumeShowingDialogID;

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
		// Both 2D and 3D selection depend on the engine mode, where 1 means 3D and anything else
		// 2D. Selection is skipped when there is no map view.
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
		// Turn-by-turn is offered only while navigation runs and turn-by-turn is possible.
		buttonTbt.setEnabled(CommonLib.isNaviStart() && isPossibleTurnByTurn());
		button2d.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Each choice removes dialog 54, this selection dialog, so it is rebuilt on its
				// next show.
				MapActivity.this.removeDialog(54);
				MapActivity.this.mapView.setMapTo2D();
				NaviRun.instance().JNI_NE_CT_SetDisplaymode2D3D(0);
			}
		});
		button3d.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				MapActivity.this.removeDialog(54);
				MapActivity.this.mapView.setMapTo3D();
				NaviRun.instance().JNI_NE_CT_SetDisplaymode2D3D(1);
			}
		});
		buttonTbt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				MapActivity.this.removeDialog(54);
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
		// Any running download is cancelled before restarting. Nothing starts and no progress
		// dialog 42 appears when the service is null.
		cancelDisasterNaviDataDownload();
		DisasterMapDataDownloadService mDisasterMapdataDownloadService = this.mDisasterMapdataDownloadService;
		if (mDisasterMapdataDownloadService != null) {
			mDisasterMapdataDownloadService.setResultReceiver(mDisasterMapDataDownloadDelegate);
			this.mDisasterMapdataDownloadService.start();
			showDialog(42);
		}
	}

	private String getPurchaseUrl() {
		StringBuilder builder = new StringBuilder();
		String storeURL = SmartGbookDelegate.getStoreURL(builder);
		// The store URL is parsed out of the builder's XML only when getStoreURL returns the code
		// "011300010000"; any other result yields an empty string. The builder is never equal to
		// "", so that half of the test is always true.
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
		
		// The last prepared dialog id is recorded for every id, including ones handled by the
		// superclass only.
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
			// Jam push dialogs 12357 (notification) and 12358 (confirm during navi) fill in the
			// "from～to" section. This is only done when the feature is on and the dialog is a
			// CustomDialog.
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

	@Override
	protected void onPrepareDialog(final int id, final Dialog dialog, final Bundle args) {
		
		mShowingDialogId = id;
		// Dialogs 2 and 28 report a route failure; the title and message are chosen from the
		// network state in args. Without args a generic failure text is used, and either way the
		// static success flag is cleared.
		if ((id == 2
				|| id == 28)
				&& (dialog instanceof CustomDialog)) {
			mIsEnableCalcRoute = true;
			String title;
			String message;
			if (args != null) {
				CMN_Net_IF_NetStatus status = getCMN_NetIF_NetStateToBundle(args);
				switch(status.getState()) {
				// State 2 is a connection failure and 3 shows the HTTP status. State 4 shows the
				// server result code in hex, e.g. 255 becomes "0xff", and 5 is a timeout; all
				// other states use the generic text.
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
			// Opening the waiting dialogs 1 or 29 resets the route-cancel flag so an earlier
			// cancel does not abort the new search.
			CommonLib.setBIsRouteCancel(false);
		} else if (id == 29) {
			CommonLib.setBIsRouteCancel(false);
		} else if (id == 21) {
			isMapDownloadDialogShowing = true;
		}
		super.onPrepareDialog(id, dialog, args);
	}

	private void RouteDetermination() {
		NaviRun naviRun = NaviRun.GetNaviRunObj();
		JNITwoLong lng = new JNITwoLong();
		JNIString add = new JNIString();
		JNIInt amp = new JNIInt();
		// Route point 8 is read before restarting navi; the out values are not used here.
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
		if(NaviAppBehavior.getBehavior().isTrafficJamPushEnable() && requestCode == 107) {
			
			finishJamPushMode();
			if(resultCode == 3) {
				m_oTopView.showCurrentLocation();
			}
			return;
		}
		
		// キャンセル
		if (resultCode == 0) {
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
			// Request 20 cancelled with no position change and no navigation rebuilds the map mode
			// from the route state: 5 for five-route mode, 2 for another route, 0 for no route.
			// The old POI is dropped from both the field and the intent.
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
		if (resultCode == -1 && requestCode == 66) {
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
						// The preference file is opened once and cached in mPref; the regulation
						// flag defaults to true when it was never stored.
						mPref = getApplicationContext().getSharedPreferences("key_preference_regulation", 0);
					}
					isRegulation = mPref.getBoolean("key_is_regulation", true);
				} else {
					isRegulation = true;
				}
				// The confirmation dialog 38 is used only when regulation applies, disaster navi
				// is off and bit 0x10 of the complex property is clear. Otherwise the route to the
				// chosen POI is calculated at once with mJumFalg set.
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

		// Route state is resumed before the remaining result codes are handled, so 19, 11, 22 and
		// 23 all run after onRouteResume.
		onRouteResume();

		if (resultCode == 19) {
			RouteDetermination();
			return;
		}
		// Result 11 with isOpenMap passes the result on and finishes, but the map mode is still
		// set afterwards. Navi mode is switched only if this screen was opened to change it.
		if (resultCode == 11) {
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
					// A mode returned by the caller overrides the current navi mode; without data
					// the current mode is reused.
					naviMode = data.getIntExtra("flag_navi_mode", naviMode);
				}
				NaviRun.GetNaviRunObj().JNI_Java_ct_ChangeNaviMode(naviMode);
				NaviRun.GetNaviRunObj().JNI_CT_ReqRedraw();
			}
			return;
		}
		// Switching navi mode triggers a recalculation, so the waiting dialog is shown before the
		// engine call.
		if (resultCode == 22) {
			CommonLib.setBIsRouteDisplay(true);
			showRouteSearchWaitingDialog();
			NaviRun.GetNaviRunObj().JNI_Java_ct_SwitchNaviMode();
			NaviRun.GetNaviRunObj().JNI_CT_ReqRedraw();
			return;
		}
		if (resultCode == 23) {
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
	 * The global route flags and backup-route flags are cleared before the route is deleted. The
	 * engine's backup route and resources are released afterwards in both the move and no-move
	 * cases.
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

        // A running disaster navi is stopped after the map mode is set to 0.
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

        // Any route calculation still in progress is aborted with code 11 before the map moves to
        // the current position.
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
		// This is the same as onDeleteRoute but with no move to the current position, no scroll
		// reset and no return to the car position.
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

		// The current scale is read first so that reactivating control with mode 5 keeps the same
		// zoom.
		NaviRun.GetNaviRunObj().JNI_NE_GetMapLevelScale(bScale,dScale);
		NaviRun.GetNaviRunObj().JNI_NE_ActivateControl(
				5, 0,bScale.getM_bScale(),dScale.getM_dCommon(),0L,0L,0.0F);
		NaviRun.GetNaviRunObj().JNI_CT_ExposeMap();
		NaviRun.GetNaviRunObj().JNI_ct_ExposeMap();
		showRouteSearchWaitingDialog();
		// The route points are saved to history each time navigation restarts.
		NaviRoutePoints.getInstance().saveToHistory();
	}

	/**
	 * ルート探索待ちダイアログ表示共通メソッド
	 */
	private void showRouteSearchWaitingDialog() {
		// キャンセル不可
		bIsCalculateCancle = false;
		// In the background the dialog id is kept in resumeShowingDialogID so it can be shown
		// after the screen resumes.
		if(isForeground()){
			showDialog(1);
			mShowingDialogId = 1;
		}else{
			resumeShowingDialogID = 1;
		}
	}
}
