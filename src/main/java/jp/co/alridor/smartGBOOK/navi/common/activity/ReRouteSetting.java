package jp.co.alridor.smartGBOOK.navi.common.activity;

import android.content.Intent;
import android.os.Bundle;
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
 * @brief 再探索設定画面（車）
 *
 * Re-route during guidance, opened by the map's re-route button (MapActivity.goReRoute, request
 * code 51). Shows the search condition of the current route; OK searches again from the vehicle
 * position to the points not yet passed with the chosen condition, and returns to the map with
 * START_MAP_TYPE "RouteDetermination" like the route editors.
 */
public class ReRouteSetting extends MenuBaseActivity {

	/** ボタン番号 → 車の探索条件（推奨、一般道、幅員、距離、別ルート）、MapSettingと同じ並び */
	private static final int[] CAR_BTN_TO_PROPERTY = {1, 3, 4, 2, 5};

	/** 選択中の探索条件 */
	protected int mSearchProperty;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleString(ResourceManager.getString(getApplicationContext(), R.string.reroute));

		LinearLayout layout = (LinearLayout) LayoutInflater.from(this).inflate(getLayoutId(), null);
		ResourceManager.setTextForTextView(layout, R.id.setting_reroute_text, R.string.setting_reroute_text_1);
		final int[] properties = getButtonProperties();
		mSearchProperty = readSearchProperty();
		SwitchGroup switchMode = (SwitchGroup) layout.findViewById(R.id.btnModeSearch);
		// A stored condition that is not among this screen's choices selects the first button, the
		// same rule reRoute applies when it reads the choice back.
		switchMode.setSelected(toButtonIndex(properties, mSearchProperty));
		switchMode.setListener(new SwitchGroupListener() {
			@Override
			public void onSelectChange(int selectedIndex) {
				// Indices outside the button table, such as -1, are ignored, so the previous
				// condition stays selected.
				if (selectedIndex >= 0 && selectedIndex < properties.length) {
					mSearchProperty = properties[selectedIndex];
				}
			}
		});
		setViewInWorkArea(layout);

		setRightButtonText(ResourceManager.getString(getApplicationContext(), R.string.str_route_edit_ok));
		setRightButtonListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				reRoute();
			}
		});
	}

	/** 探索条件の選択肢のレイアウト */
	protected int getLayoutId() {
		return R.layout.reroute_setting;
	}

	/** ボタン番号ごとの探索条件 */
	protected int[] getButtonProperties() {
		return CAR_BTN_TO_PROPERTY;
	}

	/** 現在のルートの探索条件（区間1-8） */
	protected int readSearchProperty() {
		JNIInt pProInt = new JNIInt();
		// Reads the condition the car engine keeps for sections 1 to 8; writeSearchProperty writes
		// it back over the same range.
		NaviRun.GetNaviRunObj().JNI_NE_Drv_GetSectionSearchProperty(1, 8, pProInt);
		return pProInt.getM_iCommon();
	}

	/** 探索条件をエンジンに設定する */
	protected void writeSearchProperty(int property) {
		NaviRun.GetNaviRunObj().JNI_NE_Drv_SetSectionSearchProperty(1, 8, property);
	}

	/** 探索条件 → ボタン番号（選択肢にないものは先頭） */
	static int toButtonIndex(int[] properties, int property) {
		for (int i = 0; i < properties.length; i++) {
			if (properties[i] == property) {
				return i;
			}
		}
		// For example, condition 6 is not in the car table, so it maps to button 0 (condition 1).
		return 0;
	}

	/**
	 * 自車位置から再探索する: the start point becomes the vehicle position, the other points keep
	 * their passed flags, and the map determines the route again.
	 */
	protected void reRoute() {
		// The button stays disabled so a second tap cannot start a second search while the map is
		// being opened.
		setRightButtonEnabled(false);
		// a condition outside the choices becomes the first one
		int property = getButtonProperties()[toButtonIndex(getButtonProperties(), mSearchProperty)];
		CommonLib.setBIsReserveSearchRoute(true);
		CommonLib.stopGuidance();
		Constants.FROM_ROUTE_CAL = true;
		JNIInt pStateInt = new JNIInt();
		NaviRun.GetNaviRunObj().JNI_Java_GetGuideState(pStateInt);
		// The engine's guidance is stopped only when its guide state is not 0.
		if (pStateInt.getM_iCommon() != 0) {
			NaviRun.GetNaviRunObj().JNI_NE_StopGuidance();
		}

		// 出発地を自車位置にする
		JNITwoLong stVehicle = new JNITwoLong();
		NaviRun.GetNaviRunObj().JNI_NE_DG_getVehiclePosition(stVehicle);
		JNITwoLong pPos = new JNITwoLong();
		JNIString pName = new JNIString();
		JNIInt pIpass = new JNIInt();
		// Point 1 is read only to keep its name. Its position becomes the vehicle position, and
		// its passed flag is set to 0.
		NaviRun.GetNaviRunObj().JNI_NE_GetRoutePoint(1, pPos, pName, pIpass);
		NaviRun.GetNaviRunObj().JNI_NE_SetRoutePoint(1, stVehicle.getM_lLong(), stVehicle.getM_lLat(),
				pName.getM_StrAddressString(), 0);

		CommonLib.setManualSearchProperty(property);
		// The route type is the condition minus one: car condition 1 (recommended) gives type 0.
		CommonLib.setRouteType(property - 1, true);
		CommonLib.setBIsRestoreRoute(true);
		writeSearchProperty(property);
		CommonLib.SEARCHP_ROPERTY = String.valueOf(property);

		Intent intent = new Intent();
		intent.putExtra("START_MAP_TYPE", "RouteDetermination");
		intent.setClass(this, MapActivity.class);
		// CLEAR_TOP returns to the map instance already on the stack and closes this screen above
		// it.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}
}
