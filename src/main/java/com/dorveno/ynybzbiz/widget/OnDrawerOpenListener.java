package com.dorveno.ynybzbiz.widget;

/**
 * Told by MultiDirectionSlidingDrawer when it has opened.
 */
public interface OnDrawerOpenListener {
	void onDrawerOpened();
}
