/*
 * Holds process-wide constants and shared state for the app's screens: integer IDs that tell a
 * screen which screen opened it, tag strings for passing POI data, a contacts request code, and
 * static fields for position, an init flag, the kana list, download parameters and map update
 * status. Small static helpers hide the soft keyboard and test strings for digits, ASCII letters
 * or membership in the kana list. None of the fields is synchronized, so every caller in the
 * process sees whatever value was written last.
 */
package jp.co.alridor.smartGBOOK.navi.common;

import android.app.Activity;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jp.co.alridor.smartGBOOK.navi.common.displayaudio.DAController;
import jp.co.alridor.smartGBOOK.navi.downloader.DownloadParcelable;

/**
 * Has only static members, so the class is used without creating an instance.
 */
public class AppInfo {
	// 遷移元の画面識別ID
	public static final int ID_ACTIVITY = 1;
	// メイン画面識別ID
	public static final int ID_ACTIVITY_MAINMENU = 20;
	// お問い合わせ画面識別ID
	public static final int ID_ACTIVITY_INQUIRY = 17;
	// 電話操作画面識別ID
	public static final int ID_ACTIVITY_TELINQUIRY = 18;
	// TEL問い合わせ結果画面識別ID
	public static final int ID_ACTIVITY_TELRESULTINQUIRY = 26;
	// よみで選ぶ画面識別ID
	public static final int ID_ACTIVITY_KEYINQUIRY = 21;
	// ショートカット登録画面識別ID
	public static final int ID_ACTIVITY_SHORTCUTINQUIRY = 65;
	// よみで選ぶ都道府県選択画面識別ID
	public static final int ID_ACTIVITY_KEYPROVINCEINQUIRY = 22;
	// よみで選ぶ市区町村選択画面識別ID
	public static final int ID_ACITIVITY_KEYCITYINQUIRY = 23;
	// よみで選ぶ結果画面識別ID
	public static final int ID_ACITIVITY_KEYRESULTINQUIRY = 24;
	// はなして選ぶのヒストリー一覧画面識別ID
	public static final int ID_ACITIVITY_HISTORYINQUIRY = 25;
	// はなして選ぶのヒストリー一覧画面識別ID（周辺探索モード時用）
	public static final int ID_ACTIVITY_HISTORYINQUIRY_AROUND = 541;
	// お気に入りジャンル選択画面識別ID
	public static final int ID_ACTIVITY_FAVORITESGENREINQUIRY = 33;
	// お気に入り一覧画面識別ID
	public static final int ID_ACTIVITY_FAVORITESINQUIRY = 34;
	// 住所で選ぶ都道府県選択画面識別ID
	public static final int ID_ACTIVITY_ADDRESSPROVINCEINQUIRY = 39;
	// 住所で選ぶ市区町村選択画面識別ID
	public static final int ID_ACTIVITY_ADDRESSCITYINQUIRY = 40;
	// 住所で選ぶ結果画面識別ID
	public static final int ID_ACTIVITY_ADDRESSRESULTINQUIRY = 49;
	// 郵便番号検索画面識別ID
	public static final int ID_ACTIVITY_POSTALCODEINQUIRY = 41;
	// 郵便番号検索結果画面識別ID
	public static final int ID_ACTIVITY_POSTALCODERESULTINQUIRY = 42;
	// 近くで選ぶ画面識別ID
	public static final int ID_ACTIVITY_GENREINQUIRY = 50;
	// 現在地より遠くを選ぶ時のジャンル画面識別ID
	public static final int ID_ACTIVITY_AROUND_OTHER_GENREINQUIRY = 56;
	// お気に入りジャンル選択登録画面識別ID
	public static final int ID_ACTIVITY_FAVORITESGENREMENUINQUIRY = 35;
	// お気に入り一覧メニュー画面識別ID
	public static final int ID_ACTIVITY_FAVORITESMENUINQUIRY = 36;
	// お気に入り変更登録画面識別ID
	public static final int ID_ACTIVITY_FAVORITESMODINQUIRY = 37;
	// お気に入り登録画面識別ID
	public static final int ID_ACTIVITY_FAVORITESADDGENREINQUIRY = 38;
	// ヒストリー削除画面識別ID
	public static final int ID_ACTIVITY_HISTORYDELETEINQUIRY = 51;
	// POI種別用固定タグ
	public static final String FLAG_POI_TYPE = "poi_type";
	/* -------------------------------------- */
	/*  POI種別				                  */
	/* -------------------------------------- */
	public static final int POI_LOCAL = 0;
	/**
	 * These POI type codes are 0, 2 and 3, so a type value read back maps to at most one of them.
	 */
	public static final int POI_SPOT = 2;
	public static final int POI_NONE = 3;
	// POI情報用固定タグ
	public static final String POI_DATA = "poi_data";

