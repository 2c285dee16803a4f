/*
 * Static helpers shared by the screens: screen size in pixels, random letter-and-digit strings,
 * hiding the keyboard, checking running tasks for an activity, and toasts and dialogs for
 * messages. The only state is the one Random used by randomString.
 */
package com.dorveno.ynybzbiz.util;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.dorveno.ynybzbiz.R;

import java.util.Random;

public class AppUtils {
	/**
	 * There are 62 characters here, so each picked position is one of 62 equally likely values.
	 */
	private static final String RANDOM_CHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";

	private static final Random random = new Random();

	public static int getSdkVersion() {
		return Build.VERSION.SDK_INT;
	}

	/**
	 * Pixel sizes come from the current display metrics, so width and height change with
	 * orientation.
	 */
	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	/**
	 * length letters and digits, picked at random.
	 */
	public static String randomString(int length) {
		// randomString(0) returns an empty string, and a negative length throws when the builder
		// is created.
		StringBuilder sb = new StringBuilder(length);
		for (int i = 0; i < length; i++) {
			sb.append(RANDOM_CHARS.charAt(random.nextInt(RANDOM_CHARS.length())));
		}
		return sb.toString();
	}

	/**
	 * Hides the soft keyboard shown for view's window; a null view (no focus) leaves it as is.
	 */
	public static void hideKeyboard(Context context, View view) {
		if (view == null) {
			return;
		}
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	/**
	 * Whether className is the top or the root activity of one of this app's tasks.
	 */
	public static boolean isActivityRunning(Context context, String className) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Only the top and bottom activities of each of up to 100 tasks are compared, so an
		// activity in the middle of a back stack gives false.
		for (ActivityManager.RunningTaskInfo task : am.getRunningTasks(100)) {
			if (className.equals(task.topActivity.getClassName())
					|| className.equals(task.baseActivity.getClassName())) {
				return true;
			}
		}
		return false;
	}

	public static void showToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	public static void showToast(Context context, int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}

	public static void showSuccessMessage(Context context, String text) {
		showToast(context, text);
	}

	/**
	 * Stays longer than a success message, so the reason can be read.
	 */
	public static void showFailureMessage(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_LONG).show();
	}

	/**
	 * A message dialog the user closes with the confirm button.
	 */
	public static void showMessage(Context context, String text) {
		// With a null listener, the confirm button only closes the dialog.
		new AlertDialog.Builder(context).setMessage(text).setPositiveButton(R.string.confirm, null).show();
	}

	public static void showConfirmDialog(Context context, int messageId,
			DialogInterface.OnClickListener cancelListener, DialogInterface.OnClickListener confirmListener) {
		// Resolves the string resource, then shares the dialog code with showTextConfirmDialog.
		showTextConfirmDialog(context, context.getString(messageId), cancelListener, confirmListener);
	}

	public static void showTextConfirmDialog(Context context, String text,
			DialogInterface.OnClickListener cancelListener, DialogInterface.OnClickListener confirmListener) {
		// Cancel is the negative button and confirm the positive one. Either listener may be null,
		// and the dialog then just closes.
		new AlertDialog.Builder(context).setMessage(text)
				.setNegativeButton(R.string.cancel, cancelListener)
				.setPositiveButton(R.string.confirm, confirmListener).show();
	}
}
