// Stand-in for the old Facebook Android SDK's com.facebook.android.AsyncFacebookRunner (the served
// SDK signs in through Facebook's own app or site, which can't be had here): runs a session's
// logout on a background thread.
package com.facebook.android;

import android.content.Context;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

/**
 * Runs calls of a {@link Facebook} session off the calling thread.
 */
public class AsyncFacebookRunner {

	private final Facebook facebook;

	public AsyncFacebookRunner(Facebook facebook) {
		this.facebook = facebook;
	}

	/** Ends the session and reports the answer to the listener from a background thread. */
	public void logout(Context context, final RequestListener listener) {
		new Thread() {
			@Override
			public void run() {
				listener.onComplete(facebook.logout(), null);
			}
		}.start();
	}

	/** Callback of a background call. */
	public interface RequestListener {
		void onComplete(String response, Object state);

		void onIOException(IOException e, Object state);

		void onFileNotFoundException(FileNotFoundException e, Object state);

		void onMalformedURLException(MalformedURLException e, Object state);

		void onFacebookError(FacebookError e, Object state);
	}
}
