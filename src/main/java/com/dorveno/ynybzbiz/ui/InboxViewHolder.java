/*
 * Caches one inbox row's child views so InboxAdapter can rebind a recycled row without looking
 * them up again, and keeps a reference to that adapter.
 */
package com.dorveno.ynybzbiz.ui;

import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

class InboxViewHolder {
	TextView timeView;
	TextView contentView;
	Button deleteButton;
	CheckBox checkBox;
	final InboxAdapter adapter;
	
	InboxViewHolder(InboxAdapter adapter) {
		this.adapter = adapter;
	}
}
