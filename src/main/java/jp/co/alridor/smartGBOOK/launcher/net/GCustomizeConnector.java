/*
 * Builds small SPML XML requests for eight numbered remote operations and turns their XML replies
 * into strings, lists and maps for callers. Each operation is a pair of methods. The request
 * method posts a document through the shared HttpConnector under a five-digit operation code. It
 * returns the raw reply, or an empty string when requestXml does not return 1. The receive method
 * walks that reply with an Android pull parser, fills the caller's collections and returns the
 * CODE element's text. A request method's output can go straight into its receive method, because
 * every receive method returns an empty string without parsing when given empty input.
 */
package jp.co.alridor.smartGBOOK.launcher.net;

import android.content.Context;
import android.util.Xml;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.alridor.smartGBOOK.launcher.util.Log4z;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * One instance is created when the class loads and is reached through getInstance; the constructor
 * is private, so every caller shares the same HttpConnector reference.
 */
public class GCustomizeConnector {
	//正常
	public static final String RESULT_OK = "011000";
	//リクエストステータス取得系
	public static final String RESULT_REQUEST_STATUS_REQUEST = "111011";
	/**
	 * These codes are plain strings like RESULT_OK, so compare them to a receive method's return
	 * value with equals, not ==. An empty return means there was no reply or no CODE element, and
	 * it matches none of these constants.
	 */
	public static final String RESULT_REQUEST_STATUS_PROCESSING = "111012";
	public static final String RESULT_REQUEST_STATUS_CANCEL = "111013";
	public static final String RESULT_REQUEST_STATUS_FINISH_PROCESSING = "111014";
	public static final String RESULT_REQUEST_CANCEL_STATUS_PROCESSING	= "111015";
	public static final String RESULT_REQUEST_CANCEL_STATUS_CANCEL = "111016";
	public static final String RESULT_REQUEST_CANCEL_STATUS_FINISH_PROCESSING ="111017";
	public static final String RESULT_DATA_NOT_FOUND = "111018";
	public static final String RESULT_REQUEST_STATUS_INCORRECT = "111019";
	//実行系	
	public static final String RESULT_INPUT_PARAM_ERROR = "211001";
	public static final String RESULT_DB_ERROR = "211002";	
	public static final String RESULT_API_ERROR = "211003";
	public static final String RESULT_FILE_ACCESS_ERROR = "211004";
	/**
	 * A local parse failure in this class never produces this code: the receive methods only log
	 * the exception and return whatever CODE text was read before it.
	 */
	public static final String RESULT_XML_FORMAT_ERROR = "211000";
	
	/*
	 * リクエスト状況取得
	 */
	public static final String REQUEST_STATUS_NO_DATA = "05";

	
	/*
	 * 現在の設定値取得
	 */
	public static final String STATUS_NO_RESERVE = "01";
	/**
	 * These are two-character strings compared as text, not parsed as numbers, so the leading
	 * digit in values such as 01 is significant.
	 */
	public static final String STATUS_SETTING_MODIFY_RESERVE = "11";
	public static final String STATUS_SETTING_MODIFY_EXECUTE = "21";
	public static final String STATUS_GET_NEW_VALUE_RESERVE = "12";
	public static final String STATUS_GET_NEW_VALUE_EXECUTE = "22";
	
	/**
	 * receiveGetPresentSettingInfo copies ABLED and PARENT_ABLED text unchanged into its maps, so
	 * those values stay strings such as "1" rather than booleans.
	 */
	public static final String VAL_ABLED_FLG_ABLED = "1";
	public static final String VAL_ABLED_FLG_UNABLED = "0";
	
	/**
	 * OYAKO_FLG text is stored unchanged under KEY_OYAKO_FLG, so these constants are strings, not
	 * numbers.
	 */
	public static final String VAL_OYAKO_OYAKO = "1";
	public static final String VAL_OYAKO_SINGLE = "0";
	
	/**
	 * SERVICE_KBN text is stored unchanged under KEY_SERVICE_KBN in child item maps.
	 */
	public static final String VAL_SERVICE_KBN_SETTING = "1"; 
	public static final String VAL_SERVICE_KBN_DISPLAY_ONLY = "2";
	// 生成時のみ利用
	private static GCustomizeConnector connector = new GCustomizeConnector();
	/**
	 * Set once by the private constructor and never reassigned afterwards; every request method
	 * posts through it.
	 */
	private HttpConnector httpConnector = null;
	
	/**
	 * Runs exactly once, during static initialization of the shared instance, so
	 * HttpConnector.getInstance must already be usable when this class is first touched.
	 */
	private GCustomizeConnector() {
		httpConnector = HttpConnector.getInstance();
	}
	
	/**
	 * Returns the instance built at class initialization; there is no lazy creation and no
	 * locking.
	 */
	public static GCustomizeConnector getInstance() {
		return connector;
	}
	
	/*
	 * リクエスト送信履歴確認系電文
	 * 
	 */
	/**
	 * リクエスト送信履歴を要求し、受信したXMLを返す。失敗時は空文字を返す。
	 */
	public String requestGetReqHistory(Context context){

		// データ構築
		StringBuilder data = new StringBuilder(); 
		
		// The body is only an XML declaration and an SPML root holding an empty COMMON element.
		// The operation is selected by the code passed to requestXml, not by the body.
		StringBuffer postbuff = new StringBuffer();
		postbuff.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");
		postbuff.append("<SPML>");
		postbuff.append("<COMMON />");
		postbuff.append("</SPML>");
		
		// requestXml writes the reply into data. Any return value other than 1 counts as failure,
		// and the empty string returned then makes receiveGetReqHistory return empty without
		// parsing.
		if ( httpConnector.requestXml(data, "11017", postbuff.toString(), context) == 1){
			return data.toString();
		} else {
			return "";
		}
	}
	
	//<SPML>
	//  <COMMON>
	//    <CODE>011000</CODE>
	//    <MESSAGE>OK!</MESSAGE>
	//    <SESSION_ID>dummy</SESSION_ID>
	//  </COMMON>
	//  <HISTORIES>
	//    <HISTORY>
	//      <SETTER></SETTER>
	//      <SETTER_VALUE><![CDATA[]]></SETTER_VALUE>
	//      <SET_DATE></SET_DATE>
	//	    <REQUEST_CONTENTS></REQUEST_CONTENTS>
	//  	<REQUEST_CONTENTS_VALUE></REQUEST_CONTENTS_VALUE>
	//    	<LOD_ID></LOD_ID>
	//    	<RESULT></RESULT>
	//    	<RESULT_VALUE></RESULT_VALUE>
	//    	<CUSTOMIZE_ID></CUSTOMIZE_ID>
	//    	<DETAIL_MESSAGE><![CDATA[]]></DETAIL_MESSAGE>
	//    	<DETAIL_FACTOR><![CDATA[]]></DETAIL_FACTOR>
	//    </HISTORY>
	//  </HISTORIES>
	//</SPML>
	public static final String KEY_SEND_HISTORY_DETAIL = "historyDetail";
	public static final String KEY_SEND_HISTORY_LIST = "historyList";
	//リクエスト送信履歴の取得
	public static final String KEY_SETTER = "setter"; 
	/**
	 * receiveGetReqHistory fills these eleven keys in every HISTORY map. An element that is
	 * missing inside an entry is stored as an empty string, never left absent.
	 */
	public static final String KEY_SETTER_VALUE = "setterVal"; 
	public static final String KEY_SET_DATE = "setDate";
	public static final String KEY_REQUEST_CONTENTS = "reqContents";
	public static final String KEY_REQUEST_CONTENTS_VALUE = "reqContentsVal";
	public static final String KEY_LOD_ID = "lodId";
	/**
	 * Holds the text of the RESULT element; KEY_RESULT_VALUE holds RESULT_VALUE.
	 */
	public static final String KEY_RESULT = "resultDate"; 
	public static final String KEY_RESULT_VALUE = "resultDateVal"; 
	public static final String KEY_CUSTOMIZE_ID = "coustomizeId"; 
	public static final String KEY_DETAIL_MESSAGE = "detailMessage"; 
	public static final String KEY_DETAIL_FACTOR = "detailFactor"; 

