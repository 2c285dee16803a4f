/*
 * Handles the date picker's cancel button by hiding the keyboard for the picker's focused view and
 * then cancelling the dialog.
 */
package com.dorveno.ynybzbiz.ui;

import android.content.DialogInterface;

import com.dorveno.ynybzbiz.util.AppUtils;
import com.dorveno.ynybzbiz.widget.DatePickerWrapper;

class DatePickerCancelListener implements DialogInterface.OnClickListener{
	final PersonalInfoPage owner;
	private final DatePickerWrapper dialog;
	
	DatePickerCancelListener(PersonalInfoPage personalInfoPage, DatePickerWrapper datePickerDialog)
	{
		owner = personalInfoPage;
		dialog = datePickerDialog;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Focus is read from the stored wrapper because the DialogInterface parameter shadows the
		// field and has no getCurrentFocus.
		AppUtils.hideKeyboard(owner.activity, this.dialog.getCurrentFocus());
		dialog.cancel();
	}
	
}
