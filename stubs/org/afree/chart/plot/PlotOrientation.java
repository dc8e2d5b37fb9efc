// Stand-in for AFreeChart (org.afree.*), which no registry serves: a small replacement, written
// from the app's calls, that draws the series it is given.
package org.afree.chart.plot;

/**
 * Direction of the range axis; VERTICAL: domain along x, values up the y axis.
 */
public enum PlotOrientation {
	/**
	 * Only VERTICAL here; the library also has HORIZONTAL.
	 */
	VERTICAL
}
