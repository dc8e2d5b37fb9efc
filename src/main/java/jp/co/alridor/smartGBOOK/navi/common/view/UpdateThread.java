/*
 * A static registry of OnUpdateListener objects plus one background thread that, every 20 seconds,
 * posts a task through a Handler that calls onUpdate on each listener. The first addUpdateListener
 * call with a listener starts the thread. After that the thread field stays set, so the thread is
 * started only once and its loop never exits. Listener calls run on the thread whose Looper the
 * Handler was bound to.
 */
package jp.co.alridor.smartGBOOK.navi.common.view;

import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 更新用スレッド
 *
 */
public class UpdateThread {
    
    /**
     * スレッド
     */
    private static Thread thread;
    
    /**
     * リスナーのリスト
     */
    private static List<OnUpdateListener> listeners
        = new ArrayList<OnUpdateListener>();
    /**
     * リスナー解除中のフラグ
     */
    private static boolean isUpdateThreadEnding = false;
    
    /**
     * コンストラクタ
     */
    private UpdateThread() {
        
    }
    
    /**
     * お知らせリスナーの登録メソッド.
     * @param listener お知らせリスナー
     */
    public static void addUpdateListener(OnUpdateListener listener) {
        
        // Null and duplicate listeners are not added; start is harmless to repeat because it
        // returns once the thread exists.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        } 
        if (listeners.size() > 0) {
            start();
        }     
    }

    /**
     * お知らせリスナーの解除メソッド.
     * @param listener お知らせリスナー
     */
    public static void removeUpdateListener(OnUpdateListener listener) {
        listeners.remove(listener);
    }

    /**
     * 登録されたすべてのリスナーを解除する.
     */
    public static void allRemoveListener() {
        // 終了フラグON
        isUpdateThreadEnding = true;
            // While this flag is set, a posted notification task stops calling listeners.
            if (listeners != null && listeners.size() > 0) {
                listeners.clear();
            }
        isUpdateThreadEnding = false; 
    }
    
    /**
     * スレッドの開始.
     */
    private static void start() {
        if (thread == null) {
            thread = new Thread(new Runnable() {
                // The Handler is built when this Runnable object is created, on the thread calling
                // start, so updates are delivered on that thread's Looper rather than on the new
                // thread.
                final Handler handler = new Handler();
                @Override
                public void run() {
                    // The task is posted before the first sleep, so listeners get an update right
                    // after the thread starts and then every 20 000 ms.
                    while (true) {
                        // Handlerクラスを利用して
                        // スレッド処理
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // リスナーに通知
                                for (OnUpdateListener listener : listeners) {
                                    if (listener != null) {
                                        if (isUpdateThreadEnding) {
                                            break;
                                        }
                                        listener.onUpdate();
                                    }
                                }
                            }
                        });
                        // スレッドのインターバル
                        try {
                            Thread.sleep(20000L);
                        } catch (InterruptedException e) {
                            // An interrupt is only logged; the loop carries on.
                            e.printStackTrace();
                        }
                    }
                }
            });
            thread.start();
        }
    }
}
