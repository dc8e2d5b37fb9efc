/*
 * Adds nothing to PoiBaseData except a fixed serialVersionUID.
 */
package jp.co.alridor.smartGBOOK.navi.inquiry.data;

import jp.co.alridor.smartGBOOK.navi.common.data.PoiBaseData;

public class POIData extends PoiBaseData {

	private static final long serialVersionUID = 1L;
}
