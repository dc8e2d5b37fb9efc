/*
 * Receives calls from the navigation side and turns each into launcher work: opening a launcher
 * screen, forwarding an XML request to a network connector or to the navigation activity, or
 * writing an SPML XML reply into a buffer the caller supplies. The interface methods answer with
 * status strings. 011300010000 is the success literal. Which error code comes back depends on
 * which check failed: a bad argument, a missing XML element or a thrown exception. Several entry
 * points first call checkExpireForNavi, which may show an error dialog and cut the call short. The
 * Handler-taking variants also post their failure code to the handler, and on success pass the raw
 * request to GNaviActivity. One eagerly created instance is shared through getInstance.
 */
package jp.co.alridor.smartGBOOK.launcher.navi;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Xml;

import java.io.ByteArrayOutputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Date;

import jp.co.alridor.smartGBOOK.R;
import jp.co.alridor.smartGBOOK.activity.ActivityFactory;
import jp.co.alridor.smartGBOOK.activity.GNaviActivity;
import jp.co.alridor.smartGBOOK.launcher.AppMain;
import jp.co.alridor.smartGBOOK.launcher.form.DialogFactory;
import jp.co.alridor.smartGBOOK.launcher.form.FormItem;
import jp.co.alridor.smartGBOOK.launcher.freetrial.FreeTrialUtil;
import jp.co.alridor.smartGBOOK.launcher.lib.GbmoInterface;
import jp.co.alridor.smartGBOOK.launcher.net.AuthConnector;
import jp.co.alridor.smartGBOOK.launcher.net.DestinationHistoryConnector;
import jp.co.alridor.smartGBOOK.launcher.net.GBookUser;
import jp.co.alridor.smartGBOOK.launcher.net.GetHighwayImage;
import jp.co.alridor.smartGBOOK.launcher.net.HomeLocationConnector;
import jp.co.alridor.smartGBOOK.launcher.net.NaviConnector;
import jp.co.alridor.smartGBOOK.launcher.net.NaviLauncherConnector;
import jp.co.alridor.smartGBOOK.launcher.net.NewfMyRouteConnector;
import jp.co.alridor.smartGBOOK.launcher.net.SearchHighwayImage;
import jp.co.alridor.smartGBOOK.launcher.sns.FacebookClient;
import jp.co.alridor.smartGBOOK.launcher.sns.TwitterClient;
import jp.co.alridor.smartGBOOK.launcher.util.Constants;
import jp.co.alridor.smartGBOOK.launcher.util.GXmlBase;
import jp.co.alridor.smartGBOOK.launcher.util.Log4z;
import jp.co.alridor.smartGBOOK.launcher.va.CallVa;
import jp.co.alridor.smartGBOOK.launcher.va.CallVaInterface;
import jp.co.alridor.smartGBOOK.launcher.vc.NaviConLauncher;
import jp.co.alridor.smartGBOOK.navi.CallLauncherAbstract;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Declares no fields besides the shared instance. Methods read user and app state from AppMain and
 * from connector singletons at call time, so the same input can yield different codes as that
 * state changes.
 */
public class CallLauncher extends CallLauncherAbstract implements CallLauncherInterface {

	/**
	 * Created when the class is initialised, so getInstance never returns null and all callers
	 * share this one object.
	 */
	private static CallLauncher mLauncher = new CallLauncher();
	
	public static CallLauncher getInstance() {
		return mLauncher;
	}
	
	/**
	 * Opens a launcher screen chosen by the navigation's SCRN_ID. The checks run in order. A null
	 * context or blank paras gives 111300010002, an expiry result gives 211300010001, and a
	 * missing SCRN_ID element gives 111300010001. An empty or unmapped ID gives 111300010002, and
	 * any exception while mapping or starting the screen gives 111300010004. Otherwise the success
	 * literal comes back once startActivity has run.
	 */
	@Override
	public String startLauncherFromNavi(Context context, String paras) {
		Log4z.trace("### START");
		String result = "011300010000";
		String screenId;
		
		if (null == context) {
			Log4z.error("wrong input");
			return "111300010002";
		}
		if (null == paras || 0 == paras.trim().length()) {
			Log4z.error("wrong input");
			return "111300010002";
		}
		Log4z.trace(paras);
		
		// When checkExpireForNavi reports the expiry code, that code goes straight back and no
		// screen opens. The upload and download methods instead hide it behind the success
		// literal.
		if(checkExpireForNavi(context, 1).equals("211300010001")) {
			return "211300010001";
		}
		
		try {
			screenId = GXmlBase.getXmlElement(paras, "SCRN_ID");
			// An absent element and an empty one are told apart: null returns 111300010001, while
			// an empty string returns 111300010002.
			if (null == screenId) {
				Log4z.error("error screenId null");
				return "111300010001";
			}
			if (0 == screenId.length()) {
				Log4z.error("error screenId ", screenId);
				return "111300010002";
			}
			
			// The numeric ID is turned into a screen name that startActivity understands; 207 and
			// any value not listed reach the else branch. Example: SCRN_ID 203 becomes myroute,
			// which startActivity turns into the form built by getFormItemMyRoute.
			if (screenId.equals("201")) {
				screenId = "menu-from-outside";
			} else if (screenId.equals("202")) {
				screenId = "g-memory";
			} else if (screenId.equals("203")) {
				screenId = "myroute";
			} else if (screenId.equals("204")) {
				screenId = "ops-receives";
			} else if (screenId.equals("205")) {
				screenId = "ops-call-smartphone";
			} else if (screenId.equals("206")) {
				screenId = "helpnet";
			} else if (screenId.equals("208")) {
				screenId = "navi-guide";
			} else if (screenId.equals("209")) {
				screenId = "va";
			} else if (screenId.equals("210")) {
				screenId = "settings-sns";
			} else if (screenId.equals("211")) {
				screenId = "disaster-control";
			} else {
				Log4z.error("error wrong screenId ", screenId);
				return "111300010002";
			}
			
			// For the va screen during a navi free trial, the default launcher screen opens
			// instead and a purchase dialog follows later.
			if("va".equals(screenId) && FreeTrialUtil.isNaviFreeTrial()){
				screenId = AppMain.getDefaultLauncherAction();
				
				// The Handler is bound to the calling thread's Looper, so this method must run on
				// a thread that has one, such as the main thread. Otherwise the constructor throws
				// and the catch returns 111300010004.
				Handler mHandler = new Handler();
				// The dialog's activity is looked up when the runnable fires, 1000 ms after
				// posting, so it attaches to whichever activity AppMain holds at that moment.
				mHandler.postDelayed(new Runnable() {
					public void run() {
						FreeTrialUtil.getNeedsPurchaseDialog(AppMain.getActivity(), true).show();
					}
				}, 1000);
			}
			
			startActivity(screenId);
		} catch (Exception e) {
			Log4z.fatal(e);
			return "111300010004";
		}
		
		Log4z.trace("normal end");
		return result;
	}
	
