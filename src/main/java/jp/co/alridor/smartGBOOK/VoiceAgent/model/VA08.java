/*
 * Builds the VA08 request XML from input_VA_08.xml by replacing every literal PPP in the template
 * with the given POI id, which must not be null.
 */
package jp.co.alridor.smartGBOOK.VoiceAgent.model;

import android.content.Context;

public class VA08 extends VAModel {

	// 入力XMLの名前
	private static final String XML_BASE_FILE = "input_VA_08.xml";
	
	/**
	 * VA08(ナビ設定時) リクエストXML
	 * @param context
	 * @return VA08リクエストXML
	 */
	public static String createXML(Context context, final String poiId) {
	    String xml = createXML(context, XML_BASE_FILE, new VAXXmlReplaceCallback(){
	    	@Override
	    	public String replace(String xml) {
	    		return xml
	    				.replace("PPP", poiId);
	    	}
	    });
		return xml;
	}
}
