// Stand-in for AFreeChart (org.afree.*), which no registry serves: a small replacement, written
// from the app's calls, that draws the series it is given.
package org.afree.chart.renderer.xy;

import android.graphics.Canvas;
import android.graphics.RectF;

import org.afree.chart.axis.ValueAxis;
import org.afree.data.xy.XYDataset;
import org.afree.graphics.PaintType;
import org.afree.graphics.geom.OvalShape;

/**
 * Draws the items of a dataset's series inside the plot's data area.
 */
public interface XYItemRenderer {

	void setSeriesPaintType(int series, PaintType paintType);

	PaintType getSeriesPaintType(int series);

	/** Line width in pixels. */
	void setSeriesStroke(int series, float width);

	/** Mark drawn at every item. */
	void setSeriesShape(int series, OvalShape shape);

	void drawSeries(Canvas canvas, RectF dataArea, XYDataset dataset, int series, ValueAxis domainAxis, ValueAxis rangeAxis);
}
