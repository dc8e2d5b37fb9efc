package com.lanretix.bluetooth.opp;

/**
 * 対応バージョン外の場合に送出
 */
public class BTOppNotSupportOSVersionException extends Exception {

    /**
     * シリアルバージョンUID
     */
    private static final long serialVersionUID = -633080930816529891L;

}
