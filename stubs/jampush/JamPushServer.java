/*
 * Stand-in for the traffic-jam push server that navi.maps.TrafficJamNoticeSettingActivity,
 * TrafficJamDeliveryTimeSettingActivity, TrafficJamInfoListActivity and TrafficJamHelper post to
 * (<address of JNI_NE_GetJamPushServerAddress> + RouteCreate? / RouteSelect? / RouteDelete? /
 * RouteGet? / TrafficPush? / TrafficList? / TrafficTime?, form-encoded POST, JSON answer with
 * returncode.code = CGI prefix + result). Written from what those classes send and parse. It keeps
 * the registered routes and the push switch per user; the jams it knows are those reported to it
 * with reportJam, and a route's jam list holds those that lie within the route's extent.
 */
package jampush;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

/**
 * The jam push server on localhost, port {@value #PORT_PROPERTY} (default {@value #DEFAULT_PORT}).
 * Coordinates are milliseconds of arc, latitude first: a route end "lat,lon" (as the app sends it),
 * route points and jam points [lat, lon].
 */
public final class JamPushServer {

	/** System property that sets the port (the engine stand-in reads the same one). */
	public static final String PORT_PROPERTY = "jampush.port";
	/** Port used when the property is not set. */
	public static final int DEFAULT_PORT = 18640;

	static final String OK = "00000";
	static final String NO_DATA = "11009";
	static final String INPUT_PARAM = "19100";
	static final String INPUT_PARAM_INVALID = "19200";
	/** Points of a route between its two ends. */
	private static final int ROUTE_POINTS = 11;

	/** A registered route of one user. */
	private static final class Route {
		String guid;
		String subguid;
		int num;
		String fromname;
		String toname;
		long[] from;
		long[] to;
		String pushdatetime;
	}

	/** A jam reported to the server. */
	private static final class Jam {
		String roadname;
		String address;
		String intersection;
		String level;
		String compass;
		String length;
		long[][] points;
	}

	private final Map<String, Map<Integer, Route>> routes = new HashMap<String, Map<Integer, Route>>();
	private final Map<String, Integer> push = new HashMap<String, Integer>();
	private final List<Jam> jams = new ArrayList<Jam>();
	private HttpServer server;

	/** @return the port from {@value #PORT_PROPERTY} */
	public static int getPort() {
		return Integer.getInteger(PORT_PROPERTY, DEFAULT_PORT);
	}

