// Stand-in for AFreeChart (org.afree.*), which no registry serves: a small replacement, written
// from the app's calls, that draws the series it is given.
package org.afree.data.time;

import java.util.Calendar;

/**
 * One month (1-12) of a year.
 */
public class Month extends RegularTimePeriod {

	private final int month;
	private final int year;

	/**
	 * No check here: month 13 rolls into next January; the library throws.
	 */
	public Month(int month, int year) {
		this.month = month;
		this.year = year;
	}

	@Override
	protected Calendar start() {
		return calendar(year, month, 1);
	}

	@Override
	protected int field() {
		return Calendar.MONTH;
	}
}
