/*
 * Holds one address list entry: area number, name size, longitude, latitude, a next-category flag,
 * an old index, a button status, a public id and a name string. Only the name, old index and
 * button status have setters, so the other private numeric fields keep their zero defaults on a
 * new instance.
 */
package jp.co.alridor.smartGBOOK.navi.data;

public class POI_Address_ListItem {
    private long m_lAreaNumber;
    private long m_lNameSize;
    private long m_lLongitude;
    private long m_lLatitude;
    private int m_iNextCategoryFlag;
    private int m_iOldIndex;
    /**
     * Public and accessed directly, with no getter or setter; starts at 0.
     */
    public long m_id = 0;
    private boolean m_bBtnSts;

    private String m_Name = "";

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
}
