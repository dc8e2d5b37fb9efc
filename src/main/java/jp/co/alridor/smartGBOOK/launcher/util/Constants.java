/*
 * Gathers the application's shared constants in one class that cannot be instantiated: deploy and
 * stub switches, result and error code sets, SharedPreferences names and keys, service key
 * strings, URLs, log-level bit flags, limits and map scale values. Most are compile-time
 * constants, which Java copies into each class that reads them, so changing one means recompiling
 * those readers. URL_SERVICE_CENTER is the exception. It reads the servicecenter.port system
 * property once, during class initialization, and every URL built on it inherits that value.
 * TRACKING_RSID and STUB_MODE are derived from the switches DEPLOY_MODE and STUB_ENABLED.
 */
package jp.co.alridor.smartGBOOK.launcher.util;

import jp.co.alridor.smartGBOOK.R;

/**
 * アプリケーションで使用される定数定義を管理するクラスです。
 *
 */
public class Constants {

    /**
     * Constants定義クラスのコンストラクタです。 直接インスタンスを生成しないよう、privateにしています。
     */
    private Constants() {
        // do nothing.
    }

    /**
     * 動作モード(1:検証モード).
     */
    public static final int KENSYO_MODE = 1;

    /**
     * 動作モード(2:本番モード).
     */
    public static final int GOGUCHI_MODE = 2;

    /**
     * アプリケーションIDです。
     */
    public static final String APPLICATION_ID = "YOUR_APPLICATION_ID";

    /**
     * プッシュ通知の送信者IDです。<br>
     * プッシュ通知の受信に使用します。
     */
    public static final String SENDER_ID = "YOUR_SENDER_ID";

    /**
     * デプロイ時に選択するアプリの動作モードです。 <br>
     *
     * ※検証モードの時は<b>KENSYO_MODE</b>に <br>
     * ※本番モードの時は<b>GOGUCHI_MODE</b>にしてデプロイする
     */
    public static final int DEPLOY_MODE = GOGUCHI_MODE;

    /**
     * 開発向けのスタブ、モックの使用可否フラグです。
     */
    public static final boolean STUB_ENABLED = false;

    /**
     * 開発向けのスタブの動作モードです。
     */
    public static final int STUB_MODE = STUB_ENABLED ? 1 : 0;

    /**
     * A switch separate from STUB_ENABLED. STUB_MODE is derived only from STUB_ENABLED, so setting
     * this flag alone leaves STUB_MODE at 0.
     */
    public static final boolean STUB_NAVI_ENABLED = false;

    /**
     * インターフェース処理結果コード(処理成功).
     */
    public static final int IF_OK = 1;

    /**
     * インターフェース処理結果コード(サービスキーなし).
     */
    public static final int IF_NO_SERVICE_KEY = 10;

    /**
     * インターフェース処理結果コード(リスト更新失敗).
     */
    public static final int IF_LIST_UPDATE_FAILED = 20;

    /**
     * インターフェース処理結果コード(接続エラー).
     */
    public static final int IF_CONNECTION_ERROR = 30;

    /**
     * インターフェース処理結果コード(HTTP Status Error).
     */
    public static final int IF_HTTP_STATUS_ERROR = 31;

    /**
     * アプリケーションバージョンを保持するSharedPreferences用タグキーです。
     */
    public static final String PREFERENCES_APP_LAST_VERSION = "AppLastVersion";

    /**
     * 利用規約バージョンを保持するSharedPreferences用タグキーです。
     */
    public static final String PREFERENCES_AGREEMENT_VERSION = "AgreementVersion";

    /**
     * アプリケーションの設定項目を保持するSharedPreferences用タグキーです。
     */
    public static final String PREFERENCES_TAG_SETTINGS = "PrefSettings";

    /**
     * ホーム画面の設定を保持するSharedPreferences用タグキーです。
     */
    public static final String PREFERENCES_HOME_SETTINGS = "PrefHomeSettings";

    /**
     * アプリケーション内の色々なフラグを保持するSharedPreferences用タグキーです。
     */
    public static final String PREFERENCES_TAG_FLAGS = "PrefAppOtherFlags";

    /**
     * アプリケーションのSNSアカウント情報を保持するSharedPreferences用タグキーです。
     */
    public static final String PREFERENCES_TAG_SNS = "PrefSns";

    /**
     * アプリケーションのデータを保持するSharedPreferences用タグキーです。
     */
    public static final String PREFERENCES_TAG_APP = "PrefApp";

    /**
     * アプリケーションのお知らせ情報を保持するSharedPreferences用タグキーです。
     */
    public static final String PREFERENCES_TAG_ANNOUNCEMENT = "PrefAnnouncement";

    /**
     * マップ時に必要な情報を保持するSharedPreferences用タグキーです。
     */
    public static final String PREFERENCES_TAG_MAP = "SMGB_File3";

    /**
     * タイムライン表示時に必要な情報を保持するSharedPreferences用タグキーです。
     */
    public static final String PREFERENCES_TIMELINE_INFO = "PrefTimeLineInfo";

    /**
     * G-Book仮ログインID.
     */
    public static final String PREFERENCES_TEMP_LOGIN_USER_ID = "tempLoginUserId";

    /**
     * G-Book仮ログインのパスワード.
     */
    public static final String PREFERENCES_TEMP_LOGIN_PASSWORD = "tempLoginPassword";

    /**
     * プレメンバー情報の仮内部会員ID.
     */
    public static final String PREFERENCES_TEMP_PRE_MEMBER_INTERNAL_MEMBER_ID = "tempPreMemberInternalMemberId";

    /**
     * プレメンバー情報の仮userId.
     */
    public static final String PREFERENCES_TEMP_PRE_MEMBER_USER_ID = "tempPreMemberUserId";

    /**
     * プレメンバー情報の仮password.
     */
    public static final String PREFERENCES_TEMP_PRE_MEMBER_PASSWORD = "tempPreMemberPassword";

    /**
     * プレメンバー情報の仮deviceId.
     */
    public static final String PREFERENCES_TEMP_PRE_MEMBER_INTERNAL_DEVICE_ID = "tempPreMemberInternalDeviceId";

    /**
     * パッケージ名 au one market.
     */
    public static final String PACKAGE_NAME_AUONEMARKET = "com.lanretix.market";

    /**
     * パッケージ名 Twitter.
     */
    public static final String PACKAGE_NAME_TWITTER = "com.twitter.android";

    /**
     * パッケージ名 LINE.
     */
    public static final String PACKAGE_NAME_LINE = "jp.naver.line.android";

