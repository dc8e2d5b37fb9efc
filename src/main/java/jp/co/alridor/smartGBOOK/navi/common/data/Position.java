package jp.co.alridor.smartGBOOK.navi.common.data;

/**
 * GPS等の位置情報を保持するクラス。
 */
public class Position {
	/**
	 * Both fields are plain longs that default to 0, so a Position built with the no-argument
	 * constructor sits at (0, 0).
	 */
	private long m_wLong;
	private long m_wLat;

	public Position() {
	}

	public Position(long longitude, long latitude) {
		m_wLong = longitude;
		m_wLat = latitude;
	}

	/**
	 * 経度を取得する。
	 *
	 * @return 経度
	 */
	public long getLongitude() {
		return m_wLong;
	}

	/**
	 * 緯度を取得する。
	 *
	 * @return 緯度
	 */
	public long getLatitude() {
		return m_wLat;
	}

	/**
	 * 経度を設定する。
	 * @param longitude 経度
	 */
	public void setLongitude(long longitude) {
		m_wLong = longitude;
	}

	/**
	 * @param latitude 緯度
	 */
	public void setLatitude(long latitude) {
		m_wLat = latitude;
	}

}
