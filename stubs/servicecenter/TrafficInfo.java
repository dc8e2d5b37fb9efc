/*
 * Part of the service-center stand-in (see ServiceCenter): the traffic information service 05002,
 * as navi.SmartGbookDelegate.getTrafficInfo asks it through launcher.navi.CallLauncher
 * (getTrafficInfoFromNavi): the traffic of each area asked for (LOC_CD) with the time it was made
 * (Date, read by the app and shown on the map as the traffic time).
 */
package servicecenter;

import java.util.Map;

import org.w3c.dom.Element;

import servicecenter.ServiceCenter.Service;

/** Traffic of the requested areas, made at the time of the request. */
final class TrafficInfo {

	static final String TRAFFIC_OK = "005000";

	private TrafficInfo() {
	}

	static void register(Map<String, Service> all) {
		all.put("05002", c -> AuthServices.member(c, a -> traffic(c)));
	}

	/** One TRF_INF per area asked for, in the order asked, each with its location code and kind. */
	private static String traffic(Call c) {
		String date = Spml.now("yyyy-MM-dd'T'HH:mm:ss'+09:00'");
		Spml s = Spml.result(TRAFFIC_OK).el("Date", date).el("TRF_KIND", c.textOr("TRF_KIND")).open("TRF_LST");
		for (Element area : c.all("LOC_CD")) {
			s.open("TRF_INF").el("LOC_CD", area.getTextContent().trim()).el("Date", date).close("TRF_INF");
		}
		return s.close("TRF_LST").end();
	}
}
