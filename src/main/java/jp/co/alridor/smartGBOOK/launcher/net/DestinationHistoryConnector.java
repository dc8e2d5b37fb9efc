/*
 * Rewraps the inner content of an SPML document in a TCDH envelope that carries the user's
 * assertion, the user ID and a fixed maker code. It sends this through
 * HttpConnector.requestXmlforTSC, then rewraps the TCDH reply as SPML for GenericResultCodeParser.
 * The two nested converters are stateless mirrors of each other.
 */
package jp.co.alridor.smartGBOOK.launcher.net;

import android.content.Context;

import jp.co.alridor.smartGBOOK.launcher.AppMain;
import jp.co.alridor.smartGBOOK.launcher.freetrial.IXmlGenerator;
import jp.co.alridor.smartGBOOK.launcher.navi.CallLauncherInterface;
import jp.co.alridor.smartGBOOK.launcher.util.GenericResultCodeParser;

public class DestinationHistoryConnector implements CallLauncherInterface {
	private static final String TAG_SPML_BEGIN = "<SPML>";
	private static final String TAG_SPML_END = "</SPML>";
	private static final String TAG_SPML = "SPML";
	private static final String TAG_TCDH_BEGIN = "<TCDH>";
	private static final String TAG_TCDH_END = "</TCDH>";
	private static final String TAG_TCDH = "TCDH";
	private static final String TAG_SAML = "SAML_TICKET";
	private static final String TAG_MAKER = "MAKERCD";
	private static final String MAKERCD_TOYOTA = "01";
	private static final String TAG_MEMID = "MEMBERID";
	
	private static final String DESTHIST_RESULT_OK = "000000";
	private static final String DESTHIST_RESULT_DATA_NOT_FOUND = "100071";
	
	/**
	 * Each failed step returns its own fixed code: no request XML, a requestXmlforTSC return other
	 * than 1, a reply without TCDH tags, or no parsable result code. The converted reply is
	 * appended to result only after a result code has been parsed.
	 */
	public static String requestDestinationHistory(String serviceCode, Context context, String vin, StringBuilder result) {
		//	    	request XML conversion
	    	String xml = new DestHistXmlConverter().generate(vin);
	    	if (xml == null) {
	    		return "111300010001";
	    	}

	    	//	    	request
	    	StringBuilder respData = new StringBuilder();
	    	int ret = HttpConnector.getInstance().requestXmlforTSC(respData, serviceCode, xml, context);
	    	if (ret != 1) {
	    		return "111300010003";
	    	}
	    	
			//	    	response XML conversion
	    	xml = new DestHistReverseXmlConverter().generate(respData.toString());
	    	if (xml == null) {
	    		return "111300010003";
	    	}
	    	
	    	//	    	result code
	    	GenericResultCodeParser parser = new GenericResultCodeParser();
	    	String resultCode = parser.parse(xml);
	    	if (resultCode == null) {
	    		return "111300010004";
	    	}
	    	result.append(xml);

	    	//	    	response handle: "no data" counts as success for service 22003
	    	if (serviceCode.equals("22003")) {
	    		if (resultCode.equals(DESTHIST_RESULT_DATA_NOT_FOUND)) {
	    			resultCode = DESTHIST_RESULT_OK;
	    		}
	    	}
	    	return (resultCode.equals(DESTHIST_RESULT_OK)) ? "011300010000" : "111300010004";
	}
		
	static class DestHistXmlConverter implements IXmlGenerator<String, String> {
		public DestHistXmlConverter() {

		}
		
		@Override
		public String generate(String vin) {
			//	set input parameter to request xml data 
			String ssrvcTok = AppMain.getGBookUser().getAssertion(); 
			// A null or empty assertion makes generate return null, which the caller reports as
			// its request-build failure.
			if (ssrvcTok == null || ssrvcTok.isEmpty()) {
				return null;
			}
			//	get data from SPML tag
			int from = vin.indexOf(TAG_SPML_BEGIN);
			int to = vin.indexOf(TAG_SPML_END);
			// The argument passed as vin must contain the literal tags <SPML> and </SPML>; an
			// opening tag with attributes is not found.
			if (from == -1 || to == -1) {
				return null;
			}

			//	create request xml data
	    	final StringBuffer strRequest = new StringBuffer()
	    	.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>")
	    	.append(TAG_TCDH_BEGIN)
	    	.append("<" + TAG_SAML + ">").append(ssrvcTok).append("</" + TAG_SAML + ">")
	    	.append("<" + TAG_MEMID + ">").append(AppMain.getGBookUser().getUserId()).append("</" + TAG_MEMID + ">")
	    	.append("<" + TAG_MAKER + ">").append(MAKERCD_TOYOTA).append("</" + TAG_MAKER + ">")
	    	.append(vin.substring(from + TAG_SPML_BEGIN.length(), to))
	    	.append(TAG_TCDH_END);

			return strRequest.toString();			
		}
	}

	static class DestHistReverseXmlConverter implements IXmlGenerator<String, String> {
		public DestHistReverseXmlConverter() {

		}
		
		@Override
		public String generate(String xml) {
			//	get data from TCDH tag
			int from = xml.indexOf(TAG_TCDH_BEGIN);
			int to = xml.indexOf(TAG_TCDH_END);
			// Only the text between the first literal <TCDH> and </TCDH> is kept, with an XML
			// declaration added, so the result-code parser reads SPML.
			if (from == -1 || to == -1) {
				return null;
			}

	    	final StringBuffer strRequest = new StringBuffer()
	    	.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>")
			.append(TAG_SPML_BEGIN)
	    	.append(xml.substring(from + TAG_TCDH_BEGIN.length(), to))
	    	.append(TAG_SPML_END);

			return strRequest.toString();			
		}
	}
}
