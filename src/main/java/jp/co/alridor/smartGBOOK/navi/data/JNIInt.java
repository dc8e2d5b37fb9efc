/*
 * Wraps one int, m_iCommon, exposed only through a getter, so a new instance reads 0.
 */
package jp.co.alridor.smartGBOOK.navi.data;

/**************************************************************************
* 関数名      	:  JNIInt
**************************************************************************/
public class JNIInt{
	private int m_iCommon ;

    public int getM_iCommon() {
        return m_iCommon;
    }

}
