package com.dorveno.ynybzbiz.ui;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.dorveno.ynybzbiz.R;

/**
 * The top bar (rl_top_bar) of a screen; shows the screen's title.
 */
public class TitleBar {
	private final TextView titleView;

	public TitleBar(Activity activity, View bar) {
		// bar must hold a TextView with the id tv_title.
		titleView = (TextView) bar.findViewById(R.id.tv_title);
	}

	/**
	 * resId is a string resource.
	 */
	public void setTitleText(int resId) {
		titleView.setText(resId);
	}
}
