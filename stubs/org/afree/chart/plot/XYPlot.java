// Stand-in for AFreeChart (org.afree.*), which no registry serves: a small replacement, written
// from the app's calls, that draws the series it is given.
package org.afree.chart.plot;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.afree.chart.axis.ValueAxis;
import org.afree.chart.renderer.xy.XYItemRenderer;
import org.afree.data.xy.IntervalXYDataset;
import org.afree.data.xy.XYDataset;
import org.afree.graphics.PaintType;
import org.afree.graphics.SolidColor;

/**
 * Datasets drawn against one domain axis (bottom) and one or more range axes (axis 0 on the left,
 * the others on the right); each dataset uses the renderer and range axis of its index unless
 * mapped to another axis.
 */
public class XYPlot {

	/** A legend entry: series name and colour. */
	public static class LegendItem {
		public final String label;
		public final PaintType paintType;

		LegendItem(String label, PaintType paintType) {
			this.label = label;
			this.paintType = paintType;
		}
	}

	private final ValueAxis domainAxis;
	private final Map<Integer, XYDataset> datasets = new TreeMap<Integer, XYDataset>();
	private final Map<Integer, XYItemRenderer> renderers = new TreeMap<Integer, XYItemRenderer>();
	private final Map<Integer, ValueAxis> rangeAxes = new TreeMap<Integer, ValueAxis>();
	private final Map<Integer, Integer> datasetToRangeAxis = new TreeMap<Integer, Integer>();
	private DatasetRenderingOrder renderingOrder = DatasetRenderingOrder.FORWARD;
	private PlotOrientation orientation = PlotOrientation.VERTICAL;
	private PaintType backgroundPaintType = new SolidColor(0xffffffff);
	private boolean domainGridlinesVisible = true;
	private PaintType rangeGridlinePaintType = new SolidColor(0xffc0c0c0);

	public XYPlot(XYDataset dataset, ValueAxis domainAxis, ValueAxis rangeAxis, XYItemRenderer renderer) {
		this.domainAxis = domainAxis;
		setDataset(0, dataset);
		setRangeAxis(0, rangeAxis);
		setRenderer(0, renderer);
	}

	public void setDataset(int index, XYDataset dataset) {
		datasets.put(index, dataset);
	}

	public void setRangeAxis(int index, ValueAxis axis) {
		rangeAxes.put(index, axis);
	}

	public void setRenderer(int index, XYItemRenderer renderer) {
		renderers.put(index, renderer);
	}

	public void mapDatasetToRangeAxis(int index, int axisIndex) {
		datasetToRangeAxis.put(index, axisIndex);
	}

	public void setDatasetRenderingOrder(DatasetRenderingOrder order) {
		// Stored but never read: draw always takes the datasets in ascending index order, so later
		// ones lie on top. In AFreeChart, the order set here decides which datasets are drawn
		// first.
		this.renderingOrder = order;
	}

	public void setOrientation(PlotOrientation orientation) {
		// Stored but never read: draw always lays the domain along x and the values up the y axis.
		// In AFreeChart, a horizontal orientation swaps the two axes.
		this.orientation = orientation;
	}

	public void setBackgroundPaintType(PaintType paintType) {
		this.backgroundPaintType = paintType;
	}

	public void setDomainGridlinesVisible(boolean visible) {
		this.domainGridlinesVisible = visible;
	}

	public void setRangeGridlinePaintType(PaintType paintType) {
		this.rangeGridlinePaintType = paintType;
	}

	/** Series names and colours of every drawn dataset, for the legend. */
	public List<LegendItem> getLegendItems() {
		List<LegendItem> items = new ArrayList<LegendItem>();
		for (Map.Entry<Integer, XYDataset> entry : datasets.entrySet()) {
			XYDataset dataset = entry.getValue();
			XYItemRenderer renderer = rendererFor(entry.getKey());
			if (dataset == null || renderer == null) {
				continue;
			}
			for (int s = 0; s < dataset.getSeriesCount(); s++) {
				items.add(new LegendItem(String.valueOf(dataset.getSeriesKey(s)), renderer.getSeriesPaintType(s)));
			}
		}
		return items;
	}

	private XYItemRenderer rendererFor(int index) {
		XYItemRenderer renderer = renderers.get(index);
		return renderer != null ? renderer : renderers.get(0);
	}

	private ValueAxis rangeAxisFor(int index) {
		Integer axisIndex = datasetToRangeAxis.get(index);
		ValueAxis axis = rangeAxes.get(axisIndex != null ? axisIndex : index);
		return axis != null ? axis : rangeAxes.get(0);
	}

