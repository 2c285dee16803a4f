/*
 * Holds one order row's views and its adapter, so OrderAdapter can rebind a recycled row without
 * looking the views up again.
 */
package com.dorveno.ynybzbiz.order;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

class OrderViewHolder {
	final OrderAdapter adapter;

	ImageView pic;
	TextView serviceTimeText;
	TextView contentText;
	TextView addressText;
	
	Button confirmButton;
	Button cancelButton;
	
	OrderViewHolder(OrderAdapter adapter) {
		this.adapter = adapter;
	}
}
