/*
 * Holds string and int constants with no behaviour: service numbers, parameter and preference key
 * names, contract type codes, URLs and top-menu positions. Service numbers are kept as strings, so
 * a leading zero as in "05001" is part of the value. Several names share one value, such as
 * "05004", "10002", "10003" and "10004", so code that looks a service up by its number cannot tell
 * those names apart. The private constructor means the members are only reached statically.
 */
package jp.co.alridor.smartGBOOK.launcher.util;

/**
 * Gセキュ関連の定数マスター
 *
 */
public class ConstantsGSecu {
    /**
     * Private so no instance can be created; every member is a static constant.
     */
    private ConstantsGSecu() { }

    /* Gセキュ&エアロリモート メニュー用 サービスNo */
    public static final String SERVICE_DRIVEPLAN = "05001";
    /**
     * Sits next to SERVICE_DRIVEPLAN in the 0500x group of this menu.
     */
    public static final String SERVICE_TRAFFIC_INFO = "05002";
    /** Gセキュ・お知らせ */
    public static final String SERVICE_WARNING_NOTICE = "05010";
    /**
     * Listed out of numeric order; the order of declarations carries no meaning for the values.
     */
    public static final String SERVICE_REMOTE_MAINTENANCE_MAIL = "05006";
    /**
     * Holds the same "05004" as SERVICE_SUPPORT_ADDRESS below, so either name matches the same
     * service number.
     */
    public static final String SERVICE_SUPPORT_ADLRESS = "05004";
    /**
     * "05007" in the same 0500x group.
     */
    public static final String SERVICE_MY_ROOT = "05007";
    /** Gセキュ・カメラ・塗装 */
    public static final String SERVICE_SECURITY_CAMERA_PAINT = "05801";
    /** Gセキュ・ハザードランプ点灯 */
    public static final String SERVICE_HAZARD_LAMP_ON = "05803";
    /** Gセキュ・セキュリティーコード */
    public static final String SERVICE_SECURITY_CODE = "05005";
    /**
     * Begins a separate 0510x group, apart from the 0500x numbers above.
     */
    public static final String SERVICE_WHATS_NEW = "05101";

    /**
     * "05102" follows SERVICE_WHATS_NEW in the 0510x group.
     */
    public static final String SERVICE_NEWS = "05102";
    /** Gセキュ・盗難車両自動通報サービス停止 */
    public static final String SERVICE_CARESSLY_NOTICE_STOP = "05802";
    /** Gセキュ・アンドロイドマーケット */
    public static final String SERVICE_ANDROID_MARKET = "05008";
    /** 11006 エアロ・リモートメニュー */
    public static final String SERVICE_EXECUTE_MYCAR_REMOTE_OPERATION = "11006";

    /**07001 ディーラーナビ・現在地付近のディーラー検索*/
    public static final String SERVICE_DLR_SEARCH_NEAR = "07001";
    /**07002 ディーラーナビ・場所を移動してディーラー検索*/
    public static final String SERVICE_DLR_SEARCH_PLACE = "07002";


    /**12001    お店情報取得・お店情報*/
    public static final String SERVICE_GET_MYDEALER_SHOP_INFO = "12001";
    /**12002    お店情報取得・新着メール*/
    public static final String SERVICE_GET_MYDEALER_NEW_DMAIL = "12002";
    /**12003    お店情報取得・未読メール数取得*/
    public static final String SERVICE_GET_MYDEALER_UNREADMAIL_COUNT = "12003";
    /**
     * "12004" falls between the unread-count entry "12003" and the detail entry "12005" in the
     * 1200x series.
     */
    public static final String SERVICE_GET_MYDEALER_DMAIL_HEADER = "12004";
    /**12005    お店情報取得・ディーラーメール取得（詳細）*/
    public static final String SERVICE_GET_MYDEALER_DMAIL_DETAIL = "12005";
    /**12006    お店情報取得・Ｄメール送信（返信メール送信）*/
    public static final String SERVICE_GET_MYDEALER_DMAIL_EDIT = "12006";
    /**12007    お店情報取得・店舗メンテナンス予約*/
    public static final String SERVICE_GET_MYDEALER_MAINTENANCE_RESERVATION = "12007";


    /** ディーラーナビ（現在地付近） */
    public static final String PARAM_RETURN_TO_DEALER_SEARCH = "return_to_dealer_search";
    /**
     * Unlike the service numbers, these PARAM_ values are readable key strings, and the text
     * itself is what gets matched.
     */
    public static final String PARAM_RETURN_TO_MY_DEALER = "return_to_my_dealer";
    /**
     * Same key style as the two parameter names above.
     */
    public static final String PARAM_RETURN_TO_MAINTENANCE_REPORT = "return_to_maintenance_report";

