package com.dorveno.ynybzbiz.activity;

import android.content.DialogInterface;

/**
 * Confirm in the quit dialog closes registration.
 */
final class QuitConfirmListener implements android.content.DialogInterface.OnClickListener {
    final RegisterActivity activity;

    QuitConfirmListener(RegisterActivity registeractivity) {
        activity = registeractivity;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i) {
        dialoginterface.dismiss();
        activity.finish();
    }
}
