package jp.co.alridor.smartGBOOK.navi.data;

/**************************************************************************
* ZLandmarkData_t
* Icon bitmap of a genre or landmark (filled by DAL_GetGenreIconData,
* DAL_GetLandmarkData).
**************************************************************************/
public class ZLandmarkData_t {

	private int sWidth;
	private int sHeight;
	private int[] sPixRGBA32;

	public int getSWidth() {
		return sWidth;
	}

	public int getSHeight() {
		return sHeight;
	}

	/**
	 * Returns the array itself, not a copy; a caller changing it changes this icon.
	 */
	public int[] getSPixRGBA32() {
		return sPixRGBA32;
	}
}
