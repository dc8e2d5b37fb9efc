/*
 * Fetches and updates the user's home coordinates through the HttpConnector XML wrapper, turning
 * each outcome into a 12-digit status string. getHomeLocation sends code "19001" with a
 * CommonXmlGenerator body, parses the reply with parseGetHomeResponse and appends XML rebuilt by
 * LatLonGetXmlGenerator to the caller's log buffer. registerHomeLocation parses the caller's
 * request XML with parseRegisterRequest, re-serializes it with LatLonUpdateXmlGenerator and sends
 * it as code "19002". The parsers and generators share only the immutable MyLatLngResult value,
 * and no state is kept between calls.
 */
package jp.co.alridor.smartGBOOK.launcher.net;

import android.content.Context;
import android.util.Xml;

import java.io.StringReader;

import jp.co.alridor.smartGBOOK.launcher.freetrial.CommonXmlGenerator;
import jp.co.alridor.smartGBOOK.launcher.freetrial.IXmlGenerator;
import jp.co.alridor.smartGBOOK.launcher.navi.CallLauncherInterface;
import jp.co.alridor.smartGBOOK.launcher.util.GenericResultCodeParser;
import jp.co.alridor.smartGBOOK.launcher.util.Utility;

import org.xmlpull.v1.XmlPullParser;

/**
 * ご自宅の位置情報取得、登録のインターフェースクラス。
 *
 */
public class HomeLocationConnector implements CallLauncherInterface {

    /**
     * Element names matched in order by the pull parsers below; a different name at any step makes
     * require throw and the parser return null.
     */
    private static final String TAG_COMMON = "COMMON";
    private static final String TAG_CODE = "CODE";
    private static final String TAG_LOCATION = "LOCATION";
    private static final String TAG_LATITUDE = "LATITUDE";
    private static final String TAG_LONGITUDE = "LONGITUDE";

    private static final String TAG_SPML = "SPML";
    private static final String TAG_RESULT = "RESULT";


    /**
     * 自宅の座標を取得する。
     *
     * @param context Context
     * @param logBuffer ログ文字列格納用バッファ
     * @return エラーコード
     */
    public static String getHomeLocation(Context context, StringBuilder logBuffer) {

        //------------------------------------------
        // 前準備処理
        //------------------------------------------
        // XMLローダークラスのインスタンスを生成
        IXmlGenerator<Void, String> xmlGenerator
            = new CommonXmlGenerator();

        //------------------------------------------
        // IF処理
        //------------------------------------------
        StringBuilder ifResultBuilder = new StringBuilder();
        // The reply is written into the local ifResultBuilder, not logBuffer, so the caller's
        // buffer only receives the regenerated XML further down.
        int ifResult = HttpConnector.getInstance().requestXml(
            ifResultBuilder,
            "19001",
            xmlGenerator.generate(null),
            context);

        // IF処理に失敗した場合の処理を記述
        if (ifResult != 1) {
            // Any transport result other than 1 ends here with logBuffer untouched.
            return "111300010003";
        }

        //------------------------------------------
        // IF結果解析処理
        //------------------------------------------
        // 結果XML解析
        MyLatLngResult getResult
            = parseGetHomeResponse(ifResultBuilder.toString());
        // null means the reply did not follow the SPML, RESULT, CODE order; this code is distinct
        // from the transport failure code above.
        if (getResult == null) {
            return "211300010000";
        }

        //------------------------------------------
        // ログ文字列の作成
        //------------------------------------------
        String logString
            = new LatLonGetXmlGenerator().generate(getResult);
        // The log is appended before the result-code check so failed results are recorded too;
        // afterwards a code starting with "2" returns the error value, and any other code, such as
        // "010000" or "100000", falls through to success.
        logBuffer.append(logString);

        //------------------------------------------
        // 続行有無の判定
        //------------------------------------------
        if (getResult.getResultCode().matches("^2.*$")) {
            // 異常系結果
            // 　戻り値の返却
            return "111300010004";
        }

        //------------------------------------------
        // 正常系
        //------------------------------------------

        return "011300010000";
    }

