package jp.co.alridor.smartGBOOK.navi.common.services;

import android.content.Context;
import android.content.Intent;

/**
 * Callback for airplane mode change broadcasts.
 */
public interface FlightModeEventListener {

	/**
	 * フライトモード変更イベント<br>
	 *
	 * @param context コンテキスト
	 * @param intent インテント
	 */
	public void onFlightModeChange(Context context, Intent intent);

}
