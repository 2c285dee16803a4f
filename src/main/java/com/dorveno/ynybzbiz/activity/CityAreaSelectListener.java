/*
 * Fills the city area field with the chosen city and region joined directly. It then moves focus
 * to the detail address input, clears any earlier address and shows the chosen area as that
 * input's hint.
 */
package com.dorveno.ynybzbiz.activity;

import com.dorveno.ynybzbiz.R;
import com.dorveno.ynybzbiz.ui.AreaSelectListener;

final class CityAreaSelectListener implements AreaSelectListener {
	final RegisterActivity activity;

	CityAreaSelectListener(RegisterActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onAreaSelected(String city, String region) {
		activity.cityAreaText
				.setText(city + region);
		activity.detailAddressInput.requestFocus();
		activity.detailAddressInput.findFocus();
		activity.detailAddressInput.setText("");
		activity.detailAddressInput
				.setHint(String.format(activity.getString(R.string.selected_city),
						city + region));
	}
}
