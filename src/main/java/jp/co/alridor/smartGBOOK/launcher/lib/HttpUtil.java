/*
 * Sends HTTP requests with HttpURLConnection and stores the outcome on an HttpMessage: text POST
 * and GET exchanges, a POST whose image response is scaled down and saved to a file, and a
 * multipart POST carrying an XML part and a file part. Each public method makes one pass of a loop
 * (RETRY_COUNT is 0). That pass opens the connection, sets timeouts and headers, and sends any
 * body. It then hands status code, status text and lower-cased response headers to the message
 * through setHeaderFields before reading the body. Exceptions are caught per pass: two
 * authentication phrases become a 401 or 407 response code, and any other exception is stored with
 * setThrowable. The boolean result is also true when a pass failed without a stored exception, so
 * callers must read the response code on the message too.
 */
package jp.co.alridor.smartGBOOK.launcher.lib;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

/**
 * HTTP通信のユーティリティクラス
 *
 */
class HttpUtil {

    /** バッファサイズ */
    private final static int BUFFER_SIZE = 0x1000;

    /** HTTP文字コード */
    private final static String HTTP_ENCODE = "UTF-8";

    /**
     * 通信タイムアウト時間の大きさ（単位：ミリ秒）
     * <p>30000：約30秒</p>
     */
    private final static int REQUEST_TIMEOUT = 30000;

    /**
     * リトライ回数
     * <p>0：1回（リトライなし）</p>
     */
    private final static int RETRY_COUNT = 0;

    // 約180秒 画像取得・アップロード時の接続タイムアウト
    private final static int  REQUEST_TIMEOUT_180 =    180000;

    // 90000：約90秒 ACTIONID='30001'(本人認証)の場合の接続タイムアウト
    private final static int  REQUEST_TIMEOUT_IDENTIFICATION =    90000; 

    /**
     * POSTで通信し、レスポンスを取得する
     */
    public static boolean getContents(final String argUrl, HttpMessage message, final boolean debug) {
        // Delegates with a null action id, so the 30-second timeouts apply.
        return getContents(argUrl, message, debug, null);
    }