	/**
	 * 
	 * @param result 受信したXML
	 * @param reqHistory List<HashMap<Settter,value>> の型
	 */
	public String receiveGetReqHistory(String result, List<Map<String, String>> reqHistory){
		// 取得するタグのNode変数(ループ用、すべてnewしないように)
        int type = 0;
        // Holds the last CODE text seen and is the return value, including after a parse error or
        // when no CODE element exists, in which case it stays empty.
        String code = "";
		XmlPullParser xmlPullParser = null;
        String tagName = "";
        String history_setter = "";
        String history_setterValue = "";
        String history_setDate = "";
        String history_requestContents = "";
        String history_requestContentsValue = "";
        String history_lodId = "";
        String history_resultDate = "";
        String history_resultDateValue = "";
        String history_coustomizeId = "";
        String history_detailMessage = "";
        String history_detailFactor = "";
        // True only between the HISTORIES start and end tags. Entry fields are read only while it
        // is set, so tags such as SETTER outside that block are ignored.
        boolean is_receive_data = false;
        // The initial map is only a placeholder. Each HISTORY start tag replaces it, so every list
        // entry is a separate map object.
        Map<String, String> history = new HashMap<String, String>();

		// An empty reply returns immediately and leaves reqHistory untouched. A null result throws
		// NullPointerException here, before any parsing.
		if (result.equals("")) { return ""; }
		
		// パースの開始
		xmlPullParser = Xml.newPullParser();
		try {
			xmlPullParser.setInput(new StringReader(result));
			type = xmlPullParser.getEventType();

			// Each pass handles the current event, then next() advances. nextText() leaves the
			// parser on the element's END_TAG, so the next() skips leaf end tags; only container
			// end tags such as HISTORY reach the END_TAG case.
			while (type != XmlPullParser.END_DOCUMENT) {
				// タグの名前を取得
				tagName = xmlPullParser.getName();
				// getName() is null for text and document events, but only the START_TAG and
				// END_TAG cases use tagName, so the null is never dereferenced.
				switch (type) {
				case XmlPullParser.START_TAG:
					// CODE is matched anywhere in the document, so a later CODE element would
					// overwrite the value read from COMMON.
					if (tagName.equals("CODE")) {
						// データ処理の結果コードを対応するクラス変数にセット
						code = xmlPullParser.nextText();
					} else if (tagName.equals("HISTORIES")) {
						is_receive_data = true;
					} else if (!is_receive_data) {
					} else if (tagName.equals("HISTORY")) {
						// Every field is reset at each HISTORY start, so an element missing from
						// one entry is stored as empty rather than keeping the previous entry's
						// value.
						history = new HashMap<String, String>();
						history_setter = "";
						history_setterValue = "";
						history_setDate = "";
						history_requestContents = "";
						history_requestContentsValue = "";
						history_lodId = "";
						history_resultDate = "";
						history_resultDateValue = "";
						history_coustomizeId = "";
						history_detailMessage = "";
						history_detailFactor = "";
					} else if (tagName.equals("SETTER")) {
						history_setter = xmlPullParser.nextText();
					} else if (tagName.equals("SETTER_VALUE")) {
						history_setterValue = xmlPullParser.nextText();
					} else if (tagName.equals("SET_DATE")) {
						history_setDate = xmlPullParser.nextText();
					} else if (tagName.equals("REQUEST_CONTENTS")) {
						history_requestContents = xmlPullParser.nextText();
					} else if (tagName.equals("REQUEST_CONTENTS_VALUE")) {
						history_requestContentsValue = xmlPullParser.nextText();
					} else if (tagName.equals("LOD_ID")) {
						history_lodId = xmlPullParser.nextText();
					} else if (tagName.equals("RESULT")) {
						history_resultDate = xmlPullParser.nextText();
					} else if (tagName.equals("RESULT_VALUE")) {
						history_resultDateValue = xmlPullParser.nextText();
					} else if (tagName.equals("CUSTOMIZE_ID")) {
						history_coustomizeId  = xmlPullParser.nextText();
					} else if (tagName.equals("DETAIL_MESSAGE")) {
						history_detailMessage = xmlPullParser.nextText();
					} else if (tagName.equals("DETAIL_FACTOR")) {
						history_detailFactor = xmlPullParser.nextText();
					} 
					break;
				case XmlPullParser.END_TAG:
					// Entries are appended in document order. For example, two HISTORY blocks give
					// a two-element list, and the second is built in a fresh map with its own
					// field values.
					if (tagName.equals("HISTORY")) {
						history.put(KEY_SETTER, history_setter);
						history.put(KEY_SETTER_VALUE, history_setterValue);
						history.put(KEY_SET_DATE, history_setDate);
						history.put(KEY_REQUEST_CONTENTS, history_requestContents);
						history.put(KEY_REQUEST_CONTENTS_VALUE, history_requestContentsValue);
						history.put(KEY_LOD_ID, history_lodId);
						history.put(KEY_RESULT, history_resultDate);
						history.put(KEY_RESULT_VALUE, history_resultDateValue);
						history.put(KEY_CUSTOMIZE_ID, history_coustomizeId);
						history.put(KEY_DETAIL_MESSAGE, history_detailMessage);
						history.put(KEY_DETAIL_FACTOR, history_detailFactor);
						reqHistory.add(history);
					} else if (tagName.equals("HISTORIES")) {
						// Closing HISTORIES stops field collection; only a later HISTORIES start
						// tag would re-enable it.
						is_receive_data = false;
					} 
					
					break;
				}
				// 次のイベントに進める
				type = xmlPullParser.next();
			} // while
		} catch (IOException e) {
			// Errors are only logged. reqHistory keeps the entries completed before the failure,
			// and the CODE read so far is returned.
			Log4z.fatal(e, "GCustomizeConnector.receiveGetReqHistory");
		} catch (XmlPullParserException e) {
			Log4z.fatal(e,  "GCustomizeConnector.receiveGetReqHistory");
		}

        Log4z.trace("### GCustomizeConnector.receiveGetReqHistory result: " + code);
		return code;
	}
	
