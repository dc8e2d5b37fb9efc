/*
 * Stand-in for the probe server that navi.gps.ProbeData posts to (<address of
 * JNI_NE_GetProbeServerAddress> + ProbeUp.php? / ProbeUpStart.php? / ProbeUpStop.php?) and the GPS
 * log server that navi.gps.GPSData posts to (<address of JNI_NE_GetGPSServerAddress> + up?): form
 * encoded POSTs, answered by HTTP status only (200 taken, anything else retried). Written from what
 * those classes send. It keeps every post it takes, in order; a record upload (ProbeUp.php, up)
 * is taken only when cnt is the number of records in prb.
 */
package probeserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The probe server on localhost, port {@value #PORT_PROPERTY} (default {@value #DEFAULT_PORT}). */
public final class ProbeServer {

	/** System property that sets the port (the engine stand-in reads the same one). */
	public static final String PORT_PROPERTY = "probe.port";
	/** Port used when the property is not set. */
	public static final int DEFAULT_PORT = 18650;

	/** A post the server took: its CGI name (e.g. "ProbeUp.php") and its form fields. */
	public static final class Post {
		public final String cgi;
		public final Map<String, String> form;

		Post(String cgi, Map<String, String> form) {
			this.cgi = cgi;
			this.form = form;
		}

		/** The uploaded records, each split into its fields (funcCode:naviId:lat:lon:date:roadKind). */
		public List<String[]> records() {
			List<String[]> records = new ArrayList<String[]>();
			String prb = form.get("prb");
			if (prb != null && !prb.isEmpty()) {
				for (String record : prb.split(",")) {
					records.add(record.split(":", -1));
				}
			}
			return records;
		}
	}

	private final List<Post> posts = new ArrayList<Post>();
	private HttpServer server;

	public synchronized void start() throws IOException {
		int port = Integer.getInteger(PORT_PROPERTY, DEFAULT_PORT);
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public synchronized void stop() {
		server.stop(0);
	}

	/**
	 * Waits for the first post to a CGI that the server has taken.
	 *
	 * @return the post, or null if none came within the time
	 */
	public synchronized Post awaitPost(String cgi, long timeoutMillis) throws InterruptedException {
		long end = System.currentTimeMillis() + timeoutMillis;
		for (long left = timeoutMillis; left > 0; left = end - System.currentTimeMillis()) {
			for (Post post : posts) {
				if (post.cgi.equals(cgi)) {
					return post;
				}
			}
			wait(left);
		}
		return null;
	}

	private void handle(HttpExchange ex) throws IOException {
		String cgi = ex.getRequestURI().getPath().substring(1);
		Post post = new Post(cgi, parse(readAll(ex.getRequestBody())));
		int status;
		if (!"POST".equals(ex.getRequestMethod())) {
			status = 405;
		} else if (cgi.equals("ProbeUp.php") || cgi.equals("up")) {
			status = String.valueOf(post.records().size()).equals(post.form.get("cnt")) ? 200 : 400;
		} else {
			status = cgi.equals("ProbeUpStart.php") || cgi.equals("ProbeUpStop.php") ? 200 : 404;
		}
		ex.sendResponseHeaders(status, -1);
		ex.close();
		if (status == 200) {
			synchronized (this) {
				posts.add(post);
				notifyAll();
			}
		}
	}

	private static Map<String, String> parse(String body) throws IOException {
		Map<String, String> form = new HashMap<String, String>();
		for (String pair : body.split("&")) {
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
