/*
 * Connects the car route editor's screen state to the navigation engine. The engine stores the car
 * search condition as a number 1..5, while the switch uses indexes 0..4. BTN_TO_PROPERTY maps an
 * index to a number and convertPropertyToBtnIdx maps it back, and checkProperty and parseProperty
 * turn anything outside 1..5 into 1. InitMode fills strMode and strSearchProperty before the
 * switch is built, and initSearchCondition then shows strSearchProperty on the switch.
 * determineRoute writes the edited points to engine slots 1 (start), 3..7 (waypoints) and 8
 * (goal), and writes the condition to section 1-8.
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
import jp.co.alridor.smartGBOOK.navi.data.JNITwoLong;
import jp.co.alridor.smartGBOOK.navi.data.NaviRun;
import jp.co.alridor.smartGBOOK.navi.maps.MapActivity;

/**
 * ルート編集画面（車）　class
 *
 * Car route editor beside RouteWalkEdit: start, up to five waypoints and the goal, with the car
 * search condition (recommended, general road, wide road, distance, another route). Opened from
 * MapActivity (goRouteEdit, goRouteEditFromPoiMenuNaviHere, goBackRouteEdit), NaviMenu and
 * RouteMenu; OK sets the points and the condition in the engine and returns to the map with
 * START_MAP_TYPE "RouteDetermination".
 */
public class RouteEdit extends RouteEditBase {

	private static final String LOG_TAG = "RouteEdit";

	/** 車の探索条件の数 */
	private static final int CAR_SEARCH_MODE_COUNT = 5;

	/**
	 * ボタン番号（0..4）→ エンジンの探索条件（推奨 1、一般道 3、幅員 4、距離 2、別ルート 5）。
	 * The same order as the car condition switch of MapSetting.
	 */
	private static final int[] BTN_TO_PROPERTY = {1, 3, 4, 2, 5};

	/** 経由地を含む地点の最大数（出発地、経由地5、目的地） */
	private static final int ROUTE_POINT_MAX = 7;

	/**
	 * Frees the engine's guidance resources first, then ends guidance on the app side and shows
	 * the map.
	 */
	@Override
	protected void guideEnd() {
		NaviRun.GetNaviRunObj().JNI_DG_deleteAllResources();
		CommonLib.guideEnd(true);
		goMap();
	}

	@Override
	protected void InitMode() {
		// ルート編集モード（ナビのモード（車））
		JNIInt pModeInt = new JNIInt();
		NaviRun.GetNaviRunObj().JNI_NE_GetNaviMode(pModeInt);
		// strMode keeps the engine's navi mode minus one, as text: an engine value of 2 becomes
		// "1".
		String strNaviMode = String.valueOf(pModeInt.getM_iCommon() - 1);

		if (routeType.equals("btnNewRoute")) {
			strMode = strNaviMode;
			// デフォルト検索プロパティ
			JNIInt pProInt = new JNIInt();
			NaviRun.GetNaviRunObj().JNI_NE_Drv_GetDefaultSearchProperty(pProInt);
			// The engine default passes through checkProperty, so a value outside 1..5, such as 0,
			// is stored as "1".
			strSearchProperty = String.valueOf(checkProperty(pProInt.getM_iCommon()));
		} else if (routeType.equals("btnNowRoute") || routeType.equals("btnAddRoute")) {
			// Current and added routes take the condition already set on section 1-8. A routeType
			// that matches none of the branches leaves strMode and strSearchProperty unchanged.
			strMode = strNaviMode;
			// 区間(1-8)の探索条件
			strSearchProperty = String.valueOf(getSectionSearchProperty());
		} else if (routeType.equals("btnEditRoute")) {
			// getEditMode decodes the bundle's ItemData into the mode at [0] and the condition at
			// [1].
			String[] BtnModeAndSearchProperty = getEditMode((String) bundle.get("ItemData"));
			strMode = BtnModeAndSearchProperty[0];
			strSearchProperty = BtnModeAndSearchProperty[1];
		}
	}

