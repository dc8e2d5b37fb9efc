/*
 * Fetches the launcher's destination list by letting getDestinationInfoFromLauncher append SPML to
 * a new builder, and returns that text in the POI_LST shape DestinationInfoData parses.
 */
package jp.co.alridor.smartGBOOK.VoiceAgent.model;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import jp.co.alridor.smartGBOOK.VoiceAgent.CallLauncherAbstract;

public class NL18 {

    public static final String getDestinationInfoFromLauncher(Context context) {
        StringBuilder strBuilder = new StringBuilder();
        try {
            String ret = CallLauncherAbstract.getInstance(context).getDestinationInfoFromLauncher(context, strBuilder);
            // The returned code is only logged. The builder's contents are returned even after the
            // catch moves the task to the back.
            Log.v("NL18", String.format("result : %s", ret));
        } catch (Exception e) {
            e.printStackTrace();
            ((Activity) context).moveTaskToBack(true);
        }

        return strBuilder.toString();
    }
}
