/*
 * Kinds of calendar cell that drive colour, marking and selection rules.
 */
package com.dorveno.ynybzbiz.calendar;

enum DayType {
	TODAY, CURRENT_MONTH_DAY, PAST_MONTH_DAY, NEXT_MONTH_DAY, UNREACH_DAY, PAST_DAY, EXTRA_DAY
}
