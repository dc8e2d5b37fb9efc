package jp.co.alridor.smartGBOOK.navi.data;

/**************************************************************************
* ROUTE_DISTANCE
* Distances of the routes found by a search (filled by java_GetRouteCalcDistance).
**************************************************************************/
public class ROUTE_DISTANCE {

	private long routeCount;
	/**
	 * One JNILong per route. routeCount is a separate field; check it against the array length
	 * before indexing.
	 */
	private JNILong[] alnDistance;

	public long getRouteCount() {
		return routeCount;
	}

	public JNILong[] getalnDistance() {
		return alnDistance;
	}
}
