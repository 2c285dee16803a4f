// Stand-in for the push service's settings (the real SDK can't be had here): the token that
// XGPushManager.registerPush handed out.
package com.tencent.android.tpush;

import android.content.Context;

public class XGPushConfig {
	static String token;

	/** The device token, or null before registration. */
	public static String getToken(Context context) {
		return token;
	}
}
