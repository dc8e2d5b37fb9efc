// Stand-in for AFreeChart (org.afree.*), which no registry serves: a small replacement, written
// from the app's calls, that draws the series it is given.
package org.afree.chart.axis;

import java.util.ArrayList;
import java.util.List;

/**
 * The tick units an axis may choose from; this replacement uses the first one added.
 */
public class TickUnits {

	private final List<NumberTickUnit> units = new ArrayList<NumberTickUnit>();

	public void add(NumberTickUnit unit) {
		units.add(unit);
	}

	NumberTickUnit first() {
		return units.isEmpty() ? null : units.get(0);
	}
}
