/*
 * Follows the finger in onTouchEvent and, before ListView gets each event, turns pulls at the
 * list's ends into size changes. Pulling down while position 0 shows grows the header's visible
 * height, and pulling up at the last row grows the footer's bottom margin, both by finger travel
 * divided by 1.8. On release, a header taller than its full height starts a refresh, a footer
 * margin above pullLoadDelta starts a load, and animateBack slides the pulled part back.
 * refreshing and pullLoading block repeat calls to onRefresh and onLoadMore until the matching
 * stop call.
 */
package com.dorveno.ynybzbiz.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * ListView with pull-to-refresh and load-more. The header (list position 0) grows while the list
 * is pulled down at its top; released past its full height it refreshes. The footer is pulled up
 * at the list end, or tapped, to load more. stopRefresh/stopLoadMore end either state.
 */
public class XListView extends ListView {
	/**
	 * Finger travel is divided by this; e.g. a 90 px pull grows the header by 50 px.
	 */
	private static final float OFFSET_RATIO = 1.8f;
	private static final int SCROLL_DURATION = 400;
	/**
	 * Hint states shared by header and footer: normal, ready to trigger on release, and loading.
	 */
	private static final int STATE_NORMAL = 0;
	private static final int STATE_READY = 1;
	private static final int STATE_LOADING = 2;

	/**
	 * One animator serves both header and footer; starting a new slide or touching down cancels
	 * the current one.
	 */
	private ValueAnimator resetAnimator;
	private final LinearLayout headerView;
	private final TextView headerText;
	/**
	 * Full header height, 60dp; the visible height must exceed it for a release to refresh.
	 */
	private final int headerHeight;
	private final LinearLayout footerView;
	private final TextView footerText;
	/**
	 * Footer pull margin of 50dp that a release must exceed to load more.
	 */
	private final int pullLoadDelta;
	private boolean footerAdded;

	private XListViewListener listener;
	/**
	 * Raw y of the previous event, -1 between gestures, so the first event seen in a gesture sets
	 * the start point even if its down was missed.
	 */
	private float lastY = -1;
	private boolean enablePullRefresh = true;
	private boolean refreshing;
	private int headerState = STATE_NORMAL;
	/**
	 * Shown after the hint on the header's second line; empty until setRefreshTime.
	 */
	private String refreshTime = "";
	private boolean enablePullLoad;
	private boolean pullLoading;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		headerHeight = (int) (60 * density);
		pullLoadDelta = (int) (50 * density);