	// GBOOKのお気に入りに設定する情報用固定タグ
	public static final String POI_DETAILS_DATA = "poi_details_data";
	// POI詳細画面識別ID
	public static final int ID_ACTIVITY_POI_DITAIL = 66;
	// 絞り込みキーボード画面識別ID
	public static final int ID_ACTIVITY_NARROWING_KEYBOARD = 67;

    // ルート画面識別ID
    public static final int ID_ACTIVITY_ROUTE = 86;
    // ルート保存位置修正画面識別ID
    public static final int ID_ACTIVITY_ROUTE_EDIT = 87;
    // ルート保存画面識別ID
    public static final int ID_ACTIVITY_ROUTE_SAVE = 88;
    // ルート追加保存画面識別ID
    public static final int ID_ACTIVITY_ROUTE_ADD = 89;
    // ルート名編集画面識別ID
    public static final int ID_ACTIVITY_ROUTE_NAME_EDIT = 90;
    // ルート地図画面識別ID
 	public static final int ID_ACTIVITY_ROUTE_MAP = 5;
 	/* -------------------------------------- */
 	/*  ルート変更 画面識別ID                 */
 	/* -------------------------------------- */
 	public static final int ID_ACTIVITY_ROUTE_MODIFY = 97;
 	// ルート編集（ここへ行く）
 	public static final int ACTIVITY_ROUTE_EDIT_NAVI_HERE = 1;
 	
    // Android版ロゴ画面のアクティビティID
    public static final int ID_ACTIVITY_LOGO = 2;
    
    // GBOOKメニュー画面識別ID
    public static final int ID_ACTIVITY_MENU_GBOOK = 8;
    // ナビゲーションメニュー画面識別ID
    public static final int ID_ACTIVITY_MENU_NAVI = 9;
    /**
     * Has the value 105, the same as ID_ACTIVITY_NAVI_SETTING, so a comparison against one also
     * matches the other, and a switch over screen IDs cannot list both as separate cases.
     */
    public static final int ID_ACTIVITY_MENU_DRIVE_CONTENTS = 105;
    
    // 地図画面アクティビティID
    public static final int ID_ACTIVITY_MAP = 3;
    
    // Toyota版地図画面アクティビティID
    public static final int ID_ACTIVITY_OPEN_MAP = 4;
    
    // ナビゲーション画面アクティビティID
    public static final int ID_ACTIVITY_NAVI_MAP = 6;
    
    // ルートツアーガイド画面識別ID
    public static final int ID_ACTIVITY_ROUTE_TOUR_GUIDE = 106;
    
    // ナビゲーションモード変更画面アクティビティID
    public static final int ID_ACTIVITY_NAVI_MODE_CHANGE = 10;
    
