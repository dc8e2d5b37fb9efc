/*
 * Registers a place described by a VAModel.DetailInfo with the launcher and reads the CODE from
 * the launcher's reply. createXml converts the coordinates with Util.convertToDMS, picks a
 * telephone number and passes everything to requestMake, which writes a GMEMORYDATASET document.
 * reqRegistGmemory sends that document together with a Handler. receiveAdd runs on its own: it
 * takes the reply XML and returns its CODE.
 */
package jp.co.alridor.smartGBOOK.VoiceAgent.model;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.util.Xml;

import java.io.IOException;
import java.io.StringReader;

import jp.co.alridor.smartGBOOK.VoiceAgent.CallLauncherAbstract;
import jp.co.alridor.smartGBOOK.VoiceAgent.util.Util;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class NL13 {

    public static final void reqRegistGmemory(Context context, Handler handler, VAModel.DetailInfo detailInfo) {
        try {
            // Building the XML happens inside the try, so a failure there also takes the catch
            // path, which casts the context to Activity and moves the task to the back.
            String naviPara = createXml(context, detailInfo);
            String ret;
            ret = CallLauncherAbstract.getInstance(context).reqRegistGmemory(context, naviPara, handler);
            Log.v("NL13", String.format("result : %s", ret));
        } catch (Exception e) {
            e.printStackTrace();
            ((Activity) context).moveTaskToBack(true);
        }
    }

    public static final String createXml(Context context, VAModel.DetailInfo detailInfo){
        String latitude = Util.convertToDMS(detailInfo.Latitude);
        String longitude = Util.convertToDMS(detailInfo.Longitude);

        // Each converted coordinate is cut to at most 12 characters; a 15-character string keeps
        // only its first 12.
        if (latitude.length() > 12) {
            latitude = latitude.substring(0, 12);
        }
        if (longitude.length() > 12) {
            longitude = longitude.substring(0, 12);
        }
        String tel = "";
        // Tel1 wins when it is non-empty, Tel2 is the fallback, and an empty TELEPHONE is sent if
        // neither is set. Each may hold several comma-separated numbers; the first is registered.
        if (detailInfo.Tel1 != null && !detailInfo.Tel1.isEmpty()) {
            tel = detailInfo.Tel1.split(",")[0];
        } else if (detailInfo.Tel2 != null && !detailInfo.Tel2.isEmpty()) {
            tel = detailInfo.Tel2.split(",")[0];
        }
        return requestMake(detailInfo.Name,
                latitude,
                longitude,
                detailInfo.Address,
                tel);
    }

    public static String receiveAdd(String gmemoryResultXml) {
        String code = "";
        // An empty reply skips parsing and returns an empty string.
        if(gmemoryResultXml.equals("")) return "";
        XmlPullParser xmlPullParser = Xml.newPullParser();

        try {
            xmlPullParser.setInput(new StringReader(gmemoryResultXml));
            int eventType = xmlPullParser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG) {
                    // <CODE> タグの値を取得
                    if (xmlPullParser.getName().equals("CODE")) {
                        // nextText reads the element's text and leaves the parser on its end tag,
                        // so the next call to next continues after that element.
                        code = xmlPullParser.nextText();
                    }
                }
                eventType = xmlPullParser.next();
            }
        } catch (IOException e) {
            // Parser errors are only printed, and any CODE read before the error is still
            // returned.
            e.printStackTrace();
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        }
        Log.i("NL13", "receiveAdd result: "+code);
        return code;
    }

    /**
     * The title and address are escaped for XML text; a null becomes the text "null".
     */
    private static String requestMake(String title , String latitude , String longitude , String address ,String tel) {
        // COL_NO is always 001, and the TEXT, ADID and genre elements are sent empty. Only the
        // title and address go through escapeXml; the coordinates and telephone are inserted as
        // given.
        return new StringBuffer().append("<?").append("xml version=\"1.0\" encoding=\"utf-8\" ?>")
                .append( "<SPML>" )
                .append( "<COMMON />" )
                .append( "<GMEMORYDATASET>" )
                .append( "<COL_NO>001</COL_NO>")
                .append( "<TITLE>" + escapeXml(title) + "</TITLE>")
                .append( "<TEXT></TEXT>" )
                .append( "<LAT>" + latitude + "</LAT>" )
                .append( "<LON>" + longitude + "</LON>" )
                .append( "<ADID></ADID>" )
                .append( "<ADDRESS>" + escapeXml(address) + "</ADDRESS>")
                .append( "<TELEPHONE>" + tel + "</TELEPHONE>" )
                .append( "<GENRE_LARGE_ID></GENRE_LARGE_ID>" )
                .append( "<GENRE_MIDDLE_ID></GENRE_MIDDLE_ID>" )
                .append( "<GENRE_SMALL_ID></GENRE_SMALL_ID>")
                .append( "</GMEMORYDATASET>" )
                .append( "</SPML>" ).toString();
    }

    private static String escapeXml(String s) {
        if (s == null) return null;
        // The ampersand is replaced first so that the entities added by the later replacements are
        // not escaped again: a<b&c becomes a&lt;b&amp;c, not a&amp;lt;b&amp;c.
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
