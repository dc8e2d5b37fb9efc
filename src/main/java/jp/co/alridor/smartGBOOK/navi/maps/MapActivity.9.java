package jp.co.alridor.smartGBOOK.navi.maps;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import java.text.NumberFormat;
import java.util.Calendar;

import jp.co.alridor.smartGBOOK.navi.NaviAppBehavior;
import jp.co.alridor.smartGBOOK.navi.R;
import jp.co.alridor.smartGBOOK.navi.common.CommonLib;
import jp.co.alridor.smartGBOOK.navi.common.ResourceManager;
import jp.co.alridor.smartGBOOK.navi.common.activity.BaseActivity;
import jp.co.alridor.smartGBOOK.navi.common.activity.NaviMenu;
import jp.co.alridor.smartGBOOK.navi.common.services.CarMountStatusEventListener;
import jp.co.alridor.smartGBOOK.navi.common.services.WalkingStatusEventListener;
import jp.co.alridor.smartGBOOK.navi.common.view.UpdateThread;
import jp.co.alridor.smartGBOOK.navi.data.JNIByte;
import jp.co.alridor.smartGBOOK.navi.data.JNIDouble;
import jp.co.alridor.smartGBOOK.navi.data.JNIInt;
import jp.co.alridor.smartGBOOK.navi.data.JNIString;
import jp.co.alridor.smartGBOOK.navi.data.JNITwoLong;
import jp.co.alridor.smartGBOOK.navi.data.NaviRun;
import jp.co.alridor.smartGBOOK.navi.data.ZNUI_DESTINATION_DATA;
import jp.co.alridor.smartGBOOK.navi.inquiry.activity.GenreSearchMainMenuActivity;
import jp.co.alridor.smartGBOOK.navi.inquiry.activity.InquiryPoi.InquiryPoiTopActivity;
import net.lorlalio.v2.naviengine.MapDownloadListener;