	/**
	 * Synchronous upload. A null context or blank input gives 111300010002. On expiry the call
	 * returns the success literal without uploading, so the return code alone does not show the
	 * skip. UP_LST must yield at least one node, else 111300010001. The parsed list then goes to
	 * NaviConnector.requestUpload with request code 21001, whose code is returned as is;
	 * exceptions give 111300010004.
	 */
	@Override
	public String reqUploadDataFromNavi(Context context, String paras) {
		Log4z.trace("### START");
		
		String result = "011300010000";
		
		if (null == context) {
			Log4z.error("error wrong context");
			return "111300010002";
		}
		if (null == paras || 0 == paras.trim().length()) {
			Log4z.error("error wrong uploadpara");
			return "111300010002";
		}
		Log4z.trace(paras);

		if(checkExpireForNavi(context, 0).equals("211300010001")) {
			return "011300010000";
		}

		try {
			ArrayList<String[][]> para = GXmlBase.getXmlNode(paras, "UP_LST");
			if (null == para || para.size() < 1) {
				Log4z.error("error wrong UP_LST");
				return "111300010001";
			}

			// The application context is passed on; the caller's context is only checked for null.
			result = NaviConnector.getInstance().requestUpload(
					AppMain.getApp().getApplicationContext(), "21001", para);

		} catch (Exception e) {
			Log4z.fatal(e);
			return "111300010004";
		}
		
		Log4z.trace("return ", result);
		return result;
	}
	
	/**
	 * Mirrors the synchronous upload for DOWN_LST, with request code 21002 and
	 * NaviConnector.requestDownload. Expiry again yields the success literal with nothing
	 * downloaded.
	 */
	@Override
	public String reqDownloadDataFromNavi(Context context, String paras) {
		Log4z.trace("### START");
		
		String result = "011300010000";
		
		if (null == context) {
			Log4z.error("error wrong context");
			return "111300010002";
		}
		if (null == paras || 0 == paras.trim().length()) {
			Log4z.error("error wrong dowmpara");
			return "111300010002";
		}
		Log4z.trace(paras);

		if(checkExpireForNavi(context, 0).equals("211300010001")) {
			return "011300010000";
		}

		try {
			ArrayList<String[][]> para = GXmlBase.getXmlNode(paras, "DOWN_LST");
			if (null == para || para.size() < 1) {
				Log4z.error("error wrong DOWN_LST");
				return "111300010001";
			}
			result = NaviConnector.getInstance().requestDownload(
					AppMain.getApp().getApplicationContext(), "21002", para);

		} catch (Exception e) {
			Log4z.fatal(e);
			return "111300010004";
		}
		
		Log4z.trace("return ", result);
		return result;
	}
	
	/**
	 * Makes no argument checks and returns 111300010003 only when the service answers with an
	 * empty string. The response is appended without clearing responseDataList, so a reused
	 * builder keeps its earlier text ahead of the new data.
	 */
	@Override
	public String getTrafficInfoFromNavi(Context context, String requestBody, StringBuilder responseDataList) {
		Log4z.trace("### START");
		// the navigation's request (its location codes) goes to the traffic service as it is; the
		// caller passes no context
		String response = NaviConnector.getInstance().requestXml(
				AppMain.getApp().getApplicationContext(), Constants.SERVICE_TRAFFIC, requestBody);
		if (0 == response.length()) {
			Log4z.error("error traffic request");
			return "111300010003";
		}
		responseDataList.append(response);
		return "011300010000";
	}

	@Override
	public String checkAuthorizationFromNavi(Context context, String authoripara, StringBuilder authoridata) {
		Log4z.trace("### START");
		
		String result = "011300010000";
		String reqpara = null;

		if (null == context) {
			Log4z.error("error wrong context");
			return "111300010002";
		}
		if (null == authoripara || 0 == authoripara.trim().length()) {
			Log4z.error("error wrong authoripara");
			return "111300010002";
		}
		
		if (authoridata == null) {
			Log4z.error("error wrong authoridata");
			return "111300010002";
		}
		
		// Emptied before any work and filled only at the very end, so on every error code the
		// buffer is left empty.
		authoridata.setLength(0);
		Log4z.trace(authoripara);

		try {
			// GPS_TIME sets the instant at which the navi and charged-item checks below are
			// evaluated. A missing or empty value, or "0" after trimming, falls back to the device
			// clock in milliseconds. Example: " 0 " is replaced by the current time. A value such
			// as 12a passes these tests, then makes parseLong throw, and the method returns
			// 111300010002.
			reqpara = GXmlBase.getXmlElement(authoripara, "GPS_TIME");
			if (null == reqpara) {
				Log4z.error("error wrong GPS_TIME null");
				// GPSの時間を記録
				reqpara = String.valueOf((new Date()).getTime());
			} else if (0 == reqpara.length()) {
				Log4z.error("error wrong GPS_TIME");
				// GPSの時間を記録
				reqpara = String.valueOf((new Date()).getTime());
			} else if (reqpara.trim().equals("0")) {
				Log4z.error("error wrong GPS_TIME 0");
				// GPSの時間を記録
				reqpara = String.valueOf((new Date()).getTime());
			}
			
			long gpstime;
			try {
				gpstime = Long.parseLong(reqpara);
			} catch (Exception e) {
				Log4z.error("error wrong GPS_TIME ", reqpara);
				return "111300010002";
			}

			// AppMainにユーザデータが無い場合は、最後に保存したデータを使う。
			GBookUser user = AppMain.getGBookUser();
			if (user == null) {
				user = AuthConnector.getInstance().restoreGBookUser(context);
			}
			
			// USER_ID and USER_TYPE are written from the user as returned. If both AppMain and
			// restoreGBookUser give null, the first getter throws and the outer catch returns
			// 111300010004.
			StringBuffer buf = new StringBuffer();
			buf.append("<?xml version=\"1.0\" encoding=\"utf-8\" ?>\n");
			buf.append("<SPML>\n");

			buf.append(" <USER_ID>" + user.getUserId() + "</USER_ID>\n");
			buf.append(" <USER_TYPE>" + user.getCatalystTelemaType() + "</USER_TYPE>\n");

			// The flag is 1 only for the TCONNECT_DCM and TCONNECT_MOBILE classifications; every
			// other classification falls to the default and gets 0.
			switch (user.getUserClassfication()) {
				case TCONNECT_DCM:
				case TCONNECT_MOBILE:
					buf.append("  <LASTONEMILE_FLG>1</LASTONEMILE_FLG>\n");
					break;
				default:
					buf.append("  <LASTONEMILE_FLG>0</LASTONEMILE_FLG>\n");
					break;
			}
			buf.append(" <CHARGED_ITEMS>\n");
			// Each charged item appears only when its check passes at gpstime. Navi uses
			// isNaviEnabled; the other four appear when getStatus for their listed product ID
			// returns "0". An empty CHARGED_ITEMS element is still written when none pass.
			if (AppMain.getNaviUser().isNaviEnabled(gpstime)) {
				buf.append("  <CHARGED_ITEM TYPE=\"navi\"></CHARGED_ITEM>\n");
			}
			if (AppMain.getNaviUser().getStatus("jp.co.alridor.smart_gbook.android.vics.365days", gpstime).equals("0")) {
				buf.append("  <CHARGED_ITEM TYPE=\"vics\"></CHARGED_ITEM>\n");
			}
			if (AppMain.getNaviUser().getStatus("jp.co.alridor.smart_gbook.android.gas_station.365days", gpstime).equals("0")) {
				buf.append("  <CHARGED_ITEM TYPE=\"gasolineprice\"></CHARGED_ITEM>\n");
			}
			if (AppMain.getNaviUser().getStatus("jp.co.alridor.smart_gbook.android.orbis.365days", gpstime).equals("0")) {
				buf.append("  <CHARGED_ITEM TYPE=\"orbisinfo\"></CHARGED_ITEM>\n");
			}
			if (AppMain.getNaviUser().getStatus("jp.co.alridor.smart_gbook.android.city_area.365days", gpstime).equals("0")) {
				buf.append("  <CHARGED_ITEM TYPE=\"citymap\"></CHARGED_ITEM>\n");
			}
			buf.append(" </CHARGED_ITEMS>\n");
			buf.append("</SPML>\n");
			// Appended in one step after the whole document is built, so an exception part way
			// through leaves authoridata empty.
			authoridata.append(buf.toString());
			
			Log4z.trace("authoridata ", authoridata.toString());
		} catch (Exception e) {
			Log4z.fatal(e);
			return "111300010004";
		}
		Log4z.trace("normal end");
		
		return result;
	}
	
