/*
 * Callback for ExtraServicePicker, which passes 0, 1 or 2 on confirm and -1 on cancel.
 */
package com.dorveno.ynybzbiz.ui;

public interface OptionSelectListener {
	public void onOptionSelected(int selectedIndex);
}
