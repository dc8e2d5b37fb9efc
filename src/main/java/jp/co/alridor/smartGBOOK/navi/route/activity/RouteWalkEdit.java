/*
 * Walking-route edit screen built on RouteEditBase. It works out a walking search condition, shows
 * it as a four-way SwitchGroup, and on OK writes the edited points and condition into the
 * navigation engine through NaviRun before handing off to MapActivity. Two encodings are kept in
 * step: engine property codes 1 (distance), 4 (roofed), 3 (easiness) and 5 (main line), held as
 * the string strSearchProperty, and switch indices 0 to 3. InitMode and initSearchCondStat seed
 * strSearchProperty according to routeType, the switch listener updates it on each tap, and
 * determineRoute reads it last. Slot 8 serves both as the destination point and as the section
 * whose search property is read and written.
 */
package jp.co.alridor.smartGBOOK.navi.route.activity;

import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import jp.co.alridor.smartGBOOK.navi.R;
import jp.co.alridor.smartGBOOK.navi.common.CommonLib;
import jp.co.alridor.smartGBOOK.navi.common.Constants;
import jp.co.alridor.smartGBOOK.navi.common.ResourceManager;
import jp.co.alridor.smartGBOOK.navi.common.view.SwitchGroup;
import jp.co.alridor.smartGBOOK.navi.common.view.SwitchGroupListener;
import jp.co.alridor.smartGBOOK.navi.data.JNIInt;
import jp.co.alridor.smartGBOOK.navi.data.JNIString;
import jp.co.alridor.smartGBOOK.navi.data.JNITwoLong;
import jp.co.alridor.smartGBOOK.navi.data.NaviRun;
import jp.co.alridor.smartGBOOK.navi.maps.MapActivity;

/**
 * 徒歩編集画面　class
 *
 */
public class RouteWalkEdit extends RouteEditBase {

	private static final String LOG_TAG = "RouteWalkEdit";
	/**
	 * Engine property codes are held as strings because strSearchProperty is a String; they are
	 * parsed back with Integer.parseInt before reaching the engine or the switch.
	 */
	private static final String ManModeSearchRoute_Distance = String.valueOf(1);
	private static final String ManModeSearchRoute_Roofed = String.valueOf(4);
	private static final String ManModeSearchRoute_Easiness = String.valueOf(3);
	private static final String ManModeSearchRoute_MainLine = String.valueOf(5);

	/**
	 * 徒歩経路設定のモード（主要道優先）
	 */
	private static final int ROUTESEARCH_MODE_NORMAL = 		3;
	
	/**
	 * 徒歩経路設定のモード（距離優先）
	 */
	private static final int ROUTESEARCH_MODE_PRIORITY = 	0;
	
	/**
	 * 徒歩経路設定のモード（屋根優先）
	 */
	private static final int ROUTESEARCH_MODE_NONROOF = 	1;
	
	/**
	 * 徒歩経路設定のモード（歩きやすさ優先）
	 */
	private static final int ROUTESEARCH_MODE_HOT = 		2;
	
	/**
	 * Native guidance resources are released before CommonLib.guideEnd(true) runs, and only then
	 * does goMap leave this screen.
	 */
	@Override
	protected void guideEnd() {
		NaviRun.GetNaviRunObj().JNI_DG_deleteAllResources();
		CommonLib.guideEnd(true);
		goMap();
	}

