// Stand-in for AFreeChart (org.afree.*), which no registry serves: a small replacement, written
// from the app's calls, that draws the series it is given.
package org.afree.chart.axis;

import java.util.Calendar;

/**
 * The calendar unit of a date tick.
 */
public enum DateTickUnitType {
	/**
	 * Only DAY and MONTH here; AFreeChart also has YEAR, HOUR, MINUTE, SECOND and MILLISECOND.
	 */
	DAY(Calendar.DAY_OF_MONTH), MONTH(Calendar.MONTH);

	final int calendarField;

	DateTickUnitType(int calendarField) {
		this.calendarField = calendarField;
	}
}