	/*
	 * リクエスト送信履歴の取得（詳細）
	 */
	public String requestGetReqHistoryDetail(Context context, String customizeId){
		// データ構築
		StringBuilder data = new StringBuilder(); 
		
		StringBuffer postbuff = new StringBuffer();
		postbuff.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");
		postbuff.append("<SPML>");
		postbuff.append("<COMMON />");
		// customizeId is inserted as given, without XML escaping, so it must already be valid
		// element text; a null argument is written as the text null by string concatenation.
		postbuff.append("<CUSTOMIZE_ID>"+customizeId+"</CUSTOMIZE_ID>");
		postbuff.append("</SPML>");
		
		// Operation 11018. The reply is returned on a result of 1, otherwise an empty string for
		// receiveGetReqHistoryDetail.
		if ( httpConnector.requestXml(data, "11018", postbuff.toString(), context) == 1){
			return data.toString();
		} else {
			return "";
		}
	}

	/**
	 * Shared map keys: the flat item parsers for history detail and reserve info use them,
	 * receiveGetPresentSettingInfo uses them for group and item maps, and
	 * requestUpdatePresentSetting reads GROUP_ID, ITEM_ID and SET_ID values back out through them.
	 */
	public static final String KEY_GROUP_ID = "groupId";
	public static final String KEY_GROUP_NM = "groupNm";
	public static final String KEY_ITEM_ID = "itemId";
	public static final String KEY_ITEM_NM = "itemNm";
	public static final String KEY_SET_ID = "setId";
	public static final String KEY_SET_NM = "setNm";
	public static final String KEY_BEFORE_SET_ID = "beforeSetId";
	public static final String KEY_BEFORE_SET_NM = "beforeSetNm";
	/**
	 * @param result 受信したXML
	 * @param reqHistoryDetail 明細項目ごとのList<HashMap<キー, 値>>の型 
	 */
	public String receiveGetReqHistoryDetail(String result, List<Map<String, String>> reqHistoryDetail){
		// 取得するタグのNode変数(ループ用、すべてnewしないように)
        int type = 0;
        String code = "";
        XmlPullParser xmlPullParser = null;
        String tagName = "";
        String item_groupId = "";
        String item_groupNm = "";
        String item_itemId = "";
        String item_itemNm = "";
        String item_setId = "";
        String item_setNm = "";
        String item_beforeSetId = "";
        String item_beforeSetNm = "";
        // Replaced at each ITEM_FOR_FLAT_TABLE start, so every appended map is distinct.
        Map<String, String> item = new HashMap<String, String>();

		// With empty input reqHistoryDetail stays untouched and the return value is empty.
		if (result.equals("")) { return ""; }
		
		// パースの開始
		xmlPullParser = Xml.newPullParser();
		try {
			xmlPullParser.setInput(new StringReader(result));
			type = xmlPullParser.getEventType();

			// The same event loop as receiveGetReqHistory, but with no flag gating the fields;
			// leaf values are read wherever they appear.
			while (type != XmlPullParser.END_DOCUMENT) {
				// タグの名前を取得
				tagName = xmlPullParser.getName();
				switch (type) {
				case XmlPullParser.START_TAG:
					if (tagName.equals("CODE")) {
						// データ処理の結果コードを対応するクラス変数にセット
						code = xmlPullParser.nextText();
					} else if (tagName.equals("ITEM_FOR_FLAT_TABLE")) {
						// Fields reset per ITEM_FOR_FLAT_TABLE, so an absent child element yields
						// an empty string under its key instead of a value from the previous item.
						item = new HashMap<String, String>();
						item_groupId = "";
						item_groupNm = "";
						item_itemId = "";
						item_itemNm = "";
						item_setId = "";
						item_setNm = "";
						item_beforeSetId = "";
						item_beforeSetNm = "";
					} else if (tagName.equals("GROUP_ID")) {
						// Values read outside an ITEM_FOR_FLAT_TABLE are overwritten by the reset
						// at the next item's start, so they never reach the list.
						item_groupId = xmlPullParser.nextText();
					} else if (tagName.equals("GROUP_NM")) {
						item_groupNm = xmlPullParser.nextText();
					} else if (tagName.equals("ITEM_ID")) {
						item_itemId= xmlPullParser.nextText();
					} else if (tagName.equals("ITEM_NM")) {
						item_itemNm = xmlPullParser.nextText();
					} else if (tagName.equals("SET_ID")) {
						item_setId = xmlPullParser.nextText();
					} else if (tagName.equals("SET_NM")) {
						item_setNm = xmlPullParser.nextText();
					} else if (tagName.equals("BEFORE_SET_ID")) {
						item_beforeSetId = xmlPullParser.nextText();
					} else if (tagName.equals("BEFORE_SET_NM")) {
						item_beforeSetNm  = xmlPullParser.nextText();
					}
					break;
				case XmlPullParser.END_TAG:
					// Each appended map holds all eight keys, and entries keep document order.
					if (tagName.equals("ITEM_FOR_FLAT_TABLE")) {
						item.put(KEY_GROUP_ID, item_groupId);
						item.put(KEY_GROUP_NM, item_groupNm);
						item.put(KEY_ITEM_ID, item_itemId);
						item.put(KEY_ITEM_NM, item_itemNm);
						item.put(KEY_SET_ID, item_setId);
						item.put(KEY_SET_NM, item_setNm);
						item.put(KEY_BEFORE_SET_ID, item_beforeSetId);
						item.put(KEY_BEFORE_SET_NM, item_beforeSetNm);
						reqHistoryDetail.add(item);
					}
					break;
				}
				// 次のイベントに進める
				type = xmlPullParser.next();
			} // while
		} catch (IOException e) {
			// A parse error leaves any items completed so far in reqHistoryDetail and returns the
			// CODE text read before it.
			Log4z.fatal(e, "GCustomizeConnector.receiveGetReqHistory");
		} catch (XmlPullParserException e) {
			Log4z.fatal(e,  "GCustomizeConnector.receiveGetReqHistory");
		}

		Log4z.trace("### GCustomizeConnector.receiveGetReqHistory result: " + code);
		return code;
	}
	
	/*
	 * リクエスト状況取得
	 */
	public String requestGetRequestStatus(Context context) {
		// データ構築
		StringBuilder data = new StringBuilder();
		
		StringBuffer postbuff = new StringBuffer();
		postbuff.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");
		postbuff.append("<SPML>");
		postbuff.append("<COMMON />");
		postbuff.append("</SPML>");
		
		// Operation 11011, sent with an otherwise empty SPML body.
		if ( httpConnector.requestXml(data, "11011", postbuff.toString(), context) == 1){
			return data.toString();
		} else {
			return "";
		}
	}

