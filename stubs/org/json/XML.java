// Replacement for org.json.XML of the JSON-java library, which Android's org.json lacks (the
// served org.json:json jar brings its own JSONObject/JSONTokener that clash with Android's).
// Only toJSONObject(String) is called; it builds Android's JSONObject.
package org.json;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import java.io.IOException;
import java.io.StringReader;

/**
 * XML text to JSON: each element becomes a key of its parent object; an element with neither
 * attributes nor child elements becomes its text, others an object (attributes as keys, text
 * under "content"); repeated elements become an array. Texts that read as numbers or booleans
 * become numbers or booleans; an empty element becomes "".
 */
public class XML {

	private XML() {
	}

	/**
	 * Converts an XML text (one or more top-level elements) into a JSONObject.
	 * @param string XML text
	 * @return the elements of the text as keys of one object
	 * @throws JSONException when the text is not well-formed XML
	 */
	public static JSONObject toJSONObject(String string) throws JSONException {
		JSONObject root = new JSONObject();
		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser parser = factory.newPullParser();
			// several top-level elements are allowed: wrap them
			parser.setInput(new StringReader("<xml-root>" + stripDeclaration(string) + "</xml-root>"));
			parser.nextTag();
			readChildren(parser, root);
		} catch (XmlPullParserException e) {
			throw new JSONException(e.getMessage());
		} catch (IOException e) {
			throw new JSONException(e.getMessage());
		}
		return root;
	}

	private static String stripDeclaration(String s) {
		String t = s.trim();
		if (t.startsWith("<?xml")) {
			int end = t.indexOf("?>");
			if (end >= 0) {
				return t.substring(end + 2);
			}
		}
		return t;
	}

	/** Reads the children of the element the parser stands on into {@code target}; returns its text. */
	private static String readChildren(XmlPullParser parser, JSONObject target)
			throws XmlPullParserException, IOException, JSONException {
		StringBuilder text = new StringBuilder();
		while (true) {
			int event = parser.next();
			if (event == XmlPullParser.END_TAG || event == XmlPullParser.END_DOCUMENT) {
				return text.toString().trim();
			}
			if (event == XmlPullParser.TEXT) {
				text.append(parser.getText());
			} else if (event == XmlPullParser.START_TAG) {
				String name = parser.getName();
				JSONObject element = new JSONObject();
				for (int i = 0; i < parser.getAttributeCount(); i++) {
					element.accumulate(parser.getAttributeName(i), toValue(parser.getAttributeValue(i)));
				}
				String content = readChildren(parser, element);
				if (element.length() == 0) {
					target.accumulate(name, toValue(content));
				} else {
					if (content.length() > 0) {
						element.accumulate("content", toValue(content));
					}
					target.accumulate(name, element);
				}
			}
		}
	}

	/** "12" → 12, "1.5" → 1.5, "true"/"false" → booleans, anything else stays a string. */
	private static Object toValue(String s) {
		if ("true".equalsIgnoreCase(s)) {
			return Boolean.TRUE;
		}
		if ("false".equalsIgnoreCase(s)) {
			return Boolean.FALSE;
		}
		if (s.matches("-?(0|[1-9][0-9]{0,17})")) {
			return Long.valueOf(s);
		}
		if (s.matches("-?(0|[1-9][0-9]*)\\.[0-9]+")) {
			return Double.valueOf(s);
		}
		// Texts such as null or 1e5 stay strings here; JSON-java's XML gives JSONObject.NULL and a
		// number.
		return s;
	}
}
