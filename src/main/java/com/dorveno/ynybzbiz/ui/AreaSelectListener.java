/*
 * Callback that receives the chosen city and region once the user confirms.
 */
package com.dorveno.ynybzbiz.ui;

public interface AreaSelectListener
{
    void onAreaSelected(String city, String region);
}
