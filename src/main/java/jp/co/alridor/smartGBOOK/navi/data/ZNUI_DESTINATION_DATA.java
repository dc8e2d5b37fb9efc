package jp.co.alridor.smartGBOOK.navi.data;

/**************************************************************************
* ZNUI_DESTINATION_DATA
* Remaining distance, toll, time and arrival time to the destination
* (filled by Java_GetDestination / WG_GetDestination).
**************************************************************************/
public class ZNUI_DESTINATION_DATA {

	/** 残距離 (m) */
	private long lnDistance;
	/** 料金 (円) */
	private long lnToll;
	/** 残時間 (分) */
	private long lnTotalMinute;
	/** 到着予想時刻 */
	private ZNUI_TIME stTime = new ZNUI_TIME();

	public long getLnDistance() {
		return lnDistance;
	}

	public long getLnToll() {
		return lnToll;
	}

	public long getLnTotalMinute() {
		return lnTotalMinute;
	}

	/**
	 * Created up front and never replaced, so never null; it holds the arrival time of day, not
	 * the remaining minutes.
	 */
	public ZNUI_TIME getStTime() {
		return stTime;
	}
}
