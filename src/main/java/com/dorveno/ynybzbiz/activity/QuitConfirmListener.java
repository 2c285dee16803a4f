/*
 * Confirm button of the quit confirmation dialog: it closes the dialog, then finishes the
 * registration screen without setting a result.
 */
package com.dorveno.ynybzbiz.activity;

import android.content.DialogInterface;

final class QuitConfirmListener implements android.content.DialogInterface.OnClickListener {
    final RegisterActivity activity;

    QuitConfirmListener(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.finish();
    }
}
