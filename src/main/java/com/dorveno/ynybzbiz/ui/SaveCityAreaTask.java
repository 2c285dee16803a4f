/*
 * Sends the city and area text shown on the page to the server, together with the cached detail
 * address. On code 200 the same text is copied into the cached user info. Any other code shows a
 * toast with the server message, or a generic failure string when the message is empty.
 */
package com.dorveno.ynybzbiz.ui;

import android.text.TextUtils;

import com.dorveno.ynybzbiz.R;
import com.dorveno.ynybzbiz.cloud.CloudManager;
import com.dorveno.ynybzbiz.data.CloudResultInfo;
import com.dorveno.ynybzbiz.util.AppUtils;
import com.dorveno.ynybzbiz.util.BaseAsyncTask;

class SaveCityAreaTask extends BaseAsyncTask<Void, Void, CloudResultInfo> {

	final PersonalInfoPage owner;

	SaveCityAreaTask(PersonalInfoPage personalInfoPage) {
		owner = personalInfoPage;
	}

	@Override
	protected CloudResultInfo doInBackground(Void... params) {
		// userInfo must already be loaded, since its detail address is read here.
		return CloudManager.updateAddress(owner.cityAreaView.getText().toString(), owner.userInfo.getDetailAddress());
	}

	@Override
	protected void onPreExecute() {
		owner.showProgress();
	}

	@Override
	protected void onPostExecute(CloudResultInfo resultInfo) {
		owner.dismissProgress();
		if (resultInfo.getCode() == 200) {
			// The view is read again on the UI thread, so this stores its text as it stands at
			// completion.
			owner.userInfo.setCityArea(owner.cityAreaView.getText().toString());
		} else {
			AppUtils.showToast(
					owner.activity,
					TextUtils.isEmpty(resultInfo.getMessage()) ? owner.activity
							.getString(R.string.fail) : resultInfo.getMessage());
		}
	}
}
