// Stand-in for the map vendor's location fix (the real SDK can't be had here): what LocationClient delivers.
package com.baidu.location;

public class BDLocation {
	private final double latitude;
	private final double longitude;
	private final String address;

	BDLocation(double latitude, double longitude, String address) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.address = address;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	/** The address part of the setting, or null when it names none. */
	public String getAddrStr() {
		return address;
	}
}
