// Stand-in for AFreeChart (org.afree.*), which no registry serves: a small replacement, written
// from the app's calls, that draws the series it is given.
package org.afree.data.time;

/**
 * Where in its period an item's x value lies.
 */
public enum TimePeriodAnchor {
	START, MIDDLE, END
}
