/*
 * Receives the image upload result and always dismisses progress. On success it prefixes the
 * returned key with a fixed base URL and stores it as the avatar or credential URL, according to
 * the page's imageType. Progress updates are ignored.
 */
package com.dorveno.ynybzbiz.ui;

import com.dorveno.ynybzbiz.upload.UploadCallback;

class ImageUploadCallback implements UploadCallback{
	
	final PersonalInfoPage owner;
	
	ImageUploadCallback(PersonalInfoPage personalInfoPage)
	{
		owner = personalInfoPage;
	}

	@Override
	public void onResult(boolean success, String key) {
		owner.dismissProgress();
		if(success)
		{
			switch(owner.imageType)
			{
			case 1:
				owner.userInfo.setAvatarUrl("http://storage.example/" + key);
				break;
			case 2:
				owner.userInfo.setCredentials("http://storage.example/" + key);
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onProgress(String key, double percent) {
		
	}

}