	/**
	 * Sets strMode and strSearchProperty according to routeType; any other routeType leaves both
	 * as they were. The engine's navi mode is shifted down by one to form strMode, so a mode of 2
	 * gives "1".
	 */
	@Override
	protected void InitMode() {
		// ルート編集モード（ナビのモード（徒歩））
		JNIInt pModeInt = new JNIInt();
		NaviRun.GetNaviRunObj().JNI_NE_GetNaviMode(pModeInt);
		String strNaviMode = String.valueOf(pModeInt.getM_iCommon() - 1);
		
		// ルートの種類がボタン押下状態の設定
		// 新規ルートの時
		if (routeType.equals("btnNewRoute")) {
			strMode = strNaviMode;

			// デフォルト検索プロパティの設定を取得する(ルート探索条件を設定)
			JNIInt pProInt = new JNIInt();
			// For a new route the engine's default walking property is used; any code other than
			// 3, 4 or 5, such as 1 or an unexpected 7, falls back to distance "1".
			NaviRun.GetNaviRunObj().JNI_NE_Man_GetDefaultSearchProperty(pProInt);
			// 徒歩編集の探索条件の設定
			int manSearchProperty = pProInt.getM_iCommon();
			switch(manSearchProperty){
			case 3://easy
				strSearchProperty = ManModeSearchRoute_Easiness;
				break;
			case 5://main line
				strSearchProperty = ManModeSearchRoute_MainLine;
				break;
			case 4://roofed
				strSearchProperty = ManModeSearchRoute_Roofed;
				break;
			case 1://min dis
			default:
				strSearchProperty = ManModeSearchRoute_Distance;
				break;
			}
		} 
		// 現在地からの場合
		else if (routeType.equals("btnNowRoute")) {
			strMode = strNaviMode;
			// 区間の探索条件を取得する
			JNIInt pProInt = new JNIInt();
			// Starting from the current location reads the property stored for section 8, the same
			// section determineRoute writes to.
			NaviRun.GetNaviRunObj().JNI_NE_Man_GetPointSearchProperty(8, pProInt);
			int pointSearchProperty = pProInt.getM_iCommon();
			switch(pointSearchProperty){
			case 3://easy
				strSearchProperty = ManModeSearchRoute_Easiness;
				break;
			case 5://main line
				strSearchProperty = ManModeSearchRoute_MainLine;
				break;
			case 4://roofed
				strSearchProperty = ManModeSearchRoute_Roofed;
				break;
			case 1://min dis
			default:
				strSearchProperty = ManModeSearchRoute_Distance;
				break;
			}
		} 
		// 既存ルート変更
		else if (routeType.equals("btnEditRoute")) {
			// 選択項目からモードと探索条件を取得する
			String[] BtnModeAndSearchProperty = getEditMode((String) bundle.get("ItemData"));
			// getEditMode must return at least two entries: the mode first, the property code
			// second.
			strMode = BtnModeAndSearchProperty[0];
			strSearchProperty = BtnModeAndSearchProperty[1];
		}
	}

	/**
	 * When the switch exists, it is re-synced to the engine's section 8 property, setting the
	 * string code and the matching index together; for example, code 4 selects index 1 (NONROOF).
	 */
	@Override
	protected void modeChange(String mode) {
		// 初期検索モード設定
		if(btnModeSearch != null) {
			btnModeSearch.setVisibility(View.VISIBLE);

			// 区間の探索条件を取得する
			JNIInt pProInt = new JNIInt();
			NaviRun.GetNaviRunObj().JNI_NE_Man_GetPointSearchProperty(8, pProInt);
			int pointSearchProperty = pProInt.getM_iCommon();
			switch(pointSearchProperty){
			case 3://easy
				strSearchProperty = ManModeSearchRoute_Easiness;
				btnModeSearch.setSelected(ROUTESEARCH_MODE_HOT);
				break;
			case 5://main line
				strSearchProperty = ManModeSearchRoute_MainLine;
				btnModeSearch.setSelected(ROUTESEARCH_MODE_NORMAL);
				break;
			case 4://roofed
				strSearchProperty = ManModeSearchRoute_Roofed;
				btnModeSearch.setSelected(ROUTESEARCH_MODE_NONROOF);
				break;
			case 1://min dis
			default:
				strSearchProperty = ManModeSearchRoute_Distance;
				btnModeSearch.setSelected(ROUTESEARCH_MODE_PRIORITY);
				break;
			}
		}
	}

	@Override
	protected View createSearchConditionView() {
		LayoutInflater inflater = LayoutInflater.from(this);
		LinearLayout rootView = (LinearLayout)inflater.inflate(R.layout.route_walk_add_list, null);
		// setStrings assigns the label text on the freshly inflated view before it is returned.
		setStrings(rootView);
		return rootView;
	}

	private void setStrings(LinearLayout rootView){
		ResourceManager.setTextForTextView(rootView, R.id.setting_navi_text_walk_search, R.string.setting_navi_text_walk_search);
	}
	