    /** 11012 Gカス・便利グッズ情報取得（ボタン表示有無） */
    public static final String SERVICE_G_CUSTOM_PRESENT_SET_INFO = "11012";
    /** 11013 Gカス・便利グッズ更新（変更確定）*/
    public static final String SERVICE_G_CUSTOM_PRESENT_SET_UPDATE = "11013";
    /** 11014 Gカス・予約設定情報取得 */
    public static final String SERVICE_G_CUSTOM_RESERVE_SET_INFO = "11014";
    /** 11015 Gカス・予約キャンセル */
    public static final String SERVICE_G_CUSTOM_RESERVE_CANCEL = "11015";
    /**
     * "11011" precedes the 11012 to 11018 entries of the same group even though it is declared
     * among them.
     */
    public static final String SERVICE_G_CUSTOM_REQUEST_STATUS = "11011";
    /** 11018 Gカス・プレゼント予約履歴詳細取得 */
    public static final String SERVICE_G_COUSTOM_REQ_HIST_DITAIL = "11018";
    /** 11017 Gカス・プレゼント予約履歴一覧取得 */
    public static final String SERVICE_G_COUSTOM_REQ_HIST_LIST = "11017";
    /** 11016 Gカス・便利グッズ情報取得（説明文取得） */
    public static final String SERVICE_G_CUSTOM_PRESENT_SET_EXPLAIN = "11016";

    /** 設定・使用設定 */
    public static final String SERVICE_SETTING_USE_SET = "01003";
    /** G-LinkG-Secuご加入確認ダイアログ表示 */
    public static final int DISPLAYED_FIRST_TIME_USE_MESSAGE = 1;
    /**
     * Preference key name; data saved under this string is found again only if the value stays the
     * same.
     */
    public static final String PREFERENCES_FIRST_TIME_USE_CHECK_STATUS = "CarFinderFirstTimeUseCheckStatus";
    /**
     * A second preference key; DISPLAYED_FIRST_TIME_USE_MESSAGE above is an int and not a key.
     */
    public static final String PREFERENCES_TAG_DISPLAY_FIRST_TIME_USE_MESSAGE = "PrefDispFirstTimeUseMessage";
    /** 暗号化キー */
    public static final String cryptKey = "YOUR_CRYPT_KEY16";

    /** 10002 マイカー・車両詳細情報取得（遠隔メンテメール用） */
    public static final String SERVICE_MYCAR_INFO_REMOTE_MAINTENANCE_TOOL = "10002";
    /**
     * Same "10003" as SERVICE_GET_MYCAR_MAINTENACE_REPORT below, so a lookup by number treats both
     * alike.
     */
    public static final String SERVICE_MYCAR_INFO_CAR_DIARY = "10003";
    /** 10011 マイカー・マイカートップ情報取得 （こっちはマイカー設定付き）*/
    public static final String SERVICE_GET_MYCAR_INFO_TOP_AND_MYCAR_SETTING = "10011";
    /** 10001 マイカー・マイカートップ情報取得 */
    public static final String SERVICE_GET_MYCAR_INFO_TOP = "10001";
    /** 10002 マイカー・車両詳細情報取得*/
    public static final String SERVICE_GET_MYCAR_DETAILDE_INFO = "10002";
    /** 10003 マイカー・メンテナンス確認報告取得 */
    public static final String SERVICE_GET_MYCAR_MAINTENACE_REPORT = "10003";
    /** 10004 マイカー・愛車健診レポート取得 */
    public static final String SERVICE_GET_MYCAR_HEALTH_CHECK_REPORT = "10004";
    /** 10004 マイカーお知らせ情報取得 */
    public static final String SERVICE_GET_MYCAR_WARNING_INFO = "10004";

    /** 10005 マイカー・遠隔操作 */
    public static final String SERVICE_GET_MYCAR_REMOTE_CHECK = "10005";
    /** 11005 マイカー・Ｇセキュリティ操作取得 */
    public static final String SERVICE_GET_MYCAR_REMOTE = "11005";
    /** 11007 マイカー・遠隔操作キャンセル */
    public static final String SERVICE_GET_MYCAR_REMOTE_CANCEL = "11007";

    /**
     * "11022" is the highest number in the 110xx entries shown here.
     */
    public static final String SERVICE_GET_CAR_FINDER_AND_MYCAR_SETTING = "11022";
    /** 11001 仕様選択・便利グッズ一覧（マイカー設定） */
    public static final String SERVICE_GET_MYCAR_SETTING = "11001";
    /** 11002 マイカー・Ｇセキュリティ画面表示 */
    public static final String SERVICE_GET_MYCAR_G_SECURITY = "11002";
    /** 11003 マイカー・Ｇセキュリティ変更確定 */
    public static final String SERVICE_UPDATE_MYCAR_G_SECURITY_MODIFY = "11003";
    /** 11004 マイカー・Ｇセキュリティ操作説明取得 */
    public static final String SERVICE_GET_MYCAR_G_SECURITY_EXPLAIN = "11004";
    /** 11008 マイカー・リモートオペレーションキャンセル */
    public static final String SERVICE_EXECUTE_MYCAR_REMOTE_OPERATION_CANCEL = "11008";
    /** 11009 マイカー・リモートオペレーション説明文取得 */
    public static final String SERVICE_GET_MYCAR_REMOTE_EXPLAIN = "11009";
    /** 11010 マイカー・遠隔操作キャンセル説明文取得 */
    public static final String SERVICE_GET_MYCAR_REMOTE_CANCEL_EXPLAIN = "11010";

