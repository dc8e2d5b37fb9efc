/*
 * Process-wide store for the app's session state, built as the Application subclass whose static
 * fields every screen reads and writes through static getters and setters: the copied user, login
 * status, search results, startup mode and intent, push and navigation flags, drawer menu state
 * and the chosen home screen. onCreate stores the instance in the static app first, clears saved
 * agreement flags when the version check reports a newer app version, resets all state through
 * initialize and then registers a lifecycle handler that reroutes or ends the process when an
 * activity is created before any screen has called setActivity. Most helpers reach system services
 * through app, so they need onCreate to have run; the car name, registration number and
 * home-screen methods also need setGBookUser to have run. Agreement flags, the home screen per
 * card id, CAN support per user id, the rating counter and the end text are kept in
 * SharedPreferences, while everything else is lost when the process ends.
 */
package jp.co.alridor.smartGBOOK.launcher;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.inputmethod.InputMethodManager;


import com.lanretix.bluetooth.opp.BTOppAdapterNotFoundException;
import com.lanretix.bluetooth.opp.BTOppNotSupportOSVersionException;
import com.lanretix.bluetooth.opp.BluetoothOppUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import jp.co.alridor.smartGBOOK.activity.LoginSplashActivity;
import jp.co.alridor.smartGBOOK.launcher.debug.StubControl;
import jp.co.alridor.smartGBOOK.launcher.net.AuthConnector;
import jp.co.alridor.smartGBOOK.launcher.net.GBookUser;
import jp.co.alridor.smartGBOOK.launcher.net.LoginStatus;
import jp.co.alridor.smartGBOOK.launcher.net.NaviUser;
import jp.co.alridor.smartGBOOK.launcher.net.ServiceKey;
import jp.co.alridor.smartGBOOK.launcher.search.FreeNaviRouteSearch;
import jp.co.alridor.smartGBOOK.launcher.search.FreeNaviSearchResult;
import jp.co.alridor.smartGBOOK.launcher.util.Constants;
import jp.co.alridor.smartGBOOK.launcher.util.Log4z;
import jp.co.alridor.smartGBOOK.launcher.util.TrackingHelper;
import jp.co.alridor.smartGBOOK.launcher.util.Utility;
import jp.co.alridor.smartGBOOK.launcher.vc.ValuesChainCooperation;
import jp.co.alridor.smartGBOOK.navi.PNDNavi;
import jp.co.alridor.smartGBOOK.navi.common.displayaudio.DABaseApplication;

/**
 * スマートG-BOOKアプリクラス
 *
 * アプリに関する設定を保持するクラスです。
 */
public class AppMain extends DABaseApplication {
	/** TripMoniter有効/無効の設定値 */
	public static final String TRIP_MONITOR_ENABLED = "1";
	/**
	 * Values held by tripMonitorEnabled; getTripMonitorEnabled turns an empty held value into the
	 * enabled value "1".
	 */
	public static final String TRIP_MONITOR_DISABLED = "0";

	/** CAN対応/CAN非対応/デフォルトの定数 */
	public static final int CANSUPPORT_DEFAULT = 0;
	/**
	 * The only value setCanMounted ever writes to preferences, so once stored for a user it
	 * overrides later readings.
	 */
	public static final int CANSUPPORT_SUPPORT = 1;
	/**
	 * Only an in-memory result of setCanMounted, used when neither distance nor average speed is
	 * above zero; it is never stored.
	 */
	public static final int CANSUPPORT_UNSUPPORT = 2;

	/**
	 * Set by screens through setActivity; setScaledDensity measures this activity's window, and
	 * the lifecycle handler treats null as "no screen registered yet in this process".
	 */
	private static Activity activity ;
	private static Application app;
	private static Application check_flg;
	private static  GBookUser gBookUser;
	/**
	 * Authorization-check flags keyed by screen class name; terminate sets the map to null and
	 * initialize recreates it, and the authorization methods use it without a null check.
	 */
	private static  HashMap<String, Boolean> mapAuthChecked = new HashMap<String, Boolean>();
	/**
	 * Empty after initialize and after a null passed to setStartUpMode, but null after terminate.
	 */
	private static String startUpMode = "";
	private static  FreeNaviSearchResult spotList;

	private static  FreeNaviSearchResult freeNaviList = null;
	private static  FreeNaviRouteSearch freeNaviRouteSearch = null;
	private static  LoginStatus loginStatus;
	/**
	 * 0.0f marks "not measured yet"; setActivity fills it from the first activity it receives
	 * after initialize.
	 */
	private static float scaledDensity = 0.0f;
	private static boolean terminateEnabled;
	/** キャル再認証を行う partial_api に該当するAPIを実行中かどうかのフラグ */
	private static boolean nowUnderAutoLogin = false;
	/** 連携アプリからの呼び出し時の情報 */
	private static ValuesChainCooperation.CallbackInfo callbackInfo = null;
	/**
	 * Cache overwritten by every getcarName call from the current user, with "-" standing for a
	 * missing name.
	 */
	private static String carName = "-";
	/**
	 * Cache overwritten by every getregNo call, with "-" standing for a missing number.
	 */
	private static String regNo = "-";
	/** アプリ起動時のIntent */
	private static Intent startUpIntent = null;
	/** 渋滞契機フラグ */
	private static boolean jampushflg;
	/** Ｔ－Connectアプリの起動時処理Push受信フラグ */
	private static boolean launchAppPushflg;
	/**
	 * Held as an int, unlike the boolean launchAppPushflg; the setter and getter pass it through
	 * unchanged.
	 */
	private static int launchInfomationAppPushflg;
	private static String mLastSelectedAction= null;
	/**
	 * Drawer expansion state, cleared together with the scroll position and cached home action by
	 * resetMenu whenever the user, session or app lifetime changes.
	 */
	private static SparseBooleanArray expandedStatusArray = null;
	private static int drawerListFirstVisiblePosition = 0;
	private static int drawerListTopY = 0;
    private static boolean launchEcoDriveFromMyCarlogflg;
    /**
     * Empty means "not set"; getTripMonitorEnabled reads that as enabled.
     */
    private static String tripMonitorEnabled = "";
	
	
	/**
	 * Starts true and becomes false only when setCanMounted finds no stored support for the user
	 * and both readings are zero or below.
	 */
	private static boolean canMounted = true;

