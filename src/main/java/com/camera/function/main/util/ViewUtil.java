package com.camera.function.main.util;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * Static view helpers. applyDimension rewrites the height in the view's existing layout params, so
 * the view must already have params, and setLayoutParams then triggers a new layout.
 */
public final class ViewUtil {

    private ViewUtil() {
    }

    /** Sets the view's height to the given dimension resource, in pixels. */
    public static void applyDimension(View view, Context context, int dimenRes) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.height = context.getResources().getDimensionPixelSize(dimenRes);
        view.setLayoutParams(params);
    }
}
