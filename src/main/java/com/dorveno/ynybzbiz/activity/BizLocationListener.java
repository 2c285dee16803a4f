/*
 * Takes Baidu location fixes and passes the first non-null one to MainActivity.onLocationUpdated.
 * It then stops the activity's location client so updates end there, and logs the latitude,
 * longitude and address.
 */
package com.dorveno.ynybzbiz.activity;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.dorveno.ynybzbiz.Logger;

public class BizLocationListener implements BDLocationListener
{
    final MainActivity activity;

    public BizLocationListener(MainActivity mainActivity)
    {
        activity = mainActivity;
    }

    @Override
    public void onReceiveLocation(BDLocation location)
    {
        // Null results are ignored, and the client keeps running until a real fix arrives.
        if (location != null)
        {
            activity.onLocationUpdated(location);
            activity.locationClient.stop();
            Logger.info("MainActivity", "biz address : " + location.getLatitude() + "--" + location.getLongitude() + "  " + location.getAddrStr());
        }
    }
}
