package jp.co.alridor.smartGBOOK.navi.data;

/**************************************************************************
* ZNUI_TIME
* Time of day (hour, minute) inside ZNUI_DESTINATION_DATA (arrival time).
**************************************************************************/
public class ZNUI_TIME {

	private int nHouer;
	private int nMinute;

	/**
	 * Time of day only, no date: 23:50 plus 30 minutes reads 0:20.
	 */
	public int getNHouer() {
		return nHouer;
	}

	public int getNMinute() {
		return nMinute;
	}
}
