package jp.co.alridor.smartGBOOK.navi.data;

/**************************************************************************
* ZPOI_Route_Param
* Conditions of a search along the route (side, range in metres, count).
**************************************************************************/
public class ZPOI_Route_Param {

	/**
	 * Write-only from Java: set all three before the search; an unset field stays 0.
	 */
	private int eside;
	private long ulnRange;
	private long lnCount;

	public void setEside(int side) {
		eside = side;
	}

	public void setUlnRange(long range) {
		ulnRange = range;
	}

	public void setLnCount(long count) {
		lnCount = count;
	}
}
