/*
 * A calendar in a sliding drawer that pages through the months from today to 59 days ahead and
 * marks the booked service days fetched each time the drawer opens. Three CalendarCard views are
 * recycled by the pager adapter. A page change records a slide direction, and animateToPage then
 * tells the card at position modulo 3 to step to the next or previous month, or just to refresh.
 * isMarked reports membership in the shared selectedDays list, which markServiceDays and the tap
 * handling in onDateSelected both rewrite. computeMonthCount must run before initViews because the
 * adapter's page count is taken from monthCount.
 */
package com.dorveno.ynybzbiz.ui;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorveno.ynybzbiz.R;
import com.dorveno.ynybzbiz.calendar.CalendarCard;
import com.dorveno.ynybzbiz.calendar.CalendarDate;
import com.dorveno.ynybzbiz.calendar.CalendarDateComparator;
import com.dorveno.ynybzbiz.calendar.CalendarListener;
import com.dorveno.ynybzbiz.calendar.CalendarUtils;
import com.dorveno.ynybzbiz.calendar.ViewArrayPagerAdapter;
import com.dorveno.ynybzbiz.cloud.CloudManager;
import com.dorveno.ynybzbiz.data.ServiceDaysInfo;
import com.dorveno.ynybzbiz.util.BaseAsyncTask;
import com.dorveno.ynybzbiz.widget.MultiDirectionSlidingDrawer;
import com.dorveno.ynybzbiz.widget.OnDrawerCloseListener;
import com.dorveno.ynybzbiz.widget.OnDrawerOpenListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * 日历面板
 */
public class CalendarPanel extends BasePage implements CalendarListener, OnClickListener 
{
	/**
	 * Day-precision format used both to send today's date to the booking query and to parse each
	 * returned start and end day.
	 */
	static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
	ImageView handleArrow;
	Animation arrowOpenAnim;
	Animation arrowCloseAnim;
	/**
	 * Page last selected; a new position is compared against it to derive the slide direction.
	 */
	int currentPage = 0;
	private View rootView;
	private int screenHeight;
	private int screenWidth;
	private float density;
	private ViewPager viewPager;
	private ViewArrayPagerAdapter<CalendarCard> cardPool;
	private ImageButton btnPreMonth;
	private ImageButton btnNextMonth;
	private TextView tvMonth;
	/**
	 * Card array from the adapter, fetched again on every animateToPage call.
	 */
	private CalendarCard[] views;
	/**
	 * One-shot direction that animateToPage consumes and then resets.
	 */
	private SlideDirection slideDirection = SlideDirection.NO_SILDE;
	/**
	 * Days drawn as marked: either booked ranges or the user's selection, which selectRange keeps
	 * contiguous and in date order.
	 */
	private List<CalendarDate> selectedDays = new ArrayList<CalendarDate>();
	boolean expanded = false;
	private MultiDirectionSlidingDrawer drawer;
	private ImageButton btnClose;
	/**
	 * Number of months the pager offers; stays 2 only until computeMonthCount replaces it.
	 */
	private int monthCount = 2;
	/**
	 * onDateSelected ignores taps while this is false.
	 */
	private boolean selectionMode = false;
	/**
	 * Half turn, so the handle arrow flips between its open and closed poses.
	 */
	private final int rotateDegrees = 180;

	public CalendarPanel(Activity activity, View contentView) {
		super(activity, contentView);

		this.rootView = contentView;
		DisplayMetrics dm = activity.getResources().getDisplayMetrics();
		screenHeight = dm.heightPixels;
		screenWidth = dm.widthPixels;
		density = dm.density;
		
		// Must precede initViews, which sets the adapter's page count from monthCount.
		computeMonthCount();
		initViews();
	}

