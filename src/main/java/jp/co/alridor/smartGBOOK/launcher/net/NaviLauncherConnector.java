/*
 * Sends SPML-style payloads to a server as RoadTraffic XML documents and turns the replies back
 * into SPML for the caller. When the input contains an <SPML> tag, each of the three public
 * operations first trims it with clipXmlElement to the elements it needs. The payload is then
 * placed after a freshly built Header and an Authentication block, posted through the shared
 * HttpConnector, and selected elements of the reply are clipped into the caller's StringBuilder.
 * The Authentication block comes from getAssertion, which may fetch and save a new SAML assertion
 * before anything is posted.
 */
package jp.co.alridor.smartGBOOK.launcher.net;

import android.content.Context;
import android.text.TextUtils;
import android.util.Xml;

import java.io.StringReader;
import java.util.UUID;

import jp.co.alridor.smartGBOOK.launcher.AppMain;
import jp.co.alridor.smartGBOOK.launcher.navi.CallLauncherInterface;
import jp.co.alridor.smartGBOOK.launcher.util.Log4z;
import jp.co.alridor.smartGBOOK.launcher.util.Utility;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * naviアプリランチャー コネクタクラス
 */
public class NaviLauncherConnector implements CallLauncherInterface {

	/* クラス名 */
	private static final String CLASS_NAME = "NaviLauncherConnector";

	/* インスタンス */
	private static NaviLauncherConnector mInstance = new NaviLauncherConnector();

	/* HTTPコネクタ */
	private HttpConnector mHttpConnector = null;

	/** コンストラクタ */
	private NaviLauncherConnector() {
		// Fetched once here rather than per call, so all three operations post through the same
		// connector for the life of this singleton.
		mHttpConnector = HttpConnector.getInstance();
	}

	/**
	 * インスタンスを取得する
	 */
	public static NaviLauncherConnector getInstance() {
		return mInstance;
	}