    /**
     * POSTで通信し、レスポンスを取得する
     */
    public static boolean getContents(final String argUrl, HttpMessage message, final boolean debug, final String actionId) {
        // Sends message as a POST to argUrl and fills it with status, headers and a UTF-8 body.
        // Returns false when message is null or when an exception was stored. Returns true on
        // success, and also after a FileNotFoundException or a 401/407 mapping, where message gets
        // a null throwable. Locals are declared outside the loop so the finally block and the
        // post-loop check see the last pass's state.
        int i;
        InputStream input = null;
        OutputStream output = null;
        ByteArrayOutputStream baos = null;
        byte[] buf;
        int size;
        String temp;
        HttpURLConnection connection = null;
        boolean result = false;
        Exception exception = null;
        IOException ioexception = null;
        byte[] postData;

        // 引数チェック
        if (message == null) {
            // A null message has nowhere to record results, so nothing is sent and false is
            // returned.
            result = false;
        } else {

            // リトライループ
            for (i = 0; i <= RETRY_COUNT; i++) {
                // RETRY_COUNT is 0, so i runs from 0 to 0 and the body runs exactly once; a value
                // of 2 would allow up to three attempts, each ending in the finally cleanup.
                try {
                    // 接続を開く
                    connection = (HttpURLConnection)new URL(argUrl).openConnection();

                    // '30001'(本人認証)の場合は接続タイムアウトを約90秒にする
                    if (actionId != null 
                        && actionId.equals("30001")) { 
                        // Only the exact string "30001" selects 90000 ms for both connect and read
                        // timeouts; any other id or null keeps 30000 ms.
                        connection.setConnectTimeout(REQUEST_TIMEOUT_IDENTIFICATION);
                        connection.setReadTimeout(REQUEST_TIMEOUT_IDENTIFICATION);
                    } else {
                        connection.setConnectTimeout(REQUEST_TIMEOUT);
                        connection.setReadTimeout(REQUEST_TIMEOUT);
                    }

                    // リクエストプロパティ
                    temp = message.getContentType();
                    // A null or empty content type falls back to application/octet-stream, so a
                    // Content-type header is always sent.
                    if (temp == null || temp.length() == 0) {
                        temp = "application/octet-stream";
                    }
                    connection.setRequestProperty("Content-type", temp);

                    // Custom headers are set after Content-type, so an entry with the exact key
                    // "Content-type" replaces the value set above.
                    if (message.hasHttpHeaders()) {
                        Entry<String, String> entry;
                        final Map<String, String> headers = message.getHttpHeaders();
                        for (Iterator<Entry<String, String>> iterator =
                                headers.entrySet().iterator(); iterator.hasNext();) {
                            entry = iterator.next();
                            connection.setRequestProperty(entry.getKey(), entry.getValue());
                        }
                    }

                    // リクエストメソッド
                    connection.setRequestMethod("POST");
                    // doOutput must be true before getOutputStream is called, otherwise
                    // HttpURLConnection refuses to hand out the output stream.
                    connection.setDoOutput(true);

                    // Obtaining the output stream opens the connection, so the later connect()
                    // adds nothing; the body has to be written before the response code is
                    // requested.
                    output = connection.getOutputStream();

                    // postデータが存在する場合
                    if (message.hasPost()) {
                        // Raw bytes take precedence over the post-data collection; when hasPost()
                        // is false the POST goes out with an empty body.
                        if (message.hasRawPostData()) {

                            // 生データを書き込む
                            output.write(message.getRawPostData());
                        } else {

                            // postデータ
                            postData = Util.convertRawPostData(
                                    message.getPostDatas(), HTTP_ENCODE);

                            // The collection was turned into bytes by Util.convertRawPostData
                            // using the UTF-8 encoding name.
                            output.write(postData);
                        }
                    }

                    connection.connect();                   
                    // Asking for the response code completes the request; status, status text and
                    // headers are stored before getInputStream, so they stay on message even if
                    // reading the body throws.
                    message.setResponseCode(connection.getResponseCode());
                    message.setResponseMessage(connection.getResponseMessage());
                    setHeaderFields(connection, message);
                    input = connection.getInputStream();
                    baos = new ByteArrayOutputStream();
                    buf = new byte[BUFFER_SIZE];
                    // read returns -1 at end of stream; each chunk of up to 4096 bytes
                    // (BUFFER_SIZE 0x1000) is appended, so the whole body sits in memory before
                    // decoding.
                    while ((size = input.read(buf)) != -1) {
                        baos.write(buf, 0, size);
                    }
                    // Decoded as UTF-8 whatever charset the response headers name.
                    message.setResponseContents(new String(baos.toByteArray(),
                            HTTP_ENCODE));

                    result = true;
                    //デバッグ用
                    if(debug){
                        debugPrint(message);
                    }
                    // The finally block still runs on break, releasing the connection and streams
                    // of the successful pass.
                    break;
                } catch (final FileNotFoundException fnfe) {
                    // FileNotFoundExceptionは例外として扱わない
                } catch (final IOException ioe) {          
                    // The exception text is searched for two fixed phrases; when either appears
                    // the failure becomes a response code on message and exception is left
                    // unchanged, so the method can still return true.
                    ioexception = ioe;
                    final String str = ioexception.toString();
                    //受信メッセージに"Received authentication challenge is null"をもつ場合
                    if( -1 < str.indexOf("Received authentication challenge is null")){
                        message.setResponseCode(401);
                    }else if( -1 < str.indexOf("Received HTTP_PROXY_AUTH (407) code while not using proxy")){
                        message.setResponseCode(407);
                    }else{
                        // Any other IOException is kept and later passed to setThrowable.
                        exception = ioexception;
                    }
                } catch (final Exception e) {
                    exception = e;
                } finally {
                    // Runs after success and after every failure; errors from disconnect are
                    // swallowed so the stream closes below still happen.
                    if (connection != null) {
                        try {
                            connection.disconnect();
                        } catch (final Exception e) {
                            // 無視する
                        }
                    }

                    Util.closeQuietly(input);
                    Util.closeQuietly(output);
                    Util.closeQuietly(baos);
                }
            }
            // 通信が成功しなかった場合
            if (!result) {
                // メッセージに例外を追加する
                message.setThrowable(exception);

                //デバッグ用
                if(debug){
                    debugPrint(message);
                }

                // After a failed pass the result is true only if nothing was stored: a 401 mapping
                // leaves exception null, so setThrowable(null) is called and true is returned.
                result = exception == null;
            }
        }

        return result;
    }

