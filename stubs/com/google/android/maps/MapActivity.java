// Stand-in for the Google Maps v1 add-on class com.google.android.maps.MapActivity (the add-on
// is served by no registry): a plain Activity that hosts a MapView.
package com.google.android.maps;

import android.app.Activity;

/**
 * Base of the screens that show a MapView.
 */
public abstract class MapActivity extends Activity {
	/** Whether the screen shows route information (required by the map terms). */
	protected abstract boolean isRouteDisplayed();
}
