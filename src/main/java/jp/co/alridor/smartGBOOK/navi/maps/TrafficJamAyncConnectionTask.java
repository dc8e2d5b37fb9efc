/*
 * Posts a form-encoded parameter set to one URL on a background thread and reports the response
 * body and an outcome to a PostRunner. The constructors turn a missing URL into an empty string
 * and missing parameters into an empty set. onPreExecute resets the body to empty and the outcome
 * to RESULT_ERROR before doInBackground runs. doInBackground gives up with RESULT_OUT_OF_NEWWORK
 * when NetworkState reports -1; otherwise it makes one POST and maps anything but HTTP 200 to
 * RESULT_TIMEOUT. Completion reaches PostRunner.callback on the main thread, a cancelled run
 * reaches PostRunner.canceled instead, and destroy cancels an unfinished task and drops every
 * reference.
 */
package jp.co.alridor.smartGBOOK.navi.maps;

import android.content.ContentValues;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;

import jp.co.alridor.smartGBOOK.navi.common.NetworkState;

public class TrafficJamAyncConnectionTask extends AsyncTask<Void, Void, Void> {

    /**
     * The offline path waits this many milliseconds before returning RESULT_OUT_OF_NEWWORK.
     */
    private final int NETWORK_OFFLINE_SLEEP_MILLIS = 50;

    private Context mAppContext;
    /**
     * Read by the main-thread callbacks and set to null by destroy and onCancelled. Once it is
     * null, neither callback is delivered.
     */
    private volatile PostRunner mPostRunner;
    private String mData;
    private String mSendUrl;
    private ContentValues mParam;
    private String mRequestId;
    private Result mResult;

    public enum Result {
        RESULT_OK,
        RESULT_OUT_OF_NEWWORK,
        RESULT_TIMEOUT,
        RESULT_ERROR
    }

    public interface PostRunner {
        void callback(String result, String requestId, Result httpResult);

        void canceled(String requestId);
    }

    public TrafficJamAyncConnectionTask(Context context, PostRunner postRunner,
                                        String sendUrl, ContentValues param) {
        // Without a request ID, the runner receives null as requestId.
        init(context, postRunner, sendUrl, param, null);
    }

    public TrafficJamAyncConnectionTask(Context context, PostRunner postRunner,
                                        String sendUrl, ContentValues param, String requestId) {
        init(context, postRunner, sendUrl, param, requestId);
    }

    private void init(Context context, PostRunner postRunner,
                      String sendUrl, ContentValues param, String requestId) {
        mAppContext = context;
        mPostRunner = postRunner;
        mSendUrl = sendUrl;
        mParam = param;
        mRequestId = requestId;
        // An empty URL makes new URL("") throw a MalformedURLException, an IOException, inside the
        // request loop, and the task then ends with RESULT_TIMEOUT.
        if (TextUtils.isEmpty(mSendUrl)) {
            mSendUrl = "";
        }
        if (mParam == null) {
            mParam = new ContentValues();
        }
    }

    public void destroy() {
        // cancel(true) interrupts the worker, so a pending sleep ends early. Because the runner is
        // cleared right after, onCancelled later finds no runner and canceled is not called.
        if (!(getStatus() == Status.FINISHED)) {
            cancel(true);
        }
        mAppContext = null;
        mPostRunner = null;
        mData = null;
        mSendUrl = null;
        mParam = null;
        mRequestId = null;
        mResult = null;
    }

    @Override
    protected void onPreExecute() {
        // start
        mData = "";
        // This starting value is overwritten at the end only when the task was not cancelled.
        mResult = Result.RESULT_ERROR;
        super.onPreExecute();
    }

