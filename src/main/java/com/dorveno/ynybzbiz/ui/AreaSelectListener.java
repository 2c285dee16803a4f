package com.dorveno.ynybzbiz.ui;

/**
 * Receives the names shown on the wheels.
 */
public interface AreaSelectListener
{
    void onSelected(String city, String region);
}
