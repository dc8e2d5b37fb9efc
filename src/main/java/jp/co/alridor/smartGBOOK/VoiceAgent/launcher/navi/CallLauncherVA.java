/*
 * Answers each launcher call with constant data: the methods that take a StringBuilder append a
 * fixed SPML XML document to it and return an empty string, and the others only log their
 * parameter and return a constant code. The appended documents have the element layouts that
 * DestinationInfoData, HomeInfoData and AuthInfoData map, so their parse methods can read them
 * directly.
 */
package jp.co.alridor.smartGBOOK.VoiceAgent.launcher.navi;

import android.content.Context;
import android.util.Log;

import jp.co.alridor.smartGBOOK.VoiceAgent.CallLauncherAbstract;

public class CallLauncherVA extends CallLauncherAbstract {

    @Override
    public String startLauncherFromNavi(Context context, String naviPara) {
        // The parameter is only logged; the returned code does not depend on it.
        Log.v("CallLauncherVA", String.format("startLauncherFromNavi : %s", naviPara));
        return "011300010000";
    }

    @Override
    public String getDestinationInfoFromLauncher(Context context, StringBuilder strBuilder) {

        // Appends to whatever the caller's builder already holds, which is why callers such as
        // NL18 pass a fresh StringBuilder. The two POI_LST entries are written with POI_SEQ_NO 2
        // first and 1 second, and DestinationInfoData keeps that document order.
        strBuilder.append("<?xml").append(" version=\"1.0\" encoding=\"utf-8\"?>");
        strBuilder.append("<SPML>");
        strBuilder.append("<POI_LST><POI_TYPE>dist</POI_TYPE><POI_SEQ_NO>2</POI_SEQ_NO>");
        strBuilder.append("<POI_NAM>東京駅</POI_NAM>");
        strBuilder.append("<POI_LAT>35.681382</POI_LAT><POI_LON>139.766084</POI_LON>");
        strBuilder.append("</POI_LST>");

        strBuilder.append("<POI_LST><POI_TYPE>pass</POI_TYPE><POI_SEQ_NO>1</POI_SEQ_NO>");
        strBuilder.append("<POI_NAM>東京タワー</POI_NAM>");
        strBuilder.append("<POI_LAT>35.658609</POI_LAT><POI_LON>139.745447</POI_LON>");
        strBuilder.append("</POI_LST>");

        strBuilder.append("</SPML>");
        return "";
    }


    @Override
    public String startNaviConFromNavi(Context context, String naviPara) {
        Log.v("CallLauncherVA", String.format("navipara : %s", naviPara));
        // Returns a different constant from startLauncherFromNavi; NL17 only logs this value and
        // passes it back to its caller.
        return "211300010010";
    }

    @Override
    public String getDriveplanHomeFromNavi(Context context, StringBuilder strBuilder) {

        // 応答待ちを模擬
        try {
            // The 3 second sleep blocks the calling thread. NL20 makes this call on a worker
            // thread, so the delay does not hold up the caller's looper thread. An interrupt is
            // only printed, and the XML is still appended.
            Thread.sleep(3000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        strBuilder.append("<?xml").append(" version=\"1.0\" encoding=\"utf-8\"?>");
        strBuilder.append("<SPML>");
        // CODE 010000 is the exact value HomeInfoData.parse treats as success, and with both
        // coordinates present HomeInfo.isRegisted is true.
        strBuilder.append("<RESULT><CODE>010000</CODE></RESULT>");
        strBuilder.append("<LOCATION>");
        strBuilder.append("<LATITUDE>35.681382</LATITUDE><LONGITUDE>139.766084</LONGITUDE>");
        strBuilder.append("</LOCATION>");

        strBuilder.append("</SPML>");
        return "";
    }

    @Override
    public String checkAuthorizationFromNavi(Context context, String gpsPara, StringBuilder strBuilder) {

        strBuilder.append("<?xml").append(" version=\"1.0\" encoding=\"utf-8\"?>");
        strBuilder.append("<SPML>");

        // A flag of 0 makes AuthInfoData.canLastonemile false, since only the text 1 counts. The
        // TYPE values are matched to AuthType after upper-casing, e.g. vics becomes VICS; NAVI is
        // not listed, so contatins(NAVI) is false.
        strBuilder.append("<LASTONEMILE_FLG>0</LASTONEMILE_FLG>");
        // 一部利用可能
        strBuilder.append("<CHARGED_ITEMS>");
        strBuilder.append("<CHARGED_ITEM TYPE=\"vics\"/>");
        strBuilder.append("<CHARGED_ITEM TYPE=\"gasolineprice\"/>");
        strBuilder.append("<CHARGED_ITEM TYPE=\"orbisinfo\"/>");
        strBuilder.append("<CHARGED_ITEM TYPE=\"citymap\"/>");
        strBuilder.append("</CHARGED_ITEMS>");
        strBuilder.append("</SPML>");

        // NL07 keeps the appended XML only when this exact string is returned and clears the
        // builder otherwise.
        return "011300010000";
    }

    @Override
    public String setDestinationOverLauncher(Context context, String naviPara) {
        String ret = "011300010000";
        Log.v("setDestinationOverLauncher", String.format("navipara : %s", naviPara));

        return ret;
    }
}
