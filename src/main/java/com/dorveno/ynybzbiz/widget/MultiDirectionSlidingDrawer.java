/*
 * Lays out a handle and a content view as one strip whose top edge is handlePos: the handle sits
 * there, centered horizontally, and the content lies directly below it. Open puts the handle at
 * the top; closed puts it at the bottom edge, so the content lies beyond the bottom of the view.
 * Touches that start on the handle are intercepted, and onTouchEvent turns them into a tap that
 * toggles or a drag that moves the strip. Both end in animateTo, whose animator steps moveHandle
 * and finally calls setExpanded, which reports to the listeners.
 */
package com.dorveno.ynybzbiz.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.dorveno.ynybzbiz.R;

/**
 * Drawer made of a handle and a content view (attrs handle and content). The layouts' direction,
 * bottomToTop, keeps the closed handle at the bottom and opens upwards. A tap on the handle
 * toggles it, animated; dragging the handle moves it and the release settles on the nearer end.
 */
public class MultiDirectionSlidingDrawer extends ViewGroup {
	private static final int ANIMATION_DURATION = 250;

	private final int handleId;
	private final int contentId;
	/**
	 * Distance the finger must move before a press on the handle becomes a drag instead of a tap.
	 */
	private final int touchSlop;

	private View handle;
	private View content;
	private boolean expanded;
	/** Top edge of the handle; -1 until the first layout. */
	private int handlePos = -1;
	/**
	 * Non-null only while a settle animation runs; onLayout leaves handlePos alone then, so a
	 * relayout does not make the handle jump.
	 */
	private ValueAnimator animator;
	/**
	 * tracking means the press started on the handle; dragging means it has moved past touchSlop.
	 */
	private boolean tracking;
	private boolean dragging;
	private float downCoord;
	private int downHandlePos;
	private final Rect frame = new Rect();

	private OnDrawerOpenListener openListener;
	private OnDrawerCloseListener closeListener;

	public MultiDirectionSlidingDrawer(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MultiDirectionSlidingDrawer);
		handleId = a.getResourceId(R.styleable.MultiDirectionSlidingDrawer_handle, 0);
		contentId = a.getResourceId(R.styleable.MultiDirectionSlidingDrawer_content, 0);
		a.recycle();
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Children are looked up by the ids from the handle and content attributes; both must
		// exist, since measuring and layout use them directly.
		handle = findViewById(handleId);
		content = findViewById(contentId);
	}

	public void setOnDrawerOpenListener(OnDrawerOpenListener listener) {
		openListener = listener;
	}

	public void setOnDrawerCloseListener(OnDrawerCloseListener listener) {
		closeListener = listener;
	}

	private int openPos() {
		return 0;
	}

	/**
	 * Handle flush with the bottom edge; e.g. a 600 px drawer with a 60 px handle gives 540.
	 */
	private int closedPos() {
		return getHeight() - handle.getMeasuredHeight();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		measureChild(handle, widthMeasureSpec, heightMeasureSpec);
		// The content takes the whole drawer except the handle's strip.
		content.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(Math.max(0, height - handle.getMeasuredHeight()), MeasureSpec.EXACTLY));
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// When idle, each layout snaps handlePos to the end that expanded names; during an
		// animation or drag the current position is kept.
		if (animator == null && !dragging) {
			handlePos = expanded ? openPos() : closedPos();
		}
		placeChildren();
	}

	private void placeChildren() {
		int hw = handle.getMeasuredWidth();
		int hh = handle.getMeasuredHeight();
		int cw = content.getMeasuredWidth();
		int ch = content.getMeasuredHeight();
		int left = (getWidth() - hw) / 2;
		handle.layout(left, handlePos, left + hw, handlePos + hh);
		content.layout(0, handlePos + hh, cw, handlePos + hh + ch);
		invalidate();
	}

	private void moveHandle(int pos) {
		// Clamps to open..closed so a drag cannot push the handle past either end.
		handlePos = Math.max(openPos(), Math.min(closedPos(), pos));
		placeChildren();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Only a down inside the handle's hit rect is intercepted; returning true sends the rest
		// of the gesture to onTouchEvent, and downHandlePos records where a drag starts from.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			handle.getHitRect(frame);
			if (!frame.contains((int) ev.getX(), (int) ev.getY())) {
				return false;
			}
			tracking = true;
			dragging = false;
			downCoord = ev.getY();
			downHandlePos = handlePos;
			return true;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!tracking) {
			return false;
		}
		float delta = ev.getY() - downCoord;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			// On passing the slop, any running animation is cancelled and the drag is re-based at
			// the current finger and handle position, so the handle does not jump by the slop
			// distance.
			if (!dragging && Math.abs(delta) > touchSlop) {
				dragging = true;
				cancelAnimation();
				downHandlePos = handlePos;
				downCoord += delta;
				delta = 0;
			}
			if (dragging) {
				moveHandle(downHandlePos + (int) delta);
			}
			break;
		case MotionEvent.ACTION_UP:
			tracking = false;
			if (dragging) {
				dragging = false;
				// Settles on whichever end the handle is nearer to.
				animateTo(Math.abs(handlePos - openPos()) < Math.abs(handlePos - closedPos()));
			} else {
				// A press that never passed the slop is a tap and toggles the drawer.
				animateTo(!expanded);
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			tracking = false;
			if (dragging) {
				dragging = false;
				// A cancelled drag returns to the state it had before.
				animateTo(expanded);
			}
			break;
		}
		return true;
	}

	private void animateTo(final boolean open) {
		cancelAnimation();
		// Before the first layout there is no position to animate from, so the state is set
		// directly.
		if (handlePos < 0) {
			setExpanded(open);
			return;
		}
		int target = open ? openPos() : closedPos();
		animator = ValueAnimator.ofInt(handlePos, target);
		animator.setDuration(ANIMATION_DURATION);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				moveHandle((Integer) animation.getAnimatedValue());
			}
		});
		// ValueAnimator calls onAnimationEnd after onAnimationCancel, so this flag tells a cancel
		// from a natural end; only a natural end clears animator and commits the state.
		animator.addListener(new AnimatorListenerAdapter() {
			private boolean cancelled;

			@Override
			public void onAnimationCancel(Animator animation) {
				cancelled = true;
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				if (!cancelled) {
					animator = null;
					setExpanded(open);
				}
			}
		});
		animator.start();
	}

	private void cancelAnimation() {
		if (animator != null) {
			// animator is cleared before cancel, so onLayout and animateTo see no running
			// animation from this point on.
			ValueAnimator running = animator;
			animator = null;
			running.cancel();
		}
	}

	/**
	 * Closes at once without animation, telling the close listener if the drawer was open.
	 */
	public void close() {
		cancelAnimation();
		setExpanded(false);
	}

	/** Snaps to the given end and tells the listener when the state changed. */
	private void setExpanded(boolean open) {
		// Snaps the handle to the end even when the state is unchanged; before the first layout
		// only the flag changes, and onLayout places the handle later.
		if (handlePos >= 0) {
			moveHandle(open ? openPos() : closedPos());
		}
		if (expanded == open) {
			return;
		}
		expanded = open;
		if (open && openListener != null) {
			openListener.onDrawerOpened();
		} else if (!open && closeListener != null) {
			closeListener.onDrawerClosed();
		}
	}
}