	@Override
	public void onCreate() {
		super.onCreate();
		Log4z.trace("##### AppMain.onCreate");
		
		// Must come before agreementVersionCheck, because getVersion reads the static app rather
		// than this instance.
		app = this;
		agreementVersionCheck();
		initialize();
		TrackingHelper.configureAppMeasurement(getApplicationContext());

		// Registered after initialize, so the handler sees activity as null until the first screen
		// calls setActivity.
		registerActivityLifecycleCallbacks(new MyLifecycleHandler());
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
		Log4z.trace("##### AppMain.onTerminate");
		// Clears the shared state after the platform callback; app is dropped last so terminate
		// can still use it.
		terminate();
		app = null;
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		Log4z.trace("##### AppMain.onLowMemory");
	}
	
	/**
	 * アプリ初期化処理
	 */
	public static void initialize()
	{
		// Puts all session state back to start-up values; the held search objects are cleared
		// before their references are dropped. Unlike terminate, this also resets
		// terminateEnabled, canMounted, scaledDensity and nowUnderAutoLogin, and leaves
		// startUpMode empty instead of null.
		gBookUser = null;
		if(spotList != null)
		{
			spotList.clearAll();
			spotList = null;
		}
		if(freeNaviList != null)
		{
			freeNaviList.clearAll();
			freeNaviList = null;
		}
		
		if(freeNaviRouteSearch != null)
		{
			freeNaviRouteSearch.clear();
			freeNaviRouteSearch = null;
		}

		loginStatus = null;
		terminateEnabled = false;
		canMounted = true;
		// Recreates the map when terminate left it null, so the authorization-check methods work
		// again afterwards.
		if(mapAuthChecked != null) mapAuthChecked.clear(); else mapAuthChecked = new HashMap<String, Boolean>();
		startUpMode = "";
		startUpIntent = null;
		scaledDensity = 0.0f;
		nowUnderAutoLogin = false;
		activity = null;
		callbackInfo = null;
		resetMenu();
		tripMonitorEnabled = "";
	}

	/** アプリ終了処理 */
	public static void terminate()
	{
		// The navigation module is notified before any of the shared state is released.
		PNDNavi.onExitApp();

		gBookUser = null;
		if(spotList != null)
		{
			spotList.clearAll();
			spotList = null;
		}
		if(freeNaviList != null)
		{
			freeNaviList.clearAll();
			freeNaviList = null;
		}
		
		if(freeNaviRouteSearch != null)
		{
			freeNaviRouteSearch.clear();
			freeNaviRouteSearch = null;
		}

		loginStatus = null;
		if(mapAuthChecked != null) {
			mapAuthChecked.clear();
			// Leaves the map null, so initialize has to run before setAuthorizationChecked,
			// isAuthorizationChecked or initAuthorizationChecked are used again.
			mapAuthChecked = null;
		}
		// getStartUpMode returns null from here until setStartUpMode or initialize runs.
		startUpMode = null;

		startUpIntent = null;
		activity = null;
		callbackInfo = null;

		resetMenu();
		tripMonitorEnabled = "";
	}

	/** 画面情報をリセットします。 */
	private static void resetMenu()
	{
		// Also clears homeAction, so the next getHomeAction reloads the saved home screen for
		// whichever user is current.
		mLastSelectedAction = null;
		expandedStatusArray = null;
		drawerListFirstVisiblePosition = 0;
		drawerListTopY = 0;
		homeAction = null;
	}

	/**
	 * キーボードを閉じる
	 * @param windowToken
	 */
	public static void hideKeyboard(IBinder windowToken) {
		// Needs onCreate to have set app; HIDE_NOT_ALWAYS asks the input method to close unless
		// the user opened it explicitly.
		InputMethodManager inputManager = (InputMethodManager)app.getSystemService(Context.INPUT_METHOD_SERVICE); 
		inputManager.hideSoftInputFromWindow(windowToken,InputMethodManager.HIDE_NOT_ALWAYS);
	}
	/**
	 * キーボードを閉じる
	 * @param windowActivity
	 */
	public static void hideKeyboard(Activity windowActivity) {
		
		InputMethodManager inputManager = (InputMethodManager)app.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Does nothing when no activity is passed or nothing has focus, because the window token
		// comes from the focused view.
		if(windowActivity != null && windowActivity.getCurrentFocus()!=null){
			inputManager.hideSoftInputFromWindow(windowActivity.getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);	
		}
	}
	
	/**
	 * アプリケーションインスタンス取得
	 * @return  アプリケーションインスタンス
	 */
	public static Application getApp() {
		return app;
	}
	
	/**
	 * Screens register themselves here; the lifecycle handler relies on this having happened
	 * before inner screens are created.
	 */
	public static void setActivity(Activity activity){
		AppMain.activity = activity;
		// Float.compare returns -1 or 0 when scaledDensity is at or below 0.0f, so density is
		// measured only while unset, and this needs a non-null activity. Example: after initialize
		// the first call measures, and later calls keep that value.
		if(Float.compare(scaledDensity , 0.0f) < 1) setScaledDensity();
	}
	
	public static Activity getActivity(){
		return activity;
	}
	
