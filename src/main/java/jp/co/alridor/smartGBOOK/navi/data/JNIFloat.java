/*
 * Wraps one float, m_fCommon, exposed only through a getter, so a new instance reads 0.0f.
 */
package jp.co.alridor.smartGBOOK.navi.data;

/**************************************************************************
* 関数名      	:  JNIFloat
**************************************************************************/
public class JNIFloat{
	
	private float m_fCommon;

    public float getM_fCommon() {
        return m_fCommon;
    }

}
