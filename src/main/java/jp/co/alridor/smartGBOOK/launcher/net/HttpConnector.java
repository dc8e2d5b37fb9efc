package jp.co.alridor.smartGBOOK.launcher.net;

import android.content.Context;
import android.webkit.WebView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.net.ssl.SSLException;

import jp.co.alridor.smartGBOOK.launcher.debug.StubControl;
import jp.co.alridor.smartGBOOK.launcher.lib.GbmoInterface;
import jp.co.alridor.smartGBOOK.launcher.util.Constants;
import jp.co.alridor.smartGBOOK.launcher.util.Log4z;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;

/**
 * HTTP通信のラッパークラス.<BR>
 *
 */
public class HttpConnector {
    //=============================================================
    //
    //					 	 フィールド宣言
    //
    //=============================================================
    private static HttpConnector connector = new HttpConnector();

    /**
     * Shared across calls on the singleton; each requestHttp replaces it, so cancel() affects only
     * the latest request.
     */
    private HttpClient httpClient;

    private boolean canceled = false;

    /**
     * Starts at -1 so hasHttpError() reports an error until a response sets a status.
     */
    private int httpStatus = -1;

    /**時間フォーマット*/
    private static final SimpleDateFormat debugFileDateFormat = new SimpleDateFormat("yyyyMMddHHmmSSSS");

    //=============================================================
    //
    //						関数コール
    //
    //=============================================================
    /**
     * コンストラクタ
     */
    private HttpConnector() {
    };

    /**
     * インスタンス取得
     */
    public static HttpConnector getInstance() {
        return connector;
    }


