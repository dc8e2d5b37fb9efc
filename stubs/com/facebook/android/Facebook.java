// Stand-in for the old Facebook Android SDK's com.facebook.android.Facebook: the SDK is served, but
// its sign-in goes through Facebook's own app or site, a service that can't be had here. Plain
// stand-in: authorize() signs in at once with a session token issued here, and request() keeps
// what is posted to "me/feed" in memory, so the app's SNS settings and posting run without the
// Facebook service.
package com.facebook.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * A Facebook session for one application id.
 */
public class Facebook {

	/** Lifetime of a token issued by {@link #authorize}, in seconds. */
	static final long TOKEN_LIFETIME_SECONDS = 60L * 24 * 60 * 60;

	/** Texts posted to "me/feed" through any session, oldest first. */
	static final List<String> FEED = new ArrayList<String>();

	private final String appId;
	private String accessToken;
	private long accessExpires;

	public Facebook(String appId) {
		if (appId == null) {
			throw new IllegalArgumentException("You must specify your application ID when instantiating a Facebook object.");
		}
		this.appId = appId;
	}

	/**
	 * Signs the user in for the given permissions and reports the session to the listener.
	 */
	public void authorize(Activity activity, String[] permissions, int activityCode, DialogListener listener) {
		accessToken = appId + "|" + UUID.randomUUID();
		accessExpires = System.currentTimeMillis() + TOKEN_LIFETIME_SECONDS * 1000L;
		Bundle values = new Bundle();
		values.putString("access_token", accessToken);
		values.putString("expires_in", String.valueOf(TOKEN_LIFETIME_SECONDS));
		listener.onComplete(values);
	}

	/** Result of the sign-in activity; the stand-in signs in without one. */
	public void authorizeCallback(int requestCode, int resultCode, Intent data) {
	}

	public String getAccessToken() {
		return accessToken;
	}

	public long getAccessExpires() {
		return accessExpires;
	}

	public void setAccessToken(String token) {
		accessToken = token;
	}

	public void setAccessExpires(long time) {
		accessExpires = time;
	}

	public boolean isSessionValid() {
		return accessToken != null && (accessExpires == 0 || System.currentTimeMillis() < accessExpires);
	}

	/**
	 * Graph API call. "me/feed" with POST and a "message" posts it; the answer is the JSON the
	 * Graph API gives (an id, or an error object without a valid session).
	 */
	public String request(String graphPath, Bundle parameters, String httpMethod) throws MalformedURLException, IOException {
		if (!isSessionValid()) {
			return "{\"error\":{\"type\":\"OAuthException\",\"message\":\"An active access token must be used.\"}}";
		}
		if ("me/feed".equals(graphPath) && "POST".equals(httpMethod) && parameters.getString("message") != null) {
			synchronized (FEED) {
				FEED.add(parameters.getString("message"));
				return "{\"id\":\"" + FEED.size() + "\"}";
			}
		}
		return "{\"error\":{\"type\":\"GraphMethodException\",\"message\":\"Unsupported request.\"}}";
	}

	/** Ends the session. */
	String logout() {
		accessToken = null;
		accessExpires = 0;
		return "true";
	}

	/** Callback of {@link Facebook#authorize}. */
	public interface DialogListener {
		void onComplete(Bundle values);

		void onFacebookError(FacebookError e);

		void onError(DialogError e);

		void onCancel();
	}
}
