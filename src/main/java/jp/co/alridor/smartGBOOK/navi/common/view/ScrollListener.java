package jp.co.alridor.smartGBOOK.navi.common.view;

/**
 * ＜概　要＞スクロールのリスナ
 *
 */
public interface ScrollListener {

    /**
     * ＜概　要＞スクロール要素の数を取得する
     * @return 数
     */
    public int getCount();

    /**
     * ＜概　要＞カレントのスクロール中心位置を取得する
     * @return カレントの位置
     */
    public int getPos();

    /**
     * ＜概　要＞あるかどうかの次のスクロールの要素
     * @return 次の要素のある(true)、次の要素のない(false)
     */
    public boolean isHasNext();

    /**
     * ＜概　要＞あるかどうかの前のスクロールの要素
     * @return 前の要素のある(true)、前の要素のない(false)
     */
    public boolean isHasPrevious();

    /**
     * ＜概　要＞スクロールを次又、下方向に移動する
     */
    public void moveDown();

    /**
     * ＜概　要＞スクロールは上又、前の方向に移動する
     */
    public void moveUp();

    /**
     * ＜概　要＞スクロールバーの表示最大数を取得
     * @return スクロールバーの表示最大数
     */
    public int getMaxShow();

    /**
     * ＜概　要＞スクロールツールのリスナを設定する
     * @param listener スクロールツールのリスナ
     */
    public void setScrollToolListener(ScrollToolListener listener);
}
