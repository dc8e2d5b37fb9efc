/*
 * Names the Android Intent action strings and extra keys through which connection, image, touch,
 * vehicle-info, sound and status events are passed. Each action value is the package name followed
 * by ".intent.action." and a suffix. Each extra key is the package name followed by
 * ".intent.extra." and a suffix. Sender and receiver must therefore use the identical string.
 * Several extra names match groups in DAConstants, such as transfer mode, beep type and the
 * speed-pulse clear flag, and the int codes for those groups are defined there.
 */
package jp.co.belnonex.ten;

/**
 * Matching an action or reading an extra goes by the string value, not by the field name. For
 * example, EXTRA_RESPONSE_PHONE_APP_STATUS maps to a key ending in PHONE_APP_STATUS, and
 * EXTRA_TEN_PRODUCT_NUMBER maps to one ending in TEN_PRODUCT_NUMBER. Renaming a field changes
 * nothing that receivers see, but editing a value breaks every peer still built with the old one.
 * Because the fields are compile-time String constants, other classes hold copies of the values
 * and must be recompiled after a change.
 */
public class DAIntent {
	public static final String COPYRIGHT = "Copyright 2011 Example Vendor Co.";

	/** Intent定数 **/
	/** サービスクラス起動Intent */
	public static final String ACTION_START_SERVICE         = "jp.co.belnonex.ten.intent.action.START_SERVICE";
	/** USB接続確立Intent */
	public static final String ACTION_CONNECTED             = "jp.co.belnonex.ten.intent.action.CONNECTED";
	/** AVN情報受信通知Intent */
	public static final String ACTION_RECEIVE_AVN_INFO      = "jp.co.belnonex.ten.intent.action.RECEIVE_AVN_INFO";
	/** USB切断Intent */
	public static final String ACTION_CLOSE                 = "jp.co.belnonex.ten.intent.action.CLOSE";
	/** 画面イメージ要求受信通知Intent */
	public static final String ACTION_REQUEST_IMAGE         = "jp.co.belnonex.ten.intent.action.REQUEST_IMAGE";
	/** アイコン押下Intent */
	public static final String ACTION_RECEIVE_TOUCH_POINT   = "jp.co.belnonex.ten.intent.action.RECEIVE_TOUCH_POINT";
	/** 確認応答要求受信通知Intent */
	public static final String ACTION_REQUEST_ACK           = "jp.co.belnonex.ten.intent.action.REQUEST_ACK";
	/** 車両情報受信Intent */
	public static final String ACTION_RECEIVE_CAR_INFO      = "jp.co.belnonex.ten.intent.action.RECEIVE_CAR_INFO";
	/** サウンド再生完了通知Intent */
	public static final String ACTION_RECEIVE_SOUND_COMPLETE     = "jp.co.belnonex.ten.intent.action.RECEIVE_SOUND_COMPLETE";
	/** 本アプリ未提供情報受信Intent */
	public static final String ACTION_RECEIVE_UNSUPPORTED   = "jp.co.belnonex.ten.intent.action.RECEIVE_UNSUPPORTED";
	/** サウンドリスト再生完了通知Intent */
	public static final String ACTION_RECEIVE_SOUND_LIST_COMPLETE = "jp.co.belnonex.ten.intent.action.RECEIVE_SOUND_LIST_COMPLETE";
	/** AVNモード非HOMEモニタ受信通知Intent */
	public static final String ACTION_RECEIVE_AVN_MODE_CHANGED   = "jp.co.belnonex.ten.intent.action.RECEIVE_AVN_MODE_CHANGED";
	/** システムアプリ専用USB接続確立ブロードキャストIntent */
	public static final String ACTION_USB_CONNECTED_BROADCAST   = "jp.co.belnonex.ten.intent.action.USB_CONNECTED_BROADCAST";

