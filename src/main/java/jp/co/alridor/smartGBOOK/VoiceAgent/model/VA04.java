/*
 * Builds the VA04 request XML from input_VA_04.xml by replacing CCODE, INDI, POI, DLATI and
 * DLONGI, in that order, with the given values. The CLOSE_REASON constants are string codes meant
 * to be passed as closeCode.
 */
package jp.co.alridor.smartGBOOK.VoiceAgent.model;

import android.content.Context;

public class VA04 extends VAModel {

	// 終了理由
	public static final String CLOSE_REASON_OTHER	    = "0";
	public static final String CLOSE_REASON_VA		    = "1";
	public static final String CLOSE_REASON_DESTINATION = "2";
	public static final String CLOSE_REASON_OPERATOR    = "3";
	public static final String CLOSE_REASON_GOHOME      = "5";
	public static final String CLOSE_REASON_LASTONEMILE = "6";
	
	// 入力XMLの名前
	private static final String XML_BASE_FILE = "input_VA_04.xml";
	
	/**
	 * VA04(アプリケーション終了時) リクエストXML
	 * @param context
	 * @param closeCode   終了理由
	 * @param indi        Indicator
	 * @param poiId       POID
	 * @param latitude    緯度
	 * @param longitude   経度
	 * @return VA04リクエストXML
	 */
	public static String createXML(Context context, final String closeCode, final String indi, final String poiId, final String latitude, final String longitude) {
	    String xml = createXML(context, XML_BASE_FILE, new VAXXmlReplaceCallback(){
	    	@Override
	    	public String replace(String xml) {
		    	// Each replace is literal and global, and String.replace throws on a null
		    	// replacement, so none of the five arguments may be null.
		    	return xml
		    		.replace("CCODE", closeCode)
		    		.replace("INDI", indi)
		    		.replace("POI",  poiId)
		    		.replace("DLATI", latitude)
		    		.replace("DLONGI", longitude);
	    	}
	    });
		return xml;
	}
}
