/*
 * Asks the launcher to open a screen by wrapping a screen id in a SCRN_ID document and passing it
 * to startLauncherFromNavi, then returns the launcher's result code.
 */
package jp.co.alridor.smartGBOOK.VoiceAgent.model;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import jp.co.alridor.smartGBOOK.VoiceAgent.CallLauncherAbstract;

public class NL02 {

    private static final String XML_BASE = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><SPML><SCRN_ID>%s</SCRN_ID></SPML>";

    public static final String LAUNCHER_SCREEN_MENU = "301";
    public static final String LAUNCHER_SCREEN_OPERATOR = "305";
    public static final String LAUNCHER_SCREEN_SHOPCONTENT = "308";

    public static final String startLauncherFromNavi(Context context, String screenId) {
        String ret = "";
        try {
            String naviPara = createXml(screenId);
            // On any exception the result stays empty, and the context is cast to Activity to send
            // the task to the back, so the context must be an Activity for that path.
            ret = CallLauncherAbstract.getInstance(context).startLauncherFromNavi(context, naviPara);
            Log.v("NL02", String.format("result : %s", ret));
        } catch (Exception e) {
            e.printStackTrace();
            ((Activity)context).moveTaskToBack(true);
        }
        return ret;
    }


    public static final String createXml(String screenId){
        // For example, createXml(LAUNCHER_SCREEN_MENU) puts 301 inside SCRN_ID; the id is inserted
        // exactly as given.
        return String.format(XML_BASE, screenId);
    }
}
