/*
 * Holds a POI's id, its longitude and latitude in milliseconds, its name and address, and a code
 * of the form type:detail. Two getters split that code at its first colon.
 */
package jp.co.alridor.smartGBOOK.navi.common.data;

import java.io.Serializable;

/*
 * Poi基本データ
 */
public class PoiBaseData implements Serializable {
	public final static String POICODE_TYPE_DISASTER = "Disaster";			/*災害情報から作成されたPOI*/
	public final static String POICODE_TYPE_VICS_EVENT = "VicsEvent";		/*VICS情報から作成されたPOI*/

	private static final long serialVersionUID = -6652109963371393561L;

	public long m_lPoiID = 0;			// PoiID
	// ※重要　GPS座標を保持する際はm_wLong, m_wLatを使用すること
	// 経緯度座標を保持するプロパティはm_wLongとm_wLatしかないため、他のプロパティを使用しないように注意すること
	public long m_wLong = 0;			// 経度（ミリ秒単位：TCU、表示用　共通）
	public long m_wLat = 0;				// 緯度（ミリ秒単位：TCU、表示用　共通）
	public String m_sName = "";			// 名称
	public String m_sAddress = "";		// 住所
	/**
	 * POIの識別に使われるコード
	 * コードフォーマットは <データ種類>:<詳細> となる。
	 * 区切り文字であるコロンが無い場合は、全体を詳細として解釈、種類は空文字とする。この場合は通常のPOIとして扱う。
	 * 区切り文字であるコロンは1つで、最初に出現したものとして解釈する。
	 * データ種類は特定の文字列(POICODE...開始の定数を使う)になる。
	 */
	public String m_sPoiCode = "";

	/**
	 * Returns the text before the first colon, e.g. "Disaster:12" gives "Disaster". A code with no
	 * colon, or one that starts with a colon, gives an empty type.
	 */
	public String getPoiCodeType() {
		String ret = m_sPoiCode;
		int pos = m_sPoiCode.indexOf(":");
		if(pos==-1 || pos==0) {
			ret = "";
		} else {
			ret = m_sPoiCode.substring(0, pos);
		}
		return ret;
	}

	/**
	 * Returns the text after the first colon, or the whole code if it has no colon. For example
	 * "a:b:c" gives "b:c", "VicsEvent:" gives "", and "abc" gives "abc".
	 */
	public String getPoiCodeData() {
		String ret = m_sPoiCode;
		int pos = m_sPoiCode.indexOf(":");
		if(pos==-1) {
			ret = m_sPoiCode;
		} else {
			if(pos+1 >= m_sPoiCode.length()) {
				ret = "";
			} else {
				ret = m_sPoiCode.substring(pos+1);
			}
		}
		return ret;
	}
}