		// The header container's height is the visible part; the text keeps its full height at
		// the bottom of it. A list measures a header of height 0 as wrap-content, so the container
		// sits in a wrapper that the list measures, and a LinearLayout keeps its 0.
		headerView = new LinearLayout(context);
		headerView.setGravity(Gravity.BOTTOM);
		LinearLayout headerWrapper = new LinearLayout(context);
		headerWrapper.addView(headerView,
				new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));
		headerText = new TextView(context);
		headerText.setGravity(Gravity.CENTER);
		headerView.addView(headerText, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, headerHeight));
		updateHeaderText();
		// Added in the constructor, so the header is always list position 0, ahead of any header a
		// caller adds.
		addHeaderView(headerWrapper);

		footerView = new LinearLayout(context);
		footerText = new TextView(context);
		footerText.setGravity(Gravity.CENTER);
		footerText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		footerView.addView(footerText, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, (int) (50 * density)));
		setFooterState(STATE_NORMAL);
		// The footer text starts hidden, with loading off, until setPullLoadEnable(true).
		footerText.setVisibility(View.GONE);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// The footer goes last, after anything the caller added.
		if (!footerAdded) {
			footerAdded = true;
			addFooterView(footerView);
		}
		super.setAdapter(adapter);
	}

	public void setXListViewListener(XListViewListener listener) {
		this.listener = listener;
	}

	public void setPullRefreshEnable(boolean enable) {
		enablePullRefresh = enable;
		// INVISIBLE keeps the text's space, so the header still grows on a pull while refresh is
		// off, only blank.
		headerText.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
	}

	public void setPullLoadEnable(boolean enable) {
		enablePullLoad = enable;
		if (enable) {
			// Enabling again clears any pending load so the footer reads normal.
			pullLoading = false;
			setFooterState(STATE_NORMAL);
			footerText.setVisibility(View.VISIBLE);
		} else {
			footerText.setVisibility(View.GONE);
		}
	}

	public void stopRefresh() {
		if (refreshing) {
			refreshing = false;
			setHeaderState(STATE_NORMAL);
			// Slides the header back to 0 now that refreshing is false.
			resetHeaderHeight();
		}
	}

	public void stopLoadMore() {
		if (pullLoading) {
			pullLoading = false;
			setFooterState(STATE_NORMAL);
		}
	}

	public void setRefreshTime(String time) {
		refreshTime = time;
		updateHeaderText();
	}

	private void setHeaderState(int state) {
		headerState = state;
		updateHeaderText();
	}

	private void updateHeaderText() {
		String hint = headerState == STATE_LOADING ? "正在加载..."
				: headerState == STATE_READY ? "松开刷新数据" : "下拉刷新";
		headerText.setText(hint + "\n上次更新时间：" + refreshTime);
	}

	private void setFooterState(int state) {
		footerText.setText(state == STATE_LOADING ? "正在加载..."
				: state == STATE_READY ? "松开载入更多" : "查看更多");
	}

	private int getHeaderVisibleHeight() {
		// The visible height is the container's layout height, 0 from the constructor.
		return headerView.getLayoutParams().height;
	}

	private void setHeaderVisibleHeight(int height) {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) headerView.getLayoutParams();
		// Clamped at 0 so pushing up past closed cannot go negative.
		lp.height = Math.max(0, height);
		headerView.setLayoutParams(lp);
	}

	private int getFooterMargin() {
		return ((LinearLayout.LayoutParams) footerText.getLayoutParams()).bottomMargin;
	}

	private void setFooterMargin(int margin) {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) footerText.getLayoutParams();
		lp.bottomMargin = Math.max(0, margin);
		footerText.setLayoutParams(lp);
	}

	private void updateHeaderHeight(float delta) {
		setHeaderVisibleHeight((int) delta + getHeaderVisibleHeight());
		if (enablePullRefresh && !refreshing) {
			// While idle the hint follows the height, ready once above headerHeight and normal
			// otherwise; during a refresh the loading text stays.
			setHeaderState(getHeaderVisibleHeight() > headerHeight ? STATE_READY : STATE_NORMAL);
		}
		// Keeps the list at its top while the header grows.
		setSelection(0);
	}

	/** Slides the header back to nothing, or to its full height while refreshing. */
	private void resetHeaderHeight() {
		int height = getHeaderVisibleHeight();
		// Nothing to do when hidden, or when refreshing at full height or less; e.g. a refresh at
		// 90 px slides back to 60 px, while idle at 90 px slides to 0.
		if (height == 0 || (refreshing && height <= headerHeight)) {
			return;
		}
		animateBack(true, height, refreshing ? headerHeight : 0);
	}

	private void updateFooterHeight(float delta) {
		int margin = getFooterMargin() + (int) delta;
		// Ready once the new margin exceeds pullLoadDelta; the margin itself is clamped at 0 when
		// set.
		if (enablePullLoad && !pullLoading) {
			setFooterState(margin > pullLoadDelta ? STATE_READY : STATE_NORMAL);
		}
		setFooterMargin(margin);
	}

	private void resetFooterHeight() {
		int margin = getFooterMargin();
		if (margin > 0) {
			animateBack(false, margin, 0);
		}
	}

	/** Slides the header's visible height, or the footer's pull margin, from one value to another. */
	private void animateBack(final boolean header, int from, int to) {
		if (resetAnimator != null) {
			resetAnimator.cancel();
		}
		resetAnimator = ValueAnimator.ofInt(from, to);
		resetAnimator.setDuration(SCROLL_DURATION);
		resetAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				int value = (Integer) animation.getAnimatedValue();
				if (header) {
					setHeaderVisibleHeight(value);
				} else {
					setFooterMargin(value);
				}
			}
		});
		resetAnimator.start();
	}

	private void startLoadMore() {
		// Ignores taps and pulls while disabled or already loading, so onLoadMore runs once until
		// stopLoadMore.
		if (!enablePullLoad || pullLoading) {
			return;
		}
		pullLoading = true;
		setFooterState(STATE_LOADING);
		if (listener != null) {
			listener.onLoadMore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (lastY == -1) {
			lastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			if (resetAnimator != null) {
				resetAnimator.cancel();
			}
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getRawY() - lastY;
			lastY = ev.getRawY();
			// The header takes the move while the top shows and it is either already open or the
			// finger moves down, so an open header also shrinks when pushed back up.
			if (getFirstVisiblePosition() == 0
					&& (getHeaderVisibleHeight() > 0 || deltaY > 0)) {
				updateHeaderHeight(deltaY / OFFSET_RATIO);
			} else if (enablePullLoad && getLastVisiblePosition() == getCount() - 1
					&& (getFooterMargin() > 0 || deltaY < 0)) {
				// Reached with loading enabled, the last row showing, and an upward move or an
				// already pulled footer; the sign is flipped so pulling up grows the margin.
				updateFooterHeight(-deltaY / OFFSET_RATIO);
			}
			break;
		// Up, cancel and any other action end the gesture: lastY resets, a refresh or load starts
		// if pulled far enough, and the pulled part slides back.
		default:
			lastY = -1;
			if (getFirstVisiblePosition() == 0) {
				// refreshing is set before the listener runs, so the resetHeaderHeight below keeps
				// the header at full height during the refresh.
				if (enablePullRefresh && !refreshing && getHeaderVisibleHeight() > headerHeight) {
					refreshing = true;
					setHeaderState(STATE_LOADING);
					if (listener != null) {
						listener.onRefresh();
					}
				}
				resetHeaderHeight();
			}
			if (getLastVisiblePosition() == getCount() - 1) {
				if (getFooterMargin() > pullLoadDelta) {
					startLoadMore();
				}
				resetFooterHeight();
			}
			break;
		}
		// Each event also reaches ListView, which scrolls the rows as usual.
		return super.onTouchEvent(ev);
	}
}
