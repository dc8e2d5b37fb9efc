/*
 * Holds one long date value, readable only through getM_lDate, so a new instance reads 0.
 */
package jp.co.alridor.smartGBOOK.navi.data;

public class POI_History_ListDate {
    private long m_lDate;

    public long getM_lDate(){
        return m_lDate;
    }
}
