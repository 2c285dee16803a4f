/*
 * Acts on the photo-source choice. Item 0 launches the camera activity for result 1004, and item 1
 * opens the album picker after clearing the earlier album URI.
 */
package com.dorveno.ynybzbiz.ui;

import android.content.DialogInterface;
import android.content.Intent;

import com.dorveno.ynybzbiz.activity.TakePhotoActivity;
import com.dorveno.ynybzbiz.util.ImagePicker;

class ImageSourceDialogListener implements DialogInterface.OnClickListener{
	final PersonalInfoPage owner;
	
	ImageSourceDialogListener(PersonalInfoPage personalInfoPage)
	{
		owner = personalInfoPage;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
        if(which==0)
        {
        	Intent intent=new Intent(owner.activity, TakePhotoActivity.class);
        	owner.activity.startActivityForResult(intent, 1004);
        }
        else if(which ==1)
        {
        	// With the URI cleared, handleActivityResult takes the URI from the returned intent.
        	owner.selectedImageUri = null;
        	ImagePicker.pickFromAlbum(owner.activity);
        }
	}

}
