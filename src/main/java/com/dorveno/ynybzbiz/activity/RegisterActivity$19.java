package com.dorveno.ynybzbiz.activity;

import android.view.View;

/**
 * Second ID card side tapped: selects slot 4.
 */
final class RegisterActivity$19 implements android.view.View.OnClickListener {
    final RegisterActivity activity;

    RegisterActivity$19(RegisterActivity registeractivity) {
        activity = registeractivity;
    }

    @Override
    public final void onClick(View view) {
        activity.photoUri = null;
        activity.curRequest = 4;
        activity.showPhotoSourceDialog();
    }
}