	@Override
	protected void modeChange(String mode) {
		// The switch is null until initSearchCondition has run. After that, every mode change
		// resets it to the condition the engine holds for section 1-8, so a choice already made on
		// it is replaced.
		if (btnModeSearch != null) {
			btnModeSearch.setVisibility(View.VISIBLE);
			int property = getSectionSearchProperty();
			strSearchProperty = String.valueOf(property);
			btnModeSearch.setSelected(convertPropertyToBtnIdx(property));
		}
	}

	@Override
	protected View createSearchConditionView() {
		LayoutInflater inflater = LayoutInflater.from(this);
		LinearLayout rootView = (LinearLayout) inflater.inflate(R.layout.route_car_add_list, null);
		ResourceManager.setTextForTextView(rootView, R.id.setting_navi_text_car_search,
				R.string.setting_navi_text_car_search_condition);
		return rootView;
	}

	@Override
	protected void initSearchCondition(LinearLayout rootView) {
		btnModeSearch = (SwitchGroup) rootView.findViewById(R.id.btnModeSearch);
		btnModeSearch.setListener(new SwitchGroupListener() {
			@Override
			public void onSelectChange(int selectedIndex) {
				// An index outside the switch leaves the condition unchanged.
				if (selectedIndex >= 0 && selectedIndex < CAR_SEARCH_MODE_COUNT) {
					// Example: index 1 (general road) stores "3".
					strSearchProperty = String.valueOf(BTN_TO_PROPERTY[selectedIndex]);
				}
			}
		});
		btnModeSearch.setVisibility(View.VISIBLE);
		// InitMode read the condition from the engine; a rebuild keeps the choice already made.
		btnModeSearch.setSelected(convertPropertyToBtnIdx(parseProperty(strSearchProperty)));
	}

