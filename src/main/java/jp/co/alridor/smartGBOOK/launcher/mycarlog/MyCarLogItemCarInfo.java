package jp.co.alridor.smartGBOOK.launcher.mycarlog;

import java.util.ArrayList;

/**
 * Holder for the top cached car record; the fragment reads TOFC and ODO for display rather than
 * the summary fields.
 */
public class MyCarLogItemCarInfo {

	/**
	 * The fragment treats this value as a number string, or "no_detected" when the car did not
	 * report it.
	 */
	private String TOFC; //累計平均燃費
    private String ODO;  //積算距離
    private String VIN; //車台番号

	/**
	 * @return selTyp
	 */
	public String getSelTyp() {
		return selTyp;
	}
	/**
	 * @param selTyp セットする selTyp
	 */
	public void setSelTyp(String selTyp) {
		this.selTyp = selTyp;
	}


    /**
	 * @return vin
	 */
	public String getVIN() {
		return VIN;
	}
	/**
	 * @param vin セットする vin
	 */
	public void setVIN(String vin) {
		this.VIN = vin;
	}


    /**
     * Empty or null hides the type row in MyCarLogInfoFragment.setCarInfoData.
     */
    private String selTyp; //型式

    private String distanceSummary;  //積算距離
    private String averageFuelCostSummary;   //累計燃費
    private ArrayList<MyCarLogItemImage> imageList;
    /**
     * Kept as a string and parsed with Integer.valueOf by the fragment, which falls back to 0.
     */
    private String imageposition; //背景画像リストの位置
	/**
	 * @return distanceSummary
	 */
	public String getDistanceSummary() {
		return distanceSummary;
	}
	/**
	 * @param distanceSummary セットする distanceSummary
	 */
	public void setDistanceSummary(String distanceSummary) {
		this.distanceSummary = distanceSummary;
	}
	/**
	 * @return averageFuelCostSummary
	 */
	public String getAverageFuelCostSummary() {
		return averageFuelCostSummary;
	}
	/**
	 * @param averageFuelCostSummary セットする averageFuelCostSummary
	 */
	public void setAverageFuelCostSummary(String averageFuelCostSummary) {
		this.averageFuelCostSummary = averageFuelCostSummary;
	}
	/**
	 * @return imageList
	 */
	public ArrayList<MyCarLogItemImage> getImageList() {
		return imageList;
	}
	/**
	 * @param imageList セットする imageList
	 */
	public void setImageList(ArrayList<MyCarLogItemImage> imageList) {
		this.imageList = imageList;
	}
	/**
	 * @return imageposition
	 */
	public String getImageposition() {
		return imageposition;
	}
	/**
	 * @param imageposition セットする imageposition
	 */
	public void setImageposition(String imageposition) {
		this.imageposition = imageposition;
	}
	/**
	 * @return TOFC
	 */
	public String getTOFC() {
		return TOFC;
	}
	/**
	 * @param tOFC セットする tOFC
	 */
	public void setTOFC(String tOFC) {
		TOFC = tOFC;
	}
	/**
	 * @return ODO
	 */
	public String getODO() {
		return ODO;
	}
	/**
	 * @param oDO セットする oDO
	 */
	public void setODO(String oDO) {
		ODO = oDO;
	}
}
