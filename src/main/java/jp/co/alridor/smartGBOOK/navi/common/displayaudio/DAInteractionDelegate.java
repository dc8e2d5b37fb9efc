package jp.co.alridor.smartGBOOK.navi.common.displayaudio;

import android.graphics.Point;
import android.view.View;

/**
 * <pre>
 * DisplayAudio連携動作時のデリゲートインターフェース
 * </pre>
 * 
 */
interface DAInteractionDelegate {
    /** サウンドID：なし */
    public static final int BEEP_TYPE_NONE = 0;
    /** サウンドID：BEEP1 */
    public static final int BEEP_TYPE_BEEP1 = 1;
    /** サウンドID：BEEP2 */
    public static final int BEEP_TYPE_BEEP2 = 2;
    /** サウンドID：BEEP3 */
    public static final int BEEP_TYPE_BEEP3 = 3;
    /** サウンドID：UP_BEEP */
    public static final int BEEP_TYPE_UP_BEEP = 4;
    /** サウンドID：DOWN_BEEP */
    public static final int BEEP_TYPE_DOWN_BEEP = 5;

    /** DA連携の座標範囲 */
    public static final int TOUCH_POINT_MAX_X = 255;
    /** DA連携の座標範囲 */
    public static final int TOUCH_POINT_MAX_Y = 255;

    /**
     * DA無効化処理
     */
    public void setDaOff();
    
    /**
     * DA有効化処理
     */
    public void setDaOn();
    
    /**
     * DisplayAudioからの画像フレーム要求受信
     * @param syncViewId DAへ連携するビューID
     */
    public void onReceiveImageRequest(long syncViewId);
    
    /**
     * DisplayAudio連携 タッチデータを受信します
     * @param fragmentName 現在起動中のフラグメント名
     * @param touchType タッチイベントタイプ
     * @param point タッチ座標
     * @param viewLogging 処理を実行しているViewを送ってください(ログ用)
     * @return ビープ音ID(なし、BEEP1、BEEP2、BEEP3、UP、DOWNから選択可能)
     */
    public int onReceiveTouch(String fragmentName, int touchType, android.graphics.Point point, android.view.View viewLogging);
    
}
