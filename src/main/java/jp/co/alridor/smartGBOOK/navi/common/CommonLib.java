/*
 * Keeps navigation state shared across the app in static fields, and offers static helpers for
 * converting coordinates, times and distances, for writing and reading the route text file and the
 * GPS location log, and for driving the native engine through NaviRun. Much of the class is flag
 * fields with plain getter and setter pairs, read and written by screens that never hold an
 * instance. The static writer fw is shared by createNaviDataFile, createVplogFile,
 * writeVplogInmation and closeVplogFileForwrite, and the reader pair fr and bf is shared by
 * readNaviDataFile, openVplogFile, getBf and closeVplogFileForread. setGenreMultiple and
 * clearGenreMultiple keep the arrays of icons they registered so the same records can be passed
 * back to remove them. guideEnd and stopGuidance stop guidance in the engine, then reset the
 * display flags, the demo flag and the route file.
 */
package jp.co.alridor.smartGBOOK.navi.common;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.util.Log;
import android.util.Xml;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.io.StringReader;
import java.math.RoundingMode;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;
import java.util.zip.CRC32;
import java.util.zip.CheckedInputStream;

import jp.co.alridor.smartGBOOK.navi.NaviAppBehavior;
import jp.co.alridor.smartGBOOK.navi.SmartGbookDelegate;
import jp.co.alridor.smartGBOOK.navi.common.services.FileService;
import jp.co.alridor.smartGBOOK.navi.data.JNIInt;
import jp.co.alridor.smartGBOOK.navi.data.JNILong;
import jp.co.alridor.smartGBOOK.navi.data.JNIRect;
import jp.co.alridor.smartGBOOK.navi.data.JNIString;
import jp.co.alridor.smartGBOOK.navi.data.JNITwoLong;
import jp.co.alridor.smartGBOOK.navi.data.NaviRun;
import jp.co.alridor.smartGBOOK.navi.data.POI_UserFile_DataIF;
import jp.co.alridor.smartGBOOK.navi.data.POI_UserFile_RecordIF;
import jp.co.alridor.smartGBOOK.navi.data.ROUTE_DISTANCE;
import jp.co.alridor.smartGBOOK.navi.data.ZNE_GuideRoutePoint;
import jp.co.alridor.smartGBOOK.navi.data.ZNE_RoutePoint;
import jp.co.alridor.smartGBOOK.navi.data.ZVP_SatInfoList_t;
import jp.co.alridor.smartGBOOK.navi.gps.GPSManager;
import jp.co.alridor.smartGBOOK.navi.gps.ProbeData;
import jp.co.alridor.smartGBOOK.navi.inquiry.data.POIData;
import jp.co.alridor.smartGBOOK.navi.maps.MapView;
import jp.co.alridor.smartGBOOK.navi.maps.OpenMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 *	共通クラス
 */
public class CommonLib {
    /*各種データの取得および設定*/

    public static String vpLogFileName = null;

    /**
     * Set by openVplogFile from the first line of the location log it opens, and null when that
     * file is empty.
     */
    public static String vpLogFileFormatName = null;
    /**
     * Only read and written through getDate and setDate.
     */
    public static String date = null;
    /**
     * Shared writer: createNaviDataFile replaces it, closes it and sets it to null when done,
     * while createVplogFile opens a new log only when it is null and writeVplogInmation appends to
     * whatever it holds.
     */
    public static FileWriter fw = null;

    /**
     * Current position for getSensorData; starts as an empty JNITwoLong, so callers get a non-null
     * holder before setSensorData is first called.
     */
    private static JNITwoLong latLon = new JNITwoLong();
    /**
     * Preference keys in the default SharedPreferences, written by saveLanguageSetting and read by
     * loadLanguageSetting.
     */
    private static final String DISPLAY_LANGUAGE = "displayLanguage";
    private static final String VOICE_LANGUAGE = "voiceLanguage";

    /** 複合探索条件のVICS使用ビット */
    private static final int CarNaviComplexProperty_UseVICS = 0x10;

    /**
     * Reader opened by readNaviDataFile or openVplogFile; closeVplogFileForread closes it.
     */
    public static FileReader fr = null;

    /**
     * Buffered view over fr, handed to callers through getBf so they can read the opened file line
     * by line.
     */
    public static BufferedReader bf = null;

    public static boolean routeSearchFlag = false;

    public static Map<String, String> naviResFilePathMap;
    public static JNIRect pstZoomRect;
    public static List<String> lstLayerId = new ArrayList<String>();
    public static List<String> lstLayer = new ArrayList<String>();

    /** 経路案内中フラグ */
    private static boolean bIsNaviStart = false;

    private static boolean bIsIntentNaviOpenMapStart = false;

    private static boolean bIsIntentNaviRouteDiplay = false;

    private static boolean bIsIntentNavi = false;

    /** 検索中 */
    private static boolean bIsSearching = false;

    /** デモ中 */
    private static boolean bIsDemo;

    /** 再探索フラグ */
    private static boolean bIsReserveSearchRoute = false;

    /** 地図からの導入 */
    private static boolean bIsFromIntentStart = false;

    /** 経路表示開始 */
    private static boolean bIsRouteDisplay = false;

    /** 経路中断から経路再探索 */
    private static boolean bIsRouteCancel = false;

    /** 車モード経路案内中 */
    private static boolean bIsManModeRouteCalcStas = false;

    /** 地図画面フラグ */
    private static boolean bIsMapView = false;

    /** ステータス画面ガイド表示制御 */
    private static boolean bIsShowGuide = false;

    /** 方面案内表示フラグ */
    private static boolean bIsDirectionBoard = false;

    /** JCT等の動画案内表示 */
    private static boolean bIsShowJct = false;

    /** 拡大地図の表示フラグ */
    private static boolean bIsShowMagMap = false;

    /** 交差点接近案内状態 */
    private static boolean bIsAppoachIntersection = false;

    /** 分岐／レーン画像表示のフラグ */
    private static boolean bIsShowLaneGuide = false;

    /** 拡大地図交差点名前表示のフラグ */
    private static boolean bIsShowMagMapName = false;

    /** 高速道路上判定フラグ */
    private static boolean bIsOnHighWay = false;

    /** 高速道路接近フラグ */
    private static boolean bIsApproachHighway;

    /** 目的地接近フラグ */
    private static boolean bIsApproachDestination;

    /** タイトルガイド表示制御 */
    private static boolean bIsDisplayGuideInfo;

    /** ガイド終了のフラグ */
    private static boolean bIsGuideEnd = false;

    /** ガイド隠すのフラグ */
    private static boolean bIsHideGuide = false;

    private static boolean bIsIntentNoNaviOpenMapStart = false;

    /* NaviApp最前面フラグ */
    private static boolean bIsNaviForeground = false;

    /* ルート編集車モード切替フラグ */
    private static boolean bIsRouteEditCarMode = false;

    /* ルート編集モード切替フラグ */
    private static boolean bIsRouteEditModeChange = false;

    /* デモ案内フラグ(1:デモ案内中) */
    public static int Start_Demo_Guide_FLAG = 0;

    /* NaviApp終了フラグ */
    private static boolean bIsNaviEnd = false;

    /* 地図アプリから地図表示再度から起動フラグ */
    private static boolean bIsIntentPoiLogStart = false;

    private static boolean bIsIntentFirstPoiLogStart = false;

    /* 5ルート探索キャンセルフラグ */
    private static boolean bIs5RouteSearchCancel;

    /* 経路案内開始フラグ */
    private static boolean isNaviStart;

    /* 経路有無フラグ */
    private static boolean hasRoute;

    // ステータス画面切り替え表示制御画面
    public static int MAP_VIEW_FLAG = 0;

    /* ステータス画面切替画面に、スピーカー再生、地図ボタンの表示設定 */
    public static boolean isChangePosFromSearch;
    /**
     * Read and written through isChangePos and setChangePos.
     */
    public static boolean isChangePos;

    /* ナビ画面最前面フラグ */
    public static boolean MAP_FRONT = false;

    /* ルートタイプ */
    private static int mRouteType = 0;

    /* 5ルート表示和経路案内開始場合、走行軌跡を表示しながら、再度に経路表示する場合、走行軌跡の保存内容をクリアする */
    private static boolean bIsRestoreRoute = false;

    /*住所の更新日時*/
    public static ArrayList<String> ADD_DATE = new ArrayList<String>();

    /* 音声案内表示 */
    public static int VOICE_PROGRESS = 0;

    public static boolean isExistThroughPlaceflag = false;
    public static boolean flag = true;
    public static boolean isAround = true;

    public static String SEARCHP_ROPERTY = null;
    public static int SEARCHP_MODE = 0;

    /* ラストワンマイルモードフラグ */
    public static boolean LOM_FLG = false;
    public static boolean INQUIRY_POI_TOPACTIVITY_LOM_START_FLG = false;
    /**
     * Read by isLastOneMileHold and written by setIsLastOneMileHold.
     */
    public static boolean LOM_HOLF_FLG = false;

    /* ハモライドモードフラグ */
    public static boolean HAMO_FLG = false;
    /**
     * Read by isHamoRideModeHold and written by setHamoRideModeHold.
     */
    public static boolean HAMO_HOLD_FLG = false;

    private static boolean bIsExistsWalkerData; /* 歩行者データ有無フラグ */
    private static boolean bIsStartNaviFromMapIntent = false; /* 地図アプリから地図表示開始 */
    private static boolean bIsStartNaviFromINavintent = false; /* インテント連携で機能系選択フラグ */
    private static boolean bIsBackground = false; /* バックグラウンドフラグ */

    public static boolean sbAroundFlg = false;
    /**
     * The three shortcut strings start as non-null empty strings, so their getters return a
     * non-null value before any setter runs.
     */
    public static String strShortcutName = new String();
    public static String strShortcutCode = new String();
    public static String strShortPointCode = new String();

    /**
     * Records last registered by setGenreMultipleParam; clearGenreMultiple reads them by index, so
     * entry i must match mMultipleIcon[i].
     */
    private static POI_UserFile_RecordIF[] mUserFile_RecordIF = null;
    /**
     * Set to true when icons are registered; clearGenreMultiple does nothing while it is false and
     * sets it back to false first when it runs.
     */
    private static boolean isMultipleDisp = false;

    // 入口データ
    private static POI_UserFile_RecordIF[] mEntranceData = null;
    /**
     * While true, clearGenreMultiple also removes the first mEntranceCnt entries of mEntranceData,
     * then resets it.
     */
    private static boolean isEntranceDisp = false;

    /** 入口データ数 */
    private static int mEntranceCnt;

    /**
     * Number of registered icons; clearGenreMultiple loops up to it over mMultipleIcon and
     * mUserFile_RecordIF, so both must have at least this many entries.
     */
    private static int mMultipleCnt;
    private static int[] mMultipleIcon;

    /** 最後に受け取った方面看板の内容 */
    private static String gDirectionBoardInfo = null;

    public static boolean sbMiddleKindFlg = false;

    public static int BatteryLevel = 0;
    public static boolean BatteryStatusCharging = false;

    // 元のVICS設定の退避値 (0:退避なし 1:VICS使用 2:VICS未使用 3:退避をクリアする)
    private static int mUseVicsOriginalSetting = 0;

    /**
     * ターンバイターンが表示中かどうか。
     */
    private static boolean bIsShowTurnByTurn = false;

    /**
     * 現在音声案内が発声OKかどうか
     */
    private static boolean bIsSpeakVoiceOK = true;

    /**
     * アクテビティが切り替えの途中である場合、trueが設定する。
     */
    private static boolean bIsSpeakVoiceOK_ActivityChanging = false;

    /**
     * Read and written through getIDENSITY and setIDENSITY.
     */
    public static float IDENSITY = 0;

    /**
     * isOutOfServise reports out of service whenever this is non-zero and the active network is
     * not Wi-Fi.
     */
    public static int SignalFlag = 0;
    /**
     * Starts true, so isOutOfServise reports out of service on any non-Wi-Fi connection until this
     * is cleared.
     */
    public static boolean isTelConnectionOutOfServise = true;
    public static boolean bLimitUser = false;

    /** 地図スクロール中フラグ */
    private static boolean mMapScrolling = false;

    /** 前回タップ時刻 */
    private static long mLastTapTime = 0L;

    private static boolean mAroundMoreFlag = false;

    public static boolean isShowingWaitDialogVA = false;

    /**
     * @param strShortcutCode
     *            the strShortcutCode to set
     */
    public static void setStrShortcutCode(String strShortcutCode) {
        CommonLib.strShortcutCode = strShortcutCode;
    }

    /**
     * @return the strShortcutCode
     */
    public static String getStrShortcutCode() {
        return strShortcutCode;
    }

    /**
     * @return the strShortPointCode
     */
    public static String getStrShortPointCode() {
        return strShortPointCode;
    }

    /**
     * @param strShortPointCode
     *            the strShortPointCode to set
     */
    public static void setStrShortPointCode(String strShortPointCode) {
        CommonLib.strShortPointCode = strShortPointCode;
    }

    /**
     * <p>
     * ショートカットの施設名を保存する。
     * </p>
     * 
     * @param strShortcutName
     *            ショートカットの施設名
     */
    public static void setShortcutName(String strShortcutName) {
        CommonLib.strShortcutName = strShortcutName;
    }

    /**
     *
     * <p>
     * ショートカットの施設名を取得する。
     * </p>
     *
     * @return ショートカットの施設名
     */
    public static String getShortcutName() {
        return strShortcutName;
    }

    /**
     * <P>
     * 名称・住所登録から起動された場合 True、
     * その以外の場合 False 。
     * </P>
     *
     * @return the sbAroundFlg
     */
    public static boolean isAroundFlg() {
        return sbAroundFlg;
    }

    /**
     * <p>
     * 名称・住所登録から起動場合 True を入る。
     * その以外の場合 False を入る。
     * </p>
     *
     * @param sbAroundFlg
     *            : the sbAroundFlg to set
     */
    public static void setAroundFlg(boolean sbAroundFlg) {
        CommonLib.sbAroundFlg = sbAroundFlg;
    }

    /**
     * <P>
     * 大カテゴリリスト → 中カテゴリリスト場合 True、
     * その以外の場合 False 。
     * </P>
     * 
     * @return the sbMiddleKindFlg
     */
    public static boolean isMiddleKindFlg() {
        return sbMiddleKindFlg;
    }

    /**
     * <P>
     * 大カテゴリリスト → 中カテゴリリスト 場合 set True、
     * その以外場合 set false 。
     * </P>
     * 
     * @param sbMiddleKindFlg
     *            : the sbMiddleKindFlg to set
     */
    public static void setMiddleKindFlg(boolean sbMiddleKindFlg) {
        CommonLib.sbMiddleKindFlg = sbMiddleKindFlg;
    }

    public static float getIDENSITY() {
    	return IDENSITY;
    }
    
    public static void setIDENSITY(float density) {
    	IDENSITY = density;
    }    

	public static boolean isBLimitUser() {
		return bLimitUser;
	}

	public static void setBLimitUser(boolean limitUser) {
		bLimitUser = limitUser;
	}

