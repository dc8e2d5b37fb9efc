/*
 * Extends PoiBaseData with contact, company, brand and address fields; each starts as an empty
 * string rather than null, so readers can use them without null checks.
 */
package jp.co.alridor.smartGBOOK.navi.inquiry.data;

import jp.co.alridor.smartGBOOK.navi.common.data.PoiBaseData;

public class PoiDetailData extends PoiBaseData {

	private static final long serialVersionUID = -6652109963371393564L;

	public String		zip_code = "";
	public String		tel_no = "";
	public String		fax_no = "";
	public String		hp_url = "";
	public String		email_addr = "";
	public String		company = "";
	public String		brand = "";
	public String 		addr_1 = "";
	public String 		addr_2 = "";
	public String 		addr_3 = "";
	public String 		street = "";
	public String 		house_no = "";
}
