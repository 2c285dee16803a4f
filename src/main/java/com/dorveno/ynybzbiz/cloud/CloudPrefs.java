/*
 * Reads and writes a handful of string values in the shared "GeneralInfo" preferences file: the
 * login account (mobile, password, token), the session cookie captured at login, and a daily
 * cancel counter. Every writer uses commit, so the value is on disk when the call returns.
 * resetCancelCountIfNewDay is meant to run before getCancelCount, so that a new calendar day
 * restores the counter before it is read.
 */
package com.dorveno.ynybzbiz.cloud;

import android.content.Context;
import android.content.SharedPreferences;

import com.dorveno.ynybzbiz.YnybzApplication;
import com.dorveno.ynybzbiz.data.AccountBean;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class CloudPrefs {
	/**
	 * Returns an empty string when no cookie has been saved, and HttpRequestUtils sends that value
	 * as the Cookie header unchanged.
	 */
	public static String getCloudCookie() {

		SharedPreferences settings = YnybzApplication.getInstance().getSharedPreferences("GeneralInfo", Context.MODE_APPEND);
		String cookie = settings.getString(
				"com.dorveno.ynybzbiz.cloudcookie","");
		
		return cookie;
	}


	/**
	 * Clears every key in the file, not just the account, so the cookie, the cancel count and its
	 * day stamp are reset too.
	 */
	public static void clearPrefs(Context ctx) {
		SharedPreferences preference = ctx.getSharedPreferences("GeneralInfo", Context.MODE_APPEND);
		SharedPreferences.Editor editor = preference.edit();
		
		editor.clear();
		editor.commit();
	}

	public static void saveAccount(Context ctx, AccountBean accountBean) {
		SharedPreferences preference = ctx.getSharedPreferences("GeneralInfo", Context.MODE_APPEND);
		SharedPreferences.Editor editor = preference.edit();
		
		editor.putString("com.dorveno.ynybzbiz.username" , accountBean.getMobile());
		editor.putString("com.dorveno.ynybzbiz.password" , accountBean.getPassword());
		editor.putString("com.dorveno.ynybzbiz.cloudtoken" , accountBean.getToken());
		
		editor.commit();
	}
	
	public static void saveCloudCookie(String cookie) {
		SharedPreferences prefs = YnybzApplication.getInstance().getSharedPreferences("GeneralInfo", Context.MODE_APPEND);
		SharedPreferences.Editor editor = prefs.edit();
		
		editor.putString(
				"com.dorveno.ynybzbiz.cloudcookie",cookie);
		
		editor.commit();
	};

	/**
	 * Missing keys come back as empty strings, so a fresh install yields an account with blank
	 * mobile, token and password.
	 */
	public static AccountBean loadAccount(Context ctx) {
		AccountBean accountBean = new AccountBean();
		
		SharedPreferences preference = ctx.getSharedPreferences(
				"GeneralInfo", Context.MODE_APPEND);

		accountBean.setMobile(preference.getString("com.dorveno.ynybzbiz.username", ""));
		accountBean.setToken(preference.getString("com.dorveno.ynybzbiz.cloudtoken", ""));
		accountBean.setPassword(preference.getString("com.dorveno.ynybzbiz.password", ""));
		
		return accountBean;
	}
	/**
	 * Kept as a string; with nothing stored it reads "3", the same value the daily reset writes.
	 */
	public static String getCancelCount(){
		String count=YnybzApplication.getInstance().getSharedPreferences("GeneralInfo",
				Context.MODE_APPEND).getString("com.dorveno.ynybzbiz.cancelcount", "3");
		return count;
	}
	public static void setCancelCount(String count) {
		SharedPreferences prefs = YnybzApplication.getInstance().getSharedPreferences("GeneralInfo",
				Context.MODE_APPEND);
		SharedPreferences.Editor editor=prefs.edit();
		editor.putString("com.dorveno.ynybzbiz.cancelcount", count);
		editor.commit();
	}
	public static void resetCancelCountIfNewDay(){
		Calendar mCal = Calendar.getInstance(Locale.US);
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		String todayStr = df.format(mCal.getTime());
		SharedPreferences prefs = YnybzApplication.getInstance().getSharedPreferences("GeneralInfo",
				Context.MODE_APPEND);
		String last_cancel_str_time=prefs.getString("com.dorveno.ynybzbiz.cancelcounttime", "");
		// The stored day is the empty string until the first reset, so the first call writes "3"
		// and today's date; later calls on the same day leave whatever count was set since.
		if(!todayStr.equalsIgnoreCase(last_cancel_str_time)){
			SharedPreferences.Editor editor=prefs.edit();
			editor.putString("com.dorveno.ynybzbiz.cancelcount", "3");
			editor.putString("com.dorveno.ynybzbiz.cancelcounttime", todayStr);
			editor.commit();
		}
	}

}
