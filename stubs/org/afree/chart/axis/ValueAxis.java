// Stand-in for AFreeChart (org.afree.*), which no registry serves: a small replacement, written
// from the app's calls, that draws the series it is given.
package org.afree.chart.axis;

import android.graphics.Typeface;

import java.util.List;

import org.afree.graphics.PaintType;
import org.afree.graphics.SolidColor;
import org.afree.graphics.geom.Font;

/**
 * An axis over a range of values, with its line and tick labels.
 */
public abstract class ValueAxis {

	/** One tick: its value on the axis and its label. */
	public static class Tick {
		public final double value;
		public final String label;

		public Tick(double value, String label) {
			this.value = value;
			this.label = label;
		}
	}

	private final String label;
	private double lower = 0.0;
	private double upper = 1.0;
	private boolean autoRange = true;
	private boolean axisLineVisible = true;
	private PaintType axisLinePaintType = new SolidColor(0xff808080);
	private PaintType tickLabelPaintType = new SolidColor(0xff404040);
	private Font tickLabelFont = new Font("SansSerif", Typeface.NORMAL, 10);
	TickUnits standardTickUnits;

	protected ValueAxis(String label) {
		this.label = label;
	}

	public String getLabel() {
		return label;
	}

	/** The values in range where ticks are drawn, in order. */
	public abstract List<Tick> refreshTicks();

	/**
	 * Unlike AFreeChart, this does not switch auto-range off and does not reject a lower bound
	 * above the upper one.
	 */
	public void setRange(double lower, double upper) {
		this.lower = lower;
		this.upper = upper;
	}

	public double getLowerBound() {
		return lower;
	}

	public double getUpperBound() {
		return upper;
	}

	public void setAutoRange(boolean auto) {
		this.autoRange = auto;
	}

	public boolean isAutoRange() {
		return autoRange;
	}

	public void setAxisLineVisible(boolean visible) {
		this.axisLineVisible = visible;
	}

	public boolean isAxisLineVisible() {
		return axisLineVisible;
	}

	public void setAxisLinePaintType(PaintType paintType) {
		this.axisLinePaintType = paintType;
	}

	public PaintType getAxisLinePaintType() {
		return axisLinePaintType;
	}

	public void setTickLabelPaintType(PaintType paintType) {
		this.tickLabelPaintType = paintType;
	}

	public PaintType getTickLabelPaintType() {
		return tickLabelPaintType;
	}

	public void setTickLabelFont(Font font) {
		this.tickLabelFont = font;
	}

	public Font getTickLabelFont() {
		return tickLabelFont;
	}

	public void setStandardTickUnits(TickUnits units) {
		this.standardTickUnits = units;
	}

	/** Maps a value to a pixel between from (lower bound) and to (upper bound). */
	public float valueToPixel(double value, float from, float to) {
		if (upper == lower) {
			return from;
		}
		return (float) (from + (value - lower) / (upper - lower) * (to - from));
	}
}
