/*
 * Part of the service-center stand-in (see ServiceCenter): the my-car log as
 * launcher.net.AuthConnector (16001 get, 16002 memo, 16003 delete, 16004 trip-monitor mode, 16005
 * photo upload and delete, 16006 photo download) and launcher.mycarlog.MyCarLogXmlParser use it.
 * The car's trips are what the car reported: two a day for the last days, then those it reports
 * later (ServiceCenter.drive); memos, names, deletions
 * and the uploaded photos (the car's own and those of a day) are kept.
 */
package servicecenter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.w3c.dom.Element;

import servicecenter.Accounts.Account;
import servicecenter.ServiceCenter.Answer;
import servicecenter.ServiceCenter.Service;

/** The trips of one car, by day. */
final class CarLog {

	static final String OK = "016000";
	static final String NOT_FOUND = "116003";
	static final String PHOTO_OK = "000000";
	static final String PHOTO_NOT_FOUND = "116005";
	static final String PHOTO_INPUT_ERROR = "216005";
	private static final int DAYS = 5;
	private static final long DAY = 24L * 60 * 60 * 1000;

	/** yyyyMMdd → trips of that day (each: Id, Name, Lat, Lon, StartTime, ArrivalTime, ...). */
	private final TreeMap<String, List<Map<String, String>>> days = new TreeMap<String, List<Map<String, String>>>();
	private final Map<String, String> dayMemos = new TreeMap<String, String>();
	/** "" (the car's own photos) or a day yyyyMMdd → photo name → the uploaded file. */
	private final Map<String, Map<String, byte[]>> photos = new TreeMap<String, Map<String, byte[]>>();
	String tripMonitor = "0";

	CarLog() {
		long now = System.currentTimeMillis();
		for (int d = DAYS; d >= 1; d--) {
			Date date = new Date(now - d * DAY);
			String day = Spml.format(date, "yyyyMMdd");
			// times as the app reads them: "yyyy-MM-dd HH:mm:ss"
			String dashed = Spml.format(date, "yyyy-MM-dd ");
			List<Map<String, String>> trips = new ArrayList<Map<String, String>>();
			for (int n = 1; n <= 2; n++) {
				Map<String, String> t = new TreeMap<String, String>();
				int km = 8 + (d * 7 + n * 5) % 23;
				int minutes = km * 2 + 4;
				String start = dashed + (n == 1 ? "08:00" : "17:30") + ":00";
				t.put("Id", day + "0" + n);
				t.put("Name", n == 1 ? "朝のドライブ" : "夕方のドライブ");
				t.put("Lat", String.format("%.6f", 35 + 39 / 60.0 + (10 + km) / 3600.0));
				t.put("Lon", String.format("%.6f", 139 + 44 / 60.0 + (20 + km) / 3600.0));
				t.put("StartTime", start);
				int arrival = (n == 1 ? 8 * 60 : 17 * 60 + 30) + minutes;
				t.put("ArrivalTime", dashed + String.format("%02d:%02d:00", arrival / 60, arrival % 60));
				t.put("Distance", km + ".0");
				t.put("Duration", String.valueOf(minutes));
				t.put("AverageFuelCost", String.format("%.1f", 12 + (km % 7) * 0.8));
				t.put("AverageSpeed", String.format("%.2f", km * 60.0 / minutes));
				t.put("MEMO", "");
				trips.add(t);
			}
			days.put(day, trips);
		}
	}

	/** Writes a trip of today, ending now, to the log. */
	void add(int km) {
		add(km, new Date());
	}

	/** Writes a trip ending at that time to the log, under its day. */
	void add(int km, Date end) {
		String day = Spml.format(end, "yyyyMMdd");
		if (!days.containsKey(day)) {
			days.put(day, new ArrayList<Map<String, String>>());
		}
		List<Map<String, String>> trips = days.get(day);
		int minutes = km * 60 / 50 + 1;
		Map<String, String> t = new TreeMap<String, String>();
		t.put("Id", day + String.format("%02d", trips.size() + 1));
		t.put("Name", "ドライブ");
		t.put("Lat", "35.658100");
		t.put("Lon", "139.741358");
		t.put("AverageFuelCost", "15.0");
		t.put("StartTime", Spml.format(new Date(end.getTime() - minutes * 60000L), "yyyy-MM-dd HH:mm:ss"));
		t.put("ArrivalTime", Spml.format(end, "yyyy-MM-dd HH:mm:ss"));
		t.put("Distance", km + ".0");
		t.put("Duration", String.valueOf(minutes));
		t.put("AverageSpeed", String.format("%.2f", km * 60.0 / minutes));
		t.put("MEMO", "");
		trips.add(t);
	}

