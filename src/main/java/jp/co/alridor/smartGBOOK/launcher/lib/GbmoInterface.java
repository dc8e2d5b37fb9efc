/*
 * Static gateway for the app's server calls. Nearly every request method first calls loadFile,
 * which reads two files from internal storage into the static sSignature and sService caches: the
 * signature file (passport and login-type bits) and the service file (per-key URLs and settings).
 * The method then looks up a ServiceInfo by key, builds a header map with the add...Header helpers
 * and hands an HttpMessage to HttpUtil. Results come back as STATUS_* codes, and the reply body is
 * appended to the caller's StringBuilder only on HTTP 200. Login sends ID/password, G-PIN or the
 * stored passport, saves any returned passport with new login bits, and may replace and persist
 * the service table. Several getters read sService without loading it, so they depend on an
 * earlier load.
 */
package jp.co.alridor.smartGBOOK.launcher.lib;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.webkit.WebView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import jp.co.alridor.smartGBOOK.launcher.AppMain;
import jp.co.alridor.smartGBOOK.launcher.net.AuthConnector;
import jp.co.alridor.smartGBOOK.launcher.net.BillingConnector;
import jp.co.alridor.smartGBOOK.launcher.net.HttpInfo;
import jp.co.alridor.smartGBOOK.launcher.util.Constants;
import jp.co.alridor.smartGBOOK.launcher.util.Log4z;
import jp.co.alridor.smartGBOOK.launcher.util.TrackingHelper;
import jp.co.alridor.smartGBOOK.navi.downloaderutil.exception.NetworkConnectionException;

public class GbmoInterface {
    private static final String TAG = GbmoInterface.class.getSimpleName();
    
    /**
     * Both names resolve to files in the app's internal storage through getFileStreamPath or
     * openFileInput. SERVICE_FILE is also the asset name that InstallServiceKey copies.
     */
    private static final String SERVICE_FILE     = "GBService.xml";
    private static final String SIGNATURE_FILE   = "GBSignature.xml";
    
    /**
     * Key of the entry whose URL the four-argument ReqXml posts to; the wanted service travels in
     * X-Servicekey instead of choosing the URL.
     */
    private static final String SERVICE_KEY_DISPACHER =  "99002";
    /**
     * Key of the entry whose URL ReqWeb posts to; the page to show comes from a second lookup by
     * the caller's key.
     */
    private static final String SERVICE_KEY_WEB_LOGIN =  "99003";
    
    // Http request headers
    private static final String HTTP_REQ_HEADER_FORMAT_SMART_GBOOK     = "ver={0};Device=Android {1};Serial={2};Tel={3};sysver=Android {4};lang={5};appver={6};apptype=1";
    /**
     * MessageFormat fills the placeholders with ver, model, device id, line number, OS release,
     * language and app version, in that order. This pattern and HTTP_REQ_HEADER_FORMAT_SMART_GBOOK
     * differ only in apptype (2 versus 1). Because nullSafe turns null into an empty string, a
     * device with no line number yields "Tel=;" in the header.
     */
    private static final String HTTP_REQ_HEADER_FORMAT_TCONNECT     = "ver={0};Device=Android {1};Serial={2};Tel={3};sysver=Android {4};lang={5};appver={6};apptype=2";
    
    private static final String HTTP_REQ_HEADER_KEY_PASSPORT            = "X-Passport";
    /**
     * With the pattern "{0}", MessageFormat returns the string argument unchanged, so the header
     * value equals the passport text. The service-key and sendURL patterns behave the same way.
     */
    private static final String HTTP_REQ_HEADER_FORMAT_PASSPORT         = "{0}";
    
    private static final String HTTP_REQ_HEADER_KEY_AUTH                = "Authorization";
    /**
     * The ID form carries ID and password with PIN=0. The G form below carries only the G-PIN,
     * with PIN=1.
     */
    private static final String HTTP_REQ_HEADER_FORMAT_ID_AUTH          = "GBOOK ID={0};PASS={1};PIN=0";
    private static final String HTTP_REQ_HEADER_FORMAT_G_AUTH           = "GBOOK GPIN={0};PIN=1";
    
    /**
     * Header that carries the device and app descriptor built from one of the two formats above.
     */
    private static final String HTTP_REQ_HEADER_KEY_SMART_GBOOK    = "X-Smartgbook";
    
    private static final String HTTP_REQ_HEADER_KEY_SERVICE_KEY    = "X-Servicekey";
    private static final String HTTP_REQ_HEADER_FORMAT_SERVICE_KEY = "{0}";
    
    /**
     * ReqWeb turns its whole header map into the WebView POST body, so this entry travels in the
     * body rather than as an HTTP header.
     */
    private static final String HTTP_REQ_HEADER_KEY_SEND_URL = "sendURL";
    private static final String HTTP_REQ_HEADER_FORMAT_SEND_URL = "{0}";
    
    // Http response headers
    private static final String HTTP_RES_HEADER_PASSPORT        = "X-Set-Passport";
    
    /**
     * No other response code counts as success; other 2xx codes are reported as
     * STATUS_HTTP_STATUS_ERROR as well.
     */
    private static final int HTTP_RES_CODE_SUCCESS              = 200;

    /**
     * Return codes of the public request methods. LoginStatus can also return STATUS_IO_ERROR
     * (20), which lies outside the 0..7 range of login types.
     */
    private static final int STATUS_SUCCESS            = 1;
    private static final int STATUS_DATA_ERROR         = 10;
    private static final int STATUS_IO_ERROR           = 20;
    private static final int STATUS_HTTP_IO_ERROR      = 30;
    private static final int STATUS_HTTP_STATUS_ERROR  = 31;
    
    /**
     * Bits that are ORed into the login type kept in the signature, so valid types range from 0 to
     * 7. For example, a saved ID login is 1|2 = 3 and an unsaved G login is 4|2 = 6.
     */
    private static final int LOGIN_TYPE_BIT_SAVE       = 1;
    private static final int LOGIN_TYPE_BIT_LOGINED    = 2;
    private static final int LOGIN_TYPE_BIT_G_LOGIN    = 4;
    /**
     * Used when no signature file exists yet: only the save bit is set, and the logged-in bit is
     * clear.
     */
    private static final int DEFAULT_LOGIN_TYPE        = 1;    
	
    /**
     * Used by getGBookHeader in place of the device id and line number.
     */
    private static final String OUTSIDE_CP_TEL = "0000000000000";
    private static final String OUTSIDE_CP_SERIAL = "applink";
    
    /**
     * Shared caches filled lazily by loadFile and read by every static method here. login replaces
     * sService when the server returns a versioned table, and InstallServiceKey forces sService to
     * be reread.
     */
    private static GbmoSignature sSignature;
    private static GbmoService sService;
    
    /**
     * Stays null until isDebug first runs, then holds the debuggable flag for the rest of the
     * process.
     */
    private static Boolean sIsDebug;
    
    private static final String HTTP_TIMEOUT_DEFAULT = "30";
    private static final String HTTP_RETRY_DEFAULT   = "1";
    private static void setHttp(ServiceInfo serviceInfo) {
    	if(serviceInfo == null) {
    		return;
    	}
    	
    	ServiceInfo service = null;
    	service = sService.getServiceInfo("99002");
    	String tout = service.getTOUT();
    	String cnt = service.getCNT();
    }

