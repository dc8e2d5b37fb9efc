/*
 * Holds one road search result: name, long longitude and latitude, and two next-step flags. Only
 * getters are declared, so the private fields keep their defaults (null, 0, false) unless written
 * from outside this class.
 */
package jp.co.alridor.smartGBOOK.navi.data;

/**************************************************************************
* POI_Road_ListItem
* One highway/road search result (filled by POIRoad_GetRecList).
**************************************************************************/
public class POI_Road_ListItem {

	/**
	 * Public and without a getter, unlike the other fields, so callers read and write it directly.
	 */
	public long m_id;
	private String m_Name;
	private long m_lLongitude;
	private long m_lLatitude;
	private int m_iNextCategoryFlag;
	private boolean m_iNextInputKeyFlag;

	public String getM_Name() {
		return m_Name;
	}

	public long getM_lLongitude() {
		return m_lLongitude;
	}

	public long getM_lLatitude() {
		return m_lLatitude;
	}

	public int getM_iNextCategoryFlag() {
		return m_iNextCategoryFlag;
	}

	public boolean getM_iNextInputKeyFlag() {
		return m_iNextInputKeyFlag;
	}
}
