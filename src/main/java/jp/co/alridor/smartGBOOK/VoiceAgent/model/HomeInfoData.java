/*
 * Turns the SPML reply from getDriveplanHomeFromNavi into a HomeInfo holding a success flag and
 * the home coordinates. The private SPML, Result and HomeLocation classes serve only as the Simple
 * XML mapping that parse reads before copying the values into the public HomeInfo.
 */
package jp.co.alridor.smartGBOOK.VoiceAgent.model;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.core.Persister;

public class HomeInfoData {

    @Root(name = "LOCATION", strict = false)
    private static class HomeLocation {
        @Element(name = "LATITUDE", required = false)
        public String latitude;
        @Element(name = "LONGITUDE", required = false)
        public String longitude;
    }

    @Root(name = "RESULT", strict = false)
    private static class Result {
        @Element(name = "CODE", required = false)
        public String code;
    }

    @Root(name = "SPML", strict = false)
    private static class SPML {
        @Element(name = "RESULT", required = false)
        public Result result;
        @Element(name = "LOCATION", required = false)
        public HomeLocation location;
    }

    public static class HomeInfo {
        public boolean isSuccess;
        public String latitude;
        public String longitude;

        public boolean isRegisted(){
            // Only the presence of both coordinates counts as registered; isSuccess is not
            // consulted.
            return this.longitude != null && this.latitude != null;
        }
    }

    public static HomeInfo parse(String xml) {
        HomeInfo homeInfo = null;
        try {
            Persister persister = new Persister();
            SPML spml = persister.read(SPML.class, xml);
            homeInfo = new HomeInfo();
            // Success needs CODE to be exactly 010000. If RESULT is absent, this line throws after
            // homeInfo was created, so the catch leaves a HomeInfo with isSuccess false and no
            // coordinates; a failed read returns null instead.
            homeInfo.isSuccess = "010000".equals(spml.result.code);
            if (spml.location != null) {
                homeInfo.latitude = spml.location.latitude;
                homeInfo.longitude = spml.location.longitude;
            }

        } catch (Exception ignore) {
        }
        return homeInfo;
    }
}
