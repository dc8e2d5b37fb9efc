/*
 * Holds a single service-number string in a class that cannot be instantiated.
 */
package jp.co.alridor.smartGBOOK.launcher.util;

/**
 * 外部連携関連の定数マスター
 *
 */
public class ConstantsOutsideCP {
    private ConstantsOutsideCP() { }

    public static final String SERVICE_OUTSIDE_CP_LIST = "99005";

}
