/*
 * Draws a month as a fixed grid of 6 rows by 7 columns and lets the user tap a day. buildWeeks
 * fills CalendarWeek rows with CalendarCell objects for the month in the static currentMonth, so
 * every card shares one displayed month; previousMonth, nextMonth and selectCell rebuild the grid
 * through refresh. onSizeChanged sets the cell and text sizes that cells read when drawn, and
 * onTouchEvent turns a short tap into a column and row. A CalendarListener, when given, decides
 * which days are marked and hears about selections and each rebuilt month.
 */
package com.dorveno.ynybzbiz.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

public class CalendarCard extends View{
	/**
	 * Six rows fit any month: a 31-day month starting on Saturday spans indices 6 to 36, ending in
	 * the sixth row.
	 */
	private CalendarWeek[] weeks = new CalendarWeek[6];
	/**
	 * Package-private so CalendarCell can read sizes and paints while drawing.
	 */
	int cellSize;
	private int viewWidth;
	private int viewHeight;
	int cellWidth;
	int cellHeight;
	Paint textPaint;
	Paint fillPaint;
	/**
	 * Static, so every CalendarCard shows and moves the same month.
	 */
	private static CalendarDate currentMonth;
	private CalendarListener listener;
	private boolean sized;
	private int touchSlop;
	private float downX;
	private float downY;
	private CalendarCell selectedCell;
	
	public CalendarCard(Context context, CalendarListener listener) {
		super(context);
		this.listener = listener;
		initPaints(context);
	}
	
	public CalendarCard(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initPaints(context);
	}
	
	private void selectCell(int column, int row) {
		if (column >= 7 || row >= 6) {
			return;
		}
		
		if (selectedCell != null) {
			// The earlier selected copy is put back into its old slot before a new copy is taken.
			weeks[selectedCell.row].cells[selectedCell.column] = selectedCell;
		}
		
		if (weeks[row] != null) {
			selectedCell = new CalendarCell(this,
											weeks[row].cells[column].date,
											weeks[row].cells[column].type,
											weeks[row].cells[column].column,
											weeks[row].cells[column].row);
			CalendarDate date = weeks[row].cells[column].date;
			// The column is written into the grid's own date object, which is the one handed to
			// the listener.
			date.column = column;
			// Past days, previous-month days and days beyond the 60-day limit can be tapped but
			// are not reported.
			if (selectedCell.type != DayType.PAST_DAY &&
					selectedCell.type != DayType.PAST_MONTH_DAY &&
					selectedCell.type != DayType.EXTRA_DAY && listener != null) {
				listener.onDateSelected(date);
			}
			refresh();
		}
	}

	/**
	 * Also builds the first month, which calls the listener; the constructor with attributes sets
	 * none, so each call on it is skipped while it is null.
	 */
	private void initPaints(Context context) {
		textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		fillPaint.setStyle(Paint.Style.FILL);
		fillPaint.setColor(Color.parseColor("#F24949"));
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		initCurrentMonth();
	}

	private void initCurrentMonth() {
		currentMonth = new CalendarDate();
		buildWeeks();
	}
		
