package jp.co.alridor.smartGBOOK.navi.maps;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import java.util.Calendar;
import jp.co.alridor.smartGBOOK.navi.R;
import jp.co.alridor.smartGBOOK.navi.SmartGbookDelegate;
import jp.co.alridor.smartGBOOK.navi.common.CommonLib;
import jp.co.alridor.smartGBOOK.navi.common.Constants;
import jp.co.alridor.smartGBOOK.navi.common.NaviRoutePoints;
import jp.co.alridor.smartGBOOK.navi.common.ResourceManager;
import jp.co.alridor.smartGBOOK.navi.common.activity.BaseActivity;
import jp.co.alridor.smartGBOOK.navi.common.activity.ReRouteSetting;
import jp.co.alridor.smartGBOOK.navi.common.activity.ReRouteWalkSetting;
import jp.co.alridor.smartGBOOK.navi.common.data.PoiBaseData;
import jp.co.alridor.smartGBOOK.navi.common.services.CarMountStatusEventListener;
import jp.co.alridor.smartGBOOK.navi.common.services.WalkingStatusEventListener;
import jp.co.alridor.smartGBOOK.navi.data.JNIInt;
import jp.co.alridor.smartGBOOK.navi.data.JNIString;
import jp.co.alridor.smartGBOOK.navi.data.JNITwoLong;
import jp.co.alridor.smartGBOOK.navi.data.NaviRun;
import jp.co.alridor.smartGBOOK.navi.data.POI_Mybox_ListGenreCount;
import jp.co.alridor.smartGBOOK.navi.data.ZNUI_DESTINATION_DATA;
import jp.co.alridor.smartGBOOK.navi.data.ZNUI_TIME;
import jp.co.alridor.smartGBOOK.navi.inquiry.activity.PropertyDetails;
import jp.co.alridor.smartGBOOK.navi.inquiry.activity.PropertyDetailsHighwayImage;
import jp.co.alridor.smartGBOOK.navi.inquiry.activity.ShortcutInquiry;
import jp.co.alridor.smartGBOOK.navi.sensor.ElectricCompass;
import jp.co.alridor.smartGBOOK.navi.sensor.SensorDataManager;
import jp.co.alridor.smartGBOOK.navi.submit.SubmitTrafficDetailInfo;
import jp.co.alridor.smartGBOOK.navi.turnbyturn.TurnByTurnActivity;
import net.lorlalio.v2.naviengine.MapDownloadListener;

