package jp.co.alridor.smartGBOOK.navi.maps;

import android.content.Intent;
import android.location.Location;
import android.util.Log;
import java.io.Serializable;
import jp.co.alridor.smartGBOOK.navi.PNDNavi;
import jp.co.alridor.smartGBOOK.navi.R;
import jp.co.alridor.smartGBOOK.navi.SmartGbookDelegate;
import jp.co.alridor.smartGBOOK.navi.common.CommonLib;
import jp.co.alridor.smartGBOOK.navi.common.Constants;
import jp.co.alridor.smartGBOOK.navi.common.ResourceManager;
import jp.co.alridor.smartGBOOK.navi.common.activity.BaseActivity;
import jp.co.alridor.smartGBOOK.navi.common.data.PoiBaseData;
import jp.co.alridor.smartGBOOK.navi.common.services.CarMountStatusEventListener;
import jp.co.alridor.smartGBOOK.navi.common.services.WalkingStatusEventListener;
import jp.co.alridor.smartGBOOK.navi.data.JNIInt;
import jp.co.alridor.smartGBOOK.navi.data.JNIString;
import jp.co.alridor.smartGBOOK.navi.data.JNITwoLong;
import jp.co.alridor.smartGBOOK.navi.data.NaviRun;
import jp.co.alridor.smartGBOOK.navi.inquiry.data.POIData;
import jp.co.alridor.smartGBOOK.navi.inquiry.data.PoiDetailData;
import net.lorlalio.v2.naviengine.DisasterMapDataDownloadService;
import net.lorlalio.v2.naviengine.MapDownloadListener;

public class MapActivity extends BaseActivity implements MapListener, CarMountStatusEventListener, WalkingStatusEventListener, MapDownloadListener, NaviRun.PoiEventListener {

	private Constants.POI_Item mRecvePoiItem[] = null;
	public static boolean isNeedRouteClearWhenRouteSearchCanceled = false;

	/**** 地図操作用 *****/
	private MapView mapView = null;

	private PoiDetailData mPoiDetailData = null;

	private MapTopView m_oTopView = null;

	public static boolean isNewRouteSelected = false;

	private String strFromMode;

	/**** 情報画面に渡すデータ ****/
	private PoiBaseData poiData = null;

	/****  地図画面前の表示種別 ****/
	private int preMapViewType;

	private int mNaviModeFromLauncher;
	private int mSearchingNaviModeFromLauncher = 0;
	private int mRouteCond;
	private int mPoiNum;
	private int mDelayRequestFromLauncher = 0;

	private int poi_Type = 0;
	private  boolean isOpenMap =false;

