package jp.co.alridor.smartGBOOK.navi.data;

/**************************************************************************
* ZDGHighwayGuideInfo
* One facility (IC, JCT, SA/PA ...) of the highway guide list
* (filled by DG_HighwayGuideInfo_new, released by DG_HighwayGuideInfo_free).
**************************************************************************/
public class ZDGHighwayGuideInfo {

	/** 施設名称 */
	private String szName;
	/** 施設種別 */
	private int iKindCode;
	/** SA/PA サービスコード */
	private int[] unSAPAServiceCode;
	/** 距離 (m) */
	private long ulnDistMeter;
	/** 所要時間 (分) */
	private long ulnRestTimeMinute;
	/** 料金 (円) */
	private long ulnTollChargeYen;

	public String getSzName() {
		return szName;
	}

	public int getIKindCode() {
		return iKindCode;
	}

	/**
	 * Returns the array itself, not a copy, so a caller changing it changes this object.
	 */
	public int[] getUnSAPAServiceCode() {
		return unSAPAServiceCode;
	}

	public long getUlnDistMeter() {
		return ulnDistMeter;
	}

	public long getUlnRestTimeMinute() {
		return ulnRestTimeMinute;
	}

	/**
	 * The only setter; rest time is the one field Java may change after the native fill.
	 */
	public void setUlnRestTimeMinute(long restTimeMinute) {
		ulnRestTimeMinute = restTimeMinute;
	}

	public long getUlnTollChargeYen() {
		return ulnTollChargeYen;
	}
}
