package com.dorveno.ynybzbiz.widget.headergridview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

/**
 * Grid adapter whose items fall into groups: neighbouring items with the same header id share one
 * header, which HeaderGridView shows as a full-width row above the group.
 */
public interface HeaderAdapter extends ListAdapter {
	long getHeaderId(int position);

	/** The header of the group that the item at position belongs to. */
	View getHeaderView(int position, View convertView, ViewGroup parent);
}