	/** Intent Extra定数 **/
	/** AVN製品型番 */
	public static final String EXTRA_TEN_PRODUCT_NUMBER     = "jp.co.belnonex.ten.intent.extra.TEN_PRODUCT_NUMBER";
	/** AVNシリアルNO */
	public static final String EXTRA_SERIAL_NUMBER          = "jp.co.belnonex.ten.intent.extra.SERIAL_NUMBER";
	/** AVNバージョン情報(Major) */
	public static final String EXTRA_AVN_VERSION_MAJOR      = "jp.co.belnonex.ten.intent.extra.AVN_VERSION_MAJOR";
	/** AVNバージョン情報(Minor) */
	public static final String EXTRA_AVN_VERSION_MINOR      = "jp.co.belnonex.ten.intent.extra.AVN_VERSION_MINOR";
	/** AVNバージョン情報(Revision) */
	public static final String EXTRA_AVN_VERSION_REVISION   = "jp.co.belnonex.ten.intent.extra.AVN_VERSION_REVISION";
	/** 画面サイズ(横方向) */
	public static final String EXTRA_DISPLAY_SIZE_HORIZONTAL = "jp.co.belnonex.ten.intent.extra.DISPLAY_SIZE_HORIZONTAL";
	/** 画面サイズ(縦方向) */
	public static final String EXTRA_DISPLAY_SIZE_VERTICAL  = "jp.co.belnonex.ten.intent.extra.DISPLAY_SIZE_VERTICAL";
	/** 機能フラグ */
	public static final String EXTRA_HARDWARE_FLAG			= "jp.co.belnonex.ten.intent.extra.HARDWARE_FLAG";
	/** 画面データID */
	public static final String EXTRA_IMAGE_ID               = "jp.co.belnonex.ten.intent.extra.IMAGE_ID";
	/** マスク点 */
	public static final String EXTRA_MASK                   = "jp.co.belnonex.ten.intent.extra.MASK";
	/** アイコン付帯情報<UID> */
	public static final String EXTRA_UID                    = "jp.co.belnonex.ten.intent.extra.UID";
	/** アイコン押下点 */
	public static final String EXTRA_TOUCH_X                = "jp.co.belnonex.ten.intent.extra.TOUCH_X";
	/** アイコン押下点 */
	public static final String EXTRA_TOUCH_Y                = "jp.co.belnonex.ten.intent.extra.TOUCH_Y";
	/** メッセージID */
	public static final String EXTRA_MESSAGE_NUMBER         = "jp.co.belnonex.ten.intent.extra.MESSAGE_NUMBER";
	/** 車速パルス */
	public static final String EXTRA_SPEED_PULSE            = "jp.co.belnonex.ten.intent.extra.SPEED_PULSE";
	/** 交通規制情報 */
	public static final String EXTRA_REGULATION             = "jp.co.belnonex.ten.intent.extra.REGULATION";
	/** 警告音 */
	public static final String EXTRA_CAUTION_SOUND          = "jp.co.belnonex.ten.intent.extra.CAUTION_SOUND";
	/** サウンドリストID */
    public static final String EXTRA_SOUND_LIST_ID          = "jp.co.belnonex.ten.intent.extra.SOUND_LIST_ID";
    /** プロセスID */
    public static final String EXTRA_PID                    = "jp.co.belnonex.ten.intent.extra.PID";
    /** AVNモード */
    public static final String EXTRA_NAVI_APP_STATUS        = "jp.co.belnonex.ten.intent.extra.NAVI_APP_STATUS";
    /** 未提供情報 */
    public static final String EXTRA_UNSUPPORTED_TYPE       = "jp.co.belnonex.ten.intent.extra.UNSUPPORTED_TYPE";
    /** ビープタイプ */
    public static final String EXTRA_RESPONSE_BEEP_TYPE     = "jp.co.belnonex.ten.intent.extra.RESPONSE_BEEP_TYPE";
    /** 携帯連携アプリ状態 */
    public static final String EXTRA_RESPONSE_PHONE_APP_STATUS  = "jp.co.belnonex.ten.intent.extra.PHONE_APP_STATUS";
    /** メッセージID */
    public static final String EXTRA_RESPONSE_MESSAGE_NUMBER    = "jp.co.belnonex.ten.intent.extra.RESPONSE_MESSAGE_NUMBER";
    /** USB接続状態 */
    public static final String EXTRA_USB_CONNECTED          	= "jp.co.belnonex.ten.intent.extra.USB_CONNECTED";
    /** データ転送モード */
    public static final String EXTRA_TRANCE_MODE    			= "jp.co.belnonex.ten.intent.extra.TRANCE_MODE";

    /** システムアプリ用Intent Extra定数 **/
    /** プロセス名 */
    public static final String EXTRA_PROCESS_NAME    			= "jp.co.belnonex.ten.intent.extra.PROCESS_NAME";

    /** 通知先UID */
    public static final String EXTRA_TARGET_UID    			    = "jp.co.belnonex.ten.intent.extra.TARGET_UID";

    /** 全てのアプリという フラグ */
    public static final String EXTRA_NOTIFY_ALL    			    = "jp.co.belnonex.ten.intent.extra.NOTIFY_ALL";

    /** 車速パルスクリアフラグ */
    public static final String EXTRA_SPEED_PULSE_CLR_FLG        = "jp.co.belnonex.ten.intent.extra.SPEED_PULSE_CLR_FLG";
}
