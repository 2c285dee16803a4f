/*
 * Holds the views of one order row; it is stored as the row view's tag so recycled rows skip
 * findViewById.
 */
package com.dorveno.ynybzbiz.ui;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

class OrderViewHolder {
	final OrderListAdapter adapter;
	ImageView portrait;
	TextView orderIdView;
	TextView serviceTimeView;
	TextView durationView;
	TextView contentView;
	Button finishButton;

	OrderViewHolder(OrderListAdapter adapter) {
		this.adapter = adapter;
	}
}
