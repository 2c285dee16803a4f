package com.dorveno.ynybzbiz.ui;

import com.dorveno.ynybzbiz.data.LatLngInfo;

/**
 * Callback for a chosen city and start position.
 */
public abstract interface AddressSelectListener {
	public abstract void onAddressSelected(String city, LatLngInfo start);
}
