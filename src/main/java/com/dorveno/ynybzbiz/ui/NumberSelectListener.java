/*
 * Callback that receives the number confirmed in NumberPickerDialog.
 */
package com.dorveno.ynybzbiz.ui;

public interface NumberSelectListener {
	public void onNumberSelected(int value);
}
