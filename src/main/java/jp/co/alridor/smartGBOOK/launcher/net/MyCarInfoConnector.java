/*
 * Builds request bodies for a group of vehicle-information APIs, parses their XML replies and
 * downloads one vehicle picture, all through one shared instance created up front. Each request
 * method wraps an empty COMMON element in an SPML document, adding an escaped history id for the
 * detail call. It passes that body and a per-API code string to HttpConnector.requestXml, and
 * returns what that call left in its builder only when the call returns 1. Each receive method
 * returns the reply's CODE text and copies other elements into lists and maps the caller supplies.
 * receiveGetImageUrl stores the picture URL in this instance; requestMycarImage later reads it on
 * a background thread, decodes the picture into a field and signals a Handler, after which
 * GetMycarImage returns that field.
 */
package jp.co.alridor.smartGBOOK.launcher.net;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

import jp.co.alridor.smartGBOOK.launcher.form.FormItem;
import jp.co.alridor.smartGBOOK.launcher.util.Log4z;
import jp.co.alridor.smartGBOOK.launcher.util.Utility;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Keeps the picture URL and the decoded picture between calls, so the instance from getInstance
 * carries state from one API exchange to the next.
 */
public class MyCarInfoConnector {
	
	/**
	 * Created when the class is initialised, so every getInstance call returns this same object
	 * and all callers share its URL and picture fields.
	 */
	private static MyCarInfoConnector connector = new MyCarInfoConnector();
	/**
	 * Written by the download thread in requestMycarImage and read by GetMycarImage; it stays null
	 * until a download decodes something.
	 */
	private Bitmap bmpMycarImage = null;							// マイカー画像
	/**
	 * Set only by receiveGetImageUrl from the IMAGE_URL element and read by requestMycarImage, so
	 * the URL reply must be parsed before the download is started.
	 */
	private String strMyCarPictureUrl = null;
	private HttpConnector httpConnector = null;
	
	/** *****************************************************************
	 * コンストラクタ
	 ****************************************************************** */
	private MyCarInfoConnector() {
		// Fetches the shared HttpConnector once, so every request method sends through the same
		// connector.
		this.httpConnector = HttpConnector.getInstance();
	}
	
	/** *****************************************************************
	 * get instance
	 * 
	 * @return MyCarInfoConnector
	 ****************************************************************** */
	public static MyCarInfoConnector getInstance() {
		// Returns the instance built at class initialisation, never a new one.
		return MyCarInfoConnector.connector;
	}
	
	/**
	 * Candidate values of the reply's CODE element; each receive method returns that text
	 * unchanged, so its result can be compared with these strings.
	 */
	public static final String RESULT_OK = "010000"; // 正常終了
	public static final String RESULT_SUPPORTADDRESS_UNREGISTERED = "110001"; // サポートアドレス未登録
	public static final String RESULT_WARNING_NOTICE_HISTORY_NONE = "110002"; // 注意喚起履歴なし
	public static final String RESULT_SECURITY_DETAIL_INFO_NONE = "110003"; // セキュリティ詳細なし
	public static final String RESULT_WRONG_XML = "210000"; // XMLエラー
	public static final String RESULT_WRONG_INPUT = "210001"; // 入力エラー
	public static final String RESULT_DB_ERROR = "210002"; // DBエラー
	public static final String RESULT_API_ERROR = "210003"; // API実行エラー
	public static final String RESULT_FILE_ACCESS_ERROR = "210004"; // ファイル読込/書き込みエラー

	static final String STR_FUGAGE								= "FUGAGE";
	static final int INT_DETECTION_TIME_SERVICE 					= 0;
	static final int INT_DETECTION_TIME_CONFIRMATION 			= 1;

	/**
	 * DRIVINGMONITOR
	 */
	public static final String TYPE 			= "TYPE";
	/**
	 * These names do double duty: the parsers match them as element names and also use them as
	 * keys when storing element text in the caller's map.
	 */
	public static final String TYPE_NAME 		= "TYPE_NAME";
	public static final String DATA				= "DATA";
	public static final String DATETIME			= "DATETIME";
	
	/**
	 * MAINTENANCEREPORT
	 */
	public static final String REMOTE_MAINTENANCE_MAIL_COUNT 			= "REMOTE_MAINTENANCE_MAIL_COUNT";		//リモートメンテナンスメール残
	/**
	 * REMOTE_MAINTENANCE_MAIL_COUNT is filled by both receiveGetMaintenanceReport and
	 * receiveGetDrivingMonitorInfo2 under this same key; HEALTH_CHECK_REPORT_FLG is filled only by
	 * receiveGetMaintenanceReport.
	 */
	public static final String HEALTH_CHECK_REPORT_FLG					= "HEALTH_CHECK_REPORT_FLG";	 		//ヘルスチェックレポート
	
	/**
	 * REMOTE
	 */
	public static final String CAR_IMAGE_FLG					= "CAR_IMAGE_FLG";	 					//マイカー画像フラグ
	/**
	 * These flag elements are read by both receiveGetRemote and receiveGetCarelessHistoryDetail
	 * and stored under the same map keys.
	 */
	public static final String DESCRIPTION_SENSOR_FLG			= "DESCRIPTION_SENSOR_FLG";  			//センサ説明文フラグ
	public static final String DESCRIPTION_METALTOP_FLG			= "DESCRIPTION_METALTOP_FLG"; 			//メタルトップ説明文フラグ
	
