/*
 * Part of the service-center stand-in (see ServiceCenter): builds the SPML answers the
 * launcher.net parsers read. Answers are written without whitespace between tags, because several
 * parsers walk them with XmlPullParser.nextTag()/require().
 */
package servicecenter;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/** Small XML writer for the answers. */
final class Spml {

	static final String DECLARATION = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";

	private final StringBuilder sb = new StringBuilder();

	private Spml() {
	}

	/** @return a writer that has opened {@code <SPML><RESULT><CODE>code</CODE></RESULT>} */
	static Spml result(String code) {
		Spml s = new Spml();
		s.sb.append(DECLARATION).append("<SPML><RESULT><CODE>").append(esc(code)).append("</CODE></RESULT>");
		return s;
	}

	/** @return a writer with nothing written yet */
	static Spml raw() {
		return new Spml();
	}

	/** Writes {@code <tag>text</tag>} (text escaped). */
	Spml el(String tag, String text) {
		sb.append('<').append(tag).append('>').append(esc(text)).append("</").append(tag).append('>');
		return this;
	}

	/** Opens {@code <tag a1="v1" ...>} with attribute name/value pairs. */
	Spml open(String tag, String... attributes) {
		sb.append('<').append(tag);
		for (int i = 0; i + 1 < attributes.length; i += 2) {
			sb.append(' ').append(attributes[i]).append("=\"").append(esc(attributes[i + 1])).append('"');
		}
		sb.append('>');
		return this;
	}

	/** Writes an empty element {@code <tag a1="v1" .../>}. */
	Spml empty(String tag, String... attributes) {
		open(tag, attributes);
		sb.setLength(sb.length() - 1);
		sb.append("/>");
		return this;
	}

	Spml close(String tag) {
		sb.append("</").append(tag).append('>');
		return this;
	}

	/** Appends already written XML. */
	Spml xml(String xml) {
		sb.append(xml);
		return this;
	}

	/** @return the document, closing SPML when it was opened by {@link #result(String)} */
	String end() {
		if (sb.indexOf("<SPML>") >= 0 && sb.indexOf("</SPML>") < 0) {
			sb.append("</SPML>");
		}
		return sb.toString();
	}

	@Override
	public String toString() {
		return sb.toString();
	}

	/** @return the text with XML's five special characters escaped */
	static String esc(String text) {
		if (text == null) {
			return "";
		}
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("\"", "&quot;").replace("'", "&apos;");
	}

	/** @return now in Japan time with the pattern, e.g. "yyyy/MM/dd HH:mm:ss" */
	static String now(String pattern) {
		return format(new Date(), pattern);
	}

	/** @return the time in Japan time with the pattern */
	static String format(Date date, String pattern) {
		SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.US);
		f.setTimeZone(TimeZone.getTimeZone("Asia/Tokyo"));
		return f.format(date);
	}
}
