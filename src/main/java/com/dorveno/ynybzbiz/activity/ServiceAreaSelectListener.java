package com.dorveno.ynybzbiz.activity;

/**
 * Service area is city and region joined with no separator.
 */
final class ServiceAreaSelectListener implements com.dorveno.ynybzbiz.ui.AreaSelectListener {

    final RegisterActivity activity;

    ServiceAreaSelectListener(RegisterActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onAreaSelected(String city, String region) {
        // A city "A" and region "B" show as "AB".
        activity.serviceAreaText.setText(city + region);
    }
}
