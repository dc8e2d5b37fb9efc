package jp.co.alridor.smartGBOOK.navi.sensor;

import android.location.Location;

/**
 * 位置情報受け取り用リスナー
 */
public interface LocationUpdate {

	/**
	 * GPS位置取得時の通知
	 * @param location 位置情報
	 */
	void	GPSLocationUpdate( Location location );
	/**
	 * 自律位置取得時の通知
	 * @param location 位置情報
	 */
	void	AutonomyLocationUpdate( Location location );
	/**
	 * 自律モードの変更通知
	 * @param state モード
	 */
	void	AutonomyModeChange( int state );
	
}