	/**
	 * Replaces selectedDays with every day from start to end inclusive, then redraws the current
	 * page; exceptions are swallowed with no redraw.
	 */
	private void selectRange(CalendarDate selectedStart,
			CalendarDate selectedEnd) {
		try {
			long period = selectedEnd.toMillis() - selectedStart.toMillis();
			// Whole days plus one makes the range inclusive: ends three days apart give 4 entries.
			period = period / (24 * 60 * 60 * 1000) + 1;
			Calendar cal = Calendar.getInstance();
			// CalendarDate months are 1-based and Calendar's are 0-based, hence the -1 here and
			// the +1 when reading back.
			cal.set(selectedStart.year, selectedStart.month - 1,
					selectedStart.day);

			selectedDays.clear();

			for (int i = 0; i < period; i++) {
				CalendarDate fillDate = new CalendarDate(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH)+1, cal.get(Calendar.DAY_OF_MONTH));
				selectedDays.add(fillDate);

				cal.add(Calendar.DATE, 1);
			}
			animateToPage(currentPage);
		} catch (Exception e) {

		}
	}

	/**
	 * Rebuilds selectedDays as the concatenation of each booked range, day by day and inclusive,
	 * in the order received; a null list keeps the current marks, and a parse failure stops at
	 * that range, keeping what was already added.
	 */
	private void markServiceDays(List<ServiceDaysInfo> days) {
		if (days != null) {
			try {
				CalendarDate fillDate;
				selectedDays.clear();
				for (ServiceDaysInfo day : days) {
					Date from = dateFormat.parse(day.getStartDay());
					Date to = dateFormat.parse(day.getEndDay());

					long period = to.getTime() - from.getTime();
					period = period / (24 * 60 * 60 * 1000) + 1;
					Calendar cal = Calendar.getInstance();
					cal.setTime(from);
					
					for (int i = 0; i < period; i++) {
						fillDate = new CalendarDate(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH)+1, cal.get(Calendar.DAY_OF_MONTH));
						selectedDays.add(fillDate);
						cal.add(Calendar.DATE, 1);
					}
				}
			} catch (Exception e) {
			}
		}
	}

	private void updateNavButtons(int position) {
		// An equal position leaves slideDirection unchanged.
		if (position > currentPage)
			slideDirection = SlideDirection.RIGHT;
		else if (position < currentPage)
			slideDirection = SlideDirection.LEFT;
		currentPage = position;

		// Previous is hidden on the first month and next on the last, so the pager cannot be
		// pushed past either end.
		btnPreMonth.setVisibility(currentPage == 0 ? View.GONE : View.VISIBLE);
		btnNextMonth.setVisibility(currentPage == monthCount - 1 ? View.GONE
				: View.VISIBLE);
	}

	/**
	 * The recycled card is chosen by position modulo card count: with 3 cards, page 4 uses card 1.
	 */
	private void animateToPage(int position) {
		views = cardPool.getViews();
		if (slideDirection == SlideDirection.RIGHT)
			views[position % views.length].nextMonth();
		else if (slideDirection == SlideDirection.LEFT)
			views[position % views.length].previousMonth();
		else
			views[position % views.length].refresh();
		// Reset so later redraws, such as after loading booked days, only refresh unless a new
		// page change sets a direction.
		slideDirection = SlideDirection.NO_SILDE;
	}

	/**
	 * Returns the list's own matching instance, compared by year, month and day, for the indexOf
	 * and remove calls in onDateSelected.
	 */
	private CalendarDate findSelected(CalendarDate date) {
		for (CalendarDate d : selectedDays) {
			if (date.year == d.year && date.month == d.month
					&& date.day == d.day) {
				return d;
			}
		}
		return null;
	}

	/**
	 * Counts the calendar months spanned by today through 59 days later. Crossing a year adds 12:
	 * now in November and the end in January gives 12 + 1 - 11 + 1 = 3.
	 */
	private void computeMonthCount() {
		CalendarDate after60 = CalendarUtils.dateAfterDays(59);
		CalendarDate now = new CalendarDate();
		if (after60.year == now.year) {
			monthCount = after60.month - now.month + 1;
		} else {
			monthCount = 12 + after60.month - now.month + 1;
		}
	}

	private void initViews() {
		arrowOpenAnim = new RotateAnimation(0, rotateDegrees,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        
		// fillAfter keeps the arrow in its rotated pose after the 180 ms turn.
		arrowOpenAnim.setDuration(180);
		arrowOpenAnim.setFillAfter(true);

		arrowCloseAnim = new RotateAnimation(rotateDegrees, 0,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);

        arrowCloseAnim.setDuration(180);
        arrowCloseAnim.setFillAfter(true);
        
		handleArrow = (ImageView) rootView.findViewById(R.id.handle_arrow);
		// The root view is itself the drawer.
		drawer = (MultiDirectionSlidingDrawer) rootView;
		drawer.setOnDrawerOpenListener(new OnDrawerOpenListener(){
			@Override
			public void onDrawerOpened()
			{
				handleArrow.clearAnimation();
                handleArrow.startAnimation(arrowOpenAnim);
                    
                // Booked days are fetched again on every open.
                loadServiceDays();
                expanded = false;
			}
		});
		drawer.setOnDrawerCloseListener(new OnDrawerCloseListener(){
			@Override
			public void onDrawerClosed()
			{
				handleArrow.clearAnimation();
                handleArrow.startAnimation(arrowCloseAnim);
			}
		});
		viewPager = (ViewPager) rootView.findViewById(R.id.vp_calendar);
		btnPreMonth = (ImageButton) rootView.findViewById(R.id.btnPreMonth);
		// The first page has no previous month, so the button starts hidden.
		btnPreMonth.setVisibility(currentPage == 0 ? View.GONE : View.VISIBLE);
		btnNextMonth = (ImageButton) rootView.findViewById(R.id.btnNextMonth);
		tvMonth = (TextView) rootView.findViewById(R.id.tvCurrentMonth);
		btnClose = (ImageButton) rootView.findViewById(R.id.btnClose);
		btnPreMonth.setOnClickListener(this);
		btnNextMonth.setOnClickListener(this);
		btnClose.setOnClickListener(this);

		// Three cards are enough for the pager to hold the current page and its neighbours.
		CalendarCard[] cards = new CalendarCard[3];
		for (int i = 0; i < 3; i++) {
			cards[i] = new CalendarCard(activity, this);
		}
		cardPool = new ViewArrayPagerAdapter<CalendarCard>(cards);
		cardPool.setPageCount(monthCount);
		initPager();
	}

	private void initPager() {
		viewPager.setAdapter(cardPool);
		viewPager.setCurrentItem(0);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Must precede animateToPage, because the direction is derived from the old
				// currentPage.
				updateNavButtons(position);
				animateToPage(position);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}
	
	/**
	 * Queries booked days from today on in the background with a progress indicator; a null result
	 * leaves the marks as they were, otherwise they are rebuilt and the current page is redrawn.
	 */
	final void loadServiceDays()
	{
		new BaseAsyncTask<Void, Void, List<ServiceDaysInfo>>() {

			@Override
			protected List<ServiceDaysInfo> doInBackground(Void... params) {

				return CloudManager.getBookedDays(dateFormat.format(new Date()));
			}

			@Override
			protected void onPreExecute() {
				showProgress();
			}

			@Override
			protected void onPostExecute(List<ServiceDaysInfo> result) {
				dismissProgress();
				if(result != null)
				{
					markServiceDays(result);
					animateToPage(currentPage);
				}
			}

		}.execute();
	}

	public void setPanelVisibility(int visibility) {
		rootView.setVisibility(visibility);
		// Hiding also closes the drawer.
		if(visibility == View.GONE)
			drawer.close();
	}

	@Override
	public boolean isMarked(CalendarDate date) 
	{
		// Linear scan by year, month and day over selectedDays.
		for (CalendarDate d : selectedDays) {
			if (date.year == d.year && date.month == d.month
					&& date.day == d.day) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void onDateSelected(CalendarDate date) {
		if (selectionMode) {
			CalendarDate d = findSelected(date);
			if (d != null) {
				int size = selectedDays.size();
				// Tapping a marked day strictly inside a selection of more than two days trims it
				// at the nearer end: in a selection of days 1 to 10, tapping 3 gives distances 2
				// and 7, so days 1 and 2 are dropped.
				if (size > 2 && selectedDays.indexOf(d) != 0
						&& selectedDays.indexOf(d) != selectedDays.size() - 1) {
					CalendarDate start = selectedDays.get(0);
					CalendarDate end = selectedDays.get(selectedDays.size() - 1);
					CalendarDate selectedStart = null;
					CalendarDate selectedEnd = null;
					long period = Math.abs(d.toMillis() - start.toMillis());
					long periodLastDate = Math.abs(d.toMillis() - end.toMillis());
					if (period < periodLastDate) {
						selectedStart = d;
						selectedEnd = end;
					} else {
						selectedStart = start;
						selectedEnd = d;
					}

					selectRange(selectedStart, selectedEnd);
				} else {
					// An end day, or any day of a selection of at most two, is removed on its own.
					selectedDays.remove(d);
				}
			} else {
				// An unmarked day is added, then the span from the earliest to the latest marked
				// day is filled in.
				selectedDays.add(date);
				int size = selectedDays.size();
				if (size > 0) {
					Collections
							.sort(selectedDays, new CalendarDateComparator());
					CalendarDate start = selectedDays.get(0);
					CalendarDate end = selectedDays.get(selectedDays.size() - 1);

					selectRange(start, end);
				}
			}
		}
	}

	@Override
	public void onMonthBuilt(CalendarDate date) {
		// Title text comes from a format resource filled with year and month.
		tvMonth.setText(String.format(activity.getString(R.string.yearmonth_format), date.year, date.month));
	}

	public void onPanelReset()
	{
		
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnPreMonth:
			// Only moves the pager; onPageSelected then updates the buttons and the card.
			viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
			break;
		case R.id.btnNextMonth:
			viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
			break;
		case R.id.btnClose:
			break;
		}
	}

}
