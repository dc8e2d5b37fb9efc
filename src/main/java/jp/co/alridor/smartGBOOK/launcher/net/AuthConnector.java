/*
 * Sends account, login, registration, password and My Car Log requests to the server as SPML or ML
 * XML through the shared HttpConnector, then parses the XML replies. Most operations come in
 * pairs: a request method builds the XML, passes it to requestXml with an operation code and
 * returns the raw reply, or "" on failure. A matching receive or parse method then pulls out CODE
 * and any extra values. receiveLogin fills a GBookUser and decides whether AppMain's authorization
 * check must be reset. The login paths also use the app version stored in PrefApp and the
 * ServiceKey state to decide when that version record is updated, and the user and auto-login time
 * are kept in PrefAuth.
 */
package jp.co.alridor.smartGBOOK.launcher.net;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Xml;

import java.io.IOException;
import java.io.StringReader;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.alridor.smartGBOOK.launcher.AppMain;
import jp.co.alridor.smartGBOOK.launcher.mycarlog.MyCarLogItemImage;
import jp.co.alridor.smartGBOOK.launcher.util.Log4z;
import jp.co.alridor.smartGBOOK.launcher.util.Utility;
import jp.co.alridor.smartGBOOK.launcher.version.VersionChecker;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 認証関係のリクエストをするクラスです。ユーザの認証操作を管理するクラスとも言えます。
 *
 */
public class AuthConnector {

    /**
     * Result codes that callers compare with the strings returned by receiveLogin, receiveUpdate
     * and the other receive methods. receiveLogin can rewrite a six-digit code that starts with 1
     * into one that starts with 30, which is how the EXTENSION_ values below can appear.
     */
    public static final String RESULT_OK = "001000";
    public static final String RESULT_ACCOUNT_LOCKED = "101001";
    public static final String RESULT_WRONG_ID = "101002";
    public static final String RESULT_ERR_PIN_EXPIRATION = "101003";
    public static final String RESULT_WRONG_PIN = "101004";
    public static final String RESULT_NO_ENTRY_1 = "101005";
    public static final String RESULT_NO_ENTRY_2 = "101006";
    public static final String RESULT_TOS_UPDATED = "101007";
    public static final String RESULT_SERIAL_ID_UPDATED = "101008";
    public static final String RESULT_TELNO_UPDATED = "101009";
    public static final String RESULT_ID_UPDATED = "101010";
    public static final String RESULT_ERR_AUTO_LOGIN_EXPIRATION = "101011";
    public static final String RESULT_ID_DUPLICATED = "101012";
    public static final String RESULT_MAIL_ADDRESS_DUPLICATED = "101013";
    public static final String RESULT_ALREADY_REGISTERED = "101014";
    public static final String RESULT_AUTH_TOKEN_VALIDATION_ERROR = "201005";
    public static final String RESULT_HELPNET_DUPLICATED = "203007";
    public static final String RESULT_WRONG_INPUT = "201001";
    public static final String RESULT_EXCEEDED_UPPER_LIMIT_OF_LINKING_ERROR = "201020";
    public static final String RESULT_EXPIRED_AUTH_TOKEN = "101017";
    public static final String RESULT_NO_PASSWORD_RESET_TARGET = "101018";
    /**
     * The only code that makes parsePrivacyModeChange return true; any other CODE value, or a
     * parse failure, gives false.
     */
    public static final String PRIVACYMODE_RESULT_OK = "016000";
    /**
     * These two values are what receiveLogin produces when EXTENSION_CODE is "001": "101002"
     * becomes "301002" and "101004" becomes "301004", because the first two characters are
     * replaced by "30".
     */
    public static final String EXTENSION_RESULT_BEFOREHAND_ID_LOGIN_NG = "301002";
	public static final String EXTENSION_RESULT_BEFOREHAND_SIMPLE_LOGIN_NG = "301004";
    /**
     * Sent as the OS_TYPE element by requestSendPasswordResetMail, and used nowhere else in this
     * class.
     */
    private static final String OS_TYPE_ANDROID = "1";
	/**
	 * Tag names shared by receiveLogin and setCarInfo. Meeting a CAR_INFO start tag hands the
	 * parser to setCarInfo, and the matching CAR_INFO end tag ends setCarInfo's loop.
	 */
	private static final String CAR_INFO_TAG = "CAR_INFO";
	private static final String CAR_NAME_TAG = "CAR_NAME";
	private static final String REG_NO_TAG = "REG_NO";

    /**
     * Created eagerly when the class loads, so every caller shares this one object and therefore
     * the one HttpConnector it holds.
     */
    private static AuthConnector connector = new AuthConnector();
    /**
     * Assigned once in the constructor and never replaced; every request and the escape and
     * unescape helpers go through it.
     */
    private HttpConnector httpConnector = null;

    /**
     * Private, so getInstance's shared object is the only instance.
     */
    private AuthConnector() {
        httpConnector = HttpConnector.getInstance();
    }

    /**
     * AuthConnectorのインスタンスを取得します。
     *
     * @return AuthConnectorクラスのインスタンス
     */
    public static AuthConnector getInstance() {
        // Always returns the same object; no lazy creation or locking is needed because the static
        // field is set at class load.
        return connector;
    }

    /**
     * リクエストの通信を強制終了します。
     */
    public void cancel() {
        // Passes straight to the shared HttpConnector. The request methods here treat any result
        // other than 1 as failure and return "", except that the login and entry methods pass 30
        // back as the string "30".
        httpConnector.cancel();
    }

    /**
     * サーバにログイン状態を確認します。
     *
     * @param context アプリケーションContext
     */
    public LoginStatus checkLoginStatus(Context context) {

		// サービスキー再取得が必要か判定
        SharedPreferences pref = context.getSharedPreferences("PrefApp",
                Context.MODE_PRIVATE);
        // The empty default makes a first run with no stored version take the same branch as an
        // upgrade.
        String lastVersionName = pref.getString("AppLastVersion", "");
        Log4z.trace("### checkLoginStatus last app version: " + lastVersionName);

        // True when no version has been saved, or when Utility.compareTo ranks the saved version
        // below AppMain.getVersion(). The two login methods test the same condition, but only this
        // method resets state; they use it to decide whether to confirm the service key after
        // logging in.
        if ((lastVersionName == null || lastVersionName.equals(""))
                || (Utility.compareTo(lastVersionName, AppMain.getVersion()) < 0)) {
            Log4z.debug(new String[] { "> >", "保存してある直近バージョン番号が最新のアプリのバージョンよりも小さい" });
            // 最終自動ログイン日時とサービスキーのバージョンを初期化
            initializeLastAutoLogin(AppMain.getActivity());
            ServiceKey.getInstance().initializeVersion();
			// 評価誘導ダイアログのカウンタが非表示設定（-1以下）の場合は1に戻す
			SharedPreferences ratingPref = context.getSharedPreferences("PrefAppRating", Context.MODE_PRIVATE);
			// A missing counter reads as 0 and is left alone. Only values of -1 or less are
			// changed, all to 1: for example -1 becomes 1, while 0 and 3 stay as they are.
			int initialCount = ratingPref.getInt("PrefAppRatingCount", 0);
			if (initialCount <= -1) {
				Log4z.debug(new String[] { "> >", "非表示設定の評価誘導ダイアログ表示用カウンタを再び動作するようにする" });
				ratingPref.edit().putInt("PrefAppRatingCount", 1).commit();
			}
		}

        // The integer result from HttpConnector is wrapped in a LoginStatus. The service key is
        // loaded only after this call returns, so it reads the key state as it stands after the
        // status request.
        int ret = httpConnector.getLoginStatus(context);
        LoginStatus loginStatus = new LoginStatus(ret);

		// サービスキー情報を読み込み
		ServiceKey.getInstance().load();

        return loginStatus;
    }

    /**
     * updateLoginStatusを実行します。
     * @param context
     * @param loginStatus
     * @return httpConnector.updateLoginStatusの返り値
     */
    public int updateLoginStatus(Context context, int loginStatus) {
        // A direct pass-through; nothing is cached or stored here.
        return httpConnector.updateLoginStatus(context, loginStatus);
    }

    /**
     * サービスファイルを取得します。
     *
     * @param context アプリケーションContext
     */
    public String installServiceKey(Context context) {

        String result;
        // When a service file is already on the device, no request is made and "1" is returned.
        // That is the same string the network branch gives when HttpConnector returns 1, so
        // callers cannot tell the two cases apart.
        if (ServiceKey.getInstance().isFoundServiceFile(context)) {
            return Integer.toString(1);
        }
        // The HttpConnector result is turned into its decimal string form, so callers compare
        // strings such as "1".
        result = Integer.toString(httpConnector.installServiceKey(context));
        return result;
    }

    /**
     * 通常ログインリクエストをします。
     *
     * @param id ユーザID
     * @param pin 暗証番号
     * @param autoLoginFlg 自動ログインフラグ
     * @param context アプリケーションContext
     * @return リクエスト結果
     */
    public String requestLoginRegular(String id, String pin, String autoLoginFlg, Context context) {
        // The PIN is never logged; only the id and the auto-login flag are written.
        Log4z.trace("### AuthConnector.requestLoginRegular id:" + id + ", password:***" + ", isSave:" + autoLoginFlg);

        // サービスキー再取得が必要か判定
        SharedPreferences pref = context.getSharedPreferences("PrefApp", Context.MODE_PRIVATE);
        String lastVersionName = pref.getString("AppLastVersion", "");
        Log4z.trace("### requestLoginRegular last app version: " + lastVersionName);

        // Set only when the app version is new or missing and ServiceKey still reports its default
        // version. In that case a successful login also confirms the key and records the current
        // app version.
        boolean isRequestKey = false;
        if ((lastVersionName == null || lastVersionName.equals("")) || (Utility.compareTo(lastVersionName, AppMain.getVersion()) < 0)) {
        	if (ServiceKey.getInstance().isVerDefault()) {
        		isRequestKey = true;
        	}
        }

        // 通信
        StringBuilder response = new StringBuilder();
        // Only the exact string "true" turns auto-login on; "TRUE", "1" or any other value sends
        // false.
        boolean isAutoLogin = autoLoginFlg.equals("true") ? true : false;
        // "99001" is passed as the request code, and the reply body is written into response.
        int ret = httpConnector.loginRegular(response, "99001", id, pin, isAutoLogin, context);
        Log4z.trace("### AuthConnector.requestLoginRegular ret: " + ret + " response: " + response.toString());

        // A result of 1 returns the raw XML for receiveLogin. A result of 30 returns "30", which
        // receiveLogin hands back unchanged. Anything else returns "", which receiveLogin also
        // returns at once.
        if (ret == 1) {
            String test = response.toString();
            if (test == null) {
                test = "";
            }
            // AppLastVersion is saved only if the reloaded key has a non-empty version that is no
            // longer the default. Example: saved "1.0", app "1.1", key default before login; after
            // login the key version is not default, so "1.1" is stored and the next login skips
            // the check. If the key stays default, nothing is stored and the next login checks
            // again.
            if (isRequestKey) {
                if (ServiceKey.getInstance().load()) {
                    String ver = ServiceKey.getInstance().getVer();
                    if (ver != null && !ver.equals("") && !ServiceKey.getInstance().isVerDefault()) {
                        // アプリのバージョンを保存
                        SharedPreferences.Editor editor = pref.edit();
                        editor.putString("AppLastVersion", AppMain.getVersion());
                        editor.commit();
                        Log4z.trace("### AuthConnector.requestLoginRegular: last app version was updated");
                    }
                }
            } else {
                // Even without the version check, the service key is reloaded after every
                // successful login.
                ServiceKey.getInstance().load();
            }
            return test;
        } else if (ret == 30) {
            return Integer.toString(30);
        } else {
            return "";
        }

    }

