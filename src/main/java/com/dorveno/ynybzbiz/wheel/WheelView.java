/*
 * Draws a vertical wheel of adapter item views and turns touch into a scroll position in pixels
 * from item 0, where position = currentItem * itemHeight + offset. A drag sets that position
 * directly from the down point. A fling and the final snap run through a Scroller, which
 * computeScroll feeds back into scrollToPosition. Each such call works out the current item and
 * offset again, so the changing listeners hear every change. justify ends each gesture by snapping
 * to the nearest item and then telling the scroll listeners it has finished. The adapter builds
 * item views only when first needed, and they are cached by index until the adapter changes.
 */
package com.dorveno.ynybzbiz.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import com.dorveno.ynybzbiz.wheel.adapters.AbstractWheelAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical picker wheel: the adapter's items stacked, the current one in the middle on the
 * foreground drawable. It follows drags and flings and then settles on the nearest item.
 */
public class WheelView extends View {
	private AbstractWheelAdapter adapter;
	/**
	 * Item views by adapter index, built once by itemView and reused for measuring and drawing;
	 * cleared when a new adapter is set.
	 */
	private final SparseArray<View> itemViews = new SparseArray<View>();
	private int currentItem = 0;
	/** How far the content is scrolled past the current item, in pixels (toward later items). */
	private int offset = 0;
	private int visibleItems = 5;
	/**
	 * Height of one item slot including both vertical margins; 0 means not yet measured, so
	 * getItemHeight measures it again on next use.
	 */
	private int itemHeight = 0;
	private int marginLeft;
	private int marginRight;
	private int marginVertical;
	private Drawable foreground;

	private final Scroller scroller;
	private final GestureDetector gestureDetector;
	/**
	 * Set on the first onScroll of a drag so onScrollingStarted fires once per gesture; justify
	 * clears it when it reports the finish.
	 */
	private boolean scrollingPerformed;
	/**
	 * Scroll position and finger y at ACTION_DOWN; a drag moves the wheel by the finger's total
	 * travel from these, so rounding does not build up across move events.
	 */
	private int downPosition;
	private float downY;