	/**
	 * Posts submitPara with request code "60002" and, when the connector reports 1, replaces
	 * result with an SPML document holding only the reply's Errors element. A payload with an
	 * <SPML> tag is cut down to its Contributions element, so the SPML wrapper and XML declaration
	 * never reach the envelope; one without it is sent as given. Returns "011300010000" on
	 * success, "111300010001" when a parse fails, "111300010003" when the connector result is not
	 * 1, and "111300010004" for any other exception or a missing assertion.
	 */
	public String reqSubmitData(Context context, String submitPara, StringBuilder result) {
		Log4z.trace(CLASS_NAME, ":reqSubmitData ---------->>>");
		Log4z.trace(CLASS_NAME, ":>>>Param.submitpara:" + submitPara);

		String returnCode;
		String authentication;
		String errors;
		String postParam;
		StringBuilder response;
		int httpResult;

		//正規化SPMLの場合、XMLデータ抽出
		if (submitPara.indexOf("<SPML>") != -1) {
			try {
				submitPara = clipXmlElement(submitPara, "Contributions");
			} catch (XmlPullParserException e) {
				Log4z.fatal(e, CLASS_NAME);
				Log4z.trace(CLASS_NAME, ":reqSubmitData <<<----------");
				Log4z.trace(CLASS_NAME, ":<<<Return:111300010001");
				return "111300010001";
			} catch (Exception e) {
				Log4z.fatal(e, CLASS_NAME);
				Log4z.trace(CLASS_NAME, ":reqSubmitData <<<----------");
				Log4z.trace(CLASS_NAME, ":<<<Return:111300010004");
				return "111300010004";
			}
		}

		// An empty string here means no assertion could be had even after a refetch attempt, so
		// the request is abandoned before anything is posted.
		authentication = createElementAuthentication(context);
		if (authentication != null && !authentication.equals("")) {

			//パラメータの編集
			StringBuffer param = new StringBuffer();
			// The envelope is Header, then Authentication, then the payload, all under one
			// RoadTraffic root; the payload text is inserted verbatim, so it must already be
			// well-formed XML fragments.
			param.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
			param.append("<RoadTraffic xmlns=\"");
			param.append("http://schemas.roadtraffic.example/RoadTraffic-ml/1.0");
			param.append("\">");
			param.append(createElementHeader());
			param.append(authentication);
			param.append(submitPara);
			param.append("</RoadTraffic>");
			postParam = param.toString();
			Log4z.trace(CLASS_NAME, ":(in)Param.postParam:", postParam);

			//処理呼出し
			response = new StringBuilder();
			Log4z.trace(CLASS_NAME, ":httpConnector.requestXmlforTSC ---------->>>");
			// The reply body is appended to response, and only a return value of 1 is treated as
			// success.
			httpResult = mHttpConnector.requestXmlforTSC(
					response, "60002", postParam, context);
			Log4z.trace(CLASS_NAME, ":httpConnector.requestXmlforTSC <<<----------");
			Log4z.trace(CLASS_NAME, ":Result:" + httpResult);

			//応答結果設定 (1: IF_OK)
			if (httpResult == 1) {
				Log4z.trace(CLASS_NAME, ":(out)Param.response:", response.toString());
				try {
					// A reply without an Errors element yields an empty string here, so result
					// becomes just the declaration plus <SPML></SPML>.
					errors = clipXmlElement(response.toString(), "Errors");
				} catch (XmlPullParserException e) {
					Log4z.fatal(e, CLASS_NAME);

					returnCode = "111300010001";
					Log4z.trace(CLASS_NAME, ":reqSubmitData <<<----------");
					Log4z.trace(CLASS_NAME, ":<<<Return:" + returnCode);
					return returnCode;
				} catch (Exception e) {
					Log4z.fatal(e, CLASS_NAME);
					returnCode = "111300010004";
					Log4z.trace(CLASS_NAME, ":reqSubmitData <<<----------");
					Log4z.trace(CLASS_NAME, ":<<<Return:" + returnCode);
					return returnCode;
				}

				// Cleared only on this success path; on every early return the caller's buffer
				// keeps whatever it held before.
				result.setLength(0);
				result.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
				result.append("<SPML>");
				result.append(errors);
				result.append("</SPML>");

				returnCode = "011300010000";
			} else {
				Log4z.error(CLASS_NAME, ":not IF_OK");
				returnCode = "111300010003";
				Log4z.trace(CLASS_NAME, ":reqSubmitData <<<----------");
				Log4z.trace(CLASS_NAME, ":<<<Return:" + returnCode);
				return returnCode;
			}

		} else {
			returnCode = "111300010004";
			Log4z.trace(CLASS_NAME, ":reqSubmitData <<<----------");
			Log4z.trace(CLASS_NAME, ":<<<Return:" + returnCode);
			return returnCode;
		}

        Log4z.trace(CLASS_NAME, ":reqSubmitData <<<----------");
        Log4z.trace(CLASS_NAME, ":(out)Param.result:", result.toString());
        Log4z.trace(CLASS_NAME, ":<<<Return:" + returnCode);
        return returnCode;
	}

