/*
 * Sends a highway image request for one ID and writes the decoded image bytes into the caller's
 * stream, then returns an app-level result string. Execute wraps the ID in an SPML XML body and
 * sends it through the HttpConnector held by the eagerly created single instance, as function
 * 24002. It then runs clipXmlElement twice over the reply. The first pass takes the ImageData
 * text, which is Base64-decoded into the stream. The second takes the CODE element, which
 * GenericResultCodeParser reduces to a server code that a chain of comparisons maps to the
 * returned string. changebaos separately reads a file into a new byte stream.
 */
package jp.co.alridor.smartGBOOK.launcher.net;

import android.content.Context;
import android.util.Xml;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.StringReader;

import jp.co.alridor.smartGBOOK.launcher.AppMain;
import jp.co.alridor.smartGBOOK.launcher.billing.Base64;
import jp.co.alridor.smartGBOOK.launcher.billing.Base64DecoderException;
import jp.co.alridor.smartGBOOK.launcher.freetrial.IXmlParser;
import jp.co.alridor.smartGBOOK.launcher.navi.CallLauncherInterface;
import jp.co.alridor.smartGBOOK.launcher.util.GenericResultCodeParser;
import jp.co.alridor.smartGBOOK.launcher.util.Log4z;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 高速道路画像通信機能
 *
 */
public class GetHighwayImage implements CallLauncherInterface {

	// クラス名
	private static final String CLASS_NAME = "GetHighwayImage";
	
	// 高速道路画像配信成功
	private static final String HIGHWAY_IMG_RESULT_OK = "024000";
	
	// 高速道路画像配信データなし
	private static final String HIGHWAY_IMG_RESULT_NONE = "024001";
	
	// 高速道路画像配信失敗(XML解析エラー)
	private static final String HIGHWAY_IMG_ERR_RESULT_XML = "224010";
	
	// 高速道路画像配信失敗(入力）
	private static final String HIGHWAY_IMG_ERR_RESULT_NULL = "224021";
	
	// 高速道路画像配信失敗(インスタンス生成)
	private static final String HIGHWAY_IMG_ERR_RESULT_INIT = "224022";
	
	// 高速道路画像配信失敗(復号処理)
	private static final String HIGHWAY_IMG_ERR_RESULT_DEC = "299301";
	
	// 800:ネットワーク異常
	private static final String HIGHWAY_IMG_ERR_RESULT_NET = "224800";
	
	// その他の異常
	private static final String HIGHWAY_IMG_ERR_RESULT_DEAD = "224999";
	
	// HttpConnectorクラス
	private HttpConnector mHttpConnector = null;
	/**
	 * インスタンス
	 */
	private static GetHighwayImage mInstance = new GetHighwayImage();

	/**
	 * コンストラクタ
	 */
	private GetHighwayImage() {
		// The connector reference is fetched once, when the static instance is built, so every
		// Execute call on this object uses that same reference.
		mHttpConnector = HttpConnector.getInstance();
	}
	
	/**
	 * インスタンスの取得
	 * @return インスタンス
	 */
	public static GetHighwayImage getInstance() {
		// The instance is created when the class loads, so this needs no lazy creation or locking
		// and never returns null.
		return mInstance;
	}
	
