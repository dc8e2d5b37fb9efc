/*
 * Sends VA-series XML requests through AsyncHttpClient and relays their results to a
 * VAConnectionCallback. request builds the URL from the format constant, an instance ID taken from
 * the last completed VA_01 response (or "none") and the type's suffix, and sends nothing when no
 * SAML value is stored. A downloaded response is parsed; a ResultCode of 200 causes the same
 * HttpParam to be resent after the interval from the latest VA_01 response, up to its retry count.
 * Any other code stores the response in VAData by type and reports success. After cancel,
 * callbacks stop but requests still complete.
 */
package jp.co.alridor.smartGBOOK.VoiceAgent.connection;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;
import android.widget.Toast;

import java.io.FileInputStream;
import java.io.FileNotFoundException;

import jp.co.alridor.smartGBOOK.VoiceAgent.Const;
import jp.co.alridor.smartGBOOK.VoiceAgent.model.VAData;
import jp.co.alridor.smartGBOOK.VoiceAgent.model.VAModel;
import jp.co.alridor.smartGBOOK.VoiceAgent.model.VASetting;
import jp.co.alridor.smartGBOOK.VoiceAgent.util.Util;

public class VAConnection implements AsyncHttpClientCallback {
    // XmlParse後のコールバック
    public interface VAConnectionCallback {
        /**
         * 成功後
         *
         * @param type VAタイプ
         * @param response 音声解析の結果
         */
        void onSuccess(VAType type, VAModel.VAResponse response);

        /**
         * 失敗後
         *
         * @param type VAタイプ
         * @param result 通信結果
         */
        void onHttpError(VAType type, AsyncHttpClientResult result);

        /**
         * IOエラー
         *
         * @param type VAタイプ
         * @param result 通信結果
         */
        void onIOError(VAType type, AsyncHttpClientResult result);

        /**
         * タイムアウト
         *
         * @param type VAタイプ
         * @param result 通信結果
         */
        void onTimeout(VAType type, AsyncHttpClientResult result);

        /**
         * 共通処理
         *
         * @param type VAタイプ
         * @param result 通信結果
         */
        void onComplete(VAType type, AsyncHttpClientResult result);
        /**
         * Called by request instead of sending when no SAML value is stored.
         */
        void onSamlError();
        /**
         * Called when a ResultCode of 200 arrives and the resend count has reached RetryCnt.
         */
        void onRetryOver(VAType type);
        /**
         * Called when the downloaded response cannot be parsed.
         */
        void onXmlParseError(VAType type, AsyncHttpClientResult result);
    }

    // VA_Xタイプ
    public enum VAType {
        /** VA-01通信: 認証 */
        VA_01("VA_01"),
        /** VA-02通信: 音声認識 */
        VA_02("VA_02"),
        /** VA-02通信: 音声認識 (音声入力の終了を指定しない場合) */
        VA_02_NOTEND("VA_02"),
        /** VA-03通信: ユーザ状態情報送信 */
        VA_03("VA_03"),
        /** VA-04通信: APP連携通信 */
        VA_04("VA_04"),
        /** VA-05通信: アンケート送信 */
        VA_05("VA_05"),
        /** VA-07通信: ブラウザ連携通信 */
        VA_07("VA_07"),
        /** VA-08通信: コンテンツ共有通信 */
        VA_08("VA_08")
        ;
        /**
         * URL suffix appended to the request address; VA_02 and VA_02_NOTEND share the same one.
         */
        public String urlParam;
        VAType(String param) {
            urlParam = param;
        }
    }

    private final Context mContext;
    private final VAConnectionCallback mCallback;
    private VAType mType;

    /**
     * Resends made by this instance so far, compared with RetryCnt from the latest VA_01 response.
     */
    private int mRetryCount = 0;
    /**
     * One parameter object reused by request and every resend, so a resend repeats the most recent
     * URL and body.
     */
    private HttpParam mHttpParam = new HttpParam();
    /**
     * Once true, every callback to mCallback except onSamlError is suppressed.
     */
    private volatile Boolean mCanncelled = false;

    public VAConnection(Context context, VAConnectionCallback callback) {
        mContext = context;
        mCallback = callback;
    }

    public void request(VAType type, String xmlData) {
        mType = type;
        AsyncHttpClient client = new AsyncHttpClient(mContext, this);

        // Requests made before a VA_01 has completed carry "none" as the instance ID.
        String instanceId = "none";

        if(VAData.isCompleteVA01 && VAData.latestVA01Response != null){
            instanceId = VAData.latestVA01Response.identificationInfo.InstanceId;
        }

        // The check comes after mType is set but before anything is sent; no other callback
        // follows onSamlError.
        if(VAData.lv01Data.Saml == null){
            mCallback.onSamlError();
            return;
        }

        // The format constant receives the instance ID, then the type's suffix is appended.
        mHttpParam.url = String.format(Const.REQUESTURL_FORMAT, instanceId) + type.urlParam;
        mHttpParam.data = xmlData;
        Log.i("VAConnection", "request:" + mHttpParam.url + " type:" + type.name());
        try{
            // The body is already stored in mHttpParam, so replacing the VoiceData content only
            // shortens the logged copy; failures of this replacement are ignored.
            xmlData = xmlData.replaceAll("<VoiceData>[^<]*?</VoiceData>", "<VoiceData>BASE64 Data</VoiceData>");
        }catch(Exception e){
        }
        Log.v("VAConnection", xmlData);
        // Start time for the elapsed time logged in onSuccess.
        VAData.devConnectionStart = SystemClock.uptimeMillis();
        client.execute(mHttpParam);
    }

