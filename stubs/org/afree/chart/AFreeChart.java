// Stand-in for AFreeChart (org.afree.*), which no registry serves: a small replacement, written
// from the app's calls, that draws the series it is given.
package org.afree.chart;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;

import java.util.List;

import org.afree.chart.plot.XYPlot;
import org.afree.graphics.PaintType;
import org.afree.graphics.SolidColor;
import org.afree.graphics.geom.Font;
import org.afree.graphics.geom.RectShape;

/**
 * A chart: an optional title on top, the plot, and an optional legend of the series below it.
 */
public class AFreeChart {

	public static final Font DEFAULT_TITLE_FONT = new Font("SansSerif", Typeface.BOLD, 18);

	private final String title;
	private final Font titleFont;
	private final XYPlot plot;
	private final boolean legend;
	private PaintType backgroundPaintType = new SolidColor(0xffffffff);
	/**
	 * The border is drawn by default here, whereas AFreeChart leaves it off until it is set
	 * visible.
	 */
	private boolean borderVisible = true;

	public AFreeChart(String title, Font titleFont, XYPlot plot, boolean createLegend) {
		this.title = title;
		this.titleFont = titleFont;
		this.plot = plot;
		this.legend = createLegend;
	}

	public XYPlot getPlot() {
		return plot;
	}

	public void setBackgroundPaintType(PaintType paintType) {
		this.backgroundPaintType = paintType;
	}

	public void setBorderVisible(boolean visible) {
		this.borderVisible = visible;
	}

	/** Draws the whole chart inside area. */
	public void draw(Canvas canvas, RectShape area) {
		RectF rect = new RectF((float) area.getX(), (float) area.getY(),
				(float) (area.getX() + area.getWidth()), (float) (area.getY() + area.getHeight()));
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		backgroundPaintType.applyTo(paint);
		canvas.drawRect(rect, paint);
		if (borderVisible) {
			Paint border = new Paint();
			border.setStyle(Paint.Style.STROKE);
			border.setColor(0xff808080);
			canvas.drawRect(rect, border);
		}

		RectF plotArea = new RectF(rect);
		Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
		if (title != null && title.length() > 0) {
			titleFont.applyTo(text);
			text.setColor(0xff000000);
			text.setTextAlign(Paint.Align.CENTER);
			canvas.drawText(title, rect.centerX(), rect.top + text.getTextSize(), text);
			plotArea.top += text.getTextSize() + 8;
		}
		if (legend) {
			List<XYPlot.LegendItem> items = plot.getLegendItems();
			text.setTypeface(Typeface.DEFAULT);
			text.setTextSize(Math.max(12, rect.height() / 16));
			text.setTextAlign(Paint.Align.LEFT);
			float size = text.getTextSize();
			float y = rect.bottom - size / 2;
			float x = rect.left + size;
			for (XYPlot.LegendItem item : items) {
				item.paintType.applyTo(paint);
				canvas.drawRect(x, y - size * 0.8f, x + size * 0.8f, y, paint);
				text.setColor(0xff808080);
				canvas.drawText(item.label, x + size, y, text);
				x += size * 2 + text.measureText(item.label);
			}
			plotArea.bottom -= size * 1.5f;
		}
		plot.draw(canvas, plotArea);
	}
}