    /**
     * HTTP通信.<br>
     * Httpクライアントを使用する点に注意。
     * @param urlStr	URL文字列
     * @param data		POSTデータ。nullまたは空文字列の場合はGETで実行。
     * @param userAgent	User-Agent。nullまたは空文字列の場合は設定しない。
     * @return レスポンスコンテンツ
     */
    public String requestHttp(String urlStr, String data, String userAgent) {
    	Log4z.trace("### HttpConnector.requestHttp url: " + urlStr);
    	Log4z.trace("### HttpConnector.requestHttp postParam: " + data);
    	Log4z.trace("### HttpConnector.requestHttp userAgent: " + userAgent);
    	if (Constants.STUB_ENABLED) {
    		httpStatus = 200;
    		return StubControl.getInstance().requestHttp(urlStr, data, userAgent);
    	}
    	httpStatus = -1;
    	InputStream in = null;
        try {
        	// A new client per call, shut down in finally, so connections are never reused between
        	// requests.
        	httpClient = new DefaultHttpClient();
        	// Both the connect and read timeouts are 30000 ms (30 seconds).
        	HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), 30000);
        	HttpConnectionParams.setSoTimeout(httpClient.getParams(), 30000);
        	HttpResponse response;
        	// A non-empty body selects POST with form encoding; null or empty selects GET.
        	if (data != null && data.length() > 0) {
                final HttpPost httpPost = new HttpPost(urlStr);

                if(userAgent != null && !userAgent.equals("")) {
                    httpPost.setHeader("User-Agent", userAgent);
                }
                httpPost.setHeader("Content-Type", "application/x-www-form-urlencoded");
        		httpPost.setEntity(new StringEntity(new String(data.getBytes(),"UTF-8")));
                response = httpClient.execute(httpPost);
        	} else {
        		final HttpGet httpGet = new HttpGet(urlStr);

                if(userAgent != null && !userAgent.equals("")) {
                    httpGet.setHeader("User-Agent", userAgent);
                }
        		response = httpClient.execute(httpGet);
        	}
        	httpStatus = response.getStatusLine().getStatusCode();
			String status = getHeader(response, "status");
			// Statuses 200 through 399 count as success; anything else returns an empty string
			// without reading the body.
			if (!hasHttpError()) {
				if (status != null && !status.equals(""))
					Log4z.trace("### HttpConnector.requestHttp response header status: " + status);

				in = response.getEntity().getContent();
	            StringBuilder streamBuf = new StringBuilder();
	            BufferedReader streamBufReader
	            	= new BufferedReader(new InputStreamReader(in));
	            String strBufLine = "";
	            // readLine drops line breaks, so a multi-line body comes back joined into one
	            // line.
	            while((strBufLine = streamBufReader.readLine()) != null) {
	            	streamBuf.append(strBufLine);
	            }
	            return streamBuf.toString();
			} else {
				Log4z.error("### HttpConnector.requestHttp HTTP status: " + httpStatus);
				return "";
			}
        } catch (SSLException e) {
            Log4z.fatal(e, "HttpConnector SSLException");
            // Every caught failure returns an empty string, so callers cannot tell an error from
            // an empty body.
            return "";
        } catch (IllegalArgumentException e) {
            Log4z.fatal(e, "HttpConnector IllegalArgumentException");
            return "";
        } catch (IOException e) {
            Log4z.fatal(e, "HttpConnector IOExeption");
            return "";
        } catch (IllegalStateException e) {
            Log4z.fatal(e, "HttpConnector IllegalStateException");
            return "";
        } finally {
        	if (in != null) {
        		try {
					in.close();
				} catch (IOException e) {}
        	}
            // Runs on every path, releasing connections even after a failure or early return.
            httpClient.getConnectionManager().shutdown();
        }
    }

    /**
     * 処理のキャンセル
     */
    public void cancel() {
    	canceled = true;
    	// Shuts down nothing if called before any requestHttp, because httpClient is still null;
    	// canceled is never reset once set.
    	if (httpClient != null) {
    		httpClient.getConnectionManager().shutdown();
    	}
    }

    public boolean isCanceled() {
    	return canceled;
    }

    /**
     * HTTP通信がエラーだったかの判定
     * @return true: エラー
     */
    public boolean hasHttpError() {
    	// Also true for the initial -1 and for stub-disabled paths that never set a status.
    	if (httpStatus < 200 || 400 <= httpStatus) {
    		return true;
    	} else {
    		return false;
    	}
    }

    /**
     * ログイン状況取得
     * @return ログイン状況
     */
    public int getLoginStatus(Context context) {
    	if (Constants.STUB_ENABLED) {
    		return StubControl.getInstance().LoginStatus(context);
    	} else {
    		return GbmoInterface.LoginStatus(context);
    	}
    }

    /**
     * ログイン状況更新
     * @return 処理結果
     */
    public int updateLoginStatus(Context context, int loginStatus) {
    	if (Constants.STUB_ENABLED) {
    		return StubControl.getInstance().UpdateLoginstatus(context, loginStatus);
    	} else {
    		return GbmoInterface.UpdateLoginstatus(context, loginStatus);
    	}
    }

    /**
     * サービスキー取得
     * @return 処理結果
     */
    public int installServiceKey(Context context) {
    	if (Constants.STUB_ENABLED) {
    		return StubControl.getInstance().InstallServiceKey(context);
    	} else {
    		return GbmoInterface.InstallServiceKey(context);
    	}
    }

    /**
     * ID/PW入力（ホームユーザ正規ログイン）
     * @param result
     * @param userid
     * @param pw
     * @param lang
     * @param popup
     * @param context
     * @return int 処理結果
     */
    public int loginRegular(StringBuilder result, String userid, String pw, String lang, boolean popup, Context context) {
    	if (Constants.STUB_ENABLED) {
    		return StubControl.getInstance().IDLogin(result, userid, pw, lang, popup, context);
    	} else {
    		return GbmoInterface.IDLogin(result, userid, pw, lang, popup, context);
    	}
    }

    /**
     * Gボタン（ホームユーザシンプルログイン）
     * @param result
     * @param lang
     * @param loginStatus
     * @param popup
     * @param context
     * @return int 処理結果
     */
    public int loginSimple(StringBuilder result, String lang, String loginStatus, boolean popup, Context context) {
    	if (Constants.STUB_ENABLED) {
    		return StubControl.getInstance().GLogin(result, lang, loginStatus, popup, context);
    	} else {
    		return GbmoInterface.GLogin(result, lang, loginStatus, popup, context);
    	}
    }

    /**
     * ＸＭＬ送信
     * @param result
     * @param code
     * @param xml
     * @param context
     * @return int 処理結果（1:正常）
     */
    public int requestXml(StringBuilder result, String code, String xml, Context context) {
    	// A null header selects the ReqXml overload without extra headers.
    	return requestXml(result, code, xml, context, null);
    }

    /**
     * ＸＭＬ送信(ヘッダー追加)
     * @param result
     * @param code
     * @param xml
     * @param context
     * @param header
     * @return int 処理結果（1:正常）
     */
    public int requestXml(StringBuilder result, String code, String xml, Context context, HttpInfo header) {
    	if (Constants.STUB_ENABLED) {
    	    return StubControl.getInstance().ReqXml(result, code, xml, context);
    	} else {
    		if (header == null) {
    			return GbmoInterface.ReqXml(result, code, xml, context);
    		} else {
    			return GbmoInterface.ReqXml(result, code, xml, context, header);
    		}
    	}
    }

    /**
     * ＸＭＬ送信(ＧＥＴメソッド)
     * @param result
     * @param code
     * @param context
     * @return int 処理結果（1:正常）
     */
    public int requestXmlGET(StringBuilder result, String code, Context context) {
    	if (Constants.STUB_ENABLED) {
    		// In stub mode GET is simulated as a ReqXml call with an empty body.
    		return StubControl.getInstance().ReqXml(result, code, "", context);
    	} else {
    		return GbmoInterface.ReqXmlGET(result, code, context);
    	}
    }

    /**
     * ＷＥＢ画面表示
     * @param webView
     * @param code
     * @param context
     * @return int 処理結果
     */
    public int requestWeb(WebView webView, String code, Context context) {
    	if (Constants.STUB_ENABLED) {
    		return StubControl.getInstance().ReqWeb(webView, code, context);
    	} else {
    		return GbmoInterface.ReqWeb(webView, code, context);
    	}
    }

    /**
     * エンコード<br>
     * @param String str
     * @return String encode
     */
    public String encode(String str) {
        String encode = "";
        try {
            encode = URLEncoder.encode(str, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            Log4z.fatal(e, "HttpConnector.encode");
        }
        return encode;
    }

    /**
     * エスケープ<br>
     * @param String str
     * @return String escape
     */
    public String escape(String str) {
		if (str == null)
			str = "";
		// The ampersand is replaced first so entities added by the later replacements are not
		// escaped twice.
		str = str.replace("&", "&amp;");
		str = str.replace(">", "&gt;");
		str = str.replace("<", "&lt;");
		str = str.replace("\"", "&quot;");
		str = str.replace("'", "&apos;");
		return str;
	}

    /**
     * アンエスケープ<br>
     * @param String str
     * @return String unescape
     */
    public String unescape(String str) {
		if (str == null)
			str = "";
		// The ampersand is restored first, so "&amp;lt;" becomes "<" rather than "&lt;".
		str = str.replace("&amp;", "&");
		str = str.replace("&gt;", ">");
		str = str.replace("&lt;", "<");
		str = str.replace("&quot;", "\"");
		str = str.replace("&apos;", "'");
		return str;
	}

    /**
     * Httpヘッダの取得
     * @param response
     * @param headerName
     * @return header
     */
    private String getHeader(HttpResponse response, String headerName) {
        String header = "";
        if (response != null && headerName != null && headerName.length() > 0) {
            if (response.containsHeader(headerName)) {
                // When the header repeats, only the last value is kept; an absent header yields an
                // empty string, not null.
                header = response.getLastHeader(headerName).getValue();
            }
        }
        return header;
    }

    /**
     * ログファイル（XMLデータ）出力<br>
     * 受信したXMLデータをログに出力し、ファイルに書き込む<br>
     * @param str 受信データ
     * @param code コード（ファイル名の先頭に付加する）
     * @param context
     */
    private void outputResposeXml(StringBuilder str, String code, Context context) {
    	// The name embeds the code, stub or server origin, and a timestamp so successive responses
    	// get separate files.
    	String fileName = code + ".xml_res" +
					(Constants.STUB_ENABLED?"Stub":"Server") +
					"_" + debugFileDateFormat.format(new Date()) + ".xml";		// ???.xml_resServer_yyyyMMddHHmmSSSS.xml

    	if(str != null && str.toString() != null) {
    		Log4z.trace(fileName + str.toString());
    		contextWriteFile(context, str.toString(), fileName);
    	}
    	else {
    		Log4z.trace(fileName + "response data is null");
    		contextWriteFile(context, "response data is null", fileName);
    	}
    }

    /**
     * ログファイル(XML等)書き込み用（context.openFileOutput）<br>
     *
     * Contextを使ってファイルを上書きで書き込むメソッドです<br>
     * "MODE_PRIVATE "
     * @param  Context context :
     * @param  String writeStr :書き込む文字列
     * @param  String openFilePath :書き込み先のファイル名
     **/
	private static void contextWriteFile(Context context, String writeStr, String openFilePath){

		OutputStream fos = null;

        try {

            // MODE_PRIVATE overwrites any existing file of the same name in app-private storage.
            fos = context.openFileOutput(openFilePath, Context.MODE_PRIVATE);

            // Uses the platform default charset for the bytes written.
            fos.write(writeStr.getBytes(), 0, writeStr.getBytes().length);

        } catch(Exception e){
            Log4z.error(e.getMessage());
        } finally {
            try {
                if(fos!=null)
                	fos.close();
            } catch (Exception e) {
            	Log4z.error(e.getMessage());
            }
        }
    }

    /**
     * フリーナビURL取得
     * @param context
     * @return String URL
     */
    public String getFreeNaviUrl(Context context) {
    	if (Constants.STUB_ENABLED) {
    		return "";
    	} else {
    		// Fixed code "70001" is passed to build the URL; stub mode returns an empty URL.
    		return GbmoInterface.getUrlWithServiceKey("70001", context);
    	}
    }

    /**
     * フリーナビ表示
     * @param webView
     * @param code
     * @param context
     * @param url
     * @return int 処理結果
     */
    public int requestFreeNavi(WebView webView, String code, Context context, String url) {
    	if (Constants.STUB_ENABLED) {
    		return StubControl.getInstance().ReqWeb(webView, code, context);
    	} else {
    		return GbmoInterface.ReqFreeNavi(webView, code, context, url);
    	}
    }

    /**
     * ＸＭＬ送信(TSC)
     * @param result
     * @param code
     * @param xml
     * @param context
     * @param http2Flag
     * @return int 処理結果（1:正常）
     */
    public int requestXmlforTSC(StringBuilder result, String code, String xml, Context context, boolean http2Flag) {
    	if (Constants.STUB_ENABLED) {
    		return StubControl.getInstance().ReqXml(result, code, xml, context);
    	} else {
    		return GbmoInterface.ReqXmlforTSC(result, code, xml, context, http2Flag);
    	}
    }

    /**
     * ＸＭＬ送信(TSC)
     * @param result
     * @param code
     * @param xml
     * @param context
     * @return int 処理結果（1:正常）
     */
    public int requestXmlforTSC(StringBuilder result, String code, String xml, Context context) {
    	// Null is passed for the header, which selects the HttpInfo overload rather than the
    	// boolean one.
    	return requestXmlforTSC(result, code, xml, context, null);
    }

    /**
     * ＸＭＬ送信(TSC)(ヘッダー追加)
     * @param result
     * @param code
     * @param xml
     * @param context
     * @param header
     * @return int 処理結果（1:正常）
     */
    public int requestXmlforTSC(StringBuilder result, String code, String xml, Context context, HttpInfo header) {
    	if (Constants.STUB_ENABLED) {
    		return StubControl.getInstance().ReqXml(result, code, xml, context);
    	} else {
    		return GbmoInterface.ReqXmlforTSC(result, code, xml, context, header);
    	}
    }

    /**
     * ＸＭＬ送信(AzureImage)
     * @param url
     * @param file
     * @param context
     * @param info
     * @param contentsLength
     * @param proxyFlag
     * @return int 処理結果（1:正常）
     */
    public int requestXmlforGetAzureImage(String url, String file, Context context, HttpInfo info, int contentsLength, String proxyFlag) {
    	if (Constants.STUB_ENABLED) {
    		// Stub mode reports success without fetching anything.
    		return 1;
    	} else {
    		return GbmoInterface.ReqXmlforGetAzureImage(url, file, context, info, contentsLength, proxyFlag);
    	}
    }

    /**
     * ＸＭＬ送信(SendAzureImage)
     * @param result
     * @param code
     * @param xml
     * @param context
     * @param info
     * @param file
     * @param url
     * @param sas
     * @return int 処理結果（1:正常）
     */
    public int requestXmlforSendAzureImage(StringBuilder result, String code, String xml, Context context, HttpInfo info, String file, String url, String sas) {
    	if (Constants.STUB_ENABLED) {
    		return StubControl.getInstance().ReqXml(result, code, xml, context);
    	} else {
    		return GbmoInterface.ReqXmlforSendAzureImage(result, code, xml, context, info, file, url, sas);
    	}
    }
}
