/*
 * A plain SeekBar subclass with the two usual constructors, the second being the one used when
 * inflated from XML; it adds no behaviour of its own.
 */
package com.camera.function.main.ui.module;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/** The colour temperature bar of pro mode (sb_color_temperature). */
public class ColorTemperatureSeekBar extends SeekBar {

    public ColorTemperatureSeekBar(Context context) {
        super(context);
    }

    public ColorTemperatureSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
