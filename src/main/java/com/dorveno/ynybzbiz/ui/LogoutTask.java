/*
 * Logs the user out. In the background it clears the app and cloud preferences and sets the
 * first-login flag to false in the "GeneralInfo" preferences. Back on the UI thread it opens the
 * login screen with a from-logout extra and finishes the current activity. Progress is shown for
 * the whole run.
 */
package com.dorveno.ynybzbiz.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.dorveno.ynybzbiz.AppPrefs;
import com.dorveno.ynybzbiz.activity.LoginActivity;
import com.dorveno.ynybzbiz.cloud.CloudPrefs;
import com.dorveno.ynybzbiz.util.BaseAsyncTask;

class LogoutTask extends BaseAsyncTask<Void, Void, Boolean>{
	
	final PersonalInfoPage owner;
	
	LogoutTask(PersonalInfoPage personalInfoPage)
	{
		owner = personalInfoPage;
	}
	
	@Override
	protected Boolean doInBackground(Void... params) {
		AppPrefs.clearPreferences(owner.activity);
		CloudPrefs.clearPrefs(owner.activity);
		SharedPreferences prefs = owner.activity.getSharedPreferences("GeneralInfo", Context.MODE_APPEND);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("com.dorveno.ynybzbiz.firstlogin", false);
		// commit blocks until the value is written, and here that wait happens on the background
		// thread.
		editor.commit();
		return true;
	}
	
	@Override
	protected void onPreExecute() {
		owner.showProgress();
	}

	@Override
	protected void onPostExecute(Boolean result) {
		owner.dismissProgress();
		
		Intent intent = new Intent(); 
		// The extra tells the login screen it was opened by a logout.
		intent.putExtra("com.dorveno.ynybzbiz.fromlogout", true);
		intent.setClass(owner.activity, LoginActivity.class);
		owner.activity.startActivity(intent);
		owner.activity.finish();
	
	}
}
