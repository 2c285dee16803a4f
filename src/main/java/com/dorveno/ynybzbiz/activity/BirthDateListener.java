package com.dorveno.ynybzbiz.activity;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import com.dorveno.ynybzbiz.R;
import com.dorveno.ynybzbiz.util.AppUtils;

/**
 * Date picker callback; i is year, j zero-based month, k day of month.
 */
class BirthDateListener implements DatePickerDialog.OnDateSetListener {

    final RegisterActivity activity;

    BirthDateListener(RegisterActivity registeractivity) {
        super();
        activity = registeractivity;
    }

    @Override
    public void onDateSet(DatePicker datepicker, int i, int j, int k) {
        // Years outside 1900 to 2100 are dropped and the old date kept.
        if (i < 1900 || i > 2100) {
            return;
        }
        if (activity.birthTime.year != i || activity.birthTime.month != j || activity.birthTime.monthDay != k) {
            // Time.set takes day, month, year, the reverse of the callback order.
            activity.birthTime.set(k, j, i);
            activity.birthTime.normalize(true);
            activity.birthText.setText(String.format(activity.getString(R.string.birth_date_format), new Object[] {
                Integer.valueOf(activity.birthTime.year), Integer.valueOf(1 + activity.birthTime.month), Integer.valueOf(activity.birthTime.monthDay)
            }));
            activity.userInfo.setBirthDate(String.format(activity.getString(R.string.year_month_day_format), new Object[] {
                Integer.valueOf(activity.birthTime.year), Integer.valueOf(1 + activity.birthTime.month), Integer.valueOf(activity.birthTime.monthDay)
            }));
        }
        AppUtils.hideKeyboard(activity, datepicker);
    }
}
