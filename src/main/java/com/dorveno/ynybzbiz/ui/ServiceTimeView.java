/*
 * Manages a weekly availability grid inside a sliding drawer. It has seven rows, Monday to Sunday
 * of the current week, and each row has a weekday header cell followed by four period cells.
 * Opening the drawer clears every selection and reloads the selected periods from CloudManager in
 * a background task. Closing it sends the selected periods back, but only if a cell was tapped
 * since the drawer opened. The server numbers only the period cells, starting at 1, so the fetch
 * step and the submit step convert between those numbers and grid indexes in opposite directions.
 */
package com.dorveno.ynybzbiz.ui;

import android.app.Activity;
import android.text.format.Time;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.dorveno.ynybzbiz.R;
import com.dorveno.ynybzbiz.Logger;
import com.dorveno.ynybzbiz.cloud.CloudManager;
import com.dorveno.ynybzbiz.data.CloudResultInfo;
import com.dorveno.ynybzbiz.util.AppUtils;
import com.dorveno.ynybzbiz.util.BaseAsyncTask;
import com.dorveno.ynybzbiz.widget.MultiDirectionSlidingDrawer;
import com.dorveno.ynybzbiz.widget.OnDrawerCloseListener;
import com.dorveno.ynybzbiz.widget.OnDrawerOpenListener;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ServiceTimeView extends BasePage {
    private static final SimpleDateFormat dateFormat =
        new SimpleDateFormat("MM-dd", Locale.getDefault());
    private static final SimpleDateFormat weekdayFormat =
        new SimpleDateFormat("EEE", Locale.getDefault());
    
    private MultiDirectionSlidingDrawer drawer;
    private View root;
    ImageView handleArrow;
    Animation openAnim;
    Animation closeAnim;
    
    private List<Time> days = new ArrayList<Time>();

    ServiceTimeAdapter adapter;
    /**
     * Row-major layout: index j is day j / 5 and column j % 5, which matches what the 5-column
     * GridView shows.
     */
    TimeSlot[] slots = new TimeSlot[7 * 5];
    
    /**
     * Set by the adapter on a tap, cleared when the drawer opens, and read when it closes.
     */
    boolean changed = false;
    
    private GridView gridView;
    
    private float density;
    /**
     * The adapter reads this to size its cells.
     */
    int screenWidth;
    private int screenHeight;
    private final int animDuration = 180;
    
    public ServiceTimeView(Activity activity, View root){
        super(activity, root);
        this.root = root;
        
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        screenHeight = dm.heightPixels;
        screenWidth = dm.widthPixels;
        density = dm.density;
        
        // The slots must exist before setupViews attaches the adapter, because the adapter reads
        // them.
        buildSlots();
        setupViews();
    }

    public void reset() {
        
    }
    
    /**
     * Steps back one day at a time, at most six times; a Sunday moves back six days to the Monday
     * before it.
     */
    private void rewindToMonday(Calendar c) {
        while (c.get(Calendar.DAY_OF_WEEK) != Calendar.MONDAY) {
            c.add(Calendar.DATE, -1);
        }
    }
    
    private void buildSlots() {
        buildDays();
        
        // Column 0 holds the weekday name with type 0, which the adapter and submitTimes treat as
        // a header that cannot be selected. Columns 1 to 4 are the four periods, and each carries
        // its column number as its type.
        for (int j = 0; j < 7 * 5; j++) {
            int column = j % 5;
            int row = j / 5;
            Time day = days.get(row);
            
            TimeSlot slot = new TimeSlot(this);
            switch (column) {
            case 0:
                slot.label = weekdayFormat.format(new Date(day.toMillis(false)));
                slot.time = day;
                slot.type = column;
                break;
            case 1:
                slot.label = this.activity.getString(R.string.am);
                slot.time = day;
                slot.type = column;
                break;
            case 2:
                slot.label = this.activity.getString(R.string.pm);
                slot.time = day;
                slot.type = column;
                break;
            case 3:
                slot.label = this.activity.getString(R.string.evening);
                slot.time = day;
                slot.type = column;
                break;
            case 4:
                slot.label = this.activity.getString(R.string.night);
                slot.time = day;
                slot.type = column;
                break;
            }
            
            this.slots[j] = slot;
        }
    }
    
    private void setupViews() {
        // Turns the handle arrow half a turn about its center; fillAfter keeps it at the end angle
        // until the other animation runs.
        openAnim = new RotateAnimation(0, 180, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        openAnim.setDuration(animDuration);
        openAnim.setFillAfter(true);
        closeAnim = new RotateAnimation(180, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        closeAnim.setDuration(animDuration);
        closeAnim.setFillAfter(true);
        
        handleArrow = (ImageView) root.findViewById(R.id.handle_arrow);
        // The root view passed in is itself the drawer.
        drawer = (MultiDirectionSlidingDrawer) root;
        drawer.setOnDrawerOpenListener(new OnDrawerOpenListener() {
            @Override
            public void onDrawerOpened() {
                handleArrow.clearAnimation();
                handleArrow.startAnimation(openAnim);
                //fetch remote service times from cloud
                fetchAvailableTimes();
                // Cleared on open, so only taps made during this opening lead to a submit on
                // close.
                changed = false;
            }
        });
        drawer.setOnDrawerCloseListener(new OnDrawerCloseListener() {
            @Override
            public void onDrawerClosed() {
                handleArrow.clearAnimation();
                handleArrow.startAnimation(closeAnim);
                
                // No request is made when nothing was tapped.
                if(changed){
                    submitTimes();
                }
            }
        });
        
        gridView = (GridView)root.findViewById(R.id.service_time_gridview);
        // Five columns match the five slots per day.
        gridView.setNumColumns(5);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                Logger.info("ServiceTimeView", "player setOnItemClickListener");
            }
        });
        
        adapter = new ServiceTimeAdapter(this);
        gridView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }
    
    final void fetchAvailableTimes(){
        new BaseAsyncTask<Void, Void, Integer[]>(){

            @Override
            protected void onPreExecute() {
                // Selections are cleared before the request, so a null result leaves every period
                // unselected.
                for(TimeSlot t : slots){
                    t.selected = false;
                }
                showProgress();
            }

            @Override
            protected void onPostExecute(Integer[] result) {
                dismissProgress();
                
                if(result != null){
                    for(int i = 0; i < result.length; i++){
                        // map the 1-based period number onto the grid, skipping each row's day column
                        int idx = (result[i] - 1) / 4 + result[i];
                        slots[idx].selected = true;
                    }
                }
                
                // The adapter reads the slots live, so this redraw shows the new selections.
                adapter.notifyDataSetChanged();
            }

            @Override
            protected Integer[] doInBackground(Void... params) {
                // Runs on the background thread; the ints are boxed because the task's result type
                // is an object array.
                int[] results = CloudManager.getServiceTimes();
                if(results != null){
                    Integer[] times = new Integer[results.length];
                    for(int i = 0; i < results.length; i++){
                        times[i] = results[i];
                    }
                    
                    return times;
                }
                else return null;
            }
            
        }.execute();
    }
    
    final void submitTimes(){
        new BaseAsyncTask<Void, Void, CloudResultInfo>(){
            @Override
            protected CloudResultInfo doInBackground(Void... params) {
                // Replaced below by the server's answer.
                CloudResultInfo info = new CloudResultInfo(-1, "");
                
                List<Integer> list = new ArrayList<Integer>();
                for(int i = 0; i < slots.length; i++){
                    // This is the inverse of the fetch mapping. Index 1 gives period 1, index 6
                    // (Tuesday's first period) gives 6 - 1 = 5, and index 34 gives 34 - 6 = 28.
                    if(slots[i].type != 0)
                        if(slots[i].selected){
                            // grid index without the day columns
                            list.add(i - i / 5);
                        }
                }
                // With no period selected an empty list is sent, which clears the schedule.
                int[] times = new int[list.size()];
                int k = 0;
                for(Integer j : list){
                    times[k++] = j;
                }
                
                // The network call runs here, off the UI thread.
                info = CloudManager.updateServiceTimes(times);
                
                return info;
            }

            @Override
            protected void onPreExecute() {
                showProgress();
            }

            @Override
            protected void onPostExecute(CloudResultInfo result) {
                dismissProgress();
                
                // Any code other than 200 is shown as a toast, using the server's message or a
                // generic failure string when that message is empty.
                if(result.getCode() != 200){
                    AppUtils.showToast(activity, TextUtils.isEmpty(result.getMessage()) ? activity.getString(R.string.fail) : result.getMessage());
                }
            }
        }.execute();
    }

    private void buildDays() {
        Calendar c = Calendar.getInstance();
        rewindToMonday(c);
        // Seven consecutive days starting from that Monday, each stored as a Time built from the
        // calendar's millisecond value.
        for (int i = 0; i < 7; i++) {
            Time time = new Time();
            time.set(c.getTime().getTime());
            days.add(time);
            c.add(Calendar.DATE, 1);
        }
    }
    
    public void setVisibility(int visibility){
        root.setVisibility(visibility);
        // Hiding the view also closes the drawer.
        if(visibility == View.GONE){
            this.drawer.close();
        }
    }
}
