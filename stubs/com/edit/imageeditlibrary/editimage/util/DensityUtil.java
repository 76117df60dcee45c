/*
 * Stand-in for the image editor library's DensityUtil: that library is not rebuilt.
 */
package com.edit.imageeditlibrary.editimage.util;

import android.content.Context;

public final class DensityUtil {
    private DensityUtil() {
    }

    /** dp converted to pixels with the context's display density. */
    public static float dpToPx(Context context, float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }
}
