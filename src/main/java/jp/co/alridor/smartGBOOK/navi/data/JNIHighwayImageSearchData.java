/*
 * Plain record of four public long search parameters, center longitude, center latitude, radius
 * and maximum count, all starting at 0.
 */
package jp.co.alridor.smartGBOOK.navi.data;

public class JNIHighwayImageSearchData {
	//--------------------------------------------------
	// 近傍写真検索構造体
	//--------------------------------------------------
	public long m_lLong;					// *검색중심경도
	public long m_lLat;					// *검색중심위도1000000
	public long m_lSearchRadius;			// *검색반경m
	public long m_lSearchCount;			// *검색최대건수
	public JNIHighwayImageSearchData(){
		
	}
}
