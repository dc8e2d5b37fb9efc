package jp.co.alridor.smartGBOOK.launcher.location;

/**
 * 押下をオーバーレイクラスから選択マーカーに通知するインターフェース
 */
public interface OnTapBalloonListener {
    /**
     * バルーンの押下
     * @param i 押下先のオーバーレイ保持インデックス
     */
    void onTap(int i);
}
