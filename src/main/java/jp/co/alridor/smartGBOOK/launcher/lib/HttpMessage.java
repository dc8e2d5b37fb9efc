/*
 * Carries one HTTP exchange: the request side (headers, form-style POST pairs or a raw POST body,
 * and a content type) and the response side (status code, message, headers, body as text and as
 * bytes, and any exception raised). Fields are only stored and handed back by plain setters and
 * getters. Maps and arrays are kept by reference, so changes a caller makes to them after setting
 * are visible here. The has methods let a sender decide whether to attach headers or a body, and
 * toDebugString renders every field as one text block for logging.
 */
package jp.co.alridor.smartGBOOK.launcher.lib;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.List;
import java.util.Map;

/**
 * HTTP送受信メッセージクラス.
 */
class HttpMessage {

    // メッセージヘッダー情報
    private Map<String, String> httpHeaders;

    // POST情報
    private Map<String, String> postDatas;

    // 生データ形式のPOST情報
    private byte[] rawPostData;

    // CONTENT_TYPE
    private String contentType;

    /**
     * Holds 0 until a response code is set, since int fields default to 0.
     */
    private int responseCode; // レスポンスコード
    private String responseMessage; // レスポンスメッセージ
    /**
     * Each header name maps to a list because a response may repeat a header, and toDebugString
     * prints every value in the list.
     */
    private Map<String, List<String>> responseHeaders; // レスポンスヘッダー
    private String responseContents; // レスポンス文字列
    /**
     * Any exception stored here is printed with its full stack trace by toDebugString.
     */
    private Throwable throwable; // 発生した例外

    /**
     * Raw response body, kept beside responseContents; nothing in this class keeps the two in
     * step.
     */
    private byte[] responseByte;

    /**
     * @return HTTPヘッダーマップ
     */
    public Map<String, String> getHttpHeaders() {
        // Returns the stored map itself, so edits made through the result change this message.
        return httpHeaders;
    }

    /**
     * HTTPヘッダーマップを設定する.
     * @param httpHeaders 設定するHTTPヘッダーマップ
     */
    public void setHttpHeaders(final Map<String, String> httpHeaders) {
        this.httpHeaders = httpHeaders;
    }

    /**
     * @return POST情報マップ
     */
    public Map<String, String> getPostDatas() {
        return postDatas;
    }

    /**
     * POST情報マップを設定する.
     * @param postDatas 設定するPOST情報マップ
     */
    public void setPostDatas(final Map<String, String> postDatas) {
        this.postDatas = postDatas;
    }

    /**
     * @return 現在の生データ形式のPOSTデータ
     */
    public byte[] getRawPostData() {
        return rawPostData;
    }

    /**
     * 設定生データ形式のPOST情報を設定する.
     * @param rawPostData 生データ形式のPOST情報
     */
    public void setRawPostData(final byte[] rawPostData) {
        this.rawPostData = rawPostData;
    }

    /**
     * @return Content-type
     */
    public String getContentType() {
        return contentType;
    }

    /**
     * Content-typeを設定する.
     * @param contentType Content-type
     */
    public void setContentType(final String contentType) {
        this.contentType = contentType;
    }

    /**
     * @return 受信レスポンスコード
     */
    public int getResponseCode() {
        return responseCode;
    }

    /**
     * 受信レスポンスコードを設定する.
     * @param responseCode 受信レスポンスコード
     */
    public void setResponseCode(final int responseCode) {
        this.responseCode = responseCode;
    }

    /**
     * @return レスポンスメッセージ
     */
    public String getResponseMessage() {
        return responseMessage;
    }

    /**
     * 受信レスポンスメッセージを設定する.
     * @param responseMessage 受信レスポンスメッセージ
     */
    public void setResponseMessage(final String responseMessage) {
        this.responseMessage = responseMessage;
    }

    /**
     * @return 現在のレスポンスヘッダーマップ
     */
    public Map<String, List<String>> getResponseHeaders() {
        return responseHeaders;
    }

    /**
     * レスポンスヘッダーマップを設定する.
     * @param responseHeaders レスポンスヘッダーマップ
     */
    public void setResponseHeaders(final Map<String, List<String>> responseHeaders) {
        this.responseHeaders = responseHeaders;
    }

    /**
     * @return 現在の受信文字列
     */
    public String getResponseContents() {
        return responseContents;
    }

    /**
     * 受信文字列を設定する.
     * @param responseContents 文字列
     */
    public void setResponseContents(final String responseContents) {
        this.responseContents = responseContents;
    }

    /**
     * @return 現在の発生した例外
     */
    public Throwable getThrowable() {
        return throwable;
    }

    /**
     * 発生した例外を設定する.
     * @param throwable 例外
     */
    public void setThrowable(final Throwable throwable) {
        this.throwable = throwable;
    }

    /**
     * @return レスポンスバイトデータ
     */
    public byte[] getResponseByte() {
        return responseByte;
    }

    /**
     * レスポンスバイトデータを設定する.
     * @param responseByte レスポンスバイトデータ
     */
    public void setResponseByte(final byte[] responseByte) {
        this.responseByte = responseByte;
    }

