package com.lanretix.bluetooth.opp;

/**
 * Bluetoothアダプタが存在していない場合に送出
 */
public class BTOppAdapterNotFoundException extends Exception {
	
	/**
	 * シリアルバージョンUID
	 */
	private static final long serialVersionUID = -848589105318674213L;

}
