/*
 * Builds SPML request messages for the OPS server, sends them through the shared HttpConnector,
 * and reads the XML replies with a pull parser. Each request method returns the raw response only
 * when requestXml reports 1, and an empty string otherwise. The matching receive method treats
 * that empty string as no reply and returns an empty result code. receiveGetReceives turns the
 * report list into FormItem rows for display, while waitReceives sends the same 04002 request and
 * only checks whether any READ value is 0. Parse errors are logged, and the result code read up to
 * that point is returned.
 */
package jp.co.alridor.smartGBOOK.launcher.net;

import android.content.Context;
import android.util.Xml;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;

import jp.co.alridor.smartGBOOK.R;
import jp.co.alridor.smartGBOOK.launcher.AppMain;
import jp.co.alridor.smartGBOOK.launcher.form.FormItem;
import jp.co.alridor.smartGBOOK.launcher.location.MyLocation;
import jp.co.alridor.smartGBOOK.launcher.util.Log4z;
import jp.co.alridor.smartGBOOK.launcher.util.Utility;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class OpsConnector {
	// 結果コード: 正常終了
	public static final String RESULT_OK = "004000";

	// singleton pattern
	private static OpsConnector connector = new OpsConnector();
	private OpsConnector() {
		// The httpConnector field initializer sets null before this constructor body runs, so the
		// instance assigned here is the one that is kept.
		httpConnector = HttpConnector.getInstance();
	}
	public static OpsConnector getInstance() {
		return connector;
	}

	// public members
	/**
	 * XML形式の電文を作成し、位置情報を送信するメソッド
	 * @param lat 現在地GPS緯度
	 * @param lon 現在地GPS経度
	 * @param spcFlg SPC_FLGの値（空でなければ付加する）
	 * @param context コンテキスト
	 * @return XML電文
	 */
	public String requestInformLocation(String lat, String lon, String spcFlg, Context context) {
		// Filled by requestXml with the response body; it is read only when the call reports 1.
		StringBuilder xmlRes = new StringBuilder();

		// make xml request
		StringBuffer xml = new StringBuffer();
		xml.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");
		xml.append("<SPML>");
		xml.append("<COMMON />");
		xml.append("<POS>");
		xml.append("<CUR_POS_LAT>" + lat + "</CUR_POS_LAT>");
		xml.append("<CUR_POS_LON>" + lon + "</CUR_POS_LON>");
		// 取得したフラグ情報が空文字以外なら追加
		if(null != spcFlg && !"".equals(spcFlg)) {
			xml.append("<SPC_FLG>" + spcFlg + "</SPC_FLG>");
		}
		xml.append("</POS>");
		xml.append("</SPML>");

		// request xml
		int result = httpConnector.requestXml(xmlRes, "04001", xml.toString(), context);
		if (result == 1) {
			return xmlRes.toString();
		}

		return "";
	}
	/**
	 * 受信済XML形式の電文を解析するメソッド-位置情報送信
	 * @param xmlRes 入力値
	 * @return 結果コード
	 */
	public String receiveInformLocation(String xmlRes) {
		// validate
		if (xmlRes.equals("")) {
			return "";
		}

		// parse xml response
		String opsResult = "";
		XmlPullParser xpp = Xml.newPullParser();
		try {
			xpp.setInput(new StringReader(xmlRes));
			int eventType = xpp.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				if (eventType == XmlPullParser.START_TAG) {
					String name = xpp.getName();

					// If several CODE elements occur, the last one read is the result.
					if (name.equals("CODE")) {
						// return code
						opsResult = xpp.nextText();
					}
				}

				eventType = xpp.next();
			}
		} catch (IOException e) {
			Log4z.fatal(e, "OpsConnector.receiveInformLocation");
		} catch (XmlPullParserException e) {
			Log4z.fatal(e, "OpsConnector.receiveInformLocation");
		}

		return opsResult;
	}
	/**
	 * XML形式の電文を作成し、措置情報を取得するメソッド
	 * @param context コンテキスト
	 * @return XML電文
	 */
	public String requestGetReceives(Context context) {
		// The 04002 request carries only the COMMON element; the reply holds the report list.
		StringBuilder xmlRes = new StringBuilder();

		// make xml request
		StringBuffer xml = new StringBuffer();
		xml.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");
		xml.append("<SPML>");
		xml.append("<COMMON />");
		xml.append("</SPML>");

		// request xml
		int result = httpConnector.requestXml(xmlRes, "04002", xml.toString(), context);
		if (result == 1) {
			return xmlRes.toString();
		}
		return "";
	}
	/**
	 * 受信済XML形式の電文を解析するメソッド-措置情報取得
	 * @param xmlRes 入力値
	 * @return 結果コード
	 * @param targets 表示項目の格納先
	 */
	public String receiveGetReceives(String xmlRes, ArrayList<FormItem> targets) {
		// decl
		String opsResult = "";
		// Holds the DATE of the current LIST so the following TIME can be joined to it; it is
		// cleared at each LIST start.
		String opsDate = "";
		// レコードエレメント
		String locSeqNo = "";
		String locName = "";
		String locAdr = "";
		String locLat = "";
		String locLon = "";
		String locBywyNo = "";
		String locSendFlg = "";
		// 電話番号
		String locTel = "";
		// 処理済みのLIST要素の数
		int listCount = 0;
		// 表示項目を格納するための配列
		FormItem itemDist = null;
		// Via points (SNDFLG 2) and spots (SNDFLG 3) of the current LIST; both are reused and
		// cleared at every LIST start.
		ArrayList<FormItem> itemDist2s = new ArrayList<FormItem>();
		ArrayList<FormItem> itemDist3s = new ArrayList<FormItem>();

		// validate
		if (xmlRes.equals("")) {
			return "";
		}

		// parse xml response
		XmlPullParser xpp = Xml.newPullParser();
		try {
			// init
			xpp.setInput(new StringReader(xmlRes));
			int eventType = xpp.getEventType();

			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG: {
					String name = xpp.getName();

					if (name.equals("CODE")) {
						// return code
						opsResult = xpp.nextText();
					} else if (name.equals("LIST"))	{
						// リストの個数を制限する
						if (listCount >= 5) {
							Log4z.trace(
								"### OpsConnector.receiveGetReceives result: " + opsResult
							);
							// リストのフッター
			        		targets.add(new FormItem(13, "idfooter", ""));
							// Returning here skips the footer step at the end, so the footer is
							// added only once.
							return opsResult;
						}
						listCount++;
						// reset
						itemDist2s.clear();
						itemDist3s.clear();
						itemDist = null;
						opsDate = "";
					} else if (name.equals("DATE")) {
						// 通報日付
						opsDate = xpp.nextText();
					} else if (name.equals("TIME")) {
						// 通報時刻
						String opsTime = xpp.nextText();
						// DATE must precede TIME within a LIST; the joined string is the item id,
						// and formatDate receives the same joined text for display.
						String opsDatetime = opsDate + opsTime;
						String nameValue = Utility.formatDate(opsDate + opsTime);
						// Type 12 marks the date-time heading row that starts each report.
						targets.add(new FormItem(12, opsDatetime, nameValue));
					} else if (name.equals("RCDELM")) {
						// reset item
						locSeqNo = "";
						locName = "";
						locAdr = "";
						locLat = "";
						locLon = "";
						locBywyNo = "";
						locSendFlg = "";
						locTel ="";
					} else if (name.equals("SEQ_NO")) {
						locSeqNo = xpp.nextText();
					} else if (name.equals("NAME")) {
						locName = xpp.nextText();
					} else if (name.equals("TEL")) {
						locTel = xpp.nextText();
					} else if (name.equals("ADR")) {
						locAdr = xpp.nextText();
					} else if (name.equals("LAT")) {
						locLat = xpp.nextText();
					} else if (name.equals("LON")) {
						locLon = xpp.nextText();
					} else if (name.equals("BYWY_NO")) {
						locBywyNo = xpp.nextText();
					} else if (name.equals("SNDFLG")) {
						locSendFlg = xpp.nextText();
					}
				} break;
				case XmlPullParser.END_TAG: {
					String name = xpp.getName();

					// A record is turned into an item at its end tag, when all of its child values
					// have been read.
					if (name.equals("RCDELM")) {
						if (locSendFlg.equals("1")) {
							// Only one destination is kept per LIST; a later record with SNDFLG 1
							// replaces the earlier one.
							itemDist = new FormItem(locSeqNo, locName, locAdr, "ops-receives-detail", 0);
			        		itemDist.map.put("header", AppMain.getApp().getString(R.string.form_msg_destination));
			        		itemDist.map.put("telno", locTel);

							// 目的地の緯度経度
							String nowLocLatLon = MyLocation.getLocationValue(locLat, "lat") + ","+ MyLocation.getLocationValue(locLon, "lon");
							itemDist.map.put("location", nowLocLatLon);
						} else if (locSendFlg.equals("2")) {
							FormItem itemVia = new FormItem(locSeqNo, locName, locAdr, "ops-receives-detail", 0);
			        		// The via header is the via text followed by BYWY_NO, so the route
			        		// number appears in the heading.
			        		itemVia.map.put("header", AppMain.getApp().getString(R.string.form_msg_via) + locBywyNo);
			        		itemVia.map.put("telno", locTel);

							// 経由地の緯度経度
							String nowLocLatLon = MyLocation.getLocationValue(locLat, "lat") + ","+ MyLocation.getLocationValue(locLon, "lon");
							itemVia.map.put("location", nowLocLatLon);

							itemDist2s.add(itemVia);
						} else if (locSendFlg.equals("3")) {
							FormItem itemSpot = new FormItem(locSeqNo, locName, locAdr, "ops-receives-spot-map", 0);
			        		itemSpot.map.put("header", AppMain.getApp().getString(R.string.form_msg_spot_info));
			        		itemSpot.map.put("telno", locTel);

							// 地点の緯度経度
							String nowLocLatLon = MyLocation.getLocationValue(locLat, "lat") + ","+ MyLocation.getLocationValue(locLon, "lon");
							itemSpot.map.put("location", nowLocLatLon);

							itemDist3s.add(itemSpot);
						}
					} else if (name.equals("DIST")) {
						if (itemDist != null) {
							if (itemDist2s.size() > 0) {
			            		// A clone is stored because itemDist2s is cleared at the next
			            		// LIST; with via points present the action becomes
			            		// ops-receives-dest.
			            		itemDist.map.put("receives", itemDist2s.clone());
								itemDist.setAction("ops-receives-dest");
								targets.add(itemDist);
							} else {
								targets.add(itemDist);
							}
						}
					} else if (name.equals("INFO")) {
						// A single spot is shown as it is; several spots are shown as one summary
						// row.
						if (itemDist3s.size() == 1) {
							targets.add(itemDist3s.get(0));
						} else if (itemDist3s.size() > 1) {
							FormItem item = itemDist3s.get(0);
							// With three spots, the suffix is the two message strings around "2",
							// the count of spots beyond the first.
							String appendText = AppMain.getApp().getString(R.string.form_msg_ops_receives_1)
									   + Integer.toString(itemDist3s.size()-1)
									   + AppMain.getApp().getString(R.string.form_msg_ops_receives_2);
							// The summary row copies the first spot's id, extra and action, and it
							// keeps the full spot list under receives for the detail view.
							FormItem item2 = new FormItem(item.getId(), item.getValue() + appendText, item.getExtra(), item.getAction(), 0);
							item2.map.put("header",(String) item.map.get("header"));
							item2.map.put("telno",(String) item.map.get("telno"));
			    		    item2.map.put("location",(String) item.map.get("location"));
							item2.map.put("receives", itemDist3s.clone());
							targets.add(item2);
						}
					}
				} break;
				}

				eventType = xpp.next();
			}
		} catch (IOException e) {
			Log4z.fatal(e, "OpsConnector.receiveGetReceives");
		} catch (XmlPullParserException e) {
			Log4z.fatal(e, "OpsConnector.receiveGetReceives");
		}
		// リストが存在する時のみ、フッターを表示する
		if(targets.size() > 0) {
	 		targets.add(new FormItem(13, "idfooter", ""));
		}
		Log4z.trace(
			"### OpsConnector.receiveGetReceives result: " + opsResult
		);
		return opsResult;
	}
	/**
	 * XML形式の電文を作成し、対サーバ通信するメソッド-待受処理
	 * @param context コンテキスト
	 * @return 待受状態
	 */
	public String waitReceives(Context context) {
		// 返却値を空文字に初期化
		String opsResult = "";
		// サーバからの応答を格納する
		StringBuilder xmlRes = new StringBuilder();

		// make xml request
		StringBuffer xml = new StringBuffer();
		xml.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");
		xml.append("<SPML>");
		xml.append("<COMMON />");
		xml.append("</SPML>");

		// request xml
		int result = httpConnector.requestXml(xmlRes, "04002", xml.toString(), context);
		if (result == 1) {
			String value = "";
			XmlPullParser xpp = Xml.newPullParser();
			try {
				// init
				xpp.setInput(new StringReader(xmlRes.toString()));
				int eventType = xpp.getEventType();

				while (eventType != XmlPullParser.END_DOCUMENT) {
					switch (eventType) {
					case XmlPullParser.START_TAG: {
						String name = xpp.getName();
						if (name.equals("LIST"))	{
							value = "";
						} else if (name.equals("READ")) {
							// READの値を取得
							value = xpp.nextText();
						}
					} break;
					}
					// The check runs after each event, so the first READ of 0 stops parsing with
					// the result found.
					if((value != null) && value.equals("0")) {
						// READが0の場合は措置受信あり
						opsResult = "found";
						break;
					}

					eventType = xpp.next();
				}
			} catch (IOException e) {
				Log4z.fatal(e, "OpsConnector.waitReceives");
			} catch (XmlPullParserException e) {
				Log4z.fatal(e, "OpsConnector.waitReceives");
			}
		}
		Log4z.trace(
			"### OpsConnector.waitReceives result: " + opsResult
		);
		return opsResult;
	}
	/**
	 * XML形式の電文を作成するメソッド-専用電話番号取得
	 * @param context コンテキスト
	 * @return XML電文
	 */
	public String requestGetTelNo(Context context) {
		StringBuilder xmlRes = new StringBuilder();

		// make xml request
		StringBuffer xml = new StringBuffer();
		xml.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");
		xml.append("<SPML>");
		xml.append("<COMMON />");
		xml.append("</SPML>");

		// request xml
		int result = httpConnector.requestXml(xmlRes, "04003", xml.toString(), context);
		if (result == 1) {
			return xmlRes.toString();
		}
		return "";
	}
	/**
	 * 受信済XML形式の電文を解析するメソッド-専用電話番号取得
	 * @param xmlRes 入力値
	 * @param opsTel 専用電話番号の格納先
	 * @return 結果コード
	 */
	public String receiveGetTelNo(String xmlRes, StringBuilder opsTel) {
		// decl
		String opsResult = "";

		// validate
		if (xmlRes.equals("")) {
			return "";
		}

		// parse xml response
		XmlPullParser xpp = Xml.newPullParser();
		try {
			xpp.setInput(new StringReader(xmlRes));
			int eventType = xpp.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				if (eventType == XmlPullParser.START_TAG) {
					String name = xpp.getName();

					if (name.equals("CODE")) {
						// return code
						opsResult = xpp.nextText();
					} else if (name.equals("OPS_TEL")) {
						// Text is appended, so several OPS_TEL elements end up joined in opsTel.
						opsTel.append(xpp.nextText());
					}
				}

				eventType = xpp.next();
			}
		} catch (IOException e) {
			Log4z.fatal(e, "OpsConnector.receiveGetTelNo");
		} catch (XmlPullParserException e) {
			Log4z.fatal(e, "OpsConnector.receiveGetTelNo");
		}
		Log4z.trace(
			"### OpsConnector.receiveGetTelNo result: " + opsResult
		);
		return opsResult;
	}

	// private
	private HttpConnector httpConnector = null;
}
