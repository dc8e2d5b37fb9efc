/*
 * Mutable pair of long values, longitude and latitude, set through the constructor or the two
 * setters and read through getters.
 */
package jp.co.alridor.smartGBOOK.navi.data;

/**************************************************************************
* 関数名      	:  JNITwoLong
**************************************************************************/
public class JNITwoLong{
	   /**
     * 	m_lLongマネージメント
     */
    private long m_lLong ;
    /**
     * 	m_lLatマネージメント
     */
    private long m_lLat ;

    public long getM_lLong() {
        return m_lLong;
    }

    public long getM_lLat() {
        return m_lLat;
    }
    
    /**
     * コンストラクタ
     * 引数無し
     */
    public JNITwoLong()
    {
    	// Delegates to the two-argument constructor with both values 0.
    	this(0,0);
    }
    
    /**
     * Longitude comes first and latitude second; the body assigns them in the opposite order,
     * which does not change the result.
     */
    public JNITwoLong(long Lon, long Lat)
    {
    	m_lLat = Lat;
    	m_lLong = Lon;
    }

    public void setM_lLong(long lon)
    {
      m_lLong = lon;
    }
    
    public void setM_lLat(long lat)
    {
     m_lLat = lat;
    }   
}
