/*
 * Holds one area name string, starting as the empty string; getAreaName returns whatever
 * setAreaName last stored.
 */
package jp.co.alridor.smartGBOOK.navi.data;

public class AreaName {
  //エリア名称格納用
    private String m_sAreaName = "";

    /*****************************************************************************
    * 関数        : AreaName
    * 引数        : void
    * 戻値        : void
    *****************************************************************************/
    public AreaName(){
        m_sAreaName = "";
    }

    /*****************************************************************************
    * 関数        : getAreaName
    * 引数        : 無し
    * 戻値        : エリア名称
    *****************************************************************************/
    public String getAreaName(){
        return m_sAreaName;
    }

    public void setAreaName(String value){
        // Stores the argument as given with no null check, so a null passed here makes getAreaName
        // return null.
        this.m_sAreaName = value;
    }


}
