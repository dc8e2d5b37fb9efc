/*
 * Maps the voice agent server's XML reply onto plain public-field classes through Simple XML
 * annotations, and builds request XML from asset templates. A reply comes in through parse, which
 * reads the downloaded file into a VAResponse tree rooted at the VoiceAgent element and then
 * deletes the file; callers then test each section's IsEnabled flag. A request goes out through
 * createXML, which fills placeholder tokens in a template from VAData state, VASetting, the device
 * and the app, then hands the text to an optional callback. Each mapped element is optional and
 * strict mode is off, so absent elements leave fields at null, 0 or false and unknown elements are
 * skipped.
 */
package jp.co.alridor.smartGBOOK.VoiceAgent.model;

import android.content.Context;
import android.location.Location;
import android.os.Build;
import android.os.SystemClock;
import android.util.Log;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import jp.co.alridor.smartGBOOK.VoiceAgent.Const;
import jp.co.alridor.smartGBOOK.VoiceAgent.connection.AsyncHttpClientResult;
import jp.co.alridor.smartGBOOK.VoiceAgent.util.Util;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

public class VAModel {
    /**
     * Known command names plus UNKNOWN, the fallback valueByName returns for anything unmatched.
     */
    public static enum Command {
        DESTSET, GOHOME, CALLTEL, EXIT, BACK, BEGIN, DETAILSHOW, SELECT, SEARCH, OPERATOR, WEBSEARCH, 
        MAPSHOW, MEMORY, HISTORYSHOW, NAVICON, LASTONEMILE,
        // 未認定コマンド
        UNKNOWN;
        /**
         * Looks a constant up by exact, case-sensitive name. valueOf throws for an unmatched name
         * or for null, and the catch turns both into UNKNOWN, so "GOHOME" gives GOHOME while
         * "gohome" or null gives UNKNOWN.
         */
        public static Command valueByName(String name) {
            Command ret = UNKNOWN;
            try {
                ret = valueOf(name);
            } catch(Exception e) {}
            return ret;
        }
        
    }
    
    // ///////////////////////////////////////////////////
    // VoiceAgentクラス
    // ///////////////////////////////////////////////////
    @Root(name = "VoiceAgent", strict = false)
    public static class VAResponse {
        /**
         * Each section is optional, so a reply without one leaves the field null and callers must
         * null-check before dereferencing it.
         */
        @Element(name = "CommonInfo", required = false)
        public CommonInfo commonInfo;

        @Element(name = "IdentificationInfo", required = false)
        public IdentificationInfo identificationInfo;

        @Element(name = "DisplayControl", required = false)
        public DisplayControl displayControl;

        @Element(name = "Message", required = false)
        public Message message;

        @Element(name = "Results", required = false)
        public Results results;

    }

    @Root(strict = false)
    public static class CommonInfo {
        /**
         * createXML requires 0 here on the stored VA01 reply before it copies session ids; an
         * absent element also leaves 0.
         */
        @Element(required = false)
        public int ResultCode;
    }

    @Root(strict = false)
    public static class IdentificationInfo {
        /**
         * SessionId, InstanceId and PoiSearchMode from the stored VA01 reply fill the SESSIONID,
         * INSTANCEID and PSERACHMD tokens in createXML.
         */
        @Element(required = false)
        public String SessionId;
        @Element(required = false)
        public String InstanceId;
        @Element(required = false)
        public int Timeout;
        @Element(required = false)
        public int RetryCnt;
        @Element(required = false)
        public int RetryInterval;
        @Element(required = false)
        public int VoiceSplitFlag;
        @Element(required = false)
        public int VoiceCnt;
        @Element(required = false)
        public String PoiSearchMode;
    }

    @Root(strict = false)
    public static class DisplayControl {
        @Element(required = false)
        public String ScrId;

        /**
         * The field name differs from the XML element, so the name attribute maps ResponseFixed
         * onto it.
         */
        @Element(name = "ResponseFixed", required = false)
        public int ResponseFix;

        @Element(required = false)
        public String MapUp;

        @Element(name = "ResponseLevel", required = false)
        public int ResponseLevel;
    }

    @Root(strict = false)
    public static class Message {
        @Element(required = false)
        public String AgentMessage;

        @Element(required = false)
        public String SpeechText;

        @Element(required = false)
        public String SpeechUrl;
    }

    @Root(strict = false)
    public static class Results {
        @Element(required = false)
        public String UserSpeech;
        @Element(required = false)
        public String ResponseId;
        @Element(required = false)
        public int Smalltalk;
        @Element(required = false)
        public String PoiSearchMode;

        /**
         * Most child sections carry an Enabled flag that is read through IsEnabled, and a section
         * can be present yet disabled, so presence alone does not mean its content applies.
         */
        @Element(name = "CommandInfo", required = false)
        public CommandInfo commandInfo;

