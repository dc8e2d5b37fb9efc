/*
 * Wraps one long, lcount, which is public and can be read or written directly or through getLcount
 * and setLcount; a new instance holds 0.
 */
package jp.co.alridor.smartGBOOK.navi.data;

/**************************************************************************
* 関数名      	:  JNILong
**************************************************************************/
public class JNILong{

    public long lcount;

	public long getLcount() {
		return lcount;
	}

	public void setLcount(long lcount) {
		this.lcount = lcount;
	}
	    
}
