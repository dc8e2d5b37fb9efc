// Stand-in for the Google Maps v1 add-on interface com.google.android.maps.Projection (the
// add-on is served by no registry): screen pixels <-> GeoPoint for a MapView.
package com.google.android.maps;

import android.graphics.Point;

/**
 * Converts between map coordinates and the pixels of the view showing them.
 */
public interface Projection {
	/** Pixel position of {@code in} on the view; fills {@code out} (or a new Point) and returns it. */
	Point toPixels(GeoPoint in, Point out);

	/** Map point under the pixel (x, y) of the view. */
	GeoPoint fromPixels(int x, int y);

	/** Pixels that {@code meters} span at the equator at the current zoom level. */
	float metersToEquatorPixels(float meters);
}