	static void register(Map<String, Service> services) {
		services.put("16001", c -> AuthServices.member(c, a -> a.car.log.get(c, a)));
		services.put("16002", c -> AuthServices.member(c, a -> a.car.log.memo(c)));
		services.put("16003", c -> AuthServices.member(c, a -> a.car.log.delete(c)));
		services.put("16004", c -> AuthServices.member(c, a -> a.car.log.monitor(c)));
		services.put("16005", CarLog::registerPhoto);
		services.put("16006", CarLog::photo);
	}

	/**
	 * The member of a photo request (an ML document): MemberID proven by the SAML assertion of
	 * 01016, for the member's car (VIN); null otherwise.
	 */
	private static Account photoMember(Call ml) {
		Account a = Accounts.byId(ml.textOr("MemberID").trim());
		return a != null && AuthServices.hasAssertion(a, ml.textOr("SAMLAssertion"))
				&& ml.textOr("VIN").trim().equals(a.profile.get("VIN")) ? a : null;
	}

	/** @return the photo's place: "" for the car, else the day of a Day element */
	private static String place(Call ml) {
		Element day = ml.first("Day");
		return day == null ? "" : day.getAttribute("D").trim();
	}

	private static String mlResult(String code) {
		return Spml.DECLARATION + "<ML><RESULT><Code>" + code + "</Code></RESULT></ML>";
	}

	/** 16005 (multipart: "xml" the ML request, "data" the file): Image mode C stores, D deletes. */
	private static Answer registerPhoto(Call c) {
		byte[] xml = c.part("xml");
		Call ml = new Call(c.method, c.path, c.query, c.headers, xml == null ? new byte[0] : xml);
		Account a = photoMember(ml);
		if (a == null) {
			return Answer.status(401, "text/plain", "not the member's car");
		}
		Element image = ml.first("Image");
		String name = image == null ? "" : image.getTextContent().trim();
		String mode = image == null ? "" : image.getAttribute("mode").trim();
		String place = place(ml);
		byte[] data = c.part("data");
		synchronized (a) {
			CarLog log = a.car.log;
			if (name.length() == 0 || (place.length() > 0 && !log.days.containsKey(place))) {
				return Answer.xml(mlResult(PHOTO_INPUT_ERROR));
			}
			Map<String, byte[]> kept = log.photos.get(place);
			if (mode.equals("C") && data != null && data.length > 0) {
				if (kept == null) {
					kept = new LinkedHashMap<String, byte[]>();
					log.photos.put(place, kept);
				}
				kept.put(name, data);
				return Answer.xml(mlResult(PHOTO_OK));
			}
			if (mode.equals("D")) {
				return Answer.xml(mlResult(kept != null && kept.remove(name) != null ? PHOTO_OK : PHOTO_NOT_FOUND));
			}
			return Answer.xml(mlResult(PHOTO_INPUT_ERROR));
		}
	}

	/** 16006: the file of a photo (of a day when the request names one, else of the car). */
	private static Answer photo(Call c) {
		Account a = photoMember(c);
		if (a == null) {
			return Answer.status(401, "text/plain", "not the member's car");
		}
		String place = place(c);
		Element holder = c.first(place.length() > 0 ? "Day" : "CarInfo");
		List<Element> images = Call.all(holder, "Image");
		Element image = images.isEmpty() ? null : images.get(0);
		synchronized (a) {
			Map<String, byte[]> kept = a.car.log.photos.get(place);
			byte[] data = kept == null || image == null ? null : kept.get(image.getTextContent().trim());
			return data == null ? Answer.status(404, "text/plain", "no such photo") : Answer.bytes("image/jpeg", data);
		}
	}

	/** Writes the ImageList of the car ("" with type 2, a user's photo) or of a day. */
	private void imageList(Spml s, String place) {
		s.open("ImageList");
		Map<String, byte[]> kept = photos.get(place);
		if (kept != null) {
			for (String name : kept.keySet()) {
				if (place.length() == 0) {
					s.open("Image", "type", "2").xml(Spml.esc(name)).close("Image");
				} else {
					s.el("Image", name);
				}
			}
		}
		s.close("ImageList");
	}

	private static double sum(List<Map<String, String>> trips, String field) {
		double s = 0;
		for (Map<String, String> t : trips) {
			s += Double.parseDouble(t.get(field));
		}
		return s;
	}

	private List<Map<String, String>> trips(String prefix) {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		for (Map.Entry<String, List<Map<String, String>>> e : days.entrySet()) {
			if (e.getKey().startsWith(prefix)) {
				list.addAll(e.getValue());
			}
		}
		return list;
	}

	/** @return the period before a year (yyyy) or a month (yyyyMM) */
	private static String before(String period) {
		int n = Integer.parseInt(period);
		return String.valueOf(period.length() == 4 || n % 100 != 1 ? n - 1 : n - 89);
	}