	@Override
	protected void determineRoute() {
		Log.d(LOG_TAG, "Tap OK");

		// ルートポイント間の距離をチェックする
		int checkDistance = checkDistanceBetweenRoutePoint();
		// Only the two near-point errors get their own dialog; every other non-success code shows
		// the generic failure. In each case the engine's route points are left as they were.
		if (checkDistance != ROUTE_CHECK_SUCCESS) {
			if (checkDistance == ROUTE_NEAR_DESTINATION_ERROR) {
				showDialog(DIALOG_ROUTE_NEAR_FAILURE);
			} else if (checkDistance == ROUTE_NEAR_POINT_ERROR) {
				showDialog(DIALOG_ROUTE_NEAR_POINT_FAILURE);
			} else {
				showDialog(DIALOG_ROUTE_FAILURE);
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
		// A nonzero guide state from the engine is taken as guidance running, and that guidance is
		// stopped before its route points are replaced.
		if (pStateInt.getM_iCommon() != 0) {
			NaviRun.GetNaviRunObj().JNI_NE_StopGuidance();
		}

		// すべてのルートポイントを削除する
		for (int i = 0; i < 8; i++) {
			// All of slots 1..8 are cleared because only the slots for the current list are set
			// below. Without this, a slot left over from a longer earlier route would remain.
			NaviRun.GetNaviRunObj().JNI_NE_DeleteRoutePoint(i + 1);
		}

		// 出発地（1番）
		String routeStartLon = lstRouteNodeData.get(0).getLon();
		// Coordinates are decimal strings of the engine's integers; Long.parseLong below throws
		// NumberFormatException on anything else.
		String routeStartLat = lstRouteNodeData.get(0).getLat();
		String routeStartName = lstRouteNodeData.get(0).getName().trim();
		int routeStartIpass = lstRouteNodeData.get(0).getIpass();
		// 出発地が現在地の場合は、測位位置から再設定する
		if (routeStartName.contains(getResources()
				.getString(ResourceManager.getStringID(R.string.route_start_point_name)))) {
			// A start whose name contains the current-location label takes the measured position
			// instead of its stored one.
			JNITwoLong allGpsInfoTw = new JNITwoLong();
			NaviRun.GetNaviRunObj().JNI_NE_GetMyPosi(allGpsInfoTw);
			routeStartLon = String.valueOf(allGpsInfoTw.getM_lLong());
			routeStartLat = String.valueOf(allGpsInfoTw.getM_lLat());
		}
		// ナビモード中は自車位置を出発地とする
		if (CommonLib.isNaviMode()) {
			// This check runs after the current-location case, so in navi mode the vehicle
			// position wins over both.
			JNITwoLong stVehicle = new JNITwoLong();
			NaviRun.GetNaviRunObj().JNI_NE_DG_getVehiclePosition(stVehicle);
			routeStartLon = String.valueOf(stVehicle.getM_lLong());
			routeStartLat = String.valueOf(stVehicle.getM_lLat());
		}
		NaviRun.GetNaviRunObj().JNI_NE_SetRoutePoint(1, Long.parseLong(routeStartLon),
				Long.parseLong(routeStartLat), routeStartName, routeStartIpass);

		// 目的地（8番）
		int last = lstRouteNodeData.size() - 1;
		// When the list holds only start and goal, last is 1 and the waypoint loop below runs zero
		// times.
		NaviRun.GetNaviRunObj().JNI_NE_SetRoutePoint(8,
				Long.parseLong(lstRouteNodeData.get(last).getLon()),
				Long.parseLong(lstRouteNodeData.get(last).getLat()),
				lstRouteNodeData.get(last).getName().trim(),
				lstRouteNodeData.get(last).getIpass());

		// 経由地（3番から）
		for (int j = 1; j < last; j++) {
			// List index j goes to slot j+2: index 1 goes to slot 3, up to index 5 in slot 7. Slot
			// 2 is never set here.
			NaviRun.GetNaviRunObj().JNI_NE_SetRoutePoint(j + 2,
					Long.parseLong(lstRouteNodeData.get(j).getLon()),
					Long.parseLong(lstRouteNodeData.get(j).getLat()),
					lstRouteNodeData.get(j).getName().trim(),
					lstRouteNodeData.get(j).getIpass());
		}

		// A malformed or out-of-range strSearchProperty becomes 1 here.
		int iSearchProperty = parseProperty(strSearchProperty);
		// 探索条件の設定をする
		CommonLib.setManualSearchProperty(iSearchProperty);
		// setRouteType gets the condition minus one; for example, 3 becomes 2.
		CommonLib.setRouteType(iSearchProperty - 1, true);
		CommonLib.setBIsRestoreRoute(true);
		// This is the same section 1-8 that getSectionSearchProperty reads back.
		NaviRun.GetNaviRunObj().JNI_NE_Drv_SetSectionSearchProperty(1, 8, iSearchProperty);
		CommonLib.SEARCHP_ROPERTY = String.valueOf(iSearchProperty);

		// 地図画面でルートを確定する
		Intent intent = new Intent();
		intent.putExtra("START_MAP_TYPE", "RouteDetermination");
		intent.setClass(this, MapActivity.class);
		// CLEAR_TOP finishes the activities above an existing MapActivity in the task rather than
		// stacking a second map.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		// OKボタンは押されたら、使用不可となる
		setRightButtonEnabled(false);
	}

	@Override
	protected int getRoutePointCount() {
		// Seven points: start, five waypoints and goal, matching slots 1 and 3..8.
		return ROUTE_POINT_MAX;
	}

	/** 区間(1-8)の探索条件（1..5） */
	private int getSectionSearchProperty() {
		JNIInt pProInt = new JNIInt();
		NaviRun.GetNaviRunObj().JNI_NE_Drv_GetSectionSearchProperty(1, 8, pProInt);
		return checkProperty(pProInt.getM_iCommon());
	}

	/** 1..5 以外は推奨（1）とする */
	private static int checkProperty(int property) {
		// Example: 0 or 6 gives 1, while 4 stays 4.
		if (property < 1 || property > CAR_SEARCH_MODE_COUNT) {
			return 1;
		}
		return property;
	}

	/**
	 * Integer.parseInt also throws NumberFormatException for null, so a null string gives 1 as
	 * well.
	 */
	private static int parseProperty(String property) {
		try {
			return checkProperty(Integer.parseInt(property));
		} catch (NumberFormatException e) {
			return 1;
		}
	}

	/** 探索条件（1..5）→ ボタン番号（0..4） */
	static int convertPropertyToBtnIdx(int property) {
		// Linear search of BTN_TO_PROPERTY: property 2 gives index 3, and a value not in the table
		// gives 0, the recommended route.
		for (int i = 0; i < BTN_TO_PROPERTY.length; i++) {
			if (BTN_TO_PROPERTY[i] == property) {
				return i;
			}
		}
		return 0;
	}
}