        @Element(name = "DetailInfo", required = false)
        public DetailInfo detailInfo;

        @Element(name = "Traffic", required = false)
        public Traffic traffic;

        @Element(name = "Weather", required = false)
        public Weather weather;

        @Element(name = "News", required = false)
        public News news;

        /**
         * The class is named ResultList because the XML element is List, which would clash with
         * the java.util.List imported here.
         */
        @Element(name = "List", required = false)
        public ResultList list;

        @Element(name = "DetailTextInfo", required = false)
        public DetailTextInfo detailTextInfo;

        @Element(name = "UrlInfo", required = false)
        public UrlInfo urlInfo;

    }

    @Root(strict = false)
    public static class CommandInfo {
        @Element(required = false)
        public int Enabled;
        @Element(required = false)
        public String CommandId;
        @Element(required = false)
        public int SeqNo;

        /**
         * True only for exactly 1. A missing Enabled element leaves 0, and any other number, such
         * as 2, also counts as disabled.
         */
        public boolean IsEnabled() {
            return this.Enabled == 1;
        }
    }

    @Root(strict = false)
    public static class DetailInfo {
        @Element(required = false)
        public int Enabled;
        @Element(required = false)
        public String ImageUrl;
        @Element(required = false)
        public String GenreIconId;
        @Element(required = false)
        public String GenreIconUrl;
        @Element(required = false)
        public String Image;
        @Element(required = false)
        public String LogoUrl;
        @Element(required = false)
        public String Name;
        @Element(required = false)
        public String NameKana;
        @Element(required = false)
        public String Address;
        @Element(required = false)
        public String Area;
        @Element(required = false)
        public String PoiId;
        @Element(required = false)
        public String Tel1;
        @Element(required = false)
        public String Tel2;
        @Element(required = false)
        public String Latitude;
        @Element(required = false)
        public String Longitude;
        @Element(required = false)
        public String Distance;
        @Element(required = false)
        public String Genre;
        @Element(required = false)
        public String Description;
        @Element(required = false)
        public boolean FlagParking;
        @Element(required = false)
        public boolean FlagCoupon;
        @Element(required = false)
        public String BusinessHours;
        @Element(required = false)
        // 24時間営業
        public boolean Flag24Hour;
        @Element(required = false)
        public String RegularHoliday;
        @Element(required = false)
        public boolean FlagPrivateRoom;
        @Element(required = false)
        public boolean FlagTatamiRoom;
        @Element(required = false)
        public boolean FlagKaraoke;
        @Element(required = false)
        public boolean FlagFreeDrink;
        @Element(required = false)
        public boolean FlagFreeEat;
        @Element(required = false)
        public boolean FlagSmoking;
        @Element(required = false)
        public boolean FlagSmokingSeat;
        @Element(required = false)
        public String Url;
        @Element(required = false)
        public String InterLang;
        @Element(required = false)
        public String CopyrightUrl;
        @Element(required = false)
        public String Parking;
        @Element(required = false)
        public String SpeechText;

        /**
         * With no name given, Simple takes the element name from the field, so the wrapper element
         * is CPInfos; when it is absent the list stays null.
         */
        @ElementList(required = false)
        public List<CPInfo> CPInfos;

        public boolean IsEnabled() {
            return this.Enabled == 1;
        }
    }

    @Root(strict = false)
    public static class CPInfo {
        @Element(required = false)
        public String CpName;
    }

    @Root(strict = false)
    public static class Traffic {
        @Element(required = false)
        public int Enabled;
        @Element(required = false)
        public String Type;
        @Element(required = false)
        public String Title;
        @Element(required = false)
        public String Detail;
        @Element(required = false)
        public String ImageUrl;
        @Element(required = false)
        public String SpeechText;
        @Element(required = false)
        public String CpName;
        @Element(required = false)
        public String CpUrl;

        public boolean IsEnabled() {
            return this.Enabled == 1;
        }
    }

    @Root(strict = false)
    public static class Weather {
        @Element(required = false)
        public int Enabled;
        @Element(required = false)
        public String AreaName;
        @Element(required = false)
        public String WeatherUpdateDatetime;
        @Element(required = false)
        public String CpName;
        @Element(required = false)
        public String CpUrl;
        @Element(name = "WeatherInfos", required = false)
        public WeatherInfo weatherInfo = new WeatherInfo();

        public boolean IsEnabled() {
            return this.Enabled == 1;
        }
    }

    @Root(strict = false)
    public static class WeatherInfo {
        @Element(required = false)
        public String Datetime;
        @Element(required = false)
        public String ImageUrl;
        @Element(required = false)
        public String Forecast;
        @Element(required = false)
        public String TemperatureHigh;
        @Element(required = false)
        public String TemperatureLow;

