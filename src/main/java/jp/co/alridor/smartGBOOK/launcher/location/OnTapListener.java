package jp.co.alridor.smartGBOOK.launcher.location;

/**
 * 押下をオーバーレイクラスから呼び出し元に通知するインターフェース
 */
public interface OnTapListener {
	/**
	 * オーバーレイ選択の通知
	 * @param i 押下先のオーバーレイ番号
	 * @param isBalloon バルーン押下時はtrue
	 */
	void onTap(int i, boolean isBalloon);
}
