package com.dorveno.ynybzbiz.activity;

import android.content.DialogInterface;

import com.dorveno.ynybzbiz.util.AppUtils;
import com.dorveno.ynybzbiz.widget.DatePickerWrapper;

/**
 * Cancel button of the birth date picker; closes the keyboard before cancelling.
 */
final class BirthDateCancelListener
    implements android.content.DialogInterface.OnClickListener
{

    private final DatePickerWrapper datePicker;
    final RegisterActivity activity;

    BirthDateCancelListener(RegisterActivity registeractivity, DatePickerWrapper datepickerwrapper)
    {
        super();
        activity = registeractivity;
        datePicker = datepickerwrapper;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i)
    {
        AppUtils.hideKeyboard(activity, datePicker.getCurrentFocus());
        dialoginterface.cancel();
    }
}