    /**
     * <p>
     * ミリ秒で表された時間を時、分、秒の整数値の配列に分解します
     * </p>
     *
     * @param ms
     *            ミリ秒の値
     * @return [0]時 [1]分 [2]秒
     */
    public static int[] msReverse(int ms) {
        // Splits by whole hours, then minutes, then seconds; the leftover below one second is
        // dropped. Example: 3,725,000 gives hour 1, leaving 125,000, then minute 2, leaving 5,000,
        // then second 5, so the result is [1, 2, 5].
        int[] ret = new int[3];

        int hour = (ms / 1000) / 60 / 60;

        ms = ms - hour * 1000 * 60 * 60;

        int min = (ms / 1000) / 60;

        ms = ms - min * 1000 * 60;

        int sec = ms / 1000;
        ret[0] = hour;
        ret[1] = min;
        ret[2] = sec;

        return ret;
    }

    /**
     * <p>
     * ミリ秒( msec )で表された整数値を
     * 文字列の'時.分.秒.ミリ秒'の表す形式に変換して返します。
     * </p>
     *
     * @param milliseconds ミリ秒( msec )で表された整数値
     * @return 時.分.秒.ミリ秒の表す形式の文字列
     */
    public static String formatDegree(long milliseconds) {
        StringBuilder sb = new StringBuilder();

        long hour = (milliseconds / 1000) / 60 / 60;
        milliseconds = milliseconds - (hour * 1000 * 60 * 60);
        long min = milliseconds / 1000 / 60;
        milliseconds = milliseconds - (min * 1000 * 60);
        long sec = milliseconds / 1000;
        milliseconds = milliseconds - (sec * 1000);

        sb.append(hour + ".");
        sb.append(min + ".");
        sb.append(sec + ".");
        // A single zero is prepended when the remainder is below 100, so 45 becomes "045" and 5
        // becomes "05"; reverseDegree parses either back to the same number.
        if (milliseconds < 100) {
            sb.append("0");
        }

        sb.append(milliseconds);

        return sb.toString();
    }

    /**
     * <p>
     * 文字列の'時.分.秒.ミリ秒'の表す形式で表された文字列を
     * ミリ秒( msec )で表された整数値に変換して返します。
     * </p>
     * <p>
     * formatDegreeメソッドの逆の変換をします。
     * </p>
     *
     * @param str 時.分.秒.ミリ秒の表す形式で表された文字列
     * @return ミリ秒( msec )で表された整数値
     */
    public static long reverseDegree(String str) {
        // Inverse of formatDegree; a null string yields 0.
        if (str == null){
            return 0;
        }

        // The dot is escaped because split takes a regular expression, where a bare dot would
        // match every character.
        String[] parts = str.split("\\.");
        if(parts == null || parts.length ==0){
            return 0;
        }

        long hour = 0;
        long min = 0;
        long sec = 0;
        long msec = 0;


        //時の取得
        try{
            // An unparsable hour field makes the whole value 0.
            hour = Long.parseLong(parts[0]);
        }catch(Exception e){
            return 0;
        }
        //分の取得
        try{
            // A missing or bad minute field keeps only the hours: "2" gives 7,200,000.
            min = Long.parseLong(parts[1]);
        }catch(Exception e){
            return hour * 3600 * 1000;
        }
        //秒・ミリ秒の取得（取得できた秒はそのまま使う）
        try{
            sec = Long.parseLong(parts[2]);
            msec = Long.parseLong(parts[3]);
        }catch(Exception e){
            msec = 0;
        }

        return ((hour*3600) + (min*60) + sec) * 1000 + msec;
    }

    /**
     * <p>
     * ミリ秒の表す整数値( msec ) を
     * 倍率「3600000」を使用して
     * 度( ° )の小数に変換して返します。
     * </p>
     *
     * @param milliseconds ミリ秒の表す整数値( msec )
     * @return 度( ° )の小数
     */
    public static double MSToDegree(long milliseconds) {
        // 3,600,000 ms per degree (1000 ms times 3600 s); for example 503,640,000 gives 139.9.
        return milliseconds / 3600000d;
    }

    /**
     * インテントから取得した縮尺レベルを縮尺設定に合わせて再マッチング<br/>
     *
     * @param Zoom
     *            "key=縮尺レベル"形式の文字列
     */
    public static int GetIntentZoomLevel(String Zoom) {
        // Takes the text after the first '='; a string with no '=' throws
        // ArrayIndexOutOfBoundsException and a non-number throws NumberFormatException.
        int zoomLevel = 0;
        String[] strZoom = Zoom.split("=");
        int iZoom = Integer.valueOf(strZoom[1]);
        // Higher incoming levels map to lower indexes: "z=16" gives 3. Levels 15 and 14 both give
        // 4, 7 and 6 both give 11, and 5 or below, as well as any value outside 0 to 18, gives 12.
        switch (iZoom) {
            case 18:
                zoomLevel = 1;
                break;
            case 17:
                zoomLevel = 2;
                break;
            case 16:
                zoomLevel = 3;
                break;
            case 15:
                zoomLevel = 4;
                break;
            case 14:
                zoomLevel = 4;
                break;
            case 13:
                zoomLevel = 5;
                break;
            case 12:
                zoomLevel = 6;
                break;
            case 11:
                zoomLevel = 7;
                break;
            case 10:
                zoomLevel = 8;
                break;
            case 9:
                zoomLevel = 9;
                break;
            case 8:
                zoomLevel = 10;
                break;
            case 7:
                zoomLevel = 11;
                break;
            case 6:
                zoomLevel = 11;
                break;
            case 5:
                zoomLevel = 12;
                break;
            case 4:
                zoomLevel = 12;
                break;
            case 3:
                zoomLevel = 12;
                break;
            case 2:
                zoomLevel = 12;
                break;
            case 1:
                zoomLevel = 12;
                break;
            case 0:
                zoomLevel = 12;
                break;
            default:
                zoomLevel = 12;
                break;
        }

        return zoomLevel;
    }

    /***
     * 縮尺文字列を縮尺インデックスに変換する
     *
     * @param Zoom 縮尺文字列
     * @return 縮尺インデックス
     */
    public static byte matchingZoomLevel(String Zoom) {
        byte index = 0;
        // Exact, case-sensitive matching; any unlisted string returns 0, the same index as "10m",
        // and a null argument throws NullPointerException.
        if (Zoom.equals("10m")) {
            index = 0;
        } else if (Zoom.equals("20m")) {
            index = 1;
        } else if (Zoom.equals("40m")) {
            index = 2;
        } else if (Zoom.equals("50m")) {
            index = 3;
        } else if (Zoom.equals("100m")) {
            index = 4;
        } else if (Zoom.equals("200m")) {
            index = 5;
        } else if (Zoom.equals("500m")) {
            index = 6;
        } else if (Zoom.equals("1km")) {
            index = 7;
        } else if (Zoom.equals("2km")) {
            index = 8;
        } else if (Zoom.equals("5km")) {
            index = 9;
        } else if (Zoom.equals("10km")) {
            index = 10;
        } else if (Zoom.equals("20km")) {
            index = 11;
        } else if (Zoom.equals("50km")) {
            index = 12;
        } else if (Zoom.equals("100km")) {
            index = 13;
        }
        return index;
    }

    /**
     * インテントからもらってくる緯度経度をDB座標に変換<br/>
     *
     * @param str
     *            "緯度,経度"形式の文字列
     */
    public static JNITwoLong GetIntentLongitude(String str) {
        JNITwoLong IntentLongtude = new JNITwoLong();
        String[] sValue = null;
        // Anything from the first '?' on is cut before splitting, so "35.5,139.7?z=16" is read as
        // latitude 35.5 and longitude 139.7.
        if (-1 == str.indexOf("?")) {
            sValue = str.split(",");
        } else {
            str = str.substring(0, str.indexOf("?"));
            sValue = str.split(",");
        }

        // Degrees become milliseconds of arc via degreeToMS, e.g. 35.5 becomes 127,800,000; a
        // value missing after the comma throws ArrayIndexOutOfBoundsException.
        long Latitude = degreeToMS(Double.valueOf(sValue[0]));

        long Longitude = degreeToMS(Double.valueOf(sValue[1]));

        // WGS84 → DB座標系
        NaviRun
                .JNI_LIB_dtmConvByDegree(
                        1,
                        2,
                        Longitude, Latitude, IntentLongtude);

        // The converted position is written into IntentLongtude by the native call; note it
        // receives longitude before latitude.
        return IntentLongtude;
    }

    /**
     * 位置情報の緯度経度をDB座標に変換<br/>
     *
     * @param locat
     *            緯度経度
     */
    public static JNITwoLong GetIntentLongitudeForRoute(Location locat) {
        JNITwoLong IntentLongtude = new JNITwoLong();
        // A null location returns an empty JNITwoLong rather than null, so callers cannot tell the
        // two apart by a null check.
        if (null != locat) {
            long Longitude;
            long Latitude;

            Longitude = degreeToMS(locat.getLongitude());
            Latitude = degreeToMS(locat.getLatitude());

            // WGS84 → DB座標系
            NaviRun
                    .JNI_LIB_dtmConvByDegree(
                            1,
                            2,
                            Longitude, Latitude, IntentLongtude);
        }
        return IntentLongtude;
    }

    /**
     * <p>
     * 指定されたDB座標系からWGS座標系へ変換します。
     * </p>
     *
     * @param rinaXY
     *            X, Y座標
     * @return WGS座標、引数がnullの場合はnull
     */
    public static Location ConvertDBCoordinateSystemToWGS(JNITwoLong rinaXY) {
        // The Location is tagged with the GPS provider name but only latitude and longitude are
        // set; time, accuracy and the other fields stay at their defaults.
        Location location = new Location(LocationManager.GPS_PROVIDER);
        JNITwoLong wgsXY = new JNITwoLong();

        if(rinaXY != null){
            // Uses the local linear approximation in convertDBCoordinateSystemToWGS, not the
            // native conversion used by GetIntentLongitude, then scales milliseconds to degrees.
            convertDBCoordinateSystemToWGS(rinaXY.getM_lLong(), rinaXY.getM_lLat(),
                    wgsXY);

            double latitude = MSToDegree(wgsXY.getM_lLat());
            double longitude = MSToDegree(wgsXY.getM_lLong());

            location.setLongitude(longitude);
            location.setLatitude(latitude);

            return location;
        } else {
            return null;
        }
    }