    /**
     * 簡易ログインリクエストをします。
     *
     * @param id ユーザID
     * @param autoLoginFlg 自動ログインフラグ
     * @param context アプリケーションContext
     * @return リクエスト結果
     */
    public String requestLoginSimple(String id, String autoLoginFlg, Context context) {

        // サービスキー再取得が必要か判定
        SharedPreferences pref = context.getSharedPreferences("PrefApp", Context.MODE_PRIVATE);
        String lastVersionName = pref.getString("AppLastVersion", "");
        Log4z.trace("### requestLoginSimple last app version: " + lastVersionName);

        // Same version test as requestLoginRegular; the two methods differ only in that no PIN is
        // sent.
        boolean isRequestKey = false;
        if ((lastVersionName == null || lastVersionName.equals(""))
                || (Utility.compareTo(lastVersionName, AppMain.getVersion()) < 0)) {
            if (ServiceKey.getInstance().isVerDefault()) {
                isRequestKey = true;
            }
        }

        // 通信
        StringBuilder response = new StringBuilder();
        // Only the exact string "true" enables auto-login, as in requestLoginRegular.
        boolean isAutoLogin = autoLoginFlg.equals("true") ? true : false;
        // Uses the same "99001" request code as the regular login but goes through loginSimple
        // with no PIN.
        int ret = httpConnector.loginSimple(response, "99001", id, isAutoLogin, context);
        Log4z.trace("### AuthConnector.requestLoginSimple ret: " + ret + " response: " + response.toString());

        // The result maps the same way as in requestLoginRegular: 1 gives the XML, 30 gives "30",
        // and anything else gives "".
        if (ret == 1) {
            String test = response.toString();
            if (test == null) {
                test = "";
            }
            // The key is confirmed and the version saved on the same terms as in
            // requestLoginRegular.
            if (isRequestKey) {
                if (ServiceKey.getInstance().load()) {
                    String ver = ServiceKey.getInstance().getVer();
                    if (ver != null && !ver.equals("") && !ServiceKey.getInstance().isVerDefault()) {
                        // アプリのバージョンを保存
                        SharedPreferences.Editor editor = pref.edit();
                        editor.putString("AppLastVersion", AppMain.getVersion());
                        editor.commit();
                        Log4z.trace("### AuthConnector.requestLoginSimple: last app version was updated");
                    }
                }
            } else {
                // The key is reloaded after every successful simple login.
                ServiceKey.getInstance().load();
            }
            return test;
        } else if (ret == 30) {
            return Integer.toString(30);
        } else {
            return "";
        }

    }

    /**
     * 新規登録リクエストをします。
     *
     * @param telno 連絡先電話番号
     * @param agreement 同意フラグ
     * @param receiveType 受信情報種別
     * @param pushOutInternalDeviceId デバイス識別子
     * @param context アプリケーションContext
     * @return リクエスト結果
     */
    public String requestEntry(String telno, String agreement, String receiveType, String pushOutInternalDeviceId, Context context) {

        Log4z.trace("### AuthConnector.requestEntry telNo:" + telno + ", agreement:" + agreement + ", receiveMail:" + receiveType);

        // リクエストXMLの作成
        StringBuilder response = new StringBuilder();
        StringBuffer request = new StringBuffer();
        request.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");
        request.append("<SPML>");
        request.append("<COMMON />");
        // The phone, mail-send flag and device id elements are left out when their value is null
        // or empty; AGREEMENT is always written.
        if (telno != null && !telno.equals("")) {
            request.append("<DEVICE_TEL>" + telno + "</DEVICE_TEL>");
        }
        request.append("<AGREEMENT>" + agreement + "</AGREEMENT>");
        if (receiveType != null && !receiveType.equals("")) {
            request.append("<OPS_MAILSEND_FLG>" + receiveType + "</OPS_MAILSEND_FLG>");
        }
        if (pushOutInternalDeviceId != null && !pushOutInternalDeviceId.equals("")) {
            request.append("<PUSH_OUT_INTERNAL_DEVICE_ID>" + pushOutInternalDeviceId + "</PUSH_OUT_INTERNAL_DEVICE_ID>");
        }
        request.append("</SPML>");

        // 新規登録
        int ret = httpConnector.requestXml(response, "01002", request.toString(), context);

        // Like the login methods, this maps 30 to "30", so its result can go to receiveLogin,
        // which passes "30" back.
        if (ret == 1) {
            return response.toString();
        } else if (ret == 30) {
            return Integer.toString(30);
        } else {
            return "";
        }

    }

