/*
 * Sends the caller's request XML to the center as service "24001" through the shared
 * HttpConnector. It then pulls the CODE element out of the response with clipXmlElement and
 * reduces it to a result string with GenericResultCodeParser. Execute maps an HTTP failure, a
 * parse failure and each center result to a fixed return code. It copies the response into the
 * caller's builder only when the center reports success.
 */
package jp.co.alridor.smartGBOOK.launcher.net;

import android.content.Context;
import android.util.Xml;

import java.io.StringReader;

import jp.co.alridor.smartGBOOK.launcher.navi.CallLauncherInterface;
import jp.co.alridor.smartGBOOK.launcher.util.GenericResultCodeParser;
import jp.co.alridor.smartGBOOK.launcher.util.Log4z;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/*
 * 高速道路画像検索クラス
 * Search highway image
 *
 */
public class SearchHighwayImage implements CallLauncherInterface {
	
	private static SearchHighwayImage mInstance = new SearchHighwayImage();
	
	private static final String CLASS_NAME = "SearchHighwayImage";
	
	/**
	 * 成功
	 */
	private static final String CENTER_RESULT_OK = "024000";
	
	/**
	 * 失敗(ネットワークエラー)
	 */
	private static final String CENTER_RESULT_ERR_NET = "224800";
	
	/**
	 * 失敗(XML構造系エラー)
	 */
	private static final String CENTER_RESULT_ERR_XML = "224010";

	/**
	 * 失敗(未完成版メンテナンス)
	 */
	private static final String CENTER_RESULT_ERR_COMP = "299301";

	private HttpConnector mHttpConnector;
	
	private SearchHighwayImage() {
		mHttpConnector = null;
		mHttpConnector = HttpConnector.getInstance();
	}
	
	public static SearchHighwayImage getInstance() {
		return mInstance;
	}
	
	/*
	 * コンテンツプロバイダ呼出の統一I/F
	 * Invoke Content provider
	 * @param context      コンテキスト
	 * @param reqpara      リクエストパラメータ
	 * @param responsepara 正常終了時にレスポンスXMLを格納する
	 * @return 処理結果コード
	 */
	public String Execute(Context context, String reqpara, StringBuilder responsepara) {
		/*
		 *  １．HTTPコネクタでセンター通信
		 *  ２．HTTP結果詳細を解析
		 *  ３．センター詳細結果を解析
		 *  ４．処理結果を返却
		 *                                   
		 *  1. Center communication received in HTTP connector.
		 *  2. Detailed HTTP-related results analyzed.
		 *  3. Detailed report by center analyzed.
		 *  4. The results of the process returned.
		 * 
		 * */
		Log4z.trace(CLASS_NAME, ":Execute ---------->>>");
		
		Log4z.trace(CLASS_NAME, ":>>>Param.reqpara:" + reqpara);
		StringBuffer postParam = new StringBuffer();
		postParam.append(reqpara);
		Log4z.trace(CLASS_NAME, ":(in)Param.postParam:", postParam.toString());
				
		StringBuilder response = new StringBuilder();
		
		int httpIfResult = 0;
		
		/*------ サービスＩＤ＝24001 ------*/
		Log4z.trace(CLASS_NAME, ":httpConnector.requestXmlforTSC ---------->>>");
		// センター通信実行
		httpIfResult = mHttpConnector.requestXml(response, "24001", 
				postParam.toString(), context);
		Log4z.trace(CLASS_NAME, ":httpConnector.requestXml <<<----------");
		Log4z.trace(CLASS_NAME, ":Execute:" + httpIfResult);
		// 1：正常終了
		if(httpIfResult != 1) {
			// Any result other than 1 from requestXml ends here, leaving responsepara empty and
			// skipping all parsing.
			Log4z.error(CLASS_NAME, ":not IF_OK");
			Log4z.trace(CLASS_NAME, ":Execute <<<----------");
			Log4z.trace(CLASS_NAME, ":<<<Return:" + "111300010003");
        	return "111300010003";								// センター接続エラー
		}
		
		Log4z.trace(CLASS_NAME, ":(out)Param.response:", response.toString());
		
		String resultStr = "";
		try {
			// resultStr starts empty, so afterwards it holds exactly the clipped CODE fragment, or
			// "" if the response has no CODE element.
			resultStr += clipXmlElement(response.toString(), "CODE");
		} catch (XmlPullParserException e) {
			Log4z.fatal(e, CLASS_NAME);
			Log4z.trace(CLASS_NAME, ":Execute <<<----------");
			Log4z.trace(CLASS_NAME, ":<<<Return:" + "111300010001");
			return "111300010001";
		} catch (Exception e) {
			// clipXmlElement declares Exception, so XmlPullParserException is caught first and
			// gets its own code; any other failure, such as an IOException from the parser, ends
			// up here.
			Log4z.fatal(e, CLASS_NAME);
			Log4z.trace(CLASS_NAME, ":Execute <<<----------");
			Log4z.trace(CLASS_NAME, ":<<<Return:" + "111300010004");
			return "111300010004";
		}
		
		GenericResultCodeParser codeParser = new GenericResultCodeParser();
		// Turns the clipped CODE fragment into a result string that is compared against the
		// CENTER_RESULT constants below.
		String result = codeParser.parse(resultStr); 
		if(result.equals(CENTER_RESULT_OK)) {
			Log4z.trace(CLASS_NAME, "Center:OK");
			// The whole raw response, not just the CODE fragment, is appended, and only on
			// success, so callers must check the returned code before reading responsepara.
			responsepara.append(response);
			return "011300010000";									// 正常終了
		} else if(result.equals(CENTER_RESULT_ERR_NET)) {
			Log4z.trace(CLASS_NAME, "Center:ERR");
			Log4z.trace(CLASS_NAME, ":(out)Param.result:", result.toString());
        	return "111300010004";								// センター接続エラー
		} else if(result.equals(CENTER_RESULT_ERR_COMP)) {
			// Network and maintenance results share the return code used for unlisted results, so
			// only success and the XML-structure error get codes of their own.
			Log4z.trace(CLASS_NAME, "Center:ERR");
			Log4z.trace(CLASS_NAME, ":(out)Param.result:", result.toString());
			return "111300010004";
		} else if(result.equals(CENTER_RESULT_ERR_XML)) {
			Log4z.trace(CLASS_NAME, "Center:ERR");
			Log4z.trace(CLASS_NAME, ":(out)Param.result:", result.toString());
        	return "111300010002";							// 受信パラメータエラー
		} else {													// その他のエラーまとめて
			Log4z.trace(CLASS_NAME, "Center:ERR");
			Log4z.trace(CLASS_NAME, ":(out)Param.result:", result.toString());
			return "111300010004";
		}
	}
	
