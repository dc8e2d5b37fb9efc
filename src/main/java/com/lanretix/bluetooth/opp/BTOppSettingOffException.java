package com.lanretix.bluetooth.opp;

/**
 * Bluetoothアダプタが起動していない場合に送出
 */
public class BTOppSettingOffException extends Exception {

    /**
     * シリアルバージョンUID
     */
    private static final long serialVersionUID = -7325274136022424802L;

}
