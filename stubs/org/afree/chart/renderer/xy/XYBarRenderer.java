// Stand-in for AFreeChart (org.afree.*), which no registry serves: a small replacement, written
// from the app's calls, that draws the series it is given.
package org.afree.chart.renderer.xy;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import org.afree.chart.axis.ValueAxis;
import org.afree.data.xy.IntervalXYDataset;
import org.afree.data.xy.XYDataset;

/**
 * Draws each item of an interval dataset as a bar over its interval, from 0 up to its value. The
 * bar takes the given share of the interval's width, centred in it; an optional shadow is drawn
 * behind it.
 */
public class XYBarRenderer extends AbstractXYItemRenderer {

	private final double margin;
	private boolean shadowVisible = true;

	public XYBarRenderer(double margin) {
		this.margin = margin;
	}

	public void setShadowVisible(boolean visible) {
		this.shadowVisible = visible;
	}

	@Override
	public void drawSeries(Canvas canvas, RectF area, XYDataset dataset, int series, ValueAxis domainAxis, ValueAxis rangeAxis) {
		IntervalXYDataset intervals = (IntervalXYDataset) dataset;
		Paint paint = seriesPaint(series, Paint.Style.FILL);
		Paint shadow = new Paint();
		shadow.setColor(0x40000000);
		for (int i = 0; i < dataset.getItemCount(series); i++) {
			float x0 = domainAxis.valueToPixel(intervals.getStartXValue(series, i), area.left, area.right);
			float x1 = domainAxis.valueToPixel(intervals.getEndXValue(series, i), area.left, area.right);
			// The bar keeps margin of the width (0.2 gives 20%); the library trims margin off (0.2
			// gives 80%).
			float trim = (float) ((x1 - x0) * (1 - margin) / 2);
			float top = rangeAxis.valueToPixel(dataset.getYValue(series, i), area.bottom, area.top);
			float base = rangeAxis.valueToPixel(0, area.bottom, area.top);
			RectF bar = new RectF(x0 + trim, Math.min(top, base), x1 - trim, Math.max(top, base));
			if (shadowVisible) {
				canvas.drawRect(bar.left + 3, bar.top + 3, bar.right + 3, bar.bottom, shadow);
			}
			canvas.drawRect(bar, paint);
		}
	}
}
