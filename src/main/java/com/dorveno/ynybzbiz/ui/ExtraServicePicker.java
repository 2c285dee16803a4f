/*
 * Shows a modal dialog with three mutually exclusive choices (none, one hour and two hours) and
 * reports the chosen index to an OptionSelectListener. show() inflates a fresh content view each
 * time, which resets the choice to 0. Tapping a row calls selectOption, which updates the check
 * marks and the selected field. Confirm reports selected (0, 1 or 2), cancel reports -1, and both
 * hide the keyboard and clear the dialog reference. The dialog is made non-cancelable, so it
 * closes only through its buttons or through dismissDialog.
 */
package com.dorveno.ynybzbiz.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnShowListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;

import com.dorveno.ynybzbiz.R;
import com.dorveno.ynybzbiz.util.AppUtils;
import com.dorveno.ynybzbiz.widget.CheckableTextView;
import com.dorveno.ynybzbiz.widget.CustomDialog;
import com.dorveno.ynybzbiz.widget.CustomDialogBuilder;

public class ExtraServicePicker {
	CustomDialog dialog;
	private View contentView;

	/**
	 * Holds the current choice index, read by the confirm button; inflateView resets it to 0 on
	 * every show.
	 */
	int selected = 0;
	private CheckableTextView noneView;
	private CheckableTextView oneHourView;
	private CheckableTextView twoHourView;
	private Context context;
	
	/**
	 * Keeps exactly one of the three views checked: for i = 1 only oneHourView is checked. A value
	 * outside 0 to 2 unchecks all three but is still stored.
	 */
	private void selectOption(int i) {
		noneView.setChecked(i == 0);
		oneHourView.setChecked(i == 1);
		twoHourView.setChecked(i == 2);
		selected = i;
	}
	
	private void inflateView() {
		selected = 0;
		contentView = LayoutInflater.from(context).inflate(R.layout.extra_service_layout, null);
		noneView = (CheckableTextView) contentView.findViewById(R.id.nothing);
		noneView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				selectOption(0);
			}
		});
		
		oneHourView = (CheckableTextView) contentView.findViewById(R.id.one_hour);
		// Fills the hours format string with the count, so this row shows one hour; the next row
		// passes 2.
		oneHourView.setText(String.format(context.getString(R.string.hours), 1));
		oneHourView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				selectOption(1);
			}
		});
		
		twoHourView = (CheckableTextView) contentView.findViewById(R.id.two_hour);
		twoHourView.setText(String.format(context.getString(R.string.hours), 2));
		twoHourView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				selectOption(2);
			}
		});
	}
	
	public void dismissDialog() {
        if (dialog != null) {
        	dialog.dismiss();
        	dialog = null;
        }
	}

	public void show(final OptionSelectListener listener) {
		inflateView();	
        final Context context = this.context;
        final View contentView = this.contentView;
        // The listener may be null; then both buttons only hide the keyboard and close the dialog.
        dialog = new CustomDialogBuilder(context)
        .setTitle(context.getResources().getString(R.string.app_name))
        .setContentView(this.contentView)
        .setNegativeButton(context.getResources().getString(R.string.cancel), new OnClickListener() {
            @Override
            public void onClick(View v) {
            	AppUtils.hideKeyboard(context, contentView);
            	if (listener != null)
            		listener.onOptionSelected(-1);
            	dialog.dismiss();
            	// Clearing the field makes a later dismissDialog call do nothing for this already
            	// closed dialog.
            	dialog = null;
            }
        })
        .setPositiveButton(context.getResources().getString(R.string.confirm), new OnClickListener() {
            @Override
            public void onClick(View v) {  
            	AppUtils.hideKeyboard(context, contentView);
            	if (listener != null)
            		listener.onOptionSelected(selected);
                dialog.dismiss();
                dialog = null;
            }
        })
        .create();
        
        dialog.setOnShowListener(new OnShowListener() {
			@Override
			public void onShow(DialogInterface dialog) {
					
			}
		});
        dialog.setCancelable(false);

        dialog.show();
        
        dialog.getWindow().setBackgroundDrawableResource(R.color.clr_white);
	}
		
	/**
	 * Only stores the context; the views are built on each show call.
	 */
	public ExtraServicePicker(Context context) {
		this.context = context;
	}
}