    /**
     * 自宅の位置を更新する。
     *
     * @param context Context
     * @param requestParam リクエストXML
     * @param logBuffer IF処理結果格納用バッファ
     * @return エラーコード
     */
    public static String registerHomeLocation(Context context, String requestParam, StringBuilder logBuffer) {

        //------------------------------------------
        // 受信データパースと解析
        //------------------------------------------

        MyLatLngResult parseResult = parseRegisterRequest(requestParam);
        // null only when the request XML cannot be walked in the expected order, and then nothing
        // is sent; a request without LOCATION still parses, with null coordinates, and is sent
        // with empty LATITUDE and LONGITUDE elements.
        if (parseResult == null) {
            return "111300010001";
        }

        //------------------------------------------
        // 前準備処理
        //------------------------------------------
        // XMLローダークラスのインスタンスを生成
        IXmlGenerator<MyLatLngResult, String> xmlGenerator = new LatLonUpdateXmlGenerator();

        //------------------------------------------
        // IF処理
        //------------------------------------------
        int ifResult = HttpConnector.getInstance().requestXml(
            logBuffer,
            "19002",
            xmlGenerator.generate(parseResult),
            context);

        // IF処理に失敗した場合の処理を記述
        if (ifResult != 1) {

            //------------------------------------------
            // 　戻り値の返却
            //------------------------------------------
            return "111300010003";
        }

        //------------------------------------------
        // パース処理
        //------------------------------------------
        GenericResultCodeParser ifResultParser = new GenericResultCodeParser();
        // Here the raw reply goes straight into the caller's logBuffer and the result code is read
        // back from the buffer's full content.
        String resultCode = ifResultParser.parse(logBuffer.toString());
        // A missing code and a code not starting with "0" both give the same error value; for
        // example "010000" passes while "210000" returns 111300010004.
        if (resultCode == null) {
            return "111300010004";
        }

        //------------------------------------------
        // 続行有無の判定
        //------------------------------------------
        if (!resultCode.matches("^0.*")) {
            // 異常系結果
            // 　戻り値の返却
            return "111300010004";
        }

        //------------------------------------------
        // 正常系
        //------------------------------------------

        return "011300010000";
    }

