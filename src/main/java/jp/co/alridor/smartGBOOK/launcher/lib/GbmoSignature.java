/*
 * Holds a passport string and an integer login type, and moves them to and from a small XML
 * document whose LOGININFO root contains PASSPORT and LOGINTYPE elements. The String and File
 * overloads of loadXML only open a stream and pass it to the InputStream overload, which does all
 * of the parsing. saveXML writes the same layout back, so a saved file can be reloaded. Each load
 * and save method catches any exception, logs it and reports failure through its boolean result
 * instead of throwing.
 */
package jp.co.alridor.smartGBOOK.launcher.lib;

import android.util.Log;
import android.util.Xml;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

/**
 * GMoデータクラス.
 */
class GbmoSignature {

    private static final String XML_ROOT_TAG = "LOGININFO";

    private static final String XML_TAG_PASSPORT = "PASSPORT";

    private static final String XML_TAG_LOGIN_TYPE = "LOGINTYPE";

    private static final String XML_ENCODE = "UTF-8";

    /**
     * A null namespace makes the serializer write the tags without any namespace prefix.
     */
    private static final String XML_NS = null;

    private static final String TAG = "GmoSigneture";

    private String passport;

    private int loginType;

    /**
     * XMLデータをインポートする
     * @param xmlData
     * @return
     */
    public boolean loadXML(final String xmlData) {
        InputStream is = null;
        // The text is encoded as UTF-8 bytes to match the encoding the parser is told to expect.
        try {
            is = new ByteArrayInputStream(xmlData.getBytes(XML_ENCODE));
            return loadXML(is);
        } catch (Exception e) {
            Log.w(TAG, "", e);
        } finally {
            Util.closeQuietly(is);
        }
        return false;
    }

    /**
     * XMLファイルをインポートする
     * @param xmlFile
     * @return
     */
    public boolean loadXML(final File xmlFile) {
        // A null or missing file returns false without logging, unlike read errors, which are
        // logged.
        if (xmlFile == null || xmlFile.exists() == false) {
            return false;
        }
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(xmlFile);
            return loadXML(fis);
        } catch (Exception e) {
            Log.w(TAG, "", e);
        } finally {
            Util.closeQuietly(fis);
        }
        return false;
    }

    /**
     * XML形式のスプリームデータを読み込む
     * @param is
     * @return
     */
    public boolean loadXML(final InputStream is) {
        // result records only whether a LOGININFO start tag was seen; it decides whether the
        // parsed values are stored, not what the method returns.
        boolean result = false;
        XmlPullParser parser = Xml.newPullParser();
        try {
            parser.setInput(is, XML_ENCODE);
            int eventType = parser.getEventType();
            // Values are gathered in locals and copied into the fields only after the whole
            // document parses, so a parse or number error leaves the previous passport and login
            // type untouched.
            String tmpPassport = null; // パスポート（仮）
            int tmpLoginType = 0; // ログインタイプ（仮）
            while (eventType != XmlPullParser.END_DOCUMENT) {
                String name = parser.getName();
                if (eventType == XmlPullParser.START_TAG) {
                    // Tags are matched by name at any depth; for example, LOGININFO containing
                    // PASSPORT "abc" and LOGINTYPE "2" yields passport "abc" and login type 2, and
                    // if a tag repeats, the last value wins.
                    if (XML_ROOT_TAG.equals(name)) {
                        result = true;
                    } else if (XML_TAG_PASSPORT.equals(name)) {
                        tmpPassport = parser.nextText();
                    } else if (XML_TAG_LOGIN_TYPE.equals(name)) {
                        // A non-numeric value such as "x" throws NumberFormatException, which ends
                        // the load with false.
                        tmpLoginType = Integer.parseInt(parser.nextText());
                    }
                }
                eventType = parser.next();
            }
            // When the root tag was present but PASSPORT or LOGINTYPE was absent, the fields
            // become null and 0 respectively.
            if (result) {
                passport = tmpPassport;
                loginType = tmpLoginType;
            }
        } catch (Exception e) {
            Log.w(TAG, "", e);
            return false;
        } finally {
            Util.closeQuietly(is);
        }
        // Reaching this point means the document parsed without error, so true is returned even
        // when no LOGININFO tag was found and nothing was stored.
        return true;
    }

    /**
     * スプリームデータをXMLファイルに保存する
     * @param xmlFile 保存先
     * @return
     */
    public boolean saveXML(final File xmlFile) {
        XmlSerializer serializer = Xml.newSerializer();
        FileOutputStream outStream = null;
        try {
            // Opening the stream truncates any existing file, so a failure part way through leaves
            // that file incomplete.
            outStream = new FileOutputStream(xmlFile);
            serializer.setOutput(outStream, XML_ENCODE);
            // The true argument writes standalone="yes" into the XML declaration.
            serializer.startDocument(XML_ENCODE, true);
            // ROOT
            serializer.startTag(XML_NS, XML_ROOT_TAG);
            // PASSPORT
            if (hasPassport()) {
                // A null or empty passport leaves out the PASSPORT element entirely, and a later
                // load reads that back as a null passport.
                serializer.startTag(XML_NS, XML_TAG_PASSPORT);
                Util.setText(serializer, passport);
                serializer.endTag(XML_NS, XML_TAG_PASSPORT);
            }
            // LOGIN TYPE
            serializer.startTag(XML_NS, XML_TAG_LOGIN_TYPE);
            // The login type is always written as decimal text, so it goes back through
            // Integer.parseInt when loaded.
            Util.setText(serializer, loginType + "");
            serializer.endTag(XML_NS, XML_TAG_LOGIN_TYPE);
            // ROOT
            serializer.endTag(XML_NS, XML_ROOT_TAG);
            // endDocument closes any open tags and flushes the serializer, so it must run before
            // the stream is closed in finally.
            serializer.endDocument();
            return true;
        } catch (Exception e) {
            Log.w(TAG, "", e);
        } finally {
            Util.closeQuietly(outStream);
        }
        return false;
    }

    public String getPassport() {
        return passport;
    }

    public void setPassport(final String passport) {
        this.passport = passport;
    }

    public int getLoginType() {
        return loginType;
    }

    public void setLoginType(final int loginType) {
        this.loginType = loginType;
    }

    /**
     * @return パスポートが有効の場合、真
     */
    public boolean hasPassport() {
        // Both null and "" count as having no passport.
        if (this.passport == null || this.passport.length() == 0) {
            return false;
        } else {
            return true;
        }
    }

}