    /**
     * パッケージ名 ナビコン.
     */
    public static final String PACKAGE_NAME_NAVICON = "jp.co.denso.navicon.view";

    /** VALUE.測地系 */
    public static final String USER_POS_DTM = "wgs";
    /** VALUE.単位 */
    public static final String USER_POS_UNIT = "deg";
    /** VALUE.度分秒 */
    public static final String UNIT_DMS = "dms";
    /** VALUE.度 */
    public static final String UNIT_DEGREE = "deg";

    /**
     * デフォルトのタイムゾーン(null).
     */
    public static final String UTILITY_TIME_ZONE_DEFAULT = null;

    /**
     * UTCタイムゾーン.
     */
    public static final String UTILITY_TIME_ZONE_UTC = "UTC";

    /**
     * デバッグログ出力に使用する定数.
     */
    public static final int LOG_OFF = 0x00;

    /**
     * Each level is a single bit, so levels can be combined with | and tested with &. FATAL takes
     * bit 0x02 because bit 0x01 is given to LOG_BENCHMARK further down.
     */
    public static final int LOG_FATAL = 0x02;

    /**
     * LOG_LEVEL below is set to this value alone, 0x04, so a mask test against it selects only the
     * error bit and not FATAL's 0x02 or any lower-severity bit.
     */
    public static final int LOG_ERROR = 0x04;

    /**
     * The warning bit is 0x08. Each level doubles the previous flag, which keeps every level on a
     * distinct bit.
     */
    public static final int LOG_WARN = 0x08;

    /**
     * The info bit, 0x10, is the last non-debug level included in LOG_ALL.
     */
    public static final int LOG_INFO = 0x10;

    /**
     * The three debug sub-levels take bits 0x20, 0x40 and 0x80, so each can be switched on
     * independently of the other two.
     */
    public static final int LOG_DEBUG1 = 0x20;

    public static final int LOG_DEBUG2 = 0x40;

    public static final int LOG_DEBUG3 = 0x80;

    /**
     * This is the union of the three debug bits: 0x20 | 0x40 | 0x80 = 0xE0. A mask test against
     * LOG_DEBUG is non-zero when any one of the sub-levels is set.
     */
    public static final int LOG_DEBUG = LOG_DEBUG1 | LOG_DEBUG2 | LOG_DEBUG3;

    /**
     * Benchmark uses bit 0x01, below every severity bit, and is left out of LOG_ALL. It is enabled
     * only by naming it explicitly.
     */
    public static final int LOG_BENCHMARK = 0x01;

    /**
     * Trace uses 0x100, the first bit above one byte. Like LOG_BENCHMARK, it is not part of
     * LOG_ALL.
     */
    public static final int LOG_TRACE = 0x100;

    /**
     * Every severity bit plus LOG_DEBUG: 0x02 | 0x04 | 0x08 | 0x10 | 0xE0 = 0xFE. This leaves bit
     * 0x01 (benchmark) and bit 0x100 (trace) clear.
     */
    public static final int LOG_ALL = LOG_FATAL | LOG_ERROR | LOG_WARN | LOG_INFO | LOG_DEBUG;

    /**
     * 出力するログレベル.
     */
    public static final int LOG_LEVEL = LOG_ERROR;

    /**
     * 通信関連エラーコード(CONNECTION_OK:正常).
     */
    public static final int CONNECTION_OK = 0;

    /**
     * 通信関連エラーコード(CONNECTION_CANCELED:キャンセル).
     */
    public static final int CONNECTION_CANCELED = 1;

    /**
     * 通信関連エラーコード(CONNECTION_TIMEOUT:タイムアウト).
     */
    public static final int CONNECTION_TIMEOUT = 2;

    /**
     * 通信関連エラーコード(CONNECTION_HTTP_ERROR:HTTPエラー).
     */
    public static final int CONNECTION_HTTP_ERROR = 3;

    /**
     * 通信関連エラーコード(CONNECTION_UNKNOWN_ERROR:不明なエラー).
     */
    public static final int CONNECTION_UNKNOWN_ERROR = 4;

    /**
     * 共通処理結果コード.
     */
    public static final int SUCCESS = -2;

    /**
     * The common results are negative, so they never equal an IF_* code (1, 10, 20, 30, 31) or a
     * CONNECTION_* code (0 to 4). Those two sets do overlap, with IF_OK and CONNECTION_CANCELED
     * both 1, so a caller must know which set an int came from before interpreting it.
     */
    public static final int FAILURE = -99;

    /**
     * 文字列のエンコーディング設定.
     */
    public static final String ENCODING_UTF_8 = "UTF-8";

    /**
     * ログインデータ保持用SharedPreferences用タグキーです。
     */
    public static final String PREFERENCES_TAG_AUTH = "PrefAuth";

    /**
     * 専用ログインデータ保持用SharedPreferences用タグキーです。
     */
    public static final String PREFERENCES_TAG_AUTH_T_CONNECT = "PrefAuthTConnect";

    /**
     * ログインデータ保持用SharedPreferences用キーです。 仮ログイン情報
     */
    public static final String PREFERENCES_TAG_TEMP_LOGIN_INFO = "PrefTempLoginInfo";

    /**
     * ログインデータ保持用SharedPreferences用キーです。 仮プレメンバー情報
     */
    public static final String PREFERENCES_TAG_TEMP_PRE_MEMBER_INFO = "PrefTempPreMemberInfo";

    /**
     * ログインデータ保持用SharedPreferences用キーです。 プレ登録完了が必要か否か
     */
    public static final String PREFERENCES_NEED_PRE_ENTRY_COMPLETED = "NeedPreEntryCompleted";

    /**
     * ログインデータ保持用SharedPreferences用キーです。 プロフィール編集が必要か否か
     */
    public static final String PREFERENCES_NEED_EDIT_PROFILE = "NeedEditProfile";

    /**
     * 自動再ログインの最大回数です。
     */
    public static final int AUTO_LOGIN_LIMIT = 5;

    /**
     * 共通のサービスキーです。
     */
    public static final String SERVICE_COMMON = "000000";

    /**
     * G-Book新規登録注文を行う際に使用するサービスキーです。
     */
    public static final String SERVICE_ENTRY_G_BOOK = "01002";

    /**
     * G-Book新規登録注文結果を更新する際に使用するサービスキーです。
     */
    public static final String SERVICE_UPDATE_G_BOOK = "01003";

    /**
     * G-Bookサービス契約状況を確認する際に使用するサービスキーです。
     */
    public static final String SERVICE_GET_G_BOOK = "01001";