	/**
	 * Rebuilds the text of each element named matchElement, with its content, by replaying
	 * pull-parser events: start tags with attributes, text and end tags are appended only while
	 * inside a match. For example "<R><CODE a=\"1\">024000</CODE></R>" yields "<CODE
	 * a=\"1\">024000</CODE>"; sibling matches are concatenated, and no match yields "".
	 */
	private String clipXmlElement(String xml, String matchElement) throws Exception{
		Log4z.trace(CLASS_NAME, ":clipXmlElement ---------->>>");
		StringBuffer result = new StringBuffer();
		
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(new StringReader(xml));
        
        boolean isClip = false;
        int eventType = parser.getEventType();

        while (eventType != XmlPullParser.END_DOCUMENT) {
            switch (eventType) {
	            case XmlPullParser.START_DOCUMENT:
	                break;
	            case XmlPullParser.START_TAG:
	            	// The flag is set before the check below, so the matching start tag itself is
	            	// written.
	            	if(parser.getName().equals(matchElement))	isClip = true;
	                if(isClip) {
	                	result.append("<" + parser.getName());
	                	for(int i = 0; i < parser.getAttributeCount(); i++) {
	                		result.append(" " + parser.getAttributeName(i) + "=\"" + parser.getAttributeValue(i) + "\"");
	                	}
	                	result.append(">");
	                }
	                break;
	            case XmlPullParser.END_TAG:
	            	if(isClip)	result.append("</" + parser.getName() + ">");
	            	// Cleared only after the closing tag has been appended, so the matched
	            	// element's end tag is included.
	            	if(parser.getName().equals(matchElement))	isClip = false;
	                break;
	            case XmlPullParser.TEXT:
	            	if(isClip)	result.append(parser.getText());
	                break;
            }
            eventType = parser.next();
        }
        
        String rets = result.toString();
		Log4z.trace(CLASS_NAME, ":clipXmlElement <<<----------");
		Log4z.trace(CLASS_NAME, ":<<<Return:" + rets);
		return rets;
	}
	
}
