/*
 * Reads the trial status reply by walking every parser event and keeping the text of any CODE,
 * TRIALSTATE or TRIALENDDATE start tag, whatever its nesting or order. A repeated tag overwrites
 * the earlier value, and a tag that never appears stays "". Parse errors are printed and the
 * values read so far are still used. The method therefore always returns an AnnouncementResult,
 * whose success code is "015000".
 */
package jp.co.alridor.smartGBOOK.launcher.freetrial;

import android.util.Xml;

import java.io.IOException;
import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class TrialStateParser implements IXmlParser<TrialState> {
	
	private static final String TAG_CODE = "CODE";
	private static final String TAG_TRIALSTATE = "TRIALSTATE";
	private static final String TAG_TRIALENDDATE = "TRIALENDDATE";
	
	public TrialStateParser() {
	}

	@Override
	public TrialState parse(String xml) {
		XmlPullParser parser = Xml.newPullParser();
		
		String code = "";
		String trialState = "";
		String trialEndDate = "";
		
		try {
			parser.setInput(new StringReader(xml));
			
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				String tagName = null;
				switch (eventType) {
				case XmlPullParser.START_TAG:
					tagName = parser.getName();
					if (TAG_CODE.equals(tagName)) {
						// nextText leaves the parser on the matching end tag, so the next() call
						// below moves past it.
						code = parser.nextText();
					}
					else if (TAG_TRIALSTATE.equals(tagName)) {
						trialState = parser.nextText();
					}
					else if (TAG_TRIALENDDATE.equals(tagName)) {
						trialEndDate = parser.nextText();
					}
					break;
				}
				
				eventType = parser.next();
			}
			
			
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		final TrialState result = new AnnouncementResult(code, trialState, trialEndDate);
		return result;
	}
	
	public static class AnnouncementResult extends TrialState {
		
		private static final String ANNOUNCEMENT_IF_SUCCESS = "015000";
		
		AnnouncementResult(String code, String trialState, String endDate) {
			super(ANNOUNCEMENT_IF_SUCCESS, code, trialState, endDate);
			
		}
	}
}
