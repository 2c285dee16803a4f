/*
 * Draws a stroked rectangle outline over an area the caller supplies, but only while highlighted;
 * otherwise it draws nothing. The stroke width comes from a dimension resource.
 */
package com.dorveno.ynybzbiz.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import com.dorveno.ynybzbiz.R;

public class DividerView extends View {
	private Paint paint;
	private boolean highlighted = false;
	private Rect bounds;

	private void initPaint() {
		paint = new Paint();
		paint.setColor(0xeed7d7d7);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(getResources().getDimensionPixelSize(
				R.dimen.divider_medium));
		highlighted = false;
	}

	/**
	 * Keeps the given rect reference as is, and onDraw reads it, so the rect must be non-null
	 * whenever highlight is true. No redraw is requested here, so the change shows on the next
	 * draw pass.
	 */
	public void setHighlight(boolean highlight, Rect rect) {
		highlighted = highlight;
		bounds = rect;
	}

	public void onDraw(Canvas canvas) {
		if (highlighted) {
			canvas.drawRect(bounds.left, bounds.top, bounds.right, bounds.bottom, paint);
		}
	}

	public DividerView(Context context) {
		super(context);
		initPaint();
	}
}
