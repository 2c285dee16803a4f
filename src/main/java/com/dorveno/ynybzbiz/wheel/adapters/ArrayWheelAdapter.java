/*
 * Wheel adapter over a fixed array using the wheel text item layout; the count is the array length
 * and each text is String.valueOf of the element, so a null element shows as "null".
 */
package com.dorveno.ynybzbiz.wheel.adapters;

import android.content.Context;

import com.dorveno.ynybzbiz.R;

/**
 * Shows the items of an array, each by its text.
 */
public class ArrayWheelAdapter<T> extends AbstractWheelAdapter {
	private final T[] items;

	public ArrayWheelAdapter(Context context, T[] items) {
		super(context);
		this.items = items;
		setItemResource(R.layout.wheel_text_item);
		setItemTextResource(R.id.text);
	}

	@Override
	public int getItemsCount() {
		return items.length;
	}

	@Override
	protected CharSequence getItemText(int index) {
		return String.valueOf(items[index]);
	}
}
