// Stand-in for AFreeChart (org.afree.*), which no registry serves: a small replacement, written
// from the app's calls, that draws the series it is given.
package org.afree.data.xy;

/**
 * Series of (x, y) items.
 */
public interface XYDataset {

	int getSeriesCount();

	/** The series name (shown in the legend). */
	Comparable getSeriesKey(int series);

	int getItemCount(int series);

	double getXValue(int series, int item);

	double getYValue(int series, int item);
}
