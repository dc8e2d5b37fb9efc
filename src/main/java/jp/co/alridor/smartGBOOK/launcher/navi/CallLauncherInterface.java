/*
 * Defines the string contract shared by the launcher and the navigation and voice-agent apps:
 * request identifiers, twelve-character result codes, regular expressions for classifying result
 * codes, and the screen IDs that callers pass to open a screen. Implementations return these
 * constants as their reply, so a caller compares against them rather than parsing the codes
 * itself.
 */
package jp.co.alridor.smartGBOOK.launcher.navi;

/**
 * GビークルコネクトとLauncherアプリ間のAPIを定義するインタフェースです。<br>
 */
public interface CallLauncherInterface {
	/**
	 * LauncherAPIで呼び出す目的地設定、ルート検索指定
	 * 
	 */
	public static final String LAUNCHER_START = "NL-02";
	/**
	 * LauncherAPIで呼び出す交通緊急情報表示指定
	 * 
	 */
	public static final String LAUNCHER_TRAFFIC = "NL-03";
	/**
	 * LauncherAPIで呼び出す目的地送信要求
	 * 
	 */
	public static final String LAUNCHER_SEND_OD = "NL-04";
	/**
	 * LauncherAPIで呼び出すGMemory更新要求
	 * 
	 */
	public static final String LAUNCHER_UPLOAD = "NL-05";
	/**
	 * LauncherAPIで呼び出すGMemory取得要求
	 * 
	 */
	public static final String LAUNCHER_DOWNLOAD = "NL-06";
	/**
	 * LauncherAPIで呼び出す認証処理のレスポンス応答
	 * 
	 */
	public static final String LAUNCHER_AUTHORIZE = "NL-07";
	/**
	 * 011300010000 APIの実行結果が成功
	 * 
	 */
	public static final String RESULT_OK = "011300010000";
	/**
	 * 211300010000 API実行結果で警告が発生
	 * 
	 */
	public static final String RESULT_WARNING = "211300010000";
	/**
	 * 211300010001 認証失敗
	 * 
	 */
	public static final String RESULT_EXPIRED = "211300010001";
	/**
	 * 211300010002 操作キャンセル
	 * 
	 */
	public static final String RESULT_CANCEL = "211300010002";
	/**
	 * 111300010001 XMLの指定フォーマットが不正
	 * 
	 */
	public static final String RESULT_WRONG_XML = "111300010001";
	/**
	 * 111300010002 引数やXMLの必須項目に不正
	 * 
	 */
	public static final String RESULT_WRONG_INPUT = "111300010002";
	/**
	 * 111300010003 IFに異常
	 * 
	 */
	public static final String RESULT_IF_ERROR = "111300010003";
	/**
	 * 111300010004 API内部エラー
	 * 
	 */
	public static final String RESULT_API_ERROR = "111300010004";
	/**
	 * 111300010005 通信可能時に呼び出されなかったためﾌｧｲﾙ取得に失敗
	 * 
	 */
	public static final String RESULT_FILE_ACCESS_FAILED = "111300010005";
	/**
	 * 011300010001 GMemory Download API情報なし
	 * 
	 */
	public static final String RESULT_OK_ZERO = "011300010001";
	/**
	 * 211300010010 アプリ未インストール
	 * 
	 */
	public static final String RESULT_NOT_INSTALLED = "211300010010";
	/**
	 * 戻り値の正規表現 ＝成功
	 * 
	 */
	public static final String RESULT_PATTERN_OK = "^0.+000$";
	/**
	 * 戻り値の正規表現 ＝入力異常
	 * 
	 */
	public static final String RESULT_PATTERN_ERROR_INPUT_REQUIRE = "^2.+1021$";
	/**
	 * 戻り値の正規表現 ＝XML不備
	 * 
	 */
	public static final String RESULT_PATTERN_ERROR_XML = "^2.+1010$";
	/**
	 * 戻り値の正規表現 ＝入力異常
	 * 
	 */
	public static final String RESULT_PATTERN_ERROR_INPUT_FORMAT = "^2.+1022$";
	/**
	 * 戻り値の正規表現 ＝未起動
	 * 
	 */
	public static final String RESULT_PATTERN_NOT_FOUND = "^1.+1001$";

	/**
	 * スクリーンＩＤ定義
	 *
	 */
	public static class ScreenId {
		/**
		 * IDs in the 2xx range are the plain screen IDs, and 301, 305 and 308 are separate
		 * variants of menu, operator and option product. Only some of these IDs are accepted by a
		 * given implementation, so adding an ID here does not make it reachable.
		 */
		public static final String MENU = "201";// メニュー
		public static final String GMEMORY = "202";// G-メモリ
		public static final String MYROUTE = "203";// マイルート
		public static final String OPERATOR_LIST = "204";// オペレータサービス履歴
		public static final String OPERATOR = "205";// オペレータサービスＴＯｐ
		public static final String HELPNET = "206";// ヘルプネット
		/**
		 * Kept only so that existing references still compile; no screen mapping in CallLauncherVA
		 * accepts 207.
		 */
		@Deprecated
		public static final String ROADSIDE_ASSIST = "207";// ロードサイドアシスト
		public static final String OPTION_PRODUCT = "208";// オプション商品
		public static final String AGENT = "209";// VA
		public static final String SNS_SETTINGS = "210";// SNS設定
		public static final String DIASTER_CONTROL = "211";
		public static final String MENU_FROM_VA = "301";// メニュー
		public static final String OPERATOR_FROM_VA = "305";// オペレータサービス
		public static final String OPTION_PRODUCT_FROM_VA = "308";// オプション商品
	}
}
