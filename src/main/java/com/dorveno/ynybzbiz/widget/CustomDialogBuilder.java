/*
 * Collects a title, a content view and two button texts with click listeners, then create builds
 * one vertical layout: a centered black 18sp title, the content at full width, and a row with the
 * negative button before the positive one. The listeners go to the buttons as they are; create
 * adds no dismiss call of its own.
 */
package com.dorveno.ynybzbiz.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Builds a CustomDialog: a title, the content view, and a row with the negative button on the left
 * and the positive one on the right. The button listeners close the dialog themselves.
 */
public class CustomDialogBuilder {
	private final Context context;
	private String title;
	private View contentView;
	private String negativeText;
	private View.OnClickListener negativeListener;
	private String positiveText;
	private View.OnClickListener positiveListener;

	public CustomDialogBuilder(Context context) {
		this.context = context;
	}

	public CustomDialogBuilder setTitle(String title) {
		this.title = title;
		return this;
	}

	public CustomDialogBuilder setContentView(View contentView) {
		this.contentView = contentView;
		return this;
	}

	public CustomDialogBuilder setNegativeButton(String text, View.OnClickListener listener) {
		negativeText = text;
		negativeListener = listener;
		return this;
	}

	public CustomDialogBuilder setPositiveButton(String text, View.OnClickListener listener) {
		positiveText = text;
		positiveListener = listener;
		return this;
	}

	public CustomDialog create() {
		CustomDialog dialog = new CustomDialog(context);
		// 12dp in pixels; e.g. at density 2.0 the padding is 24 px.
		int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		TextView titleView = new TextView(context);
		titleView.setText(title);
		titleView.setTextColor(Color.BLACK);
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		titleView.setGravity(Gravity.CENTER);
		titleView.setPadding(pad, pad, pad, pad);
		root.addView(titleView);
		// The content view is added as given, so it must not already have a parent; calling create
		// twice with the same view makes the second addView throw.
		root.addView(contentView, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		LinearLayout buttons = new LinearLayout(context);
		buttons.setPadding(pad, pad, pad, pad);
		// Both buttons are always added, even when no text was set; weight 1 with width 0 gives
		// each an equal share of the row.
		addButton(buttons, negativeText, negativeListener);
		addButton(buttons, positiveText, positiveListener);
		root.addView(buttons);
		dialog.setContentView(root);
		return dialog;
	}

	private void addButton(LinearLayout row, String text, View.OnClickListener listener) {
		Button button = new Button(context);
		button.setText(text);
		button.setOnClickListener(listener);
		row.addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
	}
}