	/**
	 * Handler variant of the upload. Each early failure posts a Message (what 0, obj the code
	 * string) to hRet when it is non-null, and also returns the same code. On the expiry path,
	 * GNaviActivity is started with a null request code and null parameters. The success literal
	 * then comes back with no message posted by this method.
	 */
	@Override
	public String reqUploadDataFromNavi(Context context, String uploadpara, Handler hRet) {
		Log4z.trace("### START");
		
		String result = "011300010000";
		
		if (null == context) {
			Log4z.error("error wrong context");
			if (null != hRet) {
				Message msg = Message.obtain(hRet, 0, "111300010002");
				hRet.sendMessage(msg);
			}
			return "111300010002";
		}
		if (null == uploadpara || 0 == uploadpara.trim().length()) {
			Log4z.error("error wrong uploadpara");
			if (null != hRet) {
				Message msg = Message.obtain(hRet, 0, "111300010002");
				hRet.sendMessage(msg);
			}
			return "111300010002";
		}
		Log4z.trace(uploadpara);
		
		if(checkExpireForNavi(context, 0).equals("211300010001")) {
			GNaviActivity.setActivity(hRet, null, null);
			GNaviActivity.startActivity(context);
			return "011300010000";
		}

		try {
			// The parsed list only proves that UP_LST has at least one node; GNaviActivity
			// receives the raw uploadpara string, not the list.
			ArrayList<String[][]> para = GXmlBase.getXmlNode(uploadpara, "UP_LST");
			if (null == para || para.size() < 1) {
				Log4z.error("error wrong UP_LST");
				if (null != hRet) {
					Message msg = Message.obtain(hRet, 0, "111300010001");
					hRet.sendMessage(msg);
				}
				return "111300010001";
			}
			// Success here only means GNaviActivity was set up and started; this method posts
			// nothing to hRet on that path.
			result = handleNaviActivity(context, "21001", uploadpara, hRet);
		} catch (Exception e) {
			Log4z.fatal(e);
			if (null != hRet) {
				Message msg = Message.obtain(hRet, 0, "111300010004");
				hRet.sendMessage(msg);
			}
			return "111300010004";
		}
		
		Log4z.trace("return ", result);
		return result;
	}
	
	/**
	 * Same flow as the Handler upload, with DOWN_LST and request code 21002.
	 */
	@Override
	public String reqDownloadDataFromNavi(Context context, String downloadpara, Handler hRet) {
		Log4z.trace("### START");
		
		String result = "011300010000";
		
		if (null == context) {
			Log4z.error("error wrong context");
			if (null != hRet) {
				Message msg = Message.obtain(hRet, 0, "111300010002");
				hRet.sendMessage(msg);
			}
			return "111300010002";
		}
		if (null == downloadpara || 0 == downloadpara.trim().length()) {
			Log4z.error("error wrong dowmpara");
			if (null != hRet) {
				Message msg = Message.obtain(hRet, 0, "111300010002");
				hRet.sendMessage(msg);
			}
			return "111300010002";
		}
		Log4z.trace(downloadpara);
		
		if(checkExpireForNavi(context, 0).equals("211300010001")) {
			Log4z.trace("### START");
			GNaviActivity.setActivity(hRet, null, null);
			GNaviActivity.startActivity(context);
			return "011300010000";
		}
		
		try {
			ArrayList<String[][]> para = GXmlBase.getXmlNode(downloadpara, "DOWN_LST");
			if (null == para || para.size() < 1) {
				Log4z.error("error wrong DOWN_LST");
				if (null != hRet) {
					Message msg = Message.obtain(hRet, 0, "111300010001");
					hRet.sendMessage(msg);
				}
				return "111300010001";
			}
			result = handleNaviActivity(context, "21002", downloadpara, hRet);
		} catch (Exception e) {
			Log4z.fatal(e);
			if (null != hRet) {
				Message msg = Message.obtain(hRet, 0, "111300010004");
				hRet.sendMessage(msg);
			}
			return "111300010004";
		}
		Log4z.trace("return ", result);
		return result;
	}
	
