/*
 * Reads an SPML document carrying a SAML value, a URL and member, device and user-type
 * identification into LV01Data, returning null when the XML cannot be read.
 */
package jp.co.alridor.smartGBOOK.VoiceAgent.model;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.core.Persister;

public class LV01 {

    @Root(name = "SPML", strict =  false)
    public static class LV01Data {
        @Element(name = "SAML", required = false)
        public String Saml;
        @Element(name = "IDENTIFICATIONINFO", required = false)
        public IdentificationInfo identificationInfo;
        @Element(name = "URL", required = false)
        public String Url;
    }

    @Root(strict =  false)
    public static class IdentificationInfo {
        @Element(name = "MEMBERID", required = false)
        public String memberId;
        @Element(name = "DEVICEID", required = false)
        public String deviceId;
        /**
         * An absent USER_TYPE leaves the int at 0, while a non-numeric value makes the read fail,
         * so parse returns null.
         */
        @Element(name = "USER_TYPE", required = false)
        public int userType;
    }

    public static LV01Data parse(String xml){
        Persister persister = new Persister();
        try {
            return persister.read(LV01Data.class, xml);
        }
        catch (Exception e){
            return null;
        }
    }
}
