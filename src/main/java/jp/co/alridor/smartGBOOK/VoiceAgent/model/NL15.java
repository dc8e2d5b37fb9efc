/*
 * Sends destinations to the launcher through setDestinationOverLauncher. The document is either
 * the lastonemile.xml asset as stored or the destination.xml asset with its placeholders replaced
 * by a name, coordinates, address and telephone.
 */
package jp.co.alridor.smartGBOOK.VoiceAgent.model;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.text.NumberFormat;
import java.util.Locale;

import jp.co.alridor.smartGBOOK.VoiceAgent.CallLauncherAbstract;
import jp.co.alridor.smartGBOOK.VoiceAgent.util.Util;

public class NL15 {

    private static final String XML_BASE_FILE = "destination.xml";
    private static final String XML_LAST_ONE_MILE_FILE = "lastonemile.xml";

    public static final String startLastOneMileOverLauncher(Context context) {
        // Unlike setDestinationOverLauncher, a failure here only prints the exception and returns
        // null; the task is not moved to the back.
        String ret = null;
        try {
            String naviPara = Util.readAssetTextFile(context, XML_LAST_ONE_MILE_FILE);
            ret = CallLauncherAbstract.getInstance(context).setDestinationOverLauncher(context, naviPara);
            Log.v("NL15", String.format("result : %s", ret));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    public static final void setDestinationOverLauncher(Context context, String destName, String latitude, String longitude, String destAddr,
                                                        String tel) {
        try {
            String naviPara = createXml(context, destName, latitude, longitude, destAddr, tel);
            String ret;
            ret = CallLauncherAbstract.getInstance(context).setDestinationOverLauncher(context, naviPara);
            Log.v("NL15", String.format("result : %s", ret));
        } catch (Exception e) {
            e.printStackTrace();
            ((Activity) context).moveTaskToBack(true);
        }
    }

    public static final String createXml(Context context, String destName, String latitude, String longitude, String destAddr,
                                         String tel) {
        String xmlBase = Util.readAssetTextFile(context, XML_BASE_FILE);
        // A null coordinate throws NullPointerException and a non-numeric one throws
        // NumberFormatException here; setDestinationOverLauncher catches either.
        double latitudeValue = Double.parseDouble(latitude);
        double longitudeValue = Double.parseDouble(longitude);
        int maxFractionDigits = 6;
        // The US-locale NumberFormat adds grouping separators and uses a dot decimal. Up
        // to 6 fraction digits are kept, e.g. 139.7660844 becomes 139.766084.
        NumberFormat format = NumberFormat.getInstance(Locale.US);
        // Trailing zeros are dropped, so 35.0 becomes 35 and 35.50 becomes 35.5. Latitudes and
        // longitudes stay below 1000, so no grouping separator appears in them.
        format.setMaximumFractionDigits(maxFractionDigits);
        // Each replace swaps every literal occurrence of its placeholder. destName and destAddr
        // must be non-null because String.replace throws on a null replacement, while a null tel
        // becomes an empty string.
        return xmlBase
                .replace("NAME", destName)
                .replace("GPSLA", format.format(latitudeValue))
                .replace("GPSLO", format.format(longitudeValue))
                .replace("ADDR", destAddr)
                .replace("TELEPHONE", tel == null ? "" : tel);
    }
}