        @ElementList(required = false)
        public List<RainfallInfo> RainfallInfos = new ArrayList<VAModel.RainfallInfo>();
    }

    @Root(strict = false)
    public static class RainfallInfo {
        @Element(required = false)
        public String Term;
        @Element(required = false)
        public String Rainfall;
    }

    @Root(strict = false)
    public static class News {
        @Element(required = false)
        public int Enabled;
        @Element(required = false)
        public String CpName;
        @Element(required = false)
        public String NewsUpdateDatetime;
        @Element(required = false)
        public String CpUrl;
        @Element(required = false)
        public String LogoUrl;
        @Element(required = false)
        public String Category;
        @Element(required = false)
        public String Title;
        @Element(required = false)
        public String Summary;
        @Element(required = false)
        public String Detail;

        public boolean IsEnabled() {
            return this.Enabled == 1;
        }
    }

    @Root(strict = false)
    public static class ResultList {
        @Element(required = false)
        public int Enabled;

        @ElementList(required = false)
        public List<ListInfo> ListInfos;

        public boolean IsEnabled() {
            return this.Enabled == 1;
        }
    }

    @Root(strict = false)
    public static class ListInfo {
        @Element(required = false)
        public String PoiId;
        @Element(required = false)
        public String Name;
        @Element(required = false)
        public String InterLang;
        @Element(required = false)
        public int SeqNo;
        @Element(required = false)
        public String SpeechText;
        @Element(required = false)
        public String HistoryId;
        @Element(required = false)
        public int HistoryType;
        @Element(required = false)
        public String HistoryDatetime;
        @Element(required = false)
        public String IconId;
        @Element(required = false)
        public String IconUrl;
        @Element(required = false)
        public String Latitude;
        @Element(required = false)
        public String Longitude;
        /**
         * Parsed as a number here, while DetailInfo keeps Distance as text.
         */
        @Element(required = false)
        public float Distance;
        @Element(required = false)
        public String TemperatureLow;
        @Element(required = false)
        public String TemperatureHigh;
        @Element(required = false)
        public String UpdateDatetime;
    }

    @Root(strict = false)
    public static class DetailTextInfo {
        @Element(required = false)
        public int Enabled;
        @Element(required = false)
        public String DisplayText;

        public boolean IsEnabled() {
            return this.Enabled == 1;
        }
    }

    @Root(strict = false)
    public static class UrlInfo {
        @Element(required = false)
        public int Enabled;
        @Element(required = false)
        public String Url;

        public boolean IsEnabled() {
            return this.Enabled == 1;
        }
    }

    // VoiceAgentパース用処理
    public static VAResponse parse(AsyncHttpClientResult result) {
        // Parses the download as a full VoiceAgent reply; the result is null if reading or mapping
        // fails.
        return parse(result, VAResponse.class);
    }

