/*
 * Turns load and prefetch requests from SlotImageLoader into calls on the handler's thread. The
 * loader posts a message only when none of that kind is queued.
 */
package com.dorveno.ynybzbiz.util;

import android.os.Handler;
import android.os.Message;

/** Handler for the timing event. */
class SlotImageLoaderHandler extends Handler {
	final SlotImageLoader owner;

	SlotImageLoaderHandler(SlotImageLoader owner) {
		this.owner = owner;
	}

	@Override
	public void handleMessage(Message message) {
		switch (message.what) {
		case MSG_LOAD_START:
			// Removing queued duplicates first collapses repeated requests into one scan.
			removeMessages(MSG_LOAD_START);
			owner.startLoads();
			break;
		case MSG_PREFETCH_START:
			removeMessages(MSG_PREFETCH_START);
			owner.startPrefetches();
			break;
		default:
			super.handleMessage(message);
			break;
		}
	}

	static final int MSG_LOAD_START = 1;
	static final int MSG_PREFETCH_START = 2;
}
