package com.dorveno.ynybzbiz.widget;

/**
 * The same callbacks as XListViewListener under the name HomeFragment uses, so
 * XListView.setXListViewListener takes it as well.
 */
public interface ListRefreshListener extends XListViewListener {
}
