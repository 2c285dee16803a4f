package com.dorveno.ynybzbiz.widget;

/**
 * Told when an ImageSelectorView opens (true) or closes (false) its images.
 */
public interface SelectViewListener {
	void onSelectChanged(boolean selected);
}