    /**
     * GETで通信し、レスポンスを取得する
     */
    public static boolean getContentsGET(final String argUrl, HttpMessage message, final boolean debug) {
        // Same flow as the POST variant, but it sends no body and no Content-type and always uses
        // the 30-second timeouts. output is never assigned, so only input, baos and the connection
        // hold anything to release.
        int i;
        InputStream input = null;
        OutputStream output = null;
        ByteArrayOutputStream baos = null;
        byte[] buf;
        int size;
        HttpURLConnection connection = null;
        boolean result = false;
        Exception exception = null;
        IOException ioexception = null;

        // 引数チェック
        if (message == null) {
            result = false;
        } else {

            // リトライループ
            for (i = 0; i <= RETRY_COUNT; i++) {
                try {
                    // 接続を開く
                    connection = (HttpURLConnection)new URL(argUrl).openConnection();
                    connection.setConnectTimeout(REQUEST_TIMEOUT);
                    connection.setReadTimeout(REQUEST_TIMEOUT);

                    if (message.hasHttpHeaders()) {
                        Entry<String, String> entry;
                        final Map<String, String> headers = message.getHttpHeaders();
                        for (Iterator<Entry<String, String>> iterator =
                                headers.entrySet().iterator(); iterator.hasNext();) {
                            entry = iterator.next();
                            connection.setRequestProperty(entry.getKey(), entry.getValue());
                        }
                    }

                    // リクエストメソッド
                    connection.setRequestMethod("GET");

                    // The GET request carries only the message's custom headers.
                    connection.connect();
                    message.setResponseCode(connection.getResponseCode());
                    message.setResponseMessage(connection.getResponseMessage());
                    setHeaderFields(connection, message);
                    input = connection.getInputStream();
                    baos = new ByteArrayOutputStream();
                    buf = new byte[BUFFER_SIZE];



                    while ((size = input.read(buf)) != -1) {
                        baos.write(buf, 0, size);
                    }
                    // Decoded as UTF-8, as in the POST variant.
                    message.setResponseContents(new String(baos.toByteArray(),
                            HTTP_ENCODE));



                    result = true;
                    //デバッグ用
                    if(debug){
                        debugPrint(message);
                    }

                    break;
                } catch (final FileNotFoundException fnfe) {
                    // FileNotFoundExceptionは例外として扱わない
                } catch (final IOException ioe) {
                    ioexception = ioe;
                    final String str = ioexception.toString();
                    //受信メッセージに"Received authentication challenge is null"をもつ場合
                    if( -1 < str.indexOf("Received authentication challenge is null")){
                        message.setResponseCode(401);
                    }else if( -1 < str.indexOf("Received HTTP_PROXY_AUTH (407) code while not using proxy")){
                        message.setResponseCode(407);
                    }else{
                        exception = ioexception;
                    }
                } catch (final Exception e) {
                    exception = e;
                } finally {
                    if (connection != null) {
                        try {
                            connection.disconnect();
                        } catch (final Exception e) {
                            // 無視する
                        }
                    }

                    Util.closeQuietly(input);
                    Util.closeQuietly(output);
                    Util.closeQuietly(baos);
                }
            }
            // 通信が成功しなかった場合
            if (!result) {
                // メッセージに例外を追加する
                message.setThrowable(exception);

                //デバッグ用
                if(debug){
                    debugPrint(message);
                }

                // As in getContents, a failure mapped to 401/407 or a FileNotFoundException leaves
                // exception null and yields true.
                result = exception == null;
            }
        }

        return result;
    }

