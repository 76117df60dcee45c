/*
 * Keeps the application context in a static field once the app starts, and holds two static
 * scenes-effect flags, so code with no activity at hand can still reach the context and system
 * services.
 */
package com.camera.function.main.ui;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;

/**
 * The application: keeps its context for code that has no activity at hand, and the scenes
 * effect flags the camera screen and the collage panel share.
 */
public class CameraApplication extends Application {

    private static Context appContext;

    /** True while a scenes sticker is placed on the preview. */
    public static boolean isScenesEffectApplied;
    /** True while the scenes effect is switched on. */
    public static boolean scenesEffectEnabled;

    @Override
    public void onCreate() {
        super.onCreate();
        // Application.onCreate runs before any activity starts, so activities find this set. Until
        // then getAppContext returns null.
        appContext = getApplicationContext();
    }

    public static Context getAppContext() {
        return appContext;
    }

    /**
     * The device's total memory in MB, 0 before the application has started.
     */
    public static int getMemoryMb() {
        if (appContext == null) {
            return 0;
        }
        ActivityManager am = (ActivityManager) appContext.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        // totalMem is in bytes, so dividing by 1024 * 1024 gives MB; for example, 4294967296 bytes
        // becomes 4096.
        return (int) (info.totalMem / (1024 * 1024));
    }
}