    /**
     * G-BOOK ID ログインを行い、結果を返します。
     * 
     * @param xml
     *            HTTP レスポンスを格納する文字列バッファ（アプリ側で用意）
     * @param serviceKey
     *            サービスキー
     * @param account
     *            G-BOOK ID
     * @param password
     *            パスワード
     * @param isSave
     *            G-BOOK ID 保存フラグ
     * @param app
     *            コンテキスト
     * @return 失敗時のステータスコード
     * <ul>
     * <li>{@link #STATUS_SUCCESS}：正常完了
     * <li>{@link #STATUS_DATA_ERROR}：データ異常 (検索結果無し)
     * <li>{@link #STATUS_IO_ERROR}：データ(ファイル)異常 (管理ファイルの読み込み失敗)
     * <li>{@link #STATUS_HTTP_IO_ERROR}：HTTP通信失敗
     * <li>{@link #STATUS_HTTP_STATUS_ERROR}：HTTPステータスコード異常 (200以外)
     * </ul>
     * 
     */
    public static int IDLogin(StringBuilder xml,String serviceKey, String account,
            String password, boolean isSave, Context app) {
        // ID ログイン
        return login(xml, serviceKey, true, account, password, null,
                isSave, app);
    }
    
    /**
     * G-BOOK G パスポートログインを行い、結果を返します。
     * 
     * @param xml
     *            HTTP レスポンスを格納する文字列バッファ（アプリ側で用意）
     * @param serviceKey
     *            サービスキー
     * @param gpin
     *            g_pin
     * @param isSave
     *            G-BOOK ID 保存フラグ
     * @param app
     *            コンテキスト
     * @return 失敗時のステータスコード
     * <ul>
     * <li>{@link #STATUS_SUCCESS}：正常完了
     * <li>{@link #STATUS_DATA_ERROR}：データ異常 (検索結果無し)
     * <li>{@link #STATUS_IO_ERROR}：データ(ファイル)異常 (管理ファイルの読み込み失敗) 
     * <li>{@link #STATUS_HTTP_IO_ERROR}：HTTP通信失敗
     * <li>{@link #STATUS_HTTP_STATUS_ERROR}：HTTPステータスコード異常 (200以外)
     * </ul>
     * 
     */
    public static int GLogin(StringBuilder xml,String serviceKey, String gpin,
    		boolean isSave, Context app) {
        // G ログイン
        return login(xml, serviceKey, false, null, null, gpin, isSave, app);
    }
    
    /**
     * パスポートを付与してXMLリクエストを行います。
     * 
     * @param xml
     *            HTTP レスポンスを格納する文字列バッファ（アプリ側で用意）
     * @param svcid
     *            サービスキー
     * @param postXml
     *            HTTP リクエスト XML
     * @param app
     *            コンテキスト
     * @return 失敗時のステータスコード
     * <ul>
     * <li>{@link #STATUS_SUCCESS}：正常完了
     * <li>{@link #STATUS_DATA_ERROR}：データ異常 (検索結果無し)
     * <li>{@link #STATUS_IO_ERROR}：データ(ファイル)異常 (管理ファイルの読み込み失敗)
     * <li>{@link #STATUS_HTTP_IO_ERROR}：HTTP通信失敗
     * <li>{@link #STATUS_HTTP_STATUS_ERROR}：HTTPステータスコード異常 (200以外)
     * </ul>
     * 
     */
    public static int ReqXml(StringBuilder xml,String svcid, String postXml,
            Context app) {
        // ログイン状態の読み込み
        if (!loadFile(app, false)) {
            return STATUS_IO_ERROR;
        }
        
        // This request authenticates by X-Passport alone, so a passport saved by an earlier login
        // must exist.
        if(!sSignature.hasPassport()) {
            return STATUS_DATA_ERROR;
        }
        // The URL comes from the SERVICE_KEY_DISPACHER entry, not from svcid. svcid goes only into
        // X-Servicekey and into the four-argument HttpUtil.getContents call.
        ServiceInfo serviceInfo = sService.getServiceInfo(SERVICE_KEY_DISPACHER);
        if (serviceInfo == null) {
            return STATUS_DATA_ERROR;
        }
        
        HttpMessage message = new HttpMessage();
        HashMap<String, String> headers = new HashMap<String, String>();
        addPassportHeader(app, headers, sSignature);
        addSmartGBookHeader(app, headers, sService);
        addServiceKeyHeader(app, headers, svcid);
        message.setHttpHeaders(headers);
        
        message.setContentType("text/xml;charset=UTF-8");
        
        if (postXml != null) {
            // getBytes() uses the platform default charset, which on Android is UTF-8, matching
            // the declared content type.
            message.setRawPostData(postXml.getBytes());
        }
        
        // A false result means the request itself failed. Any exception kept on the message is
        // logged, and nothing is appended to xml.
        if (!HttpUtil.getContents(serviceInfo.getUrl(),message, isDebug(app), svcid)) {
            if(message.getThrowable()!=null) {
                Log.w(TAG, "", message.getThrowable());
            }
            return STATUS_HTTP_IO_ERROR;
        }
        
        // On a non-200 reply xml is left untouched and the code itself is not passed back to the
        // caller.
        if (message.getResponseCode() != HTTP_RES_CODE_SUCCESS) {
            return STATUS_HTTP_STATUS_ERROR;
        }
        
        // 成功
        xml.append(message.getResponseContents());
        
        return STATUS_SUCCESS;
    }
    
