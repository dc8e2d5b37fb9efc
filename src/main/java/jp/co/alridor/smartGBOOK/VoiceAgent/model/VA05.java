package jp.co.alridor.smartGBOOK.VoiceAgent.model;

import android.content.Context;

public class VA05 extends VAModel {

	// 入力XMLの名前
	private static final String XML_BASE_FILE = "input_VA_05.xml";
	
	/**
	 * VA05(起動時) リクエストXML
	 * @param context
	 * @return VA05リクエストXML
	 */
	public static String createXML(Context context) {
	    // No callback is passed, so the template goes out as is.
	    return createXML(context, XML_BASE_FILE, null);
	}
}
