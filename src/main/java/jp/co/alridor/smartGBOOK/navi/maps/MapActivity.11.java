package jp.co.alridor.smartGBOOK.navi.maps;

import android.content.Intent;
import android.text.TextUtils;
import java.io.IOException;

import jp.co.alridor.smartGBOOK.navi.NaviAppBehavior;
import jp.co.alridor.smartGBOOK.navi.R;
import jp.co.alridor.smartGBOOK.navi.common.CommonLib;
import jp.co.alridor.smartGBOOK.navi.common.ResourceManager;
import jp.co.alridor.smartGBOOK.navi.common.activity.BaseActivity;
import jp.co.alridor.smartGBOOK.navi.common.activity.RouteMenu;
import jp.co.alridor.smartGBOOK.navi.common.data.PoiBaseData;
import jp.co.alridor.smartGBOOK.navi.common.services.CarMountStatusEventListener;
import jp.co.alridor.smartGBOOK.navi.common.services.WalkingStatusEventListener;
import jp.co.alridor.smartGBOOK.navi.data.JNIInt;
import jp.co.alridor.smartGBOOK.navi.data.JNILong;
import jp.co.alridor.smartGBOOK.navi.data.JNIString;
import jp.co.alridor.smartGBOOK.navi.data.JNITwoLong;
import jp.co.alridor.smartGBOOK.navi.data.NaviRun;
import jp.co.alridor.smartGBOOK.navi.data.POI_Mybox_ListGenreCount;
import jp.co.alridor.smartGBOOK.navi.data.ZNE_RoutePoint;
import jp.co.alridor.smartGBOOK.navi.data.ZNUI_DESTINATION_DATA;
import jp.co.alridor.smartGBOOK.navi.inquiry.activity.FavoritesAddGenreInquiry;
import jp.co.alridor.smartGBOOK.navi.inquiry.activity.PropertyDetails;
import jp.co.alridor.smartGBOOK.navi.inquiry.data.POIData;
import jp.co.alridor.smartGBOOK.navi.route.activity.RouteEdit;
import jp.co.alridor.smartGBOOK.navi.route.activity.RouteTourGuideActivity;
import jp.co.alridor.smartGBOOK.navi.route.activity.RouteWalkEdit;
import net.lorlalio.v2.naviengine.MapDownloadListener;

/**
 * Map screen: route points, favourite registration, route edit navigation
 * and address lookups on the map.
 */
