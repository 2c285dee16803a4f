/*
 * Drives an address field from two asynchronous sources. Each non-empty edit sends the text and
 * the current city to the suggestion search, whose callback refills the adapter that the edit
 * shows as a drop-down. When a row is clicked, the listener gets that row's key together with the
 * device location converted to LatLngInfo, or null if currentLocation is unset. The location
 * client and search started in the constructor keep running until destroy is called.
 */
package com.dorveno.ynybzbiz.ui;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionResult.SuggestionInfo;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.baidu.mapapi.search.sug.SuggestionSearchOption;
import com.dorveno.ynybzbiz.R;
import com.dorveno.ynybzbiz.data.LatLngInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Address input with suggestions: each typed keyword is looked up within the city, and the
 * suggestions fill the edit's drop-down. It also asks for the device location, which goes to the
 * listener with the picked address.
 */
public class SearchAddressView {
	/**
	 * This field is package-private and not written in this class; it is read only when a row is
	 * clicked, and a null value gives the listener a null start.
	 */
	BDLocation currentLocation;
	private final AutoCompleteTextView editText;
	private final SearchSuggestionAdapter adapter;
	private final LocationClient locationClient;
	private final SuggestionSearch suggestionSearch;
	/**
	 * Null until setCity is called; it is sent unchanged with every suggestion request.
	 */
	private String city;

	public SearchAddressView(Activity activity, AutoCompleteTextView edit,
			final AddressSelectListener listener) {
		editText = edit;
		adapter = new SearchSuggestionAdapter(this, activity, R.layout.sug_address_list_item,
				new ArrayList<SuggestionInfo>());
		editText.setAdapter(adapter);

		locationClient = new LocationClient(activity);
		locationClient.registerLocationListener(new LocationReceiver(this));
		locationClient.start();
		locationClient.requestLocation();

		suggestionSearch = SuggestionSearch.newInstance();
		suggestionSearch.setOnGetSuggestionResultListener(new OnGetSuggestionResultListener() {
			@Override
			public void onGetSuggestionResult(SuggestionResult result) {
				// Old rows are cleared first, so results for an earlier keyword never mix with new
				// ones; a null result leaves the list empty.
				adapter.clearSuggestions();
				List<SuggestionInfo> infos = result == null ? null : result.getAllSuggestions();
				if (infos != null) {
					for (SuggestionInfo info : infos) {
						// Null entries and entries with a null key are skipped.
						if (info != null && info.key != null) {
							adapter.addSuggestion(info);
						}
					}
				}
				// The edit watches the adapter and opens its drop-down when rows are there.
				adapter.notifyDataSetChanged();
			}
		});

		editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// An emptied field sends no request, so the adapter keeps the rows from the last
				// keyword.
				if (s.length() > 0) {
					suggestionSearch.requestSuggestion(new SuggestionSearchOption()
							.keyword(s.toString()).city(city));
				}
			}
		});

		editText.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The location is converted at click time, so the listener gets the value held at
				// that moment.
				LatLngInfo start = currentLocation == null ? null
						: new LatLngInfo(currentLocation.getLatitude(), currentLocation.getLongitude());
				listener.onAddressSelected(adapter.getKeyAt(position), start);
			}
		});
	}

	SuggestionViewHolder createViewHolder(LinearLayout layout) {
		SuggestionViewHolder holder = new SuggestionViewHolder(this);
		holder.keyView = (TextView) layout.findViewById(R.id.tv_sug_key);
		holder.districtView = (TextView) layout.findViewById(R.id.tv_sug_district);
		return holder;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setText(String text) {
		editText.setText(text);
	}

	public void setHint(String hint) {
		editText.setHint(hint);
	}

	/**
	 * Stops the location client and releases the suggestion search; nothing in this class restarts
	 * either.
	 */
	public void destroy() {
		locationClient.stop();
		suggestionSearch.destroy();
	}
}