	/**
	 * パラメータに応じたAndroid画面に遷移する 
	 * 
	 * @param screenId
	 */
	private static void startActivity(String screenId) {
		// Three screen IDs get forms chosen from the user's state: pre-membership, help net
		// status, OPS navi flag, navi enablement and whether the phone is disabled. Any other ID
		// is wrapped directly in a FormItem of that name.
		Activity activity = AppMain.getActivity();
		
		FormItem next;
		if (screenId.equals("helpnet")) {
			// getGBookUser() is dereferenced without a null check here and in the next two
			// branches. A null user throws, which startLauncherFromNavi turns into 111300010004.
			next = ActivityFactory.getInstance().getFormItemHelpNet(AppMain.getGBookUser().isPreMember(), AppMain.getGBookUser().getHelpNetStatus());
		} else if (screenId.equals("ops-call-smartphone")) {
			GBookUser gbookUser = AppMain.getGBookUser();
			String opsnavi = gbookUser.getOpsNaviFlag();
			next = ActivityFactory.getInstance().getFormItemOPS(opsnavi, AppMain.getNaviUser().getNaviEnabled(), AppMain.getGBookUser().isTelNoDisabled());
		} else if (screenId.equals("myroute")) {
			//マイルート登録画面
			next = ActivityFactory.getInstance().getFormItemMyRoute(AppMain.getGBookUser().isPreMember());
		} else {
			next = new FormItem(screenId);
		}
		
		//遷移先画面の起動パラメータを設定
		Bundle bundle = ActivityFactory.getInstance().prepareNextFormParams(next);
		
		// Every form opened through gotoNextForm here carries paramCaller = callerNavi. The va
		// branch does not use the bundle.
		bundle.putString("paramCaller", "callerNavi");
		
		// These two IDs use the four-argument gotoNextForm with false and true; only the
		// operator-service one also gets paramOpsCaller.
		if (screenId.equals("operator-service-call-from-navi")
				|| screenId.equals("helpnet-call-from-navi")) {
			if (screenId.equals("operator-service-call-from-navi")) {
				bundle.putString("paramOpsCaller", "opsCallerNavi");
			}
			ActivityFactory.getInstance().gotoNextForm(activity, bundle, false, true);
			
		} else if (screenId.equals("va")) {
			// va skips the bundle and starts through CallVa with VA_START.
			CallVa.request(activity, CallVaInterface.CallVaId.VA_START, null);
		} else if (screenId.equals("ops-call-smartphone")) {
			bundle.putString("paramOpsCaller", "opsCallerNavi");
			// The OPS form and, in the last branch, the help net form are marked
			// form-param-is-root; other forms opened by the last branch are not.
			bundle.putBoolean("form-param-is-root", true);
			ActivityFactory.getInstance().gotoNextForm(activity, bundle);
		} else {
			if (screenId.equals("helpnet")) {
				bundle.putBoolean("form-param-is-root", true);
			}
			ActivityFactory.getInstance().gotoNextForm(activity, bundle);
		}
	}
	
	/**
	 * 有効期限チェック
	 * 
	 * @param context
	 *            コンテキスト
	 * @return 011300010000：処理成功
	 *         211300010001：無効期限チェックエラー
	 */
	private static String checkExpireForNavi(Context context, int paramLevel) {
		// Only a navi-enabled value of exactly "0" passes, with the success literal. Any other
		// value sends a NAVI_START request through CallNavi. A null status, or one starting with 1
		// or 2, shows the default error dialog. The expiry code 211300010001 is returned whatever
		// the status was, including one starting with 0.
		if (!AppMain.getNaviUser().getNaviEnabled().equals("0")) {
			String status = CallNavi.request(context, CallNaviInterface.CallNaviId.NAVI_START, null);

			if (status == null) {
				Log4z.fatal("CallLauncher.checkExpireForNavi Error:" + status);
				handleError(R.string.dlg_msg_error_default);
			} else if (status.startsWith("1")) {
				Log4z.fatal("CallLauncher.checkExpireForNavi Error:" + status);
				handleError(R.string.dlg_msg_error_default);
			} else if (status.startsWith("2")) {
				Log4z.fatal("CallLauncher.checkExpireForNavi Error:" + status);
				handleError(R.string.dlg_msg_error_default);
			}
	
			return "211300010001";
		}
		return "011300010000";
	}

	/**
	 * エラー処理
	 * 
	 */
	private static void handleError(int msg) {
		// The handler ignores every message, so closing the dialog triggers nothing further.
		// Because it is created on the calling thread, that thread needs a Looper.
		Handler handler = new Handler() {
			public void handleMessage(Message message) {
			}
		};

		DialogFactory.show(AppMain.getActivity(), DialogFactory.DialogType.ERROR, msg, handler);
	}
	
	/**
	 * Stores hRet, the request code and the raw XML with GNaviActivity before starting it, so the
	 * values are in place when it runs. It always returns the success literal and never posts to
	 * hRet itself.
	 */
	private String handleNaviActivity(Context context, String reqCode, String para, Handler hRet) {
		Log4z.trace("### START");
		String result = "011300010000";
		
		GNaviActivity.setActivity(hRet, reqCode, para);
		GNaviActivity.startActivity(context);

		return result;
	}
	
	/**
	 * Forwards submitpara to NaviLauncherConnector.reqSubmitData, which writes into result. A null
	 * context, blank submitpara or null result gives 111300010002 before any call, and a thrown
	 * exception gives 111300010004. Otherwise the connector's code is returned. result is not
	 * cleared here, so its content on return is whatever the connector left.
	 */
	@Override
	public String reqSubmitDataFromNavi(Context context, String submitpara, StringBuilder result) {
		Log4z.trace("CallLauncher", ":reqSubmitDataFromNavi ---------->>>");
		
		String ret = "011300010000";
		
		Log4z.trace("CallLauncher", ":>>>Param.submitpara:" + submitpara);
		
		if (null == context) {
			Log4z.error("CallLauncher", ":Param.context:null");
			Log4z.trace("CallLauncher", ":reqSubmitDataFromNavi <<<----------");
			Log4z.trace("CallLauncher", ":<<<Return:" + "111300010002");
			return "111300010002";
		}
		if (null == submitpara || 0 == submitpara.trim().length()) {
			Log4z.error("CallLauncher", ":Param.submitpara:null or empty");
			Log4z.trace("CallLauncher", ":reqSubmitDataFromNavi <<<----------");
			Log4z.trace("CallLauncher", ":<<<Return:" + "111300010002");
			return "111300010002";
		}
		
		if (result == null) {
			Log4z.error("CallLauncher", ":Param.result:null");
			Log4z.trace("CallLauncher", ":reqSubmitDataFromNavi <<<----------");
			Log4z.trace("CallLauncher", ":<<<Return:" + "111300010002");
			return "111300010002";
		}

		try {
			Log4z.trace("CallLauncher", ":NaviLauncherConnector.reqSubmitData ---------->>>");
			ret = NaviLauncherConnector.getInstance().reqSubmitData(
					AppMain.getApp().getApplicationContext(), submitpara, result);
			Log4z.trace("CallLauncher", ":NaviLauncherConnector.reqSubmitData <<<----------");
			Log4z.trace("CallLauncher", ":Result:" + ret);
			if (ret != "011300010000") {
				// エラー
				Log4z.error("CallLauncher", ":not RESULT_OK");
				Log4z.trace("CallLauncher", ":reqSubmitDataFromNavi <<<----------");
				Log4z.trace("CallLauncher", ":<<<Return:" + ret);
				return ret;
			}

		} catch (Exception e) {
			Log4z.fatal(e, "CallLauncher");
			Log4z.trace("CallLauncher", ":reqSubmitDataFromNavi <<<----------");
			Log4z.trace("CallLauncher", ":<<<Return:" + "111300010004");
			return "111300010004";
		}
		
		Log4z.trace("CallLauncher", ":reqSubmitDataFromNavi <<<----------");
		Log4z.trace("CallLauncher", ":(out)Param.result:", result.toString());
		Log4z.trace("CallLauncher", ":<<<Return:" + "011300010000");
		return "011300010000";
	}

