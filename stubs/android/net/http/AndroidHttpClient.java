// Stand-in for android.net.http.AndroidHttpClient, which Android removed in API 23 (the app only
// picks it on API levels below 9): a plain Apache HttpClient with the given user agent.
package android.net.http;

import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpProtocolParams;

/**
 * An HttpClient that sends the given user agent.
 */
public final class AndroidHttpClient extends DefaultHttpClient {

	private AndroidHttpClient() {
	}

	public static AndroidHttpClient newInstance(String userAgent) {
		AndroidHttpClient client = new AndroidHttpClient();
		// Only the user agent is set. Android's version also sets 60-second timeouts and turns
		// redirects off.
		HttpProtocolParams.setUserAgent(client.getParams(), userAgent);
		return client;
	}
}