	/**
	 * CARELESSHISTORYDETAIL
	 */
	public static final String CARELESS_HIST_ID		    = "CARELESS_HIST_ID";
	
	/**
	 * MYCARPICTURE
	 */
	public static final String IMAGE_URL 			= "IMAGE_URL";
	
	/**
	 * [API] GetDrivingMonitorInfo
	 */
	public String requestGetDrivingMonitorInfo(Context cnt) {
		// リクエストXML作成
		String strURLHttpPost = "";
		// Whatever requestXml writes into this builder is returned only when that call reports 1;
		// any other return leaves the method returning an empty string.
		StringBuilder sbXmlSend = new StringBuilder();
		StringBuffer sbBody = new StringBuffer();
		sbBody.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");
		sbBody.append("<SPML>");
		sbBody.append("<COMMON />");
		sbBody.append("</SPML>");

		// The code string is the only thing that sets this call apart from the other parameterless
		// request methods, which send the same body.
		int intRet = this.httpConnector.requestXml(sbXmlSend, "10001", sbBody.toString(), cnt);
		if (intRet == 1) {
			strURLHttpPost = sbXmlSend.toString();
		}
		return strURLHttpPost;
	}
	
	/**
	 * [API] GetMyCarRemoteCheck
	 */
	public String requestGetMyCarRemoteCheck(Context cnt) {
		// リクエストXML作成
		String strURLHttpPost = "";
		StringBuilder sbXmlSend = new StringBuilder();
		StringBuffer sbBody = new StringBuffer();
		sbBody.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");
		sbBody.append("<SPML>");
		sbBody.append("<COMMON />");
		sbBody.append("</SPML>");

		// A return other than 1 gives an empty string, so callers cannot tell one failure cause
		// from another.
		int intRet = this.httpConnector.requestXml(sbXmlSend, "10005", sbBody.toString(), cnt);
		
		if (intRet == 1) {
			strURLHttpPost = sbXmlSend.toString();
		}
		return strURLHttpPost;
	}
	
	/**
	 * [API] GetRemoteInfoDescription
	 */
	public String requestGetRemoteInfoDescription(Context cnt) {
		// リクエストXML作成
		String strURLHttpPost = "";
		StringBuilder sbXmlSend = new StringBuilder();
		StringBuffer sbBody = new StringBuffer();
		sbBody.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");
		sbBody.append("<SPML>");
		sbBody.append("<COMMON />");
		sbBody.append("</SPML>");

		int intRet = this.httpConnector.requestXml(sbXmlSend, "10008", sbBody.toString(), cnt);
		
		if (intRet == 1) {
			strURLHttpPost = sbXmlSend.toString();
		}
		return strURLHttpPost;
	}
	
	/**
	 * [API] GetMaintenanceReport
	 */
	public String requestGetMaintenanceReport(Context cnt) {
		// リクエストXML作成
		String strURLHttpPost = "";
		StringBuilder sbXmlSend = new StringBuilder();
		StringBuffer sbBody = new StringBuffer();
		sbBody.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");
		sbBody.append("<SPML>");
		sbBody.append("<COMMON />");
		sbBody.append("</SPML>");

		int intRet = this.httpConnector.requestXml(sbXmlSend, "10003", sbBody.toString(), cnt);
		if (intRet == 1) {
			strURLHttpPost = sbXmlSend.toString();
		}
		return strURLHttpPost;
	}
	
	/**
	 * 	[API] GetMycarImage
	 */
	public void requestMycarImage(final Context context, final Handler handler){
	    // The download runs on a new thread and reports back only through the Handler, so this
	    // method returns at once and the picture is not yet available when it does.
	    Thread thread = new Thread(new Runnable(){	
	    	 public void run() {
	 		    InputStream inputStream = null;
	 		    
	    		try{
	                // The URL comes from the last receiveGetImageUrl call; if none has run, the
	                // field is null, the URL constructor throws and the catch below sends what 99.
	                URL url = new URL(strMyCarPictureUrl);
	
	                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
	
	                connection.connect();
	
	                inputStream = connection.getInputStream();
	
	                // decodeStream returns null when the bytes cannot be decoded, and the success
	                // message is still sent, so a Handler can get what 10 while GetMycarImage
	                // returns null.
	                bmpMycarImage = BitmapFactory.decodeStream(inputStream);
	
	                // The connection is released before signalling; the stream itself is closed in
	                // finally.
	                connection.disconnect();
	
	                Message message = Message.obtain();
	                // what 10 is sent only after bmpMycarImage has been assigned, so a Handler
	                // that reacts to it reads the new picture.
	                message.what = 10;
	                handler.sendMessage(message);
	    		}
	    		catch (Exception e) {
	    			Message message = Message.obtain();
	                // Every exception is reported only as what 99; if the failure comes before
	                // decoding, the earlier picture stays in bmpMycarImage.
	                message.what = 99;
	                handler.sendMessage(message);
	    		}
	    		finally{
	    			if ( inputStream != null ){
	 					try {
	 						// A failure to close is ignored, because the Handler has already been
	 						// sent the outcome.
	 						inputStream.close();
	 					} catch (IOException e) { }
	 				} 
	    		}
	    	}
	    });
	    thread.start();
	}
	
	/**
	 * [API] GetHealthCheckReport
	 */
	public String requestHealthCheckReport(Context cnt) {
		// リクエストXML作成
		String strURLHttpPost = "";
		StringBuilder sbXmlSend = new StringBuilder();
		StringBuffer sbBody = new StringBuffer();
		sbBody.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");
		sbBody.append("<SPML>");
		sbBody.append("<COMMON />");
		sbBody.append("</SPML>");

		int intRet = this.httpConnector.requestXml(sbXmlSend, "10004", sbBody.toString(), cnt);
		if (intRet == 1) {
			strURLHttpPost = sbXmlSend.toString();
		}
		return strURLHttpPost;
	}
	
