/*
 * Returns the text of the first CODE element in an XML body, or null when the body is null or
 * empty, when no CODE element exists, or when parsing fails.
 */
package jp.co.alridor.smartGBOOK.launcher.util;

import android.util.Xml;

import java.io.IOException;
import java.io.StringReader;

import jp.co.alridor.smartGBOOK.launcher.freetrial.IXmlParser;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * XMLから{@code <CODE>}タグの値を取り出すパーサ
 */
public class GenericResultCodeParser implements IXmlParser<String> {
    /**  CODEタグ */
    private final static String TAG_CODE = "CODE";
    @Override
    public String parse(String body) {
        if (body == null || body.isEmpty()) {
            return null;
        }

        XmlPullParser parser = Xml.newPullParser();
        try {
            // 解析対象のxmlを渡す
            parser.setInput(new StringReader(body));

            // EventTypeを取得
            int eventType = parser.getEventType();

            while (eventType != XmlPullParser.END_DOCUMENT) {
                // The match is case-sensitive and takes the first CODE start tag at any depth.
                if (eventType == XmlPullParser.START_TAG && parser.getName().equals(TAG_CODE)) {
                    // nextText returns the element's text; a CODE element that contains child
                    // elements makes it throw XmlPullParserException, which ends in null.
                    return parser.nextText();
                }
                eventType = parser.next();
            }
        } catch (IOException e) {
            Log4z.fatal(e, "GenericResultCodeParser");
        } catch (XmlPullParserException e) {
            Log4z.fatal(e, "GenericResultCodeParser");
        }
        return null;
    }
}
