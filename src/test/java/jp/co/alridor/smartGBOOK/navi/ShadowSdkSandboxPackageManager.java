package jp.co.alridor.smartGBOOK.navi;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplicationPackageManager;

/**
 * The device's package manager also names the SDK sandbox package, as Android 15 does; its
 * ActivityThread asks for it whenever an ActivityGroup (the map screen) starts a child activity.
 */
@Implements(className = "android.app.ApplicationPackageManager")
public class ShadowSdkSandboxPackageManager extends ShadowApplicationPackageManager {

	@Implementation
	protected String getSdkSandboxPackageName() {
		// Returned unchanged for every call.
		return "com.android.sdksandbox";
	}
}
