/*
 * Stand-in for the S3-style map package server that navi.downloader.DownloadService and
 * navi.downloaderutil.download.S3Downloader fetch from: it serves the package list (JSON) and the
 * package files it holds, path-style (/bucket/key), to GET requests signed with the "AWS access:sig"
 * Authorization header, and continues a file from a Range request. Written from what those classes
 * send and what MapInfoParser reads; the app reaches it through the system property mapserver.port.
 */
package mapserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * The package server on localhost. {@code <root>/<bucket>/<key>} is the object {@code /bucket/key}.
 * A request without a valid signature of the one account gets 403, a missing object 404.
 */
public final class MapPackageServer {

	/** System property that holds the port (set by {@link #start} when it is not set). */
	public static final String PORT_PROPERTY = "mapserver.port";

	private final File root;
	private final String accessKey;
	private final String secretKey;
	private HttpServer server;

	/**
	 * @param root      folder whose sub-folders are the buckets
	 * @param accessKey access key of the one account
	 * @param secretKey its secret key
	 */
	public MapPackageServer(File root, String accessKey, String secretKey) {
		this.root = root;
		this.accessKey = accessKey;
		this.secretKey = secretKey;
	}

	/** Listens on the port of {@link #PORT_PROPERTY}, or on a free one that it then puts there. */
	public void start() throws IOException {
		int port = Integer.parseInt(System.getProperty(PORT_PROPERTY, "0"));
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::handle);
		server.start();
		System.setProperty(PORT_PROPERTY, String.valueOf(server.getAddress().getPort()));
	}

	/** Stops listening; the app then goes to the real server again. */
	public void stop() {
		server.stop(0);
		System.clearProperty(PORT_PROPERTY);
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			// Only GET is served here, unlike S3, which also answers HEAD with the object's
			// headers.
			if (!"GET".equals(ex.getRequestMethod())) {
				ex.sendResponseHeaders(405, -1);
				return;
			}
			if (!("AWS " + accessKey + ":" + sign(ex, path)).equals(ex.getRequestHeaders().getFirst("Authorization"))) {
				ex.sendResponseHeaders(403, -1);
				return;
			}
			File file = new File(root, path);
			if (path.contains("..") || !file.isFile()) {
				ex.sendResponseHeaders(404, -1);
				return;
			}
			long length = file.length();
			long from = 0;
			long to = length - 1;
			String range = ex.getRequestHeaders().getFirst("Range");
			if (range != null && range.matches("bytes=\\d+-\\d*")) {
				String[] fromTo = range.substring(6).split("-", -1);
				from = Long.parseLong(fromTo[0]);
				if (!fromTo[1].isEmpty()) {
					to = Math.min(to, Long.parseLong(fromTo[1]));
				}
				if (from > to) {
					ex.sendResponseHeaders(416, -1);
					return;
				}
				ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + length);
			}
			ex.sendResponseHeaders(range == null ? 200 : 206, to - from + 1);
			try (RandomAccessFile in = new RandomAccessFile(file, "r"); OutputStream out = ex.getResponseBody()) {
				in.seek(from);
				byte[] buf = new byte[8192];
				for (long left = to - from + 1; left > 0;) {
					int n = in.read(buf, 0, (int) Math.min(buf.length, left));
					out.write(buf, 0, n);
					left -= n;
				}
			}
		} finally {
			ex.close();
		}
	}

	/** HMAC-SHA1 in Base64 of "GET\nContent-MD5\nContent-Type\nDate\n/bucket/key". */
	private String sign(HttpExchange ex, String path) {
		// The x-amz- headers are not signed and the Date's age goes unchecked here, unlike S3,
		// which signs those headers too and refuses a request whose time is skewed too far.
		String toSign = "GET\n" + header(ex, "Content-MD5") + "\n" + header(ex, "Content-Type") + "\n"
				+ header(ex, "Date") + "\n" + path;
		try {
			Mac mac = Mac.getInstance("HmacSHA1");
			mac.init(new SecretKeySpec(secretKey.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
			return Base64.getEncoder().encodeToString(mac.doFinal(toSign.getBytes(StandardCharsets.UTF_8)));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static String header(HttpExchange ex, String name) {
		String value = ex.getRequestHeaders().getFirst(name);
		return value == null ? "" : value.trim();
	}
}
