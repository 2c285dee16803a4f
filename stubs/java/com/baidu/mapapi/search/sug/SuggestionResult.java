// Stand-in for the map vendor's place-suggestion result (the real SDK can't be had here).
package com.baidu.mapapi.search.sug;

import java.util.List;

public class SuggestionResult {
	private final List<SuggestionInfo> suggestions;

	SuggestionResult(List<SuggestionInfo> suggestions) {
		this.suggestions = suggestions;
	}

	public List<SuggestionInfo> getAllSuggestions() {
		return suggestions;
	}

	public static class SuggestionInfo {
		/** The place name. */
		public String key;
		public String district;
	}
}