	/**
	 * Same shape as reqSubmitDataFromNavi, routed to NaviLauncherConnector.deleteSubmitData.
	 */
	@Override
	public String deleteSubmitDataFromNavi(Context context, String submitpara, StringBuilder result) {
		Log4z.trace("CallLauncher", ":deleteSubmitDataFromNavi ---------->>>");
		
		String ret = "011300010000";
		
		Log4z.trace("CallLauncher", ":>>>Param.submitpara:" + submitpara);
		
		if (null == context) {
			Log4z.error("CallLauncher", ":Param.context:null");
			Log4z.trace("CallLauncher", ":deleteSubmitDataFromNavi <<<----------");
			Log4z.trace("CallLauncher", ":<<<Return:" + "111300010002");
			return "111300010002";
		}
		if (null == submitpara || 0 == submitpara.trim().length()) {
			Log4z.error("CallLauncher", ":Param.submitpara:null or empty");
			Log4z.trace("CallLauncher", ":deleteSubmitDataFromNavi <<<----------");
			Log4z.trace("CallLauncher", ":<<<Return:" + "111300010002");
			return "111300010002";
		}
		
		if (result == null) {
			Log4z.error("CallLauncher", ":Param.result:null");
			Log4z.trace("CallLauncher", ":deleteSubmitDataFromNavi <<<----------");
			Log4z.trace("CallLauncher", ":<<<Return:" + "111300010002");
			return "111300010002";
		}
		
		try {
			Log4z.trace("CallLauncher", ":NaviLauncherConnector.deleteSubmitData ---------->>>");
			ret = NaviLauncherConnector.getInstance().deleteSubmitData(
					AppMain.getApp().getApplicationContext(), submitpara, result);
			Log4z.trace("CallLauncher", ":NaviLauncherConnector.deleteSubmitData <<<----------");
			Log4z.trace("CallLauncher", ":Result:" + ret);
			if (ret != "011300010000") {
				// エラー
				Log4z.error("CallLauncher", ":not RESULT_OK");
				Log4z.trace("CallLauncher", ":deleteSubmitDataFromNavi <<<----------");
				Log4z.trace("CallLauncher", ":<<<Return:" + ret);
				return ret;
			}

		} catch (Exception e) {
			Log4z.fatal(e, "CallLauncher");
			Log4z.trace("CallLauncher", ":deleteSubmitDataFromNavi <<<----------");
			Log4z.trace("CallLauncher", ":<<<Return:" + "111300010004");
			return "111300010004";
		}
		
		Log4z.trace("CallLauncher", ":deleteSubmitDataFromNavi <<<----------");
		Log4z.trace("CallLauncher", ":(out)Param.result:", result.toString());
		Log4z.trace("CallLauncher", ":<<<Return:" + "011300010000");
		return "011300010000";
	}
	
	/**
	 * Same shape again, passing the GPS parameter to NaviLauncherConnector.getSubmit, which fills
	 * result.
	 */
	@Override
	public String getSubmitFromNavi(Context context, String gpsPara, StringBuilder result) {
		Log4z.trace("CallLauncher", ":getSubmitFromNavi ---------->>>");
		
		String ret = "011300010000";
		
		Log4z.trace("CallLauncher", ":>>>Param.gpspara:" + gpsPara);
		
		if (null == context) {
			Log4z.error("CallLauncher", ":Param.context:null");
			Log4z.trace("CallLauncher", ":getSubmitFromNavi <<<----------");
			Log4z.trace("CallLauncher", ":<<<Return:" + "111300010002");
			return "111300010002";
		}
		if (null == gpsPara || 0 == gpsPara.trim().length()) {
			Log4z.error("CallLauncher", ":Param.gpspara:null or empty");
			Log4z.trace("CallLauncher", ":getSubmitFromNavi <<<----------");
			Log4z.trace("CallLauncher", ":<<<Return:" + "111300010002");
			return "111300010002";
		}

		if (result == null) {
			Log4z.error("CallLauncher", ":Param.submitdata:null");
			Log4z.trace("CallLauncher", ":getSubmitFromNavi <<<----------");
			Log4z.trace("CallLauncher", ":<<<Return:" + "111300010002");
			return "111300010002";
		}
		
		try {
			Log4z.trace("CallLauncher", ":NaviLauncherConnector.getSubmit ---------->>>");
			ret = NaviLauncherConnector.getInstance().getSubmit(AppMain.getApp().getApplicationContext(), gpsPara, result);
			Log4z.trace("CallLauncher", ":NaviLauncherConnector.getSubmit <<<----------");
			Log4z.trace("CallLauncher", ":Result:" + ret);
			if(ret != "011300010000") {
				Log4z.error("CallLauncher", ":not RESULT_OK");
				Log4z.trace("CallLauncher", ":getSubmitFromNavi <<<----------");
				Log4z.trace("CallLauncher", ":<<<Return:" + ret);
				return ret;
			}
		} catch (Exception e) {
			Log4z.trace("CallLauncher", ":getSubmitFromNavi <<<----------");
			Log4z.trace("CallLauncher", ":<<<Return:" + "111300010004");
			return "111300010004";
		}
		
		Log4z.trace("CallLauncher", ":getSubmitFromNavi <<<----------");
		Log4z.trace("CallLauncher", ":(out)Param.submitdata:", result.toString());
		Log4z.trace("CallLauncher", ":<<<Return:" + "011300010000");
		return "011300010000";
	}
	
