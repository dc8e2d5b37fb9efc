/*
 * Fills a caller-supplied list with app entries read from XML. Inside each ANDROID element, every
 * APP element becomes an OutsideCPApp whose name, icon URL, package, class and store URL come from
 * the text of its child elements. The outer loop scans events until an ANDROID tag appears; an
 * inner loop then consumes events up to the ANDROID end tag and appends each entry when its APP
 * end tag is read. Read and parse errors are passed to the caller.
 */
package jp.co.alridor.smartGBOOK.launcher.util;

import android.util.Xml;

import java.io.IOException;
import java.io.Reader;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class OutsideCPParser {

    /**
     * appList is appended to and never cleared, so entries from several calls or several ANDROID
     * sections build up in document order.
     */
    public void parse(final Reader in, final List<OutsideCPApp> appList) throws IOException, XmlPullParserException {
        final XmlPullParser parser = Xml.newPullParser();
        parser.setInput(in);

        int eventType = parser.getEventType();
        boolean valid;
        while (eventType != XmlPullParser.END_DOCUMENT) {
            // getName returns null for events without a name, such as text and the document start,
            // hence the null check.
            String tagName = parser.getName();
            OutsideCPApp app = null;
            if (tagName != null && tagName.equals("ANDROID")) {
                valid = true;
                while (valid) {
                    String appTag;
                    switch (parser.next()) {
                    case XmlPullParser.START_TAG:
                        appTag = parser.getName();
                        // Each APP start creates a new object, and the child tags that follow set
                        // its fields; children with other names are passed over without reading
                        // their text.
                        if (appTag.equals("APP")) {
                            app = new OutsideCPApp();
                        } else if (appTag.equals("NAME")) {
                            // nextText moves the parser to the child's end tag, so that end tag
                            // never reaches the END_TAG case below.
                            app.setAppName(parser.nextText());
                        } else if (appTag.equals("ICON_URL")) {
                            app.setIconUrl(parser.nextText());
                        } else if (appTag.equals("PACKAGE")) {
                            app.setPackageName(parser.nextText());
                        } else if (appTag.equals("CLASS")) {
                            app.setClassName(parser.nextText());
                        } else if (appTag.equals("STORE_URL")) {
                            app.setStoreUrl(parser.nextText());
                        }
                        break;

                    case XmlPullParser.END_TAG:
                        appTag = parser.getName();
                        if (appTag.equals("APP")) {
                            // The entry is added only at its end tag, after all of its children
                            // have set their fields.
                            appList.add(app);
                        } else if (appTag.equals("ANDROID")) {
                            // Leaving the inner loop returns control to the outer loop, which
                            // continues with the event after the ANDROID end tag.
                            valid = false;
                        }
                        break;
                    default:
                        break;
                    }
                }
            }

            eventType = parser.next();
        }
    }

    /**
     * Plain value holder; each field stays null until its setter is called, so a child element
     * that is absent leaves that field null.
     */
    public static class OutsideCPApp {
        private String appName;
        private String iconUrl;
        private String packageName;
        private String className;
        private String storeUrl;

        public OutsideCPApp() {
        }

        public void setAppName(final String appName) {
            this.appName = appName;
        }

        public String getAppName() {
            return this.appName;
        }

        public void setIconUrl(final String iconUrl) {
            this.iconUrl = iconUrl;
        }

        public String getIconUrl() {
            return this.iconUrl;
        }

        public void setPackageName(final String pkgName) {
            this.packageName = pkgName;
        }

        public String getPackageName() {
            return this.packageName;
        }

        public void setClassName(final String className) {
            this.className = className;
        }

        public String getClassName() {
            return this.className;
        }

        public void setStoreUrl(final String storeUrl) {
            this.storeUrl = storeUrl;
        }

        public String getStoreUrl() {
            return this.storeUrl;
        }

        /**
         * Returns the text after the last slash in iconUrl: "a/b/icon.png" gives "icon.png", a
         * value with no slash comes back whole, and split drops trailing empty parts, so "a/b/"
         * gives "b".
         */
        public String getIconFileName() {
            String[] names = this.iconUrl.split("/");
            return names[names.length - 1];
        }
    }
}
