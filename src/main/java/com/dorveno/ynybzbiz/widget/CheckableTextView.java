package com.dorveno.ynybzbiz.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckedTextView;

/**
 * Text option with a checked state: the platform CheckedTextView implements Checkable and
 * refreshes android:state_checked on its drawables.
 */
public class CheckableTextView extends CheckedTextView {
	public CheckableTextView(Context context, AttributeSet attrs) {
		// Adds nothing to CheckedTextView. The checked state and toggle come from the platform.
		super(context, attrs);
	}
}
