// Stand-in for the Google Maps v1 add-on class com.google.android.maps.OverlayItem (the add-on
// is served by no registry): one marker of an ItemizedOverlay.
package com.google.android.maps;

/**
 * A point with a title and a snippet.
 */
public class OverlayItem {
	/**
	 * There is no marker of its own here, unlike the add-on's OverlayItem, which has setMarker and
	 * getMarker.
	 */
	protected final GeoPoint mPoint;
	protected final String mTitle;
	protected final String mSnippet;

	public OverlayItem(GeoPoint point, String title, String snippet) {
		this.mPoint = point;
		this.mTitle = title;
		this.mSnippet = snippet;
	}

	public GeoPoint getPoint() {
		return mPoint;
	}

	public String getTitle() {
		return mTitle;
	}

	public String getSnippet() {
		return mSnippet;
	}
}