    /**
     * G-BOOK新規注文後、利用開始を通知した際に使用するサービスキーです。
     */
    public static final String SERVICE_GATHER_PRE_MEMBER = "01011";

    /**
     * 契約状況確認サービスキーです。
     */
    public static final String SERVICE_GET_CONTRACT_STATUS = "30002";

    /**
     * 登録本人確認サービスキーです。
     */
    public static final String SERVICE_REGISTRATION_IDENTIFICATION = "30001";

    /**
     * G-Book Link連携サービスキーです。
     */
    public static final String SERVICE_LINK = "06312";

    /**
     * スマートフォン/PC個別連携サービスキーです。
     */
    public static final String SERVICE_LINK_APP = "99011";

    /**
     * 利用約款記事取得のサービスキーです。
     */
    public static final String SERVICE_GET_TOS = "79790002";
    /**
     * HelpNETユーザ情報取得のサービスキーです。
     */
    public static final String SERVICE_GET_HELPNET_USER_INFO = "01005";
    /**
     * 緊急通報登録のサービスキーです。
     */
    public static final String SERVICE_ENTRY_HELPNET = "01006";
    /**
     * 緊急通報登録完了のサービスキーです。
     */
    public static final String SERVICE_INFORM_HELPNET_TEST_COMPLETED = "01007";
    /**
     * オペレータへの緊急通報内容送信のサービスキーです。
     */
    public static final String SERVICE_INFORM_OPS_LOCATION = "04001";
    /**
     * Help＠my G-Book用サービスキーです。
     */
    public static final String SERVICE_HELP_TC_H_MY = "80003";
    /**
     * Help＠my G-Bookのサービスキーです。
     */
    public static final String SERVICE_HELP = "80002";

    /**
     * Help＠my G-Book取得のサービスキーです。
     */
    public static final String SERVICE_HELP_TC = "80002";
    /**
     * オペレータ電話番号取得のサービスキーです。
     */
    public static final String SERVICE_GET_OPS_TELNO = "04003";
    /**
     * プレメンバー情報更新のサービスキーです。
     */
    public static final String SERVICE_UPDATE_PRE_MEMBER = "01010";
    /**
     * プライバシーポリシー文章取得サービスキーです。
     */

    public static final String SERVICE_PRIVASY = "80010";
    /**
     * 認証プレメンバー新規登録サービスキーです。
     */
    public static final String SERVICE_REGISTER_PRE_MEMBER = "01009";
    /**
     * GAZOO会員登録のサービスキーです。
     */
    public static final String SERVICE_REGISTER_GAZOO_MEMBER = "01008";

    /**
     * プレミアム会員仮登録サービスキーです。
     */
    public static final String SERVICE_MEMBER_TCONNECT_REGIST_PRE_MEMBER = "01013";
    /**
     * プレミアム会員仮登録情報更新サービスキーです。
     */
    public static final String SERVICE_MEMBER_TCONNECT_UPDATE_PRE_MEMBER = "01014";
    /**
     * 会員種別移行サービスキーです。
     */
    public static final String SERVICE_MEMBER_TCONNECT_MEMBER_TYPE_SHIFT = "01015";
    /**
     * パスワードリセットメール送信サービスキーです。
     */
    public static final String SERVICE_MEMBER_TCONNECT_SEND_PASSWORD_RESET_MAIL = "01017";
    /**
     * パスワードリセットサービスキーです。
     */
    public static final String SERVICE_MEMBER_TCONNECT_PASSWORD_RESET = "01018";
    /**
     * パスワード変更サービスキーです。
     */
    public static final String SERVICE_MEMBER_TCONNECT_PASSWORD_CHANGE = "01019";
    /**
     * わかりやすい車情報サービスキーです。 <br> マイカー情報照会サービス
     */
    public static final String SERVICE_MYCAR_INFO = "05701";

    /**
     * ログイン判定時に使用するサービスキーです。
     */
    public static final String SERVICE_LOGIN = "99001";
    /**
     * 通常ログインのサービスキーです。
     */
    public static final String SERVICE_LOGIN_REGULAR = "serviceLoginRegular";
    /**
     * 簡易ログインのサービスキーです。
     */
    public static final String SERVICE_LOGIN_SIMPLE = "serviceLoginSimple";
    /**
     * 簡易ログイン設定のサービスキーです。
     */
    public static final String SERVICE_SETTINGS_LOGIN_SIMPLE = "06101";

    /**
     * スマートG-BOOK解約申請用サービスキーです。 <br> スマートG-BOOK解約申請
     */
    public static final String SERVICE_SMART_G_BOOK_CANCELLATION = "06209";

    /**
     * G-BOOK解約申込（PCサイト扱い）サービスキーです。
     */
    public static final String SERVICE_G_BOOK_CANCELLATION = "06203";

    /**
     * HelpNET解約申込（PCサイト扱い）サービスキーです。
     */
    public static final String SERVICE_HELPNET_CANCELLATION = "06210";
    /**
     * HelpNET解約申込の旧サービスキーです。
     */
    public static final String SERVICE_HELPNET_CANCELLATION_OLD = "06204";
    /**
     * 個人情報の取扱いのサービスキーです。
     */
    public static final String SERVICE_CUSTOMER_PRIVACY = "06201";
    /**
     * 規約のサービスキーです。
     */
    public static final String SERVICE_CUSTOMER_STATEMENT = "06202";
    /**
     * 自宅登録情報取得サービスキーです。
     */
    public static final String SERVICE_GET_HOME_LOCATION = "19001";
    /**
     * タイムライン取得サービスキーです。
     */
    public static final String SERVICE_TIMELINE_GET = "17001";
    /**
     * タイムライン削除サービスキーです。
     */
    public static final String SERVICE_TIMELINE_DELETE = "17002";
    /**
     * 自宅登録情報更新サービスキーです。
     */
    public static final String SERVICE_UPDATE_HOME_LOCATION = "19002";
    /**
     * デバイストークン登録サービスキーです。
     */
    public static final String SERVICE_REGISTER_DEVICE_TOKEN = "18001";

    /**
     * 緊急通報のサービスキーです。
     */
    public static final String SERVICE_CALL_EMERGENCY = "serviceCallEmergency";

    /**
     * テスト通報のサービスキーです。
     */
    public static final String SERVICE_CALL_TEST = "serviceCallTest";

    /**
     * サポートセンター呼び出しのサービスキーです。
     */
    public static final String SERVICE_CALL_SERVICE_SUPPORT_CENTER = "30003";