    /**
     * @return 現在のHTTPヘッダーマップに要素が存在する場合、真
     */
    public boolean hasHttpHeaders() {
        // A non-null but empty map counts as having no headers, the same as null.
        if (this.httpHeaders != null && this.httpHeaders.size() > 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * @return 現在POST情報（生データ形式またはマップ）を保持している場合、真
     */
    public boolean hasPost() {
        // True if either form of POST data is present; for example, an empty byte array together
        // with a map of one entry still returns true, and nothing here stops both forms being set
        // at once.
        return hasRawPostData() || hasPostDatas();
    }

    /**
     * @return 現在の生データ形式のPOST情報を保持している場合、真
     */
    public boolean hasRawPostData() {
        // A zero-length array counts as having no raw data.
        return rawPostData != null && rawPostData.length > 0;
    }

    /**
     * @return 現在のPOST情報データが存在する場合、真
     */
    public boolean hasPostDatas() {
        // An empty map counts as having no POST pairs, the same as null.
        return postDatas != null && postDatas.size() > 0;
    }

    /**
     * デバッグ文字列を取得する.<br/>
     * 主にロギングを用途とする.
     * @return デバッグ文字列
     */
    public String toDebugString() {
        // Each section is framed by START and END marker lines, and every line ends in CRLF; a
        // null field leaves its section empty, but the markers are always written so the layout
        // stays fixed.
        StringBuilder buf = new StringBuilder();
        // REQUEST HEADER
        buf.append("---------- [START]HTTP Headers ----------");
        buf.append("\r\n");
        if (this.httpHeaders != null) {
            for (Map.Entry<String, String> e : this.httpHeaders.entrySet()) {
                buf.append("[" + e.getKey() + "]=" + e.getValue());
                buf.append("\r\n");
            }
        }
        buf.append("---------- [ END ]HTTP Headers ----------");
        buf.append("\r\n");
        // POST STRING
        buf.append("---------- [START]POST Data");
        buf.append("\r\n");
        if (this.postDatas != null) {
            for (Map.Entry<String, String> e : this.postDatas.entrySet()) {
                buf.append("[" + e.getKey() + "]=" + e.getValue());
                buf.append("\r\n");
            }
        }
        buf.append("---------- [ END ]POST Data ----------");
        buf.append("\r\n");
        // RAW POST DATA
        buf.append("---------- [START]Raw POST Data");
        buf.append("\r\n");
        if (this.rawPostData != null) {
            // The bytes are decoded with the platform default charset, so a body that is not text
            // may print as garbled characters.
            buf.append(new String(rawPostData));
            buf.append("\r\n");
        }
        buf.append("---------- [ END ]Raw POST Data ----------");
        buf.append("\r\n");
        // Content Type
        buf.append("---------- [START]Content Type");
        buf.append("\r\n");
        if (contentType != null) {
            buf.append(contentType);
            buf.append("\r\n");
        }
        buf.append("---------- [ END ]Content Type ----------");
        buf.append("\r\n");
        // Response Code
        buf.append("---------- [START]Reponse Code");
        buf.append("\r\n");
        // Printed even when unset, in which case it shows 0.
        buf.append("" + responseCode);
        buf.append("\r\n");
        buf.append("---------- [ END ]Reponse Code ----------");
        buf.append("\r\n");
        // Response Message
        buf.append("---------- [START]Response Message");
        buf.append("\r\n");
        if (responseMessage != null) {
            buf.append(responseMessage);
            buf.append("\r\n");
        }
        buf.append("---------- [ END ]Response Message ----------");
        buf.append("\r\n");
        // Response Headers
        buf.append("---------- [START]Response Headers");
        buf.append("\r\n");
        if (responseHeaders != null) {
            for (Map.Entry<String, List<String>> e : responseHeaders.entrySet()) {
                buf.append("[" + e.getKey() + "]=");
                // Each value is followed by a semicolon, so a header with values "a" and "b"
                // prints as [Name]=a;b; on one line.
                for (String val : e.getValue()) {
                    buf.append(val + ";");
                }
                buf.append("\r\n");
            }
        }
        buf.append("---------- [ END ]Response Headers ----------");
        buf.append("\r\n");
        // Response Contents
        buf.append("---------- [START]Response Contents");
        buf.append("\r\n");
        if (responseContents != null) {
            buf.append(responseContents);
            buf.append("\r\n");
        }
        buf.append("---------- [ END ]Response Contents ----------");
        buf.append("\r\n");
        // throwable
        buf.append("---------- [START]Throwable");
        buf.append("\r\n");
        if (throwable != null) {
            StringWriter result = new StringWriter();
            PrintWriter printWriter = new PrintWriter(result);
            // The stack trace carries its own line breaks, so no CRLF is appended after it.
            throwable.printStackTrace(printWriter);
            buf.append(result.getBuffer().toString());
        }
        buf.append("---------- [ END ]Throwable ----------");
        buf.append("\r\n");
        return buf.toString();
    }

}
