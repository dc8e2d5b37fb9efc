/*
 * Part of the service-center stand-in (see ServiceCenter): saved spots (02001-02004), operator
 * service (04001-04003), my routes (14002/14003), home location (19001/19002) and destination
 * history (22001-22003) as launcher.net.GMemoryConnector, OpsConnector, NewfMyRouteConnector,
 * HomeLocationConnector and DestinationHistoryConnector call them.
 */
package servicecenter;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

import servicecenter.Accounts.Account;
import servicecenter.ServiceCenter.Answer;
import servicecenter.ServiceCenter.Service;

/** Spot, route and operator services. */
final class SpotServices {

	static final String SPOT_OK = "002000";
	/** More spots than a member may keep. */
	static final String SPOT_LIMIT_OVER = "102001";
	static final String SPOT_NOT_FOUND = "102002";
	static final int SPOT_LIMIT = 100;
	static final String OPS_OK = "004000";
	static final String ROUTE_OK = "014000";
	static final String ROUTE_LIMIT_OVER = "114003";
	static final int ROUTE_LIMIT = 100;
	static final String HOME_OK = "010000";
	static final String HISTORY_OK = "000000";
	static final String HISTORY_NOT_FOUND = "100071";
	static final String HISTORY_NOT_AUTHORIZED = "200001";

	private static final String[] SPOT_FIELDS = { "TITLE", "TEXT", "ADDRESS", "TELEPHONE", "LAT", "LON" };

	private SpotServices() {
	}

	static void register(Map<String, Service> services) {
		services.put("02001", c -> AuthServices.member(c, SpotServices::spotList));
		services.put("02002", c -> AuthServices.member(c, a -> spotDetail(c, a)));
		services.put("02003", c -> AuthServices.member(c, a -> spotAdd(c, a)));
		services.put("02004", c -> AuthServices.member(c, a -> spotDelete(c, a)));
		services.put("04001", c -> AuthServices.member(c, a -> opsInform(c, a)));
		services.put("04002", c -> AuthServices.member(c, SpotServices::opsReceives));
		services.put("04003", c -> AuthServices.member(c, SpotServices::opsTel));
		services.put("14002", c -> AuthServices.member(c, SpotServices::routeList));
		services.put("14003", c -> AuthServices.member(c, a -> routeRegister(c, a)));
		services.put("19001", c -> AuthServices.member(c, SpotServices::homeGet));
		services.put("19002", c -> AuthServices.member(c, a -> homeSet(c, a)));
		services.put("22001", c -> history(c, "22001"));
		services.put("22002", c -> history(c, "22002"));
		services.put("22003", c -> history(c, "22003"));
	}

	private static String spotList(Account a) {
		Spml s = Spml.result(SPOT_OK);
		for (Map.Entry<String, Map<String, String>> e : a.spots.entrySet()) {
			s.open("GMEMORYLISTINFO").el("MEM_NO", e.getKey());
			for (String field : SPOT_FIELDS) {
				s.el(field, e.getValue().get(field));
			}
			s.close("GMEMORYLISTINFO");
		}
		return s.end();
	}

	private static String spotDetail(Call c, Account a) {
		Map<String, String> spot = a.spots.get(c.textOr("MEM_NO"));
		if (spot == null) {
			return Spml.result(SPOT_NOT_FOUND).end();
		}
		return Spml.result(SPOT_OK).open("GMEMORYLISTINFO").el("MEM_NO", c.textOr("MEM_NO"))
				.el("LAT", spot.get("LAT")).el("LON", spot.get("LON")).close("GMEMORYLISTINFO").end();
	}

	/** 02003: one or more GMEMORYDATASET; all or none are saved. */
	private static String spotAdd(Call c, Account a) {
		List<Element> sets = c.all("GMEMORYDATASET");
		if (sets.isEmpty()) {
			return Spml.result("202003").end();
		}
		if (a.spots.size() + sets.size() > SPOT_LIMIT) {
			return Spml.result(SPOT_LIMIT_OVER).end();
		}
		for (Element set : sets) {
			Map<String, String> spot = new HashMap<String, String>();
			for (String field : SPOT_FIELDS) {
				spot.put(field, Call.childText(set, field));
			}
			a.spots.put(String.format("%06d", a.nextSpotNo++), spot);
			a.addFeed("スポットの登録", spot.get("TITLE"), spot.get("LAT"), spot.get("LON"));
		}
		return Spml.result(SPOT_OK).end();
	}

