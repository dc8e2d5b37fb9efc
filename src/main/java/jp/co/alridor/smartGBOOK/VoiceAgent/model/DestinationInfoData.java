/*
 * Reads an SPML document holding a sequence of POI_LST elements into a list of DestinationInfo
 * objects, each keeping type, sequence number, name, latitude and longitude as raw strings.
 * DestInfoDataList is the Simple XML root mapping, and parse is the entry point, returning the
 * list or null if reading fails.
 */
package jp.co.alridor.smartGBOOK.VoiceAgent.model;

import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.core.Persister;

public class DestinationInfoData {

    @Root(name = "POI_LST", strict = false)
    public static class DestinationInfo {
        @Element(name = "POI_TYPE", required = false)
        public String type;
        @Element(name = "POI_SEQ_NO", required = false)
        public String seqNo;
        @Element(name = "POI_NAM", required = false)
        public String name;
        @Element(name = "POI_LAT", required = false)
        public String latitude;
        @Element(name = "POI_LON", required = false)
        public String longitude;

        public String getType(){
            return this.type;
        }

        public String getSeqNo(){
            return this.seqNo;
        }

        public String getName(){
            return this.name;
        }

        public String getLatitude(){
            return this.latitude;
        }

        public String getLongitude(){
            return this.longitude;
        }

        public void setType(String type){
            this.type = type;
        }
        public void setSeqNo(String seqNo){
            this.seqNo = seqNo;
        }
        public void setName(String name){
            this.name = name;
        }
        public void setLatitude(String latitude){
            this.latitude = latitude;
        }
        public void setLongitude(String longitude){
            this.longitude = longitude;
        }
    }

    @Root(name = "SPML", strict = false)
    public static class DestInfoDataList {
        /**
         * Inline means the POI_LST elements sit directly under SPML with no wrapping list element.
         * Their order in the list follows the document, not POI_SEQ_NO.
         */
        @ElementList(name = "POI_LST", inline = true, required = false)
        public List<DestinationInfo> destInfoList;

        public List<DestinationInfo> getDestinationList(){
            return this.destInfoList;
        }
    }

    public static List<DestinationInfo> parse(String xml) {
        Persister persister = new Persister();
        DestInfoDataList destInfoDataListList = null;
        try {
            destInfoDataListList = persister.read(DestInfoDataList.class, xml);
            // Any read exception, including one from a malformed document, makes parse return null
            // rather than throw.
            return destInfoDataListList.getDestinationList();
        } catch (Exception e) {
            return null;
        }

    }
}
