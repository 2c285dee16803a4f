/*
 * Acts on the photo source dialog, which is dismissed first in both cases. Item 0 opens the in-app
 * camera screen with request code 1004. Item 1 clears photoUri and opens the album picker.
 */
package com.dorveno.ynybzbiz.activity;

import android.content.DialogInterface;
import android.content.Intent;

import com.dorveno.ynybzbiz.util.ImagePicker;

final class PhotoSourceClickListener implements android.content.DialogInterface.OnClickListener {
	final RegisterActivity activity;

	PhotoSourceClickListener(RegisterActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		if (which == 0) {
			Intent intent = new Intent(activity, TakePhotoActivity.class);
			activity.startActivityForResult(intent, 1004);
		} else if (which ==1) {
			activity.photoUri = null;
			ImagePicker.pickFromAlbum(activity);
		}
	}
}