	private static String spotDelete(Call c, Account a) {
		for (Element memNo : c.all("MEM_NO")) {
			a.spots.remove(memNo.getTextContent());
		}
		return Spml.result(SPOT_OK).end();
	}

	/** 04001: the operator gets the position and sends back a destination list for it. */
	private static String opsInform(Call c, Account a) {
		String lat = c.textOr("CUR_POS_LAT");
		String lon = c.textOr("CUR_POS_LON");
		if (lat.length() == 0 || lon.length() == 0) {
			return Spml.result("204001").end();
		}
		sendDestination(a, lat, lon);
		return Spml.result(OPS_OK).end();
	}

	/**
	 * 04003: the operator's number for the car-navi path (the member's car navi tells the operator
	 * where the car is, so the destination the operator sends is for the car's position).
	 */
	private static String opsTel(Account a) {
		sendDestination(a, a.car.lat, a.car.lon);
		return Spml.result(OPS_OK).el("OPS_TEL", CarServices.OPERATOR_TEL).end();
	}

	/** The operator sends a destination list for a position; 04002 hands it out. */
	private static void sendDestination(Account a, String lat, String lon) {
		Map<String, String> list = new HashMap<String, String>();
		list.put("DATE", Spml.now("yyyyMMdd"));
		list.put("TIME", Spml.now("HHmmss"));
		list.put("LAT", lat);
		list.put("LON", lon);
		list.put("READ", "0");
		list.put("SEQ_NO", String.valueOf(a.opsReceives.size() + 1));
		a.opsReceives.add(0, list);
		a.addFeed("オペレーターからの目的地", "目的地（" + lat + " " + lon + "）が届きました。", lat, lon);
	}

	/** 04002: the destination lists the operator sent, newest first; answering marks them read. */
	private static String opsReceives(Account a) {
		Spml s = Spml.result(OPS_OK);
		for (Map<String, String> list : a.opsReceives) {
			s.open("LIST").el("DATE", list.get("DATE")).el("TIME", list.get("TIME")).el("READ", list.get("READ"));
			s.open("DIST").open("RCDELM").el("SEQ_NO", list.get("SEQ_NO")).el("NAME", "目的地" + list.get("SEQ_NO"))
					.el("ADR", "").el("TEL", "").el("LAT", list.get("LAT")).el("LON", list.get("LON"))
					.el("BYWY_NO", "").el("SNDFLG", "1").close("RCDELM").close("DIST");
			s.close("LIST");
			list.put("READ", "1");
		}
		return s.end();
	}

	private static String routeList(Account a) {
		Spml s = Spml.result(ROUTE_OK);
		if (!a.routes.isEmpty()) {
			s.open("MYROUTEINFOS");
			for (String route : new TreeMap<Integer, String>(a.routes).values()) {
				s.open("MYROUTEINFO").xml(route).close("MYROUTEINFO");
			}
			s.close("MYROUTEINFOS");
		}
		return s.end();
	}

