package jp.co.alridor.smartGBOOK.navi.common.activity;

import jp.co.alridor.smartGBOOK.navi.R;
import jp.co.alridor.smartGBOOK.navi.data.JNIInt;
import jp.co.alridor.smartGBOOK.navi.data.NaviRun;

/**
 * @brief 再探索設定画面（徒歩）
 *
 * Re-route for walking guidance (MapActivity.goReRoute, request code 51): the walking search
 * conditions of RouteWalkEdit, kept on route point 8.
 */
public class ReRouteWalkSetting extends ReRouteSetting {

	/** ボタン番号 → 徒歩の探索条件（距離、屋根、歩きやすさ、主要道）、RouteWalkEditと同じ並び */
	private static final int[] WALK_BTN_TO_PROPERTY = {1, 4, 3, 5};

	@Override
	protected int getLayoutId() {
		return R.layout.reroute_walk_setting;
	}

	@Override
	protected int[] getButtonProperties() {
		// This order must follow the buttons of reroute_walk_setting. Unknown walking conditions
		// fall back to the first entry, distance (1).
		return WALK_BTN_TO_PROPERTY;
	}

	@Override
	protected int readSearchProperty() {
		JNIInt pProInt = new JNIInt();
		// Walking keeps its condition on route point 8, not on sections 1 to 8 like the car
		// screen. The read and the write must use the same point.
		NaviRun.GetNaviRunObj().JNI_NE_Man_GetPointSearchProperty(8, pProInt);
		return pProInt.getM_iCommon();
	}

	@Override
	protected void writeSearchProperty(int property) {
		NaviRun.GetNaviRunObj().JNI_NE_Man_SetPointSearchProperty(8, property);
	}
}
