// Stand-in for AFreeChart (org.afree.*), which no registry serves: a small replacement, written
// from the app's calls, that draws the series it is given.
package org.afree.chart.plot;

/**
 * Order the datasets are drawn in; FORWARD: dataset 0 first, so later ones lie on top.
 */
public enum DatasetRenderingOrder {
	/**
	 * Only FORWARD here; the library also has REVERSE.
	 */
	FORWARD
}
