/*
 * Records speech with Recorder and streams it to the server as a sequence of VA02 requests,
 * reporting progress and the outcome to a UI Handler as CallbackType messages. startDelayed resets
 * per-session state, arms a speech-start timeout and an end timeout, and starts VA02SendRunnable
 * on its own thread together with the Recorder. RecorderHandler queues each audio chunk in
 * mVoiceDataQueue; the send thread takes chunks in order once onNotification reports speech start,
 * keeping one request in flight because mIsVA02Sending is cleared only in onComplete.
 */
package jp.co.alridor.smartGBOOK.VoiceAgent.common;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.util.LinkedList;
import java.util.Queue;

import jp.co.alridor.smartGBOOK.VoiceAgent.Const;
import jp.co.alridor.smartGBOOK.VoiceAgent.connection.AsyncHttpClientResult;
import jp.co.alridor.smartGBOOK.VoiceAgent.connection.HttpParam;
import jp.co.alridor.smartGBOOK.VoiceAgent.connection.VAConnection;
import jp.co.alridor.smartGBOOK.VoiceAgent.model.VA02;
import jp.co.alridor.smartGBOOK.VoiceAgent.model.VAModel;
import jp.co.alridor.smartGBOOK.VoiceAgent.voice_control.DataEvent;
import jp.co.alridor.smartGBOOK.VoiceAgent.voice_control.Recorder;

public class VoiceSender implements VAConnection.VAConnectionCallback, NotificationListener {

    /**
     * 音声発話開始判定タイムアウトのメッセージID
     */
    public static final int STATUS_START_TIMEOUT = 4000;

    /**
     * 認識終了コールバックの種類
     */
    public enum CallbackType {
        /**
         * callback sends the ordinal as the message code, so reordering these constants changes
         * what the receiving handler sees.
         */
        FOUND_END,
        SUCCESS,
        CANCEL_COMPLETE,
        RESULT_CODE_ERROR,
        CONNECTION_IO_ERROR,
        CONNECTION_TIMEOUT,
        CONNECTION_HTTP_ERROR,
        XML_PARSE_ERROR,
        RETRY_OVER,
        NO_SEND_END,
        START_TIMEOUT,
        SAML_ERROR,
        RECORDER_VOLUME,           // UIにリアルタイムで音量を返す
    }

    /**
     * VA処理を行うセッションコンテキスト
     */
    private Context mContext = null;

    /**
     * 音声認識ごとのシーケンス番号
     */
    private volatile int mSeqNo;

    /**
     * 録音クラス
     */
    private Recorder mRecorder;

    /**
     * 終了フラグ。<br>
     * trueの場合はVA02送信スレッドを終了する。
     */
    private volatile boolean mIsTerminate = false;

    /**
     * キャンセルされたかどうかを判定するフラグ
     */
    private volatile Boolean mIsCancelled = false;

    /**
     * 音声データ送信前にキューを溜める
     */
    private volatile Queue<byte[]> mVoiceDataQueue;

    /**
     * 録音中フラグ
     */
    private volatile boolean isRecording = false;

    /**
     * 結果表示スレッドへのコールバック先
     */
    private volatile Handler mCallbackHandler;

    /**
     * Recorderからのコールバック受信ハンドラー
     */
    private Handler mRecorderHandler;

    /**
     * 録音終了タイムアウト用ハンドラー
     */
    private Handler mEndTimeoutHandler;

    /**
     * VA02送信中フラグ
     */
    private volatile boolean mIsVA02Sending;

    /**
     * VA02を再送する場合のリクエストパラメーター
     */
    private volatile HttpParam resendParam = null;

    /**
     * 音声が1つも発話されなかった場合trueとする
     */
    private volatile boolean mIsNoSend = true;

    /**
     * 音声発話開始判定フラグ
     */
    private volatile boolean mIsStarted = false;

    /**
     * 音声発話開始判定タイムアウトフラグ
     */
    private volatile boolean mIsStartTimeout = false;



    public VoiceSender(Context context, Handler callbackHandler) {
        mContext = context;
        mCallbackHandler = callbackHandler;

        // Handlers made with the no-argument constructor bind to the creating thread's Looper, so
        // the constructor and startDelayed must run on a thread that has one.
        mRecorderHandler = new RecorderHandler();
    }

    public boolean IsRecording() {
        return this.isRecording;
    }

    /**
     * 録音・ネットワーク送信開始
     */
    public void start() {

        this.startDelayed(0);
    }