public class MapActivity extends BaseActivity implements MapListener,
		CarMountStatusEventListener, WalkingStatusEventListener,
		MapDownloadListener,
		NaviRun.PoiEventListener {

	private MapTopView m_oTopView;

	private MapView mapView;
	private static ZNUI_DESTINATION_DATA destinationData;

	private int mTmpManualSearchProperty;

	private PoiBaseData poiData;

	private int preMapViewType;
	private int poi_Type = 0;

	private JNIString[] routePointName = null;

	private int mAddrLocResulType = 0;

	private void initRoute(ZNE_RoutePoint[] aGuidePointArray)
	{
		JNIString strName = new JNIString();
		NaviRun naviRun = NaviRun.GetNaviRunObj();
		String strGetAddressString = new String();

		// Route point 1 is the current position, or the saved point 1 when no current position is available
		ZNE_RoutePoint stDestPointInfo = aGuidePointArray[1];
		JNITwoLong tGetMyPosi = new JNITwoLong();
		// Get the info of Current Position
		naviRun.JNI_NE_GetMyPosi(tGetMyPosi);
		int Passed = 0;
		// A zero latitude or longitude is treated as "no current position". In that case the saved
		// point 1 is used, and its passed flag is carried over; otherwise the passed flag stays 0.
		if (tGetMyPosi.getM_lLat() == 0 || tGetMyPosi.getM_lLong() == 0) {
			tGetMyPosi.setM_lLong(stDestPointInfo.getStPos().getM_lLong());
			tGetMyPosi.setM_lLat(stDestPointInfo.getStPos().getM_lLat());
			Passed = stDestPointInfo.getIPassed();
		}
		// Point name
		String mPointName = stDestPointInfo.getSzPointName();

		// Get point name by address if no point name
		if (mPointName == null || "".equals(mPointName)) {
			naviRun.JNI_NE_GetAddressString(tGetMyPosi.getM_lLong(),
					tGetMyPosi.getM_lLat(), strName);
			strGetAddressString = strName.getM_StrAddressString();
			mPointName = strGetAddressString;
		}
		// Get No Name from resource string
		if (mPointName == null || "".equals(mPointName.trim())) {
			mPointName = getResources().getString(
					ResourceManager.getStringID(R.string.name_null));
		}
		// Now set route point 1
		naviRun.JNI_NE_SetRoutePoint(1, tGetMyPosi.getM_lLong(), tGetMyPosi
				.getM_lLat(), mPointName, Passed);

		// Copy other via points (if they exist)
		for (int ind = 3; ind < 8 ; ind++)
		{
			ZNE_RoutePoint stPointInfo= aGuidePointArray[ind];
			if (stPointInfo != null)
			{
				tGetMyPosi = stPointInfo.getStPos();
				if (tGetMyPosi.getM_lLong() != 0 && tGetMyPosi.getM_lLat() != 0)
				{
					mPointName = stPointInfo.getSzPointName();
					if (mPointName == null || "".equals(mPointName))
					{
						JNIString strViaName = new JNIString();
						naviRun.JNI_NE_GetAddressString(
								tGetMyPosi.getM_lLong(), tGetMyPosi
								.getM_lLat(), strViaName);
						mPointName = strViaName.getM_StrAddressString();
					}
					if (mPointName == null || "".equals(mPointName.trim()))
					{
						mPointName = getResources().getString(
								ResourceManager.getStringID(R.string.name_null));
					}
					naviRun.JNI_NE_SetRoutePoint(ind, tGetMyPosi.getM_lLong(),
							tGetMyPosi.getM_lLat(), mPointName,
							stPointInfo.getIPassed());
				}
			}
		}

		// Copy last route point
		stDestPointInfo = aGuidePointArray[8];
		mPointName = stDestPointInfo.getSzPointName();
		if (mPointName == null || "".equals(mPointName)) {
			naviRun.JNI_NE_GetAddressString(stDestPointInfo.getStPos()
					.getM_lLong(), stDestPointInfo.getStPos().getM_lLat(),
					strName);
			mPointName = strName.getM_StrAddressString();
		}
		// Get No Name from resource string
		if (mPointName == null || "".equals(mPointName.trim())) {
			mPointName = getResources().getString(
					ResourceManager.getStringID(R.string.name_null));
		}
		// Now set the last route point
		naviRun.JNI_NE_SetRoutePoint(8, stDestPointInfo.getStPos()
				.getM_lLong(), stDestPointInfo.getStPos().getM_lLat(),
				mPointName, stDestPointInfo.getIPassed());
	}

	private void initLastNaviInfo()
	{
		try
		{
			// Read the saved navigation data
			NaviRun naviRun = NaviRun.GetNaviRunObj();
			CommonLib.navigationData stoppedNaviData = CommonLib.parseNavigationData(CommonLib.getBf());
			CommonLib.setNaviMode(stoppedNaviData.mNaviMode);
			// Mode 1 selects the vehicle search property call; every other value falls to the
			// pedestrian call. In both cases the saved search type is applied up to point 8.
			if (CommonLib.getNaviMode() == 1) {				// vehicle navigation
				naviRun.JNI_NE_Drv_SetSectionSearchProperty(1,8,stoppedNaviData.mSearchType);
			} else {		// pedestrian navigation
				naviRun.JNI_NE_Man_SetPointSearchProperty(8,stoppedNaviData.mSearchType);
			}

			// Clean the engine navi points
			for (int ind = 0; ind < 8 ; ind++)
				naviRun.JNI_NE_DeleteRoutePoint(ind+1);

			initRoute(stoppedNaviData.mGuidePointArray);
		}
		catch (IOException e) { e.printStackTrace(); }
	}

	//触发弹出确认取消路线对话框
	public void onClickRouteCancel() {
		showDialog(3);
	}

	// 点击完成后，显示五个选择路线窗口
	public void navi5Route() {
		// Names are saved before the 5-route calculation so that restoreRoutePointName can put
		// them back afterwards.
		backUpRoutePointName();
		CommonLib.set5RouteMode(true);
		showRouteSearchWaitingDialog();
		NaviRun.GetNaviRunObj().JNI_ct_uic_5RouteCalculate();
		CommonLib.setBIsRouteCancel(false);
	}

	/** バックアップ */
	public void backUpRoutePointName() {
		// Size 9 lets the array be indexed by route point number 1 to 8; index 0 stays null.
		routePointName = new JNIString[9];
		for (int i = 1; i <= 8; i++) {
			JNITwoLong tGetMyPosi = new JNITwoLong();
			JNIString strName = new JNIString();
			JNIInt passd = new JNIInt();
			NaviRun naviRun = NaviRun.GetNaviRunObj();
			naviRun.JNI_NE_GetRoutePoint(i, tGetMyPosi, strName, passd);
			routePointName[i] = strName;
		}

	}

	/** Restores the route point names saved by backUpRoutePointName. */
	public void restoreRoutePointName() {
		if(routePointName == null) {
			return;
		}
		for (int i = 1; i <= 8; i++) {
			JNITwoLong tGetMyPosi = new JNITwoLong();
			JNIString strName = new JNIString();
			JNIInt passd = new JNIInt();
			NaviRun naviRun = NaviRun.GetNaviRunObj();
			naviRun.JNI_NE_GetRoutePoint(i, tGetMyPosi, strName, passd);
			// Only the name comes from the backup. Coordinates and the passed flag are re-read
			// from the engine, so a recalculation that moved points keeps the new positions with
			// the old names.
			strName = routePointName[i];
			naviRun.JNI_NE_SetRoutePoint(i,
					tGetMyPosi.getM_lLong(),
					tGetMyPosi.getM_lLat(),
					strName.getM_StrAddressString(),
					passd.getM_iCommon());

		}
	}

	public void goFavourite() {
		// Guards against opening a second registration screen while one is already starting.
		// gotoFavoritesAddGenreInquiry sets this flag.
		if (mIsNextShowing){
			return;
		}

		// ①カーソルで指し示したPOIアイコンに紐付いたデータがすでに存在する
		if (poiData != null
				&& CommonLib.isMapScrolled() ) {

			String name = poiData.m_sName;

			// A selected POI is used directly only if it is not the one already submitted and is
			// not a VicsEvent item. Otherwise the code falls through to a coordinate-based name.
			if (name != null
					&& !name.isEmpty()
					&& !mapView.getSubmitPoicode().equals(
					poiData.m_sPoiCode)
					&& !poiData.getPoiCodeType().equals( "VicsEvent")) {
				gotoFavoritesAddGenreInquiry(name);
				return;
			}
		}

		JNITwoLong tGetMyPosi = new JNITwoLong();
		// When the map has not been scrolled, registration uses the current position. In that case
		// an icon under the cursor is ignored (see the !fromCurPos checks).
		boolean fromCurPos = !CommonLib.isMapScrolled();

		//取得する座標を切り替え
		if (fromCurPos) {
			NaviRun.GetNaviRunObj().JNI_NE_GetMyPosi(tGetMyPosi);
		} else {
			NaviRun.GetNaviRunObj().JNI_NE_GetMapCenter(tGetMyPosi);
		}

		JNILong arrCount = new JNILong();
		JNITwoLong latat = new JNITwoLong();
		JNIString strName = new JNIString();
		JNIString strInfo = new JNIString();

		NaviRun.GetNaviRunObj().JNI_NE_GetPointContainItemInRect(arrCount,
				latat, strName, strInfo);
		String name = strName.getM_StrAddressString();
		String locname = "";
		if (name != null && !name.isEmpty()
				&& NaviRun.GetNaviRunObj().JNI_NE_IsDestinationIcon(arrCount.getLcount())
				&& !fromCurPos) {
			locname = strName.getM_StrAddressString();
		} else {
			// From here on poiData describes a bare coordinate, so any earlier POI name, address
			// and code are blanked.
			if (poiData == null) {
				poiData = new POIData();
			}
			poiData.m_sName = "";
			poiData.m_wLat = tGetMyPosi.getM_lLat();
			poiData.m_wLong = tGetMyPosi.getM_lLong();
			poiData.m_sAddress = "";
			poiData.m_sPoiCode = "";
		}
		
		if (!fromCurPos && !locname.isEmpty()) {
			gotoFavoritesAddGenreInquiry(locname);
		} else {
			// ④JNI_NE_GetAddressStringAddresslocを使って住所を取得する。
			JNIString strinfo = new JNIString();
			NaviRun.GetNaviRunObj().JNI_NE_GetAddressString(
					tGetMyPosi.getM_lLong(), tGetMyPosi.getM_lLat(), strinfo);

			// When the local map data gives no address, an online lookup is started and this
			// method returns. The result comes back asynchronously to a PoiEventListener, and
			// mAddrLocResulType 2 marks it as belonging to favourite registration.
			if (strinfo.getM_StrAddressString().isEmpty()) {
				int nError = 31;
				mAddrLocResulType = 2;
				// 登録
				NaviRun.GetNaviRunObj()
						.setPoiEventListener(this);
				NaviRun.GetNaviRunObj()
						.JNI_NE_POIAddrLoc_Clear();

				NaviRun.GetNaviRunObj()
						.JNI_NE_POIAddrLoc_GetAddressString(
								tGetMyPosi.getM_lLat(),
								tGetMyPosi.getM_lLong());
				// Dialog 31 is the waiting dialog. Each address-result handler removes it.
				showDialog(nError);
				debugLog("search addrss from CGI. Lat:" + tGetMyPosi.getM_lLat()
						+ " | Lon:" + tGetMyPosi.getM_lLong());
				return;
			} else {
				poiData.m_sName = strinfo.getM_StrAddressString();
				gotoFavoritesAddGenreInquiry(strinfo.getM_StrAddressString());
			}

		}

	}

	// Handles the address lookup result when registering a favourite
	private void onAddressLocResultFavorite(int response, int dataSize) {
		JNIString info = new JNIString();
		NaviRun.GetNaviRunObj().JNI_NE_POIAddrLoc_Get(info);
		removeDialog(31);
		// Resets the pending lookup type so later address results are not routed here again.
		mAddrLocResulType = 0;
		// An empty online result still opens registration, using the "no name" resource string.
		if (info.getM_StrAddressString().isEmpty()) {
			poiData.m_sName = (getResources().getString(ResourceManager
					.getStringID(R.string.name_null)));
			gotoFavoritesAddGenreInquiry(poiData.m_sName);
		} else {
			poiData.m_sName = (info.getM_StrAddressString());
			gotoFavoritesAddGenreInquiry(poiData.m_sName);
		}
	}

	/**
	 * マイBOXへの登録画面を开く
	 *
	 * @param mapCenterNameStr name passed to the registration screen
	 */
	private void gotoFavoritesAddGenreInquiry(String mapCenterNameStr) {
		// ここにはいっている時点で、カーソル情報設定済み

		debugLog("mapCenterNameStr = " + mapCenterNameStr);
		JNILong myhomerecord = new JNILong();

		NaviRun.GetNaviRunObj().JNI_NE_POIMybox_Clear();
		NaviRun.GetNaviRunObj().JNI_NE_POIMybox_GetGenreCount(myhomerecord);
		int recCnt = 0;
		int myhomerecCnt = 0;

		int count = (int) myhomerecord.lcount;
		// Records are split by genre code: code 0 counts toward the home total, and every other
		// code counts toward the general total. For example, genre counts {0:1, 5:3, 7:2} give a
		// home count of 1 and a record count of 5.
		for (int i = 0; i < count; i++) {
			POI_Mybox_ListGenreCount info = new POI_Mybox_ListGenreCount();
			NaviRun.GetNaviRunObj().JNI_NE_POIMybox_GetRecCount(i, info);
			if (info.getM_lGenreCode() == 0) {
				myhomerecCnt += info.getM_sRecordCount();
			} else {
				recCnt += info.getM_sRecordCount();
			}
		}
		// Clears static details left by a previous screen so they do not show up on the new
		// registration screen.
		PropertyDetails.setAddress("");
		PropertyDetails.setTelephoneNumber("");
		Intent intent = new Intent();
		intent.putExtra(
				"params_addr_from_cgi",
				mapCenterNameStr);
		intent.putExtra("params_record_count", recCnt);
		intent.putExtra("params_myhome_record_count",
				myhomerecCnt);
		intent.putExtra("poi_type", poi_Type);
		intent.putExtra("poi_data", poiData);
		intent.putExtra("jp.co.alridor.smartGBOOK.navi.maps.keyIsLaunchFromMap", true);

		intent.setClass(this, FavoritesAddGenreInquiry.class);

		// Request code 38 identifies the return from favourite registration.
		startActivityForResult(intent, 38);

		mIsNextShowing = true;
	}

	// Opens the route edit screen for the current navigation mode
	public void goRouteEdit() {
		if(isShowingRouteSearchDialog()){
			return;
		}
		if(canNextShowing()) {
			Intent intent = new Intent();
            if (CommonLib.getNaviMode() == 1)
            {
                intent.setClass(MapActivity.this, RouteEdit.class);
            } else
            {
                // for 徒歩
                intent.setClass(MapActivity.this,  RouteWalkEdit.class);
            }
			intent.putExtra("jp.co.alridor.smartGBOOK.navi.maps.keyIsLaunchFromMap", true);
			intent.putExtra("ROUTE_TYPE", "btnNowRoute");
			onGoRoute(intent);
			// Request code 87 is shared by route edit and route menu launches.
			startActivityForResult(intent, 87);
		}
	}

	public void goRouteEditFromPoiMenuNaviHere(boolean isAdd) {
		if(canNextShowing()) {
			Intent intent = new Intent();
			if (CommonLib.getNaviMode() == 1){
				intent.setClass(this, RouteEdit.class);
			} else {
				// for 徒歩
				intent.setClass(this, RouteWalkEdit.class);
			}
			intent.putExtra("jp.co.alridor.smartGBOOK.navi.maps.keyIsLaunchFromMap", true);
			if (isAdd) {
				intent.putExtra("ROUTE_TYPE", "btnAddRoute");
				PoiBaseData poiData = MapView.getInstance().getSelectedData();
				long longitude = 0;
				long latitude = 0;
				String mapCentertor = null;
				if (poiData != null) {
					longitude = poiData.m_wLong;
					latitude = poiData.m_wLat;
					mapCentertor = poiData.m_sName;
				}
				// A missing selection, or a selection at coordinate 0, falls back to the map
				// centre. The extras below still send the selection's own coordinates whenever a
				// selection exists, even if they are 0.
				if (longitude == 0 || latitude == 0) {
					JNITwoLong mapCenterPos = new JNITwoLong();
					NaviRun.GetNaviRunObj().JNI_NE_GetMapCenter(mapCenterPos);
					longitude = mapCenterPos.getM_lLong();
					latitude = mapCenterPos.getM_lLat();
				}

				// When no name was obtained, the name is taken from the address of the chosen
				// coordinates. It may still be empty.
				if (mapCentertor == null || mapCentertor.length() <= 0) {
					JNIString strName = new JNIString();
					NaviRun.GetNaviRunObj().JNI_NE_GetAddressString(
							longitude, latitude, strName);
					mapCentertor = strName.getM_StrAddressString();
				}

				intent.putExtra("PointName", mapCentertor);
				intent.putExtra("IntentLongitude", poiData != null ? poiData.m_wLong : longitude);
				intent.putExtra("IntentLatitude", poiData != null ? poiData.m_wLat : latitude);
			}
			else {
				intent.putExtra("ROUTE_TYPE", "btnNowRoute");
			}
			intent.putExtra("ROUTE_EDIT_REQCODE", 1);
			onGoRoute(intent);
			startActivityForResult(intent, 87);
		}
	}

	public void goRouteMenu() {
		if(isShowingRouteSearchDialog()){
			return;
		}
		if(canNextShowing()) {
			Intent intent = new Intent();
			intent.setClass(this, RouteMenu.class);
			intent.putExtra("jp.co.alridor.smartGBOOK.navi.maps.keyIsLaunchFromMap", true);
			intent.putExtra("jp.co.alridor.smartBBOOK.navi.keyRouteLength",
					destinationData != null ? destinationData
							.getLnDistance() : 0L);
			intent.putExtra("ROUTE_TYPE", "btnNowRoute");
			if (CommonLib.is5RouteMode()) {
				// In 5-route mode, the search property kept from the manual search is passed
				// along.
				intent.putExtra("jp.co.alridor.smartGBOOK.navi.maps.keySearchProperty",
						mTmpManualSearchProperty);
			}
            onGoRoute(intent);
			startTranslucentActivityForResult(intent,
					87);
		}
	}

    private void onGoRoute(Intent intent) {
        String mapCenterName = mapView.getMapCentreName();
        // "MapPointName" counts as no real centre name. It and null are both replaced by the
        // marker "not from search".
        if(mapCenterName != null && !"MapPointName".equals(mapCenterName)) {
            intent.putExtra("AddressString", mapCenterName);
        } else {
            intent.putExtra("AddressString", "not from search");
        }
    }

	// Opens the route edit screen
	public void goRouteMain() {
		goRouteEdit();
	}

	public void goRouteTourGuide() {
		if(isShowingRouteSearchDialog()) {
			return;
		}
		Intent intent = new Intent();
		intent.setClass(this, RouteTourGuideActivity.class);
		intent.putExtra("jp.co.alridor.smartGBOOK.navi.maps.keyIsLaunchFromMap", true);
		// In 5-route mode the route shown in the top view is identified by its search property.
		// Otherwise the engine's current route ID is passed.
		if (CommonLib.is5RouteMode()) {
			int selected5RoteSearchProperty = m_oTopView
					.getSelected5RoteSearchProperty();
			intent.putExtra("PARAM_SEARCH_PROPERTY",
					selected5RoteSearchProperty);
		} else {
			JNILong pTotalDist = new JNILong();
			JNILong pRouteDist = new JNILong();
			JNIString pszRouteID = new JNIString();
			NaviRun.GetNaviRunObj().JNI_DG_GetRouteID(pTotalDist,
					pRouteDist, pszRouteID);
			intent.putExtra("PARAM_NAVI_ID",
					pszRouteID.getM_StrAddressString());
		}
		this.startActivityForResult(intent, 106);

	}

	public void goBack() {
		setCurPosNameTemporaryForceHide();
		CommonLib.setChangePos(false);
		CommonLib.setChangePosFromSearch(false);
		CommonLib.clearGenreMultiple();
		releasePoiData();
		setResult(RESULT_CANCELED);
		// finish() only schedules the close, so the map view cleanup below still runs.
		this.finish();
		if (null == mapView){
			return;
		}
		mapView.hideCurPosName();
		// Restores the view type that was in effect before this screen changed it.
		mapView.setMap_view_flag(preMapViewType);

		if (CommonLib.getAroundMoreFlag()) {
			if (m_oTopView != null) {
				m_oTopView.onMapMove();
			}
			CommonLib.setAroundMoreFlag(false);
		}
		
		updateArrivalForecastInfo();
		
        if(NaviAppBehavior.getBehavior().isTrafficJamPushEnable()) {
        	TrafficJamHelper.setJamRouteCheckMode(false);
        	TrafficJamHelper.clearJamRoute();
        }


	}

	public void checkEditLocation() {
		JNITwoLong mapCenterPos = new JNITwoLong();
		// ①Get Map Center
		NaviRun.GetNaviRunObj().JNI_NE_GetMapCenter(mapCenterPos);

		// ②POI情報を取得
		// 取得する座標
		JNILong arrCount = new JNILong();
		JNITwoLong latat = new JNITwoLong();
		JNIString strName = new JNIString();
		JNIString strInfo = new JNIString();

		NaviRun.GetNaviRunObj().JNI_NE_GetPointContainItemInRect(arrCount,
				latat, strName, strInfo);
		String name = strName.getM_StrAddressString();

		// ③アイコン内の场合アイコン情報を取得
		String address = "";
		// An icon name is used only when the item found is a destination icon. Otherwise the
		// address falls back to the map centre.
		if (name != null && !name.isEmpty() && NaviRun.GetNaviRunObj().JNI_NE_IsDestinationIcon(arrCount.getLcount())) {
			name = strName.getM_StrAddressString();
			address = name;
		} else {
			address = "";
		}
		// ④JNI_NE_GetAddressStringAddressを使って住所を取得する。
		if (address == null || address.isEmpty()) {
			JNIString strinfo = new JNIString();
			NaviRun.GetNaviRunObj()
					.JNI_NE_GetAddressString(mapCenterPos.getM_lLong(),
							mapCenterPos.getM_lLat(), strinfo);
			address = strinfo.getM_StrAddressString();
		}

		// Address is not empty, return map center address
		if (address != null && !address.isEmpty()) {
			goBackRouteEdit(address);
			debugLog("get Address from Map Data. Address = " + address);
			return;
		} else {
			// An empty address is passed on as an empty string, and no online lookup is made here.
			goBackRouteEdit("");
		}

	}

	private void onAddressLocResultRouteEdit(int response, int dataSize) {
		JNIString strInfo = new JNIString();
		NaviRun.GetNaviRunObj().JNI_NE_POIAddrLoc_Get(strInfo);
		removeDialog(31);
		mAddrLocResulType = 0;
		if (!strInfo.getM_StrAddressString().isEmpty()) {
			goBackRouteEdit(strInfo.getM_StrAddressString());
			debugLog("get Address from connect. Address = "
					+ strInfo.getM_StrAddressString());
		} else {
			// A failed online lookup still returns to route edit, with the "no name" string.
			goBackRouteEdit(getResources().getString(
					ResourceManager.getStringID(R.string.name_null)));
			debugLog("failed to get Address from connect.");
		}
	}

	private void onAddressLocResultForDropPin(int response, int dataSize) {
		removeDialog(31);
		mAddrLocResulType = 0;
		JNIString strInfo = new JNIString();
		NaviRun.GetNaviRunObj().JNI_NE_POIAddrLoc_Get(strInfo);
		String addrName = strInfo.getM_StrAddressString();
		// An empty address is replaced by the "no name" string before the pin is renamed.
		String pinName = TextUtils.isEmpty(addrName) ? getLangString(R.string.name_null) : addrName;
		String cityCode = "0";
		NaviRun.GetNaviRunObj().JNI_CT_UpdatePinName(pinName, cityCode);
	}

}
