/*
 * Plain year, 1-based month and day, used both as the displayed month and as each cell's date;
 * nothing keeps day within the month.
 */
package com.dorveno.ynybzbiz.calendar;

import java.io.Serializable;
import java.util.GregorianCalendar;

public class CalendarDate implements Serializable{
	public int year;
	public int month;
	public int day;
	public int column;  // column index of the day in the month calendar
	
	public CalendarDate() {
		year = CalendarUtils.currentYear();
		month = CalendarUtils.currentMonth();
		day = CalendarUtils.currentDay();
	}
	
	/**
	 * Wraps by one year only: month 13 becomes January of the next year, month 0 December of the
	 * year before.
	 */
	public CalendarDate(int year, int month, int day) {
		if (month > 12) {
			year += 1;
			month = 1;
		} else if (month < 1) {
			year -= 1;
			month = 12;
		}
		this.year = year;
		this.month = month;
		this.day = day;
	}

	public static CalendarDate withDay(CalendarDate date, int day) {		
		return new CalendarDate(date.year, date.month, day);
	}

	public long toMillis() {
		// GregorianCalendar months are 0-based, hence month - 1; the result is local midnight.
		return new GregorianCalendar(year, month - 1, day).getTimeInMillis();
	}

	@Override
	public String toString() {
		return year + "-" + month + "-" + day;
	}
}
