/*
 * Guidance record with a guide type, a status, an event info and a distance array; the fields have
 * package access, so classes in this package can assign them directly.
 */
package jp.co.alridor.smartGBOOK.navi.data;

/**************************************************************************
* Java_Guide
**************************************************************************/
public class Java_Guide{

	public int getIGuideType() {
        return iGuideType;
    }

	public JNILong[] getLnDistance() {
		return lnArrDistance;
	}

	public int getIStatus() {
        return iStatus;
    }

    public ZNE_EventInfo getStEventInfo() {
        return stEventInfo;
    }

    int iGuideType;
	/**
	 * Starts as 9 null slots; getLnDistance returns this same array, so a caller's writes change
	 * this object.
	 */
	JNILong[] lnArrDistance = new JNILong[9];
	int iStatus;
	ZNE_EventInfo stEventInfo;

}