    /**
     * パスポートを付与してXMLリクエストを行います。
     * 
     * @param xml
     *            HTTP レスポンスを格納する文字列バッファ（アプリ側で用意）
     * @param serviceKey
     *            サービスキー
     * @param postXml
     *             HTTP リクエスト XML
     * @param app
     *             コンテキスト
     * @param httpInfo
     *            通信用インプットオブジェクト
     * @return 失敗時のステータスコード
     * <ul>
     * <li>{@link #STATUS_SUCCESS}：正常完了
     * <li>{@link #STATUS_DATA_ERROR}：データ異常 (検索結果無し)
     * <li>{@link #STATUS_IO_ERROR}：データ(ファイル)異常 (管理ファイルの読み込み失敗)
     * <li>{@link #STATUS_HTTP_IO_ERROR}：HTTP通信失敗
     * <li>{@link #STATUS_HTTP_STATUS_ERROR}：HTTPステータスコード異常 (200以外)
     * </ul>
     * 
     */
    public static int ReqXml(StringBuilder xml,String serviceKey, String postXml,
            Context app, HttpInfo httpInfo) {
    	Log4z.trace("### START svc=",serviceKey);
    	// ログイン状態の読み込み
        if (!loadFile(app, false)) {
            return STATUS_IO_ERROR;
        }
        
        // A missing HttpInfo is replaced so the later setResponseCode calls have a target; the
        // caller cannot read that code afterwards.
        if (httpInfo == null) {
            httpInfo = new HttpInfo();
        }
        
        // These argument checks run after loadFile, so a file failure is reported as
        // STATUS_IO_ERROR before a bad argument is noticed.
        if (serviceKey == null || serviceKey.length() == 0) {
        	return STATUS_DATA_ERROR;
        }
        
        if (xml == null) {
        	return STATUS_DATA_ERROR;
        }
        
        if(!sSignature.hasPassport()) {
            return STATUS_DATA_ERROR;
        }
        
        // This overload always posts to the entry stored under "000000" and sends that same key as
        // X-Servicekey. serviceKey itself only feeds the log line, the empty check and the gzip
        // choice below.
        ServiceInfo serviceInfo = sService.getServiceInfo("000000");
        if (serviceInfo == null) {
        	Log4z.error("### Service not found");
            return STATUS_DATA_ERROR;
        }
        
        setHttp(serviceInfo);
        
        HttpMessage message = new HttpMessage();
        HashMap<String, String> headers = null;
        // When httpInfo supplies a map, the caller's headers are kept, and the passport, device
        // and service-key entries are put into that same map. Any caller entry with the same name
        // is overwritten.
        if (httpInfo != null) {
            headers = httpInfo.getHttpHeaders();
        }
        if (headers == null) {
            headers = new HashMap<String, String>();
        }
        
        addPassportHeader(app, headers, sSignature);
        addSmartGBookHeader(app, headers, sService);
        addServiceKeyHeader(app, headers, "000000");

        // gzip 対応
		if (serviceKey.equals("02001")
				|| serviceKey.equals("02003")
				|| serviceKey.equals("02004")
				|| serviceKey.equals("14001")) {
            // Only these four keys add Accept-Encoding: gzip; every other key sends no encoding
            // preference.
            headers.put("Accept-Encoding", "gzip");
        }

        message.setHttpHeaders(headers);
        message.setContentType("text/xml;charset=UTF-8");
        
        if (postXml != null) {
            message.setRawPostData(postXml.getBytes());
        }
        
        if (!HttpUtil.getContents(serviceInfo.getUrl(),message, isDebug(app))) {
            if(message.getThrowable()!=null) {
                Log4z.trace(message.getThrowable().toString());
            }
            return STATUS_HTTP_IO_ERROR;
        }
        
        if (message.getResponseCode() != HTTP_RES_CODE_SUCCESS) {
        	// The response code is recorded for non-200 replies as well, so the caller can see
        	// which status came back. After a transport failure it is not set.
        	httpInfo.setResponseCode(message.getResponseCode());
            return STATUS_HTTP_STATUS_ERROR;
        }
        
        // 成功
        httpInfo.setResponseCode(message.getResponseCode());
        xml.append(message.getResponseContents());
        
        return STATUS_SUCCESS;
    }

    /**
     * 検索等のGETリクエストです。
     * 
     * @param xml
     *            HTTP レスポンスを格納する文字列バッファ（アプリ側で用意）
     * @param svcid
     *            サービスキー
     * @param app
     *            コンテキスト
     * @return 失敗時のステータスコード
     * <ul>
     * <li>{@link #STATUS_SUCCESS}：正常完了
     * <li>{@link #STATUS_DATA_ERROR}：データ異常 (検索結果無し)
     * <li>{@link #STATUS_IO_ERROR}：データ(ファイル)異常 (管理ファイルの読み込み失敗)
     * <li>{@link #STATUS_HTTP_IO_ERROR}：HTTP通信失敗
     * <li>{@link #STATUS_HTTP_STATUS_ERROR}：HTTPステータスコード異常 (200以外)
     * </ul>
     * 
     */
    public static int ReqXmlGET(StringBuilder xml, String svcid, Context app) {
        if (!loadFile(app, false)) {
            return STATUS_IO_ERROR;
        }
        
        // A direct lookup by svcid: there is no passport check and no custom header, and the
        // entry's URL is fetched as is through HttpUtil.getContentsGET.
        ServiceInfo serviceInfo = sService.getServiceInfo(svcid);
        if (serviceInfo == null) {
            return STATUS_DATA_ERROR;
        }
        
        HttpMessage message = new HttpMessage();
        HashMap<String, String> headers = new HashMap<String, String>();
  
        message.setHttpHeaders(headers);
        
        if (!HttpUtil.getContentsGET(serviceInfo.getUrl(),message, isDebug(app))) {
            if(message.getThrowable()!=null){
                Log.w(TAG, "", message.getThrowable());
            }
            return STATUS_HTTP_IO_ERROR;
        }
        
        if (message.getResponseCode() != HTTP_RES_CODE_SUCCESS) {
            return STATUS_HTTP_STATUS_ERROR;
        }
        
        xml.append(message.getResponseContents());
        
        return STATUS_SUCCESS;
    }
    
    /**
     * Webログイン経由で指定サービスのページをWebViewに表示します。
     * 
     * @param webview
     *            表示先のWebView
     * @param webkey
     *            サービスキー
     * @param app
     *            コンテキスト
     * @return 失敗時のステータスコード
     * <ul>
     * <li>{@link #STATUS_SUCCESS}：正常完了
     * <li>{@link #STATUS_DATA_ERROR}：データ異常 (検索結果無し)
     * <li>{@link #STATUS_IO_ERROR}：データ(ファイル)異常 (管理ファイルの読み込み失敗)
     * </ul>
     * 
     */
    public static int ReqWeb(WebView webview,String webkey, Context app) {
    	// This key skips loading and the passport check entirely and opens a fixed page through
    	// ReqWebLocal.
    	if(webkey.equals("serviceTConnectidGuide")) {
            return ReqWebLocal(webview,webkey,app);
        }
    	
    	// ログイン状態の読み込み
        if (!loadFile(app, false)) {
            return STATUS_IO_ERROR;
        }
        
        // A stored passport is required because it is the only credential placed in the posted
        // data.
        if(!sSignature.hasPassport()) {
            return STATUS_DATA_ERROR;
        }
        
        ServiceInfo serviceInfo = sService.getServiceInfo(SERVICE_KEY_WEB_LOGIN);
        if (serviceInfo == null) {
            return STATUS_DATA_ERROR;
        }
        
        // A second lookup supplies the page the user should reach; its URL is sent as sendURL, not
        // loaded directly.
        ServiceInfo serviceInfo2 = sService.getServiceInfo(webkey);
        if (serviceInfo2 == null) {
            return STATUS_DATA_ERROR;
        }
        
        String sendUrl = serviceInfo2.getUrl();

        // For this key the espo query value comes from the current user, with "1" used when that
        // value is empty. For example, an empty value gives the entry URL followed by "?espo=1".
        if (webkey.equals("99006")) {
            sendUrl += "?espo="
                    + (AppMain.getGBookUser().getEspoUse().isEmpty() ? "1"
                            : AppMain.getGBookUser().getEspoUse());
        }
        
        // For this key the app type and the tracking visitor and report-suite ids are appended as
        // query parameters. The first one starts the query with "?" and the rest use "&".
        if(webkey.equals("05103")) {
        	sendUrl += "?app_type=1";
        	sendUrl += "&sc_vid=" + TrackingHelper.s.getVisitorID();
        	sendUrl += "&sc_rsid=" + Constants.TRACKING_RSID;
        }
        
        HashMap<String, String> headers = new HashMap<String, String>();
        addPassportHeader(app, headers, sSignature);
        addSmartGBookHeader(app, headers, sService);
        addSendURLHeader(app, headers, sendUrl);
        
        // Util.convertRawPostData turns the header map into bytes posted to the web-login URL. The
        // passport, device descriptor and target URL therefore arrive in the POST body.
        byte[] keyValue = Util.convertRawPostData(headers);
        webview.postUrl(serviceInfo.getUrl(), keyValue);
        
        // WebView.postUrl only starts the load, so success here means the request was issued, not
        // that the page finished loading.
        return STATUS_SUCCESS;
    }
    
