/*
 * Builds SPML XML request bodies, sends them through the shared HttpConnector, and turns the XML
 * responses back into strings and map entries. Each request method wraps escaped caller values in
 * fixed elements and hands the body to requestXml with a five-digit service code. It returns the
 * response text when requestXml gives 1, and the empty string otherwise. Each receive method
 * returns empty at once for an empty string; otherwise it walks the text with an XmlPullParser,
 * puts element text into the caller's map under the KEY_ constants where a map is passed, and
 * returns the text of a CODE element. requestGetGeopointFromAddress builds a response-shaped
 * string locally from the platform Geocoder instead of calling the server, so
 * receiveGetGeopointFromAddress parses it the same way. One instance is created when the class
 * loads, and its only instance field is the HttpConnector fetched in the constructor, so calls
 * share no per-call state.
 */
package jp.co.alridor.smartGBOOK.launcher.net;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.util.Xml;

import java.io.IOException;
import java.io.StringReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import jp.co.alridor.smartGBOOK.R;
import jp.co.alridor.smartGBOOK.launcher.AppMain;
import jp.co.alridor.smartGBOOK.launcher.util.Log4z;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * MyDealerのHTTP通信専用処理部<br/>
 */
public class MyDealerConnector
{
	/** 分岐条件値 - 正常 */
	public static final String RESULT_OK = "012000";
	/** 分岐条件値 - 引数エラー */
	public static final String RESULT_INPUT_ERROR = "211001";
	/** 分岐条件値 - DBエラー */
	public static final String RESULT_DB_ERROR = "211002";
	/** 分岐条件値 - その他エラー */
	public static final String RESULT_API_ERROR = "211003";
	/** 分岐条件値 - ファイルアクセスエラー */
	public static final String RESULT_FILE_ACCESS_ERROR = "211004";
	/** 分岐条件値 - XMLパースエラー */
	public static final String RESULT_XML_FORMAT_ERROR = "211000";
	/** 分岐条件値 - 車両情報取得エラー */
	public static final String RESULT_REMOTE_INFO_NOT_FOUND = "111003";
	/** 分岐条件値 - 車両アカウント取得エラー（遠隔操作未実施） */
	public static final String RESULT_REMOTE_CANCEL_OPERATION_NOT_FOUND = "111010";

	/** 情報キー - 送信鑑・受信鑑区分(送信鑑) */
	public static final String PARAM_SEND_DIRECTION_CODE = "1";
	/** 情報キー - 送信鑑・受信鑑区分(受信鑑) */
	public static final String PARAM_RECEIVE_DIRECTION_CODE = "2";
	/** 情報キー - ステータス - 未送信 */
	public static final String PARAM_STATUS_CODE_UNSEND = "0";
	/** 情報キー - ステータス - 送信済 */
	public static final String PARAM_STATUS_CODE_SEND = "1";
	/** 情報キー - ステータス - 受信済 */
	public static final String PARAM_STATUS_CODE_RECEIVE = "2";
	/** 情報キー - ステータス - 新着 */
	public static final String PARAM_STATUS_CODE_OPEN = "3";
	/** 情報キー - ステータス - 削除済 */
	public static final String PARAM_STATUS_CODE_DELETE = "4";
	/** 情報キー - ソート条件 */
	public static final String PARAM_SORT_CONDITION_CODE = "103";
	/** 情報キー - 開始ページ番号 */
	public static final String PARAM_START_PAGE_INDEX = "1";
	/** 情報キー - 予約コード */
	public static final String PARAM_MAINTENANCE_RESERVATION_CODE = "7";
	/** 情報キー - 予約の場合構成区分コード */
	public static final String PARAM_COMPOSITION_CLASS_CODE = "012";
	/** 情報キー - 返信時件名Re:付加 */
	public static final String PARAM_REPLAY_DMAIL = "Re:";
	/** 情報キー - 時刻表記の接尾辞 */
	public static final String PARAM_TIME_AREA = "\u9803";
	/** 情報キー - リプライフラグ - 返信済み */
	public static final String PARAM_REPLY_FLG_TRUE = "1";
	/** 情報キー - リプライフラグ - 未返信 */
	public static final String PARAM_REPLY_FLG_FALSE = "0";
	/** 情報キー - 新着(開封済へ変更） */
	public static final String PARAM_STATUS_DMAIL_NEW = "3";
	/** 情報キー - 返信済み */
	public static final String PARAM_STATUS_DMAIL_REPLY = "5";
	/** 情報キー - 新着(開封済へ変更） */
	public static final String PARAM_STATUS_UPDATE_OPEN = "3";
	/** 情報キー - 削除済 */
	public static final String PARAM_STATUS_UPDATE_DELETE = "4";
	/** 情報キー - 希望時間の開始時刻 */
	public static final int PARAM_HOPE_TIME_START = 10;
	/** 情報キー - 希望時間の終了時刻 */
	public static final int PARAM_HOPE_TIME_END = 18;
	/** 情報キー - 希望日の時間制限の下限値 */
	public static final int PARAM_HOPE_DATE_MIN = 3;
	/** 情報キー - 希望日の時間制限の上限値 */
	public static final int PARAM_HOPE_DATE_MAX = 63;
	/** 情報キー - 0を付けるパラメータ */
	public static final String PARAM_LEFT_ZERO = "%02d";
	/** 情報キー - 誕生日の年月日フォーマット */
	public static final String PARAM_BIRTHDAY = "%04d\u5e74%02d\u6708%02d\u65e5";

	/** アラーム種別名定義 - アラームメール */
	public static final String TYPE_ALARM_MAIL = "alarm_mail";
	/** アラーム種別名定義 - エンジン始動 */
	public static final String TYPE_ENGINE_STARTED = "engine_started";
	/** アラーム種別名定義 - 閉め忘れメール */
	public static final String TYPE_CARELESS_MAIL = "careless_mail";
	/** アラーム種別名定義 - アラーム電話 */
	public static final String TYPE_ALARM_TEL = "alarm_tel";
	/** アラームオプション種別名定義 - ACC OFF */
	public static final String TYPE_OPTION_ACCOFF = "option_accoff";
	/** アラームオプション種別名定義 - 10分 */
	public static final String TYPE_OPTION_TENMINITES = "option_tenminutes";

	/* 各サービス情報のキーの定義 */
	/** 店舗情報キー - 店舗コード */
	public static final String KEY_STORE_CODE = "store_code";
	/** 店舗情報キー - 店舗名 */
	public static final String KEY_STORE_NAME = "store_name";
	/** 店舗情報キー - 郵便番号 */
	public static final String KEY_POSTAL_CODE = "postal_code";
	/** 店舗情報キー - 住所 */
	public static final String KEY_ADDRESS = "address";
	/** 店舗情報キー - 電話番号 */
	public static final String KEY_PHONE_NUMBER = "phone_number";
	/** 店舗情報キー - Fax番号 */
	public static final String KEY_FAX_NUMBER = "fax_number";
	/** 店舗情報キー - Eメール */
	public static final String KEY_EMAIL_ADDRESS = "email_address";
	/** 店舗情報キー - 営業時間 */
	public static final String KEY_BUSINESS_HOUR = "business_hour";
	/** 店舗情報キー - 休日 */
	public static final String KEY_HOLIDAY = "holiday";
	/** 店舗情報キー - 店舗担当者 */
	public static final String KEY_STAFF_NAME = "staff_name";
	/** 店舗情報キー - 店舗URL */
	public static final String KEY_STORE_URL = "store_url";
	/** 店舗情報キー - 店舗詳細情報 */
	public static final String KEY_SEND_SHOP_INFO = "store_info";
	/** Dmail一覧説明情報部 */
	public static final String KEY_DMAIL_LIST = "form_Dmail_List";
	/** キー - リプライフラグ */
	public static final String KEY_REPLY_FLG = "reply_flg";
	/** メッセージキー - 有効/無効 */
	public static final String KEY_CHECK_OF_MAINTENANCE_INFO = "check_of_maintenance_info";
	/** メッセージキー - 変更 */
	public static final String KEY_CHECK_OF_MAINTENANCE_CHANGED = "check_of_maintenance_changed";

	/* 各サービス情報のキーの定義 */
	/** キー - ステータスコード */
	public static final String KEY_STATUS_CODE = "status_code";
	/** キー - 未読メール数 */
	public static final String KEY_UNREAD_DMAIL_COUNT = "unread_dmail_count";
	/** キー - 緯度 */
	public static final String KEY_LATITUDE = "latitude";
	/** キー - 経度 */
	public static final String KEY_LONGITUDE = "longitude";
	/** キー - Dmail店舗コード */
	public static final String KEY_DMAIL_STORE_CODE = "dmail_store_code";
	/** キー - 送信・受信区分 */
	public static final String KEY_DMAIL_DIRECTION_CODE = "dmail_direction_code";

