/*
 * Reads and writes app state in the "GeneralInfo" shared preferences file, and builds new image
 * file paths under the external storage "image" folder. Getters return 0 or an empty string when a
 * key has never been written. Setters use commit, so the value is written before they return and a
 * read right after sees it. Methods that take a Context use it for the lookup, while the others go
 * through the YnybzApplication instance, which must exist before they run. The path builders only
 * make strings; they create neither the folder nor the file.
 */
package com.dorveno.ynybzbiz;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import com.dorveno.ynybzbiz.util.AppUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class AppPrefs {
	/**
	 * Produces a 14-digit local timestamp, year through seconds with no separators, which goes
	 * into generated file names.
	 */
	private static final SimpleDateFormat timestampFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
	/**
	 * Removes every key in GeneralInfo at once, including the service status and all stored image
	 * paths.
	 */
	public static void clearPreferences(Context context)
	{
		SharedPreferences settings = context.getSharedPreferences("GeneralInfo", Context.MODE_APPEND);
		SharedPreferences.Editor editor = settings.edit();
		editor.clear();
		editor.commit();
	}
	
	/**
	 * Falls back to 0 when the mode key is absent.
	 */
	public static int getServiceMode(Context context)
	{
		SharedPreferences settings = context.getSharedPreferences("GeneralInfo", Context.MODE_APPEND);
		return settings.getInt("com.dorveno.ynybzbiz.servicemode", 0);
	}
	
	/**
	 * commit finishes writing before it returns, so getServiceStatus called right afterwards
	 * returns the new value.
	 */
	public static void setServiceStatus(Context context, int status)
	{
		SharedPreferences settings = context.getSharedPreferences("GeneralInfo", Context.MODE_APPEND);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt("com.dorveno.ynybzbiz.servicestatus", status);
		editor.commit();
	}
	
	public static int getServiceStatus(Context context)
	{
		SharedPreferences settings = context.getSharedPreferences("GeneralInfo", Context.MODE_APPEND);
		return settings.getInt("com.dorveno.ynybzbiz.servicestatus", 0);
	}
	
	/**
	 * Returns the saved certificate image path, or an empty string if none was stored.
	 */
	public static String getUserCertificates()
	{
		SharedPreferences settings = YnybzApplication.getInstance().getSharedPreferences("GeneralInfo", Context.MODE_APPEND);
		return settings.getString("com.dorveno.ynybzbiz.usercertificates", "");
	}
	
	public static void setUserCertificates(String path)
	{
		SharedPreferences settings = YnybzApplication.getInstance().getSharedPreferences("GeneralInfo", Context.MODE_APPEND);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("com.dorveno.ynybzbiz.usercertificates", path);
		editor.commit();
	}
	
	/**
	 * The first of two separately stored ID card image paths; empty when unset.
	 */
	public static String getUserIdCard1()
	{
		SharedPreferences settings = YnybzApplication.getInstance().getSharedPreferences("GeneralInfo", Context.MODE_APPEND);
		return settings.getString("com.dorveno.ynybzbiz.useridcard1", "");
	}
	
	public static void setUserIdCard1(String path)
	{
		SharedPreferences settings = YnybzApplication.getInstance().getSharedPreferences("GeneralInfo", Context.MODE_APPEND);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("com.dorveno.ynybzbiz.useridcard1", path);
		editor.commit();
	}
	
	/**
	 * The second ID card image path, kept under its own key so it does not overwrite the first.
	 */
	public static String getUserIdCard2()
	{
		SharedPreferences settings = YnybzApplication.getInstance().getSharedPreferences("GeneralInfo", Context.MODE_APPEND);
		return settings.getString("com.dorveno.ynybzbiz.useridcard2", "");
	}
	
	public static void setUserIdCard2(String path)
	{
		SharedPreferences settings = YnybzApplication.getInstance().getSharedPreferences("GeneralInfo", Context.MODE_APPEND);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("com.dorveno.ynybzbiz.useridcard2", path);
		editor.commit();
	}

	/**
	 * Returns the saved portrait image path, or an empty string if none was stored.
	 */
	public static String getUserPortrait()
	{
		SharedPreferences settings = YnybzApplication.getInstance().getSharedPreferences("GeneralInfo", Context.MODE_APPEND);
		return settings.getString("com.dorveno.ynybzbiz.userportrait", "");
	}
	
	public static void setUserPortrait(String path)
	{
		SharedPreferences settings = YnybzApplication.getInstance().getSharedPreferences("GeneralInfo", Context.MODE_APPEND);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("com.dorveno.ynybzbiz.userportrait", path);
		editor.commit();
	}

	/**
	 * Has no trailing slash, and is the same folder the new*Path methods prefix with "/image/".
	 */
	public static String getImageDir() {
		return  Environment.getExternalStorageDirectory().toString() + "/image";
	}
	/**
	 * Each name is prefix, 14-digit timestamp, five random characters from AppUtils, then ".png";
	 * the random part keeps two names built in the same second apart.
	 */
	public static String newAvatarImagePath()
	{
		return Environment.getExternalStorageDirectory().toString() + "/image/"
				+ "Android_avatar_" + timestampFormat.format(new Date()).toString()
				+ AppUtils.randomString(5) + ".png";
	}
	
	public static String newCertificateImagePath()
	{
		return Environment.getExternalStorageDirectory().toString() + "/image/"
				+ "Android_certificate_" + timestampFormat.format(new Date()).toString()
				+ AppUtils.randomString(5) + ".png";
	}
	
	public static String newIdImagePath()
	{
		return Environment.getExternalStorageDirectory().toString() + "/image/"
				+ "Android_ID_" + timestampFormat.format(new Date()).toString()
				+ AppUtils.randomString(5) + ".png";
	}
	
	/**
	 * Builds exactly the same "Android_ID_" pattern as newIdImagePath, so the two results differ
	 * only in timestamp and random suffix.
	 */
	public static String newIdImagePathAlt()
	{
		return Environment.getExternalStorageDirectory().toString() + "/image/"
				+ "Android_ID_" + timestampFormat.format(new Date()).toString()
				+ AppUtils.randomString(5) + ".png";
	}
}