    @Override
    public void onSuccess(AsyncHttpClientResult result) {
        Log.i("VAConnection", mType.name() + "success. lenth:" + (SystemClock.uptimeMillis() - VAData.devConnectionStart) + "ms");
        try{
            Log.v("VAConnection", Util.inputStreamToString(new FileInputStream(result.downloadFile), "utf-8"));
        }catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        // A null result means the file could not be parsed, and the caller gets onXmlParseError
        // instead of onSuccess.
        VAModel.VAResponse response = VAModel.parse(result);
        if (response == null) {
            Log.e("VAConnection", "onXmlParseError");
            synchronized (mCanncelled) {
                if (!mCanncelled) {
                    mCallback.onXmlParseError(mType, result);
                }
            }
            return;
        }
        Log.d("VAConnection", "type:" + mType.name() + " ResultCode:" + response.commonInfo.ResultCode);
        if(Const.DEBUG_MODE) {
            Toast.makeText(mContext, "type:" + mType.name() + " ResultCode:" + response.commonInfo.ResultCode, Toast.LENGTH_SHORT).show();
        }

        // A ResultCode of 200 in the parsed body, not the HTTP status, triggers a resend instead
        // of reporting success.
        if(response.commonInfo.ResultCode == 200){
            Log.i("Retry","RetryCount:" + mRetryCount);
            // Before the first VA_01 has completed no retry count is known, so none is made.
            VAModel.IdentificationInfo retryInfo = VAData.latestVA01Response != null ? VAData.latestVA01Response.identificationInfo : new VAModel.IdentificationInfo();
            // e.g. with RetryCnt 3 and RetryInterval 2, three resends go out 2 s apart and the
            // fourth 200 response ends in onRetryOver.
            if(mRetryCount >= retryInfo.RetryCnt){
                synchronized (mCanncelled) {
                    if (!mCanncelled) {
                        mCallback.onRetryOver(mType);
                    }
                }
                return;
            }else{
                mRetryCount++;
            }
            // The resend is posted to run after the interval, so the UI thread is not held meanwhile.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Runs on the main thread, where AsyncTask.execute is meant to be called; the
                    // delay is RetryInterval seconds times 1000 ms, and cancel does not stop it.
                    AsyncHttpClient Client = new AsyncHttpClient(mContext, VAConnection.this);
                    Client.execute(mHttpParam);
                }
            }, retryInfo.RetryInterval * 1000);

        }else{
            // 通信の種別ごとに後処理(変数への保存など)を行う。
            switch (mType) {
                // Only a ResultCode of 0 marks VA_01 complete and stores it, which later supplies
                // the instance ID and the retry settings.
                case VA_01: // 認証
                    if(response.commonInfo.ResultCode == 0){
                        VAData.isCompleteVA01 = true;
                        VAData.latestVA01Response = response;
                        saveResponseLevel(response);
                    }

                    break;
                case VA_02:     // 音声認識
                    VAData.latestVA02Response = response;
                    break;
                case VA_03:     // ユーザ状態情報送信
                    VAData.latestVA03Response = response;
                    if(response.commonInfo.ResultCode == 0){
                        saveResponseLevel(response);
                    }
                    break;
                case VA_04:     // APP連携通信
                    VAData.latestVA04Response = response;
                    break;
                case VA_05:     // アンケート送信
                    VAData.latestVA05Response = response;
                    break;
                case VA_08:     // コンテンツ共有通信
                    VAData.latestVA08Response = response;
                    if(response.commonInfo.ResultCode == 0){
                        saveResponseLevel(response);
                    }
                    break;
            }
            // Reached for every type, including VA_02_NOTEND and VA_07, whose responses the switch
            // does not store.
            synchronized (mCanncelled) {
                if (!mCanncelled) {
                    mCallback.onSuccess(mType, response);
                }
            }
        }
    }

    /**
     * Called after VA_01, VA_03 and VA_08 responses with ResultCode 0.
     */
    public void saveResponseLevel(VAModel.VAResponse response){

        if(response.displayControl.ResponseFix == 0){
            // 応答固定:0(非固定)の際は応答変動レベルの値を保持
            VASetting.writeSetting(VASetting.SettingKey.RESPOND_WORDING_LEVEL, 0);
        }else{
            VASetting.writeSetting(VASetting.SettingKey.RESPOND_WORDING_LEVEL, response.displayControl.ResponseLevel);
        }
        // The auto level always takes ResponseLevel, whatever ResponseFix holds.
        VASetting.writeSetting(VASetting.SettingKey.AUTO_RESPONSE_LEVEL, response.displayControl.ResponseLevel);

    }

    @Override
    public void onProgressUpdate(Integer p) {
        // do nothing.
    }

    @Override
    public void onComplete(AsyncHttpClientResult result) {
        // AsyncHttpClient calls this after every outcome, so the caller also gets onComplete for
        // an attempt that led to a resend or to onRetryOver.
        synchronized (mCanncelled) {
            if (!mCanncelled) {
                mCallback.onComplete(mType, result);
            }
        }
    }

    @Override
    public void onIOError(AsyncHttpClientResult result) {
        synchronized (mCanncelled) {
            if (!mCanncelled) {
                mCallback.onIOError(mType, result);
            }
        }
    }

    @Override
    public void onHttpError(AsyncHttpClientResult result) {
        synchronized (mCanncelled) {
            if (!mCanncelled) {
                mCallback.onHttpError(mType, result);
            }
        }
    }

    @Override
    public void onTimeoutError(AsyncHttpClientResult result) {
        synchronized (mCanncelled) {
            if (!mCanncelled) {
                mCallback.onTimeout(mType, result);
            }
        }
    }

    /**
     * Only stops callbacks; a request in flight or a scheduled resend still runs and still updates
     * VAData.
     */
    public synchronized void cancel() {
        mCanncelled = true;
    }
}
