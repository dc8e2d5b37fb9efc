/*
 * Holds one postal-code search result: name, the code in two String forms, long longitude and
 * latitude, and a long POI id. Getters only, so unwritten fields read as null or 0.
 */
package jp.co.alridor.smartGBOOK.navi.data;

/**************************************************************************
* POI_ZipCode_ListItem
* One postal-code search result (filled by POIZip_GetRecList).
**************************************************************************/
public class POI_ZipCode_ListItem {

	private String m_Name;
	private String m_FullZipCode;
	private String m_ZipCode;
	private long m_lLon;
	private long m_lLat;
	private long m_lPoiId;

	public String getM_Name() {
		return m_Name;
	}

	public String getM_FullZipCode() {
		return m_FullZipCode;
	}

	public String getM_ZipCode() {
		return m_ZipCode;
	}

	public long getM_lLon() {
		return m_lLon;
	}

	public long getM_lLat() {
		return m_lLat;
	}

	public long getM_lPoiId() {
		return m_lPoiId;
	}
}
