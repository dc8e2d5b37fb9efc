/*
 * Holds a guide type and a guide status, both initialized to 0 and exposed only through getters,
 * so a new instance reports 0 for both.
 */
package jp.co.alridor.smartGBOOK.navi.data;

/**************************************************************************
* 関数名      	:  Java_ShowGuide
**************************************************************************/
public class Java_ShowGuide{
	/**
	 * アイコン定義
	 */
	private int eGuideType=0;
	public int getEGuideType() {
        return eGuideType;
    }

	/**
	 * ガイドステータス
	 */
    private int eStatus = 0;

    public int getEStatus() {
        return eStatus;
    }

    

}