	/**
	 * [API] getKbnExplainText
	 */
	public String requestGetKbnExplainText(Context cnt) {
		// リクエストXML作成
		String strURLHttpPost = "";
		StringBuilder sbXmlSend = new StringBuilder();
		StringBuffer sbBody = new StringBuffer();
		sbBody.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");
		sbBody.append("<SPML>");
		sbBody.append("<COMMON />");
		sbBody.append("</SPML>");

		int intRet = this.httpConnector.requestXml(sbXmlSend, "10009", sbBody.toString(), cnt);
		if (intRet == 1) {
			strURLHttpPost = sbXmlSend.toString();
		}
		return strURLHttpPost;
	}
	
	/**
	 * [API] GetDrivingMonitorInfo2
	 */
	public String requestGetDrivingMonitorInfo2(Context cnt) {
		// リクエストXML作成
		String strURLHttpPost = "";
		StringBuilder sbXmlSend = new StringBuilder();
		StringBuffer sbBody = new StringBuffer();
		sbBody.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");
		sbBody.append("<SPML>");
		sbBody.append("<COMMON />");
		sbBody.append("</SPML>");

		int intRet = this.httpConnector.requestXml(sbXmlSend, "10010", sbBody.toString(), cnt);
		if (intRet == 1) {
			strURLHttpPost = sbXmlSend.toString();
		}
		return strURLHttpPost;
	}
	
	/**
	 * [API] GetCarelessHistoryDetail
	 */
	public String requestGetCarelessHistoryDetail(Context cnt, String carelessHistId) {
		// リクエストXML作成
		String strURLHttpPost = "";
		StringBuilder sbXmlSend = new StringBuilder();
		StringBuffer sbBody = new StringBuffer();
		sbBody.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");
		sbBody.append("<SPML>");
		sbBody.append("<COMMON />");
		// XML特殊文字をエスケープ
		String strHistId = (carelessHistId == null) ? "null" : TextUtils.htmlEncode(carelessHistId);
		// The element name comes from CARELESS_HIST_ID, the same constant
		// receiveGetCarelessHistoryList uses to read ids from the list reply.
		sbBody.append("<" + CARELESS_HIST_ID + ">" + strHistId + "</" + CARELESS_HIST_ID + ">");
		sbBody.append("</SPML>");

		int intRet = this.httpConnector.requestXml(sbXmlSend, "10007", sbBody.toString(), cnt);
		if (intRet == 1) {
			strURLHttpPost = sbXmlSend.toString();
		}
		return strURLHttpPost;
	}
		
