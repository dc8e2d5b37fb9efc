package jp.co.alridor.smartGBOOK.navi.data;

/**************************************************************************
* ZNE_VehicleInfo_t
* Vehicle position on the road (filled by DG_getVehiclePosInfo).
**************************************************************************/
public class ZNE_VehicleInfo_t {

	/**
	 * Both holders are created up front and never replaced, so their getters never return null.
	 */
	private JNITwoLong stPos = new JNITwoLong();
	/** 道路種別 */
	private JNITwoInt roadType = new JNITwoInt();
	/** 有料道路フラグ (1: 有料道路) */
	private int tollFlag;
	/** 有効フラグ (1: 有効) */
	private int valid;

	public JNITwoLong getstPos() {
		return stPos;
	}

	public JNITwoInt getRoadType() {
		return roadType;
	}

	public int getTollFlag() {
		return tollFlag;
	}

	/**
	 * 1 means the position data is valid; check it before using stPos.
	 */
	public int getValid() {
		return valid;
	}
}