    /**
     * レスポンスヘッダ設定
     * @param _connection HttpURLConnection
     * @param _hmessage レスポンスメッセージ
     */
    private static void setHeaderFields(final HttpURLConnection _connection,
            final HttpMessage _hmessage) {
        // Copies the response headers into a new map keyed by lower-case names, so a lookup such
        // as "content-type" works whatever case the server used. The null key that
        // HttpURLConnection uses for the status line is skipped. When two names differ only in
        // case, both go to one key and whichever is iterated last wins. The value lists are put in
        // as returned.
        final Map<String, List<String>> hash = _connection.getHeaderFields();
        final Map<String, List<String>> temp = new HashMap<String, List<String>>();
        final Iterator<Entry<String, List<String>>> ite = hash.entrySet().iterator();
        String tempStr = null;
        Entry<String, List<String>> tempEntry = null;

        while(ite.hasNext()){
            tempEntry = ite.next();

            tempStr = tempEntry.getKey();

            if(tempStr == null){
                continue;
            }

            // 大文字小文字を無視してデータを取得できるよう小文字に変換
            temp.put(tempStr.toLowerCase(), tempEntry.getValue());
        }
        // Replaces the message's response headers with the lower-cased map.
        _hmessage.setResponseHeaders(temp);
    }

    /**
     * メッセージの内容をファイルとログに書き出す
     * @param readErrorMsg 出力するメッセージ
     */
    private static void debugPrint(final HttpMessage readErrorMsg) {
        // Writes the message's debug string to a new file under a moAccess folder in external
        // storage, named by the current millisecond time, then logs the same text with tag gbmo.
        // Any failure while creating the folder or writing the file is ignored, so the log line is
        // still produced.
        try {

            // 外部ストレージのルートディレクトリの取得
            final File rootDir = Environment.getExternalStorageDirectory();
            // ログフォルダ作成 rootDirectory + "/moAccess"
            File folder = new File(rootDir, "moAccess");
            // mkdirs also creates missing parents; its result is not checked, and a later write
            // failure lands in the catch.
            if (!folder.exists()) {
                // フォルダ作成
                folder.mkdirs();
            }

            // Two calls within the same millisecond produce the same file name.
            final File outfile = new File(folder,System.currentTimeMillis() + ".log");
            Util.debugWriteFile(outfile.getPath(),readErrorMsg.toDebugString());
        } catch (final Exception e) {
            // 無視する
        }
        Log.d("gbmo",readErrorMsg.toDebugString());
    }