	private final List<WheelChangedListener> changingListeners = new ArrayList<WheelChangedListener>();
	private final List<WheelScrollListener> scrollingListeners = new ArrayList<WheelScrollListener>();

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// Stops a running fling or snap so the finger takes over from where the wheel
				// stands now.
				scroller.forceFinished(true);
				downPosition = position();
				downY = e.getY();
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				if (!scrollingPerformed) {
					scrollingPerformed = true;
					for (WheelScrollListener listener : scrollingListeners) {
						listener.onScrollingStarted(WheelView.this);
					}
				}
				// Moving the finger up lowers e2.getY() and raises the position toward later
				// items; e.g. a down at position 120 and y 300, then y 260, gives position 160.
				scrollToPosition(downPosition + (int) (downY - e2.getY()));
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				// Velocity is negated for the same reason: an upward fling has negative velocity
				// but must move to later items; the fling is bounded to 0..maxPosition and
				// computeScroll drives it.
				scroller.fling(0, position(), 0, (int) -velocityY, 0, 0, 0, maxPosition());
				invalidate();
				return true;
			}
		});
		// Long press is off so a held finger keeps producing scroll events.
		gestureDetector.setIsLongpressEnabled(false);
	}

	public void setViewAdapter(AbstractWheelAdapter adapter) {
		this.adapter = adapter;
		// Cached views and the measured height belong to the old adapter; requestLayout lets
		// onMeasure size the wheel from the new item height.
		itemViews.clear();
		itemHeight = 0;
		offset = 0;
		requestLayout();
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * Indexes outside the adapter's range are ignored; a change is reported to the changing
	 * listeners.
	 */
	public void setCurrentItem(int index) {
		if (adapter == null || index < 0 || index >= adapter.getItemsCount()) {
			return;
		}
		// Stops any fling or snap first, otherwise computeScroll would move the wheel off the
		// chosen item on its next frame.
		scroller.forceFinished(true);
		offset = 0;
		setCurrent(index);
		invalidate();
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		requestLayout();
	}

	public void setWheelBackground(int resource) {
		setBackgroundResource(resource);
	}

	/**
	 * Drawable that marks the middle item's band.
	 */
	public void setWheelForeground(int resource) {
		foreground = getContext().getResources().getDrawable(resource);
		invalidate();
	}

	/**
	 * Space left and right of each item and above and below it, in pixels.
	 */
	public void setItemMargins(int left, int right, int vertical) {
		marginLeft = left;
		marginRight = right;
		marginVertical = vertical;
		// Forces getItemHeight to measure again with the new vertical margin.
		itemHeight = 0;
		requestLayout();
		invalidate();
	}

	public void addChangingListener(WheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void addScrollingListener(WheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	private void setCurrent(int index) {
		// Listeners are told only when the index really changes, so movement within one item's
		// band produces no events.
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			for (WheelChangedListener listener : changingListeners) {
				listener.onChanged(this, old, index);
			}
		}
	}

	private int itemCount() {
		return adapter == null ? 0 : adapter.getItemsCount();
	}

	private int position() {
		// Absolute scroll position in pixels; e.g. item 3 with height 40 and offset 10 is 130.
		return currentItem * getItemHeight() + offset;
	}

	private int maxPosition() {
		// Position of the last item; e.g. 10 items of height 40 give 360, and an empty adapter
		// gives 0.
		return Math.max(0, (itemCount() - 1) * getItemHeight());
	}

	/**
	 * Moves the content to an absolute scroll position; the item nearest the middle becomes current.
	 */
	private void scrollToPosition(int pos) {
		int height = getItemHeight();
		if (height == 0 || itemCount() == 0) {
			return;
		}
		// Adding half an item before dividing picks the nearest item, so offset stays within about
		// half an item either way; e.g. with height 40, 130 gives item 3 and offset 10, and 140
		// gives item 4 and offset -20.
		pos = Math.max(0, Math.min(pos, maxPosition()));
		int item = (pos + height / 2) / height;
		offset = pos - item * height;
		setCurrent(item);
		invalidate();
	}

	/**
	 * Scrolls the rest of the way to the nearest item, or reports the end of the scroll once there.
	 */
	private void justify() {
		if (offset != 0) {
			// Animates by -offset so it ends exactly on currentItem's slot; when it finishes,
			// computeScroll calls justify again, which then takes the else branch.
			scroller.startScroll(0, position(), 0, -offset, 300);
			invalidate();
		} else if (scrollingPerformed) {
			scrollingPerformed = false;
			for (WheelScrollListener listener : scrollingListeners) {
				listener.onScrollingFinished(this);
			}
		}
	}

	@Override
	public void computeScroll() {
		// Each frame takes the position from the Scroller; once it is done, justify either starts
		// the snap or reports the finish, otherwise another frame is requested.
		if (scroller.computeScrollOffset()) {
			scrollToPosition(scroller.getCurrY());
			if (scroller.isFinished()) {
				justify();
			} else {
				postInvalidate();
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || itemCount() == 0) {
			return super.onTouchEvent(event);
		}
		int action = event.getActionMasked();
		// The detector reports an ACTION_UP as handled when it ends in a fling, which leaves the
		// snap to computeScroll; any other release or a cancel snaps here.
		if (!gestureDetector.onTouchEvent(event)
				&& (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
			justify();
		}
		return true;
	}

	private View itemView(int index) {
		View view = itemViews.get(index);
		if (view == null && adapter != null) {
			view = adapter.getItem(index);
			if (view != null) {
				itemViews.put(index, view);
			}
		}
		return view;
	}

	private int getItemHeight() {
		if (itemHeight == 0 && itemCount() > 0) {
			// Every item is taken to be as tall as item 0 at its natural size, plus the margins
			// above and below.
			View view = itemView(0);
			view.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			itemHeight = view.getMeasuredHeight() + 2 * marginVertical;
		}
		return itemHeight;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Tall enough for visibleItems slots plus padding, never below the suggested minimum.
		int height = Math.max(getSuggestedMinimumHeight(),
				getItemHeight() * visibleItems + getPaddingTop() + getPaddingBottom());
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int height = getItemHeight();
		if (height == 0) {
			return;
		}
		int width = getWidth() - marginLeft - marginRight;
		int center = getHeight() / 2;
		// One extra item on each side covers the partly shown items while offset is nonzero; e.g.
		// 5 visible items draw current-3 to current+3, and indexes outside the adapter come back
		// null and are skipped.
		int half = visibleItems / 2 + 1;
		// Drawn under the items, so an opaque drawable still leaves the current value readable.
		if (foreground != null) {
			foreground.setBounds(0, center - height / 2, getWidth(), center + height / 2);
			foreground.draw(canvas);
		}
		for (int i = currentItem - half; i <= currentItem + half; i++) {
			View view = itemView(i);
			if (view == null) {
				continue;
			}
			// Each view is laid out at the wheel's width less the side margins and at the slot
			// height less the vertical margins.
			view.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(height - 2 * marginVertical, MeasureSpec.EXACTLY));
			view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
			// Places item i relative to the middle slot and shifts every item up by offset; with
			// height 40, center 100 and offset 10, the current item's slot top is 70.
			int top = center - height / 2 + (i - currentItem) * height - offset;
			canvas.save();
			canvas.translate(marginLeft, top + marginVertical);
			view.draw(canvas);
			canvas.restore();
		}
	}
}
