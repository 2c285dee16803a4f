package com.dorveno.ynybzbiz.activity;

/**
 * Service area is province and city joined with no separator.
 */
final class ServiceAreaSelectListener implements com.dorveno.ynybzbiz.ui.AreaSelectListener {

    final RegisterActivity activity;

    ServiceAreaSelectListener(RegisterActivity registeractivity) {
        super();
        activity = registeractivity;
    }

    @Override
    public final void onAreaSelected(String s, String s1) {
        activity.serviceAreaText.setText((new StringBuilder(String.valueOf(s))).append(s1).toString());
    }
}