	/**
	 * Reports which buttons the navigation may enable, as SPML with three BUTTON_LIST entries in
	 * the fixed order Twitter, Facebook, Help, each with ENABLE 1 or 0. result is cleared and
	 * filled only after all checks succeed, so on 111300010004 it keeps whatever it held before.
	 */
	@Override
	public String getButtonStatus(StringBuilder result) {
		Log4z.trace("CallLauncher", ":getButtonStatus ---------->>>");
		
		if (result == null) {
			Log4z.error("CallLauncher", ":Param.result:null");
			Log4z.trace("CallLauncher", ":getButtonStatus <<<----------");
			Log4z.trace("CallLauncher", ":<<<Return:" + "111300010002");
			return "111300010002";
		}

		String twitter = "0";
		String facebook = "0";
		String help = "0";
		
		try {
			// Each SNS flag follows hasToken on its client. An exception anywhere in this block,
			// such as a null telephone number or user, returns 111300010004.
			if(TwitterClient.hasToken()) twitter = "1";
			if(FacebookClient.hasToken()) facebook = "1";
			
			// ヘルプネット
			if(!AppMain.getTelephoneNumber().equals("")  && !AppMain.getGBookUser().isPreMember()){
				// Reached only with a telephone number set and a user who is not a pre-member.
				// Help becomes 1 just for status 1 or 2, so status 3, for example, leaves it at 0.
				String status = AppMain.getGBookUser().getHelpNetStatus();
				if(status.equals("1") || status.equals("2")) help = "1";
			}
		} catch (Exception e) {
			Log4z.fatal(e, "CallLauncher");
			Log4z.trace("CallLauncher", ":getButtonStatus <<<----------");
			Log4z.trace("CallLauncher", ":<<<Return:" + "111300010004");
			return "111300010004";
		}
		
		StringBuffer buf = new StringBuffer();
		
		buf.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>")
		   .append("<SPML>")
		   .append("<BUTTON_LIST>")
		   .append("<BUTTON_TYPE>Twitter</BUTTON_TYPE>")
		   .append("<ENABLE>" + twitter + "</ENABLE>")
		   .append("</BUTTON_LIST>")
		   .append("<BUTTON_LIST>")
		   .append("<BUTTON_TYPE>Facebook</BUTTON_TYPE>")
		   .append("<ENABLE>" + facebook + "</ENABLE>")
		   .append("</BUTTON_LIST>")
		   .append("<BUTTON_LIST>")
		   .append("<BUTTON_TYPE>Help</BUTTON_TYPE>")
		   .append("<ENABLE>" + help + "</ENABLE>")
		   .append("</BUTTON_LIST>")
		   .append("</SPML>");
		
		result.setLength(0);
		result.append(buf.toString());
		
		Log4z.trace("CallLauncher", ":getButtonStatus <<<----------");
		Log4z.trace("CallLauncher", ":(out)Param.result:", result.toString());
		Log4z.trace("CallLauncher", ":<<<Return:" + "011300010000");
		return "011300010000";
	}
	
	/**
	 * Posts CONTENTS to the service named in SNSTYPE. Every START_TAG other than SPML is examined,
	 * so the elements may sit at any depth, and a repeated element overwrites the earlier value.
	 * Malformed XML gives 111300010001; other exceptions give 111300010004.
	 */
	@Override
	public String reqSubmitSNSDataFromNavi(Context context, String submitpara) {
		Log4z.trace("CallLauncher", ":reqSubmitSNSDataFromNavi ---------->>>");
		
		Log4z.trace("CallLauncher", ":>>>Param.submitpara:" + submitpara);
		
		if (null == context) {
			Log4z.error("CallLauncher", ":Param.context:null");
			Log4z.trace("CallLauncher", ":reqSubmitSNSDataFromNavi <<<----------");
			Log4z.trace("CallLauncher", ":<<<Return:" + "111300010002");
			return "111300010002";
		}
		if (null == submitpara || 0 == submitpara.trim().length()) {
			Log4z.error("CallLauncher", ":Param.submitpara:null or empty");
			Log4z.trace("CallLauncher", ":reqSubmitSNSDataFromNavi <<<----------");
			Log4z.trace("CallLauncher", ":<<<Return:" + "111300010002");
			return "111300010002";
		}
		
		String type = "";
		String text = "";
		try {
			// parse
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(new StringReader(submitpara));
			
			int event = parser.getEventType();
			
			while (event != XmlPullParser.END_DOCUMENT) {
				// getName() returns null for text and document events, but it is only used inside
				// the START_TAG case.
				String tag = parser.getName();
				switch (event) {
				case XmlPullParser.START_TAG:
					if (tag.equals("SPML") == false) {
						if(tag.equals("SNSTYPE")){
							// nextText() leaves the parser on the element's END_TAG, so the next()
							// below continues after that element.
							type = parser.nextText();
						}else if(tag.equals("CONTENTS")){
							text = parser.nextText();
						}				
					}
					break;
				}
				event = parser.next();
			}
		} catch (XmlPullParserException e) {
			Log4z.fatal(e, "CallLauncher");
			Log4z.trace("CallLauncher", ":reqSubmitSNSDataFromNavi <<<----------");
			Log4z.trace("CallLauncher", ":<<<Return:" + "111300010001");
			return "111300010001";
		} catch (Exception e) {
			Log4z.fatal(e, "CallLauncher");
			Log4z.trace("CallLauncher", ":reqSubmitSNSDataFromNavi <<<----------");
			Log4z.trace("CallLauncher", ":<<<Return:" + "111300010004");
			return "111300010004";
		}

		String res = "";
		// The match is case-sensitive, so only Twitter and Facebook are accepted. A missing
		// SNSTYPE leaves type empty and gives 111300010004. The client's return value is passed
		// back unchanged.
		if(type.equals("Twitter")){
			res = TwitterClient.getInstance().tweet(text);			
		}else if(type.equals("Facebook")){
			res = FacebookClient.getInstance().feed(text);			
		}else{
			Log4z.error("CallLauncher", ":unknown SNSTYPE:" + type);
			res = "111300010004";
		}
		
		Log4z.trace("CallLauncher", ":reqSubmitSNSDataFromNavi <<<----------");
		Log4z.trace("CallLauncher", ":<<<Return:" + res);
		return res;
	}
	
