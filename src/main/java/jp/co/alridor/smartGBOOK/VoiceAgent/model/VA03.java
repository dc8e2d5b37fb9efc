/*
 * Builds the VA03 request XML from input_VA_03.xml, passing no replace callback, so no placeholder
 * is filled here.
 */
package jp.co.alridor.smartGBOOK.VoiceAgent.model;

import android.content.Context;

public class VA03 extends VAModel {

	// 入力XMLの名前
	private static final String XML_BASE_FILE = "input_VA_03.xml";
	
	/**
	 * VA03(アクセス時) リクエストXML
	 * @param context
	 * @return VA03リクエストXML
	 */
	public static String createXML(Context context) {
	    return createXML(context, XML_BASE_FILE, null);
	}
}