    /**
     * Loads a fixed page for the serviceTConnectidGuide key without touching the stored files or
     * the passport.
     */
    public static int ReqWebLocal(WebView webview,String webkey, Context app) {
    	String sendUrl = "";
    	if(webkey.equals("serviceTConnectidGuide")) {
    		sendUrl = "https://service.example/webregist/whats_webregist/default.html";
        }

    	webview.loadUrl(sendUrl, null);
    	return STATUS_SUCCESS;
    }
    
    /**
     * 自動ログイン状態を取得します。
     * 
     * @param app
     *            コンテキスト
     * @return 自動ログイン状態
     * <ul>
     * <li>値無し：未ログイン
     * <li>{@link #LOGIN_TYPE_BIT_SAVE}：保存
     * <li>{@link #LOGIN_TYPE_BIT_LOGINED}：ログイン済
     * </ul>
     */
    public static int LoginStatus(Context app) {
        // On a load failure STATUS_IO_ERROR (20) comes back instead of a login type; any other
        // value is the stored login-type bits unchanged.
        if (!loadFile(app, false)) {
            return STATUS_IO_ERROR;
        }
        return sSignature.getLoginType();
    }
    
    /**
     * 自動ログインステータスを変更します
     * 
     * @param app
     *            コンテキスト
     * @param status
     *            自動ログイン状態
     * 
     */
    public static int UpdateLoginstatus(Context app, int status) {
        if (!loadFile(app, false)) {
            return STATUS_IO_ERROR;
        }
        
        // Only three-bit values from 0 to 7 are accepted; anything else returns STATUS_DATA_ERROR
        // without touching the signature.
        if (0 <= status && status <= 7) {
            int loginType = sSignature.getLoginType();
            // When there is no login (type 0) or only the G bit is set (4), the only allowed new
            // values are 0 and 4. For example, current type 4 with status 3 returns
            // STATUS_DATA_ERROR. Any other current type requires a stored passport before it can
            // change.
            if (loginType == 0 || loginType  == LOGIN_TYPE_BIT_G_LOGIN) {
                switch (status) {
                case 0:
                case LOGIN_TYPE_BIT_G_LOGIN:
                    break;
                default:
                    return STATUS_DATA_ERROR;
                }
            } else if (!sSignature.hasPassport()) {
                return STATUS_DATA_ERROR;
            }
            
            // sSignature changes before the save, so it keeps the new type even when saveXML fails
            // and STATUS_IO_ERROR is returned.
            sSignature.setLoginType(status);
        } else {
            return STATUS_DATA_ERROR;
        }
        
        File file = app.getFileStreamPath(SIGNATURE_FILE);
    
        if (!sSignature.saveXML(file)) {
            return STATUS_IO_ERROR;
        }
        
        return STATUS_SUCCESS;
    }
    
    /**
     * サービスキーファイルをアセットフォルダからコピーします。
     * 
     * @param app
     *            コンテキスト
     * @return 失敗時のステータスコード
     * <ul>
     * <li>{@link #STATUS_SUCCESS}：正常完了
     * <li>{@link #STATUS_IO_ERROR}：データ(ファイル)異常 (管理ファイルの読み込み失敗)
     * </ul>
     */
    public static int InstallServiceKey(Context app) {
        InputStream inputstream = null;
        FileOutputStream outputstream = null;
        int result = STATUS_IO_ERROR;
        
        try {
            // The asset comes from AppMain.getActivity(), not from app. Any exception while
            // opening, reading or writing is caught below and turns into STATUS_IO_ERROR.
            inputstream = AppMain.getActivity().getAssets().open(SERVICE_FILE);
            outputstream = new FileOutputStream(
                    app.getFileStreamPath(SERVICE_FILE));
            
            // The copy runs in 4 KB chunks until read returns -1. FileOutputStream replaces any
            // service table that login saved earlier.
            byte[] buffer = new byte[4096];
            int len = 0;
            while ((len = inputstream.read(buffer)) != -1) {
                outputstream.write(buffer, 0, len);
            }
            outputstream.flush();
            
            // isServer=true forces sService to be rebuilt from the copied file. The result is not
            // checked, so a parse failure leaves sService null and the next loadFile call retries
            // the read.
            loadFile(app, true);
            result = STATUS_SUCCESS;
        } catch (Exception e) {
            Log.w(TAG, "", e);
        } finally {
            // Both streams are closed in finally, so they are released on success and on failure
            // alike.
            Util.closeQuietly(inputstream);
            Util.closeQuietly(outputstream);
        }
        
        return result;
    }
    
