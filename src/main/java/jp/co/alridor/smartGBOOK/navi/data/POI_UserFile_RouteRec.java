/*
 * Holds one saved point found along the route: display name, long longitude and latitude, and a
 * date value. It has no distance or POI code field, and declares getters only.
 */
package jp.co.alridor.smartGBOOK.navi.data;

/**************************************************************************
* POI_UserFile_RouteRec
* Favourite/history record found along the route (POIHistory_GetRouteListItem,
* POIMybox_GetRouteListItem).
**************************************************************************/
public class POI_UserFile_RouteRec {

	private String m_DispName;
	private long m_lLon;
	private long m_lLat;
	private long m_lDate;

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
}
