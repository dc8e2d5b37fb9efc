// Stand-in for the Google Maps v1 add-on class com.google.android.maps.MapView (the add-on is
// served by no registry): a plain view with a centre, a zoom level and a list of overlays. It
// draws no map tiles; it draws its overlays and does the Web Mercator pixel arithmetic that
// Projection needs (256-pixel world at zoom 0, doubled per level).
package com.google.android.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * A map view without tiles.
 */
public class MapView extends ViewGroup {
	private static final int TILE_SIZE = 256;
	private static final int MIN_ZOOM = 1;
	private static final int MAX_ZOOM = 21;
	private static final double EQUATOR_METERS = 40075016.686;
	/** Finger movement (pixels) under which a touch counts as a tap. */
	private static final float TAP_SLOP = 10f;

	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private final MapController controller = new MapController(this);
	private GeoPoint center = new GeoPoint(0, 0);
	private int zoomLevel = MIN_ZOOM;
	private boolean builtInZoomControls = false;
	private float downX;
	private float downY;

	public MapView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MapView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setWillNotDraw(false);
		setClickable(true);
	}

	/**
	 * The API key is ignored here. The Maps add-on needs a valid key to fetch tiles.
	 */
	public MapView(Context context, String apiKey) {
		this(context, (AttributeSet) null);
	}

	public MapController getController() {
		return controller;
	}

	public List<Overlay> getOverlays() {
		return overlays;
	}

	public GeoPoint getMapCenter() {
		return center;
	}

	public int getZoomLevel() {
		return zoomLevel;
	}

	/**
	 * The flag is only stored and no zoom buttons appear, unlike the add-on's MapView.
	 */
	public void setBuiltInZoomControls(boolean on) {
		builtInZoomControls = on;
	}

	/** This stand-in has no tiles to wait for, so the centre can always be drawn. */
	public boolean canCoverCenter() {
		return true;
	}

	public Projection getProjection() {
		return new MercatorProjection(center, zoomLevel, getWidth(), getHeight());
	}

	void setMapCenter(GeoPoint point) {
		center = point;
		invalidate();
	}

	int setZoomLevel(int level) {
		zoomLevel = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, level));
		invalidate();
		return zoomLevel;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).layout(0, 0, r - l, b - t);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(Color.rgb(0xE8, 0xE4, 0xD8));
		for (Overlay o : new ArrayList<Overlay>(overlays)) {
			o.draw(canvas, this, true);
		}
		for (Overlay o : new ArrayList<Overlay>(overlays)) {
			o.draw(canvas, this, false);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		List<Overlay> list = new ArrayList<Overlay>(overlays);
		for (int i = list.size() - 1; i >= 0; i--) {
			if (list.get(i).onTouchEvent(event, this)) {
				return true;
			}
		}
		// A drag never pans the map here, unlike the add-on's MapView, which moves the centre with
		// the finger.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getX();
			downY = event.getY();
			return true;
		case MotionEvent.ACTION_UP:
			if (Math.abs(event.getX() - downX) < TAP_SLOP && Math.abs(event.getY() - downY) < TAP_SLOP) {
				GeoPoint p = getProjection().fromPixels((int) event.getX(), (int) event.getY());
				for (int i = list.size() - 1; i >= 0; i--) {
					if (list.get(i).onTap(p, this)) {
						return true;
					}
				}
			}
			return true;
		default:
			return true;
		}
	}

	/**
	 * Web Mercator arithmetic for one centre, zoom level and view size.
	 */
	static class MercatorProjection implements Projection {
		private final double worldSize;
		private final double centerX;
		private final double centerY;
		private final int width;
		private final int height;

		MercatorProjection(GeoPoint center, int zoom, int width, int height) {
			this.worldSize = TILE_SIZE * Math.pow(2, zoom);
			this.centerX = worldX(center.getLongitudeE6());
			this.centerY = worldY(center.getLatitudeE6());
			this.width = width;
			this.height = height;
		}

		private double worldX(int lonE6) {
			return (lonE6 / 1E6 + 180.0) / 360.0 * worldSize;
		}

		private double worldY(int latE6) {
			double lat = Math.toRadians(latE6 / 1E6);
			return (1.0 - Math.log(Math.tan(lat) + 1.0 / Math.cos(lat)) / Math.PI) / 2.0 * worldSize;
		}

		public Point toPixels(GeoPoint in, Point out) {
			if (out == null) {
				out = new Point();
			}
			out.x = (int) Math.round(worldX(in.getLongitudeE6()) - centerX + width / 2.0);
			out.y = (int) Math.round(worldY(in.getLatitudeE6()) - centerY + height / 2.0);
			return out;
		}

		public GeoPoint fromPixels(int x, int y) {
			double wx = x - width / 2.0 + centerX;
			double wy = y - height / 2.0 + centerY;
			double lon = wx / worldSize * 360.0 - 180.0;
			double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1.0 - 2.0 * wy / worldSize))));
			return new GeoPoint((int) Math.round(lat * 1E6), (int) Math.round(lon * 1E6));
		}

		public float metersToEquatorPixels(float meters) {
			return (float) (meters / (EQUATOR_METERS / worldSize));
		}
	}
}
