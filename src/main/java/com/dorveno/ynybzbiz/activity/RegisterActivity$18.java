package com.dorveno.ynybzbiz.activity;

import android.view.View;

/**
 * First ID card side tapped: selects slot 3.
 */
final class RegisterActivity$18 implements android.view.View.OnClickListener {
    final RegisterActivity activity;

    RegisterActivity$18(RegisterActivity registeractivity) {
        activity = registeractivity;
    }

    @Override
    public final void onClick(View view) {
        activity.photoUri = null;
        activity.curRequest = 3;
        activity.showPhotoSourceDialog();
    }
}
