/*
 * The static refresh looks up R.id.preview in the given activity and, if it finds it, asks for a
 * layout pass and a redraw.
 */
package com.camera.function.main.util;

import android.app.Activity;
import android.view.View;

import com.camera.ga.R;

/**
 * Makes a screen's preview pick up layout changes: refresh lays out and redraws the preview view
 * (R.id.preview) once the params around it have been changed. A screen without a preview is left
 * alone.
 */
public class PreviewRefresher {

    private final Activity activity;

    public PreviewRefresher(Activity activity) {
        this.activity = activity;
    }

    public static void refresh(Activity activity) {
        View preview = activity.findViewById(R.id.preview);
        if (preview != null) {
            // requestLayout picks up the changed params; invalidate redraws even when the size
            // stays the same.
            preview.requestLayout();
            preview.invalidate();
        }
    }
}
