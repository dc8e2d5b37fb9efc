/*
 * Holds one short result in the public field m_stRet, which getStRet also returns; it starts at 0.
 */
package jp.co.alridor.smartGBOOK.navi.data;

public class POI_History_FilePath {
    public short m_stRet;

    public short getStRet(){
        return m_stRet;
    }
}
