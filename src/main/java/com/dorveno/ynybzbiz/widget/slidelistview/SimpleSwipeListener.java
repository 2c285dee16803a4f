package com.dorveno.ynybzbiz.widget.slidelistview;

/**
 * Told by SwipeListView when a row has been swiped open or closed, with its list position.
 * onDismiss belongs to a swipe-to-dismiss mode that SwipeListView does not offer, so it is not
 * called; implementers still declare it.
 */
public interface SimpleSwipeListener {
	void onOpened(int position);

	void onClosed(int position);

	void onDismiss(int[] reverseSortedPositions);
}
