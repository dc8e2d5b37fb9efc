/*
 * Builds request XML for listing, reading detail, adding and deleting location entries, and sends
 * each one through the shared HttpConnector under its own request code. The replies are parsed
 * with XmlPullParser. Each request method returns the raw response XML when requestXml reports
 * status 1, and an empty string otherwise. Each receive method takes that string, returns "" at
 * once for an empty input, and otherwise returns the text of the last CODE element it meets.
 * receiveGetList fills a FormItem list supplied by the caller, and receiveGetDetail appends
 * coordinates to a StringBuilder supplied by the caller.
 */
package jp.co.alridor.smartGBOOK.launcher.net;

import android.content.Context;
import android.util.Xml;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;

import jp.co.alridor.smartGBOOK.launcher.form.FormItem;
import jp.co.alridor.smartGBOOK.launcher.location.MyLocation;
import jp.co.alridor.smartGBOOK.launcher.util.Log4z;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Ｇメモリ用通信クラスです。<br>
 * HttpConnector経由で目的電文の通信を行って結果を書き込んで返します。
 */
public class GMemoryConnector {
	/**
	 * Created when the class loads. getInstance returns this one object, so every caller shares
	 * the same HttpConnector reference.
	 */
	private static GMemoryConnector connector = new GMemoryConnector();		///< シングルトンクラス
	private HttpConnector httpConnector = null;

	/**
	 * 結果：正常終了
	 */
	public static final String RESULT_OK = "002000";
	/**
	 * 結果：上限値オーバー
	 */
	public static final String RESULT_LIMIT_OVER = "102001";

	/**
	 * コンストラクタ
	 */
	private GMemoryConnector(){
		super();
		// Fetched once here and reused by every request method below.
		this.httpConnector = HttpConnector.getInstance();
	}

	/**
	 * 当クラスのインスタンスを取得します。
	 * @return 当クラスのインスタンス
	 */
	public static GMemoryConnector getInstance(){
		return GMemoryConnector.connector;
	}

	/**
	 * 「Gメモリ」一覧取得用のXMLファイルを取得します。
	 * @param context コンテキスト
	 * @return 一覧取得送信用XML
	 */
	public String requestGetList(Context context){
		// requestXml writes the response into this builder, and it is read only when the returned
		// status is 1.
		StringBuilder result = new StringBuilder();		// 結果XMLを受け取る文字列バッファ
		StringBuffer xml = new StringBuffer();

		// The list request carries only an empty COMMON element inside SPML; the code "02001"
		// passed below selects the operation.
		xml.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");
		xml.append("<SPML>");
		xml.append("<COMMON />");
		xml.append("</SPML>");

		// 送信・受信XMLを取得
		int iStatus = this.httpConnector.requestXml(result, "02001", xml.toString(), context);
		// Status 1 is the only value treated as success. Every other status becomes "", which
		// receiveGetList then treats as no data.
		if(iStatus == 1){
			return result.toString();		// 成功のとき結果を返す
		}
		return "";			// 失敗のとき空文字を返す
	}

