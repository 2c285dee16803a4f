/*
 * Shows the number of years picked in the working life dialog through the years format string and
 * stores the same number in userInfo.
 */
package com.dorveno.ynybzbiz.activity;

import com.dorveno.ynybzbiz.R;
import com.dorveno.ynybzbiz.ui.NumberSelectListener;

/**
 * The chosen working years are saved with setWorkingYears.
 */
final class WorkingLifeSelectListener implements NumberSelectListener {
	final RegisterActivity activity;

	WorkingLifeSelectListener(RegisterActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onNumberSelected(int years) {
		activity.workingLifeText.setText(String.format(
				activity.getString(R.string.years),
				years));
		activity.userInfo.setWorkingYears(years);
	}
}
