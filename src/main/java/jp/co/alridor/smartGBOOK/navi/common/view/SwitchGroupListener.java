package jp.co.alridor.smartGBOOK.navi.common.view;

/**
 * リスナー
 *
 */
public interface SwitchGroupListener
{
    /**
     * 選択が変更された場合.
     * @param iIndex
     */
    public void onSelectChange( int iIndex );
}