    /**
     * Reads result.downloadFile into a new instance of tclass and returns it, or null when opening
     * or mapping fails; the exception is only printed. The file is deleted afterwards in both
     * cases, so each download can be parsed once. The start time goes into VAData.devParseStart so
     * that the end log can report the parse duration and the time since VAData.devConnectionStart.
     */
    protected static <T> T parse(AsyncHttpClientResult result, Class<? extends T> tclass) {
        VAData.devParseStart = SystemClock.uptimeMillis();
        Log.i("VAModel", "parse start");
        T instance = null;
        Serializer serializer = new Persister();
        InputStream in = null;
        try {
            in = new FileInputStream(result.downloadFile);
            instance = serializer.read(tclass, in);// 実際にレスポンスをパース実行
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The stream is null if the file could not be opened; closing it in finally releases
            // it even when mapping throws.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        long time = SystemClock.uptimeMillis();
        // For example, a start at 1000 ms and an end at 1250 ms log length 250ms; the total is
        // measured from the connection start stored in VAData.
        Log.i("VAModel", "parse end" + ":" + time + " length:" + (time - VAData.devParseStart) + "ms TotalFromConnectionStart:" + (time - VAData.devConnectionStart) + "ms");

        // Runs after the stream is closed, and runs even when parsing failed.
        result.downloadFile.delete();
        return instance;
    }

    /**
     * Hook for request-specific tokens. createXML calls it after the common tokens are filled and
     * before SAML_VAL, and uses the returned string as the new XML.
     */
    protected interface VAXXmlReplaceCallback {
        public String replace(String xmlData);
    }

    /**
     * Same as the four-argument form with isNewRequest false, so the current VAData.uuid is
     * reused.
     */
    protected static String createXML(Context context, String assetFileName, VAXXmlReplaceCallback callback) {
        return createXML(context, assetFileName, callback, false);
    }

    /**
     * Fills the template's tokens in a fixed order with String.replace, which swaps every literal,
     * case-sensitive occurrence and leaves the text alone when a token is absent. Text inserted
     * earlier is scanned by later replacements; SAML_VAL goes last, so its value passes through
     * neither the callback nor any other token.
     */
    protected static String createXML(Context context, String assetFileName, VAXXmlReplaceCallback callback, boolean isNewRequest) {
        // Only a new request gets a fresh UUID; every other call reuses the one from the last new
        // request for the REQUEST token.
        if (isNewRequest)
            VAData.uuid = UUID.randomUUID().toString();

        String xml = Util.readAssetTextFile(context, assetFileName);
        xml = xml.replace("SERIAL_NO", VAData.serialNo());

        // 【応答文言自動】に応じて応答文言のくわしさ変更
        int wording_lvl = VASetting.readIntSetting(VASetting.SettingKey.RESPOND_WORDING_LEVEL);
        // Level 0 gives RESPONSEFIX 0 and any other level gives 1, while RESPONDWORDINGLVL gets
        // the raw number, so level 2 yields 1 and 2. Reading the setting needs
        // VASetting.initialize to have run.
        if(wording_lvl == 0) {
            xml = xml.replace("RESPONSEFIX", "0");
        } else {
            xml = xml.replace("RESPONSEFIX", "1");
        }
        xml = xml.replace("RESPONDWORDINGLVL", Integer.toString(wording_lvl));

        xml = xml.replace("MEMBER_ID", String.valueOf(VAData.lv01Data.identificationInfo.memberId));
        // MEMBER_ID is filled for every user, but INTERNAL_MEMBERID only for user types 1 and 3;
        // other types get an empty string.
        if(VAData.lv01Data.identificationInfo.userType == 1 || VAData.lv01Data.identificationInfo.userType == 3) {
            xml = xml.replace("INTERNAL_MEMBERID", VAData.lv01Data.identificationInfo.memberId);
        } else {
            xml = xml.replace("INTERNAL_MEMBERID", "");
        }
        // DEVICE and VERSION take the device model and the OS release string.
        xml = xml.replace("DEVICE", Build.MODEL);
        xml = xml.replace("VERSION", Build.VERSION.RELEASE);
        xml = xml.replace("APPLICATION_VER", Util.getAppVersion(context));

        Const.AppType appType = Const.AppType.getType(context);
        // APPLICATION_ID is 2 for this one app type and 1 for any other.
        if (appType == Const.AppType.GLink) {
            xml = xml.replace("APPLICATION_ID", String.valueOf(2));
        } else {
            xml = xml.replace("APPLICATION_ID", String.valueOf(1));
        }

        Location location = VAData.getLocation();
        // Without a location, both coordinates become empty strings instead of being left as
        // tokens.
        if (location == null) {
            // 位置情報取得できなかった場合
            xml = xml.replace("LATITUDE", "");
            xml = xml.replace("LONGITUDE", "");
        } else {
            xml = xml.replace("LATITUDE", String.valueOf(location.getLatitude()));
            xml = xml.replace("LONGITUDE", String.valueOf(location.getLongitude()));
        }

        xml = xml.replace("SCREEN", VAData.currentScreenId);

        // String.replace throws on a null replacement, so a missing response id is sent as an
        // empty string.
        if (VAData.responseId == null) {
            xml = xml.replace("RESPONSEID", "");
        } else {
            xml = xml.replace("RESPONSEID", VAData.responseId);
        }

        xml = xml.replace("REQUEST", VAData.uuid);
        // Session fields are copied only after a completed VA01 exchange whose result code is 0;
        // otherwise those three tokens are left in the text as they are.
        if (VAData.isCompleteVA01 && VAData.latestVA01Response != null && VAData.latestVA01Response.commonInfo.ResultCode == 0) {
            // A reply without IdentificationInfo is swapped for an empty one, so each of the three
            // tokens becomes an empty string.
            IdentificationInfo idInfo = VAData.latestVA01Response.identificationInfo != null ? VAData.latestVA01Response.identificationInfo : new IdentificationInfo();
            xml = xml.replace("SESSIONID", idInfo.SessionId == null ? "" : idInfo.SessionId);
            xml = xml.replace("INSTANCEID", idInfo.InstanceId == null ? "" : idInfo.InstanceId);
            xml = xml.replace("PSERACHMD", idInfo.PoiSearchMode == null ? "" : idInfo.PoiSearchMode);
        }

        // A null callback skips the request-specific step.
        if (null != callback) {
            xml = callback.replace(xml);
        }

        xml = xml.replace("SAML_VAL", VAData.lv01Data.Saml);

        return xml;
    }
}