	/** Draws axes, gridlines and every dataset inside area. */
	public void draw(Canvas canvas, RectF area) {
		autoRange();
		Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
		ValueAxis left = rangeAxes.get(0);
		float leftWidth = labelWidth(left, text) + 8;
		float rightWidth = 8;
		for (Map.Entry<Integer, ValueAxis> entry : rangeAxes.entrySet()) {
			if (entry.getKey() != 0) {
				rightWidth = Math.max(rightWidth, labelWidth(entry.getValue(), text) + 8);
			}
		}
		domainAxis.getTickLabelFont().applyTo(text);
		float bottomHeight = text.getTextSize() + 8;
		RectF data = new RectF(area.left + leftWidth, area.top + 8, area.right - rightWidth, area.bottom - bottomHeight);

		Paint paint = new Paint();
		backgroundPaintType.applyTo(paint);
		canvas.drawRect(data, paint);

		Paint grid = new Paint();
		rangeGridlinePaintType.applyTo(grid);
		for (ValueAxis.Tick tick : left.refreshTicks()) {
			float y = left.valueToPixel(tick.value, data.bottom, data.top);
			canvas.drawLine(data.left, y, data.right, y, grid);
		}
		for (ValueAxis.Tick tick : domainAxis.refreshTicks()) {
			float x = domainAxis.valueToPixel(tick.value, data.left, data.right);
			if (domainGridlinesVisible) {
				canvas.drawLine(x, data.top, x, data.bottom, grid);
			}
			domainAxis.getTickLabelPaintType().applyTo(text);
			text.setTextAlign(Paint.Align.CENTER);
			canvas.drawText(tick.label, x, area.bottom - 4, text);
		}
		drawAxisLine(canvas, domainAxis, data.left, data.bottom, data.right, data.bottom);
		for (Map.Entry<Integer, ValueAxis> entry : rangeAxes.entrySet()) {
			ValueAxis axis = entry.getValue();
			boolean onLeft = entry.getKey() == 0;
			float x = onLeft ? data.left : data.right;
			axis.getTickLabelFont().applyTo(text);
			axis.getTickLabelPaintType().applyTo(text);
			text.setTextAlign(onLeft ? Paint.Align.RIGHT : Paint.Align.LEFT);
			for (ValueAxis.Tick tick : axis.refreshTicks()) {
				float y = axis.valueToPixel(tick.value, data.bottom, data.top);
				canvas.drawText(tick.label, onLeft ? x - 4 : x + 4, y + text.getTextSize() / 3, text);
			}
			drawAxisLine(canvas, axis, x, data.top, x, data.bottom);
		}

		for (Map.Entry<Integer, XYDataset> entry : datasets.entrySet()) {
			XYDataset dataset = entry.getValue();
			XYItemRenderer renderer = rendererFor(entry.getKey());
			if (dataset == null || renderer == null) {
				continue;
			}
			canvas.save();
			canvas.clipRect(data);
			for (int s = 0; s < dataset.getSeriesCount(); s++) {
				renderer.drawSeries(canvas, data, dataset, s, domainAxis, rangeAxisFor(entry.getKey()));
			}
			canvas.restore();
		}
	}

	private static void drawAxisLine(Canvas canvas, ValueAxis axis, float x0, float y0, float x1, float y1) {
		if (axis.isAxisLineVisible()) {
			Paint paint = new Paint();
			axis.getAxisLinePaintType().applyTo(paint);
			canvas.drawLine(x0, y0, x1, y1, paint);
		}
	}

	private static float labelWidth(ValueAxis axis, Paint text) {
		axis.getTickLabelFont().applyTo(text);
		float width = 0;
		for (ValueAxis.Tick tick : axis.refreshTicks()) {
			width = Math.max(width, text.measureText(tick.label));
		}
		return width;
	}

	/** Fits the axes left on auto range to the data they show. */
	private void autoRange() {
		double minX = Double.MAX_VALUE;
		double maxX = -Double.MAX_VALUE;
		for (Map.Entry<Integer, XYDataset> entry : datasets.entrySet()) {
			XYDataset dataset = entry.getValue();
			if (dataset == null) {
				continue;
			}
			ValueAxis axis = rangeAxisFor(entry.getKey());
			double maxY = 0;
			double minY = 0;
			for (int s = 0; s < dataset.getSeriesCount(); s++) {
				for (int i = 0; i < dataset.getItemCount(s); i++) {
					boolean interval = dataset instanceof IntervalXYDataset;
					minX = Math.min(minX, interval ? ((IntervalXYDataset) dataset).getStartXValue(s, i) : dataset.getXValue(s, i));
					maxX = Math.max(maxX, interval ? ((IntervalXYDataset) dataset).getEndXValue(s, i) : dataset.getXValue(s, i));
					minY = Math.min(minY, dataset.getYValue(s, i));
					maxY = Math.max(maxY, dataset.getYValue(s, i));
				}
			}
			if (axis.isAutoRange() && maxY > minY) {
				axis.setRange(minY, maxY * 1.05);
			}
		}
		if (domainAxis.isAutoRange() && maxX > minX) {
			domainAxis.setRange(minX, maxX);
		}
	}
}
