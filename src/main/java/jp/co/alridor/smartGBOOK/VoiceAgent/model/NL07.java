/*
 * Queries the launcher's authorization state with the fixed GPS_PARAM document and returns the
 * SPML the launcher appends, in the shape AuthInfoData reads.
 */
package jp.co.alridor.smartGBOOK.VoiceAgent.model;

import android.content.Context;
import android.util.Log;

import jp.co.alridor.smartGBOOK.VoiceAgent.CallLauncherAbstract;

public class NL07 {

    private static final String GPS_PARAM = "<?xml version=\"1.0\" encoding=\"utf-8\"?><SPML><GPS_TIME /></SPML>";

    public static final String checkAuthorizationFromNavi(Context context) {
        StringBuilder strBuilder = new StringBuilder();
        try {
            String ret = CallLauncherAbstract.getInstance(context).checkAuthorizationFromNavi(context, GPS_PARAM, strBuilder);
            Log.v("NL07", String.format("result : %s", ret));
            // Any result other than this exact code empties the builder, so the caller gets an
            // empty string instead of partial XML.
            if (!ret.equals("011300010000")) {
                strBuilder.setLength(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return strBuilder.toString();
    }


}
