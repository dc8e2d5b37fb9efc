/*
 * Signs the user in to Twitter with OAuth 1.0a, stores the access token in private
 * SharedPreferences and posts status updates. getAuthorizationUrl fetches a request token, keeps
 * it in the singleton's fields and returns the page to show. saveTokenFromCallback then trades
 * that token and the callback's verifier for an access token, so the two calls must come in that
 * order on the same instance. Every request goes through post, which signs with HMAC-SHA1 and
 * parses the reply.
 */
package jp.co.alridor.smartGBOOK.launcher.sns;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.SecureRandom;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import jp.co.alridor.smartGBOOK.launcher.AppMain;
import jp.co.alridor.smartGBOOK.launcher.util.Log4z;

/**
 * Twitter連携クラス: signs the user in (OAuth 1.0a, with TwitterLoginActivity showing the
 * authorization page), keeps the access token and posts tweets for the navi ("SNS submit").
 */
public class TwitterClient {
	/** コンシューマキー */
	private static final String CONSUMER_KEY = "YOUR_TWITTER_CONSUMER_KEY";
	/** コンシューマシークレット */
	private static final String CONSUMER_SECRET = "YOUR_TWITTER_CONSUMER_SECRET";
	/** APIの接続先 (system property "twitter.port": the Twitter stand-in on this machine) */
	private static final String API_BASE = "http://localhost:" + System.getProperty("twitter.port", "18660") + "/";
	/** 認証後のコールバックURL (TwitterLoginActivity が受け取る) */
	public static final String CALLBACK_URL = "smartgbook-twitter://callback";

	private static final String PREF_NAME = "PrefTwitter";
	/**
	 * These names serve both as preference keys and as the field names read from the form-encoded
	 * token replies.
	 */
	private static final String KEY_TOKEN = "oauth_token";
	private static final String KEY_SECRET = "oauth_token_secret";

	/** 投稿成功 */
	static final String RESULT_OK = "011300010000";
	/** 投稿失敗 (トークンなし、サーバエラー) */
	static final String RESULT_ERROR = "111300010004";

	private static TwitterClient instance = null;

	/** 認証中のリクエストトークン */
	private String requestToken;
	private String requestTokenSecret;

	private TwitterClient() {
	}

	/**
	 * Lazily creates the single instance; synchronized so two threads cannot create two and split
	 * the pending request token.
	 */
	public static synchronized TwitterClient getInstance() {
		if (instance == null) {
			instance = new TwitterClient();
		}
		return instance;
	}

	private static SharedPreferences getPreferences() {
		return AppMain.getApp().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}

	public static boolean hasToken() {
		SharedPreferences pref = getPreferences();
		return pref.getString(KEY_TOKEN, null) != null && pref.getString(KEY_SECRET, null) != null;
	}

	public static void removeToken() {
		getPreferences().edit().remove(KEY_TOKEN).remove(KEY_SECRET).commit();
	}

	/**
	 * 認証ページのURLを取得する (network: call off the main thread)
	 * @return the page to show, or null when no request token was issued
	 */
	public synchronized String getAuthorizationUrl() {
		// No user token yet, so post signs with the consumer secret alone and sends the callback
		// URL for the authorization page to return to.
		Map<String, String> answer = post("oauth/request_token", new TreeMap<String, String>(), null, null, CALLBACK_URL, null);
		if (answer == null || answer.get(KEY_TOKEN) == null) {
			return null;
		}
		requestToken = answer.get(KEY_TOKEN);
		// The secret may be null if the reply lacks it; post then signs the exchange as if there
		// were no token secret.
		requestTokenSecret = answer.get(KEY_SECRET);
		return API_BASE + "oauth/authorize?oauth_token=" + Uri.encode(requestToken);
	}

	/**
	 * 認証ページから戻ったURLでアクセストークンを取得して保存する (network)
	 * @return true when the token was saved
	 */
	public synchronized boolean saveTokenFromCallback(String callbackUrl) {
		String verifier = Uri.parse(callbackUrl).getQueryParameter("oauth_verifier");
		// Without a prior getAuthorizationUrl there is no request token to exchange, so this
		// returns false before any network call.
		if (verifier == null || requestToken == null) {
			return false;
		}
		Map<String, String> answer = post("oauth/access_token", new TreeMap<String, String>(), requestToken, requestTokenSecret, null, verifier);
		// Cleared before the result is checked, so a failed exchange needs a fresh authorization
		// URL rather than a retry with the same callback.
		requestToken = null;
		requestTokenSecret = null;
		if (answer == null || answer.get(KEY_TOKEN) == null || answer.get(KEY_SECRET) == null) {
			return false;
		}
		getPreferences().edit().putString(KEY_TOKEN, answer.get(KEY_TOKEN)).putString(KEY_SECRET, answer.get(KEY_SECRET)).commit();
		return true;
	}

