/*
 * View holder keeping a header's label TextView, stored as the view's tag by ReportEditAdapter.
 */
package com.dorveno.ynybzbiz.activity;

import android.widget.TextView;

public class HeaderHolder
{
    public TextView label;
}
