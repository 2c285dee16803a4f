package com.dorveno.ynybzbiz.activity;

import android.content.DialogInterface;

import com.dorveno.ynybzbiz.R;

/**
 * Gender chosen from the list; the clicked index is stored, so list order must match
 * R.array.gender.
 */
final class GenderClickListener implements android.content.DialogInterface.OnClickListener {

    final RegisterActivity activity;

    GenderClickListener(RegisterActivity registeractivity) {
        super();
        activity = registeractivity;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i) {
        String as[] = activity.getResources().getStringArray(R.array.gender);
        activity.genderText.setText(as[i]);
        activity.userInfo.setGender(i);
    }
}
