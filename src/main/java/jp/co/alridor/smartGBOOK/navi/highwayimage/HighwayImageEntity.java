/*
 * Builds a position record for a highway image, keeping its ID and converting the decimal-degree
 * latitude and longitude strings into the navigation database's coordinate system.
 */
package jp.co.alridor.smartGBOOK.navi.highwayimage;

import jp.co.alridor.smartGBOOK.navi.common.CommonLib;
import jp.co.alridor.smartGBOOK.navi.data.JNITwoLong;
import jp.co.alridor.smartGBOOK.navi.highwayimage.HighwayImageIF.HighwayImageDetail;

public class HighwayImageEntity {
    private String uuid;
    private long lat;
    private long lng;

    public HighwayImageEntity(HighwayImageDetail detail) {
        this.uuid = detail.InformationManagementId;
        // Double.valueOf throws on a null or non-numeric string, so bad coordinates fail the
        // constructor.
        long wgslat = CommonLib.degreeToMS(Double.valueOf(detail.Latitude));
        long wgslng = CommonLib.degreeToMS(Double.valueOf(detail.Longitude));
        JNITwoLong pos = new JNITwoLong();
        // Longitude is passed before latitude, and the result is read back through pos's getters.
        CommonLib.convertWGSToDBCoordinateSystem(wgslng, wgslat, pos);
        this.lat = pos.getM_lLat();
        this.lng = pos.getM_lLong();
    }
}