	/**
	 * 取得したXMLを基に「Gメモリ」一覧を登録します。
	 * @param response 一覧取得に使った受信XML
	 * @param gMemorys 一覧取得に使ったFormItem形式のリスト
	 * @return コネクションのレスポンスコード、XMLのエラーコード
	 */
	public String receiveGetList(String response, ArrayList<FormItem> gMemorys){
		XmlPullParser xmlPullParser;
		FormItem gMemory = null;
		String title = "";
		String text = "";
		String address = "";
		String telno = "";
		String memNo = "";
		String lat = "";
		String lon = "";
		String location = "";
		String result = "";
		int event;

		// 空文字入力時、XMLの解析を行わない.
		if(response.equals("")){
			// A failed request yields "", so this guard lets a caller pass a request result
			// straight in. The response must not be null, because equals is called on it.
			return "";
		}

		// A new parser is built for each call. Each START_TAG is matched by name, and the END_TAG
		// check after the switch closes an entry.
		xmlPullParser = Xml.newPullParser();
		try{
			xmlPullParser.setInput(new StringReader(response));
			// 次のreturn値(タグ)を取得
			event = xmlPullParser.getEventType();
			while(event != XmlPullParser.END_DOCUMENT){
				// The default label sits before START_TAG, but a Java switch matches by value, so
				// START_TAG still reaches its own branch and every other event just breaks.
				switch(event){
					case XmlPullParser.START_DOCUMENT:		// XML開始
					case XmlPullParser.END_TAG:				// 終了タグ開始
					default:
						break;
					case XmlPullParser.START_TAG:			// 開始タグ開始
						String tag = xmlPullParser.getName();
						// 結果を取得
						if(tag.equals("CODE")){
							// nextText reads the element's text and leaves the parser on that
							// element's END_TAG, which the next() at the end of the loop steps
							// past. If CODE appears more than once, the last value wins.
							result = xmlPullParser.nextText();
						}
						// 地点の開始
						else if(tag.equals("GMEMORYLISTINFO")){
							// Fields are reset at the start of each entry, so an entry missing a
							// field gets "" instead of the previous entry's value. location is not
							// reset here, but it is stored only when both coordinates are present.
							title = "";
							text = "";
							address = "";
							telno = "";
							memNo = "";
							lat = "";
							lon = "";
						}
						// 管理番号の取得
						else if(tag.equals("MEM_NO")){
							memNo = xmlPullParser.nextText();
						}
						// 表示地点名の取得
						else if(tag.equals("TITLE")){
							title = xmlPullParser.nextText();
						}
						// メモ欄の取得
						else if(tag.equals("TEXT")){
							text = xmlPullParser.nextText();
						}
						// 緯度の取得
						else if(tag.equals("LAT")){
							lat = xmlPullParser.nextText();
						}
						// 経度の取得
						else if(tag.equals("LON")){
							lon = xmlPullParser.nextText();
						}
						// アドレスの取得
						else if(tag.equals("ADDRESS")){
							address = xmlPullParser.nextText();
						}
						// 電話番号の取得
						else if(tag.equals("TELEPHONE")){
							telno = xmlPullParser.nextText();
						}
						break;
				}
				// 地点の終了タグで一覧に登録
				if(event == XmlPullParser.END_TAG){
					// The test uses the event variable, so it fires on the END_TAG returned by
					// next(), not on the end tags that nextText moved over.
					if(xmlPullParser.getName().equals("GMEMORYLISTINFO")){
						// Each entry becomes a FormItem built from MEM_NO, TITLE, ADDRESS, the
						// fixed "g-item" string and 0. TEXT and TELEPHONE go into its map under
						// "text" and "telno".
						gMemory = new FormItem(memNo, title, address, "g-item", 0);
						gMemory.map.put("text", text);
						gMemory.map.put("telno", telno);
						// 緯度・経度が空文字でないときのみコンマで連結して登録
						if(lat != null && !lat.equals("") && lon != null && !lon.equals("")){
							// Each coordinate passes through MyLocation.getLocationValue and is
							// stored as latitude, comma, longitude. If either coordinate is empty,
							// the entry has no "location" key at all.
							location = MyLocation.getLocationValue(lat, "lat");
							location += ",";
							location += MyLocation.getLocationValue(lon, "lon");
							gMemory.map.put("location", location);
						}
						// Entries are appended in document order, and the caller's list is not
						// cleared first.
						gMemorys.add(gMemory);
					}
				}
				event = xmlPullParser.next();
			}
		}
		catch(IOException e){
			// On a parse or read error the exception is logged. The CODE read so far is still
			// returned, and entries added before the error stay in the list.
			Log4z.fatal(e, "GMemoryConnector.receiveGetList");
		}
		catch(XmlPullParserException e){
			Log4z.fatal(e, "GMemoryConnector.receiveGetList");
		}

		Log4z.trace("### GMemoryConnector.receiveGetList result: " + result);
		// Returns "" when no CODE element was found, the same value as for an empty response, so
		// the result alone cannot tell the two apart.
		return result;
	}