    /**
     * オペレータ受付取得のサービスキーです。
     */
    public static final String SERVICE_GET_OPS_RECEIVES = "04002";

    /**
     * G-Memoryリスト取得のサービスキーです。
     */
    public static final String SERVICE_GET_G_MEMORY_LIST = "02001";

    /**
     * G-Memory画像登録のサービスキーです。
     */
    public static final String SERVICE_ADD_G_MEMORY = "02003";

    /**
     * G-Memory削除のサービスキーです。
     */
    public static final String SERVICE_DELETE_G_MEMORY = "02004";

    /**
     * G-Memory詳細取得のサービスキーです。
     */
    public static final String SERVICE_GET_G_MEMORY_DETAIL = "02002";

    /**
     * マイルート一覧取得のサービスキーです。
     */
    @Deprecated
    public static final String SERVICE_GET_MY_ROUTE_LIST = "14001";

    /**
     * マイルート一覧取得のサービスキーです。
     */
    public static final String SERVICE_TC_GET_MYROUTE_LIST = "14002";

    /**
     * マイルート一覧登録のサービスキーです。
     */
    public static final String SERVICE_TC_REGISTER_MYROUTE_LIST = "14003";

    /**
     * 目的地履歴登録のサービスキーです。
     */
    public static final String SERVICE_DEST_HIST_REGISTER = "22001";

    /**
     * 目的地履歴取得のサービスキーです。
     */
    public static final String SERVICE_DEST_HIST_GETTER = "22002";

    /**
     * 目的地履歴削除のサービスキーです。
     */
    public static final String SERVICE_DEST_HIST_REMOVE = "22003";

    /**
     * ドライブプラン取得サービスキーです。
     */
    public static final String SERVICE_DRIVE_PLAN = "05001";

    /**
     * トラフィックレポート取得サービスキーです。
     */
    public static final String SERVICE_TRAFFIC = "05002";

    /**
     * MY CAR LOG取得サービスキーです。
     */
    public static final String SERVICE_MYCARLOG_GETMYCARLOG = "16001";

    /**
     * MY CAR LOGメモ登録サービスキーです。
     */
    public static final String SERVICE_MYCARLOG_MEMOREGISTER = "16002";

    /**
     * MY CAR LOGトリップ削除のサービスキーです。
     */
    public static final String SERVICE_MYCARLOG_REMOVE_TRIP = "16003";

    /**
     * MY CAR LOG画像登録サービスキーです。
     */
    public static final String SERVICE_MYCARLOG_REGISTER_IMAGE = "16005";

    /**
     * MY CAR LOG画像取得サービスキーです。
     */
    public static final String SERVICE_MYCARLOG_GET_IMAGE = "16006";

    /**
     * ECO DRIVE PORTAL取得サービスキーです。
     */
    public static final String SERVICE_ESPO = "05601";

    /**
     * トリップモニタ用サービスキーです。
     */
    public static final String SERVICE_TRIP_MONITOR_MODE = "16004";

    /**
     * SAML発行のサービスキーです。
     */
    public static final String SERVICE_MEMBER_SPMEMBER_ISSUE_SAML = "01016";

    /**
     * HelpNET利用約款取得サービスキーです。
     */
    public static final String SERVICE_GET_HELPNET_TOS = "01004";

    /**
     * 会員規約取得サービスキーです。
     */
    public static final String SERVICE_MEMBER_TCONNECT_GET_MEMBER_AGREEMENT = "01012";

    /**
     * G-BOOK設定画面を呼び出す際に使用するサービスキーです。
     */
    public static final String SERVICE_G_BOOK_SETTINGS = "serviceGBookSettings";

    /**
     * GengoSetting.txt取得を呼び出す際に使用するサービスキーです。
     */
    public static final String SERVICE_GET_GENGO_SETTING_TXT = "serviceGetGengoSettingTxt";

    /**
     * アプリ終了テキスト取得画面を呼び出す際に使用するサービスキーです。
     */
    public static final String SERVICE_GET_APP_END_TXT = "serviceGetAppEndTxt";

    /**
     * What's New取得のサービスキーです。
     */
    public static final String SERVICE_WHATS_NEW = "05101";

    /**
     * エコドライブ回数取得のサービスキーです。
     */
    public static final String SERVICE_ECO_DRIVE_COUNT = "23001";
    /**
     * アップセル・クロスセルのサービスキーです。
     */
    public static final String SERVICE_PROMOTION_UP_SELL = "61005";

    /**
     * お知らせ取得のサービスキーです。
     */
    public static final String SERVICE_ANNOUNCEMENT = "15001";

    /**
     * ナンバープレートかなマスタ取得のサービスキーです。
     */
    public static final String SERVICE_GET_LICENSETEXT_KANA_MASTER = "serviceGetLicensetextKanaMaster";

    /**
     * サービスセンターのURL（このマシン; ポートはシステムプロパティ servicecenter.port、既定 18080）.
     */
    public static final String URL_SERVICE_CENTER = "http://localhost:" + System.getProperty("servicecenter.port", "18080");

    /**
     * ナンバープレートかなマスタ用URL
     */
    public static final String URL_LICENSETEXT_KANA_MASTER = URL_SERVICE_CENTER + "/portal/number_plate/rikuun-kana.txt";

    /**
     * G-Bookパスワード設定画面のURL.
     */
    public static final String URL_G_BOOK_SET_PW = "http://portal-service.example/pc/user_support/register/toroku_00_b.asp";

    /**
     * GengoSetting.txtのURL.
     */
    public static final String URL_GENGO_SETTING_TXT = URL_SERVICE_CENTER + "/portal/append/GengoSetting.txt";
    /**
     * アプリ終了テキストのURL.
     */
    public static final String URL_APP_END_TXT = URL_SERVICE_CENTER + "/portal/append/AppEnd.txt";

    /**
     * auoneサイトです。
     */
    public static final String URL_AUONE_SITE = "http://auone.jp";

    /**
     * tConnection IDガイド画面のURL.
     */
    public static final String URL_TCONNECTID_GUIDE = "https://member-service.example/webregist/whats_webregist/default.html";

    /**
     * tConnection IDガイド画面を呼び出す際に使用するサービスキーです。
     */
    public static final String SERVICE_TCONNECTID_GUIDE = "serviceTConnectidGuide";

    /**
     * T-Connectプロモーション画面のURL.
     */
    public static final String URL_T_CONNECT_PROMOTION = "http://member-service.example/detail/3288006";

    /**
     * スタブ用ラスタ地図のURL.
     */
    public static final String URL_STUB_RASTER_MAP = "http://www.google.com/";

