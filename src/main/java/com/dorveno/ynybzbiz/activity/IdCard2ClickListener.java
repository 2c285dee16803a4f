/*
 * Starts a photo pick for the back ID card image. photoUri is cleared first so no earlier pick is
 * reused, and curRequest 4 sends the result to the selector's second image.
 */
package com.dorveno.ynybzbiz.activity;

import android.view.View;

final class IdCard2ClickListener implements android.view.View.OnClickListener {
    final RegisterActivity activity;

    IdCard2ClickListener(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.photoUri = null;
        activity.curRequest = 4;
        activity.showPhotoSourceDialog();
    }
}
