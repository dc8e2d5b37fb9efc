package jp.co.alridor.smartGBOOK.navi.data;

/**************************************************************************
* ZNUI_IMAGE
* Guide picture (junction etc.) as RGBA pixels (filled by Java_GetGuidePicture).
**************************************************************************/
public class ZNUI_IMAGE {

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
	 * Returns the array itself, not a copy; it stays null until Java_GetGuidePicture fills it.
	 */
	public int[] getSPixRGBA32() {
		return sPixRGBA32;
	}
}
