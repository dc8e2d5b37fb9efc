package jp.co.alridor.smartGBOOK.navi.inquiry.data;

import java.io.UnsupportedEncodingException;
import java.text.NumberFormat;
import java.util.regex.Matcher;

import jp.co.alridor.smartGBOOK.navi.common.AppInfo;

public class CommonMethd {

    /**
     * 设置TEXT
     *
     * @param item_name
     * @return
     */
    public static String reSetText(final String item_name)
    {
        String text_Temp = item_name;

        // Null or empty input yields "" rather than null.
        if(AppInfo.isEmpty(item_name)) {
            return "";
        }
        else {
            // Strings longer than 20 chars keep only their last 17 chars behind "...", so the
            // result is exactly 20 chars; e.g. a 25-char name drops its first 8 chars.
            if(item_name.length() > 20)
            {
                text_Temp = "..." + item_name.substring(item_name.length() - (20 - 3), item_name.length());
            }

            return text_Temp;
        }
    }

    /***
     * format the value which according to the locale,and reset the string
     * @param value  : the value of the number  
     * @param msg     :  %0  :  // msg string
     * @return String msg
     * */
    public static String reSetMsg (final int value, final String msg) {
    	
    	// Uses the default locale, so grouping separators vary; e.g. 1234567 may format as
    	// "1,234,567".
    	NumberFormat nf = NumberFormat.getNumberInstance();
    	nf.setMaximumFractionDigits(0);  // the digit after 0

    	// Only the first "%0" is replaced; msg must not be null.
    	return msg.replaceFirst("%0",nf.format(value) );
    	
    }
    
    /***
     * format the value which according to the locale,and reset the string
     * @param value  : the value of the number  
     * @param msg     :  %0  :  // msg string
     * @return String msg
     * */
    public static String reSetMsg (final long value, final String msg) {
    	
    	NumberFormat nf = NumberFormat.getNumberInstance();
    	nf.setMaximumFractionDigits(0);  // the digit after 0
    	
    	return msg.replaceFirst("%0", nf.format(value) );

    }
    
    /***
     * reset the string with the given value , the value format example : a/b
     * @param value  : the value to put in place of %0  
     * @param msg     :  %0  :  // msg string
     * @return String msg
     * */
    public static String reSetMsg (final String value, final String msg) {
    	// quoteReplacement keeps "$" and "\" in value literal instead of being read as group
    	// references.
    	return msg.replaceFirst( "%0", Matcher.quoteReplacement(value) );    	
    }
    
    /***
     * reset the string with the given values , the value format example : a/b
     * @param value0 , value1  : the values to put in place of %0 and %1  
     * @param msg     :  %0 , %1  :  // msg string
     * @return String msg
     * */
    public static String reSetMsg (final String value0, final String value1, final String msg) {
    	// %1 is replaced before %0, so a "%0" appearing inside value1 is itself replaced by
    	// value0.
    	return msg.replaceFirst("%1", Matcher.quoteReplacement(value1)).replaceFirst( "%0", Matcher.quoteReplacement(value0) );    	
    }
    
    /**
     * Returns the UTF-8 byte length, not the char count; e.g. one full-width char counts as 3.
     */
    public static int reSetlen(final String content) {
	    	
	    	int TEXT_LEN = 0;
	    	
			try {
				TEXT_LEN = content.getBytes("UTF-8").length;
			} catch (UnsupportedEncodingException e) {
			}
			
			return TEXT_LEN;
	    }
	 
	 /**
	  *全角  ==》半角  
	  */
	 public static String full2HalfChange(String src) throws UnsupportedEncodingException {
	  StringBuffer strBuf = new StringBuffer("");  
	  for (int i = 0; i < src.length(); i++) {  
	   
	         String s = src.substring(i, i+1);
	        if(s.equals("　")){  
	           strBuf.append(" "); 
	           continue;
	          }  
	   
	          byte[] b= s.getBytes("UTF-16LE");  
	          System.out.println("b==="+b.length);
	          for (int t = 0; t < b.length; t++) {
	           System.out.println("k==="+t+"====b[k]===="+b[t]); 
	          }
	          if(b[1]==-1){
	           System.out.println("sdasfaja;jalskjf;akdjfa"); 
	           b[0] = (byte) (b[0]+32);
	           b[1] = 0; 
	           String ss =new String(b,"UTF-16LE");
	           strBuf.append(ss);
	          } else{  
	           strBuf.append(s);  
	          }  
	         
	   }  
	   System.out.println("full2HalfChange------>"+ strBuf.toString());
	   return strBuf.toString();
	  }
	 
	 /** 
	     * 全角转半角的方法 
	     *  
	     * @param input 
	     * @return  
	     */  
	    public static String ToDBC(String input) {  
	        char[] c = input.toCharArray();  
	        for (int i = 0; i < c.length; i++) {  
	        	System.out.println("c[i]===="+c[i]);
	            // Ideographic space (12288) maps to ASCII space (32).
	            if (c[i] == 12288) {                                         // 全角空格为12288，半角空格为32  
	                c[i] = (char) 32;  
	                continue;  
	            }  
	            // Full-width 65281..65374 map to ASCII 33..126 by subtracting 65248; e.g. 65313
	            // becomes 65 ('A').
	            if (c[i] > 65280 && c[i] < 65375)                            // 其他字符半角(33-126)与全角(65281-65374)的对应关系是：均相差65248  
	                c[i] = (char) (c[i] - 65248);  
	        }  
	        return new String(c);  
	    }  
	    /** 
	     * 半角转全角的方法 
	     *  
	     * @param input 
	     * @return 
	     */  
	    public static String ToSBC(String input) {  
	        // Every char below 127 is shifted up by 65248, so control chars below 32 are shifted
	        // too.
	        char[] c = input.toCharArray();  
	        for (int i = 0; i < c.length; i++) {  
	            // ASCII space maps to ideographic space 12288.
	            if (c[i] == 32)                                              // 全角空格为12288，半角空格为32  
	            {  
	                c[i] = (char) 12288;  
	                continue;  
	            }  
	            if (c[i] < 127)                                              // 其他字符半角(33-126)与全角(65281-65374)的对应关系是：均相差65248  
	                c[i] = (char) (c[i] + 65248);  
	        }  
	        return new String(c);  
	    }  


    /**
     *半角  ==》全角  
     */
	public static String half2Fullchange(String src) throws UnsupportedEncodingException {
		StringBuffer strBuf = new StringBuffer("");
		for (int i = 0; i < src.length(); i++) {
			String s = src.substring(i, i + 1);
			if (s.equals(" ")) {
				strBuf.append(s);
				continue;
			}
			byte[] b = s.getBytes("UTF-16LE");
			System.out.println("b===" + b.length);
			for (int t = 0; t < b.length - 1; t++) {
				System.out.println("k===" + t + "====b[k]====" + b[t]);
			}
			if (b[1] == 0) {
				b[0] = (byte) (b[0] - 32);
				b[1] = (byte) (b[1] - 1);
				String ss = new String(b, "UTF-16LE");
				strBuf.append(ss);
			} else {
				strBuf.append(s);
			}

		}
		return strBuf.toString();
	}
}
