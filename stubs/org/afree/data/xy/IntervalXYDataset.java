// Stand-in for AFreeChart (org.afree.*), which no registry serves: a small replacement, written
// from the app's calls, that draws the series it is given.
package org.afree.data.xy;

/**
 * Items that cover an x interval (e.g. a day or a month), drawn as bars.
 */
public interface IntervalXYDataset extends XYDataset {

	double getStartXValue(int series, int item);

	double getEndXValue(int series, int item);
}
