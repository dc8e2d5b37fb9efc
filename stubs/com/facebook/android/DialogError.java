// Stand-in for the old Facebook Android SDK's com.facebook.android.DialogError (not served by Maven
// Central): a failure of the sign-in dialog.
package com.facebook.android;

/** Failure of the sign-in dialog. */
public class DialogError extends Throwable {

	private static final long serialVersionUID = 1L;

	public DialogError(String message) {
		super(message);
	}
}
