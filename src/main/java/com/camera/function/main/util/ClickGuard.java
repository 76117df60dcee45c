/*
 * Keeps the last accepted tap's id and time in static fields shared across the process. A tap
 * judged fast is not recorded, so the window runs from the last accepted tap.
 */
package com.camera.function.main.util;

import android.os.SystemClock;

/**
 * Drops repeat taps: a tap on the same id within {@link #INTERVAL_MS} of the last tap that went
 * through is "fast". A tap on another id always goes through.
 */
public final class ClickGuard {

    public static final long INTERVAL_MS = 500;

    private static int lastId;
    private static long lastTime;
    private static boolean tapped;

    private ClickGuard() {
    }

    public static synchronized boolean isFastClick(int id) {
        long now = SystemClock.elapsedRealtime();
        // tapped keeps the very first call from being compared with the default id and time.
        if (tapped && id == lastId && now - lastTime < INTERVAL_MS) {
            return true;
        }
        tapped = true;
        lastId = id;
        lastTime = now;
        return false;
    }
}
