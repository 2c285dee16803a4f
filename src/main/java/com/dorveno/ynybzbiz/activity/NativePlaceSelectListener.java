/*
 * Takes the result of the province picker and writes only the province to the native place field
 * and to userInfo; the city argument is ignored.
 */
package com.dorveno.ynybzbiz.activity;

import com.dorveno.ynybzbiz.ui.CitySelectListener;

final class NativePlaceSelectListener implements CitySelectListener {
	final RegisterActivity activity;

	NativePlaceSelectListener(RegisterActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onPicked(String province, String city) {
		activity.nativePlaceText.setText(province);
		activity.userInfo.setNativePlace(province);
	}
}