	public synchronized void start() throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), getPort()), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public synchronized void stop() {
		server.stop(0);
	}

	/**
	 * A jam on a road (as a traffic source would report it).
	 *
	 * @param points the jammed stretch, each [lat, lon]
	 * @param level  渋滞 / 混雑 / 順調
	 */
	public synchronized void reportJam(String roadname, String address, String intersection, String level,
			String compass, String length, long[]... points) {
		Jam jam = new Jam();
		jam.roadname = roadname;
		jam.address = address;
		jam.intersection = intersection;
		jam.level = level;
		jam.compass = compass;
		jam.length = length;
		jam.points = points;
		jams.add(jam);
	}

	private void handle(HttpExchange ex) throws IOException {
		String cgi = ex.getRequestURI().getPath().substring(1);
		Map<String, String> form = parse(readAll(ex.getRequestBody()));
		if (ex.getRequestURI().getRawQuery() != null) {
			form.putAll(parse(ex.getRequestURI().getRawQuery()));
		}
		int status = 200;
		JSONObject answer;
		try {
			synchronized (this) {
				answer = answer(cgi, form);
			}
		} catch (JSONException | RuntimeException e) {
			answer = null;
			status = 500;
		}
		byte[] body = answer == null ? new byte[0] : answer.toString().getBytes(StandardCharsets.UTF_8);
		if (answer == null && status == 200) {
			status = 404;
		}
		ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	/** @return the answer of one CGI, or null for an unknown CGI */
	private JSONObject answer(String cgi, Map<String, String> form) throws JSONException {
		String prefix = prefix(cgi);
		if (prefix == null) {
			return null;
		}
		String uid = form.get("uid");
		if (uid == null || uid.isEmpty()) {
			return result(prefix, INPUT_PARAM);
		}
		Map<Integer, Route> mine = routes.get(uid);
		if (mine == null) {
			mine = new TreeMap<Integer, Route>();
			routes.put(uid, mine);
		}
		switch (cgi) {
		case "RouteSelect": {
			JSONObject json = result(prefix, OK);
			json.put("push", push.containsKey(uid) ? push.get(uid) : 1);
			JSONArray list = new JSONArray();
			for (Route route : mine.values()) {
				list.put(new JSONObject().put("num", route.num).put("fromname", route.fromname)
						.put("fromlatlon", pair(route.from)).put("toname", route.toname)
						.put("tolatlon", pair(route.to)).put("guid", route.guid)
						.put("pushdatetime", route.pushdatetime));
			}
			return json.put("routeData", list);
		}
		case "RouteCreate": {
			Route route = new Route();
			try {
				route.num = Integer.parseInt(form.get("num"));
				route.from = latLon(form.get("fromlatlon"));
				route.to = latLon(form.get("tolatlon"));
			} catch (RuntimeException e) {
				return result(prefix, INPUT_PARAM_INVALID);
			}
			route.fromname = form.get("fromname");
			route.toname = form.get("toname");
			route.pushdatetime = form.containsKey("pushdatetime") ? form.get("pushdatetime") : "0000,2359";
			route.guid = UUID.randomUUID().toString();
			route.subguid = UUID.randomUUID().toString();
			mine.put(route.num, route);
			return result(prefix, OK).put("guid", route.guid);
		}
		case "TrafficPush":
			if (!"0".equals(form.get("push")) && !"1".equals(form.get("push"))) {
				return result(prefix, INPUT_PARAM_INVALID);
			}
			push.put(uid, Integer.parseInt(form.get("push")));
			return result(prefix, OK);
		default:
			break;
		}
		Route route = null;
		for (Route r : mine.values()) {
			if (r.guid.equals(form.get("guid"))) {
				route = r;
			}
		}
		if (route == null) {
			return result(prefix, NO_DATA);
		}
		switch (cgi) {
		case "RouteDelete":
			mine.remove(route.num);
			return result(prefix, OK);
		case "RouteGet": {
			JSONArray points = new JSONArray();
			for (int i = 0; i < ROUTE_POINTS; i++) {
				points.put(pair(new long[] { route.from[0] + (route.to[0] - route.from[0]) * i / (ROUTE_POINTS - 1),
						route.from[1] + (route.to[1] - route.from[1]) * i / (ROUTE_POINTS - 1) }));
			}
			return result(prefix, OK).put("coordinates", points).put("fromname", route.fromname)
					.put("toname", route.toname).put("subguid", route.subguid);
		}
		case "TrafficTime": {
			String start = form.get("starttime");
			String end = form.get("endtime");
			if (start == null || end == null || !start.matches("\\d{4}") || !end.matches("\\d{4}")) {
				return result(prefix, INPUT_PARAM_INVALID);
			}
			route.pushdatetime = start + "," + end;
			return result(prefix, OK);
		}
		case "TrafficList": {
			JSONArray list = new JSONArray();
			for (Jam jam : jams) {
				if (within(route, jam)) {
					JSONArray points = new JSONArray();
					for (long[] p : jam.points) {
						points.put(pair(p));
					}
					list.put(new JSONObject().put("zid", new JSONArray().put(String.valueOf(jams.indexOf(jam))))
							.put("coordinates", points).put("roadname", jam.roadname).put("address", jam.address)
							.put("intersection", jam.intersection).put("level", jam.level)
							.put("compass", jam.compass).put("length", jam.length));
				}
			}
			return result(prefix, list.length() == 0 ? NO_DATA : OK).put("traffictext", new JSONObject()
					.put("fromname", route.fromname).put("toname", route.toname).put("traffic", list));
		}
		default:
			return null;
		}
	}

	/** The CGI prefix of TrafficJamHelper's return codes. */
	private static String prefix(String cgi) {
		switch (cgi) {
		case "TrafficList": return "t01";
		case "TrafficPush": return "t02";
		case "TrafficTime": return "t03";
		case "RouteCreate": return "r01";
		case "RouteSelect": return "r02";
		case "RouteDelete": return "r03";
		case "RouteGet": return "r04";
		default: return null;
		}
	}

	private static JSONObject result(String prefix, String code) throws JSONException {
		return new JSONObject().put("returncode", new JSONObject().put("code", prefix + code));
	}

	/** Every point of the jam inside the rectangle spanned by the route's ends. */
	private static boolean within(Route route, Jam jam) {
		for (long[] p : jam.points) {
			for (int i = 0; i < 2; i++) {
				if (p[i] < Math.min(route.from[i], route.to[i]) || p[i] > Math.max(route.from[i], route.to[i])) {
					return false;
				}
			}
		}
		return true;
	}

	private static long[] latLon(String value) {
		String[] parts = value.split(",");
		return new long[] { Long.parseLong(parts[0].trim()), Long.parseLong(parts[1].trim()) };
	}

	private static JSONArray pair(long[] latLon) {
		return new JSONArray().put(latLon[0]).put(latLon[1]);
	}

	private static Map<String, String> parse(String query) throws IOException {
		Map<String, String> form = new HashMap<String, String>();
		for (String pair : query.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return form;
	}

	private static String readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) != -1;) {
			out.write(buffer, 0, n);
		}
		return new String(out.toByteArray(), StandardCharsets.UTF_8);
	}
}
