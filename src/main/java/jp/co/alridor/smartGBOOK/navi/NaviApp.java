/*
 * Empty Application subclass; it adds nothing to android.app.Application.
 */
package jp.co.alridor.smartGBOOK.navi;

import android.app.Application;

public class NaviApp extends Application {
	   
}