	/**
	 * Stores a new object built from every field of the argument, so later changes to the caller's
	 * object do not reach the shared user; null gives a default-constructed user, never null.
	 * resetMenu then drops the previous user's drawer state and home screen.
	 */
	public static synchronized void setGBookUser(GBookUser user) {
		if(user == null)
		{
			gBookUser = new GBookUser();
		}
		else
		{
			gBookUser = new GBookUser(
					user.getNaviStatus(),
					user.getNaviPlan(),
					user.getUserId(),
					user.getCardId(),
					user.getPassword(),
					user.getUserType(),
					user.getTelNo(),
					user.getMailAddress(),
					user.getAgreementContent(),
					user.getHelpNetStatus(),
					user.getHelpNetId(),
					user.getOpsCenterTelNo(),
					user.getOpsNaviFlag(),
					user.getGSecurityFlag(),
					user.getEspoUse(),
					user.getEcoDriveAdviceUse(),
					user.getPreFlag(),
					user.getCarName(),
					user.getRegNo(),
					user.getHealthCheckReportFlag(),
					user.getCustomizeFlag(),
					user.getMycarFinderUseFlag(),
					user.getAssertion(),
					user.getPushOutDevices(),
					user.getNewInfo(),
					user.getExpirationDate(),
					user.getPdsContractFlag(),
					user.getTrialState(),
					user.getTrialEndDate(),
					user.getTelemaType(),
					user.getTelemaContractStartDate(),
					user.getNaviFreeLimitDate(),
					user.getServicePlanIds(),
                    user.getDcmType(),
                    user.getUseStartStatus(),
                    user.getVin(),
                    user.getLicenseText(),
                    user.getLandTransCode(),
                    user.getGroupNumber(),
                    user.getKana(),
                    user.getSerialNumber(),
                    user.getFirstRegYm(),
                    user.getDcmSerial());
		}
		
		// ユーザが変わると画面情報の初期化をする
		resetMenu();
	}
	
	/**
	 * Null until setGBookUser runs, and again after initialize or terminate; several methods below
	 * dereference it directly.
	 */
	public static GBookUser getGBookUser() {
		return gBookUser;
	}
	
	public static synchronized void setLoginStatus(LoginStatus status){
		if(status == null){
			// Like setGBookUser, stores a copy, and null input gives status 0 instead of null.
			loginStatus = new LoginStatus(0);
		}else{
			loginStatus = new LoginStatus(status.getStatus());
		}
	}
	
	public static LoginStatus getLoginStatus() {
		return loginStatus;
	}
	
	
	/**
	 * ログアウト可能状態かどうか設定する
	 * アプリ強制終了させてもいいかどうかフラグ
	 * アプリが他のアプリ画面へオーバーされたりアイコンへ移動された場合に強制終了するときの判別
	 * @param enable
	 */
	public static void setTerminateEnabled(boolean enable){
		// Read through isTerminateEnabled; initialize sets it back to false.
		terminateEnabled = enable;
	}
	/**
	 * 現在アプリが終了可能かどうか
	 */
	public static boolean isTerminateEnabled(){
		return terminateEnabled;
	}

	/**
	 * Push通知のPush処理か押下処理かチェックする
	 * @param flg Push処理フラグ
	 */
	public static void setJamPush(boolean flg)
	{
		Log4z.info("> >渋滞契機フラグセット：" + flg);
		// Kept until set again; neither initialize nor terminate resets it.
		jampushflg = flg;
	}
	
	/** 渋滞契機フラグチェック処理 */
	public static boolean isJamPush()
	{
		return jampushflg;
	}
	
	/**
	 * T-Connectアプリの起動時処理Push受信フラグを設定する
	 * @param flg Push処理フラグ
	 */
	public static void setLaunchAppPush(boolean flg)
	{
		Log4z.debug("> >T-Connectアプリ起動Pushフラグセット：" + flg);
		// Like the other push flags, survives initialize and terminate.
		launchAppPushflg = flg;
	}

	/**
	 * T-Connectアプリの起動時処理Push受信フラグを設定する
	 * @param flg Push処理フラグ
	 */
	public static void setInfomationLaunchAppPush(int flg)
	{
		Log4z.debug("> >T-Connectアプリ起動Pushフラグセット：" + flg);
		// Stores the int flag exactly as given; there is no range check.
		launchInfomationAppPushflg = flg;
	}

	/** T-Connectアプリの起動時処理Push受信フラグ状態を返却処理 */
	public static boolean isLaunchAppPush()
	{
		return launchAppPushflg;
	}

	/** T-Connectアプリの起動時処理Push受信フラグ状態を返却処理 */
	public static int isInfomationLaunchAppPush()
	{
		return launchInfomationAppPushflg;
	}

	/**
	 * マイカーログ→エコドライブ遷移時フラグセット処理
	 * @param flg Push処理フラグ
	 */
	public static void setLaunchEcoDriveFromMyCarlog(boolean flg)
	{
		Log4z.debug("> >マイカーログから遷移してきたことを知るためのフラグフラグセット：" + flg);
		// Set before moving to the eco-drive screen and read there via
		// isLaunchEcoDriveFromMyCarlog.
		launchEcoDriveFromMyCarlogflg = flg;
	}

	/** マイカーログ→エコドライブ遷移時フラグ参照処理 */
	public static boolean isLaunchEcoDriveFromMyCarlog()
	{
		return launchEcoDriveFromMyCarlogflg;
	}

