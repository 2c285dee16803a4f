/*
 * Shows a two-wheel dialog for choosing a city and then one of its regions, and reports the pair
 * to an AreaSelectListener on confirm. City names and their region lists are loaded from
 * CityListParser once, in the constructor. Each showPicker call inflates a fresh wheel layout,
 * wires up the wheels and wraps them in a non-cancelable CustomDialog. The city wheel drives the
 * region wheel: a finished scroll, or a change made while not scrolling, rebuilds the region list,
 * and a shared scrolling flag holds off the rebuild during a fling. selectedCity and
 * selectedRegion hold the current choice, and the confirm button passes them on.
 */
package com.dorveno.ynybzbiz.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;

import com.dorveno.ynybzbiz.R;
import com.dorveno.ynybzbiz.util.AppUtils;
import com.dorveno.ynybzbiz.util.CityListParser;
import com.dorveno.ynybzbiz.wheel.adapters.ArrayWheelAdapter;
import com.dorveno.ynybzbiz.wheel.WheelChangedListener;
import com.dorveno.ynybzbiz.wheel.WheelScrollListener;
import com.dorveno.ynybzbiz.wheel.WheelView;
import com.dorveno.ynybzbiz.widget.CustomDialog;
import com.dorveno.ynybzbiz.widget.CustomDialogBuilder;

import java.util.HashMap;
import java.util.List;

public class ServiceAreaPicker {
    /**
     * Order follows the map's key set, which for a HashMap is not necessarily the order the
     * entries were read in.
     */
    String[] cities;
    HashMap<String, List<String>> cityMap;
    String selectedCity = "";
    String selectedRegion = "";
    /**
     * Set only by the city wheel's scroll listener, but the region wheel's change listener also
     * reads it.
     */
    boolean scrolling = false;
    
    private View pickerView;
    private Context context;
    
    CustomDialog dialog;
    
    public ServiceAreaPicker(Context context) {
        this.context = context;
        loadCities();
    }
    
    /**
     * Tracks the region wheel by mapping the new index into the current city's list; an index past
     * the end of the list leaves selectedRegion unchanged.
     */
    private WheelChangedListener wheelListener = new WheelChangedListener() {
        @Override
        public void onChanged(WheelView wheel, int oldValue, int newValue) {
            if (!scrolling) {
                List<String> regions = cityMap.get(selectedCity);
                if (regions != null && regions.size() > newValue) {
                    selectedRegion = regions.toArray(new String[regions.size()])[newValue];
                }
            }
        }
    };
    
    /**
     * Replaces the region wheel's adapter with the given city's regions and selects the first one.
     * The city must have at least one region, because element 0 is read directly. For example,
     * index 2 shows cities[2]'s list and sets selectedRegion to its first entry.
     */
    final void updateRegions(WheelView regionWheel, int provinceIndex) {
        List<String> regions = cityMap.get(cities[provinceIndex]);
        String[] localRegions = regions.toArray(new String[0]);
        
        regionWheel.setViewAdapter(new ArrayWheelAdapter<String>(context, localRegions));
        regionWheel.setCurrentItem(0);
        selectedRegion = localRegions[0];
    }
    
    private void loadCities() {
        cityMap = CityListParser.loadCityMap(context);
        cities = cityMap.keySet().toArray(new String[0]);
    }
    
    private void buildPicker() {
        pickerView = LayoutInflater.from(context).inflate(R.layout.cities_layout, null);
        
        final WheelView cityWheel = (WheelView) pickerView.findViewById(R.id.city);
        cityWheel.setVisibleItems(3);
        cityWheel.setWheelBackground(R.drawable.wheel_bg_holo);
        cityWheel.setWheelForeground(R.drawable.wheel_val_holo);

        cityWheel.setItemMargins(0, 0, 0);
        cityWheel.setViewAdapter(new ArrayWheelAdapter<String>(context, cities));
        final WheelView regionWheel = (WheelView) pickerView.findViewById(R.id.region);
        regionWheel.setVisibleItems(3);
        regionWheel.setWheelBackground(R.drawable.wheel_bg_holo);
        regionWheel.setWheelForeground(R.drawable.wheel_val_holo);
        
        regionWheel.setItemMargins(0, 0, 0);
        regionWheel.addChangingListener(wheelListener);
        
        cityWheel.addChangingListener(new WheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // Recorded even mid-scroll so selectedCity follows the wheel; the region list
                // waits for onScrollingFinished.
                selectedCity = cities[newValue];
                
                if (!scrolling) {
                    selectedCity = cities[newValue];
                    updateRegions(regionWheel, newValue);
                }
            }
        });
        
        cityWheel.addScrollingListener(new WheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {
                scrolling = true;
            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                // Clearing the flag lets later change events rebuild regions again, and the
                // rebuild here covers the changes that were skipped while scrolling.
                scrolling = false;
                selectedCity = cities[cityWheel.getCurrentItem()];
                updateRegions(regionWheel, cityWheel.getCurrentItem());
            }
        });

        // Starts at the sixth city, so the parsed list needs at least six entries; selectedCity is
        // set directly so it has a value before any wheel event.
        cityWheel.setCurrentItem(5);
        selectedCity = cities[5];
    }
    
    /**
     * Does nothing when no dialog is held; the buttons also clear the field, so a call after
     * either of them has no effect.
     */
    public void dismissPicker() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }
    
    /**
     * Rebuilds the picker view on every call, so the city wheel starts again at index 5 each time
     * instead of keeping the last position.
     */
    public void showPicker(final AreaSelectListener selectListener) {
        buildPicker();
        final Context context = this.context;
        final View contentView = pickerView;
        
        dialog = new CustomDialogBuilder(context)
        .setTitle(context.getResources().getString(R.string.select_city))
        .setContentView(pickerView)
        .setNegativeButton(context.getResources().getString(R.string.cancel), new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                AppUtils.hideKeyboard(context, contentView);
                dialog.dismiss();
                dialog = null;
            }
        })
        .setPositiveButton(context.getResources().getString(R.string.confirm), new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                AppUtils.hideKeyboard(context, contentView);
                if (selectListener != null) {
                    // Sends the fields as they stand; selectedRegion is an empty string until a
                    // region event or a rebuild sets it.
                    selectListener.onAreaSelected(selectedCity, selectedRegion);
                }
                dialog.dismiss();
                dialog = null;
            }
        })
        .create();
        
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
            }
        });
        // Not cancelable, so the back key and outside taps do not close it; only the two buttons
        // end the dialog.
        dialog.setCancelable(false);
        dialog.show();
        dialog.getWindow().setBackgroundDrawableResource(R.color.clr_white);
    }
}
