// Stand-in for AFreeChart (org.afree.*), which no registry serves: a small replacement, written
// from the app's calls, that draws the series it is given.
package org.afree.graphics.geom;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * An oval given by its bounds (x, y, width, height) relative to the point it marks.
 */
public class OvalShape {

	private final float x;
	private final float y;
	private final float width;
	private final float height;

	public OvalShape(float x, float y, float width, float height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	/** Fills the oval around the point (px, py). */
	public void fill(Canvas canvas, float px, float py, Paint paint) {
		canvas.drawOval(new RectF(px + x, py + y, px + x + width, py + y + height), paint);
	}
}