    /**
     * Shared by IDLogin and GLogin. isGBook picks the credential kind, and the arguments for the
     * other kind arrive as null.
     */
    private static int login(StringBuilder xml, String serviceKey,
            boolean isGBook, String account, String password, String gpin,
            boolean isSave, Context app) {
        
        // 自動ログイン状態の読み込み
        if (!loadFile(app, false)) {
            return STATUS_IO_ERROR;
        }
        
        ServiceInfo serviceInfo = sService.getServiceInfo(serviceKey);
        if (serviceInfo == null) {
            return STATUS_DATA_ERROR;
        }
        
        
        HttpMessage message = new HttpMessage();
        HashMap<String, String> headers = new HashMap<String, String>();

        // G-BOOK ID ログインかG パスポートか
        // ヘッダの生成は送信内容(Passpor/GBOOK/G)とログイン状態の組み合わせ条件のみに従うため
        // 成功/失敗の共通処理では無く都度個別に生成
        boolean isLogined = ((LoginStatus(app) & LOGIN_TYPE_BIT_LOGINED) == LOGIN_TYPE_BIT_LOGINED);
        // Because && binds tighter than ||, ID auth is sent when not logged in or when both
        // account and password are given. G auth is sent when not logged in or when a gpin is
        // given. Otherwise the stored passport is sent; for example, IDLogin with a null account
        // while type 3 is stored takes the passport branch.
        if (isGBook && (!isLogined || account != null && password != null)) {
            // G-BOOK ID ログインでかつ未ログイン、またはID、パス入力済の場合
            addIDAuthorizationHeader(app, headers, account, password);
        } else if (!isGBook && (!isLogined || gpin != null)) {
            // G-BOOK G パスポート ログインでかつ未ログイン、またはG-PIN入力済の場合
            addGAuthorizationHeader(app, headers, gpin);
        } else {
            // パスポートログイン
            addPassportHeader(app, headers, sSignature);
        }
        // The device header is added in every branch, after the credential header.
        addSmartGBookHeader(app, headers, sService);
        
        message.setHttpHeaders(headers);
        
        if (!HttpUtil.getContents(serviceInfo.getUrl(),message, isDebug(app))) {
            if(message.getThrowable()!=null) {
                Log.w(TAG, "", message.getThrowable());
            }
            return STATUS_HTTP_IO_ERROR;
        }
        if (message.getResponseCode() != HTTP_RES_CODE_SUCCESS) {
            return STATUS_HTTP_STATUS_ERROR;
        }
        
        // ログインレスポンスを設定情報として読み込む
        GbmoService service = new GbmoService();
        // The login reply body is parsed as a service table. A parse failure returns
        // STATUS_IO_ERROR even though HTTP succeeded, and no passport is stored.
        if (!service.loadXML(message.getResponseContents())) {
            return STATUS_IO_ERROR;
        }
        
        // 正常完了
        if (service.getVer() != null) {
            // Only a reply with a version replaces the cached table. It is written to the file
            // first, so a failed write returns STATUS_IO_ERROR and the old table stays cached.
            File file = app.getFileStreamPath(SERVICE_FILE);
            if (!service.saveXML(file)) {
                return STATUS_IO_ERROR;
            }
            sService = service;
        }
        
        // The passport arrives in the X-Set-Passport response header; an absent or empty value
        // leaves the stored passport and login type as they were.
        String passport = getResPassport(message);
        if (passport != null && passport.length() != 0) {
            // passport あり
            sSignature.setPassport(passport);
            
            // ログイン状態変更
            int loginType = toLoginType(isGBook, true, isSave);
            // login always passes isLogined=true. For example, a saved ID login stores 1|2 = 3,
            // and an unsaved G login stores 4|2 = 6.
            sSignature.setLoginType(loginType);
            
            // 保存
            File file = app.getFileStreamPath(SIGNATURE_FILE);
            // The passport and login type are already set in memory before this write, so they
            // remain even if saveXML fails.
            if (!sSignature.saveXML(file)) {
                return STATUS_IO_ERROR;
            }
        }
        
        // The body is appended whether or not a passport came back, as long as every save above
        // succeeded.
        xml.append(message.getResponseContents());
        return STATUS_SUCCESS;
    }
    
    /*
     * 管理ファイルの読み込みを行います。
     * 
     * @param context コンテキスト
     * 
     * @return 読み込み実行の成否
     */
    private static boolean loadFile(Context context, boolean isServer) {
        // Returns true only when both sSignature and sService end up non-null, which lets callers
        // dereference them without further checks.
        boolean isError = false;
        
        // The signature is read only while the field is null; once read, it is reused for the rest
        // of the process even if the file changes.
        if (sSignature == null) {
            File file = context.getFileStreamPath(SIGNATURE_FILE);
            sSignature = new GbmoSignature();
            if (file.exists()) {
                if (!sSignature.loadXML(file)) {
                    sSignature = null;
                    isError = true;
                }
            } else {
                // No file means nothing has been saved yet: a fresh signature with
                // DEFAULT_LOGIN_TYPE is kept in memory until something saves it.
                sSignature.setLoginType(DEFAULT_LOGIN_TYPE);
            }
        }
        
        // isServer forces a fresh read of the service file even when a table is already cached.
        if (sService == null || isServer) {
            sService = new GbmoService();
            try {
                if (!sService.loadXML(context.openFileInput(SERVICE_FILE))) {
                    isError = true;
                }
            } catch (FileNotFoundException e) {
                Log.w(TAG, "", e);
                isError = true;
            }
            // isError may already be true from the signature step; in that case a service table
            // that did load is discarded as well.
            if (isError) {
                sService = null;
            }
        }
        
        return !isError;
    }
    
    /*
     * スマートＧブックHttpヘッダ設定
     */
    private static void addSmartGBookHeader(Context app,
            HashMap<String, String> headers, GbmoService service) {
        // getDeviceId and getLine1Number need phone-state permission. A null from either becomes
        // an empty field through nullSafe, while ver is the fixed text 1.0.
        TelephonyManager tm = (TelephonyManager) app
                .getSystemService(Context.TELEPHONY_SERVICE);
        
        headers.put(HTTP_REQ_HEADER_KEY_SMART_GBOOK,
                MessageFormat.format(HTTP_REQ_HEADER_FORMAT_TCONNECT,
                        nullSafe("1.0"),
                        Build.MODEL,
                        nullSafe(tm.getDeviceId()),
                        nullSafe(tm.getLine1Number()),
                        nullSafe(Build.VERSION.RELEASE),
                        nullSafe(Locale.getDefault().getLanguage()),
						nullSafe(getVersionName(app)))
                        );
    }
    
    private static void addSmartGBookHeaderForTSC(Context app,
            HashMap<String, String> headers, GbmoService service) {
        TelephonyManager tm = (TelephonyManager) app
                .getSystemService(Context.TELEPHONY_SERVICE);
        
        // Same fields as addSmartGBookHeader, but with the SMART_GBOOK pattern, so the header ends
        // in apptype=1. ReqXmlforTSC uses this variant when isAuthRequired is true.
        headers.put(HTTP_REQ_HEADER_KEY_SMART_GBOOK,
                MessageFormat.format(HTTP_REQ_HEADER_FORMAT_SMART_GBOOK,
                        nullSafe("1.0"),
                        Build.MODEL,
                        nullSafe(tm.getDeviceId()),
                        nullSafe(tm.getLine1Number()),
                        nullSafe(Build.VERSION.RELEASE),
                        nullSafe(Locale.getDefault().getLanguage()),
                        nullSafe(getVersionName(app)))
                );
    }
    
    /*
     * パスポート設定
     */
    private static void addPassportHeader(Context app,HashMap<String, String> headers, GbmoSignature signature) {
        // A missing passport still produces the header, with an empty value.
        headers.put(
                HTTP_REQ_HEADER_KEY_PASSPORT,
                MessageFormat.format(HTTP_REQ_HEADER_FORMAT_PASSPORT,
                        nullSafe(signature.getPassport())));
    }
    
    /*
     * Authorizationヘッダ設定・ID認証
     */
    private static void addIDAuthorizationHeader(Context app,
            HashMap<String, String> headers, String id, String pass) {
        // Null arguments become empty fields, for example "GBOOK ID=;PASS=;PIN=0" when both are
        // null.
        headers.put(
                HTTP_REQ_HEADER_KEY_AUTH,
                MessageFormat.format(HTTP_REQ_HEADER_FORMAT_ID_AUTH,
                        nullSafe(id), nullSafe(pass)));
    }
    
    /*
     * Authorizationヘッダ設定・G認証
     */
    private static void addGAuthorizationHeader(Context app,
            HashMap<String, String> headers, String gpin) {
        // A null gpin yields "GBOOK GPIN=;PIN=1".
        headers.put(
                HTTP_REQ_HEADER_KEY_AUTH,
                MessageFormat.format(HTTP_REQ_HEADER_FORMAT_G_AUTH,
                        nullSafe(gpin)));
    }
    