    /**
     *
     *   画像を取得し、縮小してファイルに保存する
     *
     * @param argUrl URL
     * @param message メッセージ
     * @param debug デバッグフラグ
     * @param fileSize 画像の長辺の最大値
     * @param fileName ファイル名
     * @return true-正常
     *          false-通信失敗
     */
    public static boolean getAzureContents(final String argUrl, final HttpMessage message, final boolean debug,
            final int fileSize,final String fileName) {
        // POSTs message like getContents but with 180-second timeouts, and treats the response
        // body as an image. The image is decoded scaled down by whole-number steps toward a long
        // side of fileSize, then written to fileName as PNG when the name ends in ".png",
        // otherwise as JPEG. Status, status text and headers are stored on message, but no
        // response contents are set.
        int i;
        InputStream input = null;
        OutputStream output = null;
        FileOutputStream fileout = null;
        // 画像
        Bitmap orginBmp = null;

        String temp;
        HttpURLConnection connection = null;
        boolean result = false;
        Exception exception = null;

        // 引数チェック
        if (message == null) {
            result = false;
        } else {

            // リトライループ
            for (i = 0; i <= RETRY_COUNT; i++) {
                try {
                    // 接続を開く
                    connection = (HttpURLConnection)new URL(argUrl).openConnection();                               
                    connection.setConnectTimeout(REQUEST_TIMEOUT_180);
                    connection.setReadTimeout(REQUEST_TIMEOUT_180);

                    // リクエストプロパティ
                    temp = message.getContentType();

                    // A null or empty content type falls back to application/octet-stream.
                    if (temp == null || temp.length() == 0) {
                        temp = "application/octet-stream";
                    }

                    connection.setRequestProperty("Content-type", temp);

                    // Custom headers follow Content-type, so an entry with the exact same key
                    // replaces it.
                    if (message.hasHttpHeaders()) {
                        Entry<String, String> entry;
                        final Map<String, String> headers = message.getHttpHeaders();
                        for (Iterator<Entry<String, String>> iterator =
                                headers.entrySet().iterator(); iterator.hasNext();) {
                            entry = iterator.next();
                            connection.setRequestProperty(entry.getKey(), entry.getValue());
                        }

                    }

                    // リクエストメソッド
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);

                    output = connection.getOutputStream();

                    // postデータが存在する場合
                    if (message.hasPost()) {
                        if (message.hasRawPostData()) {
                            // 生データを書き込む
                            output.write(message.getRawPostData());
                            
                        } else {
                            // postデータ
                            output.write(Util.convertRawPostData(
                                    message.getPostDatas(), HTTP_ENCODE));
                            
                        }
                    }

                    // getOutputStream already opened the connection, so this call does nothing
                    // further.
                    connection.connect();                    
                    message.setResponseCode(connection.getResponseCode());
                    message.setResponseMessage(connection.getResponseMessage());
                    setHeaderFields(connection, message);                   
                    // ファイルを読み込む
                    input = new BufferedInputStream(connection.getInputStream());

                    // 一旦、inputの読み込み位置を保持
                    input.mark(Integer.MAX_VALUE);

                    // The first decode with inJustDecodeBounds set fills only outWidth and
                    // outHeight, without allocating pixels. The mark set before it, with
                    // Integer.MAX_VALUE as its limit, lets the buffered stream keep every byte
                    // read so reset can rewind to the start for the real decode.
                    final BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;

                    // 画像サイズのみ取得
                    BitmapFactory.decodeStream(input, null, options);

                    // 長い辺の値
                    int longNum = 0;

                    // 大きいのはどっちの辺かをチェック
                    longNum = Math.max(options.outWidth,
                            options.outHeight);

                    // 長い辺が画像最大値を超えているかチェック
                    if (fileSize < longNum) {
                        // Integer division gives the sample size: a 3000x2000 image with fileSize
                        // 1024 gives 3000/1024 = 2, decoding about 1500x1000. When the long side
                        // is at most fileSize the default sample size stays and the image is
                        // decoded at full size. A fileSize of 0 with a non-empty image throws
                        // ArithmeticException, which the generic catch records.
                        options.inSampleSize = longNum / fileSize;
                    }

                    // inputの読み込み位置を戻す
                    input.reset();

                    // Must go back to false so the second decode returns real pixels instead of
                    // bounds only.
                    options.inJustDecodeBounds = false;

                    // If decoding fails orginBmp is null, and the compress call below throws
                    // NullPointerException, which the generic catch records.
                    orginBmp = BitmapFactory.decodeStream(input, null, options);

                    // ファイル出力
                    try {
                        // A FileNotFoundException here is rethrown as a plain IOException, so the
                        // outer FileNotFoundException catch does not take it and it is recorded as
                        // a failure.
                        fileout = new FileOutputStream(fileName);
                    } catch (final FileNotFoundException fe) {
                        throw new IOException(fe.toString());
                    }

                    // 縮小された画像を出力
                    if (fileName.endsWith(".png")) {
                        // The format depends only on the case-sensitive ".png" suffix, so "a.PNG"
                        // is written as JPEG; quality 100 is the highest setting.
                        orginBmp.compress(Bitmap.CompressFormat.PNG, 100, fileout);
                    } else {
                        orginBmp.compress(Bitmap.CompressFormat.JPEG, 100, fileout);
                    }
                    // Pushes the buffered bytes to the file before the finally block closes the
                    // stream.
                    fileout.flush();

                    result = true;

                    // デバッグ用
                    if (debug) {
                        debugPrint(message);
                    }

                    break;
                } catch (final FileNotFoundException fnfe) {
                    // FileNotFoundExceptionは例外として扱わない
                } catch (final IOException ioe) {            
                    // tempEx holds the exception from earlier passes. For the two authentication
                    // phrases it is restored, so only other IOExceptions replace the stored
                    // exception; with a single pass tempEx is null.
                    Exception tempEx = exception;
                    exception = ioe;

                    final String str = ioe.toString();

                    // 受信メッセージに"Received authentication challenge is null"をもつ場合
                    if (-1 < str.indexOf("Received authentication challenge is null")) {
                        exception = tempEx;
                        message.setResponseCode(401);
                    } else if (-1 < str.indexOf("Received HTTP_PROXY_AUTH (407) code while not using proxy")) {
                        exception = tempEx;
                        message.setResponseCode(407);
                    }
                        
                } catch (final Exception e) {
                    exception = e;
                } finally {
                    if (connection != null) {
                        try {
                            connection.disconnect();
                        } catch (final Exception e) {
                            // 無視する
                        }
                    }

                    Util.closeQuietly(input);
                    Util.closeQuietly(output);
                    Util.closeQuietly(fileout);

                    // The bitmap is recycled on every exit to free its pixel memory; on success
                    // the file has already been written by then.
                    if (orginBmp != null) {
                        orginBmp.recycle();
                        orginBmp = null;
                    }
                }
            }

            // 通信が成功しなかった場合
            if (!result) {
                // メッセージに例外を追加する
                message.setThrowable(exception);

                // デバッグ用
                if (debug) {
                    debugPrint(message);
                }

                // True after a failed pass only if exception is still null, for example after a
                // 407 mapping.
                result = exception == null;
            }
        }

