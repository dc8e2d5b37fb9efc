/*
 * Public fields for a name string with its offset and size.
 */
package jp.co.alridor.smartGBOOK.navi.data;

public class JNIJumpKey{
	public String pucName;
	public long Offset;
	public long NameSize;

}
