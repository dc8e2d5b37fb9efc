/*
 * Stand-in for the Twitter API that launcher.sns.TwitterClient calls: the OAuth 1.0a sign-in
 * (oauth/request_token, the authorization page oauth/authorize, oauth/access_token) and posting
 * (1.1/statuses/update.json). Written from what TwitterClient sends and reads. It checks each
 * request's HMAC-SHA1 signature against the consumer secret and the token secrets it issued, and
 * keeps the tokens and the posts in memory.
 */
package twitter;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * The Twitter API on localhost, port {@value #PORT_PROPERTY} (default {@value #DEFAULT_PORT}; the
 * app's TwitterClient reads the same property). Tests call {@link #start()} (idempotent).
 */
public final class TwitterServer {

	/** System property that sets the port. */
	public static final String PORT_PROPERTY = "twitter.port";
	/** Port used when the property is not set. */
	public static final int DEFAULT_PORT = 18660;
	/** The app registered with this server: its consumer key and secret (settings, as the app's). */
	static final String CONSUMER_KEY = System.getProperty("twitter.consumer.key", "YOUR_TWITTER_CONSUMER_KEY");
	static final String CONSUMER_SECRET = System.getProperty("twitter.consumer.secret", "YOUR_TWITTER_CONSUMER_SECRET");

	/** Key under which the running server is kept in the system properties (one per JVM). */
	private static final String SERVER_PROPERTY = "twitter.server";

	private static HttpServer server;
	/** Token → its secret, for request tokens and access tokens. */
	private static final Map<String, String> SECRETS = new ConcurrentHashMap<String, String>();
	/** Request token → callback URL, until it is exchanged. */
	private static final Map<String, String> CALLBACKS = new ConcurrentHashMap<String, String>();
	/** Request token → verifier the authorization page gave out. */
	private static final Map<String, String> VERIFIERS = new ConcurrentHashMap<String, String>();
	/** Access tokens issued. */
	private static final List<String> ACCESS = new ArrayList<String>();
	private static final List<String> POSTS = new ArrayList<String>();

	private TwitterServer() {
	}

	/** Starts listening on localhost, if not already (a server of another sandbox is stopped first). */
	public static synchronized void start() throws IOException {
		if (server != null) {
			return;
		}
		Object other = System.getProperties().get(SERVER_PROPERTY);
		if (other instanceof HttpServer) {
			((HttpServer) other).stop(0);
		}
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), Integer.getInteger(PORT_PROPERTY, DEFAULT_PORT)), 0);
		server.createContext("/", TwitterServer::handle);
		server.start();
		System.getProperties().put(SERVER_PROPERTY, server);
	}

	/** @return the texts posted, oldest first */
	public static synchronized List<String> posts() {
		return new ArrayList<String>(POSTS);
	}

	private static void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		int status = 200;
		String type = "application/x-www-form-urlencoded";
		String body;
		try {
			if (path.equals("/oauth/authorize")) {
				type = "text/html; charset=UTF-8";
				body = authorizePage(form(ex.getRequestURI().getRawQuery()).get("oauth_token"));
			} else {
				Map<String, String> oauth = header(ex.getRequestHeaders().getFirst("Authorization"));
				Map<String, String> form = form(readAll(ex.getRequestBody()));
				String url = "http://" + ex.getRequestHeaders().getFirst("Host") + path;
				body = signed(url, oauth, form) ? answer(path, oauth, form) : null;
			}
		} catch (Exception e) {
			body = null;
		}
		if (body == null) {
			status = 401;
			body = "{\"errors\":[{\"code\":32,\"message\":\"Could not authenticate you.\"}]}";
			type = "application/json";
		} else if (path.endsWith(".json")) {
			type = "application/json";
		}
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}

	/** @return the answer of a signed call, or null when its token or verifier is not valid */
	private static synchronized String answer(String path, Map<String, String> oauth, Map<String, String> form) {
		String token = oauth.get("oauth_token");
		if (path.equals("/oauth/request_token") && oauth.get("oauth_callback") != null) {
			token = issue();
			CALLBACKS.put(token, oauth.get("oauth_callback"));
			return "oauth_token=" + token + "&oauth_token_secret=" + SECRETS.get(token) + "&oauth_callback_confirmed=true";
		}
		if (path.equals("/oauth/access_token") && token != null && CALLBACKS.containsKey(token)
				&& oauth.get("oauth_verifier") != null && oauth.get("oauth_verifier").equals(VERIFIERS.get(token))) {
			CALLBACKS.remove(token);
			VERIFIERS.remove(token);
			SECRETS.remove(token);
			String access = issue();
			ACCESS.add(access);
			// Twitter's answer also carries user_id.
			return "oauth_token=" + access + "&oauth_token_secret=" + SECRETS.get(access) + "&screen_name=standin_user";
		}
		// Any status text is taken here, with no length limit and repeats allowed; Twitter refuses
		// over-long text and a duplicate of a recent post.
		if (path.equals("/1.1/statuses/update.json") && ACCESS.contains(token) && form.get("status") != null) {
			POSTS.add(form.get("status"));
			// Twitter answers with the whole tweet object; this stub gives only id and text.
			return "{\"id\":" + POSTS.size() + ",\"text\":\"" + form.get("status").replace("\\", "\\\\").replace("\"", "\\\"") + "\"}";
		}
		return null;
	}

	/** The page that asks the user to let the app use the account; its link returns to the app's callback. */
	private static synchronized String authorizePage(String token) {
		String callback = token == null ? null : CALLBACKS.get(token);
		if (callback == null) {
			return null;
		}
		String verifier = UUID.randomUUID().toString().replace("-", "");
		VERIFIERS.put(token, verifier);
		return "<html><body><p>Authorize the app to use your account?</p><a id=\"allow\" href=\"" + callback
				+ "?oauth_token=" + token + "&amp;oauth_verifier=" + verifier + "\">Authorize app</a></body></html>";
	}

	/** @return a new token, its secret kept */
	private static String issue() {
		String token = UUID.randomUUID().toString().replace("-", "");
		SECRETS.put(token, UUID.randomUUID().toString().replace("-", ""));
		return token;
	}

	/** @return whether the call is signed by the app (and the token's holder, when it has a token) */
	private static boolean signed(String url, Map<String, String> oauth, Map<String, String> form) throws Exception {
		String token = oauth.get("oauth_token");
		String tokenSecret = token == null ? "" : SECRETS.get(token);
		if (!CONSUMER_KEY.equals(oauth.get("oauth_consumer_key")) || tokenSecret == null || oauth.get("oauth_signature") == null) {
			return false;
		}
		// oauth_timestamp and oauth_nonce are only signed here, never checked, while Twitter
		// rejects a timestamp far from its clock.
		Map<String, String> all = new TreeMap<String, String>(form);
		all.putAll(oauth);
		all.remove("oauth_signature");
		StringBuilder params = new StringBuilder();
		for (Map.Entry<String, String> e : all.entrySet()) {
			params.append(params.length() == 0 ? "" : "&").append(encode(e.getKey())).append('=').append(encode(e.getValue()));
		}
		Mac mac = Mac.getInstance("HmacSHA1");
		mac.init(new SecretKeySpec((encode(CONSUMER_SECRET) + "&" + encode(tokenSecret)).getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
		// This stub always signs the base string with POST; Twitter signs it with the request's
		// own method.
		byte[] expected = mac.doFinal(("POST&" + encode(url) + "&" + encode(params.toString())).getBytes(StandardCharsets.UTF_8));
		return Base64.getEncoder().encodeToString(expected).equals(oauth.get("oauth_signature"));
	}

	/** The fields of an {@code OAuth k="v", ...} header. */
	private static Map<String, String> header(String value) throws IOException {
		Map<String, String> fields = new TreeMap<String, String>();
		Matcher m = Pattern.compile("([\\w%.~-]+)=\"([^\"]*)\"").matcher(value == null ? "" : value);
		while (m.find()) {
			fields.put(URLDecoder.decode(m.group(1), "UTF-8"), URLDecoder.decode(m.group(2), "UTF-8"));
		}
		return fields;
	}

	private static Map<String, String> form(String text) throws IOException {
		Map<String, String> fields = new TreeMap<String, String>();
		for (String pair : text == null ? new String[0] : text.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				fields.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return fields;
	}

	/** RFC 3986 percent-encoding, as OAuth signs. */
	private static String encode(String s) throws IOException {
		return URLEncoder.encode(s, "UTF-8").replace("+", "%20").replace("*", "%2A").replace("%7E", "~");
	}

	private static String readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) != -1;) {
			out.write(buffer, 0, n);
		}
		return out.toString("UTF-8");
	}
}