    /*
     * X-Servicekeyヘッダ設定
     */
    private static void addServiceKeyHeader(Context app,
            HashMap<String, String> headers, String servicekey) {
        headers.put(
                HTTP_REQ_HEADER_KEY_SERVICE_KEY,
                MessageFormat.format(HTTP_REQ_HEADER_FORMAT_SERVICE_KEY,
                        nullSafe(servicekey)));
    }
    
    private static void addSendURLHeader(Context app,
            HashMap<String, String> headers, String sendurl) {
        headers.put(
                HTTP_REQ_HEADER_KEY_SEND_URL,
                MessageFormat.format(HTTP_REQ_HEADER_FORMAT_SEND_URL,
                        nullSafe(sendurl)));
    }

    /* レスポンスヘッダーからパスポートを探しだす */
    @SuppressWarnings("unchecked")
    private static String getResPassport(HttpMessage message) {
        String passport = null;
        // The lookup uses the lower-cased header name, so it matches only when the response header
        // map is keyed in lower case; only the first value is used.
        List<String> pp = message.getResponseHeaders().get(
                HTTP_RES_HEADER_PASSPORT.toLowerCase());
        if (pp != null && pp.size() > 0) {
            passport = pp.get(0);
        }
        return passport;
    }
    
    private static String nullSafe(String str) {
        // Keeps MessageFormat from printing the text "null" for missing values.
        return (str == null ? "" : str);
    }
    
    /*
     * バージョンネームを取得
     */
    private static String getVersionName(Context context) {
        String versionName = null;
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            // Stays null when the package lookup fails; the header builders then send an empty
            // appver through nullSafe.
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return versionName;
    }
    
    /*
     * デバッグ判定。別スレッドからの厳密な判定がされるわけではないので簡易判定。
     */
    private static boolean isDebug(Context app) {
        // Computed once and cached. A lookup failure leaves the value false.
        if (sIsDebug == null) {
            sIsDebug = false;
            PackageManager pm = app.getPackageManager();
            try {
                ApplicationInfo ai = pm.getApplicationInfo(app.getPackageName(),
                        0);
                sIsDebug = ((ai.flags & ApplicationInfo.FLAG_DEBUGGABLE) == ApplicationInfo.FLAG_DEBUGGABLE);
            } catch (PackageManager.NameNotFoundException e) {
            }
        }
        return sIsDebug.booleanValue();
    }
    
    /**
     * Example: isGBook=false, isLogined=true, isSave=false gives 4|2 = 6.
     */
    private static int toLoginType(boolean isGBook, boolean isLogined,
            boolean isSave) {
        int type = 0;
        if (!isGBook) {
            type |= LOGIN_TYPE_BIT_G_LOGIN;
        }
        if (isLogined) {
            type |= LOGIN_TYPE_BIT_LOGINED;
        }
        if (isSave) {
            type |= LOGIN_TYPE_BIT_SAVE;
        }
        return type;
    }
    
    /**
     * ポーリング設定値を返却します
     * 
     * @param svcId
     *            サービスキー
     * @return 配列 [0]:count、[1]:interval
     */
    public static String[] getPollingInfo(String svcId) {
        // Does not call loadFile: it reads only what is already cached and returns two empty
        // strings when nothing is loaded or the key is unknown.
        String[] pollingInfo = { "", "" };
        if (sService != null) {
            ServiceInfo svcInfo = sService.getServiceInfo(svcId);
            if (svcInfo != null) {
                pollingInfo[0] = svcInfo.getCount();
                pollingInfo[1] = svcInfo.getInterval();
            }
        }
        return pollingInfo;
    }

    /**
     * 置換先のURLを返却する
     * 
     * @param presentUrl URL in presently browsing URL
     * @param requestUrl URL when content, load is requested
     */
    public static String getReplacementUrl(String presentUrl, String requestUrl) {
        // Pickups are tried in list order and the first match wins. A pickup with a present URL P
        // and url U matches presentUrl P + "/x" together with requestUrl U + "y". A pickup without
        // a present URL matches on requestUrl alone. When nothing matches, or no table is cached,
        // the result is "".
        String url = "";
        if (sService != null) {
            ArrayList<Pickup> pickups = sService.getPickupList();
            if (pickups != null) {
                for (Pickup pickup : pickups) {
                    if (pickup.getPresentUrl() != null && !pickup.getPresentUrl().equals("")) {
                        // 現在閲覧URL
                        if (presentUrl != null && presentUrl.startsWith(pickup.getPresentUrl())) {
                            // リクエストURL
                            if (requestUrl != null && requestUrl.startsWith(pickup.getUrl())) {
                                // リターンURL
                                url = pickup.getReturnUrl();
                                break;
                            }
                        }
                    } else {
                        // リクエストURL
                        if (requestUrl != null && requestUrl.startsWith(pickup.getUrl())) {
                            // リターンURL
                            url = pickup.getReturnUrl();
                            break;
                        }
                    }
                }
            }
        }
        return url;
    }

    /**
     * 機能別のサービスセンター用電話番号を返却します
     * 
     * @param tconnectKey
     * @return 電話番号
     */
    public static String getTconnectServiceCenterTel(String tconnectKey) {
        // Reads only the cached table; the result is "" when nothing is loaded or the key is
        // unknown.
        String tel = "";
        if (sService != null) {
            ServiceInfo svcInfo = sService.getServiceInfo(tconnectKey);
            if (svcInfo != null) {
                tel = svcInfo.getTel();
            }
        }
        return tel;
    }
    
    public static String getPassport() {
        String passport = null;
        
        // Loads through AppMain.getApp(), so no Context is needed. The result is null on a load
        // failure or when no passport is stored.
        if (!GbmoInterface.loadFile(AppMain.getApp(), false)) {
            return null;
        }
        if (sSignature != null && sSignature.hasPassport()) {
            passport = sSignature.getPassport();
        }
        return passport;
    }
    
    /**
     * Takes ver from the service table and uses OUTSIDE_CP_SERIAL and OUTSIDE_CP_TEL in place of
     * device values. It does not call loadFile, so sService must already be loaded, or
     * sService.getVer() throws NullPointerException.
     */
    public static String getGBookHeader(Context app) {
        return MessageFormat.format(HTTP_REQ_HEADER_FORMAT_TCONNECT,
                nullSafe(sService.getVer()),
                Build.MODEL,
                OUTSIDE_CP_SERIAL,
                OUTSIDE_CP_TEL,
                nullSafe(Build.VERSION.RELEASE),
                nullSafe(Locale.getDefault().getLanguage()),
                nullSafe(getVersionName(app)));
    }
    
    /**
     * Returns "" both on a load failure and for an unknown key, so callers cannot tell the two
     * apart.
     */
    public static String getUrlWithServiceKey(String key, Context app) {
        if (!loadFile(app, false)) {
            return "";
        }
        ServiceInfo serviceInfo = sService.getServiceInfo(key);
        if (serviceInfo == null) {
            return "";
        }
        return serviceInfo.getUrl();
    }
    