	private DisasterMapDataDownloadService mDisasterMapdataDownloadService = null;
	private void showOpenMap() {
		isNewRouteSelected = false;
		preMapViewType = mapView.getMap_view_flag();

		Intent intent = getIntent();
		if (!NaviRun.instance().JNI_CT_IsDisasterNavi()) {
			if (NaviRun.instance().JNI_CT_IsRunningDisasterNavi()) {
				navigationStop();
			}
		}

		// ルート変更でキャンセルするのか判断する為にフラグをたてる
		int iRequestCode = intent.getIntExtra("ROUTE_EDIT_REQCODE", 0);
		if (iRequestCode == 1) {
			isNeedRouteClearWhenRouteSearchCanceled = true;
		}

		String start_map_type = intent.getStringExtra("START_MAP_TYPE");
		if (start_map_type != null && start_map_type.equals("RouteDetermination")) {
			RouteDetermination();
			return;
		}

		NaviRun.GetNaviRunObj().setLuncherRequestKind(-1);
		
		String operation_type = intent.getStringExtra("LUNCHER_OPERATION");
		if (operation_type != null) {
			if (operation_type.equals("startNaviFromLauncher")) {	//操作種別	ナビ開始
				
				// ログ出力
				String logStr = String.format(	"OPERATION=%s\n"
												+"MAP_FLAG=%s\n"
												+"MAP_VER=%s\n"
												+"MAP_URL=%s",
												operation_type,
												intent.getStringExtra("MAP_FLG"),
												intent.getStringExtra("MAP_VER"),
												intent.getStringExtra("MAP_URL")
											);
				Log.d("MapActivity", "[Launcher]startNaviFromLauncher: " + logStr);	
				
				setNaviModeExceptNavigation(1);

				/** ナビTBT タイプを自動でガイダンス開始にするフラグ値をクリアする */
				clearAutoTbtStartMode();
				
			}else if(operation_type.equals("setDestinationFromLauncher")){	//操作種別　目的地設定
				
				if(CommonLib.isNaviStart()) {
					showDialog(30);
					if (!isNewRouteSelected) {
						return;
					}
				}
				
				String mapFlag = intent.getStringExtra("MAP_FLG");		//マップのフラグ
				String mapVer = intent.getStringExtra("MAP_VER");		//マップのバージョン
				String mapUrl = intent.getStringExtra("MAP_URL");		//マップのURL
				String naviKind = intent.getStringExtra("NAVI_KIND");	//ナビ種別
				String usrPostDate = intent.getStringExtra("USR_POS_DTM");	//現在地の取得時刻
				String usrPosUnt = intent.getStringExtra("USR_POS_UNT");	//現在地の単位
				int routeCond = Integer.parseInt(intent.getStringExtra("RUTE_COND"));	//経路検索条件
				int poiNum = Integer.parseInt(intent.getStringExtra("LAUNCHER_POI_NUM"));	//地点数（出発地が有効な場合は出発地を含む）
				if (poiNum < 0 || poiNum > Constants.POI_NO.length) {
					return;
				}
				
				// ログ出力
				String logStr = String.format(	"OPERATION=%s\n"
												+"MAP_FLAG=%s\n"
												+"MAP_VER=%s\n"
												+"MAP_URL=%s\n"
												+"NAVI_KIND=%s\n"
												+"USR_POS_DTM=%s\n"
												+"USR_POS_UNT=%s\n"
												+"RUTE_COND=%d\n"
												+"POI_NUM=%d\n",
												operation_type,
												mapFlag, 
												mapVer,
												mapUrl,
												naviKind,
												usrPostDate,
												usrPosUnt,
												routeCond,
												poiNum
											);
				
				mRouteCond = routeCond;

				if (naviKind.equals("walk")) {
					/**  徒歩ナビ */
					mNaviModeFromLauncher = 2;
					clearAutoTbtStartMode();
				} else {
					/**  車ナビ */
					if (naviKind.equals("tbt")) {
						/** ナビTBT タイプを自動でガイダンス開始にするフラグ値を設定する */
						setAutoTbtStartMode();
					} else {
						/** ナビTBT タイプを自動でガイダンス開始にするフラグ値をクリアする */
						clearAutoTbtStartMode();
					}
					mNaviModeFromLauncher = 1;
				}

				/**** ナビデータファイルを削除する */
				CommonLib.deleteNaviDataFile();

				Constants.POI_Item depaPoiItem = (Constants.POI_Item)intent.getSerializableExtra(Constants.POI_NO[0]);
				if ("depa".equals(depaPoiItem.type)) {
					//出発地が有効な場合　
					if (poiNum < 1) {
						return;
					}
					mPoiNum = poiNum;
					mRecvePoiItem = new Constants.POI_Item[mPoiNum];
					mRecvePoiItem[0] = new Constants.POI_Item();
					mRecvePoiItem[0].name = depaPoiItem.name;
					
					long longitudeMSec = CommonLib.degreeToMS(Double.parseDouble(depaPoiItem.lon));
					long latitudeMSec = CommonLib.degreeToMS(Double.parseDouble(depaPoiItem.lat));
					JNITwoLong recvJniTwolong = new JNITwoLong();	
					CommonLib.convertWGSToDBCoordinateSystem(longitudeMSec, latitudeMSec, recvJniTwolong);
					mRecvePoiItem[0].lon = String.valueOf(recvJniTwolong.getM_lLong());
					mRecvePoiItem[0].lat = String.valueOf(recvJniTwolong.getM_lLat());
				} else {
					//出発地が無効な場合
					mPoiNum = poiNum + 1;
					mRecvePoiItem = new Constants.POI_Item[mPoiNum];
					
					JNITwoLong jniTwoLong = new JNITwoLong();
					NaviRun.GetNaviRunObj().JNI_NE_GetMyPosi( jniTwoLong );

					mRecvePoiItem[0] = new Constants.POI_Item();
					mRecvePoiItem[0].name = getResources().getString(ResourceManager.getStringID(R.string.route_start_point_name));
					mRecvePoiItem[0].lat = String.valueOf( jniTwoLong.getM_lLat() );
					mRecvePoiItem[0].lon = String.valueOf( jniTwoLong.getM_lLong() );
				}
				
				
				for (int i = 1; i < mPoiNum; i++) {
					mRecvePoiItem[i] = new Constants.POI_Item();
					String poiNoString;
					if ( "depa".equals(depaPoiItem.type)) {					
						poiNoString = Constants.POI_NO[i + 0];
					} else {
						poiNoString = Constants.POI_NO[i - 1];
					}

					mRecvePoiItem[i] = (Constants.POI_Item) intent.getSerializableExtra(poiNoString);
					// ログ出力
					logStr += String.format(	"<POI>----------------------------------\n"
												+"POI_TYPE=%s\n"
												+"POI_ICN_ID=%s\n"
												+"POI_SEQ_NO=%s\n"
												+"POI_NAM=%s\n"
												+"POI_LAT=%s\n"
												+"POI_LON=%s\n"
												+"POI_ADR=%s\n"
												+"POI_TEL=%s\n"
												+"POI_TXT=%s\n",
												mRecvePoiItem[i].type,
												mRecvePoiItem[i].icon_id,
												mRecvePoiItem[i].seq_no,
												mRecvePoiItem[i].name,
												mRecvePoiItem[i].lat,
												mRecvePoiItem[i].lon,
												mRecvePoiItem[i].addr,
												mRecvePoiItem[i].tel,
												mRecvePoiItem[i].text
											);
				}
				
				// ログ出力
				Log.d("MapActivity", "[Launcher]setDestinationFromLauncher: " + logStr);	
				
				JNITwoLong longlat = new JNITwoLong();

				// 経路経由地設定(外部起動用処理)
				Location location = new Location("gps");

				long convertdLon[] = new long[mPoiNum-1];
				long convertdLat[] = new long[mPoiNum-1];
				for (int k=0; k<mPoiNum-1; k++) {

					if(usrPosUnt.equals("dms")) {
						//dms形式のPOIの座標値を変換します
						convertdLon[k] = CommonLib.reverseDegree(mRecvePoiItem[k+1].lon);
						convertdLat[k] = CommonLib.reverseDegree(mRecvePoiItem[k+1].lat);
					} else {
						double lat = Double.parseDouble(mRecvePoiItem[k+1].lat);
						double lng = Double.parseDouble(mRecvePoiItem[k+1].lon);
						location.setLatitude(lat);
						location.setLongitude(lng);
						longlat = CommonLib.GetIntentLongitudeForRoute(location);
						convertdLat[k] = longlat.getM_lLong();
						convertdLon[k] = longlat.getM_lLat();
					}
				}
				for (int k = 0; k < mPoiNum - 1; k++) {
					mRecvePoiItem[k + 1].lon = String.valueOf(convertdLon[k]);
					mRecvePoiItem[k + 1].lat = String.valueOf(convertdLat[k]);
				}

				long routeDist = 0L;
				for(int m = 0; m < mPoiNum - 1; m++){
					Log.d("MapActivity", "[Launcher]poiNum cnt=" + m);
					routeDist += CommonLib.calcDist(
							Long.parseLong(mRecvePoiItem[m].lat),
							Long.parseLong(mRecvePoiItem[m].lon),
							Long.parseLong(mRecvePoiItem[m+1].lat),
							Long.parseLong(mRecvePoiItem[m+1].lon));
				}
				Log.d("MapActivity", "[Launcher]routeDist: " + routeDist);

				setNaviModeExceptNavigation(0);
				if(CommonLib.isLastOneMileMode() && (routeDist < Constants.LOM_DISTANCE_SHORT ) ){ // LOMの時、距離が短いルートの場合
					showDialog( 4 );
					mSearchingNaviModeFromLauncher = 0;
					CommonLib.setIsLastOneMileMode(false);
				}
				if(!CommonLib.isLastOneMileMode() && (routeDist < 50 ) ){ // LOMでない時、距離が50未満の場合
					showDialog( 4 );
					mSearchingNaviModeFromLauncher = 0;
				} else if (!NaviRun.instance().JNI_NE_IsInitialized()) {
					NaviRun.GetNaviRunObj().setLuncherRequestKind(1);
				} else {
					mDelayRequestFromLauncher = 1;
				}

			}else if(operation_type.equals("dispPointFromLauncher")){	//操作種別　地点表示

				String mapFlag = intent.getStringExtra("MAP_FLG");		//マップのフラグ
				String mapVer = intent.getStringExtra("MAP_VER");		//マップのバージョン
				String mapUrl = intent.getStringExtra("MAP_URL");		//マップのURL
				String usrPostDate = intent.getStringExtra("USR_POS_DTM");	//現在地の取得時刻
				String usrPosUnt = intent.getStringExtra("USR_POS_UNT");	//現在地の単位
				String org_lat = intent.getStringExtra("ORG_LAT");	//基準点緯度
				String org_lon = intent.getStringExtra("ORG_LON");	//基準点経度
				String fixMapScale = intent.getStringExtra("MAP_SCL");	//地図スケール
				
				int poiNum = Integer.parseInt(intent.getStringExtra("LAUNCHER_POI_NUM")); //表示する地点数
				if (poiNum < 0 || poiNum > Constants.POI_NO.length) {
					return;
				}
				
				// ログ出力
				String logStr = String.format(	"OPERATION=%s\n"
												+"MAP_FLAG=%s\n"
												+"MAP_VER=%s\n"
												+"MAP_URL=%s\n"
												+"USR_POS_DTM=%s\n"
												+"USR_POS_UNT=%s\n"
												+"ORG_LAT=%s\n"
												+"ORG_LON=%s\n"
												+"MAP_SCL=%s\n"
												+"POI_NUM=%d\n",
												operation_type,
												mapFlag, 
												mapVer,
												mapUrl,
												usrPostDate,
												usrPosUnt,
												org_lat,
												org_lon,
												fixMapScale,
												poiNum
											);
				mPoiNum = poiNum; 
				mRecvePoiItem = new Constants.POI_Item[mPoiNum];
				
				for (int i = 0; i < poiNum; i++) {

					mRecvePoiItem[i] = new Constants.POI_Item();
					mRecvePoiItem[i] = (Constants.POI_Item) intent.getSerializableExtra(Constants.POI_NO[i]);

					if(40 < mRecvePoiItem[i].name.length()) {
						String str = mRecvePoiItem[i].name.substring(0, 40);
						mRecvePoiItem[i].name = str;
					}

					// ログ出力(可変長部分を表示する)
					logStr = logStr.concat( String.format(	"<POI>----------------------------------\n"
														+"POI_ICN_ID=%s\n"
														+"POI_NAM=%s\n"
														+"POI_LAT=%s\n"
														+"POI_LON=%s\n"
														+"POI_ADR=%s\n"
														+"POI_TEL=%s\n"
														+"POI_TXT=%s\n",
														mRecvePoiItem[i].icon_id,
														mRecvePoiItem[i].full_name,		//可変長のため、全体表示
														mRecvePoiItem[i].lat,
														mRecvePoiItem[i].lon,
														mRecvePoiItem[i].addr,			//可変長のため、全体表示
														mRecvePoiItem[i].tel,			//可変長のため、全体表示
														mRecvePoiItem[i].text			//可変長のため、全体表示
													)
										);
				}
				
				// ログ出力
				Log.d("MapActivity", "[Launcher]dispPointFromLauncher: " + logStr);	

				setNaviModeExceptNavigation(1);
				
				// 座標変換
				long pos_x[] = new long[mPoiNum];
				long pos_y[] = new long[mPoiNum];
				for(int i = 0; i < mPoiNum; i++){
					//地点の座標値をミリ秒単位に変換
					if(usrPosUnt.equals("dms")) {
						pos_x[i] = CommonLib.reverseDegree(mRecvePoiItem[i].lon);
						pos_y[i] =  CommonLib.reverseDegree(mRecvePoiItem[i].lat);
					} else {
						double lat = Double.parseDouble(mRecvePoiItem[i].lat);
						double lng = Double.parseDouble(mRecvePoiItem[i].lon);
						pos_y[i] = CommonLib.degreeToMS(lat);
						pos_x[i] = CommonLib.degreeToMS(lng);
					}
				}

				// 座標をセット
				for(int i = 0; i < mPoiNum; i++) {
					mRecvePoiItem[i].lon = String.valueOf(pos_x[i]);
					mRecvePoiItem[i].lat = String.valueOf(pos_y[i]);
				}

				// 地図移動フラグON
				mapView.setMapScrolled(true);
				if (!NaviRun.instance().JNI_NE_IsInitialized()) {
					NaviRun.GetNaviRunObj().setLuncherRequestKind(2);
				} else {
					mDelayRequestFromLauncher = 2;
				}

			}else if(operation_type.equals("startSubmitFromLauncher")){	//操作種別	投稿開始
				
				setNaviModeExceptNavigation(1);

			}
		}


		// 引数の取得
		int poi_type = intent.getIntExtra("poi_type", 3);

		poi_Type = poi_type;
		Serializable poiSerializable = intent.getSerializableExtra("poi_data");
		if(poiSerializable != null){
			switch (poi_type) {
				
				case 3:
					break;
				case 0:
					if(poiSerializable instanceof POIData){
						poiData = (POIData)poiSerializable;
					} else {
						poiData = (PoiBaseData)poiSerializable;
					}
					break;
				case 2:
					poiData = (PoiBaseData)poiSerializable;
					break;
			}
		}
		
		int temp_view_flag = mapView.getMap_view_flag();

		/**** strFromModeの初期化 ****/
		strFromMode = intent.getStringExtra("routeFlag");

		if( poiData != null ){
			
 			// 緯度経度情報を取得
			if( 0 == poiData.m_wLong || 0 == poiData.m_wLat)
			{
				// 経度緯度が無い場合マップの中心位置を仮設定
				JNITwoLong jniTwolong = new JNITwoLong();
				NaviRun.GetNaviRunObj().JNI_NE_GetMapCenter(jniTwolong);
				poiData.m_wLong = jniTwolong.getM_lLong(); 
				poiData.m_wLat = jniTwolong.getM_lLat(); 
			}
			updateWeather(poiData.m_wLong, poiData.m_wLat);
			mapView.setMapCentreIconVisible( isMapScrolled());
			
			switch(temp_view_flag){
			
				case 3:
					if (isFromRouteEditOrAdd()) {
						temp_view_flag = 1;
					}
					break;
				case 0:
					temp_view_flag = 1;
					break;
				default:
					if(strFromMode != null){
						temp_view_flag = 1;
					}
					break;
			}

			mapView.setMap_view_flag(temp_view_flag);
			isOpenMap = true;
			mapView.onMapPosChange();
			mapView.updateMapCenereName(poiData.m_sName);
			mPoiDetailData = new PoiDetailData();

			if (!CommonLib.isChangePosFromSearch() && !CommonLib.isChangePos()) {
				if (269029377L == NaviRun.GetNaviRunObj().JNI_NE_POIDetail_Search(poiData.m_wLat, poiData.m_wLong, poiData.m_sName, mPoiDetailData)) {
					// 施設詳細ボタン表示
					mapView.setVisibilitySubmitDetaiInfoBtn(true);
				} else {
					// 施設詳細ボタン非表示
					mapView.setVisibilitySubmitDetaiInfoBtn(false);
				}
			}
		}else{
			isOpenMap = false;
		}
		
		boolean bFavMap = intent.getBooleanExtra("favorite_map", false);
		if (bFavMap && !CommonLib.isNaviStart()) { // ガイダンス中は移動させない
			if(! CommonLib.isChangePosFromSearch() ) { 
				mapView.setMap_view_flag(0);
				m_oTopView.onMapMove();
			}
			NaviRun.GetNaviRunObj().JNI_NE_ForceRedraw();
			// フラグを消去
			intent.removeExtra( "favorite_map" );
		}
		if( intent.getBooleanExtra("car_location", false) ){

			showLocusMap();
			mapView.setMapScrolled(false);
			strFromMode = null;
		}
		// フラグがセットされていれば、MapActivityまで一気に戻る
		boolean bPopAllActivityExceptMap = intent.getBooleanExtra(	"pop_all_activity_except_map", false);
		if ( bPopAllActivityExceptMap && !NaviRun.GetNaviRunObj().JNI_CT_IsDisasterNavi()	) {
			Log.d("ItsmoNavi", "MapActivity.FLAG_POP_ALL_ACTIVITY_EXCEPT_MAP:true > popAllActivityExceptMap" );
			popAllActivityExceptMap();
			updateArrivalForecastInfo();

			if(2 == MapView.getInstance().getMap_view_flag()) {
				JNITwoLong outvalue = new JNITwoLong();
				JNIString jniString = new JNIString();
				JNIInt jniDistance = new JNIInt();
				int itype = 8;
				NaviRun.GetNaviRunObj().JNI_NE_GetRoutePoint(itype, outvalue, jniString, jniDistance);
			}
		}

		onRouteResume();

		if(NaviRun.instance().JNI_CT_IsSelectMeshMapMode()) {
			if (mDisasterMapdataDownloadService != null) {
				if (mDisasterMapdataDownloadService.isDownloading()) {
					try {
						dismissDialog(43);
					} catch (IllegalArgumentException e) {
						// 未表示の場合は何もしない
					}
					showDialog(43);
				}
			}
		}

	}

