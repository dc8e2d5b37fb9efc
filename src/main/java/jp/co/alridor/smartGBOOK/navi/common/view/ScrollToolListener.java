package jp.co.alridor.smartGBOOK.navi.common.view;

/**
 * ＜概　要＞スクロールツールのリスナ
 */
public interface ScrollToolListener {
    /**
     * ＜概　要＞スクロールのリセット
     */
    public void reset();
}
