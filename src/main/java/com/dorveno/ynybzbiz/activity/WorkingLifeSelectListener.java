package com.dorveno.ynybzbiz.activity;

import com.dorveno.ynybzbiz.R;
import com.dorveno.ynybzbiz.ui.NumberSelectListener;

/**
 * The chosen working years are saved with setWorkingYears.
 */
final class WorkingLifeSelectListener implements NumberSelectListener {
	final RegisterActivity activity;

	WorkingLifeSelectListener(RegisterActivity registeractivity) {
		super();
		activity = registeractivity;
	}

	@Override
	public final void onNumberSelected(int i) {
		activity.workingLifeText.setText(String.format(
				activity.getString(R.string.years),
				new Object[] { Integer.valueOf(i) }));
		activity.userInfo.setWorkingYears(i);
	}
}
