/*
 * dpToPx multiplies by the display density and rounds, so 10 dp at density 2.75 gives 28 px.
 */
package com.image.singleselector.util;

import android.content.Context;

/**
 * Converts density-independent pixels to screen pixels.
 */
public final class DensityUtil {

    private DensityUtil() {
    }

    public static int dpToPx(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
