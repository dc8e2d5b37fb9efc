/*
 * Plain holder for one satellite snapshot: a count of satellites in view, longitude and latitude
 * stored as longs, a double altitude and an array of per-satellite entries, each public field
 * mirrored by a getter.
 */
package jp.co.alridor.smartGBOOK.navi.data;

public class ZVP_SatInfoList_t
{
    public long wTotalSatsInView;
    public long lnLongitude1000;
    public long lnLatitude1000;
    public double dAltitude;
    /**
     * Starts null, so readers of this array must handle the unfilled case.
     */
    public ZVP_SatInfo_t[] stVPSatInfo = null;
    
    public long getWTotalSatsInView()
    {
        return this.wTotalSatsInView;
    }
    
    public long getLnLongitude1000()
    {
        return this.lnLongitude1000;
    }
    
    public long getLnLatitude1000()
    {
        return this.lnLatitude1000;
    }
    
    public double getDAltitude()
    {
        return this.dAltitude;
    }
    
    public ZVP_SatInfo_t[] getStVPSatInfo()
    {
        return this.stVPSatInfo;
    }
}