	/** キー - グローバルキー */
	public static final String KEY_GLOBAL_KEY = "global_key";
	/** キー - 構成区分 */
	public static final String KEY_COMPOSITION_CLASS_CODE = "composition_class_code";
	/** キー - 構成詳細区分 */
	public static final String KEY_COMPOSITION_SUBCLASS_CODE = "composition_subclass_code";
	/** キー - 登録日時 */
	public static final String KEY_DATE_REGISTERED = "date_registered";
	/** キー - 親 ID */
	public static final String KEY_IN_REPLY_TO = "in_reply_to";
	/** キー - 件名 */
	public static final String KEY_SUBJECT = "subject";
	/** キー - メッセージ本文 */
	public static final String KEY_MESSAGE_BODY = "message_body";
	/** キー - 氏名1 */
	public static final String KEY_CUSTOMER_NAME1 = "customer_name1";
	/** キー - 氏名2 */
	public static final String KEY_CUSTOMER_NAME2 = "customer_name2";
	/** キー - 生年月日 */
	public static final String KEY_DATE_OF_BIRTH = "date_of_birth";
	/** キー - 希望予約日1 */
	public static final String KEY_PREFERABLE_RESERVATION_DATE1 = "preferable_reservation_date1";
	/** キー - 希望予約日2 */
	public static final String KEY_PREFERABLE_RESERVATION_DATE2 = "preferable_reservation_date2";
	/** キー - 電話番号1 */
	public static final String KEY_PHONE_NUMBER1 = "phone_number1";
	/** キー - 電話番号2 */
	public static final String KEY_PHONE_NUMBER2 = "phone_number2";
	/** キー - ファックス番号 */
	public static final String KEY_FAX_NUMBERFAX = "fax_numberFax";
	/** キー - 予約車輌名 */
	public static final String KEY_RESERVED_CAR_NAME = "reserved_car_name";
	/** キー - モデル名 */
	public static final String KEY_RESERVED_CAR_MODEL_NAME = "reserved_car_model_name";
	/** キー - 予約内容 */
	public static final String KEY_RESERVATION_DESCRIPTION = "reservation_description";
	/** キー - 予約コード */
	public static final String KEY_RESERVATION_CODE = "reservation_code";
	/** キー - 連絡方法 */
	public static final String KEY_PREFERABLE_CONTACT_METHOD = "preferable_contact_method";
	/** キー - 連絡可能時間１ */
	public static final String KEY_PREFERABLE_CONTACT_TIME1 = "preferable_contact_time1";
	/** キー - 連絡可能時間２ */
	public static final String KEY_PREFERABLE_CONTACT_TIME2 = "preferable_contact_time2";
	/** キー - その他の要望 */
	public static final String KEY_OTHER_REQUESTS = "other_requests";
	/** キー - 代替窓口生年月日 */
	public static final String KEY_ALT_DATE_OF_BIRTH = "alt_date_of_birth";
	/** キー - 代替窓口氏名1 */
	public static final String KEY_ALT_CUSTOMER_NAME1 = "alt_customer_name1";
	/** キー - 代替窓口氏名2 */
	public static final String KEY_ALT_CUSTOMER_NAME2 = "alt_customer_name2";
	/** キー - 代替窓口郵便番号 */
	public static final String KEY_ALT_POSTAL_CODE = "alt_postal_code";
	/** キー - 代替窓口住所 */
	public static final String KEY_ALT_ADDRESS = "alt_address";
	/** キー - 代替窓口電話番号1 */
	public static final String KEY_ALT_PHONE_NUMBER1 = "alt_phone_number1";
	/** キー - 代替窓口電話番号2 */
	public static final String KEY_ALT_PHONE_NUMBER2 = "alt_phone_number2";
	/** キー - 代替窓口ファックス番号 */
	public static final String KEY_ALT_FAX_NUMBER = "alt_fax_numberFax";
	/** キー - 代替窓口E-mailアドレス */
	public static final String KEY_ALT_EMAIL_ADDRESS = "alt_email_address";
	/** キー - 整備予約顧客情報 */
	public static final String KEY_CHECK_OF_MAINTENANCE_CUSTOMER_INFO = "check_of_maintenance_customer_info";

	/**
	 * These are the fallback coordinates in microdegrees, used when geocoding finds no match.
	 * They are written as decimal degrees like real results, so callers get one format in
	 * Latitude and Longitude.
	 */
	protected static final int INITIAL_LATITUDE = 35681383;
	/**
	 * Both fallback values become decimal degrees by dividing by 1E6 where the geocoding method
	 * writes them: 35681383 / 1E6 gives 35.681383 and 139766082 / 1E6 gives 139.766082, which
	 * String.valueOf prints in that form.
	 */
	protected static final int INITIAL_LONGITUDE = 139766082;

	/** HTTP通信処理部オブジェクト */
	private HttpConnector httpConnector = null;

	/* === インスタンス作成/取得 === */
	private static MyDealerConnector connector = new MyDealerConnector();

	/**
	 * コンストラクタです。<br/>
	 */
	private MyDealerConnector()
	{
		/* HTTP通信処理部を取得します。 */
		this.httpConnector = HttpConnector.getInstance();
	}// end of MyDealerConnector

	/**
	 * インスタンスを返却します。<br/>
	 *
	 * @return インスタンス<br/>
	 */
	public static MyDealerConnector getInstance()
	{
		// The instance is built during class initialization, so every caller shares one object and
		// the HttpConnector it fetched once; no method in this class assigns instance state after
		// the constructor.
		return connector;
	}// end of getInstance

	/**
	 * 店舗情報をサーバより取得します。<br/>
	 *
	 */
	public String requestGetMyDealerShopInfo(Context context)
	{
		/* 結果 */
		StringBuilder result = new StringBuilder();

		// The shop-info body is only an empty COMMON element inside SPML, the same body the
		// unread-count request sends; the two requests differ only in the code passed to
		// requestXml, here 12001.
		StringBuffer xmlStrSB = new StringBuffer();
		xmlStrSB.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");
		xmlStrSB.append("<SPML>");
		xmlStrSB.append("<COMMON />");
		xmlStrSB.append("</SPML>");
		String xmlString = xmlStrSB.toString();

		/* サーバとHTTP通信を実施します。 */
		int subResult = this.httpConnector.requestXml(result, "12001", xmlString,
		    context);

		/** 通信成功(1)の場合、結果を返す */
		if (1 == subResult)
		{
			/* 結果をレスポンスデータとして返却する */
			return result.toString();
		}

		// A requestXml result other than 1 discards whatever result holds and yields the empty
		// string, which every receive method in this class treats as an immediate empty return.
		return "";
	}// end of requestGetMyDealerShopInfo

