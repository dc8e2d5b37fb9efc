// Stand-in for AFreeChart (org.afree.*), which no registry serves: a small replacement, written
// from the app's calls, that draws the series it is given.
package org.afree.graphics;

import android.graphics.Paint;

/**
 * One ARGB colour.
 */
public class SolidColor extends PaintType {

	private final int color;

	public SolidColor(int color) {
		this.color = color;
	}

	public int getColor() {
		return color;
	}

	@Override
	public void applyTo(Paint paint) {
		paint.setColor(color);
	}
}
