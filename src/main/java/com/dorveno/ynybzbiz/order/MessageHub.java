package com.dorveno.ynybzbiz.order;

import android.os.Handler;
import android.os.Looper;

/**
 * Main-thread handler that screens post app-wide events to; PayingDialog sends 564 when a payment
 * succeeds.
 */
public class MessageHub {
	/**
	 * Posted callbacks run on the main thread, whichever thread posts them.
	 */
	public static final Handler handler = new Handler(Looper.getMainLooper());
}
