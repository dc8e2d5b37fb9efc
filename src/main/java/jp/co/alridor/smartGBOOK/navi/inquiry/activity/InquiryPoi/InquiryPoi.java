package jp.co.alridor.smartGBOOK.navi.inquiry.activity.InquiryPoi;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

/**
 *
 *	POI問い合わせ用
 *
 */
public class InquiryPoi {

	/** リクエストタイプ : Unknown(不正) */
	public static final int	REQUEST_UNKNOWN			= 0x00;

	/** リクエストタイプ : 施設フリーワード */
	public static final int	REQUEST_FREEWORD		= 0x01;

	/** リクエストタイプ : 住所文字列 */
	public static final int	REQUEST_ADDRESS			= 0x02;

	/** リクエストタイプ : 郵便番号 */
	public static final int	REQUEST_ZIPCODE			= 0x03;

	/** リクエストタイプ : 電話番号 */
	public static final int	REQUEST_TEL_NUMBER		= 0x04;

	/** リクエストタイプ : ジャンル検索 */
	public static final int	REQUEST_GENRE_POI		= 0x05;

	/** リクエストタイプ : ジャンル別POI件数 */
	public static final int	REQUEST_GENRE			= 0x06;

	//----------------------------------------------------

	/** 実行結果 : 正常終了 */
	public static final int	RESULT_SUCCESS			= 0x00;

	/** 実行結果 : タイムアウト */
	public static final int	RESULT_TIMEOUT			= 0x01;

	/** 実行結果 : エラー */
	public static final int	RESULT_ERROR			= 0x02;

	/** 実行結果 : 中断 */
	public static final int	RESULT_INTERRUPTED		= 0x03;

	//----------------------------------------------------

	/** KEY:	項目名 (ユーザ参照用)		*/
	public static final String ITEM_NAME = "item_name";

	/** KEY:	POIデータの一意を表す番号	*/
	public static final String ITEM_DATA_NO = "item_dataNo";

	/** KEY:	索引文字列					*/
	public static final String ITEM_INDEX = "item_index";

	/** KEY:	POIコード 				*/
	public static final String ITEM_POICODE = "item_poicode";

	/** KEY:	経度						*/
	public static final String ITEM_LONGITUDE = "item_longitude";

	/** KEY:	緯度						*/
	public static final String ITEM_LATITUDE = "item_latitude";

	/** KEY:	住所コード 					*/
	public static final String ITEM_ADDR_CODE = "item_addrcode";

	/** KEY:	住所						*/
	public static final String ITEM_ADDRESS = "item_address";

	/** KEY:	住所情報					*/
	public static final String ITEM_ADDR_FULL = "item_addrFullString";

	/** KEY:	郵便番号					*/
	public static final String ITEM_ZIPCODE = "item_zipcode";

	/** KEY:	情報コード 					*/
	public static final String ITEM_CODE = "item_code";

	/** KEY:	ジャンルコード(大)					*/
	public static final String ITEM_BIG_GENRE_CODE = "item_bigGenreCode";

	/** KEY:	ジャンルコード(中)					*/
	public static final String ITEM_MDL_GENRE_CODE = "item_middleGenreCode";

	/** KEY:	ジャンルコード(小)					*/
	public static final String ITEM_SML_GENRE_CODE = "item_smallGenreCode";

	/** KEY:	現在地からの距離(ユーザ参照用)	*/
	public static final String ITEM_DISTANCE = "item_distance";

	/** KEY:	番号情報(ＴＥＬ種別)		*/
	public static final String ITEM_CKBN = "item_ckbn";

	/** KEY:	番号情報(ＴＥＬ番)			*/
	public static final String ITEM_TEL_NO1 = "item_telNo1";

	/** KEY:	件数				*/
	public static final String ITEM_COUNT = "item_count";

	/** KEY:	リストインデックス */
	public static final String ITEM_LIST_INDEX = "item_list_index";

	/** KEY:	存在フラグ(existFlag)	*/
	public static final String ITEM_EXIST_FLAG = "item_existFlag";

	/** KEY:	名称(todName)		*/
	public static final String ITEM_TOD_NAME = "item_todName";

