/*
 * Stand-in for the portal's service center: the servers that launcher.lib.GbmoInterface and the
 * launcher.net connectors talk to (service keys of GBService.xml, SPML XML over HTTP, the sign-in
 * service 99001, the web-login service 99003, the app-store billing service 61001/61002, the
 * emergency-call packet server and the plain text files under launcher.util.Constants' URLs).
 * A small working replacement on the JDK's com.sun.net.httpserver, written from what the
 * connectors send and what their parsers read.
 */
package servicecenter;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import servicecenter.Accounts.Account;

/**
 * The service center on localhost. It answers any path: the service is the request's
 * {@code X-Servicekey} header, else the last segment of the path (GBService.xml gives every key
 * the URL {@code http://localhost:18080/<key>}).
 * <p>
 * Tests and StartApp call {@link #start()} (idempotent) and may call {@link #stop()}. The port is
 * the system property {@value #PORT_PROPERTY} (default {@value #DEFAULT_PORT}). State is kept in
 * memory for the life of the JVM, also across stop and start: what a job saves, a later list
 * returns.
 */
public final class ServiceCenter {

	/** System property that sets the port. */
	public static final String PORT_PROPERTY = "servicecenter.port";
	/** Port used when the property is not set. */
	public static final int DEFAULT_PORT = 18080;

	/** Login ID of the one accepted member account. */
	public static final String ACCOUNT_ID = "tester01";
	/** Password of that account. */
	public static final String ACCOUNT_PASSWORD = "pass1234";
	/** G-PIN of that account (simple login). */
	public static final String ACCOUNT_GPIN = "1234";

	/** Key under which the running server is kept in the system properties (one per JVM). */
	private static final String SERVER_PROPERTY = "servicecenter.server";

	/** Binding is retried this many times, 250 ms apart, while the port is taken. */
	private static final int BIND_ATTEMPTS = 120;

	private static HttpServer server;

	private static final Map<String, Service> SERVICES = new HashMap<String, Service>();
	static {
		AuthServices.register(SERVICES);
		SpotServices.register(SERVICES);
		CarServices.register(SERVICES);
		StoreServices.register(SERVICES);
		PlainServices.register(SERVICES);
		NaviFiles.register(SERVICES);
		RoadTraffic.register(SERVICES);
		HighwayImages.register(SERVICES);
		TrafficInfo.register(SERVICES);
	}

	private ServiceCenter() {
	}

	/** One service: computes the answer of a call. */
	interface Service {
		Answer answer(Call call) throws Exception;
	}

	/**
	 * Starts listening on localhost, if not already. A server left by another class loader of the
	 * same JVM (another Robolectric sandbox) is stopped first, so the port is always this one's.
	 */
	public static synchronized void start() {
		if (server != null) {
			return;
		}
		Object other = System.getProperties().get(SERVER_PROPERTY);
		if (other instanceof HttpServer) {
			((HttpServer) other).stop(0);
		}
		// Another JVM (a second build on this machine) may hold the port for a while: wait for it.
		for (int attempt = 0; server == null; attempt++) {
			try {
				server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), getPort()), 0);
			} catch (IOException e) {
				if (attempt >= BIND_ATTEMPTS) {
					throw new IllegalStateException("service center cannot listen on port " + getPort(), e);
				}
				try {
					Thread.sleep(250);
				} catch (InterruptedException interrupted) {
					Thread.currentThread().interrupt();
					throw new IllegalStateException("interrupted", interrupted);
				}
			}
		}
		server.createContext("/", ServiceCenter::handle);
		server.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "service-center");
			t.setDaemon(true);
			return t;
		}));
		server.start();
		System.getProperties().put(SERVER_PROPERTY, server);
	}

	/** Stops listening (a later call is refused: "server not reachable"). State is kept. */
	public static synchronized void stop() {
		if (server != null) {
			server.stop(0);
			System.getProperties().remove(SERVER_PROPERTY);
			server = null;
		}
	}

	/** @return the port from {@value #PORT_PROPERTY}, default {@value #DEFAULT_PORT} */
	public static int getPort() {
		return Integer.getInteger(PORT_PROPERTY, DEFAULT_PORT);
	}

	/** @return {@code http://localhost:<port>} */
	public static String getBaseUrl() {
		return "http://localhost:" + getPort();
	}

	/**
	 * Billing: marks a product (its store id, e.g.
	 * {@code jp.co.alridor.smart_gbook.android.navi.365days}) paid or unpaid for the member account.
	 * Products are unpaid unless a test sets them paid.
	 */
	public static void setPaid(String productId, boolean paid) {
		Accounts.member().setPaid(productId, paid);
	}

	/**
	 * The member's ESPO_USE flag the sign-in hands out: "1" (the default) or "0" (the my-car log
	 * shows fuel costs). The app takes it at its next sign-in.
	 */
	public static void setEspoUse(String espoUse) {
		Account a = Accounts.member();
		synchronized (a) {
			a.profile.put("ESPO_USE", espoUse);
		}
	}

	/** The member's car reports a trip of today (as a test drives the car): its log and odometer grow. */
	public static void drive(int km) {
		Account a = Accounts.member();
		synchronized (a) {
			a.car.drive(km);
		}
	}

	/** The member's car reports late a trip that ended at that time (as a test drove the car before): its log grows. */
	public static void drive(int km, Date ended) {
		Account a = Accounts.member();
		synchronized (a) {
			a.car.log.add(km, ended);
		}
	}

	/**
	 * Publishes a text file the app fetches by URL (the last segment of the URL names it, e.g.
	 * {@code AppEnd.txt}), replacing the stand-in's own text.
	 */
	public static void putFile(String name, String text) {
		PlainServices.putFile(name, text);
	}

	private static void handle(HttpExchange exchange) throws IOException {
		Answer answer;
		try {
			Call call = new Call(exchange.getRequestMethod(), exchange.getRequestURI().getRawPath(),
					exchange.getRequestURI().getRawQuery(), exchange.getRequestHeaders(),
					readAll(exchange.getRequestBody()));
			Service service = SERVICES.get(call.key);
			if (service == null) {
				service = PlainServices.fallback();
			}
			answer = service.answer(call);
		} catch (Exception e) {
			answer = Answer.status(500, "text/plain", String.valueOf(e));
		}
		Headers headers = exchange.getResponseHeaders();
		headers.set("Content-Type", answer.contentType);
		for (Map.Entry<String, String> header : answer.headers.entrySet()) {
			headers.set(header.getKey(), header.getValue());
		}
		byte[] body = answer.data != null ? answer.data : answer.body.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(answer.status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	/** An answer: status, content type, extra headers, body. */
	static final class Answer {
		final int status;
		final String contentType;
		final String body;
		/** A binary body (sent instead of body when set). */
		byte[] data;
		final Map<String, String> headers = new HashMap<String, String>();

		private Answer(int status, String contentType, String body) {
			this.status = status;
			this.contentType = contentType;
			this.body = body;
		}

		static Answer status(int status, String contentType, String body) {
			return new Answer(status, contentType, body);
		}

		static Answer xml(String body) {
			return new Answer(200, "text/xml; charset=UTF-8", body);
		}

		static Answer bytes(String contentType, byte[] data) {
			Answer answer = new Answer(200, contentType, "");
			answer.data = data;
			return answer;
		}

		static Answer text(String body) {
			return new Answer(200, "text/plain; charset=UTF-8", body);
		}

		static Answer html(String body) {
			return new Answer(200, "text/html; charset=UTF-8", body);
		}

		Answer header(String name, String value) {
			headers.put(name, value);
			return this;
		}
	}
}
