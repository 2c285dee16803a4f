/*
 * Applies a gender chosen from the list dialog. The item index picks the label from the gender
 * string array and is stored as the gender value, so choosing the second item shows gender[1] and
 * stores 1.
 */
package com.dorveno.ynybzbiz.activity;

import android.content.DialogInterface;

import com.dorveno.ynybzbiz.R;

final class GenderClickListener implements android.content.DialogInterface.OnClickListener {

    final RegisterActivity activity;

    GenderClickListener(RegisterActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        String genders[] = activity.getResources().getStringArray(R.array.gender);
        activity.genderText.setText(genders[which]);
        activity.userInfo.setGender(which);
    }
}