	/** KEY:	名称(shkName)	*/
	public static final String ITEM_SHK_NAME = "item_shkName";

	/** KEY:	住所フラグ(addrFlg)	*/
	public static final String ITEM_ADDR_FLG = "item_addrFlg";

	/** KEY:	TEL番号(telNumber)	*/
	public static final String ITEM_TEL_NUMBER = "item_tel_number";

	/** KEY:	日付(date)	*/
	public static final String ITEM_DATE = "item_date";

	//----------------------------------------------------

	// JNIコールバックから渡されるコンテキストID

	/** 無効項目 */
	public static final int INVALID_CONTEXT_ID = 0x00;

	/** 初めて有効になるＩＤ */
	public static final int VALID_CONTEXT_ID_FIRST = 0x01;

	//----------------------------------------------------

	/** 1ページあたりの最大取得数 */
	public static final int ITEM_NUM_PER_PAGE = 50;


	//--------------------------------------------------------------------------
	// 値はString型でHashmapに保持し、getAs???でその型に変換して返す
	//--------------------------------------------------------------------------
	public static class Poi implements Serializable {
		private static final long serialVersionUID = -648549119768640096L;
		/**
		 * Every value is held as a string, so typed getters parse on each read and numeric setters
		 * store the decimal text.
		 */
		private HashMap<String, String> mContents = new HashMap<String, String>();

		public Poi() {
		}
		/**
		 * Only the first aCount pairs are copied, so both arrays must hold at least aCount
		 * entries; a repeated key keeps the later value.
		 */
		public Poi(String[] aKey, String[] aValue, int aCount) {
			for (int i = 0; i < aCount; i++) {
				mContents.put(aKey[i], aValue[i]);
			}
		}
		/**
		 * The caller's list is cleared first and then filled in the map's iteration order, which
		 * is unspecified.
		 */
		public void getKeys(List<String> aOutList) {
			aOutList.clear();
			for (String str : mContents.keySet()) {
				aOutList.add(str);
			}
		}

		public void set(String aKey, String aValue) {
			mContents.put(aKey, aValue);
		}
		public void set(String aKey, long aValue) {
			mContents.put(aKey, Long.toString(aValue));
		}

		public boolean has(String aKey) {
			return mContents.containsKey(aKey);
		}
		public boolean isEmpty() {
			return mContents.isEmpty();
		}

		/**
		 * A missing key yields "" rather than null, so callers cannot tell an absent key from one
		 * stored as "".
		 */
		public String get(String aKey) {
			if (mContents.containsKey(aKey)) {
				return mContents.get(aKey);
			}

			return "";
		}

		/**
		 * Null, empty or non-integer text returns 0, so 0 also stands for "missing" or
		 * "unparsable"; "12.5" is not an int and also gives 0.
		 */
		public int getAsInt(String aKey) {
			int result = 0;
			try {
				if(!TextUtils.isEmpty(mContents.get(aKey))){
					result = (int)Integer.valueOf(mContents.get(aKey));
				}
			} catch (NumberFormatException e) {
				/* 何もしない */
			}
			return result;
		}

		/**
		 * Integer text is parsed exactly; other text goes through float, so "12.9" gives 12 by
		 * truncation, but float keeps only about 7 significant digits, so a large non-integer
		 * value may come back slightly different.
		 */
		public long getAsLong(String aKey) {
			long result = (long)0;
			try {
				if(!TextUtils.isEmpty(mContents.get(aKey))){
					try {
						result = Long.parseLong(mContents.get(aKey));
					} catch (NumberFormatException e) {
						// float型で取得し、最後にlong型へ変換する
						result = (long)Float.valueOf(mContents.get(aKey)).floatValue();
					}
				}
			} catch (NumberFormatException e) {
				/* 何もしない */
			}
			return result;
		}

		/**
		 * Empty or unparsable text returns 0.0f instead of throwing.
		 */
		public float getAsFloat(String aKey) {
			float result = (float)0;
			try {
				if(!TextUtils.isEmpty(mContents.get(aKey))){
					result = (float)Float.valueOf(mContents.get(aKey));
				}
			} catch (NumberFormatException e) {
				/* 何もしない */
			}
			return result;
		}

	}
	//---------------------------------
}
