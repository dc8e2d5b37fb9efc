/*
 * Read-only pair: a lane-data existence flag int and a remaining lane distance long.
 */
package jp.co.alridor.smartGBOOK.navi.data;

public class Java_Lane{
	public int getIExistLaneData() {
		return iExistLaneData;
	}

	private long lnLaneRestDist;

    public long getLnLaneRestDist() {
        return lnLaneRestDist;
    }

    private int iExistLaneData;

}
