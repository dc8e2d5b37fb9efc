/*
 * Wraps one short, m_sJumpRecCount, exposed only through a getter, so a new instance reads 0.
 */
package jp.co.alridor.smartGBOOK.navi.data;

/**************************************************************************
* JNIShort
**************************************************************************/
public class JNIShort{
	/**
	 * management of jump Number
	 */
	private short m_sJumpRecCount;

    public short getM_sJumpRecCount() {
        return m_sJumpRecCount;
    }

}
