package com.dorveno.ynybzbiz.activity;

import android.os.Handler;
import android.os.Message;

import com.dorveno.ynybzbiz.Logger;
import com.tencent.android.tpush.XGPushConfig;

import java.lang.ref.WeakReference;

/**
 * It holds the activity weakly so pending messages do not keep a finished MainActivity alive.
 */
class TokenHandler extends Handler
{
    WeakReference<MainActivity> activityRef;

    TokenHandler(MainActivity activity)
    {
        super();
        this.activityRef = new WeakReference<MainActivity>(activity);
    }

    @Override
    public void handleMessage(Message msg)
    {
        super.handleMessage(msg);
        MainActivity activity = this.activityRef.get();
        // When the activity has been collected, a bare MainActivity instance is used as the
        // context for the token lookup.
        if (null == activity)
            activity = new MainActivity();

        if (null != msg)
        {
            // This assumes msg.obj is non-null; a message with no obj throws here.
            Logger.warn("TPush", msg.obj.toString());
            XGPushConfig.getToken(activity);
        }
    }
}
