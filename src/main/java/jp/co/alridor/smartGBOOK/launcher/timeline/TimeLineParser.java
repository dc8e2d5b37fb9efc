/*
 * Turns the SPML XML replies of the timeline service into TimeLineFeed objects with an
 * XmlPullParser. parseRequestXml strips a BOM and the whitespace between tags, checks the fixed
 * SPML, RESULT, CODE prefix, returns early if CODE is not "017000", and then hands each LineFeed
 * element to a chain of parserX helpers. Most helpers start on their element's START_TAG, record
 * that depth and read events until the depth falls back to it, leaving the parser on the element's
 * END_TAG for the caller's next(). Which of Link, Location, CustomUrlSchemes or a TimeLineType
 * subset comes first sets the feed's TimeLineType.
 */
package jp.co.alridor.smartGBOOK.launcher.timeline;

import android.util.Xml;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import jp.co.alridor.smartGBOOK.launcher.util.Utility;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class TimeLineParser {

    // XML体タグ
    private static final String TAG_SPML = "SPML";

    private static final String TAG_RESULT = "RESULT";

    private static final String TAG_CODE = "CODE";

    private static final String TAG_TIME_SERIES_INFOMATION = "TimeSeriesInformation";

    private static final String TAG_LINE_FEEDS = "LineFeeds";

    private static final String TAG_LINE_FEED = "LineFeed";

    private static final String TAG_PROVIDER = "Provider";

    private static final String TAG_DATE_TIME = "DateTime";

    private static final String TAG_UPDATE_TIME = "UpdateTime";

    private static final String TAG_CONTENT = "Content";

    private static final String TAG_TITLE = "Title";

    private static final String TAG_SUBSETS = "Subsets";

    private static final String TAG_SUBSET = "Subset";

    private static final String TAG_LINK = "Link";

    private static final String TAG_LOCATION = "Location";

    private static final String TAG_NAME = "Name";

    private static final String TAG_ID = "Id";

    private static final String TAG_LATITUDE = "Latitude";

    private static final String TAG_LONGITUDE = "Longitude";

    private static final String TAG_FILE = "File";

    private static final String TAG_BODY = "Body";

    private static final String TAG_URL_SCHEME = "UrlScheme";

    private static final String TAG_CUSTOM_URL_SCHEMES = "CustomUrlSchemes";

    // 結果コード
    public static final String RESULT_CODE_OK = "017000";

    // サブセット Type
    public static final String SUBSET_TYPE_CONTROL = "0";
    /**
     * Values of a Subset's Type attribute: "1" marks it for display and "0" as control; any other
     * value keeps the flag of the previous subset.
     */
    public static final String SUBSET_TYPE_DISPLAY = "1";

    // サブセット 日時，タイムラインタイプ
    public static final String SUBSET_TITLE_DATE = "OnDateTime";

    /**
     * Subset Title whose Body sets the timeline type; in the shown code only a Body of "2" changes
     * anything, making the feed TimeLine_MyCarLog.
     */
    private static final String SUBSET_TITLE_TIMELINE_TYPE = "TimeLineType";

    private static final String SUBSET_TITLE_TIMELINE_TYPE_QUICK = "1";

    private static final String SUBSET_TITLE_TIMELINE_TYPE_FIX = "2";

    // 属性
    private static final String ATT_ID = "Id";

    private static final String ATT_TYPE = "Type";

    private static final String ATT_ICON_SIZE = "IconSize";

    private static final String ATT_URL = "Url";

    private static final String ATT_WEB_URL =  "WebUrl";

    /**
     * タイムライン削除の戻り値Xmlをパースする
     */
    public String parseDeleteXml(String xml) {

        // A null or empty reply gives null, which the delete path stores as the result code.
        if(isNullData(xml)) return null;

        // 前処理
        xml = removeUTF8BOM(xml);

        XmlPullParser parser = Xml.newPullParser();
        String resultCode = null;
        try {
            parser.setInput(new StringReader(xml));
            int eventType = parser.getEventType();

            // Scans the whole document and keeps the text of the last CODE element found; on a
            // parse error the value read so far is returned.
            while (eventType != XmlPullParser.END_DOCUMENT) {
                String tagName = parser.getName();
                if (eventType == XmlPullParser.START_TAG) {
                    if (tagName.equals(TAG_CODE)) {
                        resultCode = safeNextText(parser);
                    }
                }
                eventType = parser.next();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        }
        // 結果コードを返す
        return resultCode;
    }

    /**
     * タイムラインのRequest Xmlをパースする
     */
    public TimeLineResultItem parseRequestXml(String xml, String smallIconSize) {
        TimeLineResultItem timeLineResultItem = new TimeLineResultItem();
        List<TimeLineFeed> resultList = new ArrayList<>();

        if(isNullData(xml)) return timeLineResultItem;

        // 前処理
        xml = removeUTF8BOM(xml);
        // Whitespace between tags is dropped so nextTag and require land directly on the elements;
        // text inside elements is kept.
        xml = removeBlank(xml);

        XmlPullParser parser = Xml.newPullParser();
        try {
            parser.setInput(new StringReader(xml));
            // The reply must begin exactly with SPML, RESULT, CODE; any other layout throws
            // XmlPullParserException, which is caught below and yields an empty feed list with no
            // result code.
            parser.require(XmlPullParser.START_DOCUMENT, null, null);

            parser.nextTag();
            parser.require(XmlPullParser.START_TAG, null, TAG_SPML);

            parser.nextTag();
            parser.require(XmlPullParser.START_TAG, null, TAG_RESULT);

            parser.nextTag();
            parser.require(XmlPullParser.START_TAG, null, TAG_CODE);
            String resultCode = safeNextText(parser);

            // タイムライン取得失敗の場合、Listをnullにする
            timeLineResultItem.setResultCode(resultCode);
            // A non-OK code returns at once with a null feed list, so callers can tell a null list
            // (server error) from an empty list (OK with no feeds, or a body that failed to
            // parse).
            if(!resultCode.equals(RESULT_CODE_OK)){
                timeLineResultItem.setTimeLineFeeds(null);
                return timeLineResultItem;
            }

            parser.require(XmlPullParser.END_TAG, null, TAG_CODE);

            parser.nextTag();
            parser.require(XmlPullParser.END_TAG, null, TAG_RESULT);

            parser.nextTag();
            parser.require(XmlPullParser.START_TAG, null, TAG_TIME_SERIES_INFOMATION);

            parser.nextTag();
            parser.require(XmlPullParser.START_TAG, null, TAG_LINE_FEEDS);

            // From the first child of LineFeeds the loop reads to the end of the document and
            // starts a new feed at each LineFeed START_TAG; parserLineFeed consumes that element,
            // so its children are not seen here.
            parser.nextTag();
            int eventType = parser.getEventType();
            // 解析する
            while (eventType != XmlPullParser.END_DOCUMENT){
                String name = parser.getName();
                if(eventType == XmlPullParser.START_TAG){
                    if (name.equals(TAG_LINE_FEED)){
                        TimeLineFeed timeLineFeed = new TimeLineFeed();
                        parserLineFeed(parser, timeLineFeed, smallIconSize);
                        resultList.add(timeLineFeed);
                    }
                }
                eventType = parser.next();
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // 解析結果を返す
        timeLineResultItem.setTimeLineFeeds(resultList);
        return timeLineResultItem;
    }

    /**
     * タイムラインタイプが設定済みか判定する
     */
    private boolean isSettingTimeLineType(TimeLineFeed timeLineFeed){
        return timeLineFeed.getTimeLineType() != TimeLineFeed.TimeLineType.TimeLine_Not_Setting;
    }

    // ######################################################################################
    //
    // タイムラインタグ解析メソッド，解析開始引数はstartTag
    // 1.parserLineFeed
    // 2.parserProvider
    // 3.parserContent
    // 4.parserSubsets
    // 5.parserLink
    // 6.parserLocation
    // 7.parserCustomUrlSchemes
    //
    // ######################################################################################
    private void parserLineFeed(XmlPullParser parser, TimeLineFeed timeLineFeed, String smallIconSize) throws XmlPullParserException, IOException {
        // Starts on the LineFeed START_TAG: the first pass reads its Id attribute, then children
        // are dispatched until the END_TAG at startDepth ends the loop. DateTime and UpdateTime
        // text is parsed as JST in the form yyyy/MM/dd HH:mm:ss.
        int startDepth = parser.getDepth();
        int eventType = parser.getEventType();
        // Integer.MAX_VALUE forces a first pass, in which the current start tag itself is
        // examined.
        int depth = Integer.MAX_VALUE;
        while (depth > startDepth){
            String name = parser.getName();
            if(eventType == XmlPullParser.START_TAG){
                if (TAG_LINE_FEED.equals(name)){
                    timeLineFeed.setId(parser.getAttributeValue(null, ATT_ID));
                } else if(TAG_PROVIDER.equals(name)){
                    parserProvider(parser, timeLineFeed, smallIconSize);
                } else if(TAG_DATE_TIME.equals(name)){
                    String value = safeNextText(parser);
                    Date date = Utility.getJSTDataWithFormat(value, "yyyy/MM/dd HH:mm:ss");
                    timeLineFeed.setDateTime(date);
                } else if(TAG_UPDATE_TIME.equals(name)){
                    String value = safeNextText(parser);
                    Date date = Utility.getJSTDataWithFormat(value, "yyyy/MM/dd HH:mm:ss");
                    timeLineFeed.setUpdateTime(date);
                } else if(TAG_CONTENT.equals(name)){
                    parserContent(parser, timeLineFeed);
                }
            }
            eventType = parser.next();
            depth = parser.getDepth();
        }
    }

    /**
     * プロバイダー解析
     */
    private void parserProvider(XmlPullParser parser, TimeLineFeed timeLineFeed, String smallIconSize) throws XmlPullParserException, IOException {
        int startDepth = parser.getDepth();
        int eventType = parser.getEventType();
        int depth = Integer.MAX_VALUE;
        Map<String, String> iconUrlMap = new HashMap<>();
        while (depth > startDepth){
            String name = parser.getName();
            if(eventType == XmlPullParser.START_TAG){
                // The Provider start tag itself is skipped; only its descendants are read.
                if(!TAG_PROVIDER.equals(name)){
                    if (TAG_FILE.equals(name)){
                        String size = parser.getAttributeValue(null, ATT_ICON_SIZE );
                        String url = parser.getAttributeValue(null, ATT_URL );
                        iconUrlMap.put(size, url);
                    } else if(TAG_ID.equals(name)){
                        String id = safeNextText(parser);
                        timeLineFeed.setProviderId(id);
                    } else if(TAG_NAME.equals(name)){
                        String providerName =safeNextText(parser);
                        timeLineFeed.setProviderName(providerName);
                    }
                }
            }
            eventType = parser.next();
            depth = parser.getDepth();
        }
        // Icon choice: the File whose IconSize equals smallIconSize wins, else the "96" entry.
        // E.g. with files for 48 and 96 and smallIconSize "72", the 96 URL is kept; with neither,
        // the icon URL is left unset. Files with the same size keep the last one read.
        Set<String> set = iconUrlMap.keySet();
        if (set.contains(smallIconSize)){
            String iconUrl = iconUrlMap.get(smallIconSize);
            timeLineFeed.setProviderIconUrl(iconUrl);
        } else {
            if (set.contains("96")){
                String iconUrl = iconUrlMap.get("96");
                timeLineFeed.setProviderIconUrl(iconUrl);
            }
        }
    }

    /**
     * コンテント解析
     */
    private void parserContent(XmlPullParser parser, TimeLineFeed timeLineFeed) throws XmlPullParserException, IOException{
        int startDepth = parser.getDepth();
        int eventType = parser.getEventType();
        int depth = Integer.MAX_VALUE;
        // Records whether Subsets appeared; it chooses the default type at the end.
        boolean hasSubSet = false;
        while (depth > startDepth){
            String name = parser.getName();
            if(eventType == XmlPullParser.START_TAG){
                if (TAG_TITLE.equals(name)){
                    String title = safeNextText(parser);
                    timeLineFeed.setContentTitle(title);
                } else if(TAG_BODY.equals(name)){
                    String body = safeNextText(parser);
                    timeLineFeed.setContentBody(body);
                } else if(TAG_SUBSETS.equals(name)){
                    parserSubsets(parser, timeLineFeed);
                    hasSubSet = true;
                } else if(TAG_LINK.equals(name)){
                    // Link, Location and CustomUrlSchemes are parsed only while the type is still
                    // unset, so the first of them in document order, or a TimeLineType subset
                    // before them, decides the type; later ones are not parsed and their children
                    // pass through this loop.
                    if (!isSettingTimeLineType(timeLineFeed))
                        parserLink(parser, timeLineFeed);
                } else if(TAG_LOCATION.equals(name)){
                    if (!isSettingTimeLineType(timeLineFeed))
                        parserLocation(parser, timeLineFeed);
                } else if(TAG_CUSTOM_URL_SCHEMES.equals(name)){
                    if (!isSettingTimeLineType(timeLineFeed))
                        parserCustomUrlSchemes(parser, timeLineFeed);
                }
            }
            eventType = parser.next();
            depth = parser.getDepth();
        }

        // With no Link, Location, CustomUrlSchemes or type-setting subset, a feed with Subsets
        // becomes TimeLine_MyCarLog_NoAction and one without becomes TimeLine_NoAction.
        if(!isSettingTimeLineType(timeLineFeed)){
            if (hasSubSet){
                timeLineFeed.setTimeLineType(TimeLineFeed.TimeLineType.TimeLine_MyCarLog_NoAction);
            } else {
                timeLineFeed.setTimeLineType(TimeLineFeed.TimeLineType.TimeLine_NoAction);
            }
        }
    }

    /**
     * サブセット解析
     */
    private void parserSubsets(XmlPullParser parser, TimeLineFeed timeLineFeed) throws XmlPullParserException, IOException{
        int startDepth = parser.getDepth();
        int eventType = parser.getEventType();
        int depth = Integer.MAX_VALUE;
        List<TimeLineSubSet> resultList = new ArrayList<>();
        // These values carry over from one Subset to the next: a Subset without Title or Body
        // reuses the previous ones, and an unknown Type keeps the previous display flag.
        boolean isDisplay = true;
        String title = null;
        int titleType = 0;
        String body = null;
        while (depth > startDepth){
            String name = parser.getName();
            switch (eventType){
                case XmlPullParser.START_TAG:
                    if(TAG_SUBSET.equals(name)){
                        String type = parser.getAttributeValue(null,ATT_TYPE);
                        if(type.equals(SUBSET_TYPE_DISPLAY)){
                            isDisplay = true;
                        } else if(type.equals(SUBSET_TYPE_CONTROL)){
                            isDisplay = false;
                        }
                    } else if (TAG_TITLE.equals(name)){
                        title = safeNextText(parser);
                        int dateType = 1;
                        int timeLineType = 2;
                        // titleType is 1 for OnDateTime, 2 for TimeLineType and 0 otherwise, and
                        // tells the following Body what to set. E.g. Title TimeLineType then Body
                        // "2" sets TimeLine_MyCarLog, while Body "1" leaves the type as it was.
                        titleType = title.equals(SUBSET_TITLE_DATE)?dateType:0;
                        titleType = title.equals(SUBSET_TITLE_TIMELINE_TYPE)?timeLineType:titleType;
                    } else if(TAG_BODY.equals(name)){
                        body = safeNextText(parser);
                        if(titleType == 1){
                            timeLineFeed.setMyCarLogDate(body);
                        }else if (titleType == 2){
                            if(body.equals(SUBSET_TITLE_TIMELINE_TYPE_FIX)){
                                timeLineFeed.setTimeLineType(TimeLineFeed.TimeLineType.TimeLine_MyCarLog);
                            }
                        }
                    }
                    break;
                case XmlPullParser.END_TAG:
                    // Each closing Subset adds one TimeLineSubSet with the current flag, title and
                    // body, so the list keeps document order.
                    if(TAG_SUBSET.equals(name)){
                        TimeLineSubSet subSet = new TimeLineSubSet(isDisplay, title, body);
                        resultList.add(subSet);
                    }
                    break;
            }
            eventType = parser.next();
            depth = parser.getDepth();
        }
        timeLineFeed.setSubSets(resultList);
    }

    /**
     * リンク解析
     */
    private void parserLink(XmlPullParser parser, TimeLineFeed timeLineFeed) throws XmlPullParserException, IOException{
        // The type is set before anything is read, so a Link makes the feed TimeLine_Link even
        // without a Url attribute.
        timeLineFeed.setTimeLineType(TimeLineFeed.TimeLineType.TimeLine_Link);
        int startDepth = parser.getDepth();
        int eventType = parser.getEventType();
        int depth = Integer.MAX_VALUE;
        TimeLineLink timeLineLink = new TimeLineLink();
        while (depth > startDepth){
            String name = parser.getName();
            if(eventType == XmlPullParser.START_TAG){
                if(TAG_LINK.equals(name)){
                    String url = parser.getAttributeValue(null, ATT_URL );
                    timeLineLink.setLinkUrl(url);
                }
            }
            // Here depth is read before next(), so the loop ends after its first pass: only the
            // Link start tag's Url is read and the parser is left one event past it, with any
            // children handled by parserContent's loop.
            depth = parser.getDepth();
            eventType = parser.next();
        }
        timeLineFeed.setLink(timeLineLink);
    }

    /**
     * ロケーション解析
     */
    private void parserLocation(XmlPullParser parser, TimeLineFeed timeLineFeed) throws XmlPullParserException, IOException{
        // The type is set to TimeLine_Map before reading; a missing Latitude or Longitude leaves
        // that field unset on the location.
        timeLineFeed.setTimeLineType(TimeLineFeed.TimeLineType.TimeLine_Map);
        int startDepth = parser.getDepth();
        int eventType = parser.getEventType();
        int depth = Integer.MAX_VALUE;
        TineLineLocation location = new TineLineLocation();
        while (depth > startDepth){
            String name = parser.getName();
            if(eventType == XmlPullParser.START_TAG){
                if (TAG_LATITUDE.equals(name)){
                    String lat = safeNextText(parser);
                    location.setLat(lat);
                } else if(TAG_LONGITUDE.equals(name)){
                    String lon = safeNextText(parser);
                    location.setLon(lon);
                }
            }
            eventType = parser.next();
            depth = parser.getDepth();
        }
        timeLineFeed.setLocation(location);
    }

    /**
     * カスタムUrlSchemes解析
     */
    private void parserCustomUrlSchemes(XmlPullParser parser, TimeLineFeed timeLineFeed) throws XmlPullParserException, IOException{
        // Each UrlScheme overwrites the previous values, so only the last UrlScheme's Url and
        // WebUrl are kept.
        timeLineFeed.setTimeLineType(TimeLineFeed.TimeLineType.TimeLine_UrlSchemes);
        int startDepth = parser.getDepth();
        int eventType = parser.getEventType();
        int depth = Integer.MAX_VALUE;
        TimeLineUrlSchemes schemes = new TimeLineUrlSchemes();
        while (depth > startDepth){
            String name = parser.getName();
            if(eventType == XmlPullParser.START_TAG){
                if(TAG_URL_SCHEME.equals(name)){
                    String customUrl = parser.getAttributeValue(null, ATT_URL );
                    String customWebUrl = parser.getAttributeValue(null, ATT_WEB_URL );
                    schemes.setCustomUrl(customUrl);
                    schemes.setCustomWebUrl(customWebUrl);
                }
            }
            eventType = parser.next();
            depth = parser.getDepth();
        }
        timeLineFeed.setUrlSchemes(schemes);
    }

    /**
     * 解析用
     * タグ閉じるまで移動，改行またはスペースなどが来た場合は次のタグまで移動する
     */
    private String safeNextText(XmlPullParser parser) throws XmlPullParserException, IOException{
        // nextText returns the element's text, an empty string for an empty element, and normally
        // leaves the parser on the END_TAG; otherwise nextTag moves on, so callers end on a tag.
        String value = parser.nextText();
        if(parser.getEventType() != XmlPullParser.END_TAG) parser.nextTag();
        return value;
    }

    /**
     * Xmlデータ用
     * パースする前の前処理<br>
     * 不要な改行とスペースを削除する<br>
     * 但して、改行とスペースはタグとタグの間にある<br>
     * 例： <CODE>017000</CODE> <Title>福岡県で震度5弱の地震 余震に注意</Title><br>
     * "CODE>017000</"と" <Title>","/Title> <"の間にタブと改行と半角@is存在する<br>
     * "><"に置換するのが良い
     */
    private String removeBlank(String xml){
        // E.g. "<A>\n  <B>" becomes "<A><B>": only runs of spaces, tabs, newlines, form feeds and
        // carriage returns between '>' and '<' go, while text such as "a b" inside an element is
        // untouched.
        Pattern pattern = Pattern.compile(">[ \t\n\f\r]*<");
        return pattern.matcher(xml).replaceAll("><");
    }

    /**
     * エンコード：UTF8にのみ，文字列前に"\ufeff"付かる。それを消す。
     */
    public static String removeUTF8BOM(String xmlData) {
        // Only one leading U+FEFF is removed; the input must not be null, which the callers in
        // this class check first with isNullData.
        if (xmlData.startsWith("\ufeff")) {
            return xmlData.substring(1);
        }
        return xmlData;
    }

    /**
     * True for null or a zero-length string; text that is only whitespace counts as data.
     */
    public static boolean isNullData(String xml){
        return xml == null || xml.length() == 0;
    }
}
