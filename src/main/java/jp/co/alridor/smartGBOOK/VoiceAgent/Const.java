/*
 * Keeps app-wide constants: fixed limits, result codes and user-facing messages, plus static
 * fields marked [Config] that initIfNeeded fills in from a properties asset. Until that load
 * succeeds, the [Config] ints read 0 and REQUESTURL_FORMAT reads null, so readers rely on
 * initIfNeeded having run first. The nested AppType enum resolves the app type from a string
 * resource on first use and caches it. All of this is static state shared by the whole process.
 */
package jp.co.alridor.smartGBOOK.VoiceAgent;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.InputStream;
import java.util.Properties;

import jp.co.alridor.smartGBOOK.R;

public class Const {

    /**
     * リクエストURLのフォーマット文字列。
     */
    public static String REQUESTURL_FORMAT;	// [Config]
    /** 位置情報取得の最大待ち時間[ms]。 */
    public static int LOCATION_TIMEOUT;	// [Config]
    /** メッセージ再生のリトライ待機[ms]。 */
    public static int MESSAGE_PLAY_RETRY_WAIT;	// [Config]
    /** 音声認識の開始タイムアウト[ms]。音声認識開始できるまでの時間制限。 */
    public static int SPEECH_START_TIMEOUT;	// [Config]
    /** 音声認識の終了タイムアウト[ms]。音声認識が終了するまでの時間制限。 */
    public static int SPEECH_END_TIMEOUT;	// [Config]
    /** マイクボタン連打防止時間[ms]。 */
    public static int MIC_TAP_INTERVAL;	// [Config]
    /** 位置情報取得間隔[ms]。 */
    public static int LOCATION_UPDATE_INTERVAL;	// [Config]

    /** デバッグモード。 */
    public static boolean DEBUG_MODE = false;

    /** 省略表示用：アイコンがある場合の文字列上限数。 */
    public static final int ELLIPSE_LENGTH_WITH_ICON = 33;
    /** 省略表示用：アイコンがない場合の文字列上限数。 */
    public static final int ELLIPSE_LENGTH_WITH_NO_ICON = 38;

    /** 詳細画面のタイトル。 */
    public final static String TITLE_MAO_DETAIL = "詳細画面";
    /** 詳細画面の初期表示ズーム値。 */
    public static int DETAIL_INITIAL_ZOOM_LEVEL = 11;
    /** リスト画面の初期表示ズーム値。 */
    public static int LIST_INITIAL_ZOOM_LEVEL = 9;

    /**
     * Same value as CallLauncherInterface.RESULT_OK.
     */
    public static final String RESULT_SUCCESS = "011300010000";
    /**
     * Same value as CallLauncherInterface.RESULT_WARNING.
     */
    public static final String RESULT_WARNING = "211300010000";

    /** 初期 MSG 文言。 */
    public static String MSG_999901 = "申し訳ございません。一時的にサービスをご利用できません。しばらく経ってから再度アクセスしてください。";
    public static String MSG_999902 = "申し訳ございません。一時的にサービスをご利用できません。最初から操作をお願いします。";
    public static String MSG_999903 = "申し訳ございません。一時的にサービスをご利用できません。最初から操作をお願いします。";

    /**
     * VA とのインタフェース
     */
    /** インタフェース XML のレスポンスフォーマット "0"：チェック処理を含まない。 */
    public static final String RESPONSE_UNFIXED = "0";
    /** インタフェース XML のレスポンスフォーマット "1"：チェック処理を含む。 */
    public static final String RESPONSE_FIXED = "1";
    /** API エラーの Result Code。 */
    public static final String RESULT_ERROR_API = "111300010004";
    /** ラストワンマイルのエラーコード（空文字）。 */
    public static final String RESULT_ERROR_LASTONEMILE = "";
    /** 入力不正の Result Code。 */
    public static final String RESULT_ERROR_INVALID = "111300010002";
    /** 未インストールの Result Code。 */
    public static final String RESULT_ERROR_NOT_INSTALLED = "211300010010";
    /** フォーマットエラー */
    public static final String RESULT_ERROR_XMLFORMAT = "111300010001";
    /** 正常 Result Code。 */
    public static final String XML_RESULT_CODE_SUCCES = "010000";
    /** VA の結果コード。 */
    public static final int VA_RESULT_100 = 100;
    public static final int VA_RESULT_101 = 101;
    public static final int VA_RESULT_200 = 200;
    public static final int VA_RESULT_201 = 201;
    public static final int VA_RESULT_202 = 202;
    public static final int VA_RESULT_203 = 203;
    public static final int VA_RESULT_1000 = 1000;
    public static final int VA_RESULT_SUCCESS = 0;

