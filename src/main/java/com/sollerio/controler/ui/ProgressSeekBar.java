/*
 * A seek bar that ignores user touch by default, so it can show progress without being dragged;
 * set_touch_enable turns dragging on or off.
 */
package com.sollerio.controler.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

public class ProgressSeekBar extends SeekBar {

    /**
     * Starts false, so a new bar ignores touches until it is enabled.
     */
    boolean touch_enable = false;

    public ProgressSeekBar(Context context) {
        super(context);
    }

    public ProgressSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.seekBarStyle);
    }

    public ProgressSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void set_touch_enable(boolean enable)
    {
        touch_enable = enable;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Returning false leaves the event unconsumed, so the base class never moves the thumb.
        if (!touch_enable)
        {
            return false;//不响应拖动事件
        }

        return super.onTouchEvent(event);
    }
}