	/**
	 * Same flow as reqSubmitData, but with request code "60003", and an SPML input is reduced to
	 * both its Contributions and its ContributedInformations elements.
	 */
	public String deleteSubmitData(Context context, String submitPara, StringBuilder result) {

		Log4z.trace(CLASS_NAME, ":deleteSubmitData ---------->>>");
		Log4z.trace(CLASS_NAME, ":>>>Param.submitpara:" + submitPara);

		String returnCode;
		String authentication;
		String errors ;
		String postParam;
		StringBuilder response;
		int httpResult;

		//正規化SPMLの場合、XMLデータ抽出
		if (submitPara.indexOf("<SPML>") != -1) {

			try {
				String xmdTxt = "";
				// The two clips are joined in this fixed order whatever their order in the input,
				// so ContributedInformations placed before Contributions is still posted after it;
				// an element absent from the input contributes an empty string.
				xmdTxt  = xmdTxt + clipXmlElement(submitPara, "Contributions");
				xmdTxt  = xmdTxt + clipXmlElement(submitPara, "ContributedInformations");
				submitPara = xmdTxt;
			}
			catch(XmlPullParserException e) {
				Log4z.fatal(e, CLASS_NAME);
				Log4z.trace(CLASS_NAME, ":deleteSubmitData <<<----------");
				Log4z.trace(CLASS_NAME, ":<<<Return:111300010001");
				return "111300010001";
			} catch (Exception e) {
				Log4z.fatal(e, CLASS_NAME);
				Log4z.trace(CLASS_NAME, ":deleteSubmitData <<<----------");
				Log4z.trace(CLASS_NAME, ":<<<Return:111300010004");
				return "111300010004";
			}
		}

		authentication = createElementAuthentication(context);

		if (authentication != null && !authentication.equals("")) {
			//パラメータの編集
			StringBuffer param = new StringBuffer();
			param.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
			param.append("<RoadTraffic xmlns=\"");
			param.append("http://schemas.roadtraffic.example/RoadTraffic-ml/1.0");
			param.append("\">");
			param.append(createElementHeader());
			param.append(authentication);
			param.append(submitPara);
			param.append("</RoadTraffic>");
			postParam = param.toString();
			Log4z.trace(CLASS_NAME, ":(in)Param.postParam:", postParam);

			//処理呼出し
			response = new StringBuilder();
			Log4z.trace(CLASS_NAME, ":httpConnector.requestXmlforTSC ---------->>>");
			httpResult = mHttpConnector.requestXmlforTSC(
					response, "60003", postParam, context);
			Log4z.trace(CLASS_NAME, ":httpConnector.requestXmlforTSC <<<----------");
			Log4z.trace(CLASS_NAME, ":Result:" + httpResult);

			//応答結果設定 (1: IF_OK)
			if (httpResult == 1) {
				Log4z.trace(CLASS_NAME, ":(out)Param.response:", response.toString());
				try {
					// Only the Errors element is kept from the reply; any other content the server
					// returns is dropped.
					errors	=	clipXmlElement(response.toString(), "Errors");

				}
				catch(XmlPullParserException e) {
					Log4z.fatal(e, CLASS_NAME);
					Log4z.trace(CLASS_NAME, ":deleteSubmitData <<<----------");
					Log4z.trace(CLASS_NAME, ":<<<Return:111300010001");
					return "111300010001";
				} catch (Exception e) {
					Log4z.fatal(e, CLASS_NAME);
					Log4z.trace(CLASS_NAME, ":deleteSubmitData <<<----------");
					Log4z.trace(CLASS_NAME, ":<<<Return:111300010004");
					return "111300010004";
				}

				result.setLength(0);
				result.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
				result.append("<SPML>");
				result.append(errors);
				result.append("</SPML>");

				returnCode = "011300010000";
			} else {
				Log4z.error(CLASS_NAME, ":not IF_OK");
				returnCode = "111300010003";
				Log4z.trace(CLASS_NAME, ":deleteSubmitData <<<----------");
				Log4z.trace(CLASS_NAME, ":<<<Return:" + returnCode);
				return returnCode;
			}
		} else {
			returnCode = "111300010004";
			Log4z.trace(CLASS_NAME, ":deleteSubmitData <<<----------");
			Log4z.trace(CLASS_NAME, ":<<<Return:" + returnCode);
			return returnCode;
		}

		Log4z.trace(CLASS_NAME, ":deleteSubmitData <<<----------");
		Log4z.trace(CLASS_NAME, ":(out)Param.result:", result.toString());
		Log4z.trace(CLASS_NAME, ":<<<Return:" + returnCode);
		return returnCode;
	}

