// Stand-in for AFreeChart (org.afree.*), which no registry serves: a small replacement, written
// from the app's calls, that draws the series it is given.
package org.afree.data.time;

import java.util.Calendar;

/**
 * A calendar period (in the default time zone), from its first to its last millisecond.
 */
public abstract class RegularTimePeriod implements Comparable<RegularTimePeriod> {

	/** The period's first moment. */
	protected abstract Calendar start();

	/** Calendar field that one period spans (DAY_OF_MONTH, MONTH). */
	protected abstract int field();

	public long getFirstMillisecond() {
		return start().getTimeInMillis();
	}

	public long getLastMillisecond() {
		Calendar end = start();
		end.add(field(), 1);
		return end.getTimeInMillis() - 1;
	}

	public long getMiddleMillisecond() {
		return (getFirstMillisecond() + getLastMillisecond()) / 2;
	}

	@Override
	public int compareTo(RegularTimePeriod other) {
		return Long.compare(getFirstMillisecond(), other.getFirstMillisecond());
	}

	static Calendar calendar(int year, int month, int day) {
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		calendar.set(year, month - 1, day);
		return calendar;
	}
}
