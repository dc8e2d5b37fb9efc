/*
 * Builds a VA01 request by passing the input_VA_01.xml asset name and null to VAModel.createXML.
 */
package jp.co.alridor.smartGBOOK.VoiceAgent.model;

import android.content.Context;

public class VA01 extends VAModel {


    private static final String XML_BASE_FILE = "input_VA_01.xml";

    public static String createXML(Context context) {
        return createXML(context, XML_BASE_FILE, null);
    }
}
