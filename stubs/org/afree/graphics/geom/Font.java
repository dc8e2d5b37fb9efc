// Stand-in for AFreeChart (org.afree.*), which no registry serves: a small replacement, written
// from the app's calls, that draws the series it is given.
package org.afree.graphics.geom;

import android.graphics.Paint;
import android.graphics.Typeface;

/**
 * A typeface name, style (Typeface.NORMAL, BOLD...) and size in pixels.
 */
public class Font {

	private final Typeface typeface;
	private final int size;

	public Font(String name, int style, int size) {
		this.typeface = Typeface.create(name, style);
		this.size = size;
	}

	public int getSize() {
		return size;
	}

	/** Sets typeface and size on an Android paint. */
	public void applyTo(Paint paint) {
		paint.setTypeface(typeface);
		paint.setTextSize(size);
	}
}