    /** 申し訳ございません。一時的にサービスをご利用できません。<br>しばらく経ってから再度アクセスしてください。 */
    public static String MSG_999904 = "申し訳ございません。一時的にサービスをご利用できません。しばらく経ってから再度アクセスしてください。";
    /** 申し訳ございません。一時的にサービスをご利用できません。<br>最初から操作をお願いします。 */
    public static String MSG_999905 = "申し訳ございません。一時的にサービスをご利用できません。最初から操作をお願いします。";
    /** 申し訳ございません。一時的にサービスをご利用できません。<br>しばらく経ってから再度アクセスしてください。 */
    public static String MSG_999906 = "申し訳ございません。一時的にサービスをご利用できません。しばらく経ってから再度アクセスしてください。";
    /** 通信に失敗しました。<br>もう一度操作してください。 */
    public static String MSG_999907 = "通信に失敗しました。もう一度操作してください。";
    /** 通信に失敗しました。<br>申し訳ございませんが、最初から操作をお願いします。 */
    public static String MSG_999908 = "通信に失敗しました。申し訳ございませんが、最初から操作をお願いします。";
    /** 申し訳ございません。<br>指定された施設の詳細情報の取得ができませんでした。 */
    public static String MSG_999909 = "申し訳ございません。\n指定された施設の詳細情報の取得ができませんでした。";
    /** 申し訳ございません。一時的にサービスをご利用できません。<br>最初から操作をお願いします。 **/
    public static String MSG9999910 = "申し訳ございません。一時的にサービスをご利用できません。最初から操作をお願いします。";
    /** 一定時間操作がありませんでしたので、<br>メインメニューに戻ります。 **/
    public static String MSG9999911 = "一定時間操作がありませんでしたので、メインメニューに戻ります。";
    /** ネットワークに接続できません。 */
    public static String MSG_996601 = "ネットワークに接続できません。";
    /** ネットワークに接続できません。<br>しばらく経ってから再度アクセスしてください。 */
    public static String MSG_996602 = "ネットワークに接続できません。しばらく経ってから再度アクセスしてください。";
    /** NaviConがインストールされていません。 */
    public static String MSG_997708 = "NaviConがインストールされていません。";
    /** NaviCon連携機能は<br>利用できません。 */
    public static String MSG_997709 = "NaviCon連携機能は\n利用できません。";
    /**
     * Has no initial text, so it is null until something assigns it.
     */
    public static String MSG_997711;
    /** ナビ画面に切り替えても<br>よろしいですか？<br>検索結果はクリアされます。 */
    public static String MSG_007701 = "ナビ画面に切り替えても\nよろしいですか？\n検索結果はクリアされます。";
    /** 申し訳ございません。<br>もう一度操作してください。 */
    public static String MSG_998801 = "申し訳ございません。\nもう一度操作してください。";
    /** 自宅が登録されていません。<br>ナビ画面で自宅を<br>登録してください。<br><br>既に自宅を登録済みの場合は<br>ナビを一度起動してから<br>ご利用ください。
     */
    public static String MSG_997707 = "自宅が登録されていません。\nナビ画面で自宅を\n登録してください。\n\n既に自宅を登録済みの場合は\nナビを一度起動してから\nご利用ください。";
    /**
     * Opened through the AssetManager, so the file has to be in the app's assets.
     */
    private static final String PROPERTIES_FILENAME = "voice_agent.properties";
    /**
     * Set only after every property has been parsed, so a failed load leaves it false and the next
     * call retries the whole load.
     */
    private static boolean isInitialized = false;
    /**
     * Safe to call repeatedly; once a load succeeds, later calls do nothing.
     */
    public static void initIfNeeded(Context context)
    {
        if (isInitialized != true) {
            Properties prop = new Properties();
            try {
                AssetManager as = context.getAssets();
                InputStream is = as.open(PROPERTIES_FILENAME);
                prop.load(is);
                // A missing key falls back to "false", and parseBoolean gives true only for "true"
                // in any letter case.
                DEBUG_MODE = Boolean.parseBoolean(prop.getProperty("DEBUG_MODE", "false"));
                // A missing key gives null here without throwing.
                REQUESTURL_FORMAT = prop.getProperty("REQUESTURL_FORMAT");
                // A missing or non-numeric value makes parseInt throw. Fields assigned above the
                // failing line keep their new values, and later fields keep their old ones. For
                // example, if MIC_TAP_INTERVAL is absent, MIC_TAP_INTERVAL and
                // LOCATION_UPDATE_INTERVAL stay 0 on a first load while the earlier fields are
                // set.
                LOCATION_TIMEOUT = Integer.parseInt(prop.getProperty("LOCATION_TIMEOUT"));
                MESSAGE_PLAY_RETRY_WAIT = Integer.parseInt(prop.getProperty("MESSAGE_PLAY_RETRY_WAIT"));
                SPEECH_START_TIMEOUT = Integer.parseInt(prop.getProperty("SPEECH_START_TIMEOUT"));
                SPEECH_END_TIMEOUT = Integer.parseInt(prop.getProperty("SPEECH_END_TIMEOUT"));
                MIC_TAP_INTERVAL = Integer.parseInt(prop.getProperty("MIC_TAP_INTERVAL"));
                LOCATION_UPDATE_INTERVAL = Integer.parseInt(prop.getProperty("LOCATION_UPDATE_INTERVAL"));
                isInitialized = true;
            } catch(Exception e) {
                // The exception is printed and swallowed, so callers get no signal that the load
                // failed.
                e.printStackTrace();
            }
        }
    }
    /**
     * NotFound serves both as a real constant and as the "not yet resolved" marker for the cache.
     */
    public enum AppType
    {
        NotFound,
        TConnect,
        GLink;
        private static AppType _type = NotFound;
        public static AppType getType(Context context) {
            // The resource is read again only while the cache holds NotFound. If the resource text
            // is itself "NotFound", valueOf returns NotFound and the lookup repeats on every call.
            if (_type == AppType.NotFound) {
                String res = context.getResources().getString(R.string.app_type);
                try {
                    // valueOf needs an exact, case-sensitive constant name: "GLink" gives GLink,
                    // while "glink" throws and falls through to TConnect.
                    _type = AppType.valueOf(res);
                } catch (Exception ignore) {
                    // Any resource value that names no constant resolves to TConnect, and that
                    // result is cached.
                    _type = AppType.TConnect;
                }
            }
            return _type;
        }
    }

    /**
     * Dateオブジェクトから時刻2000-01-01T00:00:00形式で出力するフォーマット文字列.
     */
    public static final String DATETIME_FORMAT_CENTER = "yyyy-MM-dd'T'HH:mm:ss";
}
