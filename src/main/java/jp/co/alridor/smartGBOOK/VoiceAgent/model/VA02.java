/*
 * Builds the VA02 request XML by handing createXML a callback that swaps placeholder words in the
 * input_VA_02 templates using literal String.replace calls. The voice template carries Base64
 * Speex audio over numbered chunks. The text template serves POI selection, text search, detail
 * lookup and bare commands. Each builder also fills the destination fields and the result-count
 * setting. A voice sequence must begin with seqNo 1, because that call stores the destination in
 * VAData and later chunks read it back from there.
 */
package jp.co.alridor.smartGBOOK.VoiceAgent.model;

import android.content.Context;
import android.util.Base64;

import java.util.List;

public class VA02 extends VAModel {

	// VA02(声紋有り)の入力XMLの名前
	private static final String XML_BASE_FILE_VOICE = "input_VA_02_Voice.xml";
	// VA02(声紋無し)の入力XMLの名前
	private static final String XML_BASE_FILE_TEXT  = "input_VA_02_Text.xml";
	
	// 音声データが空の時に代わりに送るSpeexバイナリ
	private static final byte[] XML_ZERO_SPEEX_DATA = 
		{ 0x01, 0x00 };
		
	/**
	 * VA02(声紋有り)のリクエストXML
	 * 
	 * @param data Speexバイナリ
	 * @param seqNo ID
	 * @param isEnd 最終フラグ
	 * @return VA02(声紋あり)リクエストXML
	 */
	public static String createVoiceSearchXML(Context context, byte[] data, final int seqNo, final boolean isEnd) {
		// Null or empty audio becomes XML_ZERO_SPEEX_DATA, so BINARY never holds an empty Base64
		// string.
		if (data==null || data.length==0) {
			data = XML_ZERO_SPEEX_DATA;
		}
		
		// Only chunk 1 reads the launcher destination; chunks 2, 3 and later reuse the stored one
		// until the next seqNo 1 call.
		if (seqNo == 1) {
			VAData.setDestnationInfo(VA02.getFirstDestination(context));
		}
		
		// Base64.DEFAULT wraps its output with line breaks, and those breaks are inserted into
		// BINARY unchanged.
		return createVoiceSearchXML(context, Base64.encodeToString(data, Base64.DEFAULT), seqNo, isEnd);
	}
	
	/**
	 * VA02(声紋有り)のリクエストXML
	 * 
	 * @param data Speexバイナリ(Base64)
	 * @param seqNo ID
	 * @param isEnd 最終フラグ
	 * @return VA02(声紋あり)リクエストXML
	 */
	public static String createVoiceSearchXML(Context context, final String data, final int seqNo, final boolean isEnd) {
		// Read from VAData, not from the launcher; when nothing has been stored, the destination
		// fields come out empty.
		final DestinationInfoData.DestinationInfo firstdestInfo = VAData.getDestnationInfo(); 
	    
		String xml = createXML(context, XML_BASE_FILE_VOICE, new VAXXmlReplaceCallback(){
	
	    	@Override
	    	public String replace(String xml) {
		    	// The replaces run in order; for example, seqNo 3 with isEnd true yields SEQID 3
		    	// and ENDFLAG 1, while earlier chunks send ENDFLAG 0.
		    	String replaced = xml
		    		.replace("ENDFLAG", isEnd?"1":"0")	// 最終フラグ
		    		.replace("SEQID", String.valueOf(seqNo))
		    		.replace("BINARY", data);
		    	
		    	return replaceDestinationInfo(replaced, firstdestInfo)
		    			.replace("VIEWITEMCOUNT", ""+getViewItemCount()); 
	    	}
	    }, seqNo == 1);
		return xml;
	}

	/**
	 * VA02(声紋無し) POIの候補から対象のPOIを決定 
	 * @param poiId POI_ID
	 * @return
	 */
	public static String createPOISearchXML(Context context, final String poiId) {
		// The POI, text-search and detail builders each query the launcher afresh rather than
		// using the VAData cache.
		final DestinationInfoData.DestinationInfo firstdestInfo = getFirstDestination(context);
		
	    String xml = createXML(context, XML_BASE_FILE_TEXT, new VAXXmlReplaceCallback(){
	    	@Override
	    	public String replace(String xml) {
		    	// Selects a candidate by POI id with SEARCH; the sequence is fixed at 1, the end
		    	// flag is set, and TARGET and TEXT are left blank.
		    	return replaceDestinationInfo(xml
		    		.replace("ENDFLAG", "1")	// 最終フラグ
		    		.replace("SEQID", "1")
		    		.replace("BINARY", "")	    // 空
		    		.replace("POIID", poiId)
		    		.replace("COMMAND", Command.SEARCH.name())
		    		.replace("TARGET", "")
		    		.replace("TEXT", ""), firstdestInfo)
		    		.replace("VIEWITEMCOUNT", ""+getViewItemCount());
	    	}
	    }, true);
		return xml;
	}
	