	//<SPML>
	//  <COMMON>
	//    <CODE>011000</CODE>
	//    <MESSAGE>OK!</MESSAGE>
	//    <SESSION_ID>dummy</SESSION_ID>
	//  </COMMON>
	//  <STATUS>11</STATUS>
	//  <REQUEST_STATE>11</REQUEST_STATE>
	//  <REQUEST_STATE_STRING>処理予約中</REQUEST_STATE_STRING>
	//  <CUSTOMIZE_ID></CUSTOMIZE_ID>
	//</SPML>
	public String receiveGetRequestStatus(String result,
			ArrayList<String> requeststatus) {
		// 返すデータ
		String status = "";
		// The four values collected below default to empty strings, and the list receives these
		// defaults when the matching elements are absent.
		String code = "";
		String request_state = "";
		String request_state_string = "";
		String customize_id = "";

		// 取得するタグのNode変数(ループ用、すべてnewしないように)
		int type = 0;
		XmlPullParser xmlPullParser = null;
		String tagName = "";
		// On empty input requeststatus stays empty, so a caller must check its size before reading
		// indexes 0 to 3.
		if (result.equals("")) {
			return "";
		}

		// パースの開始
		xmlPullParser = Xml.newPullParser();
		try {
			xmlPullParser.setInput(new StringReader(result));
			type = xmlPullParser.getEventType();

			while (type != XmlPullParser.END_DOCUMENT) {
				// タグの名前を取得
				tagName = xmlPullParser.getName();
				switch (type) {
				case XmlPullParser.START_TAG:
					// CODE( データ処理の結果コード)
					if (tagName.equals("CODE")) {
						// CODE(処理コード)を対応するクラス変数にセット
						code = xmlPullParser.nextText();
						// 現在のユーザステータス
					} else if (tagName.equals("STATUS")) {
						// STATUS is matched anywhere, and the last occurrence wins if the reply
						// repeats it.
						status = xmlPullParser.nextText();
					} else if (tagName.equals("REQUEST_STATE")) {
						request_state = xmlPullParser.nextText();
					} else if (tagName.equals("REQUEST_STATE_STRING")) {
						request_state_string = xmlPullParser.nextText();
					} else if (tagName.equals("CUSTOMIZE_ID")) {
						customize_id  = xmlPullParser.nextText();
					}
					break;
				// No container elements matter here, so end tags are ignored.
				case XmlPullParser.END_TAG:
					break;
				}
				type = xmlPullParser.next();
			} // while
			// Four entries in fixed order: status, request state, state string, customize id.
			// These adds are inside the try, so after a parse error the list gets none of them,
			// unlike the present-setting and reserve parsers, which add after the catch.
			requeststatus.add(status);
			requeststatus.add(request_state);
			requeststatus.add(request_state_string);
			requeststatus.add(customize_id );

		} catch (IOException e) {
			Log4z.fatal(e,  "GCustomizeConnector.receiveGetRequestStatus");
		} catch (XmlPullParserException e) {
			Log4z.fatal(e,  "GCustomizeConnector.receiveGetRequestStatus");
		}

		Log4z.trace("### GCustomizeConnector.receiveGetRequestStatus result: " + code);

		return code;
	}
	
	/*
	 * 現在の設定値取得
	 */
	public String requestGetPresentSettingInfo(Context context, String customizeId) {
		// データ構築
		StringBuilder data = new StringBuilder();

		StringBuffer postbuff = new StringBuffer();
		postbuff.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");
		postbuff.append("<SPML>");
		postbuff.append("<COMMON />");
		// Same envelope as the history detail request, with customizeId inserted as given.
		postbuff.append("<CUSTOMIZE_ID>"+customizeId+"</CUSTOMIZE_ID>");		
		postbuff.append("</SPML>");

		// Operation 11012; its reply is meant for receiveGetPresentSettingInfo.
		if (httpConnector.requestXml(data,
				"11012",
				postbuff.toString(), context) == 1) {
			return data.toString();
		} else {
			return "";
		}
	}

	/**
	 * Keys for the item and kind maps built by receiveGetPresentSettingInfo. Parent item maps use
	 * five keys, child and single item maps use eight, and kind maps use three.
	 */
	public static final String KEY_SET_KIND_NAME = "setKinName";
	public static final String KEY_SET_KIND_ID = "setKinId";
	public static final String KEY_OYAKO_FLG = "oyakoFlg";
	public static final String KEY_ABLED_FLG = "abledFlg";
	public static final String KEY_PARENT_ABLED_FLG = "parentAbledFlg";
	public static final String KEY_SERVICE_KBN = "serviceKubun";
	public static final String KEY_NOTE = "note";
	public static final String KEY_NOW_VALUE_ID = "nowValueId";
	public static final String KEY_NOW_VALUE_NAME = "nowValueName";

