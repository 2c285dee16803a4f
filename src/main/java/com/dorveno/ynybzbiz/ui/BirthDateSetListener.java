/*
 * Applies a date chosen in the birth-date picker to the owning page's shared birthTime and to its
 * birth text field, then hides the keyboard. Only years from 1900 to 2100 are accepted.
 */
package com.dorveno.ynybzbiz.ui;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import com.dorveno.ynybzbiz.R;
import com.dorveno.ynybzbiz.util.AppUtils;

class BirthDateSetListener implements DatePickerDialog.OnDateSetListener{
	final PersonalInfoPage owner;
	
	BirthDateSetListener(PersonalInfoPage personalInfoPage)
	{
		owner = personalInfoPage;
	}

	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
		// A year outside this range leaves birthTime, the text and the keyboard all untouched.
		if(year >= 1900 && year <= 2100)
		{							
			// Nothing is rewritten when the picked date equals the stored one.
			if(owner.birthTime.year != year || owner.birthTime.month != monthOfYear 
					|| owner.birthTime.monthDay != dayOfMonth)
			{
				owner.birthTime.set(dayOfMonth, monthOfYear, year);
				owner.birthTime.normalize(true /* ignore isDst */);
				
				// Time months are zero-based, so a picked month of 11 is shown as 12.
				owner.birthView.setText(String.format(owner.activity.getString(R.string.birth_date_format), owner.birthTime.year, owner.birthTime.month+1, owner.birthTime.monthDay));
			
			}
			
			AppUtils.hideKeyboard(owner.activity, view);
    	}
	}
	

}
