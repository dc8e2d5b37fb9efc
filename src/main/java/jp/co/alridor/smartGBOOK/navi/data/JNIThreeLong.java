/*
 * Holds three long values, lnNum1 to lnNum3, exposed only through getters; the class declares no
 * setter or constructor with arguments, so a new instance returns 0 for each.
 */
package jp.co.alridor.smartGBOOK.navi.data;

public class JNIThreeLong{
	   /**
     * 	lnNum1マネージメント
     */
    private long lnNum1;
    /**
     * 	lnNum2マネージメント
     */
    private long lnNum2;
    /**
     * 	lnNum3マネージメント
     */
    private long lnNum3;
    
    /**
     * lnNum1取得
     */
    public long getLnNum1()
    {
      return lnNum1;
    }
    /**
     * lnNum2取得
     */
    public long getLnNum2()
    {
     return lnNum2;
    }
    /**
     * lnNum3取得
     */
    public long getLnNum3()
    {
     return lnNum3;
    }
    
}
