/*
 * Read-only record of a guide type and a kind type as ints plus kind and direction names as
 * strings; with no setter, a new instance reads 0 and null.
 */
package jp.co.alridor.smartGBOOK.navi.data;

/**************************************************************************
* 関数名      	:  Java_KINDDATA
**************************************************************************/
public class Java_KINDDATA{

	private int iGuideType;
	private int iKindType;
	private String SKindName;
	private String SDirectionName;

    public int getIGuideType() {
        return iGuideType;
    }

    public int getIKindType() {
        return iKindType;
    }

    public String getSKindName() {
        return SKindName;
    }

    public String getSDirectionName() {
        return SDirectionName;
    }

}