	/**
	 * Same flow with request code "60001"; an SPML input is reduced to its ContributedInformations
	 * element, and the reply's ContributedInformations and Errors are both copied into result.
	 */
	public String getSubmit(Context context, String gpsPara, StringBuilder result) {
		Log4z.trace(CLASS_NAME, ":getSubmit ---------->>>");
		Log4z.trace(CLASS_NAME, ":>>>Param.gpspara:" + gpsPara);

		String returnCode;
		String authentication;
		String postParam;
		String submitData = "";
		StringBuilder response;
		int httpResult;

		//正規化SPMLの場合、XMLデータ抽出
		if (gpsPara.indexOf("<SPML>") != -1) {
			try {
				gpsPara = clipXmlElement(gpsPara, "ContributedInformations");
			} catch (XmlPullParserException e) {
				Log4z.fatal(e, CLASS_NAME);
				Log4z.trace(CLASS_NAME, ":getSubmit <<<----------");
				Log4z.trace(CLASS_NAME, ":<<<Return:111300010001");
				return "111300010001";
			} catch (Exception e) {
				Log4z.fatal(e, CLASS_NAME);
				Log4z.trace(CLASS_NAME, ":getSubmit <<<----------");
				Log4z.trace(CLASS_NAME, ":<<<Return:111300010004");
				return "111300010004";
			}
		}

		authentication = createElementAuthentication(context);
		if (authentication != null && !authentication.equals("")) {

			//パラメータの編集
			StringBuffer param = new StringBuffer();
			param.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
			param.append("<RoadTraffic xmlns=\"");
			param.append("http://schemas.roadtraffic.example/RoadTraffic-ml/1.0");
			param.append("\">");
			param.append(createElementHeader());
			param.append(authentication);
			param.append(gpsPara);
			param.append("</RoadTraffic>");
			postParam = param.toString();
			Log4z.trace(CLASS_NAME, ":(in)Param.postParam:", postParam);

			//処理呼出し
			response = new StringBuilder();
			Log4z.trace(CLASS_NAME, ":httpConnector.requestXmlforTSC ---------->>>");
			httpResult = mHttpConnector.requestXmlforTSC(
					response, "60001", postParam, context);
			Log4z.trace(CLASS_NAME, ":httpConnector.requestXmlforTSC <<<----------");
			Log4z.trace(CLASS_NAME, ":Result:" + httpResult);

			//応答結果設定 (1: IF_OK)
			if (httpResult == 1) {
				Log4z.trace(CLASS_NAME, ":(out)Param.response:", response.toString());
				try {
					// ContributedInformations is appended before Errors, so result always lists
					// them in that order, whatever their order in the reply.
					submitData += clipXmlElement(response.toString(), "ContributedInformations");
					submitData += clipXmlElement(response.toString(), "Errors");
				}
				catch(XmlPullParserException e) {
					Log4z.fatal(e, CLASS_NAME);
					Log4z.trace(CLASS_NAME, ":getSubmit <<<----------");
					Log4z.trace(CLASS_NAME, ":<<<Return:111300010001");
					return "111300010001";
				} catch (Exception e) {
					Log4z.fatal(e, CLASS_NAME);
					Log4z.trace(CLASS_NAME, ":getSubmit <<<----------");
					Log4z.trace(CLASS_NAME, ":<<<Return:111300010004");
					return "111300010004";
				}

				result.setLength(0);
				result.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
				result.append("<SPML>");
				result.append(submitData);
				result.append("</SPML>");

				returnCode = "011300010000";
			} else {
				Log4z.error(CLASS_NAME, ":not IF_OK");
				returnCode = "111300010003";
				Log4z.trace(CLASS_NAME, ":getSubmit <<<----------");
				Log4z.trace(CLASS_NAME, ":<<<Return:" + returnCode);
				return returnCode;
			}

		} else {
			returnCode = "111300010004";
			Log4z.trace(CLASS_NAME, ":getSubmit <<<----------");
			Log4z.trace(CLASS_NAME, ":<<<Return:" + returnCode);
			return returnCode;
		}

        Log4z.trace(CLASS_NAME, ":getSubmit <<<----------");
        Log4z.trace(CLASS_NAME, ":(out)Param.submitdata:", result.toString());
        Log4z.trace(CLASS_NAME, ":<<<Return:" + returnCode);
        return returnCode;
	}

