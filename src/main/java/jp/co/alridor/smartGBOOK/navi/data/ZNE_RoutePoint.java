/*
 * Holds one route point: a position pair, a name and an int passed flag, each readable and
 * replaceable through its own getter and setter.
 */
package jp.co.alridor.smartGBOOK.navi.data;

/**************************************************************************
* ZNE_RoutePoint
* One route point: position, name and whether it has been passed.
**************************************************************************/
public class ZNE_RoutePoint {

	/**
	 * Starts as a new JNITwoLong so getStPos is not null before any setStPos; setStPos(null) does
	 * make it null.
	 */
	private JNITwoLong stPos = new JNITwoLong();
	private String szPointName;
	private int iPassed;

	public JNITwoLong getStPos() {
		return stPos;
	}

	public void setStPos(JNITwoLong pos) {
		stPos = pos;
	}

	public String getSzPointName() {
		return szPointName;
	}

	public void setSzPointName(String pointName) {
		szPointName = pointName;
	}

	public int getIPassed() {
		return iPassed;
	}

	public void setIPassed(int passed) {
		iPassed = passed;
	}
}
