/*
 * Fetches user info from the cloud in the background. A non-null result is stored on the page,
 * shown in its fields and used to start the remote image downloads.
 */
package com.dorveno.ynybzbiz.ui;

import com.dorveno.ynybzbiz.cloud.CloudManager;
import com.dorveno.ynybzbiz.data.UserInfo;
import com.dorveno.ynybzbiz.util.BaseAsyncTask;

class LoadUserInfoTask extends BaseAsyncTask<Void, Void, UserInfo> {

	final PersonalInfoPage owner;
	private final boolean refreshOnly;

	LoadUserInfoTask(final PersonalInfoPage personalInfoPage,
			final boolean isRefresh) {
		owner = personalInfoPage;
		refreshOnly = isRefresh;
	}

	@Override
	protected UserInfo doInBackground(Void... params) {
		return CloudManager.getUserInfo();
	}

	@Override
	protected void onPreExecute() {
		// The progress dialog appears only for refreshes, but it is dismissed after the call in
		// every case.
		if (refreshOnly) {
			owner.showProgress();
		}
	}

	@Override
	protected void onPostExecute(UserInfo result) {
		owner.dismissProgress();
		if (result != null) {
			owner.userInfo = result;
			owner.showUserInfo(result);
			owner.loadThumbnails();
		}
	}

}
