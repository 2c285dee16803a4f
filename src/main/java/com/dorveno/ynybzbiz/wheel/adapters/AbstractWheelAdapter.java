package com.dorveno.ynybzbiz.wheel.adapters;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

/**
 * Supplies the item views of a WheelView. On its own it shows the numbers min..max, each put
 * through the format when one is given; subclasses supply other texts.
 */
public abstract class AbstractWheelAdapter {
	protected final Context context;
	private final int minValue;
	private final int maxValue;
	private final String format;
	private int itemResource;
	private int itemTextResource;

	protected AbstractWheelAdapter(Context context) {
		this(context, 0, -1, null);
	}

	public AbstractWheelAdapter(Context context, int minValue, int maxValue, String format) {
		this.context = context;
		this.minValue = minValue;
		this.maxValue = maxValue;
		this.format = format;
	}

	public int getItemsCount() {
		return maxValue - minValue + 1;
	}

	protected CharSequence getItemText(int index) {
		int value = minValue + index;
		return format != null ? String.format(format, value) : Integer.toString(value);
	}

	/**
	 * Layout inflated for each item; without one a plain centred TextView is built.
	 */
	public void setItemResource(int itemResource) {
		this.itemResource = itemResource;
	}

	/**
	 * Id of the TextView inside the item layout; without one the layout's root is the text.
	 */
	public void setItemTextResource(int itemTextResource) {
		this.itemTextResource = itemTextResource;
	}

	/**
	 * A new view showing item index, or null outside 0..count-1.
	 */
	public View getItem(int index) {
		if (index < 0 || index >= getItemsCount()) {
			return null;
		}
		View view;
		if (itemResource != 0) {
			view = LayoutInflater.from(context).inflate(itemResource, null);
		} else {
			TextView text = new TextView(context);
			text.setGravity(Gravity.CENTER);
			text.setSingleLine();
			text.setTextColor(Color.parseColor("#333333"));
			text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
			text.setPadding(0, pad, 0, pad);
			view = text;
		}
		TextView text = (TextView) (itemTextResource != 0 ? view.findViewById(itemTextResource) : view);
		text.setText(getItemText(index));
		return view;
	}
}
