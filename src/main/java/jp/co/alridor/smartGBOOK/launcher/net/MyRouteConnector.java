/*
 * Builds the route-list XML request, sends it through the shared HttpConnector, and parses the
 * response into FormItems. receiveGetReceives walks the XML with a pull parser, keeping per-route
 * and per-point state in local variables. It emits one "myroute-dest" item per route, holding its
 * via points and destination as a "receives" list, and appends a footer item if the list ends up
 * non-empty. It returns the response's CODE text.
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

/**
 * マイルート機能リクエストクラス(旧マイルート機能用の作りのため現時点は未使用)
 */
@Deprecated
public class MyRouteConnector {
	/**
	 * Result code for a successful route response.
	 */
	public static final String RESULT_OK = "014000";

	private static MyRouteConnector connector = new MyRouteConnector();

	private HttpConnector httpConnector = null;

	private MyRouteConnector() {
		httpConnector = HttpConnector.getInstance();
	}

	public static MyRouteConnector getInstance() {
		return connector;
	}

	/**
	 * マイルート一覧リクエスト
	 * @param context コンテキスト
	 * @return
	 */
	public String requestGetReceives(Context context) {
		StringBuilder response = new StringBuilder();
		StringBuffer request = new StringBuffer();
		request.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>")
		.append("<SPML>")
		.append("<COMMON />")
		.append("<GET_MYRT>")
		.append("<USR_POS_DTM>wgs</USR_POS_DTM>")
		.append("<USR_POS_UNT>dms</USR_POS_UNT>")
		.append("</GET_MYRT>")
		.append("</SPML>");

		// Only status 1 is treated as success; any other status yields "", which
		// receiveGetReceives treats as nothing to parse.
		int status = httpConnector.requestXml(response, "14001", request.toString(), context);
		if (status == 1) {
			return response.toString();
		} else {
			return "";
		}
	}