    /**
     * No passport and no headers are involved. paramUrl is appended to the entry URL as given, so
     * a null paramUrl appends the text "null".
     */
    public static int ReqFreeNavi(WebView webview,String webkey, Context app,String paramUrl) {

        if (!loadFile(app, false)) {
            return STATUS_IO_ERROR;
        }
        
        ServiceInfo serviceInfo = sService.getServiceInfo(webkey);
        if (serviceInfo == null) {
            return STATUS_DATA_ERROR;
        }
        
        webview.loadUrl(serviceInfo.getUrl() + paramUrl);
        
        return STATUS_SUCCESS;
    }

    public static int ReqXmlforTSC(StringBuilder xml, String serviceKey, String postXml, Context app,boolean isAuthRequired) {
        ServiceInfo serviceInfo = null;
        
        // ログイン状態の読み込み
        if (!loadFile(app, false)) {
            return STATUS_IO_ERROR;
        }
        
        // Unlike the five-argument ReqXml, the URL comes from the caller's own key.
        serviceInfo = sService.getServiceInfo(serviceKey);
        if (serviceInfo == null) {
            return STATUS_DATA_ERROR;
        }
        
        HttpMessage message = new HttpMessage();
        HashMap<String, String> headers = new HashMap<String, String>();

        // 認証が必要な場合のみパスポート等のヘッダを付与
        if(isAuthRequired) {
        	addPassportHeader(app, headers, sSignature);
        	addSmartGBookHeaderForTSC(app, headers, sService);
        	addServiceKeyHeader(app, headers, serviceKey);
        }
        
        message.setHttpHeaders(headers);

        message.setContentType("text/xml;charset=UTF-8");

        if (postXml != null) {
            message.setRawPostData(postXml.getBytes());
        }

        if (!HttpUtil.getContents(serviceInfo.getUrl(),message, isDebug(app))) {
            if(message.getThrowable()!=null){
                Log.w(TAG, "", message.getThrowable());
            }
            return STATUS_HTTP_IO_ERROR;
        }

        if (message.getResponseCode() != HTTP_RES_CODE_SUCCESS) {
            return STATUS_HTTP_STATUS_ERROR;
        }

        // Set xml result
        xml.append(message.getResponseContents());

        return STATUS_SUCCESS;
    }
    
    /**
     * 指定サービスへXMLリクエストを行います。
     * 
     * @param xml
     *            HTTP レスポンスを格納する文字列バッファ（アプリ側で用意）
     * @param serviceKey
     *            サービスキー
     * @param postXml
     *             HTTP リクエスト XML
     * @param app
     *             コンテキスト
     * @param httpInfo
     *            通信用インプットオブジェクト
     * @return 失敗時のステータスコード
     * <ul>
     * <li>{@link #STATUS_SUCCESS}：正常完了
     * <li>{@link #STATUS_DATA_ERROR}：データ異常 (検索結果無し)
     * <li>{@link #STATUS_IO_ERROR}：データ(ファイル)異常 (管理ファイルの読み込み失敗)
     * <li>{@link #STATUS_HTTP_IO_ERROR}：HTTP通信失敗
     * <li>{@link #STATUS_HTTP_STATUS_ERROR}：HTTPステータスコード異常 (200以外)
     * </ul>
     * 
     */
    public static int ReqXmlforTSC(StringBuilder xml, String serviceKey, String postXml,
            Context app, HttpInfo httpInfo) {
    	ServiceInfo serviceInfo = null;
    	Log4z.trace("### START svc=",serviceKey);
    	// ログイン状態の読み込み
        if (!loadFile(app, false)) {
            return STATUS_IO_ERROR;
        }
        
        if (httpInfo == null) {
            httpInfo = new HttpInfo();
        }
        
        if (serviceKey == null || serviceKey.length() == 0) {
        	return STATUS_DATA_ERROR;
        }
        
        if (xml == null) {
        	return STATUS_DATA_ERROR;
        }
        
        // The URL again comes from the caller's own key rather than a fixed entry.
        serviceInfo = sService.getServiceInfo(serviceKey);
        if (serviceInfo == null) {
        	Log4z.error("### Service not found");
            return STATUS_DATA_ERROR;
        }
        
        // For these two keys, setUrl on the looked-up entry replaces the _setbyapplication_ marker
        // with BillingConnector.REPLACE_URL_DST and appends ?Authentication=Saml.
        if(serviceKey.equals("61001")) {
        	serviceInfo.setUrl(serviceInfo.getUrl().replace("_setbyapplication_", BillingConnector.REPLACE_URL_DST) + "?Authentication=Saml");
		}
        if(serviceKey.equals("61002")) {
        	serviceInfo.setUrl(serviceInfo.getUrl().replace("_setbyapplication_", BillingConnector.REPLACE_URL_DST) + "?Authentication=Saml");
        }
        Log4z.trace(serviceInfo.getUrl());

        
        setHttp(serviceInfo);

        HttpMessage message = new HttpMessage();
        // Only headers supplied through httpInfo are sent; this overload adds no passport, device
        // or service-key header.
        HashMap<String, String> headers = null;
        if (httpInfo != null) {
            headers = httpInfo.getHttpHeaders();
        }
        if (headers == null) {
            headers = new HashMap<String, String>();
        }

        message.setHttpHeaders(headers);
        
        // The two billing keys send application/xml; every other key sends text/xml with UTF-8.
        if(serviceKey.equals("61002") || serviceKey.equals("61001")) {
        	message.setContentType("application/xml");
        }else {
        	message.setContentType("text/xml;charset=UTF-8");
        }


        if (postXml != null) {
            message.setRawPostData(postXml.getBytes());
        }

        if (!HttpUtil.getContents(serviceInfo.getUrl(), message, isDebug(app))) {
            if(message.getThrowable()!=null) {
                Log4z.trace(message.getThrowable().toString());
            }
            return STATUS_HTTP_IO_ERROR;
        }

        if (message.getResponseCode() != HTTP_RES_CODE_SUCCESS) {
        	// As in ReqXml, the code is recorded for non-200 replies as well, but not after a
        	// transport failure.
        	httpInfo.setResponseCode(message.getResponseCode());
            return STATUS_HTTP_STATUS_ERROR;
        }

        // 成功
        httpInfo.setResponseCode(message.getResponseCode());
        xml.append(message.getResponseContents());

        return STATUS_SUCCESS;
    }
    
