package jp.co.alridor.smartGBOOK.navi.data;

/**************************************************************************
* POI_Mybox_ListGenreCount
* Record count of one favourite genre (filled by POIMybox_GetRecCount ...).
**************************************************************************/
public class POI_Mybox_ListGenreCount {

	/** ジャンルコード */
	private long m_lGenreCode;
	/** レコード件数 */
	private short m_sRecordCount;

	/**
	 * Private and without setters, so only the native fill writes these; renaming a field would
	 * break that fill.
	 */
	public long getM_lGenreCode() {
		return m_lGenreCode;
	}

	public short getM_sRecordCount() {
		return m_sRecordCount;
	}
}
