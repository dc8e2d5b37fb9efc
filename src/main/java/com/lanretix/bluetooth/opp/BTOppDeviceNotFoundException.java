package com.lanretix.bluetooth.opp;

/**
 * 受信機器が登録されていない場合に送出
 */
public class BTOppDeviceNotFoundException extends Exception {

    /**
     * シリアルバージョンUID
     */
    private static final long serialVersionUID = -2078322475551474839L;

}
