/*
 * Builds SPML XML requests for the registration-identification and contract-status services, sends
 * them through the shared HttpConnector, and reads the XML replies with an Android pull parser. It
 * also downloads the license-text/kana master as text and parses that JSON into caller-supplied
 * lists. Each XML request method returns the raw response body, or an empty string when requestXml
 * does not return 1. The matching receive method turns that empty string into an empty result, so
 * a caller can pass one method's output straight to the other. One instance is created when the
 * class loads and is reached through getInstance.
 */
package jp.co.alridor.smartGBOOK.launcher.net;

import android.content.Context;
import android.util.Xml;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Map;

import jp.co.alridor.smartGBOOK.launcher.AppMain;
import jp.co.alridor.smartGBOOK.launcher.util.Constants;
import jp.co.alridor.smartGBOOK.launcher.util.Log4z;
import jp.co.alridor.smartGBOOK.launcher.util.Utility;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Connect to DCM.
 */
public class DcmConnector {
	// 資格認証
	// ステータスキー
	public static final String KEY_TELEMA_STATUS = "TELEMA_STATUS"; // テレマ
	/**
	 * Each status key is used both as the XML element name read in receiveGetContractStatus and as
	 * the key stored in the caller's map.
	 */
	public static final String KEY_HELPNET_STATUS = "HELPNET_STATUS"; // ヘルプネット
	public static final String KEY_ECARE_STATUS = "ECARE_STATUS"; // eケア

	// 契約ステータス
	public static final String CONTRACT_STATUS_ENABLE = "1"; // 有効
	public static final String CONTRACT_STATUS_DISABLE = "0"; // 無効

	// --------------登録資格認証用定数（ここから）--------------
	// 車情報同定区分
	public static final String PROC_TYPE_IDENTIFICATION = "2"; // 車両登録番号のみによる資格認証、登録番号と車台番号による資格認証を行う
	public static final String PROC_TYPE_IDENTIFICATION_AND_VEHICLE = "3"; // 車両登録番号のみによる資格認証、登録番号と車台番号による資格認証を行い、車両情報を取得する

	// 車両の登録資格認証結果
	public static final String RESULT_OK = "030000"; // 正常終了
	public static final String RESULT_IDENTIFICATION_FIRSTREGYM_ERROR = "130003"; // 当該車両はお届出が必要です（費用などの負担はございません）
	public static final String RESULT_IDENTIFICATION_DATA_ERROR = "130001"; // 車検証情報をご確認の上、再度入力下さい
	/**
	 * When CODE equals this value, receiveRegistrationIdentification replaces it with the text of
	 * REG_RESULT_CODE once the closing SPML tag is reached.
	 */
	public static final String RESULT_IDENTIFICATION_DONE = "130999"; // 詳細はREG_RESULT_CODEを参照

	// SHWGONフラグ
	public static final String SHWGONFLG_SHOW_ABLE = "1"; // 可
	// --------------登録資格認証用定数（ここまで）--------------

	// DcmConnector接続用変数
	private static DcmConnector connector = new DcmConnector();
	/**
	 * Transport for both XML request methods, set once in the private constructor.
	 */
	private HttpConnector httpConnector = null;

	/**
	 * Get DcmConnector.
	 */
	public static DcmConnector getInstance() {
		return connector;
	}

	/**
	 * Constructor.
	 */
	private DcmConnector() {
		// The singleton field is initialized when the class loads, so HttpConnector.getInstance
		// runs at that point.
		httpConnector = HttpConnector.getInstance();
	}

	/**
	 * Create request data.(登録資格認証要求).
	 */
	public String requestRegistrationIdentification(final Context context,
			final String cardID,// ＩＣカードＩＤ
			final String procType, // 車情報同定区分
			final String VIN, // 車台番号
			final String LicenseText, // 登録番号表示文字
			final String LandTransCode, // 番号標【陸運局コード】
			final String GroupNumber, // 番号標【分類番号】
			final String kana, // 番号標【カナ】
			final String SerialNumber, // 番号標【一連指定番号】
			final String FirstRegYM // 車検証情報初年度登録年月
	) {
		// Http Requestデータ
		final StringBuilder strRequestData = new StringBuilder();

		// 登録資格認証要求（入力データ）
		final StringBuffer strRequest = new StringBuffer()
			.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>")
			.append("<SPML>")
			.append("<COMMON>")
			.append("<USER>")
			.append("<CARD_ID>" + cardID + "</CARD_ID>")
			.append("</USER>")
			.append("</COMMON>")
			.append("<PROC_TYPE>" + procType + "</PROC_TYPE>")
			.append("<VIN>" + VIN + "</VIN>")
			.append("<VEHICLE_REG_NUMBER>")
			.append("<LICENSE_TEXT>" + LicenseText + "</LICENSE_TEXT>")
			.append("<LAND_TRANS_CODE>" + LandTransCode + "</LAND_TRANS_CODE>")
			.append("<GROUP_NUMBER>" + GroupNumber + "</GROUP_NUMBER>")
			.append("<KANA>" + kana + "</KANA>")
			.append("<SERIAL_NUMBER>" + SerialNumber + "</SERIAL_NUMBER>")
			.append("</VEHICLE_REG_NUMBER>")
			.append("<FIRST_REG_YM>" + FirstRegYM + "</FIRST_REG_YM>")
			.append("</SPML>");

		// On a return of 1 the body collected in strRequestData is returned; any other value gives
		// an empty string.
		if (1 == httpConnector.requestXml(strRequestData, "30001", strRequest.toString(),context)) {
			return strRequestData.toString();
		}
		else {
			return "";
		}
	}

