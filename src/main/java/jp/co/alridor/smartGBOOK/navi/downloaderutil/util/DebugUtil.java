/*
 * Logging helpers: one logs a message under the caller's simple class name, and the others dump a
 * byte buffer in hex through the Android log.
 */
package jp.co.alridor.smartGBOOK.navi.downloaderutil.util;

import android.util.Log;

public class DebugUtil {
    public static final boolean DEBUG = false; // リリースの時はfalseにすること
    private static final int MAX_PRINT_LENGTH = 32;
    
    public static final void Log( final Object o,String s) {
    	String className = o.getClass().getName();
    	int cut = className.lastIndexOf(".");
    	// Uses the class name after its last dot as the tag and logs at error level.
    	Log.e(className.substring(cut+1),s);
    }
    
    
    public static void dbgPrintbyte(String tag, byte[] buffer) {
    	dbgPrintbyte(tag, buffer,0);
    }
    
    /**
     * バッファの内容をダンプ出力します、32バイトを越える場合は32バイト分だけ出力します
     * @param buffer ダンプするバッファ
     */
    public static void dbgPrintbyte(String tag, byte[] buffer, int offset) {
    	int len = buffer.length;
    	
    	Log.d(tag,"buffer.length = " + len);
        
    	// For example, 100 bytes from offset 10 caps len at 42, printing indices 10 to 41.
    	if ((len -offset) > MAX_PRINT_LENGTH) {
    		len = MAX_PRINT_LENGTH+offset;
    		Log.d(tag, "バッファーが大きすぎるため、出力を["+ offset +"]～[" + len + "]までに制限します");
    	}
    	
        if (len < MAX_PRINT_LENGTH) len=buffer.length;
    	StringBuilder sb = new StringBuilder(960);
        
        for (int c=offset; c<len; c++) {
            sb.append(tag);
            sb.append("buffer[");
            sb.append(c);
            sb.append("] = ");
            // Masking with 0xff prints each byte as unsigned hex without padding, so 10 appears as
            // a.
            sb.append( Integer.toString((int) buffer[c] & 0xff, 16));
            sb.append("\n");
        }
        //-- 16進数で出力 ↑
        
        Log.d(tag,sb.toString());
    	
    }

}
