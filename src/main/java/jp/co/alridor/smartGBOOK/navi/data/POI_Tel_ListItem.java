/*
 * Holds one phone search result: name, full number, address, long longitude and latitude, and the
 * POI as both a long id and a String code. With getters only, each field stays null or 0 unless
 * written from outside this class.
 */
package jp.co.alridor.smartGBOOK.navi.data;

/**************************************************************************
* POI_Tel_ListItem
* One phone-number search result (filled by POITel_GetRecList).
**************************************************************************/
public class POI_Tel_ListItem {

	private String m_Name;
	private String m_FullTel;
	private String m_AddressName;
	private long m_lLon;
	private long m_lLat;
	private long m_lPoiId;
	private String m_PoiCode;

	public String getM_Name() {
		return m_Name;
	}

	public String getM_FullTel() {
		return m_FullTel;
	}

	public String getM_AddressName() {
		return m_AddressName;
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

	public String getM_PoiCode() {
		return m_PoiCode;
	}
}
