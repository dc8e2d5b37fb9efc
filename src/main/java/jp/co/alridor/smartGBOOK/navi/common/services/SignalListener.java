package jp.co.alridor.smartGBOOK.navi.common.services;

import android.telephony.ServiceState;
import android.telephony.SignalStrength;

/**
 * 
 * サービスステート変化/シグナル変化コールバックインターフェース
 * 
 *
 */
public interface SignalListener {

	/**
	 * 
	 * サービスステート変化コールバック
	 * 
	 * @param oServiceState
	 */
	public void onServiceChanged( final ServiceState oServiceState );
	
	/**
	 * 
	 * シグナル変化コールバック
	 * 
	 * @param oSignalStrength
	 */
	public void onSignalChange( final SignalStrength oSignalStrength );
	
}
