package jp.co.alridor.smartGBOOK.navi.route.activity;

import android.os.Bundle;

import jp.co.alridor.smartGBOOK.navi.common.activity.BaseActivity;

/**
 * @brief ルート編集画面（車）
 *
 * Car route editor, opened from MapActivity (goRouteEdit, goRouteEditFromPoiMenuNaviHere,
 * goBackRouteEdit), NaviMenu and RouteMenu. Only the entry point is here so far: the editor
 * itself (a RouteEditBase like RouteWalkEdit, with the car search conditions) comes with the
 * route-edit work of the navigation screens. Until then it closes at once with RESULT_CANCELED,
 * so the caller keeps the route it has.
 */
public class RouteEdit extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setResult(RESULT_CANCELED);
		finish();
	}
}
