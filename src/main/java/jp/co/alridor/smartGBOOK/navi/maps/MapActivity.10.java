package jp.co.alridor.smartGBOOK.navi.maps;
import android.os.Bundle;
import android.util.Log;
import java.util.ArrayList;
import java.util.List;

import jp.co.alridor.smartGBOOK.navi.NaviAppBehavior;
import jp.co.alridor.smartGBOOK.navi.R;
import jp.co.alridor.smartGBOOK.navi.common.CheckAuthentication;
import jp.co.alridor.smartGBOOK.navi.common.CommonLib;
import jp.co.alridor.smartGBOOK.navi.common.Constants;
import jp.co.alridor.smartGBOOK.navi.common.NaviRoutePoints;
import jp.co.alridor.smartGBOOK.navi.common.ResourceManager;
import jp.co.alridor.smartGBOOK.navi.common.activity.BaseActivity;
import jp.co.alridor.smartGBOOK.navi.common.services.CarMountStatusEventListener;
import jp.co.alridor.smartGBOOK.navi.common.services.WalkingStatusEventListener;
import jp.co.alridor.smartGBOOK.navi.data.CMN_Net_IF_NetStatus;
import jp.co.alridor.smartGBOOK.navi.data.JNIByte;
import jp.co.alridor.smartGBOOK.navi.data.JNIDouble;
import jp.co.alridor.smartGBOOK.navi.data.JNILong;
import jp.co.alridor.smartGBOOK.navi.data.JNIString;
import jp.co.alridor.smartGBOOK.navi.data.JNITwoLong;
import jp.co.alridor.smartGBOOK.navi.data.NaviRun;
import jp.co.alridor.smartGBOOK.navi.data.ZNUI_DESTINATION_DATA;
import jp.co.alridor.smartGBOOK.navi.gps.GPSManager;
import jp.co.alridor.smartGBOOK.navi.gps.ProbeData;
import jp.co.alridor.smartGBOOK.navi.route.data.RouteNodeData;
import net.lorlalio.v2.naviengine.MapDownloadListener;