	/** @return the Comparison attribute: the change of a figure against the period before's, in percent; none when that is 0 (no trips) */
	private static String[] comparison(double figure, double was) {
		return was == 0 ? new String[0] : new String[] { "Comparison", String.format("%.1f", (figure - was) * 100 / was) };
	}

	/** Writes Distance, Duration, AverageFuelCost (each compared with the trips of the period before) and averages of a set of trips. */
	private static void totals(Spml s, List<Map<String, String>> trips, List<Map<String, String>> before, boolean averages) {
		double km = sum(trips, "Distance");
		double minutes = sum(trips, "Duration");
		double fuel = trips.isEmpty() ? 0 : sum(trips, "AverageFuelCost") / trips.size();
		s.open("Distance", comparison(km, sum(before, "Distance"))).xml(String.format("%.1f", km)).close("Distance")
				.open("Duration", comparison(minutes, sum(before, "Duration"))).xml(String.valueOf((int) minutes)).close("Duration")
				.open("AverageFuelCost", comparison(fuel, before.isEmpty() ? 0 : sum(before, "AverageFuelCost") / before.size()))
				.xml(String.format("%.1f", fuel)).close("AverageFuelCost");
		if (averages) {
			s.el("AverageDistance", String.format("%.1f", trips.isEmpty() ? 0 : km / trips.size()))
					.el("AverageDuration", String.valueOf(trips.isEmpty() ? 0 : (int) (minutes / trips.size())));
		}
	}

	/** 16001: the parts the request asks for (GETCarInfo, GETYear, GETMonth, GETDay, GETTrip). */
	private String get(Call c, Account a) {
		Spml s = Spml.raw().xml(Spml.DECLARATION + "<SPML>").open("MYCARINF").open("RESULT").el("CODE", OK).close("RESULT");
		s.el("TripMonitor", tripMonitor);
		List<Map<String, String>> all = trips("");
		// a member whose fuel costs are off (ESPO_USE 1) gets no fuel-cost total nor a trip's fuel cost
		boolean fuelCostsOff = "1".equals(a.profile.get("ESPO_USE"));
		if (c.first("GETCarInfo") != null) {
			s.open("CarInfo").el("VIN", a.profile.get("VIN"));
			imageList(s, "");
			s
					.el("DistanceSummary", String.format("%.1f", sum(all, "Distance")))
					.el("AverageFuelCostSummary", fuelCostsOff ? ""
							: String.format("%.1f", all.isEmpty() ? 0 : sum(all, "AverageFuelCost") / all.size()))
					.close("CarInfo");
			s.open("DRIVEMONITOR").open("ITEM").el("TYPE", "ODO").el("TYPE_NAME", "Odometer")
					.el("DATA", String.valueOf((int) a.car.odometer)).el("UNIT", "km").el("DISP_SEQ", "1").close("ITEM")
					.open("ITEM").el("TYPE", "TOFC").el("TYPE_NAME", "Average fuel economy")
					.el("DATA", String.format("%.1f", all.isEmpty() ? 0 : sum(all, "AverageFuelCost") / all.size()))
					.el("UNIT", "km/L").el("DISP_SEQ", "2").close("ITEM").close("DRIVEMONITOR");
		}
		if (c.first("GETYear") != null) {
			for (String y : prefixes(4)) {
				s.open("Year", "Y", y);
				totals(s, trips(y), trips(before(y)), true);
				s.close("Year");
			}
		}
		if (c.first("GETMonth") != null) {
			for (String ym : prefixes(6)) {
				s.open("Month", "YM", ym);
				totals(s, trips(ym), trips(before(ym)), true);
				s.close("Month");
			}
		}
		Element getDay = c.first("GETDay");
		List<String> shown = new ArrayList<String>();
		if (getDay != null) {
			shown = select(new ArrayList<String>(days.descendingKeySet()), Call.childText(getDay, "From"),
					Call.childText(getDay, "To"), Call.childText(getDay, "Count"));
			for (String d : shown) {
				List<Map<String, String>> trips = days.get(d);
				s.open("Day", "D", d);
				s.el("Distance", String.format("%.1f", sum(trips, "Distance"))).el("Duration", String.valueOf((int) sum(trips, "Duration")))
						.el("AverageFuelCost", String.format("%.1f", trips.isEmpty() ? 0 : sum(trips, "AverageFuelCost") / trips.size()))
						.el("AverageSpeed", String.format("%.2f", trips.isEmpty() ? 0 : sum(trips, "Distance") * 60 / Math.max(1, sum(trips, "Duration"))))
						.el("MEMO", dayMemos.containsKey(d) ? dayMemos.get(d) : "");
				imageList(s, d);
				s.empty("TripList", "Count", String.valueOf(trips.size()));
				s.close("Day");
			}
		}
		Element getTrip = c.first("GETTrip");
		if (getTrip != null) {
			String id = Call.childText(getTrip, "TripId");
			String from = Call.childText(getTrip, "From");
			String to = Call.childText(getTrip, "To");
			if (from.length() == 0 && to.length() == 0 && id.length() == 0 && shown.size() == 1) {
				from = shown.get(0);
				to = shown.get(0);
			}
			List<Map<String, String>> list = new ArrayList<Map<String, String>>(all);
			Collections.reverse(list);
			int count = 0;
			int max = parse(Call.childText(getTrip, "Count"), Integer.MAX_VALUE);
			for (Map<String, String> t : list) {
				String day = t.get("Id").substring(0, 8);
				if ((id.length() > 0 && !id.equals(t.get("Id"))) || (from.length() > 0 && day.compareTo(from.substring(0, Math.min(8, from.length()))) < 0)
						|| (to.length() > 0 && day.compareTo(to.substring(0, Math.min(8, to.length()))) > 0) || count >= max) {
					continue;
				}
				count++;
				s.open("Trip", "Id", t.get("Id"));
				for (String f : new String[] { "Name", "Lat", "Lon", "StartTime", "ArrivalTime", "Distance", "Duration", "AverageFuelCost", "AverageSpeed", "MEMO" }) {
					s.el(f, "AverageFuelCost".equals(f) && fuelCostsOff ? "" : t.get(f));
				}
				s.close("Trip");
			}
		}
		if (!days.isEmpty()) {
			String oldestShown = shown.isEmpty() ? null : shown.get(shown.size() - 1);
			String before = oldestShown == null ? null : days.lowerKey(oldestShown);
			String after = shown.isEmpty() ? null : days.higherKey(shown.get(0));
			s.el("Predate", before == null ? "" : before).el("Lastdate", after == null ? "" : after);
		}
		return s.close("MYCARINF").end();
	}