	/**
	 * VA02(声紋無し) テキスト検索
	 * @param name 入力項目
	 * @return
	 */
	public static String createTextSearchXML(Context context, final String name) {
		final DestinationInfoData.DestinationInfo firstdestInfo = getFirstDestination(context);
		String xml = createXML(context, XML_BASE_FILE_TEXT, new VAXXmlReplaceCallback(){
	    	@Override
	    	public String replace(String xml) {
		    	// SEQID stays empty here, unlike in the other text-template builders; the typed
		    	// name is escaped so characters such as < or & keep the XML well formed.
		    	return replaceDestinationInfo(xml
		    		.replace("ENDFLAG", "1")	// 最終フラグ
		    		.replace("SEQID", "")	    // 空
		    		.replace("BINARY", "")	    // 空
		    		.replace("POIID", "")		// 空
		    		.replace("COMMAND", Command.SELECT.name())
		    		.replace("TARGET", "")
		    		.replace("TEXT", escapeXml(name)), firstdestInfo)
		    		.replace("VIEWITEMCOUNT", ""+getViewItemCount());
	    	}
	    }, true);
		return xml;
	}

	/**
	 * VA02(声紋無し) 地点詳細情報の取得
	 * @param poiId 
	 * @param seqId 
	 * @return
	 */
	public static String createDetailXML(Context context, final String poiId, final String seqId) {
		final DestinationInfoData.DestinationInfo firstdestInfo = getFirstDestination(context);
		String xml = createXML(context, XML_BASE_FILE_TEXT, new VAXXmlReplaceCallback(){
	    	@Override
	    	public String replace(String xml) {
		    	// seqId fills TARGET, not SEQID, next to the POI id for DETAILSHOW.
		    	return replaceDestinationInfo(xml
		    		.replace("ENDFLAG", "1")	// 最終フラグ
		    		.replace("SEQID", "1")
		    		.replace("BINARY", "")	    // 空
		    		.replace("POIID", poiId)
		    		.replace("COMMAND", Command.DETAILSHOW.name())
		    		.replace("TARGET", seqId)
		    		.replace("TEXT", ""), firstdestInfo)
		    		.replace("VIEWITEMCOUNT", ""+getViewItemCount());
	    	}
	    }, true);
		return xml;
	}	
	
	/**
	 * VA02(声紋無し) 戻るボタンの押下
	 * @return
	 */
	public static String createBackXML(Context context) {
		return createCommandXML(context, Command.BACK);
	}
	
	/**
	 * VA02(声紋無し) 開始ボタンの押下
	 * @return
	 */
	public static String createBeginXML(Context context) {
		return createCommandXML(context, Command.BEGIN);
	}
	
	/**
	 * VA02コマンド共通
	 * @return
	 */
	public static String createCommandXML(Context context, final Command command) {
	    String xml = createXML(context, XML_BASE_FILE_TEXT, new VAXXmlReplaceCallback(){
	    	@Override
	    	public String replace(String xml) {
		    	// Commands send no destination, so the three destination placeholders are blanked
		    	// directly.
		    	return xml
		    		.replace("ENDFLAG", "1")	// 最終フラグ
		    		.replace("SEQID", "1")
		    		.replace("BINARY", "")	    // 空
		    		.replace("POIID", "")
		    		.replace("COMMAND", command.name())
		    		.replace("TARGET", "")
		    		.replace("TEXT", "")
		    		.replace("DESTNAME", "")
		    		.replace("DESTLAT", "")
		    		.replace("DESTLON", "")
		    		.replace("VIEWITEMCOUNT", ""+getViewItemCount());
	    	}
	    }, true);
		return xml;
	}
	
	/**
	 * Maps the stored setting index through the choice list, so index 1 returns the second entry;
	 * that entry is cast to Integer, so the index must be in range.
	 */
	public static int getViewItemCount() {
		int index = VASetting.readIntSetting(VASetting.SettingKey.SEARCH_RESULT_COUNT);
		return (Integer)VASetting.SettingKey.SEARCH_RESULT_COUNT.mChoiceList().get(index);
	}

	public static String replaceDestinationInfo(String xml, DestinationInfoData.DestinationInfo destinationInfo) {
		// A null destination blanks all three destination placeholders; otherwise only the name is
		// XML-escaped and the coordinates go in as given.
		if (destinationInfo != null) {
    		return xml
	    		.replace("DESTNAME", escapeXml(destinationInfo.getName()))
	    		.replace("DESTLAT", destinationInfo.getLatitude())
	    		.replace("DESTLON", destinationInfo.getLongitude());
		}
		else {
			return xml
				.replace("DESTNAME", "")
				.replace("DESTLAT", "")
				.replace("DESTLON", "");
		}
	}
	
	private static DestinationInfoData.DestinationInfo getFirstDestination(Context context) {
		// Returns the launcher entry whose sequence number is the string "1", or null when parsing
		// gives null or no entry matches.
		List<DestinationInfoData.DestinationInfo> dest = DestinationInfoData
				.parse(NL18.getDestinationInfoFromLauncher(context));
		if (dest != null) {
			for (DestinationInfoData.DestinationInfo info : dest) {
				if (info.getSeqNo().equals("1")) {
					return info;
				}
			}
		}
		
		return null;
	}

	/**
	 * Escapes XML special characters in a value placed into the request.
	 */
	private static String escapeXml(String s) {
		if (s == null) {
			return s;
		}
		// & is replaced first so the ampersands added by later entities are not escaped again; for
		// example, "a<b" becomes "a&lt;b".
		return s.replace("&", "&amp;")
				.replace("<", "&lt;")
				.replace(">", "&gt;")
				.replace("\"", "&quot;")
				.replace("'", "&apos;");
	}
}
