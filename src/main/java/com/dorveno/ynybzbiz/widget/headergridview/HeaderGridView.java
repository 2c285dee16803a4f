package com.dorveno.ynybzbiz.widget.headergridview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * GridView that, given a HeaderAdapter, starts each group of items with a full-width header row.
 * The grid's cells are the adapter's items plus, in between, the header (in the first column, as
 * wide as the grid) and blank fillers for the rest of the header row and of each group's last row.
 */
public class HeaderGridView extends GridView {
	private HeaderGridAdapter wrapper;
	private int gridWidth;

	public HeaderGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		wrapper = adapter instanceof HeaderAdapter ? new HeaderGridAdapter((HeaderAdapter) adapter) : null;
		super.setAdapter(wrapper != null ? wrapper : adapter);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		gridWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// The column count is known only once the grid has measured itself.
		if (wrapper != null && getNumColumns() > 0 && getNumColumns() != wrapper.columns) {
			wrapper.columns = getNumColumns();
			wrapper.rebuild();
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	/** Lays its header out as wide as the grid, across the empty cells beside it. */
	private final class HeaderCell extends FrameLayout {
		HeaderCell(Context context) {
			super(context);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			super.onMeasure(MeasureSpec.makeMeasureSpec(gridWidth, MeasureSpec.EXACTLY), heightMeasureSpec);
		}
	}

	/**
	 * A blank cell as tall as the view before it in its row: GridView starts the next row below
	 * the last cell of a row, so the filler must not be shorter than its row.
	 */
	private static final class FillerView extends View {
		View reference;

		FillerView(Context context) {
			super(context);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec),
					reference != null ? reference.getMeasuredHeight() : 0);
		}
	}

	private final class HeaderGridAdapter extends BaseAdapter {
		private static final int FILLER = -1;

		final HeaderAdapter base;
		int columns = 1;
		/** Per cell: an item position, FILLER, or -(p + 2) for the header of item p's group. */
		private final List<Integer> cells = new ArrayList<Integer>();
		/** The last header and item handed out; GridView fills each row left to right. */
		private View lastHeader;
		private View lastItem;

		HeaderGridAdapter(HeaderAdapter base) {
			this.base = base;
			base.registerDataSetObserver(new DataSetObserver() {
				@Override
				public void onChanged() {
					rebuild();
				}
			});
			rebuild();
		}

		void rebuild() {
			cells.clear();
			int inRow = 0;
			for (int p = 0; p < base.getCount(); p++) {
				if (p == 0 || base.getHeaderId(p) != base.getHeaderId(p - 1)) {
					while (inRow % columns != 0) {
						cells.add(FILLER);
						inRow++;
					}
					cells.add(-p - 2);
					for (int i = 1; i < columns; i++) {
						cells.add(FILLER);
					}
					inRow = 0;
				}
				cells.add(p);
				inRow++;
			}
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return cells.size();
		}

		@Override
		public Object getItem(int position) {
			int cell = cells.get(position);
			return cell >= 0 ? base.getItem(cell) : null;
		}

		@Override
		public long getItemId(int position) {
			int cell = cells.get(position);
			return cell >= 0 ? base.getItemId(cell) : -1;
		}

		@Override
		public int getViewTypeCount() {
			return base.getViewTypeCount() + 2;
		}

		@Override
		public int getItemViewType(int position) {
			int cell = cells.get(position);
			if (cell >= 0) {
				return base.getItemViewType(cell);
			}
			return base.getViewTypeCount() + (cell == FILLER ? 1 : 0);
		}

		@Override
		public boolean areAllItemsEnabled() {
			return false;
		}

		@Override
		public boolean isEnabled(int position) {
			int cell = cells.get(position);
			return cell >= 0 && base.isEnabled(cell);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			int cell = cells.get(position);
			if (cell >= 0) {
				lastItem = base.getView(cell, convertView, parent);
				return lastItem;
			}
			if (cell == FILLER) {
				FillerView filler = convertView != null ? (FillerView) convertView : new FillerView(getContext());
				boolean headerRow = position % columns != 0 && cells.get(position - position % columns) < FILLER;
				filler.reference = headerRow ? lastHeader : lastItem;
				filler.forceLayout();
				return filler;
			}
			HeaderCell header = convertView != null ? (HeaderCell) convertView : new HeaderCell(getContext());
			View old = header.getChildCount() > 0 ? header.getChildAt(0) : null;
			View view = base.getHeaderView(-cell - 2, old, header);
			if (view != old) {
				header.removeAllViews();
				header.addView(view);
			}
			lastHeader = header;
			return header;
		}
	}
}
