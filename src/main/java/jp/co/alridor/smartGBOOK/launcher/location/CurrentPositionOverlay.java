/*
 * Draws a pulsing current-position marker, with an optional accuracy circle, on a Google Maps
 * MapView. Callers set the GeoPoint and the last Location fix. Draw projects the point to pixels
 * and, when a fix is present and accuracy is wanted, shades a circle whose radius is the fix
 * accuracy in pixels. A background thread steps the shared icon field through eight frames and
 * posts messages to a Handler that invalidates the map, so draw runs again with the new frame.
 */
package jp.co.alridor.smartGBOOK.launcher.location;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.location.Location;
import android.os.Handler;
import android.os.Message;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.Projection;

import jp.co.alridor.smartGBOOK.R;

public class CurrentPositionOverlay extends Overlay {
	private Bitmap icon = null;
	/**
	 * Frames run out and back (base, 1, 2, 3, 3, 2, 1, base), so the pulse loops smoothly when the
	 * index wraps.
	 */
	private Bitmap icons[] = new Bitmap[8];
	private int offsetX = 0;
	private int offsetY = 0;
	private int iconWidth = 0;
	private int iconHeight = 0;
	private GeoPoint geoPoint = null;
	private Location lastFix = null;
	private boolean needAccuracy = true;
	private volatile MapView mapView = null;
	private IconAnimation animation = null;
	
	public CurrentPositionOverlay(Resources res) {
		this.icons[0] = BitmapFactory.decodeResource(res, R.drawable.ic_maps_indicator_current_position);
		this.icons[1] = BitmapFactory.decodeResource(res, R.drawable.ic_maps_indicator_current_position_anim1);
		this.icons[2] = BitmapFactory.decodeResource(res, R.drawable.ic_maps_indicator_current_position_anim2);
		this.icons[3] = BitmapFactory.decodeResource(res, R.drawable.ic_maps_indicator_current_position_anim3);
		this.icons[4] = BitmapFactory.decodeResource(res, R.drawable.ic_maps_indicator_current_position_anim3);
		this.icons[5] = BitmapFactory.decodeResource(res, R.drawable.ic_maps_indicator_current_position_anim2);
		this.icons[6] = BitmapFactory.decodeResource(res, R.drawable.ic_maps_indicator_current_position_anim1);
		this.icons[7] = BitmapFactory.decodeResource(res, R.drawable.ic_maps_indicator_current_position);
		this.icon = this.icons[0];
		iconWidth = icon.getWidth();
		iconHeight = icon.getHeight();
		// Centres the bitmap on the projected point: a 20x20 icon gives an offset of -10,-10. Size
		// is taken from frame 0 only and is used for every frame.
		offsetX = 0 - iconWidth / 2;
		offsetY = 0 - iconHeight / 2;
		// The animation thread starts here and loops until the map view leaves its window; draw
		// starts it again when needed.
		animation = new IconAnimation();
		animation.start();
	}
	
	public void setPoint(GeoPoint point) {
		this.geoPoint = point;
	}
	
	public GeoPoint getPoint() {
		return this.geoPoint;
	}
	
	public void setLastFix(Location lastFix) {
		this.lastFix = lastFix;
		// A new fix turns the accuracy circle back on even if it was switched off earlier.
		this.needAccuracy = true;
	}
	
	public void setNeedAccuracy(boolean need) {
		this.needAccuracy = need;
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		super.draw(canvas, mapView, shadow);
		// Kept so the animation thread can check the window token and the handler can invalidate
		// this view.
		this.mapView = mapView;
		if (animation == null || !animation.isAlive()) {
			animation = new IconAnimation();
			animation.start();
		}
		// Only the non-shadow pass paints, so the marker is drawn once per redraw.
		if (shadow == false && this.geoPoint != null) {
			Projection myLocProjection = mapView.getProjection();
			Point position = new Point();
			myLocProjection.toPixels(this.geoPoint, position);
			if (this.lastFix != null && this.needAccuracy) {
				// Meters are converted at the equatorial scale, and radii of 10 px or less are not
				// drawn.
				float radius = myLocProjection.metersToEquatorPixels(this.lastFix.getAccuracy());
				Paint paint = new Paint();
				paint.setAntiAlias(true);
				paint.setColor(Color.rgb(0, 191, 255));
				if (radius > 10) {
					// A translucent fill at alpha 50, then a 2 px outline at alpha 200 in the same
					// colour.
					paint.setAlpha(50);
					canvas.drawCircle(position.x, position.y, radius, paint);
					paint.setAlpha(200);
					paint.setStrokeWidth((float) 2.0);
					paint.setStyle(Paint.Style.STROKE);
					canvas.drawCircle(position.x, position.y, radius, paint);
				}
			}
			// Shifted only after the circle is drawn, so the circle stays centred on the point
			// while the bitmap's top-left corner moves up and left.
			position.offset(this.offsetX, this.offsetY);
			canvas.drawBitmap(this.icon, position.x, position.y, null);
		}
	}
	
	private Handler redrawHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Runs on the looper of the thread that built the overlay, not on the animation
			// thread.
			mapView.invalidate();
		}
	};
	
	// Cycles through the indicator frames and asks the map to redraw every 300 ms
	private class IconAnimation extends Thread {
		private int i = 0;
		
		@Override
		public void run() {
			// Runs while no view is known yet or the view is still attached. Once getWindowToken
			// returns null, the thread ends.
			while (mapView == null || mapView.getWindowToken() != null) {
				icon = icons[i];
				// Frames keep advancing, but no redraw is requested until both a view and a point
				// exist.
				if (mapView != null && geoPoint != null) {
					redrawHandler.sendMessage(Message.obtain());
				}
				i++;
				// Wraps after index 7, so a full cycle takes 8 × 300 ms = 2.4 s.
				if (i >= 8) {
					i = 0;
				}
				try {
					Thread.sleep(300);
				} catch (InterruptedException e) {}
			} 
		}
	}
}