	/**
	 * 店舗情報のレスポンスデータを解析します。<br/>
	 *  @param  result          解析対象データ
	 *  @param  map             返却値
	 */
	public String receiveGetMyDealerShopInfo(String result,
	    Map<String, String> map)
	{
		// Each field starts as the empty string, so a DEALER_INFO block lacking an element still
		// puts an empty string rather than null under that key.
		String resultStr = "";
		String storeCode = "";
		String storeName = "";
		String postalCode = "";
		String address = "";
		String phoneNumber = "";
		String faxNumber = "";
		String emailAddress = "";
		String businessHour = "";
		String holiday = "";
		String staffName = "";
		String storeUrl = "";

		// result must be non-null because equals is called on it; the empty failure value from a
		// request method returns empty here and leaves the map untouched.
		if (result.equals("") == true)
		{
			return "";
		}

		String nameTag = "";

		/* Parserを生成します。 */
		XmlPullParser xmlPullParser = Xml.newPullParser();
		// Both IOException and XmlPullParserException are caught and logged, after which the
		// method still returns whatever CODE text was read before the failure, and keys already
		// put stay in the map.
		try
		{
			/* 解析対象を設定します。 */
			xmlPullParser.setInput(new StringReader(result));

			// A fresh parser reports START_DOCUMENT first, so the first pass through the switch
			// does nothing and the next() at the loop bottom moves on to the root element.
			int event = xmlPullParser.getEventType();
			// The whole document is scanned, and CODE is matched at any depth; each CODE element
			// read overwrites resultStr, so the last one in document order is returned.
			while (event != XmlPullParser.END_DOCUMENT)
			{
				switch (event)
				{
					case XmlPullParser.START_DOCUMENT:
						// 処理無し
						break;
					case XmlPullParser.START_TAG:
						nameTag = xmlPullParser.getName();
						if (nameTag.equals("CODE"))
						{
							// nextText leaves the parser on this element's END_TAG, and the next()
							// at the loop bottom passes over it, so elements read this way never
							// reach the END_TAG case below.
							resultStr = xmlPullParser.nextText();
						}
						else if (nameTag.equals("DEALER_INFO"))
						{
							// 処理無し
						}
						else if (nameTag.equals("STORE_CODE"))
						{
							storeCode = xmlPullParser.nextText();
						}
						else if (nameTag.equals("STORE_NAME"))
						{
							storeName = xmlPullParser.nextText();
						}
						else if (nameTag.equals("POSTAL_CODE"))
						{
							postalCode = xmlPullParser.nextText();
						}
						else if (nameTag.equals("ADDRESS"))
						{
							address = xmlPullParser.nextText();
						}
						else if (nameTag.equals("PHONE_NUMBER"))
						{
							phoneNumber = xmlPullParser.nextText();
						}
						else if (nameTag.equals("FAX_NUMBER"))
						{
							faxNumber = xmlPullParser.nextText();
						}
						else if (nameTag.equals("EMAIL_ADDRESS"))
						{
							emailAddress = xmlPullParser.nextText();
						}
						else if (nameTag.equals("BUSINESS_HOUR"))
						{
							businessHour = xmlPullParser.nextText();
						}
						else if (nameTag.equals("HOLIDAY"))
						{
							holiday = xmlPullParser.nextText();
						}
						else if (nameTag.equals("STAFF_NAME"))
						{
							staffName = xmlPullParser.nextText();
						}
						else if (nameTag.equals("STORE_URL"))
						{
							storeUrl = xmlPullParser.nextText();
						}
						break;
					case XmlPullParser.END_TAG:
						nameTag = xmlPullParser.getName();
						// Values reach the map only when DEALER_INFO closes, and the locals are
						// not reset between blocks, so with two DEALER_INFO blocks the map ends
						// with the second block's values plus any element the second lacked
						// carried over from the first.
						if (nameTag.equals("DEALER_INFO"))
						{
							map.put(KEY_STORE_CODE, storeCode);
							map.put(KEY_STORE_NAME, storeName);
							map.put(KEY_POSTAL_CODE, postalCode);
							map.put(KEY_ADDRESS, address);
							map.put(KEY_PHONE_NUMBER, phoneNumber);
							map.put(KEY_FAX_NUMBER, faxNumber);
							map.put(KEY_EMAIL_ADDRESS, emailAddress);
							map.put(KEY_BUSINESS_HOUR, businessHour);
							map.put(KEY_HOLIDAY, holiday);
							map.put(KEY_STAFF_NAME, staffName);
							map.put(KEY_STORE_URL, storeUrl);
						}
						break;
					// END_DOCUMENT never reaches the switch because the while condition stops
					// first; the label only groups it with default.
					case XmlPullParser.END_DOCUMENT:
					default:
						break;
				}
				event = xmlPullParser.next();
			}
		}
		catch (IOException e)
		{
			/* ログ出力:ERROR */
			Log4z.fatal(e, "MyDealerConnector.receiveGetMyDealerShopInfo");
		}
		catch (XmlPullParserException e)
		{
			/* ログ出力:ERROR */
			Log4z.fatal(e, "MyDealerConnector.receiveGetMyDealerShopInfo");
		}

		// The trace records only the returned code, not the shop values put into the map.
		Log4z.trace("### MyDealerConnector.receiveGetMyDealerShopInfo: "
		    + resultStr);
		return resultStr;
	}// end of receiveGetMyDealerShopInfo

	/**
	 * 未読Dmail数をサーバより取得します。<br/>
	 */
	public String requestGetMyDealerUnreadMailCount(Context context)
	{
		/* 結果 */
		StringBuilder result = new StringBuilder();

		// Same empty COMMON body as the shop-info request; only the service code given to
		// requestXml, 12003, differs.
		StringBuffer xmlStrSB = new StringBuffer();
		xmlStrSB.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");
		xmlStrSB.append("<SPML>");
		xmlStrSB.append("<COMMON />");
		xmlStrSB.append("</SPML>");
		String xmlString = xmlStrSB.toString();

		/* サーバとHTTP通信を実施します。 */
		int subResult = this.httpConnector.requestXml(result, "12003", xmlString,
		    context);

		/** 通信成功(1)の場合、結果を返す */
		if (1 == subResult)
		{
			/* 結果をレスポンスデータとして返却する */
			return result.toString();
		}

		// Any failed exchange yields the empty string, which receiveGetMyDealerUnreadMailCount
		// returns at once without touching its map.
		return "";
	}// end of requestGetMyDealerUnreadMailCount

	/**
	 * 未読Dmail数のレスポンスデータを解析します。<br/>
	 *  @param  result          解析対象データ
	 *  @param  map             返却値
	 */
	public String receiveGetMyDealerUnreadMailCount(String result,
	    Map<String, String> map)
	{
		// unreadDmailCount carries the COUNT text from the moment it is read to the map put; it
		// stays empty if no COUNT appears.
		String resultStr = "";
		String unreadDmailCount = "";

		// result must be non-null; an empty string returns empty at once and the map is left as
		// the caller passed it.
		if (result.equals("") == true)
		{
			return "";
		}
		String nameTag = "";

		/* Parserを生成します。 */
		XmlPullParser xmlPullParser = Xml.newPullParser();
		try
		{
			/* 解析対象を設定します。 */
			xmlPullParser.setInput(new StringReader(result));

			int event = xmlPullParser.getEventType();
			while (event != XmlPullParser.END_DOCUMENT)
			{
				switch (event)
				{
					case XmlPullParser.START_DOCUMENT:
						// 処理無し
						break;
					case XmlPullParser.START_TAG:
						nameTag = xmlPullParser.getName();

						// Only elements inside UNREADMAIL are read: a CODE or COUNT outside it is
						// passed over by this outer switch, so the returned code comes from within
						// UNREADMAIL alone.
						if (nameTag.equals("UNREADMAIL"))
						{
							// result_flag keeps the inner loop pulling events until UNREADMAIL or
							// SPML closes; the inner loop advances the parser itself, so the outer
							// loop resumes right after that closing tag.
							boolean result_flag = true;
							// 次の値を取得する
							int tag_code = xmlPullParser.next();
							nameTag = xmlPullParser.getName();

							while (result_flag)
							{
								// Text, whitespace and other event types match no case here and
								// are skipped by the next() at the bottom of the inner loop.
								switch (tag_code)
								{
									case XmlPullParser.START_TAG:
										nameTag = xmlPullParser.getName();

										// 結果コード
										if (nameTag.equals("CODE"))
										{
											resultStr = xmlPullParser.nextText();
										}
										else if (nameTag.equals("COUNT"))
										{
											// COUNT text is stored as given, with no numeric
											// check; for example <COUNT>3</COUNT> puts "3" under
											// KEY_UNREAD_DMAIL_COUNT, and a later COUNT inside the
											// same block replaces it.
											unreadDmailCount = xmlPullParser.nextText();
											map.put(KEY_UNREAD_DMAIL_COUNT, unreadDmailCount);
										}
										break;

									case XmlPullParser.END_TAG:
										nameTag = xmlPullParser.getName();

										if (nameTag.equals("COUNT"))
										{
											// The count is stored once COUNT is read. A response
											// without a COUNT element leaves
											// KEY_UNREAD_DMAIL_COUNT absent rather than empty.
											map.put(KEY_UNREAD_DMAIL_COUNT, unreadDmailCount);
										}
										else if (nameTag.equals("UNREADMAIL")
										    || nameTag.equals("SPML"))
										{
											// Clearing the flag also skips the next() below, so
											// the parser stays on this closing tag and the outer
											// loop's own next() moves past it.
											result_flag = false;
										}
									// The END_TAG case runs on into this default, which only
									// leaves the switch.
									default:
										break;
								}
								// The parser is advanced only while the flag is set, so no event
								// after the closing tag is consumed here and the outer loop sees
								// the following event next.
								if (result_flag)
								{
									tag_code = xmlPullParser.next();
								}
							}
						}
						break;

					case XmlPullParser.END_TAG:
						nameTag = xmlPullParser.getName();
						break;

					case XmlPullParser.END_DOCUMENT:
						// 処理無し
						break;
					default:
						break;
				}

				// After the inner loop finishes, this call moves past the closing UNREADMAIL or
				// SPML tag the inner loop stopped on.
				event = xmlPullParser.next();

			}
		}
		catch (IOException e)
		{
			/* ログ出力:ERROR */
			Log4z.fatal(e, "MyDealerConnector.receiveGetMyDealerUnreadMailCount");
		}
		catch (XmlPullParserException e)
		{
			/* ログ出力:ERROR */
			Log4z.fatal(e, "MyDealerConnector.receiveGetMyDealerUnreadMailCount");
		}

		// The trace logs only the code read inside UNREADMAIL; it is empty when the response
		// carried no such CODE.
		Log4z.trace("### MyDealerConnector.receiveGetMyDealerUnreadMailCount: "
		    + resultStr);
		return resultStr;
	}// end of receiveGetMyDealerUnreadMailCount

