// Stand-in for the old Facebook Android SDK's com.facebook.android.FacebookError (the served SDK
// signs in through Facebook's own app or site, which can't be had here): an error answer of the
// Facebook service.
package com.facebook.android;

/** Error reported by the Facebook service. */
public class FacebookError extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public FacebookError(String message) {
		super(message);
	}
}
