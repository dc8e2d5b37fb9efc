// Stand-in for the Adobe ADMS app-measurement library (com.adobe.adms.measurement), which is not
// served by any registry. Plain stand-in: keeps the configuration and the hits in memory and sends
// nothing anywhere. Only the members the app's TrackingHelper classes call.
package com.adobe.adms.measurement;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.UUID;

public class ADMS_Measurement {

	private static ADMS_Measurement instance;

	private String reportSuiteIds;
	private String trackingServer;
	private boolean offlineTracking;
	private boolean ssl;
	private boolean debugLogging;
	private String appState;
	private final String visitorId = UUID.randomUUID().toString().replace("-", "");
	private final List<Hashtable<String, Object>> hits = new ArrayList<Hashtable<String, Object>>();

	public static synchronized ADMS_Measurement sharedInstance() {
		if (instance == null) {
			instance = new ADMS_Measurement();
		}
		return instance;
	}

	public static ADMS_Measurement sharedInstance(Context context) {
		return sharedInstance();
	}

	public void configureMeasurement(String reportSuiteIds, String trackingServer) {
		this.reportSuiteIds = reportSuiteIds;
		this.trackingServer = trackingServer;
	}

	public void setOfflineTrackingEnabled(boolean enabled) {
		offlineTracking = enabled;
	}

	public void setSSL(boolean enabled) {
		ssl = enabled;
	}

	public void setDebugLogging(boolean enabled) {
		debugLogging = enabled;
	}

	public void setAppState(String state) {
		appState = state;
	}

	public void startActivity(Activity activity) {
	}

	public void stopActivity() {
	}

	/** Records one hit (context data and variables merged, app state under "pageName" if unset). */
	public synchronized void track(Hashtable<String, Object> contextData, Hashtable<String, Object> variables) {
		Hashtable<String, Object> hit = new Hashtable<String, Object>();
		if (contextData != null) {
			hit.putAll(contextData);
		}
		if (variables != null) {
			hit.putAll(variables);
		}
		if (appState != null && !hit.containsKey("pageName")) {
			hit.put("pageName", appState);
		}
		hits.add(hit);
		// Only the newest 100 hits are kept. Nothing is sent, unlike the Adobe library, which
		// sends hits to the tracking server.
		if (hits.size() > 100) {
			hits.remove(0);
		}
	}

	/** Records an event hit. */
	public void trackEvents(String events, Hashtable<String, Object> contextData) {
		Hashtable<String, Object> vars = new Hashtable<String, Object>();
		vars.put("events", events);
		track(contextData, vars);
	}

	/** Records a hit for the given app state. */
	public void trackAppState(String state, Hashtable<String, Object> contextData) {
		setAppState(state);
		track(contextData, null);
	}

	/** Records a link hit. */
	public void trackLink(String linkUrl, String linkType, String linkName, Hashtable<String, Object> contextData,
			Hashtable<String, Object> variables) {
		Hashtable<String, Object> vars = new Hashtable<String, Object>();
		if (variables != null) {
			vars.putAll(variables);
		}
		if (linkUrl != null) {
			vars.put("linkURL", linkUrl);
		}
		if (linkName != null) {
			vars.put("linkName", linkName);
		}
		if (linkType != null) {
			vars.put("linkType", linkType);
		}
		track(contextData, vars);
	}

	public String getVisitorID() {
		return visitorId;
	}
}
