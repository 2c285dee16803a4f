package com.dorveno.ynybzbiz.widget;

/**
 * Told by ResizedRelativeLayout each time its size changes, e.g. when the soft keyboard shows.
 */
public interface OnResizeListener {
	void onResize(int w, int h, int oldW, int oldH);
}
