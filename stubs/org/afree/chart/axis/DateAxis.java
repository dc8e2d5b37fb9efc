// Stand-in for AFreeChart (org.afree.*), which no registry serves: a small replacement, written
// from the app's calls, that draws the series it is given.
package org.afree.chart.axis;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * A time axis (values are milliseconds); ticks every tick unit from the start of the range,
 * placed at the start or the middle of each period.
 */
public class DateAxis extends ValueAxis {

	private DateTickUnit tickUnit = new DateTickUnit(DateTickUnitType.DAY, 1, new SimpleDateFormat("d"));
	private DateTickMarkPosition tickMarkPosition = DateTickMarkPosition.START;

	public DateAxis(String label) {
		super(label);
	}

	public void setRange(Date lower, Date upper) {
		setRange(lower.getTime(), upper.getTime());
	}

	public void setTickUnit(DateTickUnit unit) {
		this.tickUnit = unit;
	}

	public void setTickMarkPosition(DateTickMarkPosition position) {
		this.tickMarkPosition = position;
	}

	@Override
	public List<Tick> refreshTicks() {
		List<Tick> ticks = new ArrayList<Tick>();
		int field = tickUnit.unitType.calendarField;
		Calendar period = Calendar.getInstance();
		period.setTimeInMillis((long) getLowerBound());
		period.set(Calendar.HOUR_OF_DAY, 0);
		period.set(Calendar.MINUTE, 0);
		period.set(Calendar.SECOND, 0);
		period.set(Calendar.MILLISECOND, 0);
		if (field == Calendar.MONTH) {
			period.set(Calendar.DAY_OF_MONTH, 1);
		}
		while (period.getTimeInMillis() <= getUpperBound() && tickUnit.multiple > 0) {
			long start = period.getTimeInMillis();
			Calendar next = (Calendar) period.clone();
			next.add(field, 1);
			double value = (tickMarkPosition == DateTickMarkPosition.MIDDLE)
					? (start + next.getTimeInMillis()) / 2.0 : start;
			if (start >= getLowerBound()) {
				ticks.add(new Tick(value, tickUnit.dateToString(period.getTime())));
			}
			period.add(field, tickUnit.multiple);
		}
		return ticks;
	}
}
