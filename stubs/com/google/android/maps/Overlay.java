// Stand-in for the Google Maps v1 add-on class com.google.android.maps.Overlay (the add-on is
// served by no registry): something drawn over a MapView that may take taps and touches.
package com.google.android.maps;

import android.graphics.Canvas;
import android.view.MotionEvent;

/**
 * A layer of a MapView. The map draws its overlays in list order (shadow pass, then normal pass)
 * and offers taps to them from the top one down.
 */
public abstract class Overlay {
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
	}

	/** Called with the map point under a tap; true when this overlay used the tap. */
	public boolean onTap(GeoPoint p, MapView mapView) {
		return false;
	}

	/** Called with each touch event on the map; true when this overlay used it. */
	public boolean onTouchEvent(MotionEvent e, MapView mapView) {
		return false;
	}
}