	/**
	 * @param result　受信したXML
	 * @param timeStamp TIME_STAMPとGET_DATE
	 * @param groupItems List<HashMap<Group id,name>>
	 * @param parentItems HashMap<Group id,List<HashMap<itemNm, Id>>>
	 * @param childItems HashMap<Group id,List<HashMap<itemNm, Id>>> 
	 * @param groupSelector HashMap<Group id,List<HashMap<itemId, setKind>>>
	 * @param settingItems List<HashMap<groupId, itemNm,value>>
	 */
	public String receiveGetPresentSettingInfo(String result, ArrayList<String> timeStamp,
			ArrayList<Map<String, String>> groupItems, Map<String, ArrayList<Map<String, String>>> parentItems,
			Map<String, ArrayList<Map<String, String>>> childItems, Map<String, ArrayList<Map<String, String>>> groupSelector,
			ArrayList<Map<String, String>> settingItems) {
		
		// 取得するタグのNode変数(ループ用、すべてnewしないように)
        int type = 0;
        String code = "";
		XmlPullParser xmlPullParser = null;
        String tagName = "";
        String group_groupId = "";
        String group_groupNm = "";
        String item_itemId = "";
        String item_itemNm = "";
        String item_nowValueId = "";
        String item_nowValueName = "";
        String item_oyakoFlg = "";
        String item_abledFlg = "";
        String item_serviceKbn = "";

        String item_note = "";
        String item_parent_abled_flg = "";
        String timestmp = "";
        String getdate = "";
        String set_setId = "";
        String set_kindId = "";
        String set_kindName = "";
        // group holds only id and name. item is the map for PARENT items, child_item is for CHILD
        // and SINGLE items, and item_setting and set_kind hold SET_ITEM and SET_KIND entries.
        HashMap<String, String> group = new HashMap<String, String>();
        // 親項目用
        HashMap<String, String> item = new HashMap<String, String>();
        // 子項目・単独項目用
        HashMap<String, String> child_item = new HashMap<String, String>();
        HashMap<String, String> item_setting = new HashMap<String, String>();
        HashMap<String, String> set_kind = new HashMap<String, String>();
        // Per-group lists. They are replaced at every GROUP start and handed to the caller's maps
        // at GROUP end, keyed by group id.
        ArrayList<Map<String, String>> parent = new ArrayList<Map<String, String>>();
        ArrayList<Map<String, String>> child = new ArrayList<Map<String, String>>();
        ArrayList<Map<String, String>> kindItems = new ArrayList<Map<String, String>>();
		// This returns before timeStamp is filled, so timeStamp stays empty only for empty input.
		if (result.equals("")) { return ""; }
		// These flags decide which list an ITEM joins. PARENT, CHILD or SINGLE set them, and they
		// stay set until the next such tag or the next GROUP.
		boolean isParent = false;
		boolean isChild = false;
		// パースの開始
		xmlPullParser = Xml.newPullParser();
		try {
			xmlPullParser.setInput(new StringReader(result));
			type = xmlPullParser.getEventType();

			while (type != XmlPullParser.END_DOCUMENT) {
				// タグの名前を取得
				tagName = xmlPullParser.getName();
				switch (type) {
				case XmlPullParser.START_TAG:
					if (tagName.equals("CODE")) {
						// データ処理の結果コードを対応するクラス変数にセット
						code = xmlPullParser.nextText();
					} else if (tagName.equals("TIME_STAMP")) {
						timestmp = xmlPullParser.nextText();
					} else if (tagName.equals("GET_DATE")) {
						getdate = xmlPullParser.nextText();
					} else if (tagName.equals("GROUP")) {
						// New containers per group keep different groups from sharing lists. Item
						// fields are reset only here, not at each ITEM, so inside one group an
						// ITEM lacking, for example, NOTE stores the previous ITEM's NOTE text.
						group = new HashMap<String, String>();
						item = new HashMap<String, String>();
						child_item = new HashMap<String, String>();

						parent = new ArrayList<Map<String, String>>();
						child = new ArrayList<Map<String, String>>();
						kindItems = new ArrayList<Map<String, String>>();

						group_groupId = "";
						group_groupNm = "";
						isParent = false;
						isChild = false;
						item_itemId = "";
						item_itemNm = "";
						item_nowValueId = "";
						item_nowValueName = "";
						item_serviceKbn = "";
						item_parent_abled_flg = "";
						item_note = "";
						item_abledFlg = "";
						item_oyakoFlg = "";
					} else if (tagName.equals("PARENT")) {
						// Marks later ITEMs as parent items until a CHILD, SINGLE or GROUP tag
						// changes the flags.
						item = new HashMap<String, String>();
						isParent = true;
						isChild = false;
					} else if (tagName.equals("CHILD")) {
						// CHILD and SINGLE set identical state, so single items land in the same
						// child list as child items.
						child_item = new HashMap<String, String>();
						isParent = false;
						isChild = true;
					} else if (tagName.equals("SINGLE")) {
						child_item = new HashMap<String, String>();
						isParent = false;
						isChild = true;
					} else if (tagName.equals("ITEM")) {
						// Both maps are renewed because the parent or child choice is made only at
						// the ITEM end tag.
						item = new HashMap<String, String>();
						child_item = new HashMap<String, String>();
					} else if (tagName.equals("SET_KIND")) {
						// set_kindId and set_kindName are not reset here, so a SET_KIND lacking
						// one of them keeps the previous kind's value.
						set_kind = new HashMap<String, String>();
					} else if (tagName.equals("SET_ITEM")) {
						// The reset makes each setting entry take only the group, item and set ids
						// read inside it, as long as the SET_ITEM contains those elements.
						item_setting = new HashMap<String, String>();
						group_groupId = "";
						item_itemId = "";
						set_setId = "";
					} else if (tagName.equals("GROUP_ID")) {
						// group_groupId and item_itemId are shared by GROUP, ITEM, SET_KIND and
						// SET_ITEM handling, so each end tag stores whatever value was read most
						// recently.
						group_groupId = xmlPullParser.nextText();
					} else if (tagName.equals("GROUP_NM")) {
						group_groupNm = xmlPullParser.nextText();
					} else if (tagName.equals("OYAKO_FLG")) {
						item_oyakoFlg = xmlPullParser.nextText();
					} else if (tagName.equals("ABLED")) {
						item_abledFlg = xmlPullParser.nextText();
					} else if (tagName.equals("ITEM_ID")) {
						item_itemId = xmlPullParser.nextText();
					} else if (tagName.equals("ITEM_NM")) {
						item_itemNm = xmlPullParser.nextText();
					} else if (tagName.equals("NOW_VALUE_ID")) {
						item_nowValueId = xmlPullParser.nextText();
					} else if (tagName.equals("NOW_VALUE_NM")) {
						item_nowValueName = xmlPullParser.nextText();
					} else if (tagName.equals("PARENT_ABLED")) {
						item_parent_abled_flg = xmlPullParser.nextText();
					} else if (tagName.equals("SERVICE_KBN")) {
						item_serviceKbn = xmlPullParser.nextText();
					} else if (tagName.equals("NOTE")) {
						item_note = xmlPullParser.nextText();
					} else if (tagName.equals("SET_KIND_ID")) {
						set_kindId = xmlPullParser.nextText();
					} else if (tagName.equals("SET_KIND_NM")) {
						set_kindName = xmlPullParser.nextText();
					} else if (tagName.equals("SET_ID")) {
						set_setId = xmlPullParser.nextText();
					}
					break;
				case XmlPullParser.END_TAG:
					// With isParent set and isChild clear, five keys go to the parent list;
					// otherwise eight keys go to the child list. An ITEM before any PARENT, CHILD
					// or SINGLE in a group therefore counts as a child, because both flags start
					// false.
					if (tagName.equals("ITEM")) {
						if (isParent && !isChild) {
							item.put(KEY_ITEM_ID, item_itemId);
							item.put(KEY_ITEM_NM, item_itemNm);
							item.put(KEY_NOW_VALUE_ID, item_nowValueId);
							item.put(KEY_NOW_VALUE_NAME, item_nowValueName);
							item.put(KEY_PARENT_ABLED_FLG, item_parent_abled_flg);
							parent.add(item);
						} else {
							child_item.put(KEY_OYAKO_FLG, item_oyakoFlg);
							child_item.put(KEY_ABLED_FLG, item_abledFlg);
							child_item.put(KEY_ITEM_ID, item_itemId);
							child_item.put(KEY_ITEM_NM, item_itemNm);
							child_item.put(KEY_NOW_VALUE_ID, item_nowValueId);
							child_item.put(KEY_NOW_VALUE_NAME, item_nowValueName);
							child_item.put(KEY_SERVICE_KBN, item_serviceKbn);
							child_item.put(KEY_NOTE, item_note);
							child.add(child_item);
						}
					} else if (tagName.equals("SET_KIND")) {
						// Links the kind to the most recently read ITEM_ID. Example: after ITEM_ID
						// 03, a SET_KIND with SET_KIND_ID 01 stores itemId 03 and setKinId 01.
						set_kind.put(KEY_ITEM_ID, item_itemId);
						set_kind.put(KEY_SET_KIND_ID, set_kindId);
						set_kind.put(KEY_SET_KIND_NAME, set_kindName);
						kindItems.add(set_kind);
					} else if (tagName.equals("GROUP")) {
						// groupItems gets one entry per GROUP. The three maps, however, keep only
						// the lists of the last group with a given id, because put replaces
						// earlier values.
						group.put(KEY_GROUP_ID, group_groupId);
						group.put(KEY_GROUP_NM, group_groupNm);
						groupItems.add(group);
						parentItems.put(group_groupId, parent);
						childItems.put(group_groupId, child);
						groupSelector.put(group_groupId, kindItems);						
					} else if (tagName.equals("SET_ITEM")) {
						// Each setting entry holds group, item and set ids, the same three keys
						// requestUpdatePresentSetting reads when sending an update.
						item_setting.put(KEY_GROUP_ID, group_groupId);
						item_setting.put(KEY_ITEM_ID, item_itemId);
						item_setting.put(KEY_SET_ID, set_setId);
						settingItems.add(item_setting);
					}
					break;
				}
				// 次のイベントに進める
				type = xmlPullParser.next();
			} // while
		} catch (IOException e) {
			// Errors are only logged. Collections keep whatever was completed before the failure,
			// and a GROUP still open then is never added.
			Log4z.fatal(e, "GCustomizeConnector.receiveGetPresentSettingInfo");
		} catch (XmlPullParserException e) {
			Log4z.fatal(e,  "GCustomizeConnector.receiveGetPresentSettingInfo");
		}
		// Added after the catch, so timeStamp always gets exactly two entries, TIME_STAMP text
		// then GET_DATE text, whenever the input is non-empty, even after a parse error.
		timeStamp.add(timestmp); 		
		timeStamp.add(getdate);
		Log4z.trace("### GCustomizeConnector.receiveGetPresentSettingInfo result: " + code);
		return code;
	}
	
