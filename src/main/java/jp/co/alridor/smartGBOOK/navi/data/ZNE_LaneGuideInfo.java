package jp.co.alridor.smartGBOOK.navi.data;

/**************************************************************************
* ZNE_LaneGuideInfo
* Lane guide at the next manoeuvre (filled by Java_GetLaneGuideInfo): lane
* counts, exit-lane bits (bit 15 = lane 0) and one arrow set per lane.
**************************************************************************/
public class ZNE_LaneGuideInfo {

	private int cExitGuideDir;
	private int cEnterLaneNum;
	private int cLeftAddLaneNum;
	private int cRightAddLaneNum;
	private int cLeftReduceLaneNum;
	private int cRightReduceLaneNum;
	private int sExitLaneFlag;
	private int[] aucArrowFlag;

	public int getCExitGuideDir() {
		return cExitGuideDir;
	}

	public int getCEnterLaneNum() {
		return cEnterLaneNum;
	}

	public int getCLeftAddLaneNum() {
		return cLeftAddLaneNum;
	}

	public int getCRightAddLaneNum() {
		return cRightAddLaneNum;
	}

	public int getCLeftReduceLaneNum() {
		return cLeftReduceLaneNum;
	}

	public int getCRightReduceLaneNum() {
		return cRightReduceLaneNum;
	}

	/**
	 * Bit 15 is lane 0, so lane n is (sExitLaneFlag >> (15 - n)) & 1; lane 2 is mask 0x2000.
	 */
	public int getSExitLaneFlag() {
		return sExitLaneFlag;
	}

	/**
	 * One arrow set per lane, counted from lane 0.
	 */
	public int[] getAucArrowFlag() {
		return aucArrowFlag;
	}
}