	/**
	 * MYDEALER要素から店舗情報を解析します。<br/>
	 *  @param  result          解析対象データ
	 *  @param  map             返却Map
	 */
	public String receiveGetMyDealerShopInfoWithUnreadCount(String result,
	    Map<String, String> map)
	{
		// These fields start empty, but unlike receiveGetMyDealerShopInfo each one is put as soon
		// as its own element closes, so an element absent from MYDEALER leaves its key absent from
		// the map rather than empty.
		String resultStr = "";
		String storeCode = "";
		String storeName = "";
		String postalCode = "";
		String address = "";
		String phoneNumber = "";
		String faxNumber = "";
		String emailAddress = "";
		String businessHour = "";
		String holiday = "";
		String staffName = "";
		String storeUrl = "";

		// result must be non-null; the empty failure value returns empty here with the map
		// unchanged.
		if (result.equals("") == true)
		{
			return "";
		}

		String nameTag = "";

		/* Parserを生成します。 */
		XmlPullParser xmlPullParser = Xml.newPullParser();
		// A parse failure part-way through keeps every key already put and returns the CODE text
		// read so far, after logging the exception.
		try
		{
			/* 解析対象を設定します。 */
			xmlPullParser.setInput(new StringReader(result));

			int event = xmlPullParser.getEventType();
			while (event != XmlPullParser.END_DOCUMENT)
			{
				switch (event)
				{
					case XmlPullParser.START_DOCUMENT:
						// 処理無し
						break;
					case XmlPullParser.START_TAG:
						nameTag = xmlPullParser.getName();
						// Only content inside MYDEALER is read; CODE and shop elements elsewhere
						// in the document are passed over by the outer switch.
						if (nameTag.equals("MYDEALER"))
						{
							// The inner loop drives the parser itself until MYDEALER or SPML
							// closes, then hands control back to the outer loop on that closing
							// tag.
							boolean result_flag = true;
							// 次の値を取得する
							int tag_code = xmlPullParser.next();
							nameTag = xmlPullParser.getName();

							// Events that are neither START_TAG nor END_TAG, such as text between
							// elements, match no case and are skipped by the next() at the bottom
							// of this loop.
							while (result_flag)
							{
								switch (tag_code)
								{
									case XmlPullParser.START_TAG:
										nameTag = xmlPullParser.getName();

										// 結果コード
										if (nameTag.equals("CODE"))
										{
											resultStr = xmlPullParser.nextText();
										}
										else if (nameTag.equals("STORE_CODE"))
										{
											storeCode = xmlPullParser.nextText();
										}
										else if (nameTag.equals("STORE_NAME"))
										{
											storeName = xmlPullParser.nextText();
										}
										else if (nameTag.equals("POSTAL_CODE"))
										{
											postalCode = xmlPullParser.nextText();
										}
										else if (nameTag.equals("ADDRESS"))
										{
											address = xmlPullParser.nextText();
										}
										else if (nameTag.equals("PHONE_NUMBER"))
										{
											phoneNumber = xmlPullParser.nextText();
										}
										else if (nameTag.equals("FAX_NUMBER"))
										{
											faxNumber = xmlPullParser.nextText();
										}
										else if (nameTag.equals("EMAIL_ADDRESS"))
										{
											emailAddress = xmlPullParser.nextText();
										}
										else if (nameTag.equals("BUSINESS_HOUR"))
										{
											businessHour = xmlPullParser.nextText();
										}
										else if (nameTag.equals("HOLIDAY"))
										{
											holiday = xmlPullParser.nextText();
										}
										else if (nameTag.equals("STAFF_NAME"))
										{
											staffName = xmlPullParser.nextText();
										}
										else if (nameTag.equals("STORE_URL"))
										{
											storeUrl = xmlPullParser.nextText();
										}
										// After nextText the current event is the element's
										// END_TAG; setting tag_code to END_TAG and continuing
										// sends that same event to the END_TAG case without
										// calling next(), so the matching map put runs. An element
										// not named above is still on its START_TAG, so this test
										// fails and next() moves on.
										if (xmlPullParser.getEventType() == XmlPullParser.END_TAG)
										{
											tag_code = XmlPullParser.END_TAG;
											continue;
										}
										break;

									case XmlPullParser.END_TAG:
										nameTag = xmlPullParser.getName();

										// For elements read with nextText, the START_TAG branch
										// hands the END_TAG it stops on to these branches
										// directly instead of passing over it with the next()
										// below.
										if (nameTag.equals("STORE_CODE"))
										{
											// For example <STORE_CODE>S01</STORE_CODE> is read by
											// nextText in the START_TAG branch, handed here as its
											// END_TAG, and puts S01 under KEY_STORE_CODE.
											map.put(KEY_STORE_CODE, storeCode);
										}
										else if (nameTag.equals("STORE_NAME"))
										{
											map.put(KEY_STORE_NAME, storeName);
										}
										else if (nameTag.equals("POSTAL_CODE"))
										{
											map.put(KEY_POSTAL_CODE, postalCode);
										}
										else if (nameTag.equals("ADDRESS"))
										{
											map.put(KEY_ADDRESS, address);
										}
										else if (nameTag.equals("PHONE_NUMBER"))
										{
											map.put(KEY_PHONE_NUMBER, phoneNumber);
										}
										else if (nameTag.equals("FAX_NUMBER"))
										{
											map.put(KEY_FAX_NUMBER, faxNumber);
										}
										else if (nameTag.equals("EMAIL_ADDRESS"))
										{
											map.put(KEY_EMAIL_ADDRESS, emailAddress);
										}
										else if (nameTag.equals("BUSINESS_HOUR"))
										{
											map.put(KEY_BUSINESS_HOUR, businessHour);
										}
										else if (nameTag.equals("HOLIDAY"))
										{
											map.put(KEY_HOLIDAY, holiday);
										}
										else if (nameTag.equals("STAFF_NAME"))
										{
											map.put(KEY_STAFF_NAME, staffName);
										}
										else if (nameTag.equals("STORE_URL"))
										{
											map.put(KEY_STORE_URL, storeUrl);
										}
										else if (nameTag.equals("MYDEALER")
										    || nameTag.equals("SPML"))
										{
											// Clearing the flag skips the next() below, leaving
											// the parser on this end tag for the outer loop's
											// next() to pass.
											result_flag = false;
										}

										break;
								}
								if (result_flag)
								{
									tag_code = xmlPullParser.next();
								}
							}
						}
						break;

					case XmlPullParser.END_TAG:
						nameTag = xmlPullParser.getName();
						break;

					case XmlPullParser.END_DOCUMENT:
						// 処理無し
						break;
					default:
						break;
				}

				event = xmlPullParser.next();
			}
		}
		catch (IOException e)
		{
			/* ログ出力:ERROR */
			Log4z.fatal(e, "MyDealerConnector.receiveGetMyDealerShopInfo");
		}
		catch (XmlPullParserException e)
		{
			/* ログ出力:ERROR */
			Log4z.fatal(e, "MyDealerConnector.receiveGetMyDealerShopInfo");
		}

		// The trace logs the code from inside MYDEALER only.
		Log4z.trace("### MyDealerConnector.receiveGetMyDealerShopInfo: "
		    + resultStr);
		return resultStr;
	}// end of receiveGetMyDealerShopInfoWithUnreadCount

