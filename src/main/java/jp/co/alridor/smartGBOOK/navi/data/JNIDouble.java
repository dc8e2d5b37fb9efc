/*
 * Wraps one mutable double, m_dCommon, read and written through its getter and setter; a new
 * instance holds 0.0.
 */
package jp.co.alridor.smartGBOOK.navi.data;

/**************************************************************************
* 関数名      	:  JNIDouble
**************************************************************************/
public class JNIDouble{
	
	private double m_dCommon;

    public double getM_dCommon() {
        return m_dCommon;
    }

    public void setM_dCommon(double dCommon) {
        this.m_dCommon = dCommon;
    }

}
