// Stand-in for AFreeChart (org.afree.*), which no registry serves: a small replacement, written
// from the app's calls, that draws the series it is given.
package org.afree.chart.renderer.xy;

import android.graphics.Paint;

import java.util.HashMap;
import java.util.Map;

import org.afree.graphics.PaintType;
import org.afree.graphics.SolidColor;
import org.afree.graphics.geom.OvalShape;

/**
 * The per-series paint, line width and shape the renderers share.
 */
public abstract class AbstractXYItemRenderer implements XYItemRenderer {

	private static final int[] DEFAULT_COLORS = { 0xff3366cc, 0xffdc3912, 0xffff9900, 0xff109618 };

	private final Map<Integer, PaintType> paints = new HashMap<Integer, PaintType>();
	private final Map<Integer, Float> strokes = new HashMap<Integer, Float>();
	private final Map<Integer, OvalShape> shapes = new HashMap<Integer, OvalShape>();

	@Override
	public void setSeriesPaintType(int series, PaintType paintType) {
		paints.put(series, paintType);
	}

	@Override
	public PaintType getSeriesPaintType(int series) {
		PaintType paintType = paints.get(series);
		// An unset series gets a fresh default colour on each call, where the library's getter
		// gives null.
		return paintType != null ? paintType : new SolidColor(DEFAULT_COLORS[series % DEFAULT_COLORS.length]);
	}

	@Override
	public void setSeriesStroke(int series, float width) {
		strokes.put(series, width);
	}

	@Override
	public void setSeriesShape(int series, OvalShape shape) {
		shapes.put(series, shape);
	}

	protected OvalShape getSeriesShape(int series) {
		return shapes.get(series);
	}

	/** An anti-aliased paint in the series' colour and line width. */
	protected Paint seriesPaint(int series, Paint.Style style) {
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		getSeriesPaintType(series).applyTo(paint);
		paint.setStyle(style);
		Float width = strokes.get(series);
		paint.setStrokeWidth(width != null ? width : 1f);
		return paint;
	}
}
