package com.dorveno.ynybzbiz.activity;

import android.content.DialogInterface;

/**
 * Cancel in the quit dialog; the form stays open.
 */
final class QuitCancelListener implements android.content.DialogInterface.OnClickListener {
    final RegisterActivity activity;

    QuitCancelListener(RegisterActivity registeractivity) {
        activity = registeractivity;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i) {
        dialoginterface.dismiss();
    }
}