    /**
     * <p>
     * NaviData情報を作り<br/>
     * <br/>
     * TMPフォルダーにNavigationData.txtのファイルを作成して、<br/>
     * 案内情報を書き込みします。
     * </p>
     */
    public static void createNaviDataFile(boolean isTest) {

        // No file is written while JNI_CT_IsDisasterNavi reports true.
        if (NaviRun.GetNaviRunObj().JNI_CT_IsDisasterNavi()) {
            return;
        }

        ZNE_GuideRoutePoint guideRoutePoint = new ZNE_GuideRoutePoint();
        NaviRun.GetNaviRunObj().JNI_Java_GetGuideRoutePoint(guideRoutePoint);

        // The guide points come from the engine; with none, the method returns before touching any
        // file, so an earlier NavigationData.txt is left as it was.
        ZNE_RoutePoint[] zne_RoutePoints = guideRoutePoint.getStGuidePoint();
        if (null == zne_RoutePoints || 0 == zne_RoutePoints.length) {
            return;
        }
        int zne_RoutePointsCnt = zne_RoutePoints.length;
        try {
            File MapDir = null;
            // Normal runs overwrite NavigationData.txt in the TMP folder; test runs write a new
            // Navi_ file named by a yyyyMMddHHmmss timestamp under Constants.DEBUG_PATH. openFile
            // creates the folder and an empty file first.
            if(!isTest){
                MapDir = openFile(getMapTempDirPath(), "NavigationData.txt");
            } else {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
                Calendar calendar = Calendar.getInstance();
                Date mdate = calendar.getTime();
                String strDate = sdf.format(mdate);
                String fileName = "Navi_" + strDate
                        + ".txt";
                MapDir = openFile(
                        Constants.DEBUG_PATH,fileName);
            }

            // The shared static writer is reused here and is closed and set to null in the finally
            // block, so any location log writer it held before is replaced.
            fw = new FileWriter(MapDir);

            //ナビモード
            fw
                    .write("# \u30ca\u30d3\u30e2\u30fc\u30c9"
                            + "\r\n");
            // Layout, read back in the same order by parseNavigationData: every value line follows
            // a header line starting with '#', lines end in CRLF, and the first three values are
            // the navi mode, the search condition and the traffic setting.
            fw.write(String.valueOf(getNaviMode()));
            fw.write("\r\n");

            //探索条件
            JNIInt sensor = new JNIInt();
            // Mode 1 reads the search condition through the Drv section property call, any other
            // mode through the Man point property call, both with item 8.
            if (getNaviMode() == 1) {
                NaviRun.GetNaviRunObj().JNI_NE_Drv_GetSectionSearchProperty(1,
                        8, sensor);
            } else {
                NaviRun.GetNaviRunObj().JNI_NE_Man_GetPointSearchProperty(8, sensor);
            }
            fw
                    .write("# \u63a2\u7d22\u6761\u4ef6"
                            + "\r\n");
            fw.write(String.valueOf(sensor.getM_iCommon()));
            fw.write("\r\n");

            //渋滞情報考慮
            fw
                    .write("# \u6e0b\u6ede\u60c5\u5831\u8003\u616e(0=\u8003\u616e\u3057\u306a\u3044 : 1=\u8003\u616e\u3059\u308b : 2=\u7aef\u672b\u306e\u8a2d\u5b9a\u306b\u5f93\u3046)"
                            + "\r\n");
            // The third value is written as a fixed "2", whatever the current settings are.
            fw.write("2");
            fw.write("\r\n");

            // Slots 0 and 2 are never written. Slot 1 gets the current-position header, slots 3 up
            // to the second to last get via-point headers numbered from 1, and the last slot the
            // destination header. With 9 slots that is slot 1, via points 1 to 5 in slots 3 to 7,
            // and the destination in slot 8.
            for (int i = 0; i < zne_RoutePointsCnt; i++) {
                if (0 == i || 2 == i) {
                    continue;
                }
                StringBuffer strBuffer = new StringBuffer();

                // A header line is added only for a non-null slot; a null slot writes the single
                // line NULL.
                if (null != zne_RoutePoints[i]) {
                    if (1 == i) {
                        strBuffer
                                .append("# \u73fe\u5728\u4f4d\u7f6e (\u7def\u5ea6\u7d4c\u5ea6)"
                                        + "\r\n");
                    } else if (3 <= i && i < zne_RoutePointsCnt - 1) {
                        strBuffer.append("# \u7d4c\u7531\u5730 " + (i - 3 + 1)
                                + " \u60c5\u5831 (\u7def\u5ea6\u7d4c\u5ea6\u3001\u540d\u79f0\u3001\u901a\u904e\u60c5\u5831)\r\n");
                    } else if (i == zne_RoutePointsCnt - 1) {
                        strBuffer
                                .append("# \u76ee\u7684\u5730\u60c5\u5831 (\u7def\u5ea6\u7d4c\u5ea6\u3001\u540d\u79f0)"
                                        + "\r\n");
                    }
                    // A point with a zero longitude or latitude is written as NULL, which
                    // parseNavigationData turns back into a null slot.
                    if (0 != zne_RoutePoints[i].getStPos().getM_lLong()
                            && 0 != zne_RoutePoints[i].getStPos().getM_lLat()) {
                        strBuffer.append(String.valueOf(zne_RoutePoints[i]
                                .getStPos().getM_lLong()));
                        strBuffer.append("\t");
                        strBuffer.append(String.valueOf(zne_RoutePoints[i]
                                .getStPos().getM_lLat()));
                        // Values are tab separated: longitude, latitude, then for slots above 1
                        // the trimmed name; a null name is appended by StringBuffer as the text
                        // "null".
                        if (1 < i) {
                            strBuffer.append("\t");
                            if (null != zne_RoutePoints[i].getSzPointName()) {
                                strBuffer.append(zne_RoutePoints[i]
                                        .getSzPointName().trim());
                            } else {
                                strBuffer.append(zne_RoutePoints[i]
                                        .getSzPointName());
                            }
                        }
                        //通過情報
                        if (3 <= i && i < zne_RoutePointsCnt - 1) {
                            strBuffer.append("\t");
                            strBuffer.append(String.valueOf(zne_RoutePoints[i].getIPassed()));
                        }
                    } else {
                        strBuffer.append("NULL");
                    }
                } else {
                    strBuffer.append("NULL");
                }
                fw.write(strBuffer.toString());
                fw.write("\r\n");
            }
            // Flushed inside the try so an IOException is caught here before the finally block
            // closes the writer.
            fw.flush();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (null != fw) {
                try {
                    fw.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                fw = null;
            }
        }
    }

    /**
     * <p>
     * NavigationData.txt(テスト時は指定ファイル)が存在する場合、<br/>
     * 読み込み用に開きます。
     * </p>
     *
     * @return ファイルが存在する場合:true
     */
    public static boolean readNaviDataFile(boolean isTest, String fileName) {
        // Opens the file only when it exists as a regular file; the readers are kept in the static
        // fr and bf, so the caller reads through getBf and must close with closeVplogFileForread.
        // A missing file returns false and leaves them as they were.
        boolean result = false;
        try {
            String path = null;
            if (!isTest) {
                path = getMapTempDirPath()
                        + "NavigationData.txt";
            } else {
                path = Constants.DEBUG_PATH
                        + fileName;
            }

            result = fileExists(path);
            if (result) {
                fr = new FileReader(path);
                bf = new BufferedReader(fr);
                setBf(bf);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return result;
    }
    /**
     * <p>
     * vpLog情報を作り<br/>
     * <br/>
     * システム領域にあるLogフォルダーにLocationManagerLog_Date.txtのファイルを作成して、<br/>
     * GPSを書き込みします。
     * </p>
     */

    public static void createVplogFile() {
        // Does nothing unless Constants.VPLOG_OUTPUT is 1. The name is the log folder plus
        // "LocationManagerLog", a yyyyMMdd-HHmmss timestamp and ".txt".
        if (Constants.VPLOG_OUTPUT == 1) {
            // LOGデレクトリの取得
            String strPath = getLogOutDirPath();
            StringBuffer temp = new StringBuffer(strPath);
            // 日時を取得
            SimpleDateFormat sdf = new SimpleDateFormat(
                    "yyyyMMdd-HHmmss");
            Date date = new Date();

            String strDate = sdf.format(date);
            String FileName = temp.append("LocationManagerLog")
                    .append(strDate).append(".txt")
                    .toString();
            setVpLogFileName(FileName);
            File vplogFile = null;
            try {
                // An already open writer is kept and nothing is written; only a new file gets the
                // header line.
                if (null == fw) {
                    vplogFile = new File(getVpLogFileName());
                    fw = new FileWriter(vplogFile);
                    // GPS更新ログファイルの1行目に、固定文字列の「Ver 1」を書き込む。
                    fw.write("Ver 1");
                    fw.write("\r\n");
                }
            } catch (FileNotFoundException e) {
                log("CommonLib", "createVplogFile FileNotFoundException ", e);
            } catch (IOException e) {
                log("CommonLib", "createVplogFile IOException ", e);
            }
        }
    }

    /**
     * <p>
     * GPSの位置情報をLocationマネージャログに書き込みします。
     * </p>
     *
     */

    public static void writeVplogInmation(Location mCurrentLocation) {

        // Appends one CSV line per fix: time, latitude, longitude, accuracy, altitude, speed and
        // bearing; the leading time field and its comma are left out when getTime() is 0 or less.
        String result = new String();
        String latitude = new String();
        String longitude = new String();
        String speed = new String();
        String bearing = new String();
        String arcuracy = new String();
        NumberFormat mNewnumberformat = NumberFormat.getNumberInstance();
        StringBuffer sb = new StringBuffer();

        try {
            // GPS受信時刻、緯度、経度、精度、高度、速度、進行方向角をカンマ区切りで出力する
            if (mCurrentLocation.getTime() > 0) {
                // The formatter and Date are created once and reused across calls through the
                // static fields.
                if (null == myFmt) {
                    myFmt = new SimpleDateFormat(
                            "yyyy-MM-dd HH:mm:ss");
                }
                if (null == Logdate) {
                    Logdate = new Date();
                }
                Logdate
                        .setTime(mCurrentLocation.getTime());
                result = myFmt.format(Logdate);

                sb.append(result);
                sb.append(",");
            }
            // Position, accuracy and altitude keep at most five fraction digits with trailing
            // zeros dropped, so 35.123456789 is written as 35.12346.
            mNewnumberformat.setMaximumFractionDigits(5);

            latitude = mNewnumberformat.format(mCurrentLocation
                    .getLatitude());
            longitude = mNewnumberformat.format(mCurrentLocation
                    .getLongitude());
            arcuracy = mNewnumberformat.format(mCurrentLocation
                    .getAccuracy());
            String altitude = mNewnumberformat.format(mCurrentLocation.getAltitude());

            sb.append(latitude);
            sb.append(",");
            sb.append(longitude);
            sb.append(",");
            sb.append(arcuracy);
            sb.append(",");
            sb.append(altitude);
            sb.append(",");
            //速度と進行方向角は小数点第2位まで
            mNewnumberformat.setMaximumFractionDigits(2);
            speed = mNewnumberformat.format(mCurrentLocation.getSpeed());
            sb.append(speed);
            sb.append(",");
            bearing = mNewnumberformat.format(mCurrentLocation
                    .getBearing());
            sb.append(bearing);

            // Opens a log on the first write when no writer is open.
            if (null == fw) {
                createVplogFile();
            }
            fw.write(sb.toString());
            fw.write("\r\n");
            fw.flush();
        } catch (IOException e) {
            // On a write failure the writer is closed and both errors are logged; nothing is
            // thrown to the caller.
            try {
                if (null != fw) {
                    fw.close();
                }
            } catch (IOException e1) {
                CommonLib.log("CommonLib", "writeVplogInmation IOException", e1);
            }
            CommonLib.log("CommonLib", "writeVplogInmation IOException", e);
        }
    }

    /**
     * <p>
     * Locationマネージャログの書き込み用ファイルを閉じる。
     * </p>
     */

    public static void closeVplogFileForwrite() {
        // Closes the shared writer if one exists; the reference itself is not cleared and close
        // errors are only printed.
        try {
            if (null != fw) {
                fw.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * <p>
     * Locationマネージャログの読み込み用ファイルを閉じる。
     * </p>
     *
     */

    public static void closeVplogFileForread() {
        // Closing fr also ends reading through bf, which wraps it.
        try {
            if (null != fr) {
                fr.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * <p>
     * LocationManagerLog.txtを読み込み用に開き、<br/>
     * 1行目をフォーマット名として保存する。
     * </p>
     */

    public static void openVplogFile() {
        // Reads the fixed name LocationManagerLog.txt in the log folder; openFile creates it empty
        // if absent, and an empty file leaves the format name null because readLine returns null.
        File MapDir = null;
        // LOGデレクトリの取得
        String strPath = getLogOutDirPath();
        try {
            MapDir = openFile(strPath, "LocationManagerLog.txt");
            fr = new FileReader(MapDir);
            bf = new BufferedReader(fr);
            if (null != bf) {
                setVpLogFileFormatName(bf.readLine());
                setBf(bf);
            }
        } catch (IOException e) {
            e.printStackTrace();
            if (null != fr) {
                try {
                    fr.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        }
    }

    /**
     * <p>
     * 経路案内開始フラグの取得及び設定。
     * </p>
     *
     * true:経路案内開始済み<br/>
     * false:未経路案内<br/>
     */
    public static boolean isBIsNaviStart() {
        return bIsNaviStart;
    }

    public static void setBIsNaviStart(boolean bIsNaviStart) {
        CommonLib.bIsNaviStart = bIsNaviStart;
    }

    public static boolean isBIsIntentNaviOpenMapStart() {
        return bIsIntentNaviOpenMapStart;
    }

    public static void setBIsIntentNaviOpenMapStart(
            boolean bIsIntentNaviOpenMapStart) {
        CommonLib.bIsIntentNaviOpenMapStart = bIsIntentNaviOpenMapStart;
    }

    public static boolean isBIsIntentNaviRouteDiplay() {
        return bIsIntentNaviRouteDiplay;
    }

    public static void setBIsIntentNaviRouteDiplay(
            boolean bIsIntentNaviRouteDiplay) {
        CommonLib.bIsIntentNaviRouteDiplay = bIsIntentNaviRouteDiplay;
    }

    public static boolean isBIsIntentNavi() {
        return bIsIntentNavi;
    }

    public static void setBIsIntentNavi(boolean bIsIntentNavi) {
        CommonLib.bIsIntentNavi = bIsIntentNavi;
    }

    public static boolean isBIsSearching() {
        return bIsSearching;
    }

    public static void setBIsSearching(boolean bIsSearching) {
        CommonLib.bIsSearching = bIsSearching;
    }

    public static boolean isBIsDemo() {
        return bIsDemo;
    }

    public static void setBIsDemo(boolean bIsDemo) {
        CommonLib.bIsDemo = bIsDemo;
    }
    
    public static boolean isBIsReserveSearchRoute() {
        return bIsReserveSearchRoute;
    }

    public static void setBIsReserveSearchRoute(boolean bIsReserveSearchRoute) {
        CommonLib.bIsReserveSearchRoute = bIsReserveSearchRoute;
    }

    public static boolean isBIsFromIntentStart() {
        return bIsFromIntentStart;
    }

    public static void setBIsFromIntentStart(boolean bIsFromIntentStart) {
        CommonLib.bIsFromIntentStart = bIsFromIntentStart;
    }

    public static boolean isBIsRouteDisplay() {
        return bIsRouteDisplay;
    }

    public static void setBIsRouteDisplay(boolean bIsRouteDisplay) {
        CommonLib.bIsRouteDisplay = bIsRouteDisplay;
    }

    public static boolean isBIsRouteCancel() {
        return bIsRouteCancel;
    }

    public static void setBIsRouteCancel(boolean bIsRouteCancel) {
        CommonLib.bIsRouteCancel = bIsRouteCancel;
    }

    public static boolean isBIsManModeRouteCalcStas() {
        return bIsManModeRouteCalcStas;
    }

    public static void setBIsManModeRouteCalcStas(boolean bIsManModeRouteCalcStas) {
        CommonLib.bIsManModeRouteCalcStas = bIsManModeRouteCalcStas;
    }

    public static void setBIsMapView(boolean bIsMapView) {
        CommonLib.bIsMapView = bIsMapView;
    }

    public static boolean isBIsMapView() {
        return bIsMapView;
    }

    public static void setSensorData(JNITwoLong latLon) {
        // Stores the caller's object itself, so later changes to it show through getSensorData.
        CommonLib.latLon = latLon;
    }

    /**
     *<p>測位値(現在地座標)を取得</p>
    */
    public static JNITwoLong getSensorData() {
        return latLon;
    }

    public static boolean isBIsShowGuide() {
        return bIsShowGuide;
    }

    public static void setBIsShowGuide(boolean bIsShowGuide) {
        CommonLib.bIsShowGuide = bIsShowGuide;
    }

    public static boolean isBIsDirectionBoard() {
        return bIsDirectionBoard;
    }

    public static void setBIsDirectionBoard(boolean bIsDirectionBoard) {
        CommonLib.bIsDirectionBoard = bIsDirectionBoard;
    }

    public static boolean isBIsShowJct() {
        return bIsShowJct;
    }

    public static void setBIsShowJct(boolean bIsShowJct) {
        CommonLib.bIsShowJct = bIsShowJct;
    }

    public static boolean isBIsShowMagMap() {
        return bIsShowMagMap;
    }

    public static void setBIsShowMagMap(boolean bIsShowMagMap) {
        CommonLib.bIsShowMagMap = bIsShowMagMap;
    }

    public static boolean isBIsAppoachIntersection() {
        return bIsAppoachIntersection;
    }

    public static void setBIsAppoachIntersection(boolean bIsAppoachIntersection) {
        CommonLib.bIsAppoachIntersection = bIsAppoachIntersection;
    }

    public static boolean isBIsShowLaneGuide() {
        return bIsShowLaneGuide;
    }

    public static void setBIsShowLaneGuide(boolean bIsShowLaneGuide) {
        CommonLib.bIsShowLaneGuide = bIsShowLaneGuide;
    }

    public static boolean isBIsShowMagMapName() {
        return bIsShowMagMapName;
    }

    public static void setBIsShowMagMapName(boolean bIsShowMagMapName) {
        CommonLib.bIsShowMagMapName = bIsShowMagMapName;
    }

    public static boolean isBIsOnHighWay() {
        return bIsOnHighWay;
    }

    public static void setBIsOnHighWay(boolean bIsOnHighWay) {
        CommonLib.bIsOnHighWay = bIsOnHighWay;
    }

    public static boolean isBIsDisplayGuideInfo() {
        return bIsDisplayGuideInfo;
    }

    public static void setBIsDisplayGuideInfo(boolean bIsDisplayGuideInfo) {
        CommonLib.bIsDisplayGuideInfo = bIsDisplayGuideInfo;
    }
    public static boolean isBIsGuideEnd() {
        return bIsGuideEnd;
    }
	public static void setBIsGuideEnd(boolean bIsGuideEnd) {
        CommonLib.bIsGuideEnd = bIsGuideEnd;
    }
	public static boolean isBIsHideGuide() {
        return bIsHideGuide;
	}
    public static void setBIsHideGuide(boolean bIsHideGuide) {
        CommonLib.bIsHideGuide = bIsHideGuide;
    }

	public static boolean isBIsIntentNoNaviOpenMapStart() {
        return bIsIntentNoNaviOpenMapStart;
    }

    public static void setBIsIntentNoNaviOpenMapStart(
            boolean bIsIntentNoNaviOpenMapStart) {
        CommonLib.bIsIntentNoNaviOpenMapStart = bIsIntentNoNaviOpenMapStart;
    }

    public static boolean isBIsNaviForeground() {
        return bIsNaviForeground;
    }

    public static void setBIsNaviForeground(boolean bIsNaviForeground) {
        CommonLib.bIsNaviForeground = bIsNaviForeground;
    }

    public static boolean isBIsRouteEditCarMode() {
        return bIsRouteEditCarMode;
    }

    public static void setBIsRouteEditCarMode(boolean bIsRouteEditCarMode) {
        CommonLib.bIsRouteEditCarMode = bIsRouteEditCarMode;
    }

    public static boolean isBIsRouteEditModeChange() {
        return bIsRouteEditModeChange;
    }

    public static void setBIsRouteEditModeChange(boolean bIsRouteEditModeChange) {
        CommonLib.bIsRouteEditModeChange = bIsRouteEditModeChange;
    }

    public static boolean isBIsNaviEnd() {
        return bIsNaviEnd;
    }

    public static void setBIsNaviEnd(boolean bIsNaviEnd) {
        CommonLib.bIsNaviEnd = bIsNaviEnd;
    }

    /**
     * <p>
     * Locationマネージャログファイル名を取得する<br/>
     * </p>
     */
    public static String getVpLogFileName() {
        return vpLogFileName;
    }

    public static void setVpLogFileName(String vpLogFileName) {
        CommonLib.vpLogFileName = vpLogFileName;
    }

    /**
     * <p>
     * Locationマネージャログfile format名前
     * </p>
     *
     */
    public static String getVpLogFileFormatName() {
        return vpLogFileFormatName;
    }

    /**
     * <p>
     * Locationマネージャログfile format名前の設定
     * </p>
     *
     * @param vpLogFileFormatName
     *           CommonLib vpLogFileFormatName
     */
    public static void setVpLogFileFormatName(String vpLogFileFormatName) {
        CommonLib.vpLogFileFormatName = vpLogFileFormatName;
    }

    public static BufferedReader getBf() {
        return bf;
    }

    public static void setBf(BufferedReader bf) {
        CommonLib.bf = bf;
    }

    /**
     * <p>
     * xmlファイルを読み込み<br/>
     * <br/>
     * そして、保存された経路の有無を判断する。
     * </p>
     *
     */
    public static boolean XmlRead() {
        // Reports true when any line of User/RouteData.xml contains the text "Mode"; the file is
        // scanned as plain lines, not parsed as XML. The empty file written by creatXml has no
        // such line and gives false.
        boolean nodeValue = false;
        File MapDir = null;
        String routefileName = "RouteData.xml";
        InputStreamReader xmlInput = null;
        BufferedReader inStream = null;
        try {
            String strPath = getUserDataDirPath();
            // openFile creates the folder and an empty file when absent, so a missing file gives
            // false and leaves an empty RouteData.xml behind.
            MapDir = openFile(strPath, routefileName);
            xmlInput = new InputStreamReader(new FileInputStream(MapDir),
                    "UTF-8");
            inStream = new BufferedReader(xmlInput);
            String nodeValueList = null;
            while ((nodeValueList = inStream.readLine()) != null) {
                if (-1 != nodeValueList.indexOf("Mode")) {
                    nodeValue = true;
                    break;
                }
            }
            xmlInput.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any exception while reading is printed and the method returns whatever was found so far.
        return nodeValue;
    }

    /**
     * <p>
     * システム領域にあるUserフォルダーのRouteData.xmlのファイルを削除します。
     * </p>
     *
     */

    public static void deleteRouteFile() {
        deleteFile(getUserDataDirPath(), "RouteData.xml");
    }

    /**
     * <p>
     * システム領域にあるファイルを削除します。
     * </p>
     *
     */

    public static void deleteFile(String FilePath, String FileName) {
        try {
            File file = null;
            // openFile creates the folder and an empty file when missing, so the delete below then
            // removes that new file; the end state is the same either way.
            file = openFile(FilePath, FileName);
            if (null != file && file.isFile() && file.exists()) {
                file.delete();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * <p>
     * TMPフォルダーのNavigationData.txtのファイルを削除します。
     * </p>
     *
     */

    public static void deleteNaviDataFile() {
        deleteFile(getMapTempDirPath(), "NavigationData.txt");
    }

    /**
     * RouteData.xmlが存在するか否かのチェック
     *
     * @return RouteData.xmlが存在する場合:true 存在しない場合:false
     */
    public static boolean FileExist() {
        String strPath = getUserDataDirPath();

        // Checks without creating anything, unlike openFile; a folder with this name counts as
        // absent.
        return fileExists(strPath + "RouteData.xml");
    }

    /**
     * LocusMapを起動する.
     *
     * @param activity
     *            呼び出し元Activity
     */
    public static void locusMap(Activity activity) {
        OpenMap.locusMap(activity);
    }

    /**
     *
     * 施設PIN表示設定
     *
     * @param info
     *           抜粋した施設情報
     */
    public static void setPinDisp(POIData info){
        // Registers one facility pin through setGenreMultiple with the map left in place; this
        // replaces any icons registered before, and a redraw is requested.
        int iconCode = 9;
        int[] iconCodes = {iconCode};
        POI_UserFile_RecordIF[] userFile_RecordIF = new POI_UserFile_RecordIF[iconCodes.length];
        userFile_RecordIF[0] = new POI_UserFile_RecordIF();
        userFile_RecordIF[0].m_DispName = info.m_sName;
        userFile_RecordIF[0].m_lDate = 0;
        userFile_RecordIF[0].m_lLon = info.m_wLong;
        userFile_RecordIF[0].m_lLat = info.m_wLat;
        userFile_RecordIF[0].m_lUserFlag = 0;
        userFile_RecordIF[0].m_lImport = 0;
        userFile_RecordIF[0].m_lIconCode = 1;
        userFile_RecordIF[0].m_PoiCode = info.m_sPoiCode;
        setGenreMultiple(iconCodes,userFile_RecordIF,userFile_RecordIF.length,false);
    }

    /**
     * 多種類アイコン設定
     *
     * @param iconCode アイコンコード
     * @param userFile_RecordIF 抜粋した施設情報
     * @param count 施設数
     */
    private static void setGenreMultipleParam(
            int[] iconCode, POI_UserFile_RecordIF[] userFile_RecordIF, int count){
        // Icons still shown are cleared with their own records before the arrays are replaced.
        clearGenreMultiple();
        // count must not exceed the length of either array, or the loop throws
        // ArrayIndexOutOfBoundsException.
        mUserFile_RecordIF = new POI_UserFile_RecordIF[count];
        POI_UserFile_DataIF[] userFile_DataIF = new POI_UserFile_DataIF[count];
        mMultipleIcon= new int[count];
        mMultipleCnt = count;
        // Keeps the caller's array itself, so clearGenreMultiple later removes icons using
        // whatever that array then holds.
        mUserFile_RecordIF = userFile_RecordIF;
        for (int i = 0; i < count ; i++) {
            mMultipleIcon[i] = iconCode[i];
            userFile_DataIF[i] = new POI_UserFile_DataIF();
            userFile_DataIF[i].m_sDataIndex = 1;
            // The name length in chars becomes the data size, so a record with a null name throws
            // NullPointerException here.
            userFile_DataIF[i].m_sDataSize = (short)userFile_RecordIF[i].m_DispName.length();
            userFile_DataIF[i].m_Data = userFile_RecordIF[i].m_DispName;
            NaviRun.GetNaviRunObj().JNI_NE_SetGenreMultiple(
                    mMultipleIcon[i], mUserFile_RecordIF[i], 1L, userFile_DataIF[i]);
        }
        // Set only after every record was registered with the engine, so an exception part-way
        // leaves the flag false.
        isMultipleDisp = true;
    }

    /**
     * 多種類アイコンスケール計算
     *
     * @param user_RecordIF 抜粋した施設情報の配列
     * @param count 施設数
     * @return 目標フレーム
     */
	private static JNIRect calcZoomRect(POI_UserFile_RecordIF[] user_RecordIF, int count) {
		JNIRect zoomRect = new JNIRect();

		// The frame starts as the point of record 0 and grows to cover every record with positive
		// coordinates; top takes the largest latitude, bottom the smallest. Example: records (100,
		// 200) and (150, 180) give left 100, right 150, top 200, bottom 180.
		zoomRect.setM_lLeft((int) user_RecordIF[0].m_lLon);// 左マージン
		zoomRect.setM_lRight((int) user_RecordIF[0].m_lLon); // 右マージン
		zoomRect.setM_lTop((int) user_RecordIF[0].m_lLat); // 上マージン
		zoomRect.setM_LBottom((int) user_RecordIF[0].m_lLat); // 下マージン

		// 上下左右の座標を元に枠座標を計算する
		for (int i = 0; i < count; i++) {
			// 経度
			if (user_RecordIF[i].m_lLon > 0) {
				zoomRect.setM_lLeft(Math.min(zoomRect.getM_lLeft(), (int) user_RecordIF[i].m_lLon));
				zoomRect.setM_lRight(Math.max(zoomRect.getM_lRight(), (int) user_RecordIF[i].m_lLon));
			}

			// 緯度
			if (user_RecordIF[i].m_lLat > 0) {
				zoomRect.setM_lTop(Math.max(zoomRect.getM_lTop(), (int) user_RecordIF[i].m_lLat));
				zoomRect.setM_LBottom(Math.min(zoomRect.getM_LBottom(), (int) user_RecordIF[i].m_lLat));
			}
		}

		return zoomRect;
	}

	/**
	 * 多種類アイコンスケール計算
	 *
	 * @param user_RecordIF 抜粋した施設情報の配列
	 * @param count 施設数
	 * @param map_lon 経度(中心マップ)
	 * @param map_lat 緯度(中心マップ)
	 * @return 目標フレーム
	 */
	private static JNIRect calcZoomRectCenterMap(POI_UserFile_RecordIF[] user_RecordIF,
			int count, long map_lon, long map_lat) {
		// Builds a square around the map center sized by the largest offset of any record.
		// Example: center (1000, 2000) with records (1030, 2010) and (990, 1950) gives offsets 30
		// and 50, so subMax 50 and top 2050, left 950, bottom 1950, right 1050.
		JNIRect zoomRect = new JNIRect();

		int subLon = 0;
		int subLat = 0;
		// 上下左右の座標を元に枠座標を計算する
		for (int i = 0; i < count; i++) {
			// 経度
			if (user_RecordIF[i].m_lLon > 0) {
				subLon = Math.max(subLon, (int) Math.abs(user_RecordIF[i].m_lLon - map_lon));
			}

			// 緯度
			if (user_RecordIF[i].m_lLat > 0) {
				subLat = Math.max(subLat, (int) Math.abs(user_RecordIF[i].m_lLat - map_lat));
			}
		}

		long subMax = Math.max(subLon, subLat);

		zoomRect.setM_lTop((int) (map_lat + subMax)); // 上マージン
		zoomRect.setM_lLeft((int) (map_lon - subMax));// 左マージン
		zoomRect.setM_LBottom((int) (map_lat - subMax)); // 下マージン
		zoomRect.setM_lRight((int) (map_lon + subMax));// 右マージン

		return zoomRect;
	}
    /**
     * 多種類アイコン表示設定
     *
     * @param iconCode アイコンコード
     * @param userFile_RecordIF 抜粋した施設情報
     * @param count 施設数
     * @param flag 地図を動く(true:地図を動く;false;地図固定)
     */
    public static void setGenreMultiple(int[] iconCode, POI_UserFile_RecordIF[] userFile_RecordIF,
            int count, boolean flag) {
    	// Registers the icons, zooms to their bounding frame only when flag is true, and requests
    	// a redraw in both cases.
    	setGenreMultipleParam(iconCode, userFile_RecordIF, count);

        if (flag) {
			JNIRect zoomRect = calcZoomRect(userFile_RecordIF, count);

            NaviRun
                    .GetNaviRunObj()
                    .JNI_CT_MD_DispDigitalZoom(
                            zoomRect.getM_lLeft(),
                            zoomRect.getM_lTop(),
                            zoomRect.getM_lRight(),
                            zoomRect.getM_LBottom());
        }
        NaviRun.GetNaviRunObj().JNI_CT_ReqRedraw();
    }

    /**
     * 多種類アイコン表示設定(再描画は地図を動く場合のみ)
     *
     * @param iconCode アイコンコード
     * @param userFile_RecordIF 抜粋した施設情報
     * @param count 施設数
     * @param flag 地図を動く(true:地図を動く;false;地図固定)
     */
    public static void setGenreMultipleGoMap(int[] iconCode, POI_UserFile_RecordIF[] userFile_RecordIF,
            int count, boolean flag) {
    	// Same as setGenreMultiple, except the redraw is requested only when the map is moved.
    	setGenreMultipleParam(iconCode, userFile_RecordIF, count);
        if (flag) {
			JNIRect zoomRect = calcZoomRect(userFile_RecordIF, count);
            NaviRun
                    .GetNaviRunObj()
                    .JNI_CT_MD_DispDigitalZoom(
                            zoomRect.getM_lLeft(),
                            zoomRect.getM_lTop(),
                            zoomRect.getM_lRight(),
                            zoomRect.getM_LBottom());
        	NaviRun.GetNaviRunObj().JNI_CT_ReqRedraw();
        }
    }

    /**
     * 多種類アイコン表示消す
     */
    public static void clearGenreMultiple() {
    	// Clearing the flag first means a second call does nothing until icons are registered
    	// again.
    	if(isMultipleDisp){
    		isMultipleDisp = false;
			// 現在地名前
			MapView.getInstance().hideCurPosName();

			// 多種類
    		for(int i = 0 ; i < mMultipleCnt ; i++ ){
    			// Each icon is removed with the same icon code, coordinates, name and POI code it
    			// was registered with.
    			NaviRun.GetNaviRunObj().JNI_NE_ClearGenreMultiple(
    					mMultipleIcon[i],
    					mUserFile_RecordIF[i].m_lLon,
    					mUserFile_RecordIF[i].m_lLat,
    					mUserFile_RecordIF[i].m_DispName,
    					mUserFile_RecordIF[i].m_PoiCode);
    		}
			// 入り口を全部消す
			if (isEntranceDisp) {
				isEntranceDisp = false;

				for (int i = 0; i < mEntranceCnt; i++) {
					// 入口アイコンコード
					long iconCode = 15;
					// Entrance icons are removed with the fixed icon code 15, the same value for
					// every entry.
					NaviRun.GetNaviRunObj().JNI_NE_ClearGenreMultiple(
							iconCode,
							mEntranceData[i].m_lLon,
							mEntranceData[i].m_lLat,
							mEntranceData[i].m_DispName,
							mEntranceData[i].m_PoiCode);
				}
			}
    		// One forced redraw after all removals, not one per icon.
    		NaviRun.GetNaviRunObj().JNI_NE_ForceRedraw();
    	}
    }

    /**
     * 多種類アイコン表示中フラグを返す
     *
     * @return 表示中の場合true
     */
    public static boolean isMultipleDisp() {
        return isMultipleDisp;
    }

    /**
     * <p>
     *  空の経路データ(RouteData.xml)を作成します。
     * </p>
     *
     */
    public static void creatXml() {
        // Writes an XML declaration and an empty ROUTE_DATA element, each line ending in CRLF
        // except the last.
        RandomAccessFile dos = null;
        try {
            List<String> xmlDataList = new ArrayList<String>();

            String xmlDocStr = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
                    + "\r\n";

            String xmlRouteHeaderStr = "<ROUTE_DATA>" + "\r\n";

            String xmlRouteFooterStr = "</ROUTE_DATA>";

            xmlDataList.add(xmlDocStr);

            xmlDataList.add(xmlRouteHeaderStr);

            xmlDataList.add(xmlRouteFooterStr);

            /*
             * "RouteData.xml"が存在しない場合、ファイルを作成する。
             */
            dos = new RandomAccessFile(openFile(
                    getUserDataDirPath(), "RouteData.xml"),
                    "rw");
            // RandomAccessFile in "rw" mode does not truncate, so the length is reset first;
            // without this, a longer earlier file would keep its tail after the new content.
            dos.setLength(0);
            String temp = null;
            try {
                for (int i = 0; i < xmlDataList.size(); i++) {
                    temp = xmlDataList.get(i);
                    // Strips semicolons before writing, which leaves the fixed header and footer
                    // unchanged.
                    if (-1 != temp.indexOf(";")) {
                        temp = temp.replaceAll(";", "");
                    }
                    dos.write(temp.getBytes("UTF-8"));
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        } catch (IOException e1) {
            e1.printStackTrace();

        }finally{
            try {
                if(null != dos){
                    dos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * <p>
     * ファイルを作成します。
     * </p>
     * @param strPath
     *            ファイルパス
     * @param strFileName
     *            ファイル名前
     */

    public static File openFile(String strPath, String strFileName)
            throws IOException {
        File mapFile = null;

            // Every folder except the log folder is created on demand. strPath must end with a
            // separator because the name is appended directly; the path getters in this class all
            // end with "/".
            if (! strPath.equals(getLogOutDirPath())) {
                FileService.createDir(strPath);
            }
            mapFile = new File(strPath + strFileName);

            if (! mapFile.exists()) {
                mapFile.createNewFile();
            }

        return mapFile;
    }

    /**
     * ファイルが存在するか否かのチェック<br/>
     *
     * @param fileName
     * @return Fileが存在する場合:true 存在しない場合:false
     */
    public static boolean fileExists(String fileName) {
        // isFile is true only for an existing regular file, so a folder at this path returns
        // false.
        File f = new File(fileName);
        return f.isFile() && f.exists();
    }

    /**
     * <p>
     * 導入するクラスを取得及び設定
     * </p>
     */
    public static boolean isBIsIntentPoiLogStart() {
        return bIsIntentPoiLogStart;
    }

    public static void setBIsIntentPoiLogStart(boolean bIsIntentPoiLogStart) {
        CommonLib.bIsIntentPoiLogStart = bIsIntentPoiLogStart;
    }

    /**
     * <p>
     * 通知が来場合、最初判断するフラグを保存するための
     * </p>
     */
    public static boolean isBIsIntentFirstPoiLogStart() {
        return bIsIntentFirstPoiLogStart;
    }

    public static void setBIsIntentFirstPoiLogStart(
            boolean bIsIntentFirstPoiLogStart) {
        CommonLib.bIsIntentFirstPoiLogStart = bIsIntentFirstPoiLogStart;
    }

    public static boolean isBIsApproachHighway() {
        return bIsApproachHighway;
    }

    public static void setBIsApproachHighway(boolean bIsApproachHighway) {
        CommonLib.bIsApproachHighway = bIsApproachHighway;
    }

    /**
     * <p>
     * 住所の更新日時を取得及び設定する。
     * </p>
     */
    public static ArrayList<String> getADD_DATE() {
        return ADD_DATE;
    }

    public static void setADD_DATE(ArrayList<String> aDD_DATE) {
        ADD_DATE = aDD_DATE;
    }

    public static boolean isBIsExistsWalkerData() {
        return bIsExistsWalkerData;
    }

    public static void setBIsExistsWalkerData(boolean bIsExistsWalkerData) {
        CommonLib.bIsExistsWalkerData = bIsExistsWalkerData;
    }

    public static boolean isbIsStartNaviFromMapIntent() {
        return bIsStartNaviFromMapIntent;
    }

    public static void setbIsStartNaviFromMapIntent(
            boolean bIsStartNaviFromMapIntent) {
        CommonLib.bIsStartNaviFromMapIntent = bIsStartNaviFromMapIntent;
    }

    /**
     * インテント連携で機能系選択フラグを取得します。
     *
     * @return 機能選択フラグ
     */
    public static boolean isbIsStartNaviFromINavintent() {
        return bIsStartNaviFromINavintent;
    }

    /**
     * インテント連携で機能系選択フラグを設定
     *
     * @param bIsStartNaviFromINavintent
     *            機能系選択フラグ
     */
    public static void setbIsStartNaviFromINavintent(
            boolean bIsStartNaviFromINavintent) {
        CommonLib.bIsStartNaviFromINavintent = bIsStartNaviFromINavintent;
    }

    /**
     * <p>
     * BaseDataフォルダーのフルパスを返す。
     * </p>
     *
     */

    public static String getBaseDataDirPath() {
        // Returns the same map folder as getMapDirPath.
        return Environment.getExternalStorageDirectory() + "/"
        + NaviAppBehavior.getBehavior().getAppDirectoryName() + "/map/";
    }

    /**
     *Mapフォルダーのフルパスを返す。
     *
     * @return MapForder full path
     */
    public static String getMapDirPath() {
        return Environment.getExternalStorageDirectory() + "/"
        + NaviAppBehavior.getBehavior().getAppDirectoryName() + "/map/";
    }

    public static String getWalkDataDirPath() {
        // Walk data shares the map folder.
        return getMapDirPath();
    }
    /**
     * Townフォルダーのフルパスを返す。
     *
     * @return TownForder full path
     */
    public static String getMapTownDirPath() {
        return Environment.getExternalStorageDirectory() + "/"
        + NaviAppBehavior.getBehavior().getAppDirectoryName() + "/town/";
    }

    /**
     * Userフォルダーのフルパスを返す。
     *
     * @return User forder full path
     */
    public static String getUserDataDirPath() {
        return Environment.getExternalStorageDirectory() + "/"
            + NaviAppBehavior.getBehavior().getAppDirectoryName() + "/User/";
    }

	/**
	 * TMPフォルダーのフルパスを返す。
	 *
	 * @return TMPフォルダーのパス
	 */
    public static String getMapTempDirPath() {
        return Environment.getExternalStorageDirectory() + "/"
        + NaviAppBehavior.getBehavior().getAppDirectoryName() + "/TMP/";
    }

    public static String getLogOutDirPath() {
        return Environment.getExternalStorageDirectory() + "/"
        + NaviAppBehavior.getBehavior().getAppDirectoryName() + "/log/";
    }

	public static String getAssetCopyDirPath(Context cont){
	    // Internal app storage, unlike the other path getters, which build paths under external
	    // storage.
	    return cont.getApplicationContext().getFilesDir().getAbsolutePath();
    }

    /**
     * <p>
     * ターンバイターンが表示中かどうかを参照する。
     * </p>
     *
     */
    public static boolean isShowTurnByTurn() {
        return bIsShowTurnByTurn;
    }

    /**
     * <p>
     * ターンバイターンが表示中かどうか設定する。
     * </p>
     *
     */
    public static void setShowTurnByTurn(boolean bIsShowTurnByTurn) {
        CommonLib.bIsShowTurnByTurn = bIsShowTurnByTurn;
    }

    /**
     * <p>
     * 現在音声案内が発声OKかどうかを設定する。
     * </p>
     *
     */

    public static void setIsSpeakVoiceOK(boolean bSpeakVoiceOK) {
        CommonLib.bIsSpeakVoiceOK = bSpeakVoiceOK;
    }

    /**
     * <p>
     * 現在音声案内が発声OKかどうかを識別するためのメソッド。
     * </p>
     *
     */
    public static boolean isSpeakVoiceOK() {
        return bIsSpeakVoiceOK;
    }

    /**
     * <p>
     * 現在アクテビティの切り替えの途中であるかどうかを設定する。
     * </p>
     *
     */

    public static void setIsSpeakVoiceOK_ActivityChanging(
            boolean bSpeakVoiceOK_ActivityChanging) {
        CommonLib.bIsSpeakVoiceOK_ActivityChanging = bSpeakVoiceOK_ActivityChanging;
    }

    /**
     * <p>
     * 現在アクテビティの切り替えの途中の有無を識別する。
     * </p>
     *
     */
    public static boolean isSpeakVoiceOK_ActivityChanging() {
        return bIsSpeakVoiceOK_ActivityChanging;
    }

    /**
     * <p>
     * 現在アクテビティがバックグラウンドかどうかを判定する。
     * </p>
     *
     */

    public static boolean isBIsBackground() {
        return bIsBackground;
    }

    public static void setBIsBackground(boolean bIsBackground) {
        CommonLib.bIsBackground = bIsBackground;
    }

    /**
     * Latest satellite state, replaced as a whole through setSatInfoList_t.
     */
    private static ZVP_SatInfoList_t SatInfoList_t = new ZVP_SatInfoList_t();
    public static int LOCATION_CHANGE_FLAG = 0;

    /**
     * <p>
     * GPS測位中の衛星の状態を得ること。
     * </p>
     * @return SatInfoList
     */
    public static ZVP_SatInfoList_t getSatInfoList_t() {
        return SatInfoList_t;
    }

    /**
     * <p>
     * GPS測位中の衛星の状態を設定すること。
     * </p>
     */
    public static void setSatInfoList_t(ZVP_SatInfoList_t satInfoList_t) {
        SatInfoList_t = satInfoList_t;
    }

    /* ログ出力日時フォーマット */
    private static SimpleDateFormat myFmt = null;
    /* 出力日時(Date型) */
    private static Date Logdate = new Date();
    /**
     * Read and written through getAltitude and setAltitude.
     */
    public static double Altitude = 0;

    public static double getAltitude() {
        return Altitude;
    }

    public static void setAltitude(double altitude) {
        Altitude = altitude;
    }

    public static String getDate() {
        return date;
    }

    public static void setDate(String date1) {
        date = date1;
    }

    /**
     * One holder shared by every getNaviMode call, which overwrites it before reading.
     */
    private static JNIInt naviMode = new JNIInt();

    public static int getNaviMode(){
        // Asks the engine on each call rather than caching; a result of 1 selects the Drv calls in
        // createNaviDataFile and the demo-drive branch in guideEnd and stopGuidance.
        NaviRun.GetNaviRunObj().JNI_NE_GetNaviMode(naviMode);
        return naviMode.getM_iCommon();
    }

    public static void setNaviMode(int i) {
        NaviRun.GetNaviRunObj().JNI_NE_SetNaviMode(i);
    }

    // ViewをLayoutから外す関数
    public static void clearViewInLayout(View view) {
        // The parent is cast to ViewGroup; a view with no parent is left alone.
        if (view != null && view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
    private static boolean route5Mode = false;

    public static boolean is5RouteMode() {
        return route5Mode;
    }
    public static void set5RouteMode(boolean flag){
        route5Mode = flag;
    }

    /**
     * <p>
     * 編集・設定領域のウィジット表示サンプルを取得する。
     * </p>
     */
    public static boolean isChangePosFromSearch() {
        return isChangePosFromSearch;
    }

    /**
     * <p>
     * 編集・設定領域のウィジット表示サンプルを設定。
     * </p>
     */
    public static void setChangePosFromSearch(boolean changePos) {
        isChangePosFromSearch = changePos;
    }

    /**
     * <p>
     * 編集・設定領域のウィジット表示サンプルを取得する。
     * </p>
     */
    public static boolean isChangePos() {
        return isChangePos;
    }

    /**
     * <p>
     * 編集・設定領域のウィジット表示サンプルを設定。
     * </p>
     */
    public static void setChangePos(boolean changePos) {
        isChangePos = changePos;
    }

    /**
     * 距離を表示用の文字列に変換する。
     *
     * @param distance 距離(m)
     * @return 表示用文字列
     */
    public static String getFormatDistance(long distance) {
        // Integer.MAX_VALUE is returned as "over 5km" and negatives as "0m". Below 1000 the meters
        // are shown as is, e.g. 850 gives "850m".
        if (Integer.MAX_VALUE == distance) {
            return "over 5km";
        }
        if (distance < 0) {
            return "0m";
        }
        String ret;
        if (distance < 1000) {
            ret = distance + "m";
        } else {
            double km = distance / 1000.0;
            // From 1 km up to under 10 km the value is cut to one decimal, not rounded: 1,999
            // gives 1.999, then 19, then "1.9km".
            if (km < 10.0) {
                // 小数点第1位まで(切り捨て)
                double truncated = (long) (km * 10.0);
                NumberFormat numberFormat = NumberFormat.getNumberInstance();
                numberFormat.setMaximumFractionDigits(1);
                numberFormat.setMinimumFractionDigits(1);
                ret = numberFormat.format(truncated / 10.0) + "km";
            } else {
                // From 10 km up the value is rounded half up by adding 0.5: 12,500 gives 13.0, so
                // "13km". The number format uses the default locale.
                NumberFormat numberFormat = NumberFormat.getNumberInstance();
                numberFormat.setMaximumFractionDigits(0);
                ret = numberFormat.format((long) (km + 0.5)) + "km";
            }
        }
        return ret;
    }

    /**
     * 距離文字列の単位部分の文字サイズを変更して表示する。
     *
     * @param view 表示先
     * @param text 距離文字列
     * @param size 単位部分の文字サイズ
     */
    public static void setDistenceText(TextView view, String text, int size) {
        if (text == null) {
            return;
        }
        // The span starts at "km" if present, otherwise at the first "m", so in "1.9km" and in
        // "850m" sizing starts at index 3; the size is in pixels.
        int unitIndex = text.indexOf("km");
        if (unitIndex < 0) {
            unitIndex = text.indexOf("m");
        }
        // Text with no unit is not set at all, so the view keeps what it showed before.
        if (unitIndex >= 0) {
            SpannableStringBuilder builder = new SpannableStringBuilder(text);
            builder.setSpan(new AbsoluteSizeSpan(size), unitIndex, text.length(), 33);
            view.setText(builder);
        }
    }

    /**
     * 時刻を"時:分"形式の文字列に変換する。
     */
    public static String getFormatTime(int hour, int min) {
        // Minutes below 10 get a leading zero, hours are not padded: 9 and 5 give "9:05".
        return new StringBuilder().append(hour).append(":")
                .append(min < 10 ? (Object) ("0" + min) : (Object) Integer.valueOf(min)).toString();
    }

    /**
     * 案内距離を表示用の文字列に変換する。
     *
     * @param distance 距離(m)
     * @return 表示用文字列、距離が0の場合null
     */
    public static String getFormatGuideDistance(long distance) {
        // A zero distance returns null instead of text, so callers must check for it.
        if (0 == distance) {
            return null;
        }
        String ret;
        // 10 km and over is whole kilometers cut down: 12,900 gives "12km". From 1 km to under 10
        // km one decimal is kept, rounded down: 1,999 gives "1.9km".
        if (distance >= 10000) {
            ret = distance / 1000 + "km";
        } else if (distance >= 1000 && distance < 10000) {
            NumberFormat numberFormat = NumberFormat.getNumberInstance();
            numberFormat.setMaximumFractionDigits(1);
            numberFormat.setMinimumFractionDigits(1);
            numberFormat.setRoundingMode(RoundingMode.DOWN);
            ret = numberFormat.format(distance / 1000.0) + "km";
        } else {
            // 10m単位で切り捨て
            ret = (distance > 10 ? distance - distance % 10 : distance) + "m";
        }
        return ret;
    }

    /**
     * 分数を"時:分"形式の文字列に変換する。
     */
    public static String getFormatGuideMinute(long minute) {
        // 125 gives "02:05"; hours are not capped, so 1500 gives "25:00".
        return String.format("%02d:%02d", Long.valueOf(minute / 60), Long.valueOf(minute % 60));
    }

    public static boolean isNaviStart() {
        return isNaviStart;
    }

    public static void setNaviStart(boolean isNaviStart) {
        CommonLib.isNaviStart = isNaviStart;
    }

    public static boolean hasRoute() {
        return hasRoute;
    }

    public static void setHasRoute(boolean hasRoute) {
        CommonLib.hasRoute = hasRoute;
    }

    /**
     * 地図画面が案内中の表示状態かどうかを判定する。
     */
    public static boolean isNaviMode() {
        int mapViewFlag = MapView.getInstance().getMap_view_flag();
        // Only map view flags 3, 4 and 6 count as the guiding state.
        return mapViewFlag == 3 || mapViewFlag == 4 || mapViewFlag == 6;
    }

    public static boolean isLastOneMileMode() {
        return LOM_FLG;
    }

    public static void setIsLastOneMileMode(boolean value) {
        LOM_FLG = value;
    }

    public static boolean isInquiryPoiTopActivityStart() {
        return INQUIRY_POI_TOPACTIVITY_LOM_START_FLG;
    }

    public static void setInquiryPoiTopActivityStart(boolean value) {
        INQUIRY_POI_TOPACTIVITY_LOM_START_FLG = value;
    }

    public static boolean isLastOneMileHold() {
        return LOM_HOLF_FLG;
    }

    public static void setIsLastOneMileHold(boolean value) {
        LOM_HOLF_FLG = value;
    }

    public static boolean isNaviFront() {
        return MAP_FRONT;
    }

    public static void setNaviFront(boolean value) {
        MAP_FRONT = value;
    }

    /**
     * Default screen size until callers assign the real values.
     */
    public static int screenWidth = 800;
    public static int screenHeight = 480;
    
    /**
     * Guide area width and margins, changed only through their setters.
     */
    private static float fGuideAreaWidth = 387.0F;
    private static float fGuideAreaMarginLeft = 0.0F;
    private static float fGuideAreaMarginRight = 0.0F;

    public static void setGuideAreaWidth(float newWidth) {
        fGuideAreaWidth = newWidth;
    }

    public static float getGuideAreaWidth() {
        return fGuideAreaWidth;
    }

    public static void setGuideAreaMarginLeft(float newMarginLeft) {
    	fGuideAreaMarginLeft = newMarginLeft;
    }

    public static float getGuideAreaMarginLeft() {
        return fGuideAreaMarginLeft;
    }

    public static void setGuideAreaMarginRight(float newMarginRight) {
    	fGuideAreaMarginRight = newMarginRight;
    }

    public static float getGuideAreaMarginRight() {
        return fGuideAreaMarginRight;
    }

    /** マニュアルガイド施設情報　プロパティサーチ条件 */
    private static int mManualSearchProperty = 0;

    /** 渋滞情報を取得する */
    public static String JNITestFromC_v2(int[] mode) {
        // Passes the mode array straight to SmartGbookDelegate.getTrafficInfo.
        return SmartGbookDelegate.getTrafficInfo(mode);
    }

    /** 渋滞情報をコピーする */
    public static String JNICopyInformation(int[] mode) {
        // The mode argument is not used; the copied text length is logged at error level, and a
        // null result would throw NullPointerException here.
        String info = SmartGbookDelegate.copyTrafficInfo();
        Log.e("JNICopyInformation", "size=" + Integer.toString(info.length()));
        return info;
    }

    /** アップデート成功時 */
    public static void JNI_TmcPlg_UpdateCallback() {
        NaviRun.GetNaviRunObj().JNI_NE_ForceRedraw();
    }

    /**
     * Has an empty body and returns at once.
     */
    public static void JNITestFromC(int mode) {
    }

    /** 接続エラーフラグ */
    public static boolean JNI_Tmc_GetConnectionErrorFlag() {
        // Returns false without checking anything.
        return false;
    }

    /** マニュアルガイド施設情報　プロパティサーチ条件を設定する*/
    public static void setManualSearchProperty(int mManualSearchProperty) {
        CommonLib.mManualSearchProperty = mManualSearchProperty;
    }

    /** マニュアルガイド施設情報　プロパティサーチ条件を取得する*/
    public static int getManualSearchProperty() {
        return mManualSearchProperty;
    }

    /**
     * 施設の施設情報リストのタグのテキストを取得します。
     *
     * @param parser xmlパーサー
     * @param tag タグ
     * @return 施設の施設情報リストのタグのテキスト
     * @throws XmlPullParserException
     * @throws IOException
     */
    public static String getTagText(XmlPullParser parser, String tag)
            throws XmlPullParserException, IOException {
        // Advances the parser by exactly one event, so the caller must have it on the start tag;
        // that event must be text, which is returned trimmed, otherwise an exception naming the
        // tag is thrown.
        if (parser.next() == XmlPullParser.TEXT) {
            return parser.getText().trim();
        } else {
            throw new XmlPullParserException(String.format("Not found TEXT for <%s>", tag), parser, null);
        }
    }

    /**
     * 施設の施設情報リストのタグのテキストを取得します。<br/>
     * テキストがない場合は空文字を返します。
     *
     * @param parser xmlパーサー
     * @param tag タグ
     * @return 施設の施設情報リストのタグのテキスト
     * @throws XmlPullParserException
     * @throws IOException
     */
    public static String getTagTextAcceptBlank(XmlPullParser parser, String tag)
            throws XmlPullParserException, IOException {
        // An element with no text, such as an empty tag, makes the next event END_TAG and yields
        // an empty string instead of an error.
        if (parser.next() == XmlPullParser.TEXT) {
            return parser.getText().trim();
        } else {
            return "";
        }
    }

    /**
     * 施設の施設情報リストのタグのテキストを整数型として取得します。<br/>
     * 整数を変換するとき、解析できないデータ時にNumberFormatExceptionを返す。
     *
     * @param parser xmlパーサー
     * @param tag タグ
     * @return 施設の施設情報リストのタグのテキスト
     * @throws XmlPullParserException
     * @throws IOException
     * @throws NumberFormatException
     */
    public static int getTagTextAsInteger(XmlPullParser parser, String tag)
            throws XmlPullParserException, IOException {
        // Text that is not an integer is rethrown as NumberFormatException with the tag and the
        // text in the message, e.g. text "12a" in a count tag.
        if (parser.next() == XmlPullParser.TEXT) {
            String text = parser.getText().trim();
            try {
                return Integer.parseInt(text);
            } catch (NumberFormatException e) {
                throw new NumberFormatException(String.format("Invalid value <%s> is not number = %s", tag, text));
            }
        } else {
            throw new XmlPullParserException(String.format("Not found TEXT for <%s>", tag), parser, null);
        }
    }

    /**
     * 最後の方面看板の情報を取得します。
     * 
     * @return 最後の方面看板の情報
     */
    public static String getLastDirectionBoardInfo() {
        return gDirectionBoardInfo;
    }

    /**
     * 最後の方面看板の情報を設定します。
     *
     * @param info 方面看板の情報
     */
    public static void setLastDirectionBoardInfo(String info) {
        gDirectionBoardInfo = info;
    }

    /**
     * ルートタイプを設定する。
     *
     * @param type 探索種別(-1:デフォルト探索条件から設定)
     * @param is5Route ５ルート表示かどうか
    */
    public static void setRouteType(int type, boolean is5Route) {
        // A type of -1 reads the default search property and maps 1 to 0, 2 to 3, 3 to 1, 4 to 2,
        // 5 to 4, and anything else to 0.
        if (type == -1) {
            JNIInt property = new JNIInt();
            NaviRun.GetNaviRunObj()
                    .JNI_NE_Drv_GetDefaultSearchProperty(property);
            switch (property.getM_iCommon()) {

            case 1:
                mRouteType = 0;
                break;
            case 2:
                mRouteType = 3;
                break;
            case 3:
                mRouteType = 1;
                break;
            case 4:
                mRouteType = 2;
                break;
            case 5:
                mRouteType = 4;
                break;
            default:
                mRouteType = 0;
                break;
            }

        } else {
            // In five-route mode the type is an index into Constants.ROUTE_5_TYPE, replaced by the
            // code stored there before the mapping below.
            if (is5Route){
                type = Constants.ROUTE_5_TYPE[type];
            }
            
            // Codes 13 to 17 map to 0, 1, 3, 2, 4 in that order and anything else to 0; for
            // example, 15 outside five-route mode gives 3.
            switch (type) {
            case 13:
                mRouteType = 0;
                break;
            case 14:
                mRouteType = 1;
                break;
            case 15:
                mRouteType = 3;
                break;
            case 16:
                mRouteType = 2;
                break;
            case 17:
                mRouteType = 4;
                break;
            default:
                mRouteType = 0;
                break;
            }
        }
    }

    /**
     *　ルートタイプを取得する。
     *
     * @return ルートタイプ
    */
    public static int getRouteType() {
        return mRouteType;
    }

    /**
     *　5ルート表示和経路案内開始場合、走行軌跡を表示しながら、再度に経路表示する場合、<br/>
     *　走行軌跡の保存内容をクリアする
     *
     * @return 経路復元が必要かどうか
     */
    public static boolean isBIsRestoreRoute() {

        return bIsRestoreRoute;
    }

    /**
     *　5ルート表示和経路案内開始場合、走行軌跡を表示しながら、再度に経路表示する場合、<br/>
     *　走行軌跡の保存内容をクリアするかどうかのフラグを設定
     *
     * @param flag 経路復元が必要かどうか
     */
    public static void setBIsRestoreRoute(boolean flag) {

        bIsRestoreRoute = flag;
    }


    /**
     * ログ出力を行います。
     *
     * @param tag タグ
     * @param message メッセージ
     * @param exception 例外
     */
    public static void log(String tag, String message, Exception exception) {
        // Always logs at error level, with the exception's stack trace.
        Log.e(tag, message, exception);
    }

	/**
	 * 中間地点がある場合、TRUEを戻し。
	 */

    public static boolean routeHasVia() {
        JNITwoLong pos = new JNITwoLong();
        JNIString userMemo = new JNIString();
        JNIInt pointPriority = new JNIInt();
        // Checks the five route point slots 3 to 7, the same via-point slots createNaviDataFile
        // writes; a slot counts as set when either coordinate is non-zero.
        for(int i = 3;i<8;i++){
            NaviRun.GetNaviRunObj().JNI_NE_GetRoutePoint(i, pos, userMemo,
                    pointPriority);
            if((0 != pos.getM_lLong()) || (0 != pos.getM_lLat())){
                return true;
            }
        }
        return false;
    }

    /**
     * 案内中またはLoggerモードかどうかを返す<br/>
     *
     * @return 案内中またはLoggerモードの場合はtrue
     */
    public static boolean isNaviState() {

        return isNaviMode() || isLoggerMode();
    }

    /**
     * <p>
     * Loggerモードか否かの判定
     * </p>
     *
     * @return Loggerモード中の場合true、Loggerモード中ではない場合false
     */
    public static boolean isLoggerMode() {
        // True only when both Constants load flags are 1 and LoggerManager reports a loaded log.
        return ((Constants.LoadMode_LOG == 1)
                && (Constants.VP_LoadMode_LoggerManager == 1) && LoggerManager
                .isLoggerLoad());
    }

    /**
     * 地図がスクロールされているか否かを返す<br/>
     *
     * @return 自車位置と地図中心の緯度・経度が共に異なる場合はtrue
     */
    public static boolean isMapScrolled() {
        boolean ret = false;
        JNITwoLong two = new JNITwoLong();
        JNITwoLong two1 = new JNITwoLong();
        NaviRun.GetNaviRunObj().JNI_NE_GetMyPosi(two);
        NaviRun.GetNaviRunObj().JNI_NE_GetMapCenter(two1);
        // Both latitude and longitude must differ, so a scroll that keeps one of them equal to the
        // own position, such as straight north, returns false.
        if (two.getM_lLat() != two1.getM_lLat()
                && two.getM_lLong() != two1.getM_lLong()) {
            ret = true;
        }
        return ret;
    }

    /**
     * <pre>
     * ガベージコレクションを実行する。
     * </pre>
     */
    public static void getMemoryInfo(String funcName) {
        // funcName is not used; the runtime is asked twice to collect garbage, and Runtime.gc only
        // requests collection.
        Runtime.getRuntime().gc();
        Runtime.getRuntime().gc();
    }

    /**
     * <pre>
     * Bitmapをリサイクル。
     * </pre>
     * 
     * @param bmp
     *            Bitmap
     */
    public static void recycleBitmap(final Bitmap bmp) {
        // A null or already recycled bitmap is skipped, so repeated calls are harmless.
        if (null != bmp && !bmp.isRecycled()) {
            bmp.recycle();
        }
    }

    /**
     * 指定されたファイルのCRC32を算出します。
     *
     * @param fullPath
     *            ファイル
     * @return CRC32
     */
    public static String getFileCRCCode(final File fullPath) throws Exception {
        // The file is read one byte at a time through CheckedInputStream, which feeds each byte
        // into the CRC32.
        FileInputStream localFileInputStream = new FileInputStream(fullPath);
        CRC32 crc32 = new CRC32();
        CheckedInputStream localFile = new CheckedInputStream(
                localFileInputStream,
                crc32);

        while (localFile.read() != -1) {
        }
        // Lowercase hex with no leading zeros, so a value of 0x0ABCDEF1 gives "abcdef1".
        return Long.toHexString(crc32.getValue());
    }
    
	/** 地図アプリフラグ */
    private static boolean bIsOpenMap = false;

    public static void setIsOpenMap(boolean arg){
    	CommonLib.bIsOpenMap = arg;
    }

    /**
     * 地図アプリフラグを返す。
     */
    public static boolean IsOpenMap(){
		return CommonLib.bIsOpenMap;
	}

	/** 全画面フラグ */
	private static int bIsFullScreen = 1;

	/**
	 * 全画面フラグを取得する。
	 */
    public static int getIsFullScreeen() {
        return CommonLib.bIsFullScreen;
    }

    /**
     * 全画面フラグを設定する。
     *
     * @param bisfullscreen
     */
    public static void setIsFullScreeen(final int bisfullscreen) {
        CommonLib.bIsFullScreen = bisfullscreen;
    }

    private static boolean bIsExistsDetailMapData; /*範囲外エラー発生フラグ*/

    public static boolean isBIsExistsDetailMapData() {
        // Returns true without reading bIsExistsDetailMapData.
        return true;
    }

	/**
	 * ハモライドモードかどうかを返す。
	 */
	public static boolean isHamoRideMode() {
		return CommonLib.HAMO_FLG;
	}

	/**
	 * ハモライドモードかどうかを設定。
	 */
	public static void setIsHamoRideMode(boolean value) {
		CommonLib.HAMO_FLG = value;
	}

	/**
	 * ハモライドモード（一時停止）かどうかを返す。
	 */
	public static boolean isHamoRideModeHold() {
		return CommonLib.HAMO_HOLD_FLG;
	}

	/**
	 * ハモライドモード（一時停止）かどうかを設定。
	 */
	public static void setHamoRideModeHold(boolean value) {
		CommonLib.HAMO_HOLD_FLG = value;
	}

	/**
	 * 経路案内を終了する。
	 *
	 * @param is trueの場合、地図画面の状態に関わらず案内を終了する
	 */
	public static void guideEnd(boolean is) {
		// Clears the start and route flags, then releases guide resources in the engine before any
		// mode-dependent handling.
		setNaviStart(false);
		setHasRoute(false);
		// オールクリア
		NaviRun.GetNaviRunObj().JNI_DG_deleteAllResources();

		// 災害ナビの場合
		if (NaviRun.instance().JNI_CT_IsRunningDisasterNavi()) {
			// Disaster navigation is stopped only while it is running.
			NaviRun.instance().JNI_CT_StopDisasterNavi();
		}

		// In navi mode 1 the demo drive is ended with 1 and the active type set to 5 while the
		// demo flag is 1, otherwise it is ended with 0.
		if (getNaviMode() == 1) {
			if (Start_Demo_Guide_FLAG == 1) {
				// デモ走行中の場合
				NaviRun.GetNaviRunObj().JNI_DG_endDemoDrive(1);
				NaviRun.GetNaviRunObj().JNI_NE_CT_SetNEActiveType(5);
			} else {
				// デモ走行中ではない場合
				NaviRun.GetNaviRunObj().JNI_DG_endDemoDrive(0);
			}
		}

		MapView mapView = MapView.getInstance();
		mapView.notifyGuideEnd();
		// With is true the guide is ended whatever the map state: highway flag off, scale updated,
		// NavigationData.txt deleted, the end flag set and the map view flag reset to 0.
		if (is) {
			// 案内を終了させる
			setBIsOnHighWay(false);
			mapView.updateScale();

			// 経路ファイル削除
			deleteNaviDataFile();
			setBIsNaviEnd(true);
			mapView.setMap_view_flag(0);
		} else if (mapView.getMap_view_flag() == 4) {
			// From view flag 4 the map drops back to route display (flag 2) and the route file is
			// kept.
			setBIsOnHighWay(false);
			// 地図画面を経路表示に変更する
			mapView.setMap_view_flag(2);
			mapView.updateScale();
		} else if (mapView.getMap_view_flag() == 3) {
			// 経路破棄し、NavigationData.txtを削除する
			deleteNaviDataFile();
			// From view flag 3 the route file is deleted and the view reset to 0; any other view
			// flag leaves the file and the view as they are.
			setBIsNaviEnd(true);
			mapView.setMap_view_flag(0);
		}

		// Covers the branches that left the highway flag set.
		if (CommonLib.isBIsOnHighWay() == true) {
			setBIsOnHighWay(false);
		}

		setBIsGuideEnd(true);
		// JNI_NE_StopGuidance is called below only while the demo flag is 1, which is then reset
		// to 0.
		NaviRun.GetNaviRunObj().JNI_ct_uic_StopGuide();
		
		if (Start_Demo_Guide_FLAG == 1) {
			Start_Demo_Guide_FLAG = 0;
			NaviRun.GetNaviRunObj().JNI_NE_StopGuidance();
		}
		
		NaviRun.GetNaviRunObj().JNI_CT_ReqRedraw();
		
		// Every guide display flag is cleared so screens stop showing guidance after the redraw
		// request above.
		setBIsShowGuide(false);
		setBIsDirectionBoard(false);
		setBIsShowJct(false);
		setBIsShowMagMap(false);
		setBIsShowMagMapName(false);
		setBIsAppoachIntersection(false);
		setBIsRouteDisplay(false);
		setIsLastOneMileMode(false);
		// The probe callback runs only if GPSManager has a probe data object.
		ProbeData probeData = GPSManager.getProbeDataObject();
		if (probeData != null) {
			probeData.onGuideEndCallback();
		}
		
		// The tour guide data pool is cleared last, after all flags are reset.
		NaviRun.GetNaviRunObj().JNI_NE_RouteGuide_clearTourGuideDataPool();
	}
	
	public static void stopGuidance() 
	{
		// Like guideEnd but without the disaster check, the MapView notice, the forced branch and
		// JNI_ct_uic_StopGuide; it always resets the demo flag and always calls
		// JNI_NE_StopGuidance.
		setNaviStart(false);
		setHasRoute(false);
		// オールクリア
		NaviRun.GetNaviRunObj().JNI_DG_deleteAllResources();

		if (getNaviMode() == 1) 
		{
			if (Start_Demo_Guide_FLAG == 1) 
			{
				// デモ走行中の場合
				NaviRun.GetNaviRunObj().JNI_DG_endDemoDrive(1);
				NaviRun.GetNaviRunObj().JNI_NE_CT_SetNEActiveType(5);
			}
			else 
			{
				// デモ走行中ではない場合
				NaviRun.GetNaviRunObj().JNI_DG_endDemoDrive(0);
			}
		}

		MapView mapView = MapView.getInstance();
		if (mapView.getMap_view_flag() == 4) 
		{
			setBIsOnHighWay(false);
			// 地図画面を経路表示に変更する
			mapView.setMap_view_flag(2);
			mapView.updateScale();
		}
		else if (mapView.getMap_view_flag() == 3)
		{
			// 経路破棄し、NavigationData.txtを削除する
			deleteNaviDataFile();
			setBIsNaviEnd(true);
			mapView.setMap_view_flag(0);
		}

		if (CommonLib.isBIsOnHighWay() == true) {
			setBIsOnHighWay(false);
		}

		setBIsGuideEnd(true);
		
		Start_Demo_Guide_FLAG = 0;

		NaviRun.GetNaviRunObj().JNI_NE_StopGuidance();

		NaviRun.GetNaviRunObj().JNI_CT_ReqRedraw();

		setBIsShowGuide(false);
		setBIsDirectionBoard(false);
		setBIsShowJct(false);
		setBIsShowMagMap(false);
		setBIsShowMagMapName(false);
		setBIsAppoachIntersection(false);
		setBIsRouteDisplay(false);
		setIsLastOneMileMode(false);
		ProbeData probeData = GPSManager.getProbeDataObject();
		if (probeData != null) {
			probeData.onGuideEndCallback();
		}
		NaviRun.GetNaviRunObj().JNI_NE_RouteGuide_clearTourGuideDataPool();
	}

	  /**
	   * 区切り文字で文字列を分割する。引用符で囲まれた部分は分割しない。
	   */
	  public static String[] tokenize(String text, char[] delim) {
		    // Returns null for null text or a null or empty delimiter set.
		    if ((text != null) && (delim != null) && (delim.length > 0)) {
		      Vector<String> v = new Vector<String>();
		      int start = 0;
		      char[] chars = text.toCharArray();
		      for (int i = 0; i < chars.length; i++) {

		        // A single or double quote starts a quoted run that ends at the same quote char; a
		        // backslash inside skips the next char, and the quotes stay in the token. Example:
		        // a,"b,c",d with ',' gives a, "b,c" with its quotes, and d.
		        if (chars[i] == '"' || chars[i] == '\'')
		        {
		        	char delimiter =chars[i];
		        	while(i < chars.length-1){
		        		i++;
		        		if(chars[i] == '\\'){
		        			// エスケープされた次の文字を読み飛ばす
		        			if (i < chars.length-1){
		        		            i++;
		        			}
		        	    }
		        		else if (delimiter == chars[i])
		        		{
		        			break;
		        		}
		        	}
		        }
		        else
		        {
		        	for (int j = 0; j < delim.length; j++) {
		       	     if (chars[i] == delim[j]) {
			     	v.addElement(new String(chars, start, i - start));
							start = i+1; 
							break;
							}
		        	}
		        }
		      }

		      // No delimiter found returns the whole text as one element.
		      if (start == 0) {
		        return new String[] { text };
		      }

		      // The text after the last delimiter becomes the last token, even when empty.
		      v.addElement(new String(chars, start, chars.length - start));
		      return vectorToArray(v);
		    }
		    return null;
		  }

		  public static String[] tokenize(String text, String delim) {
		    // Splits on the exact delimiter string, keeping empty pieces: "a::b::" with "::" gives
		    // "a", "b" and "". Null text or a null or empty delimiter returns null.
		    if ((text != null) && (delim != null) && (delim.length() > 0)) {
		      Vector<String> v = new Vector<String>();
		      int sizeD = delim.length();
		      int start = 0;
		      int i = text.indexOf(delim, start);
		      while (i != -1) {
		        v.addElement(text.substring(start, i));
		        start = i + sizeD;
		        i = text.indexOf(delim, start);
		      }
		      if (start == 0) {
		        return new String[] { text };
		      }
		      v.addElement(text.substring(start));
		      return vectorToArray(v);
		    }
		    return null;
		  }

		  public static String[] vectorToArray(Vector<String> vector) {
		    // A null vector gives null; otherwise the elements are copied in order.
		    if (vector != null) {
		      String[] array = new String[vector.size()];
		      vector.copyInto(array);
		      return array;
		    }
		    return null;
		  }

		  /**
		   * 探索結果の先頭経路の距離を返す。
		   */
		  public static long calcRouteDistance(){

		        ROUTE_DISTANCE routeDistance = new ROUTE_DISTANCE();
		        NaviRun.GetNaviRunObj().JNI_java_GetRouteCalcDistance(routeDistance);
		        JNILong[] alnDis = new JNILong[(int) routeDistance.getRouteCount()];
		        alnDis = routeDistance.getalnDistance();
		        // Returns the distance of the first route only, and 0 when the search produced no
		        // route.
		        if(0 < routeDistance.getRouteCount()){
		            return alnDis[0].lcount;
		        }else {
		        	return 0;
		        }
		
	}
    
	/**
	 *
	 * 度をミリ秒単位に変換する
	 *
	 */
	public static long degreeToMS(double degree) {
		// Multiplies by 3,600,000 and truncates toward zero: 35.5 gives 127,800,000.
		return (long) (degree * 3.6E06);
	}

	public static int drgreeToMS(int degree,int min ,int sec) {
		// Computed in int, so it stays in range only up to about 596 degrees; 35, 30, 0 gives
		// 127,800,000.
		return degree * 60 * 60 * 1000 + min * 60 * 1000 + sec * 1000 ;
	}

	/**
     * 停車中・一般ユーザ・案内中の制限状態かどうかを判定する。
     *
     * @return 制限状態の場合true
     */
        
    public static boolean isLimit(){
        
    	  // 停車状態 
        boolean bRunState;
        // Moving status 2 counts as the run state; the result is also stored in
        // Constants.RunStopflag as a side effect.
        JNIInt cons = new JNIInt();      
        NaviRun.GetNaviRunObj().JNI_VP_GetMovingStatus(cons); 
        if(cons.getM_iCommon() == 2){
            bRunState = true;
            Constants.RunStopflag = true;
        }  
        else
        {
            bRunState = false;
            Constants.RunStopflag = false;
        }
    
        // ユーザモード
        boolean bIsUserMode;
        JNIInt mode=new JNIInt();
        // Drive mode 1 means not user mode; every other value means user mode, and the result is
        // copied to Constants.UserModeflag.
        NaviRun.GetNaviRunObj().JNI_Java_GetDriveMode(mode);
        if(mode.getM_iCommon()==1){
            bIsUserMode=false;
            Constants.UserModeflag = false;
        }
        else
        {
            bIsUserMode=true;
            Constants.UserModeflag = true;
        }
    	
        // 案内中
        boolean bIsGuide;
        JNIInt naviMode=new JNIInt();
        NaviRun.GetNaviRunObj().JNI_NE_GetNaviMode(naviMode);
        if(naviMode.getM_iCommon()==1){
        	bIsGuide=true;
        }
        else{
        	bIsGuide=false;
        }
        	
        // Limited only when all four hold: run state, Constants.NaviOnOffflag, user mode and navi
        // mode 1.
        if(bRunState && Constants.NaviOnOffflag && bIsUserMode && bIsGuide){
            return true;
        }
    	return false;
	}

    /**
    *
    * 距離演算
    */
	   public static long calcDist(long startLon,long startLat,long endLon,long endLat){
		   // 単位変換
		   startLon = startLon * 1000 / 256;
		   // Each value is scaled by 1000/256 in long arithmetic, multiplying first to keep
		   // precision; 256 gives 1000 and 300 gives 1171 after truncation.
		   startLat = startLat * 1000 / 256;
		   endLon = endLon * 1000 / 256;
		   endLat = endLat * 1000 / 256;
			
		   // 距離演算
           JNILong distance = new JNILong();
           NaviRun.GetNaviRunObj().JNI_Lib_calcDistancePointToPoint(startLon , startLat , endLon ,endLat , distance);
           return distance.getLcount();
   }
   
	   /**
	    *
	    * 距離演算(WGS84)
	    */
		   public static long calcDist_WGS84(long startLon,long startLat,long endLon,long endLat){
			   // 距離演算
	           JNILong distance = new JNILong();
	           // Coordinates go to the native WGS84 distance call unchanged.
	           NaviRun.GetNaviRunObj().JNI_Lib_calcDistancePointToPoint_WGS84(startLon , startLat , endLon ,endLat , distance);
	           return distance.getLcount();
		   }
	
	/**
	   * <p>指定されたDB座標系からWGS座標系へ変換します。<br/>
	   * 近似式による高速計算を用いています。</p>
	   * @param rinaX
	   *            X座標
	   * @param rinaY
	   *            Y座標
	   * @param wgsXY
	   *            WGS座標(出力)
	   * @return 常にtrue
	   */
	  public static boolean convertDBCoordinateSystemToWGS(long rinaX,
			  long rinaY, JNITwoLong wgsXY) {
	    double x = (double) rinaX;
	    double y = (double) rinaY;

	    // A fixed linear formula in both coordinates, each result truncated to long; nothing is
	    // called on the engine.
	    long wgsX = (long) (0.999916957092 * x - 4.6038252e-05 * y + 36143.8354728);
	    long wgsY = (long) (y * 0.999893050635 + x * 1.7463682e-05 + 16566.0594192);
	    wgsXY.setM_lLong(wgsX);
	    wgsXY.setM_lLat(wgsY);

	    return true;
	}
	  
	  /**
	   * <p>指定されたWGS座標系からDB座標系へ逆算。<br/>
	   * 近似式による高速計算を用いています。</p>
	   * @param wgsX
	   *            X座標
	   * @param wgsY
	   *            Y座標
	   * @param rinaXY
	   *            DB座標(出力)
	   * @return 常にtrue
	   */
	  public static boolean convertWGSToDBCoordinateSystem(long wgsX, long wgsY,JNITwoLong rinaXY) {
	    double x = (double) wgsX;
	    double y = (double) wgsY;

	    // The reverse linear formula, written into rinaXY; like the forward one it returns true in
	    // every case.
	    long rinaX = (long) (4.6047e-05 * y + x + 8.3049e-05 * x - 36147.6);
	    long rinaY = (long) (y + 0.00010696 * y - x * 1.7467e-05 - 16567.2);
	    rinaXY.setM_lLong(rinaX);
	    rinaXY.setM_lLat(rinaY);
	        
	    return true;
	  }

	/**
     * 表示言語を取得する。
     *
     * @return 表示言語
     */

    public static int getDisplayLanguageType(){

			// Returns 1 whatever mDisplayLanguage holds.
			return 1;
    }

    /**
     * 表示言語を設定する
     * @param lang 設定した値
     */
    private static void setDisplayLanguageType(int lang) {
        // Only loadLanguageSetting and saveLanguageSetting call this.
        mDisplayLanguage = lang;
    }

    /**
     * 表示言語
     */
    private static volatile int mDisplayLanguage;

    /**
     * 音声言語を取得する。
     *
     * @return 音声言語
     */
    public static int getVoiceLanguageType() {

        // Returns the cached value from the last load or save, and 0 before either has run.
        return mVoiceLanguage;
    }

    /**
     * 音声言語を設定する
     *
     * @param lang 設定した値
     */
    private static void setVoiceLanguageType(int lang) {

				mVoiceLanguage = lang;
    }

    /**
     * 音声言語
     */
    private static volatile int mVoiceLanguage;

	/**
	 * 言語設定保存
	 *
	 * @param displayLanguage  表示言語
	 * @param voiceLanguage    音声言語
	 */
	public static void saveLanguageSetting(Context context, int displayLanguage, int voiceLanguage) {
		// Writes both keys with a blocking commit, then updates the cached values and the engine,
		// so the engine and the stored preferences agree once this returns.
		Log.d("CommonLib", "saveLanguageSetting() start");

		SharedPreferences.Editor editer = PreferenceManager.getDefaultSharedPreferences(context).edit();
		editer.putInt(DISPLAY_LANGUAGE, displayLanguage);
		editer.putInt(VOICE_LANGUAGE, voiceLanguage);
		editer.commit();

		setDisplayLanguageType(displayLanguage);
		setVoiceLanguageType(voiceLanguage);

		NaviRun.GetNaviRunObj().JNI_NE_SetDisplayLanguageType(displayLanguage);
		NaviRun.GetNaviRunObj().JNI_NE_SetVoiceLanguageType(voiceLanguage);

		Log.d("CommonLib", "saveLanguageSetting() end");
	}

	/**
	 * 言語設定取得
	 *
	 * @param context コンテキスト
	 */
	public static void loadLanguageSetting(Context context) {
		Log.d("CommonLib", "loadLanguageSetting() start");

		SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(context);

		// -1 marks a missing key; if either key is missing, both languages are taken from the OS
		// and saved.
		int displayLanguage = shared.getInt(DISPLAY_LANGUAGE, -1);
		int voiceLanguage = shared.getInt(VOICE_LANGUAGE, -1);

		// 未設定の場合はOS設定言語を使用する
		if (-1 == displayLanguage || -1 == voiceLanguage) {
			Log.d("CommonLib", "loadLanguageSetting() call getOSLanguage");
			displayLanguage = getOSLanguage();
			voiceLanguage = getOSLanguage();
			saveLanguageSetting(context, displayLanguage, voiceLanguage);
		}

		// 値設定
		setDisplayLanguageType(displayLanguage);
		setVoiceLanguageType(voiceLanguage);

		// On a first run the engine gets the values twice, once inside saveLanguageSetting and
		// again here.
		NaviRun.GetNaviRunObj().JNI_NE_SetDisplayLanguageType(displayLanguage);
		NaviRun.GetNaviRunObj().JNI_NE_SetVoiceLanguageType(voiceLanguage);

		Log.d("CommonLib", "loadLanguageSetting() end");
	}

	/**
	 * OS言語から言語コードを取得する。
	 *
	 * @return 言語コード(1:日本語 2:英語)
	 */
	private static int getOSLanguage() {

		Locale locale = Locale.getDefault();
		String language = locale.getLanguage();
		int lang;

		// Only an English default locale gives 2; every other language gives 1.
		if (language.equals("en")) {
			lang = 2;
		} else {
			lang = 1;
		}

		return lang;
	}

	public static boolean checkTrafficInfoDate(String strInfoTime){
	    // Needs at least 16 chars; the first 16, in the form yyyy-MM-ddTHH:mm, become yyyy/MM/dd
	    // HH:mm before parsing.
	    if (null == strInfoTime || strInfoTime.length() < 16 || strInfoTime.equals("")) {
	        Log.e("CommonLib", "checkTrafficInfoDate return false : " + strInfoTime);
	        return false;
	    }
	    String sInfoTime = strInfoTime.substring(0, 16);
	    sInfoTime = sInfoTime.replace('-', '/');
	    sInfoTime = sInfoTime.replace('T', ' ');
	    DateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm");
	    // Strict parsing rejects impossible fields such as month 13, which returns false.
	    format.setLenient(false);

	    try {
	        format.parse(sInfoTime);
	        return true;
	    } catch (Exception e) {
	        e.printStackTrace();
	        return false;
	    }
	}

    public static void setMapScrolling(boolean mMapScrolling) {
        CommonLib.mMapScrolling = mMapScrolling;
    }

    public static boolean isScrolling() {
        return mMapScrolling;
    }

    /**
     * 前回のタップから1.5秒を超えているかどうかを判定し、タップ時刻を更新する。
     */
    public static boolean isFirstTap() {
        // Always stores the new time, so rapid taps keep returning false. Example: taps at 10,000
        // and 11,000 ms give false for the second, and a tap at 13,000 gives true because 2,000
        // exceeds 1,500. A negative gap also counts as a first tap.
        long now = SystemClock.elapsedRealtime();
        long elapsed = now - mLastTapTime;
        mLastTapTime = now;
        return elapsed < 0 || elapsed > 1500;
    }

    public static void clearFirstTapTimer() {
        // Resetting to 0 makes the next gap equal the time since boot.
        mLastTapTime = 0L;
    }

    public static boolean getAroundMoreFlag() {
        return mAroundMoreFlag;
    }

    public static void setAroundMoreFlag(boolean mAroundMoreFlag) {
        CommonLib.mAroundMoreFlag = mAroundMoreFlag;
    }

    public static boolean isApproachDestination() {
        return bIsApproachDestination;
    }

    public static void setIsApproachDestination(boolean bIsApproachDestination) {
        CommonLib.bIsApproachDestination = bIsApproachDestination;
    }

    public static boolean is5RouteSearchCancel() {
        return bIs5RouteSearchCancel;
    }

    public static void setIs5RouteSearchCancel(boolean bIs5RouteSearchCancel) {
        CommonLib.bIs5RouteSearchCancel = bIs5RouteSearchCancel;
    }

    /**
     * 圏外かどうかを判定する。
     *
     * @return 圏外の場合true
     */
    public static boolean isOutOfServise(Context context) {
        NetworkInfo activeNetworkInfo = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo();
        // On Wi-Fi only the connection state decides; on any other network, or with none,
        // SignalFlag and isTelConnectionOutOfServise decide.
        if (activeNetworkInfo != null && activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            return !activeNetworkInfo.isConnected();
        }
        return SignalFlag != 0 || isTelConnectionOutOfServise;
    }

    /**
     * NavigationData.txtの内容を解析する。
     *
     * @param reader 読み込み元
     * @return 解析結果
     */
    public static navigationData parseNavigationData(BufferedReader reader) throws IOException {
        // ナビモード
        String line = reader.readLine();
        // Each value follows a header line starting with '#'; if the header is missing, the value
        // is 0 and no further line is read for it. A non-numeric value throws
        // NumberFormatException.
        int naviModeValue = line != null && line.startsWith("#") ? Integer.valueOf(reader.readLine()).intValue() : 0;
        // 探索条件
        line = reader.readLine();
        int searchType = line != null && line.startsWith("#") ? Integer.valueOf(reader.readLine()).intValue() : 0;
        // 渋滞情報考慮
        line = reader.readLine();
        int useVics = line != null && line.startsWith("#") ? Integer.valueOf(reader.readLine()).intValue() : 0;

        ZNE_GuideRoutePoint guideRoutePoint = new ZNE_GuideRoutePoint();
        // Fills the engine's current point array in place; slots not overwritten below keep what
        // the engine returned, and a null array is replaced by 9 empty slots.
        NaviRun.GetNaviRunObj().JNI_Java_GetGuideRoutePoint(guideRoutePoint);
        ZNE_RoutePoint[] routePoints = guideRoutePoint.getStGuidePoint();
        if (routePoints == null) {
            routePoints = new ZNE_RoutePoint[9];
        }
        for (int i = 0; i < routePoints.length; i++) {
            // Slots 0 and 2 are skipped, matching createNaviDataFile.
            if (0 == i || 2 == i) {
                continue;
            }
            String header = reader.readLine();
            if (header != null && header.startsWith("#")) {
                String data = reader.readLine();
                // An empty or NULL line empties the slot; otherwise tab-separated longitude and
                // latitude, then an optional name and an optional passed flag, as written by
                // createNaviDataFile.
                if (data != null && data.length() != 0 && !data.equalsIgnoreCase("NULL")) {
                    String[] values = data.split("\t");
                    if (values != null) {
                        routePoints[i] = new ZNE_RoutePoint();
                        JNITwoLong pos = new JNITwoLong();
                        pos.setM_lLong(Long.valueOf(values[0]));
                        pos.setM_lLat(Long.valueOf(values[1]));
                        routePoints[i].setStPos(pos);
                        if (values.length >= 3) {
                            routePoints[i].setSzPointName(values[2]);
                        }
                        if (values.length >= 4) {
                            int passed = Integer.valueOf(values[3]);
                            routePoints[i].setIPassed(passed);
                        }
                    }
                } else {
                    routePoints[i] = null;
                }
            }
        }
        // The returned holder refers to the same array that was filled here.
        return new navigationData(naviModeValue, searchType, useVics, routePoints);
    }

    /**
     * 全角・半角スペースを全て取り除く。
     */
    public static String getTrimedAllSpace(String text) {
        // Removes the full-width (ideographic) space and the ASCII space; tabs and other
        // whitespace are kept.
        return text.replace("\u3000", "").replace(" ", "");
    }

    public static int getUseVicsOriginalSetting() {
        return mUseVicsOriginalSetting;
    }

    public static void setUseVicsOriginalSetting(int mUseVicsOriginalSetting) {
        CommonLib.mUseVicsOriginalSetting = mUseVicsOriginalSetting;
    }

    /**
     * 現在のVICS設定を退避する。
     */
    public static void backupVicsOriginalSettings() {
        // State 0 records whether the VICS bit is set (1) or clear (2), e.g. property 0x13 gives
        // 1. State 3 resets to 0 without reading, and states 1 or 2 keep an earlier backup
        // unchanged.
        int original = getUseVicsOriginalSetting();
        if (original == 0) {
            JNIInt property = new JNIInt();
            NaviRun.GetNaviRunObj().JNI_NE_Drv_GetComplexProperty(property);
            if ((property.getM_iCommon() & CarNaviComplexProperty_UseVICS) != 0) {
                setUseVicsOriginalSetting(1);
            } else {
                setUseVicsOriginalSetting(2);
            }
        } else if (original == 3) {
            setUseVicsOriginalSetting(0);
        }
    }

    /**
     * 退避したVICS設定を元に戻す。
     */
    public static void rollbackVicsOriginalSettings() {
        int original = getUseVicsOriginalSetting();
        JNIInt property = new JNIInt();
        NaviRun.GetNaviRunObj().JNI_NE_Drv_GetComplexProperty(property);
        // State 2 clears the bit and state 1 sets it, e.g. 0x13 with state 2 becomes 0x03; other
        // states write nothing, and the state is reset to 0 in every case.
        if (original == 2) {
            int value = property.getM_iCommon() & ~CarNaviComplexProperty_UseVICS;
            NaviRun.GetNaviRunObj().JNI_NE_Drv_SetComplexProperty(value);
        } else if (original == 1) {
            int value = property.getM_iCommon() | CarNaviComplexProperty_UseVICS;
            NaviRun.GetNaviRunObj().JNI_NE_Drv_SetComplexProperty(value);
        }
        setUseVicsOriginalSetting(0);
    }

    /**
     * XML文字列から指定タグのテキストを取得する。
     *
     * @param xml XML文字列
     * @param tag タグ名
     * @return テキスト、見つからない場合null
     */
    public static String parseXmlCode(String xml, String tag) {
        // Returns the untrimmed text of the first matching start tag, or null when nothing matches
        // or parsing fails. Example: parseXmlCode("<r><code>42</code></r>", "code") gives "42".
        XmlPullParser parser = Xml.newPullParser();
        try {
            parser.setInput(new StringReader(xml));
        } catch (XmlPullParserException e) {
            e.getStackTrace();
        }
        try {
            for (int eventType = parser.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = parser.next()) {
                if (eventType == XmlPullParser.START_TAG && tag.equals(parser.getName())
                        && parser.next() == XmlPullParser.TEXT) {
                    return parser.getText();
                }
            }
        } catch (Exception e) {
            e.getStackTrace();
        }
        return null;
    }

    /**
     * 画面密度がhdpi以下かどうかを判定する。
     */
    public static boolean isHdpiDensity(Context context) {
        // 240 dpi is the hdpi bucket, so any density up to and including it returns true.
        return context.getResources().getDisplayMetrics().densityDpi <= 240;
    }

    /**
     * MD5ハッシュ値をURLエンコードして返す。
     */
    public static String covnert2EncURL(String text) {
        // Any failure, including a missing MD5 algorithm, returns an empty string instead of
        // throwing.
        String ret = "";
        try {
            ret = URLEncoder.encode(convert2MD5(text), "UTF-8");
        } catch (Exception e) {
            // 変換できない場合は空文字を返す
        }
        return ret;
    }

    /**
     * 文字列のMD5ハッシュ値を16進文字列で返す。
     */
    public static String convert2MD5(String text) throws NoSuchAlgorithmException {
        StringBuilder builder = new StringBuilder();
        MessageDigest digest = MessageDigest.getInstance("MD5");
        // getBytes without a charset uses the platform default, so non-ASCII text hashes by that
        // encoding.
        digest.update(text.getBytes());
        byte[] bytes = digest.digest();
        for (int i = 0; i < bytes.length; i++) {
            // Each byte becomes two lowercase hex digits, a zero added below 16, giving 32 chars;
            // byte 0x0a becomes "0a".
            if ((bytes[i] & 0xff) < 16) {
                builder.append("0");
            }
            builder.append(Integer.toHexString(bytes[i] & 0xff));
        }
        return builder.toString();
    }

    /**
     * スポット画像の幅(画面の短辺 - 60)を返す。
     */
    public static int getSpotImageWidth(Context context) {
        Display defaultDisplay = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point point = new Point();
        defaultDisplay.getSize(point);
        // Uses the shorter screen side in pixels minus 60, so a 1080 by 1920 display gives 1020.
        return Math.min(point.x, point.y) - 60;
    }

    /**
     * NavigationData.txtの解析結果
     */
    public static class navigationData {
        /**
         * Immutable result of parseNavigationData; a field is 0 when its header line was missing.
         */
        public final int mNaviMode;
        public final int mSearchType;
        public final int mUseVics;
        public final ZNE_RoutePoint[] mGuidePointArray;

        public navigationData(int mNaviMode, int mSearchType, int mUseVics, ZNE_RoutePoint[] mGuidePointArray) {
            this.mNaviMode = mNaviMode;
            this.mSearchType = mSearchType;
            this.mUseVics = mUseVics;
            this.mGuidePointArray = mGuidePointArray;
        }
    }
}
