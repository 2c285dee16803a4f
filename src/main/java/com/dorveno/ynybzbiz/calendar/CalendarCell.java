/*
 * One day in a CalendarCard grid, painted with the card's shared paints and cell sizes; the type
 * picks the text colour, and marked cells get a filled circle behind the number.
 */
package com.dorveno.ynybzbiz.calendar;

import android.graphics.Canvas;
import android.graphics.Color;

class CalendarCell {
	final CalendarCard calendarView;
	public int column;
	public int row;
	public CalendarDate date;
	public DayType type;
	boolean marked;
	
	public CalendarCell(CalendarCard calendarView, CalendarDate date, DayType type,
			int column, int row) {
		this.calendarView = calendarView;
		marked       = false;
		this.date    = date;
		this.type    = type;
		this.column  = column;
		this.row     = row;
	}

	public void draw(Canvas canvas) {
		// The text paint is shared by all cells, so its colour is set on every draw;
		// PAST_MONTH_DAY and NEXT_MONTH_DAY return at once, leaving those cells blank.
		switch (type) {
		case TODAY:
			calendarView.textPaint.setColor(Color.BLACK);
			break;
			
		case CURRENT_MONTH_DAY:
			calendarView.textPaint.setColor(Color.BLACK);
			break;
			
		case PAST_MONTH_DAY:
			calendarView.textPaint.setColor(Color.GRAY);
			return;
			
		case NEXT_MONTH_DAY:
			calendarView.textPaint.setColor(Color.BLACK);
			return;
			
		case UNREACH_DAY:
			calendarView.textPaint.setColor(Color.BLACK);
			break;
			
		case PAST_DAY:
		case EXTRA_DAY:
			calendarView.textPaint.setColor(Color.GRAY);
			break;
		default:
			break;			
		}
		
		if (marked && type != DayType.PAST_MONTH_DAY && type != DayType.PAST_DAY
				&& type != DayType.EXTRA_DAY) {
			// Centred in the cell with radius half of cellSize, so it fits the shorter cell side.
			canvas.drawCircle((float) ((column + 0.5) * calendarView.cellWidth),
							  (float) ((row + 0.5 ) * calendarView.cellHeight),
							  calendarView.cellSize / 2,
							  calendarView.fillPaint);
		}
							  
		String day = String.valueOf(date.day);
		// With column 2 and 100-pixel cells the centre is x 250, less half the measured text
		// width.
		float xPos = (float) ((column + 0.5) * calendarView.cellWidth - calendarView.textPaint.measureText(day) / 2);
		// The baseline sits at 70 percent of the cell height, raised by half the width of the
		// first digit.
		float yPos = (float) ((row + 0.70) * calendarView.cellHeight
							   - calendarView.textPaint.measureText(day, 0, 1) / 2);
		canvas.drawText(day, xPos, yPos, calendarView.textPaint);
	}
}
