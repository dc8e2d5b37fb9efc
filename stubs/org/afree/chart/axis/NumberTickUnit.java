// Stand-in for AFreeChart (org.afree.*), which no registry serves: a small replacement, written
// from the app's calls, that draws the series it is given.
package org.afree.chart.axis;

import java.text.NumberFormat;

/**
 * A tick spacing on a number axis and the format of its labels.
 */
public class NumberTickUnit {

	private final double size;
	private final NumberFormat formatter;

	public NumberTickUnit(double size, NumberFormat formatter) {
		this.size = size;
		this.formatter = formatter;
	}

	public double getSize() {
		return size;
	}

	public String valueToString(double value) {
		return formatter.format(value);
	}
}
