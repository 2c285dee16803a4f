/*
 * Mutable search result entry holding a section, item, header id, title, checked flag and symptom.
 * The constructor leaves headerId at 0. isSameItem compares only the section id, item id and
 * symptom id, ignoring title, checked state and header; both symptoms must be non-null.
 */
package com.dorveno.ynybzbiz.activity;

import com.dorveno.ynybzbiz.data.SymptomInfo;

/**
 * 高级搜索/报单搜索结果项
 */
public class SearchResultItem
{
    public int sectionId;
    public int itemId;
    public int headerId;
    public String title;
    public boolean checked;
    public SymptomInfo symptom;

    public SearchResultItem(int sectionId, int itemId, String title, boolean checked, SymptomInfo symptom)
    {
        this.sectionId = sectionId;
        this.itemId = itemId;
        this.title = title;
        this.symptom = symptom;
        this.checked = checked;
    }

    public boolean isSameItem(SearchResultItem other)
    {
        return this.sectionId == other.sectionId &&
                this.itemId == other.itemId && this.symptom.getSymptomId() == other.symptom.getSymptomId();
    }
}