	/**
	 * 「Gメモリ」詳細取得用のXMLを取得します。
	 * @param memNo ひとつの管理番号
	 * @param context コンテキスト
	 * @return 詳細取得送信用XML
	 */
	public String requestGetDetail(String memNo, Context context){
		StringBuilder result = new StringBuilder();		// 結果XMLを受け取る文字列バッファ
		StringBuffer xml = new StringBuffer();

		xml.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");
		xml.append("<SPML>");
		xml.append("<COMMON />");
		xml.append("<MEM_NO>" + memNo + "</MEM_NO>");
		xml.append("</SPML>");

		// 送信・受信XMLを取得
		int iStatus = this.httpConnector.requestXml(result, "02002", xml.toString(), context);
		// Same send pattern as requestGetList, under code "02002".
		if(iStatus == 1){
			return result.toString();		// 成功のとき結果を返す
		}
		return "";			// 失敗のとき空文字を返す
	}

	/**
	 * 取得したXMLを基に「Gメモリ」詳細を登録します。
	 * @param response 詳細取得に使った受信XML
	 * @param location 詳細取得に使った緯度経度の入る文字列バッファ
	 * @return コネクションのレスポンスコード、XMLのエラーコード
	 */
	public String receiveGetDetail(String response, StringBuilder location){
		XmlPullParser xmlPullParser;
		String lat = "";
		String lon = "";
		String result = "";
		int event;

		// 空文字入力時、XMLの解析を行わない.
		if(response.equals("")){
			return "";
		}

		// Same event loop as receiveGetList, but only CODE, LAT and LON are read.
		xmlPullParser = Xml.newPullParser();
		try{
			xmlPullParser.setInput(new StringReader(response));
			// 次のreturn値(タグ)を取得
			event = xmlPullParser.getEventType();
			while(event != XmlPullParser.END_DOCUMENT){
				switch(event){
					case XmlPullParser.START_DOCUMENT:		// XML開始
					case XmlPullParser.END_TAG:				// 終了タグ開始
					default:
						break;
					case XmlPullParser.START_TAG:			// 開始タグ開始
						String tag = xmlPullParser.getName();
						// 結果を取得
						if(tag.equals("CODE")){
							result = xmlPullParser.nextText();
						}
						// 地点の開始
						else if(tag.equals("GMEMORYLISTINFO")){
							// Coordinates are reset at the start of each entry, so one entry's
							// values do not carry into the next.
							lat = "";
							lon = "";
						}
						// 緯度の取得
						else if(tag.equals("LAT")){
							lat = xmlPullParser.nextText();
						}
						// 経度の取得
						else if(tag.equals("LON")){
							lon = xmlPullParser.nextText();
						}
						break;
				}
				// 地点の終了タグで緯度経度を登録
				if(event == XmlPullParser.END_TAG){
					if(xmlPullParser.getName().equals("GMEMORYLISTINFO")){
						// 緯度・経度が空文字でないときのみコンマで連結して登録
						if(lat != null && !lat.equals("") && lon != null && !lon.equals("")){
							// For each entry that has both coordinates, the converted pair is
							// appended to the caller's builder. Two such entries are appended back
							// to back with nothing between them, and with none the builder is left
							// untouched.
							location.append(MyLocation.getLocationValue(lat, "lat"));
							location.append(",");
							location.append(MyLocation.getLocationValue(lon, "lon"));
						}
					}
				}
				event = xmlPullParser.next();
			}
		}
		catch(IOException e){
			Log4z.fatal(e, "GMemoryConnector.receiveGetDetail");
		}
		catch(XmlPullParserException e){
			Log4z.fatal(e, "GMemoryConnector.receiveGetDetail");
		}

		Log4z.trace("### GMemoryConnector.receiveGetDetail result: " + result);
		return result;
	}

