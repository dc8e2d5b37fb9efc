/*
 * Holds one facility list entry: name and POI code strings that start empty, name size, latitude,
 * longitude, POI id and distance as longs, a button status and an old index. The name, POI code,
 * button status, old index and distance have setters; name size, coordinates and POI id have only
 * getters and read 0 on a new instance.
 */
package jp.co.alridor.smartGBOOK.navi.data;

public class POI_Facility_ListItem {
    private long m_lNameSize;
    private long m_lLatitude;
    private long m_lLongitude;
    private long m_lPoiID;
    private long m_lDistance;
    private String m_Name = "";
    private String m_PoiCode = "";
    private boolean m_bBtnSts;
    /**
     * The field is named without the m_ prefix, but its accessors are still getM_iOldIndex and
     * setM_iOldIndex.
     */
    private int iOldIndex;


    public long getM_lNameSize(){
        return m_lNameSize;
    }

    public String getM_Name(){
        return m_Name;
    }

    public void setM_Name(String value){
        this.m_Name = value;
    }

    public String getM_PoiCode(){
        return this.m_PoiCode;
    }

    public void setM_PoiCode(String value){
         this.m_PoiCode = value;
    }

    public long getM_lLatitude(){
        return m_lLatitude;
    }

    public long getM_lLongitude(){
        return m_lLongitude;
    }

    public void setM_bBtnSts(boolean bFlag) {
        this.m_bBtnSts = bFlag;
    }

    public boolean isM_bBtnSts(){
        return this.m_bBtnSts;
    }

    public void setM_iOldIndex(int iOldIndex) {
        this.iOldIndex = iOldIndex;
    }

    public int getM_iOldIndex(){
        return this.iOldIndex;
    }

    public long getM_lDistance(){
        return m_lDistance;
    }

    public void setM_lDistance(long distance){
        this.m_lDistance = distance;
    }

    public long getM_lPoiId(){
        return m_lPoiID;
    }
}
