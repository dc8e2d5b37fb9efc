/*
 * Builds a SQL string with String.format, logs it at verbose level under the DBUtil tag, and
 * returns it unchanged.
 */
package jp.co.alridor.smartGBOOK.VoiceAgent.util;

import android.util.Log;

public class DBUtil {
    //------------------------------------------------------------
    // メソッド
    //------------------------------------------------------------
    /**
     * SQL文の作成.
     * 
     * 書式に引数を適用した文字列をログに出力して返します。
     */
    public static String format(String format, Object... args) {
        // Uses the default locale, so numeric conversions such as %f may format numbers
        // differently from one device to another.
        String sql = String.format(format, args);
        Log.v("DBUtil", sql);
        return sql;
    }
}
