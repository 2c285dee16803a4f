/*
 * Fetches an upload token, public or non-public, in the background, then hands it to the upload
 * manager and starts the upload for the current slot. A null or empty token shows a failure
 * message and restores the slot's placeholder image, so no upload is attempted.
 */
package com.dorveno.ynybzbiz.activity;

import android.text.TextUtils;

import com.dorveno.ynybzbiz.R;
import com.dorveno.ynybzbiz.cloud.CloudManager;
import com.dorveno.ynybzbiz.upload.QiniuManager;
import com.dorveno.ynybzbiz.util.BaseAsyncTask;

final class UploadTokenTask extends BaseAsyncTask<Void, Void, String> {
    final RegisterActivity activity;
    private final boolean isPublic;

    UploadTokenTask(RegisterActivity activity, boolean isPublic) {
        super();
        this.activity = activity;
        this.isPublic = isPublic;
    }

    @Override
    protected String doInBackground(Void... params) {
        return CloudManager.getQiniuToken(isPublic);
    }

    @Override
    protected void onPreExecute() {
        activity.showProgress(activity.getString(R.string.connecting));
    }

    @Override
    protected void onPostExecute(String token) {
        activity.dismissProgress();
        if (TextUtils.isEmpty(token)) {
            activity.showMessage(R.string.fail, true);
            activity.resetThumbnail();
            return;
        } else {
            QiniuManager.getInstance().setToken(token, isPublic);
            RegisterActivity.accessStartUpload(activity, isPublic);
            return;
        }
    }
}
