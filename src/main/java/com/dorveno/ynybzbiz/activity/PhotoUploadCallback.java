/*
 * Receives the end of an image upload and hides the progress dialog. On success it stores a URL,
 * built from a host prefix and the returned key, in the userInfo field that matches curRequest. On
 * failure it shows an error and puts the slot's placeholder image back.
 */
package com.dorveno.ynybzbiz.activity;

import com.dorveno.ynybzbiz.R;
import com.dorveno.ynybzbiz.Logger;
import com.dorveno.ynybzbiz.upload.UploadCallback;

final class PhotoUploadCallback implements UploadCallback{

	final RegisterActivity activity;

	PhotoUploadCallback(RegisterActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onResult(boolean ok, String key) {
		activity.dismissProgress();
		Logger.info("RegisterActivity", "upload file result : " + ok + " path : " + key + " curRequest : " + activity.curRequest);
		if(ok)
			switch (activity.curRequest) {
			// Slots 1 and 2 use one prefix and slots 3 and 4 another, the same split onImageLoaded
			// uses to choose a public token.
			case 1:
				activity.userInfo.setAvatarUrl("http://cdn1.example/" + key);
				break;
			case 2:
				activity.userInfo.setCredentials("http://cdn1.example/" + key);
				break;
			case 3:
				activity.userInfo.setIdCardFront("http://cdn2.example/" + key);
				break;
			case 4:
				activity.userInfo.setIdCardBack("http://cdn2.example/" + key);
				break;
			}

		else {
			activity.showMessage(R.string.upload_failed, true);
			activity.resetThumbnail();
		}

	}

	@Override
	public final void onProgress(String key, double percent) {
	}
}
