package jp.co.alridor.smartGBOOK.navi;

import android.location.GpsStatus;
import android.location.LocationManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLocationManager;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The GPS device for the navigation's GPSManager: Robolectric's SDK 35 location manager refuses
 * the GpsStatus listener that the app registers (an API Android keeps for apps that target 30 or
 * lower); this one keeps the listener registered like such a device does.
 */
@Implements(LocationManager.class)
public class ShadowGpsLocationManager extends ShadowLocationManager {

	/**
	 * Keeps the registration order, and a listener added twice is held once.
	 */
	private final Set<GpsStatus.Listener> gpsStatusListeners = new LinkedHashSet<>();

	@Implementation
	@Override
	protected boolean addGpsStatusListener(GpsStatus.Listener listener) {
		gpsStatusListeners.add(listener);
		// Always accepted, as on a device where GPS status is available.
		return true;
	}

	@Implementation
	@Override
	protected void removeGpsStatusListener(GpsStatus.Listener listener) {
		gpsStatusListeners.remove(listener);
	}
}
