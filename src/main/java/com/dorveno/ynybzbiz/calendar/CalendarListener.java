/*
 * Hooks CalendarCard calls while building months and handling taps.
 */
package com.dorveno.ynybzbiz.calendar;

public interface CalendarListener {
	/**
	 * Asked once per cell on each rebuild.
	 */
	boolean isMarked(CalendarDate date);
	void onDateSelected(CalendarDate date);
	void onMonthBuilt(CalendarDate current);
}
