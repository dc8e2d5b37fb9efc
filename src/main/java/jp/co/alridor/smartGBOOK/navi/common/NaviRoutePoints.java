/*
 * Reads the current route's start, up to five waypoints and destination from the navigation engine
 * through NaviRun JNI calls. Each slot becomes a RoutePoint with coordinates, name, a passed flag
 * and a search priority read from the engine's section properties. startPoint, wayPoints and
 * destPoint query the engine afresh on every call, with nothing cached. routePoints joins them in
 * travel order, and saveToHistory stores all but the start in DestinationHistoryList.
 */
package jp.co.alridor.smartGBOOK.navi.common;

import android.location.Location;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import jp.co.alridor.smartGBOOK.navi.data.JNIInt;
import jp.co.alridor.smartGBOOK.navi.data.JNIString;
import jp.co.alridor.smartGBOOK.navi.data.JNITwoLong;
import jp.co.alridor.smartGBOOK.navi.data.NaviRun;

public class NaviRoutePoints {

    private static NaviRoutePoints instance = null;

    private NaviRoutePoints() {}

    public static synchronized NaviRoutePoints getInstance() {
        if (instance == null)
            instance = new NaviRoutePoints();
        return instance;
    }

    /**
     * Engine codes 1 to 5 map to named priorities, and any other code, including 0, falls back to
     * RECOMMEND. The enum's declaration order differs from these codes: DISTANCE is code 2 but is
     * declared fourth. Convert through this switch, not ordinal().
     */
    private RouteSearchPriority searchPriorityFromEnginePriorityNo(int enginePriorityNo) {
        switch (enginePriorityNo) {
        case 0x01:
            return RouteSearchPriority.RECOMMEND;
        case 0x02:
            return RouteSearchPriority.DISTANCE;
        case 0x03:
            return RouteSearchPriority.GENERAL_ROAD;
        case 0x04:
            return RouteSearchPriority.ROAD_WIDTH;
        case 0x05:
            return RouteSearchPriority.ANOTHRE;
        default:
            return RouteSearchPriority.RECOMMEND;
        }
    }

    public RoutePoint startPoint() {
        RoutePoint startPoint = new RoutePoint();
        JNITwoLong JniLatLng = new JNITwoLong();
        JNIString JniNameString = new JNIString();
        JNIInt JniPassFlg = new JNIInt();
        // Slot 1 is the start; wayPoints reads slots 3 to 7 and destPoint reads slot 8. The engine
        // fills in the three holder objects.
        NaviRun.GetNaviRunObj().JNI_NE_GetRoutePoint(1, JniLatLng, JniNameString, JniPassFlg);
        startPoint.latitude = (int) JniLatLng.getM_lLat();
        startPoint.longitude = (int) JniLatLng.getM_lLong();
        startPoint.name = JniNameString.getM_StrAddressString();
        startPoint.passed = JniPassFlg.getM_iCommon() != 0;
        JNIInt JniSearchPriority = new JNIInt();
        NaviRun.GetNaviRunObj().JNI_NE_Drv_GetSectionSearchProperty(1, 8, JniSearchPriority);
        startPoint.searchPriority = searchPriorityFromEnginePriorityNo(JniSearchPriority.getM_iCommon());
        return startPoint;
    }

    public RoutePoint destPoint() {
        RoutePoint destPoint = new RoutePoint();
        JNITwoLong JniLatLng = new JNITwoLong();
        JNIString JniNameString = new JNIString();
        JNIInt JniPassFlg = new JNIInt();
        NaviRun.GetNaviRunObj().JNI_NE_GetRoutePoint(8, JniLatLng, JniNameString, JniPassFlg);
        destPoint.latitude = (int) JniLatLng.getM_lLat();
        destPoint.longitude = (int) JniLatLng.getM_lLong();
        destPoint.name = JniNameString.getM_StrAddressString();
        destPoint.passed = JniPassFlg.getM_iCommon() != 0;
        // wayPoints is called here only for its size, which costs up to five more slot reads and
        // section queries.
        List<RoutePoint> wayPoints = wayPoints();
        // With no waypoints the destination uses section 1; with two waypoints it uses 2 + 2 = 4.
        int sectionNo = wayPoints.size() > 0 ? 2 + wayPoints.size() : 1;
        JNIInt JniSearchPriority = new JNIInt();
        NaviRun.GetNaviRunObj().JNI_NE_Drv_GetSectionSearchProperty(sectionNo, 8, JniSearchPriority);
        destPoint.searchPriority = searchPriorityFromEnginePriorityNo(JniSearchPriority.getM_iCommon());
        return destPoint;
    }

