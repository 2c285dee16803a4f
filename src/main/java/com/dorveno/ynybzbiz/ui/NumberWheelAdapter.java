/*
 * Maps wheel positions to numbers for NumberPickerDialog, reading the picker's minimum, maximum
 * and title once at construction.
 */
package com.dorveno.ynybzbiz.ui;

import android.content.Context;

import com.dorveno.ynybzbiz.R;
import com.dorveno.ynybzbiz.wheel.adapters.AbstractWheelAdapter;

class NumberWheelAdapter extends AbstractWheelAdapter {
	final NumberPickerDialog picker;
	private int step;
	
	public NumberWheelAdapter(NumberPickerDialog picker, Context context, int step) {
		super(context, picker.minValue, picker.maxValue / step, picker.title);
		this.picker = picker;
		this.step = step;
		setItemResource(R.layout.wheel_text_item);
        setItemTextResource(R.id.text);
	}

	/**
	 * Returns minValue + step * i for an index within the item count, and Integer.MIN_VALUE
	 * otherwise; with min 10, step 2 and i 3 it gives 16.
	 */
	public int valueAt(int i) {
		return (i < 0 || i >= getItemsCount()) ? Integer.MIN_VALUE : (picker.minValue + (step * i));
	}
}