	/**
	 * 住所から位置情報を取得し、レスポンス形式のXMLで返します。<br/>
	 * @param  context         コンテキスト
	 * @param  address         検索対象の住所
	 */
	public String requestGetGeopointFromAddress(Context context, String address)
	{
		/* 結果文字列 */
		StringBuilder resultstr = new StringBuilder();
		// A Geocoder is built from the given context on each call; getFromLocationName with a
		// limit of 1 returns at most one candidate, and only the first is used.
		Geocoder geocoder = new Geocoder(context);
		List<Address> listAddress;
		try
		{
			// The lookup blocks the calling thread; an IOException skips both branches below and
			// leaves resultstr empty, so the method returns the empty string just like a failed
			// server request.
			listAddress = geocoder.getFromLocationName(address, 1);

			// Both a null and an empty list take the fallback branch, so an address with no match
			// still yields a success response carrying the fixed coordinates.
			if (listAddress != null && !listAddress.isEmpty())
			{
				/* 0番目の要素を取り出す */
				Address a = listAddress.get(0);
				// The platform Address reports coordinates as double degrees, which are written as
				// they stand without conversion.
				double latitude = a.getLatitude();
				double longitude = a.getLongitude();

				// The text mirrors a server response so receiveGetGeopointFromAddress can parse
				// it: CODE is 012000, the RESULT_OK value, and the coordinates are the doubles as
				// String.valueOf prints them; the caller's address itself is never written into
				// this XML.
				resultstr
				    .append("<?xml version=\"1.0\" encoding=\"utf-8\"?><SPML><RESULT><CODE>012000</CODE></RESULT><Latitude>"
				        + String.valueOf(latitude)
				        + "</Latitude><Longitude>"
				        + String.valueOf(longitude) + "</Longitude></SPML>");
			}
			else
			{
				/* 住所が見つからない場合は初期値を返す */
				resultstr
				    .append("<?xml version=\"1.0\" encoding=\"utf-8\"?><SPML><RESULT><CODE>012000</CODE></RESULT><Latitude>"
				        + String.valueOf(INITIAL_LATITUDE / 1E6)
				        + "</Latitude><Longitude>"
				        + String.valueOf(INITIAL_LONGITUDE / 1E6)
				        + "</Longitude></SPML>");
			}

		}
		catch (IOException e)
		{
			// Nothing has been appended when the lookup throws, so the trace below logs an empty
			// string and the method returns empty.
			Log4z.fatal(e, "MyDealerConnector.requestGetGeopointFromAddress");
			Log4z.trace("### MyDealerConnector.requestGetGeopointFromAddress: "
			    + resultstr.toString());
		}

		/* resultstrの中身をstringに詰めなおす */
		return resultstr.toString();
	}// end of requestGetGeopointFromAddress

	/**
	 * 位置情報をレスポンスデータより解析します。<br/>
	 * @param  result          解析対象データ
	 * @param  map             返却値
	 */
	public String receiveGetGeopointFromAddress(String result,
	    Map<String, String> map)
	{
		// The code and both coordinates are returned or stored as text; receiving the geocoding
		// method's fallback response gives RESULT_OK and the coordinates 35.681383 and 139.766082.
		String resultStr = "";
		// result must be non-null; the empty string produced by a failed geocoder lookup returns
		// empty here and leaves the map unchanged.
		if (result.equals("") == true)
		{
			return "";
		}

		String nameTag = "";

		/* Parserを生成します。 */
		XmlPullParser xmlPullParser = Xml.newPullParser();
		try
		{
			/* 解析対象を設定します。 */
			xmlPullParser.setInput(new StringReader(result));

			int event = xmlPullParser.getEventType();
			while (event != XmlPullParser.END_DOCUMENT)
			{
				switch (event)
				{
					case XmlPullParser.START_DOCUMENT:
						// 処理無し
						break;
					case XmlPullParser.START_TAG:
						nameTag = xmlPullParser.getName();

						// Tag names are matched case-sensitively, so the coordinates must appear
						// as Latitude and Longitude in this mixed case, exactly as
						// requestGetGeopointFromAddress writes them.
						if (nameTag.equals("CODE"))
						{
							resultStr = xmlPullParser.nextText();
						}
						else if (nameTag.equals("Latitude"))
						{
							// The coordinate text goes into the map unparsed, in decimal
							// degrees.
							map.put(KEY_LATITUDE, xmlPullParser.nextText());
						}
						else if (nameTag.equals("Longitude"))
						{
							// Coordinates are put straight from the START_TAG, so each Longitude
							// element overwrites any earlier value, and a response without one
							// leaves the key untouched.
							map.put(KEY_LONGITUDE, xmlPullParser.nextText());
						}
						break;

					case XmlPullParser.END_DOCUMENT:
						// 処理無し
						break;
					default:
						break;
				}
				event = xmlPullParser.next();
			}
		}
		catch (IOException e)
		{
			/* ログ出力:ERROR */
			Log4z.fatal(e, "MyDealerConnector.receiveGetGeopointFromAddress");
		}
		catch (XmlPullParserException e)
		{
			/* ログ出力:ERROR */
			Log4z.fatal(e, "MyDealerConnector.receiveGetGeopointFromAddress");
		}

		// The trace records only the code; the coordinate strings go to the map alone.
		Log4z.trace("### MyDealerConnector.receiveGetGeopointFromAddress: "
		    + resultStr);
		return resultStr;
	}// end of receiveGetGeopointFromAddress

	/**
	 * マイディーラーのDmail一覧APIを実行します。<br/>
	 * @param transportDirectionCode
	 * @param pageIndex
	 * @param recordsPerPage
	 * @param sortConditionCode
	 */
	public String requestGetDmailList(Context context,
	    String transportDirectionCode, String pageIndex, String recordsPerPage,
	    String sortConditionCode)
	{

		/* 結果 */
		StringBuilder result = new StringBuilder();

		// 文字列結果格納変数
		StringBuffer sb = new StringBuffer();
		// The list request is sent with code 12004; its four caller values go under DMAIL_HEAD,
		// each passed through escapeXml so that a < or & in a value is sent as a character
		// reference rather than as markup.
		sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");
		sb.append("<SPML>");
		sb.append("<COMMON />");
		/* リクエストデータを生成します。 */
		sb.append("<DMAIL_HEAD>");
		/** 送信鑑・受信鑑区分 */
		sb.append("<TRANSPORT_DIRECTION_CODE>" + escapeXml(transportDirectionCode)
		    + "</TRANSPORT_DIRECTION_CODE>");
		/** ページ番号 */
		sb.append("<PAGE_INDEX>" + escapeXml(pageIndex) + "</PAGE_INDEX>");
		/** 1ページ当たりのレコード数 */
		sb.append("<NUMBER_OF_RECORDS_PER_PAGE>" + escapeXml(recordsPerPage)
		    + "</NUMBER_OF_RECORDS_PER_PAGE>");
		/** ソート条件 */
		sb.append("<SORT_CONDITION_CODE>" + escapeXml(sortConditionCode)
		    + "</SORT_CONDITION_CODE>");
		sb.append("</DMAIL_HEAD>");
		sb.append("</SPML>");
		/* 文字列に変換する */
		String reqData = sb.toString();

		/* サーバとHTTP通信を実施します。 */
		int subResult = this.httpConnector.requestXml(result, "12004", reqData,
		    context);

		/** 通信成功(1)の場合、結果を返す */
		if (1 == subResult)
		{
			/* レスポンスデータを返却する */
			return result.toString();
		}
		// Returns the raw response text for the caller to parse; any requestXml result other than
		// 1 gives the empty string.
		return "";
	}// end of requestGetDmailList

	/**
	 * マイディーラーのDmail詳細情報APIを実行します。<br/>
	 *
	 * @param dmail_key 対象Dmailキー
	 * @param transportDirectionCode
	 */
	public String requestGetDmailDetail(Context context, String dmail_key,
	    String transportDirectionCode)
	{
		/* 結果 */
		StringBuilder result = new StringBuilder();

		// 文字列結果格納変数
		StringBuffer sb = new StringBuffer();
		// The detail request names one Dmail by its global key and direction code under DMAIL_HEAD
		// and is sent with code 12005.
		sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");
		sb.append("<SPML>");
		sb.append("<COMMON />");
		/** 明細切り分け */
		sb.append("<DMAIL_HEAD>");
		/** 対象Dmailキー */
		sb.append("<GLOBAL_KEY>" + escapeXml(dmail_key) + "</GLOBAL_KEY>");
		/** 送信鑑・受信鑑区分 */
		sb.append("<TRANSPORT_DIRECTION_CODE>" + escapeXml(transportDirectionCode)
		    + "</TRANSPORT_DIRECTION_CODE>");
		sb.append("</DMAIL_HEAD>");
		sb.append("</SPML>");
		/* 文字列に変換する */
		String reqData = sb.toString();

		/* サーバとHTTP通信を実施します。 */
		int subResult = this.httpConnector.requestXml(result, "12005", reqData,
		    context);

		/** 通信成功(1)の場合、結果を返す */
		if (1 == subResult)
		{
			/* レスポンスデータを返却する */
			return result.toString();
		}
		// The response comes back raw; receiveGetDmailDetail reads responses of the DMAIL_DETAIL
		// shape.
		return "";
	}// end of requestGetDmailDetail

