// Stand-in for the Google Maps v1 add-on class com.google.android.maps.ItemizedOverlay (the
// add-on is served by no registry): a list of markers drawn at their points, with tap and focus
// handling.
package com.google.android.maps;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;

/**
 * Markers supplied by the subclass through {@link #size()} and {@link #createItem(int)}, read
 * again on each {@link #populate()}.
 *
 * @param <Item> the marker type
 */
public abstract class ItemizedOverlay<Item extends OverlayItem> extends Overlay {
	private final Drawable defaultMarker;
	private final ArrayList<Item> items = new ArrayList<Item>();
	private int lastFocusedIndex = -1;
	private Item focus = null;

	public ItemizedOverlay(Drawable defaultMarker) {
		this.defaultMarker = defaultMarker;
	}

	/** Sets the bounds so that the bottom centre of the drawable is the point. */
	protected static Drawable boundCenterBottom(Drawable d) {
		int w = d.getIntrinsicWidth();
		int h = d.getIntrinsicHeight();
		d.setBounds(-w / 2, -h, w - w / 2, 0);
		return d;
	}

	protected abstract Item createItem(int i);

	public abstract int size();

	/** Reads all items from the subclass again. */
	protected final void populate() {
		items.clear();
		int n = size();
		for (int i = 0; i < n; i++) {
			items.add(createItem(i));
		}
		if (focus != null && !items.contains(focus)) {
			focus = null;
		}
	}

	protected void setLastFocusedIndex(int lastFocusedIndex) {
		this.lastFocusedIndex = lastFocusedIndex;
	}

	public void setFocus(Item item) {
		focus = item;
		if (item != null) {
			lastFocusedIndex = items.indexOf(item);
		}
	}

	public Item getFocus() {
		return focus;
	}

	/** Called with the index of a tapped item; true when the tap was used. */
	protected boolean onTap(int index) {
		return false;
	}

	@Override
	public boolean onTap(GeoPoint p, MapView mapView) {
		Projection projection = mapView.getProjection();
		Point tap = projection.toPixels(p, null);
		Point at = new Point();
		// the top-most (last drawn) marker wins
		for (int i = items.size() - 1; i >= 0; i--) {
			Item item = items.get(i);
			projection.toPixels(item.getPoint(), at);
			// Every item is hit-tested with the default marker's bounds. The Maps add-on uses each
			// item's own marker.
			Rect bounds = defaultMarker.getBounds();
			if (bounds.contains(tap.x - at.x, tap.y - at.y)) {
				return onTap(i);
			}
		}
		return false;
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		// No shadow is drawn in this pass, unlike the Maps add-on, which draws a shadow of each
		// marker.
		if (shadow) {
			return;
		}
		Projection projection = mapView.getProjection();
		Point at = new Point();
		for (int i = 0; i < items.size(); i++) {
			Item item = items.get(i);
			projection.toPixels(item.getPoint(), at);
			Drawable d = defaultMarker;
			canvas.save();
			canvas.translate(at.x, at.y);
			d.draw(canvas);
			canvas.restore();
		}
	}
}
