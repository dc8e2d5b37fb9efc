/*
 * Flattens arrays of MilliSecLonLat points into int arrays for native calls, with longitude and
 * latitude interleaved for each point.
 */
package net.lorlalio.v2.naviengine;

public class TrafficJamPushDisplay {

	//! 緯度経度はミリ秒値
	public static class MilliSecLonLat{
		public int longitude;	//!< 経度
		public int latitude;	//!< 緯度
		public MilliSecLonLat() { }
		public MilliSecLonLat(int lon,int lat ) {
			longitude = lon;
			latitude = lat;
		}
	};

	/**
	 *	ルート情報更新
	 */
	public void setRoute(MilliSecLonLat[] route ){
		int i = 0;
		// Each point takes two ints, e.g. (100, 200) and (300, 400) become [100, 200, 300, 400];
		// an empty route passes an empty array.
		int [] lonLatDataArray = new int[ route.length*2 ];
		for( MilliSecLonLat lonLat : route ){
			lonLatDataArray[ i ] = lonLat.longitude;
			lonLatDataArray[ i + 1 ] = lonLat.latitude;
			i += 2;
		}
		setRouteLonLatArray( lonLatDataArray );
	}
	/**
	 *渋滞情報の描画用ルートライン更新
	 * @param[in] jamInd 渋滞のインデックス
	 * @param[in] lines 渋滞ラインデータの配列
	 */
	public void setJamLine( int jamInd, MilliSecLonLat[] lines )
	{
		int i = 0;
		int [] lonLatDataArray = new int[ lines.length*2 ];
		for( MilliSecLonLat lonLat : lines ){
			lonLatDataArray[ i ] = lonLat.longitude;
			lonLatDataArray[ i + 1 ] = lonLat.latitude;
			i += 2;
		}
		// jamInd is passed through unchanged along with the flattened points.
		setJamLonLatArray( jamInd , lonLatDataArray );
	}


	private native void setRouteLonLatArray( int[] lonLatDataArray );	//!< ルートをセットする
	private native void setJamLonLatArray( int jamInd, int[] lonLatDataArray );

}