public class MapActivity extends BaseActivity implements MapListener, CarMountStatusEventListener,
		WalkingStatusEventListener, MapDownloadListener, NaviRun.PoiEventListener {
	private static ZNUI_DESTINATION_DATA destinationData;

	private static List<RouteNodeData> lstRouteNodeData = new ArrayList<>();

	private static String sBackupPointstring;
	private static long sBackupLat;
	private static long sBackupLon;

	private MapView mapView;
	private MapTopView m_oTopView;

	private static boolean isCarBackupRoute;
	private static boolean isManBackupRoute;

	private GuideView guide_Info;
	private int mTmpManualSearchProperty;

	// Flag
	private boolean isApproachDestination = false;

	private Constants.POI_Item[] mRecvePoiItem = null;
	private int mSearchingNaviModeFromLauncher = 0;
	private boolean isValidDestinationFromLauncher = false;

	// For simulation
	private int activeType = 1;
	private int transType = 0;
	private int simulationActiveType = 6;
	private int demoGuideActiveType = 6;
	private int iEstimate = 0;

	private JNIByte mPreCalcRouteAppLevel = new JNIByte();
	private JNIDouble mPreCalcRouteScale = new JNIDouble();

	private boolean bIsDemoExit = true;

	private int mAddrLocResulType = 0;
	private String routeDestPointName = "";

	private int mShowingDialogId = -1;

	private boolean isActiveGuideRequesting = false;
	private boolean mIsEnableCalcRoute;
	private int resumeShowingDialogID;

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
		// A launcher destination takes precedence; mRecvePoiItem must hold at least two items and
		// index 1's lat/lon must parse as longs, or this throws.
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

		// Any source can yield 0/0 (e.g. an empty rect hit or unset launcher item), so fall back
		// to the map center; the name chosen above is kept even then.
		if (destLat == 0 && destLon == 0) {
			JNITwoLong mapCenter = new JNITwoLong();
			NaviRun.GetNaviRunObj().JNI_NE_GetMapCenter(mapCenter);
			destLat = mapCenter.getM_lLat();
			destLon = mapCenter.getM_lLong();
		}

		// Disaster navi skips the distance checks and address lookup: it sets the current position
		// as route point 1 and the map center as the destination, then hands off directly.
		if (NaviRun.GetNaviRunObj().JNI_CT_IsDisasterNavi()) {
			// name must not be null here; the rect branch checks for null, but the launcher and
			// address-string paths do not.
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
		// calcDist is compared against 50; closer destinations show dialog 4 and reset the
		// launcher mode so a later search does not reuse it.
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
				// target is 1 only for a destination pin, so a pin routes by its own coordinates
				// even when the launcher path is not taken.
				if (target != 0) {
					calcRouteToDestination(name, destLat, destLon);
					debugLog("get Destination from Poi. DestName = " + name);
				} else if (!name.isEmpty()) {
					routeDestPointName = name;
					executeRouteCalculate();
					debugLog("get Address from Map Data. Address = " + name);
				} else {
					// With no local name, the address is fetched asynchronously; mAddrLocResulType
					// 1 marks that the result belongs to route calculation, and dialog 31 stays up
					// until onAddressLocResultRouteCalc removes it.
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
	 * Always continues to executeRouteCalculate, whether or not an address came back; failures
	 * only swap the name for the name_null text.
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
	 * Mode 3 runs without the waiting dialog. setRouteDestPoint must follow the calculate call
	 * because it reads routeDestPointName, which callers set beforehand.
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

		// Refreshes the map view's stored coordinate and address to the current map center after
		// the route request.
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
	 * Shared by normal and demo start. The node list is static, so it is cleared on every start to
	 * drop the previous route's nodes.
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

		// The navi data file is written only outside demo guidance (flag 1).
		if (CommonLib.Start_Demo_Guide_FLAG != 1) {
			CommonLib.createNaviDataFile(false);
		}

		isApproachDestination = false;
		CommonLib.setIsApproachDestination(false);
		CommonLib.setNaviStart(true);
		onMapSizeChanged();
		NaviRun.GetNaviRunObj().JNI_NE_BackupMainRoute();
		// Probe upload starts only when the demo flag is exactly 0.
		if (CommonLib.Start_Demo_Guide_FLAG == 0) {
			ProbeData mProbe = GPSManager.getProbeDataObject();
			if (mProbe != null) {
				mProbe.naviStartProbeUp();
			}
		}
	}

	/**
	 * Ignored while a route search dialog is showing. Without a purchased navi item, guidance is
	 * refused and the route and DG resources are cleared, except in disaster navi.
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
	 * Clears both backup route flags so a stale route is not restored after guidance ends.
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

	private void stopDemoGuide() {
		// bIsDemoExit guards guideEnd so repeated stop calls end guidance only once; the demo flag
		// in CommonLib is cleared regardless.
		if (!bIsDemoExit) {
			// resetting 5 route mode
			NaviRun.GetNaviRunObj().JNI_CT_Set5RouteMode(0);
			bIsDemoExit = true;
			guideEnd(false, true);
		}
		CommonLib.setBIsDemo(false);
	}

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
	 * Only the waiting dialogs 1, 27 and 29 are dismissed here; other tracked IDs such as 26 and
	 * 28 are left to their own close methods.
	 */
	private void dismissWaitDialog() {
		if(mShowingDialogId == 1
				|| mShowingDialogId == 27
				|| mShowingDialogId == 29) {
			dismissDialog(mShowingDialogId);
			mShowingDialogId = -1;
		}

	}

	private CMN_Net_IF_NetStatus mFailNatState;
	/**
	 * Keys must match getCMN_NetIF_NetStateToBundle; a status round-trips through the bundle as
	 * state, HTTP state and server result code.
	 */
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
		// Launcher mode 2 marks the launcher destination valid again so a retry after the dialog
		// reuses it. The same holds in the sibling walk dialogs.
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
	 * When in the background the dialog ID is parked in resumeShowingDialogID to be shown on
	 * resume; close clears both places.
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

	public void closeWaitIsManualRouteSearchDialog() {
		if(mShowingDialogId == 29) {
			dismissDialog(29);
			mShowingDialogId = -1;
		}
		if(resumeShowingDialogID == 29) {
			resumeShowingDialogID = -1;
		}
		// Route calculation is re-enabled whenever the manual search wait ends, whether or not a
		// dialog was showing.
		mIsEnableCalcRoute = true;
	}

	public void showRouteSearchWaitNoCanceDialog() {
		dismissWaitDialog();
		Log.d("VoiceAgentStartCheck", "showRouteSearchWaitNoCanceDialog isForeground[" + isForeground() + "]");
		if (isForeground()) {
			showDialog(27);
			Log.d("VoiceAgentStartCheck", "WaitDialogShow showRouteSearchWaitNoCanceDialog isShowing[" + CommonLib.isShowingWaitDialogVA + "]");
			// The dialog is shown and immediately dismissed when the voice agent flag is off,
			// clearing both tracked IDs.
			if(CommonLib.isShowingWaitDialogVA == false) {
				dismissDialog(27);
				resumeShowingDialogID = -1;
				mShowingDialogId = -1;
			}
		} else {
			resumeShowingDialogID = 27;
		}
	}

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
			// Kept so the failure bundle can be rebuilt when dialog 28 is shown after resume.
			this.mFailNatState = mFailNatState;
		}
	}

	private void setRouteDestPoint() {
		JNITwoLong centerPoint = new JNITwoLong();
		NaviRun.GetNaviRunObj().JNI_NE_GetMapCenter(centerPoint);

		long lon = centerPoint.getM_lLong();
		long lat = centerPoint.getM_lLat();

		// Route point 8 is the destination and always takes the current map center, not the
		// coordinates computed by the caller; the static backup fields mirror what was set.
		NaviRun.GetNaviRunObj().JNI_NE_SetRoutePoint(8, lon, lat,
				routeDestPointName, 0);
		// backup sBackupPointstring, sBackupLat, sBackupLon
		sBackupLon = lon;
		sBackupLat = lat;
		sBackupPointstring = routeDestPointName;
	}

}
