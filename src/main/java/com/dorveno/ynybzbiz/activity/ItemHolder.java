/*
 * View holder keeping a tile's name TextView and checkable layout, stored as the view's tag by
 * ReportEditAdapter.
 */
package com.dorveno.ynybzbiz.activity;

import android.widget.TextView;

import com.dorveno.ynybzbiz.widget.CheckableRelativeLayout;

public class ItemHolder
{
    public TextView nameView;
    public CheckableRelativeLayout itemLayout;
}
