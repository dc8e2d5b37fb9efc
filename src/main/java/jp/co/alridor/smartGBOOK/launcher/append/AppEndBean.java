/*
 * Parses notice XML into a list of notice beans, each holding a message number, display count,
 * start and end day strings, a title, a message and an optional list of control buttons. parseXml
 * walks the pull-parser events once and keeps three pieces of state: the notice being filled, the
 * button being filled and the button list being filled. A NOTICE_INF start tag opens a notice and
 * its end tag appends it to the result. A CONTROL element collects BUTTON elements into a list,
 * which is attached to the current notice when CONTROL closes. Field tags are ignored until a
 * notice or a button has been opened.
 */
package jp.co.alridor.smartGBOOK.launcher.append;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * アプリ終了時のお知らせ情報。
 * @see messageNo 「メッセージ番号」
 * @see displayNum 「Page描画上限」
 * @see sDay 「有効開始日」
 * @see eDay 「有効終了日」
 * @see title 「タイトル」
 * @see message 「メッセージ」
 * @see controlList 「制御ボタン」*複数記載あり
 */
public class AppEndBean {
	private String messageNo;
	private int displayNum;
	private String sDay;
	private String eDay;
	private String title;
	private String message;
	private List<AppEndButtonBean> controlList;
	
	public String getMessageNo() {
		return messageNo;
	}
	public void setMessageNo(String messageNo) {
		this.messageNo = messageNo;
	}
	
	public int getDisplayNum() {
		return displayNum;
	}
	public void setDisplayNum(int displayNum) {
		this.displayNum = displayNum;
	}
	public String getsDay() {
		return sDay;
	}
	public void setsDay(String sDay) {
		this.sDay = sDay;
	}
	public String geteDay() {
		return eDay;
	}
	public void seteDay(String eDay) {
		this.eDay = eDay;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	
	public List<AppEndButtonBean> getControlList() {
		return controlList;
	}
	public void setControlList(List<AppEndButtonBean> controlList) {
		this.controlList = controlList;
	}
	
	/**
	 * xmlString must not be null, because contains is called before the try block. The result is
	 * null only if parsing fails before START_DOCUMENT is reported. Otherwise it is the list of
	 * notices completed so far, which may be empty.
	 */
	public static List<AppEndBean> parseXml(String xmlString) {
		List<AppEndBean> noticeList = null;
		
		// Every ampersand is escaped, including ones already starting an entity, so "&amp;" in the
		// input becomes "&amp;amp;" and reaches the caller as the literal text "&amp;".
		if (xmlString.contains("&")) {
			// 文字列にアンパサンドが含まれる場合
			xmlString = xmlString.replace("&", "&amp;");
		}
		
		try {
			XmlPullParserFactory xmlPullParserFactory = XmlPullParserFactory.newInstance();
			XmlPullParser parser = xmlPullParserFactory.newPullParser();
			parser.setInput(new StringReader(xmlString));
			int eventType = parser.getEventType();
			AppEndBean noticeInf = null;
			AppEndButtonBean noticeButton = null;
			List<AppEndButtonBean> buttons = null;
			// This flag is true between the CONTROL start and end tags. While it is set, a TITLE
			// tag is routed to the current button instead of the notice.
			boolean endTitleFlg = false;
			
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					noticeList = new ArrayList<AppEndBean>();
					break;
				case XmlPullParser.START_TAG:
					// Starting a new NOTICE_INF replaces the current notice object. Fields read
					// after this point go into the new notice.
					if (parser.getName().equals("NOTICE_INF")) {
						noticeInf = new AppEndBean();
					} else if (parser.getName().equals("MESSAGE_NO") && noticeInf != null) {
						noticeInf.setMessageNo(parser.nextText());
					} else if (parser.getName().equals("DISPLAY_NUM") && noticeInf != null) {
						String strDisplayNum = parser.nextText();
						// An empty DISPLAY_NUM becomes 0, and "3" becomes 3. Non-numeric text
						// throws inside the try block, which stops the parse.
						int displayNum = (strDisplayNum != null && !strDisplayNum.equals("")) ? Integer.parseInt(strDisplayNum) : 0;
						noticeInf.setDisplayNum(displayNum);
					} else if (parser.getName().equals("S_DAY") && noticeInf != null) {
						noticeInf.setsDay(parser.nextText());
					} else if (parser.getName().equals("E_DAY") && noticeInf != null) {
						noticeInf.seteDay(parser.nextText());
					} else if (parser.getName().equals("TITLE") && noticeInf != null) {
						// If CONTROL has opened but no BUTTON has yet, noticeButton is still null.
						// In that case the title falls through to the notice.
						if (endTitleFlg && noticeButton != null) {
							noticeButton.setTitle(parser.nextText());
						} else if (noticeInf != null) {
							noticeInf.setTitle(parser.nextText());
						}
					} else if (parser.getName().equals("MESSAGE") && noticeInf != null) {
						noticeInf.setMessage(parser.nextText());
					} else if (parser.getName().equals("CONTROL")) {
						// Each CONTROL element starts a fresh list, so any buttons from an earlier
						// CONTROL are not carried over.
						buttons = new ArrayList<AppEndButtonBean>();
						endTitleFlg = true;
					} else if (parser.getName().equals("BUTTON")) {
						noticeButton = new AppEndButtonBean();
					} else if (parser.getName().equals("POSITION") && noticeButton != null) {
						String strPosition = parser.nextText();
						int position = (strPosition != null && !strPosition.equals("")) ? Integer.parseInt(strPosition) : 0;
						noticeButton.setPosition(position);
					} else if (parser.getName().equals("ACTION_A") && noticeButton != null) {
						noticeButton.setActionA(parser.nextText());
					} else if (parser.getName().equals("ACTION_I") && noticeButton != null) {
						noticeButton.setActionI(parser.nextText());
					}
					
					break;
				case XmlPullParser.END_TAG:
					// A button is only kept when its BUTTON end tag is reached inside a CONTROL
					// element.
					if (parser.getName().equals("BUTTON") && buttons != null && noticeButton != null) {
						buttons.add(noticeButton);
					} else if (parser.getName().equals("CONTROL") && buttons != null && noticeInf != null) {
						noticeInf.setControlList(buttons);
						endTitleFlg = false;
					} else if (parser.getName().equals("NOTICE_INF") && noticeInf != null && noticeList != null) {
						noticeList.add(noticeInf);
					}
					
					break;
				default:
					break;
				}
				eventType = parser.next();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
		return noticeList;
	}
}