	@Override
	protected void initSearchCondition(LinearLayout rootView) {
		// The cast requires R.id.btnModeSearch in route_walk_add_list to be a SwitchGroup. The
		// listener maps each tapped index back to its engine code, so index 2 gives "3"; indices
		// outside 0 to 3 leave strSearchProperty unchanged.
		btnModeSearch = (SwitchGroup) rootView.findViewById(R.id.btnModeSearch);
		
		// 検索条件を選択する
		btnModeSearch.setListener(new SwitchGroupListener() {
			@Override
			public void onSelectChange(int selectedIndex) {
				switch(selectedIndex){
				case ROUTESEARCH_MODE_NORMAL:
					strSearchProperty = ManModeSearchRoute_MainLine;
					break;
				case ROUTESEARCH_MODE_PRIORITY:
					strSearchProperty = ManModeSearchRoute_Distance;
					break;
				case ROUTESEARCH_MODE_NONROOF:
					strSearchProperty = ManModeSearchRoute_Roofed;
					break;
				case ROUTESEARCH_MODE_HOT:
					strSearchProperty = ManModeSearchRoute_Easiness;
					break;
				}
				
			}
		});

		// On the first build the state comes from the engine; on later builds the switch is
		// restored from the strSearchProperty already held, so a choice made earlier is kept.
		if(firstInitFlag) {
			initSearchCondStat();
			firstInitFlag = false;
		}
		else {
			notInitSearchCondStat();
		}
	}
	
	/**
	 * strSearchProperty must hold a numeric code here, or parseInt throws; codes other than 3, 4
	 * and 5 select the distance index 0.
	 */
	private void notInitSearchCondStat() {
		btnModeSearch.setVisibility(View.VISIBLE);
		int searchProperty = Integer.parseInt(strSearchProperty);
		// 探索プロパティに合わせてボタンを選択する
		switch(searchProperty){
		case 3://easy
			btnModeSearch.setSelected(ROUTESEARCH_MODE_HOT);
			break;
		case 5://main line
			btnModeSearch.setSelected(ROUTESEARCH_MODE_NORMAL);
			break;
		case 4://roofed
			btnModeSearch.setSelected(ROUTESEARCH_MODE_NONROOF);
			break;
		case 1://min dis
		default:
			btnModeSearch.setSelected(ROUTESEARCH_MODE_PRIORITY);
			break;
		}
	}
	
	/**
	 * Returns a 1-based button number from the engine's default property; callers subtract one to
	 * get the switch index.
	 */
	private int getDefaultSearchMode() {
		JNIInt pProInt = new JNIInt();
		NaviRun.GetNaviRunObj().JNI_NE_Man_GetDefaultSearchProperty(pProInt);
		int manSearchProperty = pProInt.getM_iCommon();
		return convertManSearchPropertyToBtnIdx(manSearchProperty);
	}
	
	/**
	 * Same conversion, applied to the property stored for the given section.
	 */
	private int getSectionSearchMode(int routeType, int sectionIdx) {
		JNIInt pProInt = new JNIInt();
		NaviRun.GetNaviRunObj().JNI_NE_Man_GetPointSearchProperty(sectionIdx, pProInt);
		int pointSearchProperty = pProInt.getM_iCommon();
		return convertManSearchPropertyToBtnIdx(pointSearchProperty);
	}
	
	/**
	 * Chooses the starting property per routeType, selects the switch, then sets strSearchProperty
	 * from btnIdx. For a new route whose default property is 4, the conversion gives 2, the switch
	 * selects index 1 (NONROOF), and the final switch sets "4". An unrecognised routeType gives
	 * btnIdx 0, which falls to distance "1".
	 */
	protected void initSearchCondStat() {
		int btnIdx;
		// ルートの種類がボタン押下状態の設定
		// 新規ルートの時
		if (routeType.equals("btnNewRoute")) {
			btnIdx = getDefaultSearchMode();
			btnModeSearch.setVisibility(View.VISIBLE);
			btnModeSearch.setSelected(btnIdx - 1);

		}
		// 現在地からの場合 or ルート追加の場合
		else if (routeType.equals("btnNowRoute")
				|| routeType.equals("btnAddRoute")) {
			// The now and add cases both read section 8, as InitMode and modeChange do.
			btnIdx = getSectionSearchMode(1, 8);
			btnModeSearch.setSelected(btnIdx - 1);
		}
		// 既存ルート変更
		else if (routeType.equals("btnEditRoute")) {

			// 選択項目からモードと探索条件を取得する
			String[] BtnModeAndSearchProperty = getEditMode((String) bundle
					.get("ItemData"));
			strMode = BtnModeAndSearchProperty[0];
			btnIdx = Integer.parseInt(BtnModeAndSearchProperty[1]);

			btnModeSearch.setVisibility(View.VISIBLE);
			btnModeSearch.setSelected(Integer.parseInt(strSearchProperty) - 1);
		}
		else {
			btnIdx = 0;
		}

		// btnIdx 1 to 4 follows convertManSearchPropertyToBtnIdx: 1 is distance, 2 roofed, 3
		// easiness and 4 main line; any other value means distance.
		switch (btnIdx) {
		case 1:
			strSearchProperty = ManModeSearchRoute_Distance;
			break;
		case 2:
			strSearchProperty = ManModeSearchRoute_Roofed;
			break;
		case 3:
			strSearchProperty = ManModeSearchRoute_Easiness;
			break;
		case 4:
			strSearchProperty = ManModeSearchRoute_MainLine;
			break;
		default :
			strSearchProperty = ManModeSearchRoute_Distance;
			break;
		}
	}
	