    /**
     * Equal to ID_ACTIVITY_MENU_DRIVE_CONTENTS; likewise ID_ACTIVITY_LOCAL_MAINMENU and
     * ID_ACTIVITY_HISTORYDELETEINQUIRY are both 51, and ID_ACTIVITY and
     * ACTIVITY_ROUTE_EDIT_NAVI_HERE are both 1.
     */
    public static final int ID_ACTIVITY_NAVI_SETTING = 105;
    // 周辺検索で選ぶのジャンル選択画面識別ID(地方用)
    public static final int ID_ACTIVITY_LOCAL_MAINMENU = 51;
    // 周辺検索で選ぶのその他ジャンル選択画面識別ID(地方用)
    public static final int ID_ACTIVITY_LOCAL_OTHER = 52;
    // ショートカットの周辺検索のお気に入りリストのジャンル選択画面識別ID
    public static final int ID_ACTIVITY_AROUND_FAVORITES_GENRE = 53;
    // ショートカットの周辺検索のお気に入リストのジャンルを作成するためのダミーのアクティビティID
    public static final int ID_ACTIVITY_AROUND_FAVORITES_TEMP = 54;
    // 周辺検索のショートカット画面にお気に入りのジャンルを保持している場合の選択画面識別ID（新規作成時）
    public static final int ID_ACTIVITY_AROUND_GENREINQUIRY = 55;
    // 設定画面識別ID
    public static final int ID_ACTIVITY_SETTING = 81;
    // ナビ設定画面アクティビティID
    public static final int ID_ACTIVITY_SETTING_NAVI = 82;
    // 地図設定画面アクティビティID
    public static final int ID_ACTIVITY_SETTING_MAP = 85;
    // GPS情報表示画面アクティビティID
    public static final int ID_ACTIVITY_GPS = 84;
    
    // フリーワード画面アクティビティID
    public static final int ID_ACTIVITY_FACILITYINQUIRY = 102;
    // フリーワード検索結果画面アクティビティID
    public static final int ID_ACTIVITY_FACILITYRESULTINQUIRY = 103;
    // フリーワード住所検索画面アクティビティID
    public static final int ID_ACTIVITY_ROADINQUIRY = 58;
    // フリーワード住所選択画面アクティビティID
    public static final int ID_ACTIVITY_ADDRESSSEARCH = 57;
    // デバッグ用テストメニューアクティビティID
    public static final int ID_ACTIVITY_DEBUG_MENU = 98;
    /**
     * Debug screen IDs, numbered right after ID_ACTIVITY_DEBUG_MENU.
     */
    public static final int ID_ACTIVITY_DEBUG_ROUTE_LIST = 99;
    public static final int ID_ACTIVITY_DEBUG_ROUTE_DETAILS = 100;
    // 都道府県選択画面識別ID
    public static final int ID_ACTIVITY_AREASELECTINQUIRY = 104;
    // 渋滞情報一覧画面識別ID
    public static final int ID_ACTIVITY_TRAFFIC_PUSH_JAM_INFO_LIST = 107;
    // 渋滞通知設定画面識別ID
    public static final int ID_ACTIVITY_TRAFFIC_PUSH_JAM_NOTICE_SETTING = 108;
    // 渋滞配信時間設定画面識別ID
    public static final int ID_ACTIVITY_TRAFFIC_PUSH_JAM_DELIVERY_TIME_SETTING = 109;
    // SNS投稿編集画面識別ID
    public static final int ID_ACTIVITY_SUBMIT_SNS_EDIT = 110;
    // SNS投稿先選択画面識別ID
    public static final int ID_ACTIVITY_SUBMIT_SNS_SELECT = 111;
    // メール画面識別ID
    public static final int ID_ACTIVITY_MAIL = 130;
    // 連絡先選択用リクエストコード
    public static final int PICK_CONTACT = 540;

    
    //選択画面フリック時に使用するかなリスト
    public static String[] KANA_LIST;
  // 緯度・経度保持用
    public static long m_lLat;
    /**
     * Public, writable and shared by every screen; this class never assigns the position fields,
     * so they hold zero until another class does.
     */
    public static long m_lLon;
  //初期化完了フラグ
  public static boolean isInitFinish;
  //ダウンロード用ファイル
  private static DownloadParcelable mDownloadParams;
//地図更新
  private static boolean mMapUpdateEnable;
  /**
   * Starts as an empty string rather than null, so getMapVersion returns non-null until
   * setMapVersion is given null.
   */
  private static String mMapVersion = "";
	