	/**
	 * ツイートする (network)
	 * @param text 投稿文
	 * @return 結果コード (011300010000 = 成功)
	 */
	public String tweet(String text) {
		if (!hasToken()) {
			return RESULT_ERROR;
		}
		SharedPreferences pref = getPreferences();
		Map<String, String> body = new TreeMap<String, String>();
		body.put("status", text);
		Map<String, String> answer = post("1.1/statuses/update.json", body, pref.getString(KEY_TOKEN, null), pref.getString(KEY_SECRET, null), null, null);
		// Any HTTP 200 answer counts as posted; a JSON reply gives an empty map, which is still
		// non-null and so yields RESULT_OK.
		return answer != null ? RESULT_OK : RESULT_ERROR;
	}

	/**
	 * OAuth 1.0a で署名した POST
	 * @return the form-encoded answer as a map (empty for a JSON answer), or null on failure
	 */
	private Map<String, String> post(String path, Map<String, String> body, String token, String tokenSecret, String callback, String verifier) {
		try {
			String url = API_BASE + path;
			Map<String, String> oauth = new TreeMap<String, String>();
			oauth.put("oauth_consumer_key", CONSUMER_KEY);
			oauth.put("oauth_nonce", Long.toHexString(new SecureRandom().nextLong()));
			oauth.put("oauth_signature_method", "HMAC-SHA1");
			oauth.put("oauth_timestamp", String.valueOf(System.currentTimeMillis() / 1000));
			oauth.put("oauth_version", "1.0");
			if (token != null) {
				oauth.put("oauth_token", token);
			}
			if (callback != null) {
				oauth.put("oauth_callback", callback);
			}
			if (verifier != null) {
				oauth.put("oauth_verifier", verifier);
			}
			// 署名ベース文字列: 全パラメータをキー順に
			Map<String, String> all = new TreeMap<String, String>(body);
			// putAll after copying body means an oauth_ value wins if a body key has the same
			// name; the TreeMap keeps keys sorted for the base string.
			all.putAll(oauth);
			StringBuilder params = new StringBuilder();
			for (Map.Entry<String, String> e : all.entrySet()) {
				params.append(params.length() == 0 ? "" : "&").append(encode(e.getKey())).append('=').append(encode(e.getValue()));
			}
			// Method, encoded URL and encoded parameter string joined by '&'; parameters are
			// encoded per pair and again as a whole, so a space in the status ends up as %2520.
			String base = "POST&" + encode(url) + "&" + encode(params.toString());
			Mac mac = Mac.getInstance("HmacSHA1");
			// Key is the encoded consumer secret, '&', then the encoded token secret; with no
			// token secret it still ends in '&'.
			String key = encode(CONSUMER_SECRET) + "&" + (tokenSecret == null ? "" : encode(tokenSecret));
			mac.init(new SecretKeySpec(key.getBytes("UTF-8"), "HmacSHA1"));
			// The signature joins oauth only after the base string is built, so it never signs
			// itself; NO_WRAP keeps the header on one line.
			oauth.put("oauth_signature", Base64.encodeToString(mac.doFinal(base.getBytes("UTF-8")), Base64.NO_WRAP));
			StringBuilder header = new StringBuilder("OAuth ");
			for (Map.Entry<String, String> e : oauth.entrySet()) {
				// Length 6 is just the "OAuth " prefix, so only the first pair goes in without a
				// leading comma.
				header.append(header.length() == 6 ? "" : ", ").append(encode(e.getKey())).append("=\"").append(encode(e.getValue())).append('"');
			}
			StringBuilder form = new StringBuilder();
			for (Map.Entry<String, String> e : body.entrySet()) {
				// Only the body params travel in the form; the oauth ones go solely in the
				// Authorization header.
				form.append(form.length() == 0 ? "" : "&").append(encode(e.getKey())).append('=').append(encode(e.getValue()));
			}
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Authorization", header.toString());
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = conn.getOutputStream();
			out.write(form.toString().getBytes("UTF-8"));
			out.close();
			// Any status other than 200, even another 2xx, is logged and reported as null.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				Log4z.error("TwitterClient", path + " HTTP " + conn.getResponseCode());
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			byte[] b = new byte[1024];
			for (int n; (n = in.read(b)) > 0;) {
				buf.write(b, 0, n);
			}
			in.close();
			Map<String, String> answer = new TreeMap<String, String>();
			String text = buf.toString("UTF-8");
			// A reply starting with "{" is JSON and left unparsed; otherwise it is form-encoded,
			// and prefixing "?" lets Uri split it as a query, e.g.
			// "oauth_token=a&oauth_token_secret=b" gives two entries.
			if (!text.startsWith("{")) {
				Uri parsed = Uri.parse("?" + text);
				for (String name : parsed.getQueryParameterNames()) {
					answer.put(name, parsed.getQueryParameter(name));
				}
			}
			return answer;
		} catch (Exception e) {
			Log4z.fatal(e, "TwitterClient");
			return null;
		}
	}

	/** RFC 3986 percent-encoding */
	private static String encode(String s) throws java.io.UnsupportedEncodingException {
		// URLEncoder does form encoding; swapping + for %20, * for %2A and %7E back to ~ gives the
		// RFC 3986 set OAuth signs with, e.g. "a b*~" becomes "a%20b%2A~".
		return java.net.URLEncoder.encode(s, "UTF-8").replace("+", "%20").replace("*", "%2A").replace("%7E", "~");
	}
}
