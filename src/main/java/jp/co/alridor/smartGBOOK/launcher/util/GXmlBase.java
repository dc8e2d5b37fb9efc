/*
 * Builds XML text with a streaming XmlSerializer, and reads values back out of XML strings with
 * XmlPullParser or plain string search. The instance methods form a writer with shared state:
 * writeStart opens the serializer, a StringWriter and the root element; writeNode, writeElement
 * and writeElements add content; writeEnd closes every element still open and returns the text.
 * DOC_NODE_LIST is a stack of the elements opened by writeNode, so writeNodeEnd() and writeEnd
 * close them in reverse order. The static methods are independent lookups: leaf text by tag, child
 * name/value lists per element, raw substrings between tags, text-length checks per tag, and
 * re-serialised clips of an element's content.
 */
package jp.co.alridor.smartGBOOK.launcher.util;

import android.text.TextUtils;
import android.util.Xml;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class GXmlBase {

    /** 読込ストリーム */
    protected StringWriter DOC_IS = null;
    /** 書込ストリーム */
    protected StringWriter DOC_OS = null;

    /** 基本エンコード種別 */
    protected String DOC_ENCODE = "UTF-8";
    /** 基本デコード種別 */
    protected String DOC_DECODE = "UTF-8";

    /** 基本ネームスペース */
    protected String DOC_NS = "";

    /** 基本ルートノード名称 */
    protected String DOC_ROOT = "root";

    /** 基本ノードリスト */
    protected ArrayList<String> DOC_NODE_LIST = new ArrayList<String>(0);

    /** XML文書の書き込み用シリアライザ */
    private XmlSerializer serializer = null;

    /**
     * XML文章を作成します．
     * @param String rootname: ルートノード名．
     * @return なし
     */
    public void writeStart(String rootname) {
        Log4z.trace("### WRITE START");
        // A null name keeps the previous DOC_ROOT, which is "root" until it is first changed.
        if (rootname != null) {
            DOC_ROOT = rootname;
        }
        serializer = Xml.newSerializer();
        DOC_OS = new StringWriter();
        try {
            serializer.setOutput(DOC_OS);
            // Writes the XML declaration with DOC_ENCODE and standalone set to true, then opens
            // the root element that writeEnd later closes.
            serializer.startDocument(DOC_ENCODE, true); // ENCODE, xml単独
            serializer.startTag(DOC_NS, DOC_ROOT);
        } catch (Exception e) {
            // Failures are only logged; the caller gets no return value or exception telling it
            // the document was not started.
            Log4z.fatal(e.toString());
        }
        return;
    }

    /**
     * XMLノード要素＋属性を書き込みます．
     * @param String tag: ノード要素タグ
     * @param attr: String tag: 属性タグ配列
     * @param attr: String value: 属性値配列
     * @return なし
     */
    public void writeNode(String tag, String[] attrs, String[] values) {
        if (tag == null) {
            return;
        }
        Log4z.trace(tag);
        try {
            // Pushed before startTag so the stack matches the open elements; the element stays
            // open until writeNodeEnd() or writeEnd closes it.
            DOC_NODE_LIST.add(tag);
            serializer.startTag(DOC_NS, tag);
            if (attrs != null && values != null) {
                // Attributes are paired by index and the loop runs over attrs, so values needs at
                // least as many entries; if either array is null, no attributes are written.
                for (int i = 0; i < attrs.length; i++) {
                    serializer.attribute(DOC_NS, attrs[i], values[i]);
                }
            }
        } catch (Exception e) {
            Log4z.fatal(e.toString());
        }
        return;
    }

    /**
     * XML子ノード要素＋属性＋値を書き込みます．
     * @param String tag: ノード要素タグ
     * @param attr: String tag: 属性タグ配列、ＮＵＬＬ許容
     * @param attr: String value: 属性値配列、ＮＵＬＬ許容
     * @param tvalue: String tvalue: 子ノード値
     * @return なし
     */
    public void writeElement(String tag, String[] attrs, String[] values, String tvalue) {
        if (tag == null) {
            return;
        }
        Log4z.trace(tag);
        try {
            // Unlike writeNode, the element is opened and closed within this call and never pushed
            // on the stack, so it needs no writeNodeEnd.
            serializer.startTag(DOC_NS, tag);
            if (attrs != null && values != null) {
                for (int i = 0; i < attrs.length; i++) {
                    serializer.attribute(DOC_NS, attrs[i], values[i]);
                }
            }
            // The serializer escapes markup characters in the text, so a value such as a<b is
            // written as a&lt;b.
            serializer.text(tvalue);
            serializer.endTag(DOC_NS, tag);
        } catch (Exception e) {
            Log4z.fatal(e.toString());
        }
        return;
    }

    /**
     * 複数の子要素を書き込みます．
     * @param String[] tag: 子要素タグ
     * @param String[] tvalue: 子要素値
     * @return なし
     */
    public void writeElements(String[] tag, String[] tvalue) {
        // Both arrays must be non-empty or nothing is written; pairs are taken by index up to
        // tag.length, and each one becomes <tag[i]>tvalue[i]</tag[i]> at the current nesting
        // level.
        if (tag == null || tag.length < 1) {
            return;
        }
        if (tvalue == null || tvalue.length < 1) {
            return;
        }
        try {
            for (int i = 0; i < tag.length; i++) {
                serializer.startTag(DOC_NS, tag[i]);
                serializer.text(tvalue[i]);
                serializer.endTag(DOC_NS, tag[i]);
            }
        } catch (Exception e) {
            Log4z.fatal(e.toString());
        }
        return;
    }

    /**
     * XML子ノード終了要素を書き込みます．
     * @param String tag: ノード要素タグ
     * @return なし
     */
    protected void writeNodeEnd(String tag) {
        // Closes the tag directly without touching DOC_NODE_LIST, so it suits only elements that
        // were not opened through writeNode.
        if (tag == null) {
            return;
        }
        Log4z.trace(tag);
        try {
            serializer.endTag(DOC_NS, tag);
        } catch (Exception e) {
            Log4z.fatal(e.toString());
        }
        return;
    }

    /**
     * XMLノード対応終了要素を書き込みます．
     * @return なし
     */
    public void writeNodeEnd() {
        String tag;
        // An empty stack means no element opened by writeNode is still open, so the call does
        // nothing.
        if (DOC_NODE_LIST.size() < 1) {
            return;
        }
        // Reads the last entry and then removes it, so nested nodes close innermost first: after
        // writeNode("a") and writeNode("b"), the first call closes b and the second closes a.
        tag = DOC_NODE_LIST.get(DOC_NODE_LIST.size() - 1);
        DOC_NODE_LIST.remove(DOC_NODE_LIST.size() - 1);
        writeNodeEnd(tag);
    }

    /**
     * XMLのクローズ処理を行います．
     * @return String: 作成されたXML文書
     */
    public String writeEnd() {
        // Stays empty if closing fails, so on error the caller receives "" rather than partial
        // XML.
        String text = "";
        try {
            // 未終了のノードをすべて閉じる
            while (DOC_NODE_LIST.size() > 0) {
                writeNodeEnd();
            }
            // The root is closed only after every writeNode element. For example,
            // writeStart("req"), writeNode("head", null, null), writeElement("id", null, null,
            // "7") and writeEnd() give the declaration followed by
            // <req><head><id>7</id></head></req>.
            serializer.endTag(DOC_NS, DOC_ROOT);
            serializer.endDocument();

            text = DOC_OS.toString();

        } catch (Exception e) {
            Log4z.fatal(e.toString());
        } finally {
            try {
                // Closed in finally even after a failure; the next writeStart creates a new
                // writer.
                if (DOC_OS != null) {
                    DOC_OS.close();
                }
            } catch (Exception e) {
            }
        }
        Log4z.trace("### WRITE END");
        return text;
    }

    //--------------------------------------------------------------------------------------------
    // XPATH風検索系
    //--------------------------------------------------------------------------------------------

    /**
     * 指定されたXMLタグ内の情報を返します．
     * @param String xml: XML文書
     * @param String tagPath : タグ名
     * @return String 取得した要素情報．取得失敗時は""．
     */
    public static String getXmlElement(String xml, String tagPath) {
        // Returns the trimmed text of the first element named tagPath that holds only text. It
        // gives "" for blank input or when no such element exists, and null when parsing throws.
        if (xml == null || xml.trim().length() == 0) {
            return "";
        }
        if (tagPath == null || tagPath.trim().length() == 0) {
            return "";
        }
        String current = "";
        String tmpValue = "";
        String value = "";
        String result = null;
        boolean isExit = false;

        XmlPullParser parser = Xml.newPullParser();

        try {
            // 解析対象のxmlを渡す
            parser.setInput(new StringReader(xml));

            // EventTypeを取得
            int eventType = parser.getEventType();

            while (true) {

                switch (eventType) {

                // Reaching the end without a match leaves value as "", so "not found" returns ""
                // while an exception leaves result null.
                case XmlPullParser.END_DOCUMENT:
                    isExit = true;
                    break;

                case XmlPullParser.START_TAG:
                    // current holds the latest start tag, and any other end tag clears it, so a
                    // parent never matches: with <A><B>x</B></A> and tagPath A, B's end tag clears
                    // current and A's end tag then sees "".
                    current = parser.getName();
                    break;
                case XmlPullParser.END_TAG:
                    // Example with <r><ID>42</ID></r> and tagPath ID: START ID sets current, TEXT
                    // stores "42", and END ID copies it into value and stops, so the later r tags
                    // are never read. An empty <ID/> yields "".
                    if (current.equals(tagPath)) {
                        value = tmpValue;
                        isExit = true;
                    } else {
                        tmpValue = "";
                        current = "";
                    }
                    break;
                case XmlPullParser.TEXT:

                    if (current.equals(tagPath)) {
                        tmpValue = parser.getText().trim();
                    }

                    break;
                default:
                    break;
                }
                if (isExit == true) {
                    result = value;
                    break;
                }
                // イベント種別を次のものに変更
                eventType = parser.next();

            }

        } catch (IOException e) {
            Log4z.fatal(e, "IOException");
        } catch (XmlPullParserException e) {
            Log4z.fatal(e, "XmlPullParserException");
        } catch (Exception e) {
            Log4z.fatal(e, "Exception");
        }
        Log4z.trace("###  result: " + result);
        return result;
    }

    /**
     * 指定されたXMLタグ内の情報を返します。
     * @param String xml: XML文書
     * @param String tagPath : タグ名
     * @return ArrayList<String[][]>: タグごとの子要素名と値の配列のリスト。
     */
    public static ArrayList<String[][]> getXmlNode(String xml, String tagPath) {

        // For every element named tagPath, collects its direct children as name/value pairs in a
        // String[n][2] and adds one array per element. Null or blank input gives null; no match
        // gives an empty list.
        if (xml == null || xml.trim().length() == 0) {
            return null;
        }
        if (tagPath == null || tagPath.trim().length() == 0) {
            return null;
        }
        XmlPullParser parser = Xml.newPullParser();
        ArrayList<String[][]> result = null;
        result = new ArrayList<String[][]>(0);
        ArrayList<String[]> tmpXmls = null;
        String[][] xmls;
        boolean isExit = false;
        try {
            // 解析対象のxmlを渡す
            parser.setInput(new StringReader(xml));

            // EventTypeを取得
            int eventType = parser.getEventType();
            while (true) {

                switch (eventType) {

                case XmlPullParser.END_DOCUMENT:
                    isExit = true;
                    break;

                case XmlPullParser.START_TAG:
                    String tmp = parser.getName();
                    // next() moves to the first event inside the element; getXmlElements consumes
                    // events up to the element's end tag, so the following next() continues after
                    // it. Example: <list><item><a>1</a><b>2</b></item><item><a>3</a></item></list>
                    // with tagPath item gives {{a,1},{b,2}} and then {{a,3}}.
                    if (tmp.equals(tagPath)) {
                        // タグが等しいので、配下の配列とってくる。
                        parser.next();
                        tmpXmls = getXmlElements(parser, tagPath);
                        if (tmpXmls != null && tmpXmls.size() > 0) {
                            xmls = new String[tmpXmls.size()][2];
                            for (int i = 0; i < tmpXmls.size(); i++) {
                                xmls[i][0] = tmpXmls.get(i)[0];
                                xmls[i][1] = tmpXmls.get(i)[1];
                            }
                            result.add(xmls);
                        } else {
                            // An element with no children, or one whose children fail to parse,
                            // stops the scan; later matches are not collected, but earlier ones
                            // stay in result.
                            isExit = true;
                        }
                    }
                    break;
                default:
                    break;

                }
                if (isExit == true)
                    break;
                // イベント種別を次のものに変更
                eventType = parser.next();
                if (eventType == XmlPullParser.END_DOCUMENT) {
                    break;
                }
            }

        } catch (IOException e) {
            // A parse error returns the matches collected before it.
            Log4z.fatal(e, "from Navi");
        } catch (XmlPullParserException e) {
            Log4z.fatal(e, "XML不整合");
        }
        Log4z.trace("###  result: " + result);
        return result;

    }

    /**
     * 指定されたXmlタグ内の情報を連想配列に格納して返します。
     * @param parser XmlPullParser: 解析対象のXmlPullParser
     * @param tagName String: タグの名称
     * @return ArrayList<String[]>: 要素ごとの配列、0番目に要素名、1番目に当該要素値。解析失敗時はnull。
     */
    private static ArrayList<String[]> getXmlElements(XmlPullParser parser, String tagName) {
        // Reads from the parser's current position and adds one {name, trimmed text} pair per
        // start tag. It stops at an end tag or another start tag named tagName, and returns null
        // when parsing fails.
        if (parser == null) {
            return null;
        }
        if (tagName == null || tagName.trim().length() == 0) {
            return null;
        }
        boolean isExit = false;
        ArrayList<String[]> nodes = new ArrayList<String[]>(0);
        String tagValue = "";
        String tag = "";
        try {

            // EventTypeを取得
            int eventType = parser.getEventType();

            while (eventType != XmlPullParser.END_DOCUMENT) {

                switch (eventType) {

                case XmlPullParser.END_DOCUMENT:
                    Log4z.trace("###  XmlPullParserEND_DOCUMENT: " + tagValue);
                    isExit = true;
                    break;

                case XmlPullParser.START_TAG:
                    tag = parser.getName();
                    // nextText reads the child's text and moves to its end tag, so each child must
                    // hold only text; a child with nested elements throws XmlPullParserException,
                    // and the method returns null.
                    tagValue = parser.nextText();
                    if (tagValue == null) {
                        tagValue = "";
                    }
                    tagValue = tagValue.trim();
                    // A start tag named tagName also ends collection; its text has already been
                    // consumed, and it is not added.
                    if (tag.equals(tagName)) {
                        isExit = true;
                    } else {
                        nodes.add(new String[] { tag, tagValue });
                    }
                    break;
                case XmlPullParser.END_TAG:
                    // Children's end tags were consumed by nextText, so only the end tag named
                    // tagName stops the loop here; other end tags are passed over.
                    String tmpEndTag = parser.getName();
                    if (tmpEndTag.equals(tagName)) {
                        isExit = true;
                    }
                    break;

                case XmlPullParser.TEXT:
                    // Whitespace between children arrives as TEXT and is ignored.
                    Log4z.trace("###  XmlPullParserTEXT: " + tagValue);

                    break;
                default:
                    break;
                }
                if (isExit == true) {
                    Log4z.trace("###  isExit " + tagValue);
                    break;
                }
                Log4z.trace("###  eventType  " + eventType);
                eventType = parser.next();

            }

        } catch (IOException e) {
            Log4z.fatal(e, "from Navi");
            nodes = null;
        } catch (XmlPullParserException e) {
            Log4z.fatal(e, "from Navi");
            nodes = null;
        }
        Log4z.trace("###  result: " + nodes);

        return nodes;

    }

    /**
     * 指定したXMLタグ間にある文字列を返す。
     * @param String xml: XML文書
     * @param String tag: タグ名
     * @param boolean isTag: 文字列にタグを含める
     * @return String: XMLのタグ間にある文字列を返す。なお該当無い場合はnull。
     */
    public static String getXmlSubstring(String xml, String tag, boolean isTag) {
        // Works by plain string search without parsing; it finds the first "<tag>" exactly, so a
        // start tag with attributes is not matched, and returns null when the open or close tag is
        // missing.
        if (xml == null || xml.trim().length() == 0) {
            return null;
        }
        if (tag == null || tag.trim().length() == 0) {
            return null;
        }
        int index = xml.indexOf("<" + tag + ">");
        if (index < 0) { return null; }
        // Using lastIndexOf means repeated elements come back together with everything between
        // them; for example, "<b>1</b><b>2</b>" without tags gives "1</b><b>2".
        int lastIndex = xml.lastIndexOf("</" + tag + ">");
        if (lastIndex < 0) { return null; }
        // Example with "<a><b>x</b></a>" and tag "b": index is 3 and lastIndex is 7. isTag true
        // adds 4, the length of "</b>", giving substring(3, 11) = "<b>x</b>"; isTag false starts
        // at 3 + 1 + 2 = 6 and gives "x".
        if (isTag) {
            lastIndex += tag.length() + 3;
            if (lastIndex > xml.length()) {
                return xml.substring(index);
            } else {
                return xml.substring(index, lastIndex);
            }
        } else {
            return xml.substring(index + tag.length() + 2, lastIndex);
        }
    }

    /**
     * XML整合チェック処理
     * @param xml String: XML文書
     * @param tag String[][]: 照合対象タグ
     * @return Boolean: XMLの整合結果。
     */
    public static boolean checkXml(String xml, String[][] tag) {

        // Checks leaf-text lengths: each row of tag is {name, min, max}, with numeric strings or
        // null for no bound. The result is true only when parsing succeeds, no bound is broken,
        // and every listed tag was seen with non-empty text.
        if (xml == null || xml.trim().length() == 0) {
            return false;
        }
        if (tag == null) {
            return false;
        }

        String current = "";
        String value = "";
        boolean isResult = true;
        int index = -1;
        boolean isExit = false;
        // Holds the trimmed text length of the last checked occurrence for each row; it stays 0
        // for rows never matched.
        int[] tag_value = new int[tag.length];
        String tag_name = "";
        int min = -1;
        int max = -1;
        XmlPullParser parser = Xml.newPullParser();

        try {
            // 解析対象のxmlを渡す
            parser.setInput(new StringReader(xml));
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {

                switch (eventType) {
                case XmlPullParser.START_DOCUMENT:
                    break;

                case XmlPullParser.START_TAG:
                    current = parser.getName();
                    tag_name = "";
                    index = -1;
                    value = "";
                    for (int i = 0; i < tag.length; i++) {
                        // A row with fewer than three entries fails the whole check at the first
                        // start tag whose row scan reaches it.
                        if (tag[i].length < 3) {
                            isResult = false;
                            isExit = true;
                            break;
                        } else {
                            if (current.equals(tag[i][0])) {
                                // The first matching row wins. index and value are cleared at
                                // every start and end tag, so only this element's own end tag
                                // is checked with its bounds.
                                index = i;
                                tag_name = tag[i][0];
                                if (tag[i][1] != null) {
                                    // parseInt on a non-numeric bound throws
                                    // NumberFormatException; the generic handler catches it and
                                    // the result becomes false.
                                    min = Integer.parseInt(tag[i][1]);
                                } else {
                                    min = -1;
                                }
                                if (tag[i][2] != null) {
                                    max = Integer.parseInt(tag[i][2]);
                                } else {
                                    max = -1;
                                }
                                break;
                            }
                        }

                    }
                    break;
                case XmlPullParser.END_TAG:
                    if (index >= 0) {
                        // Example with row {"ID","1","8"} and <r><ID>12345</ID></r>: START ID
                        // selects row 0, TEXT sets "12345", and END ID stores 5, which passes both
                        // bounds; the end of r has index -1 and checks nothing.
                        tag_value[index] = value.length();
                        // 最小値判定
                        if (min >= 0) {
                            if (value.length() < min) {
                                Log4z.error("checkTag minimum error", tag_name);
                                isResult = false;
                                isExit = true;
                            }
                        }

                        // 最大値判定
                        if (max >= 0) {
                            if (value.length() > max) {
                                Log4z.error("checkTag maximum error", tag_name);
                                isResult = false;
                                isExit = true;
                            }
                        }
                    }
                    value = "";
                    index = -1;
                    break;
                case XmlPullParser.TEXT:
                    // Text is trimmed, so content made only of whitespace counts as length 0.
                    value = parser.getText().trim();
                    break;
                default:
                    break;
                }
                if (isExit) {
                    break;
                }
                eventType = parser.next();
            }
        } catch (IOException e) {
            Log4z.fatal(e, "IOException");
            isResult = false;
        } catch (XmlPullParserException e) {
            Log4z.fatal(e, "XmlPullParserException");
            isResult = false;
        } catch (Exception e) {
            Log4z.fatal(e, "Exception");
            isResult = false;
        }
        // Runs even after an exception. A length of 0 (tag missing or empty) fails even when min
        // is 0 or null, and an empty tag array passes. For example, with no ID element,
        // tag_value[0] stays 0 and the result is false.
        for (int i = 0; i < tag_value.length; i++) {
            if (tag_value[i] <= 0) {
                tag_name = tag[i][0];
                Log4z.error("checkTag undefine error", tag_name);
                isResult = false;
                break;
            }
        }
        Log4z.trace("check tag", tag_name);

        return isResult;

    }

    /**
     * XMLタグ内情報のクリップ
     * @param xml XML文字列
     * @param tagName クリップ対象のタグ名
     * @param withTag タグを残す
     * @return クリップ結果文字列
     */
    public static String clipXmlElement(String xml, String tagName, boolean withTag) {

        // Writes out again the content of every element named tagName: nested start tags with
        // attributes, text and end tags. With withTag, the matched element's own tags are kept,
        // and several matches are joined together. Any exception, including one from null xml,
        // returns "" and drops partial output.
        Log4z.trace("GXmlBase:clipXmlElement ---------->>>");
        String sRtn = "";
        StringBuffer sBuf = new StringBuffer();
        try {
            XmlPullParser xpp = Xml.newPullParser();
            xpp.setInput(new StringReader(xml));
            int eventType = xpp.getEventType();
            boolean flg = false;
            int depth = 0;
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                case XmlPullParser.START_TAG:
                    // The name match is exact and case-sensitive; depth records the level of the
                    // matched element so the TEXT case can tell its direct text from the text of
                    // its children.
                    if (xpp.getName().equals(tagName)) {
                        if (withTag) {
                            sBuf.append("<" + xpp.getName());
                            for (int i = 0; i < xpp.getAttributeCount(); i++) {
                                // The parser has already decoded entities, so attribute values are
                                // escaped again with TextUtils.htmlEncode; attribute names are
                                // copied as read.
                                sBuf.append(" " + xpp.getAttributeName(i) + "=\"" + TextUtils.htmlEncode(xpp.getAttributeValue(i)) + "\"");
                            }
                            sBuf.append(">");
                        }
                        flg = true;
                        depth = xpp.getDepth();
                    } else {
                        if (flg) {
                            sBuf.append("<" + xpp.getName());
                            for (int i = 0; i < xpp.getAttributeCount(); i++) {
                                sBuf.append(" " + xpp.getAttributeName(i) + "=\"" + TextUtils.htmlEncode(xpp.getAttributeValue(i)) + "\"");
                            }
                            sBuf.append(">");
                        }
                    }
                    break;
                case XmlPullParser.TEXT:
                    // Example with <r><m>a&amp;b<i>c&lt;d</i></m></r>, tagName m and withTag
                    // false: the direct text "a&b" is copied decoded and the child text "c<d" is
                    // escaped, giving a&b<i>c&lt;d</i>; withTag true gives
                    // <m>a&amp;b<i>c&lt;d</i></m>.
                    if (flg) {
                        // Text that stands in written-out tags is escaped again.
                        sBuf.append(withTag || xpp.getDepth() > depth ? TextUtils.htmlEncode(xpp.getText()) : xpp.getText());
                    }
                    break;
                case XmlPullParser.END_TAG:
                    // A nested element with the same name ends copying at its own end tag, so text
                    // after it and before the outer end tag is dropped: <m><m>x</m>y</m> with
                    // withTag gives <m><m>x</m></m>.
                    if (xpp.getName().equals(tagName)) {
                        if (withTag) {
                            sBuf.append("</" + xpp.getName() + ">");
                        }
                        flg = false;
                    } else {
                        if (flg) {
                            sBuf.append("</" + xpp.getName() + ">");
                        }
                    }
                    break;
                }
                eventType = xpp.next();
            }
            // Assigned only after the whole document is walked, which is why a failure part way
            // through returns "".
            sRtn = sBuf.toString();
        } catch (XmlPullParserException e) {
            Log4z.fatal(e);
        } catch (Exception e) {
            Log4z.fatal(e);
        }
        Log4z.trace("GXmlBase:clipXmlElement <<<----------");
        Log4z.trace("GXmlBase:<<<Return:" + sRtn);
        return (sRtn);
    }

    /**
     * XMLタグ内情報のクリップ
     * 出力するタグ名は小文字に統一される
     * @param xml XML文字列
     * @param tagName クリップ対象のタグ名
     * @param withTag タグを残す
     * @return クリップ結果文字列
     */
    public static String clipXmlElementLowerCase(String xml, String tagName, boolean withTag) {

        // Same walk as clipXmlElement, except that element names are written in lower case;
        // matching against tagName stays case-sensitive and attribute names are copied unchanged.
        // Example: tagName "Body" with <Body><Item>v</Item></Body> and withTag true gives
        // <body><item>v</item></body>.
        Log4z.trace("GXmlBase:clipXmlElement ---------->>>");
        String sRtn = "";
        StringBuffer sBuf = new StringBuffer();
        try {
            XmlPullParser xpp = Xml.newPullParser();
            xpp.setInput(new StringReader(xml));
            int eventType = xpp.getEventType();
            boolean flg = false;
            int depth = 0;
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                case XmlPullParser.START_TAG:
                    if (xpp.getName().equals(tagName)) {
                        if (withTag) {
                            sBuf.append("<" + xpp.getName().toLowerCase());
                            for (int i = 0; i < xpp.getAttributeCount(); i++) {
                                sBuf.append(" " + xpp.getAttributeName(i) + "=\"" + TextUtils.htmlEncode(xpp.getAttributeValue(i)) + "\"");
                            }
                            sBuf.append(">");
                        }
                        flg = true;
                        depth = xpp.getDepth();
                    } else {
                        if (flg) {
                            sBuf.append("<" + xpp.getName().toLowerCase());
                            for (int i = 0; i < xpp.getAttributeCount(); i++) {
                                sBuf.append(" " + xpp.getAttributeName(i) + "=\"" + TextUtils.htmlEncode(xpp.getAttributeValue(i)) + "\"");
                            }
                            sBuf.append(">");
                        }
                    }
                    break;
                case XmlPullParser.TEXT:
                    if (flg) {
                        // As in clipXmlElement, direct text of the matched element is copied
                        // decoded only when withTag is false; all other text is escaped.
                        sBuf.append(withTag || xpp.getDepth() > depth ? TextUtils.htmlEncode(xpp.getText()) : xpp.getText());
                    }
                    break;
                case XmlPullParser.END_TAG:
                    if (xpp.getName().equals(tagName)) {
                        if (withTag) {
                            sBuf.append("</" + xpp.getName().toLowerCase() + ">");
                        }
                        flg = false;
                    } else {
                        if (flg) {
                            sBuf.append("</" + xpp.getName().toLowerCase() + ">");
                        }
                    }
                    break;
                }
                eventType = xpp.next();
            }
            sRtn = sBuf.toString();
        } catch (XmlPullParserException e) {
            Log4z.fatal(e);
        } catch (Exception e) {
            Log4z.fatal(e);
        }
        Log4z.trace("GXmlBase:clipXmlElement <<<----------");
        Log4z.trace("GXmlBase:<<<Return:" + sRtn);
        return (sRtn);
    }

}
