/*
 * Decides whether navigation, VICS and city-map items are purchased, and reads the authenticated
 * user ID, from an XML reply to a local authorization request. Each public call runs the full
 * round trip with no caching. It first registers a GPS listener, then builds an SPML request
 * carrying a GPS time and passes it to SmartGbookDelegate.checkAuthorization. It unregisters the
 * listener, then scans the reply with a pull parser. The static mGpsTime is shared between the
 * listener, which writes it, and getGpsTime, which reads it and falls back to the device clock
 * when it is 0.
 */
package jp.co.alridor.smartGBOOK.navi.common;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Bundle;
import android.os.Environment;

import java.io.File;
import java.io.StringReader;

import jp.co.alridor.smartGBOOK.navi.NaviAppBehavior;
import jp.co.alridor.smartGBOOK.navi.SmartGbookDelegate;
import jp.co.alridor.smartGBOOK.navi.gps.MyLocationListener;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class CheckAuthentication {

    //--------------------------------------------------
    // 定数定義
    //--------------------------------------------------
    private static final String KIND_CHECK_AUTHENTICATION_ITEM_NAVI      = "navi";
    private static final String KIND_CHECK_AUTHENTICATION_ITEM_VICS      = "vics";
    private static final String KIND_CHECK_AUTHENTICATION_ITEM_CITYAREA  = "citymap";
    /**
     * A purchased item is recognised as an element with this name whose attribute of this name
     * holds one of the three item kinds above.
     */
    private static final String KEY_CHECK_CHARGED_ITEM_ELEM             = "CHARGED_ITEM";
    private static final String KEY_CHECK_CHARGED_ITEM_ATTR             = "TYPE";
    private static final String TAG_CHECK_AUTHENTICATION_USER_ID        = "USER_ID";

    //--------------------------------------------------
    // クラス変数定義
    //--------------------------------------------------
    private static long mGpsTime;
    /**
     * Kept statically so getGpsTime can unregister the listener that getXmlDataPurchasedItem
     * registered on the same manager.
     */
    private static LocationManager mLocman;

    //--------------------------------------------------
    // 内部クラス
    //--------------------------------------------------
    private static MyLocationListener mLocationListener = new MyLocationListener() {
        // Stores the fix time in milliseconds; a value of 0 in mGpsTime means no usable fix, and
        // getGpsTime then substitutes the device clock.
        public void onLocationChanged(Location position) {
            mGpsTime = position.getTime();
        }

        public void onProviderDisabled(String provider) {
            mGpsTime = 0;
        }

        // Only OUT_OF_SERVICE and TEMPORARILY_UNAVAILABLE clear the time; AVAILABLE keeps the last
        // fix time.
        public void onStatusChanged(String provider, int status, Bundle extras) {
            switch (status) {
            case LocationProvider.OUT_OF_SERVICE:
            case LocationProvider.TEMPORARILY_UNAVAILABLE:
                mGpsTime = 0;
                break;
            }
        }

        @Override
        public void onProviderEnabled(String provider) {
        }
    };

    //--------------------------------------------------
    // インターフェース設計（パブリックアクセスレベル）
    //--------------------------------------------------
    public static String getAuthenticatedUserID(Context context) {
        // Returns the text of the first USER_ID element in the reply, or an empty string when
        // there is none or parsing fails.
        String result = getXmlDataPurchasedItem(context);

        String userID = parseXmlData(result, TAG_CHECK_AUTHENTICATION_USER_ID);
        return userID;
    }

    /**
     *
     * @param context Context
     * @return boolean
     */
    public static boolean isPurchasedItemNavi(Context context) {

        String data = getXmlDataPurchasedItem(context);

        boolean result = isAvailableXmlDataWithAttr(data, KEY_CHECK_CHARGED_ITEM_ELEM, KEY_CHECK_CHARGED_ITEM_ATTR,
                KIND_CHECK_AUTHENTICATION_ITEM_NAVI);

        // With the debug behaviour on, a negative reply can still be overridden: the item counts
        // as purchased if the marker file exists under external storage.
        if (NaviAppBehavior.getBehavior().isPurchasedDebugEnable() && !result) {
            File externalStorageDir = Environment.getExternalStorageDirectory();
            File file = new File(externalStorageDir.toString() + "/smartGBOOK_jp/TMP/navi_purchased");
            return file.exists();
        }

        return result;
    }

    /**
     *
     * @param context Context
     * @return boolean
     */
    public static boolean isPurchasedItemVics(Context context) {
        // When the behaviour disables VICS, the result is false without any request, and the debug
        // marker file is not consulted.
        if (!NaviAppBehavior.getBehavior().isVicsAvailable()) {
            return false;
        }

        String data = getXmlDataPurchasedItem(context);

        boolean result = isAvailableXmlDataWithAttr(data, KEY_CHECK_CHARGED_ITEM_ELEM, KEY_CHECK_CHARGED_ITEM_ATTR,
                KIND_CHECK_AUTHENTICATION_ITEM_VICS);

        if (NaviAppBehavior.getBehavior().isPurchasedDebugEnable() && !result) {
            File externalStorageDir = Environment.getExternalStorageDirectory();
            File file = new File(externalStorageDir.toString() + "/smartGBOOK_jp/TMP/vicstprobe");
            return file.exists();
        }

        return result;
    }

    /**
     *
     * @param context Context
     * @return boolean
     */
    public static boolean isPurchasedItemCityArea(Context context) {

        String data = getXmlDataPurchasedItem(context);

        boolean result = isAvailableXmlDataWithAttr(data, KEY_CHECK_CHARGED_ITEM_ELEM, KEY_CHECK_CHARGED_ITEM_ATTR,
                KIND_CHECK_AUTHENTICATION_ITEM_CITYAREA);

        if (NaviAppBehavior.getBehavior().isPurchasedDebugEnable() && !result) {
            File externalStorageDir = Environment.getExternalStorageDirectory();
            File file = new File(externalStorageDir.toString() + "/smartGBOOK_jp/TMP/citymap");
            return file.exists();
        }

        return result;
    }

    //--------------------------------------------------
    // 内部メソッド
    //--------------------------------------------------
    /**
     *
     * @param context Context
     * @return String
     */
    private static String getXmlDataPurchasedItem(Context context) {
        String xmlData = new String();

        mLocman = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

        if(mLocman != null){
            // A 0 ms interval and 0 m distance ask for every fix. Registration must come before
            // checkLocalAuthentication, because getGpsTime inside it removes this listener again.
            mLocman.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0L, 0.0f, mLocationListener);
        }

        xmlData = checkLocalAuthentication(context);

        return xmlData;
    }

    /**
     *
     * @param xmlData String
     * @param tag String
     * @return String
     */
    public static String parseXmlData(String xmlData, String tag) {
        String AuthenticationXmlData = xmlData;
        XmlPullParser parser = null;

        try {
            XmlPullParserFactory factory    = XmlPullParserFactory.newInstance();
            // Namespace awareness makes getName return the local name, so a prefixed element such
            // as p:USER_ID still matches the tag USER_ID.
            factory.setNamespaceAware(true);
            parser = factory.newPullParser();
            StringReader sr  = new StringReader(AuthenticationXmlData);
            parser.setInput(sr);
        } catch(XmlPullParserException e) {
            e.printStackTrace();
        }

        // The parser stays null only when the factory or setInput threw above; an empty string is
        // returned then.
        if(parser == null){
            return "";
        }
        
        try {
            String tmpTag;
            int event = parser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                if (event == XmlPullParser.START_TAG) {  
                    tmpTag = parser.getName();
                    if (tag.equals(tmpTag)) {
                    	// nextText returns the element's text, such as "abc" for
                    	// <USER_ID>abc</USER_ID>. It throws when the element holds child elements,
                    	// and that exception falls through to the empty-string return.
                    	return parser.nextText();
                    }
                }
                event = parser.next();  
            }
        } catch (Exception e) {
            // 取得失敗時は空文字列を返す
        }
        
        return "";
    }

    /**
     * 
     * @param xmlData String
     * @param tag String
     * @param attr String
     * @param attrval String
     * @return boolean
     */
    private static boolean isAvailableXmlDataWithAttr(String xmlData, String tag,
            String attr, String attrval) {
        String AuthenticationXmlData = xmlData;
        XmlPullParser parser = null;
        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            parser = factory.newPullParser();
            StringReader sr = new StringReader(AuthenticationXmlData);
            parser.setInput(sr);
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        }
        try {
            int event = parser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                if (event == XmlPullParser.START_TAG) {
                    String currentTag = parser.getName();
                    // Only attribute index 0 is compared: <CHARGED_ITEM TYPE="navi"/> matches the
                    // kind navi, but <CHARGED_ITEM ID="1" TYPE="navi"/> does not, because TYPE is
                    // not its first attribute.
                    if (tag.equals(currentTag) && attr.equals(parser.getAttributeName(0))
                        && attrval.equals(parser.getAttributeValue(0))) {
                        return true;
                    }
                }
                event = parser.next();
            }
        } catch (Exception e) {
        }
        // False covers both the absence of a matching element and any exception raised while
        // parsing.
        return false;
    }

    /**
     *
     * @param context Context
     * @return String
     */
    private static String checkLocalAuthentication(Context context) {
        String checkString = new String();

        String time = getGpsTime();

        StringBuffer sb = new StringBuffer();
        sb.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n");
        sb.append("<SPML>\n");
        // The GPS time is inserted as plain milliseconds; for example, mGpsTime 123456789 yields
        // <GPS_TIME>123456789</GPS_TIME>.
        sb.append("  <GPS_TIME>" + time + "</GPS_TIME>\n");
        sb.append("</SPML>\n");
        checkString = sb.toString();

        // The delegate's returned string is passed back unchanged and becomes the XML that the
        // parse methods scan.
        String purchasedData = SmartGbookDelegate.checkAuthorization(context, checkString);

        return purchasedData;
    }

    /**
     * 
     * @return String
     */
    private static String getGpsTime() {
        String gpsTime = new String();

        // The device time is written into mGpsTime itself, so later calls keep reusing it until
        // the listener replaces it or resets it to 0.
        if(mGpsTime == 0) {
            mGpsTime = System.currentTimeMillis();
        }

        gpsTime = String.valueOf(mGpsTime);

        if(mLocman != null) {
            // Unregistering here ends the listener window opened in getXmlDataPurchasedItem; fixes
            // arriving after this point no longer update mGpsTime.
            mLocman.removeUpdates(mLocationListener);
        }

		return gpsTime;
	}

}
