/*
 * Starts navigation to a point through startNaviConFromNavi by filling the GPSLA, GPSLO, NAME and
 * TELEPHONE placeholders of the navicon.xml asset, and returns the launcher's result, or an empty
 * string on failure.
 */
package jp.co.alridor.smartGBOOK.VoiceAgent.model;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.text.NumberFormat;
import java.util.Locale;

import jp.co.alridor.smartGBOOK.VoiceAgent.CallLauncherAbstract;
import jp.co.alridor.smartGBOOK.VoiceAgent.util.Util;

public class NL17 {

    private static final String XML_BASE_FILE = "navicon.xml";

    public static final String startNaviConFromNavi(Context context, String gpsLa, String gpsLo, String destName, String tel) {
        String ret = "";
        try {
            // A coordinate that Double.parseDouble rejects throws inside createXml and takes the
            // catch, which moves the Activity's task back and leaves the empty result.
            String naviPara = createXml(context, gpsLa, gpsLo, destName, tel);
            ret = CallLauncherAbstract.getInstance(context).startNaviConFromNavi(context, naviPara);
            Log.v("NL17", String.format("result : %s", ret));
        } catch (Exception e) {
            e.printStackTrace();
            ((Activity) context).moveTaskToBack(true);
        }
        return ret;
    }

    public static final String createXml(Context context, String latitude, String longitude, String destName, String tel) {
        String xmlBase = Util.readAssetTextFile(context, XML_BASE_FILE);
        // Same formatting as NL15. For example, 35.6813825 becomes 35.681383.
        double odLatitude = Double.parseDouble(latitude);
        double odLongitude = Double.parseDouble(longitude);
        int maxFractionDigits = 6;
        NumberFormat format = NumberFormat.getInstance(Locale.US);
        format.setMaximumFractionDigits(maxFractionDigits);

        return xmlBase
                .replace("GPSLA", format.format(odLatitude))
                .replace("GPSLO", format.format(odLongitude))
                .replace("NAME", destName==null ? "" : destName)
                .replace("TELEPHONE", tel==null ? "" : tel.replace("-", ""));
    }

}
