/*
 * Picks one app-specific behavior object per process from the application package name, creates it
 * by reflection and keeps it as a singleton. initBehavior must run before getBehavior, which
 * throws IllegalStateException otherwise. Subclasses answer feature questions through abstract
 * methods; the concrete methods supply defaults that subclasses may override. Debug checks can
 * replace the chosen behavior with the auSmartPass or GLink class.
 */
package jp.co.alridor.smartGBOOK.navi;

import android.content.Context;

import java.util.HashMap;

/**
 * パッケージ名に応じたアプリ固有の動作定義
 */
public abstract class NaviAppBehavior {
	
	/**
	 * Set once by initBehavior and never reset; both static methods synchronize on the class.
	 */
	private static NaviAppBehavior instance;
	/**
	 * Maps package names to fully qualified class names. Each class is created with newInstance,
	 * so it needs an accessible no-argument constructor.
	 */
	private static HashMap<String, String> classTable;
	
	static{
		classTable = new HashMap<String, String>();
		classTable.put("jp.co.alridor.smartGBOOK.navi", "jp.co.alridor.smartGBOOK.navi.GLinkAppBehavior");
		classTable.put("jp.co.alridor.smartGBOOK", "jp.co.alridor.smartGBOOK.navi.TConnectAppBehavior");
		classTable.put("jp.co.alridor.smartGBOOKDev","jp.co.alridor.smartGBOOK.navi.TConnectDevAppBehavior");
		classTable.put("jp.co.alridor.smartGLINK", "jp.co.alridor.smartGBOOK.navi.GLinkAppBehavior");
		classTable.put("jp.co.alridor.smartpass.smartGBOOK", "jp.co.alridor.smartGBOOK.navi.auSmartPassAppBehavior");

		// for DEBUG
		classTable.put("net.lorlalio.standalonenavidebug", "jp.co.alridor.smartGBOOK.navi.TConnectDevAppBehavior");
	}
    
    public static synchronized void initBehavior(Context cxt) {
    	// Later calls do nothing, even with a different context.
    	if (instance == null) {
    		if (cxt == null)
    			throw new IllegalArgumentException("context == null");
    		
    		// The application's package name is the lookup key, so the installed package decides
    		// the behavior.
    		final String key = cxt.getApplicationContext().getPackageName();
    		final String className = classTable.get(key);
    		// A package missing from the table fails initialization instead of falling back to a
    		// default.
    		if (className == null) {
    			throw new IllegalArgumentException("className == null");
    		}
    		
    		Class clazz = null;
    		try {
				clazz = Class.forName(className);
			} catch (ClassNotFoundException e1) {
			    throw new IllegalArgumentException(e1.getMessage());	
			}
    		NaviAppBehavior behavior;
    		try {
				// Reflection failures are rethrown as IllegalArgumentException, so callers need to
				// handle only one exception type.
				behavior = (NaviAppBehavior) clazz.newInstance();
			} catch (InstantiationException e) {
				throw new IllegalArgumentException("Failed to instantiation : " + className);
			} catch (IllegalAccessException e) {
				throw new IllegalArgumentException("Failed to instantiation : " + className);
			}

            // デバッグフラグが有効ならデバッグ用のBehaviorに差し替える
            NaviAppBehavior dbgInstance = null;
			boolean isDebug = false;
			// The auSmartPass check runs first, so when both debug conditions hold,
			// auSmartPassAppBehavior is used rather than GLinkAppBehavior.
			if (auSmartPassAppBehavior.isAuSmartPassDebugEnable()) {
				isDebug = true;
				String auPassClassName = "jp.co.alridor.smartGBOOK.navi.auSmartPassAppBehavior";
				Class auPassClazz = null;
				try {
					auPassClazz = Class.forName(auPassClassName);
				} catch (ClassNotFoundException e) {
					throw new IllegalArgumentException(e.getMessage());
				}
				try {
					dbgInstance = (NaviAppBehavior) auPassClazz.newInstance();
				} catch (InstantiationException e) {
					throw new IllegalArgumentException("Failed to instantiation : " + className);
				} catch (IllegalAccessException e) {
					throw new IllegalArgumentException("Failed to instantiation : " + className);
				}
			} else if (GLinkAppBehavior.isGLinkDebugEnable()) {
				isDebug = true;
				String gLinkClassName = "jp.co.alridor.smartGBOOK.navi.GLinkAppBehavior";
				Class gLinkClazz = null;
				try {
					gLinkClazz = Class.forName(gLinkClassName);
				} catch (ClassNotFoundException e) {
					throw new IllegalArgumentException(e.getMessage());
				}
				try {
					dbgInstance = (NaviAppBehavior) gLinkClazz.newInstance();
				} catch (InstantiationException e) {
					throw new IllegalArgumentException("Failed to instantiation : " + className);
				} catch (IllegalAccessException e) {
					throw new IllegalArgumentException("Failed to instantiation : " + className);
				}
			}
			if (isDebug) {
				if (dbgInstance != null) {
					behavior = dbgInstance;
				}
			}
			// Assigned only after every step succeeds; if any step throws, instance stays null and
			// the next call tries again.
			instance = behavior;
    	}
    }
    
    public static synchronized NaviAppBehavior getBehavior() {
    	if (instance == null)
    		throw new IllegalStateException("intance == null. Did you call initBehavior?");    	
    	return instance;
    }
    
    public abstract MenuOption getAppMenuOption();
    
    public abstract boolean isNavigationAlwaysAvailable();
    
    /**
     * Defaults to true; GLinkAppBehavior returns false.
     */
    public boolean isNaviConAvailable() {
        return true;
    }
    
    public abstract String getAppDirectoryName();
    
    public abstract String getMapPermissionText();
    
    public abstract boolean isRegulationNavigation(Context cxt);

    public boolean isPurchasedDebugEnable() {
        return false;
    }

    public boolean isMyRouteRegistrationAvailable() {
        return true;
    }
    
    public abstract boolean isHelpnetAvailable();

    public boolean isMapDownloadErrorScreenAvailable() {
        return true;
    }
    /**
     * navi con経由でのHOME情報連携
     */
    public boolean isSyncHomeInfoAvailable(){
    	return true;
    }
    public abstract boolean isVicsAvailable();
    public abstract boolean isVoceAgentAvailable();
    public abstract boolean isCityMapAvailable();
    
    public abstract void setRegulationNavigation(Context cxt);

    public boolean isTrafficJamPushEnable() {
        return true;
    }
    

    /** Menu item insert inheritance relation */
    public static class MenuOption
    {
    }

}
