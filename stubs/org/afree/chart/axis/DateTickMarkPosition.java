// Stand-in for AFreeChart (org.afree.*), which no registry serves: a small replacement, written
// from the app's calls, that draws the series it is given.
package org.afree.chart.axis;

/**
 * Where a date tick sits in the period it labels.
 */
public enum DateTickMarkPosition {
	/**
	 * Only two positions here; AFreeChart also has END, which places the tick at the period's end.
	 */
	START, MIDDLE
}
