package com.dorveno.ynybzbiz.calendar;

import android.graphics.Canvas;

/**
 * One row of the month grid: seven cells, drawn in turn.
 */
class CalendarWeek {
	final CalendarCard calendarView;
	final int row;
	public CalendarCell[] cells = new CalendarCell[7];

	CalendarWeek(CalendarCard calendarView, int row) {
		this.calendarView = calendarView;
		this.row = row;
	}

	public void draw(Canvas canvas) {
		for (CalendarCell cell : cells) {
			if (cell != null) {
				cell.draw(canvas);
			}
		}
	}
}
