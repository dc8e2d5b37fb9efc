// Stand-in for Firebase Cloud Messaging's RemoteMessage (firebase-messaging is not served by Maven
// Central). Only the members the app calls. A message is read from a Bundle: "from" is the sender,
// "gcm.notification.body" the notification body, every other key that does
// not start with "gcm." or "google." a data entry.
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * A push message: sender, data payload and an optional notification part.
 */
public class RemoteMessage {

	private final String from;
	private final Map<String, String> data = new HashMap<String, String>();
	private final Notification notification;

	public RemoteMessage(Bundle bundle) {
		from = bundle.getString("from");
		for (String key : bundle.keySet()) {
			Object value = bundle.get(key);
			if (!key.equals("from") && !key.startsWith("gcm.") && !key.startsWith("google.") && value != null) {
				data.put(key, value.toString());
			}
		}
		String body = bundle.getString("gcm.notification.body");
		notification = body != null ? new Notification(body) : null;
	}

	public String getFrom() {
		return from;
	}

	/** The data payload (never null). */
	public Map<String, String> getData() {
		return Collections.unmodifiableMap(data);
	}

	/** The notification part, or null when the message has none. */
	public Notification getNotification() {
		return notification;
	}

	/** Notification part of a message. */
	public static class Notification {
		private final String body;

		Notification(String body) {
			this.body = body;
		}

		public String getBody() {
			return body;
		}
	}
}