	/**
	 * Headerエレメントを作成する。
	 *
	 * @return Headerエレメント
	 */
	private String createElementHeader() {
		// Builds a new Header on every call, so each request carries its own random MessageId and
		// the current UTC timestamp; the device and user attributes fall back to empty strings
		// when AppMain has no device ID or no user.
		Log4z.trace(CLASS_NAME, ":createElementHeader ---------->>>");
		String messageId;
		String timestamp;
		String deviceId;
		String version;
		String userId = "" ;
		String userType = "" ;
		StringBuffer param;
		String headerStr;


		messageId = UUID.randomUUID().toString();
		timestamp = Utility.getNowDatetimeStringUTCwithZ();

		// Without this step a null device ID would be written as the text "null", since
		// StringBuffer.append prints null that way.
		deviceId = AppMain.getDeviceId_2();
		if (deviceId == null)
			deviceId = "";
		version = AppMain.getVersion();

		// With no user, Id and Type stay "" and the User element is still emitted with empty
		// attributes.
		if(AppMain.getGBookUser() !=  null){
			userId = AppMain.getGBookUser().getUserId();
			userType = AppMain.getGBookUser().getUserType();
		}

		//パラメータ編集
		param =	new StringBuffer();
		param.append("<Header>");
		param.append("<MessageId>").append("" + messageId + "</MessageId>");
		param.append("<Timestamp>").append(timestamp + "</Timestamp>");
		param.append("<Device Id=\"").append(deviceId) .append("\" Type=\"")
				.append("Android_DeviceId").append("\" />");
		param.append("<Application Id=\"").append("YOUR_APPLICATION_ID")
				.append("\" Version=\"").append(version).append("\" />");
		param.append("<User Id=\"").append(userId).append("\" Type=\"")
				.append(userType).append("\" />");
		param.append("</Header>");

		headerStr = param.toString();

	    Log4z.trace(CLASS_NAME, ":createElementHeader ----------<<<");
        Log4z.trace(CLASS_NAME, ":<<<Return:" + headerStr);
        return headerStr;
	}

	/**
	 * Authenticationエレメントを作成する。
	 *
	 * @return Authenticationエレメント
	 */
	private String createElementAuthentication(Context context) {
		// Returns an empty string, not null, when no assertion is available, and the three public
		// operations treat that as failure. Otherwise the assertion goes between the Assertion
		// tags unchanged, so it must already be valid XML content.
		Log4z.trace(CLASS_NAME, ":createElementAuthentication ---------->>>");
		String assertion;
		StringBuffer param;
		String authenStr;

		assertion = getAssertion(context);

		//assertionが未取得の場合は、空文字を返す。
		if (assertion == null || assertion.equals("")) {
			Log4z.trace(CLASS_NAME, ":createElementAuthentication <<<----------");
	        Log4z.trace(CLASS_NAME, ":<<<Return:" + "");
	        return "";
		}

		//パラメータ編集
		param =	new StringBuffer();
		param.append("<Authentication>");
		param.append("<Saml>");
		param.append("<Assertion>" + assertion + "</Assertion>");
		param.append("</Saml>");
		param.append("</Authentication>");

		authenStr = param.toString();

	    Log4z.trace(CLASS_NAME, ":createElementAuthentication <<<----------");
        Log4z.trace(CLASS_NAME, ":<<<Return:" + authenStr);
        return authenStr;
	}

