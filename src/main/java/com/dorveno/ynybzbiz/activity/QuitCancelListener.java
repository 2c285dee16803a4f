/*
 * Cancel button of the quit confirmation dialog: it only closes the dialog, so the registration
 * form stays open with its entries kept.
 */
package com.dorveno.ynybzbiz.activity;

import android.content.DialogInterface;

final class QuitCancelListener implements android.content.DialogInterface.OnClickListener {
    final RegisterActivity activity;

    QuitCancelListener(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
