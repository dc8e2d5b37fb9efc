/*
 * Names the integer codes for the mode, flag, result and status fields that this package
 * exchanges, such as vehicle-info mode, touch type, transfer mode, sound results, beep types and
 * app states. Each is a public static final int or String initialised with a literal, so callers
 * compile the value in and must be rebuilt after a change. Groups reuse the same small numbers, so
 * a code has meaning only beside the field it was read from.
 */
package jp.co.belnonex.ten;

public class DAConstants {
    public static final String COPYRIGHT = "Copyright 2011 Example Vendor Co.";

    /** 車両情報モード */
    public static final int CAR_INFO_MODE_END                = 0x00;    /* 車両情報提供中止         */
    /**
     * A carInfoMode outside 0x00–0x03 matches none of these four names.
     */
    public static final int CAR_INFO_MODE_ONE                = 0x01;    /* 車両情報1回提供          */
    public static final int CAR_INFO_MODE_CONTINU            = 0x02;    /* 車両情報連続提供指定     */
    public static final int CAR_INFO_MODE_STATUS_CHANGE      = 0x03;    /* 車両情報状態変化提供指定 */

    /** ボタン押下種別 */
    public static final int TOUCH_TYPE_TOUCH                 = 0x00;
    /**
     * These are the same numbers as REGULATION_NO/YES and CAUTION_SOUND_*, so a 0x01 read from the
     * wrong field would still look like a valid code.
     */
    public static final int TOUCH_TYPE_LONG_TOUCH            = 0x01;

    /** 交通規制情報 */
    public static final int REGULATION_NO                    = 0x00;    /* 交通規制情報無し */
    public static final int REGULATION_YES                   = 0x01;    /* 交通規制情報あり */


    public static final int CAUTION_SOUND_NONE               = 0x00;    /* 警告音無し */
    public static final int CAUTION_SOUND_EXISTS             = 0x01;    /* 警告音あり */

    /** データ転送モード */
    public static final int TRANCE_MODE_USB_PACKET_8K        = 0x00 ;   /* USB8kバルクパケットモード   */
    public static final int TRANCE_MODE_USB_PACKET_64K       = 0x01 ;   /* USB64kバルクパケットモード  */
    public static final int TRANCE_MODE_USB_PACKET_FULL      = 0x02 ;   /* USBフルバルクパケットモード */
    /**
     * With these five reserved codes the transfer-mode range reaches 0x07, but a mode above 0x02
     * has no named meaning here.
     */
    public static final int TRANCE_MODE_RESERVE_3            = 0x03 ;   /* 設定禁止 */
    public static final int TRANCE_MODE_RESERVE_4            = 0x04 ;   /* 設定禁止 */
    public static final int TRANCE_MODE_RESERVE_5            = 0x05 ;   /* 設定禁止 */
    public static final int TRANCE_MODE_RESERVE_6            = 0x06 ;   /* 設定禁止 */
    public static final int TRANCE_MODE_RESERVE_7            = 0x07 ;   /* 設定禁止 */

    public static final int END_OF_SOUND_NO                  = 0x00 ;   /* サウンド再生中       */
    public static final int END_OF_SOUND_YES                 = 0x01 ;   /* サウンド再生完了     */

    /** サウンド再生開始結果 */
    public static final int RESULT_PLAY_SOUND_START          = 0x00 ;   /* サウンド再生開始     */
    public static final int RESULT_PLAY_SOUND_NONE           = 0x01 ;   /* サウンド未対応       */

    public static final int INTERVAL_RATE_1          		 = 0 ;   	 /** インターバル時間　倍率1  */
    /**
     * An interval value is scaled by the chosen rate: 25 with INTERVAL_RATE_1 stays 25, while with
     * INTERVAL_RATE_0_1 it becomes 2.5 of the same unit.
     */
    public static final int INTERVAL_RATE_0_1        		 = 1 ;   	 /** インターバル時間　倍率0.1  */

    /** サウンド存在有無 */
    public static final int SOUND_DATA_NONE                  = 0 ;      /** サウンド無し　 */
    public static final int SOUND_DATA_EXISTS                = 1 ;      /** サウンドあり　 */

    /** 車速パルスクリアフラグ */
    public static final int SPEED_PULSE_CLR_FLG_OFF          = 0x00 ;   /* クリアなし  */
    public static final int SPEED_PULSE_CLR_FLG_ON           = 0x01 ;   /* クリアあり */

    /** ビープタイプ */
    public static final int BEEP_TYPE_NONE                   = 0x00 ;   /* ビープ音なし */
    public static final int BEEP_TYPE_BEEP1                  = 0x01 ;   /* キータイプ音 */
    public static final int BEEP_TYPE_BEEP2                  = 0x02 ;   /* ボタンタッチ音 */
    public static final int BEEP_TYPE_BEEP3                  = 0x03 ;   /* 警告音１ */
    public static final int BEEP_TYPE_UP_BEEP                = 0x04 ;   /* 階層UpBeep */
    /**
     * Beep types run from 0x00 to 0x05 without gaps, so a range check of 0..5 covers every defined
     * type.
     */
    public static final int BEEP_TYPE_DOWN_BEEP              = 0x05 ;   /* 階層DownBeep */

    /** スマートフォン連携アプリ終了状態 */
    public static final int PHONE_APP_STATUS_END             = 0x03 ;   /* アプリケーション終了 */

    /** Naviアプリ起動・終了状態 */
    public static final int NAVI_APP_STATUS_END              = 0x00 ;   /* 終了 */
    public static final int NAVI_APP_STATUS_START            = 0x01 ;   /* 起動 */

	/** エラー */
	public static final int IO_FAIL							 = -1;

	/** サウンドリストバージョン */
    public static final int SOUND_LIST_VERSION_MIDDLE        = 0 ;   	 	/** ノーマルバージョン  */

    /** アプリケーションの対応状況 */
	public static final int APP_SUPPORTED                    = 0 ;          /** パッケージのアプリケーションが対応状態  */
	public static final int APP_UNSUPPORTED                  = 1 ;          /** パッケージのアプリケーションが非対応状態  */

    /** 携帯電話アプリケーションの状態 */
	public static final int PHONE_APP_STATUS_START           = 0 ;          /* アプリケーション開始       */
	/**
	 * Phone-app states run from 0 to 2 here, and PHONE_APP_STATUS_END, declared further up, takes
	 * 3, which gives four states from 0 to 3.
	 */
	public static final int PHONE_APP_STATUS_SUSPEND         = 1 ;          /* アプリケーション一時停止   */
	public static final int PHONE_APP_STATUS_RESUME          = 2 ;          /* アプリケーション一時復帰   */
	public static final int PHONE_APP_STATUS_CHANGE_START    = 0 ;          /* アプリケーション休止状態   */
	public static final int PHONE_APP_STATUS_CHANGE_SUSPEND  = 1 ;          /* アプリケーションアクティブ */
	/**
	 * The CHANGE_* codes reuse 0–2 with meanings that differ from the states above, so compare a
	 * value only against the set its own field uses.
	 */
	public static final int PHONE_APP_STATUS_CHANGE_END      = 2 ;          /* アプリケーションアンインストール */

}