public class MapActivity extends BaseActivity implements
		MapListener, CarMountStatusEventListener, WalkingStatusEventListener,
		MapDownloadListener, NaviRun.PoiEventListener{

	private static ZNUI_DESTINATION_DATA destinationData;

	private static boolean hamoNaviAutoStartRegulation_flg = false;

	public static boolean isNeedRouteClearWhenRouteSearchCanceled = false;
	public static boolean isNeedRouteEditAfterSearched = false;

	private MapTopView m_oTopView;
	private int mShowingDialogId = -1;
	private boolean isOpenMap = false;
	private boolean isNavigationSuspend = false;
	private GuideView guide_Info;
	private static int iRemainingTime;
	private int iEstimate = 0;
	private JNIByte mPreCalcRouteAppLevel = new JNIByte();
	private JNIDouble mPreCalcRouteScale = new JNIDouble();

	/**
	 * map view
	 */
	private MapView mapView;
	private static Handler mHandler;
	private boolean bIsRestoreRoute = false;
	private boolean bIsGuidanceAgain = false;
	private boolean bIsCalculateCancle = true;
	public boolean isHomeClickFlag = true;
	private String routeDestPointName = "";
	private SharedPreferences mPref = null;

	private static boolean m_isRerouteTurnByTurnMode = false;
	private static boolean m_isRequestShowTurnByTurnAtNetwork = false;
	private static boolean m_isGetActiveGuideTurnByTurnMode = false;
	private boolean delayedGoLocation;
	private int preMapViewType;
	private boolean mJumFalg;
	private String strFromMode;
	private boolean mIsEnableCalcRoute;

	private void cancelRouteSearch() {
		// Locks on the shared NaviRun object so a cancel cannot interleave with other work
		// synchronized on the same engine object.
		synchronized (NaviRun.GetNaviRunObj()) {
			// bIsCalculateCancle starts true, so a second cancel, or a cancel with no search
			// running, returns before touching the engine.
			if (bIsCalculateCancle) {
				return;
			}
			// Calculation is re-enabled before the finished check, so calcRoute accepts a new
			// request even when the search had already completed.
			mIsEnableCalcRoute = true;
			bIsCalculateCancle = true;
			// A search that already finished is not rolled back; only the cancel flag and the calc
			// gate above are reset.
			if (NaviRun.isRouteCalculateFinished()) {
				return;
			}

			// VICS settings are restored before the engine resources are released and the
			// calculation is cancelled.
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
			// The map view flag is chosen only when the map was not opened from elsewhere; 2 after
			// a five-route cancel, 0 otherwise.
			if (!CommonLib.IsOpenMap()) {
				if (CommonLib.is5RouteSearchCancel()) { // 5ルートかキャンセル
					mapView.setMap_view_flag(2);
				}
				else {
					mapView.setMap_view_flag(0);
				}
			}

			// Runs last, so if the engine still holds a valid route, flag 2 overrides whatever was
			// set above.
			if (NaviRun.GetNaviRunObj().JNI_NE_IsValidRouteInfo()) { // NaviRunという経路情報が有り
				mapView.setMap_view_flag(2);
			}
		}
	}

	/**
	 * Same guard as cancelRouteSearch, but it only stops the engine calculation and leaves the
	 * VICS settings, view state and route mode unchanged.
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
	 * keepVics selects exactly one branch below: restore the original VICS settings, or force a
	 * VICS redraw with the current ones.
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

	private void onGuideEnd() {
		// Flags 2 and 5 keep a route on screen, so the route menu is redrawn and hasRoute stays
		// true; any other flag clears the route state.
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
		// The turn-by-turn statics are reset on every guidance end so the next guidance starts
		// without them.
		m_isRerouteTurnByTurnMode = false;
		m_isRequestShowTurnByTurnAtNetwork = false;
		m_isGetActiveGuideTurnByTurnMode = false;
	}

	public void showGuideEnd() {
		// Dialog 12291 is recorded in mShowingDialogId while flag 4 is active; dialog 12290 is not
		// recorded, and the hidden-button timer is stopped instead.
		if (mapView.getMap_view_flag() == 4) {
			showDialog(12291);
			mShowingDialogId = 12291;
		}
		else {
			showDialog(12290);
			stopMapTopNaviBtnHiddenTimer();
		}

	}

	public void goLocation() {
		if (isOpenMap) {
			// During disaster navigation the pending open-map request is dropped without popping
			// any activities.
			if(NaviRun.GetNaviRunObj().JNI_CT_IsDisasterNavi()){
				isOpenMap=false;
				return;
			}
			// When flag 1 is active, goLocation leaves the activity stack as it is.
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

		// The route point is read only while flag 2 is active; the values fetched here are not
		// used afterwards.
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

	private void moveToMainMenu() {
		CommonLib.clearGenreMultiple();
		releasePoiData();

		Intent i = new Intent();
		i.putExtra("jp.co.alridor.smartGBOOK.navi.maps.keyIsLaunchFromMap", true);
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		i.setClass(this, NaviMenu.class);
		startTranslucentActivityForResult(i, 8);
		// When navigation is not running the map is forced back to flag 0 and the location jump
		// either runs now or is marked for later.
		if (!(CommonLib.isNaviStart())) {
			mapView.setMap_view_flag_force(0);
			if (isMapScrolled()) {
				m_oTopView.onMapMove();
			}
			// On the listed models goLocation is not called here; delayedGoLocation is set so the
			// jump can be done later.
			if (isF05D_ISW11F()) {
				delayedGoLocation = true;
			}
			else {
				goLocation();
			}
		}
	}

	public void goMainMenu() {
		if (isShowingRouteSearchDialog()) {
			return;
		}

		if(!canNextShowing()) {
			return;
		}
		moveToMainMenu();
	}

	/**
	 * The current view flag is saved before the genre search opens so it can be restored when that
	 * activity returns.
	 */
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

		// Guidance and any route are cleared before jam push mode starts, and the engine resources
		// are released after each.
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
		startActivityForResult(i, 107);
	}

	// Handset models on which goLocation is deferred
	private boolean isF05D_ISW11F () {
		// Build.MODEL is checked for null before equalsIgnoreCase so the call cannot throw.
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

	public void updateArrivalForecastInfo() {
		Log.d("ItsmoNavi", "MapActivity.onUpdate() ");
		Calendar cl = Calendar.getInstance();
		cl.setTimeInMillis(System.currentTimeMillis());
		// Arrival estimate in minutes of the day: current clock minutes plus the remaining route
		// time, wrapped at 1440. Example: 23:30 is 1410, plus 45 remaining gives 1455, and 1455 %
		// 1440 = 15, shown as 0:15.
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

	public void onRouteCalcFinished() {
		isNeedRouteClearWhenRouteSearchCanceled = false;
		isNeedRouteEditAfterSearched = false;
		CommonLib.setIs5RouteSearchCancel(false);
		// The flag is set here only for a new search: 6 in navi mode 3, 5 in five-route mode, 2
		// otherwise. A restore or repeated guidance sets its own flag in onRouteSearchFinish.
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
		// Exceptions from dismissing the wait dialog are ignored so the rest of the post-search
		// setup still runs.
		try {
			dismissWaitDialog();
		}
		catch (Exception ex) {
		}

		// Several blocks below may each call navigationStart. Blocks that run later override the
		// flag set by earlier ones.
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
		// The regulation flag lasts for one search only; it is cleared whether or not hamo ride
		// mode was active.
		hamoNaviAutoStartRegulation_flg = false;

		// The map expose and redraw are posted to the handler, so they run after this method
		// returns.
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
		// Splits minutes of the day into hours and minutes, e.g. 615 gives 10:15.
		iEstimateHour = iEstimate / 60;
		iEstimateMin = iEstimate % 60;

		if (dest != null) {
			strDistance = CommonLib.getFormatDistance(dest.getLnDistance());
			strLeadTime = CommonLib.getFormatTime(iEstimateHour, iEstimateMin);
			strToll = "0円";
			// While five-route mode has no route selected, distance, toll and time all show the
			// blank placeholder.
			if (m_oTopView.is5RouteMode() && !m_oTopView.isAny5RouteSelected()) {
				strDistance = ResourceManager.getString(getApplicationContext(), R.string.destination_info_blank);
				strToll = ResourceManager.getString(getApplicationContext(), R.string.destination_info_blank);
				strLeadTime = ResourceManager.getString(getApplicationContext(), R.string.destination_info_blank);
			} else {
				// A positive toll is shown as a whole amount, a negative one as "---円", and zero
				// keeps "0円". In navi mode 2 the toll is blanked whatever its value.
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

	public void calcRoute() {
		// The map level and scale are saved before the gate check, so they are saved even when the
		// request is refused.
		NaviRun.GetNaviRunObj().JNI_NE_GetMapLevelScale(mPreCalcRouteAppLevel, mPreCalcRouteScale);
		if (mIsEnableCalcRoute == false) {
			return;
		}
		// Closes the gate until a cancel or toDisasterNavi reopens it, so repeated calls start at
		// most one calculation.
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
				// On the home-click path, a route distance under 3 shows dialog 2 and no
				// calculation starts. The gate stays closed.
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

	private void toDisasterNavi() {
		NaviRun.GetNaviRunObj().JNI_CT_StartDisasterNavi();
		onRouteCalcFinished();
		if (mapView.isMapScrolled()) {
			mapView.setMapCentreIconVisible(false);
		}
		updateRemainingTime();
		// The gate is reopened because disaster navigation needs no route calculation.
		mIsEnableCalcRoute = true;
	}
}
