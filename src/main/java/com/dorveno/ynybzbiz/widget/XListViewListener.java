package com.dorveno.ynybzbiz.widget;

/**
 * Callbacks of XListView: a header pulled past its full height asks for a refresh, a footer pulled
 * up far enough or tapped asks for the next page.
 */
public interface XListViewListener {
	void onRefresh();

	void onLoadMore();
}
