/*
 * Routes other screens to the map activity and back to the current position, keeping request state
 * in static fields between calls. moveMapTo and setMaptoMultiple record the caller activity, POI
 * data, type and intent and choose a request code, and moveMapTo also repositions the engine map
 * and its scale. openMap then starts MapActivity for a result from that recorded state and clears
 * the stored intent. The locusMap variants either move the engine view to the own position and
 * redraw, or start MapActivity with a clear-top intent. locationBack and onLocationBack use the
 * stored activity to recentre the map and show the locus map.
 */
package jp.co.alridor.smartGBOOK.navi.maps;

import android.app.Activity;
import android.content.Intent;

import jp.co.alridor.smartGBOOK.navi.common.CommonLib;
import jp.co.alridor.smartGBOOK.navi.common.data.PoiBaseData;
import jp.co.alridor.smartGBOOK.navi.data.JNIInt;
import jp.co.alridor.smartGBOOK.navi.data.NaviRun;

public class OpenMap {
	private static Activity oActivity;
	private static Intent oIntent;
	private static PoiBaseData oData;
	private static int poiType;
	private static int request_id;
	/**
	 * Sent to MapActivity as "routeFlag" and used to choose the request code. When moveMapTo gets
	 * a null intent, the value from the previous call is kept.
	 */
	private static String strFrom = "search";

	static {
		poiType = 3;
	}

	/**
	 * 地図画面表示要求
	 * @param _oActivity 上位Activity
	 * @param _oData POIデータ
	 * @param _intent Intent情報
	 * @param type POI種別
	 * @param iSearchKind 取り扱い種別
	 */
	public static void moveMapTo(Activity _oActivity, PoiBaseData _oData, Intent _intent, int type, int iSearchKind) {

		oActivity = _oActivity;
		oData = _oData;
		poiType = type;
		oIntent = _intent;
		boolean isRouteFlag = false;
		boolean isMapScaleNoChange = false;
		if (_intent != null) {
			String strRouteFlag = _intent.getStringExtra("routeFlag");
			if (strRouteFlag != null) {
				strFrom = strRouteFlag;
			} else {
				strFrom = "search";
			}
			isRouteFlag = _intent.getBooleanExtra("routeFlagFromMap", false);
			isMapScaleNoChange = _intent.getBooleanExtra("map_scale_no_change", false);
		}

		// Code 4 is the default. A routeFlag of "1" gives 97 and "ROUTE_ADD" gives 89.
		request_id = 4;
		if ("1".equals(strFrom)) {
			request_id = 97;
		}

		if ("ROUTE_ADD".equals(strFrom)) {
			request_id = 89;
		}

		long poiLong = 0;
		long poiLati = 0;
		// Without POI data, the map is activated at coordinates 0,0.
		if (oData != null) {
			poiLong = oData.m_wLong;
			poiLati = oData.m_wLat;
		}

        // 縮尺: 経路起点または縮尺維持指定時は変更なし、それ以外は3未満なら3に補正
        byte scale;
        JNIInt pScale = new JNIInt();
        NaviRun.GetNaviRunObj().JNI_NE_GetMapScale(pScale);
        byte currentScale = (byte) pScale.getM_iCommon();
        // For example, a current scale of 2 becomes 3 and a scale of 5 stays 5. Either flag sends
        // -1, whatever the current scale is.
        if (isRouteFlag || isMapScaleNoChange) {
          scale = (byte) -1;
        }
        else if (currentScale<3) {
            scale = 3;
        }
        else {
            scale = currentScale;
        }
        NaviRun.GetNaviRunObj().JNI_NE_ActivateControl(2, 2, scale, 1.0,
                poiLong, poiLati, 0.0F);
		NaviRun.GetNaviRunObj().setSearchKind(iSearchKind);

		MapView.getInstance().setMapScrolled(true);
	}

	public static void setMaptoMultiple(Activity _oActivity, PoiBaseData _oData, Intent _intent, int type, int iSearchKind) {
		oActivity = _oActivity;
		oData = _oData;
		poiType = type;
		oIntent = _intent;
		// Stores the state that openMap needs without moving the engine map, and always uses
		// request code 4. A missing routeFlag extra leaves strFrom null.
		strFrom = _intent.getStringExtra("routeFlag");

		request_id = 4;
		NaviRun.GetNaviRunObj().setSearchKind(iSearchKind);
	}

	/**
	 * 地図画面表示要求
	 */
	public static void openMap() {
		// Nothing starts unless an activity was recorded. The stored intent is cleared either way,
		// so a second call without a new request sends no caller extras.
		if (oActivity != null) {
			final Intent _intent = new Intent();
			if(oIntent != null){
				// Caller extras are copied first, so the POI, type and route values below override
				// keys with the same names.
				_intent.putExtras(oIntent);
			}
			CommonLib.setIsOpenMap(true);
			_intent.setClass(oActivity, MapActivity.class);
			_intent.putExtra("poi_data", oData);
			_intent.putExtra("poi_type", poiType);
			_intent.putExtra("routeFlag", strFrom);
			oActivity.startActivityForResult(_intent, request_id);
		}
		oIntent = null;
	}

	public static void locusMap(final Activity activity) {
		oActivity = activity;

		oIntent = activity.getIntent();
		if(oIntent == null){
			oIntent = new Intent();
		}
		// The caller activity's own intent is reused and changed in place, and setFlags replaces
		// any flags it already had.
		oIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		oIntent.putExtra("car_location", true);
		oIntent.putExtra("pop_all_activity_except_map", true);

		// 地図がスクロールされている場合は現在地へ移動、それ以外は地図画面を開く
		if (CommonLib.isMapScrolled()) {
			// On the scrolled path no activity is started, and oActivity and oIntent stay set.
			locusMap(22);
		} else {
			locusMap();
		}
	}

	public static void locusMapKeepLoc(Activity _oActivity){
		oActivity = _oActivity;
		
		oIntent = _oActivity.getIntent();
		if(oIntent == null){
			oIntent = new Intent();
		}
		oIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// 車マーク追従行わない
		oIntent.putExtra("car_location", false);
		oIntent.putExtra("pop_all_activity_except_map", true);
		locusMap();
	}


	public static void locusMap(){

		// Both static references are cleared after starting, so the next call must record them
		// again.
		NaviRun.GetNaviRunObj().setSearchKind(12);
		oIntent.setClass(oActivity, MapActivity.class);
        oIntent.putExtra("DisasterNaviMode", 4);
		oActivity.startActivity(oIntent);
		oIntent = null;
		oActivity = null;
	}

	private static void locusMap(final int nSearchKind){

		NaviRun.GetNaviRunObj().setSearchKind(nSearchKind);
		NaviRun.GetNaviRunObj().JNI_ct_uic_MoveMapMyPosi();
		NaviRun.GetNaviRunObj().JNI_CT_ReqRedraw();

	}

	/**
	 * 現在地への移動要求
	 */
	public static void locationBack(MapActivity activity){
		oActivity = activity;
		locusMap(24);
	}

	/**
	 * 現在地地図を表示する
	 */
	public static void onLocationBack(){
		// A null stored activity, or one that is not a MapActivity, throws inside the try and is
		// ignored.
		try {
				((MapActivity)oActivity).showLocusMap();
		}catch (Exception e) {
			//Map画面ではない場合には何もしない
		}
	}
}
