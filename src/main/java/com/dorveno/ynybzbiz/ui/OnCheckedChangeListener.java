/*
 * Callback that receives a switch's new checked state after it changes.
 */
package com.dorveno.ynybzbiz.ui;

public interface OnCheckedChangeListener {
    public void onCheckedChanged(boolean checked);
}
