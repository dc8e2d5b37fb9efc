/*
 * Holds three short map codes, wide, middle and narrow, each exposed only through a getter; all
 * read 0 on a new instance.
 */
package jp.co.alridor.smartGBOOK.navi.data;

public class JNIThreeShort{
	/**
	 * 	地図ワイドコード設定
	 */
	public short getM_sWideCode() {
		return m_sWideCode;
	}

	private short m_sWideCode;


    public short getM_sMiddleCode() {
        return m_sMiddleCode;
    }

    /**
     * 	地図ミドルコード設定
     */
    private short m_sMiddleCode;

    public short getM_sNarrowCode() {
        return m_sNarrowCode;
    }

    /**
     * 	地図ナローコード設定
     */
    private short m_sNarrowCode;

    

}
