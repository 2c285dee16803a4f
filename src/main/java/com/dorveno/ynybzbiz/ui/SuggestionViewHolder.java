/*
 * Caches a suggestion row's key and district text views so a recycled row skips the lookup.
 */
package com.dorveno.ynybzbiz.ui;

import android.widget.TextView;

class SuggestionViewHolder //推荐列表项的视图持有者
{
	final SearchAddressView searchView;

	SuggestionViewHolder(final SearchAddressView searchAddressView) {
		searchView = searchAddressView;
	}

	TextView keyView;
	TextView districtView;
}