    /**
     * 「Gメモリ」登録時のXMLまたは空文字を送信して情報を返します。
     * @param name 表示地点名
     * @param lat 緯度
     * @param lon 経度
     * @param address 住所
     * @param telNo 電話番号
     * @param context コンテキスト
     * @return レスポンスXMLまたは空文字列.
     */
	public String requestAdd(String name, String lat, String lon, String address, String telNo, Context context){
		StringBuilder result = new StringBuilder();		// 結果XMLを受け取る文字列バッファ
		StringBuffer xml = new StringBuffer();

		Log4z.trace("### GMemoryConnector.requestAdd name:" + name + ", lat:" + lat + ", lon:" + lon + ", address:" + address + ", telNo:" + telNo);
		xml.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");
		xml.append("<SPML>");
		xml.append("<COMMON />");
		xml.append("<GMEMORYDATASET>");
		// A single entry always carries COL_NO 001, the same first number that requestAddMultiple
		// gives.
		xml.append("<COL_NO>001</COL_NO>");
		// Only the name and the address pass through HttpConnector.escape; lat, lon and telNo are
		// inserted as given.
		xml.append("<TITLE>" + this.httpConnector.escape(name) + "</TITLE>");
		xml.append("<TEXT></TEXT>");
		xml.append("<LAT>" + lat + "</LAT>");
		xml.append("<LON>" + lon + "</LON>");
		xml.append("<ADID></ADID>");
		xml.append("<ADDRESS>" + this.httpConnector.escape(address) + "</ADDRESS>");
		xml.append("<TELEPHONE>" + telNo + "</TELEPHONE>");
		xml.append("<GENRE_LARGE_ID></GENRE_LARGE_ID>");
		xml.append("<GENRE_MIDDLE_ID></GENRE_MIDDLE_ID>");
		xml.append("<GENRE_SMALL_ID></GENRE_SMALL_ID>");
		xml.append("</GMEMORYDATASET>");
		xml.append("</SPML>");

		// 送信・受信XMLを取得
		int iStatus = this.httpConnector.requestXml(result, "02003", xml.toString(), context);
		// Sent under code "02003", the same code requestAddMultiple uses.
		if(iStatus == 1){
			return result.toString();		// 成功のとき結果を返す
		}
		return "";			// 失敗のとき空文字を返す
	}

	/**
	 * 「Gメモリ」登録時のXMLまたは空文字を送信して情報を返します。
	 * @param gMemoryInfos 登録する「Gメモリ」情報のリスト
	 * @param context コンテキスト
	 * @return  レスポンスXMLまたは空文字列.
	 */
	public String requestAddMultiple(ArrayList<GMemoryInfo> gMemoryInfos, Context context){
		StringBuilder result = new StringBuilder();		// 結果XMLを受け取る文字列バッファ
		StringBuffer xml = new StringBuffer();
		// Sequence number for COL_NO. It starts at 1 and goes up once per entry.
		int         col_no = 1; // COL_NO

		xml.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");
		xml.append("<SPML>");
		xml.append("<COMMON />");
		// An empty list still sends an SPML document holding only COMMON, with no GMEMORYDATASET.
		for(GMemoryInfo info : gMemoryInfos){
			xml.append("<GMEMORYDATASET>");
			// %03d pads to three digits: entry 1 gives "001" and entry 12 gives "012". From the
			// thousandth entry on, the value grows to four digits ("1000") and is not cut.
			xml.append("<COL_NO>" + String.format("%03d", col_no) + "</COL_NO>");
			xml.append("<TITLE>" + this.httpConnector.escape(info.getName()) + "</TITLE>");
			xml.append("<TEXT></TEXT>");
			// The GMemoryInfo getters return "" for null fields, so a missing coordinate becomes
			// an empty element instead of the text "null".
			xml.append("<LAT>" + info.getLat() + "</LAT>");
			xml.append("<LON>" + info.getLon() + "</LON>");
			xml.append("<ADID></ADID>");
			xml.append("<ADDRESS>" + this.httpConnector.escape(info.getAddress()) + "</ADDRESS>");
			xml.append("<TELEPHONE>" + info.getTelNo() + "</TELEPHONE>");
			xml.append("<GENRE_LARGE_ID></GENRE_LARGE_ID>");
			xml.append("<GENRE_MIDDLE_ID></GENRE_MIDDLE_ID>");
			xml.append("<GENRE_SMALL_ID></GENRE_SMALL_ID>");
			xml.append("</GMEMORYDATASET>");
			col_no++;
		}
		xml.append("</SPML>");

		// 送信・受信XMLを取得
		int iStatus = this.httpConnector.requestXml(result, "02003", xml.toString(), context);
		if(iStatus == 1){
			return result.toString();		// 成功のとき結果を返す
		}
		return "";			// 失敗のとき空文字を返す
	}