	/**
	 * Parse response data.(登録資格認証結果).
	 */
	public String receiveRegistrationIdentification(final String strRespData) {
		String strCode = "";
		String strCodeAlt = "";
		String result = "";

		// An empty response, which is what the request method returns on failure, yields an empty
		// code without parsing.
		if (strRespData.equals("")) {
			return "";
		}

		final XmlPullParser parser = Xml.newPullParser();

		try {
			parser.setInput(new StringReader(strRespData));

			int eventType = parser.getEventType();

			// Walks every event until END_DOCUMENT; if CODE or REG_RESULT_CODE appears more than
			// once, the last one read wins.
			while (eventType != XmlPullParser.END_DOCUMENT) {
				String tagName = null;

				switch (eventType) {
				case XmlPullParser.START_TAG:
					tagName = parser.getName();
					if (tagName.equals("CODE")) {
						// nextText reads up to the matching end tag, so the next call to next()
						// continues after this element.
						strCode = parser.nextText();
					} else if (tagName.equals("REG_RESULT_CODE")) {
						strCodeAlt = parser.nextText();
					}
					break;
				case XmlPullParser.END_TAG:
					tagName = parser.getName();
					// The swap waits for the closing SPML tag so that REG_RESULT_CODE may come
					// before or after CODE. Example: CODE 130999 with REG_RESULT_CODE 130003
					// returns 130003, while CODE 030000 is returned unchanged.
					if (tagName.equals("SPML")) {
						if (strCode.equals(RESULT_IDENTIFICATION_DONE)) {
							strCode = strCodeAlt;
						}
					}
					break;
				default:
					break;
				}
				eventType = parser.next();
			}
		} catch (IOException e) {
			// A parse error is logged, and the CODE read before the failure is returned, possibly
			// an empty string.
			Log4z.fatal(e, "DcmConnector.receiveRegistrationIdentification");
		} catch (XmlPullParserException e) {
			Log4z.fatal(e, "DcmConnector.receiveRegistrationIdentification");
		}

		Log4z.trace("### DcmConnector.receiveRegistrationIdentification result: " + strCode);

		result = strCode;

		return result;
	}

	/**
	 * Create request data.(資格認証状況確認要求).
	 */
	public String requestGetContractStatus(final Context context) {
		// Http Requestデータ
		final StringBuilder strRequestData = new StringBuilder();

		// DCMシリアル値
		String strDcmSerial = "";

		// With no current user, the DCM_SERIAL element is sent empty.
		if (null != AppMain.getGBookUser()) {
			strDcmSerial = AppMain.getGBookUser().getDcmSerial();
		}

		// 資格認証状況確認要求（入力データ）
		final StringBuffer strRequest = new StringBuffer()
			.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>")
			.append("<SPML>")
			.append("<COMMON />")
			.append("<DCM_SERIAL>" + strDcmSerial + "</DCM_SERIAL>")
			.append("</SPML>");

		// Http Request
		if (1 == httpConnector.requestXml(strRequestData, "30002", strRequest.toString(), context)) {
			// This body is the input to receiveGetContractStatus; an empty string means the
			// request failed.
			return strRequestData.toString();
		}
		else {
			return "";
		}
	}

	/**
	 * Parse response data.(資格認証状況確認結果).
	 */
	public String receiveGetContractStatus(final String strRespData,
			final Map<String, String> mapStatus) {
		String strCode = "";

		if (strRespData.equals("")) {
			return "";
		}

		final XmlPullParser parser = Xml.newPullParser();

		try {
			parser.setInput(new StringReader(strRespData));

			int eventType = parser.getEventType();

			while (eventType != XmlPullParser.END_DOCUMENT) {
				String tagName = null;

				switch (eventType) {
				case XmlPullParser.START_TAG:
					tagName = parser.getName();
					// Only the three status elements are copied into mapStatus, and only CODE is
					// returned. A status missing from the reply leaves any entry already in the
					// caller's map unchanged.
					if (tagName.equals("CODE")) {
						strCode = parser.nextText();
					} else if (tagName.equals(KEY_TELEMA_STATUS)) {
						mapStatus.put(KEY_TELEMA_STATUS, parser.nextText());
					} else if (tagName.equals(KEY_HELPNET_STATUS)) {
						mapStatus.put(KEY_HELPNET_STATUS, parser.nextText());
					} else if (tagName.equals(KEY_ECARE_STATUS)) {
						mapStatus.put(KEY_ECARE_STATUS, parser.nextText());
					}
					break;
				case XmlPullParser.END_TAG:
					break;
				default:
					break;
				}
				eventType = parser.next();
			}
		} catch (IOException e) {
			// After a parse error, mapStatus keeps whatever entries were put before the failure.
			Log4z.fatal(e, "DcmConnector.receiveGetContractStatus");
		} catch (XmlPullParserException e) {
			Log4z.fatal(e, "DcmConnector.receiveGetContractStatus");
		}

		Log4z.trace("### DcmConnector.receiveGetContractStatus result: " + strCode);

		return strCode;
	}

