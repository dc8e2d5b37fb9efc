package jp.co.alridor.smartGBOOK.navi.data;

/**************************************************************************
* POI_Mybox_ListGenreName
* Name of one favourite genre (filled by POIMybox_GetRecName).
**************************************************************************/
public class POI_Mybox_ListGenreName {

	/** ジャンルコード */
	private long m_lGenreCode;
	/** ジャンル名称 */
	private String m_GenreName;

	/**
	 * Read-only from Java; until filled, the code is 0 and the name null.
	 */
	public long getM_lGenreCode() {
		return m_lGenreCode;
	}

	public String getM_GenreName() {
		return m_GenreName;
	}
}