	/**
	 * マイルート一覧リクエスト結果レスポンス解析
	 * @param xml
	 * @param receives
	 * @return
	 */
	public String receiveGetReceives(String xml, ArrayList<FormItem> receives) {
		String result = "";
		String receiveTitle = "";
		String receiveDate = "";
		int receiveCount = 0;
		int receiveIndex = 0;
		String seqNo = "";
		String telNo= "";
		String lat = "";
		String lon = "";
		String lg = "";
		String la = "";
		String iconID = "";
		String detailTitle = "";
		String detailAddress = "";
		FormItem inboxItem = null;
		FormItem detailItem = null;
		ArrayList<FormItem> detailItems = new ArrayList<FormItem>();

		// An empty response leaves receives untouched and returns "" in place of a result code.
		if(xml.equals("")){
			return "";
		}

		XmlPullParser parser = Xml.newPullParser();
		try {
			parser.setInput(new StringReader(xml));
			int events = parser.getEventType();
			while(events != XmlPullParser.END_DOCUMENT) {
				switch (events) {
				case XmlPullParser.START_TAG:
					String tag = parser.getName();
					if (tag.equals("CODE")) { result = parser.nextText(); }
					else if (tag.equals("MYRT_INF_LST")) {
						// Each route block starts fresh. The collected point list is cleared here,
						// which is safe because earlier routes store a clone of it.
						detailItems.clear();
						receiveTitle = "";
						receiveDate = "";
						receiveCount = 0;
						detailItem = null;
					} else if (tag.equals("MYRT_TITLE")) { receiveTitle = parser.nextText(); }
					else if (tag.equals("MYRT_CRE_DT")) { receiveDate = parser.nextText(); }
					else if (tag.equals("MYRT_DETL_NUM")) {
						String number = parser.nextText();
						if(number != null && number.equals("") == false){
							// The declared point count; the point whose index equals it becomes
							// the destination.
							receiveCount = Integer.valueOf(number);
						}
					} else if (tag.equals("MYRT_DETL_LST")) {
						// Resets per-point fields so values from the previous point do not carry
						// over when a tag is absent.
						detailTitle = ""; detailAddress = ""; iconID = ""; seqNo = "";
						telNo = ""; receiveIndex = 0; lat = ""; lon = "";
					} else if (tag.equals("MYRT_SEQ_NO")) { seqNo = parser.nextText(); }
					else if (tag.equals("MYRT_ICN_ID")) { iconID = parser.nextText(); }
					else if (tag.equals("MYRT_NAM")) { detailTitle = parser.nextText(); }
					else if (tag.equals("MYRT_ADR")) { detailAddress = parser.nextText(); }
					else if (tag.equals("MYRT_TEL")) { telNo = parser.nextText(); }
					else if (tag.equals("MYRT_LAT")) { lat = parser.nextText(); }
					else if (tag.equals("MYRT_LON")) { lon = parser.nextText(); }
					else if (tag.equals("MYRT_BY_WY_NO")) {
						String byWayNo = parser.nextText();
						if(byWayNo != null && byWayNo.equals("") == false){
							// The by-way number is shifted by one. For example, by-way 0 gives
							// index 1, and with a point count of 3, by-way 2 gives index 3, which
							// marks the destination.
							receiveIndex = 1 + Integer.valueOf(byWayNo).intValue();
						}
					}
					break;
				case XmlPullParser.END_TAG:
					String tag2 = parser.getName();
					if (tag2.equals("MYRT_DETL_LST")) {
						// A point without a by-way number keeps index 0, and becomes the
						// destination only when the declared count is also 0.
						if (receiveCount == receiveIndex) {
							// 目的地は一覧の最後に追加する
							detailItem = new FormItem(seqNo, detailTitle, detailAddress, "myroute-detail", 0);
							detailItem.map.put("header", AppMain.getApp().getString(R.string.form_msg_destination));
							detailItem.map.put("telno", telNo);
							String location = "";
							lg = MyLocation.getLocationValue(lat, "lat");
							la = MyLocation.getLocationValue(lon, "lon");
							// The location entry holds the converted "lat" and "lon" values joined
							// by a comma.
							location = lg + "," + la;
							detailItem.map.put("location", location);
							detailItem.map.put("iconid", iconID);
						} else {
							FormItem viaItem = new FormItem(seqNo, detailTitle, detailAddress, "myroute-detail", 0);
							// Via points get a header made of the via label followed by their
							// index, for example the label plus "2".
							viaItem.map.put("header", AppMain.getApp().getString(R.string.form_msg_via)  + String.valueOf(receiveIndex));
							viaItem.map.put("telno", telNo);
							String location = "";
							lg = MyLocation.getLocationValue(lat, "lat");
							la = MyLocation.getLocationValue(lon, "lon");
							location = lg + "," + la;
							viaItem.map.put("location", location);
							viaItem.map.put("iconid", iconID);
							detailItems.add(viaItem);
						}
					} else if (tag2.equals("MYRT_INF_LST") && detailItem != null) {
						// The key joins the title with the current list size; for example, title
						// "Home" with two existing items gives "Home2".
						String sno = receiveTitle + receives.size();
						receiveDate = Utility.formatDateUTC(receiveDate);
						inboxItem = new FormItem(sno, receiveTitle, receiveDate, "myroute-dest", 0);
						// The destination is appended after all via points, so it is always last
						// in the route's list.
						detailItems.add(detailItem);
						// A shallow copy is stored, so clearing detailItems for the next route
						// does not empty this route's list.
						inboxItem.map.put("receives", detailItems.clone());
						receives.add(inboxItem);
					}
					break;
				default:
				}
				events = parser.next();
			}
		} catch (IOException e) {
			Log4z.fatal(e, "MyRouteConnector.receiveGetReceives");
		} catch (XmlPullParserException e) {
			Log4z.fatal(e, "MyRouteConnector.receiveGetReceives");
		}
		if (receives.size() > 0){
			// The footer is appended when receives holds any item, including items the caller
			// added before this call.
			receives.add(new FormItem(13, "idfooter", ""));
		}
		Log4z.trace("### MyRouteConnector.receiveGetReceives result: " + result);
		return result;
	}
}
