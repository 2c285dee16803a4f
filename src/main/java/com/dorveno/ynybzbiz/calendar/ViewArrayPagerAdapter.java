/*
 * Feeds a ViewPager from a fixed array of views, showing them in turn for a page count that
 * defaults to Integer.MAX_VALUE. Each position maps to views[position % views.length], and the
 * view itself is the page object, which isViewFromObject matches by identity.
 */
package com.dorveno.ynybzbiz.calendar;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

public class ViewArrayPagerAdapter<V extends View> extends PagerAdapter {
	private V[] views;
	/**
	 * setPageCount replaces this default for a finite pager.
	 */
	private int pageCount = Integer.MAX_VALUE;

	public ViewArrayPagerAdapter(V[] views) {
		this.views = views;
	}

	public void setPageCount(int pageCount) {
		this.pageCount = pageCount;
	}

	public V[] getViews() {
		return views;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		((ViewPager) container).removeView(container);
	}

	@Override
	public int getCount() {		
		return pageCount;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Views are reused cyclically; detach the reused view before adding it again
		if (((ViewPager) container).getChildCount() == views.length) {
			((ViewPager) container).removeView(views[position % views.length]);
		}
		((ViewPager) container).addView(views[position % views.length], 0);

		return views[position % views.length];
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
