// Stand-in for AFreeChart (org.afree.*), which no registry serves: a small replacement, written
// from the app's calls, that draws the series it is given.
package org.afree.graphics;

import android.graphics.Paint;

/**
 * One ARGB colour.
 */
public class SolidColor extends PaintType {

	private int color;

	public SolidColor(int color) {
		this.color = color;
	}

	public int getColor() {
		return color;
	}

	@Override
	public void setAlpha(int alpha) {
		color = (color & 0x00ffffff) | ((alpha & 0xff) << 24);
	}

	@Override
	public void applyTo(Paint paint) {
		paint.setColor(color);
	}
}
