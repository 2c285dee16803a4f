/*
 * Turns the image-shown message, what code 100, into a call to onImageLoaded, which starts
 * fetching an upload token. Messages that arrive once the activity is finishing are ignored, so a
 * closing screen starts no upload.
 */
package com.dorveno.ynybzbiz.activity;

import android.os.Handler;
import android.os.Message;

final class ImageLoadedHandler extends Handler {

    final RegisterActivity activity;

    ImageLoadedHandler(RegisterActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message message) {
        if (activity.isFinishing()) {
            return;
        }
        switch (message.what) {
            default:
                break;
            case 100:
                activity.onImageLoaded();
                break;
        }
    }
}
