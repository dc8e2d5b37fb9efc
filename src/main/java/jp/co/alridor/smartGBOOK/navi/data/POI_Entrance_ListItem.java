/*
 * Mutable longitude and latitude pair stored as longs, each with a getter and setter and starting
 * at 0.
 */
package jp.co.alridor.smartGBOOK.navi.data;

public class POI_Entrance_ListItem {
    private long m_lLongitude;
    private long m_lLatitude;

    public void setM_lLongitude( long value){
        this.m_lLongitude = value;
    }

    public void setM_lLatitude( long value){
        this.m_lLatitude = value;
    }

    public long getM_lLongitude(){
        return m_lLongitude;
    }

    public long getM_lLatitude(){
        return m_lLatitude;
    }
}
