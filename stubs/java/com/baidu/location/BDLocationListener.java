// Stand-in for the map vendor's location listener (the real SDK can't be had here).
package com.baidu.location;

public interface BDLocationListener {
	void onReceiveLocation(BDLocation location);
}
