package jp.co.alridor.smartGBOOK.navi.data;

/**************************************************************************
* ZNE_GuideRoutePoint
* Route points of the guided route (filled by Java_GetGuideRoutePoint).
**************************************************************************/
public class ZNE_GuideRoutePoint {

	private ZNE_RoutePoint[] stGuidePoint;

	/**
	 * Returns the array itself; it stays null until Java_GetGuideRoutePoint fills it.
	 */
	public ZNE_RoutePoint[] getStGuidePoint() {
		return stGuidePoint;
	}
}