    /**
     * HELPNET用サーバURL.
     */
    public static final String URL_HELPNET = URL_SERVICE_CENTER + "/emg_packet_isp/emg_packet_isp.asp";

    /**
     * デフォルトのタイムアウト時間（30秒）.
     */
    public static final int DEF_TIMEOUT = 30 * 1000;

    /**
     * デフォルト値（99999）.
     */
    public static final String ACCURACY_HELPNET_DEFAULT = "99999";

    /**
     * デフォルト値（N35.42.13.14）.
     */
    public static final String LAT_HELPNET_DEFAULT = "N35.42.13.14";

    /**
     * デフォルト値（E139.44.55.86）.
     */
    public static final String LON_HELPNET_DEFAULT = "E139.44.55.86";

    /**
     * KMLデータ保存用のname文字列数上限<br> 先頭35文字まで受け付ける
     */
    public static final int KML_NAME_LENGTH_MAX = 35;

    /**
     * KMLデータ保存用のDescription文字列数上限 <br> 先頭128文字まで受け付ける
     */
    public static final int KML_DESCRIPTION_LENGTH_MAX = 128;

    /**
     * KMLデータ保存用のaddress文字列数上限<br> 先頭35文字まで受け付ける
     */
    public static final int KML_ADDRESS_LENGTH_MAX = 35;

    /**
     * リスト内のアイコンとリストアイテムのサイズを±する値.
     */
    public static final int ADJUST_LIST_HEIGHT = 15;

    /**
     * 振動検知閾値デフォルト値です。
     */
    public static final int G_SENSOR_DETECT_DEFAULT = 20;

    /**
     * 振動通知閾値デフォルト値です。
     */
    public static final int G_SENSOR_ALARM_DEFAULT = 30;

    /**
     * 振動検知設定保持用SharedPreferences用タグキーです。 振動検知のON/OFF状態.
     */
    public static final String PREFERENCES_G_SENSOR = "settingsGSensor";
    /**
     * 振動検知設定保持用SharedPreferences用タグキーです。 振動検知閾値.
     */
    public static final String PREFERENCES_G_SENSOR_DETECT = "settingsGSensorDetect";

    /**
     * 振動検知設定保持用SharedPreferences用タグキーです。 振動通知閾値.
     */
    public static final String PREFERENCES_G_SENSOR_ALARM = "settingsGSensorAlarm";

    /**
     * 設定保持用SharedPreferences用タグキーです。 メール受信設定のON/OFF状態.
     */
    public static final String PREFERENCES_RECEIVE_MAIL = "settingsReceiveMail";

    /**
     * 振動検知設定のON用int型定数.
     */
    public static final int G_SENSOR_ON = R.layout.form_g_book_entry_edit_layout;

    /**
     * 振動検知設定のOFF用int型定数.
     */
    public static final int G_SENSOR_OFF = R.layout.form_g_book_entry_select_terminals_confirm_layout;

    /**
     * GengoSetting.txtが存在しない場合にエラーとするか否か.
     */
    public static final boolean GENGO_SETTING_TXT_NOTHING_ERROR = false;

    /**
     * Bluetooth設定.
     */
    public static final String PREFERENCES_BLUETOOTH    = "settingsBluetooth";
    /**
     * SharedPreferences key for the Bluetooth target, declared next to PREFERENCES_BLUETOOTH.
     * SharedPreferences keys are matched as exact strings, so the spelling cannot change without
     * losing values already stored.
     */
    public static final String PREFERENCES_BLUETOOTH_TARGET = "settingsBluetoothTarget";
    public static final int BLUETOOTH_ON    = -1;
    public static final int BLUETOOTH_OFF   = -1;
    /**
     * This is a compile-time false. Flipping it changes behaviour only in classes that are
     * recompiled against the new value.
     */
    public static final boolean BLUETOOTH_DEBUG_ENABLED = false;

    /**
     * メール受信設定のON用int型定数.
     */
    public static final int RECEIVE_MAIL_ON = R.layout.form_fake_navi_layout;

    /**
     * メール受信設定のOFF用int型定数.
     */
    public static final int RECEIVE_MAIL_OFF = R.layout.form_first_time_layout;

    /**
     * XML element names are case-sensitive, so this upper-case tag text must match the document
     * exactly to find the internal device ID.
     */
    public static final String XML_TAG_PUSH_OUT_DEVICE_INTERNAL_DEVICE_ID = "INTERNAL_DEVICE_ID";

    /**
     * Tag name for the telephone number in the same push device XML. As with the device ID tag,
     * only an exact, case-sensitive match is found.
     */
    public static final String XML_TAG_PUSH_OUT_DEVICE_TEL_NO = "TEL_NO";

    /**
     * 写真設定保持用SharedPreferences用タグキーです。 デフォルト画像を非表示にするか否か
     */
    public static final String PREFERENCES_HIDE_DEFAULT_IMAGE = "HideDefaultFlg_";
    /**
     * SharedPreferences key for the MY CAR LOG CAN support value.
     * PREFERENCES_MYCARLOG_CAN_SUPPORT_USERID on the next line is a second, separate key with a
     * user ID in its name.
     */
    public static final String PREFERENCES_MYCARLOG_CAN_SUPPORT = "CANSupportforCANCorrespondingUpdate";
    public static final String PREFERENCES_MYCARLOG_CAN_SUPPORT_USERID = "UserIDforCANCorrespondingUpdate";

    /**
     * 写真設定保持用SharedPreferences用タグキーです。 画像取得方法の選択
     */
    public static final String PREFERENCES_CHOICE_GET_IMAGE = "ChoiceGetImageFlg_";

    /**
     * アプリの有効期限日を保持するSharedPreferences用タグキーです。
     */
    public static final String PREFERENCES_APP_EXPIRY_DATE = "expiryDate";

    /**
     * G-Securityのサービスキーです。
     */
    public static final String SERVICE_G_SECURITY = "05501";

    /**
     * スポット検索のサービスキーです。
     */
    public static final String SERVICE_SEARCH_SPOT = "serviceSearchSpot";

    /**
     * 住所取得のサービスキーです。
     */
    public static final String SERVICE_GET_ADDRESS = "serviceGetAddress";

    /**
     * カーファインダー通知のプッシュ通知のpushDisplay IDです。
     */
    public static final String PUSH_DISPLAY_ID_CAR_FINDER = "001";

    /**
     * エコドライブアドバイス通知のプッシュ通知のpushDisplay IDです。
     */
    public static final String PUSH_DISPLAY_ID_ECO_DRIVE_ADVICE = "002";

