/*
 * Shows a modal dialog with a wheel of numbers that starts at minValue and advances by step, and
 * reports the confirmed value to a NumberSelectListener. inflateView builds a fresh wheel and
 * NumberWheelAdapter on every show, moves the wheel to its first item and resets currentValue to
 * minValue. Wheel listeners keep currentValue in line with the wheel position, both on each change
 * and when scrolling ends. Confirm passes currentValue to the listener; cancel closes the dialog
 * without any callback.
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
import com.dorveno.ynybzbiz.widget.CustomDialog;
import com.dorveno.ynybzbiz.widget.CustomDialogBuilder;
import com.dorveno.ynybzbiz.wheel.WheelChangedListener;
import com.dorveno.ynybzbiz.wheel.WheelScrollListener;
import com.dorveno.ynybzbiz.wheel.WheelView;

public class NumberPickerDialog {
	CustomDialog dialog;
	private View contentView;
	/**
	 * NumberWheelAdapter reads minValue, maxValue and title when it is constructed, so they must
	 * be set before inflateView runs.
	 */
	int minValue = 0;
	int maxValue = 100;
	String title = null;
	int currentValue = minValue;
	boolean scrolling = false;
	private int step = 1;
	private Context context;
	
	private void inflateView() {
		contentView = LayoutInflater.from(context).inflate(R.layout.numbers_layout, null);
		WheelView wheel = (WheelView) contentView.findViewById(R.id.number);
		wheel.setVisibleItems(3);
		wheel.setWheelBackground(R.drawable.wheel_bg_holo);
		wheel.setWheelForeground(R.drawable.wheel_val_holo);
		wheel.setItemMargins(0, 0, 0);
		final NumberWheelAdapter adapter = new NumberWheelAdapter(this, context, step);
		wheel.setViewAdapter(adapter);
		
		wheel.addChangingListener(new WheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// Converts the wheel index to a number through the adapter; with minValue 10 and
				// step 1, index 5 gives 15.
				currentValue = adapter.valueAt(newValue);
				if (!scrolling) {
					currentValue = adapter.valueAt(newValue);
				}
			}
		});
		wheel.addScrollingListener(new WheelScrollListener() {
			@Override
			public void onScrollingStarted(WheelView wheel) {
				scrolling = true;
			}
			@Override
			public void onScrollingFinished(WheelView wheel) {
				scrolling = false;
				// Reads the settled index once scrolling stops, so currentValue matches where the
				// wheel came to rest.
				currentValue = adapter.valueAt(wheel.getCurrentItem());
			}
		});
		// Index 0 maps to minValue through valueAt, which agrees with the assignment that follows.
		wheel.setCurrentItem(0);
		currentValue = minValue;
	}
	
	public void dismissDialog() {
        if (dialog != null) {
        	dialog.dismiss();
        	dialog = null;
        }
	}

	/**
	 * The dialog shows the title argument, not the title field. A null listener makes confirm only
	 * close the dialog.
	 */
	public void show(String title, final NumberSelectListener listener) {
		inflateView();	
        final Context context = this.context;
        final View contentView = this.contentView;
        dialog = new CustomDialogBuilder(context)
        .setTitle(title)
        .setContentView(this.contentView)
        .setNegativeButton(context.getResources().getString(R.string.cancel), new OnClickListener() {
            @Override
            public void onClick(View v) {
            	AppUtils.hideKeyboard(context, contentView);
            	dialog.dismiss();
            	dialog = null;
            }
        })
        .setPositiveButton(context.getResources().getString(R.string.confirm), new OnClickListener() {
            @Override
            public void onClick(View v) {  
            	AppUtils.hideKeyboard(context, contentView);
            	if (listener != null)
            		listener.onNumberSelected(currentValue);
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
	 * Only stores the range and title; step stays 1, and the wheel is built later in show.
	 */
	public NumberPickerDialog(Context context, int min, int max, String title) {
		this.context = context;
		minValue = min;
		maxValue = max;
		this.title = title;
	}
}
