/*
 * Starts a photo pick for the credential slot. Clearing photoUri keeps an earlier pick from being
 * reused, and curRequest 2 routes the result to the credential view and a public upload.
 */
package com.dorveno.ynybzbiz.activity;

import android.view.View;

final class CredentialImageClickListener implements android.view.View.OnClickListener {
    final RegisterActivity activity;

    CredentialImageClickListener(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.photoUri = null;
        activity.curRequest = 2;
        activity.showPhotoSourceDialog();
    }
}
