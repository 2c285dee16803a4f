package com.dorveno.ynybzbiz.widget;

/**
 * Told by MultiDirectionSlidingDrawer when it has closed.
 */
public interface OnDrawerCloseListener {
	void onDrawerClosed();
}
