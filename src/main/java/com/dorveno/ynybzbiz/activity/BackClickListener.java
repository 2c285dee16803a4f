/*
 * Routes the title bar back button to the activity's own back handling, so a tap raises the same
 * quit confirmation as the hardware back key.
 */
package com.dorveno.ynybzbiz.activity;

import android.view.View;

final class BackClickListener implements android.view.View.OnClickListener {

    final RegisterActivity activity;

    BackClickListener(RegisterActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.onBackPressed();
    }
}
