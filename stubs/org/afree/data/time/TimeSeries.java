// Stand-in for AFreeChart (org.afree.*), which no registry serves: a small replacement, written
// from the app's calls, that draws the series it is given.
package org.afree.data.time;

import java.util.ArrayList;
import java.util.List;

/**
 * A named series of values by time period, kept in time order; adding a period again replaces its
 * value.
 */
public class TimeSeries {

	private final String name;
	final List<RegularTimePeriod> periods = new ArrayList<RegularTimePeriod>();
	final List<Double> values = new ArrayList<Double>();

	public TimeSeries(String name) {
		this.name = name;
	}

	public String getKey() {
		return name;
	}

	public int getItemCount() {
		return periods.size();
	}

	public void add(RegularTimePeriod period, double value) {
		int i = 0;
		while (i < periods.size() && periods.get(i).compareTo(period) < 0) {
			i++;
		}
		// Replaces a present period's value; the library's add throws there.
		if (i < periods.size() && periods.get(i).compareTo(period) == 0) {
			values.set(i, value);
		} else {
			periods.add(i, period);
			values.add(i, value);
		}
	}
}