	/**
	 * ソフトキーボード非表示
	 * @param activity 呼び出し元Activity
	 * @param close 接続機器側のソフトキーボードも閉じる場合true
	 */
	public static void hiddenSoftInputMethod(Activity activity, boolean close) {
        // Nothing is hidden locally unless the input method reports itself active.
        InputMethodManager imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            if (activity.getWindow().getCurrentFocus() != null) {
                // The focused view's window token is what hideSoftInputFromWindow needs to close
                // the keyboard.
                imm.hideSoftInputFromWindow(activity.getWindow().getCurrentFocus().getWindowToken(), 0);
            } else {
                // With no focused view there is no token, so the keyboard is toggled instead,
                // which flips its current visibility rather than forcing it hidden.
                imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
            }
        }
        if (close) {
            // Runs independently of the branch above, so close applies even when the local input
            // method is inactive.
            DAController.getInstance().setSoftInputOff();
        }
	}
	/**
	 * String判定
	 * @param str 
	 */
	public static boolean isEmpty(String str){
		// A whitespace-only string is not empty here; only null or zero length count.
		if(str == null || str.length() == 0){
			return true;
		}
		return false;
	}
	
	/**
	 * 数字判定
	 * @param str 
	 */
	public static boolean isMatches(String str){
		// matches() requires the whole string to fit, so only one or more ASCII digits pass: "123"
		// passes, while "12a", "" and full-width digits fail.
		Pattern pattern = Pattern.compile("[0-9]+");
		Matcher matcher = pattern.matcher(str);
		return matcher.matches();
	}
	/**
	 * 英字判定
	 * @param str 
	 */
	public static boolean isEnglish(String str){
		// Accepts only ASCII letters across the whole string, at least one of them; accented or
		// full-width letters fail.
		Pattern pattern = Pattern.compile("[a-zA-Z]+");
		Matcher matcher = pattern.matcher(str);
		return matcher.matches();
	}
	/**
	 * かなリストに含まれる文字の抽出
	 * @param str 
	 */
	public static String getKanaList(String str){
		// KANA_LIST must be assigned before this is called, since its length is read directly.
		// Each UTF-16 char is compared as a one-character string, and chars not in the list are
		// dropped while the rest keep their order: with あ and い in the list and x absent, "あxい"
		// gives "あい".
		char[] checkmoji = str.toCharArray();
		String kalist = "";
		for(int i = 0; i < checkmoji.length; i++){
			for(int j = 0; j < AppInfo.KANA_LIST.length; j++){
				if(KANA_LIST[j].equals(String.valueOf(checkmoji[i]))){
					//判定したstringがかなリストに存在する場合
					kalist += String.valueOf(checkmoji[i]);
					break;
				}
			}
		}
		return kalist;
	}
	
	/**
	 * かな判定
	 * @param str 
	 */
	public static boolean isKana(String str){
		// Only true is ever added, once for each accepted char, so the size check below decides
		// the result; a char is accepted if it is an ASCII letter or appears in KANA_LIST.
		List<Boolean> mojilist = new ArrayList<Boolean>();
		char[] checkmoji = str.toCharArray();
		for(int i = 0; i < checkmoji.length; i++){
			if(!isEnglish(String.valueOf(checkmoji[i]))){
				//changeMojiTextの値が半角英字以外の場合
				for(int j = 0; j < AppInfo.KANA_LIST.length; j++){
					if(KANA_LIST[j].equals(String.valueOf(checkmoji[i]))){
						//判定したstringがかなリストに存在する場合
						mojilist.add(true);
						break;
					}
				}
			}else{
				//changeMojiTextの値が半角英字の場合
				mojilist.add(true);
			}
		}
		// Equal sizes mean every char was accepted; an empty string gives 0 == 0 and returns true,
		// while one digit anywhere returns false unless that digit is itself in KANA_LIST.
		if(mojilist.size() == checkmoji.length){
			//地名かなの文字とかなリストが一致した場合
			return true;
		}
		return false;
	}
	
	//保存対象
	public static void setDownloadParams(DownloadParcelable downloadParams) {
		// Only the reference is kept, so later changes to the passed object show through
		// getDownloadParams.
		mDownloadParams = downloadParams;
	}

	public static DownloadParcelable getDownloadParams() {
		return mDownloadParams;
	}
	//地図更新
	public static void setMapUpdateEnable(boolean enable) {
		// Stays false until a caller sets it.
		mMapUpdateEnable = enable;
	}
	public static boolean getMapUpdateEnable() {
		return mMapUpdateEnable;
	}

	//地図更新
	public static void setMapVersion(String mapVersion) {
		mMapVersion = mapVersion;
	}
	public static String getMapVersion() {
		return mMapVersion;
	}
}
