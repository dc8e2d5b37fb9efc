/*
 * Empty subclass that inherits all of its behavior from BaseActivity.
 */
package jp.co.alridor.smartGBOOK.navi.route;

import jp.co.alridor.smartGBOOK.navi.common.activity.BaseActivity;

public class RouteBaseActivity extends BaseActivity {}
