/*
 * Wraps two platform calls whose form depends on the Android version: building an AlertDialog and
 * removing a global layout listener.
 */
package com.dorveno.ynybzbiz.util;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;

import java.lang.reflect.Method;

public class DialogCompat {

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public static AlertDialog.Builder newAlertDialogBuilder(Context context) {
		// The two-argument constructor with the Holo light theme is used only from Honeycomb on.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			return new AlertDialog.Builder(context);
		} else {
			return new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_LIGHT);
		}
	}

	@SuppressWarnings("deprecation")
	public static void removeLayoutListener(View v, ViewTreeObserver.OnGlobalLayoutListener listener) {
	    if (SdkFlags.hasJellyBean) {
	    	try {
		    	// From Jelly Bean the newer method is looked up by reflection, and any failure is
		    	// only printed.
		    	Method method = ViewTreeObserver.class.getMethod("removeOnGlobalLayoutListener", ViewTreeObserver.OnGlobalLayoutListener.class);
		    	method.invoke(v.getViewTreeObserver(), listener);	    		
	    	} catch (Exception e) {
	    		e.printStackTrace();
	    	}
	    } else {
    		v.getViewTreeObserver().removeGlobalOnLayoutListener(listener); 
	    }

	}

}
