/*
 * Relays airplane-mode change broadcasts to one listener and can also read the current setting
 * directly. The receiver is created in the constructor. registerReceiver stores the context and
 * listener and registers the receiver; release unregisters it. isAirplaneModeOn reads the setting
 * without needing registration.
 */
package jp.co.alridor.smartGBOOK.navi.common.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.provider.Settings;

public class FlightModeService {

	/** フライトモード マネジャ クラス */
	private FlightModeReceiver flightReceiver = null;
	private Context m_oContext = null;
	private FlightModeEventListener flightListener = null;

	/**
	 * コンストラクタ
	 */
	public FlightModeService() {
		if (flightReceiver == null) {
			flightReceiver = new FlightModeReceiver();
		}
	}

	/**
	 * 登録処理
	 *
	 * @param oContext        コンテキスト
	 * @param flightListener フライトモードリスナー
	 */
	public void registerReceiver(Context oContext, FlightModeEventListener flightListener) {
		m_oContext = oContext;
		this.flightListener = flightListener;
		
		// インテントフィルター
		IntentFilter oIntentFilter = null;

		oIntentFilter = new IntentFilter(Intent.ACTION_AIRPLANE_MODE_CHANGED);

		// 登録
		m_oContext.registerReceiver(flightReceiver, oIntentFilter);
	}

	/**
	 * 解除
	 */
	public void release() {
		// Does nothing unless registerReceiver has stored a context.
		if (m_oContext != null) {
			if (flightReceiver != null) {
				m_oContext.unregisterReceiver(flightReceiver);
			}
		}
	}

	public boolean isAirplaneModeOn(Context context) {
		// Reads the setting with a default of 0, and any nonzero value means airplane mode is on.
		return Settings.System.getInt(
				context.getContentResolver(),
				Settings.System.AIRPLANE_MODE_ON, 0) != 0;
	}

	/**
	 *
	 * フライトモードクラス
	 *
	 */
	public class FlightModeReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// When no listener is set, the broadcast is ignored.
			if (flightListener != null) {
				flightListener.onFlightModeChange(context, intent);
			}
		}

	}

}