	/*
	 * 設定情報更新
	 */
	public String requestUpdatePresentSetting(Context context, String customizeId, String timeStamp, ArrayList<Map<String, String>> items) {
		// データ構築
		StringBuilder data = new StringBuilder();
		
		StringBuffer postbuff = new StringBuffer();
		postbuff.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");
		postbuff.append("<SPML>");
		postbuff.append("<COMMON />");
		// customizeId and timeStamp are inserted as given. TIME_STAMP presumably should carry the
		// value received from the present-setting reply, index 0 of its timeStamp list.
		postbuff.append("<CUSTOMIZE_ID>"+customizeId+"</CUSTOMIZE_ID>");
		postbuff.append("<TIME_STAMP>"+timeStamp+"</TIME_STAMP>");
		postbuff.append("<ITEMS>");
		// Each map should supply KEY_GROUP_ID, KEY_ITEM_ID and KEY_SET_ID; a missing key is
		// written as the text null. An empty list yields an empty ITEMS element. Example: a map
		// with groupId 01, itemId 03 and setId 02 becomes one SET_ITEM holding those three values.
		for(Map<String, String> map : items){
			postbuff.append("<SET_ITEM>");
			postbuff.append("<GROUP_ID>"+map.get(KEY_GROUP_ID)+"</GROUP_ID>");
			postbuff.append("<ITEM_ID>"+map.get(KEY_ITEM_ID)+"</ITEM_ID>");
			postbuff.append("<SET_ID>"+map.get(KEY_SET_ID)+"</SET_ID>");
			postbuff.append("</SET_ITEM>");
		}
		postbuff.append("</ITEMS>");
		postbuff.append("</SPML>");
		
		// Operation 11013; the reply goes to receiveUpdatePresentSetting.
		if ( httpConnector.requestXml(data, "11013", postbuff.toString(), context) == 1){
			return data.toString();
		} else {
			return "";
		}
	}

	/*
	 * 設定情報更新の応答解析
	 */
	public String receiveUpdatePresentSetting(String result) {
		// 返すデータ
		String code = "";

		// 取得するタグのNode変数(ループ用、すべてnewしないように)
		int type = 0;
		XmlPullParser xmlPullParser = null;
		String tagName = "";
		if (result.equals("")) {
			return "";
		}

		// パースの開始
		xmlPullParser = Xml.newPullParser();
		try {
			xmlPullParser.setInput(new StringReader(result));
			type = xmlPullParser.getEventType();

			// Only CODE is read and every other tag is ignored, so the returned code is the whole
			// outcome of the update.
			while (type != XmlPullParser.END_DOCUMENT) {
				// タグの名前を取得
				tagName = xmlPullParser.getName();
				switch (type) {
				case XmlPullParser.START_TAG:
					// CODE( データ処理の結果コード)
					if (tagName.equals("CODE")) {
						// CODE(処理コード)を対応するクラス変数にセット
						code = xmlPullParser.nextText();
					}
					break;
				case XmlPullParser.END_TAG:

					break;
				}

				// 次のイベントに進める
				type = xmlPullParser.next();

			} // while

		} catch (IOException e) {
			// A parse error returns the CODE read before it, or an empty string if none was
			// reached.
			Log4z.fatal(e, "GCustomizeConnector.receiveUpdatePresentSetting");
		} catch (XmlPullParserException e) {
			Log4z.fatal(e,  "GCustomizeConnector.receiveUpdatePresentSetting");
		}
		Log4z.trace("### GCustomizeConnector.receiveUpdateGSecurity result: " + code);
		return code;
	}
	
	/*
	 * グループ単位の説明テキスト取得
	 */
	public String requestGetGroupExplainText(Context context) {
		// データ構築
		StringBuilder data = new StringBuilder();
		
		StringBuffer postbuff = new StringBuffer();
		postbuff.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");
		postbuff.append("<SPML>");
		postbuff.append("<COMMON />");
		postbuff.append("</SPML>");
		
		// Operation 11016. The reply contains every group, and the receive method filters it by
		// group id.
		if ( httpConnector.requestXml(data, "11016", postbuff.toString(), context) == 1){
			return data.toString();
		} else {
			return "";
		}
	}

