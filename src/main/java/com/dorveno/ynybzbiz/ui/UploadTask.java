/*
 * First step of an image upload. In the background it fetches a public or private upload token. It
 * then hands the token to the shared upload manager and asks the page to upload the current image.
 * An empty or null token stops the chain with a failure toast.
 */
package com.dorveno.ynybzbiz.ui;

import android.text.TextUtils;

import com.dorveno.ynybzbiz.R;
import com.dorveno.ynybzbiz.cloud.CloudManager;
import com.dorveno.ynybzbiz.upload.QiniuManager;
import com.dorveno.ynybzbiz.util.AppUtils;
import com.dorveno.ynybzbiz.util.BaseAsyncTask;

class UploadTask extends BaseAsyncTask<Void, Void, String>{
	final PersonalInfoPage owner;
	private final boolean isPublic;

	UploadTask(PersonalInfoPage personalInfoPage, boolean isPublic)
	{
		owner = personalInfoPage;
		this.isPublic = isPublic;
	}
	
	@Override
	protected String doInBackground(Void... params) {
		return CloudManager.getQiniuToken(isPublic);
	}

	@Override
	protected void onPreExecute() {
		owner.showProgress();
	}

	@Override
	protected void onPostExecute(String token) {
		owner.dismissProgress();
		if(TextUtils.isEmpty(token)) {
			AppUtils.showToast(owner.activity, R.string.fail);
		} else {
			// The token has to be set before uploadImage, whose upload call uses it.
			QiniuManager.getInstance().setToken(token, isPublic);
			owner.uploadImage(isPublic);
		}
	}

}
