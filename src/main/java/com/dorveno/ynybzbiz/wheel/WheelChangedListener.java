package com.dorveno.ynybzbiz.wheel;

/**
 * Told each time the wheel's current item changes, during a scroll as well as after it.
 */
public interface WheelChangedListener {
	/**
	 * oldValue and newValue are item indexes, and they always differ.
	 */
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