	/**
	 * マイディーラーのDmail詳細情報APIを受信します。<br/>
	 * @param  result          解析対象データ
	 */
	public String receiveGetDmailDetail(String result, Map<String, String> map)
	{
		// Detail fields are gathered between DMAIL_DETAIL's start and end tags and reset at each
		// start, so after several blocks the map holds only the last block's values.
		String resultStr = "";
		String global_key = "";
		String store_code = "";
		String store_name = "";
		String composition_class_code = "";
		String composition_subclass_code = "";
		String status_code = "";
		String date_registered = "";
		String in_reply_to = "";
		String subject = "";
		String message_body = "";

		// result must be non-null; an empty string returns empty and no detail keys are put.
		if (result.equals("") == true)
		{
			return "";
		}

		String nameTag = "";

		/* Parserを生成します。 */
		XmlPullParser xmlPullParser = Xml.newPullParser();
		try
		{
			/* 解析対象を設定します。 */
			xmlPullParser.setInput(new StringReader(result));

			int event = xmlPullParser.getEventType();
			while (event != XmlPullParser.END_DOCUMENT)
			{
				switch (event)
				{
					case XmlPullParser.START_DOCUMENT:
						// 処理無し
						break;
					case XmlPullParser.START_TAG:
						nameTag = xmlPullParser.getName();
						if (nameTag.equals("CODE"))
						{
							// CODE is read wherever it appears, inside or outside a detail block;
							// the last one read is the return value.
							resultStr = xmlPullParser.nextText();
						}
						else if (nameTag.equals("DMAIL_DETAIL"))
						{
							/* 明細ごとに値を初期化する */
							global_key = "";
							// Resetting at every DMAIL_DETAIL start keeps a value from an earlier
							// block from leaking into a later block that lacks that element.
							store_code = "";
							store_name = "";
							composition_class_code = "";
							composition_subclass_code = "";
							status_code = "";
							date_registered = "";
							in_reply_to = "";
							subject = "";
							message_body = "";
						}
						else if (nameTag.equals("GLOBAL_KEY"))
						{
							global_key = xmlPullParser.nextText();
						}
						else if (nameTag.equals("STORE_CODE"))
						{
							store_code = xmlPullParser.nextText();
						}
						else if (nameTag.equals("STORE_NAME"))
						{
							store_name = xmlPullParser.nextText();
						}
						else if (nameTag.equals("COMPOSITION_CLASS_CODE"))
						{
							composition_class_code = xmlPullParser.nextText();
						}
						else if (nameTag.equals("COMPOSITION_SUBCLASS_CODE"))
						{
							composition_subclass_code = xmlPullParser.nextText();
						}
						else if (nameTag.equals("STATUS_CODE"))
						{
							status_code = xmlPullParser.nextText();
						}
						else if (nameTag.equals("DATE_REGISTERED"))
						{
							date_registered = xmlPullParser.nextText();
						}
						else if (nameTag.equals("IN_REPLY_TO"))
						{
							in_reply_to = xmlPullParser.nextText();
						}
						else if (nameTag.equals("SUBJECT"))
						{
							subject = xmlPullParser.nextText();
						}
						else if (nameTag.equals("MESSAGE_BODY"))
						{
							message_body = xmlPullParser.nextText();
						}
						break;
					case XmlPullParser.END_TAG:
						nameTag = xmlPullParser.getName();
						// All ten keys are put together when the block closes, so an element
						// missing from the block is stored as an empty string rather than left
						// out.
						if (nameTag.equals("DMAIL_DETAIL"))
						{
							map.put(KEY_GLOBAL_KEY, global_key);
							map.put(KEY_STORE_CODE, store_code);
							map.put(KEY_STORE_NAME, store_name);
							map.put(KEY_COMPOSITION_CLASS_CODE,
							    composition_class_code);
							map.put(KEY_COMPOSITION_SUBCLASS_CODE,
							    composition_subclass_code);
							map.put(KEY_STATUS_CODE, status_code);
							// The raw timestamp is replaced by formatDate's display form; for
							// example 2000/01/01 09:05:30 becomes 2000/01/01, then the Saturday
							// string resource, a space and 09:05, while text that does not parse
							// becomes empty.
							map.put(KEY_DATE_REGISTERED,
							    formatDate(date_registered));
							map.put(KEY_IN_REPLY_TO, in_reply_to);
							map.put(KEY_SUBJECT, subject);
							map.put(KEY_MESSAGE_BODY, message_body);
						}
						break;
					case XmlPullParser.END_DOCUMENT:
						// 処理無し
						break;
					default:
						break;
				}
				event = xmlPullParser.next();
			}
		}
		catch (IOException e)
		{
			/* ログ出力:ERROR */
			Log4z.fatal(e, "MyDealerConnector.receiveGetDmailDetail");
		}
		catch (XmlPullParserException e)
		{
			/* ログ出力:ERROR */
			Log4z.fatal(e, "MyDealerConnector.receiveGetDmailDetail");
		}

		// Only the code is logged; the detail values are available to the caller through the map.
		Log4z.trace("### MyDealerConnector.receiveGetDmailDetail result: "
		    + resultStr);
		return resultStr;
	}// end of receiveGetDmailDetail

	/**
	 * マイディーラーのDmail更新APIを実行します。<br/>
	 * @param keylist カンマ区切りのDmailキー一覧
	 * @param status
	 */
	public String requestDeleteDmail(Context context, String keylist,
	    String status)
	{
		/* 結果 */
		StringBuilder result = new StringBuilder();

		// 文字列結果格納変数
		StringBuffer sb = new StringBuffer();
		// keylist must be non-null; split drops trailing empty pieces but keeps leading and inner
		// ones, which the loop skips, so ",K1,,K2," gives exactly two DMAIL_DETAIL elements.
		// Pieces are not trimmed, so "K1, K2" sends a key with a leading space.
		String[] globalKeys = keylist.split(",");

		sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");
		sb.append("<SPML>");
		sb.append("<COMMON />");

		// Each non-empty key gets its own DMAIL_DETAIL with the same status value; an empty
		// keylist still sends a body holding only COMMON.
		for (String globalKey : globalKeys)
		{
			if (!(globalKey.equals("")))
			{
				sb.append("<DMAIL_DETAIL>");
				sb.append("<GLOBAL_KEY>" + escapeXml(globalKey) + "</GLOBAL_KEY>");
				sb.append("<STATUS_CODE>" + escapeXml(status) + "</STATUS_CODE>");
				sb.append("</DMAIL_DETAIL>");
			}
		}
		sb.append("</SPML>");

		/* 文字列に変換する */
		String reqData = sb.toString();

		/* サーバとHTTP通信を実施します。 */
		int subResult = this.httpConnector.requestXml(result, "12006", reqData,
		    context);

		/** 通信成功(1)の場合、結果を返す */
		if (1 == subResult)
		{
			/* レスポンスデータを返却する */
			return result.toString();
		}
		return "";
	}// end of requestDeleteDmail

	/**
	 * マイディーラーのDmail 更新APIを受信します。<br/>
	 * @param  result          解析対象データ
	 */
	public String receiveDeleteDmail(String result)
	{
		// Only CODE text is extracted from the update response; anything else in it is ignored.
		String resultStr = "";

		// result must be non-null; an empty string, the failure value of requestDeleteDmail,
		// returns empty at once.
		if (result.equals("") == true)
		{
			return "";
		}

		String nameTag = "";

		/* Parserを生成します。 */
		XmlPullParser xmlPullParser = Xml.newPullParser();
		try
		{
			/* 解析対象を設定します。 */
			xmlPullParser.setInput(new StringReader(result));

			int event = xmlPullParser.getEventType();
			while (event != XmlPullParser.END_DOCUMENT)
			{
				switch (event)
				{
					case XmlPullParser.START_DOCUMENT:
						// 処理無し
						break;
					case XmlPullParser.START_TAG:
						nameTag = xmlPullParser.getName();
						// When several CODE elements appear, the last one read is returned.
						if (nameTag.equals("CODE"))
						{
							resultStr = xmlPullParser.nextText();
						}
						break;
					case XmlPullParser.END_DOCUMENT:
						// 処理無し
						break;
					default:
						break;
				}
				event = xmlPullParser.next();
			}
		}
		catch (IOException e)
		{
			/* ログ出力:ERROR */
			Log4z.fatal(e, "MyDealerConnector.receiveDeleteDmail");
		}
		catch (XmlPullParserException e)
		{
			/* ログ出力:ERROR */
			Log4z.fatal(e, "MyDealerConnector.receiveDeleteDmail");
		}

		// A parse failure leaves the code read up to that point as the return value and logs it
		// here.
		Log4z.trace("### MyDealerConnector.receiveDeleteDmail result: "
		    + resultStr);
		return resultStr;
	}// end of receiveDeleteDmail

