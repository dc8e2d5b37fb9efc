/*
 * Holds the app's custom C2D_MESSAGE permission name as a string constant.
 */
package jp.co.alridor.smartGBOOK;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="jp.co.alridor.smartGBOOK.permission.C2D_MESSAGE";
    }
}
