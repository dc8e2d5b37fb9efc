// Stand-in for the old Facebook Android SDK's com.facebook.android.DialogError (the served SDK signs
// in through Facebook's own app or site, which can't be had here): a failure of the sign-in dialog.
package com.facebook.android;

/** Failure of the sign-in dialog. */
public class DialogError extends Throwable {

	private static final long serialVersionUID = 1L;

	public DialogError(String message) {
		super(message);
	}
}
