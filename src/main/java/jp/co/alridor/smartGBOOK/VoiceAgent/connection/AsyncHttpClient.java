/*
 * Runs one HTTP request described by an HttpParam on a background thread, writing the optional
 * body and, on status 200, streaming the response into a new temp file under the save directory's
 * /tmp/asynchttpclient/. Failures are recorded in the mIsTimeout and mIsIOError flags rather than
 * in the result. onPostExecute then turns those flags and the status code into exactly one of the
 * timeout, IO error, HTTP error or success callbacks, followed by onComplete. The temp file is
 * deleted only in finalize.
 */
package jp.co.alridor.smartGBOOK.VoiceAgent.connection;

import android.content.Context;
import android.os.AsyncTask;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;

import jp.co.alridor.smartGBOOK.VoiceAgent.util.Util;

public class AsyncHttpClient extends AsyncTask<HttpParam, Integer, AsyncHttpClientResult> {

    // type of file path string
    private String mFilePath;

    // type of file name
    public String tmpFilePrefix = "AsyncHttpClient";

    // type of file name
    public String tmpFileSuffix = ".tmp";

    // passed to Util.getSaveRootDirPath when choosing the save directory
    public boolean precedenceSDMode = false;

    public String encodedFormEntity = "utf-8";

    // type of file buffer size
    private static final int BUFFER_SIZE = 1024;

    // type of connection timeout
    public static int timeOutInterval = 30000;

    // type of file instance
    private File mFile;

    // type of callback instance
    AsyncHttpClientCallback mCallback = null;

    private Context mContext;

    /**
     * Set on the background thread and read in onPostExecute, where a timeout takes precedence
     * over an IO error.
     */
    public boolean mIsTimeout = false;
    public boolean mIsIOError = false;

    public AsyncHttpClient(Context context, AsyncHttpClientCallback callback) {
        this.mCallback = callback;
        this.mContext = context;
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        // The downloaded file is removed only when this object is garbage collected, so
        // result.downloadFile stays readable until then.
        if(mFile != null){
            try{
                mFile.delete();
            }catch(Exception e){
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onPreExecute() {
    }

    @Override
    protected AsyncHttpClientResult doInBackground(HttpParam... p) {
        AsyncHttpClientResult result = new AsyncHttpClientResult();
        // -1 stays when the request fails before a status is read, and isError counts it as an
        // error.
        result.statusCode = -1;
        // Only the first parameter is used.
        HttpParam param = p[0];
        result.requestHttpParam = param;
        HttpURLConnection connection = null;

        try {

            URL url = new URL(param.url);
            connection = (HttpURLConnection) url.openConnection();
            connection.setReadTimeout(timeOutInterval);
            connection.setConnectTimeout(timeOutInterval);

            // Output is enabled only when there is a body; it has to be set before connect is
            // called.
            if(param.data != null)
                connection.setDoOutput(true);

            connection.setRequestMethod(param.method);

            connection.connect();

            if(param.data != null){
                // The body is written with the platform default charset, after connecting and
                // before the response code is read.
                OutputStreamWriter osw = new OutputStreamWriter(connection.getOutputStream());
                osw.write(param.data);
                osw.flush();
                osw.close();
            }

            try {
                // HTTP Status Codeの取得
                int respCode = connection.getResponseCode();
                result.statusCode = respCode;
                switch (respCode) {
                    case HttpURLConnection.HTTP_OK:
                        // HTTP_OKの場合はデータをダウンロードする。
                	  mFilePath = Util.getSaveRootDirPath(mContext, connection.getContentLength(), precedenceSDMode) + "/tmp/asynchttpclient/";

                        // The directory must exist before createTempFile; the content length, -1
                        // when unknown, is passed on to the directory choice.
                        new File(mFilePath).mkdirs();

                        // createTempFile picks a unique name in that directory, so concurrent
                        // clients do not overwrite each other's downloads.
                        mFile = File.createTempFile(tmpFilePrefix, tmpFileSuffix, new File(mFilePath));
                        
                        InputStream inputStream = connection.getInputStream();
                        BufferedInputStream bufferedInputStream = new BufferedInputStream(inputStream, BUFFER_SIZE);
    				      BufferedOutputStream output = new BufferedOutputStream(new FileOutputStream(mFile, false), BUFFER_SIZE);

                        byte data[] = new byte[BUFFER_SIZE];
                        int count = 0;
                        // Copies in 1024-byte chunks until read returns -1 at the end of the
                        // stream.
                        while (-1 != (count = bufferedInputStream.read(data))) {
                            output.write(data, 0, count);
                        }
                        output.flush();
                        output.close();
                        bufferedInputStream.close();
                        result.downloadFile = mFile;
                        break;
                    default:
                        // 不正なステータスコードはIOエラーとして扱う
                        if (respCode < 0) {
                            // getResponseCode returns -1 when the reply is not valid HTTP; other
                            // non-200 codes set no flag and reach onHttpError through isError.
                            mIsIOError = true;
                        }
                        break;
                }
            } catch (SocketTimeoutException e) {
                // SocketTimeoutException is an IOException, so it is caught first to be reported
                // as a timeout.
                mIsTimeout = true;
                e.printStackTrace();
            } catch (IOException e) {
                mIsIOError = true;
                e.printStackTrace();
            }
        } catch (SocketTimeoutException e) {
            // This outer pair covers URL parsing, connecting and writing the body; any other
            // exception counts as an IO error.
            mIsTimeout = true;
            e.printStackTrace();
        } catch (Exception e) {
            mIsIOError = true;
            e.printStackTrace();
        } finally {
            // Runs on every path, including after a failed connect.
            if (connection != null)
                connection.disconnect();
        }
        return result;
    }

    @Override
    protected void onPostExecute(AsyncHttpClientResult result) {
        // Runs on the UI thread and, when a callback is set, calls exactly one of the four outcome
        // methods and then onComplete.
        if (mCallback != null) {
            if(mIsTimeout){
                mCallback.onTimeoutError(result);
            }else if (mIsIOError){
                mCallback.onIOError(result);
            }else{
                // With no flag set, the status code alone decides: only 200 counts as success.
                if (result.isError()) {
                    mCallback.onHttpError(result);
                } else {
                    mCallback.onSuccess(result);
                }
            }

            if(result == null){
                result = new AsyncHttpClientResult();
            }

            mCallback.onComplete(result);
        }
    }

    @Override
    protected void onProgressUpdate(Integer... p) {
        if (mCallback != null) {
            mCallback.onProgressUpdate(p[0]);
        }
    }
}
