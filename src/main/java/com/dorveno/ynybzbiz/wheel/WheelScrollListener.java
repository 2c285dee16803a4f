package com.dorveno.ynybzbiz.wheel;

/**
 * Told when a touch scroll of the wheel starts and when the wheel has settled on an item.
 */
public interface WheelScrollListener {
	void onScrollingStarted(WheelView wheel);

	/**
	 * Called once after each started scroll, when the offset has come back to zero.
	 */
	void onScrollingFinished(WheelView wheel);
}