    @Override
    protected Void doInBackground(Void... params) {

        // ネットワーク判定
        if (mAppContext != null) {
            // When the context is null, the network check is skipped and the request is attempted
            // anyway.
            int state = NetworkState.getState(mAppContext);
            if (state == -1) {
                try {
                    Thread.sleep(NETWORK_OFFLINE_SLEEP_MILLIS, 0);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                mResult = Result.RESULT_OUT_OF_NEWWORK;
                return null;
            }
        }

        // 接続確認用 : URL connection
        int executeCount = 0;
        int statusCode = 0;

        // The loop condition stops after the first pass because executeCount is already 1, so
        // there is exactly one attempt. A success breaks out before the one-second sleep, while a
        // failure still sleeps once before the loop ends.
        do {
            HttpURLConnection connection = null;

            try {
                // Counted before the URL is parsed or opened, so a failure there still ends the loop.
                executeCount++;
                // Http接続情報の取得
                URL url = new URL(mSendUrl);
                connection = (HttpURLConnection) url.openConnection();
                connection.setRequestMethod("POST");
                connection.setDoOutput(true); // the parameters go in the body
                printDebugLog("execute count = " + executeCount);
                // タイムアウト時間の指定
                connection.setConnectTimeout(60000);
                printDebugLog("send URL = " + mSendUrl + mParam.toString());
                // パラメータのセット
                OutputStream out = connection.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(out, "UTF-8"));
                String query = getQuery(mParam);

                writer.write(query);

                writer.flush();
                writer.close();
                out.close();
                // HTTPレスポンスコードの取得
                statusCode = connection.getResponseCode();
                // Http コネクションオブジェクトへの接続
                connection.connect();
                // InputStreamオブジェクトの取得
                BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                StringBuilder builder = new StringBuilder();
                String temp = null;
                while ((temp = reader.readLine()) != null) {
                    builder.append(temp);
                }
                mData = builder.toString();
                printDebugLog("EntityUtils = " + mData);
                // The body is kept whatever the status is, and only 200 sets RESULT_OK.
                if (statusCode != HttpURLConnection.HTTP_OK) {
                    printDebugLog("client.execute failure : " + statusCode);
                } else {
                    // 接続成功
                    printDebugLog("client.execute success");
                    mResult = Result.RESULT_OK;
                    break;
                }
            } catch (IOException e) {
                e.printStackTrace();
                printDebugLog("error = " + e.getMessage());
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
            try {
                Thread.sleep(1000L);
            } catch (InterruptedException e) {
                e.printStackTrace();
                printDebugLog("InterruptedException = " + e.getMessage());
            }
        } while (statusCode != HttpURLConnection.HTTP_OK && executeCount < 1 && !isCancelled());

        // After cancellation the outcome stays as it was. Otherwise every non-200 finish becomes
        // RESULT_TIMEOUT, because executeCount is at least 1 once the loop has run.
        if (isCancelled()) {
            printDebugLog("task canceled");
        } else {
            printDebugLog("end");
            if (statusCode != HttpURLConnection.HTTP_OK) {
                if (executeCount >= 1) {
                    mResult = Result.RESULT_TIMEOUT;
                } else {
                    mResult = Result.RESULT_ERROR;
                }
            }
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        // Runs only for a run that was not cancelled. mData is "" unless a body was read.
        if (mPostRunner != null) {
            // end
            mPostRunner.callback(mData, mRequestId, mResult);
        }
        super.onPostExecute(result);
    }

    @Override
    protected void onCancelled() {
        // The runner is cleared after it is notified, so it receives nothing more from this task.
        if (mPostRunner != null) {
            mPostRunner.canceled(mRequestId);
            mPostRunner = null;
        }
        super.onCancelled();
    }

    /**
     * Joins entries as key=value pairs separated by &, in the set's iteration order, with both
     * parts URL-encoded in UTF-8. For example, entries a="x y" and b=5 give a=x+y&b=5. A null
     * value is sent as the text null, and an empty set gives an empty body.
     */
    private String getQuery(ContentValues params) throws UnsupportedEncodingException {

        StringBuilder result = new StringBuilder();
        boolean first = true;

        Iterator iterator = params.valueSet().iterator();

        while(iterator.hasNext()) {
            Map.Entry pair = (Map.Entry)iterator.next();
            String paramKey = (String) pair.getKey();
            String paramValue = String.valueOf(pair.getValue());
            if(first){
                first = false;
            } else {
                result.append("&");
            }
            result.append(URLEncoder.encode(paramKey, "UTF-8"));
            result.append("=");
            result.append(URLEncoder.encode(paramValue, "UTF-8"));
        }
        return result.toString();
    }

    /**
     * The body is empty, so every printDebugLog call above writes nothing, including the one that
     * carries the URL and parameters.
     */
    private void printDebugLog(final String strLog) {
        // ログ出力は行わない
    }
}
