/*
 * Holds pending image requests in two FIFO queues that the submitting views and the consuming
 * worker share. putRequest stamps the sample size and WAIT status, queues the request by priority
 * and wakes any waiting taker. takeRequest blocks until either queue has an entry.
 */
package jp.co.alridor.smartGBOOK.VoiceAgent.UIAsyncImageView;

import java.util.LinkedList;

/**
 * 画像取得リクエストのキュー。優先度 HIGH のリクエストが先に取り出される。
 */
public final class Channel {

    /** リクエストの優先度 */
    public enum Priority {
        HIGH, LOW
    }

    private final LinkedList<Request> highQueue = new LinkedList<Request>();
    private final LinkedList<Request> lowQueue = new LinkedList<Request>();

    /**
     * リクエストを積む。
     *
     * @param request リクエスト
     * @param priority 優先度
     * @param sample デコード時のサンプリングサイズ
     */
    public synchronized void putRequest(Request request, Priority priority, int sample) {
        request.sample = sample;
        request.setStatus(Request.Status.WAIT);
        if (priority == Priority.HIGH) {
            highQueue.addLast(request);
        } else {
            lowQueue.addLast(request);
        }
        notifyAll();
    }

    /**
     * リクエストを取り出す。空のときは積まれるまで待つ。
     */
    public synchronized Request takeRequest() {
        while (highQueue.isEmpty() && lowQueue.isEmpty()) {
            try {
                wait();
            } catch (InterruptedException e) {
                // 待ち続ける
            }
        }
        // The high queue is always drained first; after puts of L1, H1, L2 the takes return H1,
        // L1, L2.
        return highQueue.isEmpty() ? lowQueue.removeFirst() : highQueue.removeFirst();
    }
}