	/** マイカー搭載/非搭載判定（データ格納） */
	public static void setCanMounted( String distance ,String speedAve , Context aContext)
	{
		SharedPreferences pre;
		String usingUserID;
		int usingCANSupport;
		int storageCANSupport;

		// Any failure here, such as no user set yet, is logged and the method returns with
		// canMounted unchanged and nothing stored.
		try
		{
			/* pre情報取得 */
			pre = aContext.getSharedPreferences("PreMycarlogTag", Context.MODE_PRIVATE);
			/* ユーザID格納 */
			usingUserID = gBookUser.getUserId();
			Log4z.trace("CAN搭載/非搭載を設定:","usingUserID：" + usingUserID);
		}
		catch(Exception ex)
		{
			Log4z.trace("> >setCanMounted:","gBookUser：" + gBookUser);
			Log4z.trace("> >setCanMounted:" + ex);
			return;
		}

		////////////////////////////////////////////////////////////////////
		//	①CAN対応/CAN非対応を判定
		//		一度でもCAN対応と判定されていればそのまま
		//		それ以外は走行距離・平均速度から判定
		////////////////////////////////////////////////////////////////////
		usingCANSupport = 0 ;
		// Starts at the default and is always replaced by one of the two branches below.
		Log4z.trace("CAN搭載/非搭載を設定:","usingCANSupport：" + usingCANSupport);
		/* CAN対応更新用キー */
		storageCANSupport = pre.getInt("CANSupportforCANCorrespondingUpdate" + usingUserID, CANSUPPORT_DEFAULT);			

		Log4z.trace("CAN搭載/非搭載を設定:","storageCANSupport：" + storageCANSupport);

		/* 一回でもCAN対応が検出されたらそのまま */
		if ( storageCANSupport == AppMain.CANSUPPORT_SUPPORT )
		{
			// Support once stored is sticky: later zero readings for the same user cannot turn it
			// off.
			usingCANSupport = storageCANSupport;
		}
		/* それ以外の場合は走行距離・平均速度から判定を行う */
		else
		{
			Log4z.trace("CAN搭載/非搭載を設定:","distance：" + distance);
			Log4z.trace("CAN搭載/非搭載を設定:","speedAve：" + speedAve);
			
			/* null時、空のの際の対応 */
			if(distance == null || distance.equals("") == true)
			{
				// Null or empty readings count as zero; text that Float.valueOf cannot parse
				// throws NumberFormatException to the caller, because the catch above covers only
				// the first block.
				distance = "0.0";
			}
			if(speedAve == null || speedAve.equals("") == true)
			{
				speedAve = "0.0";
			}
			
			float usingDistance = Float.valueOf(distance);
			float usingSpeedAve = Float.valueOf(speedAve);

			
			Log4z.trace("CAN搭載/非搭載を設定:","StorageCANSupport：" + usingDistance);
			Log4z.trace("CAN搭載/非搭載を設定:","StorageCANSupport：" + usingSpeedAve);

			/* 走行距離・平均速度のどちらかが0より大きければCAN対応、それ以外はCAN非対応 */
			if( (usingDistance > 0.0f) || (usingSpeedAve > 0.0f) )
			{
				Log4z.trace("CAN搭載/非搭載を設定:","CAN対応データ");
				usingCANSupport = AppMain.CANSUPPORT_SUPPORT;
			}else{
				Log4z.trace("CAN搭載/非搭載を設定:","CAN非対応データ");
				usingCANSupport = AppMain.CANSUPPORT_UNSUPPORT;
			}
		}


		////////////////////////////////////////////////////////////////////
		//	②CAN対応の場合のみ情報登録
		////////////////////////////////////////////////////////////////////
		if( usingCANSupport == CANSUPPORT_SUPPORT)
		{
			Log4z.trace("CAN搭載/非搭載を設定:","CAN対応状況更新");
			// commit writes synchronously, so the sticky value is on disk before canMounted
			// changes.
			SharedPreferences.Editor editor = pre.edit();
			editor.putInt("CANSupportforCANCorrespondingUpdate" + usingUserID, usingCANSupport);
			editor.commit();
		}


		////////////////////////////////////////////////////////////////////
		//	③CAN対応/CAN非対応の情報から搭載状態を決める
		//		True：CAN対応
		//		False：CAN非対応
		////////////////////////////////////////////////////////////////////
		if( usingCANSupport == CANSUPPORT_SUPPORT )
		{
			canMounted = true;
		}
		else {
			canMounted = false;
		}
	}
	
	/** 車両搭載チェック処理 */
	public static boolean isCanMounted()
	{
		return canMounted;
	}

	/**
	 * ネットワーク認証チェック状況の初期化
	 */	
	public static void initAuthorizationChecked(){
		// Forgets the checks of every screen, not just one.
		mapAuthChecked.clear();
	}
	
	/**
	 * ネットワーク認証チェック状況の設定
	 * @param className 認証チェックが行われている画面のクラス名
	 * @param checked 認証チェック状況
	 */	
	public static void setAuthorizationChecked(String className, boolean checked){
		// A repeated class name overwrites that screen's earlier value.
		mapAuthChecked.put(className, checked);
	}
	
	/**
	 * ネットワーク認証チェック状況取得
	 * @param className 認証チェックが行われている画面のクラス名
	 * @return いずれかの画面で認証チェック状況がtrueならtrue
	 */
	public static boolean isAuthorizationChecked(String className){
		// Scans every entry and returns true at the first true value, whichever screen set it; an
		// empty map or all false values give false.
		for(Map.Entry<String,Boolean> entry : mapAuthChecked.entrySet())
		{
			if(entry.getValue() == true)
			{
				return true;
			}
		}
		return false;
	}
	
	
	/** アプリ起動モードを保持する */ 
	public static void setStartUpMode(String mode)
	{
		// Keeps the field non-null after this call, even when null is passed.
		if(mode == null)
		{
			startUpMode = "";
		}
		else{
			Log4z.debug("> >起動モード：" + mode);
			startUpMode = mode;
		}
	}
	
	public static String getStartUpMode()
	{
		return startUpMode;
	}

	/** アプリの起動Intentを保持する */ 
	public static void setStartUpIntent(Intent intent)
	{
		if(intent == null)
		{
			startUpIntent = null;
		}
		else{
			// Holds a copy made with Intent's copy constructor, so later changes to the caller's
			// intent are not seen here.
			startUpIntent = new Intent(intent);
		}
	}
	
	public static Intent getStartUpIntent()
	{
		return startUpIntent;
	}
	/** キャル再認証を行う partial_api に該当するAPIを実行中かどうかのフラグを設定 */
	public static synchronized void setNowUnderAutoLogin(boolean flag)
	{
		// Guards automatic re-login; the read in isNowUnderAutoLogin is not synchronized.
		nowUnderAutoLogin = flag;
	}
	/** キャル再認証を行う partial_api に該当するAPIを実行中かどうかのフラグを取得 */
	public static boolean isNowUnderAutoLogin()
	{
		return nowUnderAutoLogin;
	}

	/**
	 * アプリケーション・バージョン情報取得
	 * @return  バージョン文字列
	 */
	public static String getVersion()
	{
		String version = "";
		try {
			PackageInfo info;
			// versionName of this package; when the lookup fails the method returns "".
			info = app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
			version = info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}
		return version;
	}
	