	/**
	 * マイディーラー送信鑑登録APIを実行します。<br/>
	 * @param dealerCode
	 * @param productionSubCode
	 * @param previousMailKey
	 * @param title
	 * @param content
	 */
	public String requestSendDmail(Context context, String dealerCode,
	    String productionSubCode, String previousMailKey, String title,
	    String content)
	{

		/* 結果 */
		StringBuilder result = new StringBuilder();

		// 文字列結果格納変数
		StringBuffer sb = new StringBuffer();
		// The send body wraps one DMAIL element holding STORE_CODE, COMPOSITION_TYPE_CODE,
		// IN_REPLY_TO, SUBJECT and MESSAGE_BODY in that order, each escaped, and it is sent with
		// code 12002.
		sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");
		sb.append("<SPML>");
		sb.append("<COMMON />");
		/** Dmailタグ */
		sb.append("<DMAIL>");
		/** 店舗コード */
		sb.append("<STORE_CODE>" + escapeXml(dealerCode) + "</STORE_CODE>");
		/** 構成区分または内部コード */
		sb.append("<COMPOSITION_TYPE_CODE>" + escapeXml(productionSubCode)
		    + "</COMPOSITION_TYPE_CODE>");
		/** 親ID */
		sb.append("<IN_REPLY_TO>" + escapeXml(previousMailKey) + "</IN_REPLY_TO>");
		/** 件名 */
		sb.append("<SUBJECT>" + escapeXml(title) + "</SUBJECT>");
		/** メッセージ本文 */
		sb.append("<MESSAGE_BODY>" + escapeXml(content) + "</MESSAGE_BODY>");
		/** Dmailタグ */
		sb.append("</DMAIL>");
		sb.append("</SPML>");
		/* 文字列に変換する */
		String reqData = sb.toString();

		/* サーバとHTTP通信を実施します。 */
		int subResult = this.httpConnector.requestXml(result, "12002", reqData,
		    context);

		/** 通信成功(1)の場合、結果を返す */
		if (1 == subResult)
		{
			/* レスポンスデータを返却する */
			return result.toString();
		}
		// Only a requestXml result of 1 returns the response; any other result gives the empty
		// string, which receiveSendDmail returns unchanged.
		return "";
	}// end of requestSendDmail

	/**
	 * マイディーラー送信鑑登録APIを受信します。<br/>
	 * @param  result          解析対象データ
	 */
	public String receiveSendDmail(String result)
	{
		// Only the CODE text of the send response is extracted; no map is filled.
		String resultStr = "";

		if (result.equals("") == true)
		{
			return "";
		}

		String nameTag = "";

		/* Parserを生成します。 */
		XmlPullParser xmlPullParser = Xml.newPullParser();
		try
		{
			/* 解析対象を設定します。 */
			xmlPullParser.setInput(new StringReader(result));

			int event = xmlPullParser.getEventType();
			while (event != XmlPullParser.END_DOCUMENT)
			{
				switch (event)
				{
					case XmlPullParser.START_DOCUMENT:
						// 処理無し
						break;
					case XmlPullParser.START_TAG:
						nameTag = xmlPullParser.getName();
						// The last CODE element in the document wins if more than one appears.
						if (nameTag.equals("CODE"))
						{
							resultStr = xmlPullParser.nextText();
						}
						break;
					case XmlPullParser.END_DOCUMENT:
						// 処理無し
						break;
					default:
						break;
				}
				event = xmlPullParser.next();
			}
		}
		catch (IOException e)
		{
			/* ログ出力:ERROR */
			Log4z.fatal(e, "MyDealerConnector.receiveSendDmail");
		}
		catch (XmlPullParserException e)
		{
			/* ログ出力:ERROR */
			Log4z.fatal(e, "MyDealerConnector.receiveSendDmail");
		}

		Log4z.trace("### MyDealerConnector.receiveSendDmail result: "
		    + resultStr);
		return resultStr;
	}// end of receiveSendDmail

	/**
	 * マイディーラー整備予約APIを実行します。<br/>
	 */
	public String requestReservationOfCheck(Context context, String storeCode,
	    String customerName1, String customerName2, String dateOfBirth,
	    String postalCode, String address, String phoneNumber1,
	    String phoneNumber2, String faxNumber, String emailAddress,
	    String reservedCarName, String reservedCarModelName,
	    String reservationDescription, String reservationCode,
	    String reservationDate1, String reservationDate2, String contactMethod,
	    String contactTime1, String contactTime2, String otherRequests,
	    String altCustomerName1, String altCustomerName2,
	    String altDateOfBirth, String altPostalCode, String altAddress,
	    String altPhoneNumber1, String altPhoneNumber2, String altFaxNumber,
	    String altEmailAddress)
	{
		/* 結果 */
		StringBuilder result = new StringBuilder();

		// 文字列結果格納変数
		StringBuffer sb = new StringBuffer();
		// The reservation body lists all twenty-nine caller values under REQUEST in a fixed order,
		// each escaped; an empty string still produces an empty element, and dates and times are
		// sent exactly as given.
		sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");
		sb.append("<SPML>");
		sb.append("<COMMON />");
		/** REQUEST */
		sb.append("<REQUEST>");
		/** 店舗コード */
		sb.append("<STORE_CODE>" + escapeXml(storeCode) + "</STORE_CODE>");
		/** 氏名１ */
		sb.append("<CUSTOMER_NAME1>" + escapeXml(customerName1)
		    + "</CUSTOMER_NAME1>");
		/** 氏名２ */
		sb.append("<CUSTOMER_NAME2>" + escapeXml(customerName2) + "</CUSTOMER_NAME2>");
		/** 生年月日 */
		sb.append("<DATE_OF_BIRTH>" + escapeXml(dateOfBirth) + "</DATE_OF_BIRTH>");
		/** 郵便番号 */
		sb.append("<POSTAL_CODE>" + escapeXml(postalCode) + "</POSTAL_CODE>");
		/** 住所 */
		sb.append("<ADDRESS>" + escapeXml(address) + "</ADDRESS>");
		/** 電話番号１ */
		sb.append("<PHONE_NUMBER1>" + escapeXml(phoneNumber1) + "</PHONE_NUMBER1>");
		/** 電話番号２ */
		sb.append("<PHONE_NUMBER2>" + escapeXml(phoneNumber2) + "</PHONE_NUMBER2>");
		/** ファックス番号 */
		sb.append("<FAX_NUMBER>" + escapeXml(faxNumber) + "</FAX_NUMBER>");
		/** E-mailアドレス */
		sb.append("<EMAIL_ADDRESS>" + escapeXml(emailAddress) + "</EMAIL_ADDRESS>");
		/** 予約車輌名 */
		sb.append("<RESERVED_CAR_NAME>" + escapeXml(reservedCarName)
		    + "</RESERVED_CAR_NAME>");
		/** モデル名 */
		sb.append("<RESERVED_CAR_MODEL_NAME>" + escapeXml(reservedCarModelName)
		    + "</RESERVED_CAR_MODEL_NAME>");
		/** 予約内容 */
		sb.append("<RESERVATION_DESCRIPTION>" + escapeXml(reservationDescription)
		    + "</RESERVATION_DESCRIPTION>");
		/** 予約コード */
		sb.append("<RESERVATION_CODE>" + escapeXml(reservationCode)
		    + "</RESERVATION_CODE>");
		/** 希望日１ */
		sb.append("<PREFERABLE_RESERVATION_DATE1>" + escapeXml(reservationDate1)
		    + "</PREFERABLE_RESERVATION_DATE1>");
		/** 希望日２ */
		sb.append("<PREFERABLE_RESERVATION_DATE2>" + escapeXml(reservationDate2)
		    + "</PREFERABLE_RESERVATION_DATE2>");
		/** 連絡方法 */
		sb.append("<PREFERABLE_CONTACT_METHOD>" + escapeXml(contactMethod)
		    + "</PREFERABLE_CONTACT_METHOD>");
		/** 連絡可能時間１ */
		sb.append("<PREFERABLE_CONTACT_TIME1>" + escapeXml(contactTime1)
		    + "</PREFERABLE_CONTACT_TIME1>");
		/** 連絡可能時間２ */
		sb.append("<PREFERABLE_CONTACT_TIME2>" + escapeXml(contactTime2)
		    + "</PREFERABLE_CONTACT_TIME2>");
		/** その他の要望 */
		sb.append("<OTHER_REQUESTS>" + escapeXml(otherRequests) + "</OTHER_REQUESTS>");
		/** 代替窓口氏名１ */
		sb.append("<ALT_CUSTOMER_NAME1>" + escapeXml(altCustomerName1)
		    + "</ALT_CUSTOMER_NAME1>");
		/** 代替窓口氏名２ */
		sb.append("<ALT_CUSTOMER_NAME2>" + escapeXml(altCustomerName2) + "</ALT_CUSTOMER_NAME2>");
		/** 代替窓口生年月日 */
		sb.append("<ALT_DATE_OF_BIRTH>" + escapeXml(altDateOfBirth)
		    + "</ALT_DATE_OF_BIRTH>");
		/** 代替窓口郵便番号 */
		sb.append("<ALT_POSTAL_CODE>" + escapeXml(altPostalCode) + "</ALT_POSTAL_CODE>");
		/** 代替窓口住所 */
		sb.append("<ALT_ADDRESS>" + escapeXml(altAddress) + "</ALT_ADDRESS>");
		/** 代替窓口電話番号１ */
		sb.append("<ALT_PHONE_NUMBER1>" + escapeXml(altPhoneNumber1)
		    + "</ALT_PHONE_NUMBER1>");
		/** 代替窓口電話番号２ */
		sb.append("<ALT_PHONE_NUMBER2>" + escapeXml(altPhoneNumber2)
		    + "</ALT_PHONE_NUMBER2>");
		/** 代替窓口ファックス番号 */
		sb.append("<ALT_FAX_NUMBER>" + escapeXml(altFaxNumber) + "</ALT_FAX_NUMBER>");
		/** 代替窓口E-mailアドレス */
		sb.append("<ALT_EMAIL_ADDRESS>" + escapeXml(altEmailAddress)
		    + "</ALT_EMAIL_ADDRESS>");
		/** REQUEST */
		sb.append("</REQUEST>");
		sb.append("</SPML>");
		/* 文字列に変換する */
		String reqData = sb.toString();

		/* サーバとHTTP通信を実施します。 */
		int subResult = this.httpConnector.requestXml(result, "12007", reqData,
		    context);

		/** 通信成功(1)の場合、結果を返す */
		if (1 == subResult)
		{
			/* レスポンスデータを返却する */
			return result.toString();
		}
		// The response of code 12007 is returned raw, or the empty string when requestXml does not
		// give 1.
		return "";
	}// end of requestReservationOfCheck

