/*
 * Static date helpers for the calendar: today's year, month and day from the device calendar,
 * month lengths and first weekdays for building the grid, conversion of yyyy-MM-dd strings, and
 * range checks against today.
 */
package com.dorveno.ynybzbiz.calendar;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class CalendarUtils {
	protected static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
	protected static final SimpleDateFormat MONTH_DAY_FORMAT = new SimpleDateFormat("MM-dd", Locale.getDefault());

	/**
	 * Reformats yyyy-MM-dd to MM-dd; an empty, null or unparsable input comes back unchanged.
	 */
	public static String toMonthDay(String date) {
	    	if (!TextUtils.isEmpty(date)) {
	    		try {
					date = MONTH_DAY_FORMAT.format(DATE_FORMAT.parse(date));
				} catch (Exception e) {}
	    	}
		
	    	return date;
	}
	
	public static int currentYear() {
		return Calendar.getInstance().get(Calendar.YEAR);
	}

	public static int currentMonth() {
		// Calendar.MONTH is 0-based, so 1 is added to match CalendarDate.
		return Calendar.getInstance().get(Calendar.MONTH)+1;
	}

	public static int currentDay() {
		return Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
	}

	@SuppressLint("SimpleDateFormat")
	public static Date firstDayOfMonth(int year, int month) {
		// Pads the month to two digits before parsing; on a parse failure the method returns null.
		String dateStr = year + "-" + (month > 9 ? month : "0" + month) + "-01";
		Date date = null;
		try {
			date =new SimpleDateFormat("yyyy-MM-dd").parse(dateStr);
		} catch (ParseException e) {
			System.out.println(e.getMessage());
		}
		
		return date;
	}

	public static int firstWeekday(int year, int month) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(firstDayOfMonth(year, month));
		// DAY_OF_WEEK runs from Sunday as 1 to Saturday as 7, so this yields 0 to 6 starting at
		// Sunday, the column order of WEEK_NAMES.
		int week = calendar.get(Calendar.DAY_OF_WEEK) - 1;
		if (week < 0) week = 0;
		return week;
	}
	
	// month starting from 1.
	public static int daysInMonth(int year, int month) {
		if (month > 12) {
			month = 1;
			year += 1;
		} else if (month < 1) {
			month = 12;
			year -= 1;
		}

		int[] monthDays = { 31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31 };
		// Leap if divisible by 4 but not by 100, or divisible by 400; a year like 1900 keeps 28
		// days.
		if ((((year)%4 == 0) && ((year%100)!=0)
				|| ((year%400)==0))) {
			monthDays[1] = 29;
		}
		
		int days = 0;
		try {
			// Only a month still outside 1 to 12 after one wrap reaches the catch, and then 0 is
			// returned.
			days = monthDays[month - 1];
		} catch (Exception e) {
			e.getStackTrace();
		}
		
		return days;
	}
	
	public static long parseToMillis(String date) {
		if (!TextUtils.isEmpty(date)) {
    		try {
				return DATE_FORMAT.parse(date).getTime();
			} catch (Exception e) {}
    	}
		// 0 stands for empty or unparsable input.
		return 0;
	}
	
	public static CalendarDate dateAfterDays(int days) {
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.DATE, days);
		return new CalendarDate(calendar.get(Calendar.YEAR),
						    calendar.get(Calendar.MONTH)+1,
						    calendar.get(Calendar.DAY_OF_MONTH));
	}
	
	public static boolean isBeyondDays(CalendarDate date, int days) {
		Calendar calendar = Calendar.getInstance();
		// The limit keeps the current time of day while date.toMillis() is midnight, so the day
		// exactly 60 days ahead counts as within range and the day after as beyond.
		calendar.add(Calendar.DATE, days);
		long daysMillis = calendar.getTimeInMillis();
		return date.toMillis() > daysMillis;
	}

	public static boolean isCurrentMonth(CalendarDate date) {
		return date.year == currentYear() && date.month == currentMonth();
	}
	
	/**
	 * Ordered from Sunday, matching the 0-based index from firstWeekday.
	 */
	public static String[] WEEK_NAMES = { "周日", "周一", "周二", "周三", "周四", "周五", "周六" };
	
}