	/**
	 * 電話番号取得
	 * 
	 *        番号が取得出来ない⇒ ""  
	 *        
	 * @return 電話番号
	 */
	@SuppressLint("MissingPermission")
	public static String getTelephoneNumber()
	{
		String telephoneNumber = "";
		
		// スタブを使用する場合はスタブの番号を返す
		if(Constants.STUB_ENABLED)
		{
			// With stubs enabled by the build constant, the number comes from the debug stub and
			// the telephony service is not used.
			telephoneNumber = StubControl.getInstance().getNumber();
		}
		else
		{
			TelephonyManager _manager = (TelephonyManager)app.getSystemService(Context.TELEPHONY_SERVICE);
			if(_manager != null){
				// A null from the telephony service becomes "", so callers never receive null from
				// this method.
				telephoneNumber = _manager.getLine1Number();
				if(telephoneNumber == null){
					telephoneNumber = "";
				}
			}
		}
		
		return telephoneNumber;
	}
	
	/**
	 * 国コード
	 * @return
	 */
	public static String getCountryCode() {
		return Locale.getDefault().getCountry();
	}
	
	/**
	 * 言語コード
	 * @return
	 */
	public static String getLanguageCode() {
		return Locale.getDefault().getLanguage();
	}
	
	/**
	 * シリアル取得
	 *        
	 * @return シリアル
	 */
	@SuppressLint("MissingPermission")
	public static String getSerialNo()
	{
		TelephonyManager _manager = (TelephonyManager)app.getSystemService(Context.TELEPHONY_SERVICE);
		// Passes the SIM serial through as given, including null when none is available.
		return _manager.getSimSerialNumber();
	}
	
	/**
	 * 端末ID取得(GSM) 
	 * 
	 *        端末ID取得出来ない⇒ ""(空)  
	 *        
	 * @return 端末ID
	 */
	@SuppressLint("MissingPermission")
	public static String getDeviceId_2()
	{
		TelephonyManager _manager = (TelephonyManager)app.getSystemService(Context.TELEPHONY_SERVICE);
		// Null becomes "", matching the method's documented result.
		String _deviceId = _manager.getDeviceId();
		
		if(_deviceId == null){
			_deviceId = "";
		}
		return _deviceId;
	}
	
	/**
	 * 機種名取得
	 * @return
	 */
	public static String getModelName()
	{
		return Build.MODEL;
	}
	
	/** 車名称の取得 */
	public static String getcarName()
	{
		// Needs a current user; a null or empty car name becomes "-" and is also cached in
		// carName.
		carName = gBookUser.getCarName();
		if (carName == null || carName.isEmpty())
		{
			carName = "-";
		}
		return carName;
	}

	/** ナンバの取得 */
	public static String getregNo()
	{
		// Needs a current user; a null or empty number becomes "-" and is also cached in regNo.
		regNo = gBookUser.getRegNo();
		if (regNo == null || regNo.isEmpty())
		{
			regNo = "-";
		}
		return regNo;
	}

	/** パッケージが存在するかどうか */
	public static boolean isAppInstalled(String data)
	{
		try
		{
			// 指定パッケージのパッケージ情報を取得する。
			app.getPackageManager().getPackageInfo(data, PackageManager.GET_ACTIVITIES);
		}
		catch (PackageManager.NameNotFoundException e)
		{
			// ﾊﾟｯｹｰｼﾞが存在しなかった場合
			return false;
		}
		return true;
	}

	/** 3G回線が有効かどうか */
	public static boolean is3GNetworkEnabled()
	{
		ConnectivityManager cm = (ConnectivityManager)app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Only the mobile network type is checked; Wi-Fi is not considered.
		NetworkInfo mNetworkInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		// モバイル回線を持たない端末ではnullとなる
		if(mNetworkInfo != null && mNetworkInfo.isAvailable() && mNetworkInfo.isConnectedOrConnecting()){
			return true;
		}else{
			return false;
		}
	}
	
	public static void setScaledDensity(){
		DisplayMetrics metrics = new DisplayMetrics();
		// Needs a non-null activity; setActivity calls this right after storing one.
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		scaledDensity = metrics.scaledDensity;
	}
	
	public static float getScaledDensity(){
		return scaledDensity;
	}

	/**
	 * 指定のActivityのscaledDensityを取得
	 * @param act
	 * @return
	 */
	public static float getScaledDensity(Activity act){
		// Measures the given activity without touching the cached scaledDensity.
		DisplayMetrics metrics = new DisplayMetrics();
		act.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		return metrics.scaledDensity;
	}

	/**
	 * OSバージョン取得
	 */
	public static int getBuildVersion(){
		return Build.VERSION.SDK_INT;
	}

	/**
	 * アカウントマネージャ機能対応端末かチェック
	 * @return アカウントマネージャサポートの場合true,未サポートの場合false
	 */
	public static boolean isAccountManagerEnabled(){
		boolean ret = false;
		// True for API level 5 and above; for example SDK_INT 4 gives false and 5 gives true.
		if(getBuildVersion() > 4){
			ret = true;
		}
		return ret;
	}

	/**
	 * Bluetooth機能対応端末かチェック
	 * @return Bluetoothサポートの場合true,未サポートの場合false
	 */
	public static boolean isBluetoothTargetDevice(){
		boolean ret = false;
		try {
			Log4z.trace("##### AppMain.isBluetoothTargetDevice:call KDDI API(isBluetoothTargetDevice).");
			// The call's return value is ignored; support means it completed without throwing, and
			// any exception type gives false.
			BluetoothOppUtil.isBluetoothTargetDevice();
			ret = true;
		} catch (BTOppNotSupportOSVersionException e) {
			Log4z.trace("##### AppMain.isBluetoothTargetDevice:BTOppNotSupportOSVersionException has occurred at KDDI API.");
			ret = false;
		} catch (BTOppAdapterNotFoundException e) {
			Log4z.trace("##### AppMain.isBluetoothTargetDevice:BTOppAdapterNotFoundException has occurred at KDDI API.");
			ret = false;
		} catch (Exception e) {
			Log4z.trace("##### AppMain.isBluetoothTargetDevice:Exception has occurred  at KDDI API.");
			ret = false;
		}

		return ret;
	}

