/*
 * Holds platform version checks computed once when the class loads, so callers test a boolean
 * instead of comparing SDK_INT.
 */
package com.dorveno.ynybzbiz.util;

import android.os.Build;

public class SdkFlags {

	public final static boolean hasHoneycombMr1 = Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1; 
	public final static boolean hasHoneycomb = Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB; 
	public final static boolean hasJellyBean    = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
}
