// Stand-in for the old Facebook Android SDK's com.facebook.android.FacebookError (not served by
// Maven Central): an error answer of the Facebook service.
package com.facebook.android;

/** Error reported by the Facebook service. */
public class FacebookError extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public FacebookError(String message) {
		super(message);
	}
}