    /**
     * 録音・ネットワーク送信開始(タイムディレイあり）
     *
     * @param delayInMilli エフェクト音が鳴っている間などの録音開始ディレイ時間（ミリ秒）
     */
    public void startDelayed(int delayInMilli) {
        // The old end-timeout handler is cleared before the field is replaced below, so a previous
        // session's timer cannot call sendEnd.
        cancelEndTimeout();
        // A new queue per session; it also serves as the lock that keeps status changes and queue
        // updates together.
        mVoiceDataQueue = new LinkedList<byte[]>();
        // Pre-incremented at send time, so the first VA02 of a session carries 1.
        mSeqNo = 0;
        mIsStarted = false;
        mIsStartTimeout = false;
        isRecording = true;
        mIsVA02Sending = false;
        mIsTerminate = false;

        // 音声発話開始判定タイムアウトタイマーの起動
        mRecorderHandler.sendEmptyMessageDelayed(STATUS_START_TIMEOUT, Const.SPEECH_START_TIMEOUT);

        // The send thread starts before the Recorder and only sleeps in 100 ms steps until a chunk
        // is queued and speech has started.
        new Thread(new VA02SendRunnable(), "VA02SendThread").start();

        // 録音スレッドが立ち上がる
        mRecorder = new Recorder(mRecorderHandler);

        // 録音状態の通知を受け取る
        mRecorder.setNotificationListener(VoiceSender.this);

        // 効果音の再生終了を待って録音開始
        mRecorder.startDelayed(delayInMilli);

        // タイムアウト処理を行うためにハンドラーを通して録音停止を行う。
        mEndTimeoutHandler = new Handler() {
            @Override
            public void dispatchMessage(Message msg) {
                // Any message on this handler ends recording through sendEnd.
                sendEnd();
            }
        };
        // The start delay is added, so recording still gets the full SPEECH_END_TIMEOUT after a
        // 500 ms delay; the start timeout above is not offset.
        mEndTimeoutHandler.sendEmptyMessageDelayed(0, Const.SPEECH_END_TIMEOUT + delayInMilli);
    }

    private void cancelEndTimeout() {
        if (mEndTimeoutHandler != null) {
            mEndTimeoutHandler.removeMessages(0);
        }
    }

    /**
     * mVoiceDataQueue is created in startDelayed, so this and isRecordDataEnd need a start first.
     */
    private boolean isQueueEmpty() {
        synchronized (mVoiceDataQueue) {
            return mVoiceDataQueue.isEmpty();
        }
    }

    /**
     * キャンセル<br>
     * このメソッドが呼ばれた後に来た成功・リトライオーバーのコールバックは無視する。
     */
    public synchronized void canlcel() {
        mIsTerminate = true;
        // Unlike the other flags, this one is not reset by startDelayed, so after a cancel this
        // instance keeps ignoring onSuccess and onRetryOver.
        mIsCancelled = true;
        mRecorderHandler.removeMessages(STATUS_START_TIMEOUT);
        cancelEndTimeout();

        // VA02の送信中でなければ
        // すぐにキャンセルコールバックを返す
        if (!mIsVA02Sending) {
            // While a request is in flight, CANCEL_COMPLETE is instead delivered by onComplete
            // once that request finishes.
            isRecording = false;
            callback(CallbackType.CANCEL_COMPLETE, null);
        }

        mRecorder.stopProcess(true);
    }

    /**
     * 録音データのエンドフラグを取得する。（録音が終了し、キューが空であればエンド状態）
     * @return エンドフラグ<br>true:エンド状態<br>false:未エンド状態
     */
    private boolean isRecordDataEnd() {
        synchronized (mVoiceDataQueue)  {
            return (!isRecording) && mVoiceDataQueue.isEmpty();
        }
    }

    /**
     * 録音を終了する。
     */
    public synchronized void sendEnd() {

        // 発話開始前に終了した場合はエンド状態を設定する。
        if (mIsStarted == false) {
            // Ending before speech start reports NO_SEND_END and stops the send loop; after start,
            // only the Recorder is stopped and queued chunks keep draining.
            mIsTerminate = true;
            callback(CallbackType.NO_SEND_END, null);
        }

        mRecorder.stopProcess();
    }