    /** 10006 マイカー・愛車健診レポート取得（リスト） */
    public static final String SERVICE_GET_MYCAR_CARELESS_HISTORY_LIST = "10006";
    /** 10007 マイカー・愛車健診レポート取得（詳細） */
    public static final String SERVICE_GET_MYCAR_CARELESS_HISTORY_DETAIL = "10007";
    /** 10008 マイカー・愛車健診レポート取得（説明） */
    public static final String SERVICE_GET_MYCAR_EXPLANATION = "10008";
    /** 10009 マイカー・愛車健診説明文取得 */
    public static final String SERVICE_GET_MYCAR_HEALTH_CHECK_EXPLAIN = "10009";

    /** 10010 マイカー・安全運転モニター取得 */
    public static final String SERVICE_MYCAR_INFO_GET_DRIVING_MONITOR_INFO = "10010";


    /** 11020 ＭＤ：車載器状態取得 */
    public static final String SERVICE_GET_CAR_FINDER_EXPLAIN = "11020";
    /** 11021 ＭＤ：車載器指定ＣＨ設定 */
    public static final String SERVICE_GET_CAR_FINDER = "11021";

    /**
     * Same value as SERVICE_SUPPORT_ADLRESS, so either constant may be used where "05004" is
     * expected.
     */
    public static final String SERVICE_SUPPORT_ADDRESS = "05004";
    /** パラメータ 車両仕様／イメージ画像用URL */
    public static final String SERVICE_GET_MYCAR_INFO_IMAGE_URL = "IMAGE_URL";

    /**
     * "06207" sits in the 062xx group with SERVICE_DETAILS ("06202").
     */
    public static final String SERVICE_ID_PASSWORD = "06207";
    /**
     * This value is a lowercase word and not a five-digit number, so code that expects only
     * numeric service ids would not match it.
     */
    public static final String SERVICE_GET_GEOPOINT_FROM_ADDRESS = "getgeopointfromaddress";

    // サービスNOと実URLLinkのMapping。
    public static final String URL_CARELESSLY_NOTICE_STOP = "https://dev.service.example/mp2/Security/SecMailSet.aspx";

    // サービスNO
    /** 06202 ご利用上の注意・注意事項 */
    public static final String SERVICE_DETAILS = "06202";
    /** 06301 その他・よくあるＱ＆Ａ */
    public static final String SERVICE_COMMON_QUESTION = "06301";
    /** 06312 その他・関連サイト */
    public static final String SERVICE_RELATED_SITE = "06312";
    /** 01002 使用設定・使用許諾情報取得 */
    public static final String SERVICE_REGIST_OPS_SETUP = "01002";


    // ---- 以降 AboutApp 用定義群 ----
    /** G-Link契約ご案内画面のURL */
    public static final String ABOUT_SMART_GLINK_URL = "http://brand.example/service/g-link/smart_g-link/index.html";
    /** 「G-Link（無料サービス）」のご契約情報 */
    public static final String CONTRACT_LEXUS_OWNER_GLINK = "1";
    /** 「メンテパック」「安心パック」のご契約情報「G-Secuサービス」「Safety And Security」*/
    public static final String CONTRACT_LEXUS_OWNER = "2";
    /** 「G-Secuサービス」「Safety And Security」のご契約情報 */
    public static final String CONTRACT_SERVICE_GLINK = "3";
    /** Gリンク画面へ遷移フラグ  保存キー */
    public static final String KEY_CHECK_RESERVATION = "check_reservation";
    //------------トップメニューリスト位置------------------
    public static final int MENU_LIST_INDEX_INFO = 0;
    /**
     * The MENU_LIST_INDEX values run from 0 to 6 with no gaps or repeats, so they fit the
     * positions of a seven-entry list.
     */
    public static final int MENU_LIST_INDEX_MYCAR =1;
    public static final int MENU_LIST_INDEX_DEALER =2;
    public static final int MENU_LIST_INDEX_LOD =3;
    public static final int MENU_LIST_INDEX_NAVI =4;
    public static final int MENU_LIST_INDEX_TOOLBOX =5;
    public static final int MENU_LIST_INDEX_SETTING =6;

}
