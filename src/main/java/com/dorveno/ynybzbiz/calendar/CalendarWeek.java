package com.dorveno.ynybzbiz.calendar;

import android.graphics.Canvas;

/**
 * One row of the month grid: seven cells, drawn in turn.
 */
class CalendarWeek {
	public CalendarCell[] cells = new CalendarCell[7];

	CalendarWeek(CalendarCard calendarView, int row) {
	}

	public void draw(Canvas canvas) {
		// Every one of the seven slots must hold a cell before drawing, since a null one throws.
		for (CalendarCell cell : cells) {
			cell.draw(canvas);
		}
	}
}
