/*
 * Callback that receives the province and city confirmed in a city picker.
 */
package com.dorveno.ynybzbiz.ui;

public interface CitySelectListener {
	public void onPicked(String province, String city);
}
