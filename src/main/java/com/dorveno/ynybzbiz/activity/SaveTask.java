package com.dorveno.ynybzbiz.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.dorveno.ynybzbiz.R;
import com.dorveno.ynybzbiz.data.CloudResultInfo;
import com.dorveno.ynybzbiz.util.BaseAsyncTask;

/**
 * Sends one change to the server under the progress dialog. On 200 the screen closes with
 * RESULT_OK and the given data; otherwise the server's message, or a generic failure, shows.
 */
abstract class SaveTask extends BaseAsyncTask<Void, Void, CloudResultInfo> {
    private final BaseActivity activity;
    private final Intent data;

    /**
     * data is the result intent and may be null. Subclasses supply doInBackground.
     */
    SaveTask(BaseActivity activity, Intent data) {
        this.activity = activity;
        this.data = data;
    }

    @Override
    protected void onPreExecute() {
        activity.showProgress(activity.getString(R.string.connecting));
    }

    @Override
    protected void onPostExecute(CloudResultInfo result) {
        // Dismissed before either outcome so the dialog never stays up.
        activity.dismissProgress();
        // 200 is the only success code. Any other code keeps the screen open.
        if (result.getCode() == 200) {
            activity.setResult(Activity.RESULT_OK, data);
            activity.finish();
        } else {
            activity.showMessage(TextUtils.isEmpty(result.getMessage()) ? activity.getString(R.string.fail) : result.getMessage(), false);
        }
    }
}
