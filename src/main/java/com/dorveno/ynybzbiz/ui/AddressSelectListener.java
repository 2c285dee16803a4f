/*
 * Callback that receives the chosen city and its start coordinates.
 */
package com.dorveno.ynybzbiz.ui;

import com.dorveno.ynybzbiz.data.LatLngInfo;

public interface AddressSelectListener {
	public void onAddressSelected(String city, LatLngInfo start);
}
