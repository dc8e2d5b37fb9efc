/*
 * Holds an address string and a POI XML string, both starting empty and only readable.
 */
package jp.co.alridor.smartGBOOK.navi.data;

public class JNIString{

	private String m_StrAddressString = "";
	private String m_POIXMLString = "";

    public String getM_StrAddressString() {
        return m_StrAddressString;
    }

    public String getM_POIXMLString() {
        return m_POIXMLString;
    }
}