    public List<RoutePoint> wayPoints() {
        List<RoutePoint> wayPoints = new ArrayList<RoutePoint>();
        for (int i = 0; i <= 4; i++) {
            JNITwoLong JniLatLng = new JNITwoLong();
            JNIString JniNameString = new JNIString();
            JNIInt JniPassFlg = new JNIInt();
            NaviRun.GetNaviRunObj().JNI_NE_GetRoutePoint(3 + i, JniLatLng, JniNameString, JniPassFlg);
            // A slot whose latitude and longitude are both zero counts as empty and is skipped.
            // The returned list can therefore hold fewer than five points, with no gaps.
            if (JniLatLng.getM_lLong() == 0 && JniLatLng.getM_lLat() == 0)
                continue;
            RoutePoint wayPoint = new RoutePoint();
            wayPoint.latitude = (int) JniLatLng.getM_lLat();
            wayPoint.longitude = (int) JniLatLng.getM_lLong();
            wayPoint.name = JniNameString.getM_StrAddressString();
            wayPoint.passed = JniPassFlg.getM_iCommon() != 0;
            // The section number comes from the count collected so far, not from i. The first
            // waypoint found queries section 1, the second 2 + 1 = 3 and the third 4, whichever
            // slots they came from.
            int sectionNo = wayPoints.size() > 0 ? 2 + wayPoints.size() : 1;
            JNIInt JniSearchPriority = new JNIInt();
            NaviRun.GetNaviRunObj().JNI_NE_Drv_GetSectionSearchProperty(sectionNo, 3 + i, JniSearchPriority);
            wayPoint.searchPriority = searchPriorityFromEnginePriorityNo(JniSearchPriority.getM_iCommon());
            wayPoints.add(wayPoint);
        }
        return wayPoints;
    }

    /**
     * wayPoints runs twice here, because destPoint calls it again.
     */
    public List<RoutePoint> routePoints() {
        List<RoutePoint> points = new ArrayList<RoutePoint>();
        points.add(startPoint());
        points.addAll(wayPoints());
        points.add(destPoint());
        return points;
    }

    public void saveToHistory() {
        DestinationHistoryList historyList = DestinationHistoryList.getInstance();
        List<RoutePoint> points = routePoints();
        for (RoutePoint point : points) {
            // The start point is skipped by reference identity with the first list element, so
            // only waypoints and the destination reach the history.
            if (point == points.get(0))
                continue;

            DestinationHistoryList.DestinationHistoryItem historyItem = new DestinationHistoryList.DestinationHistoryItem();

            historyItem.location = new DestinationHistoryList.NaviEngineLonlat(point.longitude, point.latitude).wgs84Lonlat();
            historyItem.name = point.name;

            // LookUp reverse address
            JNIString address = new JNIString();
            NaviRun.GetNaviRunObj().JNI_NE_GetAddressString(point.longitude, point.latitude, address);
            historyItem.address = address.getM_StrAddressString();

            // A point with an empty name is stored under its looked-up address.
            if (historyItem.name.length() == 0)
                historyItem.name = historyItem.address;

            historyItem.datetime = new Date();

            historyList.put(historyItem);
        }

        // All entries are put first, then upload and write each run once for the whole batch,
        // upload before write.
        historyList.upload();
        historyList.write();
    }

    /**
     * As a non-static inner class, each RoutePoint needs an enclosing NaviRoutePoints. Its
     * coordinates stay as the engine's integers.
     */
    public class RoutePoint {
        public int latitude;
        public int longitude;
        public String name = "";
        public boolean passed;
        public RouteSearchPriority searchPriority;

        public WGS84LonLat wgs84LonLat() {
            // Longitude goes first, matching the JNITwoLong argument order used elsewhere in this
            // file. The resulting Location's degrees are then copied out.
            Location location = CommonLib.ConvertDBCoordinateSystemToWGS(
                    new JNITwoLong(this.longitude, this.latitude));
            WGS84LonLat result = new WGS84LonLat();
            result.latitude = location.getLatitude();
            result.longitude = location.getLongitude();
            return result;
        }
    }

    public class WGS84LonLat {
        public double latitude;
        public double longitude;
    }

    enum RouteSearchPriority {
        RECOMMEND,
        GENERAL_ROAD,
        ROAD_WIDTH,
        DISTANCE,
        ANOTHRE;
    }
}
