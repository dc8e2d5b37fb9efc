/*
 * Handles launch requests from a calling app that arrive as intent extras. handleIntent reads the
 * "mode" extra and records a startup mode in AppMain. It then either tries to return a passport
 * right away or stores the callback details for a later step. Callback details are parsed into an
 * immutable CallbackInfo. When the first-auth flag is not set, or the mode is upgradeuser, that
 * info is kept through AppMain.setCallbackInfo. launchVCApplication sends the card ID, passport,
 * app name and optional boot parameter back to the caller's named component.
 */
package jp.co.alridor.smartGBOOK.launcher.vc;

import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import java.util.HashSet;

import jp.co.alridor.smartGBOOK.launcher.AppMain;
import jp.co.alridor.smartGBOOK.launcher.lib.GbmoInterface;
import jp.co.alridor.smartGBOOK.launcher.net.AuthConnector;
import jp.co.alridor.smartGBOOK.launcher.net.GBookUser;
import jp.co.alridor.smartGBOOK.launcher.util.Log4z;

/**
 * G-BOOK Values Chainとの連携を処理する.
 *
 */
public class ValuesChainCooperation {

	/**
	 * Extra keys shared by the incoming request and the outgoing callback. In the callback, the
	 * passport goes out under "pspt".
	 */
	private static final String PARAMETER_MODE = "mode";
	private static final String PARAMETER_PACKAGE = "callbackpackage";
	private static final String PARAMETER_CLASSNAME = "callbackclassname";
	private static final String PARAMETER_BUTTON_CAP = "buttoncaption";
	private static final String PARAMETER_APPNAME = "appname";
	private static final String PARAMETER_USERID = "uid";
	private static final String PARAMETER_PASSPORT = "passport";
	private static final String PARAMETER_BOOTPARAM = "bootparam";
	private static final String PARAMETER_PASSPORT_CALLBACK = "pspt";
	public static final String MODE_PASSPORT = "passport";
	public static final String CALLBACK_MODE_BOOT = "boot";
	public static final String MODE_UPGRADEUSER = "upgradeuser";
	public static final String APPNAME_SMARTGBOOK = "smartgbook";
	/**
	 * 起動パラメータ連携用クラス.
	 *
	 */
	public static class CallbackInfo {
		/** 連携アプリケーションのパッケージ名 */
		private final String callbackPackage;
		/** コールバックを受ける起動コンポーネント */
		private final String callbackClassName;
		/** ボタンのキャプション */
		private final String buttonCaption;
		/**
		 * appName holds the value read from the request. launchVCApplication sends
		 * APPNAME_SMARTGBOOK instead of it. bootParam may be null and is then omitted from the
		 * callback.
		 */
		private final String appName;
		private final String bootParam;

		/**
		 * コールバック元の起動に必要な情報を保持し、インスタンスを生成する.
		 * @param callbackPackage 連携アプリケーションのパッケージ名
		 * @param callbackClassName 　コールバックを受ける起動コンポーネント
		 * @param buttonCaption ボタンのキャプション
		 * @param appName アプリ名
		 * @param bootParam 起動パラメータ(省略可)
		 */

		public CallbackInfo(String callbackPackage, String callbackClassName,
				String buttonCaption, String appName, String bootParam) {
			this.callbackPackage = callbackPackage;
			this.callbackClassName = callbackClassName;
			this.buttonCaption = buttonCaption;
			this.appName = appName;
			this.bootParam = bootParam;
		}

		/**
		 * コールバック元の起動に必要な情報を保持し、インスタンスを生成する.
		 * @param callbackPackage 連携アプリケーションのパッケージ名
		 * @param callbackClassName 　コールバックを受ける起動コンポーネント
		 * @param buttonCaption ボタンのキャプション
		 * @param appName アプリ名
		 * @deprecated 不要になる
		 */
		@Deprecated
		public CallbackInfo(String callbackPackage, String callbackClassName,
				String buttonCaption, String appName) {
			this(callbackPackage, callbackClassName, buttonCaption, appName,
					null);
		}

		/**
		 * コールバック元の起動に必要な情報を保持し、インスタンスを生成する.
		 * @param callbackPackage 連携アプリケーションのパッケージ名
		 * @param callbackClassName 　コールバックを受ける起動コンポーネント
		 */
		public CallbackInfo(String callbackPackage, String callbackClassName) {
			// Fills the caption and app name with empty strings and leaves bootParam null.
			this(callbackPackage, callbackClassName, "", "", null);
		}

		/**
		 * 連携アプリケーションのパッケージ名取得する.
		 * @return 連携アプリケーションのパッケージ名
		 */
		public String getCallbackPackage() {
			return callbackPackage;
		}

		/**
		 * コールバックを受ける起動コンポーネント
		 * @return コールバックを受ける起動コンポーネント
		 */
		public String getCallbackClassName() {
			return callbackClassName;
		}

		/**
		 * ボタンのキャプションを取得する.
		 * @return ボタンのキャプション
		 */
		public String getButtonCaption() {
			return buttonCaption;
		}

		/**
		 * アプリ名を取得する.
		 * @return アプリ名
		 */
		public String getAppName() {
			return appName;
		}

		public String getBootParam() {
			return bootParam;
		}
	}

