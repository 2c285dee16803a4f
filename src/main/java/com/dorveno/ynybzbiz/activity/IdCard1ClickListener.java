/*
 * Starts a photo pick for the front ID card image. photoUri is cleared first, and curRequest 3
 * sends the result to the selector's first image and a non-public upload.
 */
package com.dorveno.ynybzbiz.activity;

import android.view.View;

final class IdCard1ClickListener implements android.view.View.OnClickListener {
    final RegisterActivity activity;

    IdCard1ClickListener(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.photoUri = null;
        activity.curRequest = 3;
        activity.showPhotoSourceDialog();
    }
}
