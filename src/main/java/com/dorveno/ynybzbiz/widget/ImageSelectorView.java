package com.dorveno.ynybzbiz.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A subtitle line above one or two picked images (the second shows once it is set). Tapping the
 * subtitle opens the images, and closes them when closing is enabled; the listener is told.
 */
public class ImageSelectorView extends LinearLayout {
	private final TextView subtitleView;
	private final LinearLayout imagesRow;
	private final ImageView image1;
	private final ImageView image2;
	private boolean closeEnable;
	private SelectViewListener selectViewListener;

	public ImageSelectorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
		subtitleView = new TextView(context);
		subtitleView.setTextColor(Color.GRAY);
		subtitleView.setPadding(0, pad, 0, pad);
		subtitleView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The row starts visible, so the first tap closes it, and only when closing is
				// enabled.
				boolean open = imagesRow.getVisibility() != VISIBLE;
				// With closing disabled, an open row stays open and the listener hears nothing.
				if (open || closeEnable) {
					imagesRow.setVisibility(open ? VISIBLE : GONE);
					if (selectViewListener != null) {
						selectViewListener.onSelectChanged(open);
					}
				}
			}
		});
		addView(subtitleView);
		imagesRow = new LinearLayout(context);
		image1 = addImage(pad);
		image2 = addImage(pad);
		// INVISIBLE rather than GONE keeps its half of the row, so image1 does not widen while the
		// second image is missing.
		image2.setVisibility(INVISIBLE);
		addView(imagesRow);
	}

	private ImageView addImage(int pad) {
		ImageView image = new ImageView(getContext());
		image.setScaleType(ImageView.ScaleType.FIT_CENTER);
		image.setPadding(pad, pad, pad, pad);
		// Equal weights split the row in half. The height is twelve paddings, which is 96 dp.
		LayoutParams params = new LayoutParams(0, pad * 12, 1);
		imagesRow.addView(image, params);
		return image;
	}

	public void setSelectedImage1(int resId) {
		image1.setImageResource(resId);
	}

	public void setSelectedImage1(Bitmap bitmap) {
		image1.setImageBitmap(bitmap);
	}

	public void setSelectedImage2(int resId) {
		image2.setImageResource(resId);
		image2.setVisibility(VISIBLE);
	}

	public void setSelectedImage2(Bitmap bitmap) {
		image2.setImageBitmap(bitmap);
		image2.setVisibility(VISIBLE);
	}

	public void setOnImage1ClickListener(OnClickListener listener) {
		image1.setOnClickListener(listener);
	}

	public void setOnImage2ClickListener(OnClickListener listener) {
		image2.setOnClickListener(listener);
	}

	public void setSelectViewListener(SelectViewListener listener) {
		selectViewListener = listener;
	}

	/**
	 * Whether a tap on the subtitle may close the images; opening is always allowed.
	 */
	public void setCloseEnable(boolean enable) {
		closeEnable = enable;
	}

	public void setSubtitleText(String text) {
		subtitleView.setText(text);
	}

	/**
	 * A disabled view ignores taps on its subtitle and images.
	 */
	@Override
	public void setEnabled(boolean enabled) {
		// View.setEnabled does not reach children, so each child is set on its own.
		super.setEnabled(enabled);
		subtitleView.setEnabled(enabled);
		image1.setEnabled(enabled);
		image2.setEnabled(enabled);
	}
}