    /**
     * エージェント通知のプッシュ通知のpushDisplay IDです。
     */
    public static final String PUSH_DISPLAY_ID_AGENT = "003";

    /**
     * ナビ通知のプッシュ通知のpushDisplay IDです。
     */
    public static final String PUSH_DISPLAY_ID_NAVI = "004";

    /**
     * 災害時情報のプッシュ通知のpushDisplay IDです。
     */
    public static final String PUSH_DISPLAY_ID_DISASTER_CONTROL_MAP = "005";

    /**
     * What's New/お知らせのプッシュ通知のpushDisplay IDです。
     */
    public static final String PUSH_DISPLAY_ID_WHATSNEW = "006";

    /**
     * SPC利用フラグ
     */
    public static final String SPC_FLG_USE = "1";
    /**
     * These flags are Strings, not ints, so compare them with equals(). A "0" or "1" read from
     * text or a server response is not guaranteed to be the same object as these constants, so ==
     * can fail.
     */
    public static final String SPC_FLG_NO_USE = "0";

    /**
     * アプリ終了テキストを保持するSharedPreferences用タグキーです。
     */
    public static final String PREFERENCES_TAG_APPEND = "PreAppEnd";
    /**
     * アプリ終了テキストのSharedPreferences用キーです。
     */
    public static final String PREFERENCES_KEY_APPENDTXT = "AppEndTxt";
    /**
     * 画像取得方法の選択を保持するSharedPreferences用タグキーです。
     */
    public static final String PREFERENCES_TAG_CHOICE_GET = "PreChoiceGetTag";
    /**
     * MY CAR LOGの情報を保持するSharedPreferences用タグキーです。
     */
    public static final String PREFERENCES_TAG_MYCARLOG = "PreMycarlogTag";
    /**
     * デフォルト画像非表示設定を保持するSharedPreferences用タグキーです。
     */
    public static final String PREFERENCES_TAG_HIDE_DEFAULT = "PreHideDefaultTag";
    /**
     * 配信日を保持するSharedPreferences用タグキーです。
     */
    public static final String PREFERENCES_TAG_DELIVERY = "PreDeliveryTag";
    /**
     * パスワードリセット情報を保持するSharedPreferences用タグキーです。
     */
    public static final String PREFERENCES_TAG_PASSWORD_RESET = "PrefPasswordReset";
    /**
     * パスワードリセット時のログインユーザIDのSharedPreferences用キーです。
     */
    public static final String PREFERENCES_PASSWORD_RESET_LOGIN_USER_ID = "PasswordResetLoginUserId";
    /**
     * お知らせの最新日付のSharedPreferences用キーです。
     */
    public static final String PREFERENCES_ANNOUNCEMENT_LATEST_DATE = "announcementLatestDate";

    /**
     * 商品ごとのお知らせ日付のSharedPreferences用キーです。
     */
    public static final String PREFERENCES_ANNOUNCEMENT_DATE_BY_PRODUCT = "announcementDateByProduct_";

    /**
     * G-My不要フラグのSharedPreferences用キーです。
     */
    public static final String PREFERENCES_G_MY_WASTE_FLAG = "gmyUnnecessary";

    /**
     * ナビ案内アラートフラグのSharedPreferences用キーです。
     */
    public static final String PREFERENCES_NAVI_GUIDE_ALERT_FLAG = "naviAlertFlag";

    /**
     * タイムラインアイコンサイズのSharedPreferences用キーです。
     */
    public static final String PREFERENCES_KEY_TIMELINE_ICON_SIZE = "PrefTimeLineIconSize";

    /**
     * 画面密度 XXXHIGH
     */
    public static final int DENSITY_XXXHIGH = 640;

    /**
     * 画面密度 XXHIGH
     */
    public static final int DENSITY_XXHIGH = 480;

    /**
     * カーファインダーダイアログを表示するか否かを判定するフラグ。
     */
    public static final String PREFERENCES_IS_SHOW_CARFINDER_DIALOG_FLAG = "isShowCarFinderDialog";

    /**
     * チュートリアル表示を判定するフラグ。
     */
    public static final String PREFERENCES_TUTORIAL_FLAG = "recordTutorialFlag";

    /**
     * マップの共通属性を保持するSharedPreferences用タグキーです。
     */
    public static final String PREFERENCES_MAP_VERSION = "mapVersion";

    /**
     * マップの共通属性を保持するSharedPreferences用タグキーです。
     */
    public static final String PREFERENCES_MAP_UPDATE = "mapUpdate";

    /**
     * マップの共通属性を保持するSharedPreferences用タグキーです。
     */
    public static final String PREFERENCES_MAP_URL = "mapUrl";

    /**
     * 有効期限のマージン(7日).
     */
    public static final long EXPIRATION_MERGIN_DATE = 7 * 24 * 60 * 60 * 1000;