    /**
     * VA02のネットワーク処理スレッド <br>
     * キューに溜めた音声データを最初から送信する。送信中は待ち状態となる。 <br>
     * 送信が終わっても録音が終わっていなければ待ち状態となる。
     */
    private class VA02SendRunnable implements Runnable {

        @Override
        public void run() {

            boolean end = false;

            // Same as while (!end); end is recomputed after every pass, and the loop can exit
            // while the last request is still in flight.
            while (true == !end) {

                // キューに音声データが入っていて、送信していなければ新しく送信する。
                // そうでない場合は、100ミリ秒待つ。
                // 発話開始前は送信しない
                if (isQueueEmpty() == false
                        && mIsVA02Sending == false
                        && mIsStarted) {

                    // Set before sending so later passes skip sending until onComplete clears it,
                    // which keeps chunks in queue order.
                    mIsVA02Sending = true;

                    String xml;

                    // 再送する場合
                    if (resendParam != null) {
                        // A pending resend takes the place of a new chunk and is used once.
                        xml = resendParam.data; // 以前の引数を使う
                        resendParam = null;
                    }
                    // 新規送信の場合
                    else {
                        byte[] voiceData;
                        synchronized (mVoiceDataQueue) {
                            voiceData = mVoiceDataQueue.poll();
                        }
                        // isRecordDataEnd is read after the poll, so the chunk that empties the
                        // queue after recording stopped is marked last; e.g. queue [a] with
                        // recording over polls a, sees an empty queue and sends VA_02.
                        xml = VA02.createVoiceSearchXML(mContext, voiceData, ++mSeqNo, isRecordDataEnd());
                    }

                    new VAConnection(mContext, VoiceSender.this).request(
                            isRecordDataEnd() ? VAConnection.VAType.VA_02 : VAConnection.VAType.VA_02_NOTEND, xml);
                }
                else {
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        // Keep Running
                    }
                }

                // 終了判定
                end = mIsTerminate || isRecordDataEnd();
            }
        }
    }

    /**
     * 録音終了ハンドラー クラス
     */
    private class RecorderHandler extends Handler {

        @Override
        public void dispatchMessage(Message msg) {

            // Code 10 carries a Recorder status in arg1 and optional audio bytes in obj;
            // STATUS_START_TIMEOUT comes from the timer armed in startDelayed.
            switch(msg.what) {

                // 録音ステータスメッセージ
                case 10:

                    // 音声発話開始判定タイムアウトが起きていれば何もせずリターン
                    // タイムアウト後に音声がきても無視する
                    if (mIsStartTimeout) {
                        // Once the start timeout has fired, all later statuses and audio, volume
                        // included, are dropped.
                        return;
                    }

                    // 音声レベルが通知されたかどうかの判定
                    if (msg.arg1 == 2) {
                        // リアルタイムで音量レベルをUIに返す
                        callback(CallbackType.RECORDER_VOLUME, new Integer(msg.arg2) );
                    }
                    else { // 他のステータス
                        // 各ステータスの値がロジックで使われるため
                        // 音声データキューへのまとまった操作中にステータスが変わらないようにロックする
                        synchronized (mVoiceDataQueue) {
                            switch (msg.arg1) {
                                // 音声分割時ステータス
                                case 0:
                                    Log.d("Speech", "STATUS_SPLITING");
                                    break;
                                // 発話終了ステータス
                                case 1:
                                    Log.i("Speech", "STATUS_END");
                                    // キャンセルボタンを押した場合のみFOUND_ENDコールバックを２重で返すと
                                    // 画面遷移のタイミングによってはエラーが起きる場合がある
                                    if (!mIsTerminate) {
                                        callback(CallbackType.FOUND_END, null);
                                    }
                                    // Cleared inside the queue lock before this message's chunk is
                                    // queued below, so isRecordDataEnd cannot report the end
                                    // between the two steps.
                                    isRecording = false;
                                    break;
                                default:
                                    break;
                            }

                            // 送信する音声データがあれば、キューに入れる
                            if (msg.obj != null &&
                                    ((byte[])msg.obj).length > 0) {

                                // Marks that a chunk was queued, which blocks the NO_SEND_END
                                // branch below; startDelayed does not reset it.
                                mIsNoSend = false;

                                mVoiceDataQueue.offer((byte[]) msg.obj);

                            }
                            // 送信する音声データが無い場合
                            else {
                                // NO_SEND_END is reported only when recording has ended and no
                                // chunk was ever queued, e.g. STATUS_END arriving with empty data
                                // as the first audio.
                                Log.i("VoiceSender", "none voice data");
                                // 音声データ無しの場合は発話終了を指示する
                                if ((isRecording == false)
                                        && (mIsNoSend)) {
                                    mRecorder.stopProcess();
                                    callback(CallbackType.NO_SEND_END, null);
                                }
                            }
                        }
                    }
                    break;

                // 音声発話開始判定タイムアウトメッセージ
                case STATUS_START_TIMEOUT:
                    // Speech start is signalled only through onNotification; if it has not come
                    // when the timer fires, the end timeout is cancelled and START_TIMEOUT is
                    // reported.
                    if (!mIsStarted) {
                        mIsStartTimeout = true;
                        cancelEndTimeout();
                        callback(CallbackType.START_TIMEOUT, null);
                        mRecorder.stopProcess();
                    }
                    break;

                default:
                    break;
            }
        }
    }

    @Override
    public void onComplete(VAConnection.VAType type, AsyncHttpClientResult asyncHttpClientResult) {
        // キャンセル時のコールバック処理は Complete で行う。
        // キャンセル時はリクエスト処理が完了しているはずなので
        // 他の処理は行わない
        synchronized (this) {
            // Delivers the CANCEL_COMPLETE that canlcel held back while a request was in flight;
            // clearing the flag below lets the send thread send the next chunk.
            if (mIsCancelled) {
                mRecorder.stopProcess();
                isRecording = false;
                callback(CallbackType.CANCEL_COMPLETE, null);
            }
            mIsVA02Sending = false;
        }
    }

    @Override
    public void onSuccess(VAConnection.VAType type, VAModel.VAResponse response) {

        // キャンセルされた場合は処理しない
        if (mIsCancelled) {
            return;
        }

        // 結果コードがエラーの場合は認識終了
        if (response.commonInfo.ResultCode != 0) {
            // A non-zero result code ends the session and stops the send loop.
            mIsTerminate = true;
            mRecorder.stopProcess();
            callback(CallbackType.RESULT_CODE_ERROR, response);
        }
        else {

            // キューが空で録音が終了していたら終了コールバックを返す。
            // 録音が終了してないなら次の入力があるはずだから何もしない
            if (mVoiceDataQueue.isEmpty() && isRecording == false) {

                mRecorder.stopProcess();
                callback(CallbackType.SUCCESS, null);
            }
        }
    }

    @Override
    public void onRetryOver(VAConnection.VAType type) {
        // 録音停止
        if (!mIsCancelled) {
            mRecorder.stopProcess();
            callback(CallbackType.RETRY_OVER, null);
        }
    }

    @Override
    public synchronized void onNotification(DataEvent evt) {

        Log.i("VoiceSender", String.format("onNotification %d", evt.status));

        // ステータス2が通知されたら発話開始とみなす
        if (evt.status == 2) {
            // Only status 2 is acted on; it enables sending and makes the start timeout a no-op.
            mIsStarted = true;
        }
    }

    @Override
    public void onIOError(VAConnection.VAType type, AsyncHttpClientResult asyncHttpClientResult) {
        // Transport errors forward the failed request's data string as the message obj and do not
        // stop the Recorder here.
        callback(CallbackType.CONNECTION_IO_ERROR, asyncHttpClientResult.requestHttpParam.data);
    }

    @Override
    public void onTimeout(VAConnection.VAType type, AsyncHttpClientResult asyncHttpClientResult) {
        callback(CallbackType.CONNECTION_TIMEOUT, asyncHttpClientResult.requestHttpParam.data);
    }

    @Override
    public void onHttpError(VAConnection.VAType type, AsyncHttpClientResult asyncHttpClientResult) {
        callback(CallbackType.CONNECTION_HTTP_ERROR, asyncHttpClientResult.requestHttpParam.data);
    }

    @Override
    public void onXmlParseError(VAConnection.VAType type, AsyncHttpClientResult asyncHttpClientResult) {
        callback(CallbackType.XML_PARSE_ERROR, asyncHttpClientResult.requestHttpParam.data);
    }

    private void callback(CallbackType type, Object data) {
        // The CallbackType ordinal becomes msg.what and data becomes msg.obj.
        Message msg = mCallbackHandler.obtainMessage(type.ordinal(), data);
        mCallbackHandler.sendMessage(msg);
    }

    @Override
    public void onSamlError() {
        callback(CallbackType.SAML_ERROR, null);
    }
}
