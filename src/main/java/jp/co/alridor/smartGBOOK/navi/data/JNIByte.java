/*
 * Wraps one mutable byte, m_bScale, read and written through its getter and setter; a new instance
 * holds 0.
 */
package jp.co.alridor.smartGBOOK.navi.data;

/**************************************************************************
* 関数名      	:  JNIByte
**************************************************************************/
public class JNIByte{

	private byte m_bScale ;

    public byte getM_bScale() {
        return m_bScale;
    }

    public void setM_bScale(byte m_bScale) {
        this.m_bScale = m_bScale;
    }

}
