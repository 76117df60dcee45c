/*
 * Maps integer SeekBar progress onto a float range set by setRange. setProgressFloat and
 * getProgressFloat convert between the two using the stored min and step.
 */
package com.camera.function.main.ui.seekbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * The pro exposure bar: a SeekBar over a float range. Progress i stands for min + i * step.
 */
public class BubbleSeekBar extends SeekBar {

    private float min = 0f;
    private float step = 1f;

    public BubbleSeekBar(Context context) {
        super(context);
    }

    public BubbleSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRange(float min, float max, float step) {
        this.min = min;
        this.step = step;
        // With min -2, max 2 and step 0.5 the bar gets 8 steps; progress 3 then reads as -0.5.
        setMax(Math.round((max - min) / step));
    }

    /** The value of the current progress, rounded to one decimal. */
    public float getProgressFloat() {
        return Math.round((min + getProgress() * step) * 10f) / 10f;
    }

    public void setProgressFloat(float value) {
        setProgress(Math.round((value - min) / step));
    }
}