	/**
	 * Handler variant for reqRegistGmemory, with no XML check. After the null, blank and expiry
	 * checks, the raw uploadpara goes to GNaviActivity with request code 02003. Failures post
	 * their code to hRet as in the upload variant.
	 */
	@Override
	public String reqRegistGmemory(Context context, String uploadpara, Handler hRet) {
		Log4z.trace("### START");
		
		String result = "011300010000";
		
		if (null == context) {
			Log4z.error("error wrong context");
			if (null != hRet) {
				Message msg = Message.obtain(hRet, 0, "111300010002");
				hRet.sendMessage(msg);
			}
			return "111300010002";
		}
		if (null == uploadpara || 0 == uploadpara.trim().length()) {
			Log4z.error("error wrong uploadpara");
			if (null != hRet) {
				Message msg = Message.obtain(hRet, 0, "111300010002");
				hRet.sendMessage(msg);
			}
			return "111300010002";
		}
		Log4z.trace(uploadpara);
		
		// On expiry, GNaviActivity still starts, with a null request code and parameters, and the
		// success literal is returned.
		if(checkExpireForNavi(context, 0).equals("211300010001")) {
			GNaviActivity.setActivity(hRet, null, null);
			GNaviActivity.startActivity(context);
			return "011300010000";
		}

		try {
			result = handleNaviActivity(context, "02003", uploadpara, hRet);
		} catch (Exception e) {
			Log4z.fatal(e);
			if (null != hRet) {
				Message msg = Message.obtain(hRet, 0, "111300010004");
				hRet.sendMessage(msg);
			}
			return "111300010004";
		}
		
		Log4z.trace("return ", result);
		return result;
	}
	 
	/**
	 * Wraps the URL from GbmoInterface for service key 61005 in a STORE_URL element. Only a null
	 * result gives an error code; otherwise result is emptied and refilled.
	 */
	@Override
	public String getStoreURLFromNavi(StringBuilder result) {
		Log4z.trace("CallLauncher", ":getStoreURLFromNavi ---------->>>");
		
		if (result == null) {
			Log4z.error("CallLauncher", ":Param.result:null");
			Log4z.trace("CallLauncher", ":getStoreURLFromNavi <<<----------");
			Log4z.trace("CallLauncher", ":<<<Return:" + "111300010002");
			return "111300010002";
		}

		String url = GbmoInterface.getUrlWithServiceKey("61005", AppMain.getApp());
		
		StringBuffer buf = new StringBuffer();
		
		buf.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>")
		   .append("<SPML>")
		   .append("<STORE_URL>" + url + "</STORE_URL>")
		   .append("</SPML>");
		
		result.setLength(0);
		result.append(buf.toString());
		
		Log4z.trace("CallLauncher", ":getStoreURLFromNavi <<<----------");
		Log4z.trace("CallLauncher", ":(out)Param.result:", result.toString());
		Log4z.trace("CallLauncher", ":<<<Return:" + "011300010000");
		return "011300010000";
	}
	
	/**
	 * Hands a point of interest to another app, launched through NaviConLauncher. The install
	 * check comes before the argument checks, so when that app is missing the answer is
	 * 211300010010 even for null arguments.
	 */
	@Override
	public String startNaviConFromNavi(Context context, String paras) {
		if (!AppMain.isAppInstalled("jp.co.denso.navicon.view")) {
			return "211300010010";  // 211300010010 DENSO Navi-Conが起動できない
		}
		if (null == context || null == paras) {
			return "111300010002";
		}
		
		String lat = null;
		String lon = null;
		String nam = null;
		String tel = "";
		
		try {
			// parse
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(new StringReader(paras));
			int eventType = parser.getEventType();
			
			// POI_LAT, POI_LON, POI_NAM and POI_TEL are read at any depth, later duplicates
			// overwriting earlier ones. Parse errors give 111300010001; other exceptions give
			// 111300010004.
			while (eventType != XmlPullParser.END_DOCUMENT) {
				String tag = parser.getName();
				switch (eventType) {
				case XmlPullParser.START_TAG:
					if (tag.equals("SPML") == false) {
						if (tag.equals("POI_LAT")) {
							lat = parser.nextText();
						} else if (tag.equals("POI_LON")) {
							lon = parser.nextText();
						} else if (tag.equals("POI_NAM")) {
							nam = parser.nextText();
						} else if (tag.equals("POI_TEL")) {
							tel = parser.nextText();
						}
					}
					break;
				}
				eventType = parser.next();
			}
		} catch (XmlPullParserException e) {
			return "111300010001";
		} catch (Exception e) {
			return "111300010004";
		}
		
		// Latitude and longitude must both be present, else 111300010002. They are passed on as
		// strings, unparsed, so their format is not checked here. A missing name gets a fixed
		// placeholder label, and a missing phone stays empty.
		if (lat == null || lon == null) {
			return "111300010002";
		}
		
		if (nam == null) {
			nam = "名称未設定";
		}
		
		// Navi-Con next step
		NaviConLauncher.NaviConPoiInfo poiInfo = new NaviConLauncher.NaviConPoiInfo(lat, lon, nam, tel);
		// The launch is not inspected; the success literal comes back once launchNaviCon returns.
		NaviConLauncher.launchNaviCon(context, poiInfo);

		return "011300010000";
	}

	@Override
	public String reqRegistMyrouteFromNavi(Context context, String reqpara, StringBuilder result) {
		// Only a null result is rejected, with 111300010004 rather than the 111300010002 used
		// elsewhere. All other checking is up to NewfMyRouteConnector, whose code is returned as
		// is.
		if (result == null) {
			return "111300010004";
		}
		return NewfMyRouteConnector.requestRegisterMyRouteList(context, reqpara, result);
	}
	
	@Override
	public String getDriveplanHomeFromNavi(Context context, StringBuilder result) {
		// Same null-result guard as above; reading the home location and its status code are left
		// to HomeLocationConnector.
		if (result == null) {
			return "111300010004";
		}
		return HomeLocationConnector.getHomeLocation(context, result);
	}
	
	@Override
	public String reqRegistDriveplanHomeFromNavi(Context context, String reqpara, StringBuilder result) {
		// Same null-result guard; registration of reqpara and its status code are left to
		// HomeLocationConnector.
		if (result == null) {
			return "111300010004";
		}
		return HomeLocationConnector.registerHomeLocation(context, reqpara, result);
	} 

	@Override
	public String getDestinationHistoryFromNavi(Context context, String reqpara, StringBuilder result) {
		// The three destination-history methods share one connector call and differ only in
		// request code: 22002 here, 22001 for register and 22003 for delete. No argument is
		// checked before the call.
		return DestinationHistoryConnector.requestDestinationHistory("22002", context, reqpara, result);
	}