    /**
     * 自宅の座標取得APIの結果XMLをパースしてResultCode, 座標のタプルを返す。
     *
     * @param result 結果XML
     * @return 座標のタプル。解析エラー時はnull
     */
    static MyLatLngResult parseGetHomeResponse(String result) {

        // A new parser is created on each call, so concurrent calls share no parser state.
        XmlPullParser parser = Xml.newPullParser();

        // Empty defaults survive when LOCATION is absent, which makes hasLocation() false on the
        // result.
        String resultCode = "";
        String latStr = "";
        String lngStr = "";

        try {
            // Any exception here or below, including the NullPointerException StringReader throws
            // for a null string, is caught and turned into a null return.
            parser.setInput(new StringReader(result));

            // 開始タグを判別
            parser.require(XmlPullParser.START_DOCUMENT, null, null);
            // nextTag skips whitespace to the next start or end tag, and each require pins the
            // exact event type and element name.
            parser.nextTag();
            parser.require(XmlPullParser.START_TAG, null, TAG_SPML);
            parser.nextTag();

            // 開始タグがRESULTタグだった場合の処理
            parser.require(XmlPullParser.START_TAG, null, TAG_RESULT);
            parser.nextTag();
            parser.require(XmlPullParser.START_TAG, null, TAG_CODE);
            resultCode = Utility.safeNextText(parser);
            parser.require(XmlPullParser.END_TAG, null, TAG_CODE);
            parser.nextTag();
            parser.require(XmlPullParser.END_TAG, null, TAG_RESULT);
            // After </RESULT> the cursor sits on either <LOCATION> or </SPML>, which the check
            // below tells apart without throwing.
            parser.nextTag();

            final boolean hasLocation
                = (XmlPullParser.START_TAG == parser.getEventType()
                    && parser.getName().equals(TAG_LOCATION));

            if (hasLocation) {
                parser.require(XmlPullParser.START_TAG, null, TAG_LOCATION);
                parser.nextTag();
                parser.require(XmlPullParser.START_TAG, null, TAG_LATITUDE);
                latStr = Utility.safeNextText(parser);
                parser.require(XmlPullParser.END_TAG, null, TAG_LATITUDE);
                parser.nextTag();
                parser.require(XmlPullParser.START_TAG, null, TAG_LONGITUDE);
                lngStr = Utility.safeNextText(parser);
                parser.require(XmlPullParser.END_TAG, null, TAG_LONGITUDE);
                parser.nextTag();
                // Parsing stops at </LOCATION>; content after it is not examined.
                parser.require(XmlPullParser.END_TAG, null, TAG_LOCATION);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        return new MyLatLngResult(resultCode, latStr, lngStr);
    }

    /**
     * 自宅の座標更新APIのリクエストXMLをパースしてResultCode, 座標のタプルを返す。
     *
     * @param request リクエストXML
     * @return 座標のタプル。解析エラー時はnull
     */
    static MyLatLngResult parseRegisterRequest(String request) {

        XmlPullParser parser = Xml.newPullParser();

        // null defaults rather than empty strings; hasLocation() treats both the same way.
        String latStr = null;
        String lngStr = null;

        try {
            parser.setInput(new StringReader(request));

            // 開始タグを判別
            parser.require(XmlPullParser.START_DOCUMENT, null, null);
            parser.nextTag();
            parser.require(XmlPullParser.START_TAG, null, TAG_SPML);
            // Requests carry no RESULT block, so LOCATION, if present, must be SPML's first child.
            parser.nextTag();

            final boolean hasLocation
                = XmlPullParser.START_TAG == parser.getEventType()
                    && parser.getName().equals(TAG_LOCATION);

            if (hasLocation) {
                parser.require(XmlPullParser.START_TAG, null, TAG_LOCATION);
                parser.nextTag();
                parser.require(XmlPullParser.START_TAG, null, TAG_LATITUDE);
                latStr = Utility.safeNextText(parser);
                parser.require(XmlPullParser.END_TAG, null, TAG_LATITUDE);
                parser.nextTag();
                parser.require(XmlPullParser.START_TAG, null, TAG_LONGITUDE);
                lngStr = Utility.safeNextText(parser);
                parser.require(XmlPullParser.END_TAG, null, TAG_LONGITUDE);
                parser.nextTag();
                parser.require(XmlPullParser.END_TAG, null, TAG_LOCATION);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        // The result code is null because a request has none; LatLonUpdateXmlGenerator reads only
        // the coordinates.
        return new MyLatLngResult(null, latStr, lngStr);
    }

   /**
     * 自宅取得APIで使用するXMLを生成するXMLローダークラス。
     */
    static class LatLonGetXmlGenerator
        implements IXmlGenerator<MyLatLngResult, String> {

        /**
         * Rebuilds the get reply for logging, passing each coordinate through
         * Utility.convertDMSToDegree.
         */
        @Override
        public String generate(MyLatLngResult data) {
            StringBuffer sb = new StringBuffer();

            sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");
            sb.append("<SPML>");
            sb.append("<RESULT>");
            sb.append("<CODE>" + data.getResultCode()+ "</CODE>");
            sb.append("</RESULT>");
            // The LOCATION block is written only when the code equals exactly "010000"; for
            // "010001" the output stops after </RESULT>.
            if (data.isSucceed()) {

                sb.append("<LOCATION>");

                // With either coordinate missing, empty LATITUDE and LONGITUDE elements are
                // written inside LOCATION.
                Boolean hasLocation = data.hasLocation();

                String lat = "";
                String lon = "";
                if (hasLocation) {
                    lat = Utility.convertDMSToDegree(data.getLatitude(), "lat");
                    lon = Utility.convertDMSToDegree(data.getLongitude(), "lon");
                    sb.append("<LATITUDE>" + lat + "</LATITUDE>");
                    sb.append("<LONGITUDE>" + lon+ "</LONGITUDE>");
                }
                else {
                    sb.append("<LATITUDE></LATITUDE>");
                    sb.append("<LONGITUDE></LONGITUDE>");
                }

                sb.append("</LOCATION>");
            }
            sb.append("</SPML>");

            return sb.toString();
        }
    }

    /**
     * 自宅更新で使用するXMLを生成するXMLローダークラス。
     * 座標はDMS形式で渡す。
     */
    static class LatLonUpdateXmlGenerator
        implements IXmlGenerator<MyLatLngResult, String> {

        /**
         * Builds the request body, always with a COMMON element and a LOCATION block, passing
         * coordinates through Utility.convertDegreeToDMS.
         */
        @Override
        public String generate(MyLatLngResult data) {
            StringBuffer sb = new StringBuffer();

            sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");
            sb.append("<SPML>");
            sb.append("<COMMON />");
            sb.append("<LOCATION>");

            // Missing coordinates still yield a LOCATION element, with empty children.
            Boolean hasLocation = data.hasLocation();
            if (hasLocation) {
                sb.append("<LATITUDE>" + Utility.convertDegreeToDMS(data.getLatitude(), "lat") + "</LATITUDE>");
                sb.append("<LONGITUDE>" + Utility.convertDegreeToDMS(data.getLongitude(), "lon") + "</LONGITUDE>");
            } else {
                sb.append("<LATITUDE></LATITUDE>");
                sb.append("<LONGITUDE></LONGITUDE>");
            }

            sb.append("</LOCATION>");
            sb.append("</SPML>");

            return sb.toString();
        }
    }


    /**
     * Immutable triple of result code, latitude and longitude handed from the parsers to the
     * generators.
     */
    static class MyLatLngResult {

        final String mResultCode;

        final String mLatitude;
        final String mLongitude;

        MyLatLngResult(String code, String lat, String lon) {
            mResultCode = code;
            mLatitude = lat;
            mLongitude = lon;
        }

        public String getResultCode() {
            return mResultCode;
        }

        public String getLatitude() {
            return mLatitude;
        }

        public String getLongitude() {
            return mLongitude;
        }

        /**
         * True only when both strings are non-null and non-empty; latitude "35.1" with an empty
         * longitude gives false.
         */
        public boolean hasLocation() {
            if (mLatitude == null || mLatitude.isEmpty()
                || mLongitude == null || mLongitude.isEmpty()) {
                return false;
            }
            return true;
        }

        /**
         * Success requires an exact match with "010000"; null or empty codes are failures without
         * calling equals.
         */
        public boolean isSucceed() {
            if (mResultCode == null || mResultCode.isEmpty()) {
                return false;
            }
            return mResultCode.equals("010000");
        }
    }
}
