/*
 * A subclass of LineView with the same two constructors and no added code, so it draws its bitmap
 * exactly as LineView does.
 */
package com.camera.function.main.ui.module;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Shows the tilt-shift round mask: whatever is drawn on {@link #canvas}, which paints
 * into {@link #bitmap}. The preview layout creates both at the preview's size.
 */
public class RoundView extends LineView {

    public RoundView(Context context) {
        super(context);
    }

    public RoundView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
