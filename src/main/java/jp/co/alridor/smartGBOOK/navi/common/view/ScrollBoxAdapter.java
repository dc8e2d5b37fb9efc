package jp.co.alridor.smartGBOOK.navi.common.view;

import android.view.View;

/**
 * ＜概　要＞スクロールボックスのアダプタ
 *
 */
public interface ScrollBoxAdapter {
    /**
     * ＜概　要＞アイテムをViewに抽出
     * @param position アイテムの位置
     * @param convertView コンバータView
     * @return コンバータView
     */
    public abstract View getView( int position, View convertView);

    /**
     * ＜概　要＞アイテムの最大数を取得
     * @return アイテムの最大数
     */
    public abstract int getCount();

    /**
     * ＜概　要＞ボックスの中にアイテム数を取得
     * @return 中にアイテムの最大数
     */
    public abstract int getCountInBox();
}
