/*
 * Supplies the service-time grid's cells from the owning ServiceTimeView's slots array, which
 * holds 7 rows of 5. Each cell is a fifth of the screen width wide and shows its slot's label.
 * Period slots (type other than 0) toggle on tap, write the new state into their TimeSlot and mark
 * the owner changed, so closing the drawer submits the grid.
 */
package com.dorveno.ynybzbiz.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorveno.ynybzbiz.R;
import com.dorveno.ynybzbiz.Logger;
import com.dorveno.ynybzbiz.widget.CheckableRelativeLayout;

public class ServiceTimeAdapter extends BaseAdapter {
    final ServiceTimeView owner;
    
    public ServiceTimeAdapter(ServiceTimeView owner){
        this.owner = owner;
    }
    
    @Override
    public int getCount() {
        // Reads the owner's array directly, so new selections show after notifyDataSetChanged with
        // no copying.
        return owner.slots.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns null for a null array or for a position past the end, and getView then returns
        // null as well.
        return (owner.slots != null) ? (position < owner.slots.length) ? owner.slots[position] : null : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public synchronized View getView(int position, View convertView, ViewGroup parent) {
        Logger.info("ServiceTimeView", "day getview position : " + position);
        TimeSlot slot = (TimeSlot)getItem(position);
        View container = null;
        CheckableRelativeLayout timeLayout;
        
        if (slot == null) return container;

        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(owner.activity);
            container = inflater.inflate(R.layout.service_time_item, null);
            
            // calculate the height of item
            int width = owner.screenWidth/5;// totally 5 columns
            // items keep a 187:88 width-to-height ratio
            int height = (int) (88f * width / 187f);
            
            // With a 1080-pixel-wide screen each cell is 216 wide and 88 * 216 / 187 = 101 high
            // after truncation.
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(width,height);
            container.setLayoutParams(params);
        } else {
            // A recycled view keeps the layout params it was given when it was inflated.
            container = convertView;
        }
        
        timeLayout = (CheckableRelativeLayout)container.findViewById(R.id.cll_time);
        // A recycled view may come from either slot type, so the background, state, tag and
        // listener are set on every bind.
        if (slot.type == 0) {
            timeLayout.setBackgroundResource(R.drawable.rectangle_grey_stroke_bg);
            timeLayout.setChecked(false);
            timeLayout.setTag(null);
            timeLayout.setOnClickListener(null);
        }
        else {
            timeLayout.setBackgroundResource(R.drawable.time_checked_style);
            timeLayout.setChecked(slot.selected);
            timeLayout.setTag(slot);
            timeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tells ServiceTimeView's drawer-close handler to send the grid to the server.
                    owner.changed = true;
                    
                    boolean checked = ((CheckableRelativeLayout) v).isChecked();
                    ((CheckableRelativeLayout) v).setChecked(!checked);
                    
                    // The slot comes from the tag that every bind sets, so the handler updates the
                    // slot this view currently shows and keeps the model in step with the view for
                    // later rebinds and the submit.
                    TimeSlot time = (TimeSlot) v.getTag();
                    time.selected = !checked;
                }
            });
        }
        
        TextView timeName = (TextView) container.findViewById(R.id.time_name);
        timeName.setText(slot.label);
        
        return container;
    }
}
