package com.lanretix.bluetooth.opp;

/**
 * 各メソッドの実行時に引数が不正だった場合に送出
 */
public class BTOppArgumentErrException extends Exception {

    /**
     * シリアルバージョンUID
     */
    private static final long serialVersionUID = 9114250171070333071L;

}
