/*
 * Starts picking a credential image: it clears any earlier album URI, sets the image type to
 * credential (2) and opens the photo-source dialog.
 */
package com.dorveno.ynybzbiz.ui;

import android.view.View;

class CredentialClickListener implements View.OnClickListener{
	final PersonalInfoPage owner;
	
	CredentialClickListener(PersonalInfoPage personalInfoPage)
	{
		owner = personalInfoPage;
	}
	
	@Override
	public void onClick(View v) {
		owner.selectedImageUri = null;
    	owner.imageType = 2;
    	owner.showImageSourceDialog();
	}

}
