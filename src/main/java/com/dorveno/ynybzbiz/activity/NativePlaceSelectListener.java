package com.dorveno.ynybzbiz.activity;

import com.dorveno.ynybzbiz.ui.CitySelectListener;

/**
 * Only the first picked value is used as native place.
 */
final class NativePlaceSelectListener implements CitySelectListener {
	final RegisterActivity activity;

	NativePlaceSelectListener(RegisterActivity registeractivity) {
		super();
		activity = registeractivity;
	}

	@Override
	public final void onPicked(String s, String s1) {
		activity.nativePlaceText.setText(s);
		activity.userInfo.setNativePlace(s);
	}
}