	/**
	 * Returns false without touching AppMain when mode is missing or unrecognised. It returns true
	 * only when the callback was launched or the upgrade info was stored.
	 */
	public static boolean handleIntent(Application application, Intent inte) {
		final String mode = inte.getStringExtra(PARAMETER_MODE);
		if (mode == null) {
			return false;
		} else if (MODE_PASSPORT.equals(mode)) {
			// passportモードでパスポート取得を行う
			{
				// The startup mode stays set to passport even if the passport step below returns
				// false.
				AppMain.setStartUpMode(MODE_PASSPORT);
				AppMain.setStartUpIntent(null);
			}

			return executeGetPassport(application, inte);
		} else if (MODE_UPGRADEUSER.equals(mode)) {
			{
				// Cleared first. executeUpgradeUser sets upgradeuser only when the extras parse,
				// so a malformed request leaves the mode null.
				AppMain.setStartUpMode(null);
				AppMain.setStartUpIntent(null);
			}
			return executeUpgradeUser(application, inte);
		}
		return false;
	}

	private static boolean executeGetPassport(Context context, Intent inte) {
		final CallbackInfo callbackInfo = generateCallBackInfoFromIntent(inte);
		// Null when any of the four required extras is missing.
		if (callbackInfo == null) {
			return false;
		}
		final AuthConnector authConn = AuthConnector.getInstance();
		// Before the first authentication, the callback is parked in AppMain for later and false
		// is returned.
		if (!authConn.getTConnectFirstAuthFlag(context)) {
			AppMain.setCallbackInfo(callbackInfo);
			return false;
		}
		String cardID = restoreCardID(context);
		String passport = GbmoInterface.getPassport();

		// Fails when there is no stored user, when the card ID is in the internal set, or when no
		// passport is available.
		if (cardID == null || passport == null) {
			return false;
		}

		return launchVCApplication(context, CALLBACK_MODE_BOOT, cardID,
				passport, callbackInfo);
	}

	private static boolean executeUpgradeUser(Context context, Intent inte) {
		final CallbackInfo callbackInfo = generateCallBackInfoFromIntent(inte);
		if (callbackInfo == null) {
			return false;
		}
		AppMain.setStartUpMode(MODE_UPGRADEUSER);
		AppMain.setCallbackInfo(callbackInfo);
		return true;
	}

	private static String restoreCardID(Context context) {
		AuthConnector authConn = AuthConnector.getInstance();
		GBookUser gUser = authConn.restoreGBookUser(context);
		if (gUser == null) {
			return null;
		}
		String cardID = gUser.getCardId();
		// Card IDs in the fixed internal set are treated as if no card existed.
		if (isInternalIDs(cardID)) {
			return null;
		}
		return cardID;
	}

	private static boolean isInternalIDs(String cardID) {
		// 内部で使用するカードIDかどうかを判定する
		HashSet<String> internalIDs = new HashSet<String>() {
			{
				add("GB#S0000000000000001");
				add("GB#S0000000000000000");
				add("GB#S0000000000000002");
			}
		};
		// Exact string match against a set rebuilt on each call. A null card ID returns false,
		// because null is never added.
		return internalIDs.contains(cardID);
	}

	public static boolean launchVCApplication(Context context, String mode,
			String cardID, String passport, CallbackInfo callbackInfo) {
		try {
			Intent inte = new Intent();
			// Explicit component taken from the request. If that component does not exist,
			// startActivity throws ActivityNotFoundException and the method returns false.
			inte.setClassName(callbackInfo.getCallbackPackage(),
					callbackInfo.getCallbackClassName());
			inte.putExtra(PARAMETER_MODE, mode);
			inte.putExtra(PARAMETER_USERID, cardID);
			inte.putExtra(PARAMETER_PASSPORT_CALLBACK, passport);
			inte.putExtra(PARAMETER_APPNAME, APPNAME_SMARTGBOOK);
			if (callbackInfo.getBootParam() != null) {
				inte.putExtra(PARAMETER_BOOTPARAM, callbackInfo.getBootParam());
			}
			// 新規タスクで起動し、既存の上位Activityはクリアする。
			inte.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TOP);
			context.startActivity(inte);

			return true;
		} catch (ActivityNotFoundException ex) {
			// 起動対象アクティビティが存在しない場合
			Log4z.error(">>error with launchVCApplication:activity not found");
			return false;
		} catch (Exception e) {
			// Any other exception also yields false. The exception itself is not passed to the
			// log.
			Log4z.error(">>error with launchVCApplication:undefined error");
			return false;
		}

	}

	private static CallbackInfo generateCallBackInfoFromIntent(Intent inte) {
		final String callbackPackage = inte.getStringExtra(PARAMETER_PACKAGE);
		final String callbackClassName = inte
				.getStringExtra(PARAMETER_CLASSNAME);
		final String buttonCaption = inte.getStringExtra(PARAMETER_BUTTON_CAP);
		final String appName = inte.getStringExtra(PARAMETER_APPNAME);
		final String bootParam = inte.getStringExtra(PARAMETER_BOOTPARAM);
		// bootParam is optional, so its absence alone never makes the result null.
		if (callbackPackage == null || callbackClassName == null
				|| buttonCaption == null || appName == null) {
			return null;
		}

		return new CallbackInfo(callbackPackage, callbackClassName,
				buttonCaption, appName, bootParam);
	}

}
