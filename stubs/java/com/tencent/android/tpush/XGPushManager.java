// Stand-in for the push service's client (the real SDK can't be had here): registration hands out
// a device token (kept for the process) and reports it to a handler; onActivityStarted answers the
// click that the activity's intent carries, until onActivityStoped.
package com.tencent.android.tpush;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import java.util.UUID;

public class XGPushManager {

	/** Hands out the device token and sends the handler a message whose obj names it. */
	public static void registerPush(Context context, Handler handler) {
		synchronized (XGPushConfig.class) {
			if (XGPushConfig.token == null) {
				XGPushConfig.token = UUID.randomUUID().toString().replace("-", "");
			}
		}
		if (handler != null) {
			Message msg = handler.obtainMessage(0, "registered, token " + XGPushConfig.token);
			handler.sendMessage(msg);
		}
	}

	/** The click that opened the activity, or null when it was not opened from a push. */
	public static XGPushClickedResult onActivityStarted(Activity activity) {
		Intent intent = activity.getIntent();
		if (intent == null || !intent.hasExtra(XGPushClickedResult.EXTRA_TITLE)) {
			return null;
		}
		return new XGPushClickedResult(intent.getStringExtra(XGPushClickedResult.EXTRA_TITLE),
				intent.getStringExtra(XGPushClickedResult.EXTRA_CONTENT),
				intent.getStringExtra(XGPushClickedResult.EXTRA_CUSTOM));
	}

	/** The click has been answered once the activity leaves the screen. */
	public static void onActivityStoped(Activity activity) {
		Intent intent = activity.getIntent();
		if (intent != null) {
			intent.removeExtra(XGPushClickedResult.EXTRA_TITLE);
			intent.removeExtra(XGPushClickedResult.EXTRA_CONTENT);
			intent.removeExtra(XGPushClickedResult.EXTRA_CUSTOM);
		}
	}
}
