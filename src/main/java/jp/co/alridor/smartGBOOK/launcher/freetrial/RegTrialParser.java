/*
 * Reads the reply to the trial registration request with a strict pull-parser walk. The expected
 * order is SPML, then RESULT holding CODE, then an optional TRIAL holding TRIALSTATE and an
 * optional TRIALENDDATE, then the closing SPML. Any element out of that order makes require throw,
 * and the exception is printed and parsing stops. Values already read are kept and the rest stay
 * "". A RegTrialResult is returned even for bad XML, so callers must check isConnectionSuccess.
 */
package jp.co.alridor.smartGBOOK.launcher.freetrial;

import android.util.Xml;

import java.io.IOException;
import java.io.StringReader;

import jp.co.alridor.smartGBOOK.launcher.util.Utility;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class RegTrialParser implements IXmlParser<TrialState> {
	
	private static final String TAG_SPML = "SPML";
	private static final String TAG_RESULT = "RESULT";
	private static final String TAG_CODE = "CODE";
	private static final String TAG_TRIAL = "TRIAL";
	private static final String TAG_TRIALSTATE = "TRIALSTATE";
	private static final String TAG_TRIALENDDATE = "TRIALENDDATE";
	
	public RegTrialParser() {
	}

	@Override
	public TrialState parse(String xml) {
		final XmlPullParser parser = Xml.newPullParser();
		String code = "";
		String state = "";
		String endDate = "";
		
		try {
			parser.setInput(new StringReader(xml));
			// Passing null for both namespace and name makes require check only that parsing
			// starts at the document start.
			parser.require(XmlPullParser.START_DOCUMENT, null, null);
			parser.nextTag();
			parser.require(XmlPullParser.START_TAG, null, TAG_SPML);
			parser.nextTag();
			parser.require(XmlPullParser.START_TAG, null, TAG_RESULT);
			parser.nextTag();
			parser.require(XmlPullParser.START_TAG, null, TAG_CODE);
			code = Utility.safeNextText(parser);
			parser.require(XmlPullParser.END_TAG, null, TAG_CODE);
			parser.nextTag();
			parser.require(XmlPullParser.END_TAG, null, TAG_RESULT);
			
			parser.nextTag();
			// Without a TRIAL element the reply holds only the result code. For example, a lone
			// CODE of 013000 gives isConnectionSuccess true but canRegisterTrial false, since the
			// state stays "".
			if (parser.getEventType() == XmlPullParser.START_TAG && "TRIAL".equals(parser.getName())) {
				parser.nextTag();
				parser.require(XmlPullParser.START_TAG, null, TAG_TRIALSTATE);
				state = Utility.safeNextText(parser);
				parser.require(XmlPullParser.END_TAG, null, TAG_TRIALSTATE);
				parser.nextTag();
				if (parser.getEventType() == XmlPullParser.START_TAG && "TRIALENDDATE".equals(parser.getName())) {
					endDate = Utility.safeNextText(parser);
					parser.require(XmlPullParser.END_TAG, null, TAG_TRIALENDDATE);
					parser.nextTag();
				}
				parser.require(XmlPullParser.END_TAG, null, TAG_TRIAL);
				parser.nextTag();
			}
			parser.require(XmlPullParser.END_TAG, null, TAG_SPML);

		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return new RegTrialResult(code, state, endDate);
	}
	
	public static class RegTrialResult extends TrialState {
		
		private static final String REG_TRIAL_IF_SUCCESS = "013000";
		
		/**
		 * Private, so only parse creates these; the reply counts as successful when CODE equals
		 * "013000".
		 */
		private RegTrialResult(String code, String trialState, String endDate) {
			super(REG_TRIAL_IF_SUCCESS, code, trialState, endDate);
		}
	}

}