	@Override
	public String reqRegistDestinationHistoryFromNavi(Context context, String reqpara, StringBuilder result) {
		return DestinationHistoryConnector.requestDestinationHistory("22001", context, reqpara, result);
	}
	
	@Override
	public String deleteRegistDestinationHistoryFromNavi(Context context, String reqpara, StringBuilder result) {
		return DestinationHistoryConnector.requestDestinationHistory("22003", context, reqpara, result);
	}
	
	// Highway画像情報検索APIの実装
	@Override
	public String searchHighwayImageFromNavi(Context context, String reqpara, StringBuilder result) {
		// A null context, blank reqpara or null result gives 111300010002 before the search runs.
		// SearchHighwayImage's code is returned unchanged whichever branch below logs it; the
		// branches differ only in what they trace, and only the last traces the result buffer.
		Log4z.trace("CallLauncher", ":searchHighwayImageFromNavi ---------->>>");
		
		String ret = "011300010000";
		
		Log4z.trace("CallLauncher", ":>>>Param.reqpara:" + reqpara);
		
		if (null == context) {
			Log4z.error("CallLauncher", ":Param.context:null");
			Log4z.trace("CallLauncher", ":searchHighwayImageFromNavi <<<----------");
			Log4z.trace("CallLauncher", ":<<<Return:" + "111300010002");
			return "111300010002";
		}
		if (null == reqpara || 0 == reqpara.trim().length()) {
			Log4z.error("CallLauncher", ":Param.reqpara:null or empty");
			Log4z.trace("CallLauncher", ":searchHighwayImageFromNavi <<<----------");
			Log4z.trace("CallLauncher", ":<<<Return:" + "111300010002");
			return "111300010002";
		}

		if (result == null) {
			Log4z.error("CallLauncher", ":Param.result:null");
			Log4z.trace("CallLauncher", ":searchHighwayImageFromNavi <<<----------");
			Log4z.trace("CallLauncher", ":<<<Return:" + "111300010002");
			return "111300010002";
		}

		try {
			Log4z.trace("CallLauncher", ":SearchHighwayImage.Execute ---------->>>");
			ret = SearchHighwayImage.getInstance().Execute(AppMain.getApp().getApplicationContext(), reqpara, result);
			Log4z.trace("CallLauncher", ":SearchHighwayImage.Execute <<<----------");
			Log4z.trace("CallLauncher", ":Result:" + ret);
			if (ret == "011300010001") {
				Log4z.trace("CallLauncher", ":" + "RESULT_OK_ZERO");
				Log4z.trace("CallLauncher", ":searchHighwayImageFromNavi <<<----------");
				Log4z.trace("CallLauncher", ":<<<Return:"+ ret);
			}else if (ret == "011300010000") {
				Log4z.trace("CallLauncher", ":" + "not OK_ZERO");
				Log4z.trace("CallLauncher", ":searchHighwayImageFromNavi <<<----------");
				Log4z.trace("CallLauncher", ":<<<Return:" + ret);
			}else{
				Log4z.trace("CallLauncher", ":searchHighwayImageFromNavi <<<----------");
				Log4z.trace("CallLauncher", ":(out)Param.result:", result.toString());
				Log4z.trace("CallLauncher", ":<<<Return:" + ret);
			}
		} catch (Exception e) {
			Log4z.trace("CallLauncher", ":searchHighwayImageFromNavi <<<----------");
			Log4z.trace("CallLauncher", ":<<<Return:" + "111300010004");
			return "111300010004";
		}

		return ret;
	}
	
	// Highway画像取得APIの実装
	@Override
	public String getHighwayImageFromNavi(Context context, String reqpara, ByteArrayOutputStream result) {
		// Only a blank reqpara stops this call. A null context or null result is logged and still
		// passed on, so GetHighwayImage.Execute receives a null result as is. Its code is returned
		// unchanged, and exceptions give 111300010004.
		Log4z.trace("CallLauncher", ":getHighwayImageFromNavi ---------->>>");
		
		String ret = "011300010000";
		
		Log4z.trace("CallLauncher", ":>>>Param.reqpara:" + reqpara);
		
		// contextがnullでも処理を続行する
		if (null == context) {
			Log4z.error("CallLauncher", ":Param.context:null");
			Log4z.trace("CallLauncher", ":getHighwayImageFromNavi <<<----------");
			Log4z.trace("CallLauncher", ":<<<Return:" + "Context"+"111300010002");
		}
		if (null == reqpara || 0 == reqpara.trim().length()) {
			Log4z.error("CallLauncher", ":Param.reqpara:null or empty");
			Log4z.trace("CallLauncher", ":getHighwayImageFromNavi <<<----------");
			Log4z.trace("CallLauncher", ":<<<Return:" + "111300010002");
			return "111300010002";
		}

		// resultがnullでも処理を続行する
		if (result == null) {
			Log4z.error("CallLauncher", ":Param.result:null");
			Log4z.trace("CallLauncher", ":getHighwayImageFromNavi <<<----------");
			Log4z.trace("CallLauncher", ":<<<Return:" + "img"+"111300010002");
		}

		try {
			Log4z.trace("CallLauncher", ":getHighwayImageFromNavi.Execute ---------->>>");
			ret = GetHighwayImage.getInstance().Execute(AppMain.getApp().getApplicationContext(), reqpara, result);
			Log4z.trace("CallLauncher", ":getHighwayImageFromNavi.Execute <<<----------");
			Log4z.trace("CallLauncher", ":Result:" + ret);
			if (ret == "011300010001") {
				Log4z.trace("CallLauncher", ":" + "RESULT_OK_ZERO");
				Log4z.trace("CallLauncher", ":getHighwayImageFromNavi <<<----------");
				Log4z.trace("CallLauncher", ":<<<Return:"+ ret);
			}else if (ret == "011300010000") {
				Log4z.trace("CallLauncher", ":" + "not OK_ZERO");
				Log4z.trace("CallLauncher", ":getHighwayImageFromNavi <<<----------");
				Log4z.trace("CallLauncher", ":<<<Return:" + ret);
			}else{
				Log4z.trace("CallLauncher", ":getHighwayImageFromNavi <<<----------");
				Log4z.trace("CallLauncher", ":<<<Return:" + ret);
			}
		} catch (Exception e) {
			Log4z.trace("CallLauncher", ":getHighwayImageFromNavi <<<----------");
			Log4z.trace("CallLauncher", ":<<<Return:" + "111300010004");
			return "111300010004";
		}

		return ret;
	}
}