	/**
	 * Validates point spacing, then rebuilds the engine's route points from lstRouteNodeData and
	 * stores the search condition before opening MapActivity to confirm the route.
	 */
	@Override
	protected void determineRoute() {

		Log.d(LOG_TAG, "Tap OK");
		for (int i =0;i<lstRouteNodeData.size(); i++){
			Log.d(LOG_TAG, "lstRouteNodeData("+i+").lon="+lstRouteNodeData.get(i).getLon() + " lat="+lstRouteNodeData.get(i).getLat());
		}

		// ルートポイント間の距離をチェックする
		int checkDistance = checkDistanceBetweenRoutePoint();
		// Any nonzero result stops here with a dialog: -1 shows dialog 5, -2 shows dialog 7, and
		// any other value shows dialog 3.
		if (checkDistance != 0) {
			if (checkDistance == -1) {
				// ダイアログ表示
				showDialog(5);
			} 
			else if(checkDistance == -2){
				// 警告ダイアログ表示
				showDialog(7);
			}
			else {
				// 警告ダイアログ表示
				showDialog(3);
			}
			return;
		}
		
		// 探索処理中にする
		CommonLib.setBIsReserveSearchRoute(true);
		CommonLib.stopGuidance();
		Constants.FROM_ROUTE_CAL = true;
		// ガイダンス中であれば停止する
		JNIInt pStateInt = new JNIInt();
		NaviRun.GetNaviRunObj().JNI_Java_GetGuideState(pStateInt);
		if (pStateInt.getM_iCommon() != 0){
			NaviRun.GetNaviRunObj().JNI_NE_StopGuidance();
		}				

		// すべてのルートポイントを削除する
		for (int i = 0; i < 8; i++)	{
			// Engine route slots are 1-based, so i+1 deletes slots 1 to 8.
			NaviRun.GetNaviRunObj().JNI_NE_DeleteRoutePoint(i+1);
		}

		// ルートポイントを取得
		for (int i = 1; i <= 8; i++) {
			JNITwoLong pPosiTwoLong = new JNITwoLong();
			JNIString pNameString = new JNIString();
			JNIInt	  pIpassInt = new JNIInt();
			NaviRun.GetNaviRunObj().JNI_NE_GetRoutePoint(i, pPosiTwoLong, pNameString, pIpassInt);
		}

		// ルートポイント１，開始地点を再設定する
		String routeStartLon = lstRouteNodeData.get(0).getLon();
		// lstRouteNodeData must hold at least one node. Element 0 is the start and the last
		// element is the destination, so with a single node both come from it.
		String routeStartLat = lstRouteNodeData.get(0).getLat();
		String routeStartName = lstRouteNodeData.get(0).getName().trim();
		int routeStartIpass = lstRouteNodeData.get(0).getIpass();

		// 出発地が現在地の場合は、測位位置から再設定する
		if (routeStartName.contains(getResources()
				.getString(ResourceManager.getStringID(R.string.route_start_point_name)))) {
			// A start whose name contains the current-location label gets the positioned location
			// instead; its name and ipass are kept.
			JNITwoLong allGpsInfoTw = new JNITwoLong();
			NaviRun.GetNaviRunObj().JNI_NE_GetMyPosi(allGpsInfoTw); 
			routeStartLon = String.valueOf(allGpsInfoTw.getM_lLong());
			routeStartLat = String.valueOf(allGpsInfoTw.getM_lLat());
		}

		// ナビモード中は自車位置を出発地とする
		if (CommonLib.isNaviMode()) {
			// This check runs after the one above, so in navi mode the vehicle position overrides
			// both the stored and the positioned start.
			JNITwoLong stVehicle = new JNITwoLong();
			NaviRun.GetNaviRunObj().JNI_NE_DG_getVehiclePosition(stVehicle);
			routeStartLon = String.valueOf(stVehicle.getM_lLong());
			routeStartLat = String.valueOf(stVehicle.getM_lLat());
		}
		
		// Coordinates are stored as strings in the node list and parsed here; a non-numeric value
		// throws NumberFormatException.
		NaviRun.GetNaviRunObj().JNI_NE_SetRoutePoint((1), Long.parseLong(routeStartLon),Long.parseLong(routeStartLat), routeStartName, routeStartIpass);

		// ルートポイント最終、終了地点を再設定する
		long lon = Long.parseLong(lstRouteNodeData.get(lstRouteNodeData.size() - 1).getLon());
		long lat = Long.parseLong(lstRouteNodeData.get(lstRouteNodeData.size() - 1).getLat());
		String ipassName = lstRouteNodeData.get(lstRouteNodeData.size() - 1).getName().trim();
		int Ipass = lstRouteNodeData.get(lstRouteNodeData.size() - 1).getIpass();
		// The destination always goes into slot 8, whatever the number of nodes.
		NaviRun.GetNaviRunObj().JNI_NE_SetRoutePoint((8), lon,lat,ipassName, Ipass);

		// 経由地点を設定する
		for (int j = 1; j < lstRouteNodeData.size()-1; j++) {
			long llon = Long.parseLong(lstRouteNodeData.get(j).getLon());
			long llat = Long.parseLong(lstRouteNodeData.get(j).getLat());
			String sipassName = lstRouteNodeData.get(j).getName().trim();
			int iIpass  = lstRouteNodeData.get(j).getIpass();
			// Via node j goes into slot j+2, so with four nodes, nodes 1 and 2 land in slots 3 and
			// 4 and node 3 is already in slot 8.
			NaviRun.GetNaviRunObj().JNI_NE_SetRoutePoint((j+2), llon,llat,sipassName,iIpass);
		}

		int	iSearchProperty;
		// Normalises the code: 3, 4 and 5 pass through and every other value becomes 1.
		int search = Integer.parseInt(strSearchProperty);
		// 以下は、探索プロパティにあわせて編集(ルートタイプとルート区間)
		switch(search){
		case 3:	//easy
			iSearchProperty=3;	break;
		case 4:	//roofed
			iSearchProperty=4;	break;
		case 5://main line
			iSearchProperty=5; break;
		case 1://min dis
		default:
			iSearchProperty=1; break;
		}

		// 探索プロパティを設定する
		CommonLib.setManualSearchProperty(iSearchProperty);		
		// 探索条件の設定をする
		CommonLib.setRouteType(Integer.parseInt(strSearchProperty) - 1, true);
		// setRouteType above received the raw code minus one, so "4" becomes 3.
		CommonLib.setBIsRestoreRoute(true);
		// Section 8 receives the normalised code, which InitMode and modeChange read back on the
		// next edit.
		NaviRun.GetNaviRunObj().JNI_NE_Man_SetPointSearchProperty((8), iSearchProperty);
		CommonLib.SEARCHP_ROPERTY = strSearchProperty;
		// 地図画面でルートを確定する
		Intent intent = new Intent();
		intent.putExtra("START_MAP_TYPE", "RouteDetermination");
		intent.setClass(this, MapActivity.class);
		// FLAG_ACTIVITY_CLEAR_TOP brings an existing MapActivity to the top and finishes the
		// activities above it, so the map receives the RouteDetermination request.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		// OKボタンは押されたら、使用不可となる
		setRightButtonEnabled(false);

	}

	/**
	 * Adds nothing to the base class setup.
	 */
	@Override
	protected void initViews() {
		super.initViews();
	}

	/**
	 * Maps an engine property code to a 1-based button number: 1 to 1, 4 to 2, 3 to 3 and 5 to 4,
	 * with unknown codes treated as 1. Subtracting one gives the switch index constants.
	 */
	private static int convertManSearchPropertyToBtnIdx(int manSearchProperty) {
		int btnIdx;
		// ルート編集の探索条件の設定
		switch(manSearchProperty){
		case 3://easy
			btnIdx=3;	break;
		case 5://main line
			btnIdx=4; break;
		case 4://roofed
			btnIdx=2; break;
		case 1://min dis
		default:
			btnIdx=1; break;
		}
		return btnIdx;
	}

	/**
	 * Reports a fixed 2, regardless of how many nodes lstRouteNodeData holds.
	 */
	@Override
	protected int getRoutePointCount() {
		return 2;
	}
}
