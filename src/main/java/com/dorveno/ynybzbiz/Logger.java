/*
 * Wraps android.util.Log and prints a message only when the static level is at least the method's
 * threshold; since level is 127, it exceeds every threshold, and debug, info, warn and error all
 * print.
 */
package com.dorveno.ynybzbiz;

import android.util.Log;

public class Logger {
	// log levels: 4 = DEBUG, 3 = INFO, 2 = WARNING, 1 = ERROR, 0 = NONE
	private static byte level = 127;

	public static void debug(String tag, String msg) {
		if (level >= 4)
			Log.d(tag, msg);
	}

	public static void info(String tag, String msg) {
		if (level >= 3)
			Log.i(tag, msg);
	}

	public static void warn(String tag, String msg) {
		if (level >= 2)
			Log.w(tag, msg);
	}

	public static void error(String tag, String msg) {
		if (level >= 1)
			Log.e(tag, msg);
	}
}
