/*
 * Handles the birth date picker's cancel button. It hides the soft keyboard for the view focused
 * inside the picker dialog, then cancels the dialog, leaving the stored birth date unchanged.
 */
package com.dorveno.ynybzbiz.activity;

import android.content.DialogInterface;

import com.dorveno.ynybzbiz.util.AppUtils;
import com.dorveno.ynybzbiz.widget.DatePickerWrapper;

final class BirthDateCancelListener
    implements android.content.DialogInterface.OnClickListener
{

    private final DatePickerWrapper datePicker;
    final RegisterActivity activity;

    BirthDateCancelListener(RegisterActivity activity, DatePickerWrapper datePicker)
    {
        super();
        this.activity = activity;
        this.datePicker = datePicker;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        AppUtils.hideKeyboard(activity, datePicker.getCurrentFocus());
        dialog.cancel();
    }
}
