// Stand-in for the map vendor's place-suggestion listener (the real SDK can't be had here).
package com.baidu.mapapi.search.sug;

public interface OnGetSuggestionResultListener {
	void onGetSuggestionResult(SuggestionResult result);
}
