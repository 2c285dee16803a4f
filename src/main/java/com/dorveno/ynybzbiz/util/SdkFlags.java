package com.dorveno.ynybzbiz.util;

import android.os.Build;

public class SdkFlags {

	public final static boolean hasHoneycombMr1 = Build.VERSION.SDK_INT >= 12; 
	public final static boolean hasHoneycomb = Build.VERSION.SDK_INT >= 11; 
	public final static boolean hasJellyBean    = Build.VERSION.SDK_INT >= 16;
}
