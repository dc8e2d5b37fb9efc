/*
 * Holds one long result, m_stRet, readable only through getM_stRet, which returns 0 on a new
 * instance.
 */
package jp.co.alridor.smartGBOOK.navi.data;

public class POI_Mybox_FilePath {
    private long m_stRet;

    /*****************************************************************************
    (getm_stRet)
    / @return l_stRet
    *****************************************************************************/
    public long getM_stRet(){
        return m_stRet;
    }
}