	/**
	 * 指定のエレメント以下のXMLデータを取り出す。
	 *
	 * @param element 取り出し対象のXMLデータ
	 * @param elementName 取り出し対象のエレメント名
	 * @return 指定のエレメント以下のXMLデータ
	 */
	private String clipXmlElement(String element, String elementName) throws Exception{

		// Walks the whole input with a pull parser and writes out every event from each start tag
		// named elementName up to the next end tag of that name, dropping everything outside.
		// Matching elements are all appended in document order, and the result is "" when none
		// exists. For example, clipping "Errors" from <R><Errors code="1">a&lt;b</Errors><X/></R>
		// gives <Errors code="1">a&lt;b</Errors>. Events handled by default, such as comments, are
		// dropped, and malformed input throws XmlPullParserException.
		Log4z.trace(CLASS_NAME, ":clipXmlElement ---------->>>");
		StringBuffer sb = new StringBuffer();
        XmlPullParser parser = Xml.newPullParser();
		boolean nextCut = false;
        int eventType;
        String elementString;
        String attriName;
        String attriValue;

		//対象データのセット
		parser.setInput(new StringReader(element));
        eventType	=	parser.getEventType();
		//終端まで読み込み
		while (eventType != XmlPullParser.END_DOCUMENT) {
			elementString = null;
			attriName = null;
			attriValue = null;
			switch (eventType) {
			case XmlPullParser.START_DOCUMENT:
				break;
			case XmlPullParser.START_TAG:

				// The flag is set before the tag is written, so the matching start tag itself is
				// part of the output.
				if (parser.getName().equals(elementName)) {
					nextCut = true;
				}
				if (nextCut) {
					elementString = "<" + parser.getName();

					// Attributes are rebuilt in parser order with double quotes, whatever quoting
					// the input used.
					for (int loop = 0; loop < parser.getAttributeCount(); loop++) {
						attriName = parser.getAttributeName(loop);
						attriValue = parser.getAttributeValue(loop);
						// Attribute values are escaped again, so entities such as &amp; stay
						// escaped.
						elementString += " " + attriName +  "=\"" + TextUtils.htmlEncode(attriValue) + "\"";
					}
					elementString += ">";
				}
				break;
			case XmlPullParser.TEXT:
				if (nextCut) {
					// Text is escaped again, so characters such as < that were escaped in the
					// input stay escaped.
					elementString = TextUtils.htmlEncode(parser.getText());
				}
				break;
			case XmlPullParser.END_TAG:
				if (nextCut) {
					elementString = "</" + parser.getName() + ">";
				}
				// The flag is cleared after the closing tag is written, so that tag is included; a
				// nested element of the same name ends the cut at its own end tag.
				if (parser.getName().equals(elementName)) {
					nextCut = false;
				}
				break;
			default:
				break;
			}

			if (elementString != null) {
				sb.append(elementString);
			}
            eventType = parser.next();
		}

		String sResult;
		sResult = sb.toString();

	    Log4z.trace(CLASS_NAME, ":clipXmlElement <<<----------");
        Log4z.trace(CLASS_NAME, ":<<<Return:" + sResult);
        return sResult;
	}

	/**
	 * assertionを取得する。
	 *
	 * @param context コンテキスト
	 * @return assertion
	 */
	private String getAssertion(Context context) {

		// Returns the current user's cached assertion; only when it is null or empty does this ask
		// AuthConnector for a new SAML response and parse it into sb. Return code "001000" with a
		// non-empty assertion stores it on the user and saves the user, so later calls reuse it.
		// Returns "" when there is no user, and the cached null or empty value when the refetch
		// does not succeed.
		Log4z.trace(CLASS_NAME, ":getAssertion ---------->>>");
		GBookUser user;
		String assertion = "";
		String samlresponse;
		StringBuilder sb;
		String rtnCode;

		if (AppMain.getGBookUser() != null) {
			user = AppMain.getGBookUser();
			assertion = user.getAssertion();
			if (assertion == null || assertion.equals("")) {
				//assertionが未取得の場合
				//assertionの再取得
				samlresponse = AuthConnector.getInstance().requestIssueSAML(context);
				sb = new StringBuilder();
				rtnCode = AuthConnector.getInstance().receiveIssueSAML(samlresponse, sb);
				if (rtnCode.equals("001000")) {
					assertion = sb.toString();
					if (assertion != null && !assertion.equals("")) {
						// The user is set back into AppMain before saving, so AppMain and the
						// saved copy hold the same object.
						user = AppMain.getGBookUser();
						user.setAssertion(assertion);
						AppMain.setGBookUser(user);
						//ファイルに保存
						AuthConnector.getInstance().saveGBookUser(AppMain.getActivity(), user);
					}
				}
			}
		}

	    Log4z.trace(CLASS_NAME, ":getAssertion <<<----------");
        Log4z.trace(CLASS_NAME, ":<<<Return:" + assertion);
		return assertion;
	}
}
