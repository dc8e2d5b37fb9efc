// Stand-in for AFreeChart (org.afree.*), which no registry serves: a small replacement, written
// from the app's calls, that draws the series it is given.
package org.afree.data.time;

import java.util.Calendar;

/**
 * One day (month 1-12).
 */
public class Day extends RegularTimePeriod {

	private final int day;
	private final int month;
	private final int year;

	/**
	 * No check here: day 32 rolls into the next month; the library throws.
	 */
	public Day(int day, int month, int year) {
		this.day = day;
		this.month = month;
		this.year = year;
	}

	@Override
	protected Calendar start() {
		return calendar(year, month, day);
	}

	@Override
	protected int field() {
		return Calendar.DAY_OF_MONTH;
	}
}
