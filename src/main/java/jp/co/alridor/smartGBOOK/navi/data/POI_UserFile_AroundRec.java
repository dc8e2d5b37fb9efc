/*
 * Holds one saved point found near a location: display name, long longitude and latitude, a date
 * value, a distance value and a POI code. It declares getters only, so a field left unwritten from
 * outside reads as null or 0.
 */
package jp.co.alridor.smartGBOOK.navi.data;

/**************************************************************************
* POI_UserFile_AroundRec
* Favourite/history record found around a point (POIHistory_GetAroundListItem,
* POIMybox_GetAroundListItem).
**************************************************************************/
public class POI_UserFile_AroundRec {

	private String m_DispName;
	private long m_lLon;
	private long m_lLat;
	private long m_lDate;
	private long m_lDistance;
	private String m_PoiCode;

	public String getM_DispName() {
		return m_DispName;
	}

	public long getM_lLon() {
		return m_lLon;
	}

	public long getM_lLat() {
		return m_lLat;
	}

	public long getM_lDate() {
		return m_lDate;
	}

	public long getM_lDistance() {
		return m_lDistance;
	}

	public String getM_PoiCode() {
		return m_PoiCode;
	}
}