    /**
     * 地図スケールレベルごとの縮尺値
     */
    public final static double SCALE_LV1 = 123456.79012;
    /**
     * Each scale level is about half the one before. LV1 to LV2 is exactly 123456.79012 / 2 =
     * 61728.39506, but other steps vary. Halving LV1 nineteen times gives 123456.79012 / 524288 ≈
     * 0.23547, while LV20 is 0.23529. A level computed by repeated halving therefore drifts from
     * the listed values.
     */
    public final static double SCALE_LV2 = 61728.39506;
    public final static double SCALE_LV3 = 30303.0303;
    public final static double SCALE_LV4 = 15151.51515;
    public final static double SCALE_LV5 = 7575.75758;
    public final static double SCALE_LV6 = 3773.58491;
    public final static double SCALE_LV7 = 1941.74757;
    /**
     * LV6 to LV7 divides by about 1.943, the smallest step in the table. LV9 to LV10 divides by
     * about 2.039, the largest.
     */
    public final static double SCALE_LV8 = 970.87379;
    public final static double SCALE_LV9 = 485.43689;
    public final static double SCALE_LV10 = 238.09524;
    public final static double SCALE_LV11 = 119.04762;
    public final static double SCALE_LV12 = 59.52381;
    public final static double SCALE_LV13 = 29.85075;
    public final static double SCALE_LV14 = 14.92537;
    public final static double SCALE_LV15 = 7.46269;
    /**
     * LV15 to LV16 divides by about 2.015 and LV16 to LV17 by about 1.963, so neighbouring steps
     * do not share one ratio.
     */
    public final static double SCALE_LV16 = 3.7037;
    public final static double SCALE_LV17 = 1.88679;
    public final static double SCALE_LV18 = 0.9434;
    public final static double SCALE_LV19 = 0.4717;
    /**
     * This is the smallest listed scale. The table stops at level 20, so any level outside 1 to 20
     * has no constant here.
     */
    public final static double SCALE_LV20 = 0.23529;
    public static final String PREFERENCES_APP_RATING = "PrefAppRating";
    public static final String PREFERENCES_IS_SHOW_RATING = "isShowAppRating";
    /**
     * Rating count threshold of 30. Counts themselves are stored under
     * PREFERENCES_KEY_APP_RATING_COUNT, declared just below.
     */
    public static final int APP_RATING_COUNT = 30;
    public static final String PREFERENCES_KEY_APP_RATING_COUNT = "PrefAppRatingCount";
    public static final String PREFERENCES_KEY_APP_RATING_SHOWED_FLG = "PrefAppRatingShowedFlg";
    /**
     * The pause marker of -1 lies below any count reached by counting up from 0. One stored int
     * can therefore hold either a real count or this distinct state.
     */
    public static final int APP_RATING_COUNT_PAUSE = -1;
    /**
     * Navigation kinds are short lower-case strings. String comparison in Java is case-sensitive,
     * so "Car" would not match NAVIGATION_KIND_CAR.
     */
    public static final String NAVIGATION_KIND_CAR = "car"; //車用ナビ
    public static final String NAVIGATION_KIND_WALK = "walk"; //歩き
    public static final String NAVIGATION_KIND_HAMO = "hamo"; //はもナビ
    public static final String NAVIGATION_KIND_TURNBYTURN = "tbt"; //ターンバイターンナビ
    // プッシュ通知チャネル名
    public static final String NOTIFICATION_CHANNEL_OPS = "GB_launch_001";
    /**
     * The channel IDs differ only in their trailing number. On Android a notification channel
     * keeps the user's settings under its ID, so changing a value already in use creates a new
     * channel instead of renaming the old one.
     */
    public static final String NOTIFICATION_CHANNEL_GSENSOR = "GB_launch_002";
    public static final String NOTIFICATION_CHANNEL_PUSH_MAIL = "GB_launch_003";
    public static final String NOTIFICATION_CHANNEL_PUSH_TRAFFIC = "GB_launch_004";
    public static final String NOTIFICATION_CHANNEL_PUSH_START = "GB_launch_005";

    /**
     * GCM用
     */
    public static final String PREFERENCES_GCM = "PrefGoogleCloudMessaging";
    /**
     * appVersion, registration_id and registered_user differ in style, camel case versus
     * underscores. Each must be written exactly as spelled, since SharedPreferences keys are
     * matched as exact strings.
     */
    public static final String PREFERENCES_GCM_KEY_APP_VERSION_CODE = "appVersion";
    public static final String PREFERENCES_GCM_KEY_REG_ID = "registration_id";
    public static final String PREFERENCES_GCM_KEY_REG_USER = "registered_user";

    /**
     * Android account type string for Google accounts, the value AccountManager uses when
     * filtering accounts by type.
     */
    public static final String ACCOUNT_TYPE_GOOGLE = "com.google";
    public static final String LASTONE_DISPLAY = "lastone-display";

    /* T-Connect規約同意情報を保持するSharedPreferences用タグキー */
    public static final String PREFERENCES_AGREEMENT      = "PrefTConnectAgreement";
    /**
     * A five-digit numeric service key like most others here. It is held as a String so its
     * leading zero survives; parsing "06401" to an int would give 6401.
     */
    public static final String SERVICE_TIMO       = "06401";
    // アラーム音ファイル名
    public static final String ALARM_FILE = "alarm.mp3";
    /**
     * Value for an HTTP User-Agent header, written in the name/version product-token form.
     */
    public static final String USER_AGENT_ZENRYOKU = "ZenryokuAD/1.0";
    /**
     * The upload and download keys are consecutive, 21001 and 21002. Related operations in this
     * class share leading digits, as with 16001 to 16006 for MY CAR LOG and 02001 to 02004 for
     * G-Memory.
     */
    public static final String SERVICE_NAVI_UPLOAD  = "21001";
    public static final String SERVICE_NAVI_DOWNLOAD = "21002";
    /**
     * The submit list, add and delete keys are 60001, 60002 and 60003. They are declared here in
     * add, delete, list order rather than numeric order.
     */
    public static final String SERVICE_NAVI_ADD_SUBMIT  = "60002";
    public static final String SERVICE_NAVI_DELETE_SUBMIT  = "60003";
    public static final String SERVICE_NAVI_GET_SUBMIT_LIST = "60001";
    /**
     * Promotion keys 61009 and 61010 share the 61xxx block with SERVICE_PROMOTION_UP_SELL (61005)
     * and the billing keys 61001 and 61002.
     */
    public static final String SERVICE_NAVI_PROMOTION_WITH_TRIAL = "61009";
    /**
     * Trial registration key, the only key in the 13xxx block.
     */
    public static final String SERVICE_REGISTER_TRIAL = "13003";
    public static final String SERVICE_NAVI_PROMOTION = "61010";
    /**
     * Keys 70001 to 70003 are consecutive in the 70xxx block.
     */
    public static final String SERVICE_FREENAVI         = "70001";
    public static final String SERVICE_DISASTER         = "70002";
    public static final String SERVICE_SPOT_SEARCH_TCONNECT = "70003";
    //検索結果一覧取得API
    public static final String SERVICE_NAVI_SEARCH_RESULT_LIST = "24001";
    //高速道路走行図取得API
    public static final String SERVICE_NAVI_GET_HIGHWAY_IMG = "24002";
    /**
     * The news key 05102 sits between SERVICE_WHATS_NEW (05101) and SERVICE_ECO_DRIVE_ADVICE
     * (05103).
     */
    public static final String SERVICE_NEWS = "05102";
    //T-Connect初回認証フラグ
    public static final String PREFERENCES_AUTH_T_CONNECT_FIRST_AUTH_FLAG = "authTConnectFirstAuthFlag";
    //問い合わせ
    public static final String SERVICE_CUSTOMER_SUPPORT = "05004";
    /**
     * The support keys mix the 050xx and 062xx blocks. Each is still a five-character String whose
     * leading zero must be kept; parsing "05005" as an int gives 5005.
     */
    public static final String SERVICE_CUSTOMER_PIN = "05005";
    public static final String SERVICE_CUSTOMER_CONTRACT = "06205";
    public static final String SERVICE_CUSTOMER_ID = "06207";
    public static final String SERVICE_FAQ = "05015";
    /**
     * The dealer keys 20001 and 20002 form their own 20xxx block.
     */
    public static final String SERVICE_DEALER_NEWS_MAIL = "20001";
    public static final String SERVICE_DEALER_INFO = "20002";
    public static final String SERVICE_PLAY_STORE = "05008";
    public static final String SERVICE_ECO_DRIVE_ADVICE = "05103";
    //関連アプリ
    public static final String SERVICE_RELATED_APPLICATION_ECO = "99006";
    /**
     * The related-app keys 99006 to 99008 are consecutive. They sit in the 99xxx block also used
     * by SERVICE_LOGIN (99001) and SERVICE_LINK_APP (99011).
     */
    public static final String SERVICE_RELATED_APPLICATION_ODEKAKE = "99007";
    public static final String SERVICE_RELATED_APPLICATION_TOOL = "99008";
    //マイカー情報
    public static final String SERVICE_HISTORY_LIST = "05201";
    /**
     * Distinct from SERVICE_GET_MY_ROUTE_LIST (14001, deprecated) and SERVICE_TC_GET_MYROUTE_LIST
     * (14002). Similar names here carry different keys, so choose by value, not by name.
     */
    public static final String SERVICE_MY_ROUTE_LIST = "05007";
    public static final String SERVICE_EMAIL = "06001";
    //おでかけリンク
    public static final String URL_ZENRYOKU_RUN = "http://GBZenryoku/navigate";
    public static final String URL_ZENRYOKU_SERVER = "http://z-an.jp/imode/icasmart50";
    /**
     * The two guide URLs are identical except for the type query parameter, 1 versus 2.
     */
    public static final String URL_ZENRYOKU_GUIDE_1 = "http://www.z-an.com/gbook/navi/navi.php?type=1";
    public static final String URL_ZENRYOKU_GUIDE_2 = "http://www.z-an.com/gbook/navi/navi.php?type=2";