	/**
	 * アプリ連携機能を実行する
	 * @param reqPara 高速道路画像配信IDが格納されている
	 * @param baos 高速道路配信画像を格納する
	 * @return 処理結果（処理結果コード＋エラーコード）
	 */
	public String Execute(Context context, String reqPara, ByteArrayOutputStream baos) {
		// The image is written to baos before the CODE element is examined, so decoded bytes reach
		// the caller's stream even when the server code turns out to be an error.
		Log4z.trace(CLASS_NAME, ":Execute ---------->>>");
		
		String retVal = null;
		Log4z.trace(CLASS_NAME, ":>>>Param.reqpara:" + reqPara);
		
		StringBuffer postParam = new StringBuffer();
		String result = "";
		StringBuilder response = new StringBuilder();
		
		postParam.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		postParam.append("<SPML>");
		postParam.append("<COMMON />");
		postParam.append("<HighwayImage>");
		postParam.append("<InformationManagementId>");
		// reqPara is appended verbatim; a null reqPara becomes the text null inside the element.
		postParam.append(reqPara);
		postParam.append("</InformationManagementId>");
		postParam.append("</HighwayImage>");
		postParam.append("</SPML>");
		
		Log4z.trace(CLASS_NAME, ":(in)Param.postParam:", postParam.toString());
		
		Log4z.trace(CLASS_NAME, ":httpConnector.requestXmlforTSC ---------->>>");

		// 高速道路画像配信を要求を送信する
		int ret = mHttpConnector.requestXml(response, "24002", postParam.toString() , context);
		Log4z.trace(CLASS_NAME, ":httpConnector.requestXml <<<----------");
		
		Log4z.trace(CLASS_NAME, ":Execute:" + ret);
		
		if (ret != 1) {
			Log4z.error(CLASS_NAME, ":not IF_OK");
			Log4z.trace(CLASS_NAME, ":Execute <<<----------");
			Log4z.trace(CLASS_NAME, ":<<<Return:111300010003");
			return "111300010003";
		}
		
		Log4z.trace(CLASS_NAME, ":(out)Param.response:", response.toString());
		
		String strImageData = "";
		
		try {
			// With includeElement false only the text inside ImageData is kept, without tags. If
			// the element is missing the result is an empty string, and nothing is decoded.
			strImageData += clipXmlElement(response.toString(), "ImageData", false);
		} catch (XmlPullParserException xppe) {
			Log4z.fatal(xppe, CLASS_NAME);
			Log4z.trace(CLASS_NAME, ":Execute <<<----------");
			Log4z.trace(CLASS_NAME, ":<<<Return:111300010001");
			return "111300010001";
		} catch (Exception e) {
			Log4z.fatal(e, CLASS_NAME);
			Log4z.trace(CLASS_NAME, ":Execute <<<----------");
			Log4z.trace(CLASS_NAME, ":<<<Return:111300010004");
			return "111300010004";
		}

		byte[] decodeImageData = null;
		
		// Decoding is tried only on non-empty text. On a decode error the trace is printed and
		// decodeImageData stays null, so nothing is written and processing still goes on to the
		// result code.
		if (strImageData.toString() != null && !strImageData.toString().equals("")) {
			// 画像データのデコード
			try {
				decodeImageData = Base64.decode(strImageData);
			} catch (Base64DecoderException e) {
				e.printStackTrace();
			}
			
		}
	
		if (decodeImageData != null) {
			// 高速道路画像配信画像を格納
			baos.write(decodeImageData, 0, decodeImageData.length);
		}

		try {
			// With includeElement true the tags and attributes are kept, e.g. <CODE>024000</CODE>,
			// so the parser below receives a small XML fragment rather than bare text.
			result += clipXmlElement(response.toString(), "CODE", true);
		} catch (XmlPullParserException xppe) {
			Log4z.fatal(xppe, CLASS_NAME);
			Log4z.trace(CLASS_NAME, ":Execute <<<----------");
			Log4z.trace(CLASS_NAME, ":<<<Return:111300010001");
			return "111300010001";
		} catch (Exception e) {
			Log4z.fatal(e, CLASS_NAME);
			Log4z.trace(CLASS_NAME, ":Execute <<<----------");
			Log4z.trace(CLASS_NAME, ":<<<Return:111300010004");
			return "111300010004";
		}
		
		// Server codes 024000 (success) and 024001 (no data) both return 011300010000, so the
		// return value alone does not tell them apart.
		IXmlParser<String> parser = new GenericResultCodeParser();
		String resultCode = parser.parse(result);
		
		if (resultCode.equals(HIGHWAY_IMG_RESULT_OK)) {
			// 高速道路データ配信成功
			Log4z.trace(CLASS_NAME, ":Execute <<<----------");			
			Log4z.trace(CLASS_NAME, ":(out)Param.result:", resultCode.toString());
			
			Log4z.trace(CLASS_NAME, ":<<<Return:011300010000");
			return "011300010000";
		} else if (resultCode.equals(HIGHWAY_IMG_RESULT_NONE)) {
			// 高速道路データ配信データなし
			Log4z.trace(CLASS_NAME, ":Execute <<<----------");			
			Log4z.trace(CLASS_NAME, ":(out)Param.result:", resultCode.toString());
			
			Log4z.trace(CLASS_NAME, ":<<<Return:DATANONE011300010000");
			return "011300010000";
		} else if (resultCode.equals(HIGHWAY_IMG_ERR_RESULT_XML)) {
			// 高速道路データ配信レスポンスエラー（XML解析不良）
			Log4z.trace(CLASS_NAME, ":Execute <<<----------");
			// Codes 224010, 224021 and 224022 all map to 111300010002, while 299301, 224800 and
			// 224999 map to 111300010004.
			Log4z.trace(CLASS_NAME, ":(out)Param.result:", resultCode.toString());
			
			Log4z.trace(CLASS_NAME, ":<<<Return:111300010002");
			return "111300010002";
		} else if (resultCode.equals(HIGHWAY_IMG_ERR_RESULT_NULL)) {
			// 高速道路データ配信レスポンスエラー（入力パラメータ不正）
			Log4z.trace(CLASS_NAME, ":Execute <<<----------");
			Log4z.trace(CLASS_NAME, ":(out)Param.result:", resultCode.toString());
			
			Log4z.trace(CLASS_NAME, ":<<<Return:111300010002");
			return "111300010002";
		} else if (resultCode.equals(HIGHWAY_IMG_ERR_RESULT_INIT)) {
			// 高速道路データ配信レスポンスエラー（インスタンス生成エラー）
			Log4z.trace(CLASS_NAME, ":Execute <<<----------");
			Log4z.trace(CLASS_NAME, ":(out)Param.result:", resultCode.toString());
			
			Log4z.trace(CLASS_NAME, ":<<<Return:111300010002");
			return "111300010002";
		} else if (resultCode.equals(HIGHWAY_IMG_ERR_RESULT_DEC)) {
			// 高速道路データ配信HTTPエラー（復号エラー）
			Log4z.trace(CLASS_NAME, ":Execute <<<----------");
			Log4z.trace(CLASS_NAME, ":(out)Param.result:", resultCode.toString());
			
			Log4z.trace(CLASS_NAME, ":<<<Return:111300010004");
			return "111300010004";
		} else if (resultCode.equals(HIGHWAY_IMG_ERR_RESULT_NET)) {
			// 高速道路データ配信HTTPエラー（ネットワークエラー）
			Log4z.trace(CLASS_NAME, ":Execute <<<----------");
			Log4z.trace(CLASS_NAME, ":(out)Param.result:", resultCode.toString());
			
			Log4z.trace(CLASS_NAME, ":<<<Return:111300010004");
			return "111300010004";
		} else if (resultCode.equals(HIGHWAY_IMG_ERR_RESULT_DEAD)) {
			// 高速道路データ配信HTTPエラー（その他のエラー）
			Log4z.trace(CLASS_NAME, ":Execute <<<----------");
			Log4z.trace(CLASS_NAME, ":(out)Param.result:", resultCode.toString());
			
			Log4z.trace(CLASS_NAME, ":<<<Return:111300010004");
			return "111300010004";
		} else {
			// Any code not matched above, including an empty one, returns 111300010004.
			Log4z.trace(CLASS_NAME, ":Execute <<<----------");
			Log4z.trace(CLASS_NAME, ":(out)Param.result:", parser.toString());
			Log4z.trace(CLASS_NAME, ":<<<Return:" + retVal);
			return "111300010004";
		}
	}
	
	
	/**
	 * 指定した名前の要素を抜き出します。
	 *
	 * @param xmlStr XML文字列
	 * @param elementName 抜き出したい要素の名前
	 * @param includeElement trueの場合、指定した名前の要素を含めて抜き出します。
	 * @return 抜き出したXML
	 * @throws Exception XMLデータが不正な場合、または読み込みに失敗した場合
	 */
	private String clipXmlElement(String xmlStr, String elementName, boolean includeElement) throws Exception {
		// Walks the pull-parser events once. A start tag named elementName switches include on,
		// and an end tag with that name switches it off. While include is on, text is copied, and
		// tags are copied too when includeElement is true. Example: for <A><CODE
		// x="1">5</CODE></A> with CODE, true yields <CODE x="1">5</CODE> and false yields 5.
		// Repeated occurrences are appended one after another.
		Log4z.trace(CLASS_NAME, ":clipXmlElement ---------->>>");
		StringBuffer buf = new StringBuffer();
		boolean include = false;
		
		XmlPullParser parser = android.util.Xml.newPullParser();
		parser.setInput(new StringReader(xmlStr));

		for (int eventType = parser.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = parser.next()) {
			switch (eventType) {
			case XmlPullParser.START_TAG:
				if (parser.getName().equals(elementName)) {
					include = true;
				}
				if (include && includeElement) {
					// The opening tag is rebuilt from the parser's name and attributes, so the
					// output is a re-serialisation and not the reply's original text.
					buf.append("<" + parser.getName());

					for (int i = 0; i < parser.getAttributeCount(); i++) {
						buf.append(" " + parser.getAttributeName(i) + "=\"" + parser.getAttributeValue(i) + "\"");
					}

					buf.append(">");
				}
				break;

			case XmlPullParser.END_TAG:
				// The closing tag is appended before include is cleared, so the end tag of
				// elementName itself is still written.
				if (include && includeElement) {
					buf.append("</" + parser.getName() + ">");
				}
				if (parser.getName().equals(elementName)) {
					include = false;
				}
				break;

			case XmlPullParser.TEXT:
				if (include) {
					buf.append(parser.getText());
				}
				break;
			}
		}
		
		String retVal = buf.toString();
		
		Log4z.trace(CLASS_NAME, ":clipXmlElement <<<----------");
		Log4z.trace(CLASS_NAME, ":<<<Return:" + retVal);

		return retVal;
	}
	
