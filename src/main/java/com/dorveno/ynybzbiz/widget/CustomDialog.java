package com.dorveno.ynybzbiz.widget;

import android.content.Context;
import android.app.Dialog;

/**
 * Light dialog without a system title; CustomDialogBuilder fills in its title, content and buttons.
 */
public class CustomDialog extends Dialog {
	public CustomDialog(Context context) {
		// The theme gives the dialog no title bar, so the built title is the only one.
		super(context, android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
	}
}