	/**
	 * 14003: saves a route under its ROUTENO (a start and a plan name are needed); of the via
	 * points (VIAn_ID, NAMEVIAn, LATVIAn, LONVIAn, PRIORITYn) only those with a name, latitude and
	 * longitude are kept.
	 */
	private static String routeRegister(Call c, Account a) {
		Element root = c.first("MYROUTEINFO");
		if (root == null && c.xml() != null) {
			root = c.xml().getDocumentElement();
		}
		int routeNo;
		try {
			routeNo = Integer.parseInt(c.textOr("ROUTENO").trim());
		} catch (NumberFormatException e) {
			return Spml.result("214003").end();
		}
		if (c.textOr("PLANNAME").length() == 0 || c.textOr("STARTLAT").length() == 0) {
			return Spml.result("214003").end();
		}
		if (!a.routes.containsKey(routeNo) && a.routes.size() >= ROUTE_LIMIT) {
			return Spml.result(ROUTE_LIMIT_OVER).end();
		}
		StringBuilder sb = new StringBuilder();
		for (Element child : Call.children(root)) {
			String via = child.getTagName().replaceFirst("^(VIA|NAMEVIA|LATVIA|LONVIA|PRIORITY)(\\d)(_ID)?$", "$2");
			if (!child.getTagName().equals("COMMON") && (via.equals(child.getTagName()) || (c.textOr("NAMEVIA" + via).length() > 0
					&& c.textOr("LATVIA" + via).length() > 0 && c.textOr("LONVIA" + via).length() > 0))) {
				sb.append(outer(child));
			}
		}
		a.routes.put(routeNo, sb.toString());
		a.addFeed("ルートの登録", c.textOr("PLANNAME"), null, null);
		return Spml.result(ROUTE_OK).end();
	}

	private static String homeGet(Account a) {
		Spml s = Spml.result(HOME_OK);
		if (a.car.homeLat.length() > 0) {
			s.open("LOCATION").el("LATITUDE", a.car.homeLat).el("LONGITUDE", a.car.homeLon).close("LOCATION");
		}
		return s.end();
	}

	private static String homeSet(Call c, Account a) {
		a.car.homeLat = c.textOr("LATITUDE");
		a.car.homeLon = c.textOr("LONGITUDE");
		return Spml.result(HOME_OK).end();
	}

	/**
	 * 22001 register / 22002 get / 22003 delete the destination history. The TSC server knows the
	 * member by MEMBERID and the SAML assertion of 01016.
	 */
	private static Answer history(Call c, String key) {
		Account a = Accounts.byId(c.textOr("MEMBERID"));
		if (a == null || !AuthServices.hasAssertion(a, c.textOr("SAML_TICKET"))) {
			return Answer.xml(Spml.DECLARATION + "<TCDH><CODE>" + HISTORY_NOT_AUTHORIZED + "</CODE></TCDH>");
		}
		String code = HISTORY_OK;
		StringBuilder entries = new StringBuilder();
		synchronized (a) {
			if (key.equals("22001")) {
				Map<String, String> entry = new LinkedHashMap<String, String>();
				StringBuilder sb = new StringBuilder();
				for (Element child : Call.children(c.xml().getDocumentElement())) {
					String tag = child.getTagName();
					if (!tag.equals("SAML_TICKET") && !tag.equals("MEMBERID") && !tag.equals("MAKERCD") && !tag.equals("COMMON")) {
						sb.append(outer(child));
					}
				}
				entry.put("xml", sb.toString());
				a.destinations.add(0, entry);
			} else if (a.destinations.isEmpty()) {
				code = HISTORY_NOT_FOUND;
			} else if (key.equals("22003")) {
				a.destinations.clear();
			} else {
				for (Map<String, String> entry : a.destinations) {
					entries.append(entry.get("xml"));
				}
			}
		}
		return Answer.xml(Spml.DECLARATION + "<TCDH><CODE>" + code + "</CODE>" + entries + "</TCDH>");
	}

	/** @return the element written back as XML */
	static String outer(Element e) {
		StringBuilder sb = new StringBuilder("<").append(e.getTagName());
		NamedNodeMap attributes = e.getAttributes();
		for (int i = 0; i < attributes.getLength(); i++) {
			Attr attr = (Attr) attributes.item(i);
			sb.append(' ').append(attr.getName()).append("=\"").append(Spml.esc(attr.getValue())).append('"');
		}
		sb.append('>');
		for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element) {
				sb.append(outer((Element) n));
			} else if (n.getNodeType() == Node.TEXT_NODE || n.getNodeType() == Node.CDATA_SECTION_NODE) {
				String text = n.getNodeValue();
				if (text.trim().length() > 0) {
					sb.append(Spml.esc(text));
				}
			}
		}
		return sb.append("</").append(e.getTagName()).append('>').toString();
	}

}
