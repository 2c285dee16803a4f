// Stand-in for the map vendor's device-location client (the real SDK can't be had here): it
// delivers the fix named by the system property ynybz.location ("lat,lng" or "lat,lng,address")
// to its listeners on the main thread after start() and each requestLocation(); without the
// setting it delivers none.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	private final Handler handler;
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private boolean started;

	public LocationClient(Context context) {
		handler = new Handler(context.getMainLooper());
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void start() {
		if (!started) {
			started = true;
			deliver();
		}
	}

	public void stop() {
		started = false;
	}

	/**
	 * Returns nothing here, unlike Baidu's LocationClient, whose requestLocation returns an int
	 * status.
	 */
	public void requestLocation() {
		if (started) {
			deliver();
		}
	}

	private void deliver() {
		final BDLocation fix = fixFromSetting();
		if (fix == null) {
			return;
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
					if (started) {
						listener.onReceiveLocation(fix);
					}
				}
			}
		});
	}

	private static BDLocation fixFromSetting() {
		String setting = System.getProperty("ynybz.location");
		if (setting == null) {
			return null;
		}
		String[] parts = setting.split(",", 3);
		try {
			return new BDLocation(Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim()),
					parts.length > 2 ? parts[2].trim() : null);
		} catch (RuntimeException e) {
			return null;
		}
	}
}
