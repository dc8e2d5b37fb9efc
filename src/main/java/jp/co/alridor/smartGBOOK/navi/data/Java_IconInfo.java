/*
 * Holds an icon info short, an angle number int and a calculated angle short, each readable only
 * through a getter, so a new instance returns 0 for all three.
 */
package jp.co.alridor.smartGBOOK.navi.data;

/**************************************************************************
* 関数名      	:  Java_IconInfo
**************************************************************************/
public class Java_IconInfo{
	   /**
     * 	sIconInfoマネージメント
     */
    private short sIconInfo;
    /**
     * 	cAngleNoマネージメント
     */
    private int cAngleNo;
    /**
     * 	sCalcAngleマネージメント
     */
    private short sCalcAngle;

    public short getSIconInfo() {
        return sIconInfo;
    }

    public short getSCalcAngle() {
        return sCalcAngle;
    }

    public int getCAngleNo() {
        return cAngleNo;
    }

}
