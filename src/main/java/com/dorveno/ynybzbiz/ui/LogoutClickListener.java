/*
 * Forwards a logout button click to the page, which runs the logout task.
 */
package com.dorveno.ynybzbiz.ui;

import android.view.View;

class LogoutClickListener implements View.OnClickListener{
	final PersonalInfoPage owner;
	
	LogoutClickListener(PersonalInfoPage personalInfoPage)
	{
		owner = personalInfoPage;
	}
	
	@Override
	public void onClick(View v) {
		owner.logout();
	}

}
