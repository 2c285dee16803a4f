/*
 * Passes each size change, after the superclass has handled it, to the single listener if one is
 * set; a new listener replaces the old one, and the first layout reports old sizes of 0.
 */
package com.dorveno.ynybzbiz.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * RelativeLayout that reports its size changes to an OnResizeListener.
 */
public class ResizedRelativeLayout extends RelativeLayout {
	private OnResizeListener listener;

	public ResizedRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnResizeListener(OnResizeListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (listener != null) {
			listener.onResize(w, h, oldw, oldh);
		}
	}
}
