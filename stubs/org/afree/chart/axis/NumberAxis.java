// Stand-in for AFreeChart (org.afree.*), which no registry serves: a small replacement, written
// from the app's calls, that draws the series it is given.
package org.afree.chart.axis;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * A numeric axis; ticks at the multiples of the first standard tick unit (else a fifth of the
 * range).
 */
public class NumberAxis extends ValueAxis {

	public NumberAxis(String label) {
		super(label);
	}

	@Override
	public List<Tick> refreshTicks() {
		List<Tick> ticks = new ArrayList<Tick>();
		double lower = getLowerBound();
		double upper = getUpperBound();
		NumberTickUnit unit = (standardTickUnits == null) ? null : standardTickUnits.first();
		double size = (unit == null) ? (upper - lower) / 5 : unit.getSize();
		if (size <= 0 || upper <= lower) {
			return ticks;
		}
		for (double v = Math.ceil(lower / size) * size; v <= upper; v += size) {
			String label = (unit == null) ? new DecimalFormat("0.##").format(v) : unit.valueToString(v);
			ticks.add(new Tick(v, label));
		}
		return ticks;
	}
}
