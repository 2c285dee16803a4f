/*
 * A two-state slider between an all-day label and a period label; its cursor image is dragged or
 * animated to the left edge (checked) or the right edge (unchecked) of its container. onLayout
 * records the container bounds and the cursor rectangle. The touch listener moves the cursor
 * within those bounds and, on release, settle picks a side. animateTo and startSlide run a short
 * translate animation, then store the final rectangle and post a handler message that lays the
 * cursor out there. Through the toggling flag, the checked state flips and the listener fires only
 * when the target differs from the state at the start of the slide.
 */
package com.dorveno.ynybzbiz.ui;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorveno.ynybzbiz.R;

public class SwitchView extends LinearLayout implements View.OnClickListener {
    private RelativeLayout container;
    private TextView allDayText;
    private TextView periodText;
    ImageView cursor;
    /**
     * True means the cursor rests at the left and the all-day text is highlighted.
     */
    boolean checked = true;
    /**
     * Set by animateTo when the target differs from checked, and read when the slide ends to
     * decide whether to flip and notify.
     */
    boolean toggling = false;
    int leftBound;
    int rightBound;
    /**
     * Cursor rectangle in container coordinates; layout, dragging and the end of a slide update
     * it, and the handler applies it.
     */
    int cursorLeft;
    int cursorTop;
    int cursorRight;
    int cursorBottom;
    /**
     * Gap in pixels kept between the cursor and each edge of the container.
     */
    int margin = 1;
    int direction = 1; // 1: slide to left 2: slide to right
    private Animation slideAnim;
    OnCheckedChangeListener listener;
    
    public SwitchView(Context context) {
        super(context);
        this.context = context;
        init();
    }
    
    private Context context;
    
    private void init(){
        LayoutInflater inflater = 
            (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        
        View root = inflater.inflate(R.layout.switch_view, this); 
        // A tap anywhere on the switch goes to onClick.
        root.setOnClickListener(this);
        
        container = (RelativeLayout)root.findViewById(R.id.sv_container);
        allDayText = (TextView) root.findViewById(R.id.switch_text_allday);
        periodText = (TextView) root.findViewById(R.id.switch_text_period);
        updateTextColors();
        
        cursor = (ImageView)root.findViewById(R.id.iv_switch_cursor);
        // Not clickable, so its touches are handled only by the touch listener below.
        cursor.setClickable(false);
        cursor.setOnTouchListener(new View.OnTouchListener(){
            int startX;
            
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                switch(event.getAction()){
                case MotionEvent.ACTION_DOWN:
                    // Raw screen coordinates are used because the view itself moves during the
                    // drag, which would shift view-relative positions.
                    startX = (int) event.getRawX();
                    cursorLeft = view.getLeft();
                    cursorTop = view.getTop();
                    cursorRight = view.getRight();
                    cursorBottom = view.getBottom();
                    break;
                case MotionEvent.ACTION_UP:
                    settle();
                    break;
                case MotionEvent.ACTION_MOVE:
                    {
                        int offsetX = (int)event.getRawX() - startX;
                        cursorLeft = view.getLeft() + offsetX;
                        cursorRight = view.getRight() + offsetX;
                        // With leftBound 0, margin 1 and a 50-pixel cursor, a drag past the left
                        // edge is held at left 1 and right 51; the next check does the same
                        // against rightBound - 1.
                        if(cursorLeft <= (leftBound + margin)){
                            cursorLeft = leftBound + margin;
                            cursorRight = cursorLeft + view.getWidth();
                        }
                        
                        if(cursorRight >= (rightBound - margin)){
                            cursorRight = rightBound - margin;
                            cursorLeft = cursorRight - view.getWidth();
                        }
                        
                        view.layout(cursorLeft, cursorTop, cursorRight, cursorBottom);
                        // Resetting startX makes each move apply only the distance since the
                        // previous event.
                        startX =(int)event.getRawX();
                    }
                    break;
                }
                // Returning true keeps the move and up events coming after the down.
                return true;
            }
        });
    }

