/*
 * Holds an X size and a Y size as two ints exposed only through getters; the class declares no
 * setter, so a new instance reports 0 by 0.
 */
package jp.co.alridor.smartGBOOK.navi.data;

/**************************************************************************
* 関数名      	:  JNITwoInt
**************************************************************************/
public class JNITwoInt{
	   /**
     * 	m_iSizeXマネージメント
     */
    private int m_iSizeX;

    public int getM_iSizeX() {
        return m_iSizeX;
    }

    /**
     * 	m_iSizeYマネージメント
     */
    private int m_iSizeY;

    public int getM_iSizeY() {
        return m_iSizeY;
    }

}
