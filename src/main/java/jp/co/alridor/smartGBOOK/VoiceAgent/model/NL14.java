/*
 * Starts navigation through the launcher with a call that takes only the context, and logs the
 * returned code. On failure it casts the context to Activity and moves the task to the back.
 * createXml reads the asset named by XML_BASE_FILE as text.
 */
package jp.co.alridor.smartGBOOK.VoiceAgent.model;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import jp.co.alridor.smartGBOOK.VoiceAgent.CallLauncherAbstract;
import jp.co.alridor.smartGBOOK.VoiceAgent.util.Util;

public class NL14 {

    private static final String XML_BASE_FILE = "";

    public static final void startNaviOverLauncher(Context context) {
        try {
            String ret;
            ret = CallLauncherAbstract.getInstance(context).startNaviOverLauncher(context);
            Log.v("NL14", String.format("result : %s", ret));
        } catch (Exception e) {
            e.printStackTrace();
            ((Activity) context).moveTaskToBack(true);
        }
    }

    public static final String createXml(Context context) {
        return Util.readAssetTextFile(context, XML_BASE_FILE);
    }
}
