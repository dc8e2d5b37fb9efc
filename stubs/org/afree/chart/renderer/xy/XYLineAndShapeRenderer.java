// Stand-in for AFreeChart (org.afree.*), which no registry serves: a small replacement, written
// from the app's calls, that draws the series it is given.
package org.afree.chart.renderer.xy;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import org.afree.chart.axis.ValueAxis;
import org.afree.data.xy.XYDataset;
import org.afree.graphics.geom.OvalShape;

/**
 * Joins a series' items with a line and marks each item with the series' shape (if one is set).
 */
public class XYLineAndShapeRenderer extends AbstractXYItemRenderer {

	@Override
	public void drawSeries(Canvas canvas, RectF area, XYDataset dataset, int series, ValueAxis domainAxis, ValueAxis rangeAxis) {
		Paint line = seriesPaint(series, Paint.Style.STROKE);
		Paint fill = seriesPaint(series, Paint.Style.FILL);
		OvalShape shape = getSeriesShape(series);
		Path path = new Path();
		for (int i = 0; i < dataset.getItemCount(series); i++) {
			float x = domainAxis.valueToPixel(dataset.getXValue(series, i), area.left, area.right);
			float y = rangeAxis.valueToPixel(dataset.getYValue(series, i), area.bottom, area.top);
			if (i == 0) {
				path.moveTo(x, y);
			} else {
				path.lineTo(x, y);
			}
			// Without a set shape no mark is drawn; the library draws a default shape per series.
			if (shape != null) {
				shape.fill(canvas, x, y, fill);
			}
		}
		canvas.drawPath(path, line);
	}
}
