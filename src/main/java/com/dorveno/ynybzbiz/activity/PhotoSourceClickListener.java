package com.dorveno.ynybzbiz.activity;

import android.content.DialogInterface;
import android.content.Intent;

import com.dorveno.ynybzbiz.util.ImagePicker;

/**
 * Item 0 opens the camera (result 1004); item 1 opens the gallery picker.
 */
final class PhotoSourceClickListener implements android.content.DialogInterface.OnClickListener {
	final RegisterActivity activity;

	PhotoSourceClickListener(RegisterActivity registeractivity) {
		super();
		activity = registeractivity;
	}

	@Override
	public final void onClick(DialogInterface dialoginterface, int i) {
		dialoginterface.dismiss();
		if (i == 0) {
			Intent intent = new Intent(activity, TakePhotoActivity.class);
			activity.startActivityForResult(intent, 1004);
		} else if (i ==1) {
			activity.photoUri = null;
			ImagePicker.pickFromAlbum(activity);
		}
	}
}