	/**
	 * マイディーラー整備予約APIを受信します。<br/>
	 * @param  result          解析対象データ
	 */
	public String receiveReservationOfCheck(String result)
	{
		// Only the CODE text of the reservation response is extracted and returned; no map is
		// filled.
		String resultStr = "";

		// result must be non-null; an empty string returns empty without parsing.
		if (result.equals("") == true)
		{
			return "";
		}

		String nameTag = "";

		/* Parserを生成します。 */
		XmlPullParser xmlPullParser = Xml.newPullParser();
		try
		{
			/* 解析対象を設定します。 */
			xmlPullParser.setInput(new StringReader(result));

			int event = xmlPullParser.getEventType();
			while (event != XmlPullParser.END_DOCUMENT)
			{
				switch (event)
				{
					case XmlPullParser.START_DOCUMENT:
						// 処理無し
						break;
					case XmlPullParser.START_TAG:
						nameTag = xmlPullParser.getName();
						if (nameTag.equals("CODE"))
						{
							resultStr = xmlPullParser.nextText();
						}
						break;
					case XmlPullParser.END_DOCUMENT:
						// 処理無し
						break;
					default:
						break;
				}
				event = xmlPullParser.next();
			}
		}
		catch (IOException e)
		{
			/* ログ出力:ERROR */
			Log4z.fatal(e, "MyDealerConnector.receiveReservationOfCheck");
		}
		catch (XmlPullParserException e)
		{
			/* ログ出力:ERROR */
			Log4z.fatal(e, "MyDealerConnector.receiveReservationOfCheck");
		}

		Log4z.trace("### MyDealerConnector.receiveReservationOfCheck result: "
		    + resultStr);
		return resultStr;
	}// end of receiveReservationOfCheck

	/**
	 * XML要素の文字列値として出力するため、特殊文字を文字参照に変換します。<br/>
	 * @param value 変換対象文字列<br/>
	 * @return 変換後文字列<br/>
	 */
	private static String escapeXml(String value)
	{
		// A null value comes back as null, and because every caller concatenates the result into
		// element text, Java string concatenation then writes the four characters null into the
		// request body.
		if (value == null)
		{
			return null;
		}
		// The initial capacity is the input length, which is exact when nothing needs escaping;
		// each replacement lengthens the output, for example a<b of three characters becomes
		// a&lt;b of six.
		StringBuilder sb = new StringBuilder(value.length());
		for (int i = 0; i < value.length(); i++)
		{
			char c = value.charAt(i);
			switch (c)
			{
				case '&':
					// The ampersand gets its own reference so that text already containing "&lt;"
					// is sent as "&amp;lt;" and reaches the server with the same characters the
					// caller passed.
					sb.append("&amp;");
					break;
				// Only &, < and > are replaced and quotes pass through unchanged; every use of
				// this method in the class writes element text, never an attribute value.
				case '<':
					sb.append("&lt;");
					break;
				case '>':
					sb.append("&gt;");
					break;
				default:
					sb.append(c);
					break;
			}
		}
		return sb.toString();
	}// end of escapeXml

	/**
	 * 日付フォーマット変換を行います。<br/>
	 * @param argDate 日付文字列(yyyy/MM/dd HH:mm:ss)<br/>
	 * @return　日付文字列(yyyy/MM/dd曜日 HH:mm)、解析できない場合は空文字<br/>
	 */
	private static String formatDate(String argDate)
	{
		// Calendar.getInstance and the SimpleDateFormat both use the default time zone, so the
		// fields read back from cal are the same wall-clock values that were parsed.
		String checkDate;
		Calendar cal = Calendar.getInstance();
		// A new formatter is made per call; SimpleDateFormat is lenient by default, so
		// out-of-range fields roll over, for example 2000/01/32 00:00:00 parses as 2000/02/01, and
		// text after the seconds is ignored.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		Date date;

		try
		{
			// Empty text, such as a DATE_REGISTERED element missing from the detail, or text not
			// in the expected pattern throws ParseException, and the method returns the empty
			// string.
			date = sdf.parse(argDate);
		}
		catch (ParseException e)
		{
			return "";
		}

		cal.setTime(date);

		// The year is not padded; Calendar months are zero-based, hence the +1, and month and day
		// are padded to two digits with PARAM_LEFT_ZERO, so January gives 01.
		checkDate = String.valueOf(cal.get(Calendar.YEAR));
		checkDate += "/";
		checkDate += String.format(PARAM_LEFT_ZERO,
		    (cal.get(Calendar.MONTH) + 1));
		checkDate += "/";
		checkDate += String.format(PARAM_LEFT_ZERO,
		    cal.get(Calendar.DAY_OF_MONTH));
		/* 曜日 */
		String week = "";
		// Calendar numbers weekdays from Sunday as 1 to Saturday as 7; each maps to a string
		// resource fetched through the application object from AppMain.getApp, which must
		// therefore be available whenever a date is formatted.
		switch (cal.get(Calendar.DAY_OF_WEEK))
		{
			case 2:
				/* 月曜日 */
				week = AppMain.getApp().getString(R.string.form_msg_datetime_monday);
				break;
			case 3:
				/* 火曜日 */
				week = AppMain.getApp().getString(R.string.form_msg_datetime_tuesday);
				break;
			case 4:
				/* 水曜日 */
				week = AppMain.getApp().getString(R.string.form_msg_datetime_wednesday);
				break;
			case 5:
				/* 木曜日 */
				week = AppMain.getApp().getString(R.string.form_msg_datetime_thursday);
				break;
			case 6:
				/* 金曜日 */
				week = AppMain.getApp().getString(R.string.form_msg_datetime_friday);
				break;
			case 7:
				/* 土曜日 */
				week = AppMain.getApp().getString(R.string.form_msg_datetime_saturday);
				break;
			case 1:
				/* 日曜日 */
				week = AppMain.getApp().getString(R.string.form_msg_datetime_sunday);
				break;
		}
		// The weekday text sits directly after the day with no separator, followed by one space
		// before the time.
		checkDate += week + " ";
		// Only hours and minutes are kept, on a 24-hour clock, and seconds are dropped: 21:07:59
		// becomes 21:07.
		checkDate += String.format(PARAM_LEFT_ZERO, cal.get(Calendar.HOUR_OF_DAY));
		checkDate += ":";
		checkDate += String.format(PARAM_LEFT_ZERO, cal.get(Calendar.MINUTE));

		return checkDate;

	}// end of formatDate
}
