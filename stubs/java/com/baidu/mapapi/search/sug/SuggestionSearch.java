// Stand-in for the map vendor's place-suggestion search (the real SDK can't be had here): matches
// the keyword against the place names of the query's city in the data file standin/places.json
// and answers on the main thread.
package com.baidu.mapapi.search.sug;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SuggestionSearch {
	private static JSONArray places;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnGetSuggestionResultListener listener;

	public static SuggestionSearch newInstance() {
		return new SuggestionSearch();
	}

	public void setOnGetSuggestionResultListener(OnGetSuggestionResultListener listener) {
		this.listener = listener;
	}

	/** Returns false when the query has no keyword or the search was destroyed. */
	public boolean requestSuggestion(SuggestionSearchOption option) {
		if (listener == null || option.keyword == null || option.keyword.trim().length() == 0) {
			return false;
		}
		String keyword = option.keyword.trim().toLowerCase();
		String city = option.city == null ? "" : option.city;
		final List<SuggestionResult.SuggestionInfo> found = new ArrayList<SuggestionResult.SuggestionInfo>();
		JSONArray all = places();
		for (int i = 0; i < all.length(); i++) {
			JSONObject place = all.optJSONObject(i);
			String placeCity = place.optString("city");
			if (city.length() > 0 && !city.contains(placeCity) && !placeCity.contains(city)) {
				continue;
			}
			if (place.optString("name").toLowerCase().contains(keyword)
					|| place.optString("district").contains(keyword)) {
				SuggestionResult.SuggestionInfo info = new SuggestionResult.SuggestionInfo();
				info.key = place.optString("name");
				info.district = place.optString("district");
				found.add(info);
			}
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onGetSuggestionResult(new SuggestionResult(found));
				}
			}
		});
		return true;
	}

	public void destroy() {
		listener = null;
	}

	private static synchronized JSONArray places() {
		if (places == null) {
			try {
				InputStream in = SuggestionSearch.class.getResourceAsStream("/standin/places.json");
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buffer = new byte[8192];
				int n;
				while ((n = in.read(buffer)) > 0) {
					out.write(buffer, 0, n);
				}
				in.close();
				places = new JSONObject(out.toString("UTF-8")).getJSONArray("places");
			} catch (Exception e) {
				throw new IllegalStateException("standin/places.json not readable", e);
			}
		}
		return places;
	}
}
