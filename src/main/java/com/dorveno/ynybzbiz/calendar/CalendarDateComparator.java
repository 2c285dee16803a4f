/*
 * Orders CalendarDate values by their midnight millis.
 */
package com.dorveno.ynybzbiz.calendar;

import java.util.Comparator;

public class CalendarDateComparator implements Comparator {
	public int compareDates(CalendarDate date1, CalendarDate date2) {
		// Returns 1 when date1 is at or after date2, else -1.
		return (date1.toMillis() >= date2.toMillis() ? 1 : -1);
	}

	@Override
	public int compare(Object lhs, Object rhs) {		
		return compareDates((CalendarDate) lhs, (CalendarDate) rhs);
	}
}