	//<SPML>
	//  <COMMON>
	//    <CODE>011000</CODE>
	//    <MESSAGE>OK!</MESSAGE>
	//    <SESSION_ID>dummy</SESSION_ID>
	//  </COMMON>
	//  <GROUPS>
	//    <GROUP>
	//      <GROUP_ID>03</GROUP_ID>
	//      <GROUP_NM><![CDATA[ブレーキ系]]></GROUP_NM>
	//      <ITEMS>
	//        <ITEM>
	//          <ITEM_NM><![CDATA[緊急ブレーキアシスト]]></ITEM_NM>
	//          <EXPLANATION><![CDATA[ブレーキアシスト]]></EXPLANATION>
	//        </ITEM>
	//        <ITEM>
	//          <ITEM_NM><![CDATA[オートブレーキホールド]]></ITEM_NM>
	//          <EXPLANATION><![CDATA[説明]]></EXPLANATION>
	//        </ITEM>
	//      </ITEMS>
	//    </GROUP>
	//    <GROUP>
	//      <GROUP_ID>02</GROUP_ID>
	//      <GROUP_NM><![CDATA[パーキング系]]></GROUP_NM>
	//      <ITEMS>
	//        <ITEM>
	//          <ITEM_NM><![CDATA[パーキングアシスト]]></ITEM_NM>
	//          <EXPLANATION><![CDATA[説明]]></EXPLANATION>
	//        </ITEM>
	//        <ITEM>
	//          <ITEM_NM><![CDATA[電動オート格納ミラー]]></ITEM_NM>
	//          <EXPLANATION><![CDATA[ミラーをスイッチ一つで広げる機能]]></EXPLANATION>
	//        </ITEM>
	//      </ITEMS>
	//    </GROUP>
	//  </GROUPS>
	//</SPML>
	public static final String KEY_EXPLAIN_TEXT = "explainText";
	/**
	 * @param result 受信したXML
	 * @param targetGroupId 対象のgroupId
	 * @param targetGroupData 取得される対象グループのgroupId/groupName
	 * @param explainItems List<HashMap<itemNm,explain>の型
	 */
	public String receiveGetGroupExplainText(String result, String targetGroupId, ArrayList<String> targetGroupData, 
			ArrayList<Map<String, String>> explainItems){

		// 返すデータ
		String code = "";

		// 取得するタグのNode変数(ループ用、すべてnewしないように)
		int type = 0;
		XmlPullParser xmlPullParser = null;
		String tagName = "";
		// The group id persists across items, so each ITEM is matched against the GROUP_ID read
		// most recently, which in the sample reply comes before ITEMS.
		String group_groupId = "";
		String group_groupNm = "";
		String item_itemNm = "";
		String item_exptext = "";
		// Stays null until an ITEM start tag. In well-formed XML an ITEM end tag follows its
		// start, so the put calls always see a map.
		HashMap<String, String> item = null;

		if (result.equals("")) {
			return "";
		}

		// パースの開始
		xmlPullParser = Xml.newPullParser();
		try {
			xmlPullParser.setInput(new StringReader(result));
			type = xmlPullParser.getEventType();

			while (type != XmlPullParser.END_DOCUMENT) {
				// タグの名前を取得
				tagName = xmlPullParser.getName();
				switch (type) {
				case XmlPullParser.START_TAG:
					// CODE( データ処理の結果コード)
					if (tagName.equals("CODE")) {
						// CODE(処理コード)を対応するクラス変数にセット
						code = xmlPullParser.nextText();
					} else if (tagName.equals("ITEM")) {
						item = new HashMap<String, String>();
					} else if (tagName.equals("GROUP_ID")) {
						group_groupId = xmlPullParser.nextText();
					} else if (tagName.equals("GROUP_NM")) {
						group_groupNm = xmlPullParser.nextText();
					} else if (tagName.equals("ITEM_NM")) {
						item_itemNm = xmlPullParser.nextText();
					} else if (tagName.equals("EXPLANATION")) {
						// Example: text written as Line1, a backslash, n, Line2 becomes two lines
						// after the replace below. Other backslash sequences are left unchanged.
						item_exptext = xmlPullParser.nextText();
						// item_exptextで\nのデータを事前に変更する。
						item_exptext = item_exptext.replace("\\n", "\n");
					}
					break;
				case XmlPullParser.END_TAG:
					if (tagName.equals("ITEM")) {
						// Items of other groups are parsed but dropped here. A null targetGroupId
						// matches nothing, since String.equals(null) is false. Item name and
						// explanation are not reset per ITEM, so an absent one repeats the
						// previous value.
						if(group_groupId.equals(targetGroupId)){
							item.put(KEY_ITEM_NM, item_itemNm);
							item.put(KEY_EXPLAIN_TEXT, item_exptext);
							explainItems.add(item);
						}
					} else if (tagName.equals("GROUP")) {
						// Id then name are added at the matching GROUP end. No group matching
						// leaves the list empty, and an id occurring twice gives four entries.
						if(group_groupId.equals(targetGroupId)){
							targetGroupData.add(group_groupId);
							targetGroupData.add(group_groupNm);
						}
					}
					break;
				}
				// 次のイベントに進める
				type = xmlPullParser.next();
			} // while
		} catch (IOException e) {
			// After a parse error, explainItems and targetGroupData keep what was added before it.
			Log4z.fatal(e, "GCustomizeConnector.receiveGetGroupExplainText");
		} catch (XmlPullParserException e) {
			Log4z.fatal(e,  "GCustomizeConnector.receiveGetGroupExplainText");
		}
		
        Log4z.trace("### GCustomizeConnector.receiveGetGroupExplainText result: " + code);

		return code;
	}
	
	/*
	 * 予約内容取得
	 */
	public String requestGetReserveSettingInfo(Context context) {
		// データ構築
		StringBuilder data = new StringBuilder();
		
		StringBuffer postbuff = new StringBuffer();
		postbuff.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");
		postbuff.append("<SPML>");
		postbuff.append("<COMMON />");
		postbuff.append("</SPML>");
		
		// Operation 11014, sent with only the common envelope.
		if ( httpConnector.requestXml(data, "11014", postbuff.toString(), context) == 1){
			return data.toString();
		} else {
			return "";
		}
	}

