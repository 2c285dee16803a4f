/*
 * Handles messages posted by the page on the looper of the thread that built it. Message 100, sent
 * after a new image path is saved, starts the upload unless the activity is finishing.
 */
package com.dorveno.ynybzbiz.ui;

import android.os.Handler;
import android.os.Message;

class MessageHandler extends Handler{
	final PersonalInfoPage owner;
	
	MessageHandler(PersonalInfoPage personalInfoPage)
	{
		owner = personalInfoPage;
	}

	@Override
	public void handleMessage(Message msg) {
		if (owner.activity.isFinishing()) {
			return ;
		}
		switch(msg.what) {
		case 100:
			owner.onImageUpdated();
			break;
		default:
			break;
		}
	}
}
