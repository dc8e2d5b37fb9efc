package jp.co.alridor.smartGBOOK.navi.common.activity;

import android.os.Bundle;

/**
 * @brief 再探索設定画面（car）
 *
 * Re-route condition screen for car navigation, opened by MapActivity.goReRoute (request code
 * 51, extra keyIsLaunchFromMap). Only the entry point is here so far: the screen itself comes with
 * the route-edit / re-route work of the navigation screens. Until then it closes at once with
 * RESULT_CANCELED, so the map keeps its current route.
 */
public class ReRouteSetting extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setResult(RESULT_CANCELED);
		finish();
	}
}
