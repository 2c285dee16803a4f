package com.dorveno.ynybzbiz.widget;

import android.app.DatePickerDialog;
import android.content.Context;

/**
 * Date picker dialog in the given theme; the set listener gets the year, zero-based month and day.
 */
public class DatePickerWrapper extends DatePickerDialog {
	public DatePickerWrapper(Context context, int theme, OnDateSetListener listener, int year,
			int monthOfYear, int dayOfMonth) {
		// monthOfYear is zero-based, so 0 is January and 11 is December.
		super(context, theme, listener, year, monthOfYear, dayOfMonth);
	}
}
