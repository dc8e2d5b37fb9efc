// Stand-in for Firebase Cloud Messaging's FirebaseMessagingService (firebase-messaging is not served
// by Maven Central). Only the members the app calls; the platform's message delivery is replaced by
// whoever starts the service and calls onMessageReceived/onNewToken (tests, a push stand-in).
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Base class of a service that receives push messages and registration tokens.
 */
public class FirebaseMessagingService extends Service {

	/** Called for each data/notification message that reaches the app. */
	public void onMessageReceived(RemoteMessage message) {
	}

	/** Called when the messaging service issues a new registration token for this device. */
	public void onNewToken(String token) {
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
