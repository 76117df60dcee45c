/*
 * Two static readers of the display metrics' widthPixels and heightPixels for the given context's
 * resources.
 */
package com.camera.function.main.util;

import android.content.Context;

/** The screen size in pixels, from the display metrics. */
public final class DisplayUtil {

    private DisplayUtil() {
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