	/**
	 * 機種名からBluetoothのクラス検索ワードを取得
	 * @return 検索ワード。該当しない場合は""
	 */
	public static String getBluetoothClassSearchWord(){
		String searchWord = "";
		HashMap<String, String> btTargets = ServiceKey.getInstance().getBluetoothTarget();
		String model = AppMain.getModelName();
		// The device model is looked up in the service key's table; a missing table, missing model
		// or null entry all give "".
		if(btTargets != null && !btTargets.isEmpty() && btTargets.containsKey(model)){
			searchWord = btTargets.get(model);
			searchWord = searchWord==null?"":searchWord;
		}
		return searchWord;
	}
	
	/**
	 * 健康診断可能かどうかを判定する。
	 * @return 健康診断可能ならtrue。それ以外はfalse。
	 */
	public static boolean isHealthCheckReportEnabled() {
		if(gBookUser == null) {
			return false;
		}
		// The stored flag "0" means allowed; any other text, such as "1", gives false.
		if(gBookUser.getHealthCheckReportFlag().equals("0") == true) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * カスタマイズ可能かどうかを判定する。
	 * @return カスタマイズ可能ならtrue。それ以外はfalse。
	 */
	public static boolean isCustomizeEnabled() {
		if(gBookUser == null) {
			return false;
		}
		// Same rule as the health-check flag: only "0" means allowed.
		if(gBookUser.getCustomizeFlag().equals("0") == true) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * マイカーファインダー使用可能かどうかを判定する。
	 * @return マイカーファインダーが使用可能ならtrue。それ以外はfalse。
	 */
	public static boolean isMycarFinderEnabled() {
		if(gBookUser == null) {
			return false;
		}
		// Same rule: only "0" means allowed.
		if(gBookUser.getMycarFinderUseFlag().equals("0") == true) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * ナビユーザーの認証結果インスタンスを返す。
	 * @return ナビユーザーの認証結果インスタンス
	 */
	public static NaviUser getNaviUser() {
		// A new instance on each call; this class holds no navigation user state of its own.
		return new NaviUser();
	}
	
	/**Google検索結果を保持しておく*/
	public static void setSpotList(FreeNaviSearchResult list){
		// Holds the caller's object as-is; initialize and terminate call clearAll on it before
		// dropping it.
		spotList = list;
	}
	/**Google検索結果を返却する*/
	public static FreeNaviSearchResult getSpotList(){
		return spotList;
	}

	/**
	 * Google周辺検索結果（お気に入り、検索履歴登録用）を保持しておく
	 */
	public static void setFreeNaviList(FreeNaviSearchResult list) {
		// Held as-is and cleared by initialize and terminate, like spotList.
		freeNaviList = list;
	}

	/**
	 * Google周辺検索結果（お気に入り、検索履歴登録用）を返却する
	 */
	public static FreeNaviSearchResult getFreeNaviList() {
		return freeNaviList;
	}

	/**
	 * Google周辺検索経路検索結果を保持しておく
	 */
	public static void setFreeNaviRouteSearch(FreeNaviRouteSearch routeSearch) {
		// Held as-is; initialize and terminate call clear on it before dropping it.
		freeNaviRouteSearch = routeSearch;
	}

	/**
	 * Google周辺検索経路検索結果を返却する
	 */
	public static FreeNaviRouteSearch getFreeNaviRouteSearch() {
		return freeNaviRouteSearch;
	}

	/**
	 * 引数の連携情報をデータ保持用Javaオブジェクトに保存する。
	 * @param information 連携情報
	 */
	public static void setCallbackInfo(ValuesChainCooperation.CallbackInfo information) {
		// A non-null value marks the app as started from a cooperating app, and
		// isLaunchFromVCApplication reports that.
		callbackInfo = information;
	}
	
	/**
	 * 連携情報を削除する。
	 */
	public static void removeCallbackInfo() {
		// Goes through the setter, so the launch-source check becomes false.
		setCallbackInfo(null);
	}
	
	/**
	 * 連携情報を取得する。
	 * @return 連携情報
	 */
	public static ValuesChainCooperation.CallbackInfo getCallbackInfo() {
		return callbackInfo;
	}
	
	/**
	 * 連携アプリから起動されているかを返す。
	 * @return 連携アプリから起動されているならtrue。それ以外はfalse。
	 */
	public static boolean isLaunchFromVCApplication() {
		// Depends only on callbackInfo being set; initialize and terminate also clear it.
		return (callbackInfo != null);
	}
	/**
	 * 前回選択されたアクションを返す。
	 * @return String
	 */
	public static String getLastSelectedAction()
	{
		return mLastSelectedAction;
	}
	
	/**
	 * 前回選択されたアクションを設定する。
	 * @param action
	 */
	public static void setLastSelectedAction(String action)
	{
		// Cleared by resetMenu whenever the user changes.
		mLastSelectedAction = action;
	}
	
	/** ドロワーリスト内項目の展開状態を取得 */
	public static SparseBooleanArray getExpandedStatusArray()
	{
		return expandedStatusArray;
	}
	
	/** ドロワーリスト内項目の展開状態を設定 */
	public static void setExpandedStatusArray(SparseBooleanArray array)
	{
		// Holds the caller's array as-is; resetMenu sets it to null.
		expandedStatusArray = array;
	}
	
	/** ドロワーリスト内項目の状態（一番上に表示されているインデックス）を取得 */
	public static int getDrawerListFirstVisiblePosition()
	{
		return drawerListFirstVisiblePosition;
	}
	
	/** ドロワーリスト内項目の状態（一番上に表示されているインデックス）を設定 */
	public static void setDrawerListFirstVisiblePosition(int position)
	{
		// Reset to 0 by resetMenu together with the top offset.
		drawerListFirstVisiblePosition = position;
	}
	
	/** ドロワーリスト内項目の状態（一番上に表示されている項目のy座標距離）を取得 */
	public static int getDrawerListTopY()
	{
		return drawerListTopY;
	}
	
	/** ドロワーリスト内項目の状態（一番上に表示されている項目のy座標距離）を設定 */
	public static void setDrawerListTopY(int y)
	{
		// Used with the first visible position to restore the drawer's scroll position.
		drawerListTopY = y;
	}

	/** アプリのバージョンが同意時のバージョンより新しければ同意情報をクリアする */
	private void agreementVersionCheck() {
		// Both the agreement version and the per-key agreement flags live in this preference file,
		// so clearing it resets them together.
		SharedPreferences tcon = getSharedPreferences("PrefTConnectAgreement", MODE_PRIVATE);
		String nowVersion = getVersion();
		// Without a saved agreement, the stored version defaults to "0".
		String agreementVersion = tcon.getString("AgreementVersion", "0");
		int result = Utility.compareTo(nowVersion, agreementVersion);
		// A positive comparison result clears every agreement key, so isAgreementTConnect returns
		// false for all of them until agreementPreferencesUpdate runs again.
		if(result > 0){
			tcon.edit().clear().commit();
		}
	}
	
	public static boolean isAgreementTConnect(String key) {
		SharedPreferences tcon = getApp().getSharedPreferences("PrefTConnectAgreement", MODE_PRIVATE);
		// A key that was never agreed to, or was cleared by the version check, reads as false.
		return tcon.getBoolean(key, false);
	}
	
	public static void agreementPreferencesUpdate(String key) {
		String version = getVersion();
		// Records the current version with the flag, so agreementVersionCheck compares later
		// versions against the version agreed to.
		getApp().getSharedPreferences("PrefTConnectAgreement", MODE_PRIVATE).edit().
		putString("AgreementVersion", version).
		putBoolean(key, true).
		commit();
	}
	
	/** ホーム画面を保持しておくフィールド */
	private static String homeAction = null;

	/**
	 * ホームアクションを取得します。
	 * ホームが設定されていない場合はデフォルト値をセットしてから返却します。
	 * @return ホームアクション
	 */
	public static String getHomeAction() {
		// 初回起動時チュートリアル画面表示
		if(! AuthConnector.getInstance().getRecordTutorialFlag(getApp())) {
			// The tutorial takes priority until it has been recorded; this value is not cached and
			// is not one setHomeAction accepts.
			return "app-tutorial";
		}

		if(homeAction == null) {
			// Loaded lazily for the current card id; resetMenu sets it back to null so a new user
			// triggers a reload.
			homeAction = restoreHomeAction();
		}
		
		// An empty value means nothing is saved for this card, so a default based on the user type
		// is chosen.
		if(homeAction.isEmpty()) {
			setDefaultHomeAction();
		}

		return homeAction;
	}
	
	/** 
	 * 現在のホームアクションをプリファレンスから復元します
	 * @return プリファレンスに保存されていたホームアクション
	 */
	private static String restoreHomeAction() {
		// Needs a current user, because the preference key is the card id.
		String cardId = getGBookUser().getCardId();
		SharedPreferences pref = getApp().getSharedPreferences("PrefHomeSettings", MODE_PRIVATE);
		// ホーム画面の復元を行う
		String restoredHome = pref.getString(cardId, "");

		// データ整合性チェック:復元画面がスポットか、また、ナビの契約が有効期限内かチェック
		if(restoredHome.equals("spot") && getNaviUser().isNaviEnabled(System.currentTimeMillis())) {
			// A saved "spot" is replaced with "navi" and saved again only while the navigation
			// contract is valid now; otherwise "spot" is returned unchanged.
			setHomeAction("navi");
			restoredHome = "navi";
		}
		return restoredHome;
	}

	/** TConnect連携アプリ用基準画面のアクションを取得 */
	public static String getDefaultLauncherAction() {
		// Maps the user classification straight to a screen action, falling back to "spot2" for
		// any other value.
		switch(getGBookUser().getUserClassfication()) {
		case SMARTPHONE_TCONNECT:
		case SMARTPHONE_TCONNECT_GUEST:
		case SMARTPHONE_GAZOO:
			return "spot2";

		case TCONNECT_DCM:
		case TCONNECT_MOBILE:
			return "mycar-log-Top";

		case G_BOOK_DCM:
		case G_BOOK_MOBILE:
			return "mycar-log-info";

		default:
			return "spot2";
		}
	}
	
	/** 
	 * ホームアクションにデフォルト値を設定します
	 */
	private static void setDefaultHomeAction() {
		GBookUser bookUser = getGBookUser();
		String naviEnabled;
		
		switch(bookUser.getUserClassfication()) {
			case SMARTPHONE_TCONNECT:
			case SMARTPHONE_TCONNECT_GUEST:
			case SMARTPHONE_GAZOO:
				// The navigation user's flag "0" means navigation rights, which makes navigation
				// the home screen.
				naviEnabled = getNaviUser().getNaviEnabled();
				if("0".equals(naviEnabled)) {
					// ナビ権があったらナビ画面をホームにする
					homeAction = "navi";
				} else {
					// ナビ権が無い場合はスポットをホームにする
					homeAction = "spot2";
				}
				break;
			case TCONNECT_DCM:
			case TCONNECT_MOBILE:
				// Simple DCM users get the information screen instead of the car-log top screen.
				if(bookUser.isDCMSimpleUser()){
					homeAction = "mycar-log-info";
				}else{
					homeAction = "mycar-log-Top";
				}
				break;
			case G_BOOK_MOBILE:
			case G_BOOK_DCM:
				homeAction = "mycar-log-info";
				break;
			default:
				// Unlike getDefaultLauncherAction, an unknown classification throws here instead
				// of falling back.
				throw new RuntimeException("GBookUserの状態が不正です");
		}
	}
	
	/**
	 * ホームアクションを設定します。
	 * @param homeAction 保存するホームアクション
	 */
	public static void setHomeAction(String homeAction) {
		// ホーム画面のバリデーションを行う。
		ArrayList<String> listHomeAction = new ArrayList<String>(){{
			// Only these four actions are allowed, so "spot" and "app-tutorial" throw
			// IllegalArgumentException.
			add("spot2");
			add("navi");
			add("mycar-log-info");
			add("mycar-log-Top");
		}};
		if(!listHomeAction.contains(homeAction)) {
			throw new IllegalArgumentException("ホームに設定できる画面以外が指定されています。");
		}
		
		// ホーム画面の更新を行う
		AppMain.homeAction = homeAction;
		String cardId = getGBookUser().getCardId();
		SharedPreferences preferences = getApp().getSharedPreferences("PrefHomeSettings", MODE_PRIVATE);
		// Saved under the current card id, so each card keeps its own home screen; this needs a
		// current user.
		preferences.edit().putString(cardId, homeAction).commit();
	}

	/**
	 * トリップモニター起動可能かどうかを示す値を取得します。
	 * @return 起動可能なら１、起動不可能なら0。初期値は"1"。
	 */
	public static String getTripMonitorEnabled() {
		// Empty, as after initialize or terminate, is read as enabled and stored as "1".
		if(tripMonitorEnabled.isEmpty()) {
			tripMonitorEnabled = TRIP_MONITOR_ENABLED;
		}
		return tripMonitorEnabled;
	}

	/**
	 * トリップモニターが起動可能かどうかを示す値を保持しておく。
	 * @param values 有効?無効か示す文字列(1 or 0)。
	 */
	public static void setTripMonitorEnabled(String values) {
		tripMonitorEnabled = values;
	}

	/**
	 * アプリ評価誘導可能回数データをカウントアップ
	 */
	public static void countAppRatingNumber(){
		//アプリ評価誘導ポップアップ可否フラグ
		boolean isShowAppRatingFlg;
		//アプリ評価誘導ポップアップ表示用カウンター
		int appRating_counter;
		SharedPreferences.Editor editor;
		//アプリ評価誘導ポップアップの可否を判定する
		SharedPreferences preOther = app.getSharedPreferences("PrefAppOtherFlags", MODE_PRIVATE);
		// Defaults to true, so counting runs until something stores false for this key.
		isShowAppRatingFlg = preOther.getBoolean("isShowAppRating", true);
		//アプリ評価誘導ポップアップの可否を判定
		if(isShowAppRatingFlg){
			//アプリ評価誘導ポップアップ表示
			Log4z.debug("> >","アプリ評価誘導ポップアップ表示用カウンター計算：出すべき");
			SharedPreferences pre = getApp().getSharedPreferences("PrefAppRating", MODE_PRIVATE);
			//アプリの起動回数を取得
			appRating_counter = pre.getInt("PrefAppRatingCount",0);
			Log4z.debug("> >","加算前起動回数カウント：" + appRating_counter);
			//アプリの起動回数が指定回数未満である場合
			if(appRating_counter >= 0 && appRating_counter < 30){
				Log4z.debug("> >","アプリ評価誘導ポップアップ表示用カウンター計算：カウントアップ");
				//アプリの起動回数をカウントアップし保存
				editor = pre.edit();
				appRating_counter++;
				editor.putInt("PrefAppRatingCount", appRating_counter ).commit();
				Log4z.debug("> >","起動回数カウント：" + appRating_counter);
			}
		}else{
			Log4z.debug("> >","アプリ評価誘導ポップアップ表示用カウンター計算：出さざるべきなので、なにもしない");
		}
	}
	
	public static void saveAppEndTxt(String txt){
		try {
			//終了時テキストをプリファレンスに保存
			SharedPreferences preApp = app.getSharedPreferences("PreAppEnd", MODE_PRIVATE);
			SharedPreferences.Editor editor = preApp.edit();
			editor.putString("AppEndTxt", txt);
			editor.commit();	
		}catch (Exception e) {
			
		}
	}
	
	public static String getAppEndTxt(){
		String txt = "";
		try {
			SharedPreferences preApp = app.getSharedPreferences("PreAppEnd", MODE_PRIVATE);
			// Any failure gives "", the same as when nothing has been saved.
			txt = preApp.getString("AppEndTxt", "");
		} catch (Exception e) {
			txt = "";
		}
		return txt;
	}
	
	/**
	 * ライフサイクルを取得する際に使用
	 *
	 */
	public class MyLifecycleHandler implements Application.ActivityLifecycleCallbacks {

		@Override
		public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
			Log.d("###App","onActivityCreated="+activity.getLocalClassName());
			// The first-run screen created before any screen has registered is finished and
			// replaced by the login splash; Application context needs FLAG_ACTIVITY_NEW_TASK to
			// start an activity.
			if(activity.getLocalClassName().equals("activity.FirstTimeActivity") && AppMain.getActivity() == null){
				activity.finish();
				Intent intent = new Intent(activity,LoginSplashActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}else if(activity.getLocalClassName().equals("activity.LoginSplashActivity") || AppMain.getActivity() != null){
				Log.d("###AppMain.activity","OK");
				
			}else{
				Log.d("###AppMain.activity","null");
				// Any other activity created while no screen is registered is finished and the
				// whole process is killed, so it never runs on the reset static state.
				activity.finish();
				android.os.Process.killProcess(android.os.Process.myPid());
			}
		}

		@Override
		public void onActivityDestroyed(Activity activity) {
			// The remaining callbacks only log and change no state.
			Log.d("###App","onActivityDestroyed");
			
		}

		@Override
		public void onActivityResumed(Activity activity) {
			Log.d("###App","onActivityResumed");
			
		}

		@Override
		public void onActivityPaused(Activity activity) {
			Log.d("###App","onActivityPaused");
			
		}

		@Override
		public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
			Log.d("###App","onActivitySaveInstanceState");
			
		}
		
		@Override
		public void onActivityStarted(Activity activity) {
			Log.d("###App","onActivityStarted");
		}

		@Override
		public void onActivityStopped(Activity activity) {
			Log.d("###App","onActivityStopped");
		}
	}
	
	/**
	 * ZENRYOKU ANNAI(OEM NAVI)のインストール確認。
	 * @return 常にfalse
	 */
	public static boolean isZenryokuAnnaiInstalled() {
		// Returns false without checking the installed packages.
		return false;
	}
	

}
