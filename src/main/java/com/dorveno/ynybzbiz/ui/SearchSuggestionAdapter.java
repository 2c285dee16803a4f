/*
 * Array adapter for address suggestions, drawing each entry's key and district in a list row.
 * Count, items and rows all come from its own suggestions reference; setSuggestions swaps that
 * reference, and addSuggestion or appendSuggestion grow it, creating a list when none is set. New
 * rows are inflated and tagged with a holder made by the search view; recycled rows reuse theirs.
 */
package com.dorveno.ynybzbiz.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;

import com.baidu.mapapi.search.sug.SuggestionResult.SuggestionInfo;
import com.dorveno.ynybzbiz.Logger;
import com.dorveno.ynybzbiz.R;

import java.util.ArrayList;
import java.util.List;

public class SearchSuggestionAdapter extends ArrayAdapter //提供地址推荐提示的Adapter适配器
{
	final SearchAddressView searchView;
	private List<SuggestionInfo> suggestions = null;
	private LayoutInflater inflater = null;

	public SearchSuggestionAdapter(SearchAddressView parent, Context context,
			int textViewResourceId, List objects) {
		super(context, textViewResourceId, objects);
		searchView = parent;
		// The same list is handed to the superclass, so clearSuggestions empties both, while
		// setSuggestions leaves the superclass holding the old list.
		suggestions = objects;
		inflater = LayoutInflater.from(context);
	}

	public void clearSuggestions() {
		if (suggestions != null) {
			suggestions.clear();
		}
	}

	public void addSuggestion(SuggestionInfo info) // 添加推荐数据
	{
		if (suggestions == null) {
			suggestions = new ArrayList<SuggestionInfo>();
		}
		suggestions.add(info);
	}

	public void setSuggestions(List<SuggestionInfo> infos) {
		suggestions = infos;
	}

	public void appendSuggestion(SuggestionInfo info) // 添加推荐数据
	{
		if (suggestions == null) {
			suggestions = new ArrayList<SuggestionInfo>();
		}
		suggestions.add(info);
	}

	@Override
	public int getCount() {
		return suggestions.size();
	}

	public String getKeyAt(int position) {
		SuggestionInfo info = suggestions.get(position);
		return info.key;
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) 
	{
		return super.getDropDownView(position, convertView, parent);
	}

	@Override
	public Object getItem(int position) {
		// Items are the key strings, so a chosen entry yields the key text.
		return getKeyAt(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		SuggestionInfo info = suggestions.get(position);
		Logger.error("SearchAddressView", "getview position " + position
				+ "  " + info);
		if (null == info) {
			return null;
		}
		View view = null;
		// Only new rows get a holder; a recycled row already carries its tag.
		if (convertView == null) 
		{
			LinearLayout layout = (LinearLayout) inflater.inflate(
					R.layout.sug_address_list_item, null);
			view = layout;
			view.setTag(searchView.createViewHolder(layout));
		} else {
			view = convertView;
		}
		SuggestionViewHolder holder = (SuggestionViewHolder) view.getTag();
		holder.keyView.setText(info.key);
		holder.districtView.setText(info.district);
		return view;
	}
}