	/**
	 * Download the license text / kana master data.
	 */
	public String requestGetLicensetextKanaMaster(final Context context){
		BufferedReader reader = null;
	    String result = "";
	    InputStreamReader is = null;
		try{
 	        // Reads the whole body as UTF-8, line by line, adding a newline after each line.
 	        // result is assigned only after the loop finishes, so an IOException at any point
 	        // returns an empty string rather than a partial body.
 	        URL url = new URL(Constants.URL_LICENSETEXT_KANA_MASTER);
 	        URLConnection connection = url.openConnection();
 		    is = new InputStreamReader(connection.getInputStream(), "UTF-8");
 	        reader = new BufferedReader(is);
 	        StringBuilder fullBuilder = new StringBuilder ();
 		    String line;
 		    while((line = reader.readLine()) !=null){
 		        fullBuilder.append(line);
 		        fullBuilder.append("\n");
 		    }
 		    result = fullBuilder.toString();
 		}catch(IOException e){
 		    e.printStackTrace();
 		}finally{
 		    try{
 		        if(reader != null) reader.close();
 		        if(is != null) is.close();
 		    }catch(IOException ex){
 		        ex.printStackTrace();
 		    }
 		}
		return result;
	}
	
	/**
	 * Parses the JSON text from requestGetLicensetextKanaMaster and appends to the three caller
	 * lists without clearing them. Rows of the tblTBLBRNMSR2 array go to strusers, and their
	 * LSNTXT to licenseTextList. Every string of the kana array goes to strKanaList. Any exception
	 * is logged and stops parsing, so the lists keep the items added before it; a row missing one
	 * of the five fields ends the loop at that row.
	 */
	public void receiveGetLicensetextKanaMaster(final Context context, final String result, final ArrayList<DcmLicenseTextInfo> strusers, final ArrayList<String> licenseTextList, final ArrayList<String> strKanaList) {
		  try{
			    JSONObject tbljsonObject = new JSONObject(result);
			    //get array json tblTBLBRNMSR2
	        	JSONArray jsonArray= tbljsonObject.getJSONArray("tblTBLBRNMSR2");
	        	for(int i= 0;i < jsonArray.length();i++)
	        	{
	        		JSONObject objUsers = jsonArray.getJSONObject(i);
	        		DcmLicenseTextInfo dInfo = new DcmLicenseTextInfo();
	        		dInfo.setTSPBRNLAGCLF(Utility.dcmTrim(context, objUsers.getString("TSPBRNLAGCLF")));
	        		dInfo.setTSPDVS(Utility.dcmTrim(context, objUsers.getString("TSPDVS")));
	        		dInfo.setTBLBRNNME(Utility.dcmTrim(context, objUsers.getString("TBLBRNNME")));
	        		dInfo.setLSNTXT(Utility.dcmTrim(context, objUsers.getString("LSNTXT")));
	        		dInfo.setSHWGONFLG(Utility.dcmTrim(context, objUsers.getString("SHWGONFLG")));
	        		String strShwgonflg = dInfo.getSHWGONFLG();
	        		// Example: a trimmed SHWGONFLG of "1" keeps the row, while "0" or "" drops it.
	        		// strusers and licenseTextList are added to together, so they stay
	        		// index-aligned.
	        		if(strShwgonflg.equals(SHWGONFLG_SHOW_ABLE)){
			        	strusers.add(dInfo);
			        	licenseTextList.add(dInfo.getLSNTXT());
		        	}        		
	        	}
	        	//get array json kana
	        	JSONArray jsonArrayKana= tbljsonObject.getJSONArray("kana");
	        	for(int k= 0;k < jsonArrayKana.length();k++)
	        	{
	        		// Kana entries are copied in order without filtering.
	        		strKanaList.add(jsonArrayKana.getString(k));
	        	}
	        }catch (JSONException e){
	        	Log4z.fatal(e,"DcmConnector.receiveGetLicensetextKanaMaster");
	      }catch (Exception e){
	    	  Log4z.fatal(e,"DcmConnector.receiveGetLicensetextKanaMaster");
	    }
	    Log4z.trace("### DcmConnector.receiveGetLicensetextKanaMaster");
	}
}
