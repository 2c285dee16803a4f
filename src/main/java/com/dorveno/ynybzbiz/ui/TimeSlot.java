/*
 * Data for one grid cell: its day, label, column type (0 marks the weekday header) and selection
 * state.
 */
package com.dorveno.ynybzbiz.ui;

import android.text.format.Time;

class TimeSlot {
    public Time time;
    public String label;
    public int type;
    public boolean selected;
    final ServiceTimeView owner;
    
    public TimeSlot(ServiceTimeView owner){
        this.owner = owner;
    }
}
