package com.dorveno.ynybzbiz.wheel.adapters;

import android.content.Context;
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
		// Min 0 and max -1 give zero items until a subclass overrides getItemsCount.
		this(context, 0, -1, null);
	}

	public AbstractWheelAdapter(Context context, int minValue, int maxValue, String format) {
		this.context = context;
		this.minValue = minValue;
		this.maxValue = maxValue;
		this.format = format;
	}

	public int getItemsCount() {
		// The range is inclusive, so 1..12 gives 12 items. A max below min gives zero or a
		// negative count.
		return maxValue - minValue + 1;
	}

	protected CharSequence getItemText(int index) {
		int value = minValue + index;
		// The format gets the value, not the index. With min 1 and "%02d", index 0 shows as 01.
		return format != null ? String.format(format, value) : Integer.toString(value);
	}

	/**
	 * Layout inflated for each item.
	 */
	public void setItemResource(int itemResource) {
		this.itemResource = itemResource;
	}

	/**
	 * Id of the TextView inside the item layout.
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
		// Inflated without a parent, so the item root's layout params are dropped and WheelView
		// sizes it itself.
		View view = LayoutInflater.from(context).inflate(itemResource, null);
		((TextView) view.findViewById(itemTextResource)).setText(getItemText(index));
		return view;
	}
}
