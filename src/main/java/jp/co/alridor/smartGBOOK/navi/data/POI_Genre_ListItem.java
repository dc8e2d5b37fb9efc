/*
 * Holds one genre list entry: POI id, area number, name size, longitude, latitude, distance, key
 * info and next-category flag, plus a name that starts empty, a button status, an old index and a
 * public id. The name, old index, button status and key info have setters; the POI id, area
 * number, name size, coordinates, distance and flag have only getters and read 0 on a new
 * instance.
 */
package jp.co.alridor.smartGBOOK.navi.data;

public class POI_Genre_ListItem {
    private long PoiID;
    private long m_lAreaNumber;
    private long m_lNameSize;
    private long m_lLongitude;
    private long m_lLatitude;
    /**
     * Public and accessed directly, with no getter or setter; starts at 0.
     */
    public long m_id = 0;
    private long m_lDistance;
    private String m_Name = "";
    private long m_lKeyInfo;
    private int m_iNextCategoryFlag;
    private boolean m_bBtnSts;
    private int m_iOldIndex;

public long getPoiId(){
        return PoiID;
    }

    public long getM_lAreaNumber(){
        return m_lAreaNumber;
    }

    public long getM_lNameSize(){
        return m_lNameSize;
    }

    public String getM_Name(){
        return m_Name;
    }

    public void setM_Name(String value){
        this.m_Name = value;
    }

    public long getM_lLongitude(){
        return m_lLongitude;
    }

    public long getM_lLatitude(){
        return m_lLatitude;
    }

    public int getM_iNextCategoryFlag(){
        return m_iNextCategoryFlag;
    }

    public void setM_iOldIndex( int iOldIndex){
        this.m_iOldIndex = iOldIndex;
    }

    public int getM_iOldIndex(){
        return m_iOldIndex;
    }

    public void setM_bBtnSts( boolean bBtnSts){
        this.m_bBtnSts = bBtnSts;
    }

    public boolean isM_bBtnSts(){
        return m_bBtnSts;
    }

    public void setM_lKeyInfo( long lKeyInfo){
        this.m_lKeyInfo = lKeyInfo;
    }

    public long getM_lKeyInfo(){
        return m_lKeyInfo;
    }

    public long getM_lDistance(){
        return m_lDistance;
    }
}