	// 自車位置地図に切り替える際の表示種別を決める
	private int onLocusMapMode() {
		int temp_view_flag = mapView.getMap_view_flag();
		if (CommonLib.isNaviStart()) {
			if (temp_view_flag != 4) {
				temp_view_flag = 3;
			}
			if (CommonLib.getNaviMode() == 3) {
				temp_view_flag = 6;
			}
		} else if (CommonLib.hasRoute()) {
			if (CommonLib.is5RouteMode()) {
				temp_view_flag = 5;
			} else if (!isFromRouteEditOrAdd()) {
				temp_view_flag = 2;
			}
		} else if (!isFromRouteEditOrAdd() && temp_view_flag == 1) {
			temp_view_flag = 0;
		}
		// 表示種別が変わる場合は遷移元をクリアする
		if (mapView.getMap_view_flag() != temp_view_flag) {
			strFromMode = null;
		}
		return temp_view_flag;
	}

	public boolean isFromRouteEditOrAdd() {
		return "1".equals(strFromMode) || "ROUTE_ADD".equals(strFromMode);
	}

	// 自車位置と地図中心が異なるか
	public boolean isMapScrolled() {
		JNITwoLong myPosi = new JNITwoLong();
		JNITwoLong mapCenter = new JNITwoLong();
		NaviRun.GetNaviRunObj().JNI_NE_GetMyPosi(myPosi);
		NaviRun.GetNaviRunObj().JNI_NE_GetMapCenter(mapCenter);
		return myPosi.getM_lLat() != mapCenter.getM_lLat() && myPosi.getM_lLong() != mapCenter.getM_lLong();
	}


	@Override
	protected void onStart() {
		super.onStart();
		Log.d("ItsmoNavi", "MapActivity.onStart()");
		if(null != mapView 
				&& 0 == mapView.getMap_view_flag()
        ) {
			Constants.GenreFlag = false;
		}
		// イベントハンドラ登録
		NaviRun.setMapEventHandler( this );
		PNDNavi.setPNDNaviEventHandler( this );
		SmartGbookDelegate.setGbookDelegateEventHandler(this);
		
		CommonLib.setBIsNaviForeground(false);
	}

}