    private void animateTo(boolean target) {
        // When the target equals checked, the slide only snaps the cursor back to its current side
        // without changing state.
        if (checked != target) {
            toggling = true;
        } else toggling = false;
        
        // close to left
        if(target){
            direction = 1;
        }
        // close to right
        else{
            direction = 2;
        }
        
        startSlide();
    }

    final void settle(){
        // Compares the cursor's center with half the width of the bounds. For bounds 0 to 200 and
        // a 50-pixel cursor at 60 to 110, the center is 85, which is at most 100, so the cursor
        // settles left and the switch is checked.
        float halfX = ((float)(rightBound - leftBound) / 2.0f);
        if (((float)(cursorRight - cursorLeft) / 2.0f + cursorLeft) <= halfX) {
            animateTo(true);
        }
        else animateTo(false);
    }
    
    private void startSlide() {
        slideAnim = null;
        final int offset;
        if (direction == 1) {
            // Distance to the left resting position; cursorLeft 60 with leftBound 0 and margin 1
            // gives 59, animated as -59.
            offset = cursorLeft - leftBound - margin;
            slideAnim = new TranslateAnimation(0, -offset, 0, 0);
        }
        else {
            offset = rightBound - margin - cursorRight;
            slideAnim = new TranslateAnimation(0, offset, 0 , 0);
        }
        
        slideAnim.setDuration(100);
        slideAnim.setInterpolator(new LinearInterpolator());
        slideAnim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationEnd(Animation animation) {
                if (direction == 1) {
                    // The animation only draws the cursor offset without moving it, so the new
                    // rectangle is stored here and applied by the handler; without that relayout
                    // the cursor would reappear at its old place.
                    cursorLeft = cursorLeft - offset;
                    cursorRight = cursorLeft + cursor.getWidth();
                }
                else {
                    cursorRight = rightBound - margin;
                    cursorLeft = cursorRight - cursor.getWidth();
                }
                
                // The short delay runs the relayout after this callback has returned.
                handler.sendEmptyMessageDelayed(100, 5);

                if (toggling) {
                    // Flipped only after the animation, so the listener sees the state the cursor
                    // ends in.
                    checked = !checked;
                    if (listener != null) {
                        listener.onCheckedChanged(checked);
                    }
                    updateTextColors();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }
            
        });
        
        cursor.startAnimation(slideAnim);
    }
    
    final void updateTextColors() {
        if (checked) {
            allDayText.setTextColor(Color.WHITE);
            periodText.setTextColor(Color.LTGRAY);
        }
        else {
            allDayText.setTextColor(Color.LTGRAY);
            periodText.setTextColor(Color.WHITE);
        }
    }
    
    @Override
    public void onClick(View v) {
        if (v == this) {
            // The target differs from checked, so the end of the slide flips the state and
            // notifies the listener.
            animateTo(!checked);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        
        leftBound = container.getLeft();
        rightBound = container.getRight();
        // Every layout pass resets the stored rectangle to wherever the cursor was laid out.
        cursorLeft = cursor.getLeft();
        cursorTop = cursor.getTop();
        cursorRight = cursor.getRight();
        cursorBottom = cursor.getBottom();
    }
    
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch(msg.what){
            case 100:
                cursor.layout(cursorLeft, cursorTop, cursorRight, cursorBottom);
                break;
            }
        }
    };

    /**
     * Changes state and notifies at once, then animates. Because checked already equals the
     * target, animateTo sets toggling to false, so the end of the slide neither flips nor notifies
     * a second time.
     */
    public void setChecked(boolean checked) {
        if(this.checked != checked){
            this.checked = checked;
            if (listener != null) {
                listener.onCheckedChanged(this.checked);
            }
            animateTo(checked);
            updateTextColors();
        }
    }
    
    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.listener = listener;
    }
}