    //購入情報の有効期限マージン(30日)
    public static final long PURCHASE_MERGIN_DATE = 30L * 24 * 60 * 60 * 1000;

    /**
     * The purchase margin above is written with 30L because 30 days in milliseconds,
     * 2,592,000,000, exceeds the int maximum of 2,147,483,647. In int arithmetic it would overflow
     * to a negative value. The 7-day EXPIRATION_MERGIN_DATE, 604,800,000, fits in int arithmetic.
     */
    public static final String SERVICE_BILLING_GET_PRODUCT_LIST = "61001";
    public static final String SERVICE_BILLING_VERIFY_PURCHASE  = "61002";
    /**
     * SharedPreferences names whose suffixes match the two billing keys above: product list and
     * purchase.
     */
    public static final String PREFERENCES_TAG_BILLING_PRODUCT_LIST = "PrefBillingProductList";
    public static final String PREFERENCES_TAG_BILLING_PURCHASE = "PrefBillingPurchase";

    //交通情報の表示設定
    public static final int TRAFFIC_INFO_DISABLED = 0;
    /**
     * Traffic display settings run from 0 to 3, with 0 meaning disabled, 1 both, 2 VICS and 3
     * probe. Any value outside 0 to 3 matches none of these constants.
     */
    public static final int TRAFFIC_INFO_ENABLED_BOTH = 1;
    public static final int TRAFFIC_INFO_ENABLED_VICS = 2;
    public static final int TRAFFIC_INFO_ENABLED_PROBE = 3;

    //解析用レポートスイートID
    private static final String TRACKING_RSID_TEST_MODE = "YOUR_TRACKING_RSID_DEV";
    /**
     * Both IDs are private. Other classes see only TRACKING_RSID, which picks between the same two
     * values.
     */
    private static final String TRACKING_RSID_GOGUCHI_MODE = "YOUR_TRACKING_RSID_PRD";

    //g-bookリンク
    public static final String URL_G_BOOK_ENTRY = "http://mo.portal-service.example/mpx/Contract/whats_webregist.aspx";

    /**
     * With DEPLOY_MODE set to GOGUCHI_MODE, the test is 2 == 2 and yields the production ID.
     * KENSYO_MODE (1), or any other mode, yields the development ID. The literals repeat the
     * private constants above, so editing one pair without the other lets them drift apart.
     */
    public static final String TRACKING_RSID = GOGUCHI_MODE == DEPLOY_MODE ? "YOUR_TRACKING_RSID_PRD" : "YOUR_TRACKING_RSID_DEV";

    /**
     * Icon sizes scale from the medium size of 48 by Android's density factors: 36 = 48 × 0.75, 72
     * = 48 × 1.5, 96 = 48 × 2, 144 = 48 × 3, and 192 = 48 × 4, which equals 48 × DENSITY_XXXHIGH /
     * 160.
     */
    public static final String TIMELINE_ICON_SIZE_DENSITY_HIGH = "72";
    public static final String TIMELINE_ICON_SIZE_DENSITY_LOW = "36";
    public static final String TIMELINE_ICON_SIZE_DENSITY_MEDIUM = "48";
    public static final String TIMELINE_ICON_SIZE_DENSITY_XHIGH = "96";
    /**
     * Pairs with DENSITY_XXHIGH (480): 48 × 480 / 160 = 144. The sizes are Strings, so arithmetic
     * on them needs Integer.parseInt first.
     */
    public static final String TIMELINE_ICON_SIZE_DENSITY_XXHIGH = "144";
    public static final String TIMELINE_ICON_SIZE_DENSITY_XXXHIGH = "192";
    /**
     * Upper bound of 300 for the timeline cache, expressed as an int count.
     */
    public static final int TIMELINE_CACHE_MAX = 300;
    /**
     * The trailing underscore is part of the key, as in PREFERENCES_ANNOUNCEMENT_DATE_BY_PRODUCT.
     * Any suffix appended to it follows the underscore directly.
     */
    public static final String PREFERENCES_DELIVERY_DATE = "DeliveryDate_";

    /**
     * プロファイル用アイコン
     */
    public static final String ICONID_DEFAULT = "SG000002";

    /**
     * Ends with a question mark, so query parameters appended directly form a complete URL.
     */
    public static final String URL_START_UP_NAVI = "http://smartGBOOK/navigate?";
    /**
     * Has the same shape as URL_START_UP_NAVI and differs only in the path. A prefix match that
     * includes the path tells the two apart.
     */
    public static final String URL_START_UP_PASSWORD_RESET = "http://smartGBOOK/set?";

    /**
     * The trailing slash lets a relative path be appended without adding a separator.
     */
    public static final String URL_G_BOOK = "http://portal-service.example/pc/smart_G-BOOK/";
}