	private void buildWeeks() {
		int currentDay = CalendarUtils.currentDay();
		// For January, month 0 wraps inside daysInMonth to December of the year before.
		int prevMonthDays = CalendarUtils.daysInMonth(currentMonth.year, currentMonth.month-1);
		int currentMonthDays = CalendarUtils.daysInMonth(currentMonth.year, currentMonth.month);
		int firstWeekday = CalendarUtils.firstWeekday(currentMonth.year, currentMonth.month);
		// This local flag shadows the static field, which is why the rest of the method writes
		// CalendarCard.currentMonth.
		boolean currentMonth = CalendarUtils.isCurrentMonth(CalendarCard.currentMonth);
		int day = 0;

		for (int row = 0; row < 6; row++) {
			weeks[row] = new CalendarWeek(this, row);
			for (int col = 0; col < 7; col++) {
				// Example: a 30-day month starting on Wednesday (firstWeekday 3) puts days 1 to 30
				// at indices 3 to 32, the previous month's days prevMonthDays - 2 to prevMonthDays
				// at indices 0 to 2, and next month's day 1 at index 33.
				int index = col + row * 7;
				if (index >= firstWeekday && index < firstWeekday + currentMonthDays) {
					day++;
					weeks[row].cells[col] = new CalendarCell(this,
									CalendarDate.withDay(CalendarCard.currentMonth, day), 
									DayType.CURRENT_MONTH_DAY, col, row);
					// Only the month containing today splits days into TODAY, UNREACH_DAY and
					// PAST_DAY; other months keep CURRENT_MONTH_DAY.
					if (currentMonth && day == currentDay) {
						CalendarDate today = CalendarDate.withDay(CalendarCard.currentMonth, day);
						weeks[row].cells[col] = new CalendarCell(this, today, DayType.TODAY, col, row);
					} 
					if (currentMonth && day > currentDay) {
						weeks[row].cells[col] = new CalendarCell(this, 
									CalendarDate.withDay(CalendarCard.currentMonth, day),
									DayType.UNREACH_DAY, col, row);
					}
					if (currentMonth && day < currentDay) {
						weeks[row].cells[col] = new CalendarCell(this, 
								CalendarDate.withDay(CalendarCard.currentMonth, day),
								DayType.PAST_DAY, col, row);
					}
				} else if (index < firstWeekday) {
					weeks[row].cells[col] = new CalendarCell(this, 
							new CalendarDate(CalendarCard.currentMonth.year, 
									         CalendarCard.currentMonth.month-1, 
									         prevMonthDays - (firstWeekday - index - 1)), 
									         DayType.PAST_MONTH_DAY, col, row);
				} else if (index >= firstWeekday + currentMonthDays) {
					weeks[row].cells[col] = new CalendarCell(this, 
							new CalendarDate(CalendarCard.currentMonth.year, 
									        CalendarCard.currentMonth.month+1, 
									        index - firstWeekday - currentMonthDays + 1), 
									        DayType.NEXT_MONTH_DAY, col, row);
				}
				
				// Days more than 60 days ahead of today are marked as extra days
				if (CalendarUtils.isBeyondDays(weeks[row].cells[col].date, 60)) {
					// Runs after the type is chosen, so it also replaces NEXT_MONTH_DAY for
					// neighbour-month cells.
					weeks[row].cells[col].type = DayType.EXTRA_DAY;
				}
				
				// Each cell asks the listener; with no listener no cell is marked.
				weeks[row].cells[col].marked = listener != null && listener.isMarked(weeks[row].cells[col].date);
			}
		}
		// Also runs during construction, before onSizeChanged has set any sizes.
		if (listener != null)
			listener.onMonthBuilt(CalendarCard.currentMonth);
	}
	
	public void previousMonth() {
		// January steps back to December of the previous year.
		if (currentMonth.month == 1) {
			currentMonth.month = 12;
			currentMonth.year--;
		} else {
			currentMonth.month--;
		}
		refresh();
	}
	
	public void nextMonth() {
		if (currentMonth.month == 12) {
			currentMonth.month = 1;
			currentMonth.year++;
		} else {
			currentMonth.month++;
		}
		refresh();
	}
	
	public void refresh() {
		buildWeeks();
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		for (int row = 0; row < 6; row++) {
			if (weeks[row] != null) {
				weeks[row].draw(canvas);
			}
		}
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		viewWidth = w;
		viewHeight = h;		
		// Integer division: a 705 by 600 view gives 100 by 100 cells and text size 50, leaving a
		// 5-pixel strip on the right.
		cellWidth = viewWidth / 7;
		cellHeight = viewHeight / 6;
		cellSize = Math.min(viewHeight / 6, viewWidth/ 7);
		if (!sized) {
			sized = true;
		}
		textPaint.setTextSize(cellSize/2);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning true for every event keeps this view receiving the up event after a down.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getX();
			downY = event.getY();
			break;
			
		case MotionEvent.ACTION_UP:
			float disX = event.getX() - downX;
			float disY = event.getY() - downY;
			// Only a tap ending within touch slop of its start selects; the cell comes from the
			// down point, e.g. x 250 with 100-pixel cells gives column 2.
			if (Math.abs(disX) < touchSlop && Math.abs(disY) < touchSlop) {
				// A tap in the leftover right or bottom strip gives column 7 or row 6, which
				// selectCell ignores.
				selectCell((int)(downX / cellWidth), (int)(downY / cellHeight));
			}
		default:
			break;
		}
		
		return true;
	}
}