    /*
     * 利用規約を取得して返却
     */
    public static String getTermsOfService(Context app) throws NetworkConnectionException {

    	// 自動ログイン状態の読み込み
        if (!loadFile(app, false)) {
            // IllegalStateException is unchecked, so callers that catch only
            // NetworkConnectionException do not catch a file failure.
            throw new IllegalStateException("loadFileに失敗");
        }
   
        HttpMessage message = new HttpMessage();
        
		HashMap<String, String> headers = new HashMap<String, String>();

		addIDAuthorizationHeader(
				app,
				headers,
				"YOUR_GBOOK_ID", "YOUR_GBOOK_PASSWORD");
		addSmartGBookHeader(app, headers, sService);
		
		message.setHttpHeaders(headers);
    	
        // The request goes to the entry stored under "99001" and is authenticated with the
        // ID-style Authorization header built above.
        ServiceInfo serviceInfo = sService.getServiceInfo("99001");
        
		// A failed request that recorded an exception, or a non-200 reply, raises
		// NetworkConnectionException.
		if (!HttpUtil.getContents(serviceInfo.getUrl(),message, isDebug(app))) {
			if(message.getThrowable() != null) {
				throw new NetworkConnectionException();
			}
        }else if(message.getResponseCode() != HTTP_RES_CODE_SUCCESS) {
        	throw new NetworkConnectionException();
        }
		// レスポンスから利用規約を抽出
		StringBuilder sb = new StringBuilder();
		// The agreement text is extracted from the reply into sb; an empty result is also reported
		// as NetworkConnectionException.
		AuthConnector.getInstance().receiveGetMemberAgreement(message.getResponseContents(), sb);
		if(sb.length() == 0) {
			throw new NetworkConnectionException();
		}
        
        return sb.toString();
    }
    
     /**
     * Azureから画像を取得します。
     * 
     * @param serviceKey
     *            サービスキー
     * @param postXml
     *             HTTP リクエスト XML
     * @param app
     *             コンテキスト
     * @param httpInfo
     *            通信用インプットオブジェクト
     * @param index
     *            ダウンロード対象の連番
     * @param key
     *            ダウンロード対象の連番保存用キー
     * @return 失敗時のステータスコード
     * <ul>
     * <li>{@link #STATUS_SUCCESS}：正常完了
     * <li>{@link #STATUS_DATA_ERROR}：データ異常 (検索結果無し)
     * <li>{@link #STATUS_IO_ERROR}：データ(ファイル)異常 (管理ファイルの読み込み失敗)
     * <li>{@link #STATUS_HTTP_IO_ERROR}：HTTP通信失敗
     * <li>{@link #STATUS_HTTP_STATUS_ERROR}：HTTPステータスコード異常 (200以外)
     * </ul>
     * 
     */
    public static int ReqXmlforGetAzureImage(String serviceKey, String postXml,
            Context app, HttpInfo httpInfo, int index, String key) {
    	ServiceInfo serviceInfo = null;
    	Log4z.trace("### START svc=",serviceKey);
    	// ログイン状態の読み込み
        if (!loadFile(app, false)) {
            return STATUS_IO_ERROR;
        }
        
        if (httpInfo == null) {
            httpInfo = new HttpInfo();
        }
        
        // Unlike the other request methods, there is no xml parameter to check, because no
        // response body is returned.
        if (serviceKey == null || serviceKey.length() == 0) {
        	return STATUS_DATA_ERROR;
        }
        
        
        serviceInfo = sService.getServiceInfo(serviceKey);
        if (serviceInfo == null) {
        	Log4z.error("### Service not found");
            return STATUS_DATA_ERROR;
        }
        Log4z.trace(serviceInfo.getUrl());
        
        setHttp(serviceInfo);

        HttpMessage message = new HttpMessage();
        HashMap<String, String> headers = null;
        if (httpInfo != null) {
            headers = httpInfo.getHttpHeaders();
        }
        if (headers == null) {
            headers = new HashMap<String, String>();
        }
        
        message.setHttpHeaders(headers);
        message.setContentType("text/xml;charset=UTF-8");

        if (postXml != null) {
            message.setRawPostData(postXml.getBytes());
        }

        // index and key go to HttpUtil.getAzureContents. This method returns only the status and
        // sets httpInfo's response code.
        if (!HttpUtil.getAzureContents(serviceInfo.getUrl(), message, isDebug(app), index, key)) {
            if(message.getThrowable()!=null) {
                Log4z.trace(message.getThrowable().toString());
            }
            return STATUS_HTTP_IO_ERROR;
        }

        if (message.getResponseCode() != HTTP_RES_CODE_SUCCESS) {
        	httpInfo.setResponseCode(message.getResponseCode());
            return STATUS_HTTP_STATUS_ERROR;
        }

        // 成功
        httpInfo.setResponseCode(message.getResponseCode());

        return STATUS_SUCCESS;
    }

    /**
     * Azureへ画像を送信します。
     * 
     * @param xml
     *            HTTP レスポンスを格納する文字列バッファ（アプリ側で用意）
     * @param serviceKey
     *            サービスキー
     * @param postXml
     *             HTTP リクエスト XML
     * @param app
     *             コンテキスト
     * @param httpInfo
     *            通信用インプットオブジェクト
     * @return 失敗時のステータスコード
     * <ul>
     * <li>{@link #STATUS_SUCCESS}：正常完了
     * <li>{@link #STATUS_DATA_ERROR}：データ異常 (検索結果無し)
     * <li>{@link #STATUS_IO_ERROR}：データ(ファイル)異常 (管理ファイルの読み込み失敗)
     * <li>{@link #STATUS_HTTP_IO_ERROR}：HTTP通信失敗
     * <li>{@link #STATUS_HTTP_STATUS_ERROR}：HTTPステータスコード異常 (200以外)
     * </ul>
     * 
     */
    public static int ReqXmlforSendAzureImage(StringBuilder xml, String serviceKey, String postXml,
            Context app, HttpInfo httpInfo, String filename, String key, String mask) {
    	ServiceInfo serviceInfo = null;
    	Log4z.trace("### START svc=",serviceKey);
    	// ログイン状態の読み込み
        if (!loadFile(app, false)) {
            return STATUS_IO_ERROR;
        }
        
        if (httpInfo == null) {
            httpInfo = new HttpInfo();
        }
        
        if (serviceKey == null || serviceKey.length() == 0) {
        	return STATUS_DATA_ERROR;
        }
        
        if (xml == null) {
        	return STATUS_DATA_ERROR;
        }
        
        serviceInfo = sService.getServiceInfo(serviceKey);
        if (serviceInfo == null) {
        	Log4z.error("### Service not found");
            return STATUS_DATA_ERROR;
        }
        Log4z.trace(serviceInfo.getUrl());
        
        setHttp(serviceInfo);

        HttpMessage message = new HttpMessage();
        HashMap<String, String> headers = null;
        if (httpInfo != null) {
            headers = httpInfo.getHttpHeaders();
        }
        if (headers == null) {
            headers = new HashMap<String, String>();
        }
        
        // No content type or raw post data is set here. postXml, filename, key and mask are handed
        // to HttpUtil.getAzureBoundaryContents instead.
        message.setHttpHeaders(headers);
        
        if (!HttpUtil.getAzureBoundaryContents(serviceInfo.getUrl(), message, isDebug(app), postXml, filename, key, mask)) {
            if(message.getThrowable()!=null) {
                Log4z.trace(message.getThrowable().toString());
            }
            return STATUS_HTTP_IO_ERROR;
        }

        if (message.getResponseCode() != HTTP_RES_CODE_SUCCESS) {
        	httpInfo.setResponseCode(message.getResponseCode());
            return STATUS_HTTP_STATUS_ERROR;
        }

        // 成功
        httpInfo.setResponseCode(message.getResponseCode());
        // The response body is appended only after a 200 reply, as in the other request methods.
        xml.append(message.getResponseContents());

        return STATUS_SUCCESS;
    }
}