	//<SPML>
	//  <COMMON>
	//    <CODE>011000</CODE>
	//    <MESSAGE>OK!</MESSAGE>
	//    <SESSION_ID>dummy</SESSION_ID>
	//  </COMMON>
	//  <CUSTOMIZE_ID></CUSTOMIZE_ID>
	//  <TIME_STAMP></TIME_STAMP>
	//  <SETTER></SETTER>
	//  <SETTER_STRING></SETTER_STRING>
	//  <SET_DATE></SET_DATE>
	//  <ITEMS>
	//    <ITEM_FOR_FLAT_TABLE>
	//      <GROUP_ID>01</GROUP_ID>
	//      <GROUP_NM><![CDATA[ｶｰﾎﾟﾚｰﾄ共通設定]]></GROUP_NM>
	//      <ITEM_ID>03</ITEM_ID>
	//      <ITEM_NM><![CDATA[操作ボイス(ｵｰﾄｱｯﾌﾟ・音声ｶﾞｲﾀﾞﾝｽ)]]></ITEM_NM>
	//      <NOW_VALUE_ID>01</NOW_VALUE_ID>
	//      <NOW_VALUE_NM><![CDATA[する]]></NOW_VALUE_NM>
	//      <SET_ID>01</SET_ID>
	//      <SET_NM><![CDATA[する]]></SET_NM>
	//    </ITEM_FOR_FLAT_TABLE>
	//  </ITEMS>
	//</SPML>
	/**
	 * @param result　受信したXML
	 * @param reserveData customizeId, timeStamp, setter, setterString, setDate の順 
	 * @param reserveItems List<HashMap<groupId, groupNm,ItemId,ItemNm,NowValId,NowValNm,setId,setNm>>
	 */
	public String receiveGetReserveSettingInfo(String result,
			ArrayList<String> reserveData, ArrayList<Map<String, String>> reserveItems) {
		String code = "";
		XmlPullParser xmlPullParser = null;
		String customize_id = "";
		String time_stamp = "";
		String setter = "";
		String setterString = "";
		String setDate = "";
		String group_groupId = "";
		String group_groupNm = "";
		String item_itemId = "";
		String item_itemNm = "";
		String item_nowValueId = "";
		String item_nowValueName = "";
		String item_setId = "";
		String item_setNm = "";
		// Replaced at each ITEM_FOR_FLAT_TABLE start, so every list entry is its own map.
		HashMap<String, String> item = new HashMap<String, String>();

		// Empty input returns before reserveData is filled, leaving both lists empty.
		if (result.equals("")) {
			return "";
		}

		// パースの開始
		xmlPullParser = Xml.newPullParser();
		try {
			xmlPullParser.setInput(new StringReader(result));
			int eventType = xmlPullParser.getEventType();

			while (eventType != XmlPullParser.END_DOCUMENT) {
				// タグの名前を取得
				String tagName2 = xmlPullParser.getName();
				switch (eventType) {
				case XmlPullParser.START_TAG:
					// CODE( データ処理の結果コード)
					if (tagName2.equals("CODE")) {
						// CODE(処理コード)を対応するクラス変数にセット
						code = xmlPullParser.nextText();
					} else if (tagName2.equals("CUSTOMIZE_ID")) {
						// Top-level fields are matched anywhere in the document, so the last
						// occurrence of each element wins.
						customize_id = xmlPullParser.nextText();
					} else if (tagName2.equals("TIME_STAMP")) {
						time_stamp = xmlPullParser.nextText();
					} else if (tagName2.equals("SETTER")) {
						setter = xmlPullParser.nextText();
					} else if (tagName2.equals("SETTER_STRING")) {
						setterString = xmlPullParser.nextText();
					} else if (tagName2.equals("SET_DATE")) {
						setDate = xmlPullParser.nextText();
					} else if (tagName2.equals("ITEM_FOR_FLAT_TABLE")) {
						// Resetting per item stores a missing child element as an empty string
						// rather than the previous item's value.
						item = new HashMap<String, String>();
						group_groupId = "";
						group_groupNm = "";
						item_itemId = "";
						item_itemNm = "";
						item_nowValueId = "";
						item_nowValueName = "";
						item_setId = "";
						item_setNm = "";
					} else if (tagName2.equals("GROUP_ID")) {
						group_groupId = xmlPullParser.nextText();
					} else if (tagName2.equals("GROUP_NM")) {
						group_groupNm = xmlPullParser.nextText();
					} else if (tagName2.equals("ITEM_ID")) {
						item_itemId = xmlPullParser.nextText();
					} else if (tagName2.equals("ITEM_NM")) {
						item_itemNm = xmlPullParser.nextText();
					} else if (tagName2.equals("NOW_VALUE_ID")) {
						item_nowValueId = xmlPullParser.nextText();
					} else if (tagName2.equals("NOW_VALUE_NM")) {
						item_nowValueName = xmlPullParser.nextText();
					} else if (tagName2.equals("SET_ID")) {
						item_setId = xmlPullParser.nextText();
					} else if (tagName2.equals("SET_NM")) {
						item_setNm = xmlPullParser.nextText();
					}
					break;
				case XmlPullParser.END_TAG:
					// Eight keys per entry, appended in document order.
					if (tagName2.equals("ITEM_FOR_FLAT_TABLE")) {
						item.put(KEY_GROUP_ID, group_groupId);
						item.put(KEY_GROUP_NM, group_groupNm);
						item.put(KEY_ITEM_ID, item_itemId);
						item.put(KEY_ITEM_NM, item_itemNm);
						item.put(KEY_NOW_VALUE_ID, item_nowValueId);
						item.put(KEY_NOW_VALUE_NAME, item_nowValueName);
						item.put(KEY_SET_ID, item_setId);
						item.put(KEY_SET_NM, item_setNm);
						reserveItems.add(item);
					}
					break;
				}
				// 次のイベントに進める
				eventType = xmlPullParser.next();
			}
		} catch (IOException e) {
			// A parse error keeps the items completed so far, and the five reserveData entries
			// below are still added.
			Log4z.fatal(e, "GCustomizeConnector.receiveGetReserveSettingInfo");
		} catch (XmlPullParserException e) {
			Log4z.fatal(e, "GCustomizeConnector.receiveGetReserveSettingInfo");
		}
		// Added after the catch, so for non-empty input reserveData always gets five entries in
		// this order, with empty strings for absent elements.
		reserveData.add(customize_id); 
		reserveData.add(time_stamp); 		
		reserveData.add(setter);
		reserveData.add(setterString);
		reserveData.add(setDate);
		Log4z.trace("### GCustomizeConnector.receiveGetReserveSettingInfo result: " + code);
		return code;
	}

	/**
	 * 予約キャンセル実行
	 */
	public String requestExecuteReserveCancel(Context context,	String customizeId, String timeStemp) {
		// データ構築
		StringBuilder data = new StringBuilder();

		StringBuffer postbuff = new StringBuffer();
		postbuff.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");
		postbuff.append("<SPML>");
		postbuff.append("<COMMON />");
		postbuff.append("<CUSTOMIZE_ID>"+customizeId+"</CUSTOMIZE_ID>");
		// The timeStemp argument is sent as TIME_STAMP, inserted as given like customizeId.
		postbuff.append("<TIME_STAMP>"+timeStemp+"</TIME_STAMP>");
		postbuff.append("</SPML>");

		// Operation 11015; the reply goes to receiveExecuteReserveCancel.
		if (httpConnector.requestXml(data,
				"11015",
				postbuff.toString(), context) == 1) {
			return data.toString();
		} else {
			return "";
		}
	}

	/**
	 * 予約キャンセル実行の応答解析
	 */
	public String receiveExecuteReserveCancel(String result) {
		// 返すデータ
		String code = "";

		// 取得するタグのNode変数(ループ用、すべてnewしないように)
		int type = 0;
		XmlPullParser xmlPullParser = null;
		String tagName = "";
		if (result.equals("")) {
			return "";
		}

		// パースの開始
		xmlPullParser = Xml.newPullParser();
		try {
			xmlPullParser.setInput(new StringReader(result));
			type = xmlPullParser.getEventType();

			// As in receiveUpdatePresentSetting, only CODE is read, so the return value is the
			// whole cancel outcome.
			while (type != XmlPullParser.END_DOCUMENT) {
				// タグの名前を取得
				tagName = xmlPullParser.getName();
				switch (type) {
				case XmlPullParser.START_TAG:
					// CODE( データ処理の結果コード)
					if (tagName.equals("CODE")) {
						// CODE(処理コード)を対応するクラス変数にセット
						code = xmlPullParser.nextText();
					}
					break;
				case XmlPullParser.END_TAG:

					break;
				}

				// 次のイベントに進める
				type = xmlPullParser.next();

			} // while

		} catch (IOException e) {
			// A parse error returns the CODE text read before it, or empty if the parser never
			// reached CODE.
			Log4z.fatal(e, "GCustomizeConnector.receiveExecuteReserveCancel");
		} catch (XmlPullParserException e) {
			Log4z.fatal(e, "GCustomizeConnector.receiveExecuteReserveCancel");
		}
		Log4z.trace("### GCustomizeConnector.receiveExecuteReserveCancel result: " + code);
		return code;
	}
}