	/**
	 * [API] GetImageUrl 応答メッセージ解析
	 */
	public String receiveGetImageUrl(String message) {
		// An empty reply gives an empty result without parsing; a null reply throws here, because
		// equals is called on it.
		if (message.equals(""))
			return "";

		// Stays empty if the reply has no CODE element; after a parse error it keeps whatever was
		// read before the error.
		String result = "";
		String mycarPictureImageUrl = "";
		// Parser
		XmlPullParser parser = Xml.newPullParser();
		try {
			parser.setInput(new StringReader(message));
			String strName;
			// イベント取得
			int eventType = parser.getEventType();
			// The outer loop scans the whole document, and only the MYPICTURE element is examined
			// in detail.
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG:
					strName = parser.getName();
					if (strName.equals("MYPICTURE")) {
						boolean blnFlag = true;
						// Steps past the MYPICTURE start tag so the inner loop begins at its first
						// child.
						eventType = parser.next();
						strName = parser.getName();
						while (blnFlag) {
							switch (eventType) {
							case XmlPullParser.START_TAG:
								strName = parser.getName();
								if (strName.equals("CODE")) {
									// nextText returns the element's text and leaves the parser on
									// that element's end tag; the following next call then moves
									// past it.
									result = parser.nextText();
								} else if (strName.equals(MyCarInfoConnector.IMAGE_URL)) {
									mycarPictureImageUrl = parser.nextText();
									// Copied into the shared field at once, so requestMycarImage
									// can use the URL even if later parsing fails.
									strMyCarPictureUrl = mycarPictureImageUrl;
								}
								break;
							case XmlPullParser.END_TAG:
								strName = parser.getName();
								if (strName.equals(MyCarInfoConnector.IMAGE_URL)) {
									// Assigns the same value again if the IMAGE_URL end tag is
									// seen here.
									strMyCarPictureUrl = mycarPictureImageUrl;
								} else if (strName.equals("MYPICTURE")) {
									// The loop ends without calling next, which leaves the parser
									// on this end tag; the outer loop's next then moves past it.
									blnFlag = false;
								} else if (strName.equals("SPML")) {
									blnFlag = false;
								}
								break;
							}
							if (blnFlag) {
								eventType = parser.next();
							}
						}
					}
					break;
				case XmlPullParser.END_TAG:
					strName = parser.getName();
					break;
				}
				eventType = parser.next();
			}
		} catch (IOException e) {
			// Read and parse errors are logged and swallowed, and the method still returns the
			// code read so far.
			Log4z.fatal(e, "MyCarInfoConnector.receiveGetImageUrl");
		} catch (XmlPullParserException e) {
			Log4z.fatal(e, "MyCarInfoConnector.receiveGetImageUrl");
		}
		Log4z.trace("### MyCarInfoConnector.receiveGetImageUrl result: " + result);
		return result;
	}
	
	/**
	 * 取得済みのマイカー画像を返す
	 */
	public Bitmap GetMycarImage() {
		Log4z.trace("### MyCarInfoConnector.GetMycarImage bmpMycarImage ");
		// Returns the most recently decoded picture: null before any download has assigned it, or
		// null when decoding produced nothing.
		return bmpMycarImage;
	}
	
	/**
	 * [API] GetDrivingMonitorInfo 応答メッセージ解析
	 */
	public String receiveGetDrivingMonitorInfo(String message, ArrayList<FormItem> data, HashMap<String, String> map) {
		if (message.equals(""))
			return "";

		String result = "";
		// Parser
		XmlPullParser parser = Xml.newPullParser();
		try {
			parser.setInput(new StringReader(message));
			String strName;
			// イベント取得
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG:
					strName = parser.getName();
					if (strName.equals("GETDRIVINGMONITORINFO")) {
						boolean blnFlag = true;
						// Item fields live for the whole GETDRIVINGMONITORINFO element and are not
						// cleared between items, so an ITEM that lacks a child reuses the previous
						// item's value. For example, if the first ITEM has UNIT km and the second
						// has no UNIT, both items get km.
						int intDispseq = 0;
						String strType = "";
						String strTypeName = "";
						String strData = "";
						String strUnit = "";

						eventType = parser.next();
						while (blnFlag) {
							switch (eventType) {
							case XmlPullParser.START_TAG:
								strName = parser.getName();
								if (strName.equals("CODE")) {
									result = parser.nextText();
								} else if (strName.equals(TYPE)) {
									strType = parser.nextText();
								} else if (strName.equals(TYPE_NAME)) {
									strTypeName = parser.nextText();
								} else if (strName.equals(DATA)) {
									strData = parser.nextText();
								} else if (strName.equals("UNIT")) {
									strUnit = parser.nextText();
								} else if (strName.equals("DISP_SEQ")) {
									// DISP_SEQ text is converted by Utility.parseInt and becomes
									// the FormItem's first constructor argument.
									intDispseq = Utility.parseInt(parser.nextText());
								} else if (strName.equals(DATETIME)) {
									// Only the last DATETIME in the element remains in the map,
									// since put overwrites the key.
									map.put(MyCarInfoConnector.DATETIME, parser.nextText());
								}
								break;
							case XmlPullParser.END_TAG:
								strName = parser.getName();
								if (strName.equals("ITEM")) {
									// An item is appended when its ITEM end tag is reached, using
									// whatever values have been read up to that point.
									data.add(new FormItem(intDispseq, strType, strTypeName, strData, strUnit));
								} else if (strName.equals("GETDRIVINGMONITORINFO")) {
									blnFlag = false;
								} else if (strName.equals("SPML")) {
									blnFlag = false;
								}
								break;
							}
							eventType = parser.next();
						}
					}
					break;
				case XmlPullParser.END_TAG:
					strName = parser.getName();
					break;
				}
				eventType = parser.next();
			}
		} catch (IOException e) {
			Log4z.fatal(e, "MyCarInfoConnector.receiveGetDrivingMonitorInfo");
		} catch (XmlPullParserException e) {
			Log4z.fatal(e, "MyCarInfoConnector.receiveGetDrivingMonitorInfo");
		}
		Log4z.trace("### MyCarInfoConnector.receiveGetDrivingMonitorInfo result: " + result);
		return result;
	}
	
	/**
	 * [API] GetMaintenanceReport 応答メッセージ解析
	 */
	public String receiveGetMaintenanceReport(String message, HashMap<String, String> map) {
		if (message.equals(""))
			return "";

		String result = "";
		// Parser
		XmlPullParser parser = Xml.newPullParser();
		try {
			parser.setInput(new StringReader(message));
			String strName;
			// イベント取得
			int eventType = parser.getEventType();
			// A flat scan: CODE and the two report values are taken wherever they appear, and a
			// later repeat of any of them overwrites the earlier one.
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG:
					strName = parser.getName();
					if (strName.equals("CODE")) {
						result = parser.nextText();
					} else if (strName.equals(MyCarInfoConnector.REMOTE_MAINTENANCE_MAIL_COUNT)) {
						map.put(MyCarInfoConnector.REMOTE_MAINTENANCE_MAIL_COUNT, parser.nextText());
					} else if (strName.equals(MyCarInfoConnector.HEALTH_CHECK_REPORT_FLG)) {
						map.put(MyCarInfoConnector.HEALTH_CHECK_REPORT_FLG, parser.nextText());
					}
					break;
				case XmlPullParser.END_TAG:
					strName = parser.getName();
					break;
				}
				eventType = parser.next();
			}
		} catch (IOException e) {
			Log4z.fatal(e, "MyCarSettingConnector.receiveGetMaintenanceReport");
		} catch (XmlPullParserException e) {
			Log4z.fatal(e, "MyCarSettingConnector.receiveGetMaintenanceReport");
		}
		Log4z.trace("### MyCarSettingConnector.receiveGetMaintenanceReport result: " + result);
		return result;
	}
	
	/**
	 * [API] GetHealthCheckReport 応答メッセージ解析
	 */
	public String receiveGetHealthCheckReport(String message, ArrayList<FormItem>data, ArrayList<FormItem>data2) {
		if (message.equals(""))
			return "";

		String result = "";
		// Parser
		XmlPullParser parser = Xml.newPullParser();
		try {
			parser.setInput(new StringReader(message));
			String strName;
			// イベント取得
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG:
					strName = parser.getName();
					// CODE is read only by this outer scan; the inner list loops below pass over
					// any CODE element inside a list.
					if (strName.equals("CODE")) {
						result = parser.nextText();
					} else if (strName.equals("WARNING_LIST")) {
						boolean blnFlag = true;
						eventType = parser.next();
						// Warning fields are kept across WARNING_ITEM elements, so a child missing
						// from one warning repeats the previous warning's value.
						String strName2 = "";
						String strAdvice = "";
						String strUpdateDate = "";
						String strIconId = "";
						
						while (blnFlag) {
							switch (eventType) {
							case XmlPullParser.START_TAG:
								strName = parser.getName();
								if (strName.equals("NAME")) {
									strName2 = parser.nextText();
								} else if (strName.equals("ADVICE")) {
									strAdvice = parser.nextText();
								}  else if (strName.equals("UPDATE_DATE")) {
									strUpdateDate = parser.nextText();
								} else if (strName.equals("ICON_ID")) {
									strIconId = parser.nextText();
								}
								break;
							case XmlPullParser.END_TAG:
								strName = parser.getName();
								if (strName.equals("WARNING_ITEM")) {
									// Each WARNING_ITEM end tag adds one warning to data, in
									// document order.
									data.add(new FormItem(strName2, strAdvice, strUpdateDate, strIconId));
								} else if (strName.equals("WARNING_LIST")) {
									blnFlag = false;
								} else if (strName.equals("REPORT_LIST")) {
									// The loop also stops at REPORT_LIST or SPML end tags without
									// advancing, so the outer loop's next steps over that tag.
									blnFlag = false;
								} else if (strName.equals("SPML")) {
									blnFlag = false;
								}
								break;
							}
							if (blnFlag) {
								eventType = parser.next();
							}
						}
					} else if (strName.equals("REPORT_LIST")) {
						boolean blnFlag = true;
						eventType = parser.next();
						strName = parser.getName();

						String strKbnName = "";
						String strAdvice = "";
						String strKbn = "";
						String strDecisionResult = "";
						String strDecisionDate = "";
						int intKbn = 0;
						
						while (blnFlag) {
							switch (eventType) {
							case XmlPullParser.START_TAG:
								strName = parser.getName();
								if (strName.equals("KBN")) {
									strKbn = parser.nextText();
									// KBN is kept both as text and as the number from
									// Utility.parseInt, and both go into the report item.
									intKbn = Utility.parseInt(strKbn);
								} else if (strName.equals("KBNNAME")) {
									strKbnName = parser.nextText();
								} else if (strName.equals("DECISION_RESULT")) {
									strDecisionResult = parser.nextText();
								} else if (strName.equals("DECISION_DATE")) {
									strDecisionDate = parser.nextText();
								} else if (strName.equals("ADVICE")) {
									strAdvice = parser.nextText();
								}
								break;
							case XmlPullParser.END_TAG:
								strName = parser.getName();
								if (strName.equals("REPORT_ITEM")) {
									// Report items go to data2, so warnings and reports end up in
									// separate lists.
									data2.add(new FormItem(strKbnName, intKbn, strDecisionResult, strDecisionDate, strAdvice, strKbn));
								} else if (strName.equals("WARNING_LIST")) {
									blnFlag = false;
								} else if (strName.equals("REPORT_LIST")) {
									blnFlag = false;
								} else if (strName.equals("SPML")) {
									blnFlag = false;
								}
								break;
							}
							if (blnFlag) {
								eventType = parser.next();
							}
						}
					}
					break;
				case XmlPullParser.END_TAG:
					strName = parser.getName();
					break;
				}
				eventType = parser.next();
			}
		} catch (IOException e) {
			Log4z.fatal(e, "MyCarSettingConnector.receiveGetHealthCheckReport");
		} catch (XmlPullParserException e) {
			Log4z.fatal(e, "MyCarSettingConnector.receiveGetHealthCheckReport");
		}
		Log4z.trace("### MyCarSettingConnector.receiveGetHealthCheckReport result: " + result);
		return result;
	}
	
	/**
	 * [API] GetRemote 応答メッセージ解析
	 */
	public String receiveGetRemote(String message, ArrayList<FormItem> data, HashMap<String, String> map) {
		if (message.equals(""))
			return "";

		String result = "";
		// Parser
		XmlPullParser parser = Xml.newPullParser();
		try {
			parser.setInput(new StringReader(message));
			String strName;
			// イベント取得
			int eventType = parser.getEventType();
			// Declared outside the document loop and never reset, so once the first GETREMOTEINFO
			// element is finished, any later one is not parsed.
			boolean blnFlag = true;
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG:
					strName = parser.getName();
					if (strName.equals("GETREMOTEINFO")) {
						// The inner loop starts on the GETREMOTEINFO start tag itself, which
						// matches none of its branches, and then advances.
						while (blnFlag) {
							switch (eventType) {
							case XmlPullParser.START_TAG:
								strName = parser.getName();
								if (strName.equals("CODE")) {
									result = parser.nextText();
								} else if (strName.equals(MyCarInfoConnector.DATETIME)) {
									map.put(MyCarInfoConnector.DATETIME, parser.nextText());
								} else if (strName.equals(MyCarInfoConnector.DESCRIPTION_SENSOR_FLG)) {
									map.put(MyCarInfoConnector.DESCRIPTION_SENSOR_FLG, parser.nextText());
								} else if (strName.equals(MyCarInfoConnector.DESCRIPTION_METALTOP_FLG)) {
									map.put(MyCarInfoConnector.DESCRIPTION_METALTOP_FLG, parser.nextText());
								} else if (strName.equals(MyCarInfoConnector.CAR_IMAGE_FLG)) {
									map.put(MyCarInfoConnector.CAR_IMAGE_FLG, parser.nextText());
								} else if (strName.equals("LIST")) {
									// Steps past the LIST start tag; the nested loop then collects
									// ITEM children until a LIST, GETREMOTEINFO or SPML end tag.
									eventType = parser.next();
									strName = parser.getName();
									String strTypeName = "";
									String strDataName = "";
									int intDispseq = 0;
									String strSecurity = "";
									boolean blnListFlag = true;
									while (blnListFlag) {
										switch (eventType) {
										case XmlPullParser.START_TAG:
											strName = parser.getName();
											if (strName.equals("SECURITY")) {
												strSecurity = parser.nextText();
											} else if (strName.equals(TYPE_NAME)) {
												strTypeName = parser.nextText();
											} else if (strName.equals("DATA_NAME")) {
												strDataName = parser.nextText();
											} else if (strName.equals("DISP_SEQ")) {
												intDispseq = Utility.parseInt(parser.nextText());
											}
											break;
										case XmlPullParser.END_TAG:
											strName = parser.getName();
											if (strName.equals("ITEM")) {
												// SECURITY fills the second constructor slot, where
												// the driving-monitor parsers put TYPE, and the
												// fifth value is always empty.
												data.add(new FormItem(intDispseq, strSecurity, strTypeName, strDataName, ""));
											} else if (strName.equals("LIST")) {
												// Ending without next leaves the parser on the
												// closing tag, and the enclosing loop's next then
												// moves on.
												blnListFlag = false;
											} else if (strName.equals("GETREMOTEINFO")) {
												blnListFlag = false;
											} else if (strName.equals("SPML")) {
												blnListFlag = false;
											}
											break;
										}
										if (blnListFlag) {
											eventType = parser.next();
										}
									}
								}
								break;
							case XmlPullParser.END_TAG:
								strName = parser.getName();
								if (strName.equals("GETREMOTEINFO")) {
									blnFlag = false;
								} else if (strName.equals("SPML")) {
									blnFlag = false;
								}
								break;
							}
							if (blnFlag) {
								eventType = parser.next();
								strName = parser.getName();
							}
						}
					}
					break;
				case XmlPullParser.END_TAG:
					strName = parser.getName();
					break;
				}
				eventType = parser.next();
			}
		} catch (IOException e) {
			Log4z.fatal(e, "MyCarSettingConnector.receiveGetRemote");
		} catch (XmlPullParserException e) {
			Log4z.fatal(e, "MyCarSettingConnector.receiveGetRemote");
		}
		Log4z.trace("### MyCarSettingConnector.receiveGetRemote result: " + result);
		return result;
	}
	
	/**
	 * [API] GetCarelessHistoryList 応答メッセージ解析
	 */
	public String receiveGetCarelessHistoryList(String message, ArrayList<FormItem> data) {
		if (message.equals(""))
			return "";

		String result = "";
		// Parser
		XmlPullParser parser = Xml.newPullParser();
		try {
			parser.setInput(new StringReader(message));
			String strName;
			// イベント取得
			int eventType = parser.getEventType();
			// As in receiveGetRemote, this flag is never reset, so only the first
			// GETCARELESSHISTORYLIST element is parsed.
			boolean blnFlag = true;
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG:
					strName = parser.getName();
					if (strName.equals("GETCARELESSHISTORYLIST")) {
						while (blnFlag) {
							switch (eventType) {
							case XmlPullParser.START_TAG:
								strName = parser.getName();
								if (strName.equals("CODE")) {
									result = parser.nextText();
								} else if (strName.equals("HISTORY_LIST")) {
									eventType = parser.next();
									// Id and date persist between HISTORY elements, so a HISTORY
									// that lacks one of them reuses the previous entry's value.
									String strDatetime = "";
									String strCarelessHistId = "";
									boolean blnListFlag = true;
									while (blnListFlag) {
										switch (eventType) {
										case XmlPullParser.START_TAG:
											strName = parser.getName();
											if (strName.equals(CARELESS_HIST_ID)) {
												strCarelessHistId = parser.nextText();
											} else if (strName.equals(MyCarInfoConnector.DATETIME)) {
												strDatetime = parser.nextText();
											}
											break;
										case XmlPullParser.END_TAG:
											strName = parser.getName();
											if (strName.equals("HISTORY")) {
												// One entry per HISTORY end tag, with the id as the
												// first argument and the date as the second.
												data.add(new FormItem(strCarelessHistId, strDatetime));
											} else if (strName.equals("HISTORY_LIST")) {
												blnListFlag = false;
											} else if (strName.equals("GETCARELESSHISTORYLIST")) {
												blnListFlag = false;
											} else if (strName.equals("SPML")) {
												blnListFlag = false;
											}
											break;
										}
										if (blnListFlag) {
											eventType = parser.next();
										}
									}
								}
								break;
							case XmlPullParser.END_TAG:
								strName = parser.getName();
								if (strName.equals("GETCARELESSHISTORYLIST")) {
									blnFlag = false;
								} else if (strName.equals("SPML")) {
									blnFlag = false;
								}
								break;
							}
							if (blnFlag) {
								eventType = parser.next();
							}
						}
					}
					break;
				case XmlPullParser.END_TAG:
					strName = parser.getName();
					break;
				}
				eventType = parser.next();
			}
		} catch (IOException e) {
			Log4z.fatal(e, "MyCarSettingConnector.receiveGetCarelessHistoryList");
		} catch (XmlPullParserException e) {
			Log4z.fatal(e, "MyCarSettingConnector.receiveGetCarelessHistoryList");
		}
		Log4z.trace("### MyCarSettingConnector.receiveGetCarelessHistoryList result: " + result);
		return result;
	}
	
	/**
	 * [API] GetRemoteInfoDescription 応答メッセージ解析
	 */
	public String receiveGetRemoteInfoDescription(String message, ArrayList<String> data) {
		if (message.equals(""))
			return "";

		String result = "";
		// Parser
		XmlPullParser parser = Xml.newPullParser();
		try {
			parser.setInput(new StringReader(message));
			String strName;
			// イベント取得
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG:
					strName = parser.getName();
					if (strName.equals("CODE")) {
						result = parser.nextText();
					} else if (strName.equals("DESCRIPTION")) {
						// Every DESCRIPTION element is appended in document order wherever it
						// sits, and data is not cleared first, so earlier contents remain.
						data.add(parser.nextText());
					}
					break;
				case XmlPullParser.END_TAG:
					strName = parser.getName();
					break;
				}
				eventType = parser.next();
			}
		} catch (IOException e) {
			Log4z.fatal(e, "MyCarSettingConnector.receiveGetRemoteInfoDescription");
		} catch (XmlPullParserException e) {
			Log4z.fatal(e, "MyCarSettingConnector.receiveGetRemoteInfoDescription");
		}
		Log4z.trace("### MyCarSettingConnector.receiveGetRemoteInfoDescription result: " + result);
		return result;
	}
	
	/**
	 * [API] GetCarelessHistoryDetail 応答メッセージ解析
	 */
	public String receiveGetCarelessHistoryDetail(String message, ArrayList<FormItem> data, HashMap<String, String> map) {
		if (message.equals(""))
			return "";

		String result = "";
		// Parser
		XmlPullParser parser = Xml.newPullParser();
		try {
			parser.setInput(new StringReader(message));
			String strName;
			// イベント取得
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG:
					strName = parser.getName();
					if (strName.equals("CODE")) {
						result = parser.nextText();
					} else if (strName.equals(MyCarInfoConnector.DESCRIPTION_SENSOR_FLG)) {
						map.put(MyCarInfoConnector.DESCRIPTION_SENSOR_FLG, parser.nextText());
					} else if (strName.equals(MyCarInfoConnector.DESCRIPTION_METALTOP_FLG)) {
						map.put(MyCarInfoConnector.DESCRIPTION_METALTOP_FLG, parser.nextText());
					} else if (strName.equals(MyCarInfoConnector.CAR_IMAGE_FLG)) {
						map.put(MyCarInfoConnector.CAR_IMAGE_FLG, parser.nextText());
					} else if (strName.equals("LIST")) {
						// Steps past the LIST start tag; from there only the LIST end tag ends the
						// inner loop.
						eventType = parser.next();
						strName = parser.getName();

						int intDispseq = 0;
						String strSecurity = "";
						String strTypeName = "";
						String strDataName = "";

						boolean blnFlag = true;
						while (blnFlag) {
							switch (eventType) {
							case XmlPullParser.START_TAG:
								strName = parser.getName();
								if (strName.equals("SECURITY")) {
									strSecurity = parser.nextText();
								} else if (strName.equals(TYPE_NAME)) {
									strTypeName = parser.nextText();
								} else if (strName.equals("DATA_NAME")) {
									strDataName = parser.nextText();
								} else if (strName.equals("DISP_SEQ")) {
									intDispseq = Utility.parseInt(parser.nextText());
								}
								break;
							case XmlPullParser.END_TAG:
								strName = parser.getName();
								if (strName.equals("ITEM")) {
									// Same item layout as the LIST items in receiveGetRemote:
									// display sequence, security, type name, data name and an
									// empty fifth value.
									data.add(new FormItem(intDispseq, strSecurity, strTypeName, strDataName, ""));
								} else if (strName.equals("LIST")) {
									blnFlag = false;
								}
								break;
							}
							if (blnFlag) {
								eventType = parser.next();
							}
						}
					}
					break;
				case XmlPullParser.END_TAG:
					strName = parser.getName();
					break;
				}
				eventType = parser.next();
			}
		} catch (IOException e) {
			Log4z.fatal(e, "MyCarSettingConnector.receiveGetCarelessHistoryDetail");
		} catch (XmlPullParserException e) {
			Log4z.fatal(e, "MyCarSettingConnector.receiveGetCarelessHistoryDetail");
		}
		Log4z.trace("### MyCarSettingConnector.receiveGetCarelessHistoryDetail result: " + result);
		return result;
	}

	/**
	 * [API] getKbnExplainText 応答メッセージ解析
	 */
	public String receiveGetKbnExplainText(String message, String kbn, StringBuilder strText) {
		// An empty reply returns an empty result and leaves strText unchanged.
		if (message.equals(""))
			return "";

		String result = "";
		
		String strKbn = "";
		String strExplain = "";
		
		// Parser
		XmlPullParser parser = Xml.newPullParser();
		try {
			parser.setInput(new StringReader(message));
			String strName;
			// イベント取得
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG:
					strName = parser.getName();
					if (strName.equals("CODE")) {
						result = parser.nextText();
					} else if (strName.equals("REPORT_ITEM")) {
						// Clearing at each REPORT_ITEM start stops one item's KBN or explanation
						// from leaking into the next.
						strKbn = "";
						strExplain = "";
					} else if (strName.equals("KBN")) {
						strKbn = parser.nextText();
					} else if (strName.equals("EXPLANATION")) {
						strExplain = parser.nextText();
					}
					break;
				case XmlPullParser.END_TAG:
					strName = parser.getName();
					if (strName.equals("REPORT_ITEM")) {
						// Only items whose KBN text equals kbn exactly add their explanation. For
						// example, with kbn 3 and items 1 and 3, only item 3's text is appended.
						// Several matches are concatenated onto whatever strText already held, and
						// a null kbn throws out of the method once an item ends.
						if (kbn.equals(strKbn)) {
							strText.append(strExplain);
						}
					}
					break;
				}
				eventType = parser.next();
			}
		} catch (IOException e) {
			Log4z.fatal(e, "MyCarInfoConnector.receiveGetKbnExplainText");
		} catch (XmlPullParserException e) {
			Log4z.fatal(e, "MyCarInfoConnector.receiveGetKbnExplainText");
		}
		Log4z.trace("### MyCarInfoConnector.receiveGetKbnExplainText result: " + result);
		return result;
	}
	
	/**
	 * [API] GetDrivingMonitorInfo2 応答メッセージ解析
	 */
	public String receiveGetDrivingMonitorInfo2(String message, ArrayList<FormItem> data, HashMap<String, String> map) {
		if (message.equals(""))
			return "";

		String result = "";
		// Parser
		XmlPullParser parser = Xml.newPullParser();
		try {
			parser.setInput(new StringReader(message));
			String strName;
			// イベント取得
			int eventType = parser.getEventType();

			// Item fields are declared for the whole document and reset at each ITEM start and
			// after each ITEM end, so a missing child gives an empty string or 0 rather than the
			// previous item's value.
			int intDispseq = 0;
			String strType = "";
			String strTypeName = "";
			String strData = "";
			String strUnit = "";
			
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG:
					strName = parser.getName();
					// The empty branches for SPML, RESULT and LIST recognise these container tags
					// and do nothing with them.
					if (strName.equals("SPML")) {
					} else if (strName.equals("RESULT")) {
					} else if (strName.equals("CODE")) {
						result = parser.nextText();
					} else if (strName.equals(MyCarInfoConnector.DATETIME)) {
						// DATETIME is taken wherever it appears in the document, and the last one
						// wins.
						map.put(MyCarInfoConnector.DATETIME, parser.nextText());
					} else if (strName.equals("LIST")) {
					} else if (strName.equals("ITEM")) {
						strType = "";
						strTypeName = "";
						strData = "";
						strUnit = "";
						intDispseq = 0;
					} else if (strName.equals(TYPE)) {
						strType = parser.nextText();
					} else if (strName.equals(TYPE_NAME)) {
						strTypeName = parser.nextText();
					} else if (strName.equals(DATA)) {
						strData = parser.nextText();
					} else if (strName.equals("UNIT")) {
						strUnit = parser.nextText();
					} else if (strName.equals("DISP_SEQ")) {
						intDispseq = Utility.parseInt(parser.nextText());
					} else if (strName.equals(MyCarInfoConnector.REMOTE_MAINTENANCE_MAIL_COUNT)) {
						// The mail count is read here as well, under the same key
						// receiveGetMaintenanceReport uses.
						map.put(MyCarInfoConnector.REMOTE_MAINTENANCE_MAIL_COUNT, parser.nextText());
					}
					break;
				case XmlPullParser.END_TAG:
					strName = parser.getName();
					if (strName.equals("ITEM")) {
						// The item is appended at its ITEM end tag, and the fields are then
						// cleared for the next one.
						data.add(new FormItem(intDispseq, strType, strTypeName, strData, strUnit));
						strType = "";
						strTypeName = "";
						strData = "";
						strUnit = "";
						intDispseq = 0;
					} else if (strName.equals("LIST")) {
					}
					break;
				}
				eventType = parser.next();
			}
		} catch (IOException e) {
			Log4z.fatal(e, "MyCarInfoConnector.receiveGetDrivingMonitorInfo2");
		} catch (XmlPullParserException e) {
			Log4z.fatal(e, "MyCarInfoConnector.receiveGetDrivingMonitorInfo2");
		}
		Log4z.trace("### MyCarInfoConnector.receiveGetDrivingMonitorInfo2 result: " + result);
		return result;
	}
	
	/**
	 * [API] GetDrivingMonitorInfoAndMyCar 
	 */
	public String requestGetDrivingMonitorInfoAndMyCar(Context cnt) {
		// リクエストXML作成
		String strURLHttpPost = "";
		StringBuilder sbXmlSend = new StringBuilder();
		StringBuffer sbBody = new StringBuffer();
		sbBody.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");
		sbBody.append("<SPML>");
		sbBody.append("<COMMON />");
		sbBody.append("</SPML>");

		// Sent with its own code string and the shared empty body; success is again signalled only
		// by a return value of 1.
		int intRet = this.httpConnector.requestXml(sbXmlSend, "10011", sbBody.toString(), cnt);
		if (intRet == 1) {
			strURLHttpPost = sbXmlSend.toString();
		}
		return strURLHttpPost;
	}
}
