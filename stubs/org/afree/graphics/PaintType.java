// Stand-in for AFreeChart (org.afree.*), which no registry serves: a small replacement, written
// from the app's calls, that draws the series it is given.
package org.afree.graphics;

import android.graphics.Paint;

/**
 * How a chart part is filled or stroked.
 */
public abstract class PaintType {

	/** Sets the opacity, 0 (transparent) to 255 (opaque). */
	public abstract void setAlpha(int alpha);

	/** Sets this paint type on an Android paint. */
	public abstract void applyTo(Paint paint);
}
