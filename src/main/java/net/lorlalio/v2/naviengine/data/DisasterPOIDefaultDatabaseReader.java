/*
 * Fetches PoiDetailData for a given id through a single native static call.
 */
package net.lorlalio.v2.naviengine.data;

import jp.co.alridor.smartGBOOK.navi.inquiry.data.PoiDetailData;

public class DisasterPOIDefaultDatabaseReader {
	public static native PoiDetailData search(String id);
}
