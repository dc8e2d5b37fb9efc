// Stand-in for AFreeChart (org.afree.*), which no registry serves: a small replacement, written
// from the app's calls, that draws the series it is given.
package org.afree.chart.renderer.xy;

/**
 * Joins a series' items with a line (shapes are drawn only if one is set for the series).
 */
public class StandardXYItemRenderer extends XYLineAndShapeRenderer {
}
