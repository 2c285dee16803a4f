/*
 * Sends the filled-in userInfo to the registration service in the background while a progress
 * dialog shows. On result code 200, the activity returns RESULT_OK with the phone number as the
 * username extra and finishes. Otherwise it stays open and shows the server's message, or a
 * generic failure text when that message is empty.
 */
package com.dorveno.ynybzbiz.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.dorveno.ynybzbiz.R;
import com.dorveno.ynybzbiz.cloud.CloudManager;
import com.dorveno.ynybzbiz.data.CloudResultInfo;

final class RegisterTask extends
		com.dorveno.ynybzbiz.util.BaseAsyncTask<Void, Void, CloudResultInfo> {
	RegisterTask(RegisterActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	protected CloudResultInfo doInBackground(Void... params) {
		return CloudManager.registerUser(activity.userInfo);
	}

	@Override
	protected final void onPreExecute() {
		activity.showProgress(activity.getString(R.string.connecting));
	}

	@Override
	protected final void onPostExecute(CloudResultInfo result) {
		activity.dismissProgress();
		if (result.getCode() == 200) {
			Intent intent = new Intent();
			intent.putExtra("com.dorveno.ynybzbiz.username", activity.userInfo.getPhone());
			activity.setResult(Activity.RESULT_OK, intent);
			activity.finish();
		} else {
			activity.showMessage(
					TextUtils
							.isEmpty(result.getMessage()) ? activity
							.getString(R.string.fail) : result.getMessage(), true);
		}
	}

	final RegisterActivity activity;
}
