// Stand-in for AFreeChart (org.afree.*), which no registry serves: a small replacement, written
// from the app's calls, that draws the series it is given.
package org.afree.data.time;

import java.util.ArrayList;
import java.util.List;

import org.afree.data.xy.IntervalXYDataset;

/**
 * Time series as an x/y dataset: x is a time in milliseconds (the period's start, middle or end,
 * see setXPosition), the interval is the whole period.
 */
public class TimeSeriesCollection implements IntervalXYDataset {

	private final List<TimeSeries> series = new ArrayList<TimeSeries>();
	private TimePeriodAnchor xPosition = TimePeriodAnchor.START;

	public TimeSeriesCollection(TimeSeries series) {
		this.series.add(series);
	}

	public void setXPosition(TimePeriodAnchor anchor) {
		this.xPosition = anchor;
	}

	@Override
	public int getSeriesCount() {
		return series.size();
	}

	@Override
	public Comparable getSeriesKey(int s) {
		return series.get(s).getKey();
	}

	@Override
	public int getItemCount(int s) {
		return series.get(s).getItemCount();
	}

	@Override
	public double getXValue(int s, int item) {
		RegularTimePeriod period = series.get(s).periods.get(item);
		switch (xPosition) {
		case MIDDLE:
			return period.getMiddleMillisecond();
		case END:
			return period.getLastMillisecond();
		default:
			return period.getFirstMillisecond();
		}
	}

	@Override
	public double getYValue(int s, int item) {
		return series.get(s).values.get(item);
	}

	@Override
	public double getStartXValue(int s, int item) {
		return series.get(s).periods.get(item).getFirstMillisecond();
	}

	@Override
	public double getEndXValue(int s, int item) {
		return series.get(s).periods.get(item).getLastMillisecond();
	}
}