	/**
	 * ファイルパスからバイナリデータ取得
	 * @param filePath ファイルパス
	 * @return バイナリデータ（ファイルが存在しない場合はnull）
	 */
	private static ByteArrayOutputStream changebaos(String filePath) {
		// Reads a whole file into a new stream in 1024-byte chunks. Returns null for a null or
		// empty path or a missing file. If reading throws, the exception is logged and the stream,
		// possibly partly filled, is returned instead of null.
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		
		if (filePath == null || filePath.length() == 0) {
			return null;
		}
		
		try {
			File file = null;

			// ファイルパスが"/"から始まっていたらフルパスと判断
			if (filePath.startsWith("/")) {
				file = new File(filePath);
			} else {
				Context ctx = AppMain.getApp().getApplicationContext();
				file = ctx.getFileStreamPath(filePath);
			}

			if (file != null && file.exists()) {

				FileInputStream fis = new FileInputStream(file);
				BufferedInputStream bis = new BufferedInputStream(fis);

				int size = 1024;
				int len = 0;
				byte[] buffer = new byte[size];

				// read returns -1 at end of file, which ends the loop.
				while ((len = bis.read(buffer)) > 0) {
					baos.write(buffer, 0, len);
				}

				bis.close();
				return baos;
			}
			return null;
		} catch (Exception e) {
			Log4z.fatal(e, "");
		}
		return baos;
	}
}
