/*
 * Handler for MainActivity that logs each message's obj under "TPush" and then asks XGPushConfig
 * for the push token. It holds the activity only through a weak reference, so queued messages do
 * not keep the activity alive.
 */
package com.dorveno.ynybzbiz.activity;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.dorveno.ynybzbiz.Logger;
import com.tencent.android.tpush.XGPushConfig;

import java.lang.ref.WeakReference;

class TokenHandler extends Handler
{
    WeakReference<MainActivity> activityRef;
    /**
     * Captured at construction so the fallback stays valid after the activity is gone.
     */
    final Context appContext;

    TokenHandler(MainActivity activity)
    {
        // The no-argument constructor binds to the constructing thread's Looper, so it must be
        // created on a thread that has one.
        super();
        this.activityRef = new WeakReference<MainActivity>(activity);
        this.appContext = activity.getApplicationContext();
    }

    @Override
    public void handleMessage(Message msg)
    {
        super.handleMessage(msg);
        Context context = this.activityRef.get();
        // When the activity has been collected, the application context, which registered the
        // push, is used for the token lookup.
        if (null == context)
            context = appContext;

        // msg.obj must be non-null, because it is converted to a string for the log.
        if (null != msg)
        {
            Logger.warn("TPush", msg.obj.toString());
            XGPushConfig.getToken(context);
        }
    }
}
