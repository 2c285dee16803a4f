/*
 * Runs task callbacks on the handler's thread. Message code 1 passes the first data item of the
 * TaskPayload to onResult, code 2 passes the whole data array to onProgress, and other codes are
 * ignored.
 */
package com.dorveno.ynybzbiz.util;

import android.os.Handler;
import android.os.Message;

/** Handler for the messages received from the asynchronous tasks. */
class ResultHandler extends Handler {
    @SuppressWarnings("rawtypes")
	@Override
    public void handleMessage(Message message) {
        TaskPayload payload = (TaskPayload) message.obj;
        switch (message.what) {
            case 1: // result
                payload.callback.onResult(payload.data[0]);
                break;
            case 2: // progress
                payload.callback.onProgress(payload.data);
                break;
            default:
                break;
        }
    }
}