	/**
	 * 取得したXMLを基に「Gメモリ」登録情報を登録します。
	 * @param response 登録に使った受信XML
	 * @return コネクションのレスポンスコード、XMLのエラーコード
	 */
	public String receiveAdd(String response){
		XmlPullParser xmlPullParser;
		String result = "";
		int event;

		// 空文字入力時、XMLの解析を行わない.
		if(response.equals("")){
			return "";
		}

		xmlPullParser = Xml.newPullParser();
		try{
			xmlPullParser.setInput(new StringReader(response));
			// 次のreturn値(タグ)を取得
			event = xmlPullParser.getEventType();
			// Only the CODE text is taken from the add response; all other events pass through.
			while(event != XmlPullParser.END_DOCUMENT){
				switch(event){
					case XmlPullParser.START_DOCUMENT:		// XML開始
					case XmlPullParser.END_TAG:				// 終了タグ開始
					default:
						break;
					case XmlPullParser.START_TAG:			// 開始タグ開始
						String tag = xmlPullParser.getName();
						if(tag.equals("CODE")){		// 結果を取得
							result = xmlPullParser.nextText();
						}
						break;
				}
				event = xmlPullParser.next();
			}
		}
		catch(IOException e){
			Log4z.fatal(e, "GMemoryConnector.receiveAdd");
		}
		catch(XmlPullParserException e){
			Log4z.fatal(e, "GMemoryConnector.receiveAdd");
		}

		Log4z.trace("### GMemoryConnector.receiveAdd result: " + result);
		return result;
	}

	/**
	 * 「Gメモリ」削除時のXMLを生成して返します。
	 * @param memNos カンマで連結された管理番号
	 * @param context コンテキスト
	 * @return 削除送信用XML
	 */
	public String requestDelete(String memNos, Context context){
		StringBuilder result = new StringBuilder();		// 結果XMLを受け取る文字列バッファ
		StringBuffer xml = new StringBuffer();
		// Example: "12,,34" splits into "12", "" and "34", and the empty piece is skipped below,
		// giving two MEM_NO elements. split drops trailing empties, so "12," yields one MEM_NO,
		// and "" yields none.
		String[] memNo = memNos.split(",");

		xml.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");
		xml.append("<SPML>");
		xml.append("<COMMON />");
		for(String number : memNo){
			if(!(number.equals(""))){
				xml.append("<MEM_NO>" + number + "</MEM_NO>");
			}
		}

		xml.append("</SPML>");

		// 送信・受信XMLを取得
		int iStatus = this.httpConnector.requestXml(result, "02004", xml.toString(), context);
		// Code "02004" is used; as with the other requests, only status 1 returns the response
		// XML.
		if(iStatus == 1){
			return result.toString();		// 成功のとき結果を返す
		}
		return "";			// 失敗のとき空文字を返す
	}

	/**
	 * 取得したXMLを基に「Gメモリ」を削除します。
	 * @param response 削除に使った受信XML
	 * @return コネクションのレスポンスコード、XMLのエラーコード
	 */
	public String receiveDelete(String response){
		XmlPullParser xmlPullParser;
		String result = "";
		int event;

		// 空文字入力時、XMLの解析を行わない.
		if(response.equals("")){
			return "";
		}

		// Parses only CODE, in the same way as receiveAdd; the two methods differ only in their
		// log labels.
		xmlPullParser = Xml.newPullParser();
		try{
			xmlPullParser.setInput(new StringReader(response));
			// 次のreturn値(タグ)を取得
			event = xmlPullParser.getEventType();
			while(event != XmlPullParser.END_DOCUMENT){
				switch(event){
					case XmlPullParser.START_DOCUMENT:		// XML開始
					case XmlPullParser.END_TAG:				// 終了タグ開始
					default:
						break;
					case XmlPullParser.START_TAG:			// 開始タグ開始
						String tag = xmlPullParser.getName();
						if(tag.equals("CODE")){		// 結果を取得
							result = xmlPullParser.nextText();
						}
						break;
				}
				event = xmlPullParser.next();
			}
		}
		catch(IOException e){
			Log4z.fatal(e, "GMemoryConnector.receiveDelete");
		}
		catch(XmlPullParserException e){
			Log4z.fatal(e, "GMemoryConnector.receiveDelete");
		}

		Log4z.trace("### GMemoryConnector.receiveDelete result: " + result);
		return result;
	}

}
