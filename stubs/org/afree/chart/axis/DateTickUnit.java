// Stand-in for AFreeChart (org.afree.*), which no registry serves: a small replacement, written
// from the app's calls, that draws the series it is given.
package org.afree.chart.axis;

import java.text.DateFormat;
import java.util.Date;

/**
 * A tick every "multiple" days or months, labelled with the given date format.
 */
public class DateTickUnit {

	final DateTickUnitType unitType;
	final int multiple;
	private final DateFormat formatter;

	public DateTickUnit(DateTickUnitType unitType, int multiple, DateFormat formatter) {
		this.unitType = unitType;
		this.multiple = multiple;
		this.formatter = formatter;
	}

	public String dateToString(Date date) {
		return formatter.format(date);
	}
}