        return result;
    }

    /**
     *
     *   ファイルをマルチパートでアップロードする
     *
     * @param argUrl URL
     * @param message メッセージ
     * @param debug デバッグフラグ
     * @param xml xmlデータ
     * @param fileName ファイル名
     * @param filePath ファイルパス
     * @param mode "C"の場合ファイルの内容を送信する
     * @return true-正常
     *          false-通信失敗
     */
    public static boolean getAzureBoundaryContents(final String argUrl, final HttpMessage message,
            final boolean debug,final String xml,
            final String fileName,final String filePath,final String mode) {
        // POSTs a multipart/form-data body with an "xml" part holding xml as text/xml and a "data"
        // part named fileName, then reads the response as UTF-8 text. The file's bytes are sent
        // only when mode equals "C"; otherwise the data part is empty.
        int i;
        InputStream input = null;
        OutputStream output = null;
        ByteArrayOutputStream baos = null;
        HttpURLConnection connection = null;
        boolean result = false;
        Exception exception = null;

        // The boundary is made once before the loop, so every pass would share it.
        final String boundary = createBoundary();

        // 引数チェック
        if (message == null) {
            result = false;
        } else {
            // Declared outside the loop so the finally block can close it after any pass.
            FileInputStream mFileInputStream = null;
            // リトライループ
            for (i = 0; i <= RETRY_COUNT; i++) {
                try {
                    // 接続を開く
                    connection = (HttpURLConnection)new URL(argUrl).openConnection();
                    connection.setConnectTimeout(REQUEST_TIMEOUT_180);
                    connection.setReadTimeout(REQUEST_TIMEOUT_180);

                    connection.setDefaultUseCaches(false);
                    // Redirects are not followed, so a 3xx response is returned to the caller as
                    // is.
                    connection.setInstanceFollowRedirects(false);

                    // リクエストメソッド
                    connection.setDoOutput(true);
                    connection.setDoInput(true);
                    connection.setRequestMethod("POST");

                    // リクエストプロパティ
                    connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);

                    // Body layout: CRLF, --boundary, the xml part headers, a blank line, xml,
                    // CRLF; then CRLF, --boundary, the data part headers with filename, a blank
                    // line. The file bytes come next, then the closing line CRLF --boundary--
                    // CRLF.
                    final StringBuffer xmlHeaderSb = new StringBuffer();
                    xmlHeaderSb.append("\r\n" + "--" + boundary + "\r\n")
                    .append("Content-Disposition: form-data; name=\"xml\"").append("\r\n")
                    .append("Content-Type: text/xml").append("\r\n" + "\r\n").append(xml).append("\r\n");

                    final File file = new File(filePath);

                    // append returns the same buffer, so dataHeaderSb is xmlHeaderSb itself and
                    // now holds the xml part followed by the data part header.
                    final StringBuffer dataHeaderSb = xmlHeaderSb
                    .append("\r\n" + "--" + boundary + "\r\n")
                    .append("Content-Disposition: form-data; name=\"data\";")
                    .append("filename=\"" + fileName + "\"").append("\r\n")
                    .append("Content-Type: application/octet-stream").append("\r\n" + "\r\n");

                    // Getting the output stream opens the connection with the headers set so far.
                    output = new DataOutputStream(connection.getOutputStream());
                    DataOutputStream dataos;
                    dataos = (DataOutputStream)output;

                    // The headers and xml are sent encoded as UTF-8, so non-ASCII characters in xml
                    // or fileName keep their meaning.
                    dataos.write(dataHeaderSb.toString().getBytes(HTTP_ENCODE));

                    // ファイルの内容を送信する場合
                    if(mode.equals("C")) {
                        // Only mode "C" reaches here; a null mode throws NullPointerException at
                        // the check above, which is recorded. A missing file raises
                        // FileNotFoundException, which the catch below does not record, so the
                        // method then returns true without a response code from this pass.
                        mFileInputStream = new FileInputStream(file);
                        // Chunks are sized by available(), capped at 1024 bytes; the loop stops
                        // once a read returns 0 or -1, which includes a read made when available()
                        // reports 0.
                        int bufferSize = Math.min(mFileInputStream.available(), 1024);
                        final byte[] buffer = new byte[bufferSize];
                        int bytesRead = mFileInputStream.read(buffer, 0, bufferSize);

                        while (bytesRead > 0) {
                            dataos.write(buffer, 0, bufferSize);
                            bufferSize = Math.min(mFileInputStream.available(), 1024);

                            bytesRead = mFileInputStream.read(buffer, 0, bufferSize);
                        }
                    }
		    
                    // The closing delimiter is plain ASCII, and the default charset on Android is
                    // UTF-8, so getBytes() yields the same bytes as the UTF-8 header.
                    dataos.write(("\r\n--" + boundary + "--" + "\r\n").getBytes());
                    dataos.flush();
                    // No explicit connect() is needed: getResponseCode sends the request and waits
                    // for the status.
                    message.setResponseCode(connection.getResponseCode());
                    message.setResponseMessage(connection.getResponseMessage());
                    setHeaderFields(connection, message);            
                    // レスポンスデータを読み込む
                    input = connection.getInputStream();
                    baos = new ByteArrayOutputStream();
                    final byte buf[] = new byte[BUFFER_SIZE];
                    int size = 0;
                    while ((size = input.read(buf)) != -1) {
                        baos.write(buf, 0, size);
                    }
                    message.setResponseContents(new String(baos.toByteArray(), HTTP_ENCODE));

                    result = true;
                    // デバッグ用
                    if (debug) {
                        debugPrint(message);
                    }

                    break;
                } catch (final FileNotFoundException fnfe) {
                    // FileNotFoundExceptionは例外として扱わない
                } catch (final IOException ioe) {
                    // Same mapping as getContents: the two authentication phrases become codes 401
                    // and 407 without storing an exception.
                    final String str = ioe.toString();

                    // 受信メッセージに"Received authentication challenge is null"をもつ場合
                    if (-1 < str.indexOf("Received authentication challenge is null")) {
                        message.setResponseCode(401);
                    } else if (-1 < str.indexOf("Received HTTP_PROXY_AUTH (407) code while not using proxy")) {
                        message.setResponseCode(407);
                    } else {
                        exception = ioe;
                    }
                    
                } catch (final Exception e) {
                    exception = e;
                } finally {
                    if (connection != null) {
                        try {
                            connection.disconnect();
                        } catch (final Exception e) {
                            // 無視する
                        }
                    }

                    Util.closeQuietly(input);
                    Util.closeQuietly(output);
                    Util.closeQuietly(baos);
                    // Closed here as well, since an exception can leave the file stream open in
                    // the middle of the copy.
                    Util.closeQuietly(mFileInputStream);
                    
                }
            }

            // 通信が成功しなかった場合
            if (!result) {
                // メッセージに例外を追加する
                message.setThrowable(exception);

                // デバッグ用
                if (debug) {
                    debugPrint(message);
                }

                result = exception == null;
            }
        }

        return result;
    }

    /**
     * Builds the boundary from ten hyphens and a fixed text, followed by the decimal digits of
     * System.currentTimeMillis(), so calls within the same millisecond get the same boundary.
     */
    private static String createBoundary() {
        final StringBuffer sb = new StringBuffer();
        sb.append("----------").append("MyCarLogUploadImage").append(System.currentTimeMillis());
        return sb.toString();
    }

}