    /**
     * ログインのリクエストの結果をパースします。
     * ログインの結果をパースした結果、問題がなければGBookUserクラスにパースした結果の情報をセットします。
     *
     * @param response XML形式のログインのリクエスト結果
     * @param user GBookUserクラスのインスタンス
     * @return ログインのリクエスト結果
     */
    public String receiveLogin(String response, GBookUser user) {
    	// code stays "" if the reply has no CODE element. An empty code makes firstnum "", which
    	// takes the reset branch below.
    	String code = "";
    	String extension_code = "";
		String userId;
		String cardId;

        // "" and "30" return before any parsing, so user is not touched and the authorization flag
        // is not reset.
        if (response.equals("")) {
            return "";
        } else if (response.equals(Integer.toString(30))) {
            return response;
        }

        // The ids default to "", so a missing current user, or a reply without USER_ID or CARD_ID,
        // compares as the empty string.
        String previousCardId = "";
        String newCardId = "";
        String previousUserId = "";
        String newUserId = "";

        Log4z.trace("> >", "cid：" + newCardId);

        // The previous ids are read before the parse loop, so setUserId and setCardId calls on
        // user during the loop cannot change the values compared afterwards.
        GBookUser beforeGbookuser = null;
        if (AppMain.getGBookUser() != null) {
            beforeGbookuser = AppMain.getGBookUser();
            previousCardId = beforeGbookuser.getCardId();
            previousUserId = beforeGbookuser.getUserId();
        } else {
            Log4z.trace("> >", "getGBookUser：nullでした");
        }

        Log4z.trace("> >previoususerid：" + previousUserId + "　previouscid：" + previousCardId);

        XmlPullParser xmlPullParser = Xml.newPullParser();
        try {
            xmlPullParser.setInput(new StringReader(response));

            int eventType = xmlPullParser.getEventType();
            // A flat walk over the document: every start tag is matched by name whatever its
            // depth, and a repeated tag overwrites the earlier value. CAR_INFO and PUSH_OUT_DEVICE
            // are the exceptions, because their own loops consume their child tags.
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG) {
                    String tag = xmlPullParser.getName();
                    // DA_RELATION_INFO holds its inner XML as text, so a CODE inside it is never
                    // seen here and cannot overwrite this code.
                    if (tag.equals("CODE")) {
                        code = xmlPullParser.nextText();
                    } else if (tag.equals("NAVI_STATUS")) {
                        user.setNaviStatus(xmlPullParser.nextText());
                    } else if (tag.equals("NAVI_PLAN")) {
                        user.setNaviPlan(xmlPullParser.nextText());
                    } else if (tag.equals("USER_ID")) {
                        userId = xmlPullParser.nextText();
                        newUserId = userId;
                        user.setUserId(userId);
                    } else if (tag.equals("CARD_ID")) {
                        cardId = xmlPullParser.nextText();
                        newCardId = cardId;
                        user.setCardId(cardId);
                    } else if (tag.equals("PASSWORD")) {
                        user.setPassword(xmlPullParser.nextText());
                    } else if (tag.equals("USER_TYPE")) {
                        user.setUserType(xmlPullParser.nextText());
                    } else if (tag.equals("TEL_NO")) {
                        user.setTelNo(xmlPullParser.nextText());
                    } else if (tag.equals("MAIL_ADDRESS")) {
                        user.setMailAddress(xmlPullParser.nextText());
                    } else if (tag.equals("AGREEMENT_CONTENT")) {
                        user.setAgreementContent(xmlPullParser.nextText());
                    } else if (tag.equals("HELPNET_STS")) {
                        user.setHelpNetStatus(xmlPullParser.nextText());
                    } else if (tag.equals("HELPNET_ID")) {
                        user.setHelpNetId(xmlPullParser.nextText());
                    } else if (tag.equals("OPS_CENTER_TEL_NO")) {
                        user.setOpsCenterTelNo(xmlPullParser.nextText());
                    } else if (tag.equals("OPS_NAVI_FLAG")) {
                        user.setOpsNaviFlag(xmlPullParser.nextText());
                    } else if (tag.equals("G_SECURITY_FLAG")) {
                        user.setGSecurityFlag(xmlPullParser.nextText());
                    } else if (tag.equals("ESPO_USE")) {
                        user.setEspoUse(xmlPullParser.nextText());
                    } else if (tag.equals("ECODRIADVICE_USE")) {
                        user.setEcoDriveAdviceUse(xmlPullParser.nextText());
                    } else if (tag.equals("PRE_FLAG")) {
                        user.setPreFlag(xmlPullParser.nextText());
                    } else if (tag.equals(CAR_INFO_TAG)) {
                        // On true, the parser is left on the CAR_INFO end tag and the walk goes
                        // on. On false, the method returns "" at once, so no result code is
                        // returned and the authorization flag is not reset.
                        if(!setCarInfo(xmlPullParser, user)){
                        	return "";
                        }
                    } else if(tag.equals("HEALTH_CHECK_REPORT_FLAG")) {
                        user.setHealthCheckReportFlag(xmlPullParser.nextText());
                    } else if (tag.equals("CUSTOMIZE_FLAG")) {
                        user.setCustomizeFlag(xmlPullParser.nextText());
                    } else if (tag.equals("MYCARFINDER_USE_FLAG")) {
                        user.setMycarFinderUseFlag(xmlPullParser.nextText());
                    } else if (tag.equals("DA_RELATION_INFO")) {
                        // The element's text is escaped XML. parseAnnouncement unescapes it and
                        // parses it with a separate parser, and any exception it throws reaches
                        // this method's catch and ends the outer parse.
                        String rawString = xmlPullParser.nextText();
                        parseAnnouncement(rawString, user);
                    } else if (tag.equals("PUSH_OUT_DEVICE")) {
                        // <PUSH_OUT_DEVICE>タグ内をパース
                        int eventtypeDevice = xmlPullParser.next();
                        String tagnameDevice = xmlPullParser.getName();
                        String pushOutDeviceId = "";
                        String pushOutDeviceTel = "";
                        boolean isDevice = true;

                        // Information Architecture は以下の例のようになる
                        // <SPML>から始まって <PUSH_OUT_DEVICE> が循環して複数あるはずとなる
                        // pushOutDevices = { A = {ID:0001, TEL:0000},
                        //                    B = {ID:0002, TEL:1111}
                        //                  }
                        // １つの <PUSH_OUT_DEVICE> の中は以下のタグが順不同で並んでいる
                        // <INTERNAL_DEVICE_ID> 0001 </INTERNAL_DEVICE_ID>
                        // <TEL_NO>0000</TEL_NO>
                        // そして <PUSH_OUT_DEVICE> で閉じる

                        while (isDevice) {
                            switch (eventtypeDevice) {
                                case XmlPullParser.START_TAG:
                                    tagnameDevice = xmlPullParser.getName();
                                    if (tagnameDevice.equals("INTERNAL_DEVICE_ID")) {
                                        pushOutDeviceId = xmlPullParser.nextText();
                                    } else if (tagnameDevice.equals("TEL_NO")) {
                                        pushOutDeviceTel = xmlPullParser.nextText();
                                    }
                                    break;

                                case XmlPullParser.END_TAG:
                                    tagnameDevice = xmlPullParser.getName();
                                    // One map is added per closing PUSH_OUT_DEVICE, in document
                                    // order. Two devices give two maps, and a device with no
                                    // TEL_NO is stored with "" for that key. The list is appended
                                    // to and never cleared here.
                                    if (tagnameDevice.equals("PUSH_OUT_DEVICE")) {
                                        //１つのDEVICEの終わりなので情報を追加する
                                        Map<String, String> map = new HashMap<String, String>();
                                        map.put("INTERNAL_DEVICE_ID", pushOutDeviceId);
                                        map.put("TEL_NO", pushOutDeviceTel);
                                        user.getPushOutDevices().add(map);
                                    }

                                    // The loop also stops at the SPML end tag in case the device
                                    // element is never closed; in that case no map is added.
                                    if (tagnameDevice.equals("PUSH_OUT_DEVICE") || tagnameDevice.equals("SPML")) {
                                        //区切りタグに達したのでループを抜ける
                                        isDevice = false;
                                    }
                                    break;
                                default:
                                    break;
                            }
                            // next() is skipped once a delimiter is reached, so the outer loop's
                            // own next() advances past the closing tag exactly once and no event
                            // is lost.
                            if (isDevice) {
                                eventtypeDevice = xmlPullParser.next();
                            }
                        }

                    } else if (tag.equals("PDS_CONTRACT_FLAG")) {
                        user.setPdsContractFlag(xmlPullParser.nextText());
                    } else if (tag.equals("EXTENSION_CODE")) {    // 事前登録対応
                        // Kept only for the code conversion after the loop; it is not stored on
                        // user.
                        extension_code = xmlPullParser.nextText();
		            } else if ("ANDROID_APP_VER".equals(tag)) {
		                // ANDROID_APP_VER
		                VersionChecker.setCheckAppVer(xmlPullParser.nextText());
		            } else if ("ANDROID_COM_APP_VER".equals(tag)) {
		                // ANDROID_COM_APP_VER
		                VersionChecker.setCheckCompulsionAppVer(xmlPullParser.nextText());
		            } else if ("ANDROID_MSG".equals(tag)) {
		                // ANDROID_MSG
		                VersionChecker.setAppVerMessage(xmlPullParser.nextText());
		            } else if ("ANDROID_COM_MSG".equals(tag)) {
		                // ANDROID_COM_MSG
		                VersionChecker.setComAppVerMessage(xmlPullParser.nextText());
		            }
                    else if ("TELEMA_TYPE".equals(tag)) {
                        // TELEMA_TYPE
                        user.setTelemaType(xmlPullParser.nextText());
                    }
                    else if ("NAVI_FREE_LIMIT_DATE".equals(tag)) {
                        // NAVI_FREE_LIMIT_DATE
                        user.setNaviFreeLimitDate(xmlPullParser.nextText());
                    }
                    else if ("DCM_TYPE".equals(tag)) {
                        // DCM_TYPE
                        user.setDcmType(xmlPullParser.nextText());
                    }
                    else if ("USE_START_STATUS".equals(tag)) {
                        // USE_START_STATUS
                        user.setUseStartStatus(xmlPullParser.nextText());
                    } else if ("VIN".equals(tag)) {
                        // VIN
                        user.setVin(xmlPullParser.nextText());
                    } else if ("LICENSE_TEXT".equals(tag)) {
                        // LICENSE_TEXT
                        user.setLicenseText(xmlPullParser.nextText());
                    } else if ("LAND_TRANS_CODE".equals(tag)) {
                        // LAND_TRANS_CODE
                        user.setLandTransCode(xmlPullParser.nextText());
                    } else if ("GROUP_NUMBER".equals(tag)) {
                        // GROUP_NUMBER
                        user.setGroupNumber(xmlPullParser.nextText());
                    } else if ("KANA".equals(tag)) {
                        // KANA
                        user.setKana(xmlPullParser.nextText());
                    } else if ("SERIAL_NUMBER".equals(tag)) {
                        // SERIAL_NUMBER
                        user.setSerialNumber(xmlPullParser.nextText());
                    } else if ("FIRST_REG_YM".equals(tag)) {
                        // FIRST_REG_YM
                        user.setFirstRegYm(xmlPullParser.nextText());
                    } else if ("DCM_SERIAL".equals(tag)) {
                        // DCM_SERIAL
                        user.setDcmSerial(xmlPullParser.nextText());
                    }

                }
                // Because of the nextText calls, the parser can be on an END_TAG here, and the
                // next event is read from that position.
                eventType = xmlPullParser.next();
            }
        } catch (IOException e) {
            // A parse error is logged and ends the walk. Values already set on user stay, and the
            // code read so far, possibly "", is still checked below.
            Log4z.fatal(e, "AuthConnector.receiveLogin");
        } catch (XmlPullParserException e) {
            Log4z.fatal(e, "AuthConnector.receiveLogin");
        }

        Log4z.trace("### AuthConnector.receiveLogin result: " + code);

        // Only the first character is used. "001000" gives "0", so the user and card ids are
        // compared; "101004" gives "1", and so does an empty code through "", which means a reset.
        String firstnum = code.length() > 0 ? code.substring(0, 1) : "";
        Log4z.debug(new String[] {	"> >result：" + code });
        Log4z.debug(new String[] {	"> >firstnum：" + firstnum });
        Log4z.debug(new String[] {	"> >userid：" + newUserId + "　cid：" + newCardId });
        // A success code with unchanged user and card ids keeps the authorization flag; every
        // other case resets it. Example: previous ids "a" and "1", reply ids "a" and "2": the card
        // id differs, so the flag is reset.
        boolean resetAuthFlag = false;

        //CODE先頭が０（正常）の場合チェック（userid,cid比較）
        if (firstnum.equals("0")) {


            // ユーザの取得ができた場合
            if (!previousUserId.equals(newUserId)) {
                // userIDが変わった場合、認証チェック先を初期化
                resetAuthFlag = true;
                Log4z.trace("> >", "userIDが変わった：設定画面認証済み判定フラグの初期化");

            } else {

                // The card id is compared only when the user id matched, because a changed user id
                // already forces the reset.
                if (!previousCardId.equals(newCardId)) {
                    // cardIDが変わった場合、認証チェック先を初期化
                    resetAuthFlag = true;
                    Log4z.trace("> >", "cardIDが変わった：設定画面認証済み判定フラグの初期化");

                } else {
                    resetAuthFlag = false;
                    Log4z.trace("> >", "cardID,userIDともに変化なし：設定画面認証済み判定フラグの初期化はしない");
                }
            }
            //CODE先頭が０以外の場合
        } else {
            //必ず初期化
            resetAuthFlag = true;
            Log4z.trace(new StringBuilder().append("> >").append("CODE先頭が０以外：設定画面認証済み判定フラグの初期化").toString());
        }

        if (resetAuthFlag == true) {
            Log4z.trace("> >", "設定画面認証済み判定フラグの初期化");
            // Called at most once per login reply, and only when resetAuthFlag is set.
            AppMain.initAuthorizationChecked();
        }

		// 事前登録者のコード変換
        if (!extension_code.equals("") && code.matches("^1\\d{5}") ) {
		// This runs only when EXTENSION_CODE is non-empty and code is exactly six digits starting
		// with 1, since matches must cover the whole string. With "001", "101004" becomes "30" +
		// "1004" = "301004". Any other extension value makes the code "undefined". Success codes
		// start with 0 and are never changed here.
		if ( extension_code.equals("001") ) {
		    //ID/パスワードにTコネ事前登録者時は101xx系でなく30で始まるコード扱いとする
		    code = "30" + code.substring(2);
		        } else {
		            code = "undefined";
		        }
		    }

        // The returned code may be the converted one, but the reset decision above was made on the
        // code exactly as the server sent it.
        return code;
    }

    /**
     * ユーザ情報変更のリクエストをします。
     *
     * @param choice G_CENSOR_FLAG
     * @param autoLogin 自動ログインフラグ
     * @param receiveType 受信情報種別
     * @param id メールアドレス
     * @param context アプリケーションContext
     * @return ユーザ情報変更のリクエスト結果
     */
    public String requestUpdate(String choice, String autoLogin, String receiveType, String id, Context context) {

        // リクエストXMLの作成
        StringBuilder response = new StringBuilder();
        StringBuffer request = new StringBuffer();
        request.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");
        request.append("<SPML>");
        request.append("<COMMON />");
        // Each element is sent only when its value is non-null and non-empty, so an empty argument
        // leaves that setting out of the request.
        if (choice != null && !choice.equals("")) {
            request.append("<G_CENSOR_FLAG>" + choice + "</G_CENSOR_FLAG>");
        }
        if (autoLogin != null && !autoLogin.equals("")) {
            request.append("<AUTO_LOGIN_FLAG>" + autoLogin + "</AUTO_LOGIN_FLAG>");
        }
        if (receiveType != null && !receiveType.equals("")) {
            request.append("<OPS_MAILSEND_FLG>" + receiveType + "</OPS_MAILSEND_FLG>");
        }
        if (id != null && !id.equals("")) {
            // Only the mail address goes through escape here; the flags are written as given.
            request.append("<MAIL_ADDRESS>" + httpConnector.escape(id) + "</MAIL_ADDRESS>");
        }
        request.append("</SPML>");

        // ユーザ情報変更
        int ret = httpConnector.requestXml(response, "01003", request.toString(), context);

        // Unlike the login and entry methods, a result of 30 is not passed back; every result
        // other than 1 gives "".
        if (ret == 1) {
            return response.toString();
        } else {
            return "";
        }
    }

    /**
     * ユーザ情報変更のリクエストの結果をパースします。
     *
     * @param response XML形式のユーザ情報変更のリクエスト結果
     * @return ユーザ情報変更のリクエスト結果
     */
    public String receiveUpdate(String response) {

        // Stays "" when the reply is empty, lacks CODE, or fails to parse before CODE is reached.
        String code = "";
        if (response.equals("")) {
            return "";
        }

        XmlPullParser xmlPullParser = Xml.newPullParser();

        try {
            xmlPullParser.setInput(new StringReader(response));

            int eventType = xmlPullParser.getEventType();
            // Only CODE is read; if it appears more than once, the last one wins.
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG) {
                    String tag = xmlPullParser.getName();
                    if (tag.equals("CODE")) {
                        code = xmlPullParser.nextText();
                    }
                }
                eventType = xmlPullParser.next();
            }
        } catch (IOException e) {
            // A parse error is logged and the code read so far is returned rather than thrown.
            Log4z.fatal(e, "AuthConnector.receiveUpdate");
        } catch (XmlPullParserException e) {
            Log4z.fatal(e, "AuthConnector.receiveUpdate");
        }

        Log4z.trace("### AuthConnector.receiveUpdate result: " + code);

        return code;
    }

    /**
     * G-Bookログイン情報永続化のリクエストをします。
     *
     * @param idPublication ID発行有無
     * @param userId ユーザID
     * @param context アプリケーションContext
     * @return G-Bookユーザのログイン情報
     */
    public String requestRegisterPreMember(String idPublication, String userId, Context context) {

        // リクエストXMLの作成
        StringBuilder response = new StringBuilder();
        StringBuffer request = new StringBuffer();
        request.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");
        request.append("<SPML>");
        request.append("<COMMON />");
        request.append("<ID_PUBLICATION>" + idPublication + "</ID_PUBLICATION>");
        // REG_USER_ID is sent only when idPublication is exactly "0"; any other value, such as
        // "1", sends ID_PUBLICATION alone.
        if (idPublication.equals("0")) {
            request.append("<REG_USER_ID>" + httpConnector.escape(userId) + "</REG_USER_ID>");
        }
        request.append("</SPML>");

        // G-Bookログイン情報永続化
        int ret = httpConnector.requestXml(response, "01009", request.toString(), context);

        if (ret == 1) {
            return response.toString();
        } else {
            return "";
        }
    }

    /**
     * G-Bookログイン情報永続化のリクエストの結果をパースします。
     *
     * @param response XML形式のG-Bookログイン情報永続化結果
     * @param userId ユーザID
     * @param password ユーザのパスワード
     * @return G-Bookログイン情報永続化のリクエスト結果
     */
    public String receiveRegisterPreMember(String response, StringBuilder userId, StringBuilder password) {

        // userId and password are appended to, not replaced, so callers must pass empty builders.
        // A repeated REG_USER_ID tag would join both values into one string.
        String code = "";
        if (response.equals("")) {
            return "";
        }

        XmlPullParser xmlPullParser = Xml.newPullParser();
        try {
            xmlPullParser.setInput(new StringReader(response));

            int eventType = xmlPullParser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG) {
                    String tag = xmlPullParser.getName();
                    if (tag.equals("CODE")) {
                        code = xmlPullParser.nextText();
                    } else if (tag.equals("REG_USER_ID")) {
                        // Values are appended whatever CODE says, so a failure reply that still
                        // carries these tags fills the builders anyway.
                        userId.append(xmlPullParser.nextText());
                    } else if (tag.equals("REG_PASSWORD")) {
                        password.append(xmlPullParser.nextText());
                    }
                }
                eventType = xmlPullParser.next();
            }
        } catch (IOException e) {
            Log4z.fatal(e, "AuthConnector.receiveRegisterPreMember");
        } catch (XmlPullParserException e) {
            Log4z.fatal(e, "AuthConnector.receiveRegisterPreMember");
        }

        Log4z.trace("### AuthConnector.receiveRegisterPreMember result: " + code);

        return code;
    }

    /**
     * Gooユーザ登録をします。
     *
     * @param userId ユーザID
     * @param password ユーザのパスワード
     * @param telNo 連絡先電話番号
     * @param mailAddress メールアドレス
     * @param memName ユーザの名前
     * @param memNameKanaSei カタカナ表記のユーザの姓
     * @param memNameKanaMei カタカナ表記のユーザの名
     * @param memBirthday ユーザの誕生日
     * @param memSex 性別
     * @param context アプリケーションContext
     * @return パースしたGooユーザ登録のリクエスト結果
     */
    public String requestRegisterGazooMember(
            String userId,
            String password,
            String telNo,
            String mailAddress,
            String memName,
            String memNameKanaSei,
            String memNameKanaMei,
            String memBirthday,
            String memSex,
            Context context) {

        // リクエストXMLの作成
        StringBuilder response = new StringBuilder();
        // Every element except DEVICE_TEL is always written. The user id, password, mail address
        // and names go through escape, while the birthday and sex are written as given.
        StringBuffer request = new StringBuffer();
        request.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");
        request.append("<SPML>");
        request.append("<COMMON />");
        request.append("<REG_USER_ID>" + httpConnector.escape(userId) + "</REG_USER_ID>");
        request.append("<REG_PASSWORD>" + httpConnector.escape(password) + "</REG_PASSWORD>");
        if (telNo != null && !telNo.equals("")) {
            request.append("<DEVICE_TEL>" + telNo + "</DEVICE_TEL>");
        }
        request.append("<MAIL_ADDRESS>" + httpConnector.escape(mailAddress) + "</MAIL_ADDRESS>");
        request.append("<MEM_NAME>" + httpConnector.escape(memName) + "</MEM_NAME>");
        request.append("<MEM_NAME_KANA_SEI>" + httpConnector.escape(memNameKanaSei) + "</MEM_NAME_KANA_SEI>");
        request.append("<MEM_NAME_KANA_MEI>" + httpConnector.escape(memNameKanaMei) + "</MEM_NAME_KANA_MEI>");
        request.append("<MEM_BIRTHDAY>" + memBirthday + "</MEM_BIRTHDAY>");
        request.append("<MEM_SEX>" + memSex + "</MEM_SEX>");
        request.append("</SPML>");

        // Gooユーザ登録
        int ret = httpConnector.requestXml(response, "01008", request.toString(), context);

        if (ret == 1) {
            return response.toString();
        } else {
            return "";
        }
    }

    /**
     * 事前会員Gooユーザの情報更新のリクエストをします。
     *
     * @param password ユーザのパスワード
     * @param telNo 連絡先電話番号
     * @param mailAddress メールアドレス
     * @param memName ユーザの名前
     * @param memNameKanaSei カタカナ表記のユーザの姓
     * @param memNameKanaMei カタカナ表記のユーザの名
     * @param memBirthday ユーザの誕生日
     * @param memSex 性別
     * @param context アプリケーションContext
     * @return パースした事前会員Gooユーザの情報更新のリクエスト結果
     */
    public String requestUpdatePreMember(
            String password,
            String telNo,
            String mailAddress,
            String memName,
            String memNameKanaSei,
            String memNameKanaMei,
            String memBirthday,
            String memSex,
            Context context) {

        // リクエストXMLの作成
        StringBuilder response = new StringBuilder();
        // Builds the same body as requestRegisterGazooMember without REG_USER_ID, and sends it
        // under "01010".
        StringBuffer request = new StringBuffer();
        request.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");
        request.append("<SPML>");
        request.append("<COMMON />");
        request.append("<REG_PASSWORD>" + httpConnector.escape(password) + "</REG_PASSWORD>");
        if (telNo != null && !telNo.equals("")) {
            request.append("<DEVICE_TEL>" + telNo + "</DEVICE_TEL>");
        }
        request.append("<MAIL_ADDRESS>" + httpConnector.escape(mailAddress) + "</MAIL_ADDRESS>");
        request.append("<MEM_NAME>" + httpConnector.escape(memName) + "</MEM_NAME>");
        request.append("<MEM_NAME_KANA_SEI>" + httpConnector.escape(memNameKanaSei) + "</MEM_NAME_KANA_SEI>");
        request.append("<MEM_NAME_KANA_MEI>" + httpConnector.escape(memNameKanaMei) + "</MEM_NAME_KANA_MEI>");
        request.append("<MEM_BIRTHDAY>" + memBirthday + "</MEM_BIRTHDAY>");
        request.append("<MEM_SEX>" + memSex + "</MEM_SEX>");
        request.append("</SPML>");

        // 事前会員Gooユーザの情報更新
        int ret = httpConnector.requestXml(response, "01010", request.toString(), context);

        if (ret == 1) {
            return response.toString();
        } else {
            return "";
        }
    }

    /**
     * Gooユーザ登録のリクエストの結果をパースします。
     *
     * @param response XML形式のGooユーザ登録結果
     * @return Gooユーザ登録のリクエスト結果
     */
    public String receiveRegisterGazooMember(String response) {

        // Only CODE is read; any other element in the reply is ignored.
        String code = "";
        if (response.equals("")) {
            return "";
        }

        XmlPullParser xmlPullParser = Xml.newPullParser();
        try {
            xmlPullParser.setInput(new StringReader(response));

            int eventType = xmlPullParser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG) {
                    String tag = xmlPullParser.getName();
                    if (tag.equals("CODE")) {
                        code = xmlPullParser.nextText();
                    }
                }
                eventType = xmlPullParser.next();
            }
        } catch (IOException e) {
            Log4z.fatal(e, "AuthConnector.receiveRegisterGazooMember");
        } catch (XmlPullParserException e) {
            Log4z.fatal(e, "AuthConnector.receiveRegisterGazooMember");
        }

        Log4z.trace("### AuthConnector.receiveRegisterGazooMember result: " + code);

        return code;
    }

    /**
     * 事前会員の引き上げリクエストをします。
     *
     * @param userId ユーザID
     * @param password ユーザのパスワード
     * @param context アプリケーションContext
     * @return 事前会員の引き上げのリクエスト結果
     */
    public String requestGatherPreMember(String userId, String password, Context context) {

        // リクエストXMLの作成
        StringBuilder response = new StringBuilder();
        StringBuffer request = new StringBuffer();
        request.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");
        request.append("<SPML>");
        request.append("<COMMON />");
        // The user id and password go in UPG_ elements, unlike the REG_ elements the registration
        // requests use.
        request.append("<UPG_USER_ID>" + httpConnector.escape(userId) + "</UPG_USER_ID>");
        request.append("<UPG_PASSWORD>" + httpConnector.escape(password) + "</UPG_PASSWORD>");
        request.append("</SPML>");

        // 事前会員の引き上げ
        int ret = httpConnector.requestXml(response, "01011", request.toString(), context);

        if (ret == 1) {
            return response.toString();
        } else {
            return "";
        }
    }

    /**
     * 事前会員の引き上げのリクエストの結果をパースします。
     *
     * @param response XML形式の事前会員の引き上げ結果
     * @return 事前会員の引き上げのリクエスト結果
     */
    public String receiveGatherPreMember(String response) {

        // Returns "" for an empty reply, otherwise the last CODE value found, or "" if none was
        // read before a parse error.
        String code = "";
        if (response.equals("")) {
            return "";
        }

        XmlPullParser xmlPullParser = Xml.newPullParser();
        try {
            xmlPullParser.setInput(new StringReader(response));

            int eventType = xmlPullParser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG) {
                    String tag = xmlPullParser.getName();
                    if (tag.equals("CODE")) {
                        code = xmlPullParser.nextText();
                    }
                }
                eventType = xmlPullParser.next();
            }
        } catch (IOException e) {
            Log4z.fatal(e, "AuthConnector.receiveGatherPreMember");
        } catch (XmlPullParserException e) {
            Log4z.fatal(e, "AuthConnector.receiveGatherPreMember");
        }

        Log4z.trace("### AuthConnector.receiveGatherPreMember result: " + code);

        return code;
    }

    /**
     * GBookUserクラスをアプリケーションに保存します。
     *
     * @param activity ActivityContext
     * @param user GBookUserクラスのインスタンス
     */
    public synchronized void saveGBookUser(Activity activity, GBookUser user) {

        // Every key written here must match a key read in restoreGBookUser. The push-out device
        // list and the announcement list are not saved, so a restored user does not have them.
        SharedPreferences pref = activity.getSharedPreferences("PrefAuth", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();

        editor.putString("gBookNaviStatus", user.getNaviStatus());
        editor.putString("gBookNaviPlan", user.getNaviPlan());
        editor.putString("gBookUserId", user.getUserId());
        editor.putString("gBookCardId", user.getCardId());
        editor.putString("gBookPassword", user.getPassword());
        editor.putString("gBookUserType", user.getUserType());
        editor.putString("gBookTelNo", user.getTelNo());
        editor.putString("gBookMailAddress", user.getMailAddress());
        editor.putString("gBookAgreementContent", user.getAgreementContent());
        editor.putString("gBookHelpNetStatus", user.getHelpNetStatus());
        editor.putString("gBookHelpNetId", user.getHelpNetId());
        editor.putString("gBookOpsCenterTelNo", user.getOpsCenterTelNo());
        editor.putString("gBookOpsNaviFlag", user.getOpsNaviFlag());
        editor.putString("gBookGSecurityFlag", user.getGSecurityFlag());
        editor.putString("gBookEspoUse", user.getEspoUse());
        editor.putString("gBookEcoDriveAdvice", user.getEcoDriveAdviceUse());
        editor.putString("gBookPreFlag", user.getPreFlag());
        editor.putString("gBookHealthCheckReportFlag", user.getHealthCheckReportFlag());
        editor.putString("gBookCustomizeFlag", user.getCustomizeFlag());
        editor.putString("gBookMycarFinderUseFlag", user.getMycarFinderUseFlag());
        editor.putString("gBookCarName", user.getCarName());
        editor.putString("gBookRegNo", user.getRegNo());
        editor.putString("gBookAssertion", user.getAssertion());
        editor.putString("gBookExpirationDate", user.getExpirationDate());
        editor.putString("gBookPdsContract", user.getPdsContractFlag());
        editor.putString("gBookTrialState", user.getTrialState());
        editor.putString("gBookTrialEndDate", user.getTrialEndDate());
        editor.putString("gBookTelemaType", user.getTelemaType());
        editor.putString("gBookTelemaContractStartDate", user.getTelemaContractStartDate());
        editor.putString("gBookServicePlanIds", user.getServicePlanIds());
        editor.putString("gBookDcmType", user.getDcmType());
        editor.putString("gBookUseStartStatus", user.getUseStartStatus());
        editor.putString("gBookVin", user.getVin());
        editor.putString("gBookLicenseText", user.getLicenseText());
        editor.putString("gBookLandTransCode", user.getLandTransCode());
        editor.putString("gBookGroupNumber", user.getGroupNumber());
        editor.putString("gBookKana", user.getKana());
        editor.putString("gBookSerialNumber", user.getSerialNumber());
        editor.putString("gBookFirstRegYm", user.getFirstRegYm());
        editor.putString("gBookDcmSerial", user.getDcmSerial());
        editor.putString("gBookNaviFreeLimitDate", user.getNaviFreeLimitDate());
        Log4z.trace("### AuthConnector　gBookUser.getNaviFreeLimitDate() = " + user.getNaviFreeLimitDate());
        // commit writes synchronously, and its boolean result is not checked.
        editor.commit();
    }

    /**
     * アプリケーションに保存されたデータをGBookUserクラスにセットします。
     *
     * @param context アプリケーションContext
     * @return GBookユーザ情報
     */
    public synchronized GBookUser restoreGBookUser(Context context) {

        GBookUser user = null;

        SharedPreferences pref = context.getSharedPreferences("PrefAuth", Context.MODE_PRIVATE);
        // An absent or empty gBookUserId means no saved user and gives null. A user saved with an
        // empty id is therefore never restored.
        if (pref.getString("gBookUserId", "").equals("")) {
            return user;
        }

        user = new GBookUser();
        // The defaults differ by field: most flags fall back to "1", the status and type fields to
        // "0", and everything else to "".
        user.setNaviStatus(pref.getString("gBookNaviStatus", "0"));
        user.setNaviPlan(pref.getString("gBookNaviPlan", ""));
        user.setUserId(pref.getString("gBookUserId", ""));
        user.setCardId(pref.getString("gBookCardId", ""));
        user.setPassword(pref.getString("gBookPassword", ""));
        user.setUserType(pref.getString("gBookUserType", "0"));
        user.setTelNo(pref.getString("gBookTelNo", ""));
        user.setMailAddress(pref.getString("gBookMailAddress", ""));
        user.setAgreementContent(pref.getString("gBookAgreementContent", ""));
        user.setHelpNetStatus(pref.getString("gBookHelpNetStatus", "0"));
        user.setHelpNetId(pref.getString("gBookHelpNetId", ""));
        user.setOpsCenterTelNo(pref.getString("gBookOpsCenterTelNo", ""));
        user.setOpsNaviFlag(pref.getString("gBookOpsNaviFlag", "1"));
        user.setGSecurityFlag(pref.getString("gBookGSecurityFlag", "1"));
        user.setEspoUse(pref.getString("gBookEspoUse", "1"));
        user.setEcoDriveAdviceUse(pref.getString("gBookEcoDriveAdvice", "1"));
        user.setPreFlag(pref.getString("gBookPreFlag", "0"));
        user.setHealthCheckReportFlag(pref.getString("gBookHealthCheckReportFlag", "1"));
        user.setCustomizeFlag(pref.getString("gBookCustomizeFlag", "1"));
        user.setMycarFinderUseFlag(pref.getString("gBookMycarFinderUseFlag", "1"));
        user.setCarName(pref.getString("gBookCarName", ""));
        user.setRegNo(pref.getString("gBookRegNo", ""));
        user.setAssertion(pref.getString("gBookAssertion", ""));
        user.setExpirationDate(pref.getString("gBookExpirationDate", ""));
        user.setPdsContractFlag(pref.getString("gBookPdsContract", ""));
        user.setTrialState(pref.getString("gBookTrialState", ""));
        user.setTrialEndDate(pref.getString("gBookTrialEndDate", ""));
        user.setTelemaType(pref.getString("gBookTelemaType", ""));
        user.setTelemaContractStartDate(pref.getString("gBookTelemaContractStartDate", ""));
        user.setServicePlanIds(pref.getString("gBookServicePlanIds", ""));
        user.setDcmType(pref.getString("gBookDcmType", ""));
        user.setUseStartStatus(pref.getString("gBookUseStartStatus", ""));
        user.setVin(pref.getString("gBookVin", ""));
        user.setLicenseText(pref.getString("gBookLicenseText", ""));
        user.setLandTransCode(pref.getString("gBookLandTransCode", ""));
        user.setGroupNumber(pref.getString("gBookGroupNumber", ""));
        user.setKana(pref.getString("gBookKana", ""));
        user.setSerialNumber(pref.getString("gBookSerialNumber", ""));
        user.setFirstRegYm(pref.getString("gBookFirstRegYm", ""));
        user.setDcmSerial(pref.getString("gBookDcmSerial", ""));
        user.setNaviFreeLimitDate(pref.getString("gBookNaviFreeLimitDate", ""));
        Log4z.trace("### AuthConnector　preferences.getString(gBookNaviFreeLimitDate = " + pref.getString("gBookNaviFreeLimitDate", ""));

        return user;
    }

    /**
     * アプリケーションに保存されたGBookユーザ情報を削除します。
     *
     * @param activity ActivityContext
     */
    public synchronized void clearGBookUser(Activity activity) {

        SharedPreferences pref = activity.getSharedPreferences("PrefAuth", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        // Clears the whole PrefAuth file, including lastAutoLogin, so isNeedAutoLogin returns true
        // afterwards. PrefApp and PrefAuthTConnect are left untouched.
        editor.clear();
        editor.commit();
    }

    /**
     * 最終自動ログイン日時として現在時刻を保存します。
     *
     * @param activity ActivityContext
     */
    public void saveLastAutoLogin(Activity activity) {

        SharedPreferences pref = activity.getSharedPreferences("PrefAuth", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();

        // Stored in milliseconds since the epoch, the unit isNeedAutoLogin subtracts in.
        editor.putLong("lastAutoLogin", System.currentTimeMillis());
        editor.commit();
    }

    /**
     * 最終自動ログイン日時を初期化します。
     *
     * @param activity ActivityContext
     */
    public void initializeLastAutoLogin(Activity activity) {

        SharedPreferences pref = activity.getSharedPreferences("PrefAuth", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();

        // 0 makes the difference in isNeedAutoLogin far larger than the threshold, so the next
        // check asks for auto-login.
        editor.putLong("lastAutoLogin", 0L);
        editor.commit();

        Log4z.trace("### AuthConnector.initializeLastAutoLogin");
    }

    /**
     * 前回の自動ログインから5分を超えたかを判定します。
     *
     * @param activity ActivityContext
     */
    public boolean isNeedAutoLogin(Activity activity) {

        SharedPreferences pref = activity.getSharedPreferences("PrefAuth", Context.MODE_PRIVATE);
        long lastAutoLogin = pref.getLong("lastAutoLogin", 0L);
        // 300000 ms is 5 minutes, and the comparison is strict. A save 240000 ms ago gives false,
        // 300000 ms ago gives false, and 300001 ms ago gives true.
        return (System.currentTimeMillis() - lastAutoLogin) > 300000;
    }

	/**
	 * ログインのレスポンスにCAR_INFOタグが存在する場合、情報をGBookUserに設定
	 *
	 * @param xmlPullParser
	 *            レスポンス
	 * @param user
	 *            ユーザ情報
	 * @return CAR_INFOタグを処理できた場合true
	 */
	private boolean setCarInfo(XmlPullParser xmlPullParser, GBookUser user)
			throws XmlPullParserException, IOException {

		// The parser must be positioned on the CAR_INFO start tag; any other position returns
		// false without moving the parser.
		int eventType = xmlPullParser.getEventType();

		if (eventType == XmlPullParser.START_TAG
				&& xmlPullParser.getName().equals(CAR_INFO_TAG)) {
			// Each SERVICE_PLAN_ID value is added with a leading comma. Values "A" and "B" build
			// ",A,B", which is stored as ",A,B,"; with no ids, "," is stored.
			String servicePlanIds = "";
			while (eventType != XmlPullParser.END_DOCUMENT) {
				String tag = xmlPullParser.getName();
				if (eventType == XmlPullParser.START_TAG) {
					if (tag.equals(CAR_NAME_TAG)) {
						// Only the car name is trimmed; REG_NO and the other values are kept
						// exactly as read.
						user.setCarName(xmlPullParser.nextText().trim());
					} else if (tag.equals(REG_NO_TAG)) {
						user.setRegNo(xmlPullParser.nextText());
					} else if ("TELEMA_CONTRACT_START_DATE".equals(tag)) {
					    // TELEMA_CONTRACT_START_DATE
					    user.setTelemaContractStartDate(xmlPullParser.nextText());
					} else if ("SERVICE_PLAN_ID".equals(tag)) {
                        // SERVICE_PLAN_ID
                        servicePlanIds +=
                            "," + xmlPullParser.nextText();
                    }
				} else if (eventType == XmlPullParser.END_TAG) {
					// On the CAR_INFO end tag the ids are stored and the parser is left on that
					// end tag for the caller's next().
					if (tag.equals(CAR_INFO_TAG)) {
						user.setServicePlanIds(servicePlanIds+",");
						return true;
					}
				}
				eventType = xmlPullParser.next();
			}
		} else {
			// Logged as fatal; receiveLogin then returns "".
			Log4z.fatal("AuthConnector.setCarInfo: parser is not "
					+ CAR_INFO_TAG + " tag");
			return false;
		}

		// Reached only when the document ends before CAR_INFO closes; true is returned, but
		// setServicePlanIds is never called.
		return true;
	}

    /**
     * PrefAuthTConnect is a separate file, so clearGBookUser does not erase this flag.
     */
    public synchronized void setTConnectFirstAuthFlag(Context context, boolean value){
		SharedPreferences pref = context.getSharedPreferences("PrefAuthTConnect", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putBoolean("authTConnectFirstAuthFlag", value);
		editor.commit();
	}

	public boolean getTConnectFirstAuthFlag(Context context){
		SharedPreferences pref = context.getSharedPreferences("PrefAuthTConnect", Context.MODE_PRIVATE);
		// Reads false until setTConnectFirstAuthFlag has stored a value.
		return pref.getBoolean("authTConnectFirstAuthFlag", false);
	}

    /**
     * 記録チュートリアルフラグを取得します。
     */
    public boolean getRecordTutorialFlag(Context context){
        SharedPreferences pref = context.getSharedPreferences("PrefAuthTConnect", Context.MODE_PRIVATE);
        // Reads false until setRecordTutorialFlag stores a value; it shares the PrefAuthTConnect
        // file with the first-auth flag.
        return pref.getBoolean("recordTutorialFlag", false);
    }

    public synchronized void setRecordTutorialFlag(Context context, boolean value){
        SharedPreferences pref = context.getSharedPreferences("PrefAuthTConnect", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean("recordTutorialFlag", value);
        // commit writes synchronously; the method is synchronized on the shared instance, like the
        // other setters.
        editor.commit();
    }

	/**
	 * Tunagaruユーザ登録をします。
	 *
	 * @param context アプリケーションContext
	 * @return Tunagaruユーザ登録のリクエスト結果
	 */
	public String requestRegisterTunagaruPreMember(Context context) {

        // リクエストXMLの作成(COMMONのみ)
        StringBuilder response = new StringBuilder();
        // The body is only COMMON; everything the server needs must come from what HttpConnector
        // adds.
        StringBuffer request = new StringBuffer();
        request.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");
        request.append("<SPML>");
        request.append("<COMMON />");
        request.append("</SPML>");

        // "01013" is the request code for this registration.
        int ret = httpConnector.requestXml(response, "01013", request.toString(), context);

        if (ret == 1) {
            return response.toString();
        } else {
            return "";
        }
	}

	/**
	 * Tunagaruユーザ登録のリクエストの結果をパースします。
	 *
	 * @param response XML形式のTunagaruユーザ登録結果
	 * @param mailAddress 取得したメールアドレス
	 * @param enterPin 取得した暗証番号
	 * @param deviceId 取得した内部会員ID
	 * @param deviceInternalId 取得したデバイス内部ID
	 * @return Tunagaruユーザ登録の結果
	 */
    public String receiveRegisterTunagaruPreMember(String response,
            StringBuilder mailAddress, StringBuilder enterPin,
            StringBuilder deviceId, StringBuilder deviceInternalId) {

        // The four builders receive the mail address, PIN, internal member id and internal device
        // id, and are appended to, so they should be passed in empty.
        String code = "";
        if (response.equals("")) {
            return "";
        }

        XmlPullParser xmlPullParser = Xml.newPullParser();
        try {
            xmlPullParser.setInput(new StringReader(response));

            int eventType = xmlPullParser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG) {
                    String tag = xmlPullParser.getName();
                    if (tag.equals("CODE")) {
                        // Out values are appended even if CODE reports an error, so the caller
                        // must check the returned code before using them.
                        code = xmlPullParser.nextText();
                    } else if (tag.equals("REG_USER_ID")) {  // メールアドレス
                        mailAddress.append(xmlPullParser.nextText());
                    } else if (tag.equals("REG_PASSWORD")) { // 暗証番号
                        enterPin.append(xmlPullParser.nextText());
                    } else if (tag.equals("REG_INTERNAL_MEMBER_ID")) { // 内部会員ID
                        deviceId.append(xmlPullParser.nextText());
                    } else if (tag.equals("REG_INTERNAL_DEVICE_ID")) { // デバイス内部ID
                        deviceInternalId.append(xmlPullParser.nextText());
                    }
                }
                eventType = xmlPullParser.next();
            }
        } catch (IOException e) {
            Log4z.fatal(e, "AuthConnector.receiveRegisterTunagaruPreMember");
        } catch (XmlPullParserException e) {
            Log4z.fatal(e, "AuthConnector.receiveRegisterTunagaruPreMember");
        }

        Log4z.trace("### AuthConnector.receiveRegisterTunagaruPreMember result: " + code);

        return code;
    }

    /**
     * Tunagaru事前登録ユーザーへ切り替えをします。
     *
     * @param context アプリケーションContext
     * @return リクエスト結果
     */
    public String requestShiftToTunagaruPreMember(Context context) {

        // リクエストXMLの作成(COMMONのみ)
        StringBuilder response = new StringBuilder();
        StringBuffer request = new StringBuffer();
        request.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");
        request.append("<SPML>");
        request.append("<COMMON />");
        request.append("</SPML>");

        // Sends the same COMMON-only body as the registration request, under "01015".
        int ret = httpConnector.requestXml(response, "01015", request.toString(), context);

        if (ret == 1) {
            return response.toString();
        } else {
            return "";
        }
    }

    /**
     * Tunagaruユーザ登録のリクエスト結果をパースします。
     *
     * @param response           XML形式のTunagaruユーザ登録結果
     * @param mailAddress        登録したメールアドレス
     * @param enterPin           登録した暗証番号
     * @param deviceId           登録した内部会員ID
     * @param deviceInternalId   登録したデバイス内部ID
     * @return code Tconネユーザ登録の結果
     */
    public String responseShiftToTunagaruPreMember(String response,
                                                   StringBuilder mailAddress, StringBuilder enterPin,
                                                   StringBuilder deviceId, StringBuilder deviceInternalId) {

        // Reads the same REG_ tags into the same four builders as
        // receiveRegisterTunagaruPreMember.
        String code = "";
        if (response.equals("")) {
            return "";
        }

        XmlPullParser xmlPullParser = Xml.newPullParser();
        try {
            xmlPullParser.setInput(new StringReader(response));

            int eventType = xmlPullParser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG) {
                    String tag = xmlPullParser.getName();
                    if (tag.equals("CODE")) {
                        code = xmlPullParser.nextText();
                    } else if (tag.equals("REG_USER_ID")) {  // メールアドレス
                        mailAddress.append(xmlPullParser.nextText());
                    } else if (tag.equals("REG_PASSWORD")) { // 暗証番号
                        enterPin.append(xmlPullParser.nextText());
                    } else if (tag.equals("REG_INTERNAL_MEMBER_ID")) { // 内部会員ID
                        deviceId.append(xmlPullParser.nextText());
                    } else if (tag.equals("REG_INTERNAL_DEVICE_ID")) { // デバイス内部ID
                        deviceInternalId.append(xmlPullParser.nextText());
                    }
                }
                eventType = xmlPullParser.next();
            }
        } catch (IOException e) {
            Log4z.fatal(e, "AuthConnector.receiveRegisterTunagaruPreMember");
        } catch (XmlPullParserException e) {
            Log4z.fatal(e, "AuthConnector.receiveRegisterTunagaruPreMember");
        }

        Log4z.trace("### AuthConnector.receiveRegisterTunagaruPreMember result: " + code);

        return code;
    }

	/**
     * Tツナ事前登録/事前会員/事前会員Gooユーザ合意書取得リクエスト
     *
     * @param context アプリケーションContext
     * @return パースした事前会員Gooユーザ登録のリクエスト結果
     */
    public String requestGetMemberAgreement(Context context) {

        // リクエストXMLの作成
        StringBuilder response = new StringBuilder();
        StringBuffer request = new StringBuffer();
        request.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");
        request.append("<SPML>");
        request.append("<COMMON />");
        request.append("</SPML>");

        // Tツナ事前登録/事前会員/事前会員Gooユーザ合意書取得
        int ret = httpConnector.requestXml(response, "01012", request.toString(), context);

        if (ret == 1) {
            return response.toString();
        } else {
            return "";
        }

    }

    /**
     * Tツナ事前登録/事前会員/事前会員Gooユーザ合意書取得リクエストの結果をパースします。
     *
     * @param responseXML XML形式の取得結果
     * @param responseAgreement 合意文
     * @return 合意書取得リクエストの結果
     */
    public String receiveGetMemberAgreement(
            String responseXML,
            StringBuilder responseAgreement) {

        String code = "";

        // "" is returned without parsing, so responseAgreement stays as the caller passed it.
        if (responseXML.equals("")) {
            return "";
        }

        XmlPullParser xmlPullParser = Xml.newPullParser();
        try {
            xmlPullParser.setInput(new StringReader(responseXML));

            int eventType = xmlPullParser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG) {
                    String tag = xmlPullParser.getName();
                    if (tag.equals("CODE")) {
                        // The agreement text is appended to the caller's builder; in receiveLogin
                        // the same tag name is instead stored on the user.
                        code = xmlPullParser.nextText();
                    } else if (tag.equals("AGREEMENT_CONTENT")) {
                    	// 合意文
                    	responseAgreement.append(xmlPullParser.nextText());
                    }
                }
                eventType = xmlPullParser.next();
            }
        } catch (IOException e) {
            Log4z.fatal(e, "AuthConnector.receiveGetMemberAgreement");
        } catch (XmlPullParserException e) {
            Log4z.fatal(e, "AuthConnector.receiveGetMemberAgreement");
        }

        Log4z.trace("### AuthConnector.receiveGetMemberAgreement result: " + code);

        return code;
    }

    /**
     * TConネ事前会員/事前会員Gooユーザ情報との紐づけリクエストをします。
     *
     * @param password ユーザのパスワード
     * @param telNo 連絡先電話番号
     * @param mailAddress メールアドレス
     * @param memNameSei ユーザの姓
     * @param memNameMei ユーザの名
     * @param memNameKanaSei カタカナ表記のユーザの姓(カナ)
     * @param memNameKanaMei カタカナ表記のユーザの名(カナ)
     * @param memBirthday ユーザの誕生日
     * @param memSex 性別
     * @param context アプリケーションContext
     * @return パースした事前会員Gooユーザの情報更新のリクエスト結果
     */
    public String requestTConnectUpdatePreMember(
            String password,
            String telNo,
            String mailAddress,
            String memNameSei,
            String memNameMei,
            String memNameKanaSei,
            String memNameKanaMei,
            String memBirthday,
            String memSex,
            Context context) {

        // リクエストXMLの作成
        StringBuilder response = new StringBuilder();
        StringBuffer request = new StringBuffer();
        request.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");
        request.append("<SPML>");
        request.append("<COMMON />");
        // Differs from requestUpdatePreMember by sending the family and given names as separate
        // MEM_NAME_SEI and MEM_NAME_MEI elements; it is sent under "01014".
        request.append("<REG_PASSWORD>" + httpConnector.escape(password) + "</REG_PASSWORD>");
        if (telNo != null && !telNo.equals("")) {
            request.append("<DEVICE_TEL>" + telNo + "</DEVICE_TEL>");
        }
        request.append("<MAIL_ADDRESS>" + httpConnector.escape(mailAddress) + "</MAIL_ADDRESS>");
        request.append("<MEM_NAME_SEI>" + httpConnector.escape(memNameSei) + "</MEM_NAME_SEI>");
        request.append("<MEM_NAME_MEI>" + httpConnector.escape(memNameMei) + "</MEM_NAME_MEI>");
        request.append("<MEM_NAME_KANA_SEI>" + httpConnector.escape(memNameKanaSei) + "</MEM_NAME_KANA_SEI>");
        request.append("<MEM_NAME_KANA_MEI>" + httpConnector.escape(memNameKanaMei) + "</MEM_NAME_KANA_MEI>");
        request.append("<MEM_BIRTHDAY>" + memBirthday + "</MEM_BIRTHDAY>");
        request.append("<MEM_SEX>" + memSex + "</MEM_SEX>");
        request.append("</SPML>");

        // 事前会員Gooユーザの情報更新
        int ret = httpConnector.requestXml(response, "01014", request.toString(), context);

        if (ret == 1) {
            return response.toString();
        } else {
            return "";
        }
    }

    /**
     * TConネ事前会員/事前会員Gooユーザ情報との紐づけリクエストの結果をパースします。
     *
     * @param response XML形式の事前会員Gooユーザの情報更新結果
     * @return 事前会員Gooユーザの情報更新リクエストの結果
     */
    public String receiveTConnectUpdatePreMember(String response) {

        // Only CODE is read; the result follows the same empty and parse-error rules as the other
        // receive methods.
        String code = "";
        if (response.equals("")) {
            return "";
        }

        XmlPullParser xmlPullParser = Xml.newPullParser();
        try {
            xmlPullParser.setInput(new StringReader(response));

            int eventType = xmlPullParser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG) {
                    String tag = xmlPullParser.getName();
                    if (tag.equals("CODE")) {
                        code = xmlPullParser.nextText();
                    }
                }
                eventType = xmlPullParser.next();
            }
        } catch (IOException e) {
            Log4z.fatal(e, "AuthConnector.receiveTConnectUpdatePreMember");
        } catch (XmlPullParserException e) {
            Log4z.fatal(e, "AuthConnector.receiveTConnectUpdatePreMember");
        }

        Log4z.trace("### AuthConnector.receiveTConnectUpdatePreMember result: " + code);

        return code;
    }

    /**
     * SAML発行をします。
     *
     * @param context アプリケーションContext
     * @return パースしたSAML発行のリクエスト結果
     */
    public String requestIssueSAML(Context context) {

        // リクエストXMLの作成(COMMONのみ)
        StringBuilder response = new StringBuilder();
        StringBuffer request = new StringBuffer();
        request.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");
        request.append("<SPML>");
        request.append("<COMMON />");
        request.append("</SPML>");

        // SAML発行
        int ret = httpConnector.requestXml(response, "01016", request.toString(), context);

        if (ret == 1) {
            return response.toString();
        } else {
            return "";
        }
    }

    /**
     * SAML発行リクエストの結果をパースします。
     *
     * @param response XML形式のSAML発行リクエスト結果
     * @param assertion 発行したSAML
     * @return SAML発行のリクエスト結果
     */
    public String receiveIssueSAML(String response, StringBuilder assertion) {

        // The assertion is appended to the caller's builder. requestRegistImage and
        // requestGetImage read the assertion from AppMain's current user, not from this builder.
        String code = "";
        if (response.equals("")) {
            return "";
        }

        XmlPullParser xmlPullParser = Xml.newPullParser();
        try {
            xmlPullParser.setInput(new StringReader(response));

            int eventType = xmlPullParser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG) {
                    String tag = xmlPullParser.getName();
                    if (tag.equals("CODE")) {
                        code = xmlPullParser.nextText();
                    } else if (tag.equals("ASSERTION")) { // SAML
                        assertion.append(xmlPullParser.nextText());
                    }
                }
                eventType = xmlPullParser.next();
            }
        } catch (IOException e) {
            Log4z.fatal(e, "AuthConnector.receiveIssueSAML");
        } catch (XmlPullParserException e) {
            Log4z.fatal(e, "AuthConnector.receiveIssueSAML");
        }

        Log4z.trace("### AuthConnector.receiveIssueSAML result: " + code);

        return code;
    }

    /**
     * パスワード再設定メール送信要求をします。
     *
     * @param context アプリケーションContext
     * @param targetLoginId 入力されたメールアドレス
     * @return パースしたパスワード再設定メール送信要求のリクエスト結果
     */
    public String requestSendPasswordResetMail(Context context, String targetLoginId) {

        // リクエストXMLの作成
        StringBuilder response = new StringBuilder();
        StringBuffer request = new StringBuffer();
        request.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");
        request.append("<SPML>");
        request.append("<COMMON />");
        // The login id is escaped, and the OS type constant is added so the request names the
        // platform.
        request.append("<TARGET_LOGIN_ID>"+httpConnector.escape(targetLoginId)+"</TARGET_LOGIN_ID>");
        request.append("<OS_TYPE>"+OS_TYPE_ANDROID+"</OS_TYPE>");
        request.append("</SPML>");

        // パスワード再設定メール送信要求
        int ret = httpConnector.requestXml(response, "01017", request.toString(), context);

        if (ret == 1) {
            return response.toString();
        } else {
            return "";
        }
    }

    /**
     * パスワード再設定メール送信リクエストの結果をパースします。
     *
     * @param response XML形式のパスワード再設定メール送信要求のリクエスト結果
     * @return パスワード再設定メール送信要求のリクエスト結果
     */
    public String receiveSendPasswordResetMail(String response) {

        // Returns the server CODE as a string, for comparison with values such as
        // RESULT_NO_PASSWORD_RESET_TARGET.
        String code = "";
        if (response.equals("")) {
            return "";
        }

        XmlPullParser xmlPullParser = Xml.newPullParser();
        try {
            xmlPullParser.setInput(new StringReader(response));

            int eventType = xmlPullParser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG) {
                    String tag = xmlPullParser.getName();
                    if (tag.equals("CODE")) {
                        code = xmlPullParser.nextText();
                    }
                }
                eventType = xmlPullParser.next();
            }
        } catch (IOException e) {
            Log4z.fatal(e, "AuthConnector.receiveSendPasswordResetMail");
        } catch (XmlPullParserException e) {
            Log4z.fatal(e, "AuthConnector.receiveSendPasswordResetMail");
        }

        Log4z.trace("### AuthConnector.receiveSendPasswordResetMail result: " + code);

        return code;
    }

    /**
     * パスワード再設定要求をします。
     *
     * @param context アプリケーションContext
     * @param newPassword 入力された新しいパスワード
     * @param authToken 発行された認証トークン
     * @return パースしたパスワード再設定要求のリクエスト結果
     */
    public String requestPasswordReset(Context context, String newPassword, String authToken) {

        // リクエストXMLの作成
        StringBuilder response = new StringBuilder();
        StringBuffer request = new StringBuffer();
        request.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");
        request.append("<SPML>");
        request.append("<COMMON />");
        request.append("<PASSWORD_CHANGE>"+httpConnector.escape(newPassword)+"</PASSWORD_CHANGE>");
        // The new password is escaped, while the authentication token is written as given.
        request.append("<AUTHENTICATION_TOKEN>"+authToken+"</AUTHENTICATION_TOKEN>");
        request.append("</SPML>");

        // パスワード再設定要求
        int ret = httpConnector.requestXml(response, "01018", request.toString(), context);

        if (ret == 1) {
            return response.toString();
        } else {
            return "";
        }
    }

    /**
     * パスワード再設定要求リクエストの結果をパースします。
     *
     * @param response XML形式のパスワード再設定要求リクエスト結果
     * @return パスワード再設定要求のリクエスト結果
     */
    public String receivePasswordReset(String response) {

        // Returns "" for an empty reply, otherwise the last CODE found, for example to compare
        // with RESULT_EXPIRED_AUTH_TOKEN.
        String code = "";
        if (response.equals("")) {
            return "";
        }

        XmlPullParser xmlPullParser = Xml.newPullParser();
        try {
            xmlPullParser.setInput(new StringReader(response));

            int eventType = xmlPullParser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG) {
                    String tag = xmlPullParser.getName();
                    if (tag.equals("CODE")) {
                        code = xmlPullParser.nextText();
                    }
                }
                eventType = xmlPullParser.next();
            }
        } catch (IOException e) {
            Log4z.fatal(e, "AuthConnector.receivePasswordReset");
        } catch (XmlPullParserException e) {
            Log4z.fatal(e, "AuthConnector.receivePasswordReset");
        }

        Log4z.trace("### AuthConnector.receivePasswordReset result: " + code);

        return code;
    }

    /**
     * パスワード変更要求をします。
     *
     * @param context アプリケーションContext
     * @param noPassword 入力された現在のパスワード
     * @param newPassword 入力された新しいパスワード
     * @return パースしたパスワード変更要求のリクエスト結果
     */
    public String requestPasswordChange(Context context, String noPassword, String newPassword) {

        // リクエストXMLの作成
        StringBuilder response = new StringBuilder();
        StringBuffer request = new StringBuffer();
        request.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");
        request.append("<SPML>");
        request.append("<COMMON />");
        // The current and new passwords are both escaped and sent together under "01019".
        request.append("<PASSWORD_NOW>"+httpConnector.escape(noPassword)+"</PASSWORD_NOW>");
        request.append("<PASSWORD_CHANGE>"+httpConnector.escape(newPassword)+"</PASSWORD_CHANGE>");
        request.append("</SPML>");

        // パスワード変更要求
        int ret = httpConnector.requestXml(response, "01019", request.toString(), context);

        if (ret == 1) {
            return response.toString();
        } else {
            return "";
        }
    }

    /**
     * パスワード変更要求リクエストの結果をパースします。
     *
     * @param response XML形式のパスワード変更要求リクエスト結果
     * @return パスワード変更要求のリクエスト結果
     */
    public String receivePasswordChange(String response) {

        // Only CODE is read; "" means an empty reply or no code read before a parse error.
        String code = "";
        if (response.equals("")) {
            return "";
        }

        XmlPullParser xmlPullParser = Xml.newPullParser();
        try {
            xmlPullParser.setInput(new StringReader(response));

            int eventType = xmlPullParser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG) {
                    String tag = xmlPullParser.getName();
                    if (tag.equals("CODE")) {
                        code = xmlPullParser.nextText();
                    }
                }
                eventType = xmlPullParser.next();
            }
        } catch (IOException e) {
            Log4z.fatal(e, "AuthConnector.receivePasswordChange");
        } catch (XmlPullParserException e) {
            Log4z.fatal(e, "AuthConnector.receivePasswordChange");
        }

        Log4z.trace("### AuthConnector.receivePasswordChange result: " + code);

        return code;
    }


    /**
     * お知らせ情報（DA_RELATION_INFO）をパースしてGBookUserに設定します。
     */
    public void parseAnnouncement(String rawString, GBookUser user)
            throws XmlPullParserException, IOException {

        String code = "";
        String date = "";
        String title = "";
        String message = "";

        // HttpConnector.unescape turns the escaped text back into XML for the separate parser
        // below.
        String unescaped = httpConnector.unescape(rawString);

        // An empty string leaves user unchanged.
        if (rawString.equals("")) {
            return;
        }

        XmlPullParser xmlPullParser = Xml.newPullParser();
        xmlPullParser.setInput(new StringReader(unescaped));

        int eventType = xmlPullParser.getEventType();
        // Exceptions are not caught here, so a malformed document ends both this walk and the
        // caller's.
        while (eventType != XmlPullParser.END_DOCUMENT) {
            switch (eventType) {
            case XmlPullParser.START_TAG:
                String tag = xmlPullParser.getName();
                if (tag.equals("CODE")) {
                    code = xmlPullParser.nextText();
                    // Any CODE other than "015000" stops parsing at once. Values set before it
                    // stay on user, and the later INFO, expiration and trial values are not read.
                    if (!"015000".equals(code)) {
                        return;
                    }
                } else if (tag.equals("INFO")) {
                    // Reset at each INFO start, so an INFO without DATE gets "" instead of the
                    // previous entry's date.
                    date = "";
                    title = "";
                    message = "";
                } else if (tag.equals("DATE")) {
                    date = xmlPullParser.nextText();
                } else if (tag.equals("TITLE")) {
                    title = xmlPullParser.nextText();
                } else if (tag.equals("MESSAGE")) {
                    message = xmlPullParser.nextText();
                } else if (tag.equals("EXPIRATIONDATE")) {
                    user.setExpirationDate(xmlPullParser.nextText());
                } else if (tag.equals("TRIALSTATE")) {
                    user.setTrialState(xmlPullParser.nextText());
                } else if (tag.equals("TRIALENDDATE")) {
                    user.setTrialEndDate(xmlPullParser.nextText());
                }
                break;
            case XmlPullParser.END_TAG:
                String tagname = xmlPullParser.getName();
                // Each closed INFO adds one map with the keys date, title and message, in document
                // order.
                if (tagname.equals("INFO")) {
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("date", date);
                    map.put("title", title);
                    map.put("message", message);
                    user.addInfo(map);
                } else if (tagname.equals("NEWINFO")) {
                    // Sorting happens when NEWINFO closes, so entries added before that point are
                    // the ones sorted.
                    sortInfo(user);
                }
                break;
            }
            eventType = xmlPullParser.next();
        }

    }


    /**
     * Collections.sort orders the list returned by getNewInfo in place, by the date string.
     */
    private void sortInfo(GBookUser user) {
        List<Map<String, String>> new_info = user.getNewInfo();
        Collections.sort(new_info, new InfoComparator());
    }

    /**
     * Compares date strings by character rather than by number, so "10" sorts before "9".
     * Collections.sort is stable, so entries with equal dates keep their insertion order.
     */
    private class InfoComparator implements Comparator<Map<String, String>> {

        @Override
        public int compare(Map<String, String> lhs, Map<String, String> rhs) {
            return lhs.get("date").compareTo(rhs.get("date"));
        }

    }

    /**
     * トリップモニター（ドライブレコーダー）ON/OFF（プライバシーモード変更）リクエスト
     *
     * @param context アプリケーションContext
     * @param sendData 新しい設定モード文字
     * @return レスポンス
     */
    public String requestTripMonitorModeChange(Context context, String sendData) {

    	// リクエストXMLの作成
        StringBuilder response = new StringBuilder();
        StringBuffer request = new StringBuffer();
        request.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");
        request.append("<SPML>");
        request.append("<COMMON />");
        // sendData is written as given into the TripMonitor element, and the request goes out
        // under "16004"; parsePrivacyModeChange reads the reply.
        request.append("<TripMonitor>"+sendData+"</TripMonitor>");
        request.append("</SPML>");

        // トリップモニターモード変更要求
        int ret = httpConnector.requestXml(response, "16004", request.toString(), context);

        if (ret == 1) {
            return response.toString();
        } else {
            return "";
        }

    }

	/**
	 * プライバシーモードのON/OFFリクエスト結果をパース
	 *
	 * @param responseXML XML形式の取得結果
	 * @return プライバシーモードのON/OFF設定結果
	 */
	public boolean parsePrivacyModeChange(String responseXML) {
		// A null or empty reply gives false without parsing.
		if (responseXML == null || responseXML.isEmpty()) {
			return false;
		}
		String code = "";
		XmlPullParser xmlPullParser = Xml.newPullParser();
		try {
			xmlPullParser.setInput(new StringReader(responseXML));

			// Requires a strict shape: SPML must be the first element, RESULT its first child
			// element, and CODE the first child element of RESULT. nextTag skips whitespace only,
			// so any other element first throws and gives false.
			xmlPullParser.require(XmlPullParser.START_DOCUMENT, null, null);
			xmlPullParser.nextTag();

			// <SPML>タグまで移動
			xmlPullParser.require(XmlPullParser.START_TAG, null, "SPML");
			xmlPullParser.nextTag();

			// <RESULT>タグまで移動
			xmlPullParser.require(XmlPullParser.START_TAG, null, "RESULT");
			xmlPullParser.nextTag();

			// <CODE>タグまで移動
			xmlPullParser.require(XmlPullParser.START_TAG, null, "CODE");
			// Only this one CODE value is read; the rest of the document is never parsed.
			code = xmlPullParser.nextText();

		} catch (IOException e) {
			Log4z.fatal(e, "AuthConnector.parsePrivacyModeChange");
			return false;
		} catch (XmlPullParserException e) {
			Log4z.fatal(e, "AuthConnector.parsePrivacyModeChange");
			return false;
		}

		// コード判断
		return PRIVACYMODE_RESULT_OK.equals(code) ? true : false;
	}

    /**
     * My Car Log情報取得リクエスト
     * @param getId
     * @param getYear
     * @param getYearFrom
     * @param getYearTo
     * @param getYearCount
     * @param getMonth
     * @param getMonthFrom
     * @param getMonthTo
     * @param getMonthCount
     * @param getDay
     * @param getDayFrom
     * @param getDayTo
     * @param getDayCount
     * @param getDayOrder
     * @param getTrip
     * @param getTripId
     * @param getTripFrom
     * @param getTripTo
     * @param getTripCount
     * @param getTripOrder
     * @param context
     * @return レスポンス
     */
    public String requestGetMyCarLog(
            String getId,
            String getYear,
            String getYearFrom,
            String getYearTo,
            String getYearCount,
            String getMonth,
            String getMonthFrom,
            String getMonthTo,
            String getMonthCount,
            String getDay,
            String getDayFrom,
            String getDayTo,
            String getDayCount,
            String getDayOrder,
            String getTrip,
            String getTripId,
            String getTripFrom,
            String getTripTo,
            String getTripCount,
            String getTripOrder,
            Context context) {

        // リクエストXMLの作成
        StringBuilder response = new StringBuilder();
        StringBuffer request = new StringBuffer();
        request.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");
        request.append("<SPML>");
        request.append("<COMMON />");
        request.append("<MyCarLog>");
        // Only the presence of getId matters: a non-empty value adds an empty GETCarInfo element,
        // and the value itself is not sent.
        if (getId != null && !getId.equals("")) {
            request.append("<GETCarInfo>");
            request.append("</GETCarInfo>");
        }
        // Each section is added only when its switch argument is non-empty, and inside it each
        // limit is optional. Example: getYear "1" with only getYearCount "3" gives
        // <GETYear><Count>3</Count></GETYear>.
        if (getYear != null && !getYear.equals("")) {
            request.append("<GETYear>");
            if (getYearFrom != null && !getYearFrom.equals("")) {
                request.append("<From>" + getYearFrom + "</From>");
            }
            if (getYearTo != null && !getYearTo.equals("")) {
                request.append("<To>" + getYearTo + "</To>");
            }
            if (getYearCount != null && !getYearCount.equals("")) {
                request.append("<Count>" + getYearCount + "</Count>");
            }
            request.append("</GETYear>");
        }
        if (getMonth != null && !getMonth.equals("")) {
            request.append("<GETMonth>");
            if (getMonthFrom != null && !getMonthFrom.equals("")) {
                request.append("<From>" + getMonthFrom + "</From>");
            }
            if (getMonthTo != null && !getMonthTo.equals("")) {
                request.append("<To>" + getMonthTo + "</To>");
            }
            if (getMonthCount != null && !getMonthCount.equals("")) {
                request.append("<Count>" + getMonthCount + "</Count>");
            }
            request.append("</GETMonth>");
        }
        if (getDay != null && !getDay.equals("")) {
            request.append("<GETDay>");
            if (getDayFrom != null && !getDayFrom.equals("")) {
                request.append("<From>" + getDayFrom + "</From>");
            }
            if (getDayTo != null && !getDayTo.equals("")) {
                request.append("<To>" + getDayTo + "</To>");
            }
            if (getDayCount != null && !getDayCount.equals("")) {
                request.append("<Count>" + getDayCount + "</Count>");
            }
            if (getDayOrder != null && !getDayOrder.equals("")) {
                request.append("<Order>" + getDayOrder + "</Order>");
            }
            request.append("</GETDay>");
        }
        // The trip section alone can carry a TripId, as well as the range, count and order limits.
        if (getTrip != null && !getTrip.equals("")) {
            request.append("<GETTrip>");
            if (getTripId != null && !getTripId.equals("")) {
                request.append("<TripId>" + getTripId + "</TripId>");
            }
            if (getTripFrom != null && !getTripFrom.equals("")) {
                request.append("<From>" + getTripFrom + "</From>");
            }
            if (getTripTo != null && !getTripTo.equals("")) {
                request.append("<To>" + getTripTo + "</To>");
            }
            if (getTripCount != null && !getTripCount.equals("")) {
                request.append("<Count>" + getTripCount + "</Count>");
            }
            if (getTripOrder != null && !getTripOrder.equals("")) {
                request.append("<Order>" + getTripOrder + "</Order>");
            }
            request.append("</GETTrip>");
        }
        request.append("</MyCarLog>");
        request.append("</SPML>");

        // My Car Log情報取得リクエスト
        int ret = httpConnector.requestXml(response, "16001", request.toString(), context);

        if (ret == 1) {
            return response.toString();
        } else {
            return "";
        }
    }

    /**
     * Myメモ情報登録リクエスト
     * @param context
     * @param setDay
     * @param dayMemo
     * @param setTripId
     * @param tripMemo
     * @param tripName
     * @return レスポンス
     */
    public String requestRegistMemo(
            Context context,
            String setDay,
            String dayMemo,
            String setTripId,
            String tripMemo,
            String tripName) {

        // リクエストXMLの作成
        StringBuilder response = new StringBuilder();
        StringBuffer request = new StringBuffer();
        request.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");
        request.append("<SPML>");
        request.append("\t<COMMON />");
        // The Day and Trip blocks are independent, so one request can carry both; the day and trip
        // ids are placed as attribute values as given.
        if (setDay != null && !setDay.equals("")) {
            request.append("<Day D =\"" + setDay + "\">");
            request.append("\t<MEMO>" + (dayMemo != null ? httpConnector.escape(dayMemo) : dayMemo) + "</MEMO>");
            request.append("</Day>");
        }
        if (setTripId != null && !setTripId.equals("")) {
            request.append("<Trip Id =\"" + setTripId + "\">");
            // A null memo or name leaves that element out, while an empty string still sends an
            // empty element.
            if (tripMemo != null) {
                request.append("<MEMO>" + httpConnector.escape(tripMemo) + "</MEMO>");
            }
            if (tripName != null) {
                request.append("<Name>" + httpConnector.escape(tripName) + "</Name>");
            }
            request.append("</Trip>");
        }
        request.append("</SPML>");

        // MyCarLog登録リクエスト
        int ret = httpConnector.requestXml(response, "16002", request.toString(), context);

        if (ret == 1) {
            return response.toString();
        } else {
            return "";
        }

    }

    /**
     * トリップ情報削除リクエスト
     * @param context
     * @param delTripId
     * @return レスポンス
     */
    public String requestDeleteMyCarLog(Context context, String delTripId) {
        StringBuilder response = new StringBuilder();
        StringBuffer request = new StringBuffer();
        request.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");
        request.append("<SPML>");
        request.append("\t<COMMON />");
        // Without a trip id, a body holding only COMMON is still sent under "16003".
        if (delTripId != null && !delTripId.equals("")) {
            request.append("\t<Trip Id =\"" + delTripId + "\">");
            request.append("\t\t<DelFlag>1</DelFlag>");
            request.append("\t</Trip>");
        }
        request.append("</SPML>");

        // トリップ情報削除リクエスト
        int ret = httpConnector.requestXml(response, "16003", request.toString(), context);

        if (ret == 1) {
            return response.toString();
        } else {
            return "";
        }
    }

    /**
     * Myメモに載せる画像登録リクエスト
     *@param context
     *@param vin
     *@param setDay
     *@param image
     *@param type
     *@param filePath
     *@return レスポンス
     */
    public String requestRegistImage(
            Context context,
            String vin,
            String setDay,
            String image,
            String type,
            String filePath){

        // リクエストXMLの作成
        StringBuilder response = new StringBuilder();
        StringBuffer request = new StringBuffer();
        request.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");
        request.append("<ML>");
        request.append("\t<COMMON>");
        // The member id and assertion come from AppMain's current user, so a user, ideally with an
        // assertion from receiveIssueSAML, must already be set.
        request.append("\t\t<MemberID>" + AppMain.getGBookUser().getUserId() + "</MemberID>");
        request.append("\t\t<VIN>" + vin + "</VIN>");
        request.append("\t\t<SAMLAssertion>" + AppMain.getGBookUser().getAssertion() + "</SAMLAssertion>");
        request.append("\t</COMMON>");
        // A non-empty setDay takes priority: the image goes under Day and the CarInfo branch is
        // skipped even if type is set.
        if (setDay != null && !setDay.equals("")) {
            request.append("\t<Day D =\"" + setDay + "\">");
            request.append("\t\t<Image mode =\"" + type + "\">" + image + "</Image>");
            request.append("\t</Day>");
        }else if(type != null && !type.equals("")) {
            request.append("\t<CarInfo>");
            request.append("\t\t<Image mode =\"" + type + "\">" + image + "</Image>");
            request.append("\t</CarInfo>");
        }
        request.append("</ML>");

        // MyCarLog画像登録リクエスト
        int ret = 10;
        // ret starts at 10, so any type other than "D" or "C" sends nothing and returns "". Both
        // branches pass the same arguments to the upload method.
        if(type.equals("D")){
            ret = httpConnector.requestXmlforSendAzureImage(response, "16005",request.toString(),context,null,image,filePath,type);
        }else if (type.equals("C")) {
            ret = httpConnector.requestXmlforSendAzureImage(response, "16005",request.toString(),context,null,image,filePath,type);
        }

        if (ret == 1) {
            return response.toString();
        } else {
            return "";
        }

    }

    /**
     * Myメモに載せる画像取得リクエスト
     *@param context
     *@param vin
     *@param setDay
     *@param item
     *@param index
     *@param fileName
     *@return リクエスト結果
     */
    public int requestGetImage(
            Context context,
            String vin,
            String setDay,
            MyCarLogItemImage item,
            int index,
            String fileName){

        // リクエストXMLの作成
        StringBuffer request = new StringBuffer();
        request.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");
        request.append("<ML>");
        request.append("\t<COMMON>");
        request.append("\t\t<MemberID>" + AppMain.getGBookUser().getUserId() + "</MemberID>");
        request.append("\t\t<VIN>" + vin + "</VIN>");
        request.append("\t\t<SAMLAssertion>" + AppMain.getGBookUser().getAssertion() + "</SAMLAssertion>");
        request.append("\t</COMMON>");
        // Unlike requestRegistImage, both blocks can be added: CarInfo when the item has a type,
        // and Day when setDay is non-empty. The CarInfo image here uses a type attribute instead
        // of mode.
        if (item.getType() != null && !item.getType().equals("")) {
            request.append("\t<CarInfo>");
            request.append("\t\t<Image type =\"" + item.getType() + "\">" + item.getImage() + "</Image>");
            request.append("\t</CarInfo>");
        }if (setDay != null && !setDay.equals("")) {
            request.append("\t<Day D =\"" + setDay + "\">");
            request.append("\t\t<Image>" + item.getImage() + "</Image>");
            request.append("\t</Day>");
        }
        // The integer from requestXmlforGetAzureImage is returned as is, and index and fileName
        // are passed straight through, unlike the string results of the other requests.
        request.append("</ML>");

        // MyCarLog画像取得リクエスト
        return httpConnector.requestXmlforGetAzureImage("16006", request.toString(), context, null, index, fileName);
    }
}
