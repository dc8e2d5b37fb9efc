// Stand-in for the Google Maps v1 add-on class com.google.android.maps.MapController (the add-on
// is served by no registry): moves and zooms the MapView it belongs to.
package com.google.android.maps;

/**
 * Centre and zoom control of one MapView.
 */
public class MapController {
	private final MapView mapView;

	MapController(MapView mapView) {
		this.mapView = mapView;
	}

	/** Moves the centre to {@code point} (no animation in this stand-in). */
	public void animateTo(GeoPoint point) {
		setCenter(point);
	}

	public void setCenter(GeoPoint point) {
		mapView.setMapCenter(point);
	}

	/** Sets the zoom level (1..21); returns the level in force. */
	public int setZoom(int zoomLevel) {
		return mapView.setZoomLevel(zoomLevel);
	}
}
