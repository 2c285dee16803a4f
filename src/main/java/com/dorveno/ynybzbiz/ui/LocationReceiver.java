/*
 * Baidu location callback that stores each non-null fix on the search view as its current location
 * and logs its coordinates and address.
 */
package com.dorveno.ynybzbiz.ui;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.dorveno.ynybzbiz.Logger;

public class LocationReceiver implements BDLocationListener {
	final SearchAddressView searchView;

	public LocationReceiver(SearchAddressView view) {
		searchView = view;
	}

	@Override
	public void onReceiveLocation(BDLocation location) {
		if (location != null) {
			searchView.currentLocation = location;
			Logger.info("kmoss", "kmoss address : " + location.getLatitude()
					+ "--" + location.getLongitude() + "  "
					+ location.getAddrStr());
		}
	}
}
