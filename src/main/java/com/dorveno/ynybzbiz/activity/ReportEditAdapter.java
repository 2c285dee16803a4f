/*
 * Adapter for a header grid. It reads activity.resultItems directly instead of keeping a copy, so
 * changes there appear after notifyDataSetChanged. Items share a header when they have the same
 * headerId, and the header is labelled with the title of the item at the requested position. Each
 * item is a checkable tile. A click flips both the tile and the item's checked flag, reports the
 * item through activity.onSearchResultItemToggled, and refreshes activity.adapter.
 */
package com.dorveno.ynybzbiz.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorveno.ynybzbiz.R;
import com.dorveno.ynybzbiz.widget.CheckableRelativeLayout;
import com.dorveno.ynybzbiz.widget.headergridview.HeaderAdapter;

/**
 * 报单信息编辑适配器, 包括高级搜索结果的显示
 *
 */
public class ReportEditAdapter extends BaseAdapter implements HeaderAdapter
{
    final ReportEditActivity activity;
    private LayoutInflater inflater;

    public ReportEditAdapter(ReportEditActivity activity, Context context)
    {
        super();
        this.activity = activity;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * 获得组是哪组
     * @param position 项位置
     * @return 组ID
     */
    @Override
    public long getHeaderId(int position)
    {
        // Grouping depends entirely on headerId, which the item constructor leaves at 0 unless the
        // caller sets it.
        return this.activity.resultItems.get(position).headerId;
    }

    @Override
    public View getHeaderView(int position, View view, ViewGroup parent)
    {
        HeaderHolder holder;
        // A recycled header view already carries its holder in its tag, so it is not inflated
        // again.
        if (null == view)
        {
            holder = new HeaderHolder();
            view = this.inflater.inflate(R.layout.report_header, parent, false);
            holder.label = (TextView) view.findViewById(R.id.header);
            view.setTag(holder);
        }
        else
        {
            holder = (HeaderHolder) view.getTag();
        }
        holder.label.setText(this.activity.resultItems.get(position).title);
        return view;
    }

    @Override
    public int getCount()
    {
        return this.activity.resultItems.size();
    }

    /**
     * 获得对应位置上的数据
     * @param position 项直接ID, 从0开始算起
     * @return 对应位置上的数据
     */
    @Override
    public Object getItem(int position)
    {
        return this.activity.resultItems.get(position);
    }

    /**
     * 获得项ID, 项ID的值就是位置
     * @param position 项直接ID, 从0开始算起
     * @return 项ID
     */
    @Override
    public long getItemId(int position)
    {
        // The id is the position, so it changes whenever items are inserted or removed before it.
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent)
    {
        final SearchResultItem sr = this.activity.resultItems.get(position);
        ItemHolder holder;
        // A null entry produces a null view, and any recycled view passed in is dropped.
        if (null == sr)
        {
            view = null;
        }
        else
        {
            if (null == view)
            {
                holder = new ItemHolder();
                view = this.inflater.inflate(R.layout.report_item, parent, false);
                // The tile is a quarter of the screen wide with a 187:88 width-to-height ratio.
                // For example, screenWidth 1080 gives w = 270 and h = 270*88/187 = 127 by integer
                // division; multiplying before dividing keeps that precision.
                int w = this.activity.screenWidth / 4;
                int h = w * 88 / 187;
                AbsListView.LayoutParams params = new AbsListView.LayoutParams(w, h);
                // Only newly inflated tiles get this size; recycled tiles keep the size they were
                // given at creation.
                view.setLayoutParams(params);
                holder.nameView = (TextView) view.findViewById(R.id.symptom_name);
                holder.itemLayout = (CheckableRelativeLayout) view.findViewById(R.id.cll_symptom);
                view.setTag(holder);
            }
            else
            {
                holder = (ItemHolder) view.getTag();
            }
            holder.nameView.setText(sr.symptom.getSymptomName());
            holder.itemLayout.setChecked(sr.checked);
            // The item currently bound is stored in the layout's tag, and the listener reads it
            // from there, so a recycled tile acts on its new item.
            holder.itemLayout.setTag(sr);
            holder.itemLayout.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    SearchResultItem sri = (SearchResultItem)v.getTag();
                    // The new state comes from the view's checked state, not from sr, and then
                    // both are set to the same value.
                    boolean checked = ((CheckableRelativeLayout) v).isChecked();
                    ((CheckableRelativeLayout) v).setChecked(!checked);
                    sri.checked = !checked;
                    activity.onSearchResultItemToggled(sri);
                    // The whole grid is refreshed through the activity's adapter reference.
                    ReportEditAdapter.this.activity.adapter.notifyDataSetChanged();
                }
            });
        }
        return view;
    }
}
