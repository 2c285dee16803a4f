/*
 * Applies a date chosen in the birth date picker to the registration form, updating both the label
 * shown and the birth date stored in userInfo.
 */
package com.dorveno.ynybzbiz.activity;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import com.dorveno.ynybzbiz.R;
import com.dorveno.ynybzbiz.util.AppUtils;

/**
 * Date picker callback; the month is zero-based.
 */
class BirthDateListener implements DatePickerDialog.OnDateSetListener {

    final RegisterActivity activity;

    BirthDateListener(RegisterActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        // Years outside 1900 to 2100 are dropped without touching the form or hiding the keyboard.
        if (year < 1900 || year > 2100) {
            return;
        }
        // Only a changed date is written; picking the same day again just hides the keyboard.
        if (activity.birthTime.year != year || activity.birthTime.month != month || activity.birthTime.monthDay != dayOfMonth) {
            activity.birthTime.set(dayOfMonth, month, year);
            activity.birthTime.normalize(true);
            // The month is shifted by one for both display and storage, so a picker month of 2 is
            // written as 3.
            activity.birthText.setText(String.format(activity.getString(R.string.birth_date_format),
                activity.birthTime.year, 1 + activity.birthTime.month, activity.birthTime.monthDay));
            activity.userInfo.setBirthDate(String.format(activity.getString(R.string.year_month_day_format),
                activity.birthTime.year, 1 + activity.birthTime.month, activity.birthTime.monthDay));
        }
        AppUtils.hideKeyboard(activity, view);
    }
}
