package jp.co.alridor.smartGBOOK.navi.common.view;

/**
 * 概　要＞更新のインタフェース
 *
 */
public interface OnUpdateListener {

    /**
     * 概　要＞ボタンの更新を実行する。
     * 補　足＞なし
     */
    public void onUpdate();

}