public class MapActivity extends BaseActivity implements MapListener,
		CarMountStatusEventListener, WalkingStatusEventListener,
		MapDownloadListener, NaviRun.PoiEventListener {

	private boolean isApproachDestination = false;

	public static boolean isNeedRouteEditAfterSearched = false;

	private static boolean isRouteCalcSuccess = true;

	private static boolean m_isGetActiveGuideTurnByTurnMode;
	private static boolean m_isRequestShowTurnByTurnAtNetwork;
	private static boolean m_isRerouteTurnByTurnMode;

	private MapTopView m_oTopView;
	private MapView mapView;

	private Constants.POI_Item mRecvePoiItem[] = null;

	private int mSearchingNaviModeFromLauncher = 0;

	private boolean isActiveGuideRequesting = false;
	private int poi_Type = 0;
	private GuideView guide_Info;

	private static SharedPreferences sPreference;
	public static String sKeyVoiceAgent = "jp.co.alridor.smartGBOOK.navi.maps.keyVoiceAgent";
	public static String sKeyVoiceAgentKind = "jp.co.alridor.smartGBOOK.navi.maps.keyVoiceAgentKind";
	private TurnByTurnActivity turnByTurnActivity = null;



	public void hiddenRepeatImageButton()
	{
		runOnUiThread(new Runnable()
		{
			public void run()
			{
				if(guide_Info != null)
					guide_Info.hiddenRepeatImageButton();
			}
		});
	}

	public void hideDisplayBoard()
	{
		if(guide_Info != null)
		guide_Info.hideDisplayBoard();
	}
	public void hideGuideInfo()
	{
		if(guide_Info != null)
		guide_Info.hideGuideInfo();
	}

	public static void setVoiceRecognition(int state) {

		sPreference = sContext.getSharedPreferences(sKeyVoiceAgent, 0);
		SharedPreferences.Editor editor = sPreference.edit();
		editor.putInt(sKeyVoiceAgentKind, state);
		editor.commit();
	}

	public void goPoiInfo(){
		startActivityForResult(new Intent(),0);
	}

	public void onNaviViewShow(boolean isNaviViewShow){
		if(m_oTopView!=null &&CommonLib.getNaviMode() == 1)
		{
			if(isNaviViewShow)
				m_oTopView.onShowNaviView();
			else
				m_oTopView.onHideNaviView();
		}
	}
	private static ZNUI_DESTINATION_DATA destinationData = null;
	private static int iRemainingTime = 0;
	/*
	 * 更新时间，并显示在图区
	 */
	public void updateRemainingTime() {
		int hourNow, mintueNow, nowTime;
		int timeArrival, hoursArrival, minuteArrival;
		// One destination object is kept in a static and refilled by the engine on each call
		// instead of being allocated every update.
		if (destinationData == null) {
			destinationData = new ZNUI_DESTINATION_DATA();
		}
		int naviModle = CommonLib.getNaviMode();
		ZNUI_TIME time = null;
		// Mode 1 reads the driving destination and mode 2 the walking one; for any other mode the
		// object keeps whatever the previous call left in it.
		if (naviModle == 1) {
			NaviRun.GetNaviRunObj().JNI_Java_GetDestination(destinationData);
		} else if (naviModle == 2) {
			NaviRun.GetNaviRunObj().JNI_WG_GetDestination(destinationData);
		}
		if (null != destinationData) {
			time = destinationData.getStTime();
			if (null != time) {
				Calendar mCalendT = java.util.Calendar.getInstance();
				mCalendT.setTimeInMillis(System.currentTimeMillis());
				hourNow = mCalendT.get(Calendar.HOUR_OF_DAY);
				mintueNow = mCalendT.get(Calendar.MINUTE);
				// Times are compared as minutes since midnight, so 14:05 becomes 845; seconds are
				// dropped, and the remaining time can be up to a minute off.
				nowTime = hourNow * 60 + mintueNow;
				hoursArrival = time.getNHouer();
				minuteArrival = time.getNMinute();
				timeArrival = hoursArrival * 60 + minuteArrival;
				int iRemainingTimes = 0;
				// Equal times give 0 remaining minutes rather than a full day.
				if (timeArrival >= nowTime) {
					iRemainingTimes = timeArrival - nowTime;
					iRemainingTime = iRemainingTimes;
				} else {
					// Arrival earlier in the day than now means arrival after midnight, so one day
					// (1440 minutes) is added; e.g. now 23:30 (1410) and arrival 00:20 (20) gives
					// 20 + 1440 - 1410 = 30 minutes.
					int iTemp = timeArrival + 60 * 24;
					iRemainingTimes = iTemp - nowTime;
					iRemainingTime = iRemainingTimes;
				}
				// The route menu is refreshed only while the map view flag is 2 or 5; the arrival
				// forecast is refreshed whatever the flag.
				if(MapView.getInstance().getMap_view_flag() == 2 || MapView.getInstance().getMap_view_flag() == 5){
					showRouteMenu(time.getNHouer() * 60 + time.getNMinute(), destinationData);
				}
				showArrivalForecastInfo(time.getNHouer() * 60 + time.getNMinute(), destinationData);
			}
		}
	}

	/**
	 * ナビデータ更新
	 */
	public void updateNaviDataFile() {
		JNITwoLong startPosi = new JNITwoLong();
		JNIString jniString = new JNIString();
		JNIInt jniInt = new JNIInt();
		// Only route points 3 to 7 are checked, which determineRoute fills as waypoints; 1 is the
		// start and 8 the destination.
		for (int i = 3; i < 8; i++) {
			NaviRun.GetNaviRunObj().JNI_NE_GetRoutePoint(i, startPosi, jniString, jniInt);
			// A point at (0, 0) counts as an empty slot and is skipped.
			if (!(startPosi.getM_lLong() == 0 && startPosi.getM_lLat() == 0)) {
				if (1 == jniInt.getM_iCommon()) {
					CommonLib.createNaviDataFile(false);
					// The data file is created at most once per call, on the first filled point
					// whose flag is 1.
					return;
				}
			}
		}

	}

	private static Context sContext;

	public void notifyActiveGuideUpdate() {
		isActiveGuideRequesting = false;
	}

// 显示接近终点时的信息
	public void notifyApproachDestination() {
		isApproachDestination = true;

		CommonLib.setIsApproachDestination(true);
		// 接近终点时自动关闭手动搜索定制功能
		initManualSearchProperty();
		if (null != guide_Info) {
			guide_Info.showApproachDestinationInfo();
		}
		if (null != turnByTurnActivity) {
			turnByTurnActivity.notifyApproachDestination();
		}
		// The turn-by-turn request flags are cleared so no further turn-by-turn display is
		// requested for this route.
		m_isRerouteTurnByTurnMode = false;
		m_isRequestShowTurnByTurnAtNetwork = false;
		m_isGetActiveGuideTurnByTurnMode = false;
		// Assumes the top view already exists; unlike guide_Info, it is not null-checked here.
		m_oTopView.setBtnRouteDisable();
	}


	public void notifyUpdateVehiclePosition() {
		// 导航没有启动
		if (!CommonLib.isNaviStart()) {
			return;
		}
		// 未接近目的地
		if (!isApproachDestination) {
			return;
		}

		if (null != guide_Info) {
			guide_Info.showApproachDestinationInfo();
		}

		confirmDistanceAfterApproachDestination();
	}

	/*
	 * 路线计算结束
	 */
	public void notifyFinishCalculate() {

		// A finished calculation starts a new route, so the approach state and turn-by-turn flags
		// from the previous route are reset before the result is handled.
		m_isRerouteTurnByTurnMode = false;
		m_isRequestShowTurnByTurnAtNetwork = false;
		m_isGetActiveGuideTurnByTurnMode = false;
		isApproachDestination = false;
		CommonLib.setIsApproachDestination(false);
		// 成功获取路线
		if (isRouteCalcSuccess) {
			if (isNeedRouteEditAfterSearched) {
				isNeedRouteEditAfterSearched = false;
				goRouteEditFromPoiMenuNaviHere(false);
			}
			// 备份VICS规制原始设定
			backupVicsOriginalSettings();
		} else {
			// 算路失败的情况下，恢复原来的规制设定
			isNeedRouteEditAfterSearched = false;
			rollbackVicsOriginalSettings();
			// The failure flag is reset right after rollback so the next calculation counts as
			// successful unless it is marked failed again.
			isRouteCalcSuccess = true;
		}

		// Clearing this marks the launcher-started search as finished.
		mSearchingNaviModeFromLauncher = 0;

	}

	/**
	 * 5キーのルート探索がキャンセルされたか、NE_IsValidRouteInfoから、有効ルートがない場合、キャンセルされた
	 */
	public void notifyValidRouteAfterCancel() {
		// Does nothing while the map is open this way, so the view flag is left as it is.
		if (CommonLib.IsOpenMap()) {
			return;
		}
		if (CommonLib.is5RouteSearchCancel()) {
			mapView.setMap_view_flag(2);
		} else {
			if (NaviRun.GetNaviRunObj().JNI_NE_IsValidRouteInfo()) {
				// A cancelled search while flag 0 is set drops the route from the map; otherwise
				// an existing valid route switches the view to flag 2.
				if (isCancelRouteSearch() && mapView.getMap_view_flag() == 0) {
					clearRouteMapMove(false);
					mapView.setMap_view_flag(0);
				} else {
					mapView.setMap_view_flag(2);
				}
			} else {
				mapView.setMap_view_flag(0);
			}
		}
	}

	/*
	 * 步行模式结束
	 */
	public void notifyFinishCalculate_WG() {

		isApproachDestination = false;
		CommonLib.setIsApproachDestination(false);
		mSearchingNaviModeFromLauncher = 0;
	}

	private void confirmDistanceAfterApproachDestination() {

		// 获取现在即位置
		JNITwoLong jniPTwLong = new JNITwoLong();
		NaviRun.GetNaviRunObj().JNI_NE_GetMyPosi(jniPTwLong);

		// 获取目的地位置
		JNITwoLong jniDesTwLong = new JNITwoLong();
		JNIString jniDesStr = new JNIString();
		JNIInt jniDesInt = new JNIInt();
		NaviRun.GetNaviRunObj().JNI_NE_GetRoutePoint(8, jniDesTwLong, jniDesStr, jniDesInt);

		long distanceFromDestination = CommonLib.calcDist(jniPTwLong.getM_lLong(), jniPTwLong.getM_lLat(), jniDesTwLong.getM_lLong(), jniDesTwLong.getM_lLat());

		// Once the approach state is set, a current position 500 or more away from route point 8
		// is taken to mean the destination was passed or left, so guidance stops and the engine's
		// guide resources are released.
		if (distanceFromDestination >= 500) {
			isApproachDestination = false;
			CommonLib.setIsApproachDestination(false);
			navigationStop();
			NaviRun.GetNaviRunObj().JNI_DG_deleteAllResources();
		}

	}

	@Override
	public void onCarMountEventChange(Intent intent) {
		try {
			// Throws NameNotFoundException when that package is not installed; then the status is
			// left unchanged and systemLimit is not called.
			Context context = createPackageContext("com.fujitsu.service", 0);
			android.content.SharedPreferences pref = context.getSharedPreferences("status", 0);
			boolean carMountStatus = false;
			// The assignment inside the condition also stores the car mount status read from the
			// other package's "status" preferences.
			if ((carMountStatus = pref.getBoolean("car_mount_status_key", false)) == true) {
				Constants.NaviOnOffflag = true;
			} else {
				Constants.NaviOnOffflag = false;
			}
			SensorDataManager.onCarMountStatusChange(Constants.NaviOnOffflag);
			systemLimit();
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onWalkingEventChange(Intent intent) {
		try {
			Context context = createPackageContext("com.fujitsu.service", 0);
			android.content.SharedPreferences pref = context.getSharedPreferences("status", 0);
			// The compass is turned off while walking is reported and on otherwise.
			if (pref.getBoolean("walking_status_key", false) == true) {
				ElectricCompass.disable();
			} else {
				ElectricCompass.enable();
			}
			systemLimit();
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 *　地图是否为车头向上
	 */
	public boolean isHeadupCompass() {
		JNIInt jniInt = new JNIInt();
		NaviRun.GetNaviRunObj().JNI_NE_GetMapHeadingup(jniInt);
		return jniInt.getM_iCommon() == 1 ? true : false;
	}

	private static Handler mHandler = null;

	private void initEventHandler()
	{
		// Only one handler exists at a time; a later call replaces the one that
		// onExitAppFromOutSide posts to.
		mHandler = new Handler() {

			@Override
			public void handleMessage(Message msg)
			{
				try {
					// Sleeps one second on the thread the handler belongs to before handling any
					// message, including ones that are then ignored.
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				if (msg.what != 1)
					return;

				Activity act = getActivity();
				boolean RepeatVPLoggerStarting = false;
				if (act != null) {
					// The other application is started only when the activity was launched with
					// the RepeatVPLoggerOfParam extra set.
					RepeatVPLoggerStarting = act.getIntent().getBooleanExtra("RepeatVPLoggerOfParam", false);
					System.out.println("[DEBUG] RepeatVPLoggerStarting = " + RepeatVPLoggerStarting);
				}

				if (RepeatVPLoggerStarting) {
					Intent intent = new Intent();
					intent.setClassName("jp.co.cslab.its", "jp.co.cslab.its.RepeatVPLogger");
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					System.out.println("[DEBUG] START other Application");
					// act is non-null here, because the flag can only be true when act was read.
					act.startActivity(intent);
					act.finish();

					onExitApp();
				}
			}
		};
	}

	/**
	 * Safe to call from any thread: the message is posted from a new thread, and nothing happens
	 * if no handler has been created yet.
	 */
	public static void onExitAppFromOutSide()
	{
		new Thread(new Runnable() {

			public void run()
			{
				Message msg = new Message();
				msg.what = 1;
				if (mHandler != null)
					mHandler.sendMessage(msg);
			}
		}).start();
	}


	public void goReRoute()
	{
		Intent intent = new Intent();


		if (CommonLib.getNaviMode() == 1)
		{
			intent.setClass(MapActivity.this, ReRouteSetting.class);
		} else {
			intent.setClass(MapActivity.this, ReRouteWalkSetting.class);
		}
		// Tells the reroute screen it was opened from the map; the result returns with request
		// code 51.
		intent.putExtra("jp.co.alridor.smartGBOOK.navi.maps.keyIsLaunchFromMap", true);

		startActivityForResult(intent, 51);
	}

	public void goOperator() {
		SmartGbookDelegate.startLauncher(this, 205);
	}
	public void goDetail(PoiBaseData poi) {
		if(poi != null){
		Intent intent = new Intent();

			intent.putExtra("jp.co.alridor.smartGBOOK.navi.maps.keyIsLaunchFromMap", true);

			/*
			 * 判断Poi点是那种属性
			 */
			if (poi.getPoiCodeType().equals("VicsEvent")) // 判断Poi点是否属于VICS
			{
				intent.setClass(getApplicationContext(), NaviVicsEventDetailInfoActivity.class);
				// VICS event POIs carry a numeric code; a non-numeric code throws
				// NumberFormatException.
				intent.putExtra("poi_data",Integer.parseInt(poi.getPoiCodeData()));
				startActivity(intent);
			}
			else if (poi.m_sPoiCode.startsWith("WP_HIGHWAYIMAGE")) {
				intent.setClass(this, PropertyDetailsHighwayImage.class);
				intent.putExtra("poi_data",poi);
				intent.putExtra("poi_type", poi_Type);
				startActivityForResult(intent, 66);
			}
			else if (mapView.isMapDetailInfo()	// 判断是否是POI详细
			|| poi.getPoiCodeType().equals("Disaster")
			|| poi.m_sPoiCode.startsWith("WP_ORBIS")) {
				intent.setClass(this, PropertyDetails.class);
				intent.putExtra("poi_data",poi);
				intent.putExtra("poi_type", poi_Type);
				startActivityForResult(intent, 66);
			}

			else {
				// 实时交通点详细
				intent.setClass(getApplicationContext(), SubmitTrafficDetailInfo.class);
					if (mapView != null) {
					intent.putExtra("key_submit_traffic_detail_info_poicode", poi.m_sPoiCode);
				}
				startActivity(intent);
			}


		}
	}

	/**
	 * 
	 * 捷径按钮
	 */
	public void onClickShortCut(){

		CommonLib.clearGenreMultiple();
		// The mybox list is cleared and recounted before deciding whether the shortcut screen has
		// anything to show; an empty list shows dialog 19 instead.
		NaviRun.GetNaviRunObj().JNI_NE_POIMybox_Clear();
		POI_Mybox_ListGenreCount poi_Mybox_ListGenreCount = new POI_Mybox_ListGenreCount();
		NaviRun.GetNaviRunObj().JNI_NE_POIMybox_GetRecCount(0, poi_Mybox_ListGenreCount);
		int lCount = poi_Mybox_ListGenreCount.getM_sRecordCount();
		if (lCount > 0) {
			Intent intent = new Intent();
			intent.setClass(MapActivity.this, ShortcutInquiry.class);
			intent.putExtra("from_map",true);
			startActivityForResult(intent, 65);
		}else{
			showDialog(19);
		}
	}
	private int mPoiNum = 0;
	private int mRouteCond = 0;
	private int mNaviModeFromLauncher = 0;

	private void determineRoute(boolean isNeedGuideOn) {
		// 开始导航
		if (isNeedGuideOn) {
			mNaviModeFromLauncher = 1;
		}

		// Marks that a route calculation was started from here.
		Constants.FROM_ROUTE_CAL = true;
		// 检查是否正在导航中
		JNIInt jnint = new JNIInt();
		NaviRun.GetNaviRunObj().JNI_Java_GetGuideState(jnint);
		// Any active guidance is stopped before the route points are replaced.
		if (jnint.getM_iCommon() != 0) {
			/*
			 * 已经在导航中
			 */
			NaviRun.GetNaviRunObj().JNI_NE_StopGuidance();
		}
		// 清除已有路线
		for (int m = 0; m < 8; m++) {
			NaviRun.GetNaviRunObj().JNI_NE_DeleteRoutePoint(m + 1);
		}

		for (int i = 1; i <= 8; i++) {
			JNITwoLong startPosi = new JNITwoLong();
			JNIString jniString = new JNIString();
			JNIInt jniInt = new JNIInt();
			NaviRun.GetNaviRunObj().JNI_NE_GetRoutePoint(i, startPosi, jniString,
					jniInt);
		}

		// 設定起点
		String startlon = mRecvePoiItem[0].lon;
		String startlat = mRecvePoiItem[0].lat;
		String startName = mRecvePoiItem[0].name;
		// A start named like the current-position label is replaced by the engine's own position,
		// which is also what the route point is set to.
		if (startName.contains(getResources().getString(ResourceManager.getStringID(R.string.route_start_point_name)))) {
			JNITwoLong startPosi = new JNITwoLong();
			NaviRun.GetNaviRunObj().JNI_NE_GetMyPosi(startPosi);
			startlon = String.valueOf(startPosi.getM_lLong());
			startlat = String.valueOf(startPosi.getM_lLat());
		}
		NaviRun.GetNaviRunObj().JNI_NE_SetRoutePoint(1, Long.parseLong(startlon), Long.parseLong(startlat), startName, 0);

		long destLon = Long.parseLong(mRecvePoiItem[mPoiNum - 1].lon);
		long destLat = Long.parseLong(mRecvePoiItem[mPoiNum - 1].lat);
		String destName = mRecvePoiItem[mPoiNum - 1].name;

		// 如果是步行模式，且出发地到目的地的直线距离不在支持范围内，则不支持算路
		if (mNaviModeFromLauncher == 2 && !isManNaviSupportStrightDistance(Long.parseLong(mRecvePoiItem[0].lon),
				Long.parseLong(mRecvePoiItem[0].lat), destLon, destLat)) {

			showWalkSearchRouteDistanceOverFlowFromLauncherDialog();
			return;
		}

		long distance = CommonLib.calcDist(Long.parseLong(mRecvePoiItem[0].lon),
				Long.parseLong(mRecvePoiItem[0].lat),
				destLon, destLat);

		// 設定终点
		NaviRun.GetNaviRunObj().JNI_NE_SetRoutePoint(8, destLon, destLat, destName, 0);

		if (mNaviModeFromLauncher == 2) {
			// 设置步行算路条件
			int WalkRouteCond = convertWalkRouteCondLauncherToNavi(mRouteCond);
			NaviRun.GetNaviRunObj().JNI_NE_Man_SetDefaultSearchProperty(WalkRouteCond);
			NaviRun.GetNaviRunObj().JNI_NE_SetNaviMode(2);
		} else {
			// 5key
			if (mRouteCond < 5) {

				// 経由地を設定
				for (int i = 1; i < mPoiNum - 1; i++) {
					long lon = Long.parseLong(mRecvePoiItem[i].lon);
					long lat = Long.parseLong(mRecvePoiItem[i].lat);
					String poiName = mRecvePoiItem[i].name;
					NaviRun.GetNaviRunObj().JNI_NE_SetRoutePoint(i + 2, lon, lat,
							poiName, 0);
				}

				// 設定ルートタイプ
				int searchProperty;
				switch (mRouteCond) {
				case 0:
					searchProperty = 1;
					break;
				case 1:
					searchProperty = 3;
					break;
				case 2:
					searchProperty = 4;
					break;
				case 3:
					searchProperty = 2;
					break;
				case 4:
					searchProperty = 5;
					break;
				default:
					searchProperty = 1;
				}
				CommonLib.setRouteType(mRouteCond, true);
				NaviRun.GetNaviRunObj().JNI_NE_Drv_SetSectionSearchProperty(1, 8, searchProperty);
				CommonLib.SEARCHP_ROPERTY = String.valueOf(searchProperty);
			}

			NaviRun.GetNaviRunObj().JNI_NE_SetNaviMode(1);
		}

		mSearchingNaviModeFromLauncher = mNaviModeFromLauncher;

		// Trips shorter than the limit for the current mode show dialog 4 and cancel the launcher
		// search, leaving history unsaved.
		if(CommonLib.isLastOneMileMode() && distance < Constants.LOM_DISTANCE_SHORT) {
			showDialog(4);
			mSearchingNaviModeFromLauncher = 0;
			CommonLib.setIsLastOneMileMode(false);
			return;
		}
		else if(!CommonLib.isLastOneMileMode() && distance < 50) {
			showDialog(4);
			mSearchingNaviModeFromLauncher = 0;
			return;
		} else {
			// A walking route or any condition except 5 is calculated here; driving with condition
			// 5 goes to navi5Route instead.
			if (mNaviModeFromLauncher == 2 || mRouteCond != 5) {
				NaviRun.GetNaviRunObj().JNI_NE_ActivateControl(5, 0, (byte) 0, 0.0, 0L, 0L, 0.0F);
				NaviRun.GetNaviRunObj().JNI_CT_ExposeMap();

				NaviRun.GetNaviRunObj().JNI_ct_ExposeMap();

				showRouteSearchWaitingDialog();
				mapView.setMap_view_flag(0);
				mapView.updateMapCenereName(null);
				NaviRun.GetNaviRunObj().JNI_NE_ForceRedraw();

			} else {
				navi5Route();
			}

		}
		// The route points are saved to history only when the calculation was started.
		NaviRoutePoints.getInstance().saveToHistory();
	}

	public void startDestinationFromLauncher() {
		determineRoute(false);
	}

}