	/** @return the distinct year (4) or year-month (6) prefixes of the days, newest first */
	private List<String> prefixes(int length) {
		List<String> list = new ArrayList<String>();
		for (String d : days.descendingKeySet()) {
			if (!list.contains(d.substring(0, length))) {
				list.add(d.substring(0, length));
			}
		}
		return list;
	}

	private static List<String> select(List<String> newestFirst, String from, String to, String count) {
		List<String> list = new ArrayList<String>();
		int max = parse(count, Integer.MAX_VALUE);
		for (String d : newestFirst) {
			if ((from.length() == 0 || d.compareTo(from) >= 0) && (to.length() == 0 || d.compareTo(to) <= 0) && list.size() < max) {
				list.add(d);
			}
		}
		return list;
	}

	private static int parse(String s, int otherwise) {
		try {
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return otherwise;
		}
	}

	private Map<String, String> trip(String id) {
		for (Map<String, String> t : trips("")) {
			if (t.get("Id").equals(id)) {
				return t;
			}
		}
		return null;
	}

	/** 16002: memo of a day, memo and name of a trip. */
	private String memo(Call c) {
		Element day = c.first("Day");
		Element trip = c.first("Trip");
		if (day == null && trip == null) {
			return Spml.result("216002").end();
		}
		if (day != null) {
			String d = day.getAttribute("D").trim();
			if (!days.containsKey(d)) {
				return Spml.result(NOT_FOUND).end();
			}
			dayMemos.put(d, Call.childText(day, "MEMO"));
		}
		if (trip != null) {
			Map<String, String> t = trip(trip.getAttribute("Id").trim());
			if (t == null) {
				return Spml.result(NOT_FOUND).end();
			}
			if (trip.getElementsByTagName("MEMO").getLength() > 0) {
				t.put("MEMO", Call.childText(trip, "MEMO"));
			}
			if (trip.getElementsByTagName("Name").getLength() > 0) {
				t.put("Name", Call.childText(trip, "Name"));
			}
		}
		return Spml.result(OK).end();
	}

	/** 16003: deletes a trip (DelFlag 1). */
	private String delete(Call c) {
		Element trip = c.first("Trip");
		if (trip == null || !"1".equals(Call.childText(trip, "DelFlag").trim())) {
			return Spml.result("216003").end();
		}
		String id = trip.getAttribute("Id").trim();
		for (List<Map<String, String>> trips : days.values()) {
			for (Iterator<Map<String, String>> it = trips.iterator(); it.hasNext();) {
				if (it.next().get("Id").equals(id)) {
					it.remove();
					return Spml.result(OK).end();
				}
			}
		}
		return Spml.result(NOT_FOUND).end();
	}

	/** 16004: trip-monitor (privacy) mode, "0" or "1". */
	private String monitor(Call c) {
		String mode = c.textOr("TripMonitor").trim();
		if (!mode.matches("[01]")) {
			return Spml.result("216004").end();
		}
		tripMonitor = mode;
		return Spml.result(OK).end();
	}
}
